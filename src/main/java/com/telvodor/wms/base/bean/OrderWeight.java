/*
 * Holds a single post cost value as a string and carries it across Android components as a
 * one-field Parcelable.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderWeight implements Parcelable {

    public String post_cost;

    public OrderWeight() {

    }

    public static final Creator<OrderWeight> CREATOR = new Creator<OrderWeight>() {
        @Override
        public OrderWeight createFromParcel(Parcel in) {
            return new OrderWeight(in);
        }

        @Override
        public OrderWeight[] newArray(int size) {
            return new OrderWeight[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // The string may be null; writeString and readString carry null through unchanged.
        parcel.writeString(post_cost);
    }

    protected OrderWeight(Parcel in) {
        post_cost=in.readString();
    }

}
