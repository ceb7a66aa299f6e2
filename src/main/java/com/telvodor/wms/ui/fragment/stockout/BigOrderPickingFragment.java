/*
 * Shows one pick line of a large order and passes user actions to a BigOrderPickingPresenter
 * created in createPresenter. The presenter drives the screen through the view methods here.
 * showSearchGoods fills the position, up to nine label/value rows, the batch, the date range and
 * the quantities. fillInputField and showGoodsNo set single fields, updateCount shows or hides two
 * groups, and openPage starts a sub-screen whose result returns through onActivityResult. Edits to
 * the scan and quantity fields, the skip and finish buttons and four menu items all reach the
 * presenter as calls, and taps on buttons and menu items go through ClickDebouncer first.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.GoodsSearchView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.UnitFormatter;
import com.telvodor.wms.filter.DecimalInputFilter;
import com.telvodor.wms.presenter.UploadView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.fragment.stockin.IncomingShelvesPositionFragment_;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import app.picking2.BigOrderPickingPresenter;

import java.util.List;

/**
 * 大单拣货扫描界面的 Fragment。
 * <p>
 * 本类负责界面显示、输入框读取、详情表格绑定、底部按钮和菜单事件，
 * 具体的拣货流程交给 presenter 处理。
 * </p>
 */
public class BigOrderPickingFragment extends BaseFragment<UploadView> implements GoodsSearchView{

    /**
     * The view fields below hold nothing until onViewChanged in BigOrderPickingFragment_ binds
     * them, and they return to null in its onDestroyView. Several names differ from their layout
     * ids; for example, scan_input is bound to et_greens_name.
     */
    LinearLayout group0_layout;
    TextView row4_label_text;
    TextView row4_value_text;
    TextView row0_label_text;
    TextView row0_value_text;
    TextView row1_label_text;
    TextView row1_value_text;
    TextView row5_label_text;
    TextView row5_value_text;
    TextView row2_label_text;
    TextView row2_value_text;
    TextView row3_label_text;
    TextView row3_value_text;
    TextView row7_label_text;
    TextView row7_value_text;
    TextView row6_label_text;
    TextView row6_value_text;
    TextView pick_num_text;
    TextView row8_label_text;
    TextView row8_value_text;
    LinearLayout batch_layout;
    TextView batch_no_text;
    LinearLayout expire_layout;
    TextView date_range_text;
    TextView location_title_text;
    TextView goods_title_text;
    TextView location_column_text;
    TextView pickable_column_text;
    TextView box_count_column_text;
    TextView batch_column_text;
    TextView expiry_column_text;
    TextView quantity_column_text;
    TextView picked_column_text;
    TextView skip_btn;
    TextView finish_btn;
    EditText scan_input;
    EditText second_scan_input;
    TextView position_no_text;
    EditText adjust_num_input;
    TextView quantity_text;
    TextView third_text;
    TextView fourth_text;
    TextView first_info_text;
    TextView second_info_text;
    TextView stock_num_text;
    LinearLayout pick_group_layout;
    LinearLayout group_5_layout;

    /**
     * This only switches adjust_num_input to decimal entry. A false argument returns at once and
     * leaves the input type and filters as they were, so a field switched to decimal for one item
     * stays decimal when a later item calls this with false.
     */
    private void setDecimalInputEnabled(boolean isEnabled) {
        if (!isEnabled) {
            return;
        }

        adjust_num_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new DecimalInputFilter();

        // setFilters replaces the whole filter array, so any filter the field had before, such as
        // a length limit from the layout, is dropped and only DecimalInputFilter remains.
        adjust_num_input.setFilters(filters);

    }

