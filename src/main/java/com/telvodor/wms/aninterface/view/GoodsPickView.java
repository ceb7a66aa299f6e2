package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * The patrol replenishment screen of 拣货上架 (TourWarehouseReplenishFragment), as
 * ShelfUpScanPresenter drives it.
 */
public interface GoodsPickView extends BaseView {

    void refreshGoods();

    /**
     * The signature matches GoodsSelectView.showGoodsList and BundleView.showGoodsList.
     */
    void showGoodsList(List<Goods> items, List<String> selectItems);

    void showFieldValue(int field, String value);

    /** Asks which; 确定 hands it to the presenter's onTabSelected. */
    void showAskDialog(int which, String message);

    void showLoadingView(boolean canCancel);

    void endSelf();
}
