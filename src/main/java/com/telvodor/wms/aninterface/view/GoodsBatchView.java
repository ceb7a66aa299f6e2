/*
 * Declares a goods list screen with refresh, a quantity dialog, an item detail view, input text
 * setting and a loading view.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsBatchView extends BaseView {
    void refreshGoodsList();

    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty, boolean hasScored, boolean isRefreshing);

    /**
     * version is an int placed between the goods and the two lists.
     */
    void showQuantityDialog(Goods goodsInfo, int version, List<String> ids, List<Goods> otherGoods);

    void showItemDetails(String skuCode, String barcode, String itemId, String ownerQuery);

    void setInputText(int inputType, String value);

    void showLoadingView(boolean canCancel);
}
