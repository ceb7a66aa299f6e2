/*
 * Pick order list callbacks: the orders, a dialog for a cancelled order by number, an error
 * dialog, loading, confirms, a sound, and closing.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

public interface PickOrderListView extends BaseView {
    void showCancelledOrderDialog(String orderNo);

    void showErrorDialog(String errorInfo);

    void showOrders(List<PickListOrder> orderList);

    void showLoadingView(boolean canCancel);

    void endSelf(String name);

    void popConfirmDialog(int which, String message);

    void playSound(int sound);
}