    /**
     * Fills row i with the label and value that GoodsDisplayUtils derives from entry i of
     * displayItemList, then makes both visible; for example, a list of three keys fills rows 0 to
     * 2. Entries past index 8 have no row and are skipped. Rows at or beyond the list size are not
     * touched, so they keep whatever text and visibility they had.
     */
    @SuppressLint("SetTextI18n")
    private void bindPickItems(Goods goods, List<String> displayItemList) {
        for (int i = 0; i < displayItemList.size(); i++) {
            switch (i) {
                case 0: {
                    setTextValue(row0_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setTextValue(row0_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setVisibilityValue(row0_label_text, View.VISIBLE);
                    setVisibilityValue(row0_value_text, View.VISIBLE);
                    break;
                }
                case 1: {
                    setTextValue(row1_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setTextValue(row1_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setVisibilityValue(row1_label_text, View.VISIBLE);
                    setVisibilityValue(row1_value_text, View.VISIBLE);
                    break;
                }
                case 2: {
                    setTextValue(row2_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setTextValue(row2_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setVisibilityValue(row2_label_text, View.VISIBLE);
                    setVisibilityValue(row2_value_text, View.VISIBLE);
                    break;
                }
                case 3: {
                    setTextValue(row3_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setTextValue(row3_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setVisibilityValue(row3_label_text, View.VISIBLE);
                    setVisibilityValue(row3_value_text, View.VISIBLE);
                    break;
                }
                case 4: {
                    setTextValue(row4_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setTextValue(row4_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setVisibilityValue(row4_label_text, View.VISIBLE);
                    setVisibilityValue(row4_value_text, View.VISIBLE);
                    break;
                }
                case 5: {
                    setTextValue(row5_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setTextValue(row5_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setVisibilityValue(row5_label_text, View.VISIBLE);
                    setVisibilityValue(row5_value_text, View.VISIBLE);
                    break;
                }
                case 6: {
                    setTextValue(row6_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setTextValue(row6_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setVisibilityValue(row6_label_text, View.VISIBLE);
                    setVisibilityValue(row6_value_text, View.VISIBLE);
                    break;
                }
                case 7: {
                    setTextValue(row7_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setTextValue(row7_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setVisibilityValue(row7_label_text, View.VISIBLE);
                    setVisibilityValue(row7_value_text, View.VISIBLE);
                    break;
                }
                case 8: {
                    setTextValue(row8_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setTextValue(row8_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setVisibilityValue(row8_label_text, View.VISIBLE);
                    setVisibilityValue(row8_value_text, View.VISIBLE);
                    break;
                }

            }
        }
    }

    /**
     * The presenter calls this to display one pick line, and the Goods named location supplies the
     * position, the row values, the batch, the dates and the stock, pick, adjust and base
     * quantities. isDecimal selects the number format of each quantity below and, when true, also
     * switches the adjust field to decimal entry.
     */
    @SuppressLint({"SetTextI18n"})
    @Override
    public void showSearchGoods(Goods location, List<String> displayItemList,
                                boolean showGoodsNum, boolean showBatchNumber, boolean isDecimal) {

        setTextValue(position_no_text, location.position_no);

        bindPickItems(location, displayItemList);

        // (1) 显示库存数量所在的 layout
        setVisibilityValue(pick_group_layout, showGoodsNum ? View.VISIBLE : View.GONE);
        // (2) 显示 批次号 layout
        setVisibilityValue(batch_layout, showBatchNumber ? View.VISIBLE : View.GONE);
        // (3) 显示 产品日期~过期日期 layout
        setVisibilityValue(expire_layout, showBatchNumber ? View.VISIBLE : View.GONE);
        // (4) 允许输入框输入小数
        setDecimalInputEnabled(isDecimal);

        // The batch and date texts are written only when shown. When hidden, these fields keep the
        // previous item's text behind the gone layouts.
        if (showBatchNumber) {
            setTextValue(batch_no_text, location.batch_no);
            // 设置 生产日期~过期日期
            StringBuilder stringBuilder = new StringBuilder()
                    .append(DateUtil.trimDate(location.production_date))
                    .append("~")
                    .append(DateUtil.trimDate(location.expire_date));
            setTextValue(date_range_text, stringBuilder.toString());
        }

        if (showGoodsNum) {
            setTextValue(stock_num_text, NumberFormatUtil.formatDecimal(location.stock_num, isDecimal));
        }

        // pick_num_text formats num through UnitFormatter, which also receives the whole Goods.
        // quantity_text below shows the same num as a plain number followed by the base unit in
        // brackets; for example, a formatted num of 12 and a base unit of pcs give 12(pcs).
        setTextValue(pick_num_text, UnitFormatter.formatWithUnits(location, location.num, isDecimal));

        // A text change on adjust_num_input runs the watcher added in onViewChanged, so a new
        // value written here also reaches presenter.showUploadSuccess through onAdjustNumChanged.
        setTextValue(adjust_num_input, NumberFormatUtil.formatDecimal(location.adjust_num, isDecimal));

        setTextValue(quantity_text, NumberFormatUtil.formatDecimal(location.num, isDecimal) + "(" + location.getbaseunit() + ")");

    }

    @Override
    public void showGoodsNo(String text0, String text1) {
        setTextValue(first_info_text, text0);
        setTextValue(second_info_text, text1);
    }

    /**
     * Maps an action code to the screen opened for it: 5 to BigOrderPickDetailFragment_, 6 to
     * IncomingShelvesPositionFragment_ and 9 to CollectAreaConfirmFragment_. Any other code gives
     * null, which openPage then puts into both the fragment and tag extras.
     */
    @Override
    public String getFragmentClassName(int position) {

        switch (position) {
            case 5:
                return BigOrderPickDetailFragment_.class.getName();
            case 6:
                return IncomingShelvesPositionFragment_.class.getName();
            case 9:
                return CollectAreaConfirmFragment_.class.getName();
        }
        return null;
    }

    /** Opens the sub-screen of code for a result (code 6: the position to pick from instead). */
    @Override
    public void openPage(int codeType, Bundle bundle) {
        Intent intent = new Intent();
        // The container activity is named by a string, so it resolves only at run time. It
        // receives the fragment class name as both fragment and tag, and the bundle under data.
        intent.setClassName(requireContext(), "com.telvodor.wms.ui.activity.FragmentContainerActivity_");
        intent.putExtra("fragment", getFragmentClassName(codeType));
        intent.putExtra("tag", getFragmentClassName(codeType));
        intent.putExtra("data", bundle);
        // codeType doubles as the request code, which is how onActivityResult recognises a return
        // from the code 6 screen.
        startActivityForResult(intent, codeType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the code 6 screen that carries an Intent is handed on, and
        // its extras go to presenter.onRestoreState. super runs in every case, after the
        // presenter.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK && data != null) {
            presenter.onRestoreState(data.getExtras());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void fillInputField(int index, String code) {
        // Index 0 also moves focus to the second scan field, so the next scan fills that field.
        // Indexes 1 to 4 set text without moving focus, and any other index is ignored.
        switch (index) {
            case 0:
                setTextValue(scan_input, code);
                requestFocusSafely(second_scan_input);
                break;
            case 1:
                setTextValue(second_scan_input, code);
                break;
            case 2:
                setTextValue(adjust_num_input, code);
                break;
            case 3:
                setTextValue(third_text, code);
                break;
            case 4:
                setTextValue(fourth_text, code);
                break;
        }
    }

    /**
     * Runs after each text change of scan_input, through the watcher in onViewChanged, and passes
     * the whole current text to presenter.showUploadError.
     */
    void onScanInputChanged() {
        presenter.showUploadError(getEditTextString(scan_input));
    }

    /**
     * Runs after each text change of adjust_num_input and passes the whole current text to
     * presenter.showUploadSuccess, including text written by showSearchGoods or fillInputField.
     */
    void onAdjustNumChanged() {
        presenter.showUploadSuccess(getEditTextString(adjust_num_input));
    }

    @Override
    public void onMessage(String msg) {

        // 有对话框显示时，不再提示
        if (currentDialog != null && currentDialog.isShowing()) {
            // A message that arrives while currentDialog is showing is dropped, not queued.
            return;
        }

        super.onMessage(msg);
    }

    @Override
    public void updateCount(int index, boolean isShow) {

        // Only index 0 toggles group0_layout and only index 5 toggles group_5_layout; other
        // indexes change nothing.
        switch (index) {
            case 0:
                setVisibilityValue(group0_layout, isShow ? View.VISIBLE : View.GONE);
                break;
            case 5:
                setVisibilityValue(group_5_layout, isShow ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Titles are set after super through optionsMenu, not through the menu argument.
        // Menu.findItem returns null for an id absent from that menu, so each of these four ids
        // must be present or setTitle throws.
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_sure_scan).setTitle(translateText("确认扫描"));
        optionsMenu.findItem(R.id.action_reset).setTitle(translateText("拣货详情"));
        optionsMenu.findItem(R.id.action_usage).setTitle(translateText("延迟拣货"));
        optionsMenu.findItem(R.id.action_delaypick).setTitle(translateText("切换指定货位"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item has its own debounce key, so a quick tap on one item does not block a
        // different item. A repeated tap still returns true, which consumes the event without
        // calling the presenter. Action codes: action_sure_scan 8, action_reset 5, action_usage 10,
        // action_delaypick 11.
        switch (item.getItemId()) {
            case R.id.action_sure_scan:
                if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_onOptionsItemSelected_action_surescan")) {
                    return true;
                }
                presenter.showItem(8, "");
                return true;
            case R.id.action_reset:
                if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_onOptionsItemSelected_action_reset")) {
                    return true;
                }
                presenter.showItem(5, "");
                return true;
            case R.id.action_usage:
                if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_onOptionsItemSelected_action_usage")) {
                    return true;
                }
                presenter.showItem(10, "");
                return true;
            case R.id.action_delaypick:
                if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_onOptionsItemSelected_action_delaypick")) {
                    return true;
                }
                presenter.showItem(11, "");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs at the end of onViewChanged, once the view fields are bound. It sets labels, hints and
     * button texts through translate or translateText from fixed Chinese source strings.
     */
    void initViews() {
        setActionBarTitle(translateText("大单拣货"));
        setTextValue(location_title_text, translate("货位"));
        setTextValue(goods_title_text, translate("货品"));
        setTextViewHint(scan_input, translate("待扫入"));
        setTextViewHint(second_scan_input, translate("待扫入"));
        setTextValue(location_column_text, translate("货位"));
        setTextValue(pickable_column_text, translate("可拣量"));
        setTextValue(box_count_column_text, translate("箱数"));
        setTextValue(batch_column_text, translate("批次"));
        setTextValue(expiry_column_text, translate("有效日期"));
        setTextValue(quantity_column_text, translate("数量"));
        setTextValue(picked_column_text, translate("已拣数量"));
        setTextValue(skip_btn, translateText("跳过"));
        setTextValue(finish_btn, translateText("完成拣货"));
        // Called last, so anything the presenter shows during onSaveState lands on labels and hints
        // that are already set.
        presenter.onSaveState(getArguments());
    }


    /**
     * Bound to skip_btn. Its debounce key differs from the finish key and from the menu keys, so
     * only repeated taps on the same control are filtered. It sends action code 2 with an empty
     * argument.
     */
    void onNextClick() {
        if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_nextClick")) {
            return;
        }

        presenter.showItem(2, "");
    }

    /**
     * Bound to finish_btn, and sends action code 3 with an empty argument after its own debounce
     * check.
     */
    void onFinishClick() {

        if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_finishClick")) {
            return;
        }

        presenter.showItem(3, "");
    }

    /**
     * The presenter receives this fragment so it can call the view methods above. The declared
     * return type is UploadView, the type parameter of BaseFragment.
     */
    @Override
    public UploadView createPresenter() {
        return new BigOrderPickingPresenter(this);
    }
}
