/*
 * Describes one pick list, with warehouse and owner ids, counts, the goods to pick and the orders
 * it covers, and passes it between Android components as a Parcelable. The getters turn the int
 * ids into text, and the setters replace the warehouse name and number. writeToParcel and the
 * Parcel constructor share one field order. Only the fields listed there survive a Parcel;
 * picklist_id, remark, status, good_map and the other unlisted fields start from their declared
 * values in the copy.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class PickList implements Parcelable {
    public String picklist_id = "";
    public String picklist_no;
    public int pick_type;
    public int warehouse_id ;
    public String warehouse_no;
    public String warehouse_name;
    public String pick_id;
    public String collect_area;
    public int is_pick=0;
    public String pick_order_no;
    public ArrayList<Goods> goods_list;
    public ArrayList<PickListOrder> order_list;
    public int pick_status;
    public int owner_id=0;
    public String remark="";
    public String cart_no;
    public int order_num;
    public double goods_type_count;
    public double goods_count;
    public String print_remark;
    public int status=0;
    public int is_other_dervice=0;
    public int examine_work_group_id=0;
    public HashMap<String, Goods> good_map;
    public ArrayList<Goods> order_detail_list;
    public int pick_mode;
    public int picker_id;
    public String picker_member;

    public String  getOrderWarehouseId(){
        // Concatenation gives the decimal text of the id, e.g. warehouse_id 12 becomes "12"; an
        // unset id gives "0", never null.
        return warehouse_id+"";
    }
    public String  getOrderWarehouseNO(){
        return warehouse_no;
    }

    public String  getOrderWarehouseName(){
        return warehouse_name;
    }
    public String  getownerId(){
        // Same conversion for owner_id; its default of 0 yields "0".
        return owner_id+"";
    }

    public void  setOrderWarehouseName(String warehouseName){
      warehouse_name   =warehouseName;
    }

    public void  setOrderWarehouseNo(String warehouseNo){
    warehouse_no   =warehouseNo;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write pairs with the read at the same position in PickList(Parcel); change both
        // together, or every later field shifts.
        dest.writeString(this.picklist_no);
        dest.writeInt(this.pick_type);
        dest.writeInt(this.owner_id);
        dest.writeInt(this.warehouse_id);
        dest.writeString(this.warehouse_no);
        dest.writeString(this.warehouse_name);
        dest.writeString(this.pick_id);
        dest.writeString(this.collect_area);
        dest.writeInt(this.is_pick);
        dest.writeString(this.pick_order_no);
        // Items are written by their own writeToParcel and read back through Goods.CREATOR and
        // PickListOrder.CREATOR; a null list stays null.
        dest.writeTypedList(this.goods_list);
        dest.writeTypedList(this.order_list);
        dest.writeInt(this.pick_status);
        dest.writeString(this.cart_no);
        dest.writeInt(this.order_num);
        dest.writeDouble(this.goods_type_count);
        dest.writeDouble(this.goods_count);
        dest.writeString(this.print_remark);
    }

    public PickList() {
    }

    protected PickList(Parcel in) {
        this.picklist_no = in.readString();
        this.pick_type = in.readInt();
        this.owner_id = in.readInt();
        this.warehouse_id = in.readInt();
        this.warehouse_no = in.readString();
        this.warehouse_name = in.readString();
        this.pick_id = in.readString();
        this.collect_area = in.readString();
        this.is_pick = in.readInt();
        this.pick_order_no = in.readString();
        this.goods_list = in.createTypedArrayList(Goods.CREATOR);
        this.order_list = in.createTypedArrayList(PickListOrder.CREATOR);
        this.pick_status = in.readInt();
        this.cart_no = in.readString();
        this.order_num = in.readInt();
        this.goods_type_count = in.readDouble();
        this.goods_count = in.readDouble();
        this.print_remark = in.readString();
    }

    public static final Creator<PickList> CREATOR = new Creator<PickList>() {
        @Override
        public PickList createFromParcel(Parcel source) {
            return new PickList(source);
        }

        @Override
        public PickList[] newArray(int size) {
            return new PickList[size];
        }
    };
}
