/*
 * Holds four string fields, pda_stock, pda_stock_in, pda_stock_out and pda_other, and moves them
 * between Android components as a Parcelable.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Rights implements Parcelable {

    public String pda_stock;
    public String pda_stock_in;
    public String pda_stock_out;
    public String pda_other;

    public Rights() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in declaration order, and the Parcel constructor reads them
        // back in that same order. A new field must be added at the same position in both methods.
        dest.writeString(this.pda_stock);
        dest.writeString(this.pda_stock_in);
        dest.writeString(this.pda_stock_out);
        dest.writeString(this.pda_other);
    }

    protected Rights(Parcel in) {
        this.pda_stock = in.readString();
        this.pda_stock_in = in.readString();
        this.pda_stock_out = in.readString();
        this.pda_other = in.readString();
    }

    public static final Creator<Rights> CREATOR = new Creator<Rights>() {
        @Override
        public Rights createFromParcel(Parcel source) {
            return new Rights(source);
        }

        @Override
        public Rights[] newArray(int size) {
            return new Rights[size];
        }
    };
}
