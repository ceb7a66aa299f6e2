package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

/**
 * Shows pick-list orders; onComplete signals the end of the operation.
 */
public interface PickOrderView extends BaseView {
    void onComplete();

    void showOrders(List<PickListOrder> pickList);
}
