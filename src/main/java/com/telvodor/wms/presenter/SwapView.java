/*
 * Adds swap-screen methods that show codes, errors, items, goods, tips and adjust results, and set
 * state, range and count.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface SwapView extends LifecycleView {
    void showSwapCode(String vipNo);

    void showSwapError(String msg);

    void setSwapState(boolean b, int i);

    void showSwapItem(int index, String shortcode);

    void setSwapRange(int left, int right);

    void showSwapGoods(Goods goods);

    void setSwapCount(int count);

    /**
     * Mirrors StockView.showStockAdjust; the int third argument here is named vipNo.
     */
    void showSwapAdjust(List<Goods> goodsList, AdjustResponse adjustResponse, int vipNo, String originCode, Goods goods);

    void showSwapTip(String msg);
}
