package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

/**
 * The sowing detail: the orders' slots, one slot's goods in a dialog, and the result handed back.
 */
public interface PickTaskView extends BaseView {
    void setOrders(List<PickListOrder> orders);

    void showDetailDialog(List<Goods> goodsList, List<String> fieldList, String title, boolean enableSearchStockNum, boolean isForPick);

    void refreshAdapter();

    void initData(Bundle data);
}
