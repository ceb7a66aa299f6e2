/*
 * Screen for one order's goods, listed through a PickingAdapter. It forwards button presses, menu
 * items and scans to a OneGoodsOrderPresenter as numeric codes. The presenter drives the screen
 * back through text, visibility, count and dialog calls, and it opens sub-screens through openPage
 * and showPrintDialog. initViews labels the views and then hands the fragment arguments to
 * onSaveState. Scans go into the remark as a finished entry while the remark dialog is open;
 * otherwise they go to the base class.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.GoodsInputView;
import com.telvodor.wms.presenter.CheckView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.adapter.PickingAdapter;
import com.telvodor.wms.dialog.LocationCheckDialog;
import com.telvodor.wms.dialog.MessageDialog;
import com.telvodor.wms.dialog.EditQuantityDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.OneGoodsOrderPresenter;

import java.util.List;

/**
 * 一单一货
 */
public class OneGoodsOrderFragment extends BaseFragment<CheckView> implements GoodsInputView {

    LinearLayout topLayout;
    LinearLayout bottomLayout;
    EditText scanInput;
    EditText quantityInput;
    RecyclerView itemList;
    Button prevButton;
    Button confirmButton;
    TextView titleView;
    Button nextButton;
    TextView orderNoView;
    TextView goodsNameView;
    TextView skuView;
    TextView priceView;
    TextView stockView;
    TextView remarkView;

    /**
     * Sends code 1 with an empty payload; a press that ClickDebouncer flags as a repeat is
     * dropped.
     */
    void onConfirmClick() {
        if (ClickDebouncer.isRepeatClick("OneGoodsOrderPresenter_singClick")) return;
        presenter.showItem(1, "");
    }

    /**
     * Sends code 0, the same call the cancel path of showConfirmCancelDialog makes for type 0.
     */
    void onNextClick() {
        if (ClickDebouncer.isRepeatClick("OneGoodsOrderPresenter_subClick")) return;
        presenter.showItem(0, "");
    }

    /**
     * Sends code 5 with an empty payload, debounced under its own key.
     */
    void onPrevClick() {
        if (ClickDebouncer.isRepeatClick("OneGoodsOrderPresenter_printClick")) return;
        presenter.showItem(5, "");
    }

    @Override
    public String getFragmentClassName(int type) {
        // Page code 5 maps to BatchPrintFragment_ and code 6 to CollectAreaConfirmFragment_; any
        // other code yields null.
        switch (type) {
            case 5:
                return BatchPrintFragment_.class.getName();
            case 6:
                return CollectAreaConfirmFragment_.class.getName();
        }
        return null;
    }

