/*
 * Represents a print template choice in a selectable list, holding the strings title, rec_id and
 * json, and shown by its title.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintSelect extends SelectListItem implements Parcelable {

    public String title;
    public String rec_id;
    public String json;

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.rec_id);
        dest.writeString(this.json);
    }

    public PrintSelect() {
    }

    protected PrintSelect(Parcel in) {
        this.title = in.readString();
        this.rec_id = in.readString();
        this.json = in.readString();
        // Only title, rec_id and json are parceled, so key and showName are rebuilt from title
        // here. An object read from a Parcel therefore uses its title for both.
        this.key = this.showName = title;
    }

    public static final Creator<PrintSelect> CREATOR = new Creator<PrintSelect>() {
        @Override
        public PrintSelect createFromParcel(Parcel source) {
            return new PrintSelect(source);
        }

        @Override
        public PrintSelect[] newArray(int size) {
            return new PrintSelect[size];
        }
    };
}
