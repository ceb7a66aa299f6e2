package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickTask;
import com.telvodor.wms.base.bean.PositionGroup;

import java.util.List;

public interface PickTaskView2 extends BaseView {
    void setIdentTagVisible(boolean isAppIdentTag);

    /**
     * There are seven positional arguments. orderCode, strPickListType and listCode are adjacent
     * Strings and can be swapped without a compile error.
     */
    void startPicking(int pickType, String orderCode, String strPickListType, String listCode, PickList activePickList,
             Bundle extras,int percalibcount);

    void showPickList(String filterCondition, int selectedSize, PickList pickList);

    void showPickTasks(List<PickTask> pickTaskList);

    /**
     * This returns a String, as BaseView.getSomeText does. It is a separate method to implement.
     */
    String getInputText();

    void showPositionGroups(List<PositionGroup> data, int selectedIndex);

    void updateItem(int id, boolean hasScores, String barcodeStr);

    void selectItem(int id);

    void setListEmpty(boolean isListEmpty);

    void showExamineWorks(int pickType, List<ExamineWork> category);

    void setItemChecked(int id, boolean isChecked);

    /**
     * The signature matches PickListOrderView.showPickListOrders.
     */
    void showPickListOrders(List<PickListOrder> pickListOrderlist);


}
