package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StockResponse implements Parcelable {

    /**
     * The lists stay null until filled, so readers must check for null.
     */
    public ArrayList<Goods> spec_info;
    public String zone_type;
    public int is_pop = 0;//是否需要弹出历史库存页面
    public ArrayList<Goods> position_info;
    public ArrayList<Goods> detail_info;
    public StockResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList records a null list as null, and createTypedArrayList gives back null for it.
     * Elements are rebuilt through Goods.CREATOR, so the read order must stay spec_info,
     * zone_type, is_pop, position_info, detail_info.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.spec_info);
        dest.writeString(this.zone_type);
        dest.writeInt(this.is_pop);
        dest.writeTypedList(this.position_info);
        dest.writeTypedList(this.detail_info);
    }

    protected StockResponse(Parcel in) {
        this.spec_info = in.createTypedArrayList(Goods.CREATOR);
        this.zone_type = in.readString();
        this.is_pop = in.readInt();
        this.position_info = in.createTypedArrayList(Goods.CREATOR);
        this.detail_info = in.createTypedArrayList(Goods.CREATOR);
    }

    public static final Creator<StockResponse> CREATOR = new Creator<StockResponse>() {
        @Override
        public StockResponse createFromParcel(Parcel source) {
            return new StockResponse(source);
        }

        @Override
        public StockResponse[] newArray(int size) {
            return new StockResponse[size];
        }
    };
}
