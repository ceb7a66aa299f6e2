/*
 * Supplies label values for a single goods item. getValue maps template keys to Goods fields, to
 * the print time given at construction, to the name held by the base class, and to Owner fields
 * set later through setOwner. Almost every value passes through nullToEmpty, so missing fields
 * print as empty text. Unknown keys fall back to the base class and also give an empty string.
 */
package com.telvodor.pda.print.style;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;

public class GoodsFieldPrintData extends BasePrintData {
    private Goods goods;
    private String time;
    /**
     * The constructor does not set this; it stays null until setOwner is called.
     */
    private Owner owner;

    /**
     * goods must be non-null for any goods key; time may be null and then prints as empty.
     */
    public GoodsFieldPrintData(String json, Goods goods, String time) {
        super(json);
        this.goods = goods;
        this.time = time;
    }

    @Override
    public String getValue(String key) {
        switch (key) {
            case "spec_no":
                return nullToEmpty(goods.spec_no);
            case "spec_name":
                return nullToEmpty(goods.spec_name);
            case "spec_code":
                return nullToEmpty(goods.spec_code);
            case "barcode":
                return nullToEmpty(goods.barcode);
            case "goods_name":
                return nullToEmpty(goods.goods_name);
            case "goods_no":
                return nullToEmpty(goods.goods_no);
            // Appends the fixed suffix "/箱" to the ratio, so 12 gives "12/箱".
            case "unit_ratio":
                return nullToEmpty(goods.unit_ratio + "/箱");
            case "price":
                return nullToEmpty(goods.price);
            // Returns the name passed to the constructor as json, not a separate operator field.
            case "operator_id":
                return getName();
            case "print_time":
                return nullToEmpty(time);
            case "pick_position_no":
                return nullToEmpty(goods.position_no);
            case "size":
                return nullToEmpty(goods.size);
            case "color":
                return nullToEmpty(goods.color);
            case "prop1":
                return nullToEmpty(goods.prop1);
            case "prop2":
                return nullToEmpty(goods.prop2);
            case "prop3":
                return nullToEmpty(goods.prop3);
            case "prop4":
                return nullToEmpty(goods.prop4);
            case "prop5":
                return nullToEmpty(goods.prop5);
            case "prop6":
                return nullToEmpty(goods.prop6);
            case "production_date":
                return nullToEmpty(goods.production_date);
            case "expire_date":
                return nullToEmpty(goods.expire_date);
            case "batch_no":
                return nullToEmpty(goods.batch_no);
            // Each owner_* key dereferences owner, so setOwner must be called before printing a
            // template that uses these keys; only the field values are null-guarded, not owner
            // itself.
            case "owner_full_name":
                return nullToEmpty(owner.full_name);
            case "owner_short_name":
                return nullToEmpty(owner.short_name);
            case "owner_owner_no":
                return nullToEmpty(owner.owner_no);
            case "owner_contact":
                return nullToEmpty(owner.contact);
            case "owner_telno":
                return nullToEmpty(owner.telno);
            case "owner_mobile":
                return nullToEmpty(owner.mobile);
            case "owner_address":
                return nullToEmpty(owner.address);
            case "owner_remark":
                return nullToEmpty(owner.remark);
        }
        return super.getValue(key);
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    /**
     * Behaves the same as the inherited helper.
     */
    @Override
    protected String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
