/*
 * Runs a replenishment flow that takes goods down from storage positions that are short of stock.
 * onSaveState reads the launching bundle, builds the position-group list and offers cached tasks;
 * loadSettingsAndGoods then applies system settings and fetches shortage goods. Goods are fetched
 * by position group when model is 1, or by stock zone when model is 2. The operator scans a
 * position, barcodes and box or pallet codes, or types quantities into the current good. doAdjust
 * submits each step through insertShortageGoods, and handleAdjustResponse moves the next pending
 * good into place or, when the order finishes, opens the up-shelf page. Every step shares one set
 * of fields across async callbacks: clearSelection saves them into a cached Task under taskTag,
 * and restoreState reads them back.
 */
package app.putaway;

import android.os.Bundle;
import android.view.View;

import com.telvodor.wms.aninterface.view.AdjustView;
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
import com.telvodor.wms.presenter.SwapView;

import app.picking.ShowSettingPresenter;

import java8.util.function.Predicate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class ShortagePresenter extends ShowSettingPresenter<AdjustView> implements SwapView {

    /**
     * Read from the "Leq" setting in onSaveState and passed unchanged to every showSubmitDialog
     * call.
     */
    private boolean askUpShelf = false;

    /**
     * Counts failed stopPositionAdjust calls in setSwapCount. On the first failure with code 7777
     * the count becomes 1 and the task dialog is shown again; on the second it becomes 2, the
     * count is reset and the task is removed anyway.
     */
    private int retryCount = 0;

    /**
     * Cached tasks under taskTag, filled by loadTasks; the positions passed to setSwapCount and
     * onRangeChanged index into this list.
     */
    private List<Task> tasks;



    /**
     * When true, checkCanScan refuses typed quantities once the current good has a box list.
     * Whole-case mode forces it to true.
     */
    private boolean scanBoxAddNum = false;
    /**
     * Id of the server-side adjust order; an empty value, together with adjustNo "0", means no
     * order exists yet.
     */
    private String mOrder_id = "";
    private boolean wholeCaseScan = false;

    /**
     * Selects the flow: 1 uses position groups and queryShortageGoods, and 2 uses
     * fromZoneId/toZoneId and queryZoneShortageGoods. It is set from the bundle in onSaveState.
     */
    private int model = 1;
    private String fromZoneId = "";
    private String toZoneId = "";

    /**
     * Cache key for saved tasks; onSaveState swaps it for a separate key whenever model is not 1,
     * so the two flows never share cached tasks.
     */
    private String taskTag = "拣货上架";


    /**
     * When false, a box or pallet code already in scannedCodes cannot be scanned again.
     */
    private boolean scanMoreBox = true;


    /**
     * currentGood is the good being counted and is always the only entry of selectedGoods.
     * pendingGood is the last good taken from a server response, and getFieldValue checks it for
     * null.
     */
    private Goods currentGood;
    private Goods pendingGood = null;
    private boolean isAuto = false;
    /**
     * "0" means no adjust order number yet; isAutoSelect and clearSelection both read this value.
     */
    private String adjustNo = "0";

    /**
     * Position scanned by the operator, compared case-insensitively with currentGood.position_no
     * when scanPosition is on.
     */
    private String positionNo = "";

    /**
     * pendingGoods is the queue of candidate goods waiting to be taken down. selectedGoods is the
     * list handed to the view, and it is cleared and refilled with one good at a time.
     */
    private List<Goods> pendingGoods = new ArrayList<>();
    private List<Goods> selectedGoods = new ArrayList<>();
    /**
     * Stays true until a step-1 response or moveOn takes the first good; while true the goods
     * dialog may be cancelled.
     */
    private boolean firstSelect = true;
    /**
     * Entry 0 is always the "all" pseudo-group with id "0", added in onSaveState before server
     * groups are appended, so groupIndex 0 means no group filter.
     */
    private List<PositionGroup> groups = new ArrayList<>();
    private int groupIndex = 0;
    private boolean scanPosition = true;
    /**
     * Set once the operator picks a group; from then on loadShortageGoods and searchGoodsByScan
     * use the spinner's group instead of the current good's group.
     */
    private boolean useSelectedGroup = false;
    private boolean scanFirstGood = false;
    private Task currentTask;

    /*保存扫码的条码, 用于判断重复扫码*/
    private Map<String, Integer> scannedCodes = new HashMap<>();

    /**
     * 上一次提交失败的md5
     */
    private String failedMd5 = "";
    /*业务流程使用的变量*/
    private int tmpStep = 2;
    /**
     * tmpStep, tmpFinish and tmpGood, together with failedMd5, hold the arguments of a submit that
     * failed with code 7777. While failedMd5 is non-empty, "finish" and "next" resubmit with
     * exactly these values and the same md5, and most other inputs are blocked.
     */
    private String tmpFinish = "0";
    private Goods tmpGood;
    private boolean stepReplenishment = false;
    private boolean wholeCaseSpreadEntry = false;

    public ShortagePresenter(AdjustView view) {
        super(view);
    }

    /**
     * Shows the loading view, queries the barcode, shortage, quick-up and stock-in settings,
     * applies them, and only then loads the first shortage goods with step 1. Settings must be in
     * place before goods load because they decide scanning rules and box handling.
     */
    public void loadSettingsAndGoods() {
        view.showLoadingView(false);
        RequestPromise  sysSettingPromise = networkApi.querySysSetting(warehouse.getwarehouseId(),owner.getownerId(),
                "barcode,shoartage_goods,quick_up,stockin");
        sysSettingPromise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            view.hideLoading2();
        });
        sysSettingPromise.addDoneCallback((DoneCallback<List<SysSetting>>) sysSettings -> {
            // An empty settings list stops the flow here, so no goods are requested with default
            // flags.
            if (sysSettings == null || sysSettings.size() == 0) {

                view.hideLoading2();
                view.showLoading3();
                view.showMessage(translateText("返回数据为空"));
                return;
            }
            applySysSettings(sysSettings);
            if (!scanPosition) {
                view.setGroupVisibility(View.GONE);
            }
            loadShortageGoods(1);
        });
    }

    /**
     * Offers the cached tasks if any exist; otherwise it starts a fresh session by loading
     * settings and goods.
     */
    private void loadTasks() {

        tasks = cacheManager.getTask(taskTag);
        if (tasks == null || tasks.size() == 0) {
            loadSettingsAndGoods();
        } else {
            view.showTaskDialog(tasks);
        }
    }


    /**
     * Finish "1" hands off to openUpShelf and finish "2" ends the take-down; both return early.
     * Any other finish makes the good from the response the single current good and records the
     * order id and number from adjustResponse.order.
     */
    private void handleAdjustResponse(Goods goods, String finish, int step, AdjustResponse adjustResponse, boolean create) {


        if ("1".equals(finish)) {
            openUpShelf(adjustResponse);
            return;
        } else if ("2".equals(finish)) {
            //下架
            removeCurrentTask();
            postTask("643");
            if (adjustResponse.order == null || StringUtil.isEmpty(adjustResponse.order.adjust_no)) {
                view.showMessage((translateText("没有要下架的货品")));
            } else {
                view.showMessage((translateText("下架成功")));
            }

            view.hideLoading2();
            return;
        }


        // The old current good must be read before selectedGoods is cleared, because for a
        // recommended position (create true) its position_no is logged as the original position.
        Goods whatEverGood = null;
        if (create) {
            whatEverGood = selectedGoods.get(0);
        }
        selectedGoods.clear();
        // Looks for the pending good with the same spec, source position and target position, so
        // that the queued instance replaces the argument. If none matches, remove does nothing and
        // the argument itself becomes the current good.
        for (Goods g : pendingGoods) {
            if (g.spec_id.equals(goods.spec_id) && g.position_no.equals(goods.position_no)
                    && g.to_position_no.equals(goods.to_position_no)) {
                goods = g;
                break;
            }
        }
        pendingGoods.remove(goods);
        selectedGoods.add(goods);

        Goods s = adjustResponse.order;
        mOrder_id = s.adjust_id;
        currentGood = goods;
        pendingGood = goods;
        adjustNo = s.adjust_no;


        // The first step-1 response locks the goods dialog so the operator cannot cancel out of an
        // order that now exists.
        if (step == 1) {
            firstSelect = false;
            view.setDialogCancelable(false);
        }


        // Runs only when model is 1 and the "Lcs" setting (default true) is on. If no group
        // matches the good's group_id, groupIndex keeps its previous value.
        if (model != 1 ? false : settings.getBoolean("Lcs", true)) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).group_id.equals(currentGood.group_id)) {
                    groupIndex = i;
                    break;
                }
            }
            view.setGroupSpinner(groups, groupIndex);
        }
        view.showGoodsList(selectedGoods, enabledTypes, model, wholeCaseSpreadEntry);

        refreshSummary();
        view.setInputText(0, "");
        if (whatEverGood != null) {
            reportRecommend(whatEverGood.position_no, currentGood.position_no);
        }
    }

    /**
     * Sends log type 5 for the current order, naming the good's spec_no, its old position and the
     * recommended new one.
     */
    private void reportRecommend(String oldPositionNo, String newPositionNo) {
        String msg = "拣货上架功能推荐货位成功, " +
                "商家编码：" + currentGood.spec_no + ",原货位：" + oldPositionNo + ",推荐新货位：" + newPositionNo;
        networkApi.insertStockoutLog(5, mOrder_id, 0, 0, msg);
    }


    /**
     * Adds scanned quantity to the current good after two limit checks. Example: stock 10, reserve
     * 3 and adjust_num 6 give 6 + 2 = 8 for a two-piece scan, which is above the available 7, so
     * the scan is rejected and nothing is counted. In whole-case spread entry, scans never change
     * quantities.
     */
    private void addScanNum(double num, String boxcode, int scan_type) {
        //如果是铺货入库，不支持添加数量和托盘分摊数量,直接返回
        if(wholeCaseSpreadEntry){
            return;
        }
        if (currentGood.adjust_num + num > currentGood.stock_num - currentGood.reserve_num) {
            view.showMessage(translateText("不能大于可用量"));
            return;
        }
        if (currentGood.is_show_max == 1&&
                currentGood.adjust_num + num > currentGood.max_num) {
            view.showMessage(translateText("不能大于") + translate("最大量"));
            return;
        }
        // The scan and its code reach the inherited addBoxCount, together with scannedCodes and
        // the source position, before adjust_num is raised.
        addBoxCount(scan_type, boxcode, currentGood, scannedCodes, num, "", currentGood.position_no);
        currentGood.adjust_num += num;
        view.refreshList();
        refreshSummary();
    }

    /**
     * Shows the number of kinds, which is selectedGoods.size(), and the total pieces, in which
     * each good adds box_num × unit_ratio + adjust_num.
     */
    private void refreshSummary() {
        double total = 0.0d;
        for (Goods goods : selectedGoods) {
            total += getGoodsTotal(goods);
        }
        view.setCountTexts(
                translateWithColon("货品种类") + selectedGoods.size(),
                translateWithColon("货品数量") + NumberFormatUtil.formatInteger(total));
    }

    /**
     * Responds to finish "1". Empty details remove the cached task and stop. Otherwise the first
     * detail's adjust number and id are copied to the top of the response, scanning flags are
     * bundled, and page 1 opens. The task is removed first so it is not offered again.
     */
    private void openUpShelf(AdjustResponse adjustResponse) {
        if (adjustResponse.details == null || adjustResponse.details.size() == 0) {
            removeCurrentTask();
            view.showMessage(translateText("没有要上架的货品"));
            view.hideLoading2();
            return;
        }
        view.showMessage((translateText("移位单下架完成，请开始进行上架")));
        // The statistics id depends only on model; both values are passed to postTask as they
        // stand.
        String statisticsId = model == 1 ? "133" : "717";
        postTask(statisticsId);
        Bundle mBundle = new Bundle();
        adjustResponse.adjust_no = adjustResponse.details.get(0).adjust_no;
        adjustResponse.adjust_id = adjustResponse.details.get(0).adjust_id;
        mBundle.putParcelable("order", adjustResponse);
        mBundle.putBoolean("scanMoreBox", scanMoreBox);
        mBundle.putBoolean("firstGood", scanFirstGood);
        mBundle.putBoolean("mScanBoxOnlyAddNum", scanBoxAddNum);
        mBundle.putString("mTagTask", taskTag);
        removeCurrentTask();
        view.openPage(1, mBundle);
    }

    /**
     * 根据设置选项修改当前界面
     */
    private void applySysSettings(List<SysSetting> sysSettings) {
        // Maps each known setting key to a flag and ignores any other key.
        for (int i = 0; i < sysSettings.size(); i++) {
            switch (sysSettings.get(i).key) {
                case "boxcode_allow_repeat":
                    scanMoreBox = sysSettings.get(i).shouldDo();
                    break;
                case "pda_up_must_scan_down_position":
                    scanPosition = sysSettings.get(i).shouldDo();
                    break;
                case "allow_one_barcode_many_goods":
                    setSkipHint(sysSettings.get(i).shouldDo());
                    break;
                case "pda_shoartage_scan_goods_first":
                    scanFirstGood = sysSettings.get(i).shouldDo();
                    break;
                case "pda_quick_up_scan_add_num":
                    scanBoxAddNum = sysSettings.get(i).shouldDo();
                    break;
                case "pda_stock_zone_whole_case_management":
                    wholeCaseScan = sysSettings.get(i).shouldDo();
                    break;
                case "pda_shoatage_only_substep":
                    stepReplenishment = sysSettings.get(i).shouldDo();
                    break;
                case "pda_shoartage_auto_choose":
                    isAuto = sysSettings.get(i).shouldDo();
                    break;
                case "pda_whole_case_spread_entry":
                    // Unlike the other keys, this one goes through isShowEnabled with the
                    // setting's string value instead of shouldDo.
                    wholeCaseSpreadEntry = isShowEnabled(sysSettings.get(i).getStringValue(),"拣货上架");

            }
        }
        // Runs after the loop, so whole-case scanning overrides the repeat-box and add-number
        // settings whatever order they arrived in.
        if (wholeCaseScan) {
            scanMoreBox = false;
            scanBoxAddNum = true;
        }
    }

    /**
     * Reverses clearSelection. The data keys "Lbv", "Lac", "Lbu", "Laj", "Lcr" and "lgu" must
     * match the ones written there. Flags come from the task's own fields, and zone ids are read
     * only when model is 2.
     */
    private void restoreState() {
        adjustNo = currentTask.data.get("Lbv");
        selectedGoods.addAll(parseArray(currentTask.data.get("Lac"), Goods.class));
        currentGood = selectedGoods.get(0);
        pendingGood = parseObject(currentTask.data.get("Lbu"), Goods.class);
        positionNo = currentTask.data.get("Laj");
        // The map is parsed into a raw HashMap, so its values have whatever types the parser gives
        // them.
        scannedCodes = parseObject(currentTask.data.get("Lcr"), HashMap.class);
        String tmpString = currentTask.data.get("lgu");
        if (!StringUtil.isEmpty(tmpString)) {
            pendingGoods.addAll(parseArray(tmpString, Goods.class));
        }
        firstSelect = currentTask.firstSelect;
        isAuto = currentTask.is_auto;
        mOrder_id = currentTask.order_id;
        scanFirstGood = currentTask.scanFristGood;
        scanMoreBox = currentTask.scanMoreBox;
        scanBoxAddNum = currentTask.mScanAddNum;
        wholeCaseScan = currentTask.mWholeCaseScan;
        scanPosition = currentTask.scanPosition;
        stepReplenishment = currentTask.mStepReplenishment;
        failedMd5 = currentTask.mOldMd5;
        tmpFinish = currentTask.mTmpFinish;
        tmpStep = currentTask.mTmpStep;
        tmpGood = currentTask.mTmpGood;
        wholeCaseSpreadEntry = currentTask.mWholeCaseSpreadEntry;

        view.setInputText(0, positionNo);
        if (model == 2) {
            fromZoneId = currentTask.mFromZoneId;
            toZoneId = currentTask.mToZoneId;
        }

        if (!scanPosition) {
            view.setGroupVisibility(View.GONE);
        }

        if (model != 1 ? false : settings.getBoolean("Lcs", true)) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).group_id.equals(currentGood.group_id)) {
                    groupIndex = i;
                    break;
                }
            }
            view.setGroupSpinner(groups, groupIndex);
        }
        view.showGoodsList(selectedGoods, enabledTypes, model, wholeCaseSpreadEntry);
        // A restored task that had already started its first selection stays non-cancellable,
        // matching the live flow.
        view.setDialogCancelable(firstSelect);
        refreshSummary();

    }

    /**
     * True once an adjust number or an order id exists. Example: a fresh session has adjustNo "0"
     * and an empty mOrder_id, so it returns false.
     */
    @Override
    public boolean isAutoSelect() {
        return !"0".equals(adjustNo) || !StringUtil.isEmpty(mOrder_id);
    }

    /**
     * Handles a good resolved from a scan. Scan types 1 and 3 are box and pallet codes. Only those
     * are checked for location and repeats, and types 1, 3 and 5 pass their code on to addScanNum.
     */
    @Override
    public void onGoodsSelected(Goods goods, int scanType, String code) {
        if (!currentGood.spec_id.equals(goods.spec_id)) {
            view.showMessage(translateText("请扫描当前货品"));
            return;
        }
        if (scanType == 1 || scanType == 3) {
            // A box_position_id of "0" skips this check; any other value must equal the current
            // position id when whole-case scanning is on or repeats are off.
            if ((wholeCaseScan || !scanMoreBox) && !"0".equals(goods.box_position_id) &&
                    !goods.box_position_id.equals(currentGood.position_id)) {
                view.showMessage(translateText("箱码不在当前货位上，不能下架"));
                return;
            }
            Integer num = scannedCodes.get(code);
            if (!scanMoreBox && num != null) {
                String message = translate((scanType == 1) ? "箱码" : "托盘码") + translateText("已扫描，不能再扫描");
                view.showMessage(message);
                return;
            }
        }
        addScanNum(goods.goods_num, (scanType == 1 || scanType == 3 || scanType == 5) ? code : "", scanType);
    }

    /**
     * Saves the session as a cached task under taskTag. A cached task with the same picklist_no is
     * replaced, so each order keeps at most one entry. A new task takes adjustNo as its
     * picklist_no.
     */
    @Override
    public void clearSelection() {
        List<Task> cacheTasks = cacheManager.getTask(taskTag);
        if (currentTask == null) {
            currentTask = new Task();
            currentTask.picklist_no = adjustNo;
        }
        Task task
                = StreamSupport.stream(cacheTasks).filter((Predicate<Task>) t -> t.picklist_no.equals(currentTask.picklist_no)).findFirst().orElse(null);
        if (task != null) {
            cacheTasks.remove(task);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("Lac", toJson(selectedGoods));
        map.put("Lbu", toJson(pendingGood));
        map.put("Lbv", adjustNo);
        map.put("Laj", positionNo);
        map.put("Lcr", toJson(scannedCodes));
        map.put("lgu", toJson(pendingGoods));
        currentTask.data = map;
        currentTask.is_auto = isAuto;
        currentTask.firstSelect = firstSelect;
        currentTask.scanMoreBox = scanMoreBox;
        currentTask.order_id = mOrder_id;
        currentTask.scanFristGood = scanFirstGood;
        currentTask.scanPosition = scanPosition;
        currentTask.mScanAddNum = scanBoxAddNum;
        currentTask.mWholeCaseScan = wholeCaseScan;
        currentTask.mTmpStep = tmpStep;
        currentTask.mTmpFinish = tmpFinish;
        currentTask.mTmpGood = tmpGood;
        currentTask.mStepReplenishment = stepReplenishment;
        currentTask.mWholeCaseSpreadEntry = wholeCaseSpreadEntry;

        currentTask.mOldMd5 = failedMd5;
        // The type "下架" is what onRangeChanged checks to resume a task here instead of passing it
        // to page 1.
        currentTask.type = "下架";
        if (model == 2) {
            currentTask.mFromZoneId = fromZoneId;
            currentTask.mToZoneId = toZoneId;
        }
        currentTask.app_version = getIdentity();
        currentTask.user = settings.getString("Lb", "");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentTask.date = df.format(new Date(System.currentTimeMillis()));
        cacheTasks.add(currentTask);
        cacheManager.putTast(taskTag, cacheTasks);
    }

    /**
     * Handles confirmed actions. Indexes 8 and 1 reload goods when the current good is not yet on
     * an order, and submit otherwise. Index 4 saves state only when an order exists, index 10
     * looks up recommended positions, and index 9 drops the cached task.
     */
    @Override
    public void onTabSelected(int index) {
        switch (index) {
            case 8:
                if ("0".equals(currentGood.adjust_id)) {
                    loadShortageGoods(4);
                } else {
                    // With an empty queue the current good is submitted with finish "1"; doAdjust
                    // keeps step 4 because finish "1" is remapped to step 3 only for other steps.
                    boolean hasMore = pendingGoods.size() != 0;
                    submitAdjust(4,
                            hasMore ? pendingGoods.get(0) : currentGood,
                            hasMore ? "0" : "1");
                }
                break;
            case 1:
                if ("0".equals(currentGood.adjust_id)) {
                    loadShortageGoods(2);
                } else {
                    submitAdjust(2, pendingGoods.get(0), "0");
                }
                break;
            case 4:
                if ("0".equals(adjustNo) && StringUtil.isEmpty(mOrder_id)) {
                    view.hideLoading2();
                } else {
                    clearSelection();
                    view.hideLoading2();
                }
                break;
            case 10:
                searchGoodsByScan();
                break;
            case 9:
                //删除
                removeCurrentTask();
                view.hideLoading2();
                break;
        }
    }

    /**
     * 移除当前任务
     */
    private void removeCurrentTask(){
        // Does nothing when no task is current; otherwise it removes the cached entry with the
        // same picklist_no and writes the list back.
        if(currentTask!=null) {
            List<Task> cacheTasks = cacheManager.getTask(taskTag);
            Task task
                    = StreamSupport.stream(cacheTasks).filter((Predicate<Task>) t -> t.picklist_no.equals(currentTask.picklist_no)).findFirst().orElse(null);
            if (task != null) {
                cacheTasks.remove(task);
            }
            cacheManager.putTast(taskTag, cacheTasks);
        }
    }

    /**
     * Returns true when manual input must be refused, after showing why and redrawing the list.
     * The checks run in order: a pending failed submit, a missing position, a wrong position, and
     * box-add-only mode with boxes already scanned.
     */
    private boolean checkCanScan(){
        if (!StringUtil.isEmpty(failedMd5)) {//tips
            view.showMessage(translateText("有提交失败的货品，请重新提交"));
            view.refreshList();
            return true;
        }
        if (scanPosition && StringUtil.isEmpty(positionNo)) {
            view.showMessage(translateText("请扫描货位"));
            view.refreshList();
            return true;
        }
        if (scanPosition && !currentGood.position_no.equalsIgnoreCase(positionNo)) {
            view.showMessage(translateText("货位不正确"));
            view.refreshList();
            return true;
        }
        if (scanBoxAddNum && currentGood.box_list != null) {
            view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
            view.refreshList();
            return true;
        }
        return false;
    }

    /**
     * Handles a typed piece count. An empty entry resets adjust_num to 0, and a value equal to the
     * current one returns before any check. Example: box_num 2 and unit_ratio 12 with 5 typed give
     * 29, which is checked against available stock and max_num. Unparsable text is caught and
     * reported.
     */
    @Override
    public void showSwapCode(String number) {
        try {
            if (StringUtil.isEmpty(number)) {

                if(checkCanScan()){
                    return;
                }
                currentGood.adjust_num = 0;
                refreshSummary();
                return;
            }
            double value = Double.parseDouble(number);
            if (value ==  currentGood.adjust_num) {
                return;
            }
            if(checkCanScan()){
                return;
            }
            double total = currentGood.box_num * currentGood.unit_ratio + value;
            if (total > currentGood.stock_num - currentGood.reserve_num) {
                view.refreshList();
                view.showMessage(translateText("不能大于可用量"));
                return;
            }
            if ( currentGood.is_show_max == 1&&total>currentGood.max_num) {
                view.refreshList();
                view.showMessage(translateWithTrailingSpace("不能大于")+translateText("最大量"));
                return;
            }
            currentGood.adjust_num = value;
            refreshSummary();
        } catch (Exception ex) {
            view.showMessage(translateText("输入错误"));
            view.refreshList();
            refreshSummary();
        }
    }

    /**
     * Handles a typed box count, mirroring showSwapCode. The limit total is adjust_num + value ×
     * unit_ratio; for example 4 pieces plus 3 boxes of 6 gives 22.
     */
    @Override
    public void showSwapTip(String number) {
        try {
            if (StringUtil.isEmpty(number)) {
                if(checkCanScan()){
                    return;
                }
                currentGood.box_num = 0;
                refreshSummary();
                return;
            }
            double value = Double.parseDouble(number);
            if (value ==  currentGood.box_num) {
                return;
            }
            if(checkCanScan()){
                return;
            }
            double total = currentGood.adjust_num + value * currentGood.unit_ratio;
            if (total > currentGood.stock_num - currentGood.reserve_num) {
                view.refreshList();
                view.showMessage(translateText("不能大于可用量"));
                return;
            }
            if ( currentGood.is_show_max == 1&&total>currentGood.max_num) {
                view.refreshList();
                view.showMessage(translateText("不能大于")+ translateWithLeadingSpace("最大量"));
                return;
            }
            currentGood.box_num = value;
            refreshSummary();
        } catch (Exception ex) {
            view.showMessage(translateText("输入错误"));
            view.refreshList();
            refreshSummary();
        }
    }

    /**
     * Accepts a typed position. While a failed submit is pending, only the same position passes
     * and anything else is written back over. Clearing the position also clears input 1.
     */
    @Override
    public void showSwapError(String positionNo) {
        if (!StringUtil.isEmpty(failedMd5)) {//tips
            if (this.positionNo.equalsIgnoreCase(positionNo)) {
                return;
            }
            view.showMessage(translateText("有提交失败的货品，请重新提交"));
            view.setInputText(0, this.positionNo);
            return;
        }
        this.positionNo = positionNo;
        if (StringUtil.isEmpty(positionNo)) {
            view.setInputText(1, "");
        }
    }

    /**
     * When the previous choice is confirmed, the chosen group becomes active and goods reload with
     * step 2. Either way the spinner is reset to groupIndex.
     */
    @Override
    public void setSwapState(boolean usePrevious, int index) {
        if (usePrevious) {
            groupIndex = index;
            useSelectedGroup = true;
            loadShortageGoods(2);
        }
        view.setGroupSpinner(groups, groupIndex);
    }

    @Override
    public void showSwapItem(int step, String finish) {
        submitAdjust(step, currentGood, finish);
    }

    /**
     * Refreshes the warehouse from settings, then passes fixed flags, the "Lcz" setting and
     * whether model is 1, plus a title made of user and warehouse name.
     */
    @Override
    public void hideLoading() {
        warehouse =settings.getCurrentWarehouse();
        view.showErrorFlags(new boolean[]{true,false,true,settings.getBoolean("Lcz",false),
        model==1,false}, settings.getString("Lb", "") + "(" + warehouse.name + ")");
    }

    /**
     * A cached task with an order id first has its order stopped on the server. Success, or any
     * failure that is not a first 7777, ends in removeTask; a task without an order id is removed
     * at once.
     */
    @Override
    public void setSwapCount(int position) {
        if (!StringUtil.isEmpty(tasks.get(position).order_id)) {
            view.showLoadingView(false);
            RequestPromise  promise = networkApi.stopPositionAdjust(tasks.get(position).order_id);
            promise.addFailCallback((FailCallback<Response>) response -> {
                retryCount++;
                if (response.code == 7777 && 2 != retryCount) {
                    view.showLoading3();
                    view.showMessage(response.message);
                    view.showTaskDialog(tasks);
                } else {
                    retryCount = 0;
                    removeTask(position);
                }

            });
            promise.addDoneCallback((DoneCallback<String>) result -> {
                retryCount = 0;
                removeTask(position);
            });
        } else {
            removeTask(position);
        }
    }

    /**
     * Removes by index, writes the list back and restarts the flow with fresh settings and goods.
     */
    private void removeTask(int position) {
        tasks.remove(position);
        cacheManager.putTast(taskTag, tasks);
        loadSettingsAndGoods();
    }

    /**
     * Builds a new candidate from a recommended position, keeping the current good's group, order
     * id, remark and units. max_num and recommend_num are reduced by what is already counted and
     * floored at 0: for example max 50 with 20 counted gives 30. pick_status 1 makes doAdjust sort
     * on it and queue it.
     */
    @Override
    public void showSwapGoods(Goods _item) {
        Goods tmp = currentGood;
        Goods goods = currentGood.copy(_item);
        goods.group_id = tmp.group_id;
        goods.adjust_id = tmp.adjust_id;
        goods.remark = tmp.remark;
        goods.is_show_max = tmp.is_show_max;
        goods.aux_unit = tmp.aux_unit;
        goods.aux_unit_ratio = tmp.aux_unit_ratio;
        goods.max_num = tmp.max_num -getGoodsTotal(tmp);
        goods.recommend_num = tmp.recommend_num - getGoodsTotal(tmp);

        if(goods.max_num  < 0){
            goods.max_num = 0;
        }

        if(goods.recommend_num  < 0){
            goods.recommend_num = 0;
        }
        goods.to_position_no = tmp.to_position_no;
        goods.to_position_id = tmp.to_position_id;
        goods.pick_status = 1;
        doAdjust(2, goods, "0", true);
    }

    /**
     * 获取缺货货品
     */
    private void loadShortageGoods(int step) {
        // The group is the spinner's group on step 1 or after a manual pick, and otherwise the
        // current good's group. A null currentGood sends empty positions.
        if(model == 2){
            searchStockZoneGoods(step);
            return;
        }
        pendingGoods.clear();
        view.showLoadingView(false);
        String groupId = (step == 1 || useSelectedGroup)
                ? groups.get(groupIndex).group_id : currentGood.group_id;
        //这里调用后台接口，
        RequestPromise  promise = networkApi.queryShortageGoods(warehouse.getwarehouseId(),
                owner.getownerId(), groupId,
                currentGood == null ? "" : currentGood.position_no,
                currentGood == null ? "" : currentGood.to_position_no);

        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            if (step == 1) {
                view.hideLoading2();
            }
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) shortageGoods -> {
            view.showLoading3();
            // If the server marks the goods as held by another device, the operator must confirm
            // before they are added.
            if (shortageGoods != null && shortageGoods.size() != 0 && shortageGoods.get(0).is_other_dervice == 1) {
                askOtherPda(step, "", shortageGoods, null, null);
            } else {
                appendShortageGoods(step, shortageGoods);
            }
        });
    }

    /**
     * The server groups are appended after the "all" entry. The group from the bundle is selected
     * if found, and tasks are offered afterwards. An empty group list skips straight to loadTasks.
     */
    private void loadGroups(final String groupId) {
        //拿到分组
        view.showLoadingView(false);
        RequestPromise  promise = networkApi.queryPositionGroups(warehouse.getwarehouseId(), "1");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<List<PositionGroup>>) positionGroups -> {
            view.showLoading3();
            if(positionGroups == null || positionGroups.size() == 0) {
                loadTasks();
                return;
            }

            groups.addAll(positionGroups);
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).group_id.equals(groupId)) {
                    groupIndex = i;
                    break;
                }
            }
            view.setGroupSpinner(groups, groupIndex);
            loadTasks();
        });
    }

    /**
     * Submits the candidate the operator picked from the position dialog.
     */
    @Override
    public void setSwapRange(int step, int position) {
        submitAdjust(step, pendingGoods.get(position), "0");
    }

    @Override
    public void clearList() {
        view.showConfirm(4, translateText("是否退出"));
    }

    /**
     * Handles a scanned barcode. While a position is required and not yet scanned, the barcode is
     * only checked against the position. After that, the current good's barcode adds one piece,
     * and any other code is passed to queryGoods.
     */
    @Override
    public void showToast(String _barCode) {
        if (currentGood == null) {
            return;
        }

        if (!StringUtil.isEmpty(failedMd5)) {//tips
            view.showMessage(translateText("有提交失败的货品，请重新提交"));
            return;
        }
        if (scanPosition && StringUtil.isEmpty(positionNo)) {
            if(_barCode.equalsIgnoreCase(currentGood.position_no)){
                view.showMessage(translateText("货位正确"));
                view.setInputText(0, _barCode);
            } else{
                view.showMessage(translateText("货位不正确"));
            }
            return;
        }

        view.setInputText(1, _barCode);

        if (_barCode.equalsIgnoreCase(currentGood.barcode)) {
            addScanNum(1,"",0);
            return;
        }


        queryGoods(owner.getownerId(), warehouse.getwarehouseId(), _barCode, 0);
    }

    /**
     * Reads group, zone ids and model from the bundle. Any model other than 1 disables groups. The
     * "all" group is inserted before any server group, then either the groups load followed by the
     * tasks, or the group view is hidden and tasks load at once.
     */
    @Override
    public void onSaveState(Bundle bundle) {
        view.setPositionNames(enabledTypes);
        String groupId = bundle.getString("group_id", "0");
        fromZoneId = bundle.getString("from_zone_id", "0");
        toZoneId = bundle.getString("to_zone_id", "0");
        model = bundle.getInt("model", 1);
        boolean positionGroup = settings.getBoolean("Lcs", true);

        if (model != 1) {
            taskTag = "货区补货";//货区没有分组
            positionGroup = false;

        }

        askUpShelf = settings.getBoolean("Leq", false);

        PositionGroup group = new PositionGroup();
        group.group_id = "0";
        group.name = translate("全部");
        groups.add(group);
        if (positionGroup) {
            view.setGroupSpinner(groups, 0);
            loadGroups(groupId);
        } else {
            view.setViewVisible(2, false);
            loadTasks();
        }

    }

    @Override
    public String noGoodsMessage() {
        return translateText("请扫描当前货品");
    }

    //提交下架
    private void submitAdjust(int step, Goods goods, String finish) {
        // Submits with create false; only showSwapGoods submits with create true.
        doAdjust(step, goods, finish, false);
    }


    /**
     * Pieces counted on a good: box_num × unit_ratio + adjust_num; for example 3 boxes of 6 plus 4
     * pieces give 22.
     */
    private double getGoodsTotal(Goods g) {
        return g.box_num * g.unit_ratio + g.adjust_num;
    }

    // 0 spec_id, 1 num, 2 to_position_no, 3 position_no, 4 pick_status
    private String getFieldValue(String finish, Goods goods, int type) {
        // fillBack is true when finish is "0" or the good is already on an order, and then the
        // values come from currentGood instead of goods. Example: the first submit of a fresh
        // candidate has finish "0", adjust_id "0" and no pendingGood, so every field is empty and
        // the sort fields alone name the good.
        boolean fillBack = "0".equals(finish) || !"0".equals(goods.adjust_id);
        if (fillBack && pendingGood == null && "0".equals(goods.adjust_id)) {
            return "";
        }
        switch (type) {
            case 0:
                return fillBack ? currentGood.spec_id : goods.spec_id;
            case 1:
                return formatNumber(fillBack ? getGoodsTotal(currentGood) : getGoodsTotal(goods));
            case 2:
                return fillBack ? currentGood.to_position_no : goods.to_position_no;
            case 3:
                return fillBack ? currentGood.position_no : goods.position_no;
            case 4:
                return (fillBack ? currentGood.pick_status : goods.pick_status) + "";
        }
        return "";
    }

    /**
     * Handles menu actions: 0 finishes, 1 goes to the next good, 8 skips and 10 recommends. With a
     * failed submit pending, 0 and 1 resend the saved arguments while 8 and 10 refuse.
     */
    @Override
    public void showItem(int position, String key) {
        switch (position) {
            case 0://完成
                if (!StringUtil.isEmpty(failedMd5)) {//tips
                    submitAdjust(tmpStep, tmpGood, tmpFinish);
                    return;
                }
                if (currentGood == null) {
                    //弹提示
                    view.showMessage(translateText("请获取缺货货品"));
                    return;
                }
                // Finishing is refused while the current good is on an order and other goods
                // remain queued.
                if (!"0".equals(currentGood.adjust_id) && pendingGoods.size() != 0) {
                    view.showMessage(translateText("没有补完货品，不能完成"));
                    return;
                }
                view.showSubmitDialog(3, translateText("是否补货完成，前去上架"),askUpShelf,stepReplenishment);
                break;
            case 1:
                if (!StringUtil.isEmpty(failedMd5)) {//tips
                    submitAdjust(tmpStep, tmpGood, tmpFinish);
                    return;
                }
                if (currentGood == null) {
                    //弹提示
                    view.showMessage(translateText("请获取缺货货品"));
                    return;
                }
                if (currentGood.is_show_max == 1 && getGoodsTotal(currentGood) > currentGood.max_num) {
                    //弹提示
                    view.showMessage(translateText("补货数量不能大于最大量"));
                    return;
                }
                if (getGoodsTotal(currentGood) == 0) {
                    view.showMessage(translateText("请添加货品数量"));
                    return;
                }

                if (getGoodsTotal(currentGood) != 0) {
                    // A good not yet on an order, or more goods in the queue, leads to the
                    // next-good confirmation; otherwise the finish-and-up-shelf dialog is shown.
                    if ("0".equals(currentGood.adjust_id) || pendingGoods.size() != 0) {
                        view.showConfirm(1, translateText("是否前去补下一个货品"));
                    } else {
                        view.showSubmitDialog(3, translateText("是否补货完成，前去上架"),askUpShelf,stepReplenishment);
                    }
                    return;
                }
                break;
            case 8:
                if (!StringUtil.isEmpty(failedMd5)) {//tips
                    view.showMessage(translateText("有提交失败的货品，请重新提交"));
                    return;
                }
                if (currentGood == null) {
                    //弹提示
                    view.showMessage(translateText("请获取缺货货品"));
                    return;
                }


                // Skipping is allowed only when nothing is counted; the confirmation then asks
                // whether to mark the position as abnormal.
                if(getGoodsTotal(currentGood)!=0){
                    //补货数量不为0
                    view.showMessage(translateText("数量为0才能跳过"));
                }else{
                    //补货为0
                    view.showConfirm(8,
                            translateText("是否标记当前补货货位为异常货位"));
                }

                break;
            case 10:
                //推荐其他货位
                if (!StringUtil.isEmpty(failedMd5)) {//tips
                    view.showMessage(translateText("有提交失败的货品，请重新提交"));
                    return;
                }
                if (currentGood == null) {
                    //弹提示
                    view.showMessage(translateText("请获取缺货货品"));
                    return;
                }
                // Recommending is refused once the counted total has reached max_num.
                if (currentGood.is_show_max == 1 && getGoodsTotal(currentGood) >= currentGood.max_num) {
                    //弹提示
                    view.showMessage(translateText("不能推荐其它货位"));
                    return;
                }
                onTabSelected(10);
                break;
        }
    }

    /**
     * Converts the current good's box list into request maps with code, source position, scan type
     * and formatted quantity. Boxes with scan type 5 are left out.
     */
    private void fillBoxes(List<Map> boxes) {
        if (currentGood != null && currentGood.box_list != null) {
            for (Box box : currentGood.box_list) {
                if (box.scan_type == 5) {
                    continue;
                }
                HashMap<String, Object> map = new HashMap<>(4);
                map.put("boxcode", box.boxcode);
                map.put("from_position_no", box.from_position_no);
                map.put("scan_type", box.scan_type);
                map.put("scan_num", formatNumber(box.scan_num));
                boxes.add(map);
            }
        }
    }


    /**
     * Runs after the operator agrees to take over an order held by another device. The arguments
     * follow askOtherPda's two forms: a goods list with no response, or a response with no list.
     * The device state is set to "2", and the flow goes on the same way whether that call succeeds
     * or fails.
     */
    @Override
    public void showSwapAdjust(List<Goods> currentGoods, AdjustResponse mOrder, int step, String finish, Goods goods) {
        view.showLoadingView(false);
        RequestPromise  promise = networkApi.updateOrderDerviceState(mOrder == null ? currentGoods.get(0).adjust_id : mOrder.order.adjust_id, "2");
        promise.addFailCallback((FailCallback<Response>) (response) -> {
            view.showLoading3();
            view.showMessage(response.message);
            if (currentGoods == null) {
                handleAdjustResponse(goods, finish, step, mOrder, false);
            } else {
                appendShortageGoods(step, currentGoods);
            }
        });
        promise.addDoneCallback((DoneCallback<String>) (result) -> {
            view.showLoading3();
            if (currentGoods == null) {
                handleAdjustResponse(goods, finish, step, mOrder, false);
            } else {
                appendShortageGoods(step, currentGoods);
            }
        });
    }

    /**
     * 提交补货货品
     */
    private void doAdjust(int step, Goods goods, String finish, boolean create) {
        // Sort fields are sent when the good is not yet on an order or is a recommendation with
        // pick_status 1. Finish "1" or "2" turns any step except 4 into step 3; for example
        // showSwapItem(2, "1") submits step 3. A non-empty failedMd5 is reused, so a retry carries
        // the same md5.
        String specId = getFieldValue(finish, goods, 0);
        String num = getFieldValue(finish, goods, 1);
        String toPositionNo = getFieldValue(finish, goods, 2);
        String fromPositionNo = getFieldValue(finish, goods, 3);
        boolean needSort = "0".equals(goods.adjust_id);
        if (!needSort && goods.pick_status == 1) {
            needSort = true;
        }
        String orderId = StringUtil.isEmpty(mOrder_id) ? "" : mOrder_id;
        String sortSpecId = needSort ? goods.spec_id : "";
        String sortPositionNo = needSort ? goods.position_no : "";
        String sortToPositionNo = needSort ? goods.to_position_no : "";
        List<Map> boxes = new ArrayList<>();
        if (("1".equals(finish) || "2".equals(finish)) && step != 4) {
            step = 3;
        }
        //添加箱码
        fillBoxes(boxes);
        view.showLoadingView(false);
        String md5 = StringUtil.isEmpty(failedMd5) ? generateUniqueNo("shortage_goods_insert") : failedMd5;
        RequestPromise  promise = networkApi.insertShortageGoods(warehouse.getwarehouseId(),
                owner.getownerId(),
                step,
                orderId, specId, num, fromPositionNo, finish, toPositionNo,
                sortSpecId, sortPositionNo, sortToPositionNo,  toJson(boxes),
                goods.remark, model == 2 ? 1 : 0, create ? 1 : 0, md5);
        // Copied because step may be reassigned above and the callbacks can only capture an
        // effectively final value.
        int finalStep = step;
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            // Any failure clears the saved md5 first. Code 12 moves to the next queued good and
            // code 16 shows a tip dialog. Code 7777 restores the md5 and keeps the arguments for
            // the finish and next actions to resend.
            failedMd5 = "";
            //拿到最新货品
            if (response.code == 12) {
                moveOn(finalStep);
            } else if (response.code == 16) {
                view.showTipDialog(response.message);
            } else if (response.code == 7777) {
                failedMd5 = md5;
                tmpGood = goods;
                tmpStep = finalStep;
                tmpFinish = finish;
            }
        });


        promise.addDoneCallback((DoneCallback<AdjustResponse>) adjustResponse -> {
            view.showLoading3();
            failedMd5 = "";
            // A recommended good is queued before handleAdjustResponse runs, so the matching loop
            // there finds it, removes it and makes it current.
            if (goods.pick_status == 1) {
                pendingGoods.add(goods);
            }
            if (adjustResponse == null) {
                view.showMessage((translateText("返回数据为空")));
                return;
            }
            if (adjustResponse.is_other_dervice == 1) {
                askOtherPda(finalStep, finish, null, adjustResponse, goods);
                return;
            }
            handleAdjustResponse(goods, finish, finalStep, adjustResponse, create);
        });
    }

    /**
     * 询问别的PDA是否还要执行
     */
    private void askOtherPda(int step, String finish, List<Goods> _priov_goods, AdjustResponse mOrder, Goods goods) {
        // Shows a confirmation carrying everything showSwapAdjust needs to resume the interrupted
        // call.
        view.showConfirmDialog(translateText("移位单已被其它pda操作，是否继续"), _priov_goods, mOrder, step, finish, goods);
    }

    /**
     * Asks the server for other positions holding the current good's spec and defect state,
     * excluding the current position id. One result is applied directly through showSwapGoods;
     * several are listed for the operator.
     */
    private void searchGoodsByScan() {
        view.showLoadingView(false);
        String groupId = useSelectedGroup ? groups.get(groupIndex).group_id : currentGood.group_id;
        //这里调用后台接口，
        RequestPromise  promise = networkApi.queryShortageRecommendPosition(warehouse.getwarehouseId(),
                owner.getownerId(), mOrder_id, currentGood.spec_id,
                currentGood.position_id, groupId, currentGood.defect);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) goodsList -> {
            view.showLoading3();
            if (goodsList.size() == 1) {
                showSwapGoods(goodsList.get(0));
            } else {
                view.showStockDetail(goodsList);
            }
        });
    }

    /**
     * 添加新的货品来
     */
    private void appendShortageGoods(int step, List<Goods> shortageGoods) {
        // With no goods, the message depends on whether the "all" group is active. Step 1 just
        // closes loading; later steps offer the up-shelf dialog, with step 2 shown as code 3.
        // Otherwise the goods are queued, the group id is saved under "Lbg", and moveOn runs.
        if (shortageGoods == null || shortageGoods.size() == 0) {
            if ("0".equals(groups.get(groupIndex).group_id)) {
                view.showMessage((translateText("没有缺货货品")));
            } else {
                view.showMessage((translateText("当前货位分组没有缺货货品")));
            }
            if (step == 1) {
                view.hideLoading2();
            } else {
                view.showSubmitDialog((step == 2) ? 3 : step, translateText("是否前去上架"),askUpShelf,stepReplenishment);
            }
            return;
        }
        pendingGoods.addAll(shortageGoods);
        //保存一次成功的分组编号
        settings.putString("Lbg", groups.get(groupIndex).group_id);
        moveOn(step);
    }

    /**
     * 继续往下走
     */
    private void moveOn(int step) {
        // A queued good that already has an order id becomes current at once, with no server call.
        // Otherwise the first candidate is submitted automatically when isAuto is set, or a dialog
        // lets the operator choose.
        if (!"0".equals(pendingGoods.get(0).adjust_id)) {
            Goods goods = pendingGoods.remove(0);
            mOrder_id = goods.adjust_id;
            selectedGoods.clear();
            selectedGoods.add(goods);
            currentGood = goods;
            firstSelect = false;
            view.setDialogCancelable(false);
            view.showGoodsList(selectedGoods, enabledTypes, model, wholeCaseSpreadEntry);
            refreshSummary();
        } else {
            if (isAuto) {
                submitAdjust(step, pendingGoods.get(0), "0");
            } else {
                view.showPositionDialog(step, pendingGoods);
            }
        }
    }

    /**
     * 获取货区缺货货品并提交第一个
     */
    private void searchStockZoneGoods(int step) {
        // Only the first zone result is queued and submitted at once, so the zone flow never shows
        // a position dialog.
        view.showLoadingView(false);
        pendingGoods.clear();

        RequestPromise  promise = networkApi.queryZoneShortageGoods(warehouse.getwarehouseId(),
                owner.getownerId(),
                toZoneId, fromZoneId);
        promise.addFailCallback((FailCallback<Response>) (response) -> {
            view.showLoading3();
            view.showMessage(response.message);
            if (step == 1) {
                view.hideLoading2();
            }
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) (result) -> {
            view.showLoading3();
            if (result != null && result.size() != 0) {
                pendingGoods.add(result.get(0));
                submitAdjust(step, pendingGoods.get(0), "0");
                return;
            }
            view.showMessage((translateText("没有缺货货品")));
            if (step == 1) {
                view.hideLoading2();
                return;
            }
            view.showSubmitDialog((step == 2) ? 3 : step, translateText("是否前去上架"),askUpShelf,stepReplenishment);
        });
    }


    /**
     * @param op       对应menu
     * @param position 选中位置
     */
    @Override
    public void onRangeChanged(int op, int position) {
        // Op 5 switches the position group and is refused during a failed submit or while the good
        // is on an order. With an empty queue it reloads at once, using step 2 if an order exists
        // and step 1 otherwise; with goods queued it asks first. Op 6 resumes a cached task, and
        // op 7 confirms a delete.
        switch (op) {
            case 5:
                if (position == groupIndex) return;
                if (!StringUtil.isEmpty(failedMd5)) {//tips
                    view.showMessage(translateText("有提交失败的货品，请重新提交"));
                    view.setGroupSpinner(groups, groupIndex);
                    return;
                }
                if (currentGood != null && !"0".equals(currentGood.adjust_id)) {
                    view.showMessage(translateText("不能切换货位分组"));
                    view.setGroupSpinner(groups, groupIndex);
                    return;
                }
                if (pendingGoods.size() == 0) {
                    groupIndex = position;
                    view.setGroupSpinner(groups, position);
                    useSelectedGroup = true;
                    loadShortageGoods(!StringUtil.isEmpty(mOrder_id) ? 2 : 1);

                } else {
                    view.showRefreshDialog(position, translateWithTrailingSpace("是否获取") + groups.get(position).name + translateWithLeadingSpace("的缺货商品"));
                }
                break;
            case 6:
                //历史
                currentTask = tasks.get(position);
                // Only tasks saved by clearSelection carry this type and are restored here; any
                // other task is passed as JSON to page 1.
                if (("下架").equals(currentTask.type)) {
                    //继续下架
                    restoreState();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("task", toJson(currentTask));
                    view.openPage(1, bundle);
                }
                break;
            case 7:
                view.showDeleteConfirm(position);
                break;
        }
    }

}
