/*
 * Runs the entry screen of the sorting flow. The user enters a value in the scan field and presses
 * start, and two check boxes toggle options, with a PickCachePresenter deciding each next step.
 * Views are injected through AndroidAnnotations, and initViews sets the labels before calling
 * presenter.onStart2. The presenter answers through PickTaskListView callbacks that fill the
 * input, show or check the boxes, open pages and raise dialogs. pendingRefresh links
 * getFragmentClassName to onStart, so the scan field is cleared the next time the screen starts
 * after a page lookup.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Bundle;

import com.telvodor.wms.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.aninterface.view.PickTaskListView;
import com.telvodor.wms.presenter.BoxView;
import com.telvodor.wms.base.bean.PickTask;
import com.telvodor.wms.dialog.PickTaskListDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.PickCachePresenter;

import java.util.List;

@EFragment(R.layout.fragment_sort_goods_get)
public class SortGoodsGetFragment extends BaseFragment<BoxView> implements PickTaskListView {

    @ViewById(R.id.sort_get_input)
    EditText scanInput;
    @ViewById(R.id.sort_get_find_by_shelf)
    CheckBox findByShelfBox;
    @ViewById(R.id.sort_get_light_mode)
    CheckBox lightModeBox;
    @ViewById(R.id.sort_get_hint)
    TextView hintView;
    @ViewById(R.id.sort_get_start)
    Button startButton;
    /**
     * False only between a getFragmentClassName call and the next onStart, which clears the scan
     * field and sets this back to true.
     */
    boolean pendingRefresh = true;
    /**
     * Holds the latest task-list dialog from showUnfinishedSales. onMessage checks it to hold back
     * messages while that dialog is showing.
     */
    Dialog dialog;

    @Override
    public BoxView createPresenter() {
        return new PickCachePresenter(this);
    }

    @Click(R.id.sort_get_start)
    void onSubClick() {
        if (ClickDebouncer.isRepeatClick("SortGoodsGetFragment_subClick")) {
            return;
        }
        // Sends code 0 together with the current scan text.
        presenter.showItem(0, getEditTextString(scanInput));
    }


    @CheckedChange(R.id.sort_get_find_by_shelf)
    void setFindByShelf(boolean selected) {
        // Check-box changes reach the presenter as option codes 2 and 3, the same type codes
        // setCheckVisible uses for these two boxes.
        presenter.setBoxSealed(2, selected);
    }

    @CheckedChange(R.id.sort_get_light_mode)
    void setLightMode(boolean selected) {
        presenter.setBoxSealed(3, selected);
    }

    @Override
    public String getFragmentClassName(int pos) {
        // The flag is cleared before the switch, so every lookup, including one that falls through
        // to the base class, marks the screen for a reset in onStart.
        pendingRefresh = false;
        switch (pos) {
            case 0:
                return SortGoodsFragment_.class.getName();
            case 2:
                return LookBasketFindGoodsFragment_.class.getName();
        }
        return super.getFragmentClassName(pos);
    }

    /** The presenter's page codes open the screens that getFragmentClassName names. */
    @Override
    public void openPage(int codeType, Bundle bundle) {
        goFragment(codeType, bundle);
    }

    @Override
    public void updateField(int fieldId, String text) {
        // Only field id 1 exists on this screen, and other ids are ignored.
        if (fieldId == 1)
            setTextValue(scanInput, text);
    }

    /**
     * Only the task-list dialog held in the dialog field blocks messages. Dialogs tracked in
     * currentDialog do not.
     */
    @Override
    public void onMessage(String msg) {
        //防止程序重复弹框
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        super.onMessage(msg);
    }

    @Override
    public void setCheckVisible(int type, boolean checked) {
        // Here checked means visible: true shows the box and false sets it to GONE. Types other
        // than 2 and 3 are ignored.
        switch (type) {
            case 2:
                setVisibilityValue(findByShelfBox, checked ? View.VISIBLE : View.GONE);
                break;
            case 3:
                setVisibilityValue(lightModeBox, checked ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void showDeleteConfirm(int id) {
        // The dialog cannot be cancelled. Confirm passes the record id to presenter.setBoxCount,
        // while cancel only calls hideLoading2, so the id never reaches the presenter.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(translate("确定删除该记录"));
        builder.setPositiveButton(translateText("确定"), (dialog2, which) -> {
            if (ClickDebouncer.isRepeatClick("SortGoodsGetFragment_popDeleteTask_setPositiveButton"))
                return;

            presenter.setBoxCount(id);
        });
        builder.setNegativeButton(translateText("取消"), (dialogInterface, which) -> {
            if (ClickDebouncer.isRepeatClick("SortGoodsGetFragment_popDeleteTask_setNegativeButton"))
                return;

            hideLoading2();
        });
        builder.setCancelable(false);
        builder.setOnDismissListener(dialog1 -> currentDialog = null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    @Override
    public void showUnfinishedSales(List<PickTask> taskList) {
        // Each call replaces the field with a new dialog sized by screenWidth, so the check in
        // onMessage follows the newest one.
        dialog = new PickTaskListDialog(getActivityContext(), taskList, screenWidth);
        ((PickTaskListDialog) dialog).setActionListener((action, object) -> {
            if (ClickDebouncer.isRepeatClick("SortGoodsGetFragment_popUnFinishSales_setOnChangedListener"))
                return;

            // Action 4 maps to range code 1, actions 2 and 3 map to range code 2, and any other
            // action is dropped. For example, action 3 calls onRangeChanged(2, object).
            if (action == 4) {
                presenter.onRangeChanged(1, object);
            } else if (action == 3
                    || action == 2) {
                presenter.onRangeChanged(2, object);

            }
        });
        dialog.show();
    }

    @Override
    public void setCheckStates(boolean sealed, boolean isFindGoods) {
        // sealed drives the find-by-shelf box, and isFindGoods drives the light-mode box.
        setChecked2(findByShelfBox, sealed);
        setChecked2(lightModeBox, isFindGoods);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start after a page lookup, the scan field is cleared once through
        // updateField(1, "") and the flag is set again. Ordinary restarts leave the field alone.
        if (!pendingRefresh) {
            updateField(1, "");
            pendingRefresh = true;
        }
    }

    @AfterViews
    void initViews() {
        setActionBarTitle(translateText("播种"));
        setTextValue(hintView, translate("请扫描小车号/分拣单号/拣货单号"));
        setTextValue(findByShelfBox, translateText("以坑找货"));
        setTextValue(lightModeBox, translateText("拍灯模式"));
        setTextValue(startButton, translateText("开始分货"));
        // onStart2 is called after the labels are set, so any callback it triggers finds the views
        // ready.
        presenter.onStart2();
    }
}
