/*
 * Drives a scan-based stock-in put-away screen: the user scans goods, a target location and a
 * quantity, and the screen shows the matching positions and goods details. User input is forwarded
 * to a StockInScanPresenter, including text changes in four edit fields, list-row taps, the two
 * bottom buttons and picks in a goods dialog. The presenter drives the screen back through the
 * PositionView callbacks, which use small integer codes to choose the field, section or page they
 * affect. The view fields are filled by IncomingShelvesNewFragment_ before bindLabels runs, and
 * they are nulled again when the view is destroyed. The adapter and the last goods picker live on
 * across those view cycles.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.PositionView;
import com.telvodor.wms.presenter.ShelfView;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.filter.DecimalInputFilter;
import com.telvodor.wms.adapter.PositionAdapter;
import com.telvodor.wms.dialog.GoodsSelectDialog2;
import com.telvodor.wms.dialog.ErrorDetailDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.utils.MessageListener;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import app.order.presenter.StockInScanPresenter;

import java.util.List;

public class IncomingShelvesNewFragment extends BaseFragment<ShelfView> implements PositionView, MessageListener {
    EditText etStockSnScancode;
    EditText etToLoc;
    EditText etUpNum;
    ListView lvPositions;
    TextView tvPositionCategory;
    TextView tvShelf;
    LinearLayout llQrcode;
    LinearLayout llPositionDetail;
    TextView tvStockName;
    LinearLayout llAllGoods;
    TextView tvPDA1;
    TextView tvFieldName1;
    TextView tvFieldValue1;
    TextView tvFieldName2;
    TextView tvFieldValue2;
    TextView tvFieldName3;
    TextView tvFieldValue3;
    TextView tvFieldName4;
    TextView tvFieldValue4;
    TextView tvFieldName5;
    TextView tvFieldValue5;
    TextView tvFieldName6;
    TextView tvFieldValue6;
    TextView tvFieldName7;
    TextView tvFieldValue7;
    TextView tvFieldName8;
    TextView tvFieldValue8;
    TextView tvFieldName9;
    TextView tvFieldValue9;
    ScrollView scrollView;
    LinearLayout llReclickAll;
    LinearLayout llCommitAll;
    EditText etUp_Completed_qty;
    EditText etUp_Completed_item_qty;
    TextView tvStockShop;
    TextView tvToLocTitle;
    TextView tvUpNumTitle;
    TextView tv_Up_Completed_qty;
    TextView tv_Up_Completed_item_qty;
    TextView tvFieldName_valid_date;
    TextView tvFieldName_batch_no;
    TextView tvFieldName_total_incoming;
    TextView tvFieldName_up_completed_qty;
    TextView btn_reClick;
    TextView btn_Submit;

    /**
     * Built on the first showPositions call and reused afterwards, so it can outlive the ListView
     * it was first attached to.
     */
    PositionAdapter adapter;
    /**
     * Holds the most recent goods picker so onMessage can check whether it is still on screen;
     * nothing in this class ever clears it.
     */
    private Dialog currentDialog2;

    /**
     * Runs once the subclass has looked up every view. It writes the translated captions and
     * hints, then disables all five edit fields so that each one opens only when the presenter
     * calls setFieldEnabled.
     */
    void bindLabels() {
        setActionBarTitle(translateText("入库上架"));
        setTextValue(tvStockShop, translateText("货品"));
        setTextViewHint(etStockSnScancode, translate("待扫入"));
        setTextValue(tvToLocTitle, translateText("上架货位"));
        setTextViewHint(etToLoc, translate("待扫入"));
        setTextValue(tvUpNumTitle, translateText("上架数量"));
        setTextViewHint(etUpNum, translate("待扫入"));
        setTextValue(tv_Up_Completed_qty, translateText("整箱"));
        setTextViewHint(etUp_Completed_qty, translate("待输入"));
        setTextValue(tv_Up_Completed_item_qty, translateText("散件"));
        setTextViewHint(etUp_Completed_item_qty, translate("待输入"));

        setTextValue(tvFieldName_valid_date, translateWithColon("有效日期"));
        setTextValue(tvFieldName_batch_no, translateWithColon("货品批次"));
        setTextValue(tvFieldName_total_incoming, translateWithColon("当前货品总数"));
        setTextValue(tvFieldName_up_completed_qty, translateWithColon("已上架数量"));
        setTextValue(btn_reClick, translateText("重置"));
        setTextValue(btn_Submit, translateText("提交"));

        setEnabledState(etStockSnScancode, false);
        setEnabledState(etToLoc, false);
        setEnabledState(etUpNum, false);
        setEnabledState(etUp_Completed_item_qty, false);
        setEnabledState(etUp_Completed_qty, false);

        // Runs after labels and disabling so that any view callbacks the presenter fires while
        // reading the arguments land on a fully labelled screen.
        presenter.onSaveState(getArguments());
    }

    /**
     * Handles taps on a whole list row. They are debounced under their own key and sent as code 3
     * only while the presenter reports an empty shelf; any other tap is dropped. Button clicks
     * inside a row go through the adapter listener instead and use code 7.
     */
    void onItemClick2(int pos) {
        if (ClickDebouncer.isRepeatClick("IncomingShelvesFragment_itemClick")) {
            return;
        }
        if (presenter.isShelfEmpty()) {
            presenter.onRangeChanged(3, pos);
        }
    }

    /**
     * A null goods hides the whole scroll area and leaves the field views as they were. Otherwise
     * entry i of contentList is a field key, and it fills the (i+1)th name/value pair with the
     * label and value from GoodsDisplayUtils. Entries past the ninth are ignored. Pairs beyond the
     * list's length are neither cleared nor hidden, so they keep whatever an earlier call put
     * there. For example, three keys fill pairs 1 to 3, and only pair 1 is highlighted.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void showGoodsDetail(List<String> contentList, DaoGoods goods) {
        if (goods == null) {
            setVisibilityValue(scrollView, View.GONE);
            return;
        } else {
            setVisibilityValue(scrollView, View.VISIBLE);
        }
        for (int i = 0; i < contentList.size(); i++) {
            switch (i) {
                case 0:
                    setTextValue(tvFieldName1, GoodsDisplayUtils.getFieldLabel(contentList.get(i)));
                    setTextValue(tvFieldValue1, GoodsDisplayUtils.getDaoFieldValue(contentList.get(i), goods));
                    setVisibilityValue(tvFieldName1, View.VISIBLE);
                    setVisibilityValue(tvFieldValue1, View.VISIBLE);
                    GoodsDisplayUtils.highlightText(true, tvFieldName1, tvFieldValue1);
                    break;
                case 1:
                    setTextValue(tvFieldName2, GoodsDisplayUtils.getFieldLabel(contentList.get(i)));
                    setTextValue(tvFieldValue2, GoodsDisplayUtils.getDaoFieldValue(contentList.get(i), goods));
                    setVisibilityValue(tvFieldName2, View.VISIBLE);
                    setVisibilityValue(tvFieldValue2, View.VISIBLE);
                    break;
                case 2:
                    setTextValue(tvFieldName3, GoodsDisplayUtils.getFieldLabel(contentList.get(i)));
                    setTextValue(tvFieldValue3, GoodsDisplayUtils.getDaoFieldValue(contentList.get(i), goods));
                    setVisibilityValue(tvFieldName3, View.VISIBLE);
                    setVisibilityValue(tvFieldValue3, View.VISIBLE);
                    break;
                case 3:
                    setTextValue(tvFieldName4, GoodsDisplayUtils.getFieldLabel(contentList.get(i)));
                    setTextValue(tvFieldValue4, GoodsDisplayUtils.getDaoFieldValue(contentList.get(i), goods));
                    setVisibilityValue(tvFieldName4, View.VISIBLE);
                    setVisibilityValue(tvFieldValue4, View.VISIBLE);
                    break;
                case 4:
                    setTextValue(tvFieldName5, GoodsDisplayUtils.getFieldLabel(contentList.get(i)));
                    setTextValue(tvFieldValue5, GoodsDisplayUtils.getDaoFieldValue(contentList.get(i), goods));
                    setVisibilityValue(tvFieldName5, View.VISIBLE);
                    setVisibilityValue(tvFieldValue5, View.VISIBLE);
                    break;
                case 5:
                    setTextValue(tvFieldName6, GoodsDisplayUtils.getFieldLabel(contentList.get(i)));
                    setTextValue(tvFieldValue6, GoodsDisplayUtils.getDaoFieldValue(contentList.get(i), goods));
                    setVisibilityValue(tvFieldName6, View.VISIBLE);
                    setVisibilityValue(tvFieldValue6, View.VISIBLE);
                    break;
                case 6:
                    setTextValue(tvFieldName7, GoodsDisplayUtils.getFieldLabel(contentList.get(i)));
                    setTextValue(tvFieldValue7, GoodsDisplayUtils.getDaoFieldValue(contentList.get(i), goods));
                    setVisibilityValue(tvFieldName7, View.VISIBLE);
                    setVisibilityValue(tvFieldValue7, View.VISIBLE);
                    break;
                case 7:
                    setTextValue(tvFieldName8, GoodsDisplayUtils.getFieldLabel(contentList.get(i)));
                    setTextValue(tvFieldValue8, GoodsDisplayUtils.getDaoFieldValue(contentList.get(i), goods));
                    setVisibilityValue(tvFieldName8, View.VISIBLE);
                    setVisibilityValue(tvFieldValue8, View.VISIBLE);
                    break;
                case 8:
                    setTextValue(tvFieldName9, GoodsDisplayUtils.getFieldLabel(contentList.get(i)));
                    setTextValue(tvFieldValue9, GoodsDisplayUtils.getDaoFieldValue(contentList.get(i), goods));
                    setVisibilityValue(tvFieldName9, View.VISIBLE);
                    setVisibilityValue(tvFieldValue9, View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The title goes into the goods scan field. The first call builds the adapter with all four
     * button flags. Later calls update only the pick-button flag and the items, so the decimal,
     * edit and select flags keep their first values. The adapter is attached again on every call
     * because the ListView may be a new instance after the view was recreated.
     */
    @Override
    public void showPositions(String title, List<Position> positions, String value1, String value2, boolean requestFocusOfGoods, boolean autoRefresh, boolean isNumber, boolean autoFold) {
        setTextValue(etStockSnScancode, title);
        if (adapter == null) {
            adapter = new PositionAdapter(positions);
            adapter.setShowPickButton(requestFocusOfGoods);
            adapter.setDecimalQty(autoRefresh);
            adapter.setShowEditButton(isNumber);
            adapter.setShowSelectButton(autoFold);
            // A button click inside a row reaches the presenter as code 7 with the row index.
            adapter.setOnPositionClickListener(pos -> presenter.onRangeChanged(7, pos));
            setListViewAdapter(lvPositions, adapter);
        } else {
            setListViewAdapter(lvPositions, adapter);
            adapter.setShowPickButton(requestFocusOfGoods);
            adapter.setItems(positions);
            notifyAdapter(adapter);
        }
        setTextValue(tvPositionCategory, value1);
        setTextValue(tvShelf, value2);
    }

    @Override
    public void setSectionVisible(int section, boolean visible) {
        switch (section) {
            case 5:
                setVisibilityValue(llQrcode, visible ? View.VISIBLE : View.GONE);
                break;
            case 11:
                setVisibilityValue(llPositionDetail, visible ? View.VISIBLE : View.GONE);
                break;
            case 7:
                setVisibilityValue(llAllGoods, visible ? View.VISIBLE : View.GONE);
                break;
            case 8:
                // the two layouts are shown alternately
                setVisibilityValue(llReclickAll, visible ? View.VISIBLE : View.GONE);
                setVisibilityValue(llCommitAll, visible ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setFieldText(int field, String value) {
        switch (field) {
            case 0:
                if (value == null) {
                    setTextValue(etUpNum, "");
                } else {
                    setTextValue(etUpNum, value);
                    requestFocusSafely(etUpNum);
                    selectAllText(etUpNum);
                }
                break;
            case 1:
                setTextValue(etToLoc, value);
                requestFocusSafely(etUpNum);
                selectAllText(etUpNum);
                break;
            case 5:
                setTextValue(tvStockName, value);
                break;
            case 7:
                setTextValue(tvPDA1, value);
                break;
            case 9:
                setTextValue(etUp_Completed_qty, value);
                break;
            case 10:
                setTextValue(etUp_Completed_item_qty, value);
                break;
        }
    }

    @Override
    public void setFieldEnabled(int field, boolean enabled) {
        switch (field) {
            case 3:
                setEnabledState(etUpNum, enabled);
                break;
            case 1:
                setEnabledState(etToLoc, enabled);
                break;
            case 9:
                setEnabledState(etUp_Completed_qty, enabled);
                break;
            case 10:
                setEnabledState(etUp_Completed_item_qty, enabled);
                break;
        }
    }

    /**
     * Each call builds a new picker sized to screenWidth and makes it the one onMessage checks.
     * Only callback type 1 is acted on. Its content is cast to Integer and passed on with the
     * requestFocus, defaultGoods and targetField captured from this call. Other types are ignored.
     */
    @Override
    public void showGoodsPicker(List<DaoGoods> goodsList, List<String> labels, DaoGoods defaultGoods, String requestFocus, boolean isEnabled, boolean decimalSupported, int targetField) {
        GoodsSelectDialog2 dialog = new GoodsSelectDialog2(getActivityContext(), goodsList, labels, screenWidth, isEnabled, decimalSupported);
        currentDialog2 = dialog;
        dialog.setListener((type, content2) -> {
            if (ClickDebouncer.isRepeatClick("IncomingShelvesFragment_popSelectGood_setOnChangedListener")) {
                return;
            }
            if (type == 1) {
                presenter.addShelfItem((Integer) content2, requestFocus, defaultGoods, targetField);
            }
        });
        dialog.show();
    }

    @Override
    public void onMessage(String message) {
        // no other message is shown while the goods picker is open
        if (this.currentDialog2 != null && this.currentDialog2.isShowing()) {
            // A message that arrives while the picker is open is dropped, not held until the
            // picker closes.
            return;
        }
        super.onMessage(message);
    }

    /**
     * Only the quantity field and the loose-item field are switched to decimal number input, and
     * both share one filter array. The box-count field keeps whatever input type its layout gives
     * it. The null checks let this run before the views are bound.
     */
    @Override
    public void setupInputFilters() {
        InputFilter[] filters = new InputFilter[]{new DecimalInputFilter()};
        if (etUpNum != null) {
            etUpNum.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
            etUpNum.setFilters(filters);
        }
        if (etUp_Completed_item_qty != null) {
            etUp_Completed_item_qty.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
            etUp_Completed_item_qty.setFilters(filters);
        }
    }

    /**
     * Shows the message in an ErrorDetailDialog rather than a progress indicator. The dialog is
     * stored in the base class's currentDialog once displayed, and the dismiss listener, attached
     * before display, clears that field again.
     */
    @Override
    public void showProgress(String msg) {
        ErrorDetailDialog.Builder builder = ErrorDetailDialog.newBuilder(getActivity());
        builder.setMessage(msg);
        builder.setDismissListener((dialog) -> currentDialog = null);
        builder.setWidth(screenWidth);
        ErrorDetailDialog errorDialog = builder.build();
        errorDialog.display();
        currentDialog = errorDialog;
    }

    /**
     * Called from a TextWatcher after every edit of the field, so the presenter receives each
     * intermediate text as well as the final one.
     */
    void etUpNum() {
        presenter.showShelfCode(getEditTextString(etUpNum));
    }


    /**
     * Called on every edit of the location field; the text is sent with code 0.
     */
    void etToLoc() {
        presenter.showItem(0, getEditTextString(etToLoc));
    }

    /**
     * Called on every edit of the loose-item quantity field.
     */
    void etUp_Completed_item_qty() {
        presenter.selectShelf(getEditTextString(etUp_Completed_item_qty));
    }

    /**
     * Called on every edit of the box-count field.
     */
    void etUp_Completed_qty() {
        presenter.showShelfName(getEditTextString(etUp_Completed_qty));
    }

    /**
     * Debounced under a key of its own, separate from the submit button, so tapping one does not
     * block the other.
     */
    void btn_reClick() {
        if (ClickDebouncer.isRepeatClick("IncomingShelvesFragment_reClick")) {
            return;
        }
        presenter.saveShelf();
    }

    void btn_Submit() {
        if (ClickDebouncer.isRepeatClick("IncomingShelvesFragment_subClick")) {
            return;
        }
        presenter.clearShelf();
    }

    /**
     * The presenter gets this fragment as its view and calls back into the methods below.
     */
    @Override
    public ShelfView createPresenter() {
        return new StockInScanPresenter(this);
    }

    @Override
    public String getFragmentClassName(int index) {
        // Indexes 6 and 12 resolve to the underscore subclasses, which bind their own views; every
        // other index falls back to the base mapping.
        if (index == 6)
            return PhotoGraphUpNewFragment_.class.getName();
        else if (index == 12)
            return IncomingShelvesPositionFragment_.class.getName();
        else
            return super.getFragmentClassName(index);
    }

    @Override
    public void setPositionText(String s) {
        // Same effect as setFieldText code 1: the location is filled and focus jumps to the
        // quantity field.
        setFieldText(1, s);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Uses the button field directly, so it relies on the view being bound and must not run
        // after onDestroyView has nulled it.
        btn_Submit.setEnabled(enabled);
    }

    @Override
    public void showSomethingInfo(int code, String message) {
        popConfirmDialog(code, message);
    }

    @Override
    public void showResultDialog(int code, String detail, boolean isFinish) {
        // Result dialogs reuse the same confirm dialog as showSomethingInfo, with the code and
        // detail text passed straight through.
        popConfirmDialog(code, detail);
    }

    @Override
    public void showWarningDialog(String message) {
        // Warnings go through showProgress and so appear in the same ErrorDetailDialog.
        showProgress(message);
    }

    @Override
    public void openPage(int codeType, Bundle bundle) {
        goFragment(codeType, bundle);
    }
}
