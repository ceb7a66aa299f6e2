/*
 * Stock-in document selection screen, serving as the BusinessView of BusinessListPresenter.
 * initViews sets the title and calls presenter.onStart2, after which the presenter fills the
 * bill-type picker, the multi-select search field and the business list. User choices go back
 * through presenter.onRangeChanged with a key that names the control: 0 for the bill type, 1 for a
 * list row, 3 and 4 for task-dialog actions, 5 for a multi-select item. Deletions go through a
 * ConfirmDialog, and openPage hands navigation to goFragment. getFragmentClassName maps positions
 * 0 and 1 to two fragment classes.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.BusinessView;
import com.telvodor.wms.presenter.LocationView;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.adapter.BusinessAdapter;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.dialog.TaskListDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.MultipleSelectEdit;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;
import com.telvodor.wms.utils.ClickDebouncer;

import app.order.presenter.BusinessListPresenter;

import java.util.List;

public class IncomingOrderSelectNewFragment extends BaseFragment<LocationView> implements BusinessView {

    SingleSelectDownPopItem billTypePicker;

    MultipleSelectEdit multipleSelectEdit;

    RecyclerView recyclerView;

    BusinessAdapter businessAdapter;

    /**
     * Holds the most recent unfinished-task dialog. onMessage checks it to hold back messages
     * while that dialog is shown.
     */
    Dialog taskDialog;

    void initViews() {
        setActionBarTitle(translateText("入库开单"));
        presenter.onStart2();
    }

    @Override
    public String getFragmentClassName(int position) {
        // Position 0 gives IncomingOrderDownNewFragment_, position 1 gives
        // IncomingShelvesNewFragment_, and any other position gives null.
        switch (position) {
            case 0:
                return IncomingOrderDownNewFragment_.class.getName();
            case 1:
                return IncomingShelvesNewFragment_.class.getName();
            default:
                return null;
        }
    }

    @Override
    public void showDeleteDialog(int pos) {
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(translate("确定删除该记录"));
        builder.setCancelable(true);
        builder.setShowCancel(false);
        builder.setWidth(screenWidth);
        // currentDialog is cleared on dismissal, so it only ever refers to a dialog that is still
        // on screen.
        builder.setDismissListener(dialogInterface -> currentDialog = null);
        builder.setCancelListener(() -> {
            // Each button has its own debounce key, so a quick repeat of one button is dropped
            // without blocking the other.
            if (ClickDebouncer.isRepeatClick("IncomingOrderSelectFragment_popDeleteTask_setNegativeButton")) {
                return;
            }
            // Cancelling only hides the loading indicator and sends nothing to the presenter.
            hideLoading2();
        });
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderSelectFragment_popDeleteTask_setPositiveButton")) {
                return;
            }
            // Only a confirmed, non-repeated tap sends the position to presenter.setLocationCount.
            presenter.setLocationCount(pos);
        });
        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public LocationView createPresenter() {
        return new BusinessListPresenter(this);
    }

    @Override
    public void showUnfinishedSales(List<Task> infos, String supplierName, String logisticsName) {
        taskDialog = new TaskListDialog(getActivityContext(), infos, screenWidth, supplierName, logisticsName);

        ((TaskListDialog) taskDialog).setListener((type1, position) -> {
            // The debounce key includes the action type, so a repeat is dropped only when it has
            // the same type.
            if (ClickDebouncer.isRepeatClick("IncomingOrderSelectFragment_popUnFinishSales_setOnChangedListener" + type1)) {
                return;
            }
            // Type 4 maps to range key 3, and types 2 and 3 map to range key 4. Any other type
            // does nothing.
            if (type1 == 4) {
                presenter.onRangeChanged(3, position);
            } else if (type1 == 3 || type1 == 2) {
                presenter.onRangeChanged(4, position);
            }
        });
        taskDialog.show();
    }

    @Override
    public void onMessage(String msg) {
        // Messages are not shown while the unfinished task dialog is open
        Dialog taskDialog = this.taskDialog;
        // Because of the isShowing check, messages come through again once the dialog is closed,
        // even though the field still holds it.
        if (taskDialog != null && taskDialog.isShowing()) {
            return;
        }
        super.onMessage(msg);
    }

    @Override
    public void showBillTypes(List<SelectListItem> items, int selectedIndex) {
        SingleSelectDownPopItem popItem = this.billTypePicker;
        // selectedIndex must be a valid index into items, or get throws IndexOutOfBoundsException.
        popItem.setValue(items.get(selectedIndex).showName);
        popItem.setContentList(items);
        popItem.setTitle(translateText("业务单据类型"));
        // Choosing a bill type reaches the presenter as range key 0.
        popItem.setSelectListener(position -> presenter.onRangeChanged(0, position));
        popItem.bindActivity(getActivity());
    }

    @Override
    public void showMultiSelect(List<SelectListItem> list, int selectedIndex) {
        MultipleSelectEdit multipleSelectEdit = this.multipleSelectEdit;
        multipleSelectEdit.setItems(list);
        // The title is the showName of the selected entry, so the same index rule applies here.
        multipleSelectEdit.setTitle(list.get(selectedIndex).showName);
        // Text typed into the field goes to presenter.showLocationCode, while a picked item goes
        // to the presenter as range key 5.
        multipleSelectEdit.setTextChangeListener(hint -> presenter.showLocationCode(hint));
        multipleSelectEdit.setItemSelectListener(position -> presenter.onRangeChanged(5, position));
        multipleSelectEdit.bindActivity(getActivity());
    }

    @Override
    public void showBusinessList(List<Business> stockDocs, List<String> errorData, int mode) {
        // The adapter is built once, from the first list it receives. Later calls reuse it and
        // only update the mode, the selected types and the listener.
        if (businessAdapter == null) {
            businessAdapter = new BusinessAdapter(stockDocs, getActivityContext());
        }
        businessAdapter.setMode(mode);
        businessAdapter.setSelectedTypes(errorData);
        businessAdapter.setSelectListener((position, itemId) -> {
            if (ClickDebouncer.isRepeatClick("IncomingOrderSelectFragment_itemClick")) {
                return;
            }
            // A row tap that is not a quick repeat reaches the presenter as range key 1.
            presenter.onRangeChanged(1, position);
        });

        setupControlledRecycler(businessAdapter, recyclerView, 10, true);
    }

    @Override
    public void updateBusinessList(List<Business> businesses, int filterMode, boolean showNo) {
        // Does nothing until showBusinessList has built the adapter. After that it updates the
        // mode and extra flag and refreshes the rows.
        if (businessAdapter == null) {
            return;
        }
        businessAdapter.setMode(filterMode);
        businessAdapter.setShowExtra(showNo);
        notifyRecyclerAdapter(businessAdapter);
    }

    @Override
    public void setSearchText(String hint) {
        multipleSelectEdit.setHint(hint);
    }

    @Override
    public void showFieldError(int key, String error) {
        // Only key 6 is handled, and it writes the text into the multi-select's edit field.
        switch (key) {
            case 6:
                multipleSelectEdit.setEditText(error);
                break;
        }
    }

    @Override
    public void openPage(int codeType, Bundle bundle) {
        goFragment(codeType, bundle);
    }
}
