/*
 * Runs the same scan-and-submit flow as SalesPathDownFragment against a ReplenishPresenter3, using
 * a RecyclerView, a searchable group pop-up and ConfirmDialog instead of a ListView, a Spinner and
 * AlertDialog. Taps, scans and dialog choices reach the presenter as numeric codes, and the
 * presenter fills the inputs, the list, the summary texts and the group pop-up through the view
 * methods. positionNames is written by setPositionNames and by every updateGoodsList call, and
 * read by the goods-selection dialog. Only the unfinished-task dialog is stored in popupDialog, so
 * it alone silences onMessage. Several debounce keys are the same strings that
 * SalesPathDownFragment uses.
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

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.PositionGroupView;
import com.telvodor.wms.presenter.ExchangeView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.adapter.GoodsShortageAdapter;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.dialog.TaskListDialog;
import com.telvodor.wms.dialog.ShortageGoodsDialog;
import com.telvodor.wms.dialog.ZoneDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.ReplenishPresenter3;

import java.util.List;

public class SalesPathDownNewFragment extends BaseFragment<ExchangeView> implements PositionGroupView {

    LinearLayout groupContainer;
    SingleSelectSearchPopItem positionPopup;
    View goodsPanel;
    LinearLayout inputPanelOne;
    EditText primaryInput;
    View actionView;
    LinearLayout inputPanelTwo;
    EditText secondaryInput;
    RecyclerView goodsRecycler;
    TextView goodsKindsText;
    TextView goodsQuantityText;


    TextView positionLabel;
    TextView goodsLabel;

    TextView kindsLabel;

    TextView quantityLabel;
    TextView submitButton;
    TextView nextButton;

    /**
     * Created by the first updateGoodsList call; refreshList notifies it, so it is null before
     * that call.
     */
    GoodsShortageAdapter goodsAdapter;
    List<String> positionNames;
    /**
     * Written only by showUnfinishedTasks; onMessage checks it.
     */
    Dialog popupDialog;

    @Override
    public void showGoodsSelectDialog(List<Goods> goods) {
        // Stored in currentDialog, not popupDialog, so messages are not silenced while it shows.
        // Choosing a row sends its position under code 3; cancelling sends onTabSelected(8).
        ShortageGoodsDialog dialog = new ShortageGoodsDialog(getActivity(), screenWidth);
        dialog.setData(goods, positionNames);
        dialog.setOnItemClickListener(position -> presenter.onRangeChanged(3, position));
        dialog.setOnCancelListener(() -> presenter.onTabSelected(8));
        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public String getFragmentClassName(int position) {
        // One class name is returned whatever the position.
        return SalesPathUpNewFragment_.class.getName();
    }

    void nextButton() {
        // The key string is the same one SalesPathDownFragment uses for its next button.
        if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_nextClick"))
            return;

        presenter.showItem(1, "");
    }

    void submitButton() {
        if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_subClick"))
            return;

        presenter.showItem(0, "");
    }

    void primaryInput() {
        // Passes the raw primary-input text to showExchangeError; SalesPathDownNewFragment_ calls
        // this after every text change.
        presenter.showExchangeError(getEditTextString(primaryInput));
    }

    @Override
    public void setItemText(int tag, String content) {
        // Tag 0 writes the primary input and tag 1 the secondary one; other tags are ignored.
        switch (tag) {
            case 0:
                setTextValue(primaryInput, content);
                break;
            case 1:
                setTextValue(secondaryInput, content);
                break;
        }
    }

    @Override
    public void onMessage(String content) {
        // Drops the message while the unfinished-task dialog is showing; it is not shown later.
        if (popupDialog != null && popupDialog.isShowing()) {
            return;
        }
        super.onMessage(content);
    }


    @Override
    public void showSpinnerConfirm(int position, String message) {
        // Dismiss and cancel both report false for this position, and confirm reports true unless
        // debounced. currentDialog is set right after display, so it refers to the dialog while it
        // shows.
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());

        builder.setTitle(message);
        builder.setWidth(screenWidth);
        builder.setDismissListener(dialog -> {
            presenter.setExchangeState(false, position);
        });

        builder.setCancelListener(() -> {
            presenter.setExchangeState(false, position);
        });

        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_popSpinnerFresh"))
                return;
            presenter.setExchangeState(true, position);
        });
        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void setGoodsSummary(String kinds, String quantity) {
        setTextValue(goodsKindsText, kinds);
        setTextValue(goodsQuantityText, quantity);
    }

    @Override
    public void showDeleteConfirm(int id) {
        // Each button has its own debounce key. Confirm sends the id to setExchangeCount, cancel
        // calls hideLoading2, and dismiss clears currentDialog.
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(translate("确定删除该记录"));
        builder.setShowCancel(false);
        builder.setWidth(screenWidth);
        builder.setDismissListener(dialog -> currentDialog = null);
        builder.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_popDeleteTask_setNegativeButton"))
                return;
            hideLoading2();
        });
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_popDeleteTask_setPositiveButton"))
                return;
            presenter.setExchangeCount(id);
        });

        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public void showUnfinishedTasks(List<Task> tasks) {
        popupDialog = new TaskListDialog(getActivityContext(), tasks, screenWidth);
        ((TaskListDialog) popupDialog).setListener((type, id) -> {
            // The key ends with the type, so for example types 4 and 3 are debounced under
            // different keys. A repeat returns before any mapping; type 4 then sends code 6, types
            // 2 and 3 send code 7, and others are ignored.
            if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_popUnFinishSales_setOnChangedListener" + type))
                return;
            if (type == 4) {
                presenter.onRangeChanged(6, id);
            } else if (type == 3 || type == 2) {
                presenter.onRangeChanged(7, id);
            }
        });
        popupDialog.show();
    }

    @Override
    public void showStockDetail(List<Goods> goodsList) {
        // The dialog is local and kept in no field. A goods row pick is debounced and then
        // forwarded to showExchangeGoods.
        ZoneDialog.ZoneDialogBuilder builder = ZoneDialog.builder(getActivityContext());
        builder.setZoneName(translateText("库存详情"));
        builder.setWidth(screenWidth);
        builder.setHeight(screenHeight);
        builder.addGoods(goodsList);
        builder.setSortByPickSeq(false);
        builder.setHideZoneFilter(true);
        builder.setListener(goods -> {
            if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_popSelectPositionDialog"))
                return;
            presenter.showExchangeGoods(goods);
        });
        ZoneDialog zoneDialog = builder.build();
        zoneDialog.showDialog();
    }

    @Override
    public void setPositionGroups(List<PositionGroup> positionGroups, int nowIndex) {
        // nowIndex must be a valid index, or get throws IndexOutOfBoundsException, for example on
        // an empty list; the pop-up first shows that group's showName.
        positionPopup.setValue(positionGroups.get(nowIndex).showName);
        positionPopup.setItems(positionGroups);
        positionPopup.setPopupTitle(translateText("货位分组"));
        positionPopup.setCancelable(false);
        // Height is 80 percent of screenHeight, cut down to an int: 1280 gives 1024, and 1001
        // gives 800 (800.8 truncated).
        positionPopup.setPopupLayout((int) (screenHeight * 0.8));
        positionPopup.setPopupHint(translate("请选择货位分组"));
        // A selection sends its position to the presenter under code 5; bindActivity comes last,
        // after every option is set.
        positionPopup.setSelectListener(pos -> presenter.onRangeChanged(5, pos));
        positionPopup.bindActivity(getActivity());
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Requires action_putaway_upshelf in the menu built by the base class; otherwise findItem
        // returns null and setTitle throws NullPointerException.
        menu.findItem(R.id.action_putaway_upshelf).setTitle(translateText("其它货位"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_putaway_upshelf) {
            // This item sends code 9 and is consumed with true; all other items go to the base
            // class.
            presenter.showItem(9, "");
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void showSubmitDialog(int id, String message, boolean isListDown, boolean isFinishTasks) {
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(message);

        // With isFinishTasks, the confirm label is the usual cancel key and confirm does nothing.
        // The cancel label is empty unless isListDown gives it the list-down key. Example: both
        // flags false shows a confirm that sends (id, "1") and a cancel that calls nothing.
        String confirmButtonText = isFinishTasks ? translateText("取消") : translateText("确定");
        String cancelButtonText;

        if (isListDown) {
            cancelButtonText = translateText("结束下架");
        } else if (isFinishTasks) {
            cancelButtonText = "";
        } else {
            cancelButtonText = translateText("取消");
        }
        builder.setConfirmText(confirmButtonText);
        builder.setCancelText(cancelButtonText);
        builder.setWidth(screenWidth);
        builder.setCancelListener(() -> {
            if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_popDialogSubmit_setOnClickReview"))
                return;
            // Cancel reaches the presenter only when isListDown, passing "2".
            if (isListDown)
                presenter.showExchangeItem(id, "2");
        });

        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("SalesPathDownFragment_popDialogSubmit_setOnClickConfirm"))
                return;
            // With isFinishTasks, confirm returns after the debounce check without calling the
            // presenter.
            if (isFinishTasks)
                return;
            presenter.showExchangeItem(id, "1");
        });
        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public void setPositionNames(List<String> nameList) {
        positionNames = nameList;
    }

    void initViews() {
        setActionBarTitle(translateText("补货下架"));
        // Unlike SalesPathDownFragment, the summary values are not seeded with "0" here; only the
        // labels are set, and onStart2 runs after all of them.
        setTextValue(positionLabel, translateText("货位"));
        setEditHint(primaryInput, translate("待扫入"));
        setTextValue(goodsLabel, translateText("货品"));
        setEditHint(secondaryInput, translate("待扫入"));
        setTextValue(kindsLabel, translateWithColon("货品种类"));
        setTextValue(quantityLabel, translateWithColon("货品数量"));
        setTextValue(submitButton, translateText("提交"));
        setTextValue(nextButton, translateText("下一个"));
        presenter.onStart2();
    }

    @Override
    public void showConfirmDialog(int which, String message) {
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(message);
        builder.setWidth(screenWidth);
        // Only confirm is wired, passing which to onTabSelected, and nothing here resets
        // currentDialog when the dialog closes.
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
    public ExchangeView createPresenter() {
        // The presenter is given this fragment as its view.
        return new ReplenishPresenter3(this);
    }


    @Override
    public void updateGoodsList(List<Goods> goodsList, List<String> tagList) {
        // Replaced on every call before the adapter branch, so the goods-selection dialog sees the
        // tag list from the latest call unless setPositionNames runs afterwards.
        positionNames = tagList;
        if (goodsAdapter == null) {
            // First call: builds the adapter from the list and context, sets the tags, sends
            // edited codes to showExchangeCode while ignoring id and position, and attaches it to
            // the RecyclerView.
            goodsAdapter = new GoodsShortageAdapter(goodsList, getActivityContext());
            goodsAdapter.setTags(tagList);
            goodsAdapter.setTextListener((id, code, position) -> presenter.showExchangeCode(code));
            setControlledRecycler(goodsAdapter, goodsRecycler);
        } else {
            // Later calls do not hand goodsList to the adapter; they reset the tags and the
            // listener, then notify.
            goodsAdapter.setTags(tagList);
            goodsAdapter.setTextListener((id, code, position) -> presenter.showExchangeCode(code));
            notifyRecyclerAdapter(goodsAdapter);
        }

    }
}
