/*
 * Supplies label values for a box that holds several goods: the box code, the goods-type and item
 * counts, the operator and owner names, and the goods list that drives per-row lookups in the base
 * class.
 */
package com.telvodor.pda.print.style;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public class MoreGoodsPrintData extends BasePrintData {
    /**
     * Public, unlike the other fields, so callers can read or replace the box code after
     * construction.
     */
    public String boxCode;
    private List<Goods> goodsList;
    private int goodsType;
    private int goodsCount;
    private String operatorName;
    private String ownerName;

    public MoreGoodsPrintData(String json, String boxCode, List<Goods> goodsList, int goodsType, int goodsCount,
                              String operatorName, String ownerName) {
        super(json);
        this.boxCode = boxCode;
        this.goodsList = goodsList;
        this.goodsType = goodsType;
        this.goodsCount = goodsCount;
        this.operatorName = operatorName;
        this.ownerName = ownerName;
    }

    @Override
    public String getValue(String key) {
        switch (key) {
            case "moregoods_boxcode":
                return boxCode;
            case "goods_type":
                // Counts are turned into decimal text, so 3 becomes "3"; string fields are
                // returned as given, null included.
                return "" + goodsType;
            case "goods_count":
                return "" + goodsCount;
            case "operator_id":
                return operatorName;
            case "owner_id":
                return ownerName;
        }

        return super.getValue(key);
    }

    @Override
    public List<Goods> getGoodsList() {
        // Returned as given, and per-row values index into it.
        return goodsList;
    }
}
