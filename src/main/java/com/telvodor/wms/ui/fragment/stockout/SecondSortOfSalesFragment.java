package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.a;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.GoodsWeighView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.presenter.ExportView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.base.utils.ImageUtils;
import com.telvodor.wms.dialog.EditQuantityDialog;
import com.telvodor.wms.dialog.ImagePreviewDialog;
import com.telvodor.wms.dialog.LocationCheckDialog;

import app.picking2.SecondSortPresenter;

import java.util.List;

/**
 * Screen for a second sort pass. The presenter drives it through the GoodsWeighView callbacks, and
 * the buttons and menu items report back as action codes.
 */
public class SecondSortOfSalesFragment extends BaseFragment<ExportView> implements GoodsWeighView {

    LinearLayout infoLayout;

    LinearLayout pickedLayout;

    EditText scanInput;

    EditText goodsInput;

    TextView positionView;

    TextView specNoView;

    EditText adjustInput;

    TextView numView;

    TextView logView;

    TextView pickedTotalView;

    TextView pickedCountView;

    TextView printButton;

    TextView skipButton;

    TextView stockNumView;

    ImageView productImage;

    TextView pickNoView;

    private String imageUrl;

    LinearLayout detailLayout;

    TextView completeButton;

    private androidx.appcompat.app.d dialog;

    TextView slot4Label;

    TextView slot4Value;

    TextView slot0Label;

    TextView slot0Value;

    TextView slot1Label;

    TextView slot1Value;

    TextView slot5Label;

    TextView slot5Value;

    TextView slot2Label;

    TextView slot2Value;

    TextView slot3Label;

    TextView slot3Value;

    TextView slot7Label;

    TextView slot7Value;

    TextView slot6Label;

    TextView slot6Value;

    TextView slot8Label;

    TextView slot8Value;

    TextView pickLocationLabel;

    TextView goodsLabel;

    TextView pickLocationValueLabel;

    TextView pickableQtyLabel;

    TextView specLabel;

    TextView qtyLabel;

    TextView pickedQtyLabel;

    @Override
    public String getFragmentClassName(int container_id) {
        // Container id 9 opens BatchPrintFragment_; every other id falls through to the base
        // mapping.
        switch (container_id) {
            case 9:
                return BatchPrintFragment_.class.getName();
            default:
                return super.getFragmentClassName(container_id);
        }
    }

    /**
     * Called after every change to the scanInput text, including text written by showInfo tag 7.
     */
    void onSearchChanged() {
        presenter.showExportError(getInputText(scanInput));
    }

    void onPrintClick() {

        // Each handler has its own debounce key, so a fast tap on one button does not block
        // another.
        if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_printfClick")) return;
        presenter.onAction(6);
    }

    void onSkipClick() {

        if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_skipClick")) return;
        presenter.submitAction(1, "");
    }

