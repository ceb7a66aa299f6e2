/*
 * Holds logistics data as a selectable list item labelled by logistics_name. Unlike the other
 * beans here, its Parcel constructor is public. It writes all ten of its own fields but not the
 * inherited showName, key or selected, so those keep their defaults after a round trip.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Logistics extends SelectListItem implements Parcelable {
    public String logistics_id = "";
    public String logistics_name = "";
    public String logistics_type_name = "";
    public int logistics_type = 0;
    public String logistics_no = "";
    public String owner_short_name = "";
    public String error = "";
    public String remark = "";
    public String owner_list = "";
    public double cost = 0;

    /**
     * Reads the eight strings, then the int type, then the double cost. writeToParcel below uses
     * the same sequence, which differs from the declaration order of the fields, so any new field
     * must be added at the same point in both.
     */
    public Logistics(Parcel in) {
        logistics_id = in.readString();
        logistics_name = in.readString();
        logistics_type_name = in.readString();
        logistics_no = in.readString();
        owner_short_name = in.readString();
        error = in.readString();
        remark = in.readString();
        owner_list = in.readString();
        logistics_type = in.readInt();
        cost = in.readDouble();
    }

    @Override
    public String toString() {
        return logistics_name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(logistics_id);
        parcel.writeString(logistics_name);
        parcel.writeString(logistics_type_name);
        parcel.writeString(logistics_no);
        parcel.writeString(owner_short_name);
        parcel.writeString(error);
        parcel.writeString(remark);
        parcel.writeString(owner_list);
        parcel.writeInt(logistics_type);
        parcel.writeDouble(cost);
    }

    public Logistics() {}

    /**
     * Fills only the type name and the number, so the id and name stay empty strings and toString
     * returns "".
     */
    public Logistics(String type_name, String no) {
        logistics_type_name = type_name;
        logistics_no = no;
    }

    /**
     * The type comes first here, ahead of the id and name, which matters when matching arguments
     * by position.
     */
    public Logistics(int logistics_type, String logistics_id, String logistics_name) {
        this.logistics_type = logistics_type;
        this.logistics_id = logistics_id;
        this.logistics_name = logistics_name;
    }

    public static final Creator<Logistics> CREATOR = new Creator<Logistics>() {
        @Override
        public Logistics createFromParcel(Parcel in) {
            return new Logistics(in);
        }

        @Override
        public Logistics[] newArray(int size) {
            return new Logistics[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
