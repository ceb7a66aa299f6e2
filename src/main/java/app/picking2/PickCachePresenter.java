/*
 * Lists the unfinished sorting tasks held in a local pick cache and starts new sorting runs from a
 * cart number or pick-list number. On start, it first moves any pending task from the cache
 * manager into the cache DAO. It then reads the stored tasks and the cart-mode and light flags
 * from settings. A lookup calls sortPickList, then checks warehouse and owner access (locally
 * first, then on the server), then splitGoods trims and merges the goods, writes the run into the
 * cache and opens the sorting page. The cartMode and findLight fields are shared state that decide
 * which page opens and what its bundle carries.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PickTaskListView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickSetting;
import com.telvodor.wms.base.bean.PickTask;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.fastin.storage.PickCacheDao;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.presenter.BoxView;

import app.picking.ShowSettingPresenter;

import java8.util.function.Predicate;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class PickCachePresenter extends ShowSettingPresenter<PickTaskListView> implements BoxView {

    /**
     * Field initializers run after the superclass constructor, so view, warehouse and owner must
     * already be set there; the DAO stays bound to these ids even after hideLoading replaces
     * warehouse.
     */
    private final PickCacheDao pickCache = new PickCacheDao(view.getContext2(), warehouse.warehouse_id, owner.owner_id);
    /**
     * When true, a run opens page type 2 instead of 0; it only stays true when sorting is also
     * enabled (see onStart2).
     */
    private boolean cartMode = false;
    /**
     * Passed to the opened page as find_light; onStart2 forces it to false unless lightEnabled is
     * set.
     */
    private boolean findLight = false;
    private boolean sortEnabled = false;
    private boolean lightEnabled = false;
    /**
     * Rows loaded in onStart2; setBoxCount looks up rows in it by list position.
     */
    private List<PickTask> pickTasks;

    public PickCachePresenter(PickTaskListView pickTaskListView) {
        super(pickTaskListView);
    }

    /**
     * Rebuilds a cache entry from the first pending task only. The pick list is parsed from the
     * task data under "Lw", the goods get sequential custom ids, and the header, list, goods info,
     * goods and orders are inserted in that order under the header's id. On any failure it shows a
     * message and returns false, so the caller keeps the task.
     */
    private boolean restoreCache(List<Task> tasks) {
        // 恢复缓存
        Task task = tasks.get(0);
        PickList pickList = parseObject(task.data.get("Lw"), PickList.class);

        PickSetting pickSetting;
        try {
            pickSetting = buildPickSetting(task);
        } catch (Exception e) {
            JournalLogger.log(e.toString());
            view.showMessage(translateText("缓存转换失败，请联系售后"));
            return false;
        }

        // Numbers the goods 1..n and copies current_Index into cur_box_position; for three goods
        // the loop leaves goodsIndex at 4, and that value is what the header stores.
        int goodsIndex = 1;
        for (Goods goods : pickList.goods_list) {
            goods.custom_id = goodsIndex;
            goods.cur_box_position = goods.current_Index;
            goodsIndex++;
        }

        // Stays 0 if the header insert itself throws, so the cleanup then deletes with id 0.
        int id = 0;
        try {
            id = pickCache.insertPickCacheType2(pickList, task.type, task.user, goodsIndex, task.car, toJson(pickSetting), getIdentity());
            pickCache.insertPickList(id, pickList);
            pickCache.insertGoodInfos(id, pickList.goods_list);
            pickCache.insertGoods(id, pickList.goods_list);
            pickCache.insertOrders(id, pickList.order_list);
        } catch (Exception e) {
            JournalLogger.log(e.toString());
            view.showMessage(translateText("缓存转换失败，请联系售后"));
            pickCache.deleteCache(id);
            return false;
        }
        return true;
    }

    /**
     * Copies the task's old md5, and also its goods index when the "Lad" value is neither empty
     * nor the literal text "null"; a non-numeric value throws NumberFormatException, which
     * restoreCache catches.
     */
    private PickSetting buildPickSetting(Task task) {
        PickSetting pickSetting = new PickSetting();
        pickSetting.md5 = task.mOldMd5;
        String strGoodsIndex = task.data.get("Lad");
        if (!StringUtil.isEmpty(strGoodsIndex) && !"null".equals(strGoodsIndex)) {
            pickSetting.goodsIndex = Integer.parseInt(task.data.get("Lad"));
        }
        return pickSetting;
    }

    /**
     * Restores pending tasks first. If that fails, loading is hidden and the rest of start is
     * skipped; on success the pending list is cleared so it is not restored again.
     */
    @Override
    public void onStart2() {
        // 恢复播种缓存
        List<Task> tasks = cacheManager.getTask("播种");
        if (tasks != null && tasks.size() != 0) {
            if (!restoreCache(tasks)) {
                view.hideLoading2();
                return;
            } else {
                tasks.clear();
                cacheManager.putTast("播种", tasks);
            }
        }

        pickTasks = pickCache.queryType2Tasks();
        cartMode = settings.getBoolean("Lbk", false);
        findLight = settings.getBoolean("Llc", false);
        sortEnabled = settings.getBoolean("Lln", false);
        lightEnabled = settings.getBoolean("Llo", false);

        view.updateField(1, "");
        view.setCheckVisible(2, sortEnabled);
        view.setCheckVisible(3, lightEnabled);

        // A disabled feature overrides its stored flag: with Lln false, a stored Lbk of true still
        // gives cartMode false.
        cartMode = sortEnabled && cartMode;
        findLight = lightEnabled && findLight;

        view.setCheckStates(cartMode, findLight);

        // With no cached tasks the list view is left unchanged.
        if (pickTasks == null || pickTasks.size() == 0)
            return;

        view.showUnfinishedSales(pickTasks);
    }

    /**
     * Handles the checkboxes: type 1 is ignored, type 2 switches cart mode and hides the light
     * checkbox while cart mode is on, and type 3 switches find-light. Each new value is saved
     * under the same settings key that onStart2 reads.
     */
    @Override
    public void setBoxSealed(int vType, boolean selected) {
        if (vType == 1)
            return;

        if (vType == 2) {
            cartMode = selected;
            view.setCheckVisible(3, !cartMode && lightEnabled);
            if (cartMode) {
                view.setCheckStates(true, false);
            }
            settings.putBoolean("Lbk", cartMode);
        }

        if (vType == 3) {
            findLight = selected;
            if (findLight) {
                view.setCheckStates(false, true);
            }
            settings.putBoolean("Llc", findLight);
        }
    }

    /**
     * The argument is a position in pickTasks, not a cache id; the row's id is read from that
     * position before deleting.
     */
    @Override
    public void setBoxCount(int delteId) {
        pickCache.deleteCache(pickTasks.get(delteId).id);
    }

    /**
     * Reloads the current warehouse, then shows a title made of the "Lb" setting followed by the
     * warehouse name in parentheses.
     */
    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean hideControls[] = {true, false, true, false, false, false};
        String title = settings.getString("Lb", "") + "(" + warehouse.name + ")";
        view.showErrorFlags(hideControls, title);
    }

    /**
     * Looks up the pick list's warehouse among the locally known warehouses and asks the server
     * only when none matches. Either way, the match's number and name are copied onto the pick
     * list before the owner check. A failed request or an empty or non-matching result stops the
     * chain with a message.
     */
    private void checkWarehousePermission(final int viewType, final PickList pickList) {
        Warehouse warehouse = StreamSupport.stream(settings.getWarehouses())
                .filter(item -> item.warehouse_id == pickList.warehouse_id).findFirst().orElse(null);
        if (warehouse == null) {
            RequestPromise promise = networkApi.queryWarehouses();
            promise.addFailCallback((FailCallback<Response>) response -> {
                view.showLoading3();
                view.showMessage(response.message);
            });
            promise.addDoneCallback((DoneCallback<List>) result -> {
                if (result == null || result.size() == 0) {
                    view.showLoading3();
                    view.showMessage(translateText("没有仓库权限，请去客户端设置"));
                    return;
                }

                Warehouse tempWarehouse = (Warehouse) StreamSupport.stream(result)
                        .filter((Predicate<Warehouse>) item -> item.warehouse_id == pickList.warehouse_id).findFirst().orElse(null);
                if (tempWarehouse == null) {
                    view.showLoading3();
                    view.showMessage(translateText("没有仓库权限，请去客户端设置"));
                    return;
                }
                pickList.setOrderWarehouseNo(tempWarehouse.warehouse_no);
                pickList.setOrderWarehouseName(tempWarehouse.name);
                checkOwnerPermission(viewType, pickList);
            });
        } else {
            pickList.setOrderWarehouseNo(warehouse.warehouse_no);
            pickList.setOrderWarehouseName(warehouse.name);
            checkOwnerPermission(viewType, pickList);
        }
    }

    /**
     * Follows the same pattern for the owner, except that an owner_id of -1 skips the server
     * lookup and goes straight to splitGoods.
     */
    private void checkOwnerPermission(final int viewType, final PickList pickList) {
        Owner owner = StreamSupport.stream(settings.getOwners())
                .filter(item -> item.owner_id == pickList.owner_id).findFirst().orElse(null);
        if (owner == null && pickList.owner_id != -1) {
            RequestPromise promise = networkApi.queryGoodsOwners();
            promise.addFailCallback((FailCallback<Response>) response -> {
                view.showLoading3();
                view.showMessage(response.message);
            });
            promise.addDoneCallback((DoneCallback<List>) result -> {
                if (result == null || result.size() == 0) {
                    view.showLoading3();
                    view.showMessage(translateText("没有货主权限，请去客户端设置"));
                    return;
                }
                Owner tempOwner = (Owner) StreamSupport.stream(result)
                        .filter((Predicate<Owner>) item -> item.owner_id == pickList.owner_id).findFirst().orElse(null);
                if (tempOwner == null) {
                    view.showLoading3();
                    view.showMessage(translateText("没有货主权限，请去客户端设置"));
                } else
                    splitGoods(viewType, pickList);
            });
        } else
            splitGoods(viewType, pickList);
    }

    /**
     * Last step of the lookup chain: drops goods whose is_not_need_pick is "1" or "2", stores the
     * run under the title for viewType and opens that page with sale_task false.
     */
    private void splitGoods(int viewType, PickList pickList) {
        // Iterates over a copy because removing from goods_list while iterating over it would
        // throw ConcurrentModificationException.
        List<Goods> goodsList = new ArrayList<>(pickList.goods_list);
        for (Goods goods : goodsList) {
            if ("1".equals(goods.is_not_need_pick)
                    || "2".equals(goods.is_not_need_pick))
                pickList.goods_list.remove(goods);
        }

        // 合并订单中同一规格的货品数量
        List<Goods> tempGoodsList;
        Goods tempGoods;
        // Within each order, the first goods object for a spec_id is kept and later quantities are
        // added to it: entries of spec 5 with num 2 and num 3 become one entry with num 5.
        for (PickListOrder order : pickList.order_list) {
            tempGoodsList = new ArrayList<>();
            for (Goods goods : order.goods_detail) {
                tempGoods = StreamSupport.stream(tempGoodsList)
                        .filter(item -> item.spec_id.equals(goods.spec_id)).findFirst().orElse(null);
                if (tempGoods != null) {
                    tempGoods.num += goods.num;
                } else {
                    tempGoodsList.add(goods);
                }
            }
            order.goods_detail.clear();
            order.goods_detail.addAll(tempGoodsList);
        }

        // Removes skip-flagged goods from each order and drops an order once it has no goods left.
        for (PickListOrder order : new ArrayList<>(pickList.order_list)) {
            int orderIndex = pickList.order_list.indexOf(order);
            for (Goods goods : new ArrayList<>(order.goods_detail)) {
                if ("1".equals(goods.is_not_need_pick)
                        || "2".equals(goods.is_not_need_pick)) {
                    pickList.order_list.get(orderIndex).goods_detail.remove(goods);
                    if (pickList.order_list.get(orderIndex).goods_detail.size() == 0)
                        pickList.order_list.remove(orderIndex);
                }
            }
        }
        view.showLoading3();
        // When every goods entry was skipped, nothing is cached and no page opens.
        if (pickList.goods_list.size() == 0) {
            view.showMessage(translateText("没有要分货的货品"));
            return;
        }

        int goodsIndex = 1;
        for (Goods goods : pickList.goods_list) {
            goods.custom_id = goodsIndex;
            goodsIndex++;
        }
        int id = 0;
        try {
            // Unlike a restored task, a new run is stored with an empty settings string and with
            // the cart number that showItem may have set.
            id = pickCache.insertPickCacheType2(pickList, getPickTitle(viewType), getAppName(), goodsIndex, pickList.cart_no, "", getIdentity());
            pickCache.insertPickList(id, pickList);
            pickCache.insertGoodInfos(id, pickList.goods_list);
            pickCache.insertGoods(id, pickList.goods_list);
            pickCache.insertOrders(id, pickList.order_list);
            Bundle bundle = new Bundle();
            bundle.putBoolean("sale_task", false);
            bundle.putBoolean("find_light", findLight);
            view.openPage(viewType, bundle);
        } catch (Exception e) {
            JournalLogger.log(e.toString());
            view.showMessage(translateText("页面跳转失败，请联系售后"));
            pickCache.deleteCache(id);
        }
    }

    /**
     * Only view type 0 starts a lookup. On an unpicked list whose pick-list number differs from
     * the entered text, the text is taken as a cart number. The chain then continues with page
     * type 2 when cart mode is on, otherwise 0.
     */
    @Override
    public void showItem(int viewType, String text) {
        if (viewType != 0)
            return;

        if (StringUtil.isEmpty(text)) {
            view.showMessage(translateText("请输入小车号或分拣单号"));
            return;
        }

        view.showLoading3();
        RequestPromise promise = networkApi.sortPickList(warehouse.getwarehouseId(), owner.getownerId(), text);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<PickList>) result -> {
            if (result == null || result.goods_list == null || result.goods_list.size() == 0) {
                view.showLoading3();
                view.showMessage(translateText("返回数据为空"));
                return;
            }

            if (result.is_pick == 0 && !result.picklist_no.equalsIgnoreCase(text)) {
                result.cart_no = text;
            }
            checkWarehousePermission(cartMode ? 2 : 0, result);
        });
    }

    @Override
    public void clearList() {
        view.hideLoading2();
    }

    /**
     * Type 1 reopens a cached task with sale_task true, in page 2 or 0 depending on cart mode;
     * type 2 asks the user to confirm deleting the row at pos.
     */
    @Override
    public void onRangeChanged(int vType, int pos) {
        if (vType == 1) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("sale_task", true);
            bundle.putBoolean("find_light", findLight);
            if (cartMode) {
                view.openPage(2, bundle);
            } else {
                view.openPage(0, bundle);
            }
        } else if (vType == 2) {
            view.showDeleteConfirm(pos);
        }
    }

    /**
     * Scanned text is put into field 1 and looked up as if it had been typed; empty text is
     * ignored.
     */
    @Override
    public void showToast(String result) {
        if (StringUtil.isEmpty(result))
            return;

        view.updateField(1, result);
        showItem(0, result);
    }

    /**
     * Maps the page type to the task title stored in the cache; type 1 and unknown types give an
     * empty title.
     */
    private String getPickTitle(int viewType) {
        switch (viewType) {
            case 0:
                return "分货操作";
            case 1:
                return "";
            case 2:
                return "以坑找货";
        }
        return "";
    }
}
