/*
 * Declares list refresh, a goods list with a swap flag, field and header texts, a loading view and
 * endSelf taking a name.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * The put-up screen of 拣货上架1 (GoodDownUpShelveNewFragment), as PutawayPresenter drives it.
 */
public interface GoodsInputView2 extends BaseView {
    void refreshList();

    void showGoods(List<Goods> items, List<String> selectItems, boolean swapChange);

    void showFieldText(int fieldId, String value);

    void showHeader(String leftText, String rightText);

    void showLoadingView(boolean canCancel);

    void endSelf(String name);
}
