/*
 * Holds one goods record as public mutable fields: spec identity, batch and date strings, quantity
 * counters, and position and container codes, with bean-style getters and setters over them. A
 * record can be built empty, from a full argument list, or from an Android Parcel. writeToParcel
 * and the Parcel constructor must handle fields in the same order, because a Parcel is read back
 * by position and not by name. The two copy methods carry only spec-level identity fields, into a
 * new DaoGoods or into an existing Goods, and leave quantities, batches, dates and positions
 * behind. Nested position_details records are parceled recursively through CREATOR.
 */
package com.telvodor.wms.base.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvodor.wms.base.bean.Goods;

import java.util.ArrayList;

/**
 *
 * 商品Dao
 *
 */
public class DaoGoods implements Parcelable{
    /**
     * Boxed so it can be null; writeToParcel uses writeValue, which keeps a null id through a
     * Parcel round trip.
     */
    public Long id;
    public int owner = 0;//货主ID
    public int warehouse = 0;//仓库ID
    public int function_type = 0;//功能类别(收货、上架)
    public int warehouse_id = 0;//收货仓库ID
    public String spec_id = "";//商品规格ID
    public String spec_no = "";//规格商家编码
    public String spec_name = "";//规格名称
    public String goods_name = "";//商品名称
    public String short_name = "";//商品简称
    public String goods_no = "";//商品商家编码
    public String barcode = "";//商品一维码
    public String base_unit = "";//基础单位
    public String batch_no = "";//批次号
    /**
     * Starts as "0" rather than "", like box_position_id; copy() does not carry it, so a copied
     * record holds "0" again.
     */
    public String batch_id = "0";//自定义批次ID(短码)
    public String remark = "";//规格备注
    /**
     * The no-argument constructor and copy() leave both date fields at this placeholder string
     * until a real date is set.
     */
    public String expire_date = "0000-00-00";//过期日期
    public String production_date = "0000-00-00";//生产日期
    public int defect=0;//是否为残次品
    public int is_sn_enable=0;//是否序列号管理商品  默认否
    public int validity_sub_one_day=0;//效期范围(商品信息CK保修截止日期是否减一日)
    public double validity_days = 0;//商品信息CK保修期限
    /**
     * Not written to the Parcel, so a record rebuilt from one always holds 0 here, whatever the
     * sender held.
     */
    public int validity_type = 0;//是生产日期加效期还是入库时间加效期
    /**
     * Also not parceled; it comes back as 0 after a Parcel round trip.
     */
    public double expire_days = 0;//商品距离过期天数
    public double receive_days = 0;//商品临期保质期
    public double unit_ratio = 0;//单位换算
    // Quantities are double, as in Goods.
    public double expect_num = 0;//预期数量
    public int is_num_less_salver_and_box_num = 0;//需要上架的数量小于托盘、周转箱内数量
    public int uncheck_expire_date = 0;//不检查过期日期 1等于不检查
    public double num = 0;//商品总上架数量
    public int scan_type = 0;//条码类型
    public double goods_num = 0;//商品数量
    public int goods_type = 0;//商品类型：0普通商品 1仅赠品
    public int status = 0;//扫描状态
    public String boxcode = "";//箱号
    public String salver_code = "";//托盘码
    public String box_position_id = "0";//执行记录ID
    public int is_use_batch = 1;//0不使用批次,1使用批次
    public int site_index = 0;//收货上架位：0收货位，1上架位
    public int is_have = 0;//是否有库存
    public String stockin_id = "";//入仓单id
    public String stockin_no = "";//入库单号no
    public String position_id = "";//货位id
    public String position_no = "";//货位no
    public String pick_seq = "";//拣货分区顺序
    public double adjust_num = 0;//商品盘盈或盘亏数量
    public double weight = 0;//重量
    /**
     * Not parceled, like salver_expire_date, salver_batch_no, box_num, spread_num, is_check and
     * pick_stock_num below; each comes back at its declared initial value.
     */
    public double order_num = 0;//订单拣货总数量
    public String salver_expire_date = "";//托盘上商品的失效日期
    public String salver_batch_no = "";//托盘上商品的批次号
    public double box_num = 0;//箱内总数量
    public double spread_num = 0;//分货总量
    public double aux_unit_ratio = 0;//辅助单位换算比例 1:xx
    public String aux_unit = "";//辅助单位名称
    public int is_check = 0;//是否选中
    public int is_identity_sn = 0;//是否为身份证管理
    public double stock_num = 0;//商品库存
    public double pick_stock_num = 0;//拣货库存
    /**
     * Has no initializer, unlike the other String fields that start as "", so it is null on a new
     * record; code that reads it must allow null.
     */
    public String spec_code;//条形码

