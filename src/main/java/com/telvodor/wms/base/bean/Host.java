/*
 * Printer host record that can travel between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor move the seven string fields in one fixed order. A new field must go
 * at the same position in both, or every later field reads the wrong data. toString returns
 * port_name, so a list built from hosts shows their names.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打印机主机(打印端口)
 */
public class Host implements Parcelable {
    public String port_id;
    public String port_name;
    public String ip;
    public String port;
    public String status;          //"0"-停用
    public String warehouse_ids;   //"0"-全部仓库,否则为逗号分隔的仓库ID
    public String unique_code;

    public Host() {
    }

    @Override
    public String toString() {
        return port_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.port_id);
        dest.writeString(this.port_name);
        dest.writeString(this.ip);
        dest.writeString(this.port);
        dest.writeString(this.status);
        dest.writeString(this.warehouse_ids);
        dest.writeString(this.unique_code);
    }

    protected Host(Parcel in) {
        this.port_id = in.readString();
        this.port_name = in.readString();
        this.ip = in.readString();
        this.port = in.readString();
        this.status = in.readString();
        this.warehouse_ids = in.readString();
        this.unique_code = in.readString();
    }

    /**
     * Lets Android rebuild a Host from a Parcel or allocate a typed array of them.
     */
    public static final Creator<Host> CREATOR = new Creator<Host>() {
        @Override
        public Host createFromParcel(Parcel source) {
            return new Host(source);
        }

        @Override
        public Host[] newArray(int size) {
            return new Host[size];
        }
    };
}
