/*
 * Lists pick statistics for the current warehouse, limited to owners held in the settings, and
 * switches the current owner once the user confirms. onStart2 fills statistics and owners.
 * onRangeChanged remembers the tapped row and asks for confirmation, and onTabSelected(0) applies
 * the choice using both lists.
 */
package app.picking2;

import com.telvodor.wms.aninterface.view.PickStatisticsView;
import com.telvodor.wms.presenter.ScanView;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickListStatistics;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class OwnerSwitchPresenter extends ShowSettingPresenter<PickStatisticsView> implements ScanView {
    private List<PickListStatistics> statistics = new ArrayList<>();
    private List<Owner> owners = new ArrayList<>();
    private int selectedIndex = 0;

    public OwnerSwitchPresenter(PickStatisticsView PickView) {
        super(PickView);
    }

    @Override
    public void onStart2() {
        RequestPromise requestPromise = networkApi.queryPickStatistics(warehouse.getwarehouseId());
        requestPromise.addFailCallback((FailCallback<Response>) response -> {
            view.showToast(response.message);
            view.hideLoading2();
        });
        requestPromise.addDoneCallback((DoneCallback<List<PickListStatistics>>) pickListStatistics -> {
            // An empty result shows a message and stops before any owners are loaded.
            if (pickListStatistics.size() == 0) {
                view.showToast(translateText("未查询到可拣货的分拣单详情"));
                view.hideLoading2();
                return;
            }
            // Only keep statistics of owners available to the current user
            Set<String> ownerSet = new HashSet<>();
            // Owners are kept in the field because onTabSelected looks up the chosen owner there.
            owners = settings.getOwners();
            for (Owner owner : owners) {
                ownerSet.add(owner.getownerId());
            }

            for (PickListStatistics item : pickListStatistics) {
                if (ownerSet.contains(item.getOwnerId())) {
                    // Matching items are appended to statistics, and their indexes are the row
                    // positions that onRangeChanged receives.
                    statistics.add(item);
                }
            }
            view.showStatistics(statistics);
        });
    }

    @Override
    public void onRangeChanged(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            // The index is stored for onTabSelected to use.
            this.selectedIndex = childPosition;
            view.popConfirmDialog(0, translateText("货主是否切换成") + statistics.get(selectedIndex).short_name);
        }
    }

    @Override
    public void onTabSelected(int index) {
        if (index == 0) {
            // Owner ids are compared with ==. If no owner matches, nothing is saved and no message
            // is shown.
            Owner owner = StreamSupport.stream(owners).filter(o -> o.owner_id == statistics.get(selectedIndex).owner_id).findFirst().orElse(null);
            if (owner != null) {
                view.showToast(translateText("切换货主成功"));
                settings.putCurrentOwner(owner);
                view.showEmpty();
                view.hideLoading2();
            }
        }
    }
}
