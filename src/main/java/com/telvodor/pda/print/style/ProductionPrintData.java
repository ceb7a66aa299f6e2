/*
 * Supplies values for a production label: a salver code, a goods count and an operator name, plus
 * per-row goods columns. getGoodsValue adds production date and validity days to the base class's
 * row keys, and the base class reads the same list through getGoodsList.
 */
package com.telvodor.pda.print.style;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public class ProductionPrintData extends BasePrintData {
    private String salverCode;
    private int goodsCount;
    private String operatorName;
    private List<Goods> goodsList;

    /**
     * Takes operatorName before salverCode, unlike the field order, so callers must pass them in
     * this order.
     */
    public ProductionPrintData(String json, String operatorName, String salverCode, int goodsCount, List<Goods> goodsList) {
        super(json);
        this.salverCode = salverCode;
        this.goodsCount = goodsCount;
        this.operatorName = operatorName;
        this.goodsList = goodsList;
    }

    @Override
    public String getGoodsValue(int index, String key) {
        Goods goods = getGoodsList().get(index);
        switch (key) {
            case "production_date":
                return nullToEmpty(goods.production_date);
            case "validity_days":
                return nullToEmpty(goods.validity_days);
        }
        // Other row keys, including seq and num, are resolved by the base class.
        return super.getGoodsValue(index, key);
    }

    @Override
    public String getValue(String key) {
        switch (key) {
            case "salver_code":
                return salverCode;
            case "goods_count":
                return "" + goodsCount;
            case "operator_id":
                return operatorName;
        }
        return super.getValue(key);
    }

    @Override
    public List<Goods> getGoodsList() {
        return goodsList;
    }
}
