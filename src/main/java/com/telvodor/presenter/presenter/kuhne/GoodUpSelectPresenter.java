/*
 * Runs a replenishment selection screen. init seeds the group list with a single "全部" entry and
 * then chains three steps: load position zones, then position groups, then initData. initData
 * builds the mode list and restores cached choices. Spinner changes reach onItemClick, which saves
 * each choice to mCache and reruns either the group shortage query or the zone shortage query.
 * onConfirmClick reads the same indexes and cache keys to fill a Bundle and open the next
 * fragment. The state shared between these callbacks is mPositionGroupIndex, mReplenishTypeIndex
 * and mFirstInit.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IGoodUpSelectPresenter;
import com.telvodor.wms.aninterface.view.IGoodUpSelectView;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;

import java.util.ArrayList;
import java.util.List;

public class GoodUpSelectPresenter extends BasePresenter<IGoodUpSelectView> implements IGoodUpSelectPresenter {
    /**
     * Index into mReplenishModelList. It is set by initData from the cached mode and by view id 3,
     * and onConfirmClick reads it to choose the target fragment.
     */
    private int mReplenishTypeIndex = 0;
    /**
     * Index into mPositionGroupList of the group whose counters were last queried. Selecting the
     * same index again does not re-query.
     */
    private int mPositionGroupIndex = 0;
    /**
     * Set to true whenever zone mode is chosen. The next zone callback (view id 4 or 5) then only
     * clears it, and each later zone change runs queryZoneShorageInfo.
     */
    private boolean mFirstInit = true;

    /**
     * After init, element 0 is the "全部" placeholder with group_id "0". Server groups are appended
     * after it.
     */
    private List<PositionGroup> mPositionGroupList = new ArrayList<>();
    private List<String> mReplenishModelList = new ArrayList<>();
    /**
     * Zones from position_query. The cached indexes Lhg and Lhh are positions in this list.
     */
    private List<Position> mPositionZoneList = new ArrayList<>();

    public GoodUpSelectPresenter(IGoodUpSelectView view) {
        super(view);
    }

    /**
     * Resets the groups to just the placeholder and shows them. The rest of the setup runs
     * asynchronously through getPositionZone.
     */
    @Override
    public void init() {
        mPositionGroupIndex = 0;
        mPositionGroupList.clear();
        PositionGroup group = new PositionGroup();
        group.name = "全部";
        group.group_id = "0";
        mPositionGroupList.add(group);
        mView.initPositionGroupSpinner(mPositionGroupList, mPositionGroupIndex);
        getPositionZone();
    }

    /**
     * The list always starts with "警戒库存补货"; the other two modes depend on cache flags Lhe (default
     * true) and Lhf (default false). For example, with Lhe false, Lhf true and Lhi "巡仓补货", the
     * list is [警戒库存补货, 货区补货], indexOf returns -1, and the index falls back to 0.
     */
    private void initData() {
        mReplenishModelList.clear();
        mReplenishModelList.add("警戒库存补货");
        if (mCache.getBoolean("Lhe", true)) {
            mReplenishModelList.add("巡仓补货");
        }
        if (mCache.getBoolean("Lhf", false)) {
            mReplenishModelList.add("货区补货");
        }
        String modle = mCache.getString("Lhi", "警戒库存补货");
        mReplenishTypeIndex = mReplenishModelList.indexOf(modle);
        if (mReplenishTypeIndex < 0) {
            mReplenishTypeIndex = 0;
        }
        boolean show = mCache.getBoolean("Lcs", true);
        mView.initReplenishModle(mReplenishModelList, mReplenishTypeIndex);
        // Counters start at "0" until a shortage query fills them.
        mView.setText(0, "0");
        mView.setText(1, "0");
        mView.setText(2, "0");
        mView.setVisible(5, show);
        // The last group is restored only when view 5 is shown and the cached mode is not zone
        // mode.
        if (show && !"货区补货".equals(modle)) {
            findLastPositionGroupIndex();
        }
    }

    /**
     * Searches linearly for the cached group id Lhc. Its default "0" matches the placeholder.
     */
    private void findLastPositionGroupIndex() {
        // 置为 -1，使下拉框选中后重新查询缺货信息
        mPositionGroupIndex = -1;
        String last = mCache.getString("Lhc", "0");
        int index = 0;
        while (index < mPositionGroupList.size() && !mPositionGroupList.get(index).group_id.equals(last)) {
            index++;
        }
        // If the cached id is not found, for example because the group was removed on the server,
        // the placeholder is selected.
        if (index >= mPositionGroupList.size()) {
            index = 0;
        }
        mView.initPositionGroupSpinner(mPositionGroupList, index);
    }

    /**
     * A failed or empty zone query closes the screen, so groups are never loaded in that case. On
     * success the loading view stays up until getPositionGroup hides it.
     */
    private void getPositionZone() {
        mView.showLoadingView(false);
        mApi.position_query(mWarehouse.getwarehouseId(), "0", "")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done(positions -> {
                    if (positions == null || positions.size() == 0) {
                        mView.hideLoadingView();
                        mView.toast("请去客户端添加货区");
                        mView.endSelf();
                    } else {
                        mPositionZoneList.clear();
                        mPositionZoneList.addAll(positions);
                        for (Position position : mPositionZoneList) {
                            // Every zone gets type 1 before it is handed to the zone spinners.
                            position.type = 1;
                        }
                        getPositionGroup();
                    }
                });
    }

    private void getPositionGroup() {
        mApi.position_group_query(mWarehouse.getwarehouseId(), "1").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            // On failure only the "全部" entry is offered, and initData still sets up the
            // replenishment-mode spinner.
            mView.initPositionGroupSpinner(mPositionGroupList, 0);
            initData();
        }).done(positionGroupList -> {
            mView.hideLoadingView();
            // Groups are added after the placeholder. initData then re-selects the cached group
            // through findLastPositionGroupIndex.
            mPositionGroupList.addAll(positionGroupList);
            initData();
        });
    }

    @Override
    public void onItemClick(int viewId, int position) {
        switch (viewId) {
            case 2: {  //库位组
                // Skips repeat callbacks for the same position. The group id is cached under Lhc
                // so findLastPositionGroupIndex can restore it next time.
                if (mPositionGroupIndex != position) {
                    mPositionGroupIndex = position;
                    mCache.putString("Lhc", mPositionGroupList.get(position).group_id);
                    queryShorageInfo(mPositionGroupList.get(position).group_id);
                }
            }
            break;
            case 3: { //补货模式
                // Saves the mode under Lhi. View 6 is shown only in zone mode, and view 5 only
                // outside it when Lcs is true.
                mReplenishTypeIndex = position;
                String model = mReplenishModelList.get(position);
                mCache.putString("Lhi", model);
                boolean zone = "货区补货".equals(model);
                boolean show = mCache.getBoolean("Lcs", true);
                mView.setVisible(6, zone);
                mView.setVisible(5, !zone && show);
                if (zone) {
                    mFirstInit = true;
                    // Cached zone indexes are reset to 0 when they no longer fit the list. For
                    // example, a cached 4 with three zones becomes 0.
                    int zoneFrom = mCache.getInt("Lhg", 0);
                    if (zoneFrom >= mPositionZoneList.size()) {
                        zoneFrom = 0;
                    }
                    mView.initShortageZoneSpinner(mPositionZoneList, zoneFrom);
                    zoneFrom = mCache.getInt("Lhh", 0);
                    if (zoneFrom >= mPositionZoneList.size()) {
                        zoneFrom = 0;
                    }
                    mView.initReplenishZoneSpinner(mPositionZoneList, zoneFrom);
                } else if (show) {
                    findLastPositionGroupIndex();
                }
            }
            break;
            case 4: { //短缺货区
                // Stores the shortage-zone index. The query pairs it with the replenish zone
                // cached under Lhh.
                mCache.putInt("Lhg", position);
                if (mFirstInit) {
                    mFirstInit = false;
                } else {
                    int zoneReplenish = mCache.getInt("Lhh", 0);
                    queryZoneShorageInfo(mPositionZoneList.get(position).zone_id,
                            mPositionZoneList.get(zoneReplenish).zone_id);
                }
            }
            break;
            case 5: { //补货货区
                // Reads the shortage zone before saving the new replenish-zone index under Lhh.
                int zoneShortage = mCache.getInt("Lhg", 0);
                mCache.putInt("Lhh", position);
                if (mFirstInit) {
                    mFirstInit = false;
                } else {
                    queryZoneShorageInfo(mPositionZoneList.get(zoneShortage).zone_id,
                            mPositionZoneList.get(position).zone_id);
                }
            }
            break;
        }
    }

    private void queryZoneShorageInfo(String shortageZone, String replenishZone) {
        mView.showLoadingView();
        mApi.stock_zone_shortage_query(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                shortageZone, replenishZone)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    // On failure the zone counter is reset to "0" so no stale value remains.
                    mView.setText(7, "0");
                })
                .done(shortageInfo -> {
                    mView.hideLoadingView();
                    mView.setText(7, "" + shortageInfo.shortage_type_count);
                });
    }

    @Override
    public void onConfirmClick(int viewId) {
        // Only view id 1 acts. "巡仓补货" opens fragment 4 with just the group; the other modes open
        // fragment 3 with model 1 for "警戒库存补货" and 2 otherwise.
        if (viewId == 1) {
            Bundle data = new Bundle();
            data.putString("group_id", mPositionGroupList.get(mPositionGroupIndex).group_id);
            if ("巡仓补货".equals(mReplenishModelList.get(mReplenishTypeIndex))) {
                mView.goFragment(4, data);
            } else {
                int replenishModel = 1;
                if ("警戒库存补货".equals(mReplenishModelList.get(mReplenishTypeIndex))) {
                    replenishModel = 1;
                } else {
                    replenishModel = 2;
                }
                data.putInt("model", replenishModel);
                if ("货区补货".equals(mReplenishModelList.get(mReplenishTypeIndex))) {
                    // from_zone_id is the cached replenish zone (Lhh) and to_zone_id the cached
                    // shortage zone (Lhg).
                    data.putString("from_zone_id", mPositionZoneList.get(mCache.getInt("Lhh", 0)).zone_id);
                    data.putString("to_zone_id", mPositionZoneList.get(mCache.getInt("Lhg", 0)).zone_id);
                }
                mView.goFragment(3, data);
            }
        }
    }

    private void queryShorageInfo(String groupId) {
        mView.showLoadingView();
        // On success this fills counters 0–2 from the assign, urgent and normal type counts. On
        // failure all three are reset to "0".
        mApi.stock_shortage_query(mWarehouse.getwarehouseId(), mOwner.getownerId(), groupId)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.setText(0, "0");
                    mView.setText(1, "0");
                    mView.setText(2, "0");
                })
                .done(shortageInfo -> {
                    mView.hideLoadingView();
                    mView.setText(0, "" + shortageInfo.assign_type_count);
                    mView.setText(1, "" + shortageInfo.urgent_type_count);
                    mView.setText(2, "" + shortageInfo.normal_type_count);
                });
    }
}
