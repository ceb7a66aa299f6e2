/*
 * Moves an info-maintenance screen between a function-select page, a goods page and a stock page,
 * submits either page and toggles field visibility.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

public interface IInfoMaintenanceView extends IView {
    //功能选择
    int TYPE_SELECT = 0;
    /**
     * All ten codes, 0 to 9, are used once each across the three groups.
     */
    int TYPE_GOODS = 1;
    int TYPE_STOCK = 2;

    //商品信息
    int BARCODE = 3;
    int POSITION = 4;
    int GOODIMAGE = 5;
    //货位信息
    int STOCKIMAGE = 6;
    int PRINTIMAGE = 7;
    int BARCODEIMAGE = 8;
    int BATCHIMAGE = 9;

    void showSelectFunctionPage();

    void showGoodInfoPage(Goods up, int allUpLenth, boolean isAll);

    void showStockInfoPage(Goods goodInfo, int type);

    void submitGoodInfo();

    void submitStockInfo();

    void setVisable(int field, boolean isVisiable);
}
