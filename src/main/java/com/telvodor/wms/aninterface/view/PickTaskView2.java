/*
 * Declares a pick task screen: input enabling and text, same-model, pick confirm, unfinished sales
 * and delete dialogs, position groups, visibility and option flags, examine works, pick list
 * orders and loading, plus getOrderType, which the view returns to its caller.
 */
package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickTask;
import com.telvodor.wms.base.bean.PositionGroup;

import java.util.List;

public interface PickTaskView2 extends BaseView {
    void setInputEnabled(boolean enable);

    /**
     * fragmentClass is an int, not a Class.
     */
    void showSameGoodsModelDialog(int tag, String title, String positiveButton, String negativeButton, PickList pickList,
             Bundle arguments, int fragmentClass);

    void showPickConfirmDialog(String message, int checkCode, PickList pickList);

    void showUnfinishedSalesDialog(List<PickTask> tasks);

    String getOrderType();

    void showPositionGroups(List<PositionGroup> data, int selectedIndex);

    void updateVisibility(int tag, boolean isVisible, String resourceId);

    void showDeleteTaskDialog(int index);

    void setPopupEnabled(boolean enabled);

    void showExamineWorks(int pickType, List<ExamineWork> category);

    void setOptionChecked(int tag, boolean isChecked);

    /**
     * Same signature as PickListOrderView.showPickListOrders.
     */
    void showPickListOrders(List<PickListOrder> pickListOrderlist);

    void setInputText(int type, String text);

    void showLoadingView(boolean canCancel);
}
