/*
 * Carries a recommended storage position as a bound position and an empty position, each with an
 * id and a number, plus an expiry date, a batch id, a type code and a zone id. It is Parcelable,
 * so writeToParcel and the Parcel constructor must use the same field order. That order differs
 * from the declaration order, because batch_id comes before expire_date.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendPosition implements Parcelable {

    public String bind_position_id;
    public String bind_position_no;
    public String empty_position_id;
    public String empty_position_no;
    public String expire_date;
    /**
     * Defaults for the no-argument constructor are batch 0, type 2 and an empty zone id.
     */
    public int batch_id = 0;
    public int type = 2;
    public String zone_id = "";

    public RecommendPosition() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bind_position_id);
        dest.writeString(this.bind_position_no);
        dest.writeString(this.empty_position_id);
        dest.writeString(this.empty_position_no);
        dest.writeInt(this.batch_id);
        dest.writeString(this.expire_date);
        dest.writeInt(this.type);
        dest.writeString(this.zone_id);
    }

    /**
     * Sets only the two position numbers and the type. Both ids and expire_date stay null,
     * batch_id stays 0 and zone_id stays empty.
     */
    public RecommendPosition(String bind_position_no, String empty_position_no, int type){
        this.bind_position_no = bind_position_no;
        this.empty_position_no = empty_position_no;
        this.type = type;
    }

    protected RecommendPosition(Parcel in) {
        this.bind_position_id = in.readString();
        this.bind_position_no = in.readString();
        this.empty_position_id = in.readString();
        this.empty_position_no = in.readString();
        // batch_id is read straight after empty_position_no, as in writeToParcel; swapping it with
        // expire_date would misread every later field.
        this.batch_id = in.readInt();
        this.expire_date = in.readString();
        this.type = in.readInt();
        this.zone_id = in.readString();
    }

    public static final Creator<RecommendPosition> CREATOR = new Creator<RecommendPosition>() {
        @Override
        public RecommendPosition createFromParcel(Parcel source) {
            return new RecommendPosition(source);
        }

        @Override
        public RecommendPosition[] newArray(int size) {
            return new RecommendPosition[size];
        }
    };
}
