/*
 * Carries a stock-in number, a stock-in id and rec_id, all as strings, between components as a
 * Parcelable.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Stockin implements Parcelable {
    public String stockin_no;
    public String stockin_id;
    public String rec_id;//收货主ID
    public Stockin() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in declaration order and read back in that order. Null
        // values come back as null, because writeString and readString both accept null.
        dest.writeString(this.stockin_no);
        dest.writeString(this.stockin_id);
        dest.writeString(this.rec_id);
    }

    protected Stockin(Parcel in) {
        this.stockin_no = in.readString();
        this.stockin_id = in.readString();
        this.rec_id = in.readString();
    }

    public static final Creator<Stockin> CREATOR = new Creator<Stockin>() {
        @Override
        public Stockin createFromParcel(Parcel source) {
            return new Stockin(source);
        }

        @Override
        public Stockin[] newArray(int size) {
            return new Stockin[size];
        }
    };
}
