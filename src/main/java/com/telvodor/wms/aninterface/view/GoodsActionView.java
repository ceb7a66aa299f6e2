package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * View for acting on goods lists: the stock detail of a goods, the list position, the visibility
 * of a part and the two counts.
 */
public interface GoodsActionView extends BaseView {
    void showStockDetail(List<Goods> goodsList);

    void showListPosition(int index);

    void setCountTexts(String categoryCount, String quantityCount);

    void showGoodsList(List<Goods> goodsList, List<String> scanHistory, boolean isSnGoodsContinueQuality, boolean isNormalGoodsContinueQuality, boolean isNumEditable);

    void setViewVisible(int index, boolean visible);

    void refreshList();

    void setInputText(int index, String text);

    void popConfirmDialog(int which, String message);

    void showLoadingView(boolean canCancel);

    void endSelf(String name);
}
