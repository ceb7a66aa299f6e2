/*
 * Drives the fast stock-in screen, which has the scanned goods list, two scan fields, a summary
 * bar, selectors and a set of popups. StockinPresenter holds the logic and calls back through the
 * GoodsOrderView methods here. UI events go to the presenter as numeric codes through
 * onRangeChanged, onTabSelected and showItem, and many of them are guarded by ClickDebouncer keys
 * so repeated taps are dropped. Scanner input arrives in onMessage and goes to whichever popup is
 * open before falling back to the base handling. The scanFromAlt flag decides which scan field
 * acts as primary.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.adapter.GoodsStockAdapter;
import com.telvodor.wms.aninterface.view.GoodsOrderView;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.OrderType;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.dialog.ErrorDetailDialog;
import com.telvodor.wms.dialog.TaskListDialog;
import com.telvodor.wms.presenter.GoodsView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.MultipleSelectItem;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;
import com.telvodor.wms.ui.widget.popup.BusinessPopup;
import com.telvodor.wms.ui.widget.popup.DateSelectDialog;
import com.telvodor.wms.ui.widget.popup.FilterPopup;
import com.telvodor.wms.ui.widget.popup.GoodsPositionPopup;
import com.telvodor.wms.ui.widget.popup.SelectListPopup;
import com.telvodor.wms.ui.widget.popup.SelectPopup;
import com.telvodor.wms.ui.widget.popup.SnScanPopup;
import com.telvodor.wms.utils.ClickDebouncer;

import app.order.presenter.StockinPresenter;

import java.util.ArrayList;
import java.util.List;

public class FastInStorageNewFragment extends BaseFragment<GoodsView> implements GoodsOrderView {

    EditText etScanMain;
    EditText etScanAlt;
    RecyclerView rvGoods;

    TextView tvSummaryFirst;
    TextView tvSummarySecond;

    TextView tvWarehouse;
    TextView tvLocation;
    LinearLayout layoutBatch;
    TextView tvDate;
    TextView tvCategoryCount;

    TextView tvCopy;
    TextView tvDelete;
    TextView tvComplete;
    TextView tvTotalCount;
    TextView tvNext;

    LinearLayout layoutEditActions;
    LinearLayout layoutSummaryBar;
    LinearLayout layoutOwner;
    LinearLayout layoutDate;

    /**
     * When true, the two scan fields swap roles: fillScanField writes focus 0 to etScanAlt and
     * focus 1 to etScanMain, and only focusScanAlt forwards its text. showGoodsList sets the flag
     * from the presenter and onSwitchScanClick flips it.
     */
    private boolean scanFromAlt = false;

    GoodsStockAdapter goodsAdapter;

    /**
     * Holds the unfinished-task dialog; while it is showing, onMessage drops scanner input.
     */
    private Dialog dialog;

    /**
     * Set by showRemarkDialog; while it is showing, scanner input replaces its text.
     */
    SelectListPopup remarkPopup;

    /**
     * Null until showOrderTypeSelect creates it, which is why dismissSingleSelect checks it first.
     */
    private SelectPopup<SelectListItem> singleSelectPopup;
    /**
     * Built in showMultiSelect and handed to multiSelectItem as its popup; while it is showing,
     * onMessage puts scanner input into its text.
     */
    private BusinessPopup batchPopup;

    /**
     * Set by showSnScanDialog; while it is showing, onMessage passes each scan to scanSn.
     */
    private SnScanPopup snScanPopup;

    /**
     * Edit mode shows the copy/delete/complete actions and hides the owner row and summary bar,
     * and leaving it reverses all three, so the action bar and summary bar are never visible
     * together.
     */
    private void setEditMode(boolean isEdit) {
        layoutEditActions.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        layoutOwner.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        layoutSummaryBar.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    /**
     * Filled by showMultiSelect; setItemEnabled code 6 toggles it and fillScanField focus 6 writes
     * its value.
     */
    MultipleSelectItem<OrderType, Business> multiSelectItem;
    /**
     * Filled by showOwnerList; setItemEnabled code 7 toggles it, and while its popup is showing,
     * onMessage drops scans.
     */
    SingleSelectSearchPopItem<Owner> ownerSelectItem;

    void initViews() {
        setActionBarTitle(translate("快速入库"));
        setEditHint(etScanMain, translate("待扫入"));
        setEditHint(etScanAlt, translate("待扫入"));
        setTextValue(tvCategoryCount, translate("货品种类"));
        setTextValue(tvTotalCount, translate("货品总数"));

        setTextValue(tvCopy, translate("复制"));
        setTextValue(tvDelete, translate("删除"));
        setTextValue(tvComplete, translate("完成"));
        setTextValue(tvNext, translate("下一个"));
        // The presenter is started before it gets the arguments bundle; getArguments gives null
        // when the fragment was created without arguments, and that null is passed on as is.
        presenter.onStart2();
        Bundle bundle = getArguments();
        presenter.onRestoreState(bundle);
    }


    @Override
    public void dismissSingleSelect() {
        if (singleSelectPopup != null) {
            singleSelectPopup.show();
        }
    }

    /**
     * Typed text and a picked row both end in showGoodsSpec for the same goods; a pick passes that
     * batch's showName, so the presenter gets a batch string either way. Height is 80% of the
     * screen, for example 1600 px gives 1280.
     */
    @Override
    public void showBatchSelect(Goods goods, String value, List<BatchResponse> list) {
        FilterPopup<BatchResponse> batchSelectPopup = new FilterPopup<>();
        batchSelectPopup.setTitle(translate("请选择批次"));
        batchSelectPopup.setHint(translate("请输入"));
        batchSelectPopup.setInitialText(value);
        batchSelectPopup.setItems(list);
        batchSelectPopup.setHeight((int) (screenHeight * 0.8));
        batchSelectPopup.setConfirmAsIcon(false);
        batchSelectPopup.setTextListener(data -> presenter.showGoodsSpec(goods, data));
        batchSelectPopup.setItemListener(position -> presenter.showGoodsSpec(goods, list.get(position).showName));
        batchSelectPopup.show(getActivity(), etScanMain);
    }

    /**
     * The four zone tags are fixed and in this order, with the all-zones tag first. isFixTemplate
     * drives the popup's decimal mode, and the popup is anchored on multiSelectItem.
     */
    @Override
    public void showGoodsDetail(List<Goods> goods, boolean isFixTemplate, boolean isStockBatchInfo, boolean isExpandedBatch) {
        List<String> tagList = new ArrayList<>();
        tagList.add(translate("全部"));
        tagList.add(translate("备货区"));
        tagList.add(translate("拣货区"));
        tagList.add(translate("暂存区"));
        GoodsPositionPopup popup = new GoodsPositionPopup();
        popup.setTitle(translate("库存详情"));
        popup.setPopupHeight((int) (screenHeight * 0.8));
        popup.setDecimalMode(isFixTemplate);
        popup.setGoods(goods);
        popup.setZoneNames(tagList);
        popup.setExpandBatch(isExpandedBatch);
        popup.setShowBatchInfo(isStockBatchInfo);
        popup.show(getActivity(), multiSelectItem);
    }

    /**
     * Stores the presenter's scanFromAlt choice and builds a fresh GoodsStockAdapter on every
     * call. goodsAdapter is replaced, so any state kept in the previous adapter, such as its
     * select mode, no longer applies.
     */
    @Override
    public void showGoodsList(List<Goods> goods, List<String> rightTags, boolean showProduceDate, boolean scanFromAlt,
                              boolean showTray, boolean closeTray, OrderType orderType, boolean allowUseOfSub,
                              boolean showImage) {
        this.scanFromAlt = scanFromAlt;

        GoodsStockAdapter adapter = new GoodsStockAdapter(goods, getActivityContext());
        adapter.setExpireDateEnabled(showProduceDate);
        adapter.setOrderType(orderType);
        adapter.setBatchEnabled(showTray);
        adapter.setShowImage(showImage);
        adapter.setDecimalInput(allowUseOfSub);
        adapter.setBoxMode(closeTray);

        // Row events become presenter range codes 6, 17, 20, 3 and 7. Each has its own debounce
        // key, so a tap on one kind of control does not suppress another.
        adapter.setTypeListener(position -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_initValue_setFirstClickListener")) {
                return;
            }
            presenter.onRangeChanged(6, position);
        });
        // Text types come in pairs: 0 and 1 go to showGoodsCode, 2 and 4 to showGoodsLocation, 3
        // and 5 to showGoodsBarcode, and any other type is ignored.
        adapter.setTextChangedListener((type, text1) -> {
            switch (type) {
                case 0:
                case 1:
                    presenter.showGoodsCode(text1);
                    break;
                case 2:
                case 4:
                    presenter.showGoodsLocation(text1);
                    break;
                case 3:
                case 5:
                    presenter.showGoodsBarcode(text1);
                    break;
                default:
                    break;
            }
        });
        adapter.setRemoveListener(position -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_initValue_setStockDetailListener")) {
                return;
            }
            presenter.onRangeChanged(17, position);
        });
        adapter.setCheckListener(position -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_initValue_setRadioClickListener")) {
                return;
            }
            presenter.onRangeChanged(20, position);
        });
        goodsAdapter = adapter;
        goodsAdapter.setTags(rightTags);
        goodsAdapter.setSelectListener((position, extra) -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_initValue_setItemClickListener")) {
                return;
            }
            presenter.onRangeChanged(3, position);
        });
        goodsAdapter.setCheckListener((position, extra) -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_initValue_setItemLongClickListener")) {
                return;
            }
            presenter.onRangeChanged(7, position);
        });
        setControlledRecycler(goodsAdapter, rvGoods);
    }

    @Override
    public void resetSearch() {
        multiSelectItem.show();
    }

    /**
     * Focus 0 targets the primary scan field and 1 the secondary one, and the two swap when
     * scanFromAlt is set. For example, with scanFromAlt true, focus 0 fills etScanAlt. 2 and 3
     * fill warehouse and location, 6 the multi-select value, and 4, 5 or any other code change
     * nothing.
     */
    @Override
    public void fillScanField(int focusType, String type) {
        switch (focusType) {
            case 0:
                if (scanFromAlt) {
                    setTextValue(etScanAlt, type);
                } else {
                    setTextValue(etScanMain, type);
                }
                break;
            case 1:
                if (scanFromAlt) {
                    setTextValue(etScanMain, type);
                } else {
                    setTextValue(etScanAlt, type);
                }
                break;
            case 2:
                setTextValue(tvWarehouse, type);
                break;
            case 3:
                setTextValue(tvLocation, type);
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                multiSelectItem.setValue(type);
                break;
            default:
                break;
        }
    }


    @Override
    public void setSummary(String content1, String content2) {
        setTextValue(tvSummaryFirst, content1);
        setTextValue(tvSummarySecond, content2);
    }

    @Override
    public void setItemEnabled(int position, boolean enable) {
        // Only 6 (order type/business selector) and 7 (owner selector) are handled; other
        // positions are ignored.
        switch (position) {
            case 6:
                multiSelectItem.setContentEnable(enable);
                break;
            case 7:
                ownerSelectItem.setContentEnable(enable);
                break;
            default:
                break;
        }
    }

    @Override
    public void setButtonVisible(int access, boolean isTrue) {
        // Codes: 4 is the batch row, 7 the date row, 10 the order-details menu item and 11 the
        // copy action; other codes do nothing.
        switch (access) {
            case 4:
                setVisibilityValue(layoutBatch, isTrue ? View.VISIBLE : View.GONE);
                break;
            case 7:
                setVisibilityValue(layoutDate, isTrue ? View.VISIBLE : View.GONE);
                break;
            case 10:
                // The settings can answer before the options menu is made.
                if (optionsMenu != null) {
                    optionsMenu.findItem(R.id.action_delaypick).setVisible(isTrue);
                }
                break;
            case 11:
                tvCopy.setVisibility(isTrue ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDatePicker(Goods goods, int index) {
        // Index 0 edits production_date and any other index edits expire_date. The picked date
        // goes back to updateGoods together with the same goods and index.
        DateSelectDialog dateSelectDialog = new DateSelectDialog(getActivityContext(), translate(index == 0 ? "生产日期" : "有效日期"), date -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_popChangeDate_setOnDateListener")) {
                return;
            }
            presenter.updateGoods(date, goods, index);
        });
        dateSelectDialog.setDate(index == 0 ? goods.production_date : goods.expire_date);
        dateSelectDialog.show();
    }

    @Override
    public void showDateContinueDialog(String sn, Goods goods, int snType, int batchType, String msg) {
        // Confirming adds the line with exactly the arguments received. currentDialog is set after
        // display and cleared on dismiss, so it refers to this dialog only while it is open.
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(msg);
        builder.setCancelable(true);
        builder.setWidth(screenWidth);
        builder.setConfirmText(translate("确定"));
        builder.setCancelText(translate("还原"));
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_popDateContinueDialog_setPositiveButton")) {
                return;
            }
            presenter.addGoodsLine(sn, goods, snType, batchType);
        });
        builder.setDismissListener(dialog -> currentDialog = null);
        final ConfirmDialog confirmDialog = builder.build();
        confirmDialog.display();
        currentDialog = confirmDialog;
    }

    @Override
    public void showErrorDialog3(String msg) {
        // Confirming sends item code 0, the same code onSubClick sends.
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(msg);
        builder.setCancelable(true);
        builder.setWidth(screenWidth);
        builder.setDismissListener(dialog -> currentDialog = null);
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_popShowErrorDialog_setPositiveButton")) {
                return;
            }
            presenter.showItem(0, "");
        });
        final ConfirmDialog confirmDialog = builder.build();
        confirmDialog.display();
        currentDialog = confirmDialog;
    }

    @Override
    public void showRestoreDialog(String msg) {
        // Unlike the other dialogs here, this one passes setCancelable(false) and has no confirm
        // listener, so the presenter gets no callback from it.
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(msg);
        builder.setCancelable(false);
        builder.setWidth(screenWidth);
        builder.setConfirmText(translate("还原"));
        builder.setDismissListener(dialog -> currentDialog = null);
        final ConfirmDialog confirmDialog = builder.build();
        confirmDialog.display();
        currentDialog = confirmDialog;
    }

    @Override
    public void onMessage(String data) {
        // The checks run in a fixed priority, and only the first open popup gets the data. For
        // example, a scan with both the remark popup and the SN popup open goes to the remark
        // text. The task dialog and the owner selector swallow scans, and the base handler runs
        // only when none of these is showing.
        if (remarkPopup != null && remarkPopup.isShowing()) {
            remarkPopup.setText2(data);
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (batchPopup != null && batchPopup.isShowing()) {
            batchPopup.setInitialText(data);
            return;
        }
        if (snScanPopup != null && snScanPopup.isPopupShowing()) {
            snScanPopup.scanSn(data);
            return;
        }
        if (ownerSelectItem != null && ownerSelectItem.getIsShowing()) {
            return;
        }
        super.onMessage(data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Titles are set on optionsMenu, not on the menu parameter, after super has run.
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_surescan).setTitle(translate("添加备注"));
        optionsMenu.findItem(R.id.action_delaypick).setTitle(translate("单据详情"));
        optionsMenu.findItem(R.id.action_usage).setTitle(translate("查询空货位"));
        optionsMenu.findItem(R.id.action_reset).setTitle(translate("详情"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A repeat within the debounce window still returns true, so the click counts as handled
        // without reaching the presenter.
        switch (item.getItemId()) {
            // Unlike the other items, this case ends with break. After onTabSelected(19), control
            // still reaches super.onOptionsItemSelected.
            case R.id.action_delaypick:
                // 单据详情
                if (ClickDebouncer.isRepeatClick("FastInStorageFragment_onOptionsItemSelected_action_delaypick")) {
                    return true;
                }
                presenter.onTabSelected(19);
                break;
            case R.id.action_reset:
                // 详情
                if (ClickDebouncer.isRepeatClick("FastInStorageFragment_onOptionsItemSelected_action_reset")) {
                    return true;
                }
                presenter.onTabSelected(13);
                return true;
            case R.id.action_settle:
                // 编辑/完成
                if (goodsAdapter.isSelectMode()) {
                    if (ClickDebouncer.isRepeatClick("FastInStorageFragment_onOptionsItemSelected_编辑")) {
                        return true;
                    }
                    item.setTitle(translate("编辑"));
                    goodsAdapter.setSelectMode(false);
                    setEditMode(false);
                } else {
                    if (ClickDebouncer.isRepeatClick("FastInStorageFragment_onOptionsItemSelected_完成")) {
                        return true;
                    }
                    item.setTitle(translate("完成"));
                    goodsAdapter.setSelectMode(true);
                    setEditMode(true);
                }
                // The list is redrawn so rows pick up the new selection mode.
                refreshGoodsList();
                return true;
            case R.id.action_surescan:
                if (ClickDebouncer.isRepeatClick("FastInStorageFragment_onOptionsItemSelected_action_surescan")) {
                    return true;
                }
                presenter.onTabSelected(11);
                return true;
            case R.id.action_usage:
                if (ClickDebouncer.isRepeatClick("FastInStorageFragment_onOptionsItemSelected_action_usage")) {
                    return true;
                }
                presenter.showItem(9, "");
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refreshGoodsList() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void showUnfinishedTasks(List<Task> tasks) {
        dialog = new TaskListDialog(getActivityContext(), tasks, screenWidth);
        ((TaskListDialog) dialog).setListener((action, position) -> {
            // The action is part of the debounce key, so each task-list action is debounced
            // separately. Action 4 maps to onTabSelected(9), and actions 2 and 3 open the delete
            // confirmation. Other actions are ignored.
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_popUnFinishSales_setOnChangedListener" + action)) {
                return;
            }
            if (action == 4) {
                presenter.onTabSelected(9);
            } else if (action == 3 || action == 2) {
                showDeleteConfirm();
            }
        });
        dialog.show();
    }

    /**
     * Returns without showing anything while another tracked dialog is open, so only one such
     * confirmation appears at a time. Confirming passes index to setGoodsCount.
     */
    @Override
    public void showConfirmDelete(int index, String message) {
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(message);
        builder.setCancelable(true);
        builder.setWidth(screenWidth);
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_popDeleteTask_setPositiveButton")) {
                return;
            }
            presenter.setGoodsCount(index);
        });
        final ConfirmDialog confirmDialog = builder.build();
        confirmDialog.display();
        currentDialog = confirmDialog;
    }

    /**
     * Opened by task-list actions 2 and 3. Its confirm uses the same debounce key as
     * showConfirmDelete's confirm, so confirming one of them inside the window blocks the other.
     */
    public void showDeleteConfirm() {
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(translate("确定删除该记录"));
        builder.setCancelable(true);
        builder.setShowCancel(false);
        builder.setWidth(screenWidth);
        builder.setDismissListener(dialog -> currentDialog = null);
        builder.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_popDeleteTask_setNegativeButton")) {
                return;
            }
            hideLoading2();
        });
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_popDeleteTask_setPositiveButton")) {
                return;
            }
            presenter.onTabSelected(10);
        });
        final ConfirmDialog confirmDialog = builder.build();
        confirmDialog.display();
        currentDialog = confirmDialog;
    }

    @Override
    public void showOrderTypeSelect(List<SelectListItem> singleSelectList, int initSelect) {
        // initSelect must be a valid index into singleSelectList. Its showName is shown at once,
        // and each later pick updates tvDate before sending range code 12.
        tvDate.setText(singleSelectList.get(initSelect).showName);
        singleSelectPopup = new SelectPopup<>();
        singleSelectPopup.setup(getActivity(), singleSelectList, getView(), position -> {
            tvDate.setText(singleSelectList.get(position).showName);
            presenter.onRangeChanged(12, position);
        });
    }

    @Override
    public void showMultiSelect(List<OrderType> typeList, String orderType, List<Business> businessList, String business, List<String> forms, int formsSelect) {
        // The popup's title and hint join a translated prompt with presenter.getGoodsCode().
        batchPopup = new BusinessPopup();
        batchPopup.setMode(formsSelect);
        batchPopup.setHeight((int) (screenHeight * 0.8));
        batchPopup.setTags(forms);
        multiSelectItem.setTitle(orderType);
        multiSelectItem.setItems(typeList);
        multiSelectItem.setValue(business);
        multiSelectItem.setPopupItems(businessList);
        multiSelectItem.setPopupHint(translateSpaced("请选择") + presenter.getGoodsCode());
        multiSelectItem.setPopupTitle(translateSpaced("请输入") + presenter.getGoodsCode());
        multiSelectItem.setPopup(batchPopup);
        // Row picks are reported as 14, popup picks as 15, and clicks as onTabSelected(16).
        multiSelectItem.setItemSelectListener(position -> presenter.onRangeChanged(14, position));
        multiSelectItem.setPopupSelectListener(position -> presenter.onRangeChanged(15, position));
        multiSelectItem.setClickListener(() -> presenter.onTabSelected(16));
        multiSelectItem.bindActivity(getActivity());
    }

    @Override
    public void updateOrderType(OrderType type) {
        // The adapter exists only after showGoodsList, so an order type that arrives earlier is
        // ignored.
        if (goodsAdapter != null) {
            goodsAdapter.setOrderType(type);
            refreshGoodsList();
        }
    }

    @Override
    public void showOwnerList(List<Owner> ownerList, int defaultOwner) {
        // The default is clamped to the last index, and -1 leaves the value empty. For example, 5
        // owners with default 9 gives 4, while an empty list gives min(0, -1) = -1, so no owner is
        // read.
        defaultOwner = Math.min(defaultOwner, ownerList.size() - 1);
        String content = "";
        if (defaultOwner != -1) {
            content = ownerList.get(defaultOwner).short_name;
        }
        ownerSelectItem.setValue(content);
        ownerSelectItem.setItems(ownerList);
        ownerSelectItem.setTitle(translate("原货主"));
        ownerSelectItem.setPopupTitle(translate("搜索原货主"));
        ownerSelectItem.setPopupHint(translate("选择原货主"));
        ownerSelectItem.setSelectListener(position -> presenter.onRangeChanged(18, position));
        ownerSelectItem.bindActivity(getActivity());
    }

    @Override
    public void showRemarkDialog(String report, List<ExamineWork> select) {
        // report pre-fills the text and scanner input can later replace it through onMessage.
        // Confirming sends the content with item code 11.
        remarkPopup = new SelectListPopup<>();
        remarkPopup.setTitle(translate("备注填写"));
        remarkPopup.setHeight((int) (screenHeight * 0.8));
        remarkPopup.setText2(report);
        remarkPopup.setHint(translate("请输入备注"));
        remarkPopup.setItems(select);
        remarkPopup.setListener(content -> {
            if (ClickDebouncer.isRepeatClick("FastInStorageFragment_popRemarkDialog_setOnClickConfirm")) {
                return;
            }
            presenter.showItem(11, content);
        });
        remarkPopup.show(getActivity(), etScanMain);
    }

    @Override
    public void showSnScanDialog(Goods goods, List<String> snList, List<Goods> scan, List<Goods> judge, boolean isFixTemplate,
                                 Owner owner, boolean isJudge, double min, double max,
                                 Warehouse warehouse, boolean isAdjust, boolean isRepeat, boolean callJudge,
                                 int judgeStart, String judgePrefix, int judgeStartPos, int judgeNum) {
        // Every argument is handed to its popup setter. Messages from the popup go to toast, and
        // on confirm the scanned goods and SN list go to showGoodsBatch. Keeping it in snScanPopup
        // lets onMessage feed scans to scanSn while it is open.
        snScanPopup = new SnScanPopup();
        snScanPopup.setGoods(goods);
        snScanPopup.setFragment(this);
        snScanPopup.setTitle(translate("请扫描SN"));
        snScanPopup.setMessageListener(this::toast);
        snScanPopup.setFieldLabels(snList);
        snScanPopup.setScannedGoods(scan);
        snScanPopup.setNetworkCheck(isAdjust);
        snScanPopup.setWarehouse(warehouse);
        snScanPopup.setCheckedGoods(judge);
        snScanPopup.setLengthCheckEnabled(isJudge);
        snScanPopup.setMinLength(min);
        snScanPopup.setMaxLength(max);
        snScanPopup.setRepeatInboundBlocked(isRepeat);
        snScanPopup.setAdjustEnabled(isFixTemplate);
        snScanPopup.setRuleEnabled(callJudge);
        snScanPopup.setRuleStart(judgeStart);
        snScanPopup.setRulePrefix(judgePrefix);
        snScanPopup.setRuleOffset(judgeStartPos);
        snScanPopup.setRuleLength(judgeNum);
        snScanPopup.setOwner(owner);
        snScanPopup.setHeight((int) (screenHeight * 0.8));
        snScanPopup.setConfirmListener((scanGoods, sns) -> presenter.showGoodsBatch(scanGoods, sns));
        snScanPopup.show(getActivity(), etScanAlt);
    }

    void onSubClick() {
        // Sends item code 0 and shares that code with the error dialog's confirm.
        if (ClickDebouncer.isRepeatClick("FastInStorageFragment_subClick")) {
            return;
        }
        presenter.showItem(0, "");
    }

    void onFinishClick() {
        if (ClickDebouncer.isRepeatClick("FastInStorageFragment_finishClick")) {
            return;
        }
        presenter.showItem(1, "");
    }

    /**
     * Unlike submit and finish, print, cancel and save are not debounced, so each rapid tap
     * reaches the presenter.
     */
    void onPrintClick() {
        presenter.showItem(12, "");
    }

    void onCancelClick() {
        presenter.clearGoods();
    }

    void onSaveClick() {
        presenter.resetGoods();
    }

    void onSwitchScanClick() {
        if (ClickDebouncer.isRepeatClick("FastInStorageFragment_ivExchangeClick")) {
            return;
        }
        // The flip happens here; the presenter only gets item 8, and the new roles take effect in
        // fillScanField and the focus handlers.
        scanFromAlt = !scanFromAlt;
        presenter.showItem(8, "");
    }

    void focusScanMain() {
        // Only the field currently acting as primary sends its text to showGoodsName; with
        // scanFromAlt false, only etScanMain counts and focusScanAlt does nothing.
        if (!scanFromAlt) {
            presenter.showGoodsName(getEditTextString(etScanMain));
        }
    }

    void focusScanAlt() {
        if (scanFromAlt) {
            presenter.showGoodsName(getEditTextString(etScanAlt));
        }
    }

    @Override
    public void showSomethingInfo(int code, String message) {
        popConfirmDialog(code, message);
    }

    @Override
    public void showErrorDialog(int code, String message, boolean isMsg) {
        // isMsg is not used; both info and error paths show the same confirm dialog.
        popConfirmDialog(code, message);
    }

    @Override
    public void startPageForResult(int requestCode, Bundle data) {
        // Page requests go through goFragment, so code 9 is opened for a result and every other
        // code goes to the base navigation.
        goFragment(requestCode, data);
    }

    /**
     * The empty-position query (9) is opened for a result: its screen hands the chosen position
     * back, and the presenter puts it in the position field (onRestoreState).
     */
    @Override
    public void goFragment(int id, Bundle bundle) {
        if (id != 9) {
            super.goFragment(id, bundle);
            return;
        }
        startActivityForResult(new Intent().setClassName(requireContext(), "com.telvodor.wms.ui.activity.FragmentContainerActivity_")
                .putExtra("fragment", getFragmentClassName(id)).putExtra("tag", getFragmentClassName(id)).putExtra("data", bundle), id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 9 with data is used, and its extras enter the
        // presenter through the same onRestoreState that initViews uses; super runs for every
        // request.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK && data != null) {
            presenter.onRestoreState(data.getExtras());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public GoodsView createPresenter() {
        return new StockinPresenter(this);
    }

    @Override
    public String getFragmentClassName(int code) {
        // Codes 5, 9 and 19 map to screens from this package, and any other code is resolved by
        // the base class.
        if (code == 5) {
            return FastInStorageDetailsNewFragment_.class.getName();
        } else if (code == 9) {
            return InquiryPositionFragment_.class.getName();
        } else if (code == 19) {
            return PurchaseDetailsFragment_.class.getName();
        }
        return super.getFragmentClassName(code);
    }

    /**
     * 展示错误信息弹框
     *
     * @param error 错误信息
     */
    @Override
    public void showInputDialog(String error) {
        // No check for an already open dialog is made here; the new dialog becomes currentDialog
        // and the reference is cleared on dismiss.
        ErrorDetailDialog.Builder builder = ErrorDetailDialog.newBuilder(getActivity());
        builder.setMessage(error);
        builder.setDismissListener(dialog -> currentDialog = null);
        builder.setWidth(screenWidth);
        final ErrorDetailDialog errorDetailDialog = builder.build();
        errorDetailDialog.display();
        currentDialog = errorDetailDialog;
    }
}
