/*
 * Drives the goods down-shelf scan screen as the passive view of a ReplenishPresenter. The
 * presenter calls the PositionAdjustView methods here to fill the goods list, set input and info
 * texts, toggle panels, and open dialogs or popups. Each user action goes back to the presenter as
 * an integer code plus data. View fields are bound by the GoodDownUpNewFragment_ subclass, which
 * calls initViews once they are set, and initViews then hands the fragment arguments to the
 * presenter. positionNames is shared state: showGoodsList or setPositionNames fill it, and
 * showPositionDialog passes it to the pick dialog.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.PositionAdjustView;
import com.telvodor.wms.adapter.GoodsDetailAdapter;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.dialog.GoodsPickDialog;
import com.telvodor.wms.dialog.TaskListDialog;
import com.telvodor.wms.presenter.StockView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;
import com.telvodor.wms.ui.widget.popup.GoodsPositionPopup;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.ReplenishPresenter;

import kourerkn.app_react.R;

import java.util.ArrayList;
import java.util.List;

/**
 * View fields are null until the subclass binds them in onViewChanged, and null again after its
 * onDestroyView, so any callback arriving outside that window sees null views.
 */
public class GoodDownUpNewFragment extends BaseFragment<StockView> implements PositionAdjustView {
    View scanPanel;
    LinearLayout scanLayout;
    View clearView;
    EditText searchEdit;
    EditText positionEdit;
    RecyclerView goodsRecycler;
    TextView goodsLabel;
    TextView positionLabel;
    TextView primaryText;
    TextView secondaryText;
    TextView submitView;
    TextView nextView;
    LinearLayout footerLayout;
    TextView tvGoodsType;
    TextView tvGoodsCount;
    LinearLayout bottomBarLayout;
    SingleSelectSearchPopItem positionGroupPop;           //选择分组pop
    /**
     * Holds the last task list opened by showUnFinishedSales; onMessage drops messages while it is
     * showing.
     */
    Dialog salesDialog;
    /**
     * Read by onMessage: while this dialog is showing, messages are dropped as well.
     */
    androidx.appcompat.app.AlertDialog popupDialog;
    /**
     * Filled by showGoodsList or setPositionNames, whichever ran last, and passed to the pick
     * dialog in showPositionDialog; null before either runs.
     */
    List<String> positionNames;
    /**
     * Replaced by a new adapter on every showGoodsList; clearGoodsList only notifies whatever
     * adapter is current.
     */
    GoodsDetailAdapter goodsAdapter;
    /**
     * When false, cancelling the pick dialog from showPositionDialog sends nothing to the
     * presenter; changed through setPopupEnabled and true by default.
     */
    boolean popupEnabled = true;

    @Override
    public void setScanPanelsVisibility(int visibility) {
        setVisibilityValue(scanLayout, visibility);
        setVisibilityValue(scanPanel, visibility);
    }

    @Override
    public String getFragmentClassName(int type) {
        return GoodDownUpShelveNewFragment_.class.getName();
    }

    @Override
    public void showPositionDialog(int type, final List<Goods> dataList) {
        GoodsPickDialog dialog = new GoodsPickDialog(getActivityContext(), screenWidth);
        dialog.bindData(dataList, positionNames);
        dialog.setItemClickListener((item) -> presenter.setStockRange(type, item));
        dialog.setCancelListener(() -> {
            if (popupEnabled) {
                presenter.onTabSelected(4);
            }
        });

        currentDialog = dialog;

        dialog.show();
    }

    /**
     * Bound to the next button by the subclass. A repeat tap caught by ClickDebouncer under this
     * key is ignored; otherwise item code 1 goes to the presenter with an empty value.
     */
    void onNextClick() {
        if (ClickDebouncer.isRepeatClick("GoodDownUpNewFragment_nextClick")) {
            return;
        }
        presenter.showItem(1, "");
    }

