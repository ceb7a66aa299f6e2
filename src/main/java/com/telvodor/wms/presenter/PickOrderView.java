/*
 * Adds methods that show a picking order with the same three argument types as
 * PickOrderListView.showOrderDetail, clear it, and show codes and tips.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;

import java.util.List;

public interface PickOrderView extends LifecycleView {

    void showPickingOrder(PickingOneOrder pickingOneOrder, String shortcode, List<Goods> goodsList);

    void clearPickingOrder();

    void showPickingCode(String code);

    void showPickingTip(String tip);
}
