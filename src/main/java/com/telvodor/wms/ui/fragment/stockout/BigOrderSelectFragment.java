/*
 * Runs the large-order pick selection screen. The picker chooses a group from a spinner, may enter
 * an order number, and may tick the pick-and-sort option before starting. A PickPresenter2 created
 * with this fragment receives each choice as it happens: spinner position through setSortOrder,
 * checkbox state through setSortEnabled, and the start button as action 1 with the order text. The
 * TaskFlagView methods put text, spinner items, the checkbox state and dialogs back on screen.
 * getFragmentClassName names the next screen, so request code 3 leads to
 * BigOrderSalesPickFragment_.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.aninterface.view.TaskFlagView;
import com.telvodor.wms.presenter.SortView;
import com.telvodor.wms.base.bean.FlagInfo;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.dialog.UnfinishedTaskDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.PickPresenter2;

import java.util.List;

/**
 * 大单拣货选择界面
 *
 */
public class BigOrderSelectFragment extends BaseFragment<SortView> implements TaskFlagView {

    Spinner positionSpinner;

    EditText orderInput;

    CheckBox splitCheckBox;

    TextView groupLabel;

    TextView orderNoLabel;

    Button startButton;

    /**
     * Holds the unfinished-task dialog opened by showTasks, kept apart from currentDialog.
     */
    Dialog dialog; //弹出窗口

    /**
     * Start button handler. Sends action 1 with the current order text, which may be empty.
     */
    public void onSubClick() {
        if (ClickDebouncer.isRepeatClick("BigOrderSelectFragment_subClick")) {
            return;
        }
        presenter.showItem(1, getEditTextString(orderInput));
    }

    @Override
    public void showTaskRemind(String text) {
        setTextValue(groupLabel, text);
    }

    /**
     * Code 0 opens BigOrderPickingFragment_ and code 3 opens BigOrderSalesPickFragment_; other
     * codes fall back to the base class.
     */
    @Override
    public String getFragmentClassName(int requestCode) {
        switch (requestCode) {
            case 0:
                return BigOrderPickingFragment_.class.getName();
            case 3:
                return BigOrderSalesPickFragment_.class.getName();
            default:
                return super.getFragmentClassName(requestCode);
        }
    }

    @Override
    public void setInputText(int field, String text) {
        switch (field) {
            case 1:
                setTextValue(orderInput, text);
                break;
        }
    }

    @Override
    public void showPositionGroups(List<PositionGroup> positionGroups, int selectedPos) {
        // Both this and showFlags fill positionSpinner, so whichever runs last decides its
        // items.
        setSpinnerItemsDefault(positionSpinner, positionGroups, selectedPos);
    }

    /**
     * Asks the user to confirm deleting the record at index. The dialog cannot be cancelled by
     * back or an outside touch, so it closes only through a button. Confirm passes index to
     * setSortIndex, cancel calls hideLoading2, each under its own debounce key, and dismissal
     * clears currentDialog.
     */
    @Override
    public void updateIndex(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(translate("确定删除该记录"));
        builder.setPositiveButton(translate("确定"), (dialog, which) -> {
            if (!ClickDebouncer.isRepeatClick("BigOrderSelectFragment_popDeleteTask_setPositiveButton")) {
                presenter.setSortIndex(index);
            }
        });

        builder.setNegativeButton(translate("取消"), (dialog, which) -> {
            if (!ClickDebouncer.isRepeatClick("BigOrderSelectFragment_popDeleteTask_setNegativeButton")) {
                hideLoading2();
            }
        });

        builder.setCancelable(false);

        builder.setOnDismissListener(dialog -> currentDialog = null);

        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Only field 2, the split checkbox, is handled; other codes are ignored.
     */
    @Override
    public void updateAllPickCount(int field, boolean isChecked) {
        switch (field) {
            case 2:
                setChecked2(splitCheckBox, isChecked);
                break;
        }
    }

    /**
     * Flag 4 is forwarded as range 2, and flags 2 and 3 as range 3, each with the chosen index;
     * any other flag does nothing.
     */
    @Override
    public void showTasks(List<Task> taskList) {
        dialog = new UnfinishedTaskDialog(getActivityContext(), taskList, screenWidth);
        ((UnfinishedTaskDialog) dialog).setListener((flag, index) -> {
                    if (flag == 4) {
                        presenter.onRangeChanged(2, index);
                    } else if (flag == 3 || flag == 2) {
                        presenter.onRangeChanged(3, index);
                    }
                }
        );

        dialog.show();
    }

    /**
     * Writes into the same spinner as showPositionGroups.
     */
    @Override
    public void showFlags(List<FlagInfo> flagItems, int selectedPos) {
        setSpinnerItemsDefault(positionSpinner, flagItems, selectedPos);
    }

    void initViews() {
        setActionBarTitle(translate("大单拣货"));
        setTextValue(groupLabel, translate("货位分组"));
        setTextValue(orderNoLabel, translate("单号"));
        setTextValue(splitCheckBox, translate("边拣边分"));
        setTextValue(startButton, translate("开始拣货"));

        presenter.onStart2();
    }

    @Override
    public SortView createPresenter() {
        return new PickPresenter2(this);
    }

    /**
     * The selected flag is ignored, so when nothing is selected the presenter still gets
     * setSortOrder(-1).
     */
    public void onPositionSelected(boolean selected, int position) {
        presenter.setSortOrder(position);
    }

    public void onCheckChanged(boolean isChecked) {
        presenter.setSortEnabled(isChecked);
    }

}
