/*
 * Supplies label values for one of three label kinds, chosen by which constructor is used: a
 * single goods item, a storage position, or a box of several goods. The mode fixed at construction
 * selects which key table getValue searches. Only the box mode exposes a goods list for per-row
 * printing. Keys outside the current mode's table fall through to the base class and give an empty
 * string.
 */
package com.telvodor.pda.print.style;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public class MultiModeGoodsPrintData extends BasePrintData {
    //0 商品  1 位置  2 包装箱
    private int mode = 0;
    //模式1
    private String positionNo;
    //模式2
    private String boxCode;
    private int goodsTypeCount;
    private int goodsCount;
    private String operatorName;
    private List<Goods> goodsList;
    private String ownerName;

    /**
     * Used only in mode 0; the other constructors leave it null.
     */
    private Goods goods;

    public MultiModeGoodsPrintData(String json, Goods goods) {
        super(json);
        this.mode = 0;
        this.goods = goods;
    }

    public MultiModeGoodsPrintData(String json, String positionNo) {
        super(json);
        this.mode = 1;
        this.positionNo = positionNo;
    }

    public MultiModeGoodsPrintData(String json, String boxCode, int goodsTypeCount, int goodsCount,
                                   String operatorName, String ownerName, List<Goods> goodsList) {
        super(json);
        this.mode = 2;
        this.boxCode = boxCode;
        this.goodsTypeCount = goodsTypeCount;
        this.goodsCount = goodsCount;
        this.operatorName = operatorName;
        this.goodsList = goodsList;
        this.ownerName = ownerName;
    }

    @Override
    public String getValue(String key) {
        // Mode is never changed after construction, so each branch always reads the fields that
        // its constructor set.
        switch (mode) {
            case 0: {
                switch (key) {
                    case "spec_no":
                        // Mode 0 values are returned as stored, with no null-to-empty conversion,
                        // so a missing field yields null.
                        return goods.spec_no;
                    case "spec_name":
                        return goods.spec_name;
                    case "spec_code":
                        return goods.spec_code;
                    case "barcode":
                        return goods.barcode;
                    case "goods_name":
                        return goods.goods_name;
                    case "goods_no":
                        return goods.goods_no;
                    case "unit_ratio":
                        // Appends "/箱" to the ratio, so 6 gives "6/箱".
                        return goods.unit_ratio + "/箱";
                    case "price":
                        return goods.price;
                }
                // The break leads to the base lookup for any key not listed, so position_no in
                // mode 0 gives "".
                break;
            }
            case 1: {
                if ("position_no".equals(key)) {
                    return positionNo;
                }
                break;
            }
            case 2: {
                switch (key) {
                    case "moregoods_boxcode":
                        return boxCode;
                    case "goods_type":
                        return "" + goodsTypeCount;
                    case "goods_count":
                        return "" + goodsCount;
                    case "operator_id":
                        return operatorName;
                    case "owner_id":
                        return ownerName;
                }
                break;
            }
        }

        return super.getValue(key);
    }

    @Override
    public List<Goods> getGoodsList() {
        // Modes 0 and 1 have no goods rows and return the base class's null.
        if (mode != 2) {
            return super.getGoodsList();
        }
        return goodsList;
    }
}
