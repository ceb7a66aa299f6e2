/*
 * Holds one goods specification record as a bag of public fields covering identity and display
 * text, stock and operation quantities, batch and expiry data, serial-number flags, boxes,
 * containers and positions, read and written directly by other code. The Parcel constructor and
 * writeToParcel move a record between Android components by writing and then reading a fixed
 * subset of these fields in one shared order, with CREATOR joining the two. The copy methods move
 * chosen field groups either into a DaoGoods record or into another Goods. The remaining getters
 * turn fields into display strings, yes-or-no flags, or quantities worked out through DecimalUtil.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SelectListItem, but no parcel, copy or getter code here reads or writes inherited state,
 * so a parcel round trip or a copy carries only fields declared in this class.
 */
public class Goods extends SelectListItem implements Parcelable {
    /**
     * Many string fields start as empty text rather than null, but the parcel constructor can
     * still set them to null when null was written.
     */
    public String position_no = "";
    public String spec_no;
    public String spec_name;
    public String goods_name;
    public String short_name;
    public String goods_no;
    public String spec_code;
    public String barcode = "";
    // Quantities stay double, as the server sends them (decimals up to 4 places) and as DecimalUtil
    // and NumberFormatUtil take them: code that holds a quantity declares it double, never float.
    public double stock_num;
    /**
     * getCanUseNum subtracts reserve_num from stock_num; all_stock_num and all_reserve_num further
     * down take no part in that result.
     */
    public double reserve_num;
    public double max_stock;
    public double alarm_stock;
    public double current_num;
    public double num;
    public double pd_num;
    public String batch_no;
    public double pre_num;
    public double adjust_num = 0;
    public String remark = "";
    /**
     * expect_num, validity_days and expire_days are numbers kept as text, and copyAll and
     * copy(DaoGoods) pass each to Double.parseDouble. Each must therefore stay a parseable decimal
     * such as the default "0", since null throws NullPointerException there and text like "abc"
     * throws NumberFormatException.
     */
    public String expect_num = "0";
    public String stockin_no = "";
    public String stockin_id = "";
    public double down_num = 0d;
    public String adjust_id = "";
    public String adjust_no;
    public int zone_type;
    public String zone_name = "";
    /**
     * Starts at -1; the value is written to and read from the parcel, so it survives a round trip.
     */
    public int current_Index = -1;
    public int policy_id = 0;
    public String policy_name = "";
    public int addgoods_type = 0;
    public boolean sign_stockout = false;
    public String stockout_id;
    public String spec_id;
    public String position_id = "";
    public RecommendPosition recommend_position;
    public double short_num;
    public double edit_num;
    public double check_num;
    /**
     * Copied by both DaoGoods copy methods into the differently spelled DaoGoods field is_have.
     */
    public int ishave;
    public int is_skip = 0;
    public int check_finshed = 0;
    public int defect = 0;
    public String pick_seq = "";
    public String to_pick_seq = "";
    public int cur_box_position = 0;
    //分拣拣货列表
    public ArrayList<PickListBox> picklist_seq_list;
    //条数拣货箱子列表
    public List<SnGoods> box_sn_list;
    //三层拣货商品列表
    public ArrayList<Goods> position_details;
    /**
     * Neither stock_detail nor sn_array is written to the parcel, so a Goods rebuilt from one has
     * both null.
     */
    public ArrayList<Goods> stock_detail;
    public ArrayList<String> sn_array;
    public boolean scanned = false;
    public boolean sign_error = false;

    public int exame_type = 0;
    public int is_not_need_examine = 0;
    //总箱数
    public double box_num = 0;
    //可操作箱子列表
    public ArrayList<Box> box_list;
    public int code_type = 0;
    /**
     * Dates are text, with "0000-00-00" standing for no date. The no-arg constructor sets
     * production_date and expire_date to it again, and the parcel constructor replaces both with
     * whatever was written.
     */
    public String production_date = "0000-00-00";
    public String expire_date = "0000-00-00";
    public String validity_days = "0";
    //有效期管理
    public int validity_sub_one_day = 0;
    public int validity_type = 0;
    /**
     * expire_days is not parcelled, so after a round trip it reads as its initializer value "0"
     * whatever it held before.
     */
    public String expire_days = "0";
    //实际数量
    public double actual_num = 0;
    //商品类型
    public int goods_type = 0;
    //移仓单号
    public String transfer_no;
    public int is_finish;

