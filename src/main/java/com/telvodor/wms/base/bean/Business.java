/*
 * Carries an order header as a selectable list item labelled by order_no: ids, status, numbers,
 * remarks, warehouse, owner, logistics and party names. The parcel holds nine order fields, then
 * the inherited selected flag as an int, then showName and key, and the Parcel constructor reads
 * them back in the same order. origin_owner_id, logistics_id, logistics_no, sender_name and
 * provider_name are not written, so they take their declared defaults after a round trip.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Business extends SelectListItem implements Parcelable {

    @Override
    public String toString() {
        return order_no;
    }

    public Business() {
    }


    public String order_id;
    public String status;
    public String order_no;
    public String order_external_no = "";
    public String remark = "";
    public String spec_remark = "";
    public String src_order_type;
    public String warehouse_id = "";
    public int owner_id = 0;
    public int origin_owner_id = 0;
    public int logistics_id = 0;
    public String logistics_no = "";
    public String sender_name="";
    public String provider_name="";


    public static final Creator<Business> CREATOR = new Creator<Business>() {
        @Override
        public Business createFromParcel(Parcel in) {
            return new Business(in);
        }

        @Override
        public Business[] newArray(int size) {
            return new Business[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(order_id);
        parcel.writeString(status);
        parcel.writeString(order_no);
        parcel.writeString(order_external_no);
        parcel.writeString(remark);
        parcel.writeString(spec_remark);
        parcel.writeString(src_order_type);
        parcel.writeString(warehouse_id);
        parcel.writeInt(owner_id);
        // The boolean is stored as 1 or 0 because the reader below treats only 1 as true.
        parcel.writeInt(selected ? 1 : 0);

        parcel.writeString(showName);
        parcel.writeString(key);
    }

    protected Business(Parcel in) {
        order_id = in.readString();
        status = in.readString();
        order_no = in.readString();
        order_external_no = in.readString();
        remark = in.readString();
        spec_remark = in.readString();
        src_order_type = in.readString();
        warehouse_id = in.readString();
        owner_id = in.readInt();
        selected = in.readInt() == 1;

        showName = in.readString();
        key = in.readString();
    }

}
