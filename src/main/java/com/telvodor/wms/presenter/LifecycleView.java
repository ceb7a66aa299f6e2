/*
 * Base view contract made of lifecycle hooks, state save and restore through Android Bundles,
 * loading and toast feedback, and generic goods, stock, list and range callbacks. Interfaces such
 * as AdjustView and ShipView extend it, so their implementers must also supply every method here.
 */
package com.telvodor.wms.presenter;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.StockResponse;

public interface LifecycleView {

    void onStart2();

    void onStop2();

    /**
     * Only isReady returns a value; every other method in this interface is void.
     */
    boolean isReady();
    void onRestoreState(Bundle savedInstanceState);

    void onSaveState(Bundle outState);

    void onPause();

    void onResume();

    void onDestroy();

    void showLoading();

    void hideLoading();

    void showToast(String msg);
    void onTabSelected(int tabNumber);

    void onRefresh();

    void onRangeChanged(int left, int right);

    void addGoods(Goods goods, String shortcode, int count);

    void clearList();

    void showGoodsDetail(Goods goods,String shortCode);

    void showGoodsInfo(Goods goods, String inputCode);

    void confirmGoods(Goods goods, String shortCode);

    void showItem(int index, String shortcode);

    void showStock(StockResponse stockResponse, int quantity, String shortcode);

    void onExit();
}
