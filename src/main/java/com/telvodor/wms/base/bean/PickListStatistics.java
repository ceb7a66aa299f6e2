/*
 * Holds two pick quantities for one owner, along with a short name, and moves them as a
 * Parcelable. The writer and the Parcel constructor use the same four-field order: owner_id,
 * short_name, then the two doubles.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public  class PickListStatistics   implements  Parcelable{
    public double un_pick_num=0;
    public double picking_num=0;
    public int owner_id;
    public String short_name;
    /**
     * String.valueOf gives the decimal text of owner_id, e.g. 5 becomes "5"; never null.
     */
    public String  getOwnerId(){
        return String.valueOf(owner_id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.owner_id);
        dest.writeString(this.short_name);
        dest.writeDouble(this.un_pick_num);
        dest.writeDouble(this.picking_num);
    }

    public PickListStatistics() {
    }

    protected PickListStatistics(Parcel in) {
        this.owner_id = in.readInt();
        this.short_name = in.readString();
        this.un_pick_num = in.readDouble();
        this.picking_num = in.readDouble();
    }

    public static final Creator<PickListStatistics> CREATOR = new Creator<PickListStatistics>() {
        @Override
        public PickListStatistics createFromParcel(Parcel source) {
            return new PickListStatistics(source);
        }

        @Override
        public PickListStatistics[] newArray(int size) {
            return new PickListStatistics[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
