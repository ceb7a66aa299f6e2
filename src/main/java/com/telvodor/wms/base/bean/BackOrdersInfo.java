/*
 * Holds two strings and parcels them in declaration order; a fresh object starts with both set to
 * empty strings.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

//注：当前拿到的值是相应的退货单和旧单号，完整的入库需拿着所有退货单和旧单号去循环请求接口
public class BackOrdersInfo implements Parcelable {
    public String stockin_nos = ""; //退货单号
    public String pre_no = ""; //旧单号 如有拿到相应的旧单号才去请求

    public BackOrdersInfo() { }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stockin_nos);
        dest.writeString(this.pre_no);
    }

    /**
     * Reads the two strings in the order they were written; an unparcelled copy takes the written
     * values, so a null stays null rather than becoming "".
     */
    protected BackOrdersInfo(Parcel in) {
        this.stockin_nos = in.readString();
        this.pre_no = in.readString();
    }

    public static final Creator<BackOrdersInfo> CREATOR = new Creator<BackOrdersInfo>() {
        @Override
        public BackOrdersInfo createFromParcel(Parcel source) {
            return new BackOrdersInfo(source);
        }

        @Override
        public BackOrdersInfo[] newArray(int size) {
            return new BackOrdersInfo[size];
        }
    };
}
