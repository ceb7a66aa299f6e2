/*
 * Runs a picking screen built on the FirstPickPresenter that createPresenter returns. The
 * presenter pushes the pick order number, the goods list, the current location and barcode, button
 * visibility and dialogs through the ScanView callbacks. The fragment sends scans, button taps,
 * menu choices and dialog answers back as codes through showItem, onTabSelected and the showMove*
 * calls. initViews sets the translated labels and then passes the fragment arguments to
 * presenter.onSaveState, so it must run once the widgets are bound. popupDialog tracks the remark
 * dialog so that onMessage can pass the next message to the presenter instead of showing it.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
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
import com.telvodor.wms.aninterface.view.ScanView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.presenter.MoveView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.adapter.GoodsCheckAdapter;
import com.telvodor.wms.dialog.EditQuantityDialog;
import com.telvodor.wms.dialog.LocationCheckDialog;
import com.telvodor.wms.dialog.MessageDialog;

import app.picking2.FirstPickPresenter;

import java.util.List;

/**
 * 先拣后分
 */
public class FirstPickFragment extends BaseFragment<MoveView> implements ScanView {

    TextView titleView;
    TextView remarkView;
    TextView stockView;
    Button prevButton;
    Button confirmButton;
    Button nextButton;
    EditText scanInput;
    EditText quantityInput;
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    RecyclerView itemList;
    TextView orderNoView;
    TextView goodsNameView;
    TextView priceView;
    TextView skuView;

