/*
 * Drives a pick-zone replenishment screen in which stock is taken down from a source position and
 * then handed to a shelving page. Start-up runs in order: onStart2 adds an "all" group,
 * loadPositionGroups fetches the real groups and either offers cached unfinished tasks or calls
 * loadSysSettings, which then loads the shortage list. Picking a shortage good submits an
 * adjustment. Scans and typed quantities then raise currentGoods.adjust_num, capped at stock_num
 * minus reserve_num, until a submit with a finish flag ends the run. Unfinished state is saved to
 * and restored from the task cache under "拣货区补货". A submit that fails with code 7777 keeps its
 * request id and arguments so it can be replayed.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PositionGroupView;
import com.telvodor.wms.presenter.ExchangeView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.network.net.Response;

import app.picking.ShowSettingPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * All fields below are shared between the view callbacks and the network callbacks. The callbacks
 * must therefore leave them consistent before the next user action.
 */
public class ReplenishPresenter3 extends ShowSettingPresenter<PositionGroupView> implements ExchangeView {
    /**
     * Cached unfinished tasks; onRangeChanged cases 6 and 7 and setExchangeCount index into this
     * list by position.
     */
    private List<Task> pendingTasks;
    /**
     * Found again in the cache by picklist_no, so that saving or finishing replaces the cached
     * entry instead of adding a second one.
     */
    private Task currentTask;
    /**
     * The goods whose taken-down quantity is being built; it is set from the first restored detail
     * or from the goods of the last successful unfinished submit.
     */
    private Goods currentGoods;

    /**
     * Together with tmpStep and tmpFinish, holds the arguments of a submit that failed with code
     * 7777; showItem replays them through submitAdjust.
     */
    private Goods tmpGood;

    /**
     * Must be non-null for a non-type-3 submit to send spec, quantity and source position; on the
     * first submit it is still null, so those go as null.
     */
    private Goods sourceGoods = null;
    /**
     * "0" means no adjustment order exists yet; submitAdjust then sends an empty string, and
     * isAutoSelect and onTabSelected test for it.
     */
    private String adjustNo = "0";

    /**
     * Stays true until a type-1 submit succeeds; onRangeChanged case 3 uses it to choose type 1
     * (start an order) or type 2 (add to it).
     */
    private boolean firstSelect = true;
    /**
     * Empty until a position is scanned; validateInput requires it to equal
     * currentGoods.position_no, ignoring case.
     */
    private String scanPositionNo = "";
    /**
     * Index into positionGroups; index 0 is the "all" group added in onStart2.
     */
    private int groupIndex = 0;

    /**
     * When false, a box or pallet code already present in scannedCodes is refused a second time.
     */
    private boolean scanMoreBox = true;
    private boolean allowShelving = true;
    /**
     * When true and the goods carries a box_list, validateInput refuses a typed quantity.
     */
    private boolean scanAddNum = false;
    /**
     * Whole-case mode; loadSysSettings forces scanMoreBox off and scanAddNum on when it is set.
     */
    private boolean wholeCaseScan = false;
    private String orderId = "0";
    private boolean stepReplenishment = false;
    /**
     * Non-empty while a submit that failed with code 7777 awaits retry; most actions are blocked
     * until then, and the retry reuses it as the request id.
     */
    private String failedSubmitMd5 = "";

    private int tmpStep = 2;
    private String tmpFinish = "0";

    /**
     * The last shortage list fetched for the current group; onRangeChanged case 3 selects from it
     * by index, and case 5 asks for confirmation when it is non-empty.
     */
    private List<Goods> shortageGoods = new ArrayList<Goods>();
    /**
     * The goods of the current adjustment shown in the list; refreshSummary counts and totals it.
     */
    private List<Goods> adjustDetails = new ArrayList<Goods>();
    private List<PositionGroup> positionGroups = new ArrayList<>();
    /**
     * Scanned codes passed to addBoxCount; a key's presence marks a box or pallet code as already
     * used.
     */
    private Map<String, Integer> scannedCodes = new HashMap<>();

    public ReplenishPresenter3(PositionGroupView view) {
        super(view);
    }