    /**
     * Nothing initializes this list, so it stays null until set. Each element is a full DaoGoods,
     * so writing one to a Parcel recurses into its children.
     */
    public ArrayList<DaoGoods> position_details;//详情(各货位的明细)

    /**
     * Leaves every field at its declared value: numbers 0, most strings "", batch_id and
     * box_position_id "0", is_use_batch 1, and id, spec_code and position_details null.
     */
    public DaoGoods() {

    }

    /**
     * Each getter returns its field as stored, with no conversion or check. The fields are public
     * too, so code that assigns them directly skips the setters.
     */
    public double getAdjust_num() {
        return adjust_num;
    }

    public String getAux_unit() {
        return aux_unit;
    }

    public double getAux_unit_ratio() {
        return aux_unit_ratio;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBase_unit() {
        return base_unit;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public String getBatch_no() {
        return batch_no;
    }

    public double getBox_num() {
        return box_num;
    }

    public String getBox_position_id() {
        return box_position_id;
    }

    public String getBoxcode() {
        return boxcode;
    }

    public int getDefect() {
        return defect;
    }

    public double getExpect_num() {
        return expect_num;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public double getExpire_days() {
        return expire_days;
    }

    public int getFunction_type() {
        return function_type;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_no() {
        return goods_no;
    }

    public double getGoods_num() {
        return goods_num;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public Long getId() {
        return id;
    }

    public int getIs_check() {
        return is_check;
    }

    public int getIs_have() {
        return is_have;
    }

    public int getIs_identity_sn() {
        return is_identity_sn;
    }

    public int getIs_num_less_salver_and_box_num() {
        return is_num_less_salver_and_box_num;
    }

    public int getIs_sn_enable() {
        return is_sn_enable;
    }

    public int getIs_use_batch() {
        return is_use_batch;
    }

    public double getNum() {
        return num;
    }

    public double getOrder_num() {
        return order_num;
    }

    public int getOwner() {
        return owner;
    }

    public String getPick_seq() {
        return pick_seq;
    }

    public double getPick_stock_num() {
        return pick_stock_num;
    }

    /**
     * Returns the stored list itself, or null, so adding to or removing from it changes this
     * record.
     */
    public ArrayList<DaoGoods> getPosition_details() {
        return position_details;
    }

    public String getPosition_id() {
        return position_id;
    }

    public String getPosition_no() {
        return position_no;
    }

    public String getProduction_date() {
        return production_date;
    }

    public double getReceive_days() {
        return receive_days;
    }

    public String getRemark() {
        return remark;
    }

    public String getSalver_batch_no() {
        return salver_batch_no;
    }

    public String getSalver_code() {
        return salver_code;
    }

    public String getSalver_expire_date() {
        return salver_expire_date;
    }

    public int getScan_type() {
        return scan_type;
    }

    public String getShort_name() {
        return short_name;
    }

    public int getSite_index() {
        return site_index;
    }

    public String getSpec_code() {
        return spec_code;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public String getSpec_no() {
        return spec_no;
    }

    public double getSpread_num() {
        return spread_num;
    }

    public int getStatus() {
        return status;
    }

    public double getStock_num() {
        return stock_num;
    }

    public String getStockin_id() {
        return stockin_id;
    }

    public String getStockin_no() {
        return stockin_no;
    }

    public int getUncheck_expire_date() {
        return uncheck_expire_date;
    }

    public double getUnit_ratio() {
        return unit_ratio;
    }

    public double getValidity_days() {
        return validity_days;
    }

    public int getValidity_sub_one_day() {
        return validity_sub_one_day;
    }

    public int getValidity_type() {
        return validity_type;
    }

    public int getWarehouse() {
        return warehouse;
    }

    public int getWarehouse_id() {
        return warehouse_id;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Each setter stores its argument unchecked; a null String replaces the "" default, and later
     * reads then see null.
     */
    public void setAdjust_num(double adjust_num) {
        this.adjust_num = adjust_num;
    }

    public void setAux_unit(String aux_unit) {
        this.aux_unit = aux_unit;
    }

    public void setAux_unit_ratio(double aux_unit_ratio) {
        this.aux_unit_ratio = aux_unit_ratio;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBase_unit(String base_unit) {
        this.base_unit = base_unit;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public void setBox_num(double box_num) {
        this.box_num = box_num;
    }

    public void setBox_position_id(String box_position_id) {
        this.box_position_id = box_position_id;
    }

    public void setBoxcode(String boxcode) {
        this.boxcode = boxcode;
    }

    public void setDefect(int defect) {
        this.defect = defect;
    }

    public void setExpect_num(double expect_num) {
        this.expect_num = expect_num;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public void setExpire_days(double expire_days) {
        this.expire_days = expire_days;
    }

    public void setFunction_type(int function_type) {
        this.function_type = function_type;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_no(String goods_no) {
        this.goods_no = goods_no;
    }

    public void setGoods_num(double goods_num) {
        this.goods_num = goods_num;
    }

    public void setGoods_type(int goods_type) {
        this.goods_type = goods_type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public void setIs_have(int is_have) {
        this.is_have = is_have;
    }

    public void setIs_identity_sn(int is_identity_sn) {
        this.is_identity_sn = is_identity_sn;
    }

    public void setIs_num_less_salver_and_box_num(int is_num_less_salver_and_box_num) {
        this.is_num_less_salver_and_box_num = is_num_less_salver_and_box_num;
    }

    public void setIs_sn_enable(int is_sn_enable) {
        this.is_sn_enable = is_sn_enable;
    }

    public void setIs_use_batch(int is_use_batch) {
        this.is_use_batch = is_use_batch;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public void setOrder_num(double order_num) {
        this.order_num = order_num;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setPick_seq(String pick_seq) {
        this.pick_seq = pick_seq;
    }

    public void setPick_stock_num(double pick_stock_num) {
        this.pick_stock_num = pick_stock_num;
    }

    /**
     * Keeps the caller's list without copying, so later changes made through either reference show
     * in both.
     */
    public void setPosition_details(ArrayList<DaoGoods> position_details) {
        this.position_details = position_details;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public void setPosition_no(String position_no) {
        this.position_no = position_no;
    }

    public void setProduction_date(String production_date) {
        this.production_date = production_date;
    }

    /**
     * An int argument selects this overload and is widened to double, so setReceive_days(3) and
     * setReceive_days(3.0) both store 3.0.
     */
    public void setReceive_days(int receive_days) {
        this.receive_days = receive_days;
    }

    public void setReceive_days(double receive_days) {
        this.receive_days = receive_days;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSalver_batch_no(String salver_batch_no) {
        this.salver_batch_no = salver_batch_no;
    }

    public void setSalver_code(String salver_code) {
        this.salver_code = salver_code;
    }

    public void setSalver_expire_date(String salver_expire_date) {
        this.salver_expire_date = salver_expire_date;
    }

    public void setScan_type(int scan_type) {
        this.scan_type = scan_type;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public void setSite_index(int site_index) {
        this.site_index = site_index;
    }

    public void setSpec_code(String spec_code) {
        this.spec_code = spec_code;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public void setSpec_no(String spec_no) {
        this.spec_no = spec_no;
    }

    public void setSpread_num(double spread_num) {
        this.spread_num = spread_num;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStock_num(double stock_num) {
        this.stock_num = stock_num;
    }

    public void setStockin_id(String stockin_id) {
        this.stockin_id = stockin_id;
    }

    public void setStockin_no(String stockin_no) {
        this.stockin_no = stockin_no;
    }

    public void setUncheck_expire_date(int uncheck_expire_date) {
        this.uncheck_expire_date = uncheck_expire_date;
    }

    public void setUnit_ratio(double unit_ratio) {
        this.unit_ratio = unit_ratio;
    }

    /**
     * Same pattern as setReceive_days: the int overload widens, so setValidity_days(30) stores
     * 30.0, the same as the double overload.
     */
    public void setValidity_days(int validity_days) {
        this.validity_days = validity_days;
    }

    public void setValidity_days(double validity_days) {
        this.validity_days = validity_days;
    }

    public void setValidity_sub_one_day(int validity_sub_one_day) {
        this.validity_sub_one_day = validity_sub_one_day;
    }

    public void setValidity_type(int validity_type) {
        this.validity_type = validity_type;
    }

    public void setWarehouse(int warehouse) {
        this.warehouse = warehouse;
    }

    public void setWarehouse_id(int warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Starts from the no-argument defaults and then sets only the listed fields, so id,
     * quantities, batch, dates, positions and status are not carried. For example, a source with
     * num 12 and batch_no "B1" yields a copy with num 0 and batch_no "". position_details stays
     * null, and the String fields share the source's references.
     */
    public DaoGoods copy() {
        DaoGoods goods=new DaoGoods();
        goods.spec_id=this.spec_id;
        goods.spec_no=this.spec_no;
        goods.goods_name=this.goods_name;
        goods.spec_name=this.spec_name;
        goods.spec_code=this.spec_code;
        goods.goods_no=this.goods_no;
        goods.short_name=this.short_name;
        goods.barcode=this.barcode;
        goods.base_unit=this.base_unit;
        goods.unit_ratio=this.unit_ratio;
        goods.is_sn_enable=this.is_sn_enable;
        goods.is_identity_sn=this.is_identity_sn;
        goods.is_use_batch=this.is_use_batch;
        goods.uncheck_expire_date=this.uncheck_expire_date;
        goods.weight=this.weight;
        return goods;
    }

    /**
     * Writes the same fields as copy() into the given Goods and returns that same object, so
     * callers may chain the call or ignore the result. Fields of goods that are not listed keep
     * their values. A null argument throws NullPointerException at the first assignment.
     */
    public Goods copy(Goods goods){
        goods.spec_id=this.spec_id;
        goods.spec_no=this.spec_no;
        goods.goods_name=this.goods_name;
        goods.spec_name=this.spec_name;
        goods.spec_code=this.spec_code;
        goods.goods_no=this.goods_no;
        goods.short_name=this.short_name;
        goods.barcode=this.barcode;
        goods.base_unit=this.base_unit;
        goods.is_sn_enable=this.is_sn_enable;
        goods.is_identity_sn=this.is_identity_sn;
        goods.is_use_batch=this.is_use_batch;
        goods.uncheck_expire_date=this.uncheck_expire_date;
        goods.weight=this.weight;
        goods.unit_ratio=this.unit_ratio;
        return goods;
    }

    /**
     * Gives goods_name followed by spec_name in brackets, so "Apple" and "1kg" give "Apple[1kg]";
     * a null in either field prints as "null".
     */
    @Override
    public String toString() {
        return this.goods_name + "[" + this.spec_name + "]";
    }

    /**
     * Sets every field from its parameter, including the nine that never travel through a Parcel.
     * Parameters follow neither field declaration order nor Parcel order (spec_code comes right
     * after spec_name), so callers must match this signature exactly. The list is kept by
     * reference, and null Strings replace the "" defaults.
     */
    public DaoGoods(Long id, int owner, int warehouse, int function_type, int warehouse_id,
            String spec_id, String spec_no, String spec_name, String spec_code,
            String goods_name, String short_name, String goods_no, String barcode,
            String base_unit, String batch_no, String batch_id, String remark,
            String expire_date, String production_date, int defect, int is_sn_enable,
            int validity_sub_one_day, double validity_days, int validity_type,
            double expire_days, double receive_days, double unit_ratio, double expect_num,
            int is_num_less_salver_and_box_num, int uncheck_expire_date, double num,
            int scan_type, double goods_num, int goods_type, int status, String boxcode,
            String salver_code, String box_position_id, int is_use_batch, int site_index,
            int is_have, String stockin_id, String stockin_no, String position_id,
            String position_no, String pick_seq, double adjust_num, double weight,
            double order_num, String salver_expire_date, String salver_batch_no,
            double box_num, double spread_num, double aux_unit_ratio, String aux_unit,
            int is_check, int is_identity_sn, double stock_num, double pick_stock_num,
            ArrayList<DaoGoods> position_details) {
        this.id = id;
        this.owner = owner;
        this.warehouse = warehouse;
        this.function_type = function_type;
        this.warehouse_id = warehouse_id;
        this.spec_id = spec_id;
        this.spec_no = spec_no;
        this.spec_name = spec_name;
        this.spec_code = spec_code;
        this.goods_name = goods_name;
        this.short_name = short_name;
        this.goods_no = goods_no;
        this.barcode = barcode;
        this.base_unit = base_unit;
        this.batch_no = batch_no;
        this.batch_id = batch_id;
        this.remark = remark;
        this.expire_date = expire_date;
        this.production_date = production_date;
        this.defect = defect;
        this.is_sn_enable = is_sn_enable;
        this.validity_sub_one_day = validity_sub_one_day;
        this.validity_days = validity_days;
        this.validity_type = validity_type;
        this.expire_days = expire_days;
        this.receive_days = receive_days;
        this.unit_ratio = unit_ratio;
        this.expect_num = expect_num;
        this.is_num_less_salver_and_box_num = is_num_less_salver_and_box_num;
        this.uncheck_expire_date = uncheck_expire_date;
        this.num = num;
        this.scan_type = scan_type;
        this.goods_num = goods_num;
        this.goods_type = goods_type;
        this.status = status;
        this.boxcode = boxcode;
        this.salver_code = salver_code;
        this.box_position_id = box_position_id;
        this.is_use_batch = is_use_batch;
        this.site_index = site_index;
        this.is_have = is_have;
        this.stockin_id = stockin_id;
        this.stockin_no = stockin_no;
        this.position_id = position_id;
        this.position_no = position_no;
        this.pick_seq = pick_seq;
        this.adjust_num = adjust_num;
        this.weight = weight;
        this.order_num = order_num;
        this.salver_expire_date = salver_expire_date;
        this.salver_batch_no = salver_batch_no;
        this.box_num = box_num;
        this.spread_num = spread_num;
        this.aux_unit_ratio = aux_unit_ratio;
        this.aux_unit = aux_unit;
        this.is_check = is_check;
        this.is_identity_sn = is_identity_sn;
        this.stock_num = stock_num;
        this.pick_stock_num = pick_stock_num;
        this.position_details = position_details;
    }

    /**
     * Returns no flags, so no special objects such as file descriptors are declared for the Parcel
     * contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one. A Parcel
     * has no field names, so adding, removing or reordering a write without the matching read
     * moves every later value into the wrong field. A new field that must survive transfer needs
     * both a write here and a read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses writeValue instead of writeLong so that a null id can be written; the reader casts
        // the result back to Long.
        dest.writeValue(this.id);
        dest.writeInt(this.owner);
        dest.writeInt(this.warehouse);
        dest.writeInt(this.function_type);
        dest.writeInt(this.warehouse_id);
        dest.writeString(this.spec_id);
        dest.writeString(this.spec_no);
        dest.writeString(this.spec_name);
        dest.writeString(this.spec_code);
        dest.writeString(this.goods_name);
        dest.writeString(this.short_name);
        dest.writeString(this.goods_no);
        dest.writeString(this.barcode);
        dest.writeString(this.base_unit);
        dest.writeString(this.batch_no);
        dest.writeString(this.batch_id);
        dest.writeString(this.remark);
        dest.writeString(this.expire_date);
        dest.writeString(this.production_date);
        dest.writeInt(this.defect);
        dest.writeInt(this.is_sn_enable);
        // Comes right after is_sn_enable here, not at its declaration position, and the reader
        // takes it from the same spot.
        dest.writeInt(this.is_identity_sn);
        dest.writeInt(this.validity_sub_one_day);
        dest.writeDouble(this.validity_days);
        dest.writeDouble(this.receive_days);
        dest.writeDouble(this.unit_ratio);
        dest.writeDouble(this.expect_num);
        dest.writeInt(this.uncheck_expire_date);
        dest.writeDouble(this.num);
        dest.writeInt(this.scan_type);
        dest.writeDouble(this.goods_num);
        dest.writeInt(this.goods_type);
        dest.writeInt(this.status);
        dest.writeString(this.boxcode);
        dest.writeString(this.salver_code);
        dest.writeString(this.box_position_id);
        dest.writeInt(this.is_use_batch);
        dest.writeInt(this.site_index);
        dest.writeInt(this.is_have);
        dest.writeString(this.stockin_id);
        dest.writeString(this.stockin_no);
        dest.writeString(this.position_id);
        dest.writeString(this.position_no);
        dest.writeString(this.pick_seq);
        dest.writeDouble(this.adjust_num);
        dest.writeDouble(this.weight);
        // The list is written in the middle of the stream, before the last four values. Android
        // writes a null list as a length marker that createTypedArrayList turns back into null.
        // Each element goes through its own writeToParcel.
        dest.writeTypedList(this.position_details);
        // These four trail the list, and the reader must take them after createTypedArrayList in
        // this order.
        dest.writeInt(this.is_num_less_salver_and_box_num);
        dest.writeDouble(this.aux_unit_ratio);
        dest.writeDouble(this.stock_num);
        // aux_unit is the last value, so any new write appended after it needs a matching read
        // after the read of aux_unit.
        dest.writeString(this.aux_unit);
    }

    /**
     * Field initializers run before this body, so the nine fields the writer skips keep their
     * declared values. Every other field is overwritten in write order. The constructor is
     * protected, so other code rebuilds records through CREATOR.
     */
    protected DaoGoods(Parcel in) {
        // Long's class loader is enough, because the value read back is a boxed Long or null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.owner = in.readInt();
        this.warehouse = in.readInt();
        this.function_type = in.readInt();
        this.warehouse_id = in.readInt();
        this.spec_id = in.readString();
        this.spec_no = in.readString();
        this.spec_name = in.readString();
        this.spec_code = in.readString();
        this.goods_name = in.readString();
        this.short_name = in.readString();
        this.goods_no = in.readString();
        this.barcode = in.readString();
        this.base_unit = in.readString();
        this.batch_no = in.readString();
        this.batch_id = in.readString();
        this.remark = in.readString();
        this.expire_date = in.readString();
        this.production_date = in.readString();
        this.defect = in.readInt();
        this.is_sn_enable = in.readInt();
        this.is_identity_sn = in.readInt();
        this.validity_sub_one_day = in.readInt();
        this.validity_days = in.readDouble();
        this.receive_days = in.readDouble();
        this.unit_ratio = in.readDouble();
        this.expect_num = in.readDouble();
        this.uncheck_expire_date = in.readInt();
        this.num = in.readDouble();
        this.scan_type = in.readInt();
        this.goods_num = in.readDouble();
        this.goods_type = in.readInt();
        this.status = in.readInt();
        this.boxcode = in.readString();
        this.salver_code = in.readString();
        this.box_position_id = in.readString();
        this.is_use_batch = in.readInt();
        this.site_index = in.readInt();
        this.is_have = in.readInt();
        this.stockin_id = in.readString();
        this.stockin_no = in.readString();
        this.position_id = in.readString();
        this.position_no = in.readString();
        this.pick_seq = in.readString();
        // adjust_num and weight must be read before the list, matching their place in
        // writeToParcel.
        this.adjust_num = in.readDouble();
        this.weight = in.readDouble();
        // Each element is rebuilt as a new DaoGoods.
        this.position_details = in.createTypedArrayList(DaoGoods.CREATOR);
        this.is_num_less_salver_and_box_num = in.readInt();
        this.aux_unit_ratio = in.readDouble();
        this.stock_num = in.readDouble();
        this.aux_unit = in.readString();
    }

    /**
     * Android looks up this static field by name to unmarshal a DaoGoods, and the Parcel
     * constructor also passes it to createTypedArrayList to rebuild nested records.
     */
    public static final Parcelable.Creator<DaoGoods> CREATOR = new Parcelable.Creator<DaoGoods>() {
        @Override
        public DaoGoods createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which does all the reading in write order.
            return new DaoGoods(source);
        }

        @Override
        public DaoGoods[] newArray(int size) {
            return new DaoGoods[size];
        }
    };
}
