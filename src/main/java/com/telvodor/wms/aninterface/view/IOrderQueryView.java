/*
 * Contract for an order-query screen: it fills an order-type spinner, shows either a PickList or a
 * BackGoodStockIn with its Goods, hides that detail, and loads and refreshes a Goods list.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.BackGoodStockIn;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;

import java.util.List;

public interface IOrderQueryView extends IView {
    int ET_HINT = 0;
    int ET_ORDER = 1;

    void initOrderTypeSpinner(List<String> mList, int type);//初始化出入库单类型
    void showOrderInfo(PickList pickList);
    void showOrderInfo(BackGoodStockIn backStockList,List<Goods> mList);
    void hintOrderInfo();//隐藏订单展示详情
    void initGoodlist(List<Goods> mList, int type);
    void refreshList();
}
