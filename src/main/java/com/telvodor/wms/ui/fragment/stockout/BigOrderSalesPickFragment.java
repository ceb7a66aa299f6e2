/*
 * Shows one pick line at a time on a pick-and-sort screen and forwards the picker's actions to a
 * SalesPickPresenter2 built in createPresenter. The view fields are bound by the
 * BigOrderSalesPickFragment_ subclass, which then calls initViews; initViews sets the labels and
 * hands the fragment arguments to the presenter. User input reaches the presenter in two ways:
 * numeric action codes through showItem (submit 0, skip 2, menu items 4, 5, 9 and 11) and the scan
 * field's text through showImportResult. The PickBoxView methods write results back into the
 * views, choosing each target by a small integer code. Dialogs they open are kept in the base
 * class's currentDialog.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.PickBoxView;
import com.telvodor.wms.presenter.ImportView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.UnitFormatter;
import com.telvodor.wms.filter.DecimalInputFilter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import app.picking2.SalesPickPresenter2;

import java.util.List;

/**
 * 边拣边分拣货界面
 *
 */
public class BigOrderSalesPickFragment extends BaseFragment<ImportView> implements PickBoxView {
    /**
     * Shown or removed as a whole by setBoxEnabled.
     */
    LinearLayout contentPanel;

    EditText locationInput;

    EditText goodsInput;

    TextView positionNoText;

    TextView picklistSeqText;

    /**
     * Quantity field. showBoxGoods and setViewText field 2 write into it, and every change to its
     * text, typed or set in code, is passed to the presenter through onScanTextChanged.
     */
    EditText scanInput;

    TextView specText;

    TextView messageText;

    TextView headerTextOne;

    TextView headerTextTwo;

    /**
     * Acts as the skip button: its click runs onSignClick, and updateCount code 2 shows or hides
     * it.
     */
    TextView skipButton;

    TextView stockNumText;

    LinearLayout stockPanel;

    TextView commentText;

    TextView noticeText;

    LinearLayout extraPanel;

    /**
     * The itemLabelN/itemValueN pairs are the display slots that showPickItems fills by list index
     * N, from 0 to 8.
     */
    TextView itemLabel4;

    TextView itemValue4;

    TextView itemLabel0;

    TextView itemValue0;

    TextView itemLabel1;

    TextView itemValue1;

    TextView itemLabel5;

    TextView itemValue5;

    TextView itemLabel2;

    TextView itemValue2;

    TextView itemLabel3;

    TextView itemValue3;

    TextView itemLabel7;

    TextView itemValue7;

    TextView itemLabel6;

    TextView itemValue6;

    /**
     * showBoxGoods forces its height to 100 when more than two display items are shown.
     */
    ScrollView scrollContainer;

    TextView quantityText;

    TextView itemLabel8;

    TextView itemValue8;

    LinearLayout batchPanel;

    TextView batchNoText;

    LinearLayout productionPanel;

    TextView dateRangeText;

    TextView locationLabel;

    TextView goodsLabel;

    TextView positionLabel;

    TextView availableLabel;

    TextView subNoLabel;

    TextView boxLabel;

    TextView batchLabel;

    TextView expireLabel;

    TextView pickedLabel;

    TextView quantityLabel;

    TextView submitButton;


