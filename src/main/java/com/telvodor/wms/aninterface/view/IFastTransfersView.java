/*
 * Contract for a fast transfer screen. It loads a Goods list, fills outgoing and incoming
 * Warehouse spinners, switches the adapter type and toggles field enablement. It raises dialogs
 * for deleting tasks or goods, refreshing a spinner and resuming unfinished Tasks.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;

import java.util.List;

public interface IFastTransfersView extends IView {
    /**
     * The six codes run from 0 to 5 with no repeats, so each can serve as a distinct field
     * argument to setEnable.
     */
    int POSITION_BARCODE = 0;
    int GOODS_BARCODE = 1;
    int IN_WAREHOUSE = 2;
    int OUT_WAREHOUSE = 3;
    int POSITION_LABLE = 4;
    int GOODS_LABLE = 5;

    void initValue(List<Goods> mlist, int type);//初始化ui
    void refreshList();
    void outSpinner(List<Warehouse>nList,int type);
    void inSpinner(List<Warehouse>nList,int type);
    void popDeleteTask(int postion);//弹出是否删除某条未完成任务提示
    void popSpinnerfresh(int type,String message);//弹出目的位置刷新
    void popDeleteGoods(int postion,String message);//摁back删除商品

    void setAdapterType(int type);

    void popUnfinshSales(List<Task> goodsList);//弹出未完成任务询问框

    void setEnable(int field, boolean isEnable);

    void showField(String field1, String field2);
}
