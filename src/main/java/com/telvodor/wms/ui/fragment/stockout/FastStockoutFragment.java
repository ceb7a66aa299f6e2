/*
 * A quick stock-out screen run by StockOutPresenter. initView sets the labels and calls onStart2.
 * The presenter then fills the owner spinner and business selector, builds the goods list through
 * showGoods, updates the counts and texts by numeric codes, and opens dialogs for batches, SN
 * codes, box quantities, remarks and stock details. User actions go back as codes through
 * onRangeChanged, onTabSelected, showItem and showRefundItem. The adapter and dialog fields are
 * shared state: onMessage checks the dialogs in a fixed order to decide which one gets scanned
 * text, and falls back to the base class.
 */
package com.telvodor.wms.ui.fragment.stockout;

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
import com.telvodor.wms.aninterface.view.GoodsExamineView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.presenter.RefundView;
import com.telvodor.wms.dialog.EditQuantityDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.MultipleSelectItem;
import com.telvodor.wms.ui.widget.popup.BusinessSelectPopup;
import com.telvodor.wms.ui.widget.popup.SelectListPopup;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.adapter.GoodsPositionAdapter2;
import com.telvodor.wms.dialog.BatchDateDialog;
import com.telvodor.wms.dialog.BoxListDialog;
import com.telvodor.wms.dialog.MessageDialog;
import com.telvodor.wms.dialog.PickSnBoxDialog;
import com.telvodor.wms.dialog.ZoneDialog;

import app.picking2.StockOutPresenter;

import java.util.List;

public class FastStockoutFragment extends BaseFragment<RefundView> implements GoodsExamineView {
    TextView typeView;
    TextView orderNoView;
    TextView ownerView;

    ListView listView;

    TextView finishButton;
    TextView nextButton;

    EditText scanInput;
    EditText secondScanInput;
    ImageView imScanTypeIcon;
    LinearLayout detailLayout;
    Spinner ownerSpinner;
    MultipleSelectItem<SelectListItem, Business> businessSelectView;

    TextView goodsTypeCountView;
    TextView goodsTotalView;

    TextView scanInfoView;
    TextView positionView;
    TextView goodsNameView;