    void onSubmitClick() {

        if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_submitClick")) return;
        presenter.submitAction(3, "");
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindDetail(Goods goods, List<String> fieldList, String orderNo, boolean enableSearchStockNum) {
        // The label and the number are joined with no separator; the separator has to come from
        // localizeLabel.
        setText(pickNoView, localizeLabel("分拣单号") + orderNo);

        bindSlots(goods, fieldList);

        setText(specNoView, goods.spec_seq + "");
        setText(positionView, goods.position_no);

        // When the stock lookup is off, the whole detail row is hidden and stockNumView keeps its
        // old text.
        setVisibility(detailLayout, enableSearchStockNum ? View.VISIBLE : View.GONE);

        if (enableSearchStockNum) {
            setText(stockNumView, NumberFormatUtil.formatInteger(goods.stock_num));
        }

        // adjustInput has a text watcher in the bound subclass, so any change made here also
        // reaches onAdjustChanged.
        setText(adjustInput, NumberFormatUtil.formatInteger(goods.adjust_num));
        setText(numView, NumberFormatUtil.formatInteger(goods.num));
        // The URL is kept even while the image is hidden, so onImageClick previews the current
        // goods.
        imageUrl = goods.img_url;
        if (!isImageHidden(productImage)) {
            new ImageUtils(getContext(), goods.img_url, productImage);
        }
    }

    @Override
    public void showInfo(int tag, String msg) {
        // Tags that are not listed are ignored without error.
        switch (tag) {
            case 8:
                setText(goodsInput, msg);
                break;
            case 5:
                setText(logView, msg);
                // Goes back to the top after each new log text, so the start of the message shows.
                scrollText(logView, 0, 0);
                break;
            case 7:
                setText(scanInput, msg);
                break;
            case 2:
                setText(pickedTotalView, msg);
                break;
            case 3:
                setText(pickedCountView, msg);
                break;
            case 4:
                setText(adjustInput, msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(String mess) {

        // While the remark dialog is open, the next message goes to the presenter and closes that
        // dialog instead of showing the normal message. The dialog field is never cleared, so once
        // it is dismissed, isShowing sends later messages to super.
        if (dialog != null && dialog.isShowing()) {

            presenter.showExportStatus(mess);
            dialog.dismiss();
        } else {
            super.onMessage(mess);
        }
    }

    @Override
    public void setButtonVisible(int tag, boolean visible) {
        // Unknown tags change nothing; there is no default branch.
        switch (tag) {
            case 0:
                setVisibility(skipButton, visible ? View.VISIBLE : View.GONE);
                break;
            case 1:
                setVisibility(printButton, visible ? View.VISIBLE : View.GONE);
                break;
            case 8:
                setVisibility(pickedLayout, visible ? View.VISIBLE : View.GONE);
                break;
            case 6:
                setVisibility(infoLayout, visible ? View.VISIBLE : View.GONE);
                break;
            case 10:
                setVisibility(completeButton, visible ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void showNumDialog(double num) {
        // Kept in currentDialog, not in the dialog field, so onMessage does not intercept messages
        // while this one is open.
        EditQuantityDialog dialog = new EditQuantityDialog(getActivityContext(), screenWidth);
        dialog.setErrorListener(this::showToast2);
        // The confirmed number goes to presenter.showExportTip; input errors go to showToast2.
        dialog.setConfirmListener((number) -> {
            if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_popChangeNum_setOnConfirmListener"))
                return;
            presenter.showExportTip(number);
        });
        dialog.build(NumberFormatUtil.formatInteger(num));
        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public void showRemarkDialog(String remark) {
        LocationCheckDialog dialog = new LocationCheckDialog(getActivityContext(), screenWidth);
        dialog.setGoodsInfo(localizeLabel("之前备注"));
        dialog.build(localize("添加备注"), "", remark, localizeLabel("备注"), true, InputType.TYPE_CLASS_TEXT);

        dialog.setInputListener((message) -> {
            if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_popAddRemarkDialog_setOnClickConfirm"))
                return;
            presenter.showExportStatus(message);
        });

        // Storing it here is what makes onMessage send the next message to showExportStatus.
        this.dialog = dialog;
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Runs after super so these titles replace whatever the base call set.
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_surescan).setTitle(localize("确认扫描"));
        optionsMenu.findItem(R.id.action_reset).setTitle(localize("添加备注"));
        optionsMenu.findItem(R.id.action_delaypick).setTitle(localize("切换货区"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_change_num:
                // A tap that is dropped as a repeat still returns true, so the item counts as
                // handled and is not passed on.
                if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_onOptionsItemSelected_action_change_num"))
                    return true;
                presenter.onAction(11);
                return true;
            case R.id.action_surescan:
                if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_onOptionsItemSelected_action_surescan"))
                    return true;
                presenter.onAction(8);
                return true;
            case R.id.action_reset:
                if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_onOptionsItemSelected_action_reset"))
                    return true;
                presenter.submitAction(9, "");
                return true;
            case R.id.action_delaypick:
                if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_onOptionsItemSelected_action_delaypick"))
                    return true;
                presenter.onAction(10);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void onAdjustChanged() {
        presenter.showExportPath(getInputText(adjustInput));
    }


    /**
     * Runs once the views are bound. Both counters start at the label followed by "0" until the
     * presenter sends new values, and presenter.init goes last so every view is ready.
     */
    void initViews() {
        setToolbarTitle(localize("二次分拣"));
        setText(pickLocationLabel, localizeLabel("货位"));
        setHint(scanInput, localizeHint("待扫入"));
        setText(goodsLabel, localizeLabel("货品"));
        setHint(goodsInput, localizeHint("待扫入"));
        setText(pickLocationValueLabel, localizeLabel("拣货货位"));
        setText(pickableQtyLabel, localizeLabel("可拣量"));
        setText(specLabel, localizeLabel("筐号"));
        setText(qtyLabel, localizeLabel("数量"));
        setText(pickedQtyLabel, localizeLabel("已拣数量"));
        setText(pickedTotalView, localizeLabel("货品总数") + "0");
        setText(pickedCountView, localizeLabel("已拣数量") + "0");
        setText(skipButton, localize("跳过"));
        setText(printButton, localize("打印"));
        setText(completeButton,localize("完成"));
        // Lets logView scroll by touch when the log is longer than the view.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        presenter.init(getInitArgs());
    }

    @Override
    public ExportView createPresenter() {
        return new SecondSortPresenter(this);

    }

    void onImageClick() {
        if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_imageClick")) return;
        ImagePreviewDialog dialog = new ImagePreviewDialog(getHostActivity());
        dialog.setImage(productImage, imageUrl);
        dialog.show();
    }

    // Fills the label/value slots in the order of the configured field list
    @SuppressLint("SetTextI18n")
    private void bindSlots(Goods goods, List<String> list) {
        for (int i = 0; i < list.size(); ++i) {
            switch (i) {
                case 0:
                    setText(slot0Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setText(slot0Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibility(slot0Label, View.VISIBLE);
                    setVisibility(slot0Value, View.VISIBLE);
                    break;
                case 1:
                    setText(slot1Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setText(slot1Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibility(slot1Label, View.VISIBLE);
                    setVisibility(slot1Value, View.VISIBLE);
                    break;
                case 2:
                    setText(slot2Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setText(slot2Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibility(slot2Label, View.VISIBLE);
                    setVisibility(slot2Value, View.VISIBLE);
                    break;
                case 3:
                    setText(slot3Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setText(slot3Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibility(slot3Label, View.VISIBLE);
                    setVisibility(slot3Value, View.VISIBLE);
                    break;
                case 4:
                    setText(slot4Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setText(slot4Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibility(slot4Label, View.VISIBLE);
                    setVisibility(slot4Value, View.VISIBLE);
                    break;
                case 5:
                    setText(slot5Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setText(slot5Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibility(slot5Label, View.VISIBLE);
                    setVisibility(slot5Value, View.VISIBLE);
                    break;
                case 6:
                    setText(slot6Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setText(slot6Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibility(slot6Label, View.VISIBLE);
                    setVisibility(slot6Value, View.VISIBLE);
                    break;
                case 7:
                    setText(slot7Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setText(slot7Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibility(slot7Label, View.VISIBLE);
                    setVisibility(slot7Value, View.VISIBLE);
                    break;
                case 8:
                    setText(slot8Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setText(slot8Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibility(slot8Label, View.VISIBLE);
                    setVisibility(slot8Value, View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void showConfirmCancelDialog(int type, String msg) {
        // Types 3 and 6 get their own dialog whose confirm sends the same type back to
        // presenter.onAction. Every other type uses the base dialog.
        if (type != 3 && type != 6) {
            super.showConfirmCancelDialog(type, msg);
        } else {
            a.a_2 builder = new a.a_2(getHostActivity());
            builder.h(msg);
            builder.m(localize("确定"), (dialog1, id) -> {
                if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_popConfirmDialog_setPositiveButton"))
                    return;
                presenter.onAction(type);
            });
            // The listener given here clears currentDialog, so it does not keep pointing at a
            // closed dialog.
            builder.k(dialog -> currentDialog = null);

            currentDialog = builder.a();
            currentDialog.show();
        }

    }
}
