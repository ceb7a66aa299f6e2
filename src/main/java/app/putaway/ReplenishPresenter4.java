/*
 * Drives a PDA screen for replenishing a pick zone: the user picks a position group, gets its
 * shortage goods, takes stock off a scanned position and submits an adjust order before moving on
 * to shelving. Start-up runs in a chain: onStart2 loads position groups, then either offers cached
 * unfinished tasks or loads system settings, which then loads the shortage goods. Scans, typed
 * quantities and dialog answers arrive through the overridden view callbacks and change
 * currentGoods.adjust_num, boxCountMap and scannedPosition. submitAdjustRequest sends all of this
 * with a step and finish flag, and clearSelection saves the whole state as a cached task that
 * loadTask restores later.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PositionGroupSelectView;
import com.telvodor.wms.presenter.TallyView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class ReplenishPresenter4 extends ShowSettingPresenter<PositionGroupSelectView> implements TallyView {

    /**
     * Goods last sent as the picked item; it is restored from a cached task and checked for null
     * when submitAdjustRequest picks the pick fields.
     */
    private Goods pickGoods = null;
    /**
     * "0" means no adjust order exists yet; it is set from the step 1 response, isAutoSelect tests
     * it, and submitAdjustRequest sends an empty string while it is still "0".
     */
    private String adjustNo = "0";
    /**
     * 扫码的位置
     */
    private String scannedPosition = "";

    private Task currentTask;
    private List<Task> taskList;

    //单据重复
    private String oldMd5 = "";
    /**
     * oldMd5 is only kept after a failure with code 7777. While it is non-empty, savedGoods,
     * tmpStep and tmpFinish hold that call's arguments, and showItem resubmits them with the same
     * key while other actions are blocked.
     */
    private Goods savedGoods; //失败重新提交的变量
    private String tmpFinish = "0";
    private int tmpStep = 2;

    /**
     * Goods now being taken off; most handlers need it non-null, and it is replaced after each
     * successful submit.
     */
    private Goods currentGoods;

    /**
     * Shortage goods from the last group query, shown in the select dialog; onRangeChanged type 3
     * submits the one picked by index.
     */
    private List<Goods> pendingGoods = new ArrayList<>();
    //当前已经选择的商品
    private List<Goods> goodsList = new ArrayList<>();

    /**
     * True until a step 1 submit succeeds, so the first submit creates the order (step 1) and
     * later ones add to it (step 2).
     */
    private boolean firstSelect = true;
    /**
     * Index 0 is the local "all" entry with group id "0" added in onStart2; server groups are
     * appended after it.
     */
    private List<PositionGroup> groupList = new ArrayList<>();
    private int selectedGroupIndex = 0;
    /**
     * Keyed by scanned box or pallet code; when repeat scanning is off, an existing key blocks a
     * second scan of the same code.
     */
    private Map<String, Integer> boxCountMap = new HashMap<>();
    private boolean scanMoreBox = true;
    /**
     * Not changed anywhere in this class; it is only passed on to the submit dialog.
     */
    private boolean finishEnabled = true;
    private boolean scanAddNum = false;
    private boolean stepReplenishment = false;
    private boolean wholeCaseScan = false;
    private String orderId = "0";

    public ReplenishPresenter4(PositionGroupSelectView view) {
        super(view);
    }

    /**
     * Adds goodsNum to the current goods only if the total stays within stock minus reserve, with
     * a 1e-5 tolerance for floating error. Example: stock 10, reserve 3 gives 7 available; with 6
     * already adjusted a scan of 1 gives 7 and passes, while a scan of 2 gives 8 and is rejected
     * with no change.
     */
    private void applyAdjust(double goodsNum, String boxCode, int scanType) {
        String errorInfo = translateText("不能多于可用量");
        double predAdjustNum = currentGoods.adjust_num + goodsNum;
        //查看实际拣货商品
        if (predAdjustNum - (currentGoods.stock_num - currentGoods.reserve_num) > 1.e-5f) {
            view.showMessage(errorInfo);
            return;
        }
        // The box is recorded before the count rises, and both happen only after the limit check.
        addBoxCount(scanType, boxCode, currentGoods, boxCountMap, goodsNum, "", currentGoods.position_no);
        currentGoods.adjust_num += goodsNum;

        view.refreshList();
        refreshSummary();
    }

    /**
     * Restores a cached task picked from the unfinished list. Only the off-shelf task type saved
     * by clearSelection is restored here, with the same data keys; any other type is serialised
     * and opened on page 1 instead.
     */
    private void loadTask(int index) {
        currentTask = taskList.get(index);
        logDebug("fromTask");
        if ("下架".equals(currentTask.type)) {
            adjustNo = currentTask.data.get("Lbv");
            // goodsList is appended to and not cleared here, and currentGoods becomes its first
            // entry.
            goodsList.addAll(parseArray(currentTask.data.get("Lac"), Goods.class));
            currentGoods = goodsList.get(0);
            pickGoods = parseObject(currentTask.data.get("Lbu"), Goods.class);
            scannedPosition = currentTask.data.get("Laj");
            boxCountMap = parseObject(currentTask.data.get("Lcr"), HashMap.class);
            firstSelect = currentTask.firstSelect;
            orderId = currentTask.order_id;
            scanAddNum = currentTask.mScanAddNum;
            stepReplenishment = currentTask.mStepReplenishment;
            wholeCaseScan = currentTask.mWholeCaseScan;

            scanMoreBox = currentTask.scanMoreBox;
            oldMd5 = currentTask.mOldMd5;
            tmpFinish = currentTask.mTmpFinish;
            tmpStep = currentTask.mTmpStep;
            savedGoods = currentTask.mTmpGood;

            view.setItemText(0, scannedPosition);
            view.updateGoodsList(goodsList, enabledTypes);
            view.setRefreshing(firstSelect);
            logError("scanMoreBox", scanMoreBox ? "1" : "0");
        } else {
            Bundle args = new Bundle();
            args.putString("task", toJson(currentTask));
            view.openPage(1, args);
        }
    }

    /**
     * Asks the server for other positions that hold the current goods within the selected group. A
     * single result is submitted at once through showTallyGoods; any other count is shown so the
     * user can choose.
     */
    private void recommendPosition() {
        view.showLoadingView(false);
        String recommendPositionGroupId = groupList.get(selectedGroupIndex).group_id;
        RequestPromise promise = networkApi.queryShortageRecommendPosition(
                warehouse.getwarehouseId(),
                owner.getownerId(),
                orderId,
                currentGoods.spec_id,
                currentGoods.position_id,
                recommendPositionGroupId,
                currentGoods.defect);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) list -> {
            view.showLoading3();
            if (list.size() == 1) { //自动执行
                showTallyGoods(list.get(0));
            } else {
                view.showStockDetail(list);
            }
        });
    }

    /**
     * Reloads the shortage goods of the selected group. type says who called: 1 is start-up and 2
     * a group change, while 5 is the tab and later also a step value passed on from
     * submitAdjustRequest. When nothing is short and the group is the "all" entry, type 1 closes
     * the screen and type 5 offers to finish the replenishment.
     */
    private void loadShortageGroups(int type) {
        // Cleared before the request, so onRangeChanged sees an empty list while it runs and while
        // no goods are short.
        pendingGoods.clear();
        view.showLoadingView(false);
        RequestPromise promise;
        String selGroupId = groupList.get(selectedGroupIndex).group_id;
        promise = this.networkApi.queryShortagePickZoneGoods(warehouse.getwarehouseId(), owner.getownerId(), selGroupId);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            if (type == 1) {
                view.hideLoading2();
            }
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) list -> {
            view.showLoading3();
            if (list != null && list.size() != 0) {
                logError("scanMoreBox", scanMoreBox ? "1" : "0");

                pendingGoods.addAll(list);
                view.showGoodsSelectDialog(pendingGoods);
            } else {
                view.showMessage(translateText("没有缺货货品"));
                if ("0".equals(groupList.get(selectedGroupIndex).group_id)) {
                    if (type == 1) {//下架时缺货为0，直接退出
                        view.hideLoading2();
                    } else if (type == 5) {
                        view.showSubmitDialog(3, translateText("是否补货完成，前去上架"),
                                finishEnabled, stepReplenishment);
                    }
                }
            }
        });
    }

    /**
     * Loads the server's position groups, selects the one saved under the "Lbg" setting, and then
     * either shows cached unfinished tasks or goes on to load settings. Both branches run even
     * when the server returns no groups.
     */
    private void loadPositionGroups() {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.queryPositionGroups(warehouse.getwarehouseId(), "1");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<List<PositionGroup>>) list -> {
            view.showLoading3();
            if (list != null && list.size() != 0) {
                groupList.addAll(list);

                selectedGroupIndex = 0;
                // The search also covers the local "all" entry, so the default "0" selects index
                // 0; if no group matches, index 0 stays.
                for (int index = 0; index < groupList.size(); ++index) {
                    if (settings.getString("Lbg", "0").equals(groupList.get(index).group_id)) {
                        selectedGroupIndex = index;
                        break;
                    }
                }
                //显示货位组
                view.setPositionGroups(groupList, selectedGroupIndex);
            }
            //读取缓存
            taskList = cacheManager.getTask("拣货区补货");
            if (taskList != null && taskList.size() != 0) {
                view.showUnfinishedTasks(taskList);
            } else {
                loadSysSettings();
            }
        });
    }

    /**
     * Reads the listed setting keys into the scan flags and then loads the shortage goods with
     * type 1. Whole-case management overrides two flags after the loop, so it wins whatever order
     * the keys arrive in.
     */
    private void loadSysSettings() {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(), "barcode,shoartage_goods,quick_up");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });

        promise.addDoneCallback((DoneCallback<List<SysSetting>>) list -> {
            for (SysSetting setting : list) {
                switch (setting.key) {
                    case "boxcode_allow_repeat":
                        scanMoreBox = setting.shouldDo();
                        break;
                    case "allow_one_barcode_many_goods"://是否允许一个码对应多商品
                        setSkipHint(setting.shouldDo());
                        break;
                    case "pda_quick_up_scan_add_num":
                        scanAddNum = setting.shouldDo();
                        break;
                    case "pda_shoatage_only_substep":
                        stepReplenishment = setting.shouldDo();
                        break;
                    case "pda_stock_zone_whole_case_management"://拣货区整箱管理
                        wholeCaseScan = setting.shouldDo();
                        break;
                }
            }

            // Whole-case mode forbids scanning a box twice and allows only adding quantity after a
            // box scan.
            if (wholeCaseScan) {
                scanMoreBox = false;
                scanAddNum = true;
            }

            loadShortageGroups(1);
        });
    }

    /**
     * Plain submit without the recommendation log.
     */
    private void submitAdjust(int step, Goods goods, String finish) {
        submitAdjustRequest(step, goods, finish, false);
    }

    /**
     * Sends one adjust request. step is 1 to create the order, 2 to add goods or 3; finish is "0"
     * to go on, "1" to finish and shelve, or "2" to finish off-shelf only. autoRecommend is set
     * only by showTallyGoods and makes a successful call log the old and new position.
     */
    private void submitAdjustRequest(int step, Goods goods, String finish, final boolean autoRecommend) {

        List<Map<String, Object>> boxCountList = new ArrayList<>();
        RequestPromise promise;
        String pickSpecId = null;
        String pickAdjustNum = null;
        String pickPositionNo = null;
        // For step 3 the pick fields come from the given goods; otherwise from currentGoods, and
        // only when pickGoods is set, so they are sent as null before any goods have been picked.
        if (step == 3) {
            pickSpecId = goods.spec_id;
            pickAdjustNum = formatNumber(goods.adjust_num);
            pickPositionNo = goods.position_no;
        } else if (pickGoods != null) {
            pickSpecId = currentGoods.spec_id;
            pickAdjustNum = formatNumber(currentGoods.adjust_num);
            pickPositionNo = currentGoods.position_no;
        }

        if (currentGoods != null && currentGoods.box_list != null) {
            // Boxes with scan type 5 are left out of the box list sent to the server.
            for (Box box : currentGoods.box_list) {
                if (box.scan_type == 5) {
                    continue;
                }

                Map<String, Object> boxBundle = new HashMap<>(4);
                boxBundle.put("boxcode", box.boxcode);
                boxBundle.put("from_position_no", box.from_position_no);
                boxBundle.put("scan_type", box.scan_type);
                boxBundle.put("scan_num", formatNumber(box.scan_num));
                boxCountList.add(boxBundle);
            }
        }

        view.showLoadingView(false);
        String md5;
        // A new unique key is made for a fresh submit; a resubmit after code 7777 reuses the saved
        // key so the server can recognise the same order.
        if (StringUtil.isEmpty(oldMd5)) {
            md5 = generateUniqueNo("shortage_pickzone_goods_insert");
        } else {
            md5 = oldMd5;
        }
        promise = networkApi.insertShortagePickZoneGoods(warehouse.getwarehouseId(), owner.getownerId(),
                step + "", "0".equals(adjustNo) ? "" : adjustNo, pickSpecId, pickAdjustNum,
                pickPositionNo, finish, goods.spec_id, goods.position_no, toJson(boxCountList), md5);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            // Cleared first, so only code 7777 leaves a pending resubmission.
            oldMd5 = "";

            if (response.code == 12) {
                // Code 12 reloads the shortage list and passes step as the type, so step 1 reaches
                // the start-up handling in loadShortageGroups.
                loadShortageGroups(step);
            } else if (response.code == 16) {
                view.showTipDialog(response.message);
            } else if (response.code == 7777) { //重复单据
                oldMd5 = md5;
                savedGoods = goods;
                tmpStep = step;
                tmpFinish = finish;
            }
        });

        promise.addDoneCallback((DoneCallback<AdjustResponse>) response -> {
            view.showLoading3();
            oldMd5 = "";
            if (response == null) {
                view.showMessage(translateText("返回数据为空"));
                return;
            }

            // The old position has to be read before goodsList is replaced, because the log after
            // success needs it.
            Goods oldGoods = null;
            if (autoRecommend) {
                oldGoods = goodsList.get(0);
            }
            goodsList.clear();
            goodsList.add(goods);
            final int REQUEST_ADJUST_SHELVES = 1;
            if ("1".equals(finish)) {
                // When finishing, goodsList becomes the returned details, or an empty list when
                // there are none.
                goodsList = response.details != null ? response.details : new ArrayList<>();
                if (goodsList == null || goodsList.size() == 0) {
                    view.showMessage(translateText("数据异常"));
                } else {
                    currentGoods = goods;
                    pickGoods = goods;

                    // A task is posted before the shelving page opens; the order passed to that
                    // page carries the adjust number, owner, warehouse and the returned details.
                    postTask("155");

                    view.showMessage(translateText("移位单下架完成，请开始进行上架"));

                    Bundle args = new Bundle();
                    AdjustResponse order = new AdjustResponse();
                    order.adjust_no = adjustNo;
                    order.owner_no = settings.getCurrentOwner().owner_no;
                    order.warehouse_no = settings.getCurrentWarehouse().warehouse_no;
                    order.details = response.details;
                    args.putParcelable("order", order);
                    args.putBoolean("scanMoreBox", scanMoreBox);
                    args.putBoolean("mScanBoxOnlyAddNum", scanAddNum);
                    args.putString("adjust_type", "拣货上架");
                    // Drops this task's cached copy, matched by picklist_no, so a finished order
                    // is not offered again as unfinished.
                    if (currentTask != null) {
                        //删除选择缓存
                        List<Task> caches = cacheManager.getTask("拣货区补货");
                        Task tmp = StreamSupport.stream(caches)
                                .filter(task1 -> task1.picklist_no.equals(currentTask.picklist_no))
                                .findFirst().orElse(null);
                        if (tmp != null) {
                            caches.remove(tmp);
                        }
                        cacheManager.putTast("拣货区补货", caches);
                    }
                    view.openPage(REQUEST_ADJUST_SHELVES, args);
                }
            } else if ("2".equals(finish)) {
                postTask("644");
                if (currentTask != null) {
                    //删除选择缓存
                    List<Task> caches = cacheManager.getTask("拣货区补货");
                    Task tmp = StreamSupport.stream(caches)
                            .filter(task1 -> task1.picklist_no.equals(currentTask.picklist_no))
                            .findFirst().orElse(null);
                    if (tmp != null) {
                        caches.remove(tmp);
                    }
                    cacheManager.putTast("拣货区补货", caches);
                }
                view.showMessage(translateText("下架成功"));
                view.hideLoading2();
            } else {
                currentGoods = goods;
                pickGoods = goods;
                // Only the first submit returns the new order id and number; after it firstSelect
                // is false and later submits use step 2.
                if (step == 1) {
                    orderId = response.order.adjust_id;
                    adjustNo = response.order.adjust_no;
                    firstSelect = false;
                    view.setRefreshing(false);
                }
                view.updateGoodsList(goodsList, enabledTypes);
                refreshSummary();
                view.setItemText(0, "");

                if (autoRecommend) {
                    sendRecommendLog(oldGoods.position_no, currentGoods.position_no);
                }
            }
        });
    }

    /**
     * Logs a stock-out entry of type 5 against the current order; it is sent without any
     * callbacks.
     */
    private void sendRecommendLog(String oldPosition, String newPosition) {
        String logContent = "拣货区补货功能推荐货位成功, 商家编码：" + currentGoods.spec_no + ",原货位：" + oldPosition + ",推荐新货位：" + newPosition;
        networkApi.insertStockoutLog(5, orderId, 0, 0, logContent);
    }

    /**
     * Returns true when an adjustment must be refused: a failed submit is waiting, no position has
     * been scanned, the scanned position is not the goods' position (case ignored), or add-only
     * mode is on and the goods already have boxes. Each refusal also refreshes the list so typed
     * input goes back to the stored value.
     */
    private boolean checkBeforeAdjust() {
        if (!StringUtil.isEmpty(oldMd5)) {
            view.showMessage(translateText("有提交失败的货品，请重新提交"));
            view.refreshList();
            return true;
        }

        if (StringUtil.isEmpty(scannedPosition)) {
            view.showMessage(translateText("请扫描货位"));
            view.refreshList();
            return true;
        }

        if (!currentGoods.position_no.equalsIgnoreCase(scannedPosition)) {
            view.showMessage(translateText("货位不正确"));
            view.refreshList();
            return true;
        }

        if (scanAddNum && currentGoods.box_list != null) {
            view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
            view.refreshList();
            return true;
        }

        return false;
    }

    /**
     * Shows the number of goods lines and the sum of their adjust_num; for example lines of 2 and
     * 3 show 2 kinds and quantity 5.
     */
    private void refreshSummary() {
        double totalGoods = 0.0;
        for (Goods goods : goodsList) {
            totalGoods += goods.adjust_num;
        }
        view.setGoodsSummary(translateWithColon("货品种类") + goodsList.size(), translateWithColon("货品数量") + NumberFormatUtil.formatInteger(totalGoods));
    }

    /**
     * True once an adjust order exists, from a step 1 response or a restored task.
     */
    @Override
    public boolean isAutoSelect() {
        return !"0".equals(adjustNo);
    }

    /**
     * Saves the whole screen state as a cached task of the off-shelf type. Any cached entry with
     * the same picklist_no is replaced; with no current task a new one is made whose picklist_no
     * is the adjust number. The saved keys must match those read in loadTask.
     */
    @Override
    public void clearSelection() {
        //缓存拣货区补货单据
        List<Task> tasks = cacheManager.getTask("拣货区补货");
        if (currentTask == null) {
            currentTask = new Task();
            currentTask.picklist_no = adjustNo;
        }
        Task tmp = StreamSupport.stream(tasks)
                .filter(task1 -> task1.picklist_no.equals(currentTask.picklist_no))
                .findFirst().orElse(null);
        if (tmp != null) {
            tasks.remove(tmp);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("Lac", toJson(goodsList));
        params.put("Lbu", toJson(pickGoods));
        params.put("Lbv", adjustNo);
        params.put("Laj", scannedPosition);
        params.put("Lcr", toJson(boxCountMap));

        currentTask.data = params;
        currentTask.firstSelect = firstSelect;
        currentTask.order_id = orderId;
        currentTask.type = "下架";
        currentTask.scanMoreBox = scanMoreBox;
        currentTask.mTmpStep = tmpStep;
        currentTask.mTmpFinish = tmpFinish;
        currentTask.mTmpGood = savedGoods;
        currentTask.mOldMd5 = oldMd5;
        currentTask.mScanAddNum = scanAddNum;
        currentTask.mStepReplenishment = stepReplenishment;
        currentTask.mWholeCaseScan = wholeCaseScan;
        currentTask.app_version = getIdentity();
        currentTask.user = settings.getString("Lb", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentTask.date = sdf.format(new Date(System.currentTimeMillis()));
        tasks.add(currentTask);
        cacheManager.putTast("拣货区补货", tasks);
    }

    /**
     * Adds the "all" group locally, then starts the loading chain through loadPositionGroups; the
     * summary shows zero until goods are loaded.
     */
    @Override
    public void onStart2() {
        view.setPositionNames(enabledTypes);
        PositionGroup group = new PositionGroup();
        group.group_id = "0";
        group.name = translate("全部");
        groupList.add(group);
        view.setPositionGroups(groupList, selectedGroupIndex);
        taskList = cacheManager.getTask("拣货区补货");
        loadPositionGroups();
        view.setGoodsSummary(translateWithColon("货品种类") + "0",
                translateWithColon("货品数量") + "0");
    }

    /**
     * tag 1 reloads shortages with type 5; tag 8 closes only while no order has been made; tag 4
     * saves the state as a cached task first if an order exists; tag 9 asks for a recommended
     * position.
     */
    @Override
    public void onTabSelected(int tag) {
        switch (tag) {
            case 1: {
                loadShortageGroups(5);
            }
            break;
            case 8: {
                if (firstSelect) {
                    view.hideLoading2();
                }
            }
            break;
            // With no order yet there is nothing to save, so the screen just closes.
            case 4:    //下架
                if ("0".equals(adjustNo)) {
                    view.hideLoading2();
                } else {
                    clearSelection();
                    view.hideLoading2();
                }
                break;

            case 9: {        //推荐货位
                this.recommendPosition();
            }
            break;
        }
    }

    /**
     * Handles a goods scan that resolved to goods; it must be the current goods. Item types 1 and
     * 3, box and pallet codes, are checked for position and repeats; other types add their
     * goods_num directly and keep the barcode only for type 5.
     */
    @Override
    public void onGoodsSelected(Goods goods, int itemType, String barcode) {
        if (!goods.spec_id.equals(currentGoods.spec_id)) {
            view.showMessage(translateText("请扫描当前货品"));
            return;
        }

        switch (itemType) {
            case 1:
            case 3:
                // A box is accepted if repeat scanning is on without whole-case mode, if it is on
                // no position ("0"), or if it sits on the goods' own position.
                if ((!wholeCaseScan && scanMoreBox) || "0".equals(goods.box_position_id) || goods.box_position_id.equals(goods.position_id)) {
                    Integer num = boxCountMap.get(barcode);
                    if (!scanMoreBox && num != null) {
                        String msg = translate(itemType == 1 ? "箱码" : "托盘码") + translateWithLeadingSpace("已扫描，不能再扫描");
                        view.showMessage(msg);
                    } else {
                        applyAdjust(goods.goods_num, barcode, itemType);
                    }
                } else {
                    view.showMessage(translateText("箱码不在当前货位上，不能下架"));
                }
                break;
            default: {
                applyAdjust(goods.goods_num, itemType != 5 ? "" : barcode, itemType);
            }
            break;
        }
    }

    /**
     * Takes a typed quantity for the current goods. Empty input resets it to 0, the same value as
     * now does nothing, and a value above stock minus reserve is rejected; example: stock 10,
     * reserve 3, input 8 is refused while 7 is set. Text that is not a number ends in the catch
     * block.
     */
    @Override
    public void showTallyCode(String barcode) {
        try {
            if (StringUtil.isEmpty(barcode)) {
                if (checkBeforeAdjust()) {
                    return;
                }
                currentGoods.adjust_num = 0;
            } else {
                double adjustNum = Double.parseDouble(barcode);
                // Checked before checkBeforeAdjust so an unchanged value does not raise a refusal
                // message.
                if (adjustNum == currentGoods.adjust_num) {
                    return;
                }
                if (checkBeforeAdjust()) {
                    return;
                }

                double availableNum = currentGoods.stock_num - currentGoods.reserve_num;
                String errorInfo = translateText("不能多于可用量");
                if (adjustNum - availableNum > 1.e-5f) {
                    view.showMessage(errorInfo);
                    view.refreshList();
                    refreshSummary();
                    return;
                }

                currentGoods.adjust_num = adjustNum;
            }

            refreshSummary();
        } catch (Exception e) {
            view.showMessage(translateText("输入错误"));
            view.refreshList();
            refreshSummary();
        }
    }

    /**
     * Stores a scanned position. While a failed submit waits, only the same position is accepted
     * silently; any other one is refused and the field is set back. Clearing the position also
     * clears the goods field.
     */
    @Override
    public void showTallyError(String barcode) {
        if (!StringUtil.isEmpty(oldMd5)) {
            if (scannedPosition.equalsIgnoreCase(barcode)) {
                return;
            }
            view.showMessage(translateText("有提交失败的货品，请重新提交"));
            view.setItemText(0, scannedPosition);
            return;
        }

        scannedPosition = barcode;
        if (StringUtil.isEmpty(barcode)) {
            view.setItemText(1, "");
        }
    }

    /**
     * Deletes the cached task at index value, saves the list and starts fresh by loading settings.
     */
    @Override
    public void setTallyCount(int value) {
        logError("deleteTask", value + "");
        taskList.remove(value);
        cacheManager.putTast("拣货区补货", taskList);
        loadSysSettings();
    }

    @Override
    public String noGoodsMessage() {
        return translateText("请扫描当前货品");
    }

    /**
     * Turns a recommended position into goods to submit, keeping the current group, remark and
     * target position. The shortage still left is the old shortage minus what was taken, floored
     * at 0: short 10 with 4 taken gives 6, and with 12 taken gives 0. It is submitted as step 2,
     * finish "0", with the recommendation log.
     */
    @Override
    public void showTallyGoods(Goods goods) {
        goods = currentGoods.copy(goods);
        goods.group_id = currentGoods.group_id;
        goods.remark = currentGoods.remark;

        goods.short_num = currentGoods.short_num - currentGoods.adjust_num;
        if (goods.short_num < 0) {
            goods.short_num = 0;
        }
        goods.to_position_no = currentGoods.to_position_no;
        goods.to_position_id = currentGoods.to_position_id;

        submitAdjustRequest(2, goods, "0", true);
    }

    /**
     * Passes type as the step and boxCode as the finish flag.
     */
    @Override
    public void showTallyItem(int type, String boxCode) {
        submitAdjust(type, currentGoods, boxCode);
    }

    /**
     * Sets the six error flags and shows the "Lb" setting with the warehouse name in brackets.
     */
    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] enableds = new boolean[]{true, false, true, false, true, false};
        view.showErrorFlags(enableds, settings.getString("Lb", "")
                + "(" + warehouse.name + ")");
    }

    /**
     * Action 0 asks whether to finish and go to shelving, and action 1 asks whether to go on to
     * the next goods; both resubmit first if a submit failed, and both need a non-zero quantity.
     * Action 9 asks for a recommended position.
     */
    @Override
    public void showItem(int action, String value) {
        switch (action) {
            case 0: {
                if (currentGoods == null) {
                    return;
                }

                if (!StringUtil.isEmpty(oldMd5)) {
                    submitAdjust(tmpStep, savedGoods, tmpFinish);
                    return;
                }

                if (currentGoods.adjust_num != 0) {
                    view.showSubmitDialog(3, translateText("是否补货完成，前去上架"), finishEnabled, stepReplenishment);
                } else {
                    view.showMessage(translateText("请添加货品数量"));
                }
            }
            break;
            case 1: {

                if (currentGoods == null) {
                    view.hideLoading2();
                    return;
                }

                if (!StringUtil.isEmpty(oldMd5)) {
                    submitAdjust(tmpStep, savedGoods, tmpFinish);
                    return;
                }

                if (currentGoods.adjust_num != 0) {
                    view.showConfirmDialog(1, translateText("是否前去补下一个货品"));
                } else {
                    view.showMessage(translateText("请添加货品数量"));
                }
            }
            break;
            case 9: { //货品推荐
                if (currentGoods == null) {
                    view.showMessage(translateText("请获取缺货货品"));
                    return;
                }
                if (!StringUtil.isEmpty(oldMd5)) {
                    view.showMessage(translateText("有提交失败的货品，请重新提交"));
                    return;
                }

                /* 实际下架量-缺货数量>=0时，不能推荐 */
                if (currentGoods.adjust_num >= currentGoods.short_num) {
                    view.showMessage(translateText("不能推荐其它货位"));
                    return;
                }
                onTabSelected(9);
            }
            break;
            default:
                break;
        }
    }

    /**
     * type 5 changes the position group, 6 restores a cached task, 3 submits the picked shortage
     * goods, and 7 asks before deleting a task.
     */
    @Override
    public void onRangeChanged(int type, int index) {
        switch (type) {
            case 5://切换货位组
                if (index == selectedGroupIndex) {
                    return;
                }

                // The spinner is set back to the current group, so the choice shown stays the one
                // in use.
                if (!StringUtil.isEmpty(oldMd5)) {
                    view.showMessage(translateText("有提交失败的货品，请重新提交"));
                    view.setPositionGroups(groupList, selectedGroupIndex);
                    return;
                }

                // With no shortage list loaded the switch happens at once and is saved under
                // "Lbg"; otherwise the user is asked first. setTallyState performs the same switch
                // when checked.
                if (pendingGoods.size() == 0) {
                    selectedGroupIndex = index;
                    settings.putString("Lbg", groupList.get(selectedGroupIndex).group_id);
                    loadShortageGroups(2);
                } else {
                    view.showSpinnerConfirm(index, translateWithTrailingSpace("是否获取") + groupList.get(index).name + translateWithLeadingSpace("的缺货商品"));
                }
                break;
            case 6://历史任务
                //加载任务
                loadTask(index);
                break;
            case 3://下架
                // The step depends on firstSelect, so the first goods picked create the order.
                submitAdjust(firstSelect ? 1 : 2, pendingGoods.get(index), "0");
                break;
            case 7://删除任务
                view.showDeleteConfirm(index);
                break;
        }
    }

    @Override
    public void clearList() {
        view.showConfirmDialog(4, translateText("是否退出"));
    }

    /**
     * Handles a plain scan. Before a position is scanned, the value is compared with the goods'
     * position and shown in field 0 only if it matches. Afterwards a match with the goods' own
     * barcode adds 1, and any other code is looked up on the server for that position.
     */
    @Override
    public void showToast(String value) {
        if (currentGoods == null) {
            return;
        }

        if (!StringUtil.isEmpty(oldMd5)) {
            view.showMessage(translateText("有提交失败的货品，请重新提交"));
            return;
        }

        if (StringUtil.isEmpty(scannedPosition)) {
            if (value.equalsIgnoreCase(currentGoods.position_no)) {
                view.showMessage(translateText("货位正确"));
                view.setItemText(0, value);
            } else {
                view.showMessage(translateText("货位不正确"));
            }
        } else {
            if (currentGoods != null) {
                view.setItemText(1, value);
                if (value.equalsIgnoreCase(currentGoods.barcode)) {
                    applyAdjust(1, "", 0);
                } else {
                    queryGoodsSingle(warehouse.getwarehouseId(), owner.getownerId(),
                            scannedPosition, value, currentGoods);
                }
            }
        }
    }

    /**
     * When checked, switches to the group at index and reloads its shortages; otherwise sets the
     * spinner back to the current group.
     */
    @Override
    public void setTallyState(boolean checked, int index) {
        if (checked) {
            selectedGroupIndex = index;
            settings.putString("Lbg", groupList.get(selectedGroupIndex).group_id);
            loadShortageGroups(2);
        } else {
            view.setPositionGroups(groupList, selectedGroupIndex);
        }
    }
}
