package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface BatchView extends BaseView {
    /**
     * showGoods and showBatchList match BatchGoodsView's signatures exactly.
     */
    void showGoods(Goods goodsInfo, int version);

    void showBatchList(List<BatchResponse> data, int selectedIndex);

    void refresh();

    void showGoodsOptions(List<Goods> data, String selectedOwner, List<String> orders);

    void setItemValue(int id, String skuCode);

    void showTip(String stringStr);

    /**
     * version is an int between boolean flags, and callers pass it by position.
     */
    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty, int version, boolean isRefreshing);

    void showWarning(String stringStr);

    /**
     * Four String parameters in a row can be swapped without a compile error.
     */
    void showGoodsInfo(String skuCode, String quantiy, String warehouseCode, String table);
}
