/*
 * Describes a position tied to a pick or stock-out, with position and stock-out identifiers,
 * sequence numbers and stock, down and target quantities. In lists it is labelled by position
 * number and formatted num. The parcel carries ten fields in declaration order, from position_no
 * to zone_type. spec_id and owner_id are not written and come back as "" and 0.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvodor.wms.base.utils.NumberFormatUtil;

public class ConnectPosition implements Parcelable {
    public ConnectPosition() {
    }

    @Override
    public String toString() {
        // num is a double and is shown through NumberFormatUtil.formatInteger, e.g. position_no
        // A-01 gives "货位:A-01   数量:" followed by that helper's text.
        return "货位:" + position_no + "   数量:" + NumberFormatUtil.formatInteger(num);
    }

    public String position_no;
    public String position_id;
    public String pick_seq;
    public String stockout_no;
    public String stockout_id;
    public int picklist_seq;
    public double stock_num;
    public double down_num;
    public double num;
    /**
     * Defaults to 1 for instances made by the no-argument constructor; the Parcel constructor
     * overwrites it with the written value.
     */
    public int zone_type=1;
    public String spec_id = "";
    public int owner_id = 0;

    public static final Creator<ConnectPosition> CREATOR = new Creator<ConnectPosition>() {
        @Override
        public ConnectPosition createFromParcel(Parcel in) {
            return new ConnectPosition(in);
        }

        @Override
        public ConnectPosition[] newArray(int size) {
            return new ConnectPosition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(position_no);
        parcel.writeString(position_id);
        parcel.writeString(pick_seq);
        parcel.writeString(stockout_no);
        parcel.writeString(stockout_id);
        parcel.writeInt(picklist_seq);
        parcel.writeDouble(stock_num);
        parcel.writeDouble(down_num);
        parcel.writeDouble(num);
        parcel.writeInt(zone_type);
    }

    protected ConnectPosition(Parcel in) {
        position_no = in.readString();
        position_id = in.readString();
        pick_seq = in.readString();
        stockout_no = in.readString();
        stockout_id = in.readString();
        picklist_seq = in.readInt();
        stock_num = in.readDouble();
        down_num = in.readDouble();
        num = in.readDouble();
        zone_type=in.readInt();
    }
}
