/*
 * Runs a box-by-box picking session for one pick list. Goods are kept sorted by pick_seq in
 * goodsList3, and currentIndex and currentGoods point at the goods being picked. Each goods' boxes
 * (picklist_seq_list) are filled in order: scans and typed quantities raise adjust_num for the
 * current box and pd_num for the goods. When the last box fills, submitCurrentGoods posts the
 * goods and nextGoods moves the cursor on, wrapping back to delayed goods. The first onSaveState
 * call loads state either from the incoming bundle or from a cached Task that clearSelection
 * wrote. Confirm dialogs return through onTabSelected, and the final submitPick then submitCollect
 * closes the order and leaves the screen.
 */
package app.picking2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.wms.aninterface.view.PickBoxView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.presenter.ImportView;

import app.picking.PickScanPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class SalesPickPresenter2 extends PickScanPresenter<PickBoxView> implements ImportView {
    /**
     * Source pick list; its owner_id, picklist_no, pick_id, pick_type and order_list feed every
     * server request and cache lookup.
     */
    private PickList pickList2;
    /**
     * Cached task this session was restored from; stays null for a fresh session until
     * clearSelection creates one keyed by picklist_no.
     */
    private Task task;
    /**
     * When set, scanning the position code itself counts as a pick in showToast, unless whole-case
     * scanning without repeats is on.
     */
    private boolean scanPosPick = false;
    /**
     * Index into goodsList3; nextGoods may push it to size or beyond once everything is done,
     * which showToast, confirmScan and delayPick treat as finished.
     */
    private int currentIndex = 0;
    /**
     * Text of the most recently completed box, or of the finished goods' whole box summary after
     * nextGoods, shown in view field 5.
     */
    private String lastBoxText = "";
    /**
     * Position confirmed by scan in mode 2; empty or null means the next scan must be a position.
     * nextGoods clears it when the position changes.
     */
    private String lastScanPosition;
    private String currentPosition = "";
    /**
     * Running summary of completed boxes for the current position, each entry followed by a comma
     * and a newline after every second entry.
     */
    private String boxText = "";
    /**
     * Counts boxText entries so every second one ends the line; reset only when nextGoods moves to
     * a different position.
     */
    private int boxCounter = 0;
    /**
     * Lets onSaveState run its one-time initialization on the first call only.
     */
    private boolean firstLoad = true;
    /**
     * Set after the collect submit opens the next fragment, so the next onSaveState closes this
     * screen through flushPendingRefresh.
     */
    private boolean pendingRefresh = false;
    /**
     * Distinct position codes for the scan-history view; sorted at init, while positions added by
     * splitting are appended unsorted.
     */
    private List<String> positionList = new ArrayList<>();
    private List<Goods> goodsList3 = new ArrayList<>();
    /**
     * One update map per submitted goods, added only the first time a goods gets its md5logo;
     * submitPick resends the whole list.
     */
    private List<Map> submitMaps = new ArrayList<>();
    /**
     * Remaining-quantity entries from recordPickResult, sent with endStockoutPickOrder and
     * persisted in the cached task.
     */
    private List<Map> skipList = new ArrayList<>();
    private Goods currentGoods;

    public SalesPickPresenter2(PickBoxView view) {
        super(view);
    }

    /**
     * Moves to the next goods that still needs picking. An empty barcode marks the goods left
     * behind as finished; a non-empty one, as passed by the delay action, leaves it unfinished so
     * the wrap-around comes back to it. The method recurses past goods whose pd_num already equals
     * num or whose remark is "1".
     */
    private void nextGoods(String barcode) {
        if (StringUtil.isEmpty(barcode)) {
            currentGoods.check_finshed = 1;
        }
        // Shows the just-left goods' position with its box summary, dropping the final character
        // that box-text building appended.
        lastBoxText = currentPosition + "\n" + boxText;
        lastBoxText = lastBoxText.substring(0, lastBoxText.length() - 1);
        view.setViewText(5, lastBoxText);

        currentIndex++;
        // Past the end it wraps to the first unpicked goods. For example, with three goods and
        // index 0 delayed, leaving index 2 gives 3, and findFirstUnpicked returns 0.
        if (currentIndex >= goodsList3.size()) {
            int firstUnpicked = findFirstUnpicked();
            if (firstUnpicked == -1) {
                // With nothing left, the index is pushed beyond the list so the other handlers see
                // the pick as done, then the submit check opens.
                currentIndex++;
                view.showMessage(translate("\u5206\u62e3\u5b8c\u6210"));
                showItem(0, "");
                return;
            }
            currentIndex = firstUnpicked;
        }
        // Completed or skipped goods are passed over by recursion; currentGoods is not yet
        // updated, so the position comparison below is still against the goods that was left.
        if (goodsList3.get(currentIndex).pd_num == goodsList3.get(currentIndex).num || "1".equals(goodsList3.get(currentIndex).remark)) {
            nextGoods(barcode);
            return;
        }

        boxText = "";
        // A different position resets the box line counter and the confirmed position, so in mode
        // 2 the picker must scan the new position first.
        if (goodsList3.get(currentIndex).position_no.equals(currentGoods.position_no)) {
            view.showMessage(translate("\u4e0b\u4e00\u8d27\u54c1"));
        } else {
            boxCounter = 0;
            if (soundPos) {
                view.toastsound(goodsList3.get(currentIndex).position_no);
            } else {
                view.showMessage("\u4e0b\u4e00\u8d27\u4f4d");
            }
            lastScanPosition = "";
        }
        view.setViewText(1, "");
        if (isMode2Enabled()) {
            view.setViewText(0, "");
        }
        Goods goods = goodsList3.get(currentIndex);
        currentGoods = goods;
        currentPosition = goods.position_no;
        // Displays the goods with its current box, chosen by cur_box_position.
        view.showBoxGoods(goods, enabledTypes,
                goods.picklist_seq_list.get(goods.cur_box_position),
                settings.getBoolean("Lde", true), showBatchExpire, showDouble);
        // The two lines passed here show the total quantity and the picked quantity of the new
        // current goods.
        view.showError(translateWithColon("\u8d27\u54c1\u603b\u6570") + NumberFormatUtil.formatDecimal(currentGoods.num, showDouble),
                translateWithColon("\u5df2\u62e3\u6570\u91cf") + NumberFormatUtil.formatDecimal(currentGoods.pd_num, showDouble));
    }

    /**
     * Handles the confirmed skip of the current goods. It collects the goods' unfilled boxes, from
     * cur_box_position on, into a set of box numbers and appends them to the box text. Then, for
     * every goods with the same spec_id, it groups the boxes in that set into one map per
     * (position_id, stockout_id), summing num. For example, boxes 3 and 5 of order S at the same
     * position give one map whose num is their two spec_num values added.
     */
    private void collectSameSpecBoxes() {
        List<Map> orderMapList = new ArrayList<>();
        Set<Integer> boxSet = new HashSet<>();
        for (int i = currentGoods.cur_box_position; i < currentGoods.picklist_seq_list.size(); i++) {
            boxSet.add(currentGoods.picklist_seq_list.get(i).picklist_seq);//本派次对应的箱子列表
            lastBoxText = currentGoods.picklist_seq_list.get(i).picklist_seq + "号" +
                    NumberFormatUtil.formatDecimal(currentGoods.picklist_seq_list.get(i).spec_num, showDouble) +
                    (baseUnit ? currentGoods.getbaseunit() : translate("\u4e2a"));
            boxText += lastBoxText + "," + (++boxCounter % 2 == 0 ? "\n" : "");
        }
        for (Goods good : goodsList3) {
            if (good.spec_id.equals(currentGoods.spec_id)) {
                for (PickListBox pickListBox : good.picklist_seq_list) {
                    if (boxSet.contains(pickListBox.picklist_seq)) {
                        // A box number with no matching order falls back to an empty
                        // PickListOrder, so its stockout_id is whatever that object defaults to.
                        PickListOrder pickListOrder = StreamSupport.stream(pickList2.order_list)
                                .filter(pickListOrder1 -> pickListOrder1.picklist_seq == pickListBox.picklist_seq)
                                .findFirst().orElse(new PickListOrder());
                        Map orderMap = StreamSupport.stream(orderMapList)
                                .filter(map1 -> map1.get("position_id").equals(good.position_id)
                                        && map1.get("stockout_id").equals(pickListOrder.stockout_id))
                                .findFirst().orElse(null);
                        if (orderMap != null) {//有相同的订单明细则合并数量
                            // The stored num may be an Integer, a Double or a formatted value, so
                            // it is converted to a number before adding.
                            orderMap.put("num",
                                    formatNumber(sum(
                                            orderMap.get("num") instanceof Integer ?
                                            (int) orderMap.get("num") : orderMap.get("num") instanceof Double ?
                                            (double) orderMap.get("num") :
                                            Double.parseDouble(String.valueOf(orderMap.get("num"))),
                                            pickListBox.spec_num)));
                        } else {
                            orderMap = new HashMap<>();
                            orderMap.put("num", formatNumber(pickListBox.spec_num));
                            orderMap.put("position_id", good.position_id);
                            orderMap.put("stockout_id", pickListOrder.stockout_id);
                            orderMapList.add(orderMap);
                        }
                    }
                }
            }
        }
        // Remark "1" marks the goods as skipped, which removes it from countUnpicked,
        // findFirstUnpicked and nextGoods.
        currentGoods.remark = "1";
        // Without skip prompting the goods is closed with status "1"; otherwise the server is
        // asked for other positions that can supply the remainder.
        if (!skipTip) {
            finishGoods(false);
        } else {
            splitGoodsByPosition(orderMapList);
        }
    }

    /**
     * Ends the pick order on the server, sending skipList. On success it posts task "105", drops
     * this pick list from the task cache and opens fragment 10 with the collect area. On failure
     * it only hides loading and shows the server message.
     */
    private void submitCollect() {
        RequestPromise requestPromise = networkApi.endStockoutPickOrder(warehouse.getwarehouseId(),
                owner.getownerId(), pickList2.pick_id, "1", toJson(skipList));
        requestPromise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
        });
        requestPromise.addDoneCallback((DoneCallback<String>) result -> {
            view.hideLoading2();
            postTask("105");
            view.showMessage(translateWithTrailingSpace("\u8bf7\u524d\u5f80\u96c6\u8d27\u533a") + pickList2.collect_area);
            // The literal is the task-cache key this screen reads and writes; the entry for this
            // picklist_no is removed because the pick is over.
            List<Task> pickTaskList = cacheManager.getTask("大单拣货");
            Task task = StreamSupport.stream(pickTaskList)
                    .filter(task1 -> task1.picklist_no.equals(pickList2.picklist_no)).findFirst().orElse(null);
            if (task != null) {
                pickTaskList.remove(task);
            }
            cacheManager.putTast("大单拣货", pickTaskList);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            bundle.putString("collect_area", pickList2.collect_area);
            bundle.putBoolean("must_scan", settings.getBoolean("Lfl", false));
            // Set before navigation so that, on return, onSaveState closes this screen instead of
            // showing it again.
            pendingRefresh = true;
            view.goFragment(10, bundle);
        });
    }

    /**
     * Builds the update map for the current goods and moves on. For any goods but the last index
     * it is sent right away. With isAutoScan the cursor advances without waiting for the reply;
     * otherwise it advances only on success, and a failure shows a retry hint. The goods at the
     * last index is not sent here and goes out with submitPick.
     */
    private void submitCurrentGoods(boolean isAutoScan) {
        // Nothing picked means nothing to post; the goods is only marked finished and left.
        if (currentGoods.pd_num == 0) {
            nextGoods("");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("spec_id", currentGoods.spec_id);
        map.put("position_no", currentGoods.position_no);
        map.put("num", formatNumber(currentGoods.pd_num));
        map.put("owner_id", currentGoods.owner_id);
        fillBatchInfo(map, currentGoods);
        String uniqueNo;
        // A goods keeps one unique_hash across resubmissions through md5logo, so a retry sends the
        // same hash instead of a new one.
        if (StringUtil.isEmpty(currentGoods.md5logo)) {
            uniqueNo = generateUniqueNo("stockout_update_down_num");
        } else {
            uniqueNo = currentGoods.md5logo;
        }
        map.put("unique_hash", uniqueNo);
        List<Map<String, Object>> boxMapList = new ArrayList<>();
        if (currentGoods.box_list == null || currentGoods.box_list.size() == 0) {
        } else {
            for (Box box : currentGoods.box_list) {
                Map<String, Object> boxMap = new HashMap<>(4);
                boxMap.put("boxcode", box.boxcode);
                boxMap.put("box_num", formatNumber(box.scan_num));
                boxMapList.add(boxMap);
            }
        }
        map.put("boxcode_array", boxMapList);
        // Only the first submission of a goods is queued in submitMaps, which is also when md5logo
        // is first set.
        if (StringUtil.isEmpty(currentGoods.md5logo)) {
            currentGoods.md5logo = uniqueNo;
            submitMaps.add(map);
        }
        List<Map<String, Object>> mList = new ArrayList<>();
        if (currentIndex < goodsList3.size() - 1) {
            mList.add(map);

            String pickType = "" + pickList2.pick_type;

            if (!isAutoScan) {
                view.showLoadingView();
            }
            // A pick-list owner_id of 0 falls back to the selected owner.
            RequestPromise requestPromise = networkApi.updateStockoutDownNumWithPick(
                    warehouse.getwarehouseId(),
                    pickList2.owner_id == 0 ? owner.getownerId() : pickList2.getownerId(),
                    pickList2.picklist_no, pickType, "1", toJson(mList), "0", pickList2.pick_id);
            requestPromise.addFailCallback((FailCallback<Response>) response -> {
                // Failures that arrive after the pick is over are ignored.
                if (currentIndex >= goodsList3.size()) {
                    return;
                }
                // Code 13 opens dialog 7, whose handler drops the cached task and closes the
                // screen; code 3 is only reported to the server before the usual retry hint.
                if (response.code == 13) {
                    logError("updateDownNum", response.message);
                    logResponse(response);
                    view.popConfirmDialog(7, response.message);
                    view.hideLoading2();
                    return;
                } else if (response.code == 3) {
                    logResponse(response);
                }
                if (!isAutoScan) {
                    view.hideLoading2();
                    view.showRetryHint(translate("\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u70b9\u51fb\u91cd\u8bd5\uff0c\u7ee7\u7eed\u63d0\u4ea4"));
                }
            });
            requestPromise.addDoneCallback((DoneCallback<String>) result -> {
                if (!isAutoScan) {
                    view.hideLoading2();
                    nextGoods("");
                }
            });
            if (isAutoScan) {
                nextGoods("");
            }
        } else {
            nextGoods("");
        }
    }

    /**
     * Records the goods' unpicked remainder in skipList, then submits it. The submit auto-advances
     * unless whole-case scanning is on, repeat boxes are off and the goods has scanned boxes, in
     * which case it waits for the server.
     */
    private void finishGoods(boolean autoSubmit) {
        recordPickResult(autoSubmit);
        if (scanMoreBox || !wholeCaseScan || currentGoods.box_list == null || currentGoods.box_list.size() == 0) {
            submitCurrentGoods(true);
        } else {
            submitCurrentGoods(false);
        }
    }

    /**
     * Adds delta to the current box only while it stays within that box's spec_num. For example,
     * with spec_num 5 and adjust_num 4, delta 1 fills the box and advances it, while delta 2 is
     * rejected with a message.
     */
    private void adjustPickNum(double delta) {
        if (currentGoods.adjust_num + delta <= currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).spec_num) {
            currentGoods.adjust_num = sum(currentGoods.adjust_num, delta);
            currentGoods.pd_num = sum(currentGoods.pd_num, delta);
            view.setViewText(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
            view.showError(translateWithColon("\u8d27\u54c1\u603b\u6570") + NumberFormatUtil.formatDecimal(currentGoods.num, showDouble),
                    translateWithColon("\u5df2\u62e3\u6570\u91cf") + NumberFormatUtil.formatDecimal(currentGoods.pd_num, showDouble));
            if (currentGoods.adjust_num == currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).spec_num) {
                advanceBox(false);
            }
        } else {
            view.showMessage(translate("\u6570\u91cf\u8fc7\u591a"));
        }
    }

    /**
     * Counts goods neither complete nor skipped; delayPick refuses when this is 1.
     */
    private int countUnpicked() {
        int count = 0;
        for (Goods goods : goodsList3) {
            if (goods.pd_num != goods.num && !"1".equals(goods.remark)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first goods neither complete nor skipped, or -1 when none remain. nextGoods
     * wraps to it, and confirmSubmit allows submitting only on -1.
     */
    private int findFirstUnpicked() {
        for (int i = 0; i < goodsList3.size(); i++) {
            Goods goods = goodsList3.get(i);
            boolean isUnpicked = goods.pd_num != goods.num;
            boolean isSkipped = "1".equals(goods.remark);
            if (!isSkipped && isUnpicked) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Asks the server where the unpicked remainder of the current goods can be taken from. Each
     * returned ConnectPosition becomes a box of a new goods copy, grouped by position_no. For
     * example, replies (P2, box 3, 2), (P2, box 5, 1) and (P3, box 3, 1) give P2 num 3 with two
     * boxes and P3 num 1. The copies are merged into the list and resorted by pick_seq.
     */
    private void splitGoodsByPosition(List<Map> skipList) {
        view.showLoadingView();

        // Example: num 10 with pd_num 6 asks for 4 more.
        double skipNum = currentGoods.num - currentGoods.pd_num;
        // Pick type 4 is passed through as tip type 4; every other type uses 1.
        int skipTipType = pickList2.pick_type == 4 ? 4 : 1;

        RequestPromise skipTipPromise = networkApi.querySkipTipWithPoint(warehouse.getwarehouseId(), StringUtil.isEmpty(currentGoods.owner_id) ? owner.getownerId() : currentGoods.owner_id,
                currentGoods.spec_id, currentGoods.position_no, formatNumber(skipNum), formatNumber(currentGoods.num), toJson(skipList),
                pickList2.picklist_id, skipTipType, getBatchId(currentGoods), formatBatchDate(currentGoods.expire_date), "", "", "");
        skipTipPromise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            // If the query fails, the goods is still closed, with status "1".
            finishGoods(false);
        });
        skipTipPromise.addDoneCallback((DoneCallback<List>) result -> {
            view.hideLoading2();
            List<Goods> splitList = new ArrayList<>();
            for (Object o : result) {
                ConnectPosition splitItem = (ConnectPosition) o;
                Goods find = StreamSupport.stream(splitList).filter(goods -> goods.position_no.equals(splitItem.position_no)).findFirst().orElse(null);
                if (find == null) {
                    Goods goods = currentGoods.copySkipGood();
                    goods.owner_id = currentGoods.owner_id;
                    goods.num = splitItem.num;
                    goods.zone_type = splitItem.zone_type;
                    goods.position_no = splitItem.position_no;
                    if (!positionList.contains(goods.position_no)) {
                        positionList.add(splitItem.position_no);
                    }
                    goods.position_id = splitItem.position_id;
                    goods.stock_num = splitItem.stock_num;
                    goods.pick_seq = splitItem.pick_seq;
                    goods.picklist_seq_list = new ArrayList<>();
                    PickListBox pickListBox = new PickListBox();
                    pickListBox.spec_num = splitItem.num;
                    pickListBox.picklist_seq = splitItem.picklist_seq;
                    goods.picklist_seq_list.add(pickListBox);
                    splitList.add(goods);
                } else {
                    find.num = sum(find.num, splitItem.num);
                    PickListBox pickListBox = new PickListBox();
                    pickListBox.spec_num = splitItem.num;
                    pickListBox.picklist_seq = splitItem.picklist_seq;
                    find.picklist_seq_list.add(pickListBox);
                }
            }
            goodsList3.addAll(splitList);
            Collections.sort(goodsList3, (o1, o2) -> o1.pick_seq.compareTo(o2.pick_seq));
            // Sorting may move the current goods, so the index is found again so that nextGoods
            // continues from its new place.
            currentIndex = goodsList3.indexOf(currentGoods);
            // Status "0" is recorded because the remainder has been reassigned to the split goods.
            finishGoods(true);
        });
    }

    /**
     * Fresh start: reads option flags and the pick list from the launch bundle, then builds the
     * sorted goods and position lists and shows goods 0. The goods list must be non-empty, since
     * get(currentIndex) needs an element.
     */
    private void initFromBundle(Bundle bundle) {
        scanPositionFunction = bundle.getString("scan_position_function");
        scanPositionType = bundle.getString("scan_position_type");
        pickList2 = bundle.getParcelable("result");
        scanOnce = bundle.getBoolean("scanOnce", false);
        soundPos = bundle.getBoolean("soundPos", false);
        skipTip = bundle.getBoolean("skipTip", false);
        baseUnit = bundle.getBoolean("baseUnit");
        noBarcode = bundle.getBoolean("noBarcode");
        scanPosPick = bundle.getBoolean("scanPosPick");
        wholeCaseScan = bundle.getBoolean("mWholeCaseScan");
        scanMoreBox = bundle.getBoolean("mBoxAllowRepeat");
        showBatchExpire = bundle.getBoolean("show_batch_expire");
        showDouble = bundle.getBoolean("show_double");
        openIdentifyUDIType = bundle.getString("mOpenIdentifyUDIType");
        view.setBoxEnabled(isMode2Enabled());
        view.updateCount(8, !scanPosPick && !isMode2AndType2());

        goodsList3.addAll(pickList2.goods_list);
        for (Goods goods : pickList2.goods_list) {
            if (!positionList.contains(goods.position_no)) {
                positionList.add(goods.position_no);
            }
        }
        Collections.sort(positionList);
        //按取货顺序从小到大排序
        Collections.sort(goodsList3, (o1, o2) -> o1.pick_seq.compareTo(o2.pick_seq));
        //按箱子序号从小到大排序
        StreamSupport.stream(goodsList3).forEach(goods -> {
            // Boxes are ordered by picklist_seq so cur_box_position walks them in ascending box
            // number.
            if (goods.picklist_seq_list.size() > 1) {
                Collections.sort(goods.picklist_seq_list, (o1, o2) -> o1.picklist_seq - o2.picklist_seq);
            }
        });
        Goods goods = goodsList3.get(currentIndex);
        currentGoods = goods;
        currentPosition = currentGoods.position_no;
        view.showBoxGoods(currentGoods, enabledTypes,
                goods.picklist_seq_list.get(goods.cur_box_position),
                settings.getBoolean("Lde", true), showBatchExpire, showDouble);
        view.showError(translateWithColon("\u8d27\u54c1\u603b\u6570") + NumberFormatUtil.formatDecimal(currentGoods.num, showDouble),
                translateWithColon("\u5df2\u62e3\u6570\u91cf") + NumberFormatUtil.formatDecimal(currentGoods.pd_num, showDouble));
    }

    /**
     * Resumes from a cached task, reading back the keys clearSelection wrote: Lw pick list, Laa
     * positions, Lac goods, Lad index, Lae to Lah box text state, Lx submitted maps and Laj the
     * mode-2 position.
     */
    private void restoreFromTask(Bundle bundle) {
        task = parseObject(bundle.getString("task"), Task.class);
        pickList2 = parseObject(task.data.get("Lw"), PickList.class);
        applyTask(task);
        scanPosPick = task.scanPosPick;
        view.setBoxEnabled(isMode2Enabled());
        view.updateCount(8, !scanPosPick && !isMode2AndType2());
        if (isMode2Enabled()) {
            lastScanPosition = task.data.get("Laj");
            view.setViewText(0, lastScanPosition);
        } else {
            view.setViewText(1, "");
        }

        if (task.skipList != null) {
            skipList = task.skipList;
        }

        //恢复拣货信息
        positionList = parseArray(task.data.get("Laa"), String.class);
        currentIndex = Integer.parseInt(task.data.get("Lad"));
        goodsList3.addAll(parseArray(task.data.get("Lac"), Goods.class));
        lastBoxText = task.data.get("Lae");
        boxCounter = Integer.parseInt(task.data.get("Laf"));
        currentPosition = task.data.get("Lag");
        boxText = task.data.get("Lah");
        submitMaps.addAll(parseArray(task.data.get("Lx"), Map.class));

        // Clamps the saved index to the last goods so the get() below stays in range.
        if (currentIndex >= goodsList3.size()) {
            currentIndex = goodsList3.size() - 1;
        }
        // Submitted maps saved without owner_id are filled in with the current owner and with the
        // spec_id of the goods whose spec_no matches the map's spec_no.
        if (submitMaps.size() != 0 && submitMaps.get(0).get("owner_id") == null) {
            for (Map map : submitMaps) {
                map.put("owner_id", owner.getownerId());
                map.put("spec_id", StreamSupport.stream(goodsList3)
                        .filter(goods -> goods.spec_no.equals(map.get("spec_no"))).findFirst().orElse(null).spec_id);
            }
        }
        Goods goods = goodsList3.get(currentIndex);
        currentGoods = goods;
        view.showBoxGoods(currentGoods, enabledTypes,
                goods.picklist_seq_list.get(goods.cur_box_position),
                settings.getBoolean("Lde", true), showBatchExpire, showDouble);
        view.setViewText(5, lastBoxText);
        view.showError(translateWithColon("\u8d27\u54c1\u603b\u6570") + NumberFormatUtil.formatDecimal(currentGoods.num, showDouble),
                translateWithColon("\u5df2\u62e3\u6570\u91cf") + NumberFormatUtil.formatDecimal(currentGoods.pd_num, showDouble));
    }

    /**
     * Delaying is allowed only for an untouched goods that is not skipped and is not the last one
     * unpicked. It then asks for confirmation with dialog 11, which calls nextGoods with a barcode
     * so the goods stays unfinished.
     */
    private void delayPick() {
        if (currentIndex >= goodsList3.size()) {
            view.showMessage(translate("\u5df2\u62e3\u8d27\u5b8c\u6210\u4e0d\u80fd\u5ef6\u8fdf\u62e3\u8d27"));
            showItem(0, "");
            return;
        }
        if (goodsList3.get(currentIndex).sign_stockout) {
            view.showMessage(translate("\u5df2\u8df3\u8fc7\u4e0d\u80fd\u5ef6\u8fdf\u62e3\u8d27"));
            showItem(0, "");
            return;
        }
        if (currentGoods.pd_num != 0) {
            view.showMessage(translate("\u8d27\u54c1\u5df2\u62e3\u8d27\u4e0d\u80fd\u5ef6\u8fdf\u62e3\u8d27"));
            return;
        }
        if (1 == countUnpicked()) {
            view.showMessage(translate("\u5f53\u524d\u8d27\u4f4d\u4e3a\u6700\u540e\u4e00\u4e2a\u8d27\u4f4d\uff0c\u4e0d\u80fd\u8fdb\u884c\u5ef6\u8fdf\u62e3\u8d27"));
            return;
        }
        view.popConfirmDialog(11, translate("\u5f53\u524d\u8d27\u4f4d\u662f\u5426\u5ef6\u8fdf\u62e3\u8d27"));
    }

    /**
     * Skipping asks for confirmation with dialog 2, whose handler is collectSameSpecBoxes; already
     * skipped or finished goods are refused.
     */
    private void skipCurrentGoods() {
        if ("1".equals(currentGoods.remark)) {
            view.showMessage(translate("\u6b64\u8d27\u54c1\u5df2\u8df3\u8fc7"));
        } else if (currentGoods.check_finshed == 1) {
            showFinishedHint();
        } else {
            view.popConfirmDialog(2, translate("\u662f\u5426\u8df3\u8fc7\u5f53\u524d\u8d27\u54c1\u5b8c\u6210"));
        }
    }

    /**
     * Dialog 0, whose handler is submitPick, is offered only when findFirstUnpicked finds nothing
     * left.
     */
    private void confirmSubmit() {
        if (-1 != findFirstUnpicked()) {
            view.showMessage(translate("\u8fd8\u6709\u8d27\u54c1\u6ca1\u62e3\uff0c\u8bf7\u7ee7\u7eed\u62e3\u5b8c"));
        } else {
            view.popConfirmDialog(0, translate("\u662f\u5426\u63d0\u4ea4\uff0c\u5b8c\u6210\u62e3\u8d27"));
        }
    }

    /**
     * Dialog 9 fills the current box in full by hand through confirmBox(true). The skipped and
     * finished checks apply only at the last index, since earlier goods of that kind are passed
     * over by nextGoods.
     */
    private void confirmScan() {
        if (currentIndex >= goodsList3.size()) {
            view.showMessage(translate("\u62e3\u8d27\u5b8c\u6210\u4e0d\u80fd\u786e\u8ba4\u626b\u63cf"));
            showItem(0, "");
            return;
        }
        if (currentIndex == goodsList3.size() - 1) {
            if ("1".equals(goodsList3.get(currentIndex).remark)) {
                view.showMessage(translate("\u8d27\u54c1\u5df2\u8df3\u8fc7\u4e0d\u80fd\u786e\u8ba4\u626b\u63cf"));
                showItem(0, "");
                return;
            } else if (goodsList3.get(currentIndex).check_finshed == 1) {
                view.showMessage(translate("\u8d27\u54c1\u5df2\u62e3\u5b8c\u4e0d\u80fd\u786e\u8ba4\u626b\u63cf"));
                showItem(0, "");
                return;
            }
        }
        view.popConfirmDialog(9, translate("\u662f\u5426\u786e\u8ba4\u626b\u63cf\u5f53\u524d\u8d27\u54c1"));
    }

    /**
     * Sends every queued map in one update. Success, and also code 3, go on to submitCollect,
     * which hides the loading view. Code 13 opens dialog 7, and other failures show the server
     * message.
     */
    private void submitPick() {
        view.showLoadingView();
        // The list is copied, so the request gets the maps queued up to this moment.
        ArrayList<Map> maps = new ArrayList<>(submitMaps);
        int pickType = pickList2.pick_type;
        RequestPromise updatePromise = networkApi.updateStockoutDownNumWithPick(warehouse.getwarehouseId(),
                pickList2.owner_id == 0 ? owner.getownerId() : pickList2.getownerId(),
                pickList2.picklist_no, pickType + "", "1", toJson(maps), "0", pickList2.pick_id);
        updatePromise.addFailCallback((FailCallback<Response>) response -> {
            if (response.code == 13) {
                view.hideLoading2();
                logError("updateDownNum", response.message);
                logResponse(response);
                view.popConfirmDialog(7, response.message);
            } else if (response.code == 3) {
                logResponse(response);
                submitCollect();
            } else {
                view.hideLoading2();
                view.showMessage(response.message);
            }
        });
        updatePromise.addDoneCallback((DoneCallback<String>) result -> submitCollect());
    }

    private void flushPendingRefresh() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (pendingRefresh) {
            pendingRefresh = false;
            // Posting to the main looper lets endSelf run after the current onSaveState call has
            // finished.
            handler.post(() -> view.endSelf());
        }
    }

    private void logResponse(Response response) {
        // Reports the server message to the server together with this pick list's number.
        networkApi.reportErrorInfo("SalesPickPresenter\npicklist_no:" + pickList2.picklist_no + "\n" + response.message);
    }

    /**
     * Appends a skipList entry with the unpicked remainder, num minus pd_num. For example, 10 and
     * 6 give "4". Status is "0" when isFinished is true and "1" otherwise.
     */
    private void recordPickResult(boolean isFinished) {
        Map<String, Object> map = new HashMap<>(4);
        map.put("spec_id", currentGoods.spec_id);
        map.put("position_id", currentGoods.position_id);
        map.put("num", formatNumber(difference(currentGoods.num, currentGoods.pd_num)));
        map.put("status", isFinished ? "0" : "1");
        skipList.add(map);
    }

    /**
     * Rebuilds box_seq_list for every goods from picklist_seq_list, wrapping each box as the
     * single detail of a new entry. It starts from a new list each time, so reopening the detail
     * view does not add duplicates.
     */
    private void buildBoxSeqList() {
        for (Goods goods : goodsList3) {
            goods.box_seq_list = new ArrayList<>();
            for (PickListBox seq : goods.picklist_seq_list) {
                PickListBox pickListBox = new PickListBox();
                pickListBox.box_seq = seq.picklist_seq;
                pickListBox.box_num = seq.spec_num;
                pickListBox.checkfinsh = seq.checkfinsh;
                pickListBox.details = new ArrayList<>();
                pickListBox.details.add(seq);
                goods.box_seq_list.add(pickListBox);
            }
        }
    }

    /**
     * Fills the current box completely. pd_num grows by the box's missing amount: spec_num 6,
     * adjust_num 2 and pd_num 2 give pd_num 6 and adjust_num 6. Then advanceBox moves on.
     */
    private void confirmBox(boolean isManual) {
        int boxNo = currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).picklist_seq;
        double boxSpecNum = currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).spec_num;
        currentGoods.pd_num = sum(currentGoods.pd_num, difference(boxSpecNum, currentGoods.adjust_num));
        currentGoods.adjust_num = boxSpecNum;//箱子数量
        view.setViewText(2, NumberFormatUtil.formatDecimal(boxSpecNum, showDouble));
        view.showMessage(boxNo + translateWithLeadingSpace("\u53f7") + NumberFormatUtil.formatDecimal(boxSpecNum, showDouble)
                + (baseUnit ? currentGoods.getbaseunit() : translate("\u4e2a")));
        advanceBox(isManual);
    }

    private void showFinishedHint() {
        view.showMessage(translate("\u62e3\u8d27\u5b8c\u6210\uff0c\u70b9\u51fb\u63d0\u4ea4"));
    }

    /**
     * Closes the current box: appends it to the box text and announces the box number unless
     * isManual or scanOnce. Then it moves to the next box with a zeroed count, or, on the last
     * box, submits the goods with auto-advance.
     */
    private void advanceBox(boolean isManual) {
        lastBoxText = currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).picklist_seq + translateWithLeadingSpace("\u53f7") +
                NumberFormatUtil.formatDecimal(currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).spec_num, showDouble) +
                (baseUnit ? currentGoods.getbaseunit() : translate("\u4e2a"));
        boxText += lastBoxText + "," + (++boxCounter % 2 == 0 ? "\n" : "");
        if (!isManual && !scanOnce) {
            view.showMessage(currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).picklist_seq + translateWithLeadingSpace("\u53f7\u7b50"));
        }
        //最后一箱子么
        if (currentGoods.cur_box_position + 1 < currentGoods.picklist_seq_list.size()) {
            view.setViewText(5, lastBoxText);
            currentGoods.adjust_num = 0;//跳到下一箱子 清零
            currentGoods.cur_box_position++;
            view.setViewText(3, "" + currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).picklist_seq);
            view.setViewText(2, "" + 0);
            view.setViewText(4, NumberFormatUtil.formatDecimal(currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).spec_num
                    , showDouble) + "(" + currentGoods.getbaseunit() + ")");
        } else {
            submitCurrentGoods(true);
        }
    }

    /**
     * Redraws the current goods and box and the last box text after the screen returns.
     */
    private void refreshView() {
        view.showBoxGoods(currentGoods, enabledTypes,
                currentGoods.picklist_seq_list.get(currentGoods.cur_box_position),
                settings.getBoolean("Lde", true), showBatchExpire, showDouble);
        view.setViewText(5, lastBoxText);
    }

    @Override
    protected void showNoGoods() {
        view.showMessage(translate("\u8bf7\u626b\u63cf\u5f53\u524d\u8d27\u54c1"));
    }

    /**
     * Saves progress into the task cache, replacing any entry with the same picklist_no. Index Lad
     * is stored as the position of currentGoods rather than currentIndex. The mode-2 position is
     * saved only when mode 2 is on.
     */
    @Override
    public void clearSelection() {
        List<Task> pickTaskList = cacheManager.getTask("大单拣货");
        if (task == null) {
            task = new Task();
            task.picklist_no = pickList2.picklist_no;
        }
        // Removing the old entry first keeps one cached task per pick list.
        Task find = StreamSupport.stream(pickTaskList)
                .filter(task1 -> task1.picklist_no.equals(task.picklist_no)).findFirst()
                .orElse(null);
        if (find != null) {
            pickTaskList.remove(find);
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("Lw", toJson(pickList2));//拣货单
        maps.put("Laa", toJson(positionList));//货位列表，字符串列表
        maps.put("Lac", toJson(goodsList3));//货品列表
        maps.put("Lad", goodsList3.indexOf(currentGoods) + "");//拣货循环，当前索引
        maps.put("Lae", lastBoxText);//上一箱子文字
        maps.put("Laf", boxCounter + "");
        maps.put("Lag", currentPosition);//当前货位,初始为空串
        maps.put("Lah", boxText);
        maps.put("Lx", toJson(submitMaps));
        if (isMode2Enabled()) {
            maps.put("Laj", lastScanPosition);
        }
        fillTask(task);
        task.skipList = skipList;
        task.mShowBatchExpire = showBatchExpire;
        task.scanPosPick = scanPosPick;
        task.picklist_no = pickList2.picklist_no;
        task.data = maps;
        task.type = "边拣边分";
        pickTaskList.add(task);
        cacheManager.putTast("大单拣货", pickTaskList);
    }

    /**
     * Handles confirm dialogs by id: 0 submit, 1 save and exit, 2 skip, 7 drop the cached task and
     * exit, 9 fill the box by hand, 11 delay.
     */
    @Override
    public void onTabSelected(int id) {
        switch (id) {
            case 0:
                submitPick();
                break;
            case 1:
                clearSelection();
                view.endSelf();
                break;
            case 2:
                collectSameSpecBoxes();
                break;
            case 7:
                List<Task> pickTaskList = cacheManager.getTask("大单拣货");
                Task find = StreamSupport.stream(pickTaskList)
                        .filter(task -> task.picklist_no.equals(pickList2.picklist_no)).findFirst()
                        .orElse(null);
                if (find != null) {
                    pickTaskList.remove(find);
                }
                cacheManager.putTast("大单拣货", pickTaskList);
                view.endSelf();
                break;
            case 9:
                confirmBox(true);
                break;
            case 11:
                nextGoods(currentGoods.position_no);
                break;
        }
    }

    /**
     * Handles a resolved goods scan. handleBoxScan decides the mode: 0 means stop. 3 spreads
     * goods_num over successive boxes. 2 fills every remaining box and submits. Any other value
     * counts goods_num, or a full box when scanOnce is set.
     */
    @Override
    public void onGoodsSelected(Goods goods, int num, String position_no) {
        int type = handleBoxScan(goods, currentGoods);
        if (type == 0) {
            return;
        }
        if (type == 3) {
            // Example for mode 3: boxes with spec_num 4 and 6, adjust_num 1, and a scan of 7. The
            // first box needs 3, leaving 4, and moves to box 2 at 0. Then 4 is below 6, so
            // adjust_num becomes 4. On the last box any excess is dropped.
            double cancel = goods.goods_num;
            boolean lastBoxDone = false;
            while (cancel != 0) {
                double currentBoxSpecNum = currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).spec_num;//当前订单箱子数量
                PickListBox currentBox = currentGoods.picklist_seq_list.get(currentGoods.cur_box_position);
                if (sum(currentGoods.adjust_num, cancel) >= currentBoxSpecNum) {//整箱够了
                    view.speakNoToast(new StringBuilder()
                            .append(currentBox.picklist_seq).append(translateWithLeadingSpace("\u53f7"))
                            .append(NumberFormatUtil.formatDecimal(difference(currentBoxSpecNum, currentGoods.adjust_num), showDouble))
                            .append(baseUnit ? currentGoods.getbaseunit() : translate("\u4e2a")).toString());
                    cancel = difference(cancel, difference(currentBoxSpecNum, currentGoods.adjust_num));
                    lastBoxText = currentBox.picklist_seq + translateWithLeadingSpace("\u53f7") +
                            NumberFormatUtil.formatDecimal(currentBox.spec_num, showDouble) +
                            (baseUnit ? currentGoods.getbaseunit() : translate("\u4e2a"));
                    boxText += lastBoxText + "," + (++boxCounter % 2 == 0 ? "\n" : "");
                    if (currentGoods.cur_box_position + 1 < currentGoods.picklist_seq_list.size()) {
                        currentGoods.adjust_num = 0;//跳到下一箱子 清零
                        currentGoods.cur_box_position++;
                    } else {
                        // The last box is filled and the loop ends; the goods is submitted after
                        // the fields are refreshed.
                        currentGoods.adjust_num = currentBoxSpecNum;
                        lastBoxDone = true;
                        cancel = 0;
                    }
                } else {
                    view.speakNoToast(new StringBuilder()
                            .append(currentBox.picklist_seq).append(translateWithLeadingSpace("\u53f7"))
                            .append(NumberFormatUtil.formatDecimal(cancel, showDouble))
                            .append(baseUnit ? currentGoods.getbaseunit() : translate("\u4e2a")).toString());
                    currentGoods.adjust_num = sum(currentGoods.adjust_num, cancel);
                    cancel = 0;
                }
            }
            view.setViewText(5, lastBoxText);
            view.setViewText(3, "" + currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).picklist_seq);
            view.setViewText(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
            view.setViewText(4, NumberFormatUtil.formatDecimal(currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).spec_num
                    , showDouble) + "(" + currentGoods.getbaseunit() + ")");
            // pd_num is not changed anywhere in this mode-3 branch.
            if (lastBoxDone) {
                submitCurrentGoods(true);
            }
            return;
        } else if (type == 2) {
            // Each remaining box is announced with its missing amount and appended to the box
            // text.
            while (currentGoods.cur_box_position < currentGoods.picklist_seq_list.size()) {
                PickListBox currentBox = currentGoods.picklist_seq_list.get(currentGoods.cur_box_position);
                view.speakNoToast(new StringBuilder()
                        .append(currentBox.picklist_seq).append(translateWithLeadingSpace("\u53f7"))
                        .append(NumberFormatUtil.formatDecimal(difference(currentBox.spec_num, currentGoods.adjust_num), showDouble))
                        .append(baseUnit ? currentGoods.getbaseunit() : translate("\u4e2a")).toString());
                currentGoods.adjust_num = 0;
                lastBoxText = currentBox.picklist_seq + translateWithLeadingSpace("\u53f7") +
                        NumberFormatUtil.formatDecimal(currentBox.spec_num, showDouble) +
                        (baseUnit ? currentGoods.getbaseunit() : translate("\u4e2a"));
                boxText += lastBoxText + "," + (++boxCounter % 2 == 0 ? "\n" : "");
                currentGoods.cur_box_position++;
            }
            // The loop leaves the cursor one past the end, so it is set back to the last box
            // before the get() calls below.
            currentGoods.cur_box_position = currentGoods.picklist_seq_list.size() - 1;
            currentGoods.adjust_num = currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).spec_num;
            int lastBoxIndex = currentGoods.picklist_seq_list.size() - 1;
            view.setViewText(3, "" + currentGoods.picklist_seq_list.get(lastBoxIndex).picklist_seq);
            view.setViewText(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
            view.setViewText(4, NumberFormatUtil.formatDecimal(currentGoods.picklist_seq_list.get(lastBoxIndex).spec_num
                    , showDouble) + "(" + currentGoods.getbaseunit() + ")");
            submitCurrentGoods(true);
            return;
        }
        if (scanOnce) {
            confirmBox(false);
        } else {
            adjustPickNum(goods.goods_num);
        }
    }

    /**
     * A barcode equal to the current goods' barcode, ignoring case, counts one unit or a full box;
     * any other code is looked up through submitGoods for the current goods.
     */
    @Override
    protected void onNoMatch(String barcode) {
        if (barcode.equalsIgnoreCase(currentGoods.barcode)) {
            if (scanOnce) {
                confirmBox(false);
            } else {
                adjustPickNum(1);
            }
        } else {
            PickList pickList = this.pickList2;
            submitGoods(pickList.owner_id == 0 ? owner.getownerId() :
                    pickList.getownerId(), barcode, currentGoods);
        }
    }

    /**
     * With batch or expiry display on, checkBatchExpire returning true stops the pick. Otherwise
     * the scan counts like a matching barcode.
     */
    @Override
    protected void onSnGoodsReady(Goods goods, String sn) {
        if (!showBatchExpire) {
            if (scanOnce) {
                confirmBox(false);
            } else {
                adjustPickNum(1);
            }
            return;
        }
        if (checkBatchExpire(currentGoods, goods)) {
            return;
        }
        if (scanOnce) {
            confirmBox(false);
        } else {
            adjustPickNum(1);
        }
    }

    /**
     * Applies a typed quantity for the current box. The field is restored instead when mode 2
     * still needs a position scan, or when the goods is finished or skipped. Empty input clears
     * the box count and takes it back out of pd_num.
     */
    @Override
    public void showImportResult(String result) {
        if (currentGoods == null) return;
        PickListBox currentBox = currentGoods.picklist_seq_list.get(currentGoods.cur_box_position);
        if (isMode2Enabled() && StringUtil.isEmpty(lastScanPosition)) {
            try {
                double value = Double.parseDouble(result);
                if (value != currentGoods.adjust_num) {
                    view.showMessage(translate("\u8bf7\u626b\u63cf\u8d27\u4f4d"));
                    view.setViewText(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
                }
            } catch (Exception e) {
                view.setViewText(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
            }
            return;
        }
        if (currentGoods.check_finshed == 1 || "1".equals(currentGoods.remark)) {
            try {
                double value = Double.parseDouble(result);
                if (value != currentGoods.adjust_num) {
                    view.showMessage(translate("\u62e3\u8d27\u5b8c\u6210\uff0c\u4e0d\u80fd\u4fee\u6539\u6570\u91cf"));
                    view.setViewText(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
                }
            } catch (Exception e) {
                view.setViewText(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
            }
            return;
        }
        try {
            if (StringUtil.isEmpty(result)) {
                currentGoods.pd_num = difference(currentGoods.pd_num, currentGoods.adjust_num);
                currentGoods.adjust_num = 0;
                view.showError(translateWithColon("\u8d27\u54c1\u603b\u6570") + NumberFormatUtil.formatDecimal(currentGoods.num, showDouble),
                        translateWithColon("\u5df2\u62e3\u6570\u91cf") + NumberFormatUtil.formatDecimal(currentGoods.pd_num, showDouble));
                return;
            }
            double value = Double.parseDouble(result);
            if (value == currentGoods.adjust_num) {
                view.showError(translateWithColon("\u8d27\u54c1\u603b\u6570") + NumberFormatUtil.formatDecimal(currentGoods.num, showDouble),
                        translateWithColon("\u5df2\u62e3\u6570\u91cf") + NumberFormatUtil.formatDecimal(currentGoods.pd_num, showDouble));
            } else if (value > currentBox.spec_num) {
                view.showMessage(translate("\u6570\u91cf\u8fc7\u591a"));
                view.setViewText(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
            } else {
                // The old box count is swapped for the new one. For example, adjust_num 2, pd_num
                // 8 and input 5 give pd_num 11 and adjust_num 5, and an input equal to spec_num
                // also advances the box.
                currentGoods.pd_num = difference(currentGoods.pd_num, currentGoods.adjust_num);
                currentGoods.adjust_num = value;
                currentGoods.pd_num = sum(currentGoods.pd_num, value);
                if (value == currentBox.spec_num) {
                    advanceBox(false);
                }
                view.showError(translateWithColon("\u8d27\u54c1\u603b\u6570") + NumberFormatUtil.formatDecimal(currentGoods.num, showDouble),
                        translateWithColon("\u5df2\u62e3\u6570\u91cf") + NumberFormatUtil.formatDecimal(currentGoods.pd_num, showDouble));
            }
        } catch (Exception e) {
            view.showMessage(translate("\u8f93\u5165\u9519\u8bef"));
            view.setViewText(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        if (firstLoad) {
            firstLoad = false;
            boolean isLoadFromTask = outState.getBoolean("secondpick", false);
            if (isLoadFromTask) {
                restoreFromTask(outState);
            } else {
                initFromBundle(outState);
            }
        } else {
            refreshView();
            view.setBoxEnabled(isMode2Enabled());
            if (isMode2Enabled()) {
                view.setViewText(0, lastScanPosition);
            } else {
                view.setViewText(1, "");
            }
            view.showError(translateWithColon("\u8d27\u54c1\u603b\u6570") + NumberFormatUtil.formatDecimal(currentGoods.num, showDouble),
                    translateWithColon("\u5df2\u62e3\u6570\u91cf") + NumberFormatUtil.formatDecimal(currentGoods.pd_num, showDouble));
            flushPendingRefresh();
        }
        view.updateCount(2, settings.getBoolean("Lam", false));
        view.updateCount(8, !(isMode2AndType2() || scanPosPick));
        view.setViewText(6, translateWithColon("\u62e3\u8d27\u5355\u53f7") + pickList2.pick_order_no);
        view.setViewText(7, translateWithColon("\u96c6\u8d27\u533a") + pickList2.collect_area);
    }

    @Override
    public String noGoodsMessage() {
        return translate("\u8bf7\u626b\u63cf\u5f53\u524d\u8d27\u54c1");
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        // The sixth flag follows noBarcode; the others are fixed.
        boolean[] controls = {true, false, true, true, true, noBarcode, true};
        String barcodeType = settings.getString("Lb", "") + "(" + warehouse.name + ")";
        view.showErrorFlags(controls, barcodeType);
    }

    /**
     * Submits the current goods and waits for the server before advancing.
     */
    @Override
    public void showGoodsDetail(Goods goods, String boxInfo) {
        submitCurrentGoods(false);
    }

    /**
     * Routes menu ids to the submit check, skip, scan history, goods detail, manual confirm and
     * delay actions.
     */
    @Override
    public void showItem(int id, String from) {
        switch (id) {
            case 0:
                confirmSubmit();
                break;
            case 2:
                skipCurrentGoods();
                break;
            case 4:
                view.showScanHistory(positionList);
                break;
            case 5:
                buildBoxSeqList();
                Bundle bundle = new Bundle();
                // Detail view gets the goods with freshly built box_seq_list and cannot select
                // from it.
                bundle.putParcelableArrayList("goods_list", (ArrayList<Goods>) goodsList3);
                bundle.putBoolean("goods_detail_can_select", false);
                bundle.putBoolean("show_batch_expire", showBatchExpire);
                bundle.putBoolean("show_double", showDouble);
                bundle.putString("owner", pickList2.getownerId());
                view.goFragment(id, bundle);
                break;
            case 9:
                confirmScan();
                break;
            case 11:
                delayPick();
                break;
        }
    }

    @Override
    public void clearList() {
        // Exit asks with dialog 1, whose handler saves progress to the cache before closing.
        view.popConfirmDialog(1, translate("\u662f\u5426\u9000\u51fa"));
    }

    /**
     * Handles raw scanned text. When isMode2AndType2() holds, a matching position scan picks the
     * whole goods at once. With scanPosPick, a matching position counts one unit or a full box.
     * With mode 2 on, the first scan must be the position and later scans are goods codes. Goods
     * codes go through UDI lookup when a UDI type is set, and to onNoMatch otherwise.
     */
    @Override
    public void showToast(String content) {
        if (currentIndex >= goodsList3.size()) {
            showFinishedHint();
            return;
        }
        if (isMode2AndType2()) {
            if (!content.equalsIgnoreCase(currentGoods.position_no)) {
                view.showMessage(translate("\u8d27\u4f4d\u4e0d\u6b63\u786e"));
            } else {
                while (currentGoods.cur_box_position < currentGoods.picklist_seq_list.size()) {
                    lastBoxText = currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).picklist_seq + translateWithLeadingSpace("\u53f7") +
                            NumberFormatUtil.formatDecimal(currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).spec_num, showDouble) +
                            (baseUnit ? currentGoods.getbaseunit() : translate("\u4e2a"));
                    boxText += lastBoxText + "," + (++boxCounter % 2 == 0 ? "\n" : "");
                    currentGoods.cur_box_position++;
                }
                currentGoods.cur_box_position = currentGoods.picklist_seq_list.size() - 1;
                // Sets pd_num straight to num and fills the last box, then submits with
                // auto-advance.
                currentGoods.pd_num = currentGoods.num;
                currentGoods.adjust_num = currentGoods.picklist_seq_list.get(currentGoods.cur_box_position).spec_num;
                view.setViewText(2, NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble));
                view.showMessage(NumberFormatUtil.formatDecimal(currentGoods.num, showDouble)
                        + (baseUnit ? currentGoods.getbaseunit() : translate("\u4e2a")));
                submitCurrentGoods(true);
            }
            return;
        }
        // Whole-case scanning without repeat boxes turns off position-as-pick, so goods codes are
        // required.
        boolean isCompositeScan = wholeCaseScan && !scanMoreBox;
        if (scanPosPick && !isCompositeScan) {
            if (!content.equalsIgnoreCase(currentGoods.position_no)) {
                view.showMessage(translate("\u8d27\u4f4d\u4e0d\u6b63\u786e"));
            } else if (scanOnce) {
                confirmBox(false);
            } else {
                adjustPickNum(1);
            }
            return;
        }
        // In mode 2 a correct position is remembered in lastScanPosition; a wrong one is shown but
        // not stored.
        if (isMode2Enabled() && StringUtil.isEmpty(lastScanPosition)) {
            view.setViewText(0, content);
            if (!content.equalsIgnoreCase(currentGoods.position_no)) {
                view.showMessage(translate("\u8d27\u4f4d\u4e0d\u6b63\u786e"));
            } else {
                view.showMessage(translate("\u8d27\u4f4d\u6b63\u786e"));
                lastScanPosition = content;
            }
        } else {
            // When mode 2 is off, the first condition is false and lastScanPosition is not read.
            if (isMode2Enabled() && !lastScanPosition.equalsIgnoreCase(currentGoods.position_no)) {
                view.showMessage(translate("\u8d27\u4f4d\u4e0d\u6b63\u786e"));
            } else {
                view.setViewText(1, content);
                if (!openIdentifyUDIType.isEmpty()) {
                    String mOpenIdentifyUDIType = openIdentifyUDIType;
                    PickList pickList = this.pickList2;
                    searchByGoods(content, mOpenIdentifyUDIType,
                            pickList.owner_id == 0 ? owner.getownerId() : pickList.getownerId(), currentGoods);
                    return;
                }
                onNoMatch(content);
            }
        }
    }
}
