/*
 * Multi-warehouse stock query screen. The user searches by position or barcode, either typed or
 * scanned, and the presenter answers with showStock, which rebuilds a StockAdapter on the
 * ListView. The list works in two modes. In single-choice mode a tap selects a row through
 * presenter.select(0, position). In multiple-choice mode, entered by long press when the adapter
 * is missing or viewMode is not 0, the tap listener is removed and submit and cancel buttons
 * appear. Submit hands the checked positions to the presenter, while cancel, resetListSelection
 * and showStock return the list to single choice.
 */
package com.telvodor.wms.ui.fragment.query;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.StockQueryView;
import com.telvodor.wms.mvp.presenter.StockQueryPresenter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.view.adapter.StockAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.wms.mvp.presenter.impl.StockQueryPresenterImpl;

import java.util.List;

public class MoreWarehouseStockQueryFragment extends BaseFragment<StockQueryPresenter> implements StockQueryView {
    EditText positionInput;

    EditText barcodeInput;

    ListView stockListView;

    TextView pendingLabel;

    TextView locationLabel;

    CheckBox zeroStockCheck;

    CheckBox batchCheck;

    CheckBox expiryCheck;

    LinearLayout infoPanel;

    TextView infoLabel;

    TextView infoValue;

    LinearLayout selectionPanel;

    TextView cancelButton;

    TextView submitButton;

    StockAdapter stockAdapter;
    /**
     * Set only by the presenter through setViewMode. While it is 0 and an adapter exists, a long
     * press is not consumed and does not start multi-select.
     */
    private int viewMode = 0;

    /**
     * setupListView runs before onViewReady, so the list already has its modes and listeners when
     * the presenter first fills it.
     */
    public void initTitleAndList() {
        setActionBarTitle(translate("多仓库存查询"));
        setupListView();

        presenter.onViewReady();
    }

    void onPositionQuery() {
        if (ClickDebouncer.isRepeatClick("MoreWarehouseStockQueryFragment_tvPositionQueryClick")) {
            return;
        }
        // The second argument is true for a position search and false for a barcode search;
        // afterQuery always follows, whatever the presenter did.
        presenter.search(getEditTextString(positionInput), true);
        afterQuery();
    }

