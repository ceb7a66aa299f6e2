/*
 * Runs a replenishment screen: it loads position groups and system settings, fetches shortage
 * goods for a position group (model 1) or a zone pair (model 2), and submits move-out quantities
 * through insertShortageGoods. Scans, typed quantities and dialog answers arrive through the
 * StockView callbacks. They change currentGoods, checked against the available amount (stock_num
 * minus reserve_num) and, when shown, max_num. clearSelection saves progress as a cached Task
 * under taskTag, and restoreFromTask reads it back. A failed submit that leaves oldMd5 set blocks
 * scans and most actions until showItem 0 or 1 resends the stored step, goods and direction.
 */
package app.putaway;

import android.os.Bundle;
import android.view.View;

import com.telvodor.wms.presenter.StockView;
import com.telvodor.wms.aninterface.view.PositionAdjustView;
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

public class ReplenishPresenter extends ShowSettingPresenter<PositionAdjustView> implements StockView {
    /**
     * Cached tasks under taskTag; the indexes passed in by setStockCount and onRangeChanged point
     * into this list.
     */
    private List<Task> tasks;
    /**
     * Task being resumed or saved; clearSelection creates one keyed by adjustNo when none is set,
     * and removeSavedTask uses its picklist_no to find the cached copy.
     */
    private Task currentTask;
    /**
     * Queue of shortage goods still to handle; nextGoods, onTabSelected and setStockRange read
     * from it by index, and an empty queue is what lets showItem 0 and 1 offer the finish dialog.
     */
    private List<Goods> shortageGoods = new ArrayList<>();
    /**
     * Set after each successful adjust; while null, getDisplayField returns empty strings for a
     * first normal submit of goods not yet on an order.
     */
    private Goods lastGoods = null;
    private boolean firstSelect = true;
    /**
     * "0" means no adjust order exists yet; isAutoSelect and onTabSelected case 4 test this
     * together with adjustId.
     */
    private String adjustNo = "0";
    private boolean scanMoreBox = true;
    private boolean scanFirstGoods = false;
    private String scannedPosition = "";
    /**
     * Index into groups; index 0 is the entry with group_id "0" that onSaveState inserts before
     * loadGroups appends the server's groups.
     */
    private int groupIndex = 0;
    private boolean autoChoose = false;
    private boolean scanPosition = true;
    /**
     * Scanned box or pallet codes handed to addBoxCount; when scanMoreBox is false, a code already
     * present here is rejected in onGoodsSelected.
     */
    private Map<String, Integer> scannedCodes = new HashMap<>();
    private int retryCount = 0;
    private Goods tmpGoods;
    /**
     * Unique number of a submit that failed with code 7777; non-empty means a resubmit is pending.
     * Scans, group switches and showItem actions check it first.
     */
    private String oldMd5 = "";
    private boolean putawaySetting = false;
    /**
     * 1 works by position group, 2 by zone; read from the bundle in onSaveState and used to choose
     * the fetch call and the cache tag.
     */
    private int model = 1;
    private String fromZoneId = "";
    private String toZoneId = "";
    private String taskTag = "\u62e3\u8d27\u4e0a\u67b6";
    private String adjustId = "";
    /**
     * tmpStep, tmpFinish and tmpGoods hold the step, direction and goods of the failed submit so
     * showItem 0 or 1 can resend exactly that call.
     */
    private int tmpStep = 2;
    private String tmpFinish = "0";
    private boolean scanAddNum = false;
    private boolean wholeCaseScan = false;
    private boolean stepReplenishment = false;
    private boolean wholeCaseSpreadEntry = false;

    /**
     * Goods shown in the list and summed by updateTotalInfo; onAdjustSuccess resets it to the
     * single goods just adjusted.
     */
    private List<Goods> adjustedGoods;
    private List<PositionGroup> groups;

    /**
     * Set once the user picks a group; from then on fetches use the picker's group instead of the
     * group of currentGoods.
     */
    private boolean hasSelectedGroup;
    private Goods currentGoods;

    public ReplenishPresenter(PositionAdjustView view) {
        super(view);
        adjustedGoods = new ArrayList<>();
        groups = new ArrayList<>();
    }

    /**
     * Sums each goods' total as boxes times unit_ratio plus loose pieces and shows it with the
     * item count; e.g. box_num 2, unit_ratio 12 and adjust_num 3 count as 27.
     */
    private void updateTotalInfo() {
        double totalAdjNum = 0d;
        for (Goods goods : adjustedGoods) {
            totalAdjNum += getGoodsTotalNum(goods);
        }
        view.setInfoTexts(adjustedGoods.size() + "", NumberFormatUtil.formatInteger(totalAdjNum));
    }

