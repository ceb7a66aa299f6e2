/*
 * Holds one picking order as public fields, with string accessors for the owner and warehouse, and
 * makes the whole order, goods list included, Parcelable so it can pass between Android
 * components. writeToParcel and the Parcel constructor must handle the twelve fields in the same
 * order and with the same types, because Parcel data carries no field names. A new field has to be
 * added at the same position in both.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//单个拣货单（对应拣货明细）
public class PickingOneOrder implements Parcelable{
    public int owner_id;                                // 【Integer】货主ID
    public int warehouse_id;                            // 【Integer】仓库id
    public String stockout_id;                          // 【String】拣货单编号
    public String stockout_no;                          // 【String】出库单单号
    public int is_picked;                               // 【Integer】拣货模式
    /**
     * Starts as "0" for orders built with the no-argument constructor. The Parcel constructor
     * replaces it with whatever was written, which may be null.
     */
    public String order_abnormal = "0";
    public ArrayList<Goods> goods_list;                 // 【Array】货品列表
    public String warehouse_no;                         // 【String】仓库编码
    public String warehouse_name;                       // 【String】仓库名称
    public String owner_no;                             // 【String】货主编码
    public int picker_id;                               // 【Integer】拣货员ID
    public int status;                                  // 【Integer】拣货状态

    public String getOrderOwnerNO() {
        return owner_no;
    }

    public String getOrderWarehouseNO() {
        return warehouse_no;
    }

    public String getOrderWarehouseName() {
        return warehouse_name;
    }

    /**
     * Builds the string by concatenating the int, so an id that was never set comes back as "0",
     * not null; getownerId works the same way.
     */
    public String getWarehouseId() {
        return warehouse_id+"";
    }

    public String getownerId() {
        return owner_id+"";
    }

    /**
     * Writes owner_no, the same field getOrderOwnerNO reads. The other two setters pair with their
     * getters in the same way, despite the order_ prefix in their parameter names.
     */
    public void setOrderOwnerNo(String order_owner_no) {
        this.owner_no = order_owner_no;
    }

    public void setOrderWarehouseName(String order_warehouse_name) {
        this.warehouse_name = order_warehouse_name;
    }

    public void setOrderWarehouseNo(String order_warehouse_no) {
        this.warehouse_no = order_warehouse_no;
    }

    public PickingOneOrder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.owner_id);
        dest.writeInt(this.warehouse_id);
        dest.writeString(this.stockout_id);
        dest.writeString(this.stockout_no);
        dest.writeInt(this.is_picked);
        dest.writeString(this.order_abnormal);
        // A null goods_list is written as a length marker of -1, and createTypedArrayList turns
        // that back into null rather than an empty list.
        dest.writeTypedList(this.goods_list);
        dest.writeString(this.warehouse_no);
        dest.writeString(this.warehouse_name);
        dest.writeString(this.owner_no);
        dest.writeInt(this.picker_id);
        dest.writeInt(this.status);
    }

    protected PickingOneOrder(Parcel in) {
        this.owner_id = in.readInt();
        this.warehouse_id = in.readInt();
        this.stockout_id = in.readString();
        this.stockout_no = in.readString();
        this.is_picked = in.readInt();
        this.order_abnormal = in.readString();
        this.goods_list = in.createTypedArrayList(Goods.CREATOR);
        this.warehouse_no = in.readString();
        this.warehouse_name = in.readString();
        this.owner_no = in.readString();
        this.picker_id = in.readInt();
        this.status = in.readInt();
    }

    public static final Creator<PickingOneOrder> CREATOR = new Creator<PickingOneOrder>() {
        @Override
        public PickingOneOrder createFromParcel(Parcel source) {
            return new PickingOneOrder(source);
        }

        @Override
        public PickingOneOrder[] newArray(int size) {
            return new PickingOneOrder[size];
        }
    };
}
