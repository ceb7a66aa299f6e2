/*
 * Drives a stocktake start screen with three dropdowns: mode (index 0, 1 or 2), order type (0..3)
 * and single or multi owner. onStart2 builds the dropdowns and loads the order list on the first
 * start. Later starts only re-show the stored selections and replay the mode change through
 * onRangeChanged(1, mode). onRangeChanged records dropdown choices, toggles numbered tabs and
 * reloads lists. showItem(4, ...) turns the selections into a Bundle and picks the page to open.
 * When the origin-owner setting applies, mode 1 also loads an owner list whose index 0 is a "none"
 * placeholder.
 */
package app.putaway;

import android.os.Bundle;
import android.view.View;

import com.telvodor.wms.aninterface.view.PositionInventoryView;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.presenter.ErrorView;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

public class StocktakePresenter extends ShowSettingPresenter<PositionInventoryView> implements ErrorView {
    private int mode = 0;
    private int orderTypeIndex = 0;
    private int originOwnerIndex = 0;
    private boolean hasOriginOwner;
    /**
     * Stays true until the first successful list load. It decides which branch onStart2 takes and
     * whether tab 1 is set from the result.
     */
    private boolean firstLoad;
    private boolean multiOwnerEnabled;
    private ArrayList<SelectListItem> modeItems;
    private ArrayList<Owner> owners;
    private ArrayList<SelectListItem> typeItems;
    private ArrayList<PositionInventoryResponse> stockItems;
    private ArrayList<SelectListItem> orderModeItems;

    public StocktakePresenter(PositionInventoryView positionInventoryView) {
        super(positionInventoryView);
        this.hasOriginOwner=false;
        this.firstLoad=true;
        this.multiOwnerEnabled=false;
        this.modeItems = new ArrayList();
        this.owners=new ArrayList<>();
        this.typeItems=new ArrayList<>();
        this.stockItems=new ArrayList<>();
        this.orderModeItems=new ArrayList<>();
    }

    private void loadStockItems(int model) {
        view.showLoadingView();
        // model 0 is requested for mode 0 and on the first start, and model 1 for mode 2.
        RequestPromise requestPromise = networkApi.queryPositionPd(String.valueOf(warehouse.warehouse_id), String.valueOf(owner.owner_id), model);
        requestPromise.addFailCallback(response -> {
            view.showMessage(((Response) response).message);
            view.showLoading3();
            view.hideLoading2();
        });
        requestPromise.addDoneCallback(list -> {
            view.showLoading3();
            stockItems.clear();
            if (mode == 0) {
                int size = ((List) list).size();
                // Only the first result in mode 0 sets tab 1: state 1 when the list is empty and
                // state 0 when it has entries. Later loads leave it unchanged.
                if (size == 0 && firstLoad) {
                    view.setTabVisibility(1, 1);
                }
                if (size != 0&&firstLoad) {
                    view.setTabVisibility(1, 0);
                }
            }
            firstLoad = false;
            // stockItems is the instance given to the view by showResultList, so it is refilled in
            // place before the refresh.
            stockItems.addAll((List) list);
            view.refreshResultList();
        });
    }

    private void loadOwners() {
        view.showLoadingView();
        RequestPromise requestPromise = networkApi.queryOriginOwners(owner.owner_id, 1);
        requestPromise.addFailCallback(response -> {
            view.showMessage(((Response)response).message);
            view.showLoading3();
            view.hideLoading2();
        });
        requestPromise.addDoneCallback(list -> {
            view.showLoading3();
            owners.clear();
            Owner no = new Owner();
            no.showName = translate("无");
            // The placeholder stays at index 0, so originOwnerIndex 0 means no owner was chosen.
            // Server owners are labelled by short_name.
            owners.add(no);
            for (Owner o : (List<Owner>)list) {
                o.showName = o.short_name;
            }
            owners.addAll((List<Owner>) list);
            view.showOwnerSearch(owners);
        });
    }