    //小数数量时设置输入类型和过滤器
    private void applyCapsFilter(boolean decimalMode) {
        // When decimalMode is false nothing is changed, so once the decimal input type and filter
        // are set on scanInput they stay for later goods shown in this view.
        if (decimalMode) {
            scanInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] filters = {new DecimalInputFilter()};
            scanInput.setFilters(filters);
        }
    }

    /**
     * Fills slot i with the label and value of the i-th field key in pickItems, so a list of three
     * keys fills slots 0, 1 and 2 and makes them visible. Keys past the ninth fall to the default
     * branch and are not shown. Slots beyond the list size keep whatever text and visibility they
     * already had, because nothing here hides them.
     */
    @SuppressLint("SetTextI18n")
    private void showPickItems(Goods goods, List<String> pickItems) {

        for (int i = 0; i < pickItems.size(); i++) {
            switch (i) {
                case 0:
                    setTextValue(itemLabel0, GoodsDisplayUtils.getFieldLabel(pickItems.get(i)));
                    setTextValue(itemValue0, GoodsDisplayUtils.getFieldValue(pickItems.get(i), goods));
                    setVisibilityValue(itemLabel0, View.VISIBLE);
                    setVisibilityValue(itemValue0, View.VISIBLE);
                    break;
                case 1:
                    setTextValue(itemLabel1, GoodsDisplayUtils.getFieldLabel(pickItems.get(i)));
                    setTextValue(itemValue1, GoodsDisplayUtils.getFieldValue(pickItems.get(i), goods));
                    setVisibilityValue(itemLabel1, View.VISIBLE);
                    setVisibilityValue(itemValue1, View.VISIBLE);
                    break;
                case 2:
                    setTextValue(itemLabel2, GoodsDisplayUtils.getFieldLabel(pickItems.get(i)));
                    setTextValue(itemValue2, GoodsDisplayUtils.getFieldValue(pickItems.get(i), goods));
                    setVisibilityValue(itemLabel2, View.VISIBLE);
                    setVisibilityValue(itemValue2, View.VISIBLE);
                    break;
                case 3:
                    setTextValue(itemLabel3, GoodsDisplayUtils.getFieldLabel(pickItems.get(i)));
                    setTextValue(itemValue3, GoodsDisplayUtils.getFieldValue(pickItems.get(i), goods));
                    setVisibilityValue(itemLabel3, View.VISIBLE);
                    setVisibilityValue(itemValue3, View.VISIBLE);
                    break;
                case 4:
                    setTextValue(itemLabel4, GoodsDisplayUtils.getFieldLabel(pickItems.get(i)));
                    setTextValue(itemValue4, GoodsDisplayUtils.getFieldValue(pickItems.get(i), goods));
                    setVisibilityValue(itemLabel4, View.VISIBLE);
                    setVisibilityValue(itemValue4, View.VISIBLE);
                    break;
                case 5:
                    setTextValue(itemLabel5, GoodsDisplayUtils.getFieldLabel(pickItems.get(i)));
                    setTextValue(itemValue5, GoodsDisplayUtils.getFieldValue(pickItems.get(i), goods));
                    setVisibilityValue(itemLabel5, View.VISIBLE);
                    setVisibilityValue(itemValue5, View.VISIBLE);
                    break;
                case 6:
                    setTextValue(itemLabel6, GoodsDisplayUtils.getFieldLabel(pickItems.get(i)));
                    setTextValue(itemValue6, GoodsDisplayUtils.getFieldValue(pickItems.get(i), goods));
                    setVisibilityValue(itemLabel6, View.VISIBLE);
                    setVisibilityValue(itemValue6, View.VISIBLE);
                    break;
                case 7:
                    setTextValue(itemLabel7, GoodsDisplayUtils.getFieldLabel(pickItems.get(i)));
                    setTextValue(itemValue7, GoodsDisplayUtils.getFieldValue(pickItems.get(i), goods));
                    setVisibilityValue(itemLabel7, View.VISIBLE);
                    setVisibilityValue(itemValue7, View.VISIBLE);
                    break;
                case 8:
                    setTextValue(itemLabel8, GoodsDisplayUtils.getFieldLabel(pickItems.get(i)));
                    setTextValue(itemValue8, GoodsDisplayUtils.getFieldValue(pickItems.get(i), goods));
                    setVisibilityValue(itemLabel8, View.VISIBLE);
                    setVisibilityValue(itemValue8, View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens a plain list of the given strings; no item click handler is passed, so choosing a row
     * triggers no action here.
     */
    @Override
    public void showScanHistory(List<String> data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivityContext(), android.R.layout.simple_list_item_1, data);
        builder.setAdapter(adapter, null);
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Maps request codes to the fragment class to open: 5 gives SalesPickDetailFragment_ and 10
     * gives CollectAreaConfirmFragment_. Any other code returns null without asking the base
     * class.
     */
    @Override
    public String getFragmentClassName(int requestCode) {
        switch (requestCode) {
            case 5:
                return SalesPickDetailFragment_.class.getName();

            case 10:
                return CollectAreaConfirmFragment_.class.getName();
        }

        return null;
    }

    /**
     * Writes value into the view chosen by field code 0 to 7; other codes are ignored. For the two
     * scan inputs (0 and 1), focus moves to the field before it is filled. Field 2 writes
     * scanInput, which fires onScanTextChanged and so passes the new text straight back to the
     * presenter. Field 5 also scrolls the message back to its start.
     */
    @Override
    public void setViewText(int field, String value) {
        switch (field) {
            case 0:
                requestFocusSafely(locationInput);
                setTextValue(locationInput, value);
                break;
            case 1:
                requestFocusSafely(goodsInput);
                setTextValue(goodsInput, value);
                break;
            case 2:
                setTextValue(scanInput, value);
                break;
            case 3:
                setTextValue(picklistSeqText, value);
                break;
            case 4:
                setTextValue(specText, value);
                break;
            case 5:
                setTextValue(messageText, value);
                scrollViewTo(messageText, 0, 0);
                break;
            case 6:
                setTextValue(commentText, value);
                break;
            case 7:
                setTextValue(noticeText, value);
                break;
        }
    }

    /**
     * Despite the parameter name, this only toggles visibility: true shows contentPanel, and false
     * removes it from layout with GONE.
     */
    @Override
    public void setBoxEnabled(boolean visible) {
        setVisibilityValue(contentPanel, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility switch by code: 2 is the skip button and 8 is extraPanel; any other code is
     * ignored.
     */
    @Override
    public void updateCount(int viewId, boolean visible) {
        switch (viewId) {
            case 2:
                setVisibilityValue(skipButton, visible ? View.VISIBLE : View.GONE);
                break;
            case 8:
                setVisibilityValue(extraPanel, visible ? View.VISIBLE : View.GONE);
                break;
        }

    }

    /**
     * Fills the pick line for one goods in a box. Display items go in first, then the stock and
     * batch panels are shown or hidden, and the decimal input setup is applied before scanInput
     * receives its value. The batch row and the date row both follow isShowBatch. Their text, like
     * the stock text, is only written when shown, so a hidden panel keeps older text. specText
     * reads as the formatted spec_num followed by the base unit in parentheses.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showBoxGoods(Goods goods, List<String> pickItems, PickListBox box, boolean isShowStock, boolean isShowBatch, boolean isDecimalNum) {
        //货品显示项
        showPickItems(goods, pickItems);
        //显示项区域高度
        if (pickItems.size() > 2) {
            // LayoutParams height is in pixels, so the item area is fixed at 100 px once there are
            // more than two items. With two or fewer the height is left as it was, including an
            // earlier 100.
            scrollContainer.getLayoutParams().height = 100;
        }

        //库存面板
        setVisibilityValue(stockPanel, isShowStock ? View.VISIBLE : View.GONE);

        //批次、生产日期、有效期栏
        setVisibilityValue(batchPanel, isShowBatch ? View.VISIBLE : View.GONE);
        setVisibilityValue(productionPanel, isShowBatch ? View.VISIBLE : View.GONE);

        //小数数量输入设置
        applyCapsFilter(isDecimalNum);

        //填充数据
        if (isShowBatch) {
            setTextValue(batchNoText, goods.batch_no);
            setTextValue(dateRangeText, DateUtil.trimDate(goods.production_date) + "~" + DateUtil.trimDate(goods.expire_date));
        }

        if (isShowStock) {
            setTextValue(stockNumText, NumberFormatUtil.formatDecimal(goods.stock_num, isDecimalNum));
        }

        setTextValue(quantityText, UnitFormatter.formatWithUnits(goods, goods.num, isDecimalNum));
        setTextValue(positionNoText, goods.position_no);
        // Concatenating with an empty string turns picklist_seq into text.
        setTextValue(picklistSeqText, "" + box.picklist_seq);

        // Setting this text fires the scan watcher, so the presenter receives the adjusted
        // quantity through showImportResult.
        setTextValue(scanInput, NumberFormatUtil.formatDecimal(goods.adjust_num, isDecimalNum));
        setTextValue(specText, NumberFormatUtil.formatDecimal(box.spec_num, isDecimalNum) + "(" + goods.getbaseunit() + ")");
    }

    /**
     * The two arguments go into the two header texts; no dialog is shown.
     */
    @Override
    public void showError(String left, String right) {
        setTextValue(headerTextOne, left);
        setTextValue(headerTextTwo, right);
    }

    /**
     * Titles are set after the base call. Menu.findItem returns null for an id not in the menu, so
     * each of these three ids must be present in the inflated menu; action_delaypick gets no title
     * here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_surescan).setTitle(translate("确认扫描"));
        optionsMenu.findItem(R.id.action_reset).setTitle(translate("货位预览"));
        optionsMenu.findItem(R.id.action_usage).setTitle(translate("拣货详情"));
    }

    /**
     * Each item maps to a presenter action code: reset 4, surescan 9, usage 5, delaypick 11. Each
     * has its own debounce key, so a quick repeat of one item is dropped without blocking a
     * different item. True is returned even for a dropped click, so the event is not passed on to
     * the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reset:
                if (!ClickDebouncer.isRepeatClick("BigOrderSalesPickFragment_onOptionsItemSelected_action_reset")) {
                    presenter.showItem(4, "");
                }
                return true;
            case R.id.action_surescan:
                if (!ClickDebouncer.isRepeatClick("BigOrderSalesPickFragment_onOptionsItemSelected_action_surescan")) {
                    presenter.showItem(9, "");
                }
                return true;
            case R.id.action_usage:
                if (!ClickDebouncer.isRepeatClick("BigOrderSalesPickFragment_onOptionsItemSelected_action_usage")) {
                    presenter.showItem(5, "");
                }
                return true;
            case R.id.action_delaypick:
                if (!ClickDebouncer.isRepeatClick("BigOrderSalesPickFragment_onOptionsItemSelected_action_delaypick")) {
                    presenter.showItem(11, "");
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void initViews() {
        // Runs once all views are bound. Labels, hints and message scrolling are set up before
        // presenter.onSaveState so anything the presenter writes finds them ready.
        setActionBarTitle(translate("边拣边分"));
        setTextValue(locationLabel, translate("货位"));
        setTextViewHint(locationInput, translate("待扫入"));
        setTextValue(goodsLabel, translate("货品"));
        setTextViewHint(goodsInput, translate("待扫入"));

        setTextValue(positionLabel, translate("货位"));
        setTextValue(availableLabel, translate("可拣量"));
        setTextValue(subNoLabel, translate("筐号"));
        setTextValue(boxLabel, translate("箱数"));
        setTextValue(batchLabel, translate("批次"));
        setTextValue(expireLabel, translate("有效日期"));
        setTextValue(pickedLabel, translate("已拣数量"));
        setTextValue(quantityLabel, translate("数量"));
        setTextValue(skipButton, translate("跳过"));
        setTextValue(submitButton, translate("提交"));
        // Makes the message text scroll inside its own view when it is longer than the view's
        // height.
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());

        presenter.onSaveState(getArguments());
    }

    /**
     * The presenter is given this fragment as its view.
     */
    @Override
    public ImportView createPresenter() {
        return new SalesPickPresenter2(this);
    }

    /**
     * Called after every change to scanInput's text, typed or set in code, and sends the whole
     * current text, not just the change.
     */
    void onScanTextChanged() {
        presenter.showImportResult(getEditTextString(scanInput));
    }

    /**
     * Retry asks the presenter again through showGoodsDetail with null and an empty string; cancel
     * only closes the dialog.
     */
    @Override
    public void showRetryHint(String message) {
        currentDialog = new AlertDialog.Builder(getActivityContext()).setMessage(message)
                .setPositiveButton(translate("重试"), (dialog, which) -> presenter.showGoodsDetail(null, ""))
                .setNegativeButton(translate("取消"), null).create();
        currentDialog.show();
    }

    /**
     * Runs on the skip button. A click within the debounce window is dropped; otherwise action
     * code 2 is sent.
     */
    void onSignClick() {
        if (ClickDebouncer.isRepeatClick("BigOrderSalesPickFragment_signClick")) {
            return;
        }
        presenter.showItem(2, "");
    }

    /**
     * Submit button handler: sends action code 0 unless the click is debounced.
     */
    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("BigOrderSalesPickFragment_submitClick")) {
            return;
        }
        presenter.showItem(0, "");
    }
}
