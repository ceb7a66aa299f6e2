/*
 * Shows one sales-pick step: the current goods with its position, stock, batch data and image, and
 * the box distribution as either a grid or a list. Every button, menu and input event is forwarded
 * to the SalesPickPresenter built in createPresenter. The presenter drives the screen through the
 * PickListView callbacks. showPickGoods and showPickBoxes redraw the data, showItem and
 * updateCount set texts and toggle controls, and several callbacks open dialogs. initViews labels
 * the views and then hands the fragment arguments to the presenter. Between calls the fragment
 * keeps the current adapters, the image URL and the dialogs it must later dismiss or route
 * messages through.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.PickListView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.presenter.ValidateView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.base.utils.ImageUtils;
import com.telvodor.wms.adapter.BoxNumberAdapter;
import com.telvodor.wms.adapter.BoxRowAdapter;
import com.telvodor.wms.dialog.EditQuantityDialog;
import com.telvodor.wms.dialog.ImagePreviewDialog;
import com.telvodor.wms.dialog.LocationCheckDialog;

import app.picking2.SalesPickPresenter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

@EFragment(R.layout.fragment_sales_pick)
public class SalesPickFragment extends BaseFragment<ValidateView> implements PickListView {
    @ViewById(R.id.sales_pick_batch_header)
    TextView batchHeader;
    @ViewById(R.id.sales_pick_batch_no_view)
    TextView batchNoView;
    @ViewById(R.id.sales_pick_batch_layout)
    LinearLayout batchLayout;
    @ViewById(R.id.sales_pick_barcode_input)
    EditText barcodeInput;
    @ViewById(R.id.sales_pick_barcode_label)
    TextView barcodeLabel;
    @ViewById(R.id.sales_pick_box_grid)
    GridView boxGrid;
    /**
     * Grid adapter keyed by box sequence. It is rebuilt on every grid-mode showPickBoxes and
     * notified by updatePickCount when isGridView is true.
     */
    private BoxNumberAdapter boxNumberAdapter;
    /**
     * List adapter built when showPickBoxes gets canPickAll false. updatePickCount notifies it for
     * non-grid updates.
     */
    private BoxRowAdapter boxRowAdapter;
    @ViewById(R.id.sales_pick_distribution_title)
    TextView distributionTitle;
    @ViewById(R.id.sales_pick_expire_date_header)
    TextView expireDateHeader;
    @ViewById(R.id.sales_pick_expire_date_view)
    TextView expireDateView;
    @ViewById(R.id.sales_pick_extra_layout)
    LinearLayout extraLayout;
    @ViewById(R.id.sales_pick_finish_button)
    Button finishButton;
    @ViewById(R.id.sales_pick_image_view)
    ImageView imageView;
    @ViewById(R.id.sales_pick_list_view)
    ListView listView;
    @ViewById(R.id.sales_pick_location_input)
    EditText locationInput;
    @ViewById(R.id.sales_pick_location_layout)
    LinearLayout locationLayout;
    /**
     * URL of the last image loaded by showPickGoods with showImage true. onImageClick hands it to
     * the preview, so it keeps the previous value, or null, while images are turned off.
     */
    private String imageUrl;
    @ViewById(R.id.sales_pick_pickable_header)
    TextView pickableHeader;
    @ViewById(R.id.sales_pick_picked_header)
    TextView pickedHeader;
    @ViewById(R.id.sales_pick_position_header)
    TextView positionHeader;
    @ViewById(R.id.sales_pick_position_label)
    TextView positionLabel;
    @ViewById(R.id.sales_pick_position_text)
    TextView positionText;
    @ViewById(R.id.sales_pick_print_button)
    Button printButton;
    /**
     * The dialog most recently built by showInfo. Its OK button dismisses through this field, not
     * through the dialog argument of the callback.
     */
    private AlertDialog alertDialog;
    @ViewById(R.id.sales_pick_production_date_header)
    TextView productionDateHeader;
    @ViewById(R.id.sales_pick_production_date_view)
    TextView productionDateView;
    @ViewById(R.id.sales_pick_remaining_header)
    TextView remainingHeader;
    @ViewById(R.id.sales_pick_remark_view)
    TextView remarkView;
    @ViewById(R.id.sales_pick_sign_text)
    TextView signText;
    @ViewById(R.id.sales_pick_skip_button)
    Button skipButton;
    @ViewById(R.id.sales_pick_stock_layout)
    LinearLayout stockLayout;
    @ViewById(R.id.sales_pick_stock_text)
    TextView stockText;
    @ViewById(R.id.sales_pick_tip_text)
    TextView tipText;
    /**
     * label0 to label8 and value0 to value8 form nine label and value slots that fillGoodsFields
     * fills by index from the attribute list.
     */
    @ViewById(R.id.sales_pick_label_0)
    TextView label0;
    @ViewById(R.id.sales_pick_label_1)
    TextView label1;
    @ViewById(R.id.sales_pick_label_2)
    TextView label2;
    @ViewById(R.id.sales_pick_label_3)
    TextView label3;
    @ViewById(R.id.sales_pick_label_4)
    TextView label4;
    @ViewById(R.id.sales_pick_label_5)
    TextView label5;
    @ViewById(R.id.sales_pick_label_6)
    TextView label6;
    @ViewById(R.id.sales_pick_label_7)
    TextView label7;
    @ViewById(R.id.sales_pick_label_8)
    TextView label8;
    @ViewById(R.id.sales_pick_value_0)
    TextView value0;
    @ViewById(R.id.sales_pick_value_1)
    TextView value1;
    @ViewById(R.id.sales_pick_value_2)
    TextView value2;
    @ViewById(R.id.sales_pick_value_3)
    TextView value3;
    @ViewById(R.id.sales_pick_value_4)
    TextView value4;
    @ViewById(R.id.sales_pick_value_5)
    TextView value5;
    @ViewById(R.id.sales_pick_value_6)
    TextView value6;
    @ViewById(R.id.sales_pick_value_7)
    TextView value7;
    @ViewById(R.id.sales_pick_value_8)
    TextView value8;
    /**
     * Remark dialog opened by setBarcodeText. While it is showing, onMessage diverts messages to
     * the presenter and closes it.
     */
    private androidx.appcompat.app.AppCompatDialog popupDialog;

    /**
     * Slot i gets the label of fields[i] and its value for goods with skuText as the suffix, is
     * made visible and is coloured grey. Only indices 0 to 8 have a case, so any attribute past
     * the ninth is skipped. Slots at or beyond fields.size() are not touched here and keep their
     * earlier text and visibility. For example, three fields fill slots 0 to 2 and leave slots 3
     * to 8 as they were. skuText is the full quantity text that showPickGoods builds from
     * goods.num.
     */
    private void fillGoodsFields(Goods goods, List<String> fields, String skuText) {
        for (int i = 0; i < fields.size(); i++) {
            switch (i) {
                case 0:
                    setTextValue(label0, GoodsDisplayUtils.getFieldLabel(fields.get(i)));
                    setTextValue(value0, GoodsDisplayUtils.getFieldValueWithSuffix(fields.get(i), goods, skuText));
                    setVisibilityValue(label0, View.VISIBLE);
                    setVisibilityValue(value0, View.VISIBLE);
                    setTextColorValue(label0, Color.parseColor("#999999"));
                    setTextColorValue(value0, Color.parseColor("#999999"));
                    break;
                case 1:
                    setTextValue(label1, GoodsDisplayUtils.getFieldLabel(fields.get(i)));
                    setTextValue(value1, GoodsDisplayUtils.getFieldValueWithSuffix(fields.get(i), goods, skuText));
                    setVisibilityValue(label1, View.VISIBLE);
                    setVisibilityValue(value1, View.VISIBLE);
                    setTextColorValue(label1, Color.parseColor("#999999"));
                    setTextColorValue(value1, Color.parseColor("#999999"));
                    break;
                case 2:
                    setTextValue(label2, GoodsDisplayUtils.getFieldLabel(fields.get(i)));
                    setTextValue(value2, GoodsDisplayUtils.getFieldValueWithSuffix(fields.get(i), goods, skuText));
                    setVisibilityValue(label2, View.VISIBLE);
                    setVisibilityValue(value2, View.VISIBLE);
                    setTextColorValue(label2, Color.parseColor("#999999"));
                    setTextColorValue(value2, Color.parseColor("#999999"));
                    break;
                case 3:
                    setTextValue(label3, GoodsDisplayUtils.getFieldLabel(fields.get(i)));
                    setTextValue(value3, GoodsDisplayUtils.getFieldValueWithSuffix(fields.get(i), goods, skuText));
                    setVisibilityValue(label3, View.VISIBLE);
                    setVisibilityValue(value3, View.VISIBLE);
                    setTextColorValue(label3, Color.parseColor("#999999"));
                    setTextColorValue(value3, Color.parseColor("#999999"));
                    break;
                case 4:
                    setTextValue(label4, GoodsDisplayUtils.getFieldLabel(fields.get(i)));
                    setTextValue(value4, GoodsDisplayUtils.getFieldValueWithSuffix(fields.get(i), goods, skuText));
                    setVisibilityValue(label4, View.VISIBLE);
                    setVisibilityValue(value4, View.VISIBLE);
                    setTextColorValue(label4, Color.parseColor("#999999"));
                    setTextColorValue(value4, Color.parseColor("#999999"));
                    break;
                case 5:
                    setTextValue(label5, GoodsDisplayUtils.getFieldLabel(fields.get(i)));
                    setTextValue(value5, GoodsDisplayUtils.getFieldValueWithSuffix(fields.get(i), goods, skuText));
                    setVisibilityValue(label5, View.VISIBLE);
                    setVisibilityValue(value5, View.VISIBLE);
                    setTextColorValue(label5, Color.parseColor("#999999"));
                    setTextColorValue(value5, Color.parseColor("#999999"));
                    break;
                case 6:
                    setTextValue(label6, GoodsDisplayUtils.getFieldLabel(fields.get(i)));
                    setTextValue(value6, GoodsDisplayUtils.getFieldValueWithSuffix(fields.get(i), goods, skuText));
                    setVisibilityValue(label6, View.VISIBLE);
                    setVisibilityValue(value6, View.VISIBLE);
                    setTextColorValue(label6, Color.parseColor("#999999"));
                    setTextColorValue(value6, Color.parseColor("#999999"));
                    break;
                case 7:
                    setTextValue(label7, GoodsDisplayUtils.getFieldLabel(fields.get(i)));
                    setTextValue(value7, GoodsDisplayUtils.getFieldValueWithSuffix(fields.get(i), goods, skuText));
                    setVisibilityValue(label7, View.VISIBLE);
                    setVisibilityValue(value7, View.VISIBLE);
                    setTextColorValue(label7, Color.parseColor("#999999"));
                    setTextColorValue(value7, Color.parseColor("#999999"));
                    break;
                case 8:
                    setTextValue(label8, GoodsDisplayUtils.getFieldLabel(fields.get(i)));
                    setTextValue(value8, GoodsDisplayUtils.getFieldValueWithSuffix(fields.get(i), goods, skuText));
                    setVisibilityValue(label8, View.VISIBLE);
                    setVisibilityValue(value8, View.VISIBLE);
                    setTextColorValue(label8, Color.parseColor("#999999"));
                    setTextColorValue(value8, Color.parseColor("#999999"));
                    break;
            }
        }
    }

    /**
     * Lists the items in a plain dialog whose adapter click listener is null. The dialog replaces
     * the base class's currentDialog reference.
     */
    @Override
    public void showScanHistory(List<String> items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivityContext(), android.R.layout.simple_list_item_1, items);
        builder.setAdapter(adapter, null);
        this.currentDialog = builder.create();
        this.currentDialog.show();
    }

    /**
     * Each button uses its own debounce key, so a fast tap on one button does not block another.
     * Print sends presenter item code 6 with an empty value.
     */
    @Click(R.id.sales_pick_print_button)
    void onPrintClick() {
        if (ClickDebouncer.isRepeatClick("SalesPickFragment_printClick")) {
            return;
        }
        this.presenter.showItem(6, "");
    }

    /**
     * Bound to the skip button, not to a sign view. It sends item code 2 with an empty value.
     */
    @Click(R.id.sales_pick_skip_button)
    void onSignClick() {
        if (ClickDebouncer.isRepeatClick("SalesPickFragment_signClick")) {
            return;
        }
        this.presenter.showItem(2, "");
    }

    /**
     * Sends item code 0 together with the finish button's current label. The presenter writes that
     * label through showItem id 7, so it gets back whatever it last set.
     */
    @Click(R.id.sales_pick_finish_button)
    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("SalesPickFragment_submitClick")) {
            return;
        }
        this.presenter.showItem(0, getTextViewString(this.finishButton));
    }

    @Override
    public void showInfo(String message) {
        // The dialog cannot be cancelled, so only its OK button closes it. After it is shown, the
        // message is recoloured by reflection: the code reads AlertDialog's private field named c,
        // then that object's mMessageView.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(message);
        // The debounce key makes a quick double tap on OK dismiss the dialog only once.
        builder.setPositiveButton(translate("确定"), (dialog, which) -> {
            if (ClickDebouncer.isRepeatClick("SalesPickFragment_popDialogShowSkip_setPositiveButton")) {
                return;
            }
            SalesPickFragment.this.alertDialog.dismiss();
        });
        builder.setCancelable(false);
        this.alertDialog = builder.create();
        this.alertDialog.show();
        // Colour the dialog message red through the dialog's internal message view
        try {
            Field alertController = AlertDialog.class.getDeclaredField("c");
            alertController.setAccessible(true);
            Object ac = alertController.get(this.alertDialog);
            Field mMessageView = ac.getClass().getDeclaredField("mMessageView");
            mMessageView.setAccessible(true);
            TextView mMessageView2 = (TextView) mMessageView.get(ac);
            setTextColorValue(mMessageView2, Color.RED);
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (NoSuchFieldException e2) {
            JournalLogger.log(e2.toString());
        }
    }

    /**
     * Navigation is delegated to the base class goFragment, with type and bundle passed through
     * unchanged.
     */
    @Override
    public void showPrintDialog(int type, android.os.Bundle bundle) {
        goFragment(type, bundle);
    }

    /**
     * Maps presenter navigation indices to the class names of the generated fragment subclasses.
     * Any index not listed returns null.
     */
    @Override
    public String getFragmentClassName(int index) {
        switch (index) {
            case 5:
                return SalesPickDetailFragment_.class.getName();
            case 6:
                return BatchPrintFragment_.class.getName();
            case 12:
                return CollectAreaConfirmFragment_.class.getName();
            case 13:
                return ScanConfirmOrderFragment_.class.getName();
            case 14:
                return SalesPickSortWallSettingFragment_.class.getName();
            default:
                return null;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showPickGoods(Goods goods, List<String> goodsAttributes, boolean isCheckPosition, boolean isCheckStock, boolean enableSN, boolean isPickDetail, boolean showImage) {
        // The three flags each toggle a whole row: location check, stock and extra details. GONE
        // also removes the row's space from the layout.
        setVisibilityValue(this.locationLayout, isCheckPosition ? View.VISIBLE : View.GONE);
        setVisibilityValue(this.stockLayout, isCheckStock ? View.VISIBLE : View.GONE);
        setVisibilityValue(this.extraLayout, isPickDetail ? View.VISIBLE : View.GONE);
        // The barcode field is cleared so the next goods starts with an empty scan.
        setTextValue(this.barcodeInput, "");
        fillGoodsFields(goods, goodsAttributes, StringUtil.formatGoodsQuantityFull(goods, goods.num, false, false));
        // The batch row is shown with the goods' batch data when enableSN is true, and hidden
        // otherwise.
        if (enableSN) {
            setVisibilityValue(this.batchLayout, View.VISIBLE);
            setTextValue(this.batchNoView, goods.batch_no);
            setTextValue(this.productionDateView, DateUtil.trimDate(goods.production_date));
            setTextValue(this.expireDateView, DateUtil.trimDate(goods.expire_date));
        } else {
            setVisibilityValue(this.batchLayout, View.GONE);
        }
        setVisibilityValue(this.imageView, showImage ? View.VISIBLE : View.GONE);
        if (showImage) {
            this.imageUrl = goods.img_url;
            // Loading is skipped when isNullView reports the image view absent. The ImageUtils
            // instance is not kept, so all its work happens in the constructor.
            if (!isNullView(this.imageView)) {
                new ImageUtils(getActivityContext(), goods.img_url, this.imageView);
            }
        }
        // The span offsets come from these lengths. position_no and getbaseunit() must not be
        // null, since their length is read directly.
        int locationLength = goods.position_no.length();
        int goodsNumLength = NumberFormatUtil.formatInteger(goods.num).length();
        int goodsUnitLength = goods.getbaseunit().length();
        // Example: position A-01-02, num 5 and unit pcs give "A-01-02(5pcs)", which is 13
        // characters long. That yields orange 0 to 7, black 7 to 8 for "(", orange 8 to 12 for
        // "5pcs" and black 12 to 13 for ")".
        String allPositionInfo = goods.position_no + "(" + NumberFormatUtil.formatInteger(goods.num) + goods.getbaseunit() + ")";
        // Position and quantity with unit in orange, parentheses in black
        SpannableString spannableString = new SpannableString(allPositionInfo);
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at a span edge does not take
        // that span's colour.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9900")), 0, locationLength, 33);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), locationLength, locationLength + 1, 33);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9900")), locationLength + 1, locationLength + 1 + goodsNumLength + goodsUnitLength, 33);
        // The end offset equals the full string length, so the closing parenthesis is the last
        // character coloured.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), locationLength + 1 + goodsNumLength + goodsUnitLength, locationLength + goodsNumLength + goodsUnitLength + 2, 33);
        setSpannableText(this.positionText, spannableString);
        // Stock is shown as a formatted integer, separately from the position quantity.
        setTextValue(this.stockText, NumberFormatUtil.formatInteger(goods.stock_num));
    }

    @Override
    public void updatePickCount(int position, boolean isGridView) {
        // isGridView must match the mode of the last showPickBoxes call, because each branch
        // notifies only the adapter that mode created. The matching view then scrolls to position.
        if (isGridView) {
            notifyAdapter(this.boxNumberAdapter);
            smoothScrollGrid(this.boxGrid, position);
        } else {
            notifyAdapter(this.boxRowAdapter);
            smoothScrollList(this.listView, position);
        }
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void showItem(int itemId, String value) {
        // Ids 0 and 1 focus the location or barcode input before writing to it. Ids 3, 4, 6, 8, 9
        // and any unknown id fall into the shared default and change nothing.
        switch (itemId) {
            case 0:
                requestFocusSafely(this.locationInput);
                setTextValue(this.locationInput, value);
                return;
            case 1:
                requestFocusSafely(this.barcodeInput);
                setTextValue(this.barcodeInput, value);
                return;
            case 2:
                setTextValue(this.signText, value);
                return;
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
            default:
                return;
            case 5:
                setTextValue(this.tipText, value);
                return;
            case 7:
                setTextValue(this.finishButton, value);
                return;
            case 10:
                setTextValue(this.remarkView, value);
                return;
            case 11:
                setTextValue(this.distributionTitle, value);
                return;
        }
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void showPickBoxes(List<PickListBox> boxes, boolean canPickAll, int cellSize, int boxNumFlag, int pickFlag) {
        // Each call resets the distribution title text and its colour before the boxes are
        // redrawn.
        setTextValue(this.distributionTitle, translate("当前货位货品分布"));
        // showGoodsProgress only acts on id 11, which targets distributionTitle.
        showGoodsProgress(11, getResources().getColor(R.color.sub_title_color));
        // The grid and the list are mutually exclusive: canPickAll true shows only the grid, false
        // shows only the list.
        setVisibilityValue(this.boxGrid, canPickAll ? View.VISIBLE : View.GONE);
        setVisibilityValue(this.listView, canPickAll ? View.GONE : View.VISIBLE);
        if (canPickAll) {
            // Boxes are keyed by box_seq, so a later box with the same sequence replaces an
            // earlier one in the grid.
            HashMap<Integer, PickListBox> map = new HashMap<>();
            for (PickListBox box : boxes) {
                map.put(Integer.valueOf(box.box_seq), box);
            }
            // A new adapter is built on every call. updatePickCount notifies whichever
            // adapter this call most recently assigned.
            this.boxNumberAdapter = new BoxNumberAdapter(map, pickFlag, boxNumFlag);
            // cellSize sets the column count. Stretch mode 2 is GridView.STRETCH_COLUMN_WIDTH,
            // which widens the columns to fill the row.
            this.boxGrid.setNumColumns(cellSize);
            this.boxGrid.setStretchMode(2);
            this.boxGrid.setAdapter(this.boxNumberAdapter);
            return;
        }
        // List mode keeps the boxes in the order given, with no dedup by sequence.
        this.boxRowAdapter = new BoxRowAdapter(boxes);
        setListViewAdapter(this.listView, this.boxRowAdapter);
    }

    @Override
    public void onMessage(String msg) {
        // While the remark dialog is open, the message goes to presenter.showValidateTip and the
        // dialog closes. Otherwise the base class handles it as usual.
        if (this.popupDialog != null && this.popupDialog.isShowing()) {
            this.presenter.showValidateTip(msg);
            this.popupDialog.dismiss();
            return;
        }
        super.onMessage(msg);
    }

    @Override
    public void updateCount(int buttonId, boolean show) {
        // Toggles one control by id: 6 is print, 7 is finish, 8 is skip and 9 is the stock row.
        // Other ids are ignored. The stock row is also set by showPickGoods through isCheckStock,
        // so whichever call runs later decides its visibility.
        switch (buttonId) {
            case 6:
                setVisibilityValue(this.printButton, show ? View.VISIBLE : View.GONE);
                return;
            case 7:
                setVisibilityValue(this.finishButton, show ? View.VISIBLE : View.GONE);
                return;
            case 8:
                setVisibilityValue(this.skipButton, show ? View.VISIBLE : View.GONE);
                return;
            case 9:
                setVisibilityValue(this.stockLayout, show ? View.VISIBLE : View.GONE);
                return;
            default:
                return;
        }
    }

    @Override
    public void showGoodsProgress(int id, int color) {
        // Only id 11 is handled. Any other id leaves every view unchanged.
        if (11 == id) {
            setTextColorValue(this.distributionTitle, color);
        }
    }

    @Override
    public void showWeight(double goodsNum) {
        // Opens the quantity editor prefilled with goodsNum formatted by
        // NumberFormatUtil.formatInteger. Errors raised inside the dialog are shown as toasts.
        EditQuantityDialog changeNumDialog = new EditQuantityDialog(getActivityContext(), this.screenWidth);
        changeNumDialog.setErrorListener(this::toast);
        // A confirmed entry goes to presenter.showValidateCode as a string, so any parsing happens
        // on the presenter side. The debounce key stops a double tap from sending it twice.
        changeNumDialog.setConfirmListener(s -> {
            if (ClickDebouncer.isRepeatClick("SalesPickFragment_popChangeNum_setOnConfirmListener")) {
                return;
            }
            this.presenter.showValidateCode(s);
        });
        changeNumDialog.build(NumberFormatUtil.formatInteger(goodsNum));
        this.currentDialog = changeNumDialog;
        this.currentDialog.show();
    }

    @Override
    public void setBarcodeText(String origRemark) {
        // Opens the remark dialog with origRemark shown as the previous remark. The entered text
        // goes to presenter.showValidateTip.
        LocationCheckDialog tipDialog = new LocationCheckDialog(getActivityContext(), this.screenWidth);
        tipDialog.setGoodsInfo(translate("之前备注"));
        tipDialog.build(translate("添加备注"), "", origRemark, translate("备注"), Boolean.TRUE, 1);
        tipDialog.setInputListener(s -> {
            if (ClickDebouncer.isRepeatClick("SalesPickFragment_popAddRemarkDialog_setOnClickConfirm")) {
                return;
            }
            this.presenter.showValidateTip(s);
        });
        // Storing the dialog in popupDialog lets onMessage close it when the presenter reports a
        // message while it is open.
        this.popupDialog = tipDialog;
        this.popupDialog.show();
    }

    @Override
    public void showRemark(String msg, int code) {
        // Error details are shown in a dialog that cannot be cancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setTitle(translate("错误信息详情"));
        builder.setMessage(msg);
        // OK dismisses the dialog and then passes code, with null as the second argument, to
        // presenter.showValidateResult. The presenter is therefore told about the code only after
        // the user taps OK.
        builder.setPositiveButton(translate("确定"), (dialog, id) -> {
            if (ClickDebouncer.isRepeatClick("BaseFragment_popShowErrorInfo_setPositiveButton")) {
                return;
            }
            dialog.dismiss();
            this.presenter.showValidateResult(code, null);
        });
        builder.setCancelable(false);
        // Stored in currentDialog, unlike showInfo, so the base class's reference now points at
        // this error dialog.
        this.currentDialog = builder.create();
        this.currentDialog.show();
        // Colour the dialog message red through the dialog's internal message view
        try {
            Field alertController = AlertDialog.class.getDeclaredField("c");
            alertController.setAccessible(true);
            // As in showInfo, only a missing field or denied access is caught. The error
            // dialog is already shown either way.
            Object ac = alertController.get(this.currentDialog);
            Field mMessageView = ac.getClass().getDeclaredField("mMessageView");
            mMessageView.setAccessible(true);
            TextView mMessageView2 = (TextView) mMessageView.get(ac);
            setTextColorValue(mMessageView2, Color.RED);
        } catch (IllegalAccessException e) {
            JournalLogger.log(e.toString());
        } catch (NoSuchFieldException e2) {
            JournalLogger.log(e2.toString());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The titles below are set after the base call, on items looked up in optionsMenu with no
        // null check. Each of these ids must therefore be present there.
        super.onCreateOptionsMenu(menu, inflater);
        this.optionsMenu.findItem(R.id.action_surescan).setTitle(translate("确认扫描"));
        this.optionsMenu.findItem(R.id.action_reset).setTitle(translate("货位预览"));
        this.optionsMenu.findItem(R.id.action_usage).setTitle(translate("拣货详情"));
        // setShowAsAction(0) is SHOW_AS_ACTION_NEVER, which keeps the item in the overflow menu.
        this.optionsMenu.findItem(R.id.action_edit).setTitle(translate("添加备注")).setShowAsAction(0);
        this.optionsMenu.findItem(R.id.action_delaypick).setTitle(translate("切换货区"));
        this.optionsMenu.findItem(R.id.action_change_num).setTitle(translate("延迟拣货"));
        this.optionsMenu.findItem(R.id.action_pick_detail).setTitle(translate("修改已拣数量"));
        // action_sort_wall, which onOptionsItemSelected answers, is not in the base menu.
        this.optionsMenu.add(Menu.NONE, R.id.action_sort_wall, Menu.NONE, translate("分拣墙设置")).setShowAsAction(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled id returns true even when the debouncer swallows the tap, so a repeated
        // tap is consumed instead of reaching the base class. The codes sent follow the item id,
        // not the title set in onCreateOptionsMenu. Some ids go to presenter.showItem and others
        // to presenter.onTabSelected.
        switch (item.getItemId()) {
            case R.id.action_change_num:
                if (ClickDebouncer.isRepeatClick("SalesPickFragment_onOptionsItemSelected_action_change_num")) {
                    return true;
                }
                this.presenter.showItem(14, "");
                return true;
            case R.id.action_pick_detail:
                if (ClickDebouncer.isRepeatClick("SalesPickFragment_onOptionsItemSelected_action_pick_detail")) {
                    return true;
                }
                this.presenter.onTabSelected(12);
                return true;
            case R.id.action_delaypick:
                if (ClickDebouncer.isRepeatClick("SalesPickFragment_onOptionsItemSelected_action_delaypick")) {
                    return true;
                }
                this.presenter.onTabSelected(11);
                return true;
            case R.id.action_reset:
                if (ClickDebouncer.isRepeatClick("SalesPickFragment_onOptionsItemSelected_action_reset")) {
                    return true;
                }
                this.presenter.showItem(4, "");
                return true;
            case R.id.action_edit:
                if (ClickDebouncer.isRepeatClick("SalesPickFragment_onOptionsItemSelected_action_edit")) {
                    return true;
                }
                this.presenter.showItem(10, "");
                return true;
            case R.id.action_sort_wall:
                if (ClickDebouncer.isRepeatClick("SalesPickFragment_onOptionsItemSelected_action_sort_wall")) {
                    return true;
                }
                this.presenter.onTabSelected(15);
                return true;
            case R.id.action_surescan:
                if (ClickDebouncer.isRepeatClick("SalesPickFragment_onOptionsItemSelected_action_surescan")) {
                    return true;
                }
                this.presenter.showItem(9, "");
                return true;
            case R.id.action_usage:
                if (ClickDebouncer.isRepeatClick("SalesPickFragment_onOptionsItemSelected_action_usage")) {
                    return true;
                }
                this.presenter.showItem(5, "");
                return true;
            default:
                // Ids not listed here, including menu items from the base class, fall through to
                // the base handler.
                return super.onOptionsItemSelected(item);
        }
    }

    @AfterViews
    void initViews() {
        // Runs once the injected views are bound, so every @ViewById field can be written here.
        setActionBarTitle(translate("边拣边分"));
        setTextValue(this.positionLabel, translate("当前货位"));
        setTextViewHint(this.locationInput, translate("请扫描货品货位"));
        setTextValue(this.barcodeLabel, translate("货品条码"));
        setTextViewHint(this.barcodeInput, translate("请扫描货品条码"));
        setTextValue(this.positionHeader, translate("货位"));
        setTextValue(this.pickableHeader, translate("可拣量"));
        setTextValue(this.batchHeader, translate("批次"));
        setTextValue(this.productionDateHeader, translate("生产日期"));
        setTextValue(this.expireDateHeader, translate("有效日期"));
        setTextValue(this.distributionTitle, translate("货品分布"));
        setTextValue(this.remainingHeader, translate("剩余货位"));
        setTextValue(this.pickedHeader, translate("已拣数量"));
        setTextValue(this.skipButton, translate("跳过"));
        setTextValue(this.printButton, translate("打印"));
        setTextValue(this.finishButton, translate("完成"));
        // Called after the labels and hints are set. Any text the presenter writes during this
        // call therefore replaces the defaults instead of being overwritten by them.
        this.presenter.onSaveState(getArguments());
    }

    @Override
    public ValidateView createPresenter() {
        // The presenter gets this fragment as its view, which is how the PickListView callbacks
        // above reach the screen.
        return new SalesPickPresenter(this);
    }

    @Click(R.id.sales_pick_image_view)
    void onImageClick() {
        if (ClickDebouncer.isRepeatClick("SalesPickFragment_imageClick")) {
            return;
        }
        // The preview gets both the image view and imageUrl, which is the URL from the last
        // showPickGoods that had images turned on.
        ImagePreviewDialog previewDialog = new ImagePreviewDialog(getActivityContext());
        previewDialog.setImage(this.imageView, this.imageUrl);
        previewDialog.show();
    }

    @Override
    public void showPosition(String title) {
        // The title replaces the one set in initViews.
        setActionBarTitle(title);
    }

    @TextChange(R.id.sales_pick_location_input)
    void onLocationInput() {
        // Runs on each text change of the location field and passes the whole current text, empty
        // included, to presenter.showValidateError.
        this.presenter.showValidateError(getEditTextString(this.locationInput));
    }
}