    @Override
    public void onStart2() {
        if (firstLoad) {
            // Origin-owner selection applies only when "Lir" is on and the current owner has
            // owner_type 1.
            hasOriginOwner =settings.getBoolean("Lir",false)&&(owner.owner_type==1);
            multiOwnerEnabled =settings.getInt("Lkz",0)==1;

            modeItems.clear();
            modeItems.add(new SelectListItem(translate("选择盘点单"), "选择盘点单"));
            modeItems.add(new SelectListItem(translate("新建盘点单"), "新建盘点单"));
            modeItems.add(new SelectListItem(translate("选择清点单"), "选择清点单"));
            view.showPositionDropdown(modeItems, 0);

            typeItems.clear();
            typeItems.add(new SelectListItem(translate("单品盘点"), "单品盘点"));
            typeItems.add(new SelectListItem(translate("货位盘点"), "货位盘点"));
            typeItems.add(new SelectListItem(translate("异常盘点"), "异常盘点"));
            typeItems.add(new SelectListItem(translate("预打包盘点"), "预打包盘点"));
            view.showTypeDropdown(typeItems,orderTypeIndex);

            orderModeItems.clear();
            orderModeItems.add(new SelectListItem(translate("单货主盘点"), "单货主盘点"));
            orderModeItems.add(new SelectListItem(translate("多货主盘点"), "多货主盘点"));
            view.showModeDropdown(orderModeItems, multiOwnerEnabled?1:0);

            view.showResultList(stockItems);
            loadStockItems(0);
        } else {
            view.showPositionDropdown(modeItems, mode);
            view.showTypeDropdown(typeItems, orderTypeIndex);
            view.showModeDropdown(orderModeItems, multiOwnerEnabled ?1:0);
            view.showResultList(stockItems);
            // Replays the stored mode so that tab visibility and the list are rebuilt. Because
            // firstLoad is now false, mode 0 reloads its list here.
            onRangeChanged(1, mode);
        }
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] enable = {false, false, false, false, false, false};
        view.showErrorFlags(enable, "");
    }

    @Override
    public void showItem(int kind, String itemId) {
        if (kind == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("mode", modeItems.get(mode).key);
            if (hasOriginOwner) {
                // With origin owners required, leaving the "none" placeholder selected blocks the
                // page and shows a message instead.
                if (originOwnerIndex == 0) {
                    view.showMessage(translateText("请选择原货主"));
                    return;
                }
                bundle.putInt("originOwner", owners.get(originOwnerIndex).owner_id);
            } else {
                bundle.putInt("originOwner", 0);
            }
            // Mode 1 with type index 3 opens page 2 straight away, without a "type" entry.
            if (mode == 1 && orderTypeIndex == 3) {
                view.openPage(2, bundle);
                return;
            }
            bundle.putString("type", typeItems.get(orderTypeIndex).key);
            // Page 1 is opened only with no origin owner, mode 1, type index 1 and multi-owner on,
            // and "model" is then true. For example, mode 1 with type 1 and multi-owner off gives
            // page 0 with model false.
            int menuId = (!hasOriginOwner && mode == 1 && orderTypeIndex == 1 && multiOwnerEnabled) ?1:0;
            bundle.putBoolean("model", menuId!=0);
            view.openPage(menuId, bundle);
        }
    }

    @Override
    public void onRangeChanged(int kind, int index) {
        switch (kind) {
            case 10:
                // Out-of-range taps are ignored, since the list may have been cleared by a reload.
                if (index >= stockItems.size()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("mode", modeItems.get(mode).key);
                bundle.putParcelable("order", stockItems.get(index));
                view.openPage(0, bundle);
                break;
            case 1:
                mode = index;
                if (mode == 0) {
                    view.setTabVisibility(10, View.VISIBLE);
                    view.setTabVisibility(11, View.GONE);
                    view.setTabVisibility(12, View.GONE);
                    // On the first start, onStart2 has already requested model 0, so a mode-0
                    // event while firstLoad is set starts no second request.
                    if (!firstLoad) {
                        loadStockItems(0);
                    }
                } else if (mode == 1) {
                    view.setTabVisibility(10, View.GONE);
                    view.setTabVisibility(11, View.VISIBLE);
                    if (hasOriginOwner) {
                        view.setTabVisibility(12, View.VISIBLE);
                        loadOwners();
                    } else {
                        view.setTabVisibility(12, View.GONE);
                    }
                } else {
                    view.setTabVisibility(10, View.VISIBLE);
                    view.setTabVisibility(11, View.GONE);
                    view.setTabVisibility(12, View.GONE);
                    loadStockItems(1);
                }
                // Tab 13 follows the same test as page 1 in showItem, without the multi-owner
                // flag, so the multi-owner choice is offered only where it can matter.
                view.setTabVisibility(13, !hasOriginOwner && mode == 1 && orderTypeIndex == 1 ?View.VISIBLE:View.GONE);
                break;
            case 2:
                orderTypeIndex = index;
                // The incoming index is used because it is the value just stored in
                // orderTypeIndex.
                view.setTabVisibility(13, !hasOriginOwner && mode == 1 && index == 1 ?View.VISIBLE:View.GONE);
                break;
            case 3:
                originOwnerIndex = index;
                break;
            case 13:
                multiOwnerEnabled = index == 1;
                // Persisted as 1 or 0 under "Lkz", the value onStart2 reads back on the next first
                // start.
                settings.putInt("Lkz", multiOwnerEnabled?1:0);
                break;
        }
    }
}
