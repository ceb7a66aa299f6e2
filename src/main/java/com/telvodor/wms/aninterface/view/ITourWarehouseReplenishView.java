/*
 * View contract for replenishment: loads goods with a total count and refreshes the list view.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface ITourWarehouseReplenishView extends IView {
    int ET_POSITION = 1;
    int ET_GOOD = 2;
    int NEXT_FRAGMENT = 3;

    void initRcvGoodsList(List<Goods> goodsList, int totalGoodsNumber);

    void refreshListView();
}