    /**
     * Starts at 0 and is the divisor getBoxNum passes to DecimalUtil.divide; copyShowInfo,
     * copyOther and both DaoGoods copy methods carry it along with base_unit.
     */
    public double unit_ratio = 0d;
    /**
     * When StringUtil.isEmpty reports this empty, getbaseunit returns a translated default unit
     * word instead.
     */
    public String base_unit = "";

    public String distribution;
    //商品过期日期个数
    public String expire_date_num;
    //拣货箱数
    public String pick_box_num;
    //商品盘点列表拣货箱数
    public String adjust_pick_box_num;

    //辅助单位
    public String aux_unit;
    public double aux_unit_ratio;
    //短拣类型
    public String short_type;
    public String order_id;
    public String order_no;
    public String order_type;
    //组号
    public String group_id;
    public String group_name = "";
    public String pick_area = "";
    public String img_url;
    public String goods_spec_prop1;
    public String goods_spec_prop2;
    public String goods_spec_prop3;
    public String goods_spec_prop4;
    public String goods_spec_prop5;
    public String goods_spec_prop6;
    //周期盘点扫描的条码
    public String scan_barcode = "";

    //序号
    public int spec_seq = 0;

    //异动属性
    public int special_attrs = 0;
    public String special_attrs_content = "";

    public double weight = 0d;
    public double receive_days;
    public ArrayList<String> box_array;
    public String price;
    public String boxcode;
    public int is_disabled = 0;
    public int is_freezon = 0;
    public int flag_id = 0;
    public int is_pop = 0;

    public int shift_style = 0;
    public int is_not_in_list = 0;
    public int is_sn_enable = 0;
    public int is_identity_sn = 0;
    public String sn = "";
    public int uncheck_expire_date = 0;
    /**
     * 50 is the starting status, set here and set again in the no-arg constructor.
     */
    public int status = 50;

    //入库SN序列号
    public int sn_status = 0;
    public int sn_exists = 0;
    public int custom_id = 0;
    public int is_new;

    public double volume = 0d;
    public double pick_score = 0;
    public double pack_score = 0;
    public double examine_score = 0;
    public double stock_in_score = 0;
    public double putaway_score = 0;
    public double adjust_score = 0;
    public double goods_num = 0;
    /**
     * Starts at -1; copyAll copies it into DaoGoods, while copy(DaoGoods) leaves it out.
     */
    public int scan_type = -1;

    public int warehouse_id = 0;

    public int sn_warehouse_id = 0;
    public String warehouse_name = "";
    public int pick_status = 0;
    public String is_not_need_pick;
    /**
     * Starts at 1, unlike most int flags here, which start at 0; both DaoGoods copy methods copy
     * it.
     */
    public int is_use_batch = 1;
    //周转箱容量
    public double salver_capacity = 0;
    //订单周转箱or库内周转箱
    public int salver_type = 0;
    public String salver_code;
    //周转箱批次号
    public String salver_batch_no;
    //周转箱过期日期
    public String salver_expire_date = "0000-00-00";
    //上架单周转箱上架数量
    public double up_num = 0;
    //周转箱码
    public String md5logo;
    //每个周转箱数量
    public int each_salver_num = 0;
    //当前周转箱所在货位id
    public String box_position_id = "0";
    /**
     * Held as an int here, but copyAll stores it in DaoGoods as text by concatenation, so 0
     * becomes "0".
     */
    public int batch_id = 0;

    //操作人id
    public int operator_id = 0;
    public String created_name = "";
    public String created = "";
    public String owner_name = "";


    //拣货移位
    public ArrayList<PickListBox> box_seq_list;
    /**
     * Starts true and travels through the parcel as one byte, 1 for true and 0 for false.
     */
    public boolean same_owner = true;
    public int num_type = 0;
    //货位类型
    public int to_position_type = 0;
    //是否连带其他货位
    public int is_other_dervice = 0;
    //移仓单号
    public String transfer_id = "";
    //源货位区域类型
    public int from_zone_type = 0;
    //目标货位区域类型
    public int to_zone_type = 0;
    //库存数量
    public double bulk_num = 0d;
    public String color = "";
    public String size = "";
    //合框
    public String aggregate_batch = "";

    //规格自定义属性
    public String prop1 = "";
    public String prop2 = "";
    public String prop3 = "";
    public String prop4 = "";
    public String prop5 = "";
    public String prop6 = "";

    public String prop1_name = "";
    public String prop2_name = "";
    public String prop3_name = "";
    public String prop4_name = "";
    public String prop5_name = "";
    public String prop6_name = "";

    public int is_package = 0;
    public double length = 0d;
    public double width = 0d;
    public double height = 0d;
    /**
     * Only getOriginal reads data_type, and the field is not parcelled, so a Goods rebuilt from a
     * parcel reports getOriginal as false.
     */
    public int data_type;