    /**
     * Adds a scanned quantity to currentGoods.adjust_num. The new total may exceed the available
     * quantity by no more than 0.00001, which absorbs floating-point error. Example: stock 10,
     * reserve 2 gives a cap of 8; with 7 already taken, adding 2 gives 7 + 2 - 8 = 1, which is
     * refused, while adding 1 gives 0 and is accepted.
     */
    private void applyAdjust(double mAchieve, String scan, int type) {
        double mMax = currentGoods.stock_num - currentGoods.reserve_num;
        String msg = translateText("不能多于可用量");

        if ((currentGoods.adjust_num + mAchieve - mMax) > 0.00001f) {
            view.showMessage(msg);
            return;
        }

        // The scan is recorded through addBoxCount before the quantity is raised, so a refused
        // scan leaves no record in scannedCodes.
        addBoxCount(type, scan, currentGoods, scannedCodes, mAchieve, "", currentGoods.position_no);
        currentGoods.adjust_num += mAchieve;
        view.refreshList();

        refreshSummary();
    }

    /**
     * Restores a cached task chosen from the unfinished list. Only tasks typed "下架", the type
     * clearSelection writes, are restored here; any other task is passed as JSON to page 1. The
     * keys read here are the ones clearSelection writes.
     */
    private void loadTask(int position) {
        currentTask = pendingTasks.get(position);
        logDebug("fromTask");
        if ("下架".equals(currentTask.type)) {
            adjustNo = currentTask.data.get("Lbv");
            // Details are appended, not assigned, and the first one becomes currentGoods, so the
            // saved task needs at least one detail.
            adjustDetails.addAll(parseArray(currentTask.data.get("Lac"), Goods.class));
            currentGoods = adjustDetails.get(0);

            sourceGoods = parseObject(currentTask.data.get("Lbu"), Goods.class);
            scanPositionNo = currentTask.data.get("Laj");
            // Replaces the scanned-code map, so repeat detection continues from the saved session.
            scannedCodes = parseObject(currentTask.data.get("Lcr"), HashMap.class);

            firstSelect = currentTask.firstSelect;
            orderId = currentTask.order_id;
            scanAddNum = currentTask.mScanAddNum;
            stepReplenishment = currentTask.mStepReplenishment;
            wholeCaseScan = currentTask.mWholeCaseScan;
            scanMoreBox = currentTask.scanMoreBox;
            failedSubmitMd5 = currentTask.mOldMd5;
            tmpFinish = currentTask.mTmpFinish;
            tmpStep = currentTask.mTmpStep;
            tmpGood = currentTask.mTmpGood;

            view.setItemText(0, scanPositionNo);
            view.updateGoodsList(adjustDetails, enabledTypes);
            view.setRefreshing(firstSelect);

            logError("scanMoreBox", scanMoreBox ? "1" : "0");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("task", toJson(currentTask));
            view.openPage(1, bundle);
        }
    }

    //获取推荐货位
    private void recommendPositions() {
        // Asks the server for other positions holding currentGoods within the selected group,
        // using the order id, the current position and the defect flag.
        view.showLoadingView(false);

        String group_id = positionGroups.get(groupIndex).group_id;
        RequestPromise ap = networkApi.queryShortageRecommendPosition(warehouse.getwarehouseId(), owner.getownerId(), orderId,
                currentGoods.spec_id, currentGoods.position_id, group_id, currentGoods.defect);

        ap.addFailCallback((FailCallback<Response>) (final Response errorResponse) -> {
            view.showLoading3();

            view.showMessage(errorResponse.message);
        });

        ap.addDoneCallback((DoneCallback<List<Goods>>) (final List<Goods> results) -> {
            view.showLoading3();

            // A single recommendation is submitted at once as a type-2 adjustment; two or more
            // results are shown so the user can choose.
            if (results.size() == 1) {
                showExchangeGoods(results.get(0));
            } else {
                view.showStockDetail(results);
            }
        });
    }