    private GoodsCheckAdapter goodsAdapter;
    /**
     * Only showRemarkDialog assigns this, and it is never cleared, so onMessage relies on
     * isShowing to tell whether the dialog is active.
     */
    private androidx.appcompat.app.AppCompatDialog popupDialog;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        optionsMenu.findItem(R.id.action_usage).setTitle(translate("\u786e\u8ba4\u626b\u63cf"));
        optionsMenu.findItem(R.id.action_sure_scan).setTitle(translate("\u6dfb\u52a0\u5907\u6ce8"));
        optionsMenu.findItem(R.id.action_reset).setTitle(translate("\u5207\u6362\u8d27\u533a"));
        optionsMenu.findItem(R.id.action_delay).setTitle(translate("\u5ef6\u8fdf\u62e3\u8d27"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item is debounced on its own key. A repeat tap still returns true, and only unknown
        // ids reach super.
        switch (item.getItemId()) {
            case R.id.action_change_num:
                if (ClickDebouncer.isRepeatClick("FirstPickFragment_onOptionsItemSelected_action_change_num")) {
                    break;
                }
                presenter.onTabSelected(12);
                break;
            case R.id.action_reset:
                if (ClickDebouncer.isRepeatClick("FirstPickFragment_onOptionsItemSelected_action_reset")) {
                    break;
                }
                presenter.onTabSelected(11);
                break;
            case R.id.action_delay:
                if (ClickDebouncer.isRepeatClick("SameGoodsFragment_onOptionsItemSelected_action_delaypick")) {
                    break;
                }
                presenter.showItem(13, "");
                break;
            case R.id.action_sure_scan:
                if (ClickDebouncer.isRepeatClick("FirstPickFragment_onOptionsItemSelected_action_surescan")) {
                    break;
                }
                presenter.showItem(10, "");
                break;
            case R.id.action_usage:
                if (ClickDebouncer.isRepeatClick("FirstPickFragment_onOptionsItemSelected_action_usage")) {
                    break;
                }
                presenter.showItem(9, "");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public String getFragmentClassName(int key) {
        // Keys other than 5 and 6 return null rather than falling back to super.
        switch (key) {
            case 5:
                return BatchPrintFragment_.class.getName();
            case 6:
                return SortGoodsFragment_.class.getName();
        }
        return null;
    }

    @Override
    public void setInputText(int requestCode, String text) {
        // Focus moves to the input that receives the text before the text is set. Codes other than
        // 1 and 2 are ignored.
        switch (requestCode) {
            case 1:
                requestFocusSafely(scanInput);
                setTextValue(scanInput, text);
                break;
            case 2:
                requestFocusSafely(quantityInput);
                setTextValue(quantityInput, text);
                break;
        }
    }

    @Override
    public void onMessage(String msg) {
        // When the remark dialog is showing, the message goes to the presenter through showMoveTip
        // and the dialog is closed. Otherwise the base handler deals with it.
        Dialog dialog = popupDialog;
        if (dialog != null && dialog.isShowing()) {
            presenter.showMoveTip(msg);
            popupDialog.dismiss();
        } else {
            super.onMessage(msg);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showGoods(List<Goods> goodsList, List<String> goodsLabels, String pickOrderNo, boolean isRemarkEnable, boolean isOwnerEnable, boolean isShowGoodsImage) {
        // The order number is appended straight to the translated label, with no separator.
        setTextValue(titleView, translate("\u5206\u62e3\u5355\u53f7") + pickOrderNo);
        // Each call attaches a new adapter. isRemarkEnable sets setShowStockRemain and
        // isOwnerEnable sets setShowBatch, so the flags follow these calls, not the parameter
        // names.
        goodsAdapter = new GoodsCheckAdapter(goodsList, getActivityContext());
        goodsAdapter.setShowStockRemain(isRemarkEnable);
        goodsAdapter.setTags(goodsLabels);
        goodsAdapter.setShowBatch(isOwnerEnable);
        goodsAdapter.setShowImage(isShowGoodsImage);
        setControlledRecyclerScroll(goodsAdapter, itemList, true);
    }

    @Override
    public void refreshView() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void setPickInfo(String position, String barcode) {
        // position goes to orderNoView and barcode to goodsNameView. Their captions, skuView and
        // priceView, are fixed in initViews.
        setTextValue(orderNoView, position);
        setTextValue(goodsNameView, barcode);
    }

    @Override
    public void setActionVisible(int obligation, boolean isShow) {
        // Codes 1 to 5 show or remove, as GONE, the top and bottom layouts and the next, confirm
        // and previous buttons. Any other code does nothing.
        switch (obligation) {
            case 1:
                setVisibilityValue(topLayout, isShow ? View.VISIBLE : View.GONE);
                break;
            case 2:
                setVisibilityValue(bottomLayout, isShow ? View.VISIBLE : View.GONE);
                break;
            case 3:
                setVisibilityValue(nextButton, isShow ? View.VISIBLE : View.GONE);
                break;
            case 4:
                setVisibilityValue(confirmButton, isShow ? View.VISIBLE : View.GONE);
                break;
            case 5:
                setVisibilityValue(prevButton, isShow ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void showConfirmCancelDialog(int requestCode, String msg) {
        // Codes 0 and 5 get a two-button MessageDialog sized to 80% of screenWidth; for a width of
        // 1080 that is (int)(1080 * 0.8) = 864. Every other code falls back to the base confirm
        // dialog.
        if (requestCode == 0 || requestCode == 5) {
            MessageDialog messageDialog = new MessageDialog(getActivityContext(), (int) ((double) screenWidth * 0.8));
            messageDialog.setCancelableOption(true);
            // Both button labels depend on whether the code is 0 or 5.
            messageDialog.build("", msg, translate(requestCode == 0 ? "\u7ed3\u675f" : "\u53d6\u6d88"),
                    translate(requestCode == 5 ? "\u6253\u5370" : "\u53bb\u5206\u8d27"));
            messageDialog.setConfirmListener(() -> {
                if (ClickDebouncer.isRepeatClick("FirstPickFragment_popConfirmDialog_setOnClickConfirm")) {
                    return;
                }
                // Confirm only calls the presenter for code 0. For code 5 it makes no presenter
                // call.
                if (requestCode == 0) {
                    presenter.onTabSelected(requestCode);
                }
            });
            messageDialog.setCancelListener(() -> {
                if (ClickDebouncer.isRepeatClick("FirstPickFragment_popConfirmDialog_setOnClickReview")) {
                    return;
                }
                // Cancel sends tab 7 for code 0 and tab 5 for code 5.
                presenter.onTabSelected(requestCode == 0 ? 7 : requestCode);
            });
            messageDialog.show();
        } else {
            popConfirmDialog(requestCode, msg);
        }
    }

    void onScanInputChanged() {
        // The whole current scan text is passed to the presenter unchanged.
        presenter.showMoveError(getEditTextString(scanInput));
    }

    void onNextClick() {
        if (ClickDebouncer.isRepeatClick("FirstPickFragment_subClick")) {
            return;
        }
        // The three buttons send item codes 0 (next), 1 (confirm) and 5 (previous). Each is
        // debounced on its own key.
        presenter.showItem(0, "");
    }

    void onConfirmClick() {
        if (ClickDebouncer.isRepeatClick("FirstPickFragment_singClick")) {
            return;
        }
        presenter.showItem(1, "");
    }

    void onPrevClick() {
        if (ClickDebouncer.isRepeatClick("FirstPickFragment_printClick")) {
            return;
        }
        presenter.showItem(5, "");
    }

    @Override
    public void showRemarkDialog(String remark) {
        // The earlier remark is prefilled, and the text entered goes to the presenter through
        // showMoveTip. Storing the dialog in popupDialog also makes onMessage send the following
        // message to the presenter and close this dialog.
        LocationCheckDialog dialog = new LocationCheckDialog(getActivityContext(), screenWidth);
        dialog.setGoodsInfo(translate("\u4e4b\u524d\u5907\u6ce8"));
        dialog.build(translate("\u6dfb\u52a0\u5907\u6ce8"), "", remark, translate("\u5907\u6ce8"), true, 1);
        dialog.setInputListener(content -> {
            if (ClickDebouncer.isRepeatClick("FirstPickFragment_popAddRemarkDialog_setOnClickConfirm")) {
                return;
            }
            presenter.showMoveTip(content);
        });
        popupDialog = dialog;
        dialog.show();
    }

    @Override
    public void showChangeNumDialog(double num) {
        EditQuantityDialog dialog = new EditQuantityDialog(getActivityContext(), screenWidth);
        // Input errors are shown with toast, and a valid number goes to showMoveCode. build runs
        // after both listeners are set and receives the current quantity as formatted by
        // NumberFormatUtil.formatInteger.
        dialog.setErrorListener(this::toast);
        dialog.setConfirmListener(number -> {
            if (ClickDebouncer.isRepeatClick("FirstPickFragment_popChangeNum_setOnConfirmListener")) {
                return;
            }
            presenter.showMoveCode(number);
        });
        dialog.build(NumberFormatUtil.formatInteger(num));
        currentDialog = dialog;
        dialog.show();
    }

    void initViews() {
        setActionBarTitle(translate("\u5148\u62e3\u540e\u5206"));
        setTextValue(skuView, translate("\u5f53\u524d\u8d27\u4f4d"));
        setTextValue(priceView, translate("\u8d27\u54c1\u6761\u7801"));
        setEditHint(scanInput, translate("\u8bf7\u626b\u63cf\u8d27\u54c1\u8d27\u4f4d"));
        setEditHint(quantityInput, translate("\u8bf7\u626b\u63cf\u8d27\u54c1\u6761\u7801"));
        setTextValue(stockView, translate("\u5df2\u62e3\u6570\u91cf"));
        setTextValue(remarkView, translate("\u8d27\u54c1\u603b\u6570"));
        setTextValue(confirmButton, translate("\u8df3\u8fc7"));
        setTextValue(prevButton, translate("\u6253\u5370"));
        setTextValue(nextButton, translate("\u5b8c\u6210"));
        // The arguments go to the presenter only after the labels are set, so anything it pushes
        // back is not overwritten.
        presenter.onSaveState(getArguments());
    }

    /** A failed submit the picker confirms: the code goes back to the presenter as a tab. */
    @Override
    public void showErrorDialog(int errorCode, String msg, boolean isMsg) {
        popConfirmDialog(errorCode, msg);
    }

    @Override
    public void finishPage() {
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
    public MoveView createPresenter() {
        return new FirstPickPresenter(this);
    }
}
