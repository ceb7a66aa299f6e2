/*
 * Owner record used as a SelectListItem and passed as a Parcelable. Parceling goes through the
 * parent first: writeToParcel calls super.writeToParcel before writing its own fields. The Parcel
 * constructor calls super(in) before reading those fields back in the same order.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;

/**
 * 货主
 */
public class Owner extends SelectListItem {
    public int owner_id;
    public String owner_no;
    public String short_name;
    public String full_name;
    public String contact;
    public String telno;
    public String mobile;
    public String address;
    public String remark;
    public int owner_type;             //1-源货主
    public int is_validity_manange;    //1-效期管理

    public Owner() {
    }

    /**
     * Sets the parent's display text and short_name to the same string, so toString shows what the
     * item was built with.
     */
    public Owner(String showName) {
        super(showName);
        this.short_name = showName;
    }

    public String getownerId() {
        // Builds the id as text by concatenation, so owner_id 42 gives "42".
        return owner_id + "";
    }

    public boolean getManageValidity() {
        // True only when the flag is exactly 1; 0, 2 or any other value gives false.
        return is_validity_manange == 1;
    }

    @Override
    public String toString() {
        return short_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.owner_id);
        dest.writeString(this.owner_no);
        dest.writeString(this.short_name);
        dest.writeString(this.full_name);
        dest.writeString(this.contact);
        dest.writeString(this.telno);
        dest.writeString(this.mobile);
        dest.writeString(this.address);
        dest.writeString(this.remark);
        dest.writeInt(this.owner_type);
        dest.writeInt(this.is_validity_manange);
    }

    protected Owner(Parcel in) {
        super(in);
        this.owner_id = in.readInt();
        this.owner_no = in.readString();
        this.short_name = in.readString();
        this.full_name = in.readString();
        this.contact = in.readString();
        this.telno = in.readString();
        this.mobile = in.readString();
        this.address = in.readString();
        this.remark = in.readString();
        this.owner_type = in.readInt();
        this.is_validity_manange = in.readInt();
    }

    /**
     * Lets Android rebuild an Owner, parent fields included, from a Parcel.
     */
    public static final Creator<Owner> CREATOR = new Creator<Owner>() {
        @Override
        public Owner createFromParcel(Parcel source) {
            return new Owner(source);
        }

        @Override
        public Owner[] newArray(int size) {
            return new Owner[size];
        }
    };
}
