/*
 * Base data source for printing: it holds the name given at construction, resolves per-row goods
 * fields through getGoodsValue, and returns empty defaults that subclasses override. Each subclass
 * supplies getGoodsList and its own getValue keys, and falls back here for anything it does not
 * handle.
 */
package com.telvodor.pda.print.style;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public class BasePrintData implements PrintDataSource {

    private String name;

    public BasePrintData(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getGoodsValue(int index, String key) {
        // Looks up the row through the overridable getGoodsList, so it only works when a subclass
        // returns a list with at least index+1 entries.
        Goods goods = getGoodsList().get(index);
        switch (key) {
            case "seq":
                // Row numbers are 1-based: index 0 prints as "1".
                return String.valueOf(index + 1);
            case "spec_no":
                return nullToEmpty(goods.spec_no);
            case "goods_name":
                return nullToEmpty(goods.goods_name);
            case "short_name":
                return nullToEmpty(goods.short_name);
            case "goods_no":
                return nullToEmpty(goods.goods_no);
            case "brand_name":
                return nullToEmpty(goods.brand_name);
            case "spec_code":
                return nullToEmpty(goods.spec_code);
            case "spec_name":
                return nullToEmpty(goods.spec_name);
            case "num":
                // The value goes through its text form and is truncated toward zero, so 2.7 prints
                // as "2" and 3.0 as "3"; a null or non-numeric num makes parseDouble throw
                // NumberFormatException.
                double number = Double.parseDouble(goods.num + "");
                return (int) number + "";
            case "position_no":
                return nullToEmpty(goods.position_no);
            case "barcode":
                return nullToEmpty(goods.barcode);
            case "batch_no":
                return nullToEmpty(goods.batch_no);
            case "expire_date":
                return nullToEmpty(goods.expire_date);
            case "remark":
                return nullToEmpty(goods.remark);
            case "price":
                return nullToEmpty(goods.price);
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
        }
        // Unknown column keys print as an empty string.
        return "";
    }

    @Override
    public String getValue(String key) {
        return "";
    }

    @Override
    public List<Goods> getGoodsList() {
        // Null here means there are no goods rows; a subclass that has a list must override this.
        return null;
    }

    protected String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
