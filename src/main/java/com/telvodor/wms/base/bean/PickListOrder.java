/*
 * Describes one order within a pick list, with stockout and source numbers, print and consign
 * status, receiver details, goods lines, box details and package info, and can be sent between
 * Android components as a Parcelable. Getters expose the int warehouse and owner ids as text, and
 * setters replace the owner and warehouse name and number strings. writeToParcel and the Parcel
 * constructor share one field order. Fields outside that order, such as status, is_finish,
 * sn_detail and pack_info, keep their declared initial values in a copy.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PickListOrder  implements Parcelable {
    public String stockout_id = "";
    public String src_order_no = "";
    public String picklist_no;
    public int picklist_seq;
    public String stockout_no;
    public String logistics_print_status = "";
    public String sendbill_print_status = "";
    public int owner_id = 0;
    public String goods_hash = "";
    public String receiver_name = "";
    public String buyer_nick = "";
    public String receiver_mobile = "";
    public String receiver_area = "";
    public String receiver_address = "";
    public double calc_weight = 0;
    public String src_tids = "";
    public int logistics_type = 0;
    public int status = 0;
    public int consign_status = 0;
    public int freeze_reason = 0;
    /**
     * Starts at 1 rather than 0, and because it is not parcelled, a copy read from a Parcel also
     * shows 1.
     */
    public int scan_type = 1;
    public int is_main = 0;
    public String package_goods_name = "";
    /**
     * Defaults to the text "0" rather than an empty string.
     */
    public String package_spec_id = "0";
    public int warehouse_id;
    public int pick_type = 0;
    public String logistics_name;
    public ArrayList<Goods> goods_detail;
    public int is_allocated = 0;
    public int is_finish = 0;
    public int is_hang = 0;
    public String shop_name = "";
    public String cs_remark;
    public ArrayList<Box> sn_detail;
    public String print_remark;
    public String warehouse_name;
    public String warehouse_no;
    public String owner_no;
    public String logistics_no;
    public String cancel_message;
    public String error;
    public int orders_num;
    public ArrayList<PackageBean> pack_info;

    public String getOrderOwnerNO() {
        return owner_no;
    }

    public String getOrderWarehouseNO() {
        return warehouse_no;
    }

    public String getOrderWarehouseName() {
        return warehouse_name;
    }

    public String getWarehouseId() {
        // Decimal text of warehouse_id, e.g. 7 becomes "7"; never null.
        return warehouse_id + "";
    }

    public String getownerId() {
        // Same conversion for owner_id; an unset id gives "0".
        return owner_id + "";
    }

    public void setOrderOwnerNo(String ownerNO) {
        owner_no = ownerNO;
    }

    public void setOrderWarehouseName(String warehouseName) {
        warehouse_name = warehouseName;
    }

    public void setOrderWarehouseNo(String warehouseNo) {
        warehouse_no = warehouseNo;
    }

    @Override
    public String toString() {
        // May return null, because picklist_no has no initial value.
        return picklist_no;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must match the read at the same place in PickListOrder(Parcel); e.g. moving
        // orders_num after stockout_id would make an int read consume string bytes.
        dest.writeString(this.picklist_no);
        dest.writeInt(this.picklist_seq);
        dest.writeInt(this.orders_num);
        dest.writeString(this.stockout_id);
        dest.writeString(this.stockout_no);
        dest.writeString(this.error);
        dest.writeString(this.logistics_print_status);
        dest.writeString(this.sendbill_print_status);
        dest.writeString(this.logistics_name);
        // Goods lines go through Goods.CREATOR on the way back, and a null list stays null.
        dest.writeTypedList(this.goods_detail);
        dest.writeString(this.cancel_message);
        dest.writeString(this.print_remark);
        dest.writeString(this.warehouse_name);
        dest.writeString(this.warehouse_no);
        dest.writeString(this.owner_no);
        dest.writeInt(this.warehouse_id);
        dest.writeInt(this.owner_id);
        dest.writeInt(this.pick_type);
        dest.writeString(this.receiver_name);
        dest.writeString(this.buyer_nick);
        dest.writeString(this.receiver_mobile);
        dest.writeString(this.receiver_area);
        dest.writeString(this.receiver_address);
        dest.writeDouble(this.calc_weight);
        dest.writeString(this.src_tids);
    }

    public PickListOrder() {
    }

    /**
     * Reads in the writer's order; fields not read here keep the initial values declared above.
     */
    protected PickListOrder(Parcel in) {
        this.picklist_no = in.readString();
        this.picklist_seq = in.readInt();
        this.orders_num = in.readInt();
        this.stockout_id = in.readString();
        this.stockout_no = in.readString();
        this.error = in.readString();
        this.logistics_print_status = in.readString();
        this.sendbill_print_status = in.readString();
        this.logistics_name = in.readString();
        this.goods_detail = in.createTypedArrayList(Goods.CREATOR);
        this.cancel_message = in.readString();
        this.print_remark = in.readString();
        this.warehouse_name = in.readString();
        this.warehouse_no = in.readString();
        this.owner_no = in.readString();
        this.warehouse_id = in.readInt();
        this.owner_id = in.readInt();
        this.pick_type = in.readInt();
        this.receiver_name = in.readString();
        this.buyer_nick = in.readString();
        this.receiver_mobile = in.readString();
        this.receiver_area = in.readString();
        this.receiver_address = in.readString();
        this.calc_weight = in.readDouble();
        this.src_tids = in.readString();
    }

    public static final Creator<PickListOrder> CREATOR = new Creator<PickListOrder>() {
        @Override
        public PickListOrder createFromParcel(Parcel source) {
            return new PickListOrder(source);
        }

        @Override
        public PickListOrder[] newArray(int size) {
            return new PickListOrder[size];
        }
    };
}
