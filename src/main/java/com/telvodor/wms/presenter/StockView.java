/*
 * Adds stock-screen methods that set a range, state and count, show codes, errors, goods, items
 * and tips, and show an adjust result.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface StockView extends LifecycleView {
    void setStockRange(int left,int right);

    void showStockCode(String locationCode);

    void showStockError(String msg);

    void setStockState(boolean b, int index);

    void showStockGoods(Goods goods);

    void setStockCount(int count);

    void showStockItem(int index,String code);

    void showStockTip(String msg);

    /**
     * Takes the goods list, an AdjustResponse, an int total, then the origin code and goods;
     * SwapView.showSwapAdjust has the same shape.
     */
    void showStockAdjust(List<Goods> goodsList, AdjustResponse adjustResponse,
                         int adjustTotal, String originCode, Goods originGoods);
}
