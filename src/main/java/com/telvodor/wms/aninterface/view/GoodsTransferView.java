/*
 * Declares a goods list with an empty flag, plus showing and hiding a loading view.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsTransferView extends BaseView {
    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty);

    void showLoadingView(boolean canCancel);

    void hideLoadingView();
}
