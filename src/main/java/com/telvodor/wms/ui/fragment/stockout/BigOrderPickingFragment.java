package com.telvodor.wms.ui.fragment.stockout;

import android.annotation.SuppressLint;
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
     * Passing false returns without touching the field, so once decimal input is turned on it
     * stays on for this view. Later goods with isDecimal false do not switch it back to integer
     * input.
     */
    private void setDecimalInputEnabled(boolean isEnabled) {
        if (!isEnabled) {
            return;
        }

        // setFilters below replaces every filter the field had, including any set in the layout,
        // with the single DecimalInputFilter.
        adjust_num_input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new DecimalInputFilter();

        adjust_num_input.setFilters(filters);

    }

    @SuppressLint("SetTextI18n")
    private void bindPickItems(Goods goods, List<String> displayItemList) {
        for (int i = 0; i < displayItemList.size(); i++) {
            switch (i) {
                case 0: {
                    setViewText(row0_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setViewText(row0_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setViewVisibility(row0_label_text, View.VISIBLE);
                    setViewVisibility(row0_value_text, View.VISIBLE);
                    break;
                }
                case 1: {
                    setViewText(row1_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setViewText(row1_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setViewVisibility(row1_label_text, View.VISIBLE);
                    setViewVisibility(row1_value_text, View.VISIBLE);
                    break;
                }
                case 2: {
                    setViewText(row2_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setViewText(row2_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setViewVisibility(row2_label_text, View.VISIBLE);
                    setViewVisibility(row2_value_text, View.VISIBLE);
                    break;
                }
                case 3: {
                    setViewText(row3_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setViewText(row3_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setViewVisibility(row3_label_text, View.VISIBLE);
                    setViewVisibility(row3_value_text, View.VISIBLE);
                    break;
                }
                case 4: {
                    setViewText(row4_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setViewText(row4_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setViewVisibility(row4_label_text, View.VISIBLE);
                    setViewVisibility(row4_value_text, View.VISIBLE);
                    break;
                }
                case 5: {
                    setViewText(row5_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setViewText(row5_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setViewVisibility(row5_label_text, View.VISIBLE);
                    setViewVisibility(row5_value_text, View.VISIBLE);
                    break;
                }
                case 6: {
                    setViewText(row6_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setViewText(row6_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setViewVisibility(row6_label_text, View.VISIBLE);
                    setViewVisibility(row6_value_text, View.VISIBLE);
                    break;
                }
                case 7: {
                    setViewText(row7_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setViewText(row7_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setViewVisibility(row7_label_text, View.VISIBLE);
                    setViewVisibility(row7_value_text, View.VISIBLE);
                    break;
                }
                case 8: {
                    setViewText(row8_label_text, GoodsDisplayUtils.getFieldLabel(displayItemList.get(i)));
                    setViewText(row8_value_text, GoodsDisplayUtils.getFieldValue(displayItemList.get(i), goods));
                    setViewVisibility(row8_label_text, View.VISIBLE);
                    setViewVisibility(row8_value_text, View.VISIBLE);
                    break;
                }

            }
        }
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public void showGoodsDetail(Goods location, List<String> displayItemList,
                                boolean showGoodsNum, boolean showBatchNumber, boolean isDecimal) {

        setViewText(position_no_text, location.position_no);

        bindPickItems(location, displayItemList);

        // (1) 显示库存数量所在的 layout
        setViewVisibility(pick_group_layout, showGoodsNum ? View.VISIBLE : View.GONE);
        // (2) 显示 批次号 layout
        setViewVisibility(batch_layout, showBatchNumber ? View.VISIBLE : View.GONE);
        // (3) 显示 产品日期~过期日期 layout
        setViewVisibility(expire_layout, showBatchNumber ? View.VISIBLE : View.GONE);
        // (4) 允许输入框输入小数
        setDecimalInputEnabled(isDecimal);

        // Dates are written as production date, "~", then expiry date, both formatted by DateUtil.
        if (showBatchNumber) {
            setViewText(batch_no_text, location.batch_no);
            // 设置 生产日期~过期日期
            StringBuilder stringBuilder = new StringBuilder()
                    .append(DateUtil.trimDate(location.production_date))
                    .append("~")
                    .append(DateUtil.trimDate(location.expire_date));
            setViewText(date_range_text, stringBuilder.toString());
        }

        if (showGoodsNum) {
            setViewText(stock_num_text, NumberFormatUtil.formatDecimal(location.stock_num, isDecimal));
        }

        // Two forms of the same num: pick_num_text goes through UnitFormatter, and quantity_text
        // shows the base unit in brackets. For example, num 12 with base unit U gives "12(U)".
        setViewText(pick_num_text, UnitFormatter.formatWithUnits(location, location.num, isDecimal));

        // This runs after step (4), and TextView.setText applies the field's input filters, so the
        // formatted adjust_num is passed through DecimalInputFilter when decimal input is on. A
        // text change here also fires the watcher that calls onAdjustNumChanged.
        setViewText(adjust_num_input, NumberFormatUtil.formatDecimal(location.adjust_num, isDecimal));

        setViewText(quantity_text, NumberFormatUtil.formatDecimal(location.num, isDecimal) + "(" + location.getbaseunit() + ")");

    }

    @Override
    public void showPickInfo(String text0, String text1) {
        setViewText(first_info_text, text0);
        setViewText(second_info_text, text1);
    }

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

    @Override
    public void fillInputField(int index, String code) {
        // Index 0 writes the first scan and then moves focus to the second field, so the next scan
        // goes there. Indexes outside 0 to 4 are ignored.
        switch (index) {
            case 0:
                setViewText(scan_input, code);
                requestViewFocus(second_scan_input);
                break;
            case 1:
                setViewText(second_scan_input, code);
                break;
            case 2:
                setViewText(adjust_num_input, code);
                break;
            case 3:
                setViewText(third_text, code);
                break;
            case 4:
                setViewText(fourth_text, code);
                break;
        }
    }

    void onScanInputChanged() {
        // Runs after every text change, including text written by fillInputField, and passes the
        // current scan text to the presenter.
        presenter.showUploadError(getViewText(scan_input));
    }

    void onAdjustNumChanged() {
        presenter.showUploadSuccess(getViewText(adjust_num_input));
    }

    @Override
    public void onMessage(String msg) {

        // 有对话框显示时，不再提示
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }

        super.onMessage(msg);
    }

    @Override
    public void setGroupVisible(int index, boolean isShow) {

        // Only groups 0 and 5 can be toggled. Any other index does nothing.
        switch (index) {
            case 0:
                setViewVisibility(group0_layout, isShow ? View.VISIBLE : View.GONE);
                break;
            case 5:
                setViewVisibility(group_5_layout, isShow ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The super call must leave optionsMenu holding all four ids, because findItem returns
        // null for a missing id and the setTitle call would then throw. Titles are set by text and
        // do not follow the id names. action_reset, for example, is given the "picking detail"
        // title.
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.sure_scan).setTitle(translateText("确认扫描"));
        optionsMenu.findItem(R.id.action_reset).setTitle(translateText("拣货详情"));
        optionsMenu.findItem(R.id.action_usage).setTitle(translateText("延迟拣货"));
        optionsMenu.findItem(R.id.action_delaypick).setTitle(translateText("切换指定货位"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item has its own debounce key, so a quick tap on one item does not block a
        // different item. A repeated tap still returns true, which consumes the event without
        // calling the presenter. Action codes: sure_scan 8, action_reset 5, action_usage 10,
        // action_delaypick 11.
        switch (item.getItemId()) {
            case R.id.sure_scan:
                if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_onOptionsItemSelected_action_surescan")) {
                    return true;
                }
                presenter.handleAction(8, "");
                return true;
            case R.id.action_reset:
                if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_onOptionsItemSelected_action_reset")) {
                    return true;
                }
                presenter.handleAction(5, "");
                return true;
            case R.id.action_usage:
                if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_onOptionsItemSelected_action_usage")) {
                    return true;
                }
                presenter.handleAction(10, "");
                return true;
            case R.id.action_delaypick:
                if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_onOptionsItemSelected_action_delaypick")) {
                    return true;
                }
                presenter.handleAction(11, "");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void initViews() {
        setPageTitle(translateText("大单拣货"));
        setViewText(location_title_text, translateLabel("货位"));
        setViewText(goods_title_text, translateLabel("货品"));
        setViewHint(scan_input, translateHint("待扫入"));
        setViewHint(second_scan_input, translateHint("待扫入"));
        setViewText(location_column_text, translateLabel("货位"));
        setViewText(pickable_column_text, translateLabel("可拣量"));
        setViewText(box_count_column_text, translateLabel("箱数"));
        setViewText(batch_column_text, translateLabel("批次"));
        setViewText(expiry_column_text, translateLabel("有效日期"));
        setViewText(quantity_column_text, translateLabel("数量"));
        setViewText(picked_column_text, translateLabel("已拣数量"));
        setViewText(skip_btn, translateText("跳过"));
        setViewText(finish_btn, translateText("完成拣货"));
        // Called last, so anything the presenter shows during initData lands on labels and hints
        // that are already set.
        presenter.initData(getPendingArguments());
    }


    void onNextClick() {
        if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_nextClick")) {
            return;
        }

        // The skip button reaches this method and sends action code 2.
        presenter.handleAction(2, "");
    }

    void onFinishClick() {

        if (ClickDebouncer.isRepeatClick("BigOrderPickingFragment_finishClick")) {
            return;
        }

        // Action code 3 is sent at most once per debounce window.
        presenter.handleAction(3, "");
    }

    @Override
    public UploadView createPresenter() {
        return new BigOrderPickingPresenter(this);
    }
}
