package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

/**
 * The cancelled orders to confirm by their logistics numbers, redrawn after each confirmation.
 */
public interface PickOrderView extends BaseView {
    void refreshList();

    void showOrderList(List<PickListOrder> pickOrders);
}
