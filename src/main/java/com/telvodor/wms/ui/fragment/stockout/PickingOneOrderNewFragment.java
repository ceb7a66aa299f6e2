/*
 * Runs the one-order picking screen on Android by passing user actions to a presenter made in
 * createPresenter and showing whatever that presenter sends back. Taps, location-field edits, menu
 * items and dialog confirmations each go through ClickDebouncer under their own key before
 * reaching the presenter. The presenter drives the screen through the PickingOrderView callbacks:
 * it toggles view groups by numeric id, fills scanned text into the location or goods field,
 * replaces or refreshes the goods list, and opens quantity, continue and info dialogs. The view
 * fields are assigned by PickingOneOrderNewFragment_ and hold no value until its view binding has
 * run.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.PickingOrderView;
import com.telvodor.wms.presenter.PickOrderView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.adapter.PickAdapter;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.dialog.EditQuantityDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.base.utils.NumberFormatUtil;

import app.picking2.PickingPresenter;

import java.util.List;

public class PickingOneOrderNewFragment
        extends BaseFragment<PickOrderView>
        implements PickingOrderView {

    /**
     * The view references in this block are filled in from the layout by
     * PickingOneOrderNewFragment_ and cleared again in its onDestroyView; nothing in this class
     * assigns them.
     */
    LinearLayout layoutSkuInfo;
    TextView tvLogisticsNo;
    EditText etScanInput;
    LinearLayout layoutProgress;
    TextView tvStart;
    LinearLayout layoutLocation;

    LinearLayout layoutQuantity;

    LinearLayout layoutGoods;
    TextView tvLocation;
    EditText etLocation;
    TextView tvGoods;
    EditText etGoods;
    RecyclerView rvList;
    LinearLayout layoutBottom;
    TextView tvSkip;
    TextView tvSubmit;

    /**
     * Replaced by a new instance on each showGoodsList call, and unassigned before the first one;
     * refreshList notifies whichever adapter is current.
     */
    PickAdapter adapter;

    /**
     * Sets the title, labels and hints from translate, using the source strings as input. It
     * writes into the bound views, so it must run after binding; the subclass calls it at the end
     * of onViewChanged.
     */
    void initTexts() {
        setActionBarTitle(translate("一单一拣"));
        setTextValue(tvLogisticsNo, translate("物流单号"));
        setTextViewHint(etScanInput, translate("待扫入或点击输入"));
        setTextValue(tvStart, translate("开始拣货"));
        setTextValue(tvLocation, translate("货位"));
        setTextViewHint(etLocation, translate("待扫入"));
        setTextValue(tvGoods, translate("货品"));
        setTextViewHint(etGoods, translate("待扫入"));
        setTextValue(tvSkip, translate("跳过"));
        setTextValue(tvSubmit, translate("提交"));
    }

    /**
     * Maps a numeric group id from the presenter to views. Id 1 flips two sets at once: true shows
     * the SKU info and progress rows and hides the location row, list and bottom bar, and false
     * does the reverse. Ids other than 0, 1, 3 and 4 change nothing.
     */
    @Override
    public void setViewsVisibility(int viewId, boolean visible) {
        switch (viewId) {
            case 0:
                setVisibilityValue(tvSkip, visible ? View.VISIBLE : View.GONE);
                break;
            case 1:
                setVisibilityValue(layoutSkuInfo, visible ? View.VISIBLE : View.GONE);
                setVisibilityValue(layoutProgress, visible ? View.VISIBLE : View.GONE);
                setVisibilityValue(layoutLocation, visible ? View.GONE : View.VISIBLE);
                setVisibilityValue(rvList, visible ? View.GONE : View.VISIBLE);
                setVisibilityValue(layoutBottom, visible ? View.GONE : View.VISIBLE);
                break;
            case 3:
                setVisibilityValue(layoutQuantity, visible ? View.VISIBLE : View.GONE);
                break;
            case 4:
                setVisibilityValue(layoutGoods, visible ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * After the base class handles the menu, the surescan and delaypick items get translated
     * titles.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.menu_action_surescan).setTitle(translate("确认扫描"));
        optionsMenu.findItem(R.id.menu_action_delaypick).setTitle(translate("切换货区"));
    }


    /**
     * Each handler uses its own debounce key, so a repeat that ClickDebouncer reports for one
     * control is dropped while other controls still work. Skip and submit differ only in the code
     * they pass to showItem: 0 and 1 respectively, each with an empty string.
     */
    void onSkipClick() {
        final String clickName = "PickingOneOrderFragment_skipCLick";
        if (ClickDebouncer.isRepeatClick(clickName)) {
            return;
        }
        presenter.showItem(0, "");
    }

    void onSubmitClick() {
        final String clickName = "PickingOneOrderFragment_subClick";
        if (ClickDebouncer.isRepeatClick(clickName)) {
            return;
        }
        presenter.showItem(1, "");
    }

    /**
     * Hands the scan field's current text to onMessage. That text may have been typed by the user
     * or filled in by showChangedLogisticsNo.
     */
    void onStartClick() {
        final String clickName = "PickingOneOrderFragment_tvStartClick";
        if (ClickDebouncer.isRepeatClick(clickName)) {
            return;
        }
        onMessage(etScanInput.getText().toString());
    }

    /** A scanned or typed code goes to the presenter's input handler. */
    @Override
    public void onMessage(String message) {
        presenter.showToast(message);
    }

    /**
     * Runs on every text change of the location field, through the watcher wired in the subclass,
     * including the change onBarcodeScanned makes for id 3. It sends the field's full text to
     * showPickingTip, and repeats that the debouncer flags are dropped.
     */
    void onLocationInputChanged() {
        final String clickName = "PickingOneOrderFragment_positionChange";
        if (ClickDebouncer.isRepeatClick(clickName)) {
            return;
        }
        presenter.showPickingTip(getEditTextString(etLocation));
    }

    /**
     * Id 3 fills the location field and id 4 fills the goods field; other ids are ignored. Setting
     * the location text also fires onLocationInputChanged through its text watcher.
     */
    @Override
    public void onBarcodeScanned(int where, String msg) {
        switch (where) {
            case 3:
                setTextValue(etLocation, msg);
                break;
            case 4:
                setTextValue(etGoods, msg);
                break;
        }
    }

    /**
     * Builds a fresh adapter for the given goods each time, applies the labels and the three
     * display flags, and then attaches it to rvList through the base-class helper.
     */
    @Override
    public void showGoodsList(
            List<Goods> goods,
            List<String> labels,
            boolean showStock,
            boolean showBatch,
            boolean showImage) {
        adapter = new PickAdapter(goods, getActivityContext());
        adapter.setTags(labels);
        adapter.setShowBatch(showBatch);
        adapter.setShowImage(showImage);
        adapter.setShowStock(showStock);
        setControlledRecyclerScroll(adapter, rvList, true);
    }

    @Override
    public void showChangedLogisticsNo(String logisticsNo) {
        setTextValue(etScanInput, logisticsNo);
    }

    /**
     * Only notifies the current adapter that its data changed; replacing the goods list needs
     * showGoodsList.
     */
    @Override
    public void refreshList() {
        notifyRecyclerAdapter(adapter);
    }

    /**
     * The dialog starts with the quantity formatted by NumberFormatUtil.formatInteger. The value
     * the user confirms, not the original quantity, goes to showPickingCode, and dialog errors are
     * shown through toast. The dialog is stored in currentDialog before it is shown.
     */
    @Override
    public void showChangeNumberDialog(double quantity) {
        EditQuantityDialog dlg = new EditQuantityDialog(getActivityContext(), screenWidth);
        dlg.setErrorListener(this::toast);
        dlg.setConfirmListener(quantity1 -> {
            final String clickName = "PickingOneOrderFragment_popChangeNum_setOnConfirmListener";
            if (ClickDebouncer.isRepeatClick(clickName)) {
                return;
            }
            presenter.showPickingCode(quantity1);
        });
        dlg.build(NumberFormatUtil.formatInteger(quantity));
        this.currentDialog = dlg;
        dlg.show();
    }


    /**
     * change_num calls onTabSelected(8), delaypick calls onTabSelected(9), and surescan calls
     * showItem(7, ""). A debounced repeat still returns true, so the event counts as handled and
     * does not fall through to the base class. Any other item goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_action_change_num) {
            final String clickName = "PickingOneOrderFragment_onOptionsItemSelected_action_change_num";
            if (ClickDebouncer.isRepeatClick(clickName)) {
                return true;
            }
            presenter.onTabSelected(8);
            return true;
        }
        if (itemId == R.id.menu_action_delaypick) {
            final String clickName = "PickingOneOrderFragment_onOptionsItemSelected_action_delaypick";
            if (ClickDebouncer.isRepeatClick(clickName)) {
                return true;
            }
            presenter.onTabSelected(9);
            return true;
        }
        if (itemId == R.id.menu_action_surescan) {
            final String clickName = "PickingOneOrderFragment_onOptionsItemSelected_action_surescan";
            if (ClickDebouncer.isRepeatClick(clickName)) {
                return true;
            }
            presenter.showItem(7, "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a cancelable yes/no dialog. Only the confirm button reaches the presenter, handing
     * back the same order, code and goods this method received. Closing the dialog by any route
     * runs the dismiss listener, which clears currentDialog.
     */
    @Override
    public void showContinuePickDialog(PickingOneOrder pickingOneOrder, String orderCode, List<Goods> goods, String msg) {
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivityContext());
        builder.setTitle(msg);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setDismissListener(dialog -> {
            currentDialog = null;
        });
        builder.setWidth(screenWidth);
        builder.setConfirmText(translate("是"));
        builder.setCancelText(translate("否"));
        builder.setConfirmListener(() -> {
            final String clickName = "PickingOneOrderFragment_popContinueDialog_setPositiveButton";
            if (ClickDebouncer.isRepeatClick(clickName)) {
                return;
            }
            presenter.showPickingOrder(pickingOneOrder, orderCode, goods);
        });

        ConfirmDialog confirmDialog = builder.build();
        confirmDialog.display();
        this.currentDialog = confirmDialog;
    }

    /**
     * The dialog has no cancel button and uses setCancelable(false). Its confirm button calls
     * clearPickingOrder, and the dismiss listener resets currentDialog.
     */
    @Override
    public void showInfoDialog(String msg) {
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivityContext());
        builder.setTitle(msg);
        builder.setCancelable(false);
        builder.setWidth(screenWidth);
        builder.setDismissListener(dialog -> {
            currentDialog = null;
        });
        builder.setConfirmText(translate("确定"));
        builder.setConfirmListener(() -> {
            final String clickName = "BaseFragment_popShowErrorInfo_setPositiveButton";
            if (ClickDebouncer.isRepeatClick(clickName)) {
                return;
            }
            presenter.clearPickingOrder();
        });

        ConfirmDialog confirmDialog = builder.build();
        confirmDialog.display();
        this.currentDialog = confirmDialog;
    }

    /**
     * The presenter is a PickingPresenter given this fragment as its view; the PickingOrderView
     * callbacks above are reached through that reference.
     */
    @Override
    public PickOrderView createPresenter() {
        return new PickingPresenter(this);
    }
}
