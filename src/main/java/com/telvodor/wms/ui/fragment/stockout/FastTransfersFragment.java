package com.telvodor.wms.ui.fragment.stockout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.WarehouseView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.presenter.AdjustView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.fragment.stockin.InquiryPositionFragment_;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.adapter.ShelfMoveAdapter;
import com.telvodor.wms.dialog.BatchDateDialog;
import com.telvodor.wms.dialog.TransferTaskDialog;

import app.picking2.TransferPresenter;

import java.util.List;

public class FastTransfersFragment extends BaseFragment<AdjustView> implements WarehouseView {
    /**
     * None of the widget fields is assigned in this class, so every setter call below depends on
     * them being bound before initView runs.
     */
    TextView outLabel;
    TextView inLabel;
    LinearLayout goodsLayout;
    Spinner warehouseSpinner;
    Spinner targetWarehouseSpinner;
    TextView ownerLabel;
    Spinner ownerSpinner;
    TextView outLocationText;
    EditText scanLocationInput;
    TextView outGoodsText;
    EditText scanGoodsInput;
    TextView goodsTypeCountText;
    TextView goodsTotalText;
    ListView goodsListView;
    TextView submitButton;
    ImageView scanImage;

    /**
     * This is null until showGoods runs, and each later showGoods call replaces it. The edit menu
     * branch, removeItem, setEditMode and the refresh callbacks all require that showGoods has
     * already run.
     */
    private ShelfMoveAdapter goodsAdapter;
    /**
     * Only showUnfinishedTasks assigns this, and nothing clears it afterwards, so onMessage checks
     * isShowing as well as null.
     */
    private Dialog popupDialog;

    /**
     * Shows the edit action and shortens the title: a 14-character title becomes its first 10
     * characters plus "...", 13 in all, while a title of 10 or fewer characters is kept whole.
     * name must not be null here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        optionsMenu.findItem(R.id.action_edit).setVisible(true);
        // Title is cut to 10 characters with an ellipsis
        optionsMenu.findItem(R.id.action_title).setTitleCondensed(name.substring(0, name.length() > 10 ? 10 : name.length())
                + (name.length() > 10 ? "..." : ""));
        // The reset item only gets its label here. Its visibility is set later through
        // setViewVisible code 7.
        optionsMenu.findItem(R.id.action_reset).setTitle(translate("\u67e5\u8be2\u7a7a\u8d27\u4f4d"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_reset:
                // Item code 7 matches key 7 in getFragmentClassName and request code 7 in
                // onActivityResult.
                presenter.showItem(7, "");
                break;
            case R.id.action_edit:
                // The debounce stops a double tap from toggling select mode twice, which would
                // leave it unchanged.
                if (ClickDebouncer.isRepeatClick("FastTransfersFragment_onOptionsItemSelected_action_edit")) {
                    break;
                }
                // The title is set to the action the next tap will take, and the adapter is then
                // redrawn so that the rows pick up the new mode.
                if (goodsAdapter.getSelectMode()) {
                    menuItem.setTitle(translate("\u7f16\u8f91"));
                    goodsAdapter.setSelectMode(false);
                } else {
                    menuItem.setTitle(translate("\u5b8c\u6210"));
                    goodsAdapter.setSelectMode(true);
                }
                notifyAdapter(goodsAdapter);
                break;
            default:
                super.onOptionsItemSelected(menuItem);
                break;
        }
        // This returns true for every item, even after delegating to super, so the base handler's
        // own result is discarded.
        return true;
    }

    @Override
    public String getFragmentClassName(int key) {
        // Only key 7 is mapped here, and every other key falls back to the base mapping.
        switch (key) {
            case 7:
                return InquiryPositionFragment_.class.getName();
        }
        return super.getFragmentClassName(key);
    }

    @Override
    public void openPage(int codeType, Bundle bundle) {
        // The target fragment is opened inside a container activity named by string, with the
        // class name in both the fragment and tag extras. codeType doubles as the request code so
        // that onActivityResult can tell which page returned.
        Intent intent = new Intent();
        intent.setClassName(requireContext(), "com.telvodor.wms.ui.activity.FragmentContainerActivity_");
        intent.putExtra("fragment", getFragmentClassName(codeType));
        intent.putExtra("tag", getFragmentClassName(codeType));
        intent.putExtra("data", bundle);
        startActivityForResult(intent, codeType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Presenter state is restored only when page 7 returns RESULT_OK with data. Cancelled
        // returns and other codes are skipped here, but they still reach super.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null) {
            presenter.onRestoreState(data.getExtras());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showSomethingInfo(int code, String message) {
        popConfirmDialog(code, message);
    }

    @Override
    public void finishPage() {
        endSelf();
    }

    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("FastTransfersFragment_submitClick")) {
            return;
        }
        presenter.showItem(0, "");
    }

    @Override
    public void onMessage(String msg) {
        // While the unfinished-task dialog is showing, messages are dropped instead of going to
        // the base handler. A dialog that was never created, or has been dismissed, lets them
        // through.
        if (popupDialog == null || !popupDialog.isShowing()) {
            super.onMessage(msg);
        }
    }

    /**
     * These three handlers ignore their boolean argument and differ only in the range code (4, 9
     * or 5) that they send with the row index.
     */
    void onDetailClick(boolean isShow, int index) {
        presenter.onRangeChanged(4, index);
    }