    //获取缺货列表
    private void loadShortageGoods(final int mAction) {
        // The list is cleared before the request, so during loading and after a failure
        // onRangeChanged case 5 sees it as empty and switches group without asking.
        shortageGoods.clear();

        view.showLoadingView(false);

        RequestPromise ap = networkApi.queryShortagePickZoneGoods(warehouse.getwarehouseId(), owner.getownerId(), positionGroups.get(groupIndex).group_id);

        ap.addFailCallback((FailCallback<Response>) (final Response errorResponse) -> {
            view.showLoading3();

            view.showMessage(errorResponse.message);

            // mAction tells the caller apart: 1 is start-up, 2 is a group change, 5 is tab 1, and
            // a submit type comes from a failed submit with code 12.
            if (mAction == 1) {
                view.hideLoading2();
            }
        });

        ap.addDoneCallback((DoneCallback<List<Goods>>) (final List<Goods> results) -> {
            view.showLoading3();

            if (results == null || results.size() == 0) {
                view.showMessage(translateText("没有缺货货品"));
                //“全部”库位组下没有缺货货品
                if ("0".equals(positionGroups.get(groupIndex).group_id)) {
                    if (mAction == 1) {
                        view.hideLoading2();
                    } else if (mAction == 5) {
                        view.showSubmitDialog(3,
                                translateText("是否补货完成，前去上架"),
                                allowShelving,
                                stepReplenishment);
                    }
                }

                return;
            }

            logError("scanMoreBox", scanMoreBox ? "1" : "0");
            // The results are appended to the list just cleared, so the dialog shows only this
            // response.
            shortageGoods.addAll(results);
            view.showGoodsSelectDialog(shortageGoods);
        });
    }

    //加载库位组
    private void loadPositionGroups() {
        view.showLoadingView(false);

        RequestPromise ap = networkApi.queryPositionGroups(warehouse.getwarehouseId(), "1");

        ap.addFailCallback((FailCallback<Response>) (final Response errorResponse) -> {
            view.showLoading3();

            view.showMessage(errorResponse.message);
        });

        ap.addDoneCallback((DoneCallback<List<PositionGroup>>) (final List<PositionGroup> results) -> {
            view.showLoading3();

            if (results != null && results.size() != 0) {
                // Server groups are appended after the "all" entry from onStart2, so indices from
                // the view match this list.
                positionGroups.addAll(results);

                groupIndex = 0;
                for (int i = 0; i < positionGroups.size(); i++) {
                    positionGroups.get(i).showName = positionGroups.get(i).name;
                    // Restores the group saved in setting "Lbg" (default "0"); the index was reset
                    // to 0 first, so an unknown saved id falls back to "all".
                    if (settings.getString("Lbg", "0").equals(positionGroups.get(i).group_id)) {
                        groupIndex = i;
                    }
                }
                view.setPositionGroups(positionGroups, groupIndex);
            }

            // Cached tasks are read only after the groups arrive. With none, loading goes on to
            // settings; otherwise the user picks or deletes a task first.
            pendingTasks = cacheManager.getTask("拣货区补货");

            if (pendingTasks == null || pendingTasks.size() == 0) {
                loadSysSettings();
            } else {
                view.showUnfinishedTasks(pendingTasks);
            }
        });
    }

    //加载系统设置
    private void loadSysSettings() {
        view.showLoadingView(false);

        // Only these setting groups are requested; the switch below reacts only to its five keys,
        // and any other key is ignored.
        String fields = "barcode,shoartage_goods,quick_up";
        RequestPromise ap = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(), fields);

        ap.addFailCallback((FailCallback<Response>) (final Response errorResponse) -> {
            view.showLoading3();

            view.showMessage(errorResponse.message);
        });