    @Override
    public void updateTextByType(int type, String data) {
        // Each case focuses its field before writing to it: code 1 targets the scan input and code
        // 2 the quantity input, and other codes are ignored.
        switch (type) {
            case 1:
                requestFocusSafely(scanInput);
                setTextValue(scanInput, data);
                break;
            case 2:
                requestFocusSafely(quantityInput);
                setTextValue(quantityInput, data);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Retitles four items of the base class's optionsMenu; action_change_num is handled below
        // but not retitled here.
        optionsMenu.findItem(R.id.action_usage).setTitle(translate("确认扫描"));
        optionsMenu.findItem(R.id.action_surescan).setTitle(translate("添加备注"));
        optionsMenu.findItem(R.id.action_reset).setTitle(translate("切换货区"));
        optionsMenu.findItem(R.id.action_delaypick).setTitle(translate("延迟拣货"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true even when debounced, so a repeat tap is consumed instead
        // of reaching super. change_num sends tab 12, reset sends tab 11, delaypick sends item 13,
        // surescan sends item 10 and usage sends item 9.
        switch (item.getItemId()) {
            case R.id.action_change_num: // action_change_num
                if (ClickDebouncer.isRepeatClick("OneGoodsOrderPresenter_onOptionsItemSelected_action_change_num")) {
                    return true;
                }
                presenter.onTabSelected(12);
                return true;
            case R.id.action_delaypick: // action_delaypick
                if (ClickDebouncer.isRepeatClick("OneGoodsOrderPresenter_onOptionsItemSelected_action_delaypick")) {
                    return true;
                }
                presenter.showItem(13, "");
                return true;
            case R.id.action_reset: // action_reset
                if (ClickDebouncer.isRepeatClick("OneGoodsOrderPresenter_onOptionsItemSelected_action_reset")) {
                    return true;
                }
                presenter.onTabSelected(11);
                return true;
            case R.id.action_surescan: // action_surescan
                if (ClickDebouncer.isRepeatClick("OneGoodsOrderPresenter_onOptionsItemSelected_action_surescan")) {
                    return true;
                }
                presenter.showItem(10, "");
                return true;
            case R.id.action_usage: // action_usage
                if (ClickDebouncer.isRepeatClick("OneGoodsOrderPresenter_onOptionsItemSelected_action_usage")) {
                    return true;
                }
                presenter.showItem(9, "");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMessage(String message) {
        // While the remark dialog is showing, a scan is taken as the remark: it goes to
        // showCheckResult and the dialog is closed.
        if (remarkDialog != null && remarkDialog.isShowing()) {
            presenter.showCheckResult(message);
            remarkDialog.dismiss();
        } else {
            super.onMessage(message);
        }
    }

    void onScanInputChanged() {
        // Sends the current scan-input text to showCheckError on each call, without debouncing.
        presenter.showCheckError(getEditTextString(scanInput));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showSortGoodsList(List<Goods> goodsList, List<String> status, String orderNo,
                                  boolean isShowStockRemain, boolean isShowImage) {
        // The title is the translated prefix followed directly by the order number, with no
        // separator.
        setTextValue(titleView, translate("分拣单号") + orderNo);
        // A new adapter replaces the previous one on every call, so refresh always notifies the
        // list that was shown last.
        goodsAdapter = new PickingAdapter(goodsList, getActivityContext());
        goodsAdapter.setShowStockRemain(isShowStockRemain);
        goodsAdapter.setTags(status);
        goodsAdapter.setShowImage(isShowImage);

        setControlledRecyclerScroll(goodsAdapter, itemList, true);
    }

    @Override
    public void refresh() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void setVisibilityByType(int type, boolean show) {
        // Codes 1 to 5 map to the top layout, bottom layout, next, confirm and prev buttons; other
        // codes are ignored.
        switch (type) {
            case 1:
                setVisibilityValue(topLayout, show ? View.VISIBLE : View.GONE);
                break;
            case 2:
                setVisibilityValue(bottomLayout, show ? View.VISIBLE : View.GONE);
                break;
            case 3:
                setVisibilityValue(nextButton, show ? View.VISIBLE : View.GONE);
                break;
            case 4:
                setVisibilityValue(confirmButton, show ? View.VISIBLE : View.GONE);
                break;
            case 5:
                setVisibilityValue(prevButton, show ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * The last remark dialog shown; onMessage checks it to decide whether a scan is a remark.
     */
    private androidx.appcompat.app.AppCompatDialog remarkDialog;
    private PickingAdapter goodsAdapter;


    void initViews() {
        setActionBarTitle(translate("一单一货"));
        setTextValue(skuView, translate("当前货位"));
        setTextValue(priceView, translate("货品条码"));
        setTextViewHint(scanInput, translate("请扫描货品货位"));
        setTextViewHint(quantityInput, translate("请扫描货品条码"));

        setTextValue(stockView, translate("已拣数量"));
        setTextValue(remarkView, translate("货品总数"));

        setTextValue(confirmButton, translate("跳过"));
        setTextValue(prevButton, translate("打印"));
        setTextValue(nextButton, translate("结束"));
        // The presenter receives the fragment arguments only after every label is set.
        presenter.onSaveState(getArguments());
    }

    @Override
    public void showChangeNumDialog(double goods_count) {
        // The field starts with goods_count passed through NumberFormatUtil.formatInteger. A
        // confirmed number goes to showCheckCode unless debounced, and input errors are toasted.
        // The dialog is kept as currentDialog.
        EditQuantityDialog dialog = new EditQuantityDialog(getActivityContext(), screenWidth);
        dialog.setErrorListener(message -> toast(message));
        dialog.setConfirmListener(num -> {
            if (ClickDebouncer.isRepeatClick("OneGoodsOrderPresenter_popChangeNum_setOnConfirmListener")) {
                return;
            }
            presenter.showCheckCode(num);
        });
        dialog.build(NumberFormatUtil.formatInteger(goods_count));
        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public void showRemarkDialog(String origin) {
        // origin is shown as the previous remark. Typed text confirmed here goes to
        // showCheckResult, the same call onMessage uses for a scanned remark.
        LocationCheckDialog dialog = new LocationCheckDialog(getActivityContext(), screenWidth);
        dialog.setGoodsInfo(translate("之前备注"));
        dialog.build(translate("添加备注"), "", origin, translate("备注"), true, InputType.TYPE_CLASS_TEXT);
        dialog.setInputListener(remark -> {
            if (ClickDebouncer.isRepeatClick("OneGoodsOrderPresenter_popAddRemarkDialog_setOnClickConfirm")) {
                return;
            }
            presenter.showCheckResult(remark);
        });
        // Kept so that onMessage can route scans into this dialog while it is open.
        remarkDialog = dialog;
        dialog.show();
    }

    @Override
    public CheckView createPresenter() {
        return new OneGoodsOrderPresenter(this);
    }

    @Override
    public void showConfirmCancelDialog(int type, String message) {
        // Types 0 and 5 use a MessageDialog at 80% of the screen width (1080 px gives 864). Its
        // second button reads "打印" for type 5 and "结束" for type 0, and every other type goes to
        // popConfirmDialog.
        switch (type) {
            case 0:
            case 5:
                double width = 0.8 * screenWidth;
                MessageDialog dialog =
                        new MessageDialog(getActivityContext(), (int) width);
                dialog.build("", message,
                        translate("取消"),
                        translate(type == 5 ? "打印" : "结束"));
                dialog.setConfirmListener(() -> {
                });
                // Unless debounced, the cancel listener sends type 5 to onTabSelected and, for
                // type 0, calls showItem(0, "") as onNextClick does.
                dialog.setCancelListener(() -> {
                    if (ClickDebouncer.isRepeatClick("OneGoodsOrderPresenter_popConfirmDialog_setOnClickReview")) {
                        return;
                    }
                    if (type == 5) {
                        presenter.onTabSelected(type);
                        return;
                    }
                    presenter.showItem(0, "");
                });
                dialog.show();
                break;
            default:
                popConfirmDialog(type, message);
        }
    }

    /** A failed submit the picker confirms: the code goes back to the presenter as a tab. */
    @Override
    public void showErrorDialog(int errorCode, String msg, boolean isMsg) {
        popConfirmDialog(errorCode, msg);
    }

    @Override
    public void finishPage() {
        // Ends this screen through the base class.
        endSelf();
    }

    /** The presenter's page codes open the sub-screens that getFragmentClassName names. */
    @Override
    public void openPage(int codeType, Bundle bundle) {
        goFragment(codeType, bundle);
    }

    /** The print page, with the list and the printers the presenter chose. */
    @Override
    public void showPrintDialog(int type, Bundle bundle) {
        goFragment(type, bundle);
    }

    @Override
    public void setCountTexts(String count, String all) {
        // count is written to goodsNameView and all to orderNoView; initViews does not relabel
        // these two views.
        setTextValue(goodsNameView, count);
        setTextValue(orderNoView, all);
    }
}
