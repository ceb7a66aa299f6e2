/*
 * A mutable record of one box scan: goods and spec ids, scan type, barcode, box code, salver_code,
 * box quantity, the is_sn_enable flag, scan count and warehouse, owner and function_type codes.
 * Besides plain getters and setters it implements Android's Parcelable, so an instance can be
 * flattened into a Parcel by writeToParcel and rebuilt through CREATOR and the Parcel constructor.
 * Those two methods must handle the fields in the same order.
 */
package com.telvodor.wms.base.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DaoBox implements Parcelable{
    /**
     * Boxed Long, so it stays null unless set by the thirteen-argument constructor, setId or a
     * parcel that carried a value.
     */
    public Long id;
    public Long goods_id = 0L;
    public String spec_id = "";
    public int scan_type = 0;
    public String barcode = "";
    public String boxcode = "";
    public String salver_code = "";
    public double box_num = 0;
    public int is_sn_enable = 0;
    public int scan_num = 0;
    public int warehouse = 0;
    public int owner = 0;
    public int function_type = 0;

    /**
     * Parcelable needs this static CREATOR; createFromParcel delegates to the protected Parcel
     * constructor and newArray only allocates an empty array.
     */
    public static final Creator<DaoBox> CREATOR = new Creator<DaoBox>() {
        @Override
        public DaoBox createFromParcel(Parcel source) {
            return new DaoBox(source);
        }

        @Override
        public DaoBox[] newArray(int size) {
            return new DaoBox[size];
        }
    };

    /**
     * Leaves id null and warehouse, owner and function_type at 0, so callers using this form must
     * set those separately if they matter.
     */
    public DaoBox(String spec_id, Long goods_id, int scan_type, String barcode, String boxcode, String salver_code, double box_num, int is_sn_enable, int scan_num){
        this.spec_id = spec_id;
        this.goods_id = goods_id;
        this.scan_type = scan_type;
        this.barcode = barcode;
        this.boxcode = boxcode;
        this.salver_code = salver_code;
        this.box_num = box_num;
        this.is_sn_enable = is_sn_enable;
        this.scan_num = scan_num;
    }

    public String getBarcode() {
        return this.barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public double getBox_num() {
        return this.box_num;
    }

    public void setBox_num(double box_num) {
        this.box_num = box_num;
    }

    public String getBoxcode() {
        return this.boxcode;
    }

    public void setBoxcode(String boxcode) {
        this.boxcode = boxcode;
    }

    public int getFunction_type() {
        return this.function_type;
    }

    public void setFunction_type(int function_type) {
        this.function_type = function_type;
    }

    public Long getGoods_id() {
        return this.goods_id;
    }

    public void setGoods_id(Long goods_id) {
        this.goods_id = goods_id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIs_sn_enable() {
        return this.is_sn_enable;
    }

    public void setIs_sn_enable(int is_sn_enable) {
        this.is_sn_enable = is_sn_enable;
    }

    public int getOwner() {
        return this.owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public String getSalver_code() {
        return this.salver_code;
    }

    public void setSalver_code(String salver_code) {
        this.salver_code = salver_code;
    }

    public int getScan_num() {
        return this.scan_num;
    }

    public void setScan_num(int scan_num) {
        this.scan_num = scan_num;
    }

    public int getScan_type() {
        return this.scan_type;
    }

    public void setScan_type(int scan_type) {
        this.scan_type = scan_type;
    }

    public String getSpec_id() {
        return this.spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public int getWarehouse() {
        return this.warehouse;
    }

    public void setWarehouse(int warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * Keeps the field initialisers: empty strings, zero numbers, goods_id 0L and a null id.
     */
    public DaoBox(){

    }

    public DaoBox(Long id, Long goods_id, String spec_id, int scan_type, String barcode, String boxcode, String salver_code, double box_num, int is_sn_enable, int scan_num, int warehouse, int owner, int function_type) {
        this.id = id;
        this.goods_id = goods_id;
        this.spec_id = spec_id;
        this.scan_type = scan_type;
        this.barcode = barcode;
        this.boxcode = boxcode;
        this.salver_code = salver_code;
        this.box_num = box_num;
        this.is_sn_enable = is_sn_enable;
        this.scan_num = scan_num;
        this.warehouse = warehouse;
        this.owner = owner;
        this.function_type = function_type;
    }

    @Override
    public int describeContents() {
        // Zero signals no special contents such as file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the two Long fields because it writes a type tag and supports
        // null, whereas writeLong would fail unboxing a null id.
        dest.writeValue(this.id);
        dest.writeValue(this.goods_id);
        // writeString also accepts null, so a String field set to null round-trips as null rather
        // than "".
        dest.writeString(this.spec_id);
        dest.writeInt(this.scan_type);
        dest.writeString(this.barcode);
        dest.writeString(this.boxcode);
        dest.writeString(this.salver_code);
        dest.writeDouble(this.box_num);
        dest.writeInt(this.is_sn_enable);
        dest.writeInt(this.scan_num);
        dest.writeInt(this.warehouse);
        dest.writeInt(this.owner);
        dest.writeInt(this.function_type);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding, removing or reordering a
     * field in one method without the other corrupts every later value. For example, swapping
     * scan_type and is_sn_enable in only one method would silently exchange the two ints, since
     * the parcel holds no field names.
     */
    protected DaoBox(Parcel in) {
        // readValue returns null when a null was written, so the cast to Long yields null for an
        // unset id.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.goods_id = (Long) in.readValue(Long.class.getClassLoader());
        this.spec_id = in.readString();
        this.scan_type = in.readInt();
        this.barcode = in.readString();
        this.boxcode = in.readString();
        this.salver_code = in.readString();
        this.box_num = in.readDouble();
        this.is_sn_enable = in.readInt();
        this.scan_num = in.readInt();
        this.warehouse = in.readInt();
        this.owner = in.readInt();
        this.function_type = in.readInt();
    }
}
