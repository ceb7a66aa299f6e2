/*
 * Declares list refresh, header texts, a goods list with an empty flag, field texts, a loading
 * view and endSelf taking a name.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsQueryView extends BaseView {
    void refreshList();

    void showHeader(String leftText, String rightText);

    void showGoods(List<Goods> items, List<String> selectItems, boolean isListEmpty);

    void showFieldText(int fieldId, String value);

    /** Asks which; 确定 hands it to the presenter's onTabSelected. */
    void showConfirmDialog(int which, String message);

    void showLoadingView(boolean canCancel);

    void endSelf(String name);
}