    /**
     * Created in showGoods. The edit menu item and setEditable call it directly, so both need
     * showGoods to have run first.
     */
    GoodsPositionAdapter2 stockoutAdapter;
    /**
     * snDialog, stockDetailDialog, selectDialog and remarkDialog are kept so that onMessage can
     * tell which one is open.
     */
    PickSnBoxDialog snDialog;
    BoxListDialog stockDetailDialog;
    BusinessSelectPopup selectDialog;
    SelectListPopup remarkDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_onOptionsItemSelected_action_edit")) {
                return true;
            }
            // Flips the adapter's extra row controls and switches the item title between two
            // labels, then redraws the list.
            if (stockoutAdapter.isShowExtra()) {
                item.setTitle(translate("编辑"));
                stockoutAdapter.setShowExtra(false);
            } else {
                item.setTitle(translate("完成"));
                stockoutAdapter.setShowExtra(true);
            }
            notifyAdapter(stockoutAdapter);
            return true;
        }
        if (item.getItemId() == R.id.action_reset) {
            // Code 15 goes to the presenter. Unlike the edit item, this one does not return early,
            // so the result comes from the base class.
            presenter.onTabSelected(15);
        }
        return super.onOptionsItemSelected(item);
    }

    void onSubClick() {
        if (ClickDebouncer.isRepeatClick("FastStockoutFragment_subClick")) {
            return;
        }
        presenter.showItem(0, "");
    }

    void onFinishClick() {
        if (ClickDebouncer.isRepeatClick("FastStockoutFragment_finshClick")) {
            return;
        }
        presenter.showItem(1, "");
    }

    void onImScanTypeClick() {
        if (ClickDebouncer.isRepeatClick("FastStockoutFragment_imScanTypeClick")) {
            return;
        }
        presenter.onTabSelected(14);
    }

    void onScanSubmit() {
        // The first and second inputs map to showRefundItem codes 1 and 2. Neither submit is
        // debounced.
        presenter.showRefundItem(1, getEditTextString(scanInput));
    }

    void onSecondScanSubmit() {
        presenter.showRefundItem(2, getEditTextString(secondScanInput));
    }

    void onOwnerSelected(boolean selected, int position) {
        // Only the position is passed on, with code 13. The selected flag is not forwarded.
        presenter.onRangeChanged(13, position);
    }

    @Override
    public RefundView createPresenter() {
        return new StockOutPresenter(this);
    }

    void initView() {
        setActionBarTitle(translate("快速出库"));
        setTextValue(typeView, translate("类型"));
        setTextValue(orderNoView, translate("单号"));
        setTextValue(ownerView, translate("原货主"));
        setTextValue(positionView, translate("货位"));
        setTextViewHint(scanInput, translate("待扫入"));
        setTextValue(goodsNameView, translate("货品"));
        setTextViewHint(secondScanInput, translate("待扫入"));
        setTextValue(goodsTypeCountView, translate("货品种类") + "0");
        setTextValue(goodsTotalView, translate("货品总数") + "0");
        setTextValue(nextButton, translate("下一个"));
        setTextValue(finishButton, translate("完成"));
        // Runs after every label is set, so the presenter's first updates overwrite the defaults,
        // such as the two "0" counts.
        presenter.onStart2();
    }

    @Override
    public void showBusinessSelect(List<SelectListItem> selectItems, String titleText, List<Business> businessItems,
                                   String selectId, int height) {
        // A new popup is made on each call. The height argument is passed to setMode, while the
        // real popup height is 80% of screenHeight (1920 gives 1536).
        selectDialog = new BusinessSelectPopup();
        selectDialog.setMode(height);
        selectDialog.setHeight((int) (0.8 * screenHeight));
        businessSelectView.setTitle(titleText);
        businessSelectView.setItems(selectItems);
        businessSelectView.setValue(selectId);
        businessSelectView.setPopupLayout((int) (0.8 * screenHeight));
        businessSelectView.setPopupItems(businessItems);
        businessSelectView.setPopup(selectDialog);
        businessSelectView.setPopupHint(translate("请选择"));
        businessSelectView.setPopupTitle(translate("请输入"));
        // A list pick sends code 9, a popup pick code 10, and a click on the view code 11.
        businessSelectView.setItemSelectListener(position -> presenter.onRangeChanged(9, position));
        businessSelectView.setPopupSelectListener(position -> presenter.onRangeChanged(10, position));
        businessSelectView.setClickListener(() -> {
            presenter.onTabSelected(11);
        });
        businessSelectView.bindActivity(getActivity());
    }

    @Override
    public void showStockDialog(com.telvodor.wms.base.bean.Goods goods, List<Box> boxList, List<String> labels) {
        // Confirming only redraws the goods list, and the dialog's messages are shown as toasts.
        stockDetailDialog = new BoxListDialog(getActivityContext(), screenWidth, labels, boxList, goods);
        stockDetailDialog.setOnMessageListener(this::toast);
        stockDetailDialog.setOnConfirmListener(() -> notifyAdapter(stockoutAdapter));
        stockDetailDialog.display();
    }

    @Override
    public void showDeleteConfirm(final int position, String message) {
        // Only one such dialog at a time. The dismiss listener clears currentDialog so the next
        // request can open. The negative button just closes the dialog.
        if (null != currentDialog && currentDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(translate("确定"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_popGoodsDeleteConfirmDialog_setPositiveButton")) {
                return;
            }
            presenter.setRefundIndex(position);
        });
        builder.setNegativeButton(translate("取消"), null);
        builder.setOnDismissListener(dialog -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }


    @Override
    public void showSwitchPosition(String hint, String locationNo, com.telvodor.wms.base.bean.Goods goods) {
        // The dialog is stored in currentDialog with no dismiss listener. showDeleteConfirm's
        // guard still only skips while it is actually showing.
        MessageDialog dialog = new MessageDialog(getActivity(), screenWidth);
        dialog.build("", hint, translate("取消"), translate("确定"));
        // This listener adds the goods at locationNo and scrolls the list to the top. The other
        // listener clears scanInput through code 0.
        dialog.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_popSwitchPosition_setOnClickReview")) {
                return;
            }
            presenter.addRefundItem(locationNo, goods);
            scrollToTop();
        });
        dialog.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_popSwitchPosition_setOnClickConfirm")) {
                return;
            }
            setTextByType(0, "");
        });
        currentDialog = dialog;
        dialog.show();
    }


    @Override
    public void showStockDetail(List<com.telvodor.wms.base.bean.Goods> data, boolean goodsStatus, boolean created,
                                int position, boolean showImage) {
        // The dialog spans the full screen. Picking goods there passes them to setRefundGoods
        // along with the row position this dialog was opened for.
        ZoneDialog.ZoneDialogBuilder builder = ZoneDialog.builder(getActivityContext());
        builder.setZoneName(translate("库存详情"));
        builder.setWidth(screenWidth);
        builder.setHeight(screenHeight);
        builder.setShowImage(showImage);
        builder.addGoods(data);
        builder.setShowQuantity(goodsStatus);
        builder.setShowPickedQuantity(created);
        builder.setListener(goods -> presenter.setRefundGoods(goods, position));

        ZoneDialog dialog = builder.build();
        dialog.showDialog();
    }

    @Override
    public void showSnCodeDialog(com.telvodor.wms.base.bean.Goods goods, String snCode) {
        snDialog = new PickSnBoxDialog(getActivityContext(), goods, snCode);
        // The completed box list goes back with the same goods and SN code the dialog was opened
        // with.
        snDialog.setCompleteListener(boxList -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_showOnlySnCodeDialog_setOnItemDownButton")) {
                return;
            }
            presenter.showRefundBoxes(boxList, goods, snCode);
        });
        snDialog.setMessageListener(this::toast);
        snDialog.show();
    }

    @Override
    public void dismissSnDialog() {
        // Cancels only a dialog that exists and is showing. Otherwise the call does nothing.
        if (null != snDialog && snDialog.isShowing()) {
            snDialog.cancel();
        }
    }

    @Override
    public void setOwnerList(List<Owner> ownerList, int selection) {
        setSpinnerItemsDefault(ownerSpinner, ownerList, selection);
    }

    @Override
    public void clearSelection() {
        businessSelectView.show();
    }

    @Override
    public void setTextByType(int type, String text) {
        // Codes: 0 is the first input, 1 the second input, 2 the scan info, 3 the business
        // selector value, 6 the position and 7 the goods name. Any other code is ignored.
        switch (type) {
            case 0:
                setTextValue(scanInput, text);
                break;
            case 2:
                setTextValue(scanInfoView, text);
                break;
            case 6:
                setTextValue(positionView, text);
                break;
            case 1:
                setTextValue(secondScanInput, text);
                break;
            case 7:
                setTextValue(goodsNameView, text);
                break;
            case 3:
                businessSelectView.setValue(text);
                break;
        }
    }

    @Override
    public void setSpinnerVisible(int type, boolean visiable) {
        switch (type) {
            case 4:
                // For the owner spinner, the flag enables or disables it instead of hiding it.
                setEnabledState(ownerSpinner, visiable);
                break;
        }
    }

    @Override
    public void setViewVisible(int type, boolean visiable) {
        switch (type) {
            case 4:
                // Code 4 toggles the detail layout and code 5 the scan-type icon. Hidden views
                // take no space because View.GONE is used.
                setVisibilityValue(detailLayout, visiable ? View.VISIBLE : View.GONE);
                break;
            case 5:
                setVisibilityValue(imScanTypeIcon, visiable ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void setCountText(String typeCount, String total) {
        setTextValue(goodsTypeCountView, typeCount);
        setTextValue(goodsTotalView, total);
    }

    @Override
    public void setEditable(boolean editable) {
        // The editable flag controls whether rows show their location, and the list is redrawn at
        // once.
        stockoutAdapter.setShowLocation(editable);
        notifyAdapter(stockoutAdapter);
    }

    @Override
    public void showGoods(List<com.telvodor.wms.base.bean.Goods> goodsList, List<String> labels, boolean showEndLocation,
                          boolean showExpire, boolean showQuantityInput) {
        // A new adapter replaces the old one on each call. Long-clicks and the secondary button
        // both send code 7, a row tap code 3, the primary button code 4 and a name tap code 12.
        stockoutAdapter = new GoodsPositionAdapter2(goodsList);
        stockoutAdapter.setTags(labels);
        stockoutAdapter.setNumericInput(showQuantityInput);
        stockoutAdapter.setActionFlags(showExpire, showEndLocation);
        stockoutAdapter.setRowLongClickListener(position -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_initValue_setItemlongClickListner")) {
                return;
            }
            presenter.onRangeChanged(7, position);
        });
        stockoutAdapter.setRowClickListener(position -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_initValue_setItemClickListner")) {
                return;
            }
            presenter.onRangeChanged(3, position);
        });
        stockoutAdapter.setBatchClickListener(position -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_initValue_setmFirstCliclListener")) {
                return;
            }
            presenter.setRefundCount(position);
        });
        // Quantity edits go straight to showRefundCode without debouncing, so every change reaches
        // the presenter.
        stockoutAdapter.setTextChangeListener((position, quantity) -> presenter.showRefundCode(quantity));
        stockoutAdapter.setTipText(translate("删除"));
        stockoutAdapter.setNameClickListener(position -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_initValue_setStockDetailListener")) {
                return;
            }
            presenter.onRangeChanged(12, position);
        });
        stockoutAdapter.setPrimaryClickListener((position, view) -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_initValue_setDeleteListener")) {
                return;
            }
            presenter.onRangeChanged(4, position);
        });
        stockoutAdapter.setSecondaryClickListener((position, view) -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_initValue_setCopyListener")) {
                return;
            }
            presenter.onRangeChanged(7, position);
        });

        setListViewAdapter(listView, stockoutAdapter);
    }


    @Override
    public void showSelectBatchDialog(final List<com.telvodor.wms.base.bean.Goods> data, final boolean canUseExpiredBatch,
                                      final boolean considerBatch, final boolean isResidence) {
        BatchDateDialog dialog = new BatchDateDialog(getActivityContext(), data);
        // The flags are set before filterBatches so the filter uses them. isResidence only decides
        // whether all groups start expanded.
        dialog.setFlags(considerBatch, canUseExpiredBatch);
        dialog.filterBatches();
        dialog.setExpandAll(isResidence);
        dialog.setOnBatchSelectListener(goods -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_popSelectDataBatchDialog_setItemClickListener")) {
                return;
            }
            // The chosen batch goes back with a quantity of 0.
            presenter.setRefundQuantity(goods, 0);
        });

        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public void showRemarkDialog(String orginalRemark, List<ExamineWork> examineWorks) {
        // Confirming the text sends it to the presenter as code 8. The popup is 80% of screen
        // height and is shown anchored to scanInput.
        SelectListPopup remarkDialog = new SelectListPopup<>();
        remarkDialog.setTitle(translate("备注填写"));
        remarkDialog.setHeight((int) (0.8 * screenHeight));
        remarkDialog.setText2(orginalRemark);
        remarkDialog.setHint(translate("请输入备注"));
        remarkDialog.setItems(examineWorks);
        remarkDialog.setListener((text) -> {
            if (ClickDebouncer.isRepeatClick("FastStockoutFragment_popRemarkDialog_setOnClickConfirm")) {
                return;
            }
            presenter.showItem(8, text);
        });
        this.remarkDialog = remarkDialog;
        this.remarkDialog.show(getActivity(), scanInput);
    }

    /** A box that would pass the order's quantity: the part of it taken goes to showGoodsDetail. */
    @Override
    public void showBoxPrompt(com.telvodor.wms.base.bean.Goods goods, List<String> labels, String boxNum, boolean partOnly) {
        EditQuantityDialog dialog = new EditQuantityDialog(getActivityContext(), screenWidth);
        dialog.setErrorListener(this::toast);
        // The number entered, starting from boxNum, goes to showGoodsDetail together with the
        // goods. Input errors are shown as toasts.
        dialog.setConfirmListener(num -> presenter.showGoodsDetail(goods, num));
        dialog.build(boxNum);
        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void scrollToTop() {
        // Smooth-scrolls the list to its first row.
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onMessage(String text) {
        // Scanned text is routed in a fixed order. An open remark popup swallows it. The SN dialog
        // and the box list dialog take only non-empty text. The business popup takes any text as
        // its search. With none of them open, the base class handles it.
        if (null != remarkDialog && remarkDialog.isShowing()) {
            return;
        }
        if (null != snDialog && snDialog.isShowing()) {
            if (StringUtil.isEmpty(text)) {
                return;
            }
            snDialog.onScan(text);
            return;
        }
        if (null != selectDialog && selectDialog.isShowing()) {
            selectDialog.setSearchText(text);
            return;
        }
        if (null != stockDetailDialog && stockDetailDialog.isShowing()) {
            if (StringUtil.isEmpty(text)) {
                return;
            }
            stockDetailDialog.searchSn(text);
            return;
        }
        super.onMessage(text);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menu_edit = optionsMenu.findItem(R.id.action_edit);
        // The edit item is hidden by default and made visible here. Its title is toggled in
        // onOptionsItemSelected.
        menu_edit.setVisible(true);
        MenuItem menuItem_out = optionsMenu.findItem(R.id.actionNext);
        // The condensed title keeps at most 10 characters, plus "..." when cut. A 14-character
        // title shows its first 10 and "...". name must not be null here.
        menuItem_out.setTitleCondensed(name.substring(0, name.length() > 10 ? 10 : name.length()) + (name.length() > 10 ? "..." : ""));
        optionsMenu.findItem(R.id.action_reset).setTitle(translate("SN码详情"));
    }
}
