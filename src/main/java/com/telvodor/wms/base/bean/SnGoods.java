/*
 * Pairs an sn_code string with a warehouse id and passes them between components as a Parcelable.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SnGoods implements Parcelable {

    /**
     * The defaults keep sn_code non-null and warehouse_id at 0 on a fresh instance. The Parcel
     * constructor reads the string first and then the int, matching writeToParcel.
     */
    public String sn_code = "";
    public int warehouse_id = 0;

    public SnGoods() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sn_code);
        dest.writeInt(this.warehouse_id);
    }

    protected SnGoods(Parcel in) {
        this.sn_code = in.readString();
        this.warehouse_id = in.readInt();
    }

    public static final Creator<SnGoods> CREATOR = new Creator<SnGoods>() {
        @Override
        public SnGoods createFromParcel(Parcel source) {
            return new SnGoods(source);
        }

        @Override
        public SnGoods[] newArray(int size) {
            return new SnGoods[size];
        }
    };
}
