/*
 * Runs the sorting of a stored pick list order by order. On first show it loads the task and pick
 * list from local storage, builds each order's goods on a background thread, then reads the
 * barcode setting before listing orders. Submitting first asks the server for cancelled orders and
 * shows their messages if there are any. Otherwise it updates the pick status, and later submits
 * skip that check. Selecting an order, or scanning its picklist_seq, opens the adjust page with
 * that order.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PickOrderListView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickReponse;
import com.telvodor.wms.base.bean.PickSetting;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.presenter.PickView;

import app.picking.PickScanPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PickTaskPresenter extends PickScanPresenter<PickOrderListView> implements PickView {

    /**
     * Keyed by stockout_id and filled by the thread started in reloadData. The onLoaded callbacks
     * read it to attach goods to each order.
     */
    private Map<String, List<Goods>> orderGoodsMap;
    /**
     * Only the first onSaveState loads data; later calls just show the orders again.
     */
    private boolean first = true;
    /**
     * Set after one successful check, so the cancelled-order dialog appears at most once. The next
     * submit goes straight to submitPick.
     */
    private boolean stockChecked = false;

    public PickTaskPresenter(PickOrderListView view) {
        super(view);
    }

    /**
     * A failure shows the message and closes the page. On success, only the first
     * allow_one_barcode_many_goods entry sets the skip hint, and then the orders are shown.
     */
    private void loadBarcodeSetting() {
        view.showLoadingView(false);
        RequestPromise requestPromise = networkApi.querySysSetting(pickList.getOrderWarehouseId(), pickList.getownerId(), "barcode");
        requestPromise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            view.finishPage();
        });
        requestPromise.addDoneCallback(result -> {
            view.showLoading3();

            for (SysSetting setting : (List<SysSetting>) result) {
                if (setting.key.equals("allow_one_barcode_many_goods")) {
                    setSkipHint(setting.shouldDo());
                    break;
                }
            }
            view.showOrders(pickList.order_list);
        });
    }

    /**
     * Opens page 2 in type 1 with scanning required, carrying the workbench number returned by the
     * submit.
     */
    private void openCollectArea(String area) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("must_scan", true);
        bundle.putString("collect_area", area);
        view.openPage(2, bundle);
    }

    private void checkStock() {
        view.showLoadingView(false);
        // Expects the warehouse id to be a numeric string; parseInt throws otherwise.
        int orderWarehouseId = Integer.parseInt(pickList.getOrderWarehouseId());
        // When is_pick is 1 the pick order number is sent, otherwise the pick list number.
        RequestPromise promise = networkApi.queryPickListCancelOrders(orderWarehouseId, pickList.is_pick, pickList.is_pick == 1 ? pickList.pick_order_no : pickList.picklist_no);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<List>) result -> {
            stockChecked = true;
            view.showLoading3();
            // any returned entry is a problem to show before submitting
            if (result.size() > 0) {
                // Joins each entry's "message" with a trailing newline. Example: entries "A" and
                // "B" give "A\nB\n".
                StringBuilder builder = new StringBuilder();
                for (int i=0;i<result.size();i++) {
                    Map<String, Object> map = (Map<String, Object>) result.get(i);
                    builder.append((String) map.get("message"));
                    builder.append("\n");
                }
                view.showCancelledOrderDialog(builder.toString());
            } else {
                submitPick();
            }
        });
    }

    private void submitPick() {
        // md5 is generated only when empty, so repeated submits send the same value.
        // onLoadedFromServer restores it and clearSelection stores it in the cache.
        if (StringUtil.isEmpty(md5)) {
            md5 = generateUniqueNo("stock_pick_update_status");
        }
        view.showLoadingView(false);
        RequestPromise promise = networkApi.updatePickStatus(pickList.getOrderWarehouseId(), pickList.getownerId(), "" + pickList.picklist_no, "2",
                pickList.is_pick == 1 ? pickList.pick_order_no : "", "", "", "", md5, "已坑找货", pickList.examine_work_group_id, 7);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            // For code 16 the message holds several parts split by ";", which the dialog shows one
            // per line.
            if (response.code == 16) {
                String bbb = response.message.replace(";", "\n");
                view.showErrorDialog(bbb);
            } else {
                view.showMessage(response.message);
            }
        });
        promise.addDoneCallback((DoneCallback<PickReponse>) result -> {
            view.showLoading3();
            showPickResponse(result);
        });
    }

    @Override
    protected void reloadData() {
        // threadTotal is set before the thread starts, so it is already in place when onThreadDone
        // runs.
        threadTotal = 8;
        new Thread(() -> {
            orderGoodsMap = dataRepo.queryOrderDetails(this.pickListSeq);
            onThreadDone();
        }).start();
        super.reloadData();
    }

    /**
     * Clears the record and writes a fresh cache. insertPickCache must come first because it
     * returns the pickListSeq that the later inserts use, and its settings JSON carries the
     * current md5.
     */
    @Override
    public void clearSelection() {
        clearPickRecord();
        PickSetting pickSetting = new PickSetting();
        pickSetting.md5 = md5;
        pickListSeq = dataRepo.insertPickCache(pickTask.function_type, pickList, this.pickTask.model, this.pickTask.user, this.pickTask.custom_num, this.pickTask.car, toJson(pickSetting), getIdentity());
        dataRepo.insertPickList(pickListSeq, pickList);
        dataRepo.insertGoodInfos(pickListSeq, pickList.goods_list);
        dataRepo.insertOrders(pickListSeq, pickList.order_list);
        dataRepo.insertGoods(pickListSeq, goodsList);
    }

    @Override
    public void showPickResponse(PickReponse response) {
        postTask("110");
        view.showMessage(translateText("分拣完成"));
        clearPickRecord();
        // A returned workbench_no leads to the collect-area page; otherwise the page ends with
        // "first".
        if (response != null && !StringUtil.isEmpty(response.workbench_no)) {
            openCollectArea(response.workbench_no);
        } else {
            view.endSelf("first");
        }
    }

    @Override
    public void onTabSelected(int action) {
        switch (action) {
            // Action 0 submits, checking stock only if that has not yet succeeded. Action 1 saves
            // the cache and leaves.
            case 0:
                if (stockChecked) {
                    submitPick();
                } else {
                    checkStock();
                }
                break;
            case 1:
                clearSelection();
                view.finishPage();
                break;
        }
    }

    @Override
    public void onSaveState(Bundle arguments) {
        if (first) {
            first = false;
            view.showLoadingView(false);
            settingFromServer = arguments.getBoolean("sale_task", false);
            // Takes the first stored task and loads its pick list by the task id.
            pickTask = dataRepo.queryType2Tasks().get(0);
            pickListSeq = pickTask.id;
            pickList = dataRepo.queryPickList(pickListSeq);
            reloadData();
        } else {
            view.showOrders(pickList.order_list);
        }
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] buttonEnabled = {true, false, true, false, false, false};
        view.showErrorFlags(buttonEnabled, settings.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    @Override
    protected void onLoadedFromServer() {
        for (PickListOrder order : pickList.order_list) {
            // Every order's stockout_id is expected to be in orderGoodsMap; a missing key leaves
            // goods_detail null.
            order.goods_detail = (ArrayList<Goods>) orderGoodsMap.get(order.stockout_id);
            for (Goods goods : order.goods_detail) {
                Goods goods2 = pickList.good_map.get(goods.spec_id);
                // Fills each goods line from the pick list's good_map entry for the same spec_id.
                copyGoodsInfo(goods, goods2);
            }
        }
        md5 = this.pickSetting.md5;
        // If the first order has owner_id 0, every order takes the pick list's owner_id.
        if (pickList.order_list.get(0).owner_id == 0) {
            for (PickListOrder order : pickList.order_list) {
                order.owner_id = this.pickList.owner_id;
            }
        }
        loadBarcodeSetting();
    }

    @Override
    protected void onLoadedLocal() {
        for (PickListOrder order : pickList.order_list) {
            order.goods_detail = (ArrayList<Goods>) orderGoodsMap.get(order.stockout_id);
            for (Goods goods : order.goods_detail) {
                Goods goods2 = pickList.good_map.get(goods.spec_id);
                copyGoodsInfo(goods, goods2);
            }
        }
        // Orders loaded locally are sorted by picklist_seq, ascending.
        Collections.sort(pickList.order_list, (o1, o2) -> o1.picklist_seq - o2.picklist_seq);
        loadBarcodeSetting();
    }

    @Override
    public void showItem(int action, String message) {
        switch (action) {
            case 0:
                view.popConfirmDialog(0, translateText("是否分货完成，提交订单"));
                break;
        }
    }

    @Override
    public void onRangeChanged(int direction, int selected) {
        // Direction 2 opens page 1 with the keys "listOrder" and "warehouse_name", which
        // PickAdjustPresenter.onSaveState reads.
        if (direction == 2) {
            PickListOrder order = pickList.order_list.get(selected);
            Bundle bundle = new Bundle();
            bundle.putParcelable("listOrder", order);
            bundle.putString("warehouse_name", pickList.getOrderWarehouseName());

            view.openPage(1, bundle);
        }
    }

    @Override
    public void clearList() {
        view.popConfirmDialog(1, translateText("是否退出"));
    }

    @Override
    public void showToast(String mac) {
        if (StringUtil.isEmpty(mac)) {
            return;
        }
        // the scanned code is an order's sequence number in the pick list
        for (int i = 0; i < pickList.order_list.size(); i++) {
            // Compares the scan with picklist_seq as decimal text. Example: picklist_seq 12
            // matches "12" but not "012"; no match plays sound 2.
            if (("" + pickList.order_list.get(i).picklist_seq).equals(mac)) {
                onRangeChanged(2, i);
                return;
            }
        }
        view.playSound(2);
    }
}