    /**
     * Bound to the submit button by the subclass; same debounce pattern as onNextClick, but it
     * sends item code 0.
     */
    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("GoodDownUpNewFragment_subClick")) {
            return;
        }
        presenter.showItem(0, "");
    }

    /**
     * Called by the subclass's TextWatcher after every change to searchEdit, so the presenter sees
     * each intermediate text, not just a finished scan.
     */
    void onSearchTextChanged() {
        presenter.showStockError(getEditTextString(searchEdit));
    }
    @Override
    public void setInputText(int type, String text) {
        switch (type) {
            case 0:
                setTextValue(searchEdit, text);
                break;
            case 1:
                setTextValue(positionEdit, text);
                break;
            default:
                break;
        }
    }
    @Override
    public void onMessage(String message) {
        if (salesDialog != null && salesDialog.isShowing()) {
            return;
        }

        if (popupDialog != null && popupDialog.isShowing()) {
            return;
        }

        super.onMessage(message);
    }
    @Override
    public void showConfirmDialog(String title, List<Goods> dataList, AdjustResponse changeOption, int val, String t, Goods goods) {

        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivityContext());
        builder.setTitle(title);
        builder.setShowCancel(false);
        builder.setConfirmText(translateText("确定"));
        builder.setCancelText(translateText("取消"));
        builder.setWidth(screenWidth);
        builder.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpNewFragment_popSwitchDevice_setOnClickReview")) {
                return;
            }
            presenter.onTabSelected(9);
        });
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpNewFragment_popSwitchDevice_setOnClickConfirm")) {
                return;
            }
            presenter.showStockAdjust(dataList, changeOption, val, t, goods);
        });

        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public void showGoodsList(List<Goods> dataList, List<String> breakInDelayNames, int mode, boolean isStockTake) {
        positionNames = breakInDelayNames;
        goodsAdapter = new GoodsDetailAdapter(dataList, getActivityContext());
        goodsAdapter.setTags(breakInDelayNames);
        goodsAdapter.setMode(mode);
        goodsAdapter.setEditable(isStockTake);
        goodsAdapter.setOnTextChangedListener((type, text) -> {
            if (type == 1) {
                presenter.showStockTip(text);
            } else {
                presenter.showStockCode(text);
            }
        });
        setControlledRecycler(goodsAdapter, goodsRecycler);
    }
    @Override
    public void clearGoodsList() {
        notifyRecyclerAdapter(goodsAdapter);
    }
    @Override
    public void setButtonVisible(int type, boolean isVisible) {
        switch (type) {
            case 2://是否显示
                setVisibilityValue(bottomBarLayout, isVisible ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }
    @Override
    public void setInfoTexts(String positionText, String goodText) {
        setTextValue(primaryText, positionText);
        setTextValue(secondaryText, goodText);
    }
    @Override
    public void showDeleteTaskDialog(final int type) {

        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivityContext());
        builder.setTitle(translate("确定删除该记录"));
        builder.setShowCancel(false);

        builder.setWidth(screenWidth);
        builder.setDismissListener(dialogInterface -> currentDialog = null);
        builder.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpNewFragment_popDeleteTask_setNegativeButton")) {
                return;
            }
            hideLoading2();
        });
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpNewFragment_popDeleteTask_setPositiveButton")) {
                return;
            }
            presenter.setStockCount(type);
        });

        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }
    @Override
    public void showUnFinishedSales(List<Task> saleList) {
        TaskListDialog taskListDialog = new TaskListDialog(getActivityContext(), saleList, screenWidth);
        taskListDialog.setListener((type, value) -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpNewFragment_popUnFinishSales_setOnChangedListener" + type)) {
                return;
            }
            if (type == 4) {
                presenter.onRangeChanged(6, value);
            } else if (type == 3 || type == 2) {
                presenter.onRangeChanged(7, value);
            }
        });
        salesDialog = taskListDialog;
        salesDialog.show();
    }


    @Override
    public void showStockDetail(List<Goods> list) {
        List<String> zones = new ArrayList<>();
        zones.add(translateText("全部"));

        GoodsPositionPopup popup = new GoodsPositionPopup();
        popup.setTitle(translateText("库存详情"));
        popup.setPopupHeight((int) (screenHeight * 0.8));
        popup.setDecimalMode(false);
        popup.setGoods(list);
        popup.setZoneNames(zones);
        popup.setExpandBatch(false);
        popup.setShowBatchInfo(false);
        popup.setListener((goods) -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpNewFragment_popSelectPositionDialog")) {
                return;
            }
            popup.dismiss();
            presenter.showStockGoods(goods);
        });
        popup.show(getActivity(), positionGroupPop);
    }

    @Override
    public void showPositionGroupPicker(List<PositionGroup> positionGroupList, int selectedIndex) {
        SingleSelectSearchPopItem popup = this.positionGroupPop;
        PositionGroup positionGroup = positionGroupList.get(selectedIndex);
        popup.setValue(positionGroup.showName);
        popup.setItems(positionGroupList);
        popup.setTitle(translateText("分组"));
        popup.setCancelable(false);
        popup.setPopupLayout((int) (screenHeight * 0.8));
        popup.setPopupHint(translate("请选择货位分组"));
        popup.setSelectListener((item) -> {
            presenter.onRangeChanged(5, item);
        });
        popup.bindActivity(getActivity());
    }

    @Override
    public void showSpinnerDialog(int val, String msg) {

        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivityContext());
        builder.setTitle(msg);

        builder.setWidth(screenWidth);
        builder.setDismissListener(dialogInterface -> presenter.setStockState(false, val));
        builder.setCancelListener(() -> presenter.setStockState(false, val));
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpNewFragment_popSpinnerRefresh")) {
                return;
            }
            presenter.setStockState(true, val);
        });

        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.mfun_fill_rate).setTitle(translateText("标记异常"));
        menu.findItem(R.id.mfun_regisiter).setTitle(translateText("其它货位"));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mfun_fill_rate) {
            presenter.showItem(8, "");
            return true;
        }
        if (item.getItemId() == R.id.mfun_regisiter) {
            presenter.showItem(10, "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPopupEnabled(boolean enable) {
        this.popupEnabled = enable;
    }

    @Override
    public void showSubmitDialog(final int type, final String msg, boolean cancelable, boolean isLastRecord) {

        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivityContext());
        builder.setTitle(msg);
        builder.setCancelable(cancelable || !isLastRecord);
        builder.setConfirmText(isLastRecord ? translateText("取消") : translateText("确定"));
        builder.setCancelText(cancelable ? translateText("结束下架") : (isLastRecord ? "" : translateText("取消")));
        builder.setWidth(screenWidth);
        builder.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpNewFragment_popDialogSubmit_setOnClickReview")) {
                return;
            }

            if (cancelable) {
                presenter.showStockItem(type, "2");
            }
        });
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("GoodDownUpNewFragment_popDialogSubmit_setOnClickConfirm")) {
                return;
            }

            if (isLastRecord) {
                return;
            }

            presenter.showStockItem(type, "1");
        });

        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }
    @Override
    public void setPositionNames(final List<String> names) {
        this.positionNames = names;
    }

    @Override
    public void showConfirmDialog(int which, String message) {
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(message);
        builder.setWidth(screenWidth);
        builder.setConfirmListener(() -> presenter.onTabSelected(which));
        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void openPage(int type, Bundle bundle) {
        goFragment(type, bundle);
    }

    @Override
    public StockView createPresenter() {
        return new ReplenishPresenter(this);
    }

    /**
     * Runs from the subclass's onViewChanged after every view field is bound. Labels and hints are
     * set first and the presenter gets the fragment arguments last, so anything it pushes back
     * finds the texts in place.
     */
    void initViews() {
        setActionBarTitle(translateText("货品下架"));
        setTextValue(goodsLabel, translateText("货品"));
        setTextViewHint(positionEdit, translate("待扫入"));
        setTextValue(positionLabel, translateText("货位"));
        setTextViewHint(searchEdit, translate("待扫入"));
        setTextValue(tvGoodsType, translateWithColon("货品种类"));
        setTextValue(tvGoodsCount, translateWithColon("货品数量"));
        setTextValue(submitView, translateText("提交"));
        setTextValue(nextView, translateText("下一个"));
        presenter.onSaveState(getArguments());
    }
}
