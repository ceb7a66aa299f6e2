/*
 * Holds a warehouse's numeric id, number and name, parcels them in that order, and shows itself as
 * its name.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Warehouse implements Parcelable {
    public int warehouse_id;
    public String warehouse_no;
    public String name;

    /**
     * Returns the id as a decimal string, for example 12 gives "12"; an unset id gives "0".
     */
    public String getwarehouseId() {
        return warehouse_id+"";
    }

    public Warehouse() {
    }


    /**
     * Leaves warehouse_id at 0, so getwarehouseId returns "0" for objects built this way.
     */
    public Warehouse(String warehouse_no, String name) {
        this.warehouse_no = warehouse_no;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.warehouse_id);
        dest.writeString(this.warehouse_no);
        dest.writeString(this.name);
    }

    /**
     * Reads id, number and name in the same order that writeToParcel writes them.
     */
    protected Warehouse(Parcel in) {
        this.warehouse_id = in.readInt();
        this.warehouse_no = in.readString();
        this.name = in.readString();
    }

    public static final Creator<Warehouse> CREATOR = new Creator<Warehouse>() {
        @Override
        public Warehouse createFromParcel(Parcel source) {
            return new Warehouse(source);
        }

        @Override
        public Warehouse[] newArray(int size) {
            return new Warehouse[size];
        }
    };

    /**
     * Returns only the name, which is null if it was never set.
     */
    @Override
    public String toString() {
        return name;
    }
}
