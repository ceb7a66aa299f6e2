/*
 * Holds the shared state and helpers for a pick-list scanning screen: scan and display flags, the
 * pick list with its orders, goods and boxes, and box-scan bookkeeping. loadData fills that state
 * from PickCacheDao on seven background threads. When the last thread calls onThreadDone, the
 * goods are bound to their boxes and control passes to onLoaded, which subclasses finish in
 * onLoadedFromServer or onLoadedLocal. The flags come either from the local settings store via
 * loadSettings or from the task's stored PickSetting via applySettings, and saveSettingTo,
 * fillTask and applyTask move the same flags to and from PickSetting and Task objects. Printing is
 * a chain of network callbacks (print status, printer list, backstage settings, print dialog), and
 * handleBoxScan checks a scanned box code against a goods line and records it in recordBoxMap.
 */
package app.picking;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.telvodor.wms.aninterface.view.BaseView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.DownGood;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Host;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickListStates;
import com.telvodor.wms.base.bean.PickReponse;
import com.telvodor.wms.base.bean.PickSetting;
import com.telvodor.wms.base.bean.PickTask;
import com.telvodor.wms.base.bean.SkipGood;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.fastin.storage.PickCacheDao;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PickScanPresenter<T extends BaseView> extends ShowSettingPresenter<T> {

    protected boolean sortType = true;
    protected boolean soundPos = false;
    protected boolean showAllBasket = false; // 按周转箱显示
    /**
     * Set only on the server-setting path of loadData, where it is parsed from pickTask.setting,
     * or left at defaults when that string is empty.
     */
    protected PickSetting pickSetting;
    //阅读扫码提示
    protected boolean videoTip = false;
    protected boolean showDouble = false; // 数量是否显示小数
    /**
     * Must be non-null before loadData, because the loader threads write its good_map, goods_list,
     * order_list and order_detail_list directly.
     */
    protected PickList pickList;
    // 是否允许任意位置扫描
//0(false)： 不允许任意位置 1(true) ：允许任意位置
    protected boolean scanPosition = false;
    protected boolean baseUnit = false;
    protected boolean skipTip = false;
    protected String scanPositionFunction = "1,2,3,4";//已开启的功能编号，以,分割
    protected String scanPositionType = "1";
    protected boolean switchCargoArea = false;
    protected boolean allowChangePosition = false;
    protected boolean lastScanOnce = false;
    protected boolean noBarcode = false;
    /**
     * Order-detail goods after bindGoodsDetails has attached boxes and product info; reloadData
     * empties it first, so a reload does not append onto the previous run.
     */
    protected List<Goods> goodsList = new ArrayList<>();
    protected Map<String, List<PickListBox>> boxesByKey;
    /**
     * Boxes per goods line, keyed by the goods' custom_id in bindGoodsDetails; the loadAllBoxes
     * flag of loadData is passed straight to the query that fills it.
     */
    protected Map<Integer, List<PickListBox>> boxesBySeq;
    //数据仓储在这里
    protected PickCacheDao dataRepo = new PickCacheDao(view.getContext2(), warehouse.warehouse_id, owner.owner_id);
    protected ArrayList<DownGood> downGoods = new ArrayList<>();
    protected ArrayList<SkipGood> skipGoods = new ArrayList<>();
    protected PickTask pickTask;
    protected boolean sameAutoSend;
    protected boolean setPickedNum;
    protected String md5 = "";
    protected boolean pickMergeBySpecNo = false;
    /**
     * Maps each order's picklist_seq to its owner_id; loadData only puts entries, so keys from an
     * earlier load stay unless a later load overwrites them.
     */
    protected HashMap<Integer, Integer> orderOwnerMap = new HashMap<>();
    protected boolean printByLan = false;             //是否按照局域网打印
    protected boolean autoExamine;
    protected boolean delayPick = false;
    protected boolean scanOnce = false;
    protected String mustScanWarnOrder = "";
    protected boolean moreGoodsFinishBeforePrint = false;
    // 已扫描箱码的记录，键为小写箱码
    protected HashMap<String, Box> recordBoxMap = new HashMap<>();
    /**
     * Shared by reference with PickSetting and Task in the save and fill methods; the apply
     * methods replace a null value with a fresh PickReponse, so later code can use it without a
     * null check.
     */
    protected PickReponse pickResponse = new PickReponse();

    //按批效期
    protected boolean showBatchExpire;

    //开启唯一码识别
    protected boolean openIdentifyUDI = false;
    //唯一码识别类型
    protected String openIdentifyUDIType = "";
    //是否允许扫描整箱
    protected boolean wholeCaseScan = false;
    //是否允许重复扫描箱码
    protected boolean scanMoreBox = true;

    public PickScanPresenter(T view) {
        super(view);
    }

    /**
     * Last step of the print chain: fetches backstage system settings to refresh printByLan,
     * filters the hosts, and opens the print dialog with the pick list, the usable printers, the
     * function name and the LAN flag bundled under fixed keys. printByLan must be updated before
     * filterPrinters runs, because while it is set every enabled host passes the warehouse check.
     */
    private void printWithDevices(PickList pickList, int type, String funName, List<Host> list) {
        RequestPromise promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(), "backstage");

        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        // Every branch that ends this print chain calls view.showLoading3, to match
        // view.showLoading3 in printAfterCheck. A new early exit should do the same.
        promise.addDoneCallback((DoneCallback<List>) settings -> {
            view.showLoading3();
            if (settings == null || settings.size() == 0) {
                view.showMessage(translateText("返回数据为空"));
                return;
            }
            // Only the pda_print_by_lan entry is read; if it is absent, printByLan keeps whatever
            // value an earlier print left in it.
            for (Iterator iterator = settings.iterator(); iterator.hasNext(); ) {
                SysSetting sysSetting = (SysSetting) iterator.next();
                if ("pda_print_by_lan".equals(sysSetting.key)) {
                    printByLan = sysSetting.shouldDo();
                }
            }

            //排除掉出库仓库不相同的选择
            List<Host> printList = filterPrinters(pickList.getOrderWarehouseId(), list);
            if (printList.size() == 0) {
                view.showMessage(translateText("没有可用的打印机"));
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("pick_list", pickList);
            bundle.putParcelableArrayList("print_list", (ArrayList) printList);
            bundle.putString("fun_name", funName);
            bundle.putBoolean("print_by_lan", printByLan);
            view.showPrintDialog(type, bundle);
        });
    }

    /**
     * Drops hosts whose status is "0", then keeps a host if LAN printing is on, if its
     * warehouse_ids is "0", or if that comma list holds the order's warehouse id. Example: order
     * warehouse "7" keeps a host with "3,7" but not one with "3,17", since ids are matched whole
     * after splitting.
     */
    private List<Host> filterPrinters(String orderWarehouseId, List<Host> list) {
        List<Host> printList = new ArrayList<>();
        for (Host host : list) {
            if ("0".equals(host.status)) {
                continue;
            }
            if (printByLan || host.warehouse_ids.equals("0") || containsWarehouse(orderWarehouseId, host.warehouse_ids)) {
                printList.add(host);
            }
        }
        return printList;
    }

    /**
     * Each comma-separated item is compared exactly, with no trimming, so "3, 7" yields " 7" and
     * does not match "7".
     */
    private boolean containsWarehouse(String warehouseId, String warehouseIds) {
        String[] warehouseIdArr = warehouseIds.split(",");
        for (String id : warehouseIdArr) {
            if (id.equals(warehouseId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the current flags as one JournalLogger line of name:1/0 pairs; each settings source
     * calls it last, so the line shows values after the wholeCaseScan override.
     */
    private void logSettings() {
        StringBuilder sb = new StringBuilder();
        sb.append("scanOnce:" + (scanOnce ? "1" : "0"));
        sb.append(", soundPosition:" + (soundPos ? "1" : "0"));
        sb.append(", soundPosition:" + (soundPos ? "1" : "0"));
        sb.append(", skipTip:" + (skipTip ? "1" : "0"));
        sb.append(", noBarcode:" + (noBarcode ? "1" : "0"));
        sb.append(", baseUnit:" + (baseUnit ? "1" : "0"));
        sb.append(", sortType:" + (sortType ? "1" : "0"));
        sb.append(", mWholeCaseScan:" + (wholeCaseScan ? "1" : "0"));
        sb.append(", mBoxAllowRepeat:" + (scanMoreBox ? "1" : "0"));


        sb.append(", videoTip:" + (videoTip ? "1" : "0"));
        sb.append(", showAllBasket:" + (showAllBasket ? "1" : "0"));
        sb.append(", mSwitchCargoArea:" + (switchCargoArea ? "1" : "0"));
        sb.append(", mLastScanOnce:" + (lastScanOnce ? "1" : "0"));
        sb.append(", mShowBatchExpire:" + (showBatchExpire ? "1" : "0"));
        sb.append(", mAutoExamine:" + (autoExamine ? "1" : "0"));
        sb.append(", mDelayPick:" + (delayPick ? "1" : "0"));
        sb.append(", mShowDouble:" + (showDouble ? "1" : "0"));
        sb.append(", mMoreGoodsFinishBeforePrint:" + (moreGoodsFinishBeforePrint ? "1" : "0"));
        sb.append(", mPickMergeBySpecNo:" + (pickMergeBySpecNo ? "1" : "0") + ", ");
        JournalLogger.log(sb.toString());
    }


    /**
     * Entry points into the print chain: printDefault uses a fixed function name with mode 0,
     * printWithName passes the caller's name with mode 1; the mode goes to the print-status
     * request unchanged.
     */
    public void printDefault(PickList pickList, int type) {
        printAfterCheck(pickList, type, "销售拣货", 0);
    }

    public void printWithName(PickList pickList, int type, String setting) {
        printAfterCheck(pickList, type, setting, 1);
    }

    /**
     * Starts the chain with view.showLoading3, then asks the server for the pick list's print
     * status; only when checkPrintStatus passes does it continue to printWithMachines, otherwise
     * it ends with showLoading3 after checkPrintStatus has shown its message.
     */
    public void printAfterCheck(PickList list, int type, String funName, int mode) {
        view.showLoading3();
        RequestPromise promise = networkApi.getStockoutPrintStatus(list.picklist_id, mode);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<PickListStates>) picklistStates -> {
            if (checkPrintStatus(picklistStates.logistics_print_status,
                    picklistStates.sendbill_print_status)) {
                printWithMachines(list, type, funName);
            } else {
                view.showLoading3();
            }
        });
    }

    /**
     * Blocks only when both the logistics label and the delivery list are marked printed (1); any
     * other pair, such as 1 and 0, lets printing continue.
     */
    public boolean checkPrintStatus(int logisticsPrintStatus, int sendbillPrintStatus) {
        // "物流单打印标记
        // 0：未打印
        // 1：已打印
        // "
        if (logisticsPrintStatus == 1 && sendbillPrintStatus == 1) {
            view.showMessage(translateText("分拣单中有订单已打印"));
            return false;
        }

        // "发货清单打印标记
        // 0：未打印
        // 1：已打印"
        return true;
    }

    /**
     * Fetches print ports with argument "0" and hands the hosts to printWithDevices; a null or
     * empty list ends the chain here with a no-printer message.
     */
    public void printWithMachines(PickList pickList, int type, String funName) {
        RequestPromise promise = networkApi.queryPrintPorts("0");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<List>) hosts -> {
            if (hosts == null || hosts.size() == 0) {
                view.showLoading3();
                view.showMessage(translateText("没有可用的打印机"));
                return;
            }
            printWithDevices(pickList, type, funName, hosts);
        });
    }

    @Override
    public void onExit() {
        view.finishPage();
    }

    /**
     * True only when function 4 is enabled and scanPositionType is "2"; the other isModeNAndType2
     * helpers follow the same pattern with their own digit.
     */
    protected boolean isMode4AndType2() {
        return isMode4Enabled() && "2".equals(getScanPositionType());
    }

    /**
     * Copies the flags into a PickSetting in the shape applySettings reads back; recordBoxMap and
     * pickResponse are stored as the same objects, so later changes to them show through data as
     * well. allowChangePosition is not written here.
     */
    protected void saveSettingTo(PickSetting data) {
        data.wholeCaseScan = wholeCaseScan;
        data.scanMoreBox = scanMoreBox;
        data.noBarcode = noBarcode;
        data.scanPosition = scanPosition;
        data.soundPos = soundPos;
        data.sortType = sortType;
        data.baseUnit = baseUnit;
        data.skipTip = skipTip;
        data.scanOnce = scanOnce;
        data.lastScanOnce = lastScanOnce;
        data.videoTip = videoTip;
        data.showAllBasket = showAllBasket;
        data.switchCargoArea = switchCargoArea;
        data.showBatchExpire = showBatchExpire;
        data.autoExamine = autoExamine;
        data.sameAutoSend = sameAutoSend;
        data.setPickedNum = setPickedNum;
        data.pickMergeBySpecNo = pickMergeBySpecNo;
        data.delayPick = delayPick;
        data.scanPositionFunction = scanPositionFunction;
        data.scanPositionType = scanPositionType;
        data.openIdentifyUDI = openIdentifyUDI;
        data.openIdentifyUDIType = openIdentifyUDIType;
        data.mustScanWarnOrder = mustScanWarnOrder;
        data.recordBoxMap = recordBoxMap;
        data.pickResponse = pickResponse;
        data.showDouble = showDouble;
        data.moreGoodsFinishBeforePrint = moreGoodsFinishBeforePrint;
        data.md5 = md5;

    }

    /**
     * Copies the flags into a Task for applyTask to restore, then stamps it with the user from
     * settings, the app identity and the current local time formatted yyyy-MM-dd HH:mm:ss.
     */
    @SuppressLint("SimpleDateFormat")
    protected void fillTask(Task data) {
        data.mWholeCaseScan = wholeCaseScan;
        data.scanMoreBox = scanMoreBox;

        data.noBarcode = noBarcode;
        data.soundPos = soundPos;
        data.scanPosition = scanPosition;
        data.scanPositionFunction = scanPositionFunction;
        data.scanPositionType = scanPositionType;
        data.sort_type = sortType;
        data.baseUnit = baseUnit;
        data.skipTip = skipTip;
        data.scanOnce = scanOnce;
        data.videoTip = videoTip;
        data.showAllBasket = showAllBasket;
        data.mRecordBoxMap = recordBoxMap;
        data.mLastScanOnce = lastScanOnce;
        data.pickReponse = pickResponse;
        data.mSwitchCargoArea = switchCargoArea;
        data.mShowBatchExpire = showBatchExpire;
        data.mOpenIdentifyUDIType = openIdentifyUDIType;
        data.mOldMd5 = md5;

        data.mAutoExamine = autoExamine;
        data.mDelayPick = delayPick;
        data.showDouble = showDouble;
        data.allowChangePosition = allowChangePosition;
        data.moreGoodsFinishBeforePrint = moreGoodsFinishBeforePrint;

        data.user = settings.getString("Lb", "");
        data.app_version = getIdentity();
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        data.date = sfd.format(new Date(System.currentTimeMillis()));
    }

    /**
     * With showBatchExpire off, the DownGood's batch fields are left untouched; with it on, the
     * batch id and trimmed dates come from the goods.
     */
    protected void fillDownGood(DownGood d, Goods g) {
        if (showBatchExpire) {
            d.batch_id = g.batch_id;
            d.production_date = DateUtil.trimDate(g.production_date);
            d.expire_date = DateUtil.trimDate(g.expire_date);
        }
    }

    /**
     * Same rule for a request map: the three batch keys are added only when showBatchExpire is on,
     * so otherwise the map carries no batch keys at all.
     */
    protected void fillBatchInfo(Map<String, Object> map, Goods g) {
        if (showBatchExpire) {
            map.put("batch_id", g.batch_id);
            map.put("production_date", DateUtil.trimDate(g.production_date));
            map.put("expire_date", DateUtil.trimDate(g.expire_date));
        }
    }

    /**
     * Clears goodsList before loading because bindGoodsDetails appends to it; boxes are then
     * loaded with loadAllBoxes false.
     */
    protected void reloadData() {
        goodsList.clear();
        loadData(false);
    }

    /**
     * Starts seven threads that each fill one piece of state and then call onThreadDone. They
     * finish in no fixed order, so none may read another's result. pickList and pickListSeq, and
     * on the server path pickTask, must be set before the call.
     */
    protected void loadData(boolean loadAllBoxes) {
        // 1 load setting
        new Thread(() -> {
            // On the server path, an empty pickTask.setting yields a default PickSetting, which
            // applySettings then adopts and patches; the local path reads the settings store in
            // loadSettings instead.
            if (settingFromServer) {
                if (StringUtil.isEmpty(pickTask.setting)) {
                    pickSetting = new PickSetting();
                } else {
                    pickSetting = parseObject(pickTask.setting, PickSetting.class);
                }
                applySettings(pickSetting);
                onThreadDone();
                return;
            }
            loadSettings();
            onThreadDone();
        }).start();

        new Thread(() -> {
            // goods_list is rebuilt from good_map's values, so its order follows the map's
            // iteration order.
            pickList.good_map = dataRepo.queryGoodInfos(pickListSeq);
            pickList.goods_list = new ArrayList<>();
            pickList.goods_list.addAll(pickList.good_map.values());
            onThreadDone();
        }).start();
        new Thread(() -> {
            pickList.order_list = dataRepo.queryOrders(pickListSeq);
            for (PickListOrder o : pickList.order_list) {
                orderOwnerMap.put(o.picklist_seq, o.owner_id);
            }
            onThreadDone();
        }).start();
        new Thread(() -> {
            pickList.order_detail_list = dataRepo.queryGoods(pickListSeq);
            onThreadDone();
        }).start();
        new Thread(() -> {
            boxesBySeq = dataRepo.queryBoxes(pickListSeq, loadAllBoxes);
            onThreadDone();
        }).start();

        new Thread(() -> {
            downGoods = dataRepo.queryDownGoods(pickListSeq);
            onThreadDone();
        }).start();
        new Thread(() -> {
            skipGoods = dataRepo.querySkipGoods(pickListSeq);
            onThreadDone();
        }).start();
    }

    /**
     * Runs on whichever loader thread finished last, not on the thread that called loadData.
     */
    protected void onLoaded() {
        if (settingFromServer) {
            onLoadedFromServer();
            return;
        }
        onLoadedLocal();
    }

    protected void onLoadedFromServer() {
        // child class to override
    }

    protected void onLoadedLocal() {
        // child class to override
    }

    protected boolean isMode2AndType2() {
        return isMode2Enabled() && "2".equals(getScanPositionType());
    }

    /**
     * Returns true, after showing a message, when g, the goods read from the scanned code,
     * disagrees with the order line goods. A field of g is compared only when g carries it:
     * batch_no must not be empty, and the dates must not be zero. goods' dates are trimmed in
     * place first so both sides share a format, which leaves goods changed even when the check
     * passes. Example: with an empty batch_no and a zero expire date in g, only the production
     * date decides the result.
     */
    protected boolean checkBatchExpire(Goods goods, Goods g) {
        // 日期先归一格式再比较
        if (!isEmpty2(g.batch_no) && !isEqualIgnoreCase(goods.batch_no, g.batch_no)) {
            view.showMessage(translateText("该订单中不存在UDI码对应货品的批次效期"));
            return true;
        }
        goods.expire_date = DateUtil.trimDate(goods.expire_date);
        goods.production_date = DateUtil.trimDate(goods.production_date);
        if (!isZeroDate(g.expire_date) && !isEqualIgnoreCase(goods.expire_date, g.expire_date)) {
            view.showMessage(translateText("该订单中不存在UDI码对应货品的批次效期"));
            return true;
        }
        if (!isZeroDate(g.production_date) && !isEqualIgnoreCase(goods.production_date, g.production_date)) {
            view.showMessage(translateText("该订单中不存在UDI码对应货品的批次效期"));
            return true;
        }
        return false;
    }

    /**
     * Overwrites the descriptive product fields of result (names, codes, barcode, units, image)
     * with those of bin; quantities, positions and batch data of result are kept. A null on either
     * side makes it a no-op.
     */
    protected void copyGoodsInfo(Goods result, Goods bin){
        if(result ==null || bin==null){
            return ;
        }

        result.spec_no=bin.spec_no;
        result.spec_name =bin.spec_name;
        result.spec_code =bin.spec_code;
        result.short_name =bin.short_name;
        result.goods_name =bin.goods_name;
        result.goods_no =bin.goods_no;
        result.is_sn_enable =bin.is_sn_enable;
        result.barcode =bin.barcode;
        result.base_unit =bin.base_unit;
        result.unit_ratio =bin.unit_ratio;
        result.aux_unit =bin.aux_unit;
        result.aux_unit_ratio =bin.aux_unit_ratio;
        result.img_url =bin.img_url;
    }

    /**
     * Counts finished loader threads; threadTotal must equal the number of threads loadData starts
     * (seven), or onLoaded would never run or would run before all data is in.
     */
    protected int threadCount = 0;
    protected int threadTotal =7;

    /**
     * synchronized so increments from concurrent loader threads are not lost. The thread that
     * brings the count to threadTotal resets it to 0, so the next loadData counts afresh. That
     * thread then clears the cached pick record on the local path, binds goods and calls onLoaded.
     */
    protected synchronized void onThreadDone() {
        threadCount++;
        Log.d("PickLoader", "countThread:" + threadCount);
        if (threadCount == threadTotal) {
            threadCount = 0;
            if (!settingFromServer) {
                clearPickRecord();
            }
            bindGoodsDetails();
            onLoaded();
        }
    }

    /**
     * Asks dataRepo to delete the cache for pickListSeq; onThreadDone calls it only after all
     * seven reads have completed.
     */
    protected void clearPickRecord() {
        dataRepo.deleteCache(pickListSeq);
    }

    /**
     * For each order-detail line, attaches its boxes by custom_id and copies product info from
     * good_map by spec_id. A line with no boxes gets a null picklist_seq_list. A line with no spec
     * entry keeps its own fields, because copyGoodsInfo ignores null.
     */
    protected void bindGoodsDetails() {
        for (Goods g : pickList.order_detail_list) {
            g.picklist_seq_list = (ArrayList<PickListBox>) boxesBySeq.get(g.custom_id);
            copyGoodsInfo(g,pickList.good_map.get(g.spec_id));
            this.goodsList.add(g);
        }
    }

    /**
     * Key for every dataRepo query and for clearPickRecord, so it must be set before loadData.
     */
    protected int pickListSeq = 0;
    /**
     * The id is -1 for every goods while showBatchExpire is off.
     */
    protected int getBatchId(Goods g) {
        return showBatchExpire ? g.batch_id : -1;
    }

    protected boolean isMode2Enabled() {
        return isFunctionEnabled("2");
    }

    protected boolean isMode1Enabled() {
        return isFunctionEnabled("1");
    }

    protected boolean isMode3Enabled() {
        return isFunctionEnabled("3");
    }

    protected boolean isMode4Enabled() {
        return isFunctionEnabled("4");
    }

    protected String getScanPositionType() {
        return scanPositionType;
    }

    /**
     * Returns an empty string when showBatchExpire is off, otherwise the date trimmed by
     * DateUtil.trimDate.
     */
    protected String formatBatchDate(String item) {
        return showBatchExpire ? DateUtil.trimDate(item) : "";
    }

    /**
     * Chooses the settings source in loadData and the hook called by onLoaded, and on the server
     * path skips clearPickRecord.
     */
    protected boolean settingFromServer = false;

    /**
     * Reads each flag from the settings store under its key, falling back to the default given in
     * the call. Here scanMoreBox falls back to false although the field starts as true, and
     * setPickedNum falls back to true. wholeCaseScan then overrides scanMoreBox.
     */
    protected void loadSettings() {
        wholeCaseScan = settings.getBoolean("Lfq", false);
        scanMoreBox = settings.getBoolean("Lfr", false);
        noBarcode = settings.getBoolean("Lfy", false);
        scanPosition = settings.getBoolean("Lft", false);
        soundPos = settings.getBoolean("Lfv", false);
        sortType = settings.getBoolean("Lbd", true);
        baseUnit = settings.getBoolean("Lfx", false);
        skipTip = settings.getBoolean("Lfw", false);
        scanOnce = settings.getBoolean("Lfu", false);
        lastScanOnce = settings.getBoolean("Lif", false);
        videoTip = settings.getBoolean("Lga", false);
        showAllBasket=settings.getBoolean("Lfz",false);
        switchCargoArea = settings.getBoolean("Lgt", false);
        showBatchExpire = settings.getBoolean("Ljb", false);
        autoExamine = settings.getBoolean("Ljs", false);
        sameAutoSend = settings.getBoolean("Llw", false);
        setPickedNum = settings.getBoolean("Lkc", true);
        pickMergeBySpecNo = settings.getBoolean("Lks", false);
        delayPick = settings.getBoolean("Llb", false);
        scanPositionFunction = settings.getString("Llg", "1,2,3,4");
        scanPositionType = settings.getString("Llh", "1");
        openIdentifyUDI = settings.getBoolean("Llx", false);
        openIdentifyUDIType = settings.getString("Lly", "");
        mustScanWarnOrder = settings.getString("Lma", "");
        showDouble = settings.getBoolean("Lmd", false);
        moreGoodsFinishBeforePrint = settings.getBoolean("Lmf", false);
        if(wholeCaseScan)
            scanMoreBox = false;
        logSettings();
    }

    /**
     * Adopts a PickSetting written by saveSettingTo, then restores what the rest of the class
     * relies on: no repeat box scans when wholeCaseScan is on, non-null pickResponse and
     * recordBoxMap, and the defaults "1,2,3,4" and "1" for empty scan-position strings.
     */
    protected void applySettings(PickSetting setting) {
        wholeCaseScan = setting.wholeCaseScan;
        scanMoreBox = setting.scanMoreBox;
        noBarcode = setting.noBarcode;
        scanPosition = setting.scanPosition;
        soundPos = setting.soundPos;
        sortType = setting.sortType;
        baseUnit = setting.baseUnit;
        skipTip = setting.skipTip;
        scanOnce = setting.scanOnce;
        lastScanOnce = setting.lastScanOnce;
        videoTip = setting.videoTip;
        showAllBasket = setting.showAllBasket;
        switchCargoArea = setting.switchCargoArea;
        showBatchExpire = setting.showBatchExpire;
        autoExamine = setting.autoExamine;
        sameAutoSend = setting.sameAutoSend;
        setPickedNum = setting.setPickedNum;
        pickMergeBySpecNo = setting.pickMergeBySpecNo;
        delayPick = setting.delayPick;
        scanPositionFunction = setting.scanPositionFunction;
        scanPositionType = setting.scanPositionType;
        openIdentifyUDI = setting.openIdentifyUDI;
        openIdentifyUDIType = setting.openIdentifyUDIType;
        mustScanWarnOrder = setting.mustScanWarnOrder;
        recordBoxMap = setting.recordBoxMap;
        pickResponse = setting.pickResponse;
        showDouble = setting.showDouble;
        moreGoodsFinishBeforePrint = setting.moreGoodsFinishBeforePrint;
        md5 = setting.md5;
        if(wholeCaseScan)
            scanMoreBox = false;
        if (pickResponse == null) {
            pickResponse = new PickReponse();
        }
        if (recordBoxMap == null) {
            recordBoxMap = new HashMap<String, Box>();
        }
        if (StringUtil.isEmpty(scanPositionFunction)) {
            scanPositionFunction = "1,2,3,4";
        }
        if (StringUtil.isEmpty(scanPositionType)) {
            scanPositionType = "1";
        }

        logSettings();
    }

    /**
     * Task counterpart of applySettings with the same fix-ups. Unlike it, it also restores
     * allowChangePosition, and it leaves sameAutoSend, setPickedNum, pickMergeBySpecNo,
     * openIdentifyUDI and mustScanWarnOrder at their current values.
     */
    protected void applyTask(Task task) {
        wholeCaseScan = task.mWholeCaseScan;
        scanMoreBox = task.scanMoreBox;
        noBarcode = task.noBarcode;
        soundPos = task.soundPos;
        sortType = task.sort_type;
        baseUnit = task.baseUnit;
        skipTip = task.skipTip;
        scanOnce = task.scanOnce;
        videoTip= task.videoTip;
        scanPosition = task.scanPosition;
        scanPositionFunction = task.scanPositionFunction;
        scanPositionType = task.scanPositionType;
        showAllBasket=task.showAllBasket;
        recordBoxMap = task.mRecordBoxMap;
        switchCargoArea = task.mSwitchCargoArea;
        pickResponse = task.pickReponse;
        lastScanOnce = task.mLastScanOnce;

        autoExamine = task.mAutoExamine;
        delayPick = task.mDelayPick;
        showBatchExpire = task.mShowBatchExpire;
        openIdentifyUDIType = task.mOpenIdentifyUDIType;
        showDouble = task.showDouble;
        allowChangePosition = task.allowChangePosition;
        moreGoodsFinishBeforePrint = task.moreGoodsFinishBeforePrint;
        md5 = task.mOldMd5;
        if(wholeCaseScan)
            scanMoreBox = false;
        if (pickResponse == null) {
            pickResponse = new PickReponse();
        }
        if (recordBoxMap == null) {
            recordBoxMap = new HashMap<String, Box>();
        }
        if (StringUtil.isEmpty(scanPositionFunction)) {
            scanPositionFunction = "1,2,3,4";
        }
        if (StringUtil.isEmpty(scanPositionType)) {
            scanPositionType = "1";
        }
        logSettings();
    }

    protected boolean isMode1AndType2() {
        return isMode1Enabled() && "2".equals(getScanPositionType());
    }

    protected boolean isMode3AndType2() {
        return isMode3Enabled() && "2".equals(getScanPositionType());
    }

    /**
     * A substring test on the comma-separated list: with "1,2,3,4" each of "1" to "4" counts as
     * enabled, and with an empty list none does, though the apply methods replace an empty list
     * with the default.
     */
    protected boolean isFunctionEnabled(String index) {
        return scanPositionFunction.contains(index);
    }

    // 返回 0：失败 1：已记录 2：拣完 3：部分拣货
    protected int handleBoxScan(Goods goods, Goods g) {
        // goods carries the scan (boxcode, scan_type, goods_num, box_position_id) and g is the
        // goods line being picked; a different spec_id is rejected before anything is recorded.
        if (!goods.spec_id.equals(g.spec_id)) {
            view.showMessage(translateText("请扫描当前货品"));
            return 0;
        }
        if(g.box_list==null)
            g.box_list=new ArrayList<>();
        // Box logic applies only to scan_type 1 outside zone_type 2; any other scan falls through
        // to return 1 without touching box_list or recordBoxMap.
        if (goods.scan_type == 1 && g.zone_type != 2) {
            // 是箱码
            if (wholeCaseScan || !scanMoreBox) {
                // A box_position_id of "0" passes the position check for any position; otherwise
                // it must equal the line's position_id.
                if (("0".equals(goods.box_position_id) || g.position_id.equals(goods.box_position_id))) {
                }else{
                    view.showMessage(translateText("箱码不在当前货位上"));
                    return 0;
                }
            }
            // base is what product returns for g.num and g.pd_num. lastCase starts as the smaller
            // of base and the box quantity, and that starting value is used only when creating a
            // new record in the no-repeat branch.
            double base = product(g.num, g.pd_num);
            double lastCase = Math.min(base, goods.goods_num);

            if (!scanMoreBox) {
                // Lowercasing the box code makes scans of the same code in different letter case
                // hit one record.
                Box recordBox = recordBoxMap.get(goods.boxcode.toLowerCase());
                if (wholeCaseScan) {
                    // 整箱
                    // 当前箱子已经扫描 不能重复扫描
                    if (recordBox != null && recordBox.start_num == recordBox.scan_num) {
                        view.showMessage(translateText("箱码不能重复扫描"));
                        return 0;
                    }
                    // 首先判断是否为拆箱，即上次拆剩，本次接着拆
                    if (recordBox != null) {
                        double recordNum = product(recordBox.start_num, recordBox.scan_num);
                        if (goods.goods_num <= recordNum) {
                            recordBox.scan_num = sum(recordBox.scan_num, product(recordNum, goods.goods_num));
                        }
                    }
                    double lastNum = recordBox == null ? goods.goods_num : product(recordBox.start_num, recordBox.scan_num);

                    // whole chooses between taking lastNum from the box and taking only base.
                    // Example: base 5 and a first scan of a box of 12 give lastNum 12 and whole
                    // false, so 5 are taken, pd_num grows by 5 and the message tells the picker to
                    // take 5 from this box. A serial-number goods line refuses such a partial
                    // take.
                    boolean whole = base >= lastNum;
                    if (!whole && g.is_sn_enable == 1) {
                        view.showMessage(translateText("sn货品不能进行拆箱"));
                        return 0;
                    }
                    lastCase = whole ? lastNum : base;
                    g.pd_num = sum(g.pd_num, lastCase);
                    String detail = whole ? translateText("整箱") : translateText("从此箱拿") + NumberFormatUtil.formatDecimal(lastCase, showDouble) + (baseUnit ? g.getbaseunit() : translateText("个"));

                    view.showMessage(detail);
                    // A first scan creates the record from the box quantity and the amount taken;
                    // later scans add the amount taken to scan_num.
                    if (recordBox == null) {
                        recordBox = new Box(goods.goods_num, lastCase);
                    } else {
                        recordBox.scan_num += lastCase;
                    }
                    g.box_list.add(new Box(goods.boxcode, goods.scan_type, lastCase));
                    recordBoxMap.put(goods.boxcode.toLowerCase(), recordBox);
                    // Returns 2 only when pd_num exactly equals num. Otherwise goods.goods_num is
                    // set to the amount taken, so the caller sees this scan's quantity, and 3 is
                    // returned. Either way the box_list add at the end is skipped, because this
                    // branch has already added its entry.
                    if (g.num == g.pd_num) {
                        view.showBoxPicked(goods, enabledTypes, NumberFormatUtil.formatInteger(lastCase));
                        return 2;
                    } else {
                        goods.goods_num = lastCase;
                        return 3;
                    }
                } else {
                    // Without whole-case scanning, any earlier record of the code rejects the
                    // scan, so each box code counts once per recordBoxMap.
                    if (recordBox != null) {
                        view.showMessage(translateText("箱码不能重复扫描"));
                        return 0;
                    } else {
                        recordBox = new Box(goods.goods_num, lastCase);
                        recordBoxMap.put(goods.boxcode.toLowerCase(), recordBox);
                    }
                }
            }
            //记录当前扫描箱子的总数
            g.box_list.add(new Box(goods.boxcode, goods.scan_type, goods.goods_num));
        }
        return 1;
    }
}
