/*
 * Adds methods that show an order's detail from a PickingOneOrder, a short code and a goods list,
 * refresh the list, and show tips and errors.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;

import java.util.List;

public interface PickOrderListView extends LifecycleView {

    void showOrderDetail(PickingOneOrder pickingOneOrder, String shortCode, List<Goods> goods);

    void refreshOrderList();

    void showOrderListTip(String tip);

    void showOrderListError(String msg);
}
