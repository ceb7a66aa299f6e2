/*
 * Holds a stock adjustment id and number and carries both across Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same two-string order.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FastShelvesResponse implements Parcelable {

    public String stock_adjust_id;
    public String stock_adjust_no;

    public FastShelvesResponse() {

    }

    public static final Creator<FastShelvesResponse> CREATOR = new Creator<FastShelvesResponse>() {
        @Override
        public FastShelvesResponse createFromParcel(Parcel in) {
            return new FastShelvesResponse(in);
        }

        @Override
        public FastShelvesResponse[] newArray(int size) {
            return new FastShelvesResponse[size];
        }
    };

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(stock_adjust_id);
        parcel.writeString(stock_adjust_no);
    }

    protected FastShelvesResponse(Parcel in) {
        stock_adjust_id = in.readString();
        stock_adjust_no = in.readString();
    }

}
