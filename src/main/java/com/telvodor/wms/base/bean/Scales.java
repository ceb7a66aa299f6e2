/*
 * Describes a scale setting: a type, a display name, a pattern, two integer ids, a ratio, a
 * reversed flag and a negative value string. toString returns name, so a list shows the name
 * directly. The Parcelable methods write and read all eight fields in one shared order.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Scales implements Parcelable {

    public int type;
    public String name;
    public String pattern;
    public int capture_id;
    public int sign_id;
    public double ratio;
    public int reversed;
    public String negative_val;

    public Scales() {
    }

    /**
     * Returns name, so any adapter that calls toString shows the name; a null name yields null.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.pattern);
        dest.writeInt(this.capture_id);
        dest.writeInt(this.sign_id);
        // ratio is written with writeDouble, so it must be read with readDouble at the same
        // position, or every later field shifts.
        dest.writeDouble(this.ratio);
        dest.writeInt(this.reversed);
        dest.writeString(this.negative_val);
    }

    protected Scales(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.pattern = in.readString();
        this.capture_id = in.readInt();
        this.sign_id = in.readInt();
        this.ratio = in.readDouble();
        this.reversed = in.readInt();
        this.negative_val = in.readString();
    }

    public static final Creator<Scales> CREATOR = new Creator<Scales>() {
        @Override
        public Scales createFromParcel(Parcel source) {
            return new Scales(source);
        }

        @Override
        public Scales[] newArray(int size) {
            return new Scales[size];
        }
    };
}
