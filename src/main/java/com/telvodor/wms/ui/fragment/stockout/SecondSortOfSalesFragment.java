/*
 * Sorting screen driven by a SecondSortPresenter through the GoodsWeighView callbacks. The
 * presenter pushes goods details, text and button visibility chosen by numeric tag, dialogs, and
 * page changes. This fragment turns taps, menu items and text edits into presenter calls that
 * carry numeric codes. Each tap handler first checks ClickDebouncer under its own key, so fast
 * repeats of one action are dropped without blocking a different action. initViews sets the
 * translated labels and then passes the fragment arguments to the presenter. getFragmentClassName
 * maps container code 9 to BatchPrintFragment_ for the pages opened through goFragment.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
 * The view fields are package-private so that SecondSortOfSalesFragment_ can assign and clear
 * them; only imageUrl and dialog are managed by this class itself.
 */
public class SecondSortOfSalesFragment extends BaseFragment<ExportView> implements GoodsWeighView {

    LinearLayout infoLayout;

    LinearLayout pickedLayout;

    /**
     * Every change to its text is reported to the presenter through onSearchChanged, and showInfo
     * tag 7 can overwrite it.
     */
    EditText scanInput;

    EditText goodsInput;

    TextView positionView;

    TextView specNoView;

    /**
     * Written by bindDetail and by showInfo tag 4, and read back by onAdjustChanged after each
     * change.
     */
    EditText adjustInput;

    TextView numView;

    TextView logView;

    TextView pickedTotalView;

    TextView pickedCountView;

    TextView printButton;

    TextView skipButton;

    /**
     * Filled only when enableSearchStockNum is true, and it sits inside detailLayout, which is
     * hidden otherwise.
     */
    TextView stockNumView;

    ImageView productImage;

    TextView pickNoView;

    /**
     * The goods image URL from the latest bindDetail. It is stored even when productImage was not
     * loaded, so onImageClick can still hand it to the preview.
     */
    private String imageUrl;

    LinearLayout detailLayout;

    TextView completeButton;

    /**
     * Holds only the remark dialog, which onMessage checks so it can route a reply while that
     * dialog is open. The quantity dialog in showNumDialog uses a local variable of the same name
     * and is tracked in currentDialog instead.
     */
    private androidx.appcompat.app.AppCompatDialog dialog;

