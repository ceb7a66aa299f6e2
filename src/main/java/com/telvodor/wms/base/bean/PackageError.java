/*
 * Holds a record id, a source order number, a count, a message, a pick-list sequence and integer
 * status and success codes, and moves them between Android components as a Parcelable. The Parcel
 * constructor reads back the six fields that writeToParcel writes, in the same order. Any other
 * field starts at its Java default in the copy.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageError implements Parcelable{
    public String rec_id;
    public String src_order_no;
    public int status;
    public int count;
    public String message;
    public String picklist_seq;
    public int success;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with PackageError(Parcel): strings and ints must meet at the
        // same positions.
        dest.writeString(this.rec_id);
        dest.writeString(this.src_order_no);
        dest.writeInt(this.count);
        dest.writeString(this.message);
        dest.writeString(this.picklist_seq);
        dest.writeInt(this.success);
    }

    public PackageError() {
    }

    protected PackageError(Parcel in) {
        this.rec_id = in.readString();
        this.src_order_no = in.readString();
        this.count = in.readInt();
        this.message = in.readString();
        this.picklist_seq = in.readString();
        this.success = in.readInt();
    }

    public static final Creator<PackageError> CREATOR = new Creator<PackageError>() {
        @Override
        public PackageError createFromParcel(Parcel source) {
            return new PackageError(source);
        }

        @Override
        public PackageError[] newArray(int size) {
            return new PackageError[size];
        }
    };
}
