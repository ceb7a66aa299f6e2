package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * Goods check screen: the goods list with its flags, the two counts, the list position, the
 * visibility of a part and the text of an input.
 */
public interface GoodsCheckView extends BaseView {
    void showShelveGoods(List<Goods> goodsList, List<String> goodsScanHistory, boolean isSnGoodsContinueCheck, boolean isNormalGoodsContinueCheck, boolean isNumEditable, boolean isSubItemList);

    void setCountTexts(String categoryCount, String quantityCount);

    void setViewVisible(int index, boolean visible);

    void refreshList();

    void showListPosition(int index);

    void setInputText(int index, String text);

    void popConfirmDialog(int which, String message);

    void showLoadingView(boolean canCancel);

    void endSelf(String name);
}