    //同商品规格编号商品数
    public int good_count = 0;

    public double recommend_stock;
    public int is_show_max;
    public double recommend_num;
    public double max_num;

    public String to_position_id;
    public String to_position_no;
    public String from_position_id;
    public String from_position_no;
    public String from_pick_seq;
    public int sort_id;

    public String owner_id;
    public int is_weak_sn = 0;
    public double all_stock_num = 0;
    public double all_reserve_num = 0;
    public boolean usePermission = true;
    public boolean is_check_batch = false;
    public boolean is_check_date = false;
    public boolean is_ClosePd = false;
    public boolean select = false;
    public String sn_order_id = "";
    public ArrayList<String> update_box_array;
    /**
     * Decides getManageExpire together with uncheck_expire_date. It is not parcelled and comes
     * back as 0, so getManageExpire is false after a round trip until the field is set again.
     */
    public int is_validity_manange = 0;
    //入库验收数量
    public double stockin_num = 0;
    public double order_num;
    public String brand_name;
    public String zone_id;


    /**
     * Returns whatever DecimalUtil.divide gives for box_num over unit_ratio. unit_ratio starts at
     * 0 unless it is set or read from a parcel, so that helper's handling of a zero divisor
     * decides the result for a fresh record.
     */
    public double getBoxNum() {
        return DecimalUtil.divide(box_num, unit_ratio);
    }