    /**
     * Nine label and value pairs that bindSlots fills by list position. Their declaration order
     * here has no effect.
     */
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
        // Only code 9 is mapped here, to BatchPrintFragment_; every other code falls back to the
        // base mapping.
        switch (container_id) {
            case 9:
                return BatchPrintFragment_.class.getName();
            default:
                return super.getFragmentClassName(container_id);
        }
    }

    void onSearchChanged() {
        // Called from a text watcher after each change to scanInput, so the presenter receives the
        // field's whole current text each time, not just the change.
        presenter.showExportError(getEditTextString(scanInput));
    }

    void onPrintClick() {

        // Each handler uses its own debounce key, so a quick second print tap is ignored while a
        // skip tap right after it still goes through.
        if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_printfClick")) return;
        // Print is reported as tab code 6.
        presenter.onTabSelected(6);
    }

    void onSkipClick() {

        if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_skipClick")) return;
        // Skip and submit both go through showItem, with codes 1 and 3 and an empty payload.
        presenter.showItem(1, "");
    }

    void onSubmitClick() {

        if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_submitClick")) return;
        presenter.showItem(3, "");
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindDetail(Goods goods, List<String> fieldList, String orderNo, boolean enableSearchStockNum) {
        // orderNo is appended directly after the translated label, with no separator between them.
        setTextValue(pickNoView, translate("分拣单号") + orderNo);

        // Slots are filled before the fixed fields. Slots past the list's length keep their
        // earlier text and visibility, because bindSlots only touches indices that are present in
        // the list.
        bindSlots(goods, fieldList);

        // Concatenating with an empty string turns spec_seq into text, whatever its type.
        setTextValue(specNoView, goods.spec_seq + "");
        setTextValue(positionView, goods.position_no);

        // When enableSearchStockNum is false the row is hidden and stockNumView is not rewritten,
        // so it still holds the last value it was given.
        setVisibilityValue(detailLayout, enableSearchStockNum ? View.VISIBLE : View.GONE);

        if (enableSearchStockNum) {
            setTextValue(stockNumView, NumberFormatUtil.formatInteger(goods.stock_num));
        }

        setTextValue(adjustInput, NumberFormatUtil.formatInteger(goods.adjust_num));
        setTextValue(numView, NumberFormatUtil.formatInteger(goods.num));
        imageUrl = goods.img_url;
        // The image is loaded only when productImage is already visible. The URL was stored on the
        // line above in either case.
        if (productImage.getVisibility() == View.VISIBLE) {
            new ImageUtils(getContext(), goods.img_url, productImage);
        }
    }

    @Override
    public void showInfo(int tag, String msg) {
        // Tags 8, 7 and 4 write into the input fields, tags 2 and 3 into the picked counters, and
        // tag 5 into the log, which is then scrolled back to the top. Any other tag is ignored.
        switch (tag) {
            case 8:
                setTextValue(goodsInput, msg);
                break;
            case 5:
                setTextValue(logView, msg);
                scrollViewTo(logView, 0, 0);
                break;
            case 7:
                setTextValue(scanInput, msg);
                break;
            case 2:
                setTextValue(pickedTotalView, msg);
                break;
            case 3:
                setTextValue(pickedCountView, msg);
                break;
            case 4:
                setTextValue(adjustInput, msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(String mess) {

        // While the remark dialog is showing, an incoming message is treated as that dialog's
        // outcome. It goes to presenter.showExportStatus, the same call the dialog's own input
        // makes, and then the dialog closes. Otherwise the base class handles the message.
        if (dialog != null && dialog.isShowing()) {

            presenter.showExportStatus(mess);
            dialog.dismiss();
        } else {
            super.onMessage(mess);
        }
    }

    @Override
    public void setButtonVisible(int tag, boolean visible) {
        // Only tags 0, 1, 8, 6 and 10 map to views, and other tags do nothing. Hiding uses GONE,
        // not INVISIBLE, so the layout closes up the gap.
        switch (tag) {
            case 0:
                setVisibilityValue(skipButton, visible ? View.VISIBLE : View.GONE);
                break;
            case 1:
                setVisibilityValue(printButton, visible ? View.VISIBLE : View.GONE);
                break;
            case 8:
                setVisibilityValue(pickedLayout, visible ? View.VISIBLE : View.GONE);
                break;
            case 6:
                setVisibilityValue(infoLayout, visible ? View.VISIBLE : View.GONE);
                break;
            case 10:
                setVisibilityValue(completeButton, visible ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void showNumDialog(double num) {
        // This dialog is tracked through currentDialog rather than this.dialog, so onMessage never
        // treats it as the remark dialog.
        EditQuantityDialog dialog = new EditQuantityDialog(getActivityContext(), screenWidth);
        // Errors reported by the dialog are shown as toasts.
        dialog.setErrorListener(this::toast);
        dialog.setConfirmListener((number) -> {
            if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_popChangeNum_setOnConfirmListener"))
                return;
            presenter.showExportTip(number);
        });
        // The current quantity is shown in the dialog after integer formatting.
        dialog.build(NumberFormatUtil.formatInteger(num));
        currentDialog = dialog;
        dialog.show();
    }

    @Override
    public void showRemarkDialog(String remark) {
        LocationCheckDialog dialog = new LocationCheckDialog(getActivityContext(), screenWidth);
        dialog.setGoodsInfo(translate("之前备注"));
        // The title and labels are translated. The previous remark is handed to build alongside
        // them, and the input uses the plain text type.
        dialog.build(translate("添加备注"), "", remark, translate("备注"), true, InputType.TYPE_CLASS_TEXT);

        dialog.setInputListener((message) -> {
            if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_popAddRemarkDialog_setOnClickConfirm"))
                return;
            presenter.showExportStatus(message);
        });

        // Stored so that onMessage can close this dialog once the presenter replies.
        this.dialog = dialog;
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // The three items get translated titles, which replace the titles the menu resource gives
        // them.
        optionsMenu.findItem(R.id.action_surescan).setTitle(translate("确认扫描"));
        optionsMenu.findItem(R.id.action_reset).setTitle(translate("添加备注"));
        optionsMenu.findItem(R.id.action_delaypick).setTitle(translate("切换货区"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every handled item returns true even when the tap is debounced, so a dropped repeat is
        // still consumed instead of being passed to the base class.
        switch (item.getItemId()) {
            case R.id.action_change_num:
                if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_onOptionsItemSelected_action_change_num"))
                    return true;
                // Change-quantity is code 11, sure-scan is code 8 and delay-pick is code 10, all
                // sent through onTabSelected.
                presenter.onTabSelected(11);
                return true;
            case R.id.action_surescan:
                if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_onOptionsItemSelected_action_surescan"))
                    return true;
                presenter.onTabSelected(8);
                return true;
            case R.id.action_reset:
                if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_onOptionsItemSelected_action_reset"))
                    return true;
                // Unlike the other items, this one goes through showItem, with code 9 and an empty
                // payload.
                presenter.showItem(9, "");
                return true;
            case R.id.action_delaypick:
                if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_onOptionsItemSelected_action_delaypick"))
                    return true;
                presenter.onTabSelected(10);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void onAdjustChanged() {
        // Called after each change to adjustInput, and it passes the field's full current text to
        // the presenter as a string.
        presenter.showExportPath(getEditTextString(adjustInput));
    }


    void initViews() {
        setActionBarTitle(translate("二次分拣"));
        setTextValue(pickLocationLabel, translate("货位"));
        setTextViewHint(scanInput, translate("待扫入"));
        setTextValue(goodsLabel, translate("货品"));
        setTextViewHint(goodsInput, translate("待扫入"));
        setTextValue(pickLocationValueLabel, translate("拣货货位"));
        setTextValue(pickableQtyLabel, translate("可拣量"));
        setTextValue(specLabel, translate("筐号"));
        setTextValue(qtyLabel, translate("数量"));
        setTextValue(pickedQtyLabel, translate("已拣数量"));
        // The counters start as the label followed by 0 until showInfo tags 2 and 3 replace them.
        setTextValue(pickedTotalView, translate("货品总数") + "0");
        setTextValue(pickedCountView, translate("已拣数量") + "0");
        setTextValue(skipButton, translate("跳过"));
        setTextValue(printButton, translate("打印"));
        setTextValue(completeButton,translate("完成"));
        // Lets the log scroll inside its own TextView; showInfo tag 5 scrolls it back to the top.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The arguments reach the presenter only after every label has been set.
        presenter.onSaveState(getArguments());
    }

    @Override
    public ExportView createPresenter() {
        return new SecondSortPresenter(this);

    }

    void onImageClick() {
        if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_imageClick")) return;
        // The preview receives both the image view and the stored URL.
        ImagePreviewDialog dialog = new ImagePreviewDialog(getActivity());
        dialog.setImage(productImage, imageUrl);
        dialog.show();
    }

    // Fills the label/value slots in the order of the configured field list
    @SuppressLint("SetTextI18n")
    private void bindSlots(Goods goods, List<String> list) {
        // Only the first nine entries are shown, because indices past 8 match no case. For
        // example, a list of 11 fields fills slots 0 to 8 and drops the last two, while a list of
        // 3 fills slots 0 to 2 and leaves slots 3 to 8 as they were.
        for (int i = 0; i < list.size(); ++i) {
            switch (i) {
                case 0:
                    setTextValue(slot0Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setTextValue(slot0Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibilityValue(slot0Label, View.VISIBLE);
                    setVisibilityValue(slot0Value, View.VISIBLE);
                    break;
                case 1:
                    setTextValue(slot1Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setTextValue(slot1Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibilityValue(slot1Label, View.VISIBLE);
                    setVisibilityValue(slot1Value, View.VISIBLE);
                    break;
                case 2:
                    setTextValue(slot2Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setTextValue(slot2Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibilityValue(slot2Label, View.VISIBLE);
                    setVisibilityValue(slot2Value, View.VISIBLE);
                    break;
                case 3:
                    setTextValue(slot3Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setTextValue(slot3Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibilityValue(slot3Label, View.VISIBLE);
                    setVisibilityValue(slot3Value, View.VISIBLE);
                    break;
                case 4:
                    setTextValue(slot4Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setTextValue(slot4Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibilityValue(slot4Label, View.VISIBLE);
                    setVisibilityValue(slot4Value, View.VISIBLE);
                    break;
                case 5:
                    setTextValue(slot5Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setTextValue(slot5Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibilityValue(slot5Label, View.VISIBLE);
                    setVisibilityValue(slot5Value, View.VISIBLE);
                    break;
                case 6:
                    setTextValue(slot6Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setTextValue(slot6Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibilityValue(slot6Label, View.VISIBLE);
                    setVisibilityValue(slot6Value, View.VISIBLE);
                    break;
                case 7:
                    setTextValue(slot7Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setTextValue(slot7Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibilityValue(slot7Label, View.VISIBLE);
                    setVisibilityValue(slot7Value, View.VISIBLE);
                    break;
                case 8:
                    setTextValue(slot8Label, GoodsDisplayUtils.getFieldLabel(list.get(i)));
                    setTextValue(slot8Value, GoodsDisplayUtils.getFieldValue(list.get(i), goods));
                    setVisibilityValue(slot8Label, View.VISIBLE);
                    setVisibilityValue(slot8Value, View.VISIBLE);
                    break;
            }
        }
    }

    /** A failed submit the picker confirms: the code goes back to the presenter as a tab. */
    @Override
    public void showErrorDialog(int errorCode, String msg, boolean isMsg) {
        popConfirmDialog(errorCode, msg);
    }

    @Override
    public void finishPage() {
        // Closes this page when the presenter asks for it.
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
    public void showConfirmCancelDialog(int type, String msg) {
        // Types 3 and 6 get their own dialog whose confirm sends the same type back to
        // presenter.onTabSelected. Every other type uses the base dialog.
        if (type != 3 && type != 6) {
            popConfirmDialog(type, msg);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(msg);
            builder.setPositiveButton(translate("确定"), (dialog1, id) -> {
                if (ClickDebouncer.isRepeatClick("SecondSortOfSalesFragment_popConfirmDialog_setPositiveButton"))
                    return;
                presenter.onTabSelected(type);
            });
            // currentDialog is cleared whenever this dialog closes, whether through the button or
            // by dismissal.
            builder.setOnDismissListener(dialog -> currentDialog = null);

            // Stored before show, so currentDialog points at the open dialog.
            currentDialog = builder.create();
            currentDialog.show();
        }

    }
}
