/*
 * Declares the callbacks a take-down screen implements so a presenter can drive it: list refresh,
 * the group spinner, inputs and count texts, visibility toggles, and task, position, confirm,
 * submit, delete, stock and refresh dialogs, on top of everything inherited from BaseView.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

/**
 * The take-down screen of 拣货上架 (GoodDownUpFragment), as ShortagePresenter drives it.
 */
public interface AdjustView extends BaseView {
    void refreshList();

    void showTaskDialog(List<Task> taskList);

    void setGroupSpinner(List<PositionGroup> data, int selectedIndex);

    void setInputText(int id, String newValue);

    void setDialogCancelable(boolean isCancelAble);

    void setPositionNames(List<String> names);

    void showGoodsList(List<Goods> items, List<String> selectItems, int adjustCounts, boolean moveChecked);

    /**
     * Overloads BaseView's six-argument showPositionDialog; the int type followed by a goods list
     * selects this form.
     */
    void showPositionDialog(int type, List<Goods> goods);

    void setViewVisible(int index, boolean visible);

    void setCountTexts(String categoryCount, String quantityCount);

    void setGroupVisibility(int visibility);

    void showConfirmDialog(String title, List<Goods> goods, AdjustResponse data, int type, String code, Goods goods2);

    void showSubmitDialog(int index, String title, boolean isFinish, boolean cancelAble);

    void showDeleteConfirm(int action);

    void showStockDetail(List<Goods> goods);

    void showRefreshDialog(int index, String text);

    /** Asks which; 确定 hands it to the presenter's onTabSelected. */
    void showConfirm(int which, String message);

    /**
     * Overloads BaseView's no-argument showLoadingView with a canCancel flag, so implementers must
     * supply both.
     */
    void showLoadingView(boolean canCancel);
}
