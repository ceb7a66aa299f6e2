/*
 * Declares calls that confirm deleting a task by index and set a text. They load either position
 * groups or flag infos with a task index, check an item by resource id, and list unfinished tasks.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.FlagInfo;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface IBigOrderSelectView extends IView {

    public static final int NEXT=0;
    public static final int ORDER_NO=1;
    public static final int SALES_CHECK = 2;
    public static final int SALES_PICK = 3;
    void popDeleteTask(int bgpst_index);

    void setText(String valueOf);

    void initValue( List<PositionGroup> shipSettingItems, int taskIndex);
    void initValue2( List<FlagInfo> shipSettingItems, int taskIndex);


    void setCheck(int resId, boolean checked);

    void popUnfinshSales(List<Task> task);
}
