package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

/**
 * Pick task screen; openNextPage receives the Bundle for the following page.
 */
public interface PickTaskView extends BaseView {
    void showPickOrders(List<PickListOrder> pickList);

    void showPickTaskGoods(List<Goods> goodsList, List<String> outBoundHistory, String outBoundWords, boolean isFirst, boolean hasQuality);

    void resetView();

    void openNextPage(Bundle data);
}
