/*
 * Runs the goods step of a batch purchase stock-in. It lists goods in a RecyclerView, lets the
 * user edit batches, dates and remarks, and passes each action to its presenter as numeric codes.
 * The presenter drives the screen through showGoods, the dialog methods and showFieldError, and
 * each dialog reports its answer back through a matching presenter method. The AlertDialogs are
 * kept in the base class's currentDialog field and cleared on dismiss, and showConfirmDialog
 * relies on that field to avoid stacking. The adapter set by showGoods is used later by
 * refreshGoodsList and the edit toggle.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.BatchIncomingPurchaseStockinView;
import com.telvodor.wms.presenter.contract.BatchIncomingPurchaseStockinPresenter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.view.adapter.GoodsAdapter2;
import com.telvodor.wms.view.dialog.BatchNumberDialog;
import com.telvodor.wms.view.dialog.DateDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.core.presenter.impl.stock.BatchIncomingPurchaseStockinPresenterImpl;

import java.util.List;

public class BatchIncomingPurchaseStockinFragment extends BaseFragment<BatchIncomingPurchaseStockinPresenter> implements BatchIncomingPurchaseStockinView {
    EditText etGoodsCount;
    EditText etRemark;
    RecyclerView recyclerView;
    TextView tvTotal_quantity;
    TextView tvTotal_amount;

    GoodsAdapter2 adapter;

    @Override
    public BatchIncomingPurchaseStockinPresenter createPresenter() {
        return new BatchIncomingPurchaseStockinPresenterImpl(this);
    }

    @Override
    public void showGoods(List<Goods> goodsList, boolean isOnlineCodes, boolean canLocations, List<String> stringList) {
        // A new adapter is built for each list delivered, and listeners and the edit flag set on
        // an earlier adapter stay with that adapter.
        adapter = new GoodsAdapter2(goodsList, getActivity());
        adapter.setOnlineCodes(isOnlineCodes);
        adapter.setCanLocations(canLocations);
        adapter.setOnDayClickListener((position) -> {
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_initValue_setOnDayClickListener"))
                return;
            // Event codes sent from the list: 6 for a day click, 5 for a batch click with position
            // 0, 0 for an item tap, 3 for delete, and 4 for both copy and long press.
            presenter.onItemEvent(6, position); 
        });
        adapter.setOnBatchLClickListener(() -> {
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_initValue_setOnBatchLClickListener"))
                return;
            presenter.onItemEvent(5, 0); 
        });
        adapter.setStringList(stringList);
        // Not debounced: every input change is forwarded, and only the text reaches the presenter,
        // not the row position.
        adapter.setOnInputListener((position, input, itemPosition) -> presenter.onInputChanged(input));
        adapter.setOnItemClickListener((position, itemPosition) -> {
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_initValue_setOnItemClickListener"))
                return;
            presenter.onItemEvent(0, position); 
        });
        adapter.setOnItemDeleteListener((position) -> {
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_initValue_setOnItemDeleteListener"))
                return;
            presenter.onItemEvent(3, position); 
        });
        adapter.setOnItemCopyListener((position) -> {
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_initValue_setOnItemCopyListener"))
                return;
            presenter.onItemEvent(4, position); 
        });
        adapter.setOnItemLongClickListener((position, itemPosition) -> {
            // Long press and copy share event 4 but use separate debounce keys, so a copy tap
            // right after a long press still goes through.
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_initValue_setOnItemLongClickListener"))
                return;
            presenter.onItemEvent(4, position); 
        });
        setControlledRecycler(adapter, recyclerView);
    }

    @Override
    public void showBatchNumberDialog(String batchLabel) {
        BatchNumberDialog dialog = new BatchNumberDialog(getActivity(), host);
        dialog.setup(translate("批次填写"), batchLabel, "", translate("批次"), false, 1);
        currentDialog = dialog;
        ((BatchNumberDialog) currentDialog).setOnClickConfirm((input) -> {
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_popBatchDialog_setOnClickConfirm")) {
                return;
            }
            presenter.onBatchEntered(input); 
        });
        currentDialog.show();
    }

    @Override
    public void showRevertDialog(String changedDays) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(changedDays);
        // A null listener makes the button only close the dialog; the dismiss listener then clears
        // currentDialog.
        builder.setPositiveButton(translate("还原"), null);
        builder.setOnDismissListener((dialog) -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void showDatePicker(Goods goods, int isProduction) {
        // isProduction 0 opens on the production date with its title; any other value, such as 1,
        // uses the expiry date instead.
        DateDialog dialog = new DateDialog(getActivity(), isProduction == 0 ? goods.production_date : goods.expire_date, translate(isProduction == 0 ? "生产日期" : "有效日期"));
        dialog.open();
        // The listener is attached after open(); the chosen date goes back with the same goods
        // object and flag, so the presenter knows which date field changed.
        dialog.setOnDateListener((input) -> {
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_popChangeDay_setOnDateListener"))
                return;
            presenter.onDateSelected(input, goods, isProduction); 
        });
    }

    @Override
    public void showChangeDayDialog(String produceBakUsable, Goods goods, int mIndex, int isProduction, String changeDaysMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(changeDaysMessage);
        builder.setPositiveButton(translate("确定"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_popDayContinueDialog_setPositiveButton"))
                return;
            // All arguments are handed back unchanged, so the presenter can resume the day change
            // it asked about; the negative button only closes the dialog.
            presenter.onDayChangeConfirmed(produceBakUsable, goods, mIndex, isProduction); 
        });
        builder.setNegativeButton(translate("还原"), null);
        builder.setOnDismissListener((dialog) -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void refreshGoodsList() {
        notifyAdapter(adapter); 
    }

    @Override
    public void showFieldError(int fieldId, String message) {

        // 0 targets the count box, 1 the total quantity, 2 the total amount and 3 the remark; any
        // other id leaves the screen unchanged.
        switch (fieldId) {
            case 0:
                setTextValue(etGoodsCount, message); 
                break;
            case 1:
                setTextValue(tvTotal_quantity, message); 
                break;
            case 2:
                setTextValue(tvTotal_amount, message); 
                break;
            case 3:
                setTextValue(etRemark, message); 
                break;
        }
    }

    public void onRemarkTextChanged() {
        // Sends the full remark text on every change; the binding subclass calls this from
        // onTextChanged.
        presenter.onRemarkChanged(getEditTextString(etRemark)); 
    }

    @Override
    public void showConfirmDialog(final int i, String msg) {
        // Drops the request while another tracked dialog is still showing, so two confirmations
        // never stack; the dismiss listener below lets the check pass again.
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton(translate("确定"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_popGoodsDeleteConfirmDialog_setPositiveButton"))
                return;
            // i is captured from the request, so the presenter can tell which confirmation was
            // accepted.
            presenter.onConfirmed(i); 
        });
        builder.setNegativeButton(translate("取消"), null);
        builder.setOnDismissListener((dialog) -> currentDialog = null);

        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public String getTargetFragmentName(int targetPageId) {
        // Only page 8, the one action_reset asks for, has a target; every other id returns null.
        if (targetPageId == 8)
            return BatchIncomingPurchaseDetailsFragment_.class.getName();
        return null;
    }

    void initPage() {
        setActionBarTitle(translate("批量采购入库"));
        // The presenter's input is the fragment's argument bundle, as set by the builder.
        presenter.start(getArguments()); 
    }

    // Menu item R.id.action_album toggles edit mode, R.id.action_reset opens the details page
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_album) {
            tvCommit(item);
            return true;
        }
        if (itemId == R.id.action_reset) {
            action_reset();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void action_reset() {
        if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_onOptionsItemSelected_action_reset"))
            return;
        presenter.openPage(8); 
    }

    void tvCommit(MenuItem item) {
        // Each branch flips the adapter's edit flag and sets the menu title to the label for the
        // next tap. The debounce keys differ per branch, and a debounced tap leaves both the title
        // and the flag unchanged.
        if (adapter.isEditing()) {
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_onOptionsItemSelected_编辑"))
                return;
            item.setTitle(translate("编辑"));
            adapter.setEditing(false);
        } else {
            if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_onOptionsItemSelected_完成"))
                return;
            item.setTitle(translate("完成"));
            adapter.setEditing(true);
        }
        // Redraws the rows so they pick up the new edit flag.
        notifyAdapter(adapter); 
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Relies on the base class having filled optionsMenu with a menu that contains
        // action_reset; only that item's title is changed.
        optionsMenu.findItem(R.id.action_reset).setTitle(translate("详情")); 
    }

    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_submit")) {
            return;
        }
        // Submit and next send actions 1 and 7, each with empty text.
        presenter.onAction(1, ""); 
    }

    void onNextClick() {
        if (ClickDebouncer.isRepeatClick("BatchIncomingPurchaseStockinFragment_next")) {
            return;
        }
        presenter.onAction(7, ""); 
    }
}
