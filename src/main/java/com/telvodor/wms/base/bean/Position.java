/*
 * Describes a location that is either a storage position (type 0) or a zone (any other type), used
 * as a selectable list item. Each constructor sets showName to the position code or the zone name.
 * toString follows the same split, so a list shows position_no or zone_name depending on type.
 * writeToParcel and the Parcel constructor share one fixed field order.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Position extends SelectListItem implements Parcelable {

    public String position_no;                      //位置编码
    public String zone_id; //货区ID
    public String zone_no; //货区编码
    public String zone_name; //货区名称
    public String position_id;         // 商品位置ID
    public String pick_seq;         //拣货顺序，用于排序
    public int zone_type;           //货区类型
    public int warehouse_id;        //所属仓库
    public int type = 0;           //类型：0货位，其它为货区
    public int is_pop = 0;
    public double num = 0;              //货位对应的商品数量
    public double stock_num = 0;        //库存量

    /**
     * Not written to the Parcel, so an unparceled Position has this at false whatever it held
     * before.
     */
    public boolean select = false;

    @Override
    public String toString() {
        return type == 0 ? position_no : zone_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.zone_id);
        dest.writeString(this.zone_no);
        dest.writeString(this.zone_name);
        dest.writeString(this.showName);
        dest.writeString(this.position_no);
        dest.writeString(this.position_id);
        dest.writeString(this.pick_seq);
        dest.writeInt(this.zone_type);
        dest.writeInt(this.warehouse_id);
        dest.writeInt(this.type);
        dest.writeInt(this.is_pop);
        dest.writeDouble(this.num);
        dest.writeDouble(this.stock_num);
    }

    public Position() {
    }

    /**
     * Builds a position entry with type left at 0, so showName and toString both give position_no.
     * stock_num stays 0 unless the four-argument form is used.
     */
    public Position(String position_no, double num, String position_id) {
        this.position_no = position_no;
        this.num = num;
        this.position_id = position_id;
        this.showName = position_no;
    }

    public Position(String position_no, double num, String position_id,double stocknum) {
        this.position_no = position_no;
        this.num = num;
        this.position_id = position_id;
        this.showName = position_no;
        this.stock_num=stocknum;
    }

    /**
     * 传入的是货区信息
     */
    public Position(String zone_name, int zone_type, int type) {
        // type is kept as given, so passing 0 here makes toString return position_no, which this
        // constructor leaves null.
        this.zone_name = zone_name;
        this.zone_type = zone_type;
        this.type = type;
        this.showName = zone_name;
    }

    public Position(String zone_name, String zone_id, int type) {
        this.zone_name = zone_name;
        this.zone_id = zone_id;
        this.type = type;
        this.showName = zone_name;
    }

    protected Position(Parcel in) {
        this.zone_id = in.readString();
        this.zone_no = in.readString();
        this.zone_name = in.readString();
        this.showName = in.readString();
        this.position_no = in.readString();
        this.position_id = in.readString();
        this.pick_seq = in.readString();
        this.zone_type = in.readInt();
        this.warehouse_id = in.readInt();
        this.type = in.readInt();
        this.is_pop = in.readInt();
        this.num = in.readDouble();
        this.stock_num = in.readDouble();
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel source) {
            return new Position(source);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
