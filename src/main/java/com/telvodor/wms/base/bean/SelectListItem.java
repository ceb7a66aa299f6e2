/*
 * A selectable list entry that holds a display name, a key, a selected flag and a showRecommend
 * flag. The constructors fill the name, key and selection in growing combinations. Unset fields
 * keep their defaults of false and empty strings. toString returns showName for display, and the
 * parcel stores both booleans as ints before the two strings.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectListItem implements Parcelable {

    /**
     * selected : true
     * showName : 浙江省
     * key : 330000
     */

    public boolean selected = false;
    public String showName = "";
    public String key = "";
    public boolean showRecommend = false;


    public SelectListItem() {
    }

    /**
     * Leaves key as an empty string and both flags false.
     */
    public SelectListItem(String showName) {
        this.showName = showName;
    }

    public SelectListItem(String showName, String key) {
        this.showName = showName;
        this.key = key;
    }

    public SelectListItem(boolean selected, String showName, String key) {
        this.selected = selected;
        this.showName = showName;
        this.key = key;
    }

    @Override
    public String toString() {
        return showName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as ints because the reader compares them with 1. True writes 1 and
        // false writes 0, and any other value read back counts as false.
        dest.writeInt(this.selected ? 1 : 0);
        dest.writeInt(this.showRecommend ? 1 : 0);
        dest.writeString(this.showName);
        dest.writeString(this.key);
    }

    protected SelectListItem(Parcel in) {
        this.selected = in.readInt() == 1;
        this.showRecommend = in.readInt() == 1;
        this.showName = in.readString();
        this.key = in.readString();
    }

    public static final Creator<SelectListItem> CREATOR = new Creator<SelectListItem>() {
        @Override
        public SelectListItem createFromParcel(Parcel source) {
            return new SelectListItem(source);
        }

        @Override
        public SelectListItem[] newArray(int size) {
            return new SelectListItem[size];
        }
    };
}
