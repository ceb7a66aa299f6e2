/*
 * Holds one box or basket entry of a pick list, with its quantities and an optional list of child
 * boxes, and supports Parcelable transfer. Parcelling recurses through details using this class's
 * own CREATOR, so each nested box is written and read in the same way. custom_id, owner_id and
 * spec_id are not part of the parcel format and keep their initial values in a copy.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PickListBox implements  Parcelable {
    public int picklist_seq;
    public double spec_num;
    public double separated_num = 0;
    public int checkfinsh = 0;
    public String stockout_id = "";
    public String basket_no;
    public int box_seq = 0;
    public double box_num = 0;
    /**
     * Child boxes of the same type. A null or empty list ends the recursion, and the list must not
     * lead back to this box, or writing never finishes.
     */
    public ArrayList<PickListBox> details;
    public int custom_id = 0;
    public int owner_id = 0;
    public String spec_id = "";

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The reads in PickListBox(Parcel) must mirror this order, with ints, doubles and strings at
     * the same positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.picklist_seq);
        dest.writeDouble(this.spec_num);
        dest.writeDouble(this.separated_num);
        dest.writeInt(this.checkfinsh);
        dest.writeString(this.stockout_id);
        dest.writeString(this.basket_no);
        dest.writeInt(this.box_seq);
        dest.writeDouble(this.box_num);
        dest.writeTypedList(this.details);
    }

    public PickListBox() {
    }

    protected PickListBox(Parcel in) {
        this.picklist_seq = in.readInt();
        this.spec_num = in.readDouble();
        this.separated_num = in.readDouble();
        this.checkfinsh = in.readInt();
        this.stockout_id = in.readString();
        this.basket_no = in.readString();
        this.box_seq = in.readInt();
        this.box_num = in.readDouble();
        this.details = in.createTypedArrayList(PickListBox.CREATOR);
    }

    public static final Creator<PickListBox> CREATOR = new Creator<PickListBox>() {
        @Override
        public PickListBox createFromParcel(Parcel source) {
            return new PickListBox(source);
        }

        @Override
        public PickListBox[] newArray(int size) {
            return new PickListBox[size];
        }
    };
}
