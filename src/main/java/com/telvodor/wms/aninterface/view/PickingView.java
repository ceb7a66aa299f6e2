/*
 * Declares a picking screen: visibility and texts by type, list refresh, continue and change
 * number dialogs, the goods list, SN refresh, an error dialog, the existing number and confirm.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;

import java.util.List;

public interface PickingView extends BaseView {
    void setViewVisibility(int type, boolean show);

    void refreshList();

    void showContinueDialog(PickingOneOrder one, String deliveryName, List<Goods> goodsList, String title);

    void showChangeNumDialog(double goods_count);

    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty, boolean hasScored);

    void refreshSn(String snNo);

    void updateTextByType(int type, String data);

    /**
     * Overloads BaseView's three-argument showErrorDialog with a single String.
     */
    void showErrorDialog(String errorInfo);

    void showExistingNo(String logisticsNo);

    void popConfirmDialog(int which, String message);

    void showLoadingView(boolean canCancel);
}