    /**
     * Applies a successful adjust with a direction other than "1" or "2". The matching queued
     * entry is found by spec_id, position_no and to_position_no and used in place of the passed
     * goods, so the queued instance is the one removed and shown. The new order's id and number
     * become the state for later submits.
     */
    private void onAdjustSuccess(Goods goods, int type, AdjustResponse response) {
        adjustedGoods.clear();
        final Goods target = goods;
        Goods goods1 = StreamSupport.stream(shortageGoods).filter(i -> i.spec_id.equals(target.spec_id)
                && i.position_no.equals(target.position_no) && i.to_position_no.equals(target.to_position_no))
                .findFirst().orElse(null);
        if (null != goods1) {
            goods = goods1;
        }
        shortageGoods.remove(goods);
        adjustedGoods.add(goods);
        Goods order = response.order;
        adjustId = order.adjust_id;
        currentGoods = goods;
        lastGoods = goods;
        adjustNo = order.adjust_no;
        // A type 1 submit ends the first selection, so the popup is disabled from here on.
        if (type == 1) {
            firstSelect = false;
            view.setPopupEnabled(firstSelect);
        }
        // The group picker is moved to the group of the adjusted goods only for model 1 with the
        // Lcs setting on; the loop keeps groupIndex unchanged when no group matches.
        final boolean groupEnabled = settings.getBoolean("Lcs", true);
        if (model == 1 && groupEnabled) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).group_id.equals(currentGoods.group_id)) {
                    groupIndex = i;
                    break;
                }
            }
            view.showPositionGroupPicker(groups, groupIndex);
        }
        view.showGoodsList(adjustedGoods, enabledTypes, model, wholeCaseSpreadEntry);
        updateTotalInfo();
        // Clears input field 0, the field restoreFromTask fills with the scanned position.
        view.setInputText(0, "");
    }

    /**
     * direction "1" finishes the move-out and goes on to put away, "2" finishes the move-out only.
     */
    private void handleAdjustResult(Goods goods, String direction, int type,
                                    AdjustResponse response) {
        if ("1".equals(direction)) {
            afterMoveOut(response);
        } else if ("2".equals(direction)) {
            // Direction "2" ends the flow here: the saved task is dropped and task code "643"
            // posted. The toast depends on whether the server returned an order number.
            removeSavedTask();
            postTask("643");
            Goods order = response.order;
            if (order != null && !StringUtil.isEmpty(order.adjust_no)) {
                view.toast(translateText("\u4e0b\u67b6\u6210\u529f"));
            } else {
                view.toast(translateText("\u6ca1\u6709\u8981\u4e0b\u67b6\u7684\u8d27\u54c1"));
            }
            view.hideLoading2();
        } else {
            onAdjustSuccess(goods, type, response);
        }
    }

    private void afterFetchGoods(int type, List<Goods> list) {
        // An empty result is fully handled by handleEmptyShortage, which also shows any follow-up
        // dialog; only a non-empty list is queued.
        if (handleEmptyShortage(type, list)) return;
        shortageGoods.addAll(list);
        // Stores the current picker group's id under settings key Lbg before moving on.
        settings.putString("Lbg", groups.get(groupIndex).group_id);
        nextGoods(type);
    }

    /**
     * Turns each box of currentGoods into a map with boxcode, from_position_no, scan_type and
     * scan_num, skipping boxes with scan_type 5. submitAdjust sends the list as JSON. Adds nothing
     * when there is no current goods or box list.
     */
    private void collectBoxes(List<Map> m1s) {
        if (currentGoods != null && currentGoods.box_list != null) {
            for (Box it : currentGoods.box_list) {
                if (it.scan_type == 5) continue;
                Map m1 = new HashMap(4);
                m1.put("boxcode", it.boxcode);
                m1.put("from_position_no", it.from_position_no);
                m1.put("scan_type", it.scan_type);
                m1.put("scan_num", formatNumber(it.scan_num));
                m1s.add(m1);
            }
        }
    }

    /**
     * Adds a scanned amount to currentGoods, except in whole-case spread-entry mode, where scans
     * add nothing. The new loose amount must stay within the available amount; e.g. stock_num 50,
     * reserve_num 10, adjust_num 39 and count 2 give 41 > 40, which is rejected. The max check
     * only applies when is_show_max is 1.
     */
    private void addScanAmount(double count, String code, int type) {
        if (wholeCaseSpreadEntry) return;
        if ((currentGoods.adjust_num + count) > currentGoods.stock_num - currentGoods.reserve_num) {
            view.toast(translateText("\u4e0d\u80fd\u5927\u4e8e\u53ef\u7528\u91cf"));
            return;
        }

        if (currentGoods.is_show_max == 1 && (currentGoods.adjust_num + count) > currentGoods.max_num) {
            view.toast(translateText("\u4e0d\u80fd\u5927\u4e8e") + translateWithLeadingSpace("\u6700\u5927\u91cf"));
            return;
        }

        // The code is recorded through addBoxCount before adjust_num grows, so both change only
        // after both limit checks pass.
        addBoxCount(type, code, currentGoods, scannedCodes, count, "", currentGoods.position_no);
        currentGoods.adjust_num += count;
        view.clearGoodsList();
        updateTotalInfo();
    }

    /**
     * Removes the cached copy of currentTask, matched on picklist_no, and writes the list back
     * even when no copy was found; does nothing without a current task.
     */
    private void removeSavedTask() {
        if (currentTask != null) {
            List<Task> tempTasks = cacheManager.getTask(taskTag);
            Task tempTask = StreamSupport.stream(tempTasks).filter(t -> t.picklist_no.equals(currentTask.picklist_no))
                    .findFirst().orElse(null);
            if (tempTask != null) {
                tempTasks.remove(tempTask);
            }
            cacheManager.putTast(taskTag, tempTasks);
        }
    }

    /**
     * Returns true when the fetch returned nothing and the case is handled. The toast differs for
     * the all-groups entry (id "0"). Type 1, the initial load, only hides loading. Type 2 is shown
     * as submit dialog type 3, and other types pass through unchanged, e.g. 4.
     */
    private boolean handleEmptyShortage(int type, List<Goods> list) {
        if (list == null || list.size() == 0) {
            if ("0".equals(groups.get(groupIndex).group_id)) {
                view.toast(translateText("\u6ca1\u6709\u7f3a\u8d27\u8d27\u54c1"));
            } else {
                view.toast(translateText("\u5f53\u524d\u8d27\u4f4d\u5206\u7ec4\u6ca1\u6709\u7f3a\u8d27\u8d27\u54c1"));
            }
            if (type == 1) {
                view.hideLoading2();
                return true;
            }
            if (type == 2) {
                type = 3;
            }
            view.showSubmitDialog(type, translateText("\u662f\u5426\u524d\u53bb\u4e0a\u67b6"), putawaySetting, stepReplenishment);
            return true;
        }
        return false;
    }

    /**
     * Takes the head of the queue. If it already belongs to an order (adjust_id not "0"), it
     * becomes currentGoods at once with no submit. Otherwise the user picks a position from the
     * dialog, or with autoChoose the head is submitted with direction "0". Callers reach this only
     * with a non-empty queue.
     */
    private void nextGoods(int type) {
        if (!"0".equals(shortageGoods.get(0).adjust_id)) {
            Goods goods = shortageGoods.remove(0);
            adjustId = goods.adjust_id;
            adjustedGoods.add(goods);
            currentGoods = goods;
            firstSelect = false;
            view.setPopupEnabled(firstSelect);
            view.showGoodsList(adjustedGoods, enabledTypes, model, wholeCaseSpreadEntry);
            updateTotalInfo();
        } else {
            if (!autoChoose) {
                view.showPositionDialog(type, shortageGoods);
            } else {
                submitAdjust(type, shortageGoods.get(0), "0");
            }
        }
    }

    /**
     * Total pieces of a goods: boxes converted by unit_ratio plus loose pieces; e.g. 3 boxes of 10
     * plus 4 pieces give 34.
     */
    private double getGoodsTotalNum(Goods goods) {
        return goods.box_num * goods.unit_ratio + goods.adjust_num;
    }

    /**
     * Chooses the display values sent with a submit. For direction "0", or goods already on an
     * order, they come from currentGoods, otherwise from the passed goods. Index 0 is spec_id, 1
     * the formatted total, 2 to_position_no, 3 position_no and 4 pick_status. Before any adjust
     * succeeds, a first submit of goods not on an order gets empty strings.
     */
    private String getDisplayField(String dir, Goods goods, int index) {
        boolean isNormalAdjust = "0".equals(dir) || !"0".equals(goods.adjust_id);
        if (isNormalAdjust && lastGoods == null && "0".equals(goods.adjust_id)) return "";
        String displayValue = "";
        switch (index) {
            case 0:
                displayValue = isNormalAdjust ? currentGoods.spec_id : goods.spec_id;
                break;
            case 1:
                displayValue = formatNumber(isNormalAdjust ? getGoodsTotalNum(currentGoods) : getGoodsTotalNum(goods));
                break;
            case 2:
                displayValue = isNormalAdjust ? currentGoods.to_position_no : goods.to_position_no;
                break;
            case 3:
                displayValue = isNormalAdjust ? currentGoods.position_no : goods.position_no;
                break;
            case 4:
                displayValue = isNormalAdjust ? currentGoods.pick_status + "" : goods.pick_status + "";
                break;
        }
        return displayValue;
    }

    /**
     * Asks for recommended positions for the current goods. With exactly one result it goes
     * straight to showStockGoods, which submits it; with several the user chooses from the stock
     * detail view. The group used follows the same picker-or-goods rule as loadGoodsByGroup.
     */
    private void loadDefectGoods() {
        view.showLoadingView(false);
        String groupId = hasSelectedGroup ? groups.get(groupIndex).group_id : currentGoods.group_id;
        RequestPromise promise = networkApi.queryShortageRecommendPosition(warehouse.getwarehouseId(), owner
                .getownerId(), adjustId, currentGoods.spec_id, currentGoods.position_id, groupId,
                currentGoods.defect);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.toast(response.message);
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) goods -> {
            view.showLoading3();
            if (goods.size() == 1) {
                showStockGoods(goods.get(0));
            } else {
                view.showStockDetail(goods);
            }
        });
    }

    /**
     * Refetches the shortage queue. Model 2 goes to the zone fetch instead. The group is the
     * picker's for type 1 or after a manual pick, otherwise that of currentGoods. The current
     * goods' positions are sent as filters, or empty strings when there is none.
     */
    private void loadGoodsByGroup(int type) {
        if (model == 2) {
            loadGoodsByZone(type);
            return;
        }
        shortageGoods.clear();
        view.showLoadingView(false);
        String groupId
                = type == 1 || (hasSelectedGroup) ? groups.get(groupIndex).group_id : currentGoods.group_id;
        RequestPromise promise = networkApi.queryShortageGoods(warehouse.getwarehouseId(), owner
                .getownerId(), groupId, currentGoods == null ? "" : currentGoods.position_no, currentGoods != null ? currentGoods.to_position_no : "");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.toast(response.message);
            if (type == 1) {
                view.hideLoading2();
            }
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) goods -> {
            view.showLoading3();
            // When the first result has is_other_dervice 1, the user must confirm before the list
            // is used. The dialog gets the list with a null response, so the list path is taken
            // afterwards.
            if (goods != null && goods.size() != 0 && goods.get(0).is_other_dervice == 1) {
                showOtherPdaDialog(type, "", goods, null, null);
            } else {
                afterFetchGoods(type, goods);
            }
        });
    }

    /**
     * Appends the server's groups after the all-groups entry and copies each name into showName.
     * The picker selects the group matching goodGroupId, the last match winning. Saved tasks are
     * loaded only after a successful reply, even an empty one.
     */
    private void loadGroups(String goodGroupId) {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.queryPositionGroups(warehouse.getwarehouseId(), "1");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.toast(response.message);
        });
        promise.addDoneCallback((DoneCallback<List<PositionGroup>>) groups1 -> {
            view.showLoading3();
            if (groups1 != null && groups1.size() != 0) {
                groups.addAll(groups1);
                for (int i = 0; i < groups.size(); i++) {
                    groups.get(i).showName = groups.get(i).name;
                    if (groups.get(i).group_id.equals(goodGroupId)) {
                        groupIndex = i;
                    }
                }
                view.showPositionGroupPicker(groups, groupIndex);
            }
            loadSavedTasks();
        });
    }

    /**
     * Zone replenishment only queues the first returned goods and submits it at once with
     * direction "0", so no position dialog appears in this mode. An empty result follows the same
     * rules as handleEmptyShortage.
     */
    private void loadGoodsByZone(int type) {
        view.showLoadingView(false);
        shortageGoods.clear();
        RequestPromise promise = networkApi.queryZoneShortageGoods(warehouse.getwarehouseId(), owner
                .getownerId(), toZoneId, fromZoneId);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.toast(response.message);
            if (type == 1) {
                view.hideLoading2();
            }
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) goods -> {
            view.showLoading3();
            if (goods != null && goods.size() != 0) {
                shortageGoods.add(goods.get(0));
                submitAdjust(type, shortageGoods.get(0), "0");
            } else {
                view.toast(translateText("\u6ca1\u6709\u7f3a\u8d27\u8d27\u54c1"));
                if (type == 1) {
                    view.hideLoading2();
                    return;
                }
                view.showSubmitDialog(type == 2 ? 3 : type,
                        translateText("\u662f\u5426\u524d\u53bb\u4e0a\u67b6"), putawaySetting, stepReplenishment);
            }
        });
    }

    /**
     * After direction "1": with no details the saved task is dropped and the flow stops. Otherwise
     * the first detail's order number and id are copied onto the response, which is passed with
     * the scan flags and taskTag to page 1. The saved task is dropped before that page opens.
     */
    private void afterMoveOut(AdjustResponse response) {
        if (response.details == null || response.details.size() == 0) {
            removeSavedTask();
            view.toast(translateText("\u6ca1\u6709\u8981\u4e0a\u67b6\u7684\u8d27\u54c1"));
            view.hideLoading2();
            return;
        }
        view.toast(translateText("\u79fb\u4f4d\u5355\u4e0b\u67b6\u5b8c\u6210\uff0c\u8bf7\u5f00\u59cb\u8fdb\u884c\u4e0a\u67b6"));
        postTask(model == 1 ? "133" : "717");
        Bundle bundle = new Bundle();
        response.adjust_no = response.details.get(0).adjust_no;
        response.adjust_id = response.details.get(0).adjust_id;
        bundle.putParcelable("order", response);
        bundle.putBoolean("scanMoreBox", scanMoreBox);
        bundle.putBoolean("firstGood", scanFirstGoods);
        bundle.putBoolean("mScanBoxOnlyAddNum", scanAddNum);
        bundle.putString("mTagTask", taskTag);
        removeSavedTask();
        view.openPage(1, bundle);
    }

    /**
     * Maps each known setting key to its flag through shouldDo and ignores unknown keys. The
     * spread-entry flag instead tests the setting's string value with isShowEnabled for this
     * screen's label.
     */
    private void applySettings(List<SysSetting> settings1) {
        for (int i = 0; i < settings1.size(); i++) {
            switch (settings1.get(i).key) {
                case "pda_shoartage_auto_choose":
                    autoChoose = settings1.get(i).shouldDo();
                    break;
                case "pda_up_must_scan_down_position":
                    scanPosition = settings1.get(i).shouldDo();
                    break;
                case "boxcode_allow_repeat":
                    scanMoreBox = settings1.get(i).shouldDo();
                    break;
                case "pda_shoartage_scan_goods_first":
                    scanFirstGoods = settings1.get(i).shouldDo();
                    break;
                case "pda_quick_up_scan_add_num":
                    scanAddNum = settings1.get(i).shouldDo();
                    break;
                case "pda_stock_zone_whole_case_management":
                    wholeCaseScan = settings1.get(i).shouldDo();
                    break;
                case "pda_shoatage_only_substep":
                    stepReplenishment = settings1.get(i).shouldDo();
                    break;
                case "allow_one_barcode_many_goods":
                    setSkipHint(settings1.get(i).shouldDo());
                    break;
                case "pda_whole_case_spread_entry":
                    wholeCaseSpreadEntry = isShowEnabled(settings1.get(i).getStringValue(), "\u62e3\u8d27\u4e0a\u67b6");
                    break;
            }
        }
        // whole case management forbids repeated box codes and only allows adding quantities
        if (wholeCaseScan) {
            scanMoreBox = false;
            scanAddNum = true;
        }
    }

    /**
     * Rebuilds state from a cached task using the same data keys clearSelection writes. The saved
     * goods list must hold at least one goods, because its first entry becomes currentGoods. The
     * queue under "lgu" is only parsed when present, and zone ids only for model 2.
     */
    private void restoreFromTask() {
        adjustNo = currentTask.data.get("Lbv");
        adjustedGoods.addAll(parseArray(currentTask.data.get("Lac"), Goods.class));
        currentGoods = adjustedGoods.get(0);
        lastGoods = parseObject(currentTask.data.get("Lbu"), Goods.class);
        scannedPosition = currentTask.data.get("Laj");
        scannedCodes = parseObject(currentTask.data.get("Lcr"), HashMap.class);
        String tmp = currentTask.data.get("lgu");
        if (!StringUtil.isEmpty(tmp)) {
            shortageGoods.addAll(parseArray(currentTask.data.get("lgu"), Goods.class));
        }
        firstSelect = currentTask.firstSelect;
        autoChoose = currentTask.is_auto;
        adjustId = currentTask.order_id;
        scanFirstGoods = currentTask.scanFristGood;
        scanMoreBox = currentTask.scanMoreBox;
        scanAddNum = currentTask.mScanAddNum;
        wholeCaseScan = currentTask.mWholeCaseScan;
        scanPosition = currentTask.scanPosition;
        stepReplenishment = currentTask.mStepReplenishment;
        oldMd5 = currentTask.mOldMd5;
        tmpFinish = currentTask.mTmpFinish;
        tmpStep = currentTask.mTmpStep;
        tmpGoods = currentTask.mTmpGood;
        wholeCaseSpreadEntry = currentTask.mWholeCaseSpreadEntry;
        view.setInputText(0, scannedPosition);
        if (model == 2) {
            fromZoneId = currentTask.mFromZoneId;
            toZoneId = currentTask.mToZoneId;
        }
        // Restored tasks can turn off position scanning, so the scan panels are hidden again here
        // as in loadSettings.
        if (!scanPosition) {
            view.setScanPanelsVisibility(View.GONE);
        }
        final boolean groupEnabled = settings.getBoolean("Lcs", true);
        if (model == 1 && groupEnabled) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).group_id.equals(currentGoods.group_id)) {
                    groupIndex = i;
                    break;
                }
            }
            view.showPositionGroupPicker(groups, groupIndex);
        }
        view.showGoodsList(adjustedGoods, enabledTypes, model, wholeCaseSpreadEntry);
        view.setPopupEnabled(firstSelect);
        updateTotalInfo();
    }

    /**
     * Builds and sends one insertShortageGoods request. The adjust spec and position fields carry
     * the goods' own values only for goods not yet on an order, or picked goods with pick_status
     * 1, and are empty otherwise. A picked stock line therefore names its own source position.
     */
    private void submitAdjust(int step, Goods goods, String direction) {
        String displaySpecId = getDisplayField(direction, goods, 0);
        String displayTotalNum = getDisplayField(direction, goods, 1);
        String displayToPosName = getDisplayField(direction, goods, 2);
        String displayPosName = getDisplayField(direction, goods, 3);
        String pickStatus = getDisplayField(direction, goods, 4);
        int pickStatusInt = StringUtil.isEmpty(pickStatus) ? 0 : Integer.parseInt(pickStatus);
        boolean isPickGoods = "0".equals(goods.adjust_id) || goods.pick_status == 1;
        String orderId = StringUtil.isEmpty(adjustId) ? "" : adjustId;
        String adjustSpecId = isPickGoods ? goods.spec_id : "";
        String adjustPosName = isPickGoods ? goods.position_no : "";
        String adjustToPosName = isPickGoods ? goods.to_position_no : "";
        final List<Map> m1s = new ArrayList<>();
        // Directions "1" and "2" are always sent as step 3 unless the step is 4; e.g. step 2 with
        // "1" becomes 3, while step 4 with "1" stays 4.
        if (("1".equals(direction) || "2".equals(direction)) && step != 4) {
            step = 3;
        }
        collectBoxes(m1s);
        view.showLoadingView(false);
        // a failed submit is retried with the same unique number
        String ufNo = StringUtil.isEmpty(oldMd5) ? generateUniqueNo("shortage_goods_insert") : oldMd5;
        RequestPromise promise = networkApi.insertShortageGoods(warehouse.getwarehouseId(), owner
                .getownerId(), step, orderId, displaySpecId, displayTotalNum, displayPosName, direction, displayToPosName,
                adjustSpecId, adjustPosName, adjustToPosName,
                toJson(m1s), goods.remark, model == 2 ? 1 : 0, pickStatusInt, ufNo);
        final int finalStep = step;
        final String finalUfNo = ufNo;
        // Every failure first clears oldMd5. Code 12 refetches with the same step, code 16 shows
        // the message in a tip dialog, and only code 7777 restores the unique number and stores
        // the call's arguments for a later resubmit.
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.toast(response.message);
            oldMd5 = "";
            if (response.code == 12) {
                loadGoodsByGroup(finalStep);
            } else if (response.code == 16) {
                view.showTipDialog(response.message);
            } else if (response.code == 7777) {
                oldMd5 = finalUfNo;
                tmpGoods = goods;
                tmpStep = finalStep;
                tmpFinish = direction;
            }
        });
        promise.addDoneCallback((DoneCallback<AdjustResponse>) response -> {
            view.showLoading3();
            oldMd5 = "";
            // Picked goods from showStockGoods go into the queue, so onAdjustSuccess can find them
            // again by spec and positions.
            if (goods.pick_status == 1) {
                shortageGoods.add(goods);
            }
            if (response == null) {
                view.toast(translateText("\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a"));
                return;
            }
            // If another device is marked on the order, the user confirms before the result is
            // applied. The dialog gets a null list and the response, so the response path follows.
            if (response.is_other_dervice == 1) {
                showOtherPdaDialog(finalStep, direction, null, response, goods);
            } else {
                handleAdjustResult(goods, direction, finalStep, response);
            }
        });
    }

    /**
     * Passes either a fetched list or an adjust response, plus the step, direction and goods: the
     * same arguments showStockAdjust accepts.
     */
    private void showOtherPdaDialog(int type, String tag, List<Goods> goods, AdjustResponse response, Goods goods1) {
        view.showConfirmDialog(
                translateText("\u79fb\u4f4d\u5355\u5df2\u88ab\u5176\u5b83pda\u64cd\u4f5c\uff0c\u662f\u5426\u7ee7\u7eed"),
                goods, response, type, tag, goods1);
    }

    /**
     * Removing a saved task rewrites the cache and then restarts the settings load, which fetches
     * shortage goods again.
     */
    private void removeTaskAt(int index) {
        tasks.remove(index);
        cacheManager.putTast(taskTag, tasks);
        loadSettings();
    }

    /**
     * Returns true and clears the goods input when manual entry must be refused. It checks in
     * order: a pending failed submit, then a missing or wrong position when position scanning is
     * on (compared ignoring case), then scan-add-num mode with boxes already scanned.
     */
    private boolean validateScan() {
        if (!StringUtil.isEmpty(oldMd5)) {
            view.toast(translateText("\u6709\u63d0\u4ea4\u5931\u8d25\u7684\u8d27\u54c1\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4"));
            view.clearGoodsList();
            return true;
        }
        if (scanPosition) {
            if (StringUtil.isEmpty(scannedPosition)) {
                view.toast(translateText("\u8bf7\u626b\u63cf\u8d27\u4f4d"));
                view.clearGoodsList();
                return true;
            } else if (!currentGoods.position_no.equalsIgnoreCase(scannedPosition)) {
                view.toast(translateText("\u8d27\u4f4d\u4e0d\u6b63\u786e"));
                view.clearGoodsList();
                return true;
            }
        }
        if (scanAddNum) {
            if (currentGoods.box_list != null) {
                view.toast(translateText("\u626b\u63cf\u7bb1\u7801\u6216\u6258\u76d8\u7801\u540e\u53ea\u80fd\u626b\u63cf\u589e\u52a0\u6570\u91cf"));
                view.clearGoodsList();
                return true;
            }
        }
        return false;
    }

    /**
     * With no cached tasks the normal load starts; otherwise the user first chooses from the
     * unfinished tasks, and the choice comes back through onRangeChanged or setStockCount.
     */
    private void loadSavedTasks() {
        tasks = cacheManager.getTask(taskTag);
        if (tasks == null || tasks.size() == 0) {
            loadSettings();
        } else {
            view.showUnFinishedSales(tasks);
        }
    }

    @Override
    public boolean isAutoSelect() {
        // True once an adjust order exists, either a number other than "0" or a non-empty id.
        return !"0".equals(adjustNo) || !StringUtil.isEmpty(adjustId);
    }

    @Override
    public void clearSelection() {
        List<Task> tasks = cacheManager.getTask(taskTag);
        if (currentTask == null) {
            currentTask = new Task();
            currentTask.picklist_no = adjustNo;
        }
        Task task = StreamSupport.stream(tasks).filter(t -> t.picklist_no.equals(currentTask.picklist_no))
                .findFirst().orElse(null);
        if (task != null) {
            tasks.remove(task);
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("Lac", toJson(adjustedGoods));
        data.put("Lbu", toJson(lastGoods));
        data.put("Lbv", adjustNo);
        data.put("Laj", scannedPosition);
        data.put("Lcr", toJson(scannedCodes));
        data.put("lgu", toJson(shortageGoods));
        currentTask.data = data;
        currentTask.is_auto = autoChoose;
        currentTask.firstSelect = firstSelect;
        currentTask.scanMoreBox = scanMoreBox;
        currentTask.order_id = adjustId;
        currentTask.scanFristGood = scanFirstGoods;
        currentTask.scanPosition = scanPosition;
        currentTask.mScanAddNum = scanAddNum;
        currentTask.mWholeCaseScan = wholeCaseScan;
        currentTask.mTmpStep = tmpStep;
        currentTask.mTmpFinish = tmpFinish;
        currentTask.mTmpGood = tmpGoods;
        currentTask.mStepReplenishment = stepReplenishment;
        currentTask.mWholeCaseSpreadEntry = wholeCaseSpreadEntry;
        currentTask.mOldMd5 = oldMd5;
        currentTask.type = "\u4e0b\u67b6";
        if (model == 2) {
            currentTask.mFromZoneId = fromZoneId;
            currentTask.mToZoneId = toZoneId;
        }
        // Stamps the task with the app identity, the user stored under settings key Lb, and the
        // current local time.
        currentTask.app_version = getIdentity();
        currentTask.user = settings.getString("Lb", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentTask.date = format.format(new Date(System.currentTimeMillis()));
        tasks.add(currentTask);
        cacheManager.putTast(taskTag, tasks);
    }

    @Override
    public void onTabSelected(int id) {
        // Case 1 moves to the next goods: with the current goods on an order it submits the queue
        // head at step 2, otherwise it refetches with type 2. Case 4 saves only when an order
        // exists. Case 9 drops the saved task. Case 10 asks for defect recommendations.
        switch (id) {
            case 1:
                if (!"0".equals(currentGoods.adjust_id)) {
                    submitAdjust(2, shortageGoods.get(0), "0");
                } else {
                    loadGoodsByGroup(2);
                }
                break;
            case 4:
                if ("0".equals(adjustNo) && StringUtil.isEmpty(adjustId)) {
                    view.hideLoading2();
                    return;
                }
                clearSelection();
                view.hideLoading2();
                break;
            case 10:
                loadDefectGoods();
                break;
            case 9:
                removeSavedTask();
                view.hideLoading2();
                break;
            // Case 8 submits at step 4. With an empty queue the current goods goes with direction
            // "1", which ends the move-out and opens put-away; otherwise the queue head goes with
            // "0". Goods not on an order refetch with type 4 instead.
            case 8:
                if (!"0".equals(currentGoods.adjust_id)) {
                    submitAdjust(4, shortageGoods.size() == 0 ? currentGoods : shortageGoods.get(0), shortageGoods.size() == 0 ? "1"
                            : "0");
                } else {
                    loadGoodsByGroup(4);
                }
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods goods, int type, String scanCode) {
        if (!currentGoods.spec_id.equals(goods.spec_id)) {
            view.toast(translateText("\u8bf7\u626b\u63cf\u5f53\u524d\u8d27\u54c1"));
            return;
        }
        if ((type == 1 || type == 3)) {
            if (!(!wholeCaseScan && scanMoreBox || "0".equals(goods.box_position_id)
                    || goods.box_position_id.equals(currentGoods.position_id))) {
                view.toast(translateText("\u7bb1\u7801\u4e0d\u5728\u5f53\u524d\u8d27\u4f4d\u4e0a\uff0c\u4e0d\u80fd\u4e0b\u67b6"));
                return;
            }
            Integer integer = scannedCodes.get(scanCode);
            if (!scanMoreBox && integer != null) {
                view.toast(translate(type == 1 ? "\u7bb1\u7801" : "\u6258\u76d8\u7801") +
                        translateWithLeadingSpace("\u5df2\u626b\u63cf\uff0c\u4e0d\u80fd\u518d\u626b\u63cf"));
                return;
            }
            addScanAmount(goods.goods_num, scanCode, type);
            return;
        }
        addScanAmount(goods.goods_num, type == 5 ? scanCode : "", type);
    }

    /**
     * Loads settings for the listed business names. An empty reply stops the flow; otherwise the
     * flags are applied and the first shortage fetch runs with type 1.
     */
    public void loadSettings() {
        view.showLoadingView(false);
        String businessName = "barcode,shoartage_goods,quick_up,stockin";
        RequestPromise promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner
                        .getownerId(), businessName);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.toast(response.message);
            view.hideLoading2();
        });
        promise.addDoneCallback((DoneCallback<List<SysSetting>>) settings1 -> {
            if (settings1 == null || settings1.size() == 0) {
                view.hideLoading2();
                view.showLoading3();
                view.toast(translateText("\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a"));
                return;
            }
            applySettings(settings1);
            if (!scanPosition) {
                view.setScanPanelsVisibility(View.GONE);
            }
            loadGoodsByGroup(1);
        });
    }

    @Override
    public void showStockCode(String code) {
        try {
            if (StringUtil.isEmpty(code)) {
                if (validateScan()) {
                    return;
                }
                currentGoods.adjust_num = 0;
                updateTotalInfo();
            } else {
                double adjNum = Double.parseDouble(code);
                if (adjNum == currentGoods.adjust_num) {
                    return;
                }
                if (validateScan()) {
                    return;
                }
                if ((adjNum + currentGoods.box_num * currentGoods.unit_ratio) > currentGoods.stock_num - currentGoods.reserve_num) {
                    view.clearGoodsList();
                    view.toast(translateText("\u4e0d\u80fd\u5927\u4e8e\u53ef\u7528\u91cf"));
                    return;
                }

                if (currentGoods.is_show_max == 1 &&
                        (adjNum + currentGoods.box_num * currentGoods.unit_ratio) > currentGoods.max_num) {
                    view.clearGoodsList();
                    view.toast(translateText("\u4e0d\u80fd\u5927\u4e8e") + translateWithLeadingSpace("\u6700\u5927\u91cf"));
                    return;
                }

                currentGoods.adjust_num = adjNum;
                updateTotalInfo();
            }
        } catch (Exception e) {
            view.toast(translateText("\u8f93\u5165\u9519\u8bef"));
            view.clearGoodsList();
            updateTotalInfo();
        }
    }

    @Override
    public void showStockError(String errorData) {
        if (!StringUtil.isEmpty(oldMd5)) {
            if (scannedPosition.equalsIgnoreCase(errorData)) {
                return;
            }
            view.toast(translateText("\u6709\u63d0\u4ea4\u5931\u8d25\u7684\u8d27\u54c1\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4"));
            view.setInputText(0, scannedPosition);
            return;
        }
        scannedPosition = errorData;
        if (StringUtil.isEmpty(scannedPosition)) {
            view.setInputText(1, "");
        }
    }

    @Override
    public void setStockCount(int index) {
        if (!StringUtil.isEmpty(tasks.get(index).order_id)) {
            view.showLoadingView(false);
            RequestPromise requestPromise = networkApi.stopPositionAdjust(tasks.get(index).order_id);
            requestPromise.addFailCallback((FailCallback<Response>) response -> {
                retryCount++;
                if (response.code == 7777 && 2 != retryCount) {
                    view.showLoading3();
                    view.toast(response.message);
                    view.showUnFinishedSales(tasks);
                    return;
                }
                retryCount = 0;
                removeTaskAt(index);

            });

            requestPromise.addDoneCallback((DoneCallback<String>) s -> {
                retryCount = 0;
                removeTaskAt(index);
            });
        } else {
            removeTaskAt(index);
        }
    }

    @Override
    public void onSaveState(Bundle bundle) {
        view.setPositionNames(enabledTypes);
        String id = bundle.getString("group_id", "0");
        fromZoneId = bundle.getString("from_zone_id", "0");
        toZoneId = bundle.getString("to_zone_id", "0");
        model = bundle.getInt("model", 1);

        boolean enableGroup = settings.getBoolean("Lcs", true);
        if (model != 1) {
            enableGroup = false;
            taskTag = "\u8d27\u533a\u8865\u8d27";
        }
        putawaySetting = settings.getBoolean("Leq", false);
        PositionGroup group = new PositionGroup();
        group.group_id = "0";
        group.name = translate("\u5168\u90e8");
        groups.add(group);
        if (enableGroup) {
            view.showPositionGroupPicker(groups, 0);
            loadGroups(id);
        } else {
            view.setButtonVisible(2, false);
            loadSavedTasks();
        }
    }

    @Override
    public String noGoodsMessage() {
        return translateText("\u8bf7\u626b\u63cf\u5f53\u524d\u8d27\u54c1");
    }

    @Override
    public void showStockGoods(Goods goods) {
        Goods newGoods = currentGoods.copy(goods);
        newGoods.group_id = currentGoods.group_id;
        newGoods.adjust_id = currentGoods.adjust_id;
        newGoods.remark = currentGoods.remark;
        newGoods.is_show_max = currentGoods.is_show_max;
        newGoods.aux_unit = currentGoods.aux_unit;
        newGoods.aux_unit_ratio = currentGoods.aux_unit_ratio;
        newGoods.max_num = currentGoods.max_num - getGoodsTotalNum(currentGoods);
        newGoods.recommend_num = currentGoods.recommend_num - getGoodsTotalNum(currentGoods);
        if (newGoods.max_num < 0) newGoods.max_num = 0;
        if (newGoods.recommend_num < 0) newGoods.recommend_num = 0;

        newGoods.to_position_no = currentGoods.to_position_no;
        newGoods.to_position_id = currentGoods.to_position_id;
        newGoods.pick_status = 1;
        submitAdjust(2, newGoods, "0");
    }

    @Override
    public void showStockItem(int type, String data) {
        // The dialog's data string is used directly as the submit direction for currentGoods.
        submitAdjust(type, currentGoods, data);
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean hasWhSetting = settings.getBoolean("Lcz", false);
        boolean[] settings = {false, false, true, hasWhSetting, model == 1, false};
        view.showErrorFlags(settings, "");
    }

    @Override
    public void showStockTip(String boxNum) {
        try {
            if (StringUtil.isEmpty(boxNum)) {
                if (validateScan()) {
                    return;
                }
                currentGoods.box_num = 0;
                updateTotalInfo();
            } else {
                double adjNum = Double.parseDouble(boxNum);
                if (adjNum == currentGoods.box_num) {
                    return;
                }
                if (validateScan()) {
                    return;
                }

                if (currentGoods.adjust_num + adjNum * currentGoods.unit_ratio > currentGoods.stock_num - currentGoods.reserve_num) {
                    view.clearGoodsList();
                    view.toast(translateText("\u4e0d\u80fd\u5927\u4e8e\u53ef\u7528\u91cf"));
                    return;
                }
                if (currentGoods.is_show_max == 1 && (currentGoods.adjust_num + adjNum * currentGoods.unit_ratio) > currentGoods.max_num) {
                    view.clearGoodsList();
                    view.toast(translateText("\u4e0d\u80fd\u5927\u4e8e") + translateWithLeadingSpace("\u6700\u5927\u91cf"));
                    return;
                }

                currentGoods.box_num = adjNum;
                updateTotalInfo();
            }
        } catch (Exception e) {
            view.toast(translateText("\u8f93\u5165\u9519\u8bef"));
            view.clearGoodsList();
            updateTotalInfo();
        }
    }

    @Override
    public void setStockState(boolean hasPosition, int position) {
        if (hasPosition) {
            groupIndex = position;
            hasSelectedGroup = true;
            loadGoodsByGroup(2);
        }
        view.showPositionGroupPicker(groups, groupIndex);
    }

    @Override
    public void showItem(int id, String data) {
        switch (id) {
            case 10:
                if (!StringUtil.isEmpty(oldMd5)) {
                    view.toast(translateText("\u6709\u63d0\u4ea4\u5931\u8d25\u7684\u8d27\u54c1\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4"));
                    return;
                }
                if (currentGoods == null) {
                    view.toast(translateText("\u8bf7\u83b7\u53d6\u7f3a\u8d27\u8d27\u54c1"));
                    return;
                }
                if (currentGoods.is_show_max == 1 && getGoodsTotalNum(currentGoods) >= currentGoods.max_num)  {
                    view.toast(translateText("\u4e0d\u80fd\u63a8\u8350\u5176\u5b83\u8d27\u4f4d"));
                    return;
                }
                onTabSelected(10);
                break;
            case 8:
                if (!StringUtil.isEmpty(oldMd5)) {
                    view.toast(translateText("\u6709\u63d0\u4ea4\u5931\u8d25\u7684\u8d27\u54c1\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4"));
                    return;
                }
                if (currentGoods == null) {
                    view.toast(translateText("\u8bf7\u83b7\u53d6\u7f3a\u8d27\u8d27\u54c1"));
                    return;
                }

                if (getGoodsTotalNum(currentGoods) != 0) {
                    view.toast(translateText("\u6570\u91cf\u4e3a0\u624d\u80fd\u8df3\u8fc7"));
                    return;
                }
                view.showConfirmDialog(8, translateText("\u662f\u5426\u6807\u8bb0\u5f53\u524d\u8865\u8d27\u8d27\u4f4d\u4e3a\u5f02\u5e38\u8d27\u4f4d"));
                break;
            case 1:
                // resubmit the last failed request
                if (!StringUtil.isEmpty(oldMd5)) {
                    submitAdjust(tmpStep, tmpGoods, tmpFinish);
                    return;
                }
                if (currentGoods == null) {
                    view.toast(translateText("\u8bf7\u83b7\u53d6\u7f3a\u8d27\u8d27\u54c1"));
                    return;
                }
                if (currentGoods.is_show_max == 1 && getGoodsTotalNum(currentGoods) > currentGoods.max_num) {
                    view.toast(translateText("\u8865\u8d27\u6570\u91cf\u4e0d\u80fd\u5927\u4e8e\u6700\u5927\u91cf"));
                    return;
                }
                if (getGoodsTotalNum(currentGoods) == 0) {
                    view.toast(translateText("\u8bf7\u6dfb\u52a0\u8d27\u54c1\u6570\u91cf"));
                    return;
                }
                if (getGoodsTotalNum(currentGoods) != 0) {

                    // When the current goods is on an order and nothing is queued, there is no
                    // next goods, so the finish dialog replaces the next-goods confirm.
                    if (!"0".equals(currentGoods.adjust_id) && shortageGoods.size() == 0) {
                        view.showSubmitDialog(3, translateText("\u662f\u5426\u8865\u8d27\u5b8c\u6210\uff0c\u524d\u53bb\u4e0a\u67b6"), putawaySetting, stepReplenishment);
                        return;
                    }
                    view.showConfirmDialog(1, translateText("\u662f\u5426\u524d\u53bb\u8865\u4e0b\u4e00\u4e2a\u8d27\u54c1"));
                }
                break;

            case 0:
                // Finishing needs an empty queue whenever the current goods is already on an
                // order; goods not yet on an order can always reach the finish dialog.
                if (!StringUtil.isEmpty(oldMd5)) {
                    submitAdjust(tmpStep, tmpGoods, tmpFinish);
                    return;
                }
                if (currentGoods == null) {
                    view.toast(translateText("\u8bf7\u83b7\u53d6\u7f3a\u8d27\u8d27\u54c1"));
                    return;
                }
                if (!"0".equals(currentGoods.adjust_id) && shortageGoods.size() != 0) {
                    view.toast(translateText("\u6ca1\u6709\u8865\u5b8c\u8d27\u54c1\uff0c\u4e0d\u80fd\u5b8c\u6210"));
                    return;
                }
                view.showSubmitDialog(3, translateText("\u662f\u5426\u8865\u8d27\u5b8c\u6210\uff0c\u524d\u53bb\u4e0a\u67b6"), putawaySetting, stepReplenishment);
                break;
        }
    }

    @Override
    public void onRangeChanged(int action, int target) {
        switch (action) {
            case 6:
                if ("\u4e0b\u67b6".equals((currentTask = tasks.get(target)).type)) {
                    restoreFromTask();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("task", toJson(currentTask));
                    view.openPage(1, bundle);
                }
                break;
            // Case 5 switches group. The same index is ignored, and a pending failure or goods
            // already on an order resets the picker to the old group. With an empty queue it loads
            // at once, with type 1 before any adjustId exists and type 2 after; otherwise the user
            // confirms first.
            case 5:
                if (target == groupIndex) {
                    return;
                }
                if (!StringUtil.isEmpty(oldMd5)) {
                    view.toast(translateText("\u6709\u63d0\u4ea4\u5931\u8d25\u7684\u8d27\u54c1\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4"));
                    view.showPositionGroupPicker(groups, groupIndex);
                    return;
                }
                if (currentGoods != null && !"0".equals(currentGoods.adjust_id)) {
                    view.toast(translateText("\u4e0d\u80fd\u5207\u6362\u8d27\u4f4d\u5206\u7ec4"));
                    view.showPositionGroupPicker(groups, groupIndex);
                    return;
                }
                if (shortageGoods.size() == 0) {
                    groupIndex = target;
                    view.showPositionGroupPicker(groups, target);
                    hasSelectedGroup = true;
                    loadGoodsByGroup(StringUtil.isEmpty(adjustId) ? 1 : 2);
                } else {
                    view.showSpinnerDialog(target, translateWithTrailingSpace("\u662f\u5426\u83b7\u53d6") + groups.get(target).name +
                            translateWithLeadingSpace("\u7684\u7f3a\u8d27\u5546\u54c1"));
                }
                break;
            case 7:
                view.showDeleteTaskDialog(target);
                break;
        }
    }

    @Override
    public void clearList() {
        view.showConfirmDialog(4, translateText("\u662f\u5426\u9000\u51fa"));
    }

    @Override
    public void showToast(String code) {
        if (currentGoods == null) {
            return;
        }
        if (!StringUtil.isEmpty(oldMd5)) {
            view.toast(translateText("\u6709\u63d0\u4ea4\u5931\u8d25\u7684\u8d27\u54c1\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4"));
            return;
        }
        // the position has to be scanned before the goods
        if (scanPosition && StringUtil.isEmpty(scannedPosition)) {
            // A matching position only fills input field 0 here and returns, so the goods must be
            // scanned in a second step.
            if (code.equalsIgnoreCase(currentGoods.position_no)) {
                view.toast(translateText("\u8d27\u4f4d\u6b63\u786e"));
                view.setInputText(0, code);
            } else {
                view.toast(translateText("\u8d27\u4f4d\u4e0d\u6b63\u786e"));
            }
            return;
        }
        view.setInputText(1, code);
        // A match on the goods barcode adds one unit directly. Any other code is resolved by
        // queryGoods.
        if (code.equalsIgnoreCase(currentGoods.barcode)) {
            addScanAmount(1.0, "", 0);
            return;
        }
        queryGoods(owner.getownerId(), warehouse.getwarehouseId(), code, 0);
    }

    @Override
    public void showStockAdjust(List<Goods> list, AdjustResponse response, int step, String direction, Goods goods) {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.updateOrderDerviceState(response == null ? list.get(0).adjust_id : response.order.adjust_id,
                "2");
        promise.addFailCallback((FailCallback<Response>) response1 -> {
            view.showLoading3();
            view.toast(response1.message);
            if (list == null) {
                handleAdjustResult(goods, direction, step, response);
            } else {
                afterFetchGoods(step, list);
            }
        });
        promise.addDoneCallback((DoneCallback<String>) s -> {
            view.showLoading3();
            if (list == null) {
                handleAdjustResult(goods, direction, step, response);
            } else {
                afterFetchGoods(step, list);
            }
        });
    }

    @Override
    public void setStockRange(int step, int range) {
        submitAdjust(step, shortageGoods.get(range), "0");
    }
}
