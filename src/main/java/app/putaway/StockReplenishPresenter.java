/*
 * Drives the replenishment entry screen through a chain of requests. onStart2 seeds the group list
 * with an all entry, then loadPositions fetches zones. Its success loads position groups, which
 * builds the mode options, which restores the saved mode and, when enabled, the saved group. A
 * failed request or an empty zone list shows a message and stops the chain. Picker changes arrive
 * in onRangeChanged, which persists each choice in settings and reloads the matching counters;
 * onTabSelected turns the current group, mode and zones into a Bundle for the next page.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PositionView2;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.presenter.CountView;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

public class StockReplenishPresenter extends ShowSettingPresenter<PositionView2> implements CountView {

    /**
     * -1 marks no group chosen; onTabSelected refuses to continue in that state.
     */
    private int selectedGroupIndex = 0;
    private int selectedOptionIndex = 0;
    /**
     * Index 0 is always the all entry with group_id "0"; fetched groups are appended after it.
     */
    private List<PositionGroup> groups = new ArrayList<>();
    private List<SelectListItem> options = new ArrayList<>();
    /**
     * Zones shown by both pickers in zone mode; settings store indices into this list under "Lhg"
     * and "Lhh".
     */
    private List<Position> positions = new ArrayList<>();

    public StockReplenishPresenter(PositionView2 targetView) {
        super(targetView);
    }

    @Override
    public void onStart2() {

        // Clearing first keeps repeated starts from appending the fetched groups twice.
        selectedGroupIndex = 0;
        groups.clear();
        PositionGroup group = new PositionGroup();
        group.name = group.showName = translate("全部");
        group.group_id = "0";
        groups.add(group);
        view.showPositionGroupPicker(groups, selectedGroupIndex);
        loadPositions();
    }


    private void selectDefaultGroup() {
        // Resetting to -1 keeps onRangeChanged(2, ...) below from being skipped by its same-index
        // check. If the saved group id under "Lhc" is not found, index 0, the all entry, is used.
        selectedGroupIndex = -1;
        String default1 = settings.getString("Lhc", "0");
        int defaultIndex = 0;
        for (int i = 0; i < groups.size(); i++) {
            PositionGroup p = groups.get(i);
            if (!p.group_id.equals(default1)) {
                continue;
            }
            defaultIndex = i;
            break;
        }

        view.showPositionGroupPicker(groups, defaultIndex);
        onRangeChanged(2, defaultIndex);

    }

    private void loadPositionGroups() {
        RequestPromise request = networkApi.queryPositionGroups(warehouse.getwarehouseId(), "1");
        request.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            view.hideLoading2();
        });
        request.addDoneCallback((DoneCallback<List<PositionGroup>>) response -> {
            view.showLoading3();
            groups.addAll(response);
            for (PositionGroup p : groups) {
                p.showName = p.name;
            }
            loadReplenishOptions();
        });
    }

    private void loadPositions() {
        view.showLoadingView(false);
        RequestPromise request = networkApi.queryPositionsWithoutZone(warehouse.getwarehouseId(), "0", "", 0, 0);
        request.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            view.hideLoading2();
        });
        request.addDoneCallback((DoneCallback<List<Position>>) response -> {
            if (response == null || response.size() == 0) {
                view.showLoading3();
                view.showMessage(translateText("请去客户端添加货区"));
                view.hideLoading2();
                return;
            }
            positions.clear();
            positions.addAll(response);
            // Each zone is tagged type 1 and labelled by its zone name so the pickers can show it.
            for (Position p : positions) {
                p.type = 1;
                p.showName = p.zone_name;
            }
            loadPositionGroups();
        });
    }


    private void loadReplenishOptions() {
        options.clear();
        options.add(new SelectListItem(translate("警戒库存补货"), "警戒库存补货"));
        if (settings.getBoolean("Lhe", true)) {
            options.add(new SelectListItem(translate("巡仓补货"), "巡仓补货"));
        }
        if (settings.getBoolean("Lhf", false)) {
            options.add(new SelectListItem(translate("货区补货"), "货区补货"));
        }
        String default1 = settings.getString("Lhi", translate("警戒库存补货"));
        // The last option whose key matches the saved one wins. Without a match the previous index
        // is kept, and the range check resets it to 0 when the list has shrunk, e.g. a saved index
        // 2 with only two options.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).key.equals(default1)) {
                selectedOptionIndex = i;
            }
        }
        if (selectedOptionIndex < 0 || selectedOptionIndex >= options.size()) {
            selectedOptionIndex = 0;
        }
        boolean enabled = settings.getBoolean("Lcs", true);
        view.showModePicker(options, selectedOptionIndex);
        // The three group counters read "0" until loadAdjustCounts answers.
        view.setCountText(0, "0");
        view.setCountText(1, "0");
        view.setCountText(2, "0");
        view.setLayoutVisibility(5, enabled);
        onRangeChanged(3, selectedOptionIndex);
        // Group selection runs only when the layout flag under "Lcs" is on and the saved mode is
        // not zone mode.
        if (enabled && !translate("货区补货").equals(default1)) {
            selectDefaultGroup();
        }
    }

    private void loadAdjustCounts(String groupId) {
        view.showLoadingView();
        RequestPromise request = networkApi.queryStockShortage(warehouse.getwarehouseId(), owner.getownerId(), groupId);
        request.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            // On failure the three counters are zeroed so stale numbers do not remain.
            view.setCountText(0, "0");
            view.setCountText(1, "0");
            view.setCountText(2, "0");
        });
        request.addDoneCallback((DoneCallback<AdjustResponse>) response -> {
            view.showLoading3();
            view.setCountText(0, response.assign_type_count + "");
            view.setCountText(1, response.urgent_type_count + "");
            view.setCountText(2, response.normal_type_count + "");
        });
    }

    private void loadShortageCount(String fromZoneId, String toZoneId) {
        view.showLoadingView();
        RequestPromise request = networkApi.queryZoneShortage(warehouse.getwarehouseId(), owner.getownerId(), fromZoneId, toZoneId);
        request.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            view.setCountText(7, "0");
        });
        request.addDoneCallback((DoneCallback<AdjustResponse>) response -> {
            view.showLoading3();
            view.setCountText(7, response.shortage_type_count + "");
        });
    }

    @Override
    public void onRangeChanged(int clickedId, int position) {
        switch (clickedId) {
            case 2:
                // Reselecting the same group does nothing; otherwise the group id is saved under
                // "Lhc" and its counts are reloaded.
                if (selectedGroupIndex == position) {
                    return;
                }
                selectedGroupIndex = position;
                settings.putString("Lhc", groups.get(position).group_id);
                loadAdjustCounts(groups.get(position).group_id);
                break;
            case 3:
                selectedOptionIndex = position;
                String title = options.get(position).key;
                settings.putString("Lhi", title);
                boolean isZone = translate("货区补货").equals(title);
                boolean enabled = settings.getBoolean("Lcs", true);
                view.setLayoutVisibility(6, isZone);
                view.setLayoutVisibility(5, enabled && !isZone);
                if (isZone) {
                    int start = settings.getInt("Lhg", 0);
                    // Saved indices are clamped against the current zone list, e.g. a stored 5
                    // with three zones becomes 0; calling case 5 then loads the shortage count for
                    // the restored pair.
                    start = start < positions.size() ? start : 0;
                    settings.putInt("Lhg", start);
                    view.showOutOfStockAreaPicker(positions, start);
                    int end = settings.getInt("Lhh", 0);
                    end = end < positions.size() ? end : 0;
                    view.showReplenishAreaPicker(positions, end);
                    onRangeChanged(5, end);
                } else if (enabled) {
                    selectDefaultGroup();
                }
                break;
            case 4:
                settings.putInt("Lhg", position);
                int index2 = settings.getInt("Lhh", 0);
                // Case 4 is the out-of-stock picker and case 5 the replenish picker. Each saves
                // its own index and pairs it with the other's stored index, passing the "Lhg" zone
                // as from and the "Lhh" zone as to.
                loadShortageCount(positions.get(position).zone_id, positions.get(index2).zone_id);
                break;
            case 5:
                int index1 = settings.getInt("Lhg", 0);
                settings.putInt("Lhh", position);
                loadShortageCount(positions.get(index1).zone_id, positions.get(position).zone_id);
                break;
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Only tab 1 acts. The second option opens page 4 with just the group id. Other modes open
        // page 3 with model 1 for the first option and 2 otherwise; zone mode also adds
        // from_zone_id from the index under "Lhh" and to_zone_id from "Lhg".
        if (position == 1) {
            if (selectedGroupIndex == -1) {
                view.showMessage(translateText("请重新选择货位分组"));
                return;
            }
            Bundle param = new Bundle();
            param.putString("group_id", groups.get(selectedGroupIndex).group_id);
            if (translate("巡仓补货").equals(options.get(selectedOptionIndex).key)) {
                view.openPage(4, param);
                return;
            }
            param.putInt("model", translate("警戒库存补货").equals(options.get(selectedOptionIndex).key) ? 1 : 2);
            if (translate("货区补货").equals(options.get(selectedOptionIndex).key)) {
                param.putString("from_zone_id", positions.get(settings.getInt("Lhh", 0)).zone_id);
                param.putString("to_zone_id", positions.get(settings.getInt("Lhg", 0)).zone_id);
            }
            view.openPage(3, param);
        }
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        // Unlike the parent, only the third flag is set and no title text is shown.
        boolean[] titles = {false, false, true, false, false, false};
        view.showErrorFlags(titles, "");
    }
}
