/*
 * Extends LifecycleView with goods-screen methods that show codes, names, specs, barcodes,
 * locations and batches, set counts, and add, update, clear or reset lines.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsView extends LifecycleView {
    void showGoodsCode(String code);

    void showGoodsName(String name);

    void setGoodsCount(int count);

    void showGoodsSpec(Goods goods, String location);

    void showGoodsBarcode(String barcode);

    void updateGoods(String code, Goods goods, int index);

    void showGoodsLocation(String fromLocation);

    void clearGoods();

    void showGoodsBatch(Goods goods, List<Goods> batchGoodsList);

    void resetGoods();

    void addGoodsLine(String code, Goods goods, int index, int count);

    /**
     * The only method here that returns a value: a String the implementer hands back to the
     * caller.
     */
    String getGoodsCode();
}
