/*
 * Drives a goods-counting screen as the view half of a presenter pair. The presenter pushes
 * labels, field text, the goods list and dialogs through the view methods. Taps, menu items,
 * list-row edits and dialog results go back to it as integer action codes. Most dialogs opened
 * here are stored in the inherited `currentDialog`; the two alert dialogs clear it again on
 * dismiss. `goodsAdapter` exists only after `showGoodsList` has run, so `setEditable` and
 * `refreshList` check it for null first.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.PositionInventoryMultipleOwnerView;
import com.telvodor.wms.logic.presenter.PositionInventoryMultipleOwnerPresenter;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.widget.adapter.GoodsAdapter3;
import com.telvodor.wms.widget.dialog.BatchNumberDialog;
import com.telvodor.wms.widget.dialog.BatchSelectDialog;
import com.telvodor.wms.widget.dialog.DateDialog;
import com.telvodor.wms.widget.dialog.GoodsSelectDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.core.logic.presenter.impl.PositionInventoryMultipleOwnerPresenterImpl;

import java.util.List;

public class PositionInventoryMultipleOwnerFragment extends BaseFragment<PositionInventoryMultipleOwnerPresenter> implements PositionInventoryMultipleOwnerView {
    EditText etSearch;
    EditText etQuantity;
    ListView listView;
    TextView tvLabelFirst;
    TextView tvLabelSecond;
    TextView tvExtra;

    TextView tvSubClick;
    TextView tvFinishClick;
    TextView tvAbnormalClick;

    GoodsAdapter3 goodsAdapter;
    Dialog dialog;

    /**
     * Runs after the views are bound, so `etSearch` is already set. The presenter gets the
     * fragment arguments first. The search field then has both soft input and its enabled state
     * switched off, so the user cannot type into it directly.
     */
    void setupPage() {
        setActionBarTitle(translate("货位盘点"));
        presenter.initData(getArguments());

        setSoftInputEnabled(etSearch, false);
        setEnabledState(etSearch, false);
    }

    @Override
    public PositionInventoryMultipleOwnerPresenter createPresenter() {
        return new PositionInventoryMultipleOwnerPresenterImpl(this);
    }

    @Override
    public void showMessage(String msg) {
        // Messages are suppressed while the `dialog` field holds a dialog that is showing;
        // otherwise the base class handles them.
        if (dialog != null && dialog.isShowing()) return;
        super.showMessage(msg);
    }

    @Override
    public void showTitle(String title) {
        setActionBarTitle(title);
    }

    @Override
    public void setLabels(String label1, String label2) {
        setTextValue(tvLabelFirst, label1);
        setTextValue(tvLabelSecond, label2);
    }

    @Override
    public void setFieldText(int type, String value) {
        // `type` selects the target: 0 the search field, 1 the quantity field, 2 the label of the
        // sub-click button. Any other value is ignored.
        switch (type) {
            case 0:
                setTextValue(etSearch, value);
                break;
            case 1:
                setTextValue(etQuantity, value);
                break;
            case 2:
                setTextValue(tvSubClick, value);
                break;
        }
    }

    @Override
    public void setEditable(boolean has) {
        // Before `showGoodsList` has created an adapter, this call does nothing.
        if (goodsAdapter != null) {
            goodsAdapter.setEditableState(has);
            notifyAdapter(goodsAdapter);
        }
    }

    @Override
    public void refreshList() {
        JournalLogger.log("refreshList");
        notifyAdapter(goodsAdapter);
        // Scrolls back to row 0 only when the adapter holds at least one item, so an empty or
        // missing list is only notified.
        if (goodsAdapter != null && goodsAdapter.getData() != null && goodsAdapter.getData().size() != 0) {
            smoothScrollList(listView, 0);
        }
    }

    @Override
    public void showGoodsList(List<Goods> goodsList, List<String> settings, boolean hasElete, boolean canEdit, int orderQty) {
        // Each call builds a new adapter that replaces the previous one, so every flag and
        // listener is applied again here. Row text and status actions are routed back through
        // `onSearchTextSubmitted` and `onStatusSelected`.
        goodsAdapter = new GoodsAdapter3(goodsList);
        goodsAdapter.setProperties(settings);
        goodsAdapter.setCanEdit(canEdit);
        goodsAdapter.setCanDelete(hasElete);
        goodsAdapter.setOrderQty(orderQty);
        goodsAdapter.setOnTextListener(this::onSearchTextSubmitted);
        goodsAdapter.setOnActionListener(this::onStatusSelected);
        setListViewAdapter(listView, goodsAdapter);
    }

    @Override
    public void showGoodsSelectDialog(List<Goods> goodsList, String barcode, List<String> mProperties) {
        GoodsSelectDialog goodsSelectDialog = new GoodsSelectDialog(getActivityContext(),dialogConfig);
        goodsSelectDialog.setData(goodsList, mProperties);
        goodsSelectDialog.setSelectable(true);
        // The lambda captures the same `goodsList` and `barcode` that were shown, so the presenter
        // resolves the chosen index against the list it offered.
        goodsSelectDialog.setOnItemSelectListener(index -> this.onGoodsSelected(goodsList, barcode, index));
        currentDialog = goodsSelectDialog;
        currentDialog.show();
    }


    @Override
    public void showBatchDialog(List<BatchResponse> batchList, int goodId) {
        BatchSelectDialog dialog = new BatchSelectDialog(getActivityContext(), dialogConfig);
        dialog.setBatches(batchList);
        // `goodId` is captured so the entered batch name is applied to the goods item that opened
        // this dialog.
        dialog.setOnBatchListener(batchName -> onBatchEntered(goodId, batchName));
        currentDialog = dialog;
        currentDialog.show();
    }

    // 列表项点击不做处理
    void onListItemClick(int position) {

    }

    @Override
    public void showErrorDialog(int type, String msg) {
        // Only types 2 and 8 get the confirm/cancel dialog built here; every other type goes to
        // the base class. The positive button hands the same `type` back, so type 8 ends in
        // `handleAction(8)`.
        if (type == 2 || type == 8) {
            // Without an attached activity no builder can be created, so the message is dropped.
            if (getActivity() == null) return;
            JournalLogger.logWithTag("popConfirmDialog: ", msg);
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(msg);
            dialog.setPositiveButton(translate("确定"), (d, w) -> onConfirmPositive(type, d, w));
            dialog.setNegativeButton(translate("取消"), (d, w) -> onCancelClicked(d, w));
            // The dismiss listener runs on every way the dialog closes, so `currentDialog` is
            // reset after confirm, cancel or back alike.
            dialog.setOnDismissListener(d -> clearDialogOnCancel(d));
            currentDialog = dialog.create();
            currentDialog.show();
        } else {
            super.showErrorDialog(type, msg);
        }
    }

    @Override
    public void showRemarkDialog(String remark) {
        BatchNumberDialog batchNumberDialog = new BatchNumberDialog(getActivityContext(),dialogConfig);
        batchNumberDialog.setup(translate("备注填写"), remark, "", translate("备注"), false, 1);
        currentDialog = batchNumberDialog;
        ((BatchNumberDialog) currentDialog).setOnConfirmListener(input -> onRemarkEntered(input));
        // The cast is needed to reach `setOnConfirmListener`. The confirmed text is submitted with
        // action code 13, the same code the remark menu item passes to `handleAction`.
        currentDialog.show();
    }

    @Override
    public void showDeleteDialog(int type, String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(msg);
        // `type` is passed on to `deleteGoods` as a list position. The negative button has no
        // listener and only closes the dialog, which still clears `currentDialog` through the
        // dismiss listener.
        dialog.setPositiveButton(translate("确定"), (d, w) -> onDeleteConfirmed(type, d, w));
        dialog.setOnDismissListener(d -> clearDialogOnDismiss(d));
        dialog.setNegativeButton(translate("取消"), null);
        currentDialog = dialog.create();
        currentDialog.show();
    }

    @Override
    public void showDateDialog(Goods goods, int dateType) {
        // `dateType` 0 edits the production date and any other value the expiry date; the item's
        // current value seeds the dialog. Unlike the other dialogs, this one is not stored in
        // `currentDialog`.
        DateDialog dateDialog = new DateDialog(getActivity(), dateType == 0 ? goods.production_date : goods.expire_date, translate(dateType == 0 ? "生产日期" : "有效日期"));
        dateDialog.open();
        dateDialog.setOnDateListener(inputString -> {
            saveGoodsDate(goods, dateType, inputString);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Focus is cleared before handling the item, so no input field stays focused while the
        // menu action runs.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
        switch (item.getItemId()) {
            case R.id.finish: {
                // Toggles adapter editing mode. The title is set to the label for the opposite
                // state, so a tap while editing turns editing off and shows the edit label again.
                if (goodsAdapter.isEditing()) {
                    item.setTitle(translate("编辑"));
                    goodsAdapter.setEditing(false);
                } else {
                    item.setTitle(translate("完成"));
                    goodsAdapter.setEditing(true);
                }
                notifyAdapter(goodsAdapter);
                return true;
            }
            case R.id.remark: {
                presenter.handleAction(13);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // 标题过长时截断为10个字符并加省略号
        MenuItem item = optionsMenu.findItem(R.id.actionNext);
        // A 14-character `menuLabel` becomes its first 10 characters plus "..."; a 7-character
        // label is used whole, with no dots added.
        item.setTitleCondensed(menuLabel.substring(0, (menuLabel.length() > 10 ? 10 : menuLabel.length())) + (menuLabel.length() > 10 ? "..." : ""));

        optionsMenu.findItem(R.id.remark).setTitle(translate("添加备注"));
    }

    void onFinishClick() {
        // The string is this button's debounce key. A tap that `ClickDebouncer` reports as
        // repeated is ignored.
        if (ClickDebouncer.isRepeatClick("PositionInventoryFragment_finishClick")){
            return;
        }
        // `submit` takes an action code and text. The buttons pass empty text, while the remark
        // dialog passes its input with code 13.
        presenter.submit(8, "");
    }

    void onSubClick() {
        if (ClickDebouncer.isRepeatClick("PositionInventoryFragment_subClick")){
            return;
        }
        presenter.submit(2, "");
    }

    void onAbnormalClick() {
        if (ClickDebouncer.isRepeatClick("PositionInventoryFragment_tvAbnormalPdClick")){
            return;
        }
        presenter.handleAction(12);
    }

    void onSearchTextChanged() {
        presenter.onSearchChanged(getEditTextString(etSearch));
    }

    /******************************************************************************
     *************************************结果回调*********************************
     ******************************************************************************/

    // 点击确定
    private void onConfirmPositive(int msg, DialogInterface dialogInterface, int i) {
        // A repeated tap on the positive button, as reported by `ClickDebouncer`, does not forward
        // the action a second time.
        if (ClickDebouncer.isRepeatClick("BaseFragment_popConfirmDialog_setPositiveButton")){
            return;
        }
        presenter.handleAction(msg);
    }

    // 点击取消
    private void onCancelClicked(DialogInterface dialogInterface, int i) {
        // Cancel reports action 17 whichever error type opened the dialog, since that type is not
        // passed here.
        presenter.handleAction(17);
    }

    // 清除弹框
    private void clearDialogOnCancel(DialogInterface dialogInterface) {
        currentDialog = null;
    }

    // 删除商品二次确认
    private void onDeleteConfirmed(int position, DialogInterface dialogInterface, int i) {
        // A repeated confirm is dropped, so `deleteGoods` is not called twice for one dialog.
        if (ClickDebouncer.isRepeatClick("PositionInventoryFragment_popDeleteGoods")){
            return;
        }
        presenter.deleteGoods(position);
    }

    // 清除弹窗
    private void clearDialogOnDismiss(DialogInterface dialogInterface) {
        currentDialog = null;
    }

    // 商品选择回调
    private void onGoodsSelected(List<Goods> goodsList, String barcode, int i) {
        if (ClickDebouncer.isRepeatClick("BaseFragment_popGoodsSelectDialog_setmOnItemClick")){
            return;
        }
        ((PositionInventoryMultipleOwnerPresenter) presenter).selectGoods(goodsList, i, barcode);
    }

    // 批号选择回调
    private void onBatchEntered(int goodId, String batchName) {
        presenter.setBatch(batchName, goodId);
    }

    // 备注回调
    private void onRemarkEntered(String input) {
        presenter.submit(13, input);
    }

    // 操作类型回调
    private void onStatusSelected(int index, int status) {
        // Translates the adapter's status into a presenter action code: 0→14, 1→5, 2→15, 3→16,
        // 4→17, 5→0. For example, status 4 on row 3 calls `onSelect(17, 3)`. Any other status maps
        // to -1 and is not forwarded.
        int operate;
        switch (status) {
            case 0:
                operate = 14;
                break;
            case 1:
                operate = 5;
                break;
            case 2:
                operate = 15;
                break;
            case 3:
                operate = 16;
                break;
            case 4:
                operate = 17;
                break;
            case 5:
                operate = 0;
                break;
            default:
                operate = -1;
        }
        if (operate != -1) {
            presenter.onSelect(operate, index);
        }
    }

    private void onSearchTextSubmitted(String query) {
        // Text submitted from a list row goes to `onTextEntered`, while changes in the search
        // field go to `onSearchChanged` instead.
        presenter.onTextEntered(query);
    }

    // 为Goods 保存生产日期，有效日期， showDateDialog调用
    private void saveGoodsDate(Goods goods, int dateType, String input) {
        presenter.updateGoodsDate(input, goods, dateType);
    }
}
