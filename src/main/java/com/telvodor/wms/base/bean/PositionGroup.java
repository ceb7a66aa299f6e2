/*
 * Represents a named position group as a selectable list item that is shown by its name. It is
 * parceled together with the selection state, showName and key it gets from SelectListItem.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PositionGroup extends SelectListItem implements Parcelable {

    public String group_id;         //分组id
    public String group_no;         //分组编码
    public String name;             //分组名称

    @Override
    public String toString() {
        // The list shows name, not showName, so the two can differ.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group_id);
        dest.writeString(this.group_no);
        dest.writeString(this.name);
        // The flag is stored as 1 or 0, and the constructor treats only 1 as selected.
        dest.writeInt(this.selected ? 1 : 0);
        dest.writeString(this.showName);
        dest.writeString(this.key);
    }

    public PositionGroup() {
    }

    protected PositionGroup(Parcel in) {
        this.group_id = in.readString();
        this.group_no = in.readString();
        this.name = in.readString();
        this.selected = in.readInt() == 1 ? true : false;
        this.showName = in.readString();
        this.key = in.readString();
    }

    public static final Creator<PositionGroup> CREATOR = new Creator<PositionGroup>() {
        @Override
        public PositionGroup createFromParcel(Parcel source) {
            return new PositionGroup(source);
        }

        @Override
        public PositionGroup[] newArray(int size) {
            return new PositionGroup[size];
        }
    };
}
