/*
 * Describes a supplier by id, number and name, and toString shows the name. The parcel holds the
 * id, then the number, then the name.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Suppliers implements Parcelable {

    public int provider_id;
    public String provider_no;
    public String provider_name;

    public Suppliers() {
    }

    /**
     * Sets only the name, so provider_id stays 0 and provider_no stays null.
     */
    public Suppliers(String provider_name){
        this.provider_name = provider_name;
    }

    @Override
    public String toString() {
        return this.provider_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.provider_id);
        dest.writeString(this.provider_no);
        dest.writeString(this.provider_name);
    }

    /**
     * This constructor is public, so callers can build an instance from a Parcel directly. It
     * reads the int and then the two strings, matching writeToParcel.
     */
    public Suppliers(Parcel in) {
        this.provider_id = in.readInt();
        this.provider_no = in.readString();
        this.provider_name = in.readString();
    }

    public static final Creator<Suppliers> CREATOR = new Creator<Suppliers>() {
        @Override
        public Suppliers createFromParcel(Parcel source) {
            return new Suppliers(source);
        }

        @Override
        public Suppliers[] newArray(int size) {
            return new Suppliers[size];
        }
    };
}
