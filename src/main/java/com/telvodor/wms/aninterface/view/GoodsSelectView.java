package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * The patrol replenishment screen of 拣货上架1 (TourWarehouseReplenishNewFragment), as
 * ShelfUpPresenter drives it.
 */
public interface GoodsSelectView extends BaseView {
    void refreshGoods();

    void setFieldVisible(int field, boolean visible);

    void showGoodsList(List<Goods> items, List<String> selectItems);

    void showFieldValue(int field, String value);

    /** Asks which; 确定 hands it to the presenter's onTabSelected. */
    void showConfirmDialog(int which, String message);

    void showLoadingView(boolean canCancel);

    void endSelf();
}
