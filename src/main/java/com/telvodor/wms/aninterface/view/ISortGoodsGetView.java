/*
 * View contract listing unfinished tasks, confirming deletion of one by position, and toggling a
 * checkbox.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface ISortGoodsGetView extends IView {
    int NEXT = 0;
    int ORDER_NO = 1;
    int FIND_GOODS = 2;

    void popUnfinshSales(List<Task> taskList);

    void popDeleteTask(int position);

    void setCheckBox(boolean check);
}
