/*
 * View contract for a sorting screen that shows pick-list orders and pops the goods list of a
 * chosen row under a title.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

public interface ISortGoodDetailView extends IView {
    void initVale(List<PickListOrder> pick_list_orders);

    void popGoodsListDetail(List<Goods> goodsList, int position,String title);
}
