/*
 * Holds an inventory count order: its id, number, mode, type, status and creator, plus two goods
 * lists. pd_detail lists the goods still to be counted and details holds the counted results.
 * Parceling writes the two strings, then four ints, then the two lists, and the Parcel constructor
 * reads them back in exactly that order.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PositionPdResponese implements Parcelable {
    public int mode = 0;
    public int type = 0;
    public String pd_id;             //盘点单id
    public String pd_sys_no;         //盘点单号
    public int status;               // 操作状态
    public int creator_id;           //创建人id
    public ArrayList<Goods> pd_detail;  //待盘点记录的商品
    public ArrayList<Goods> details;    //盘点结果货品


    public PositionPdResponese() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pd_id);
        dest.writeString(this.pd_sys_no);
        dest.writeInt(this.mode);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeInt(this.creator_id);
        // A null list becomes -1 and is read back as null. Swapping these two lines without
        // swapping the reads would put pending goods into the results list.
        dest.writeTypedList(this.pd_detail);
        dest.writeTypedList(this.details);
    }

    protected PositionPdResponese(Parcel in) {
        this.pd_id = in.readString();
        this.pd_sys_no = in.readString();
        this.mode = in.readInt();
        this.type = in.readInt();
        this.status = in.readInt();
        this.creator_id = in.readInt();
        this.pd_detail = in.createTypedArrayList(Goods.CREATOR);
        this.details = in.createTypedArrayList(Goods.CREATOR);
    }

    public static final Creator<PositionPdResponese> CREATOR = new Creator<PositionPdResponese>() {
        @Override
        public PositionPdResponese createFromParcel(Parcel source) {
            return new PositionPdResponese(source);
        }

        @Override
        public PositionPdResponese[] newArray(int size) {
            return new PositionPdResponese[size];
        }
    };
}
