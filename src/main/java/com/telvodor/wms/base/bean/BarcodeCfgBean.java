/*
 * Holds one scanner barcode configuration row with a selection flag, and parcels its five fields
 * in declaration order. toString returns mobile_type, so the object prints as that text.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BarcodeCfgBean implements Parcelable {
    public String mobile_type; //型号
    public String scan_key; //键值串
    public String data_key; //数据位索引
    public int data_type; //数据位类型 字符 hex
    public int is_select = 0;//1为选中

    public final static int STRING_TYPE = 1;
    public final static int BYTE_TYPE = 2;

    @Override
    public String toString() {
        return mobile_type;
    }

    public BarcodeCfgBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobile_type);
        dest.writeString(this.scan_key);
        dest.writeString(this.data_key);
        dest.writeInt(this.data_type);
        dest.writeInt(this.is_select);
    }

    /**
     * Sets the four config fields from arguments given in a different order than declared;
     * is_select keeps its default 0, so the row starts unselected.
     */
    public BarcodeCfgBean(int data_type, String data_key, String scan_key, String mobile_type) {
        this.data_key = data_key;
        this.data_type = data_type;
        this.scan_key = scan_key;
        this.mobile_type = mobile_type;
    }

    /**
     * Reads mobile_type, scan_key, data_key, data_type and is_select, the same order writeToParcel
     * uses.
     */
    protected BarcodeCfgBean(Parcel in) {
        this.mobile_type = in.readString();
        this.scan_key = in.readString();
        this.data_key = in.readString();
        this.data_type = in.readInt();
        this.is_select = in.readInt();
    }

    /**
     * Rebuilds instances and arrays of them when unparcelling.
     */
    public static final Creator<BarcodeCfgBean> CREATOR = new Creator<BarcodeCfgBean>() {
        @Override
        public BarcodeCfgBean createFromParcel(Parcel source) {
            return new BarcodeCfgBean(source);
        }

        @Override
        public BarcodeCfgBean[] newArray(int size) {
            return new BarcodeCfgBean[size];
        }
    };
}
