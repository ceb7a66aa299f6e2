/*
 * Runs the first step of a batch purchase stock-in. It shows owner, warehouse and supplier choices
 * and a quantity box, and hands every user action to the presenter built in createPresenter. The
 * presenter drives the screen through the show and reset methods. The widget callbacks, attached
 * by BatchIncomingPurchaseFragment_, call back into the presenter with numeric event or action
 * codes and the current text. The widget fields are null until that subclass binds them and again
 * after the view is destroyed. The delete dialog is tracked in the base class's currentDialog
 * field.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.aninterface.view.BatchIncomingPurchaseView;
import com.telvodor.wms.presenter.contract.BatchIncomingPurchasePresenter;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Suppliers;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.view.dialog.UnfinishedSalesDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.MySpinner;
import com.telvodor.wms.utils.ClickDebouncer;

import app.core.presenter.impl.stock.BatchIncomingPurchasePresenterImpl;

import java.util.List;

public class BatchIncomingPurchaseFragment extends BaseFragment<BatchIncomingPurchasePresenter> implements BatchIncomingPurchaseView {
    Spinner spOwner;
    Spinner spWarehouse;
    MySpinner spSupplier;
    ImageView ivSupplierClick;
    EditText etSupplier;
    EditText etQuantity;

    /**
     * Replaced on every showUnfinishedSales call, so it refers only to the most recent
     * unfinished-tasks dialog.
     */
    UnfinishedSalesDialog unfinishedSalesDialog;

    @Override
    public BatchIncomingPurchasePresenter createPresenter() {
        return new BatchIncomingPurchasePresenterImpl(this);
    }

    @Override
    public void showOwners(List<Owner> owners, int selectedIndex) {
        // The list and selectedIndex go straight to the shared base helper; the three show methods
        // differ only in which spinner they fill.
        setSpinnerItemsDefault(spOwner, owners, selectedIndex); 
    }

    @Override
    public void showWarehouses(List<Warehouse> warehouses, int selectedIndex) {
        setSpinnerItemsDefault(spWarehouse, warehouses, selectedIndex); 
    }

    @Override
    public void showSuppliers(List<Suppliers> suppliers, int selectedIndex) {
        setSpinnerItemsDefault(spSupplier, suppliers, selectedIndex); 
    }

    @Override
    public void resetSupplierSpinner() {
        resetSpinner(spSupplier); 
    }

    @Override
    public void showFieldError(int fieldId, String message) {
        // fieldId picks the target widget: 1 writes the quantity box, 2 the supplier box, and any
        // other value, including 0, changes nothing.
        switch (fieldId) {
            case 1:
                setTextValue(etQuantity, message); 
                break;
            case 2:
                setTextValue(etSupplier, message); 
                break;
        }
    }

    @Override
    public void showDeleteTaskDialog(final int taskId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(translate("确定删除该记录")); 
        builder.setPositiveButton(translate("确定"), (dialog, which) -> { 
            // Confirm and cancel each pass their own guard key to ClickDebouncer.
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseFragment_popDeleteTask_setPositiveButton")) {
                return;
            }
            presenter.onConfirmed(taskId); 
        });
        builder.setNegativeButton(translate("取消"), (dialog, which) -> { 
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseFragment_popDeleteTask_setNegativeButton")) {
                return;
            }
            handleCancel(); 
        });
        // Back presses and outside taps cannot close this dialog, so it ends only through one of
        // its two buttons.
        builder.setCancelable(false);
        // Clearing the shared currentDialog on dismiss keeps it from pointing at a closed dialog.
        builder.setOnDismissListener((dialog) -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void showUnfinishedSales(List<Task> unfinishedTasks) {
        unfinishedSalesDialog = new UnfinishedSalesDialog(getActivity(), unfinishedTasks, host);
        unfinishedSalesDialog.setOnChangedListener((taskId, itemPosition) -> {
            // The key includes taskId, so a quick tap on one task type does not block a tap on a
            // different type.
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseFragment_popUnFinishSales_setOnChangedListener" + taskId)) {
                return;
            }
            // Type 4 maps to event 4; types 3 and 2 share event 5
            if (taskId == 4) {
                presenter.onItemEvent(4, itemPosition); 
            } else if (taskId == 3 || taskId == 2) {
                presenter.onItemEvent(5, itemPosition); 
            }
        });
        unfinishedSalesDialog.show();
    }

    @Override
    public String getTargetFragmentName(int targetPageId) {
        // Page id 3 resolves to the binding subclass of the stock-in goods step, which is the
        // class that gets instantiated; other ids use the base lookup.
        if (targetPageId == 3)
            return BatchIncomingPurchaseStockinFragment_.class.getName();
        else
            return super.getTargetFragmentName(targetPageId);
    }

    /**
     * Called from the subclass's onViewChanged after the widgets are bound, so the presenter can
     * fill the spinners as soon as loadPage runs.
     */
    void initPage() {
        setActionBarTitle(translate("批量采购入库"));
        presenter.loadPage(); 
    }

    // The selection flag is ignored; an empty selection arrives as position -1
    void onOwnerSelected(boolean selected, int pos) {
        // Owner, warehouse and supplier selections use event codes 0, 1 and 2 on the same
        // onItemEvent entry that the unfinished-task dialog uses with codes 4 and 5.
        presenter.onItemEvent(0, pos); 
    }

    void onWarehouseSelected(boolean selected, int pos) {
        presenter.onItemEvent(1, pos); 
    }

    void onSupplierSelected(boolean selected, int pos) {
        presenter.onItemEvent(2, pos); 
    }

    void onSupplierClick() {
        if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseFragment_showSupplierClick")) {
            return;
        }
        // Action 3 sends the supplier box text as it reads at the moment of the tap; submit below
        // uses action 4 with the same text.
        presenter.onAction(3, getEditTextString(etSupplier));
    }

    void onQuantityTextChanged() {
        // Called after every edit of the quantity box, so each keystroke reaches the presenter
        // with the full current text.
        presenter.onQuantityChanged(getEditTextString(etQuantity)); 
    }

    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseFragment_submit")) {
            return;
        }
        presenter.onAction(4, getEditTextString(etSupplier));
    }
}