    void onPositionClick(boolean isShow, int index) {
        presenter.onRangeChanged(9, index);
    }

    void onNumClick(boolean showKeyBoard, int index) {
        presenter.onRangeChanged(5, index);
    }

    /**
     * Unlike submit, this handler is not debounced, so every tap reaches the presenter.
     */
    void onResetClick() {
        presenter.showItem(11, "");
    }

    void onItemClick(int position) {
        // The debounce key includes the position, so quick taps on different rows are not counted
        // as repeats of one another.
        if (ClickDebouncer.isRepeatClick("FastTransfersFragment_itemClick" + position)) {
            return;
        }
        presenter.onRangeChanged(2, position);
    }

    @Override
    public void removeItem(int position) {
        // The position is only handed to the adapter's setMode, with no redraw here. The change
        // shows once refreshView or refreshItem next runs.
        goodsAdapter.setMode(position);
    }

    @Override
    public void setInputText(int requestCode, String text) {
        // Codes 0 and 1 fill the two scan inputs, and codes 4 and 5 replace the labels that
        // initView set. Any other code is ignored.
        switch (requestCode) {
            case 0:
                setTextValue(scanLocationInput, text);
                break;
            case 1:
                setTextValue(scanGoodsInput, text);
                break;
            case 4:
                setTextValue(outLocationText, text);
                break;
            case 5:
                setTextValue(outGoodsText, text);
                break;
        }
    }

    void onScanLocation() {
        // Each scan handler reads the whole current input text and passes it to the presenter
        // unchanged.
        presenter.showAdjustError(getEditTextString(scanLocationInput));
    }

    void onScanGoods() {
        presenter.showAdjustCode(getEditTextString(scanGoodsInput));
    }