    void onBarcodeQuery() {
        if (ClickDebouncer.isRepeatClick("MoreWarehouseStockQueryFragment_tvBarcodeTitleQueryClick")) {
            return;
        }
        presenter.search(getEditTextString(barcodeInput), false);
        afterQuery();
    }

    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("MoreWarehouseStockQueryFragment_tvSubmitClick")) {
            return;
        }
        // Passes the ListView's checked-state array itself, in which positions may map to true or
        // false.
        presenter.submitSelected(stockListView.getCheckedItemPositions());
    }

    void onCancelClick() {
        if (ClickDebouncer.isRepeatClick("MoreWarehouseStockQueryFragment_tvCancelClick")) {
            return;
        }
        resetListSelection();
    }

    void onExchangeClick() {
        if (ClickDebouncer.isRepeatClick("MoreWarehouseStockQueryFragment_exchangeClick")) {
            return;
        }
        // Action code 2 is the exchange action.
        presenter.handleAction(2, "");
    }

    void onZeroStockToggle() {
        // The presenter keeps the toggle state; the checkboxes are redrawn from the checkBoxStates
        // passed to showStock.
        presenter.toggleZeroStock();
    }

    void onBatchToggle() {
        presenter.toggleBatch();
    }

    void onExpiryToggle() {
        presenter.toggleExpiry();

    }

    @Override
    public void showFieldText(int fieldType, String content) {
        // Codes 0, 2, 3 and 4 map to the position field, barcode field, location label and pending
        // label; code 1 and unknown codes do nothing.
        switch (fieldType) {
            case 0:
                setTextValue(positionInput, content);
                break;
            case 2:
                setTextValue(barcodeInput, content);
                break;
            case 3:
                setTextValue(locationLabel, content);
                break;
            case 4:
                setTextValue(pendingLabel, content);
                break;
        }
    }

    @Override
    public void setViewMode(int mode) {
        viewMode = mode;
    }

    @Override
    public StockQueryPresenter createPresenter() {
        return new StockQueryPresenterImpl(this);
    }

    @Override
    public void showStock(List<Goods> goodsList,
                          List<String> batchList,
                          boolean isExpiryEnabled,
                          List<Integer> groupLabelIds,
                          boolean isGrouping,
                          List<Boolean> checkBoxStates) {
        // checkBoxStates needs at least three entries, in the order zero-stock, batch, expiry.
        // They are applied before the list null check, so the checkboxes update even without a
        // list.
        setChecked2(zeroStockCheck, checkBoxStates.get(0));
        setChecked2(batchCheck, checkBoxStates.get(1));
        setChecked2(expiryCheck, checkBoxStates.get(2));

        if (isNullView(stockListView)) {
            return;
        }

        // Back to single choice, then uncheck every row left over from multi-select, hide submit
        // and cancel and restore the tap listener.
        stockListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        SparseBooleanArray checkedPosArray = stockListView.getCheckedItemPositions();
        // Entries can be false, so only keys mapped to true are unchecked. For example, with {2:
        // true, 5: false} only row 2 is cleared.
        int len = checkedPosArray.size();
        for (int i = 0; i < len; i++) {
            int key = checkedPosArray.keyAt(i);
            if (checkedPosArray.get(key)) {
                stockListView.setItemChecked(key, false);
            }
        }
        setVisibilityValue(submitButton, View.GONE);
        setVisibilityValue(cancelButton, View.GONE);
        // Restores the tap listener that a long press removed, this time using onItemClick and its
        // separate debounce key.
        stockListView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));

        // A fresh adapter is built on every result, and all four settings are applied before it is
        // attached.
        stockAdapter = new StockAdapter(goodsList, getActivityContext());
        stockAdapter.setLabelIds(groupLabelIds);
        stockAdapter.setBatches(batchList);
        stockAdapter.setExpiryEnabled(isExpiryEnabled);
        stockAdapter.setGrouping(isGrouping);
        setListViewAdapter(stockListView, stockAdapter);
    }

    @Override
    public void showInfo(String infoTitle, String info) {
        setVisibilityValue(infoPanel, View.VISIBLE);
        setTextValue(infoLabel, infoTitle);
        setTextValue(infoValue, info);
    }

    @Override
    public String getTargetFragmentName(int resId) {
        // resId is ignored; every caller gets the ShelveOneGoodsFragment_ class name.
        return ShelveOneGoodsFragment_.class.getName();
    }

    @Override
    public void resetListSelection() {
        // Before the first showStock there is no adapter, so there is nothing to reset.
        if (stockAdapter == null || stockListView == null) {
            return;
        }

        stockListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        SparseBooleanArray checkedPosArray = stockListView.getCheckedItemPositions();
        int len = checkedPosArray.size();
        for (int i = 0; i < len; i++) {
            int key = checkedPosArray.keyAt(i);
            if (checkedPosArray.get(key)) {
                stockListView.setItemChecked(key, false);
            }
        }
        setVisibilityValue(submitButton, View.GONE);
        setVisibilityValue(cancelButton, View.GONE);
        stockListView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        // Redraws the rows so their unchecked state shows.
        notifyAdapter(stockAdapter);
    }

    private void setupListView() {
        if (isNullView(stockListView)) {
            return;
        }
        // Sets the starting single-choice mode, with a tap handler that selects and a long-press
        // handler that can switch to multi-select.
        stockListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        stockListView.setOnItemClickListener((parent, view, position, id) -> onItemSingleClick(parent, view, position, id));
        stockListView.setOnItemLongClickListener((adapterView, view, pos, l) -> onItemLongClick(adapterView, view, pos, l));
    }

    private void onItemSingleClick(AdapterView parent, View view, int position, long id) {
        if (ClickDebouncer.isRepeatClick("MoreWarehouseStockQueryFragment_initListView_setOnItemClickListener")) {
            return;
        }
        presenter.select(0, position);
    }

    // Long press switches the list to multi-select; with more than one item already checked it resets instead.
    private boolean onItemLongClick(AdapterView adapterView, View view, int position, long l) {
        if (stockAdapter == null || viewMode != 0) {
            if (isNullView(stockListView)) {
                return true;
            }
            // Without a tap listener, taps in multi-choice mode only toggle the checked state of a
            // row instead of selecting through the presenter.
            stockListView.setOnItemClickListener(null);
            stockListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            SparseBooleanArray posArray = stockListView.getCheckedItemPositions();
            int len = posArray.size();
            int count = 0;
            for (int i = 0; i < len; ++i) {
                int key = posArray.keyAt(i);
                if (posArray.get(key)) {
                    ++count;
                }
            }
            // With one checked row the count is 1, so the buttons appear and the pressed row is
            // also checked. With three checked rows the count is 3, and the whole list resets to
            // single choice.
            if (count > 1) {
                resetSelection();
            } else {
                setVisibilityValue(submitButton, View.VISIBLE);
                setVisibilityValue(cancelButton, View.VISIBLE);
                stockListView.setItemChecked(position, true);
            }
            // Returning true consumes the long press so no tap follows it; returning false below
            // lets the normal tap handling run.
            return true;
        }
        return false;
    }

    private void resetSelection() {
        resetListSelection();
    }

    @Override
    public void onBarcodeScanned(String barcode) {
        // Empty or null scans are ignored.
        if (StringUtil.isEmpty(barcode)) {
            return;
        }

        // && binds before ||, so the scan is refused when a dialog is showing or any popup is
        // showing.
        if (dialog != null && dialog.isShowing() || isPopupShowing()) {
            showToast(translate("有弹窗正在显示，不能扫描"));
            return;
        }

        // A scan searches by position unless the barcode field has focus; with the barcode field
        // focused, the second argument is false and it becomes a barcode search.
        presenter.search(barcode, !hasFocus(
                barcodeInput
        ));
        afterQuery();
    }

    @Override
    public void setSelectionPanelVisibility(int visibility) {
        setVisibilityValue(selectionPanel, visibility);
    }

    private void onItemClick(AdapterView parent, View view, int position, long id) {
        // Same action as onItemSingleClick, but under its own ClickDebouncer key.
        if (ClickDebouncer.isRepeatClick("MoreWarehouseStockQueryFragment_refreshList_setOnItemClickListener")) {
            return;
        }
        presenter.select(0, position);
    }
}
