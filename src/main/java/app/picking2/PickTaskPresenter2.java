/*
 * Drives a warehouse sales-picking screen: onStart2 reads stored flags and builds the pick-type
 * buttons, then starts an asynchronous chain of system settings, position groups, optional examine
 * workbenches and pending pick lists, which ends by copying any cached unfinished task into the
 * local pick cache and offering the stored tasks. A pick request through showShipCode checks the
 * inputs, fetches a pick list for the chosen mode, then passes it through warehouse and owner
 * permission checks, a check for another device working the list, and a second settings fetch
 * before openPickPage caches it and opens a page. Fields such as carNo, pickNo, pickZone,
 * groupIndex, examineIndex and the sub-mode flags are shared by these callbacks, and retryCount is
 * shared by the two retry loops. positionGroups and examineWorks must be filled before groupIndex
 * or examineIndex is used to read them.
 */
package app.picking2;

import android.os.Build;
import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PickTaskView2;
import com.telvodor.wms.presenter.ShipView;
import com.telvodor.wms.base.bean.DownGood;
import com.telvodor.wms.base.bean.DownGoodBox;
import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBinder;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickSetting;
import com.telvodor.wms.base.bean.PickTask;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SkipGood;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.fastin.storage.PickCacheDao;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class PickTaskPresenter2 extends ShowSettingPresenter<PickTaskView2> implements ShipView {

    /**
     * Set only from the server setting pda_sales_assign_examine_workbench and never stored in
     * settings; it decides whether loadPositionGroups loads workbenches before pick tasks and
     * whether openPickPage stamps the list with a workbench id.
     */
    private boolean examineWorkEnabled;
    /**
     * Read from key Llz on the first start; hideLoading passes it as the fourth header flag, while
     * checkWarehousePermission always passes false in that slot.
     */
    private boolean electronPickEnabled;

    /**
     * Cart number, filled by showShipStatus or by the second routed scan in showToast;
     * showShipCode blanks it when needCarNo is false, so no stale cart goes into the request or
     * the cache.
     */
    private String carNo = "";
    /**
     * Pick list number from showShipNote or showToast; when empty the server chooses the list,
     * handlePickListResponse posts task code "92" instead of "91", and a code 15 failure is
     * retried.
     */
    private String pickNo;
    /**
     * Stored under Lbd by setShipState case 0, but read back on start only when
     * salesPickSortEnabled is true; it is mirrored to option 9.
     */
    private boolean pickOnly = true;
    /**
     * The three one-order-many-goods sub-modes come from setShipState 1, 2 and 3; every type
     * mapping gives precedence as separate without electron, then electron, then same order.
     */
    private boolean separatePickEnabled = false;
    private boolean sameOrderPickEnabled = false;
    private boolean electronSortEnabled = false;
    /**
     * These three come from keys Llk, Llj and Lll and only control whether options 3, 4 and 2 are
     * shown and may be restored as checked in showShipTip.
     */
    private boolean randomPickEnabled = false;
    private boolean searchSeparateEnabled = false;
    private boolean oneOrderOneGoodsEnabled = false;
    /**
     * These four, with secondSortEnabled, decide which pick-type buttons onStart2 adds and in
     * which slot.
     */
    private boolean moreGoodsEnabled = false;
    private boolean randomGetEnabled = false;
    private boolean sameGoodsEnabled = false;
    private boolean oneGoodsEnabled = false;
    private boolean secondSortEnabled = false;
    /**
     * From key Ldd; when false loadPositionGroups hides element 13, and pickOnly keeps its default
     * instead of loading Lbd.
     */
    private boolean salesPickSortEnabled = false;
    /**
     * Comma list from setting pda_sales_must_scan_cart; needCarNo looks for "1" for the "相同货品"
     * mode and "2" for the other modes, so the default "1,2" asks for a cart number in every mode.
     */
    private String pickTypeFilter = "1,2";
    /**
     * Cleared on the first onStart2 so the stored flags are read once; later starts only refresh
     * the zone field, the owner and the cache DAO.
     */
    private boolean firstLoad = true;
    /**
     * groupEnabled comes from Lci and defaults to true; groupIndex indexes positionGroups, is
     * reset to 0 on every start and picks the group_id sent with pick requests.
     */
    private boolean groupEnabled = false;
    private int groupIndex = 0;
    /**
     * Counts failed attempts for the code 30 loop in fetchRandomPickList and the code 15 loop in
     * handleFetchError; each success or final failure sets it back to 0.
     */
    private int retryCount = 0;
    /**
     * saleSortFlag turns on the forced scan rule; with saleTaskMode 0 a pick number is required
     * and random fetch is refused, and with mode 1 the input is disabled and scanned pick numbers
     * are refused.
     */
    private boolean saleSortFlag = false;
    private int saleTaskMode = 0;
    /**
     * When true, needCarNo also returns true for every mode, and showShipCode rejects an empty
     * carNo before any other check on the mode.
     */
    private boolean carNoRequired = false; // 选择拣货类型显示/隐藏小车编号
    /**
     * From key Lhm; when false, orders returned by loadPickTasks are not added, so the list shown
     * stays empty.
     */
    private boolean appendGoodsList = true;
    /**
     * When the zone is required, the first scan in showToast fills pickZone, and showShipCode
     * refuses to run while it is empty.
     */
    private boolean zoneRequired = false;
    private String pickZone = "";
    /**
     * Index into examineWorks; 0 is the synthetic "全部" entry added by loadExamineWorks.
     */
    private int examineIndex = 0;
    /**
     * From key Lmc; it shows the "订单池获取" option as element 18, outside the numbered button slots.
     */
    private boolean cachedFlag = false;

    // 相同货品拣货模式
    private boolean searchSeparateFlag = false;
    /**
     * pickOnlyFlag and searchSeparateFlag are read from lmy and lmx and only show options 22 and
     * 23; sameGoodsFlag and batchPickFlag are set by setShipState 11 and 12, and batchPickFlag
     * selects type 24 over 6.
     */
    private boolean pickOnlyFlag = false;
    private boolean sameGoodsFlag = false;
    private boolean batchPickFlag = false;

    /**
     * Null until loadPickTasks finishes; it then holds the unfinished tasks from the local cache
     * that openSaleTask and setShipCount index by position.
     */
    private List<PickTask> pickTasks;
    /**
     * onStart2 resets it to one "全部" entry with group_id "0", and loadPositionGroups appends the
     * server groups after it, so those start at index 1.
     */
    private List<PositionGroup> positionGroups = new ArrayList<>();
    private List<PickListOrder> orderList = new ArrayList<>();
    /**
     * Rebuilt by loadExamineWorks with a synthetic entry of work_type_id 0 at index 0, followed by
     * the server list.
     */
    private List<ExamineWork> examineWorks = new ArrayList<>();
    /**
     * Holds cached pick data for a single warehouse and owner; onStart2 builds a new one when the
     * current owner no longer matches its owner id.
     */
    private PickCacheDao pickTaskCache;

    /**
     * Uses the warehouse and owner fields inherited from the superclass, so they must already hold
     * values once super(view) returns.
     */
    public PickTaskPresenter2(PickTaskView2 view) {
        super(view);
        pickTaskCache = new PickCacheDao(this.view.getContext2(), warehouse.warehouse_id, owner.owner_id);
    }

    /**
     * Second link in the start chain, run after applySysSettings, so zoneRequired, saleSortFlag,
     * saleTaskMode and examineWorkEnabled already hold server values here.
     */
    private void loadPositionGroups() {
        if (!salesPickSortEnabled) {
            view.updateVisibility(13, false, "");
        }

        // Group choice and zone scanning are exclusive: the group selector is hidden whenever a
        // pick zone is required.
        view.updateVisibility(11, groupEnabled && !zoneRequired, "");
        view.setOptionChecked(9, pickOnly);
        if (zoneRequired) {
            view.updateVisibility(14, true, "");
        }
        // Resyncs the cart field and buttons with the mode currently selected, because
        // carNoRequired and pickTypeFilter may have just changed.
        showShipError(view.getOrderType());
        view.setPopupEnabled(!saleSortFlag);
        // In mode 1 the server hands out lists, so typing a pick number is disabled.
        if (saleSortFlag && saleTaskMode == 1) {
            view.setInputEnabled(false);
        }

        RequestPromise promise = networkApi.queryPositionGroups(warehouse.getwarehouseId(), "0");
        // A failure ends the chain here, so neither workbenches nor pick tasks are loaded.
        promise.addFailCallback((FailCallback<Response>) error -> {
            view.showLoading3();
            view.showMessage(error.message);
            view.hideLoading2();
        });

        promise.addDoneCallback((DoneCallback<List<PositionGroup>>) result -> {
            // An empty group list skips showPositionGroups but still continues to the workbench or
            // pick-task step below.
            if (result != null && result.size() != 0) {
                positionGroups.addAll(result);
                // Lbf holds the group id saved by onRangeChanged case 8. Because index 0 is the
                // "全部" entry, a saved id that is missing leaves position 0; for example a saved
                // "7" absent from the list resets Lbf to "0".
                String lastGroup = settings.getString("Lbf", "0");
                int position = 0;
                for (int i = 0; i < positionGroups.size(); i++) {
                    if (positionGroups.get(i).group_id.equals(lastGroup)) {
                        position = i;
                        break;
                    }

                }

                if (!lastGroup.equals("0") && position == 0) {
                    settings.putString("Lbf", "0");
                }
                view.showPositionGroups(positionGroups, position);
            }
            // 审核工作台配置
            view.updateVisibility(16, examineWorkEnabled, "");
            // Pick tasks load straight away only without workbenches; otherwise loadExamineWorks
            // loads them after filling examineWorks.
            if(!examineWorkEnabled) {
                loadPickTasks();
            }else{
                loadExamineWorks();
            }

        });
    }

    /**
     * When another device already holds the list, the flow stops at a confirmation dialog that
     * receives pickType and pickList; showShipList takes the same pair and resumes at
     * loadSysSettingsThenOpen.
     */
    private void handleOtherDeviceOrder(int pickType, PickList pickList) {
        if(pickList.is_other_dervice == 1) {
            view.showLoading3();
            view.showPickConfirmDialog(translateText("分拣单已被其它pda操作，是否继续"), pickType, pickList);
        }else{
            loadSysSettingsThenOpen(pickType, pickList);
        }

    }

    /**
     * Asks the server to assign any pick list for the current group, cart and zone, then opens it
     * as page type 5.
     */
    private void fetchRandomPickList(final String pick_way) {
        view.showLoadingView(false);
        String groupId;
        String pickArea;
        // groupIndex must be within positionGroups; when groups are off the "all" id "0" is sent.
        if (groupEnabled) {
            groupId = positionGroups.get(groupIndex).group_id;
        } else {
            groupId = "0";
        }
        pickArea = pickZone;
        RequestPromise promise = networkApi.getRandomPickList(warehouse.getwarehouseId(), owner.getownerId(), groupId, carNo, pickArea);
        promise.addFailCallback((FailCallback<Response>) error -> {
            // Only error code 30 is retried. retryCount goes 1, then 2, then 3 on failures, so
            // there are three attempts in all before the message is shown.
            if (error.code == 30) {
                retryCount++;
                if (retryCount < 3) {
                    fetchRandomPickList(pick_way);
                } else {
                    view.showLoading3();
                    retryCount = 0;
                    view.showMessage(error.message);
                }
            } else{
                view.showLoading3();
                retryCount = 0;
                view.showMessage(error.message);
            }
        });

        promise.addDoneCallback((DoneCallback<PickList>) result -> {
            retryCount = 0;
            // A list of pick_type 3 needs one of the one-order-many-goods sub-modes; without one
            // it is rejected before any permission check.
            if (result.pick_type == 3 && !sameOrderPickEnabled && !separatePickEnabled && !electronSortEnabled) {
                view.showLoading3();
                view.showMessage(translateText("请选择多货模式拣货类型"));
            } else {
                // Random lists skip the warehouse and owner checks and always use type 5, which
                // openPickPage sends through the bundle without caching.
                loadSysSettingsThenOpen(5, result);
            }
        });
    }

    /**
     * Used for type 3: each picklist_seq entry of each goods becomes its own box, with box_num
     * equal to spec_num and itself as the only detail.
     */
    private void buildBoxSeqList(PickList pickList) {
        for (Goods goods : pickList.order_detail_list) {
            goods.box_seq_list = new ArrayList<>();
            for (PickListBox pickListBox : goods.picklist_seq_list) {
                PickListBox pBox = new PickListBox();
                pBox.box_seq = pickListBox.picklist_seq;
                pBox.box_num = pickListBox.spec_num;
                pBox.details = new ArrayList<>();
                pBox.details.add(pickListBox);
                goods.box_seq_list.add(pBox);
            }
        }
    }

    /**
     * Used for type 24 to merge boxes of orders with the same goods structure. Orders are first
     * sorted by picklist_seq, so "consecutive" follows that order; hashes A, A, B get seqs 1, 1,
     * 2, while A, B, A get 1, 2, 3.
     */
    private void groupBoxesBySeq(PickList pickList) {
        Collections.sort(pickList.order_list, (o1, o2) -> o1.picklist_seq - o2.picklist_seq);
        HashMap<String, Integer> stockPickSeqMap = new HashMap<>(pickList.order_list.size());

        // 货品结构相同的连续订单共用一个笼号
        String goodsHash = "";
        // Starts at 0 and is raised before the first use, so cage numbers begin at 1.
        int pickSeq = 0;
        for (PickListOrder order : pickList.order_list) {
            if (!goodsHash.equals(order.goods_hash)) {
                goodsHash = order.goods_hash;
                pickSeq++;
                stockPickSeqMap.put(order.stockout_id, pickSeq);
            }else{
                stockPickSeqMap.put(order.stockout_id, pickSeq);
            }
        }

        for (Goods goods : pickList.order_detail_list) {
            goods.box_seq_list = new ArrayList<>();
            for (PickListBox pickListBox : goods.picklist_seq_list) {
                // Each stockout_id in picklist_seq_list must appear in order_list; the map is
                // keyed by it.
                int seq = stockPickSeqMap.get(pickListBox.stockout_id);
                PickListBox bBox =
                        StreamSupport.stream(goods.box_seq_list).filter(b -> b.box_seq == seq).findFirst().orElse(null);
                // Entries with the same seq merge into one box: for example 2 units for one order
                // and 3 for another with seq 1 give box 1 with box_num 5 and two details.
                if (bBox != null) {
                    bBox.box_num = bBox.box_num + pickListBox.spec_num;
                    bBox.details.add(pickListBox);
                } else {
                    PickListBox pBox = new PickListBox();
                    pBox.box_seq = seq;
                    pBox.box_num = pickListBox.spec_num;
                    pBox.details = new ArrayList<>();
                    pBox.details.add(pickListBox);
                    goods.box_seq_list.add(pBox);
                }
            }
        }
    }

    /**
     * Copies the sales-pick settings into local settings keys and updates pickTypeFilter,
     * saleSortFlag, saleTaskMode, carNoRequired, zoneRequired and examineWorkEnabled; keys not
     * listed are ignored.
     */
    private void applySysSettings(List<SysSetting> result) {
        for (SysSetting setting : result) {
            switch (setting.key) {
                case "pda_pick_scan_position_model":
                    settings.putString("Llh", setting.value);
                    break;
                case "pda_pick_scan_goods_once":
                    settings.putBoolean("Lfu", setting.shouldDo());
                    // Lfu follows shouldDo, while Lif is true only when the raw value is exactly
                    // "2".
                    settings.putBoolean("Lif", "2".equals(setting.value));
                    break;
                case "pda_sales_video_position":
                    settings.putBoolean("Lfv", setting.shouldDo());
                    break;
                case "pda_pick_skip_tips":
                    settings.putBoolean("Lfw", setting.shouldDo());
                    break;
                case "pda_pick_point_goods_base_unit":
                    settings.putBoolean("Lfx", setting.shouldDo());
                    break;
                case "pda_pick_skip_not_scan_barcode":
                    settings.putBoolean("Lfy", setting.shouldDo());
                    break;
                case "pda_sales_multi_box_scan_one":
                    settings.putBoolean("Lfz", setting.shouldDo());
                    break;
                case "pda_sales_video_tip":
                    settings.putBoolean("Lga", setting.shouldDo());
                    break;
                case "pda_sales_must_scan_cart":
                    pickTypeFilter = setting.getValue();
                    settings.putString("Lli", pickTypeFilter);
                    break;
                case "pda_sales_must_scan_pickno":
                    saleSortFlag = setting.shouldDo();
                    settings.putBoolean("Lgc", saleSortFlag);
                    break;
                case "pda_sales_must_scan_pickno_model":
                    // A value that is not numeric makes parseInt throw inside the network
                    // callback.
                    saleTaskMode = Integer.parseInt(setting.value);
                    settings.putInt("Lht", saleTaskMode);
                    break;
                case "pda_stock_zone_whole_case_management":
                    settings.putBoolean("Lfq", setting.shouldDo());
                    break;
                case "boxcode_allow_repeat":
                    settings.putBoolean("Lfr", setting.shouldDo());
                    break;
                case "create_batch_must_set_cart_type":
                    carNoRequired = setting.shouldDo();
                    settings.putBoolean("Lgr", carNoRequired);
                    break;
                case "pda_sales_allow_change_zone_type":
                    settings.putBoolean("Lgt", setting.shouldDo());
                    break;
                case "allow_one_barcode_many_goods":
                    setSkipHint(setting.shouldDo());
                    break;
                case "pda_pick_use_pick_area":
                    zoneRequired = setting.shouldDo();
                    settings.putBoolean("Lhz", zoneRequired);
                    break;
                case "pda_sales_show_expire_batch":
                    settings.putBoolean("Ljb", setting.shouldDo());
                    break;
                case "pda_sales_while_pick_finish_auto_examine":
                    settings.putBoolean("Ljs", setting.shouldContains("1"));
                    break;
                case "same_goods_picklist_auto_consign_after_pick":
                    settings.putBoolean("Llw", setting.shouldDo());
                    break;
                case "pda_examined_must_scan_warn_order":
                    settings.putString("Lma", setting.getStringValue());
                    break;
                case "pda_sales_assign_examine_workbench":
                    // Kept only in memory; loadPositionGroups reads it right after this method
                    // returns.
                    examineWorkEnabled = setting.shouldDo();
                    break;
                default:
                    break;
            }
        }

        // Applied after the loop, so whole-case management forces Lfr to false whatever order the
        // two settings arrive in.
        if(settings.getBoolean("Lfq",false)){
            settings.putBoolean("Lfr",false);
        }
    }

    /**
     * position indexes pickTasks, the unfinished tasks from the local cache. The model text
     * selects the page type, for example "先拣后分" gives 4, and any unknown text gives -1.
     */
    private void openSaleTask(int position) {
        int type;
        String pickType = pickTasks.get(position).model;
        if ("边拣边分".equals(pickType)) {
            type = 3;
        } else if ("先拣后分".equals(pickType)) {
            type = 4;
        } else if ("电子分拣单".equals(pickType)) {
            type = 2;
        } else if ("一单一货".equals(pickType)) {
            type = 7;
        } else if ("相同货品".equals(pickType)) {
            type = 6;
        } else if ("分货操作".equals(pickType)) {
            type = 10;
        } else if ("二次分拣".equals(pickType)) {
            type = 12;
        } else if ("逐笼拣货".equals(pickType)) {
            type = 24;
        } else {
            type = -1;
        }

        // The bundle always carries sale_task true and type 1, whatever model the task has.
        Bundle bundle = new Bundle();
        bundle.putBoolean("sale_task", true);
        bundle.putInt("type", 1);
        view.openPage(type, bundle);
    }

    /**
     * Rebuilds a PickSetting from a stored Task; an empty orderType becomes pick type 0, and a
     * non-numeric one throws.
     */
    private PickSetting convertTaskToSetting(Task task) {
        PickSetting pickSetting = new PickSetting();
        pickSetting.submitOrder = task.submitOrder;
        pickSetting.wholeCaseScan = task.mWholeCaseScan;
        pickSetting.scanMoreBox = task.scanMoreBox;
        pickSetting.noBarcode = task.noBarcode;
        pickSetting.soundPos = task.soundPos;
        pickSetting.scanPosition = task.scanPosition;
        pickSetting.sortType = task.sort_type;
        pickSetting.baseUnit = task.baseUnit;
        pickSetting.skipTip = task.skipTip;
        pickSetting.scanOnce = task.scanOnce;
        pickSetting.videoTip = task.videoTip;
        if (StringUtil.isEmpty(task.orderType)) {
            pickSetting.pickType = 0;
        } else {
            pickSetting.pickType = Integer.parseInt(task.orderType);
        }
        pickSetting.showAllBasket = task.showAllBasket;
        pickSetting.recordBoxMap = task.mRecordBoxMap;
        pickSetting.lastScanOnce = task.mLastScanOnce;
        pickSetting.pickResponse = task.pickReponse;
        pickSetting.boxSet = task.boxBarcode;
        pickSetting.boxDetails = task.boxDetails;
        pickSetting.switchCargoArea = task.mSwitchCargoArea;
        pickSetting.md5 = task.mOldMd5;
        // Lad, the goods index, is only parsed when present.
        String index = task.data.get("Lad");
        if (!StringUtil.isEmpty(index)) {
            pickSetting.goodsIndex = Integer.parseInt(index);
        }

        // The scanned position from Laj is restored only when position scanning was on, with a
        // missing value stored as "".
        if (pickSetting.scanPosition) {
            String positionNo = task.data.get("Laj");
            if (StringUtil.isEmpty(positionNo)) {
                positionNo = "";
            }
            pickSetting.position = positionNo;
        }

        // Only "二次分拣" tasks keep history, current spec seq and the spec seq map; Ldb must be
        // numeric, or parseInt throws and restoreCachedTasks reports the failure.
        if ("二次分拣".equals(task.type)) {
            pickSetting.history = task.data.get("PICK_HISTORY");
            pickSetting.currentSpecSeq = Integer.parseInt(task.data.get("Ldb"));
            pickSetting.specSeqMap = parseObject(task.data.get("Ldc"), HashMap.class);
        }
        return pickSetting;
    }

    /**
     * Moves only the first task of the list into pickTaskCache and returns false on any conversion
     * or insert failure; "分货操作" tasks take a separate path.
     */
    private boolean restoreCachedTasks(List<Task> tasks) {
        PickSetting pickSetting;
        List<SkipGood> skippedList;
        List<DownGood> downGoods;
        List<Goods> goodsList;
        Task task = tasks.get(0);
        if ("分货操作".equals(task.type)) {
            return restoreCachedPickList(task);
        }
        // Each conversion is logged after it completes, so the journal shows which step threw.
        try {
            pickSetting = convertTaskToSetting(task);
            JournalLogger.log("settingTransition");
            goodsList = convertGoodsList(task);
            JournalLogger.log("goodsListTransition");
            skippedList = convertSkipGoods(task);
            JournalLogger.log("skipGoodTransition");
            downGoods = convertDownGoods(task);
            JournalLogger.log("downGoodTransition");
        } catch (Exception e) {
            JournalLogger.log(e.toString());
            view.showMessage(translateText("缓存转换失败，请联系售后"));
            return false;
        }
        // Goods are numbered from 1 in list order; with 3 goods they get ids 1, 2 and 3 and sortId
        // ends at 4, which is what the cache row receives.
        int sortId = 1;
        for (Goods goods : goodsList) {
            goods.custom_id = sortId;
            goods.sort_id = sortId;
            sortId++;
        }

        int taskId = 0;
        try {
            taskId = pickTaskCache.insertPickCacheType1(task.pickList, task.type, task.user, sortId, task.car, toJson(pickSetting), getIdentity());
            pickTaskCache.insertPickList(taskId, task.pickList);
            pickTaskCache.insertGoodInfos(taskId, task.pickList.goods_list);
            // Box rows are written only for "边拣边分" tasks.
            pickTaskCache.insertGoodsWithBoxes(taskId, goodsList, "边拣边分".equals(task.type));
            pickTaskCache.insertOrders(taskId, task.pickList.order_list);
            pickTaskCache.insertSkipGoods(taskId, skippedList);
            pickTaskCache.insertDownGoods(taskId, downGoods);
        } catch (Exception e) {
            JournalLogger.log(e.toString());
            view.showMessage(translateText("缓存转换失败，请联系售后"));
            pickTaskCache.deleteCache(taskId);
            return false;
        }
        return true;
    }

    // 分货操作的缓存恢复
    private boolean restoreCachedPickList(Task task) {
        // The whole pick list is read from the JSON under Lw here, and Lad must hold a number,
        // unlike convertTaskToSetting, which skips an empty index.
        PickList list;
        PickSetting pickSetting;
        try {
            list = parseObject(task.data.get("Lw"), PickList.class);
            pickSetting = new PickSetting();
            pickSetting.md5 = task.mOldMd5;
            pickSetting.goodsIndex = Integer.parseInt(task.data.get("Lad"));
        } catch (Exception e) {
            JournalLogger.log(e.toString());
            view.showMessage(translateText("缓存转换失败，请联系售后"));
            return false;
        }

        int sortId = 1;
        for (Goods goods : list.goods_list) {
            goods.custom_id = sortId;
            // Only custom_id is renumbered here, and each goods' box position is restored from its
            // current_Index.
            goods.cur_box_position = goods.current_Index;
            sortId++;
        }

        int taskId = 0;
        try {
            taskId = pickTaskCache.insertPickCacheType1(list, task.type, task.user, sortId, task.car, toJson(pickSetting), getIdentity());
            pickTaskCache.insertPickList(taskId, list);
            pickTaskCache.insertGoodInfos(taskId, list.goods_list);
            // insertGoods is used instead of insertGoodsWithBoxes because these goods carry no box
            // seq list.
            pickTaskCache.insertGoods(taskId, list.goods_list);
            pickTaskCache.insertOrders(taskId, list.order_list);
        } catch (Exception e) {
            JournalLogger.log(e.toString());
            view.showMessage(translateText("缓存转换失败，请联系售后"));
            pickTaskCache.deleteCache(taskId);
            return false;
        }
        return true;
    }

    /**
     * First link in the start chain; an empty or failed settings reply stops it, so groups and
     * pick tasks are not loaded.
     */
    private void loadPickSettings() {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(), "barcode,quick_up,stock_select,sales_pick");
        promise.addDoneCallback((DoneCallback<List<SysSetting>>) result -> {
            if (result == null || result.size() == 0) {
                view.showLoading3();
                view.showMessage(translateText("返回数据为空"));
                view.hideLoading2();
            } else {
                if (result.size() > 0) {
                    applySysSettings(result);
                }
                // Continues the chain only after the settings are applied, since the next steps
                // read the fields they set.
                loadPositionGroups();
            }
        });

        promise.addFailCallback((FailCallback<Response>) error -> {
            view.showLoading3();
            view.showMessage(error.message);
            view.hideLoading2();
        });
    }

    /**
     * Looks for the list's owner among locally stored owners and only asks the server when it is
     * absent; owner_id -1 skips the check entirely.
     */
    private void checkOwnerPermission(final int type, final PickList list) {
        // This local owner hides the inherited owner field within this method.
        Owner owner =
                StreamSupport.stream(settings.getOwners()).filter(item -> item.owner_id == list.owner_id).findFirst().orElse(null);
        if (owner == null && list.owner_id != -1) {
            RequestPromise promise = networkApi.queryGoodsOwners();
            promise.addFailCallback((FailCallback<Response>) error -> {
                view.showLoading3();
                view.showMessage(error.message);
            });

            // A server match is not saved to local settings here, so the same list triggers the
            // request again next time.
            promise.addDoneCallback((DoneCallback<List<Owner>>) result -> {
                if (result != null && result.size() != 0) {
                    Owner owner1 =
                            StreamSupport.stream(result).filter(item -> item.owner_id == list.owner_id).findFirst().orElse(null);
                    if (owner1 == null) {
                        view.showLoading3();
                        view.showMessage(translateText("没有货主权限，请去客户端设置"));
                    } else {
                        handleOtherDeviceOrder(type, list);
                    }
                } else {
                    view.showLoading3();
                    view.showMessage(translateText("没有货主权限，请去客户端设置"));
                }
            });
        } else {
            handleOtherDeviceOrder(type, list);
        }
    }

    /**
     * clear is true only in the "订单池获取" mode, which hides the group, zone, workbench and element
     * 19 controls; otherwise they are shown as in loadPositionGroups.
     */
    private void updateButtons(boolean clear) {
        if (clear) {
            view.updateVisibility(11, false, "");
            view.updateVisibility(14, false, "");
            view.updateVisibility(16, false, "");
            view.updateVisibility(19, false, "");
        } else {
            view.updateVisibility(11, groupEnabled && !zoneRequired, "");
            view.setOptionChecked(9, pickOnly);
            view.updateVisibility(16, examineWorkEnabled, "");
            if (zoneRequired) {
                view.updateVisibility(14, true, "");
            }
            view.updateVisibility(19, true, "");
        }
    }

    /**
     * Both branches do the same three things once the warehouse is found: store its number and
     * name on the list, show it in the header from Lb, then continue to checkOwnerPermission.
     */
    private void checkWarehousePermission(final int type, final PickList list) {
        Warehouse warehouse1 = StreamSupport.stream(settings.getWarehouses()).filter(mwarehouse -> mwarehouse.warehouse_id == list.warehouse_id).findFirst().orElse(null);
        if (warehouse1 == null) {
            RequestPromise promise = networkApi.queryWarehouses();
            promise.addFailCallback((FailCallback<Response>) error -> {
                view.showLoading3();
                view.showMessage(error.message);
            });

            promise.addDoneCallback((DoneCallback<List<Warehouse>>) result -> {
                if (result != null && result.size() != 0) {
                    Warehouse warehouse2 =
                            StreamSupport.stream(result).filter(mwarehouse -> mwarehouse.warehouse_id == list.warehouse_id).findFirst().orElse(null);
                    if (warehouse2 == null) {
                        view.showLoading3();
                        view.showMessage(translateText("没有仓库权限，请去客户端设置"));
                    } else {
                        list.setOrderWarehouseNo(warehouse2.warehouse_no);
                        list.setOrderWarehouseName(warehouse2.name);
                        // This flag array is the same as in hideLoading except that the fourth
                        // flag is fixed false.
                        boolean[] visibles = {true, false, true, false, false, false};
                        view.showErrorFlags(visibles, settings.getString("Lb", "") + "(" + warehouse2.name
                                + ")");
                        checkOwnerPermission(type, list);
                    }
                } else {
                    view.showLoading3();
                    view.showMessage(translateText("没有仓库权限，请去客户端设置"));
                }
            });
        } else {
            list.setOrderWarehouseNo(warehouse1.warehouse_no);
            list.setOrderWarehouseName(warehouse1.name);
            boolean[] visibles = {true, false, true, false, false, false};
            view.showErrorFlags(visibles, settings.getString("Lb", "") + "(" + warehouse1.name
                    + ")");
            checkOwnerPermission(type, list);
        }
    }

    /**
     * For "二次分拣" the skip list is reread from the JSON under Lai, replacing task.skipList; other
     * types use task.skipList as it is.
     */
    private List<SkipGood> convertSkipGoods(Task task) {
        List<SkipGood> skipList = new ArrayList<>();
        if ("二次分拣".equals(task.type)) {
            task.skipList = parseArray(task.data.get("Lai"), Map.class);
        }

        if (task.skipList != null && task.skipList.size() != 0) {
            for (Map skipMap : task.skipList) {
                SkipGood skipGood = new SkipGood();
                // String.valueOf turns a missing key into the text "null", which these string
                // fields keep.
                skipGood.num = String.valueOf(skipMap.get("num"));
                skipGood.spec_id = String.valueOf(skipMap.get("spec_id"));
                skipGood.position_id = String.valueOf(skipMap.get("position_id"));
                skipGood.owner_id = String.valueOf(skipMap.get("owner_id"));
                skipGood.stockout_id = String.valueOf(skipMap.get("stockout_id"));

                String type = String.valueOf(skipMap.get("type"));
                // A missing type becomes "null" here and is treated as 0; status has no such
                // default, so a missing status makes parseInt throw.
                if (StringUtil.isEmpty(type) || "null".equals(type)) {
                    type = "0";
                }
                skipGood.type = Integer.parseInt(type);
                skipGood.status = Integer.parseInt(String.valueOf(skipMap.get("status")));
                skipList.add(skipGood);
            }
        }
        return skipList;
    }

    /**
     * For "二次分拣" the down-goods list is reread from the JSON under Lx; every entry must have a
     * boxcode_array, or the size call below throws and restoreCachedTasks reports the failure.
     */
    private List<DownGood> convertDownGoods(Task task) {
        List<DownGood> source = new ArrayList<>();
        if ("二次分拣".equals(task.type)) {
            task.mapList = parseArray(task.data.get("Lx"), Map.class);
        }

        if (task.mapList != null && task.mapList.size() != 0) {
            for (Map map : task.mapList) {
                DownGood downGood = new DownGood();
                downGood.spec_id = String.valueOf(map.get("spec_id"));
                downGood.position_no = String.valueOf(map.get("position_no"));
                downGood.num = String.valueOf(map.get("num"));
                downGood.owner_id = String.valueOf(map.get("owner_id"));
                downGood.unique_hash = String.valueOf(map.get("unique_hash"));
                List<Map> boxes = (List<Map>) map.get("boxcode_array");
                downGood.boxcode_array = new ArrayList<>();
                if (boxes.size() != 0) {
                    for (Map boxMap : boxes) {
                        DownGoodBox downGoodBox = new DownGoodBox();
                        downGoodBox.boxcode = String.valueOf(boxMap.get("boxcode"));
                        downGoodBox.box_num = String.valueOf(boxMap.get("box_num"));
                        downGood.boxcode_array.add(downGoodBox);
                    }
                }
                source.add(downGood);
            }
        }
        return source;
    }

    /**
     * Non-"二次分拣" tasks already carry their goods; "二次分拣" stores them as JSON under Lac.
     */
    private List<Goods> convertGoodsList(Task task) {
        List<Goods> source;
        if (!"二次分拣".equals(task.type)) {
            source = task.allGoodsList;
        } else {
            source = parseArray(task.data.get("Lac"), Goods.class);
        }
        return source;
    }

    /**
     * True when every order shares the first order's goods_hash: A, A, A gives true, A, B gives
     * false. order_list must not be empty; both callers check its size first.
     */
    private boolean isSameOrderStructure(PickList pickList) {
        String goodsHash = pickList.order_list.get(0).goods_hash;
        PickListOrder order = StreamSupport.stream(pickList.order_list).filter(o -> !goodsHash.equals(o.goods_hash)).findFirst().orElse(null);
        return order == null;
    }

    /**
     * carNoRequired or "订单池获取" always need a cart. Otherwise "相同货品" needs one when the filter
     * contains "1" and every other mode when it contains "2"; with filter "1", "相同货品" is true and
     * "一单多货" false.
     */
    private boolean needCarNo(final String mode) {
        boolean flag = "相同货品".equals(mode);
        if (carNoRequired) {
            return true;
        }

        if ("订单池获取".equals(mode)) {
            return true;
        } else if (flag && pickTypeFilter.contains("1")) {
            return true;
        } else if (!flag && pickTypeFilter.contains("2")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks run in a fixed order and each failure shows one message and stops; "订单池获取" bypasses
     * all later checks through fetchPickListByCar.
     */
    @Override
    public void showShipCode(final String mode) {
        if (StringUtil.isEmpty(mode)) {
            view.showLoading3();
            view.showMessage(translateText("请选择拣货类型"));
            return;
        }

        if ("订单池获取".equals(mode)) {
            fetchPickListByCar();
            return;
        }

        if (carNoRequired) {
            if (StringUtil.isEmpty(carNo)) {
                view.showLoading3();
                view.showMessage(translateText("请输入小车编号"));
                return;
            }
        }

        if (zoneRequired) {
            if (StringUtil.isEmpty(pickZone)) {
                view.showLoading3();
                view.showMessage(translateText("请扫描拣货区域"));
                return;
            }
        }

        final boolean flag = "相同货品".equals(mode);
        // Random fetch is exempt from this cart check even when needCarNo would require a cart.
        if (!"随机获取".equals(mode) &&
                StringUtil.isEmpty(carNo) && needCarNo(mode)) {
            view.showLoading3();
            view.showMessage(translateText("请输入小车编号"));
            return;
        }

        // Ensures at least one sub-mode is set, so the tempType chosen below is never left empty
        // for this mode.
        if ("一单多货".equals(mode) &&
                (!sameOrderPickEnabled && !separatePickEnabled) && !electronSortEnabled) {
            view.showLoading3();
            view.showMessage(translateText("请选择一单多货拣货模式"));
            return;
        }

        if (flag && (!batchPickFlag && !sameGoodsFlag)) {
            view.showLoading3();
            view.showMessage(translateText("请选择相同货品拣货模式"));
            return;
        }

        // With mode 0 a pick number must be given before any request is made.
        if (saleSortFlag && saleTaskMode == 0 && StringUtil.isEmpty(pickNo)) {
            view.showLoading3();
            view.showMessage(translateText("销售拣货只能扫描获取分拣单配置开启，必须输入分拣单号"));
            return;
        }

        final String tempMode = mode;
        // The mode is saved under Lbe only after validation succeeds; onStart2 restores the
        // selected button from it.
        settings.putString("Lbe", tempMode);
        carNo = needCarNo(mode) ? carNo : "";
        if ("随机获取".equals(mode)) {
            // Random fetch applies its own sub-mode checks, then leaves through
            // fetchRandomPickList and never reaches getPickList.
            if (((oneOrderOneGoodsEnabled || searchSeparateEnabled) || randomPickEnabled) &&
                    !(sameOrderPickEnabled || separatePickEnabled || electronSortEnabled)) {
                view.showLoading3();
                view.showMessage(translateText("请选择一单多货拣货模式"));
                return;
            }

            if ((searchSeparateFlag || pickOnlyFlag) && !(sameGoodsFlag || batchPickFlag)) {
                view.showLoading3();
                view.showMessage(translateText("请选择相同货品拣货模式"));
                return;
            }

            if (saleSortFlag && saleTaskMode == 0) {
                view.showMessage(translateText("销售拣货只能扫描获取分拣单配置开启，不能使用随机获取"));
                return;
            }
            fetchRandomPickList(mode);
            return;
        }

        // The path name sent with the request follows the same precedence that
        // handlePickListResponse later uses to choose the page type.
        String tempType = "";
        if ("一单多货".equals(mode)) {
            if (separatePickEnabled && !electronSortEnabled) {
                tempType = "边拣边分";
            } else if (electronSortEnabled) {
                tempType = "电子分拣单";
            } else if (sameOrderPickEnabled) {
                tempType = "先拣后分";
            }
        } else if ("一单一货".equals(mode)) {
            tempType = "一单一货";
        } else if ("相同货品".equals(mode)) {
            if (batchPickFlag) {
                tempType = "逐笼拣货";
            } else {
                tempType = "相同货品";
            }
        } else if ("二次分拣".equals(mode)) {
            tempType = "二次分拣";
        }

        String pickArea;
        String pickGroup;
        pickArea = pickZone;
        // groupIndex must be valid in positionGroups when groups are on; otherwise the "all" id
        // "0" is sent.
        pickGroup = groupEnabled ? positionGroups.get(groupIndex).group_id : "0";
        view.showLoadingView();
        RequestPromise promise = networkApi.getPickList(warehouse.getwarehouseId(), owner.getownerId(), carNo, mode, pickNo, pickGroup, pickArea, "0", tempType);
        // mode is passed on so that handleFetchError can rerun this whole method on a retry.
        promise.addFailCallback((FailCallback<Response>) error -> handleFetchError(tempMode, error));
        promise.addDoneCallback((DoneCallback<PickList>) pickList -> handlePickListResponse(tempMode, pickList));
    }

    /**
     * Marks the list's device state as "1" on the server, then continues into the settings fetch
     * and page opening.
     */
    @Override
    public void showShipList(final int pickType, final PickList pickList) {
        view.showLoadingView(false);
        // 是否允许load其它pda分拣的订单
        RequestPromise promise = networkApi.updateOrderDerviceState(pickList.picklist_id, "1");
        promise.addFailCallback((FailCallback<Response>) error -> {
            view.showLoading3();
            view.showMessage(error.message);
        });

        promise.addDoneCallback((DoneCallback<String>) result -> {
            view.showLoading3();
            loadSysSettingsThenOpen(pickType, pickList);
        });
    }

    /**
     * Rebuilds the screen on every start. positionGroups is reset to the single "全部" entry before
     * loadPickSettings appends server groups, so repeated starts do not duplicate them.
     */
    @Override
    public void onStart2() {
        String lastPickMode = settings.getString("Lbe", "");
        positionGroups.clear();
        PositionGroup positionGroup = new PositionGroup();
        positionGroup.name = translate("全部");
        positionGroup.group_id = "0";
        positionGroups.add(positionGroup);
        view.showPositionGroups(positionGroups, 0);
        groupIndex = 0;
        // Stored flags are read only on the first start; they do not change within this presenter
        // after that.
        if (firstLoad) {
            logDebug("mFirstLoad");
            firstLoad = false;
            secondSortEnabled = settings.getBoolean("Lda", false);
            moreGoodsEnabled = settings.getBoolean("Laz", false);
            randomGetEnabled = settings.getBoolean("Lay", false);
            sameGoodsEnabled = settings.getBoolean("Lbb", false);
            oneGoodsEnabled = settings.getBoolean("Lba", false);
            appendGoodsList = settings.getBoolean("Lhm", true);
            salesPickSortEnabled = settings.getBoolean("Ldd", false);
            randomPickEnabled = settings.getBoolean("Llk", false);
            searchSeparateEnabled = settings.getBoolean("Llj", false);
            oneOrderOneGoodsEnabled = settings.getBoolean("Lll", false);
            electronPickEnabled = settings.getBoolean("Llz", false);
            cachedFlag = settings.getBoolean("Lmc", false);
            pickOnlyFlag = settings.getBoolean("lmy", false);
            searchSeparateFlag = settings.getBoolean("lmx", false);
            logDebug("secondSort:" + (secondSortEnabled ? "1" : "0") + ",moreGoods:" +
                    (moreGoodsEnabled ? "1" : "0") + ",randomGet:" + (randomGetEnabled ? "1" : "0") +
                    ",sameGoods:" + (sameGoodsEnabled ? "1" : "0") + ",oneGoods:" +
                    (oneGoodsEnabled ? "1" : "0") + ",salesPickSort:" + (salesPickSortEnabled ? "1" : "0"));
            if (salesPickSortEnabled) {
                pickOnly = settings.getBoolean("Lbd", true);
                logError("mPositiveSequence", pickOnly ? "1" : "0");
            }
            groupEnabled = settings.getBoolean("Lci", true);
            logError("right_positionGroup", groupEnabled ? "1" : "0");
        } else {
            if (zoneRequired) {
                view.setInputText(15, pickZone);
            }
            // Later starts pick up an owner change and replace the cache DAO, since it is bound to
            // one owner.
            owner = settings.getCurrentOwner();
            if (pickTaskCache.getOwnerId() != owner.owner_id) {
                pickTaskCache = new PickCacheDao(view.getContext2(), warehouse.warehouse_id, owner.owner_id);
            }
        }
        // The request is asynchronous, so the buttons below are set up before any settings reply
        // arrives.
        loadPickSettings();
        // Enabled types fill slots 0 to 4 in a fixed order, and the first enabled type is selected
        // when no mode was saved. For example, with only "一单一货" and "相同货品" enabled, slot 0 gets
        // "一单一货" checked and slot 1 gets "相同货品".
        int index = 0;
        if (moreGoodsEnabled) {
            if ("".equals(lastPickMode)) {
                lastPickMode = "一单多货";
            }
            addPickTypeButton(index, translate("一单多货"), "一单多货".equals(lastPickMode));
            index++;
        }
        if (oneGoodsEnabled) {
            if ("".equals(lastPickMode)) {
                lastPickMode = "一单一货";
            }
            addPickTypeButton(index, translate("一单一货"), "一单一货".equals(lastPickMode));
            index++;
        }
        if (sameGoodsEnabled) {
            if ("".equals(lastPickMode)) {
                lastPickMode = "相同货品";
            }
            addPickTypeButton(index, translate("相同货品"), "相同货品".equals(lastPickMode));
            index++;
        }
        if (randomGetEnabled) {
            if ("".equals(lastPickMode)) {
                lastPickMode = "随机获取";
            }
            addPickTypeButton(index, translate("随机获取"), "随机获取".equals(lastPickMode));
            index++;
        }
        // This is the last slot, so index is not advanced.
        if (secondSortEnabled) {
            if ("".equals(lastPickMode)) {
                lastPickMode = "二次分拣";
            }
            addPickTypeButton(index, translate("二次分拣"), "二次分拣".equals(lastPickMode));
        }

        if (cachedFlag) {
            if ("".equals(lastPickMode)) {
                lastPickMode = "订单池获取";
            }
            view.updateVisibility(18, true, translate("订单池获取"));
            if ("订单池获取".equals(lastPickMode)) {
                view.setOptionChecked(18, true);
            }
        }

        // lastPickMode may still be "" here, which showShipTip and showShipPath handle by hiding
        // their options.
        view.setOptionChecked(9, pickOnly);
        showShipTip(lastPickMode);
        showShipPath(lastPickMode);
    }

    /**
     * Shows the cart field when needCarNo says this mode needs a cart, and hides or shows the
     * other controls for "订单池获取".
     */
    @Override
    public void showShipError(String pickType) {
        boolean carno = needCarNo(pickType);
        view.updateVisibility(0, carno, "");
        updateButtons("订单池获取".equals(pickType));
    }

    @Override
    public void onTabSelected(int tab) {
        // Only tab 10 is handled; it opens page 17 with an empty bundle.
        switch (tab) {
            case 10:
                Bundle bundle = new Bundle();
                view.openPage(17, bundle);
                break;
        }
    }

    @Override
    public void showShipTip(final String mode) {
        // mode must not be null. Sub-mode options are shown only for "一单多货" and "随机获取".
        boolean tempFlag = mode.equals("一单多货") || mode.equals("随机获取");
        view.updateVisibility(2, oneOrderOneGoodsEnabled && tempFlag, "");
        view.updateVisibility(4, searchSeparateEnabled && tempFlag, "");
        view.updateVisibility(3, randomPickEnabled && tempFlag, "");
        view.updateVisibility(20, tempFlag, "");
        if (!randomPickEnabled && !searchSeparateEnabled && !oneOrderOneGoodsEnabled) {
            return;
        }

        // The value stored in Lbc by setShipState selects which option is checked: "searchSparate"
        // from state 1 checks option 3, "pickOnly" from state 3 checks 4, and "electron" from
        // state 2 checks 2.
        String lastMode = settings.getString("Lbc", "");
        switch (lastMode) {
            case "searchSparate":
                view.setOptionChecked(3, randomPickEnabled);
                break;
            case "pickOnly":
                view.setOptionChecked(4, searchSeparateEnabled);
                break;
            case "electron":
                view.setOptionChecked(2, oneOrderOneGoodsEnabled);
                break;
        }
    }

    /**
     * count is used as an index into pickTasks; the cache rows and the list entry are removed
     * together, and an out-of-range index is ignored.
     */
    @Override
    public void setShipCount(int count) {
        if (pickTasks != null && pickTasks.size() > count) {
            logDebug("deleteTask");
            pickTaskCache.deleteCache(pickTasks.get(count).id);
            pickTasks.remove(count);
        }
    }

    @Override
    public void showShipStatus(String status) {
        carNo = status;
    }

    /**
     * Rereads the current warehouse from settings, so a warehouse changed elsewhere shows in the
     * header.
     */
    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] visibles = {true, false, true, electronPickEnabled, false, false};
        view.showErrorFlags(visibles, settings.getString("Lb", "") + "(" + warehouse.name + ")");
    }

    @Override
    public void showShipPath(String mode) {
        boolean flag1;
        // Options 22 and 23 appear only for "相同货品" or "随机获取", and only when their stored flags
        // allow them.
        boolean flag = mode.equals("相同货品");
        flag1 = flag || mode.equals("随机获取");
        view.updateVisibility(22, pickOnlyFlag && flag1, "");
        view.updateVisibility(23, searchSeparateFlag && flag1, "");
        view.updateVisibility(21, flag1, "");

        // lmz defaults to "pickOnly", which checks option 22; setShipState 11 stores "pickOnly"
        // and 12 stores "searchSparate".
        String lastTarget = settings.getString("lmz", "pickOnly");
        switch (lastTarget) {
            case "searchSparate":
                view.setOptionChecked(23, searchSeparateFlag);
                break;
            case "pickOnly":
                view.setOptionChecked(22, pickOnlyFlag);
                break;
        }
    }

    @Override
    public void setShipState(int checkId, boolean enable) {
        // Enabling a sub-mode saves it as the one to restore next time; disabling leaves the saved
        // value unchanged.
        switch (checkId) {
            case 0:
                pickOnly = enable;
                settings.putBoolean("Lbd", enable);
                break;
            case 1:
                separatePickEnabled = enable;
                if (enable) {
                    settings.putString("Lbc", "searchSparate");
                }
                break;
            case 2:
                electronSortEnabled = enable;
                if (enable) {
                    settings.putString("Lbc", "electron");
                }
                break;
            case 3:
                sameOrderPickEnabled = enable;
                if (enable) {
                    settings.putString("Lbc", "pickOnly");
                }
                break;
            case 11:
                sameGoodsFlag = enable;
                if (enable) {
                    settings.putString("lmz", "pickOnly");
                }
                break;
            case 12:
                batchPickFlag = enable;
                if (enable) {
                    settings.putString("lmz", "searchSparate");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the box lists needed by types 24 and 3, writes the list into pickTaskCache, and opens
     * the page only when all inserts succeed; any other type is cached without boxes.
     */
    @Override
    public void restoreShipList(final int type, final PickList pickList, Bundle bundle, int sortId) {
        int dataId = 0;
        if(type == 24) {
            bundle.putInt("type", 1);
            groupBoxesBySeq(pickList);
        }else if(type == 3) {
            bundle.putInt("type", 0);
            buildBoxSeqList(pickList);
        }

        try {
            // Unlike cache restoration, an empty settings JSON is stored; sortId is the next
            // number after the goods ids assigned in openPickPage.
            dataId = pickTaskCache.insertPickCacheType1(pickList, pickTypeName(type), getAppName(), sortId, carNo, "", getIdentity());
            pickTaskCache.insertPickList(dataId, pickList);
            pickTaskCache.insertGoodInfos(dataId, pickList.goods_list);
            pickTaskCache.insertGoodsWithBoxes(dataId, pickList.order_detail_list, type == 24 || type == 3);
            pickTaskCache.insertOrders(dataId, pickList.order_list);
            view.openPage(type, bundle);
        } catch (Exception e) {
            JournalLogger.log(e.toString());
            view.showMessage(translateText("页面跳转失败，请联系售后"));
            // Removes the rows already written so a failed open leaves no half-written task for
            // loadPickTasks to offer.
            pickTaskCache.deleteCache(dataId);
        }
    }

    @Override
    public void showShipNote(String note) {
        pickNo = note;
    }

    @Override
    public void onRangeChanged(int type, int position) {
        // 6 reopens a cached task, 7 asks to delete one, 8 chooses a position group and 9 chooses
        // a workbench.
        switch (type) {
            case 6:
                openSaleTask(position);
                break;
            case 7:
                view.showDeleteTaskDialog(position);
                break;
            case 8:
                // The group id is saved under Lbf only on a real change; loadPositionGroups reads
                // it back to restore the selection.
                if (position != groupIndex) {
                    groupIndex = position;
                    settings.putString("Lbf", positionGroups.get(position).group_id);
                }
                break;
            case 9:
                examineIndex = position;
                // The workbench type id saved under Llp is matched again by loadExamineWorks on
                // the next load.
                settings.putInt("Llp", examineWorks.get(position).work_type_id);
                break;

            default:
                break;
        }
    }

    @Override
    public void clearList() {
        view.hideLoading2();
    }

    /**
     * Routes each scan to the first empty required field: zone, then cart, then pick number. With
     * a zone and cart required and both empty, the first scan fills the zone, the second the cart
     * and the third the pick number.
     */
    @Override
    public void showToast(String msg) {
        if (zoneRequired && StringUtil.isEmpty(pickZone)) {
            pickZone = msg;
            view.setInputText(15, pickZone);
            return;
        }

        if (needCarNo(view.getOrderType()) && StringUtil.isEmpty(carNo)) {
            carNo = msg;
            view.setInputText(0, carNo);
            return;
        }

        // In mode 1 the server assigns lists, so scanned pick numbers are refused.
        if (saleSortFlag && saleTaskMode == 1) {
            view.showMessage(translateText("销售拣货只能随机分配分拣单配置开启，不能扫描分拣单号"));
            return;
        }

        pickNo = msg;
        view.setInputText(1, msg);
    }

    /**
     * Slots 0 to 4 map to view elements 8, 7, 6, 5 and 12; this only shows and checks, and never
     * unchecks, a slot.
     */
    private void addPickTypeButton(int index, String text, boolean select) {
        switch (index) {
            case 0:
                view.updateVisibility(8, true, text);
                if (select) {
                    view.setOptionChecked(8, select);
                }
                break;
            case 1:
                view.updateVisibility(7, true, text);
                if (select) {
                    view.setOptionChecked(7, select);
                }
                break;
            case 2:
                view.updateVisibility(6, true, text);
                if (select) {
                    view.setOptionChecked(6, select);
                }
                break;
            case 3:
                view.updateVisibility(5, true, text);
                if (select) {
                    view.setOptionChecked(5, select);
                }
                break;
            case 4:
                view.updateVisibility(12, true, text);
                if (select) {
                    view.setOptionChecked(12, select);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Settings are fetched for the list's own warehouse and owner, which can differ from the
     * current ones, and overwrite the stored keys the pick pages read before the page opens.
     */
    private void loadSysSettingsThenOpen(final int pickType, final PickList result) {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.querySysSetting(result.getOrderWarehouseId(), result.getownerId(), "barcode,quick_up,stock_select,sales_pick");
        promise.addFailCallback((FailCallback<Response>) error -> {
            view.showLoading3();
            view.showMessage(translateText("网络请求失败"));
        });
        promise.addDoneCallback((DoneCallback<List<SysSetting>>) settings1 -> {
            view.showLoading3();

            // Keys not listed below keep their earlier stored values.
            for (SysSetting sysSetting : settings1) {
                switch (sysSetting.key) {
                    // 整箱扫码
                    case "pda_stock_zone_whole_case_management":
                        settings.putBoolean("Lfq", sysSetting.shouldDo());
                        break;
                    // 拣货扫描货位
                    case "pda_pick_scan_position":
                        settings.putString("Llg", sysSetting.getValue());
                        break;
                    // 拣货扫描货位模式
                    case "pda_pick_scan_position_model":
                        settings.putString("Llh", sysSetting.getValue());
                        break;
                    // 是否有跳货提示
                    case "allow_one_barcode_many_goods":
                        setSkipHint(sysSetting.shouldDo());
                        break;
                    // 跳货是否需要扫描货品条码
                    case "pda_pick_skip_not_scan_barcode":
                        settings.putBoolean("Lfy", sysSetting.shouldDo());
                        break;
                    // 拣货扫描条码数量
                    case "pda_pick_scan_goods_once":
                        settings.putBoolean("Lfu", sysSetting.shouldDo());
                        settings.putBoolean("Lif", "2".equals(sysSetting.value));
                        break;
                    // 拣货显示效期
                    case "pda_sales_show_expire_batch":
                        settings.putBoolean("Ljb", sysSetting.shouldDo());
                        break;
                    // 销售拣货拣完自动审核
                    case "pda_sales_while_pick_finish_auto_examine":
                        settings.putBoolean("Ljs", sysSetting.shouldContains("1"));
                        break;
                    // 相同货品分拣单拣完自动发货
                    case "same_goods_picklist_auto_consign_after_pick":
                        settings.putBoolean("Llw", sysSetting.shouldDo());
                        break;
                    // 审核必须扫描预警订单
                    case "pda_examined_must_scan_warn_order":
                        settings.putString("Lma", sysSetting.getStringValue());
                        break;
                    // 审核开箱校验
                    case "open_identify_UDI_type":
                        // The UDI check counts as on whenever the string value is non-empty, and
                        // the value itself is saved under Lly.
                        settings.putBoolean("Llx", !sysSetting.getStringValue().isEmpty());
                        settings.putString("Lly", sysSetting.getStringValue());
                        break;
                    // 整数货品模式
                    case "gbl_goods_int_count":
                        // Lmd is stored as the inverse of the setting.
                        settings.putBoolean("Lmd", !sysSetting.shouldDo());
                        break;
                    // 是否拣完多货后再打货品条码
                    case "pda_sales_pick_more_goods_finish_before_print":
                        settings.putBoolean("Lmf", sysSetting.shouldDo());
                        break;
                    default:
                        break;
                }
            }
            openPickPage(pickType, result);
        });
    }

    private void handleFetchError(final String mode, Response error) {
        // Code 12 shows the message and reloads the pick-list overview instead of opening a list.
        if (error.code == 12) {
            view.showLoading3();
            retryCount = 0;
            view.showMessage(error.message);
            view.showLoadingView(false);
            loadPickTasks();
        } else if (error.code == 15 && StringUtil.isEmpty(pickNo)) {
            retryCount++;
            if (retryCount < 3) {
                showShipCode(mode);
            } else {
                view.showLoading3();
                retryCount = 0;
                view.showMessage(error.message);
            }
        } else{
            view.showLoading3();
            retryCount = 0;
            view.showMessage(error.message);
        }
    }

    /**
     * A list opens only when it has goods and orders and its pick_status is not 30; the mode
     * chooses the page type with the same precedence as showShipCode's path name.
     */
    private void handlePickListResponse(final String mode, PickList result) {
        retryCount = 0;
        if (result.order_detail_list != null && result.order_list != null &&
                (result.order_detail_list.size() > 0) && (result.order_list.size() > 0)) {
            int type = -1;
            if (result.pick_status != 30) {
                if ("一单多货".equals(mode)) {
                    if (separatePickEnabled && !electronSortEnabled) {
                        type = 3;
                    } else if (electronSortEnabled) {
                        type = 2;
                    } else if (sameOrderPickEnabled) {
                        type = 4;
                    }
                } else if ("一单一货".equals(mode)) {
                    type = 7;
                } else if ("相同货品".equals(mode)) {
                    if (batchPickFlag) {
                        type = 24;
                    } else {
                        type = 6;
                    }
                } else if ("二次分拣".equals(mode)) {
                    type = 12;
                }
                // Code "92" marks a list chosen by the server and "91" one fetched by pick number.
                if (StringUtil.isEmpty(pickNo)) {
                    postTask("92");
                } else {
                    postTask("91");
                }
                checkWarehousePermission(type, result);
            } else {
                // A finished "一单多货" list gets a different message from the other modes.
                if ("一单多货".equals(mode)) {
                    view.showMessage(translateText("请去播种"));
                } else {
                    view.showMessage(translateText("分拣单已拣货完成"));
                }
                view.showLoading3();
            }
        } else {
            view.showLoading3();
            view.showMessage(translateText("分拣单数据异常"));
        }
    }

    // 加载审核工作台，之后加载分拣单
    private void loadExamineWorks() {
        // Cleared first so repeated starts do not stack entries.
        examineWorks.clear();
        RequestPromise promise = networkApi.queryExamineWorkGroups(0);
        promise.addFailCallback((FailCallback<Response>) error -> {
            view.showLoading3();
            view.showMessage(error.message);
            view.hideLoading2();
        });

        promise.addDoneCallback((DoneCallback<List<ExamineWork>>) result -> {
            // The synthetic entry keeps id 0, the default for Llp, so a saved id that is missing
            // falls back to it; for example a saved 5 that no longer exists selects index 0.
            ExamineWork allWork = new ExamineWork(0, translateText("全部"));
            examineWorks.add(allWork);
            // A null result still leaves a list with the single "all" entry.
            if (result != null) {
                examineWorks.addAll(result);
            }
            int lastWorkType = settings.getInt("Llp", 0);
            ExamineWork selected =
                    StreamSupport.stream(examineWorks).filter(work -> work.work_type_id == lastWorkType).findFirst().orElse(allWork);
            examineIndex = examineWorks.indexOf(selected);
            view.showExamineWorks(examineIndex, examineWorks);
            loadPickTasks();
        });
    }

    // 销售拣货入口
    private void loadPickTasks() {
        // Cleared before each request so reloads and code 12 errors do not append the same orders
        // twice.
        orderList.clear();
        RequestPromise promise = networkApi.queryPickLists(warehouse.getwarehouseId(), owner.getownerId());
        promise.addFailCallback((FailCallback<Response>) error -> {
            view.showLoading3();
            view.showMessage(error.message);
            view.showPickListOrders(orderList);
        });

        promise.addDoneCallback((DoneCallback<List<PickListOrder>>) orders -> {
            if (orders == null || orders.size() == 0) {
                view.showPickListOrders(orderList);
                view.showMessage(translateText("当前仓库货主下没有可拣的分拣单"));
            } else {
                if (appendGoodsList) {
                    orderList.addAll(orders);
                }
                view.showPickListOrders(orderList);
            }
            // Tasks kept under "销售拣货" are moved into pickTaskCache once and then cleared; on
            // failure they stay in place and the cached-task query below is skipped.
            List<Task> tasks = cacheManager.getTask("销售拣货");
            if (tasks != null && tasks.size() != 0) {
                boolean success = restoreCachedTasks(tasks);
                if (!success) {
                    view.showLoading3();
                    view.hideLoading2();
                    return;
                }
                tasks.clear();
                cacheManager.putTast("销售拣货", tasks);
            }
            view.showLoading3();
            // pickTasks is replaced by what the cache holds now, including any task just restored.
            List<PickTask> source = pickTaskCache.queryType1Tasks();
            pickTasks = source;
            if (source != null && source.size() != 0) {
                view.showUnfinishedSalesDialog(pickTasks);
            }
        });
    }

    /**
     * Lets the server pick a list for the cart from the order pool; unlike showShipCode, the page
     * type comes from the returned pick_type instead of the selected mode.
     */
    private void fetchPickListByCar() {
        if (StringUtil.isEmpty(carNo)) {
            view.showLoading3();
            view.showMessage(translateText("请输入小车编号"));
            return;
        }

        // Uses the same sub-mode precedence as showShipCode; with no sub-mode set, an empty path
        // is sent.
        String pickPath = "";
        if (separatePickEnabled && !electronSortEnabled) {
            pickPath = "边拣边分";
        } else if (electronSortEnabled) {
            pickPath = "电子分拣单";
        } else if (sameOrderPickEnabled) {
            pickPath = "先拣后分";
        }

        view.showLoadingView();
        // No pick number, group "0" and no zone are sent in this mode.
        RequestPromise promise = networkApi.getPickList(warehouse.getwarehouseId(), owner.getownerId(), carNo, "订单池获取", "", "0", "", "0", pickPath);
        promise.addFailCallback((FailCallback<Response>) error -> {
            view.showLoading3();
            view.showMessage(error.message);
        });

        promise.addDoneCallback((DoneCallback<PickList>) result -> {
            ArrayList<Goods> goodsList = result.order_detail_list;
            if (goodsList != null && result.order_list != null && (goodsList.size() > 0) && (result.order_list.size() > 0)) {
                int type = -1;
                // pick_type 1 gives 24 or 6 depending on batchPickFlag, 2 gives 7, and 3 falls
                // back to 4 when no sub-mode is set; any other value leaves -1.
                if (result.pick_type == 1) {
                    type = 24;
                    if (!batchPickFlag) {
                        type = 6;
                    }
                } else if (result.pick_type == 2) {
                    type = 7;
                } else if (result.pick_type == 3) {
                    if (separatePickEnabled && !electronSortEnabled) {
                        type = 3;
                    } else if (electronSortEnabled) {
                        type = 2;
                    } else {
                        type = 4;
                    }
                }
                checkWarehousePermission(type, result);
            } else {
                view.showLoading3();
                view.showMessage(translateText("分拣单数据异常"));
            }
        });
    }

    /**
     * Last step of the open path: random lists go to page 5 directly, while other types are
     * numbered, may offer a mode switch, and are cached by restoreShipList.
     */
    private void openPickPage(final int pickType, final PickList result) {
        if (examineWorkEnabled) {
            // examineIndex must be valid in examineWorks, which loadExamineWorks fills only when
            // workbenches are on.
            result.examine_work_group_id = examineWorks.get(examineIndex).work_type_id;
        }
        Bundle bundle = new Bundle();
        if (pickType == 5) {
            // Bundle.putBinder exists from API 18, so older devices pass the list as a Parcelable
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bundle.putBinder("result", new PickListBinder(result));
            } else {
                bundle.putParcelable("result", result);
            }
            bundle.putString("car", carNo);
            bundle.putString("pick_zone", pickZone);
            view.openPage(pickType, bundle);
        } else {
            bundle.putBoolean("sale_task", false);
            // Goods get ids 1 to n in list order, and customId ends at n + 1, which becomes the
            // sortId stored with the cache row.
            int customId = 1;
            for (Goods goods : result.order_detail_list) {
                goods.custom_id = customId;
                customId++;
            }

            // When the structure does not fit the chosen mode, the dialog gets the list, bundle
            // and customId so it can carry on without this method; for example type 24 with all
            // orders sharing one hash offers "先拣后分".
            if (pickType == 24 || 6 == pickType) {
                boolean flag = isSameOrderStructure(result);
                if (pickType == 24 && flag) {
                    view.showSameGoodsModelDialog(1, translateText("分拣单中订单结构完全相同，是否切换为先拣后分模式"), translate("逐笼拣货"), translate("先拣后分"), result, bundle, customId);
                    return;
                }

                if (pickType == 6 && !flag) {
                    view.showSameGoodsModelDialog(2, translateText("分拣单中订单结构不同，是否切换为逐笼拣货模式"), translate("先拣后分"), translate("逐笼拣货"), result, bundle, customId);
                    return;
                }
            }
            restoreShipList(pickType, result, bundle, customId);
        }
    }

    /**
     * Maps a page type back to the name stored in the cache row; types not listed, such as 5, give
     * "".
     */
    private String pickTypeName(int pickType) {
        switch (pickType) {
            case 2:
                return "电子分拣单";
            case 3:
                return "边拣边分";
            case 4:
                return "先拣后分";
            case 6:
                return "相同货品";
            case 7:
                return "一单一货";
            case 10:
                return "随机获取";
            case 12:
                return "二次分拣";
            case 24:
                return "逐笼拣货";
            default:
                return "";
        }
    }
}
