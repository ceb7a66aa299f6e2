package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;

import java.util.List;

public interface PickingView extends BaseView {
    void updateItemState(int codeType, boolean hasBarcode);

    void clearInput();

    void showOrder(PickingOneOrder pickingOneOrder, String filterCondition, List<Goods> items, String selectedSku);

    void showQuantity(double arrivalQty);

    /**
     * This is the four-argument form. PickingOrderView's version adds a fifth boolean, so a class
     * implementing both must supply both overloads.
     */
    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty, boolean hasScored);

    void showText(String stringStr);
}
