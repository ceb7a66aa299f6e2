/*
 * Represents a storage zone by id, number and type, and is Parcelable in that field order. Its
 * display label adapts to the current translation.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvodor.wms.base.utils.LanguageTranslator;

public class CargoArea implements Parcelable {
    public String zone_id;
    public String zone_no;
    public int type;

    public CargoArea() {
    }

    public CargoArea(String zone_id, String zone_no) {
        this.zone_id = zone_id;
        this.zone_no = zone_no;
    }

    public CargoArea(String zone_id, String zone_no, int type) {
        this.zone_id = zone_id;
        this.zone_no = zone_no;
        this.type = type;
    }

    @Override
    public String toString() {
        // A zone_id of "0" returns zone_no unchanged, with no zone suffix.
        if ("0".equals(zone_id)) {
            return zone_no;
        }
        // When the translator is empty, the Chinese suffix is appended directly, e.g. zone_no "A"
        // gives "A区". Otherwise a space and the translated suffix follow.
        if (LanguageTranslator.getInstance().isEmpty()) {
            return zone_no + "区";
        } else {
            return zone_no + " " + LanguageTranslator.getInstance().translate("区");
        }

    }

    public static final Creator<CargoArea> CREATOR = new Creator<CargoArea>() {
        @Override
        public CargoArea createFromParcel(Parcel in) {
            return new CargoArea(in);
        }

        @Override
        public CargoArea[] newArray(int size) {
            return new CargoArea[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(zone_id);
        parcel.writeString(zone_no);
        parcel.writeInt(type);
    }

    protected CargoArea(Parcel in) {
        this.zone_id = in.readString();
        this.zone_no = in.readString();
        this.type = in.readInt();
    }
}
