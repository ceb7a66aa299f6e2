/*
 * Declares one call that shows a list of pick list orders.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

public interface PickListOrderView extends BaseView {
    void showPickListOrders(List<PickListOrder> pickListOrders);
}
