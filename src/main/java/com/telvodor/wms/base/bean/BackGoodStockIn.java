/*
 * Holds a return stock-in record, with sender and logistics data, count and money strings, status
 * flags, warehouse and owner ids, and two Goods lists. It parcels the record for passing between
 * Android components. writeToParcel and the protected Parcel constructor share one field sequence
 * that differs from declaration order, so edits must follow the write method rather than the field
 * list.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BackGoodStockIn implements Parcelable {

    public String logistics_no;
    public String logistics_name;
    public String buyer_nick;
    public String sender_name;
    public String sender_mobile;
    public String src_tid;
    public String remark;
    /**
     * Count and money are strings with a "0" default, not numbers.
     */
    public String good_count = "0";
    public String good_money = "0";
    public int is_before_trade = 0;
    public int logistics_in_again = 0;
    public int order_type = 0;
    //退货商退货类型 0-没有换货单也没有订正单/1-有换货单/2-有订正单
    public int status = 0;
    public int consign_status = 0;
    public String order_no;
    //退货商退货换货单号;status为0时为空 返回时调用退货商入库值为空
    public String stockout_no;
    public int warehouse_id = 0;          //退货商退货仓库id
    public int owner_id = 0;              //退货商退货货主id
    public ArrayList<Goods> details;
    public ArrayList<Goods> goods_details; //订单查询返回的出库单商品明细
    public int find_order = 0;
    public int origin_owner_id = 0;

    public BackGoodStockIn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence, not the declaration order, is the parcel layout: details sits between
     * logistics_in_again and order_type, and goods_details comes after owner_id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.logistics_no);
        dest.writeString(this.logistics_name);
        dest.writeString(this.buyer_nick);
        dest.writeString(this.sender_name);
        dest.writeString(this.sender_mobile);
        dest.writeString(this.src_tid);
        dest.writeString(this.remark);
        dest.writeString(this.good_count);
        dest.writeString(this.good_money);
        dest.writeInt(this.is_before_trade);
        dest.writeInt(this.logistics_in_again);
        // A null list is written as length -1 and read back as null by createTypedArrayList.
        dest.writeTypedList(this.details);
        dest.writeInt(this.order_type);
        dest.writeString(this.order_no);
        dest.writeInt(this.status);
        dest.writeInt(this.consign_status);
        dest.writeString(this.stockout_no);
        dest.writeInt(this.warehouse_id);
        dest.writeInt(this.owner_id);
        dest.writeTypedList(this.goods_details);
        dest.writeInt(this.find_order);
        dest.writeInt(this.origin_owner_id);
    }

    /**
     * Must read exactly what writeToParcel wrote, in that order and with matching types; any
     * mismatch shifts every later field.
     */
    protected BackGoodStockIn(Parcel in) {
        this.logistics_no = in.readString();
        this.logistics_name = in.readString();
        this.buyer_nick = in.readString();
        this.sender_name = in.readString();
        this.sender_mobile = in.readString();
        this.src_tid = in.readString();
        this.remark = in.readString();
        this.good_count = in.readString();
        this.good_money = in.readString();
        this.is_before_trade = in.readInt();
        this.logistics_in_again = in.readInt();
        this.details = in.createTypedArrayList(Goods.CREATOR);
        this.order_type = in.readInt();
        this.order_no = in.readString();
        this.status = in.readInt();
        this.consign_status = in.readInt();
        this.stockout_no = in.readString();
        this.warehouse_id = in.readInt();
        this.owner_id = in.readInt();
        // goods_details uses the same Goods.CREATOR as details, and each list is rebuilt on its
        // own.
        this.goods_details = in.createTypedArrayList(Goods.CREATOR);
        this.find_order = in.readInt();
        this.origin_owner_id = in.readInt();
    }

    /**
     * Rebuilds instances and arrays of them for Parcel and Bundle.
     */
    public static final Creator<BackGoodStockIn> CREATOR = new Creator<BackGoodStockIn>() {
        @Override
        public BackGoodStockIn createFromParcel(Parcel source) {
            return new BackGoodStockIn(source);
        }

        @Override
        public BackGoodStockIn[] newArray(int size) {
            return new BackGoodStockIn[size];
        }
    };
}
