/*
 * Shows goods for one warehouse zone at a time. loadZoneOptions fetches the warehouse positions,
 * filters them with PositionFilter.excludePop and caches them. It then builds a zone list that
 * starts with an "all" entry keyed "0", restores the zone saved under "Lgh", and calls loadGoods
 * for it. loadGoods refills the shared goodsList with at most 30 entries sorted by pick_seq, then
 * tells the view to redraw. onRangeChanged either switches and persists the zone or hands one
 * goods entry to the view in a Bundle.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.BundleView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.utils.PositionFilter;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.presenter.MenuView;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PickListPresenter extends ShowSettingPresenter<BundleView> implements MenuView {
    /**
     * Index into zoneItems, not into the position list: 0 is the "all" entry, and position i sits
     * at i + 1.
     */
    private int selectedZoneIndex;
    /**
     * The view holds this same instance (see onSaveState), so it must be cleared and refilled,
     * never reassigned, or the view would keep showing the old list.
     */
    List<Goods> goodsList;
    private List<SelectListItem> zoneItems;

    public PickListPresenter(BundleView view) {
        super(view);
        selectedZoneIndex =0;
        goodsList=new ArrayList<>();
        zoneItems = new ArrayList();
    }

    private void loadGoods(String zoneId) {
        view.showLoadingView(false);
        RequestPromise pickList = networkApi.queryAbnormalPdGoods(owner.getownerId(), warehouse.getwarehouseId(), zoneId);
        pickList.addFailCallback(response -> {
            view.showLoading3();
            view.showMessage(((Response) response).message);
        });
        pickList.addDoneCallback(list -> {
            view.showLoading3();
            // A null result is treated as empty, so goodsList is still cleared and the view still
            // refreshes.
            if (list == null)
                list = new ArrayList();
            goodsList.clear();
            // The cut to 30 happens before sorting. With 45 results, entries 0..29 in server order
            // are kept and then sorted, so they are not necessarily the 30 lowest pick_seq values.
            if (((List) list).size() > 30) {
                for (int i = 0; i < 30; i++) {
                    goodsList.add(((List<Goods>) list).get(i));
                }
            } else {
                goodsList.addAll((List) list);
            }
            Collections.sort(goodsList, (f, s) -> f.pick_seq.compareTo(s.pick_seq));
            view.refreshList();
        });
    }

    private void loadZoneOptions() {
        RequestPromise positionList = networkApi.queryPositionsWithoutZone(warehouse.getwarehouseId(), "0", "", 0, 0);
        positionList.addFailCallback(response -> {
            view.showLoading3();
            view.showMessage(((Response) response).message);
            view.hideLoading2();
        });
        positionList.addDoneCallback(list -> {
            List<Position> positions = PositionFilter.excludePop((List) list);
            SelectListItem all = new SelectListItem();
            all.key = "0";
            all.showName = translate("全部");
            cacheManager.putAreaList(positions);
            zoneItems.clear();
            // The "all" entry is inserted first, so position zone entries start at index 1.
            zoneItems.add(0, all);
            String zoneId = settings.getString("Lgh", "");

            for (int i = 0; i < positions.size(); i++) {
                Position position = positions.get(i);
                SelectListItem select = new SelectListItem();
                select.key = position.zone_id;
                select.showName = position.zone_name;
                zoneItems.add(select);

                // With no saved zone, or a saved zone that matches no position, selectedZoneIndex
                // keeps its current value (0 after construction).
                if(!StringUtil.isEmpty(zoneId))
                if (position.zone_id.equals(zoneId)) {
                    // Offset by one for the "all" entry. A saved id matching the third position (i
                    // = 2) selects index 3.
                    selectedZoneIndex = i + 1;
                }
            }
            view.showAreaList(zoneItems, selectedZoneIndex);
            // The goods request uses the key of the selected entry, so "0" is sent when "all" is
            // selected.
            loadGoods(zoneItems.get(selectedZoneIndex).key);
        });
    }

    @Override
    public void onSaveState(Bundle bundle) {
        loadZoneOptions();
        // The view receives the goodsList instance itself. loadGoods refills it in place and then
        // calls refreshList.
        view.showGoods(goodsList, enabledTypes);
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        // Six flags are passed and only the one at index 2 is true.
        boolean[] enable = {false, false, true, false, false, false};
        view.showErrorFlags(enable, "");
    }

    @Override
    public void onRangeChanged(int kind, int index) {
        // Kind 0 carries an index into zoneItems, and kind 1 carries an index into goodsList.
        if (kind == 0) {
            selectedZoneIndex = index;
            // Persisted so the next loadZoneOptions restores this zone as the selection.
            settings.putString("Lgh", zoneItems.get(index).key);
            loadGoods(zoneItems.get(index).key);
        } else if (kind == 1) {
            // The single selected goods entry is wrapped in a list and passed as a parcelable list
            // under "goods_list".
            ArrayList parcel = new ArrayList();
             parcel.add(goodsList.get(index));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("goods_list", parcel);
            view.onViewReady(bundle);
        }
    }
}
