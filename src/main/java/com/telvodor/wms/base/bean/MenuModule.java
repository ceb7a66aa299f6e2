/*
 * Describes a menu entry by module name, rights key, icon and fragment, and passes it between
 * Android components as a Parcelable.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuModule implements Parcelable {
    public String module_name;
    public String rights_key;
    public int icon;
    public String fragment;

    /**
     * Only the name and rights key are set here; icon stays 0 and fragment null until assigned.
     */
    public MenuModule(String name, String rights_key) {
        this.module_name = name;
        this.rights_key = rights_key;
    }

    public static final Creator<MenuModule> CREATOR = new Creator<MenuModule>() {
        @Override
        public MenuModule createFromParcel(Parcel in) {
            return new MenuModule(in);
        }

        @Override
        public MenuModule[] newArray(int size) {
            return new MenuModule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(module_name);
        parcel.writeString(rights_key);
        parcel.writeInt(icon);
        parcel.writeString(fragment);
    }

    protected MenuModule(Parcel in) {
        module_name = in.readString();
        rights_key = in.readString();
        icon = in.readInt();
        fragment = in.readString();
    }
}
