/*
 * Carries two integer print status codes and passes them as a Parcelable. Both are written and
 * read as ints in the same order, so the copy equals the original. An instance made with the
 * no-argument constructor has both codes at 0.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PickListStates  implements  Parcelable  {
    public int logistics_print_status = 0;
    public int sendbill_print_status = 0;


    public PickListStates() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.logistics_print_status);
        dest.writeInt(this.sendbill_print_status);
    }

    protected PickListStates(Parcel in) {
        this.logistics_print_status = in.readInt();
        this.sendbill_print_status = in.readInt();
    }

    public static final Creator<PickListStates> CREATOR = new Creator<PickListStates>() {
        @Override
        public PickListStates createFromParcel(Parcel source) {
            return new PickListStates(source);
        }

        @Override
        public PickListStates[] newArray(int size) {
            return new PickListStates[size];
        }
    };
}
