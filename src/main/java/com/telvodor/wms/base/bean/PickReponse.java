/*
 * Holds a workbench number and a message, both starting as empty strings, and moves them as a
 * Parcelable by writing and reading the two strings in the same order. A null set on either field
 * crosses the Parcel as null, not as an empty string.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PickReponse implements Parcelable {
    public String workbench_no="";
    public String message="";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.workbench_no);
        dest.writeString(this.message);
    }

    public PickReponse() {
    }

    protected PickReponse(Parcel in) {
        this.workbench_no = in.readString();
        this.message = in.readString();
    }

    public static final Creator<PickReponse> CREATOR = new Creator<PickReponse>() {
        @Override
        public PickReponse createFromParcel(Parcel source) {
            return new PickReponse(source);
        }

        @Override
        public PickReponse[] newArray(int size) {
            return new PickReponse[size];
        }
    };
}
