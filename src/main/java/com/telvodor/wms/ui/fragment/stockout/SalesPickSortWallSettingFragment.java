/*
 * Settings screen for the sort wall. It labels a switch and two number inputs, then starts
 * ListConfigPresenter, which fills them through showConfirm. Each change to the switch or an input
 * is forwarded to the presenter as it happens: the column count goes through showSearchHint and
 * the minimum row height through showSearchResult.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.ConfirmView;
import com.telvodor.wms.presenter.SearchView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import app.picking2.ListConfigPresenter;

public class SalesPickSortWallSettingFragment extends BaseFragment<SearchView> implements ConfirmView {

    TextView hintText;
    TextView enableLabel;
    Switch enableSwitch;
    TextView columnLabel;
    EditText columnInput;
    TextView minHeightLabel;
    EditText minHeightInput;

    /**
     * Labels are set before presenter.onStart2 so the presenter can fill the inputs through
     * showConfirm afterwards.
     */
    void setupViews() {
        setActionBarTitle(translate("分拣墙设置"));
        setTextValue(hintText, translate("设置列数后,会自动根据分拣单内订单数/列数算出行数"));
        setTextValue(enableLabel, translate("开启分拣墙"));
        setTextValue(columnLabel, translate("分拣墙列数"));
        setTextValue(minHeightLabel, translate("分拣墙最小行高"));
        presenter.onStart2();
    }

    void onSwitchChanged(boolean checked) {
        presenter.setSearchEnabled(checked);
    }

    void onColumnChanged() {
        // The input text is passed on as a string; no number parsing happens here.
        String column = getEditTextString(columnInput);
        presenter.showSearchHint(column);
    }

    void onMinHeightChanged() {
        String min = getEditTextString(minHeightInput);
        presenter.showSearchResult(min);
    }

    @Override
    public SearchView createPresenter() {
        return new ListConfigPresenter(this);
    }

    @Override
    public void showConfirm(boolean searchEnabled, String layout, String frozenStockQty) {
        // The three presenter values map, in order, to the switch, the column input and the
        // minimum row height input.
        setChecked2(enableSwitch, searchEnabled);
        setTextValue(columnInput, layout);
        setTextValue(minHeightInput, frozenStockQty);
    }
}