    @Override
    public void showDeleteGoodsDialog(final int index, String goodsDesc) {
        // The index is captured as final so that confirming acts on the row that opened the
        // dialog. Cancel just closes it, and any dismissal clears currentDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(goodsDesc);
        builder.setPositiveButton(translate("\u786e\u5b9a"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("FastTransfersFragment_popDeleteGoods_setItemClickListener")) {
                return;
            }
            presenter.setAdjustCount(index);
        });
        builder.setNegativeButton(translate("\u53d6\u6d88"), null);
        builder.setOnDismissListener(dialog -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void showDeleteTaskDialog(final int index) {
        // This dialog cannot be cancelled by back or by touching outside, so the user must answer
        // it. Only the cancel path calls hideLoading2 here; confirming leaves that to
        // setAdjustIndex.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(translate("\u786e\u5b9a\u5220\u9664\u8be5\u8bb0\u5f55"));
        builder.setPositiveButton(translate("\u786e\u5b9a"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("FastTransfersFragment_popDeleteTask_setPositiveButton")) {
                return;
            }
            presenter.setAdjustIndex(index);
        });
        builder.setNegativeButton(translate("\u53d6\u6d88"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("FastTransfersFragment_popDeleteTask_setNegativeButton")) {
                return;
            }
            hideLoading2();
        });
        builder.setCancelable(false);
        builder.setOnDismissListener(dialog -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void showConfirmDialog(int what, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(message);
        // Confirm reports true, and the cancel button reports false, each with the same what code.
        builder.setPositiveButton(translate("\u786e\u5b9a"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("FastTransfersFragment_popSpinnerfresh_setPositiveButton")) {
                return;
            }
            presenter.setAdjustState(true, what);
        });
        builder.setNegativeButton(translate("\u53d6\u6d88"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("FastTransfersFragment_popSpinnerfresh_setNegativeButton")) {
                return;
            }
            presenter.setAdjustState(false, what);
        });
        // Back or an outside touch does not run the negative button handler, so that exit is
        // reported here as false. This way every exit from the dialog gets an answer.
        builder.setOnCancelListener(dialog -> presenter.setAdjustState(false, what));
        builder.setOnDismissListener(dialog -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void setEditMode(boolean isEdit) {
        // Edit mode is mapped onto the adapter's batch-enabled flag, which is the same flag that
        // showGoods sets from batchEnabled.
        goodsAdapter.setBatchEnabled(isEdit);
    }

    @Override
    public void refreshItem(int index) {
        // The whole list is redrawn, then it scrolls to index so that the changed row is visible.
        notifyAdapter(goodsAdapter);
        smoothScrollList(goodsListView, index);
    }

    @Override
    public void refreshView() {
        notifyAdapter(goodsAdapter);
    }

    @Override
    public void setCountInfo(String typeCount, String goodsCount) {
        setTextValue(goodsTypeCountText, typeCount);
        setTextValue(goodsTotalText, goodsCount);
    }

    @Override
    public void setViewVisible(int requestCode, boolean visible) {
        // Codes 2 and 3 enable or disable the spinners rather than hiding them. Code 6 shows or
        // removes the scan image, and code 7 toggles the reset menu item, which needs
        // onCreateOptionsMenu to have run already. Other codes do nothing.
        switch (requestCode) {
            case 2:
                setEnabledState(targetWarehouseSpinner, visible);
                break;
            case 3:
                setEnabledState(warehouseSpinner, visible);
                break;
            case 6:
                setVisibilityValue(scanImage, visible ? View.VISIBLE : View.GONE);
                break;
            case 7:
                optionsMenu.findItem(R.id.action_reset).setVisible(visible);
                break;
        }
    }

    @Override
    public void setLayoutVisibility(int visibility) {
        setVisibilityValue(goodsLayout, visibility);
    }

    void initView() {
        setActionBarTitle(translate("\u5feb\u901f\u8c03\u62e8"));
        setTextValue(outLabel, translate("\u8c03\u51fa"));
        setTextValue(inLabel, translate("\u8c03\u5165"));
        setTextValue(ownerLabel, translate("\u539f\u8d27\u4e3b"));
        setTextValue(outLocationText, translate("\u8c03\u51fa\u8d27\u4f4d"));
        setEditHint(scanLocationInput, translate("\u5f85\u626b\u5165"));
        setTextValue(outGoodsText, translate("\u8c03\u51fa\u8d27\u54c1"));
        setEditHint(scanGoodsInput, translate("\u5f85\u626b\u5165"));
        // The counts start as their label followed by 0. setCountInfo later replaces the whole
        // text, so the strings it receives must carry their own labels.
        setTextValue(goodsTypeCountText, translate("\u8d27\u54c1\u79cd\u7c7b") + "0");
        setTextValue(goodsTotalText, translate("\u8d27\u54c1\u603b\u6570") + "0");
        setTextValue(submitButton, translate("\u63d0\u4ea4"));
        // The presenter starts only after every label is set, so values it pushes back during
        // onStart2 are not overwritten by these defaults.
        presenter.onStart2();
    }

    @Override
    public AdjustView createPresenter() {
        // This fragment is the view given to the presenter, so everything the presenter outputs
        // comes back through the WarehouseView methods in this class.
        return new TransferPresenter(this);
    }

    @Override
    public void setOutWarehouses(List<Warehouse> outWarehouseList, int index) {
        setSpinnerItemsDefault(warehouseSpinner, outWarehouseList, index);
    }

    @Override
    public void setTargetWarehouses(List<Warehouse> targetWarehouseList, int index) {
        setSpinnerItemsDefault(targetWarehouseSpinner, targetWarehouseList, index);
    }

    @Override
    public void setOwners(List<Owner> ownerList, int index) {
        setSpinnerItemsDefault(ownerSpinner, ownerList, index);
    }

    @Override
    public void showGoods(List<Goods> goodsList, List<String> goodsLabels, boolean expireEnabled, boolean batchEnabled, boolean isRemarkEnable, boolean isOwnerEnable) {
        // Each call builds a new adapter, so the select mode chosen from the edit menu and any
        // earlier setEditMode value are not carried over.
        goodsAdapter = new ShelfMoveAdapter(goodsList);
        goodsAdapter.setTags(goodsLabels);
        goodsAdapter.setHint(translate("\u5220\u9664"));
        goodsAdapter.setBoxMode(isRemarkEnable);
        goodsAdapter.setShowHeader(isOwnerEnable);
        // The first and third edit fields feed the same presenter method, so the presenter cannot
        // tell them apart. None of the three passes the row position p.
        goodsAdapter.setFirstEditListener((p, text) -> presenter.showAdjustTip(text));
        goodsAdapter.setSecondEditListener((p, text) -> presenter.showAdjustReason(text));
        goodsAdapter.setThirdEditListener((p, text) -> presenter.showAdjustTip(text));
        // Row taps debounce on one fixed key, so a quick tap on a second row is ignored, unlike
        // onItemClick, which keys by position.
        goodsAdapter.setItemClickListener((p, v) -> {
            if (ClickDebouncer.isRepeatClick("FastTransfersFragment_initValue_setButtonListener")) {
                return;
            }
            presenter.onRangeChanged(6, p);
        });
        goodsAdapter.setOnPositionClickListener((position) -> {
                    if (ClickDebouncer.isRepeatClick("FastTransfersFragment_initValue_setPositionDetailsListener")) {
                        return;
                    }
                    presenter.onRangeChanged(11, position);
                }
        );
        // Both arguments are ignored, and the presenter's adjust state is cleared whichever row
        // fired the event.
        goodsAdapter.setOnItemClickListener((p, t) ->{
                    if (ClickDebouncer.isRepeatClick("FastTransfersFragment_initValue_setOnItemClickListner")) {
                        return;
                    }
                    presenter.clearAdjust();
                }
        );
        // The batch and expiry flags are set before the adapter is attached, so the first draw
        // already uses them.
        goodsAdapter.setBatchEnabled(batchEnabled);
        goodsAdapter.setExpireEnabled(expireEnabled);
        goodsAdapter.setOnItemLongClickListener((p, v) -> {
            if (ClickDebouncer.isRepeatClick("FastTransfersFragment_initValue_setCopyListener")) {
                return;
            }
            presenter.onRangeChanged(10, p);
        });
        setListViewAdapter(goodsListView, goodsAdapter);
    }

    @Override
    public void showUnfinishedTasks(List<Task> taskList) {
        TransferTaskDialog dialog = new TransferTaskDialog(getActivityContext(), taskList, screenWidth);
        // The dialog is kept in popupDialog so that onMessage can see whether it is showing.
        popupDialog = dialog;
        dialog.setListener((i, time) -> {
            if (ClickDebouncer.isRepeatClick("FastTransfersFragment_popUnfinshSales_setOnChangedListener")) {
                return;
            }
            // Listener code 4 becomes range code 7, and codes 2 and 3 both become range code 8,
            // each carrying the dialog's time value. Any other code is ignored.
            if (i == 4) {
                presenter.onRangeChanged(7, time);
            } else if (i == 3 || i == 2) {
                presenter.onRangeChanged(8, time);
            }
        });
        dialog.show();
    }

    @Override
    public void showBatchDialog(List<Goods> goodsList, boolean showData, boolean showBatch) {
        BatchDateDialog dialog = new BatchDateDialog(getActivityContext(), goodsList);
        // setFlags takes showBatch first, the reverse of this method's parameter order. The flags
        // are applied before filterBatches runs.
        dialog.setFlags(showBatch, showData);
        dialog.filterBatches();
        dialog.setOnBatchSelectListener(goods -> {
            if (ClickDebouncer.isRepeatClick("FastTransfersFragment_popSelectDataBatchDialog_setItemClickListener")) {
                return;
            }
            presenter.showAdjustGoods(goods);
        });
        currentDialog = dialog;
        dialog.show();
    }
}
