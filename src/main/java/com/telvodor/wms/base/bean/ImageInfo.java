/*
 * Photo record passed between Android components as a Parcelable: an int sequence number followed
 * by three strings. writeToParcel writes them and the Parcel constructor reads them back in the
 * same order.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拍照上传的图片
 */
public class ImageInfo implements Parcelable {
    public int no;          //照片序号
    public String name;     //文件名
    public String path;     //本地路径
    public String remark;

    public ImageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.no);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.remark);
    }

    protected ImageInfo(Parcel in) {
        // The int must be read first because it was written first, and reading in any other order
        // shifts every field.
        this.no = in.readInt();
        this.name = in.readString();
        this.path = in.readString();
        this.remark = in.readString();
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
