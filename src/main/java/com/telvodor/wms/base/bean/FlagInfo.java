package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a flag's numeric id and name, shows the name in lists, and parcels the id and then the
 * name.
 */
public class FlagInfo implements Parcelable {
    public int flag_id;//标旗id
    public String flag_name;//标旗名

    public FlagInfo() {
    }

    @Override
    public String toString() {
        return flag_name;
    }

    public static final Creator<FlagInfo> CREATOR = new Creator<FlagInfo>() {
        @Override
        public FlagInfo createFromParcel(Parcel in) {
            return new FlagInfo(in);
        }

        @Override
        public FlagInfo[] newArray(int size) {
            return new FlagInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Reading in a different order from this write would misassign the int and the string.
        parcel.writeInt(flag_id);
        parcel.writeString(flag_name);
    }

    protected FlagInfo(Parcel in) {
        flag_id = in.readInt();
        flag_name = in.readString();
    }
}