    /**
     * Most assignments here repeat field initializers. The ones that change a value are zone_type
     * and is_new, both set to 1, because their fields declare no value; objects built from a
     * parcel skip this body and take both from the parcel instead.
     */
    public Goods() {
        zone_type = 1;
        volume = 0d;
        weight = 0d;
        is_new = 1;
        goods_num = 0;
        expire_date = "0000-00-00";
        unit_ratio = 0d;
        base_unit = "";
        expire_days = "0";
        //编辑数据
        edit_num = 0d;
        //采购数据
        check_num = 0d;
        //生产日期
        production_date = "0000-00-00";
        //批次
        batch_id = 0;
        barcode = "";
        status = 50;
        sn_status = 0;
        sn_exists = 0;
        custom_id = 0;
        scan_type = -1;
        scan_barcode = "";
        recommend_stock = 0;
        is_show_max = 0;
        recommend_num = 0;
        max_num = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A parcel has no field names, so
     * a field added, removed or moved on one side must change at the same spot on the other, or
     * every later value lands in the wrong field or is read as the wrong type. Fields not read
     * here keep their initializer values or Java defaults.
     */
    protected Goods(Parcel in) {
        spec_no = in.readString();
        spec_name = in.readString();
        goods_name = in.readString();
        short_name = in.readString();
        goods_no = in.readString();
        position_no = in.readString();
        to_position_id = in.readString();
        to_position_no = in.readString();
        from_position_id = in.readString();
        from_position_no = in.readString();
        from_pick_seq = in.readString();
        barcode = in.readString();
        stock_num = in.readDouble();
        reserve_num = in.readDouble();
        max_stock = in.readDouble();
        alarm_stock = in.readDouble();
        current_num = in.readDouble();
        num = in.readDouble();
        pd_num = in.readDouble();
        batch_no = in.readString();
        adjust_num = in.readDouble();
        remark = in.readString();
        expect_num = in.readString();
        stockin_no = in.readString();
        stockin_id = in.readString();
        down_num = in.readDouble();
        adjust_id = in.readString();
        adjust_no = in.readString();
        zone_type = in.readInt();
        current_Index = in.readInt();
        addgoods_type = in.readInt();
        // Booleans are stored as a byte, and any nonzero byte reads as true, matching the 1 or 0
        // that writeToParcel stores.
        sign_stockout = in.readByte() != 0;
        stockout_id = in.readString();
        spec_id = in.readString();
        position_id = in.readString();
        // RecommendPosition's class loader lets readParcelable find that class; a null written by
        // writeParcelable comes back as null.
        recommend_position = in.readParcelable(RecommendPosition.class.getClassLoader());
        short_num = in.readDouble();
        edit_num = in.readDouble();
        check_num = in.readDouble();
        ishave = in.readInt();
        check_finshed = in.readInt();
        defect = in.readInt();
        pick_seq = in.readString();
        to_pick_seq = in.readString();
        cur_box_position = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so a missing list
        // stays missing rather than becoming empty.
        picklist_seq_list = in.createTypedArrayList(PickListBox.CREATOR);
        box_sn_list = in.createTypedArrayList(SnGoods.CREATOR);
        // Nested Goods are rebuilt through this same CREATOR, so each element runs this
        // constructor in turn, with its own nested lists.
        position_details = in.createTypedArrayList(Goods.CREATOR);
        scanned = in.readByte() != 0;
        sign_error = in.readByte() != 0;
        exame_type = in.readInt();
        is_not_need_examine = in.readInt();
        box_num = in.readDouble();
        code_type = in.readInt();
        production_date = in.readString();
        expire_date = in.readString();
        validity_sub_one_day = in.readInt();
        validity_type = in.readInt();
        validity_days = in.readString();
        box_list = in.createTypedArrayList(Box.CREATOR);
        actual_num = in.readDouble();
        goods_type = in.readInt();
        transfer_no = in.readString();
        is_finish = in.readInt();
        pre_num = in.readDouble();
        unit_ratio = in.readDouble();
        base_unit = in.readString();
        distribution = in.readString();
        expire_date_num = in.readString();
        pick_box_num = in.readString();
        adjust_pick_box_num = in.readString();
        aux_unit = in.readString();
        aux_unit_ratio = in.readDouble();
        short_type = in.readString();
        order_id = in.readString();
        order_no = in.readString();
        order_type = in.readString();
        group_id = in.readString();
        group_name = in.readString();
        pick_area = in.readString();
        img_url = in.readString();
        goods_spec_prop1 = in.readString();
        goods_spec_prop2 = in.readString();
        goods_spec_prop3 = in.readString();
        goods_spec_prop4 = in.readString();
        goods_spec_prop5 = in.readString();
        goods_spec_prop6 = in.readString();
        spec_seq = in.readInt();
        special_attrs = in.readInt();
        weight = in.readDouble();
        receive_days = in.readDouble();
        // box_array and later update_box_array use the plain string-list form, which also gives
        // null back when null was written.
        box_array = in.createStringArrayList();
        price = in.readString();
        is_sn_enable = in.readInt();
        is_identity_sn = in.readInt();
        boxcode = in.readString();
        special_attrs_content = in.readString();
        salver_code = in.readString();
        uncheck_expire_date = in.readInt();
        spec_code = in.readString();
        status = in.readInt();
        sn_status = in.readInt();
        sn_exists = in.readInt();
        custom_id = in.readInt();
        is_new = in.readInt();
        volume = in.readDouble();
        pick_score = in.readDouble();
        pack_score = in.readDouble();
        examine_score = in.readDouble();
        stock_in_score = in.readDouble();
        putaway_score = in.readDouble();
        goods_num = in.readDouble();
        scan_type = in.readInt();
        owner_id = in.readString();
        warehouse_id = in.readInt();
        pick_status = in.readInt();
        is_not_need_pick = in.readString();
        is_use_batch = in.readInt();
        salver_capacity = in.readDouble();
        salver_type = in.readInt();
        salver_batch_no = in.readString();
        salver_expire_date = in.readString();
        up_num = in.readDouble();
        md5logo = in.readString();
        each_salver_num = in.readInt();
        box_position_id = in.readString();
        batch_id = in.readInt();
        operator_id = in.readInt();
        created_name = in.readString();
        created = in.readString();
        owner_name = in.readString();
        box_seq_list = in.createTypedArrayList(PickListBox.CREATOR);
        same_owner = in.readByte() != 0;
        num_type = in.readInt();
        to_position_type = in.readInt();
        is_other_dervice = in.readInt();
        transfer_id = in.readString();
        from_zone_type = in.readInt();
        to_zone_type = in.readInt();
        bulk_num = in.readDouble();
        prop1 = in.readString();
        prop2 = in.readString();
        prop3 = in.readString();
        prop4 = in.readString();
        prop5 = in.readString();
        prop6 = in.readString();
        prop1_name = in.readString();
        prop2_name = in.readString();
        prop3_name = in.readString();
        prop4_name = in.readString();
        prop5_name = in.readString();
        prop6_name = in.readString();
        scan_barcode = in.readString();
        is_package = in.readInt();
        length = in.readDouble();
        width = in.readDouble();
        height = in.readDouble();
        is_disabled = in.readInt();
        is_freezon = in.readInt();
        all_reserve_num = in.readDouble();
        all_stock_num = in.readDouble();
        sn_warehouse_id = in.readInt();
        brand_name = in.readString();
        is_pop = in.readInt();
        sn_order_id = in.readString();
        zone_id = in.readString();
        stockin_num = in.readDouble();
        order_num = in.readDouble();
        update_box_array = in.createStringArrayList();
    }

    /**
     * 获取简单可用数量
     */
    public double getCanUseNum() {
        // Uses only this record's stock_num and reserve_num, leaving out the all_stock_num and
        // all_reserve_num totals, and lets DecimalUtil.subtract do the arithmetic on the two
        // doubles.
        return DecimalUtil.subtract(stock_num, reserve_num);
    }

    /**
     * Android uses this factory to rebuild Goods from a parcel through the Parcel constructor, and
     * the constructor also uses it for the nested position_details list.
     */
    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the framework fills the
            // slots.
            return new Goods[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors for this parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same fields, in the same order, that the Parcel constructor reads. Whatever
        // is not written here, such as stock_detail, expire_days, data_type or select, is not
        // carried across, and the receiver sees initializer values or defaults.
        dest.writeString(spec_no);
        dest.writeString(spec_name);
        dest.writeString(goods_name);
        dest.writeString(short_name);
        dest.writeString(goods_no);
        dest.writeString(position_no);
        dest.writeString(to_position_id);
        dest.writeString(to_position_no);
        dest.writeString(from_position_id);
        dest.writeString(from_position_no);
        dest.writeString(from_pick_seq);
        dest.writeString(barcode);
        dest.writeDouble(stock_num);
        dest.writeDouble(reserve_num);
        dest.writeDouble(max_stock);
        dest.writeDouble(alarm_stock);
        dest.writeDouble(current_num);
        dest.writeDouble(num);
        dest.writeDouble(pd_num);
        dest.writeString(batch_no);
        dest.writeDouble(adjust_num);
        dest.writeString(remark);
        dest.writeString(expect_num);
        dest.writeString(stockin_no);
        dest.writeString(stockin_id);
        dest.writeDouble(down_num);
        dest.writeString(adjust_id);
        dest.writeString(adjust_no);
        dest.writeInt(zone_type);
        dest.writeInt(current_Index);
        dest.writeInt(addgoods_type);
        // Each boolean becomes one byte, 1 or 0, which the reader turns back with a nonzero test.
        dest.writeByte((byte) (sign_stockout ? 1 : 0));
        dest.writeString(stockout_id);
        dest.writeString(spec_id);
        dest.writeString(position_id);
        // Passes this call's flags on, so the nested RecommendPosition is written under the same
        // flags.
        dest.writeParcelable(recommend_position, flags);
        dest.writeDouble(short_num);
        dest.writeDouble(edit_num);
        dest.writeDouble(check_num);
        dest.writeInt(ishave);
        dest.writeInt(check_finshed);
        dest.writeInt(defect);
        dest.writeString(pick_seq);
        dest.writeString(to_pick_seq);
        dest.writeInt(cur_box_position);
        // writeTypedList marks a null list so that the reader's createTypedArrayList returns null;
        // an empty list comes back empty.
        dest.writeTypedList(picklist_seq_list);
        dest.writeTypedList(box_sn_list);
        dest.writeTypedList(position_details);
        dest.writeByte((byte) (scanned ? 1 : 0));
        dest.writeByte((byte) (sign_error ? 1 : 0));
        dest.writeInt(exame_type);
        dest.writeInt(is_not_need_examine);
        dest.writeDouble(box_num);
        dest.writeInt(code_type);
        dest.writeString(production_date);
        dest.writeString(expire_date);
        dest.writeInt(validity_sub_one_day);
        dest.writeInt(validity_type);
        dest.writeString(validity_days);
        dest.writeTypedList(box_list);
        dest.writeDouble(actual_num);
        dest.writeInt(goods_type);
        dest.writeString(transfer_no);
        dest.writeInt(is_finish);
        dest.writeDouble(pre_num);
        dest.writeDouble(unit_ratio);
        dest.writeString(base_unit);
        dest.writeString(distribution);
        dest.writeString(expire_date_num);
        dest.writeString(pick_box_num);
        dest.writeString(adjust_pick_box_num);
        dest.writeString(aux_unit);
        dest.writeDouble(aux_unit_ratio);
        dest.writeString(short_type);
        dest.writeString(order_id);
        dest.writeString(order_no);
        dest.writeString(order_type);
        dest.writeString(group_id);
        dest.writeString(group_name);
        dest.writeString(pick_area);
        dest.writeString(img_url);
        dest.writeString(goods_spec_prop1);
        dest.writeString(goods_spec_prop2);
        dest.writeString(goods_spec_prop3);
        dest.writeString(goods_spec_prop4);
        dest.writeString(goods_spec_prop5);
        dest.writeString(goods_spec_prop6);
        dest.writeInt(spec_seq);
        dest.writeInt(special_attrs);
        dest.writeDouble(weight);
        dest.writeDouble(receive_days);
        dest.writeStringList(box_array);
        dest.writeString(price);
        dest.writeInt(is_sn_enable);
        dest.writeInt(is_identity_sn);
        dest.writeString(boxcode);
        dest.writeString(special_attrs_content);
        dest.writeString(salver_code);
        dest.writeInt(uncheck_expire_date);
        dest.writeString(spec_code);
        dest.writeInt(status);
        dest.writeInt(sn_status);
        dest.writeInt(sn_exists);
        dest.writeInt(custom_id);
        dest.writeInt(is_new);
        dest.writeDouble(volume);
        dest.writeDouble(pick_score);
        dest.writeDouble(pack_score);
        dest.writeDouble(examine_score);
        dest.writeDouble(stock_in_score);
        dest.writeDouble(putaway_score);
        dest.writeDouble(goods_num);
        dest.writeInt(scan_type);
        dest.writeString(owner_id);
        dest.writeInt(warehouse_id);
        dest.writeInt(pick_status);
        dest.writeString(is_not_need_pick);
        dest.writeInt(is_use_batch);
        dest.writeDouble(salver_capacity);
        dest.writeInt(salver_type);
        dest.writeString(salver_batch_no);
        dest.writeString(salver_expire_date);
        dest.writeDouble(up_num);
        dest.writeString(md5logo);
        dest.writeInt(each_salver_num);
        dest.writeString(box_position_id);
        dest.writeInt(batch_id);
        dest.writeInt(operator_id);
        dest.writeString(created_name);
        dest.writeString(created);
        dest.writeString(owner_name);
        dest.writeTypedList(box_seq_list);
        dest.writeByte((byte) (same_owner ? 1 : 0));
        dest.writeInt(num_type);
        dest.writeInt(to_position_type);
        dest.writeInt(is_other_dervice);
        dest.writeString(transfer_id);
        dest.writeInt(from_zone_type);
        dest.writeInt(to_zone_type);
        dest.writeDouble(bulk_num);
        dest.writeString(prop1);
        dest.writeString(prop2);
        dest.writeString(prop3);
        dest.writeString(prop4);
        dest.writeString(prop5);
        dest.writeString(prop6);
        dest.writeString(prop1_name);
        dest.writeString(prop2_name);
        dest.writeString(prop3_name);
        dest.writeString(prop4_name);
        dest.writeString(prop5_name);
        dest.writeString(prop6_name);
        dest.writeString(scan_barcode);
        dest.writeInt(is_package);
        dest.writeDouble(length);
        dest.writeDouble(width);
        dest.writeDouble(height);
        dest.writeInt(is_disabled);
        dest.writeInt(is_freezon);
        dest.writeDouble(all_reserve_num);
        dest.writeDouble(all_stock_num);
        dest.writeInt(sn_warehouse_id);
        dest.writeString(brand_name);
        dest.writeInt(is_pop);
        dest.writeString(sn_order_id);
        dest.writeString(zone_id);
        dest.writeDouble(stockin_num);
        dest.writeDouble(order_num);
        dest.writeStringList(update_box_array);
    }

    /**
     * Fills the given DaoGoods with the identity, batch, expiry, quantity, container and position
     * fields and returns that same object. A null argument throws NullPointerException. Of the two
     * DaoGoods copies this is the larger: it adds batch_id, scan_type, goods_num, goods_type,
     * status, boxcode, salver data, stockin and position ids, pick_seq, adjust_num and is_have.
     */
    public DaoGoods copyAll(DaoGoods daoGood) {
        daoGood.spec_id = spec_id;
        daoGood.spec_no = spec_no;
        daoGood.goods_name = goods_name;
        daoGood.spec_name = spec_name;
        daoGood.spec_code = spec_code;
        daoGood.goods_no = goods_no;
        daoGood.short_name = short_name;
        daoGood.barcode = barcode;
        daoGood.base_unit = base_unit;
        daoGood.batch_no = batch_no;
        // Concatenating with "" turns the int into text, so batch_id 25 is stored as "25".
        daoGood.batch_id = batch_id + "";
        daoGood.remark = remark;
        daoGood.expire_date = expire_date;
        daoGood.production_date = production_date;
        daoGood.defect = defect;
        daoGood.is_sn_enable = is_sn_enable;
        daoGood.is_identity_sn = is_identity_sn;
        daoGood.validity_sub_one_day = validity_sub_one_day;
        daoGood.validity_type = validity_type;
        // Each parse throws on null or non-numeric text; the defaults "0" become 0.0, and text
        // like "15" becomes 15.0.
        daoGood.validity_days = Double.parseDouble(validity_days);
        daoGood.expire_days = Double.parseDouble(expire_days);
        daoGood.receive_days = receive_days;
        daoGood.unit_ratio = unit_ratio;
        daoGood.expect_num = Double.parseDouble(expect_num);
        daoGood.uncheck_expire_date = uncheck_expire_date;
        daoGood.num = num;
        daoGood.scan_type = scan_type;
        daoGood.goods_num = goods_num;
        daoGood.goods_type = goods_type;
        daoGood.status = status;
        daoGood.boxcode = boxcode;

        daoGood.salver_code = salver_code;
        daoGood.box_position_id = box_position_id;
        daoGood.is_use_batch = is_use_batch;

        // The Goods field is spelled ishave, and its DaoGoods counterpart is is_have.
        daoGood.is_have = ishave;
        daoGood.stockin_id = stockin_id;
        daoGood.stockin_no = stockin_no;
        daoGood.position_id = position_id;
        daoGood.position_no = position_no;
        daoGood.pick_seq = pick_seq;
        daoGood.adjust_num = adjust_num;
        daoGood.weight = weight;
        daoGood.salver_expire_date = salver_expire_date;
        daoGood.salver_batch_no = salver_batch_no;
        return daoGood;
    }

    /**
     * Falls back to a translated default unit word when StringUtil.isEmpty reports base_unit
     * empty. Otherwise it returns base_unit unchanged, so a stored "box" comes back as "box".
     */
    public String getbaseunit() {
        if (StringUtil.isEmpty(base_unit)) {
            return LanguageTranslator.getInstance().translate("个");
        }
        return base_unit;
    }

    /**
     * Copies in the opposite direction from the copy methods, pulling identity, unit, serial,
     * validity, weight and owner fields from goodSpec into this object. Quantities, batch and
     * dates stay as they were, and a null goodSpec throws.
     */
    public void copyOther(Goods goodSpec) {
        spec_id = goodSpec.spec_id;
        spec_no = goodSpec.spec_no;
        goods_name = goodSpec.goods_name;
        spec_name = goodSpec.spec_name;
        spec_code = goodSpec.spec_code;
        goods_no = goodSpec.goods_no;
        short_name = goodSpec.short_name;
        barcode = goodSpec.barcode;
        base_unit = goodSpec.base_unit;
        is_sn_enable = goodSpec.is_sn_enable;
        is_identity_sn = goodSpec.is_identity_sn;
        validity_sub_one_day = goodSpec.validity_sub_one_day;
        validity_type = goodSpec.validity_type;
        unit_ratio = goodSpec.unit_ratio;
        weight = goodSpec.weight;
        owner_id = goodSpec.owner_id;
    }

    /**
     * Fills the given DaoGoods with a smaller set than copyAll, leaving out batch_id, container,
     * stockin, position, status and scan fields, and returns that same object. The same
     * Double.parseDouble rules apply to expect_num, validity_days and expire_days.
     */
    public DaoGoods copy(DaoGoods daoGood) {
        daoGood.spec_id = spec_id;
        daoGood.spec_no = spec_no;
        daoGood.goods_name = goods_name;
        daoGood.spec_name = spec_name;
        daoGood.spec_code = spec_code;
        daoGood.goods_no = goods_no;
        daoGood.short_name = short_name;
        daoGood.barcode = barcode;
        daoGood.base_unit = base_unit;
        daoGood.is_sn_enable = is_sn_enable;
        daoGood.is_identity_sn = is_identity_sn;
        daoGood.uncheck_expire_date = uncheck_expire_date;
        daoGood.is_use_batch = is_use_batch;
        daoGood.expect_num = Double.parseDouble(expect_num);
        daoGood.validity_days = Double.parseDouble(validity_days);
        daoGood.expire_days = Double.parseDouble(expire_days);
        daoGood.receive_days = receive_days;
        daoGood.validity_sub_one_day = validity_sub_one_day;
        daoGood.validity_type = validity_type;
        daoGood.remark = remark;
        daoGood.batch_no = batch_no;
        daoGood.expire_date = expire_date;
        daoGood.weight = weight;
        daoGood.production_date = production_date;
        daoGood.defect = defect;
        daoGood.unit_ratio = unit_ratio;
        daoGood.num = num;
        daoGood.is_have = ishave;
        return daoGood;
    }


    /**
     * Fills and returns the Goods passed in rather than a new one, so the caller's object changes.
     * copyShowInfo writes the display fields first, then serial, validity, owner, weight and image
     * fields follow.
     */
    public Goods copy(Goods goodSpec) {
        Goods itemdata = copyShowInfo(goodSpec);
        itemdata.is_sn_enable = is_sn_enable;
        itemdata.is_identity_sn = is_identity_sn;
        itemdata.validity_sub_one_day = validity_sub_one_day;
        itemdata.validity_type = validity_type;
        itemdata.owner_id = owner_id;
        itemdata.weight = weight;
        itemdata.img_url = img_url;
        return itemdata;
    }

    /**
     * Builds a fresh Goods, so other fields take the no-arg constructor's defaults. Next to
     * copyShowInfo's display fields, it copies serial and validity flags, owner, weight and
     * volume.
     */
    public Goods copy() {
        Goods itemdata = copyShowInfo(new Goods());
        itemdata.is_sn_enable = is_sn_enable;
        itemdata.is_identity_sn = is_identity_sn;
        itemdata.validity_sub_one_day = validity_sub_one_day;
        itemdata.validity_type = validity_type;
        itemdata.owner_id = owner_id;
        itemdata.weight = weight;
        itemdata.volume = volume;
        return itemdata;
    }


    /**
     * Writes the display fields (names, codes, barcode, base and auxiliary units with their
     * ratios, image) into goodSpec and returns it. The other copy methods start from this, so a
     * field added here reaches all of them.
     */
    public Goods copyShowInfo(Goods goodSpec) {
        goodSpec.spec_id = spec_id;
        goodSpec.spec_no = spec_no;
        goodSpec.goods_name = goods_name;
        goodSpec.spec_name = spec_name;
        goodSpec.spec_code = spec_code;
        goodSpec.goods_no = goods_no;
        goodSpec.short_name = short_name;
        goodSpec.barcode = barcode;
        goodSpec.base_unit = base_unit;
        goodSpec.unit_ratio = unit_ratio;
        goodSpec.aux_unit_ratio = aux_unit_ratio;
        goodSpec.aux_unit = aux_unit;
        goodSpec.img_url = img_url;
        return goodSpec;
    }

    /**
     * Starts a fresh Goods from copyShowInfo and adds serial flags, validity, owner, weight, and
     * the batch and date fields. The copy keeps the same batch identity, while quantities stay at
     * the fresh defaults.
     */
    public Goods copySkipGood() {
        Goods goodSpec = copyShowInfo(new Goods());
        goodSpec.is_sn_enable = is_sn_enable;
        goodSpec.is_identity_sn = is_identity_sn;
        goodSpec.validity_sub_one_day = validity_sub_one_day;
        goodSpec.validity_type = validity_type;
        goodSpec.owner_id = owner_id;
        goodSpec.weight = weight;
        goodSpec.batch_id = batch_id;
        goodSpec.batch_no = batch_no;
        goodSpec.production_date = production_date;
        goodSpec.expire_date = expire_date;
        return goodSpec;
    }


    /**
     * Returns defect as text, so 0 gives "0" and 1 gives "1".
     */
    public String getDefect() {
        return defect + "";
    }

    /**
     * Label and value of each field code digit of which, in order, with GoodsDisplayUtils' codes:
     * 12 gives the 商家编码 label and spec_no, then the 货品名称 label and goods_name.
     */
    public String[] getInfo2(int which) {
        // Each decimal digit of which is one field code. For which 305 the codes are "3", "0" and
        // "5", and the result holds six entries, label then value for each. A negative value
        // passes "-" through as a code of its own.
        String codes = String.valueOf(which);
        // Two slots per code: the even index gets the label and the following odd index gets that
        // code's value for this record.
        String[] info = new String[codes.length() * 2];
        for (int i = 0; i < codes.length(); i++) {
            String code = codes.substring(i, i + 1);
            info[2 * i] = GoodsDisplayUtils.getFieldLabel(code);
            info[2 * i + 1] = GoodsDisplayUtils.getFieldValue(code, this);
        }
        return info;
    }

    /**
     * Concatenation gives the string "null" when owner_id is null, not a null reference.
     */
    public String getownerId() {
        return owner_id + "";
    }

    public boolean getOriginal() {
        // True only when data_type is exactly 1; 0, the default, and any other value give false.
        return data_type == 1;
    }

    public boolean getManageExpire() {
        // True only when validity management is switched on (1) and the expiry check is not turned
        // off (0). For example, 1 and 1 give false, and 0 and 0 give false.
        if (is_validity_manange == 1 && uncheck_expire_date == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the goods name with the spec name in brackets, such as "Tea[500g]". A null field
     * prints as "null".
     */
    @Override
    public String toString() {
        return goods_name + "[" + spec_name + "]";
    }

}
