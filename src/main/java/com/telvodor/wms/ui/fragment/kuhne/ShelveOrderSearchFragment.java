/*
 * Runs an order search screen: a spinner picks a business type, a field takes an order number, and
 * results fill a list, all driven by an AdjustOrderPresenter through the SettingsView callbacks.
 * initViews sets the labels and passes the fragment arguments to the presenter. Spinner changes,
 * selections and search text go to the presenter, which answers with showSettings,
 * showAdjustOrders, showFieldValue and refreshList and can navigate through openPage.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.SettingsView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Settings;
import com.telvodor.wms.presenter.NoticeView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.adapter.AdjustListAdapter;

import app.putaway.AdjustOrderPresenter;

import java.util.List;

public class ShelveOrderSearchFragment extends BaseFragment<NoticeView> implements SettingsView {
    Spinner spinnerType;

    EditText etSearch;

    ListView lvAdjustOrders;

    private AdjustListAdapter adjustAdapter;

    TextView tvOrderNoLabel;

    TextView tvBizTypeLabel;

    /**
     * Type 3 maps to AdjustOrderOffShelveFragment_, type 4 to AdjustOrderShelveFragment_, and
     * every other type returns null.
     */
    @Override
    public String getFragmentClassName(int type) {
        String className = null;
        switch (type) {
            case 3:
                className = AdjustOrderOffShelveFragment_.class.getName();
                break;
            case 4:
                className = AdjustOrderShelveFragment_.class.getName();
                break;
        }
        return className;
    }

    @Override
    public void openPage(int type, Bundle bundle) {
        goFragment(type, bundle);
    }

    void initViews() {
        setActionBarTitle(translate("获取移位单"));
        setTextValue(tvOrderNoLabel, translateWithColon("单号"));
        setEditHint(etSearch, translate("待扫入"));
        setTextValue(tvBizTypeLabel, translateWithColon("业务单据类型"));

        // The arguments are handed over only after the labels are set.
        presenter.onSaveState(getArguments());
    }

    /**
     * This is the only handler here that checks for a null presenter before forwarding the search
     * text.
     */
    void searchOrders() {
        if (presenter != null) {
            presenter.showNoticeText(getEditTextString(etSearch));
        }
    }

    /**
     * The selected index is sent under range code 1.
     */
    void onItemSelected2(int index) {
        presenter.onRangeChanged(1, index);
    }

    /**
     * Both parameters are ignored; the presenter receives whatever item the spinner shows now.
     */
    void onSearchTextChanged(boolean hasFocus, int viewType) {
        presenter.showNotice(getSpinnerSelectedItem(spinnerType));
    }

    @Override
    public NoticeView createPresenter() {
        return new AdjustOrderPresenter(this);
    }

    @Override
    public void refreshList() {
        notifyAdapter(adjustAdapter);
    }

    /**
     * Only code 2, the search text, is handled; other codes are ignored.
     */
    @Override
    public void showFieldValue(int filed, String value) {
        switch (filed) {
            case 2:
                setTextValue(etSearch, value);
                break;
        }
    }

    @Override
    public void showSettings(List<Settings> settingsList, int selectedPosition) {
        setSpinnerItems(spinnerType, android.R.layout.simple_spinner_dropdown_item, settingsList, selectedPosition);
    }

    /**
     * Each call makes a new adapter, and refreshList notifies only the most recent one.
     */
    @Override
    public void showAdjustOrders(List<AdjustResponse> adjustResponseList) {
        adjustAdapter = new AdjustListAdapter(adjustResponseList);
        setListViewAdapter(lvAdjustOrders ,adjustAdapter);
    }
}
