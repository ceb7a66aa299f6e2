/*
 * Task flag screen callbacks: flags and position groups, each with a current position, and a total
 * pick count with a success flag. They also show a task reminder, the current index and the task
 * list, set input text by field, switch fragments, show loading and close.
 */
package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.FlagInfo;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface TaskFlagView extends BaseView {
    void showFlags(List<FlagInfo> flagList, int curPosition);

    void updateAllPickCount(int allPickCount, boolean changeSuccess);

    void showPositionGroups(List<PositionGroup> positionList, int curPosition);

    void showTaskRemind(String remind);

    void updateIndex(int currentIndex);

    void showTasks(List<Task> taskList);

    void setInputText(int field, String text);

    void goFragment(int id, Bundle bundle);

    void showLoadingView(boolean canCancel);

    void endSelf();
}
