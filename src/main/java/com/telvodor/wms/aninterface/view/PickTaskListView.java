package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickTask;

import java.util.List;

/**
 * The sowing entry: the scan field, the two mode options (shown and checked), the unfinished
 * tasks and the confirmation before one is deleted.
 */
public interface PickTaskListView extends BaseView {
    void setCheckStates(boolean sealed, boolean isFindGoods);

    void showUnfinishedSales(List<PickTask> taskList);

    void setCheckVisible(int type, boolean checked);

    void showDeleteConfirm(int id);

    void updateField(int fieldId, String text);
}
