/*
 * Drives a replenishment setup screen. onStart2 resets the group list to a single "all" entry,
 * then starts a chain of steps: loadPositions, then loadZones on success, then loadReplenishTypes.
 * When the group section is enabled and the saved type is not zone replenishment,
 * loadReplenishTypes also calls restoreGroupSelection. Spinner events arrive through
 * onRangeChanged as group (2), type (3), to-zone (4) and from-zone (5). Each choice is persisted
 * in settings, and the matching shortage counts are reloaded into numbered message slots.
 * onTabSelected(1) reads the current selections, packs them into a Bundle and opens page 4 or page
 * 3.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PositionSelectView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.presenter.ScaleView;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

public class ReplenishPresenter2 extends ShowSettingPresenter<PositionSelectView> implements ScaleView {

    private int selectedTypeIndex;
    private int selectedGroupIndex;
    /**
     * Starts true and is set true again whenever the zone-replenishment type shows both zone
     * spinners. The next to-zone or from-zone event only stores its index and starts no count
     * request.
     */
    private boolean skipNextEvent;
    private List<PositionGroup> groups;
    private List<String> typeNames;
    /**
     * Filled by loadPositions with every entry's type set to 1. Indices saved under "Lhg" and
     * "Lhh" point into this list.
     */
    private List<Position> positions;

    public ReplenishPresenter2(PositionSelectView view) {
        super(view);
        this.selectedTypeIndex=0;
        this.selectedGroupIndex=0;
        this.skipNextEvent=true;
        this.groups=new ArrayList<>();
        this.typeNames=new ArrayList<>();
        this.positions=new ArrayList<>();
    }

    private void restoreGroupSelection() {
        // no group counts as selected until the spinner reports one again
        selectedGroupIndex=-1;
        int currentIndex=0;
        // Defaults to "0", the group_id of the "all" entry, so a missing setting selects that
        // entry. An id that matches no group also falls back to index 0.
        String savedLhc=settings.getString("Lhc","0");
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).group_id.equals(savedLhc))
            {
                currentIndex=i;
                break;
            }
        }

        view.showGroupOptions(groups,currentIndex);
    }


    private void loadZones() {
        RequestPromise requestPromise = networkApi.queryPositionGroups(warehouse.getwarehouseId(), "1");
        requestPromise.addFailCallback(response -> {
            view.showLoading3();
            view.showMessage(((Response) response).message);
            view.hideLoading2();
        });
        requestPromise.addDoneCallback(list -> {
            view.showLoading3();
            // Appends without clearing, so the result is the "all" entry from onStart2 followed by
            // the server groups. This assumes onStart2 reset the list first.
            groups.addAll((List) list);
            loadReplenishTypes();
        });
    }

    private void loadPositions() {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.queryPositionsWithoutZone(warehouse.getwarehouseId(),"0","",0,0);
        promise.addFailCallback(response -> {
            view.showLoading3();
            view.showMessage(((Response) response).message);
            view.hideLoading2();
        });
        promise.addDoneCallback(list -> {
            // A missing or empty position list shows a message asking for a zone to be added and
            // stops the chain: groups and types are not loaded.
            if (list == null || ((List) list).size() == 0) {
                view.showLoading3();
                view.showMessage(translate("请去客户端添加货区"));
                view.hideLoading2();
            } else {
                positions.clear();
                positions.addAll((List) list);
                for (Position position : positions) {
                    position.type=1;
                }
                loadZones();
            }
        });
    }

    /**
     * Builds the type list from settings. The alert-stock type is always first. The patrol type is
     * added unless "Lhe" is false, and the zone type is added only if "Lhf" is true.
     */
    private void loadReplenishTypes() {
        typeNames.clear();
        typeNames.add(translate("警戒库存补货"));
        if(settings.getBoolean("Lhe",true))
        {
            typeNames.add(translate("巡仓补货"));
        }
        if(settings.getBoolean("Lhf",false))
        {
            typeNames.add(translate("货区补货"));
        }
        String savedLhi=settings.getString("Lhi",translate("警戒库存补货"));
        // The saved type is matched by its translated text. If that type is now switched off, or
        // the text differs, indexOf returns -1 and the first type is used.
        selectedTypeIndex=typeNames.indexOf(savedLhi);
        if(selectedTypeIndex<0)
            selectedTypeIndex=0;
        boolean savedLcs=settings.getBoolean("Lcs",true);
        view.showAreaOptions(typeNames,selectedTypeIndex);
        // Slots 0 to 2 are reset to "0" until loadCounts fills them for a group.
        view.showMessage(0,"0");
        view.showMessage(1,"0");
        view.showMessage(2,"0");
        view.setSectionVisible(5,savedLcs);
        // Group restoration is skipped for zone replenishment, because that type hides the group
        // section and uses the zone spinners instead.
        if(savedLcs&&!translate("货区补货").equals(savedLhi))
        {
            restoreGroupSelection();
        }
    }

    private void loadCounts(String groupId) {
        view.showLoadingView();
        RequestPromise adjustSum = networkApi.queryStockShortage(warehouse.getwarehouseId(), owner.getownerId(), groupId);
        adjustSum.addFailCallback(response -> {
            view.showLoading3();
            view.showMessage(((Response) response).message);
            view.showMessage(0,"0");
            view.showMessage(1,"0");
            view.showMessage(2,"0");
        });
        adjustSum.addDoneCallback(response->{
            view.showLoading3();
            // Slots 0, 1 and 2 get the assign, urgent and normal counts, in that order. The fail
            // callback resets the same three slots to "0".
            view.showMessage(0,""+((AdjustResponse)response).assign_type_count);
            view.showMessage(1,""+((AdjustResponse)response).urgent_type_count);
            view.showMessage(2,""+((AdjustResponse)response).normal_type_count);
        });
    }

    private void loadShortageCount(String toZoneId,String fromZoneId)
    {
        view.showLoadingView();
        RequestPromise adjustSum = networkApi.queryZoneShortage(warehouse.getwarehouseId(), owner.getownerId(), toZoneId, fromZoneId);
        adjustSum.addFailCallback(response -> {
            view.showLoading3();
            view.showMessage(((Response) response).message);
            view.showMessage(7,"0");
        });
        adjustSum.addDoneCallback(response->{
            view.showLoading3();
            // Zone shortage uses slot 7 only, which is separate from the group counts.
            view.showMessage(7,""+((AdjustResponse)response).shortage_type_count);
        });
    }

    @Override
    public void onStart2() {
        selectedGroupIndex =0;
        groups.clear();
        PositionGroup all=new PositionGroup();
        all.name=translate("全部");
        all.group_id="0";
        groups.add(all);
        view.showGroupOptions(groups,selectedGroupIndex);

        loadPositions();
    }

    @Override
    public void onTabSelected(int tab) {
        if(tab==1)
        {
            // -1 is set by restoreGroupSelection and cleared only by a group event, so the user is
            // asked to pick a group again.
            if(selectedGroupIndex==-1)
            {
                view.showMessage(translateText("请重新选择货位分组"));
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("group_id", groups.get(selectedGroupIndex).group_id);

            if(translate("巡仓补货").equals(typeNames.get(selectedTypeIndex)))
            {
                view.openPage(4,bundle);
            }
            else {
                // model is 1 for the alert-stock type and 2 for any other type reaching this
                // branch. The patrol type never gets here because it opens page 4.
                bundle.putInt("model", translate("警戒库存补货").equals(typeNames.get(selectedTypeIndex)) ? 1 : 2);
                if(translate("货区补货").equals(typeNames.get(selectedTypeIndex)))
                {
                    // The zones come from the saved from/to indices. These are written by actions
                    // 5 and 4 and default to 0 (the first position).
                    bundle.putString("from_zone_id",positions.get(settings.getInt("Lhh",0)).zone_id);
                    bundle.putString("to_zone_id",positions.get(settings.getInt("Lhg",0)).zone_id);
                }
                view.openPage(3, bundle);
            }
        }
    }

    @Override
    public void onRangeChanged(int action, int index) {
        if(action==2)//group
        {
            // Reselecting the current group does nothing, which is why restoreGroupSelection sets
            // -1 to force one reload.
            if(selectedGroupIndex!=index) {
                selectedGroupIndex = index;
                settings.putString("Lhc",groups.get(index).group_id);
                loadCounts(groups.get(index).group_id);
            }
        }


        if(action==3)//type
        {
            selectedTypeIndex =index;
            String type=typeNames.get(index);
            settings.putString("Lhi",type);
            // Choosing the zone type shows section 6 and hides section 5. Any other type shows
            // section 5 only when "Lcs" is on.
            boolean hide=translate("货区补货").equals(type);
            boolean savedLcs=settings.getBoolean("Lcs",true);
            view.setSectionVisible(6,hide);
            view.setSectionVisible(5,!hide&&savedLcs);
            if(hide)
            {
                skipNextEvent=true;

                int savedZone=settings.getInt("Lhg",0);
                // Saved indices beyond the current position list fall back to 0 before they are
                // handed to the spinners.
                if(savedZone>=positions.size())
                    savedZone=0;
                view.showToPositions(positions,savedZone);

                savedZone=settings.getInt("Lhh",0);
                if(savedZone>=positions.size())
                    savedZone=0;
                view.showFromPositions(positions,savedZone);
            }
            else {
                if(savedLcs)
                    restoreGroupSelection();
            }
        }

        if(action==4)//to zone
        {
            // The index is stored before the skip check, so even a skipped event updates "Lhg".
            settings.putInt("Lhg",index);
            if(skipNextEvent) {
                skipNextEvent = false;
                return;
            }
            int zone=settings.getInt("Lhh",0);
            // Pairs the new to-zone with the from-zone index saved under "Lhh".
            loadShortageCount(positions.get(index).zone_id,positions.get(zone).zone_id);
        }

        if(action==5)//from zone
        {
            // The saved to-zone index is read before "Lhh" is overwritten, and then paired with
            // the new from-zone index.
            int zone=settings.getInt("Lhg",0);
            settings.putInt("Lhh",index);
            if(skipNextEvent) {
                skipNextEvent = false;
                return;
            }
            loadShortageCount(positions.get(zone).zone_id,positions.get(index).zone_id);
        }
    }
}
