/*
 * Declares a picking screen by order: visibility, scanned barcodes, list refresh, the logistics
 * number, confirm, continue pick and change number dialogs, and the goods list.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;

import java.util.List;

public interface PickingOrderView extends BaseView {
    void setViewsVisibility(int codeType, boolean visible);

    void onBarcodeScanned(int where, String msg);

    void refreshList();

    void showChangedLogisticsNo(String logisticsNo);

    void popConfirmDialog(int which, String message);

    void showLoadingView(boolean canCancel);

    void showContinuePickDialog(PickingOneOrder pickingOneOrder, String filterCondition, List<Goods> items, String selectedSku);

    void showChangeNumberDialog(double arrivalQty);

    /**
     * Same signature as GoodsBatchView.showGoodsList.
     */
    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty, boolean hasScored, boolean isRefreshing);
}
