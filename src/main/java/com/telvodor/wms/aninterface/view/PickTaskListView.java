package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickTask;

import java.util.List;

/**
 * Pick task list with inbound and first-task-flag options, counts and current index.
 */
public interface PickTaskListView extends BaseView {
    void setTaskOptions(boolean isInbound, boolean isUseFirstTaskFlag);

    void showPickTasks(List<PickTask> taskList);

    void updateCount(int currentPositionCount, boolean isSuccess);

    void updateIndex(int currentIndex);
}
