/*
 * Drives the outbound goods-inspection screen: it shows and clears fields, lists, dialogs and scan
 * popups on the presenter's instructions, and passes taps, menu choices and scans back to it as
 * numeric action codes. The presenter is created in createPresenter, and initViews starts it with
 * onStart2 once the labels are set. Scans go to whichever popup is open first (SN popup, then
 * packaging-barcode popup), and otherwise to the base fragment. currentDialog is shared by the
 * dialog methods, so a new confirm dialog is not stacked on one that is already showing. The
 * package-choice screen (code 10) is opened for a result, and that result restarts the presenter.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.telvodor.wms.adapter.GoodsCheckAdapter3;
import com.telvodor.wms.aninterface.view.GoodsDetailView2;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.dialog.GoodsPickDialog;
import com.telvodor.wms.presenter.PackageView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpNewFragment_;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;
import com.telvodor.wms.ui.widget.popup.ScanPackagePopup;
import com.telvodor.wms.ui.widget.popup.SnScanPopup3;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.StockoutExaminePresenter;

import java.util.HashMap;
import java.util.List;

/**
 * 出库验货
 */
@SuppressLint("NonConstantResourceId")
public class StockoutExamineNewFragment extends BaseFragment<PackageView>
        implements GoodsDetailView2 {

    /**
     * Set by showScanSnDialog and kept after the popup closes; handleBarcode and onMessage check
     * isShowing, not null alone, before sending scans to it.
     */
    private SnScanPopup3 scanSnDialog;
    /**
     * Set by showBarcodeInputDialog; onMessage sends non-empty scans to it only while it is
     * showing.
     */
    private ScanPackagePopup barcodeInputDialog;

    LinearLayout pickDetailLayout;

    SingleSelectDownPopItem modeSelectPopItem;

    LinearLayout scanLayout;

    EditText scanEditText;

    View scanHintView;

    EditText logisticsEditText;

    TextView checkedOrderCountView;

    TextView resultTextView;

    TextView resetTopButton;

    RecyclerView goodsRecyclerView;

    LinearLayout listContainer;

    TextView pickResultView;

    TextView packageResultView;

    TextView pickNoTitleView;

    TextView logisticsNoTitleView;

    TextView totalTitleView;

    TextView checkedTitleView;

    TextView resetButton;

    TextView pickErrorButton;

    TextView confirmButton;

    LinearLayout packagerLayout;

    TextView packagerTitleView;

    EditText packagerEditText;

    TextView registerButton;

    View packagerDivider;

    LinearLayout shopInfoLayout;

    TextView shopNameTitleView;

    TextView shopNameView;

    /**
     * Replaced on every showGoodsList call and null before the first one; onRefresh redraws
     * whichever adapter is current.
     */
    private GoodsCheckAdapter3 goodsAdapter;

    @Override
    public String getFragmentClassName(int action) {
        // Codes 9 and 11 are the same numbers the options menu passes to onTabSelected. Any other
        // code falls through to the base class mapping.
        if (action == 6) {
            return PhotoGraphUpNewFragment_.class.getName();
        } else if (action == 9) {
            return StockoutExaminePickDetailFragment_.class.getName();
        } else if (action == 11) {
            return StockoutExamineOrderDetailNewFragment_.class.getName();
        } else if (action == 10) {
            return StockoutExaminePackageFragment_.class.getName();
        }
        return super.getFragmentClassName(action);
    }

    /**
     * The package choice (10) is opened for a result: its screen hands the chosen package back,
     * and the presenter then submits the order with it (onStart2's next action).
     */
    @Override
    public void goFragment(int id, Bundle bundle) {
        if (id != 10) {
            super.goFragment(id, bundle);
            return;
        }
        // The request code is the action id (10), which onActivityResult matches. The fragment and
        // tag extras both carry the package screen's class name, and the bundle goes in as data.
        startActivityForResult(new Intent().setClassName(requireContext(), "com.telvodor.wms.ui.activity.FragmentContainerActivity_")
                .putExtra("fragment", getFragmentClassName(id)).putExtra("tag", getFragmentClassName(id)).putExtra("data", bundle), id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or one with no data is ignored. On success, the returned extras
        // replace the presenter's state before onStart2 runs again.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            presenter.onRestoreState(data.getExtras());
            presenter.onStart2();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void initViews() {
        // Labels are set before presenter.onStart2 so that values the presenter writes later are
        // not overwritten by these defaults.
        setActionBarTitle(translateText("出库验货"));

        /* 分拣单号 */
        setTextValue(pickNoTitleView, translateText("分拣单号"));
        setEditHint(scanEditText, translate("请扫描分拣单/物流单/小车"));
        /* 物流单号 */
        setTextValue(logisticsNoTitleView, translateText("物流单号"));
        setEditHint(logisticsEditText, translate("请扫描物流单号"));
        setTextValue(resetTopButton, translateText("重置"));
        /* 验货总量 */
        setTextValue(totalTitleView, translateWithColon("验货总量"));
        /* 已验数量 */
        setTextValue(checkedTitleView, translateWithColon("已验数量"));

        /* 确认验货 */
        setTextValue(confirmButton, translateText("确认验货"));
        /* 重置 */
        setTextValue(resetButton, translateText("重置"));
        /* 拣货出错 */
        setTextValue(pickErrorButton, translateText("拣货出错"));
        /* 打包员 */
        setTextValue(packagerTitleView, translateText("打包员"));
        /* 待扫入或点击输入 */
        setEditHint(packagerEditText, translate("待扫入或点击输入"));
        /* 登记 */
        setTextValue(registerButton, translateText("登记"));
        /* 店铺名称 */
        setTextValue(shopNameTitleView, translateText("店铺名称"));
        // Must stay last: the subclass calls initViews only after every view field is bound, and
        // the presenter may touch those views at once.
        presenter.onStart2();
    }

    @Override
    public PackageView createPresenter() {
        return new StockoutExaminePresenter(this);
    }

    @Override
    public void showPackageResult(String sourceBox) {
        // Switches the counter into per-package mode: the reset button shows and the label reads
        // as checked packages. setFieldText type 9 switches it back to order mode.
        setVisibilityValue(resetTopButton, View.VISIBLE);
        setTextValue(resultTextView, sourceBox);
        setTextValue(checkedOrderCountView, translateWithColon("已验包裹数"));
    }

    @Override
    public void showPackageItems(int total, List<Goods> goods) {
        // Returns with no dialog when the fragment is detached from its activity, or when another
        // dialog held in currentDialog is still up.
        if (getActivityContext() == null) {
            return;
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }

        JournalLogger.logWithTag("popConfirmDialog: ", translate("是否要标记拣货出错"));
        ConfirmDialog.Builder builder =
                ConfirmDialog.builder(getActivityContext());
        builder.setTitle(translate("是否要标记拣货出错"));
        builder.setCancelable(true);
        builder.setShowCancel(true);
        // Clearing currentDialog on dismiss is what lets the next call open a dialog again.
        builder.setDismissListener(dialog -> currentDialog = null);
        builder.setWidth(screenWidth);
        // Confirm is debounced, so a double tap forwards total and goods to the presenter only
        // once.
        builder.setConfirmListener(() -> {
            if (ClickDebouncer.isRepeatClick("StockoutExamineNewFragment_showPickErrorDialog_setPositiveButton")) {
                return;
            }
            presenter.showPackageItems(total, goods);
        });
        ConfirmDialog dialog = builder.build();
        dialog.display();
        currentDialog = dialog;
    }

    @Override
    public void popConfirmDialog(int which, String message, boolean canClick) {
        popConfirmDialog(which, message);
        // Reads currentDialog right after the two-argument overload, so that overload must leave
        // the new dialog in it. canClick decides whether back or an outside tap can close it.
        currentDialog.setCancelable(canClick);
    }

    /**
     * While the SN popup is showing, scans go to it and empty scans are dropped. Otherwise
     * onMessage routes the scan.
     */
    @Override
    public void handleBarcode(String sn, int scanCount) {
        // The same SN-popup check as in onMessage. A packaging-barcode popup is reached only
        // through the onMessage call below.
        if (scanSnDialog != null && scanSnDialog.isShowing()) {
            if (StringUtil.isEmpty(sn)) {
                return;
            }
            scanSnDialog.onScan(sn);
        } else {
            onMessage(sn);
        }
    }

    @Override
    public void showScanSnDialog(Goods goods, List<String> scannedCodes, HashMap<String, Box> boxData,
                                  boolean requireFullSn, double snMinLength, double snMaxLength,
                                  boolean skipCodeEncode, int snPrefixLength, String snLengthMsg,
                                  int lengthMsgMinLen, int lengthMsgMaxLen, String packageCode,
                                  String reason, boolean reportNetSn, boolean verifiedDamage,
                                  List<String> skuList) {
        // The popup's setters have names that differ from the parameters (requireFullSn goes to
        // setLengthCheckEnabled, packageCode to setTaskNo, reason to setTaskId, snLengthMsg to
        // setPrefix, lengthMsgMinLen/MaxLen to start and end index). Keep this pairing when
        // changing the signature.
        SnScanPopup3 popupView = new SnScanPopup3();
        popupView.setGoods(goods);
        popupView.setScannedBoxes(goods.box_list);
        popupView.setBoxMap(boxData);
        popupView.setInitialSnList(scannedCodes);
        popupView.setTitle(translateText("请扫描SN"));
        popupView.setLengthCheckEnabled(requireFullSn);
        popupView.setLengthCheckEnabled(requireFullSn);
        popupView.setTaskNo(packageCode);
        popupView.setTaskId(reason);
        popupView.setNetworkCheck(reportNetSn);
        popupView.setFragment(this);

        popupView.setNormalizeCase(skipCodeEncode);
        popupView.setPrefixLength(snPrefixLength);
        popupView.setPrefix(snLengthMsg);
        popupView.setStartIndex(lengthMsgMinLen);
        popupView.setEndIndex(lengthMsgMaxLen);
        popupView.setMinLength(snMinLength);
        popupView.setMaxLength(snMaxLength);
        popupView.setSplitByRule(verifiedDamage);
        popupView.setSplitTokens(skuList);

        // The popup is sized to 80% of the screen height, for example 1280 px gives 1024.
        popupView.setGravity((int) (screenHeight * 0.8));
        // Closing the popup sends tab 8 to the presenter and then shows the same goods again.
        popupView.setDismissListener(() -> {
            // Debounced, so a dismiss repeated within the debounce window does not refresh twice.
            if (ClickDebouncer.isRepeatClick("StockoutExamineNewFragment_popScanSnDialog_setOnRefreshListView")) {
                return;
            }

            presenter.onTabSelected(8);
            presenter.showPackageGoods(goods);
        });
        popupView.setErrorListener(message -> toast(message));
        // Stored before show so that scans arriving while it opens already reach it.
        scanSnDialog = popupView;
        popupView.show(getActivity(), logisticsEditText);
    }

    @Override
    public void showPickDialog(List<Goods> goods, List<String> hintMessages,
                                boolean needConfirm, boolean showErrorBtn) {
        GoodsPickDialog dialog = new GoodsPickDialog(getActivityContext(),
                screenWidth, 1, needConfirm);
        dialog.bindData(goods, hintMessages);
        // Cancelling reports code 13 to the presenter only when showErrorBtn was true; otherwise
        // it just closes.
        dialog.setCancelListener(() -> {
            if (showErrorBtn) {
                presenter.onTabSelected(13);
            }
        });
        // Held in currentDialog so that showPackageItems will not open a confirm dialog over it
        // while it is showing.
        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // Redraws the current adapter in place. The list data is not rebuilt here; showGoodsList
        // does that.
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void showGoodsList(List<Goods> goods, List<String> statusMessages,
                               boolean correctionMode, boolean reSplitting,
                               boolean toOverallCheck) {
        // Each call builds a fresh adapter over the given list, so flags and listeners from an
        // earlier list do not carry over.
        goodsAdapter = new GoodsCheckAdapter3(goods, getActivityContext());
        goodsAdapter.setAdjustEnabled(correctionMode);
        goodsAdapter.setActionEnabled(reSplitting);
        goodsAdapter.setImageEnabled(toOverallCheck);
        goodsAdapter.setTags(statusMessages);
        // Editing an item's text is wired only in correction mode, and the edited value goes to
        // presenter.showPackageError.
        if (correctionMode) {
            goodsAdapter.setTextListener(
                    (i, v, selections) -> {
                        presenter.showPackageError(v);
                    });
        }
        // Every item-level count change is reported so the presenter can keep the package
        // quantity.
        goodsAdapter.setItemListener(count -> presenter.setPackageCount(count));
        setControlledRecyclerScroll(goodsAdapter, goodsRecyclerView, true);
    }

    @Override
    public void showBarcodeInputDialog(String orderId, String regex) {
        ScanPackagePopup popupView = new ScanPackagePopup();
        popupView.setFragment(this);
        popupView.setPopupHeight((int) (screenHeight * 0.8));
        popupView.setTitle(translateText("请扫描包装条码"));
        popupView.setErrorListener(message -> toast(message));
        // The regex parameter is handed to the popup as its extra code; the order id identifies
        // the order.
        popupView.setExtraCode(regex);
        popupView.setOrderNo(orderId);
        // A finished barcode entry goes back through presenter.showBarcodes.
        popupView.setChangeListener(result -> presenter.showBarcodes(result));
        barcodeInputDialog = popupView;
        popupView.show(getActivity(), logisticsEditText);
    }

    @Override
    public void onMessage(String message) {
        // Order matters: the SN popup wins over the barcode popup when both are showing. Empty
        // scans are dropped only while a popup is open; with none open, even an empty message goes
        // to the base class.
        if (scanSnDialog != null && scanSnDialog.isShowing()) {
            if (StringUtil.isEmpty(message)) {
                return;
            }
            scanSnDialog.onScan(message);
        } else if (barcodeInputDialog != null && barcodeInputDialog.isShowing()) {
            if (StringUtil.isEmpty(message)) {
                return;
            }
            barcodeInputDialog.submitBarcode(message);
        } else {
            super.onMessage(message);
        }
    }

    @Override
    public void setFieldText(int type, String val) {
        // Unknown type codes are ignored. Type 9 also resets the counter label and hides the top
        // reset button, undoing showPackageResult.
        switch (type) {
            case 7:
                /* 分拣单号 */
                setTextValue(scanEditText, val);
                break;
            case 8:
                /* 物流单号 */
                setTextValue(logisticsEditText, val);
                break;
            case 3:
                setTextValue(packageResultView, val);
                break;
            case 2:
                setTextValue(pickResultView, val);
                break;
            case 9:
                setTextValue(resultTextView, val);
                setTextValue(checkedOrderCountView, translateWithColon("已验订单数量"));
                setVisibilityValue(resetTopButton, View.GONE);
                break;
            case 11:
                /* 打包员 */
                setTextValue(packagerEditText, val);
                break;
            case 13:
                setTextValue(shopNameView, val);
                break;
        }
    }

    @Override
    public void showModePicker(List<SelectListItem> items, int selectedIndex) {
        // selectedIndex must be a valid index into items, or get throws before the picker is set
        // up.
        modeSelectPopItem.setValue(items.get(selectedIndex).showName);
        modeSelectPopItem.setContentList(items);
        /*验货模式*/
        modeSelectPopItem.setTitle(translateText("验货模式"));
        // A chosen mode is reported as range change 10 with the item's id.
        modeSelectPopItem.setSelectListener((id) ->
                presenter.onRangeChanged(10, id));
        modeSelectPopItem.bindActivity(getActivity());
    }

    @Override
    public void onSwitchStateChanged(int tabType, boolean state) {
        // Type 7 follows state only for the scan field; the logistics field is enabled in either
        // case. Other codes do nothing.
        switch (tabType) {
            case 4:
                modeSelectPopItem.setTriggerEnabled(state);
                break;
            case 7:
                /* 分拣单号 */
                setEnabledState(scanEditText, state);
                /* 物流单号 */
                setEnabledState(logisticsEditText, true);
                break;
        }
    }

    @Override
    public void setViewVisibility(int tabType, boolean visibility) {
        switch (tabType) {
            case 4:
                // Type 4 swaps the pick-detail block and the goods list: true shows the detail and
                // hides the list and its footer.
                setVisibilityValue(pickDetailLayout, visibility ? View.VISIBLE : View.GONE);
                setVisibilityValue(goodsRecyclerView, visibility ? View.GONE : View.VISIBLE);
                setVisibilityValue(listContainer, visibility ? View.GONE : View.VISIBLE);
                /* 确认验货 */
                setVisibilityValue(confirmButton, View.GONE);
                // Shop info appears only with the list showing and the presenter reporting the
                // package complete. For example, false with a complete package shows it, while
                // true always hides it.
                setVisibilityValue(shopInfoLayout, visibility ? View.GONE : (presenter.isPackageComplete() ? View.VISIBLE : View.GONE));
                break;
            case 7:
                setVisibilityValue(scanLayout, visibility ? View.VISIBLE : View.GONE);
                setVisibilityValue(scanHintView, visibility ? View.VISIBLE : View.GONE);
                if (visibility) {
                    // Focus goes to the scan field when it appears, so the next scanner input
                    // lands there.
                    scanEditText.requestFocus();
                }
                break;
            case 11:
                setVisibilityValue(packagerLayout, visibility ? View.VISIBLE : View.GONE);
                setVisibilityValue(packagerDivider, visibility ? View.VISIBLE : View.GONE);
                break;
            case 12:
                /* 确认验货 */
                setVisibilityValue(confirmButton, visibility ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * 点击 拣货出错
     */
    void onSignClick() {
        // Each button has its own debounce key, so a fast tap on one does not block another.
        if (ClickDebouncer.isRepeatClick("StockoutExamineNewFragment_signClick")) {
            return;
        }
        // The pick-error tap asks the presenter for item 3 with no text; the confirmation dialog
        // is the presenter's call.
        presenter.showItem(3, "");
    }

    void onConfirmClick() {
        if (ClickDebouncer.isRepeatClick("StockoutExamineNewFragment_tvConfirmClick")) {
            return;
        }
        // Confirm, top reset and list reset map to codes 15, 7 and item 2.
        presenter.onTabSelected(15);
    }

    void onTotalResetClick() {
        if (ClickDebouncer.isRepeatClick("StockoutExamineNewFragment_totalReset")) {
            return;
        }
        presenter.onTabSelected(7);
    }

    void onResetClick() {
        if (ClickDebouncer.isRepeatClick("StockoutExamineNewFragment_resetClick")) {
            return;
        }
        presenter.showItem(2, "");
    }

    void onQueryPackager() {
        if (ClickDebouncer.isRepeatClick("StockoutExamineNewFragment_clickTvQueryPackager")) {
            return;
        }
        // Sends the packager field's current text for lookup when the register button is tapped.
        presenter.showPackageCode(getEditTextString(packagerEditText));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The titles are set on optionsMenu after the base call, so that call must come first.
        super.onCreateOptionsMenu(menu, menuInflater);
        optionsMenu.findItem(R.id.action_reset).setTitle(translateText("拣货货位详情"));
        optionsMenu.findItem(R.id.action_usage).setTitle(translateText("分拣单详情"));
        optionsMenu.findItem(R.id.action_delaypick).setTitle(translateText("挂起"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reset) {
            if (ClickDebouncer.isRepeatClick("StockoutExamineNewFragment_onOptionsItemSelected_action_reset")) {
                // A debounced menu click still returns true, so the click is consumed rather than
                // passed on to the base class.
                return true;
            }
            presenter.onTabSelected(9);
            return true;
        }
        if (item.getItemId() == R.id.action_usage) {
            if (ClickDebouncer.isRepeatClick("StockoutExamineNewFragment_onOptionsItemSelected_action_usage")) {
                return true;
            }
            presenter.onTabSelected(11);
            return true;
        }
        if (item.getItemId() == R.id.action_delaypick) {
            if (ClickDebouncer.isRepeatClick("StockoutExamineNewFragment_onOptionsItemSelected_action_delaypick")) {
                return true;
            }
            presenter.showItem(14, "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void onPackagerTextChanged() {
        // Runs on every edit of the packager field, including text the presenter puts there
        // through setFieldText type 11.
        presenter.showPackageTip(getEditTextString(packagerEditText));
    }
}
