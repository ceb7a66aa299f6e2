/*
 * Adds refund-screen methods that show codes and items, set index, count, goods and quantity, list
 * boxes for a goods, and add items.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface RefundView extends LifecycleView {
    void showRefundCode(String vipNo);

    void setRefundIndex(int index);

    void setRefundGoods(Goods goods, int count);

    void showRefundItem(int count, String shortCode);

    /**
     * Same parameter shape as ReturnView.showReturnBoxes: a Box list, the goods and a short code.
     */
    void showRefundBoxes(List<Box> boxList, Goods goods, String shortCode);

    void setRefundQuantity(Goods goods, int quantity);

    void addRefundItem(String shortCode, Goods goods);

    void setRefundCount(int index);
}