        ap.addDoneCallback((DoneCallback<List<SysSetting>>) (final List<SysSetting> result) -> {
            for (SysSetting setting : result) {
                switch (setting.key) {
                    case "allow_one_barcode_many_goods":
                        setSkipHint(setting.shouldDo());
                        break;
                    case "pda_quick_up_scan_add_num":
                        scanAddNum = setting.shouldDo();
                        break;
                    case "boxcode_allow_repeat":
                        scanMoreBox = setting.shouldDo();
                        break;
                    case "pda_stock_zone_whole_case_management":
                        wholeCaseScan = setting.shouldDo();
                        break;
                    case "pda_shoatage_only_substep":
                        stepReplenishment = setting.shouldDo();
                        break;
                }
            }

            //若是整箱管理，不能再扫描箱码，只允许扫描SKU+加数量
            if (wholeCaseScan) {
                scanMoreBox = false;
                scanAddNum = true;
            }

            // The shortage list is loaded only after the settings, so scan behaviour is decided
            // before any goods can be selected.
            loadShortageGoods(1);
        });
    }

    //提交补货调整
    private void submitAdjust(final int mAdjustType, Goods addGoods, String mFinish) {
        // Sends one adjustment step. Type 3 reports the quantity of addGoods, and the other types
        // report that of currentGoods, but only when sourceGoods exists. mFinish "0" continues the
        // order, "1" ends take-down and opens shelving, and "2" ends without shelving.
        List<Map<String, Object>> boxList = new ArrayList<>();
        String specId = null;
        String adjust = null;
        String from = null;

        if (mAdjustType == 3) {
            specId = addGoods.spec_id;
            adjust = formatNumber(addGoods.adjust_num);
            from = addGoods.position_no;
        } else if (sourceGoods != null) {
            specId = currentGoods.spec_id;
            adjust = formatNumber(currentGoods.adjust_num);
            from = currentGoods.position_no;
        }

        if (currentGoods != null && currentGoods.box_list != null) {
            for (Box box : currentGoods.box_list) {
                // Boxes with scan_type 5 are left out of the box list; onGoodsSelected passes the
                // code for that type but its quantity still counts in adjust_num.
                if (box.scan_type == 5) {
                    continue;
                }

                Map<String, Object> boxMap = new HashMap<>(4);
                boxMap.put("boxcode", box.boxcode);
                boxMap.put("from_position_no", box.from_position_no);
                boxMap.put("scan_type", box.scan_type);
                boxMap.put("scan_num", formatNumber(box.scan_num));
                boxList.add(boxMap);
            }
        }

        view.showLoadingView(false);

        // A retry reuses the saved request id so the server can match it to the earlier attempt;
        // otherwise a new unique number is made for this submit.
        String md5 = StringUtil.isEmpty(failedSubmitMd5) ? generateUniqueNo("shortage_pickzone_goods_insert") : failedSubmitMd5;
        RequestPromise ap = networkApi.insertShortagePickZoneGoods(warehouse.getwarehouseId(),
                owner.getownerId(),
                "" + mAdjustType,
                "0".equals(adjustNo) ? "" : adjustNo,
                specId, adjust, from, mFinish,
                addGoods.spec_id,
                addGoods.position_no,
                toJson(boxList),
                md5
        );

        ap.addFailCallback((FailCallback<Response>) (final Response errorResponse) -> {
            view.showLoading3();
            view.showMessage(errorResponse.message);
            // Cleared on every failure, then set again only for code 7777. Other failures
            // therefore unblock the screen, while 7777 keeps the arguments for replay.
            failedSubmitMd5 = "";

            if (errorResponse.code == 12) {
                // Code 12 reloads the shortage list, passing the submit type as the action for
                // loadShortageGoods.
                loadShortageGoods(mAdjustType);
            } else if (errorResponse.code == 16) {
                view.showTipDialog(errorResponse.message);
            } else if (errorResponse.code == 7777) {
                failedSubmitMd5 = md5;

                tmpGood = addGoods;
                tmpStep = mAdjustType;
                tmpFinish = mFinish;
            }
        });

        ap.addDoneCallback((DoneCallback<AdjustResponse>) (final AdjustResponse result) ->{
            view.showLoading3();
            failedSubmitMd5 = "";

            if (result == null) {
                view.showMessage(translateText("返回数据为空"));
                return;
            }

            // On success the list shows only the submitted goods; the "1" branch then replaces it
            // with the server's details.
            adjustDetails.clear();
            adjustDetails.add(addGoods);

            if ("1".equals(mFinish)) {
                //下架完成
                adjustDetails = result.details;
                if (adjustDetails == null || adjustDetails.size() == 0) {
                    view.showMessage(translateText("数据异常"));
                    return;
                }

                currentGoods = addGoods;
                sourceGoods = addGoods;
                // After finishing, the cached task with the same picklist_no is dropped so it is
                // not offered again on the next start.
                postTask("155");
                view.showMessage(translateText("移位单下架完成，请开始进行上架"));

                Bundle bundle = new Bundle();
                AdjustResponse order = new AdjustResponse();
                order.adjust_no = adjustNo;
                order.owner_no = settings.getCurrentOwner().owner_no;
                order.warehouse_no = settings.getCurrentWarehouse().warehouse_no;
                order.details = result.details;

                bundle.putParcelable("order", order);
                bundle.putBoolean("scanMoreBox", scanMoreBox);
                bundle.putBoolean("mScanBoxOnlyAddNum", scanAddNum);
                bundle.putString("adjust_type", "拣货上架");

                if (currentTask != null) {
                    List<Task> tasks = cacheManager.getTask("拣货区补货");
                    // Matches on picklist_no; clearSelection sets it to adjustNo when it creates a
                    // task, so both paths find the same cached entry.
                    Task original = StreamSupport.stream(tasks).filter(t -> t.picklist_no.equals(currentTask.picklist_no)).findFirst().orElse(null);
                    if (original != null) {
                        tasks.remove(original);
                    }

                    cacheManager.putTast("拣货区补货", tasks);
                }

                view.openPage(1, bundle);
            } else if ("2".equals(mFinish)) {
                // A take-down that ends without shelving also drops the cached task, but opens no
                // page.
                postTask("644");

                if (currentTask != null) {
                    List<Task> tasks = cacheManager.getTask("拣货区补货");
                    Task original = StreamSupport.stream(tasks).filter(t -> t.picklist_no.equals(currentTask.picklist_no)).findFirst().orElse(null);
                    if (original != null) {
                        tasks.remove(original);
                    }

                    cacheManager.putTast("拣货区补货", tasks);
                }

                view.showMessage(translateText("下架成功"));
                view.hideLoading2();
            } else {
                currentGoods = addGoods;
                sourceGoods = addGoods;

                // Only the first (type-1) submit creates the order: its id and number are kept,
                // and firstSelect goes false so later selections submit type 2.
                if (mAdjustType == 1) {
                    orderId = result.order.adjust_id;
                    adjustNo = result.order.adjust_no;
                    firstSelect = false;
                    view.setRefreshing(firstSelect);
                }

                view.updateGoodsList(adjustDetails, enabledTypes);
                refreshSummary();
                // Clears the position field for the next goods, but scanPositionNo itself is left
                // unchanged here.
                view.setItemText(0, "");
            }
        });
    }

    /**
     * Returns true when the input must be rejected, after showing why and refreshing the list. It
     * checks in order: a pending failed submit, a missing position scan, a wrong position, and
     * typed quantities on box-scanned goods when only scan-adding is allowed.
     */
    private boolean validateInput() {
        if (!StringUtil.isEmpty(failedSubmitMd5)) {
            view.showMessage(translateText("有提交失败的货品，请重新提交"));
            view.refreshList();
            return true;
        }

        if (StringUtil.isEmpty(scanPositionNo)) {
            view.showMessage(translateText("请扫描货位"));
            view.refreshList();
            return true;
        }

        if (!currentGoods.position_no.equalsIgnoreCase(scanPositionNo)) {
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

    //刷新界面数量汇总信息
    private void refreshSummary() {
        // Example: details with 3 and 2.5 give a count of "2" and a total of 5.5, passed through
        // formatInteger for display.
        double totalQuantity = 0;
        for (Goods item : adjustDetails) {
            totalQuantity += item.adjust_num;
        }

        view.setGoodsSummary("" + adjustDetails.size(), "" + NumberFormatUtil.formatInteger(totalQuantity));
    }

    @Override
    public boolean isAutoSelect() {
        // True once an adjustment number exists, that is, after the first successful type-1 submit
        // or after a task is restored.
        return !"0".equals(adjustNo);
    }

    @Override
    public void clearSelection() {
        // Saves the whole session to the cache as a "下架" task, replacing any entry with the same
        // picklist_no; loadTask reads back the same keys. The stored flags let a restored session
        // skip loadSysSettings.
        List<Task> tasks = cacheManager.getTask("拣货区补货");
        if (currentTask == null) {
            // Without a loaded task, a new one is keyed by the adjustment number so later saves
            // and the finishing submit find it.
            currentTask = new Task();
            currentTask.picklist_no = adjustNo;
        }

        Task original = StreamSupport.stream(tasks).filter(t -> t.picklist_no.equals(currentTask.picklist_no)).findFirst().orElse(null);
        if (original != null) {
            tasks.remove(original);
        }

        HashMap<String, String> map = new HashMap<>();

        map.put("Lac", toJson(adjustDetails));
        map.put("Lbu", toJson(sourceGoods));
        map.put("Lbv", adjustNo);
        map.put("Laj", scanPositionNo);
        map.put("Lcr", toJson(scannedCodes));

        currentTask.data = map;
        currentTask.firstSelect = firstSelect;
        currentTask.order_id = orderId;
        currentTask.type = "下架";
        currentTask.scanMoreBox = scanMoreBox;

        currentTask.mTmpStep = tmpStep;
        currentTask.mTmpFinish = tmpFinish;
        currentTask.mTmpGood = tmpGood;
        currentTask.mOldMd5 = failedSubmitMd5;
        currentTask.mScanAddNum = scanAddNum;
        currentTask.mStepReplenishment = stepReplenishment;
        currentTask.mWholeCaseScan = wholeCaseScan;

        currentTask.app_version = getIdentity();
        currentTask.user = settings.getString("Lb", "");
        // The save time is stored with the user and app identity, so the unfinished list can show
        // when and by whom a task was left.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentTask.date = formatter.format(new Date(System.currentTimeMillis()));

        tasks.add(currentTask);

        cacheManager.putTast("拣货区补货", tasks);
    }

    @Override
    public void onStart2() {
        // Start-up entry point: "all" (id "0") is placed first so the index saved by groupIndex
        // always exists, then the groups are loaded over the network.
        view.setPositionNames(enabledTypes);

        PositionGroup all = new PositionGroup();
        all.group_id = "0";
        all.name = all.showName = translate("全部");
        positionGroups.add(all);
        view.setPositionGroups(positionGroups, groupIndex);

        pendingTasks = cacheManager.getTask("拣货区补货");
        loadPositionGroups();

        view.setGoodsSummary("0", "0");
    }

    @Override
    public void onTabSelected(int type) {
        switch (type) {
            case 4:
                // With no adjustment order there is nothing to save, so the state is written to
                // the cache only when adjustNo is set.
                if ("0".equals(adjustNo)) {
                    view.hideLoading2();
                } else {
                    clearSelection();
                    view.hideLoading2();
                }
                break;

            case 8:
                // hideLoading2 runs for tab 8 only before any order is created.
                if (firstSelect) {
                    view.hideLoading2();
                }
                break;

            case 9:
                recommendPositions();
                break;

            case 1:
                // Action 5 makes an empty "all" group offer to finish and go to shelving instead
                // of only reporting no shortage.
                loadShortageGoods(5);
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods good, int selectType, String code) {
        // Only the goods currently being replenished can be scanned; any other spec is refused.
        if (!good.spec_id.equals(currentGoods.spec_id)) {
            view.showMessage(translateText("请扫描当前货品"));
            return;
        }

        if (selectType == 1 || selectType == 3) {
            // A box or pallet code (types 1 and 3) counts when repeat box scans are allowed
            // outside whole-case mode, when its position id is "0", or when it sits on the goods'
            // own position. The && binds before the ||.
            if (!wholeCaseScan && scanMoreBox || "0".equals(good.box_position_id) || good.box_position_id.equals(good.position_id)) {
                Integer old = scannedCodes.get(code);
                // A repeat code is refused only when repeat box scanning is off; otherwise the
                // same code may add its quantity again.
                if (!scanMoreBox && old != null) {
                    String type = translate(selectType == 1 ? "箱码" : "托盘码");
                    String msg = type + translateWithLeadingSpace("已扫描，不能再扫描");

                    view.showMessage(msg);
                    return;
                }

                applyAdjust(good.goods_num, code, selectType);
            } else {
                view.showMessage(translateText("箱码不在当前货位上，不能下架"));
            }
        } else {
            // Other selection types add the looked-up goods_num; only type 5 keeps its code, which
            // submitAdjust later leaves out of the box list.
            applyAdjust(good.goods_num, selectType != 5 ? "" : code, selectType);
        }
    }

    @Override
    public void showExchangeCode(String code) {
        // Handles a typed quantity, which replaces adjust_num instead of adding to it. An empty
        // entry resets it to 0 after validation, an unchanged value does nothing, and a
        // non-numeric entry is caught and reported.
        double mAchieve;
        try {
            if (StringUtil.isEmpty(code)) {
                if (validateInput()) return;

                currentGoods.adjust_num = 0;
                refreshSummary();

                return;
            }

            mAchieve = Double.parseDouble(code);
            if (mAchieve == currentGoods.adjust_num) {
                return;
            }
            if (validateInput()) return;

            double mMax = currentGoods.stock_num - currentGoods.reserve_num;
            String msg = translateText("不能多于可用量");

            // The whole typed value is checked against the cap. Example: stock 10, reserve 2,
            // typing 9 gives 9 - 8 = 1 > 0, so it is refused and the list is refreshed.
            if ((mAchieve - mMax) > 0.00001f) {
                view.showMessage(msg);
                view.refreshList();
                refreshSummary();
            } else {
                currentGoods.adjust_num = mAchieve;
                refreshSummary();
            }
        } catch (Exception e) {
            view.showMessage(translateText("输入错误"));
            view.refreshList();
            refreshSummary();
        }
    }

    @Override
    public void showExchangeError(String code) {
        // While a failed submit waits, the position cannot change: the same code is accepted
        // silently, and any other code is refused and the field is reset.
        if (!StringUtil.isEmpty(failedSubmitMd5)) {
            if (this.scanPositionNo.equalsIgnoreCase(code)) {
                return;
            }

            view.showMessage(translateText("有提交失败的货品，请重新提交"));
            view.setItemText(0, this.scanPositionNo);

            return;
        }

        scanPositionNo = code;
        if (StringUtil.isEmpty(code)) {
            // Clearing the position also clears the goods field, so the next scan is read as a
            // position again by showToast.
            view.setItemText(1, "");
        }
    }

    @Override
    public void setExchangeCount(int position) {
        logError("deleteTask", position + "");
        // Deletes the chosen cached task, then goes on with the normal start-up path that was held
        // back while tasks were listed.
        pendingTasks.remove(position);
        cacheManager.putTast("拣货区补货", pendingTasks);
        loadSysSettings();
    }

    @Override
    public String noGoodsMessage() {
        return translateText("请扫描当前货品");
    }

    @Override
    public void showExchangeGoods(Goods good) {
        // Builds the goods for a recommended position from currentGoods.copy(good), carrying over
        // the group, remark and destination. The remaining shortage is short_num minus adjust_num,
        // floored at 0. Example: short 10 and taken 4 give 6; taken 12 gives 0.
        Goods dst = currentGoods.copy(good);
        dst.group_id = currentGoods.group_id;
        dst.remark = currentGoods.remark;
        dst.short_num = currentGoods.short_num - currentGoods.adjust_num;
        if (dst.short_num < 0) {
            dst.short_num = 0;
        }
        dst.to_position_no = currentGoods.to_position_no;
        dst.to_position_id = currentGoods.to_position_id;

        submitAdjust(2, dst, "0");
    }

    @Override
    public void showExchangeItem(int selectType, String code) {
        // The dialog's choice is passed through as the submit type and its code as the finish
        // flag, so the view decides both.
        submitAdjust(selectType, currentGoods, code);
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();

        // The six flags go to showErrorFlags together with a label made of the user name and the
        // warehouse name.
        boolean[] enables = {
                true,
                false,
                true,
                false,
                true,
                false,
        };
        view.showErrorFlags(enables, settings.getString("Lb", "") + "(" + warehouse.name + ")");
    }

    @Override
    public void showItem(int action, String type) {
        switch (action) {
            case 0:     //补货完成，前去上架
                if (currentGoods == null) {
                    return;
                }

                // Actions 0 and 1 first replay a submit that failed with 7777, using its saved
                // arguments and request id, before any dialog.
                if (!StringUtil.isEmpty(failedSubmitMd5)) {
                    submitAdjust(tmpStep, tmpGood, tmpFinish);
                    return;
                }

                // Finishing needs a non-zero quantity on the current goods; otherwise the user is
                // asked to add one.
                if (currentGoods.adjust_num != 0) {
                    view.showSubmitDialog(3,
                            translateText("是否补货完成，前去上架"),
                            allowShelving,
                            stepReplenishment);
                } else {
                    view.showMessage(translateText("请添加货品数量"));
                }

                break;

            case 1:     //当前货品补货完成
                if (currentGoods == null) {
                    view.hideLoading2();
                    return;
                }

                if (!StringUtil.isEmpty(failedSubmitMd5)) {
                    submitAdjust(tmpStep, tmpGood, tmpFinish);
                    return;
                }

                if (currentGoods.adjust_num != 0) {
                    view.showConfirmDialog(1,
                            translateText("是否前去补下一个货品"));
                } else {
                    view.showMessage(translateText("请添加货品数量"));
                }

                break;

            case 9:    //推荐货位
                if (currentGoods == null) {
                    view.showMessage(translateText("请获取缺货货品"));
                    return;
                }

                if (!StringUtil.isEmpty(failedSubmitMd5)) {
                    view.showMessage(translateText("有提交失败的货品，请重新提交"));
                    return;
                }

                // Other positions are recommended only while the quantity taken is below the
                // shortage. Example: short 5 and taken 5 are refused.
                if (currentGoods.adjust_num >= currentGoods.short_num) {
                    view.showMessage(translateText("不能推荐其它货位"));
                    return;
                }

                onTabSelected(9);
                break;
        }
    }

    @Override
    public void onRangeChanged(int type, int index) {
        switch (type) {
            case 3:
                // Choosing a shortage good submits it as type 1 if no order exists yet, otherwise
                // as type 2, always unfinished.
                submitAdjust(firstSelect ? 1 : 2,
                        shortageGoods.get(index),
                        "0");

                break;

            case 5:
                // Reselecting the current group does nothing; during a failed submit the spinner
                // is reset to the old index.
                if (index == groupIndex) {
                    return;
                }

                if (!StringUtil.isEmpty(failedSubmitMd5)) {
                    view.showMessage(translateText("有提交失败的货品，请重新提交"));

                    view.setPositionGroups(positionGroups, groupIndex);
                    return;
                }

                // With no shortage list loaded the group switches and is saved at once; otherwise
                // the user confirms first and setExchangeState applies the answer.
                if (shortageGoods.size() == 0) {
                    groupIndex = index;

                    settings.putString("Lbg", positionGroups.get(index).group_id);
                    loadShortageGoods(2);
                } else {
                    String msg = translateWithTrailingSpace("是否获取") + positionGroups.get(index).name + translateWithLeadingSpace("的缺货商品");
                    view.showSpinnerConfirm(index, msg);
                }

                break;

            case 6:
                loadTask(index);
                break;

            case 7:
                view.showDeleteConfirm(index);
                break;
        }
    }

    @Override
    public void clearList() {
        view.showConfirmDialog(4,
                translateText("是否退出"));
    }

    @Override
    public void showToast(String code) {
        // Handles a scanned code: while no position is set it must match the goods' position, and
        // afterwards it is read as a goods code.
        if (currentGoods == null) {
            return;
        }

        if (!StringUtil.isEmpty(failedSubmitMd5)) {
            view.showMessage(translateText("有提交失败的货品，请重新提交"));
            return;
        }

        if (StringUtil.isEmpty(scanPositionNo)) {
            if (code.equalsIgnoreCase(currentGoods.position_no)) {
                view.showMessage(translateText("货位正确"));
                view.setItemText(0, code);
            } else {
                view.showMessage(translateText("货位不正确"));
            }
        } else if (currentGoods != null) {
            view.setItemText(1, code);
            // A barcode equal to the goods' own barcode adds 1 with scan type 0; any other code is
            // looked up at the scanned position through queryGoodsSingle.
            if (code.equalsIgnoreCase(currentGoods.barcode)) {
                applyAdjust(1.0, "", 0);
            } else {
                queryGoodsSingle(warehouse.getwarehouseId(),
                        owner.getownerId(), scanPositionNo,
                        code, currentGoods);
            }
        }
    }

    @Override
    public void setExchangeState(boolean op, int id) {
        if (op) {
            groupIndex = id;
            settings.putString("Lbg", positionGroups.get(id).group_id);
            loadShortageGoods(2);
        } else {
            view.setPositionGroups(positionGroups, groupIndex);
        }
    }
}
