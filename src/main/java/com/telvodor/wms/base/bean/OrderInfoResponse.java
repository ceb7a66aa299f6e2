/*
 * Bundles a pick list and a stock-out record into one Parcelable so both travel together.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfoResponse implements Parcelable {

    public PickList pick_info;
    public BackGoodStockIn stockout_info;

    public OrderInfoResponse() {

    }

    public static final Creator<OrderInfoResponse> CREATOR = new Creator<OrderInfoResponse>() {
        @Override
        public OrderInfoResponse createFromParcel(Parcel in) {
            return new OrderInfoResponse(in);
        }

        @Override
        public OrderInfoResponse[] newArray(int size) {
            return new OrderInfoResponse[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable records each object's class, so the reader needs the matching class
        // loader. Either field may be null, and the reader then returns null.
        parcel.writeParcelable(pick_info,i);
        parcel.writeParcelable(stockout_info,i);
    }

    protected OrderInfoResponse(Parcel in) {
        pick_info=in.readParcelable(PickList.class.getClassLoader());
        stockout_info=in.readParcelable(BackGoodStockIn.class.getClassLoader());
    }

}
