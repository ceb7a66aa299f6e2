/*
 * Declares list refresh, unfinished tasks, position group selection, refreshing state, the goods
 * list and select dialog, item texts, spinner, delete, stock and submit dialogs, the goods
 * summary, position names and a loading view. Its methods match PositionGroupView's one for one,
 * so a single class can implement both.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

/**
 * The take-down screen of 拣货区补货 (SalesPathDownFragment), as ReplenishPresenter4 drives it.
 */
public interface PositionGroupSelectView extends BaseView {
    void refreshList();

    void showUnfinishedTasks(List<Task> taskList);

    void setPositionGroups(List<PositionGroup> data, int selectedIndex);

    void setRefreshing(boolean isRefreshing);

    void updateGoodsList(List<Goods> items, List<String> selectItems);

    /**
     * Overloads BaseView's three-argument showGoodsSelectDialog with the goods list alone.
     */
    void showGoodsSelectDialog(List<Goods> items);

    void setItemText(int id, String print);

    void showSpinnerConfirm(int position, String message);

    void setGoodsSummary(String kinds, String quantity);

    void showDeleteConfirm(int id);

    void showStockDetail(List<Goods> goodsList);

    void showSubmitDialog(int id, String message, boolean isListDown, boolean isFinishTasks);

    void setPositionNames(List<String> nameList);

    /** Asks which; 确定 hands it to the presenter's onTabSelected. */
    void showConfirmDialog(int which, String message);

    void showLoadingView(boolean canCancel);
}
