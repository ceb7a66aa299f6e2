/*
 * Order search screen. The presenter is initialised with the fragment arguments and pushes a type
 * dropdown, field text and a result list. It is told the typed order number, the chosen type and
 * the tapped row. `getFragmentClassName` maps the presenter's type code to the next screen: 3 the
 * off-shelve fragment, 4 the shelve fragment, anything else null.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.ShelveOrderSearchView;
import com.telvodor.wms.logic.presenter.ShelveOrderSearchPresenter;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Settings;
import com.telvodor.wms.widget.adapter.AdjustAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;

import app.core.logic.presenter.impl.ShelveOrderSearchPresenterImpl;

import java.util.List;

public class ShelveOrderSearchNewFragment extends BaseFragment<ShelveOrderSearchPresenter> implements ShelveOrderSearchView {
    RecyclerView recyclerOrders;

    EditText etOrderNo;

    private AdjustAdapter adjustAdapter;

    SingleSelectDownPopItem popTypeSelector;

    void setupPage() {
        setActionBarTitle(translate("获取移位单"));
        presenter.initData(getArguments());
    }

    void submitSearch() {
        // A search is sent only once a presenter exists; otherwise nothing happens.
        if (this.presenter != null){
            this.presenter.search(getEditTextString(etOrderNo));
        }
    }

    @Override
    public ShelveOrderSearchPresenter createPresenter() {
        return new ShelveOrderSearchPresenterImpl(this);
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(adjustAdapter);
    }

    @Override
    public void showTypeDropdown(List<Settings> list, int selectIndex) {
        // `selectIndex` must be a valid index into `list`, since its `showName` seeds the visible
        // text. A later pick passes the chosen `Settings` object, not its index, to
        // `selectSetting`.
        popTypeSelector.setText(list.get(selectIndex).showName);
        popTypeSelector.setItems(list);
        popTypeSelector.setTitle(translate("业务单据类型"));
        popTypeSelector.setOnItemSelectListener(index -> onSettingSelected(list, index));
        popTypeSelector.attach(getActivity());
    }

    private void onSettingSelected(List<Settings> list, int index) {
        presenter.selectSetting(list.get(index));
    }

    @Override
    public void setFieldText(int type, String value) {
        // Only type 2 writes to the order-number field; other types are ignored.
        if (type == 2) {
            setTextValue(etOrderNo, value);
        }
    }

    @Override
    public String getFragmentClassName(int type) {
        switch (type) {
            case 3:
                return AdjustOrderOffShelveFragment_.class.getName();
            case 4:
                return AdjustOrderShelveFragment_.class.getName();
            default:
                return null;
        }
    }

    @Override
    public void showAdjustList(List<AdjustResponse> adjustResponses) {
        adjustAdapter = new AdjustAdapter(adjustResponses, getActivityContext());
        // A new adapter replaces the old one on each call, and `refreshList` notifies whichever
        // adapter was set last.
        adjustAdapter.setOnItemClickListener((index1, index2) -> onAdjustItemClick(index1, index2));
        setControlledRecycler(adjustAdapter, recyclerOrders);
    }

    private void onAdjustItemClick(int index1, int index2) {
        // Only the first index reaches the presenter, with action code 1; the second is ignored.
        presenter.onSelect(1, index1);
    }
}
