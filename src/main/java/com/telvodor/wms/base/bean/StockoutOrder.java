/*
 * Holds an outbound order's identifiers, logistics details, trade count, status codes, receiver
 * data, calculated weight, error text and warehouse and owner labels. Accessors give warehouse_id
 * and owner_id as strings, and getter and setter pairs wrap the owner number, warehouse number and
 * warehouse name. The object passes between components as a Parcelable. Its write and read order
 * is its own sequence rather than the declaration order, and both sides must keep that sequence in
 * step.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StockoutOrder implements Parcelable {

    public String stockout_id;
    public String pack_id;
    public String logistics_no;
    public String logistics_name;
    public String logistics_id;
    public int trade_num;
    public int warehouse_id;
    public int owner_id;
    public int freeze_reason;
    public int status;
    public int consign_status;
    public String receiver_name;
    public String receiver_area;
    public String buyer_nick;
    public double calc_weight;
    public String error;
    public int logistics_type;
    //仓库名字号，拣货容器暂存时需要显示
    public String warehouse_name;
    public String owner_no;//货主号 verified 时记录下来，拣货容器配货时需要显示
    public String warehouse_no;//仓库号 verified 时记录下来，拣货容器配货时需要显示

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
        // Concatenating with "" turns the int into its decimal text, so an unset id gives "0" and
        // 12 gives "12".
        return warehouse_id + "";
    }

    public String getownerId() {
        // Uses the same int-to-text conversion as getWarehouseId.
        return owner_id + "";
    }

    public void setOrderOwnerNo(String owner_no) {
        this.owner_no = owner_no;
    }

    public void setOrderWarehouseName(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public void setOrderWarehouseNo(String warehouse_no) {
        this.warehouse_no = warehouse_no;
    }

    /**
     * These two fields are not parceled, so a copy rebuilt from a Parcel has an empty
     * package_goods_name and packager_id 0.
     */
    public String package_goods_name = ""; //包装商品名字
    public int packager_id = 0;//包装人员

    public StockoutOrder() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stockout_id);
        dest.writeString(this.pack_id);
        dest.writeString(this.logistics_no);
        dest.writeString(this.logistics_name);
        dest.writeString(this.logistics_id);
        dest.writeInt(this.trade_num);
        // freeze_reason, status and consign_status are written before warehouse_id and owner_id,
        // which is not the declaration order; the constructor reads the same sequence.
        dest.writeInt(this.freeze_reason);
        dest.writeInt(this.status);
        dest.writeInt(this.consign_status);
        dest.writeInt(this.warehouse_id);
        dest.writeInt(this.owner_id);
        dest.writeString(this.receiver_name);
        dest.writeString(this.receiver_area);
        dest.writeString(this.buyer_nick);
        dest.writeDouble(this.calc_weight);
        dest.writeString(this.error);
        // warehouse_no is written before owner_no, and logistics_type comes last. The constructor
        // must follow this exact sequence, or the strings swap and the final int is misread.
        dest.writeString(this.warehouse_name);
        dest.writeString(this.warehouse_no);
        dest.writeString(this.owner_no);
        dest.writeInt(this.logistics_type);
    }

    protected StockoutOrder(Parcel in) {
        this.stockout_id = in.readString();
        this.pack_id = in.readString();
        this.logistics_no = in.readString();
        this.logistics_name = in.readString();
        this.logistics_id = in.readString();
        this.trade_num = in.readInt();
        this.freeze_reason = in.readInt();
        this.status = in.readInt();
        this.consign_status = in.readInt();
        this.warehouse_id = in.readInt();
        this.owner_id = in.readInt();
        this.receiver_name = in.readString();
        this.receiver_area = in.readString();
        this.buyer_nick = in.readString();
        this.calc_weight = in.readDouble();
        this.error = in.readString();
        this.warehouse_name = in.readString();
        this.warehouse_no = in.readString();
        this.owner_no = in.readString();
        this.logistics_type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StockoutOrder> CREATOR = new Creator<StockoutOrder>() {
        @Override
        public StockoutOrder createFromParcel(Parcel source) {
            return new StockoutOrder(source);
        }

        @Override
        public StockoutOrder[] newArray(int size) {
            return new StockoutOrder[size];
        }
    };

}
