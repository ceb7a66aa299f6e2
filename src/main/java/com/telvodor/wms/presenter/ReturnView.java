/*
 * Adds return-screen methods for codes, item counts and boxes, setters for index, goods and
 * quantity, adding items, and clear, finish and cancel actions.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface ReturnView extends LifecycleView {
    void showReturnCode(String vipNo);

    void setReturnIndex(int index);

    void setReturnGoods(Goods goods, int count);

    /**
     * Counterpart of RefundView.showRefundItem, taking the same int count and short code.
     */
    void showReturnItemCount(int count, String shortCode);

    void showReturnBoxes(List<Box> boxList, Goods goods, String shortCode);

    void setReturnQuantity(Goods goods, int quantity);

    void clearReturn();

    void finishReturn();

    void addReturnItem(String shortCode, Goods goods);

    void cancelReturn();
}
