/*
 * Shows a list of PickListStatistics rows supplied by OwnerSwitchPresenter, which setupViews
 * starts. The presenter delivers rows through showStatistics or reports that there are none
 * through showEmpty. Choosing a row passes its position to presenter.onRangeChanged.
 */
package com.telvodor.wms.ui.fragment.stockout;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.PickStatisticsView;
import com.telvodor.wms.presenter.ScanView;
import com.telvodor.wms.base.bean.PickListStatistics;
import com.telvodor.wms.bluetooth.FlutterOwnerPlugin;
import com.telvodor.wms.adapter.PickListStatisticsAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.OwnerSwitchPresenter;

import java.util.List;

public class SalesPicklistStatisticsFragment extends BaseFragment<ScanView> implements PickStatisticsView {

    RecyclerView recyclerView;

    PickListStatisticsAdapter adapter;

    void setupViews() {
        setActionBarTitle(translate("货主待拣分拣单"));
        presenter.onStart2();
    }

    @Override
    public ScanView createPresenter() {
        return new OwnerSwitchPresenter(this);
    }

    @Override
    public void showStatistics(List<PickListStatistics> statisticsList) {
        // A new adapter replaces the old one on each call, so the list shows only the latest rows.
        adapter = new PickListStatisticsAdapter(statisticsList, getActivityContext());
        adapter.setSelectListener((position, id) -> {
            // A repeated click under this key is dropped; only the position is forwarded, and the
            // adapter's id argument is not used.
            if (ClickDebouncer.isRepeatClick("SalesPicklistStatistics_adapter_setOnItemClickListener")) {
                return;
            }
            presenter.onRangeChanged(0, position);
        });
        setControlledRecycler(adapter, recyclerView);
    }

    @Override
    public void showEmpty() {
        // With no rows, an empty owner string is sent to FlutterOwnerPlugin and no list is built.
        FlutterOwnerPlugin.sendOwner("");
    }
}
