/*
 * Fills the options of an incoming-order picker, refreshes a Business list and handles unfinished
 * Tasks.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface IIncomingOrderSelectView extends IView {
    /**
     * UP is 1 and DOWN is 0, so DOWN equals the default value of an unset int.
     */
    int UP = 1;
    int DOWN = 0;

    void initValue(List<String> nList, int type);//初始化ui

    void refreshList(List<Business> mList, int type, boolean isOrderBt);    //刷新列表

    void popUnfinshSales(List<Task> goodsList);//弹出未完成任务询问框

    void popDeleteTask(int postion);//弹出是否删除某条未完成任务提示

}
