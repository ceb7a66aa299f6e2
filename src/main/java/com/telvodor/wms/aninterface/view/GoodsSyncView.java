package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * The put-up screen of 拣货区补货1 (SalesPathUpNewFragment), as PutawayPresenter3 drives it.
 */
public interface GoodsSyncView extends BaseView {
    void refreshList();

    void initGoodsList(List<Goods> items, List<String> selectItems);

    void showCounts(String firstValue, String secondValue);

    void showFieldValue(int field, String value);

    /** Asks which; 确定 hands it to the presenter's onTabSelected. */
    void showConfirmDialog(int which, String message);

    void showLoadingView(boolean canCancel);

    void endSelf();
}
