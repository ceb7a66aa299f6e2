/*
 * Runs the picking screen for one order, from scanning its logistics number to ending the pick
 * order on the server. Loading runs as a chain of callbacks: loadOrderByNo, checkOrderWarehouse,
 * checkOrderOwner, loadSettingsThenCheck, checkOrderPicked, then showOrderDetail, which fills
 * pendingGoods and sets logisticsNo. After that, scans and view callbacks add picked quantity to
 * currentGoods, the line at the head of pendingGoods. A full or skipped line is recorded and moved
 * to the end of the list. When the head line is finished, submitPicking sends the collected
 * down-quantity records, and saveOrder ends the order and resets state through refreshOrderList.
 */
package app.picking2;

import android.os.Handler;
import android.os.Looper;

import com.telvodor.wms.aninterface.view.PickingView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.presenter.PickOrderListView;

import app.picking.PickScanPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * Handles the view's callbacks through PickOrderListView. The shared state lives in the fields
 * below, so each callback reads and changes the same list and current line. Server calls are
 * asynchronous, and UI changes happen inside their done and fail callbacks.
 */
public class PickingPresenter2 extends PickScanPresenter<PickingView> implements PickOrderListView {


    /**
     * Read once from the "Lam" setting in the constructor. It only decides whether view element 0
     * is shown once an order is displayed.
     */
    private boolean lamEnabled = false;
    /**
     * Bound to the main looper, so loadPickSettings can run hideLoading on the UI thread from its
     * done callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set through showOrderListTip. When isMode3Enabled is true, goods must be picked at this
     * position. While it is empty, showToast treats each scan as a position scan instead of a
     * goods scan.
     */
    private String expectedPosition = "";//限制的货位
    /**
     * Empty or null means no order is loaded, so showToast treats the next barcode as an order
     * number. Set in showOrderDetail and cleared in refreshOrderList.
     */
    private String logisticsNo;//物流单号
    private PickingOneOrder currentOrder;//当前订单
    /**
     * Unfinished lines come first, sorted by pick_seq, and finished lines are moved to the end.
     * Index 0 is normally currentGoods, and finishCurrentGoods depends on that order.
     */
    private List<Goods> pendingGoods = new ArrayList<>();//待拣货货品
    /**
     * One entry per skipped line, holding the quantity left unpicked. It is serialized in
     * submitPicking and sent with the end-order request.
     */
    private List<Goods> extraGoods = new ArrayList<>();//跳过的货品
    /**
     * Holds one record per goods line the first time that line gets a unique hash, so
     * submitPicking can resend every recorded pick in one batch.
     */
    private List<Map> updateRecords = new ArrayList<>();//拣货信息记录
    private Goods currentGoods;//当前货品

    public PickingPresenter2(PickingView view) {

        // The base constructor must run first, because the lines below read the inherited
        // settings, warehouse and owner.
        super(view);
        lamEnabled = settings.getBoolean("Lam", false);
        // Starts an asynchronous settings request for the current warehouse and owner as soon as
        // the presenter is created, before any order is scanned.
        loadPickSettings();
    }

    //上报异常返回信息
    private void logResponse(Response response) {
        // Reads currentOrder, so it may only be called from callbacks after an order has been
        // loaded.
        networkApi.reportErrorInfo("PickingOneOrderPresenter\npicklist_no:" + currentOrder.stockout_no + "\n" + response.message);
    }


    /**
     * List.remove(Object) removes the first equal element, and add appends it. The new head then
     * becomes current. Example: [A,B,C] with A moved gives [B,C,A], and B becomes current. With a
     * single line, the moved line itself becomes current again.
     */
    private void moveGoodsToEnd(Goods goods) {
        pendingGoods.remove(goods);
        pendingGoods.add(goods);
        currentGoods = pendingGoods.get(0);
    }

    /**
     * Starts the loading chain for a scanned order number. A fail or an empty response ends it
     * with a message, and no order state is changed.
     */
    private void loadOrderByNo(String orderNo) {//加载订单信息
        view.hideLoading2();
        RequestPromise promise = networkApi.getPickOne(warehouse.getwarehouseId(),
                owner.getownerId(), orderNo, "0");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<PickingOneOrder>) order -> {

            if (order == null) {
                view.showLoading3();
                view.showMessage(translateText("返回数据为空"));
                return;
            }
            // The order becomes the active order only after the warehouse, owner and settings
            // steps succeed and showOrderDetail accepts it.
            checkOrderWarehouse(orderNo, order);//检查仓库权限
        });
    }

    /**
     * Matches a scanned goods barcode against the pending lines and adds a quantity of one. If no
     * line matches, the barcode is handed to submitGoodsByCode together with the pending list.
     */
    private void handleScannedCode(String barcode) {
        List<Goods> goodsList = filterGoods(barcode, pendingGoods);
        if (goodsList == null || goodsList.size() == 0) {
            submitGoodsByCode(currentOrder.getownerId(),
                    barcode, pendingGoods);
            return;
        }
        // First tries a line that still has quantity left (more than 0.00001 remaining) and, in
        // mode 3, is at expectedPosition. Failing that, it takes any line with quantity left.
        // Example: the same goods is done at P1 and has 2 left at P2, with P1 expected. The
        // fallback picks P2, and the position check below then reports a wrong position instead of
        // "already picked".
        Goods goods = StreamSupport.stream(goodsList).filter(g -> g.num -
                g.pd_num > 0.00001f)
                .filter(g -> !isMode3Enabled() || g.position_no.equalsIgnoreCase(expectedPosition))
                .findFirst().orElse(StreamSupport.stream(goodsList).filter(g -> g.num -
                        g.pd_num > 0.00001f)
                        .findFirst().orElse(null));
        if (goods == null) {
            view.showMessage(translateText("此货品已拣完"));
            return;
        }
        // Needed because the fallback above can return a line at another position.
        if (isMode3Enabled() && !goods.position_no.equalsIgnoreCase(expectedPosition)) {
            view.showMessage(translateText("货位不正确"));
            return;
        }
        addPickedNum(goods, 1f);
    }

    /**
     * Marks the current line finished, clears view text fields 3 and 4, and moves the line to the
     * end of the list. moveGoodsToEnd also advances currentGoods to the new head.
     */
    private void finishCurrentGoods() {
        currentGoods.check_finshed = 1;
        view.updateTextByType(3, "");
        view.updateTextByType(4, "");
        moveGoodsToEnd(currentGoods);
        // At this point currentGoods is the new head. If the head is already finished, no
        // unfinished line is left ahead of it. The order is then treated as picked, and case 1 of
        // onTabSelected runs submitPicking. Example: a single-line order finishes, its line
        // becomes the head again, and the order is submitted.
        if (currentGoods.check_finshed == 1) {
            view.refreshList();
            view.showMessage(translateText("拣货完成"));
            onTabSelected(1);
        }
        view.refreshList();
    }

    //提交拣货单
    private void saveOrder(String extraGoodsJson) {
        // Sends the skipped goods JSON together with logisticsNo to end the pick order. Success
        // resets the screen for the next order.
        RequestPromise promise = networkApi.endStockoutPickOrder(currentOrder.getWarehouseId(), currentOrder.getownerId(),
                logisticsNo, "0", extraGoodsJson);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            // On code 20, response.data is read as a list of strings, and the first one is shown
            // as an existing number.
            if (20 == response.code) {
                List<String> mailNos = parseArray(toJson(response.data), String.class);
                view.showExistingNo(mailNos.get(0));
            }
        });
        promise.addDoneCallback((DoneCallback<String>) message -> {
            view.showLoading3();
            refreshOrderList();
        });
    }

    //拣货记录
    private void submitGoodsPick(Goods targetGoods, boolean isAutoSubmitted) {
        // A line with nothing picked, such as one skipped before any scan, is finished without
        // sending any record.
        if (targetGoods.pd_num == 0) {
            finishCurrentGoods();
            return;
        }
        Map<String, Object> record = new HashMap<>(8);
        record.put("spec_id", targetGoods.spec_id);
        record.put("position_no", targetGoods.position_no);
        record.put("num", targetGoods.pd_num);
        record.put("owner_id",currentOrder.getownerId());
        fillBatchInfo(record, targetGoods);
        String uniqueHash;
        // Reusing md5logo gives a line the same unique_hash every time it is submitted. Only the
        // first submission generates a hash and adds the record to updateRecords, so the batch in
        // submitPicking holds each line once.
        if (StringUtil.isEmpty(targetGoods.md5logo)) {
            uniqueHash = generateUniqueNo("stockout_update_down_num");
        } else {
            uniqueHash = targetGoods.md5logo;
        }
        record.put("unique_hash", uniqueHash);
        List<Map> boxInfoList = new ArrayList<>();
        // Each scanned box adds its code and scan count. A line without boxes sends an empty
        // boxcode_array.
        if (targetGoods.box_list != null && targetGoods.box_list.size() != 0) {
            for (Box box : targetGoods.box_list) {
                Map<String, Object> boxData = new HashMap<>(4);
                boxData.put("boxcode", box.boxcode);
                boxData.put("box_num", box.scan_num);
                boxInfoList.add(boxData);
            }
        }
        record.put("boxcode_array", boxInfoList);


        if (StringUtil.isEmpty(targetGoods.md5logo)) {
            targetGoods.md5logo = uniqueHash;
            updateRecords.add(record);
        }
        List<Map> records = new ArrayList<>();
        // If this is the last unfinished line (no next line, or the next line is already
        // finished), nothing is sent now. finishCurrentGoods then triggers submitPicking, which
        // sends updateRecords, including this record if it is new.
        if (pendingGoods.size() <= 1 ||
                pendingGoods.get(1).check_finshed == 1) {
            finishCurrentGoods();
            return;
        }
        records.add(record);
        // An automatic submit finishes the line right away, without waiting for the server. A
        // manual submit shows loading and finishes the line only in the done callback.
        if (!isAutoSubmitted) {
            view.showLoadingView(false);
        }

        RequestPromise promise = networkApi.updateStockoutDownNum(currentOrder.getWarehouseId(),
                currentOrder.getownerId(),
                currentOrder.stockout_no, "1",
                "0", toJson(records), "0");
        promise.addFailCallback((FailCallback<Response>) response -> {
            // Code 13 shows an error dialog and stops. For an automatic submit the line is already
            // finished, so only the dialog and the logging remain.
            if (response.code == 13) {
                logError("updateDownNum", response.message);
                logResponse(response);
                view.showErrorDialog(5, response.message, false);
                view.showLoading3();
                return;
            }
            if (response.code == 3) {
                logResponse(response);
            }
            // Only a manual submit offers a retry. showGoodsDetail resubmits with isAutoSubmitted
            // false, and the line's stored hash is reused.
            if (!isAutoSubmitted) {
                view.showLoading3();
                view.showTipDialog(translateText("提交失败，请点击重试，继续提交"));
            }
        });
        promise.addDoneCallback((DoneCallback<String>) message -> {
            if (!isAutoSubmitted) {
                view.showLoading3();
                finishCurrentGoods();
            }
        });
        if (isAutoSubmitted) {
            finishCurrentGoods();
        }
    }

    //检查订单
    private void checkOrderPicked(String logisticsNo, PickingOneOrder order) {
        view.showLoading3();
        // The loop leaves checkFinished true only when every line has pick_status 1, which
        // includes an empty goods_list. In that case the user is asked whether to continue instead
        // of being shown the detail directly.
        boolean checkFinished = true;
        for (Goods goods : order.goods_list) {
            if (goods.pick_status != 1) {
                checkFinished = false;
                break;
            }
        }
        if (checkFinished) {
            view.showContinueDialog(order, logisticsNo, order.goods_list,
                    translateText("该订单已拣货，是否继续"));
        } else {
            showOrderDetail(order, logisticsNo, order.goods_list);
        }
    }

    /**
     * Adds a scanned quantity to a line and makes it current by moving it to the head of the list.
     * When the line reaches its full quantity, it is submitted automatically.
     */
    private void addPickedNum(Goods targetGoods, double scannedNum) {
        if (targetGoods.check_finshed == 1) {
            view.showMessage(translateText("此货品已拣完"));
            return;
        }
        currentGoods = targetGoods;
        if (pendingGoods.indexOf(targetGoods) != 0) {
            pendingGoods.remove(currentGoods);
            pendingGoods.add(0, currentGoods);
            view.refreshList();
        }
        // In scan-once mode, one scan sets the picked quantity to the full quantity and ignores
        // scannedNum.
        if (scanOnce) {
            currentGoods.pd_num = currentGoods.num;
            view.showMessage((int) currentGoods.pd_num + (baseUnit ?
                    currentGoods.getbaseunit() : translateWithLeadingSpace("个")));
        } else {
            // Quantities that would go past the ordered amount are rejected whole. Example: num 5,
            // pd_num 4, one more scanned gives 5 and is accepted. Two more scanned would give 6,
            // so the message is shown and nothing changes.
            if (currentGoods.pd_num + scannedNum <= currentGoods.num) {
                currentGoods.pd_num += scannedNum;
                view.refreshSn((int) currentGoods.pd_num + "");
            } else {
                view.showMessage(translateText("数量过多"));
                return;
            }
        }
        // Reaching the full quantity (within 0.00001) submits the line automatically.
        if (currentGoods.num - currentGoods.pd_num <= 0.00001f) {
            submitGoodsPick(currentGoods, true);
        }
    }

    /**
     * Looks up the order's owner among the locally stored owners. If it is not found there, it
     * queries the server. When a match is found, its owner_no is copied to the order and the chain
     * continues to the settings step.
     */
    private void checkOrderOwner(String orderManualNo, PickingOneOrder order) {
        Owner localOwner = StreamSupport.stream(settings.getOwners())
                .filter(own -> own.owner_id == order.owner_id).findFirst().orElse(null);
        if (localOwner == null) {
            RequestPromise promise = networkApi.queryGoodsOwners();
            promise.addFailCallback((FailCallback<Response>) response -> {
                view.showLoading3();
                view.showMessage(response.message);
            });
            promise.addDoneCallback((DoneCallback<List>) ownerList -> {
                // An empty list and a list without the order's owner both end the chain with the
                // same no-permission message.
                if (ownerList == null || ownerList.size() == 0) {
                    view.showLoading3();
                    view.showMessage(translateText("没有货主权限，请去客户端设置"));
                    return;
                }
                Owner remoteOwner = StreamSupport.stream((List<Owner>) ownerList)
                        .filter(o -> o.owner_id == order.owner_id).findFirst().orElse(null);
                if (remoteOwner == null) {
                    view.showLoading3();
                    view.showMessage(translateText("没有货主权限，请去客户端设置"));
                    return;
                }
                order.setOrderOwnerNo(remoteOwner.owner_no);
                loadSettingsThenCheck(orderManualNo, order);
            });
        } else {
            order.setOrderOwnerNo(localOwner.owner_no);
            loadSettingsThenCheck(orderManualNo, order);
        }
    }

    /**
     * Same pattern as checkOrderOwner, but for warehouses. The matched warehouse's number and name
     * are copied onto the order before the owner check. The name is later shown in the title.
     */
    private void checkOrderWarehouse(String orderNo, PickingOneOrder order) {
        Warehouse localWarehouse = StreamSupport.stream(settings.getWarehouses())
                .filter(warehouse -> warehouse.warehouse_id == order.warehouse_id)
                .findFirst()
                .orElse(null);
        if (localWarehouse == null) {
            RequestPromise promise = networkApi.queryWarehouses();
            promise.addFailCallback((FailCallback<Response>) response -> {
                view.showLoading3();
                view.showMessage(response.message);
            });
            promise.addDoneCallback((DoneCallback<List>) warehouseList -> {
                if (warehouseList == null || warehouseList.size() == 0) {
                    view.showLoading3();
                    view.showMessage(translateText("没有仓库权限，请去客户端设置"));
                    return;
                }
                Warehouse remoteWarehouse = StreamSupport.stream((List<Warehouse>) warehouseList)
                        .filter(warehouse -> warehouse.warehouse_id == order.warehouse_id)
                        .findFirst()
                        .orElse(null);
                if (remoteWarehouse == null) {
                    view.showLoading3();
                    view.showMessage(translateText("没有仓库权限，请去客户端设置"));
                    return;
                }
                order.setOrderWarehouseNo(remoteWarehouse.warehouse_no);
                order.setOrderWarehouseName(remoteWarehouse.name);
                checkOrderOwner(orderNo, order);
            });
        } else {
            order.setOrderWarehouseNo(localWarehouse.warehouse_no);
            order.setOrderWarehouseName(localWarehouse.name);
            checkOrderOwner(orderNo, order);
        }
    }

    /**
     * Totals the quantity of every pending line with the current goods' spec_id, grouped by
     * position_id, for the change-zone request. Example: two lines of that spec at position 7 with
     * num 2 and 3 give one entry with num formatNumber(5).
     */
    private List<Map> buildPositionNums() {
        List<Map> positionMapList = new ArrayList<>();
        for (int index = 0; index < pendingGoods.size(); index++) {
            Goods goods = pendingGoods.get(index);
            if (goods.spec_id.equals(currentGoods.spec_id)) {
                Map<String, Object> positionMap = new HashMap<>();
                positionMap.put("num", formatNumber(goods.num));
                positionMap.put("position_id", goods.position_id);
                positionMap.put("stockout_id", currentOrder.stockout_id);
                Map positionMap1 = StreamSupport.stream(positionMapList)
                        .filter(tmp -> tmp.get("position_id").equals(goods.position_id))
                        .findFirst().orElse(null);
                if (positionMap1 == null) {
                    positionMapList.add(positionMap);
                } else {
                    double num;
                    // The stored num is whatever formatNumber returned, so it is read back as an
                    // Integer, a Double, or else parsed from its string form before being added
                    // to.
                    if (positionMap1.get("num") instanceof Integer) {
                        num = (double) (Integer) positionMap1.get("num");
                    } else if (positionMap1.get("num") instanceof Double) {
                        num = (double) positionMap1.get("num");
                    } else {
                        num = Double.parseDouble("" + positionMap1.get("num"));
                    }
                    positionMap1.put("num", formatNumber(num + goods.num));
                }
            }
        }
        return positionMapList;
    }

    /**
     * Loads the settings of the order's own warehouse and owner, which can differ from the
     * screen's defaults, then continues to checkOrderPicked. Keys that are not listed are left as
     * they were.
     */
    private void loadSettingsThenCheck(String barcode, PickingOneOrder order) {
        RequestPromise promise = networkApi.querySysSetting(order.getWarehouseId(),
                order.getownerId(),
                "barcode,sales_pick,quick_up");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showMessage(response.message);
            view.showLoading3();
        });
        promise.addDoneCallback((DoneCallback<List>) settingList -> {
            for (SysSetting setting : (List<SysSetting>) settingList) {
                switch (setting.key) {
                    case "boxcode_allow_repeat":
                        scanMoreBox = setting.shouldDo();
                        break;
                    case "allow_one_barcode_many_goods":
                        setSkipHint(setting.shouldDo());
                        break;
                    case "pda_sales_allow_change_zone_type":
                        switchCargoArea = setting.shouldDo();
                        break;
                    case "pda_stock_zone_whole_case_management":
                        wholeCaseScan = setting.shouldDo();
                        break;
                    case "pda_sales_show_expire_batch":
                        showBatchExpire = setting.shouldDo();
                        break;
                    case "pda_pick_skip_not_scan_barcode":
                        noBarcode = setting.shouldDo();
                        break;
                    case "pda_pick_scan_goods_once":
                        scanOnce = setting.shouldDo();//获取拣货参数信息
                        // A setting value of "2" also enables lastScanOnce. Case 8 of
                        // onTabSelected then refuses manual quantity changes until at least one
                        // scan has been made.
                        lastScanOnce = "2".equals(setting.value);
                        break;
                    case "pda_pick_scan_position_model":
                        scanPositionType = setting.getValue();
                        break;
                    case "pda_pick_scan_position":
                        scanPositionFunction = setting.getValue();
                        break;

                }
            }
            checkOrderPicked(barcode, order);
        });
    }

    /**
     * Loads the screen's default settings for the current warehouse and owner at construction.
     * Unlike the per-order load, this one also reads the base-unit flag, which chooses the unit
     * text in the quantity messages.
     */
    private void loadPickSettings() {
        view.hideLoading2();
        RequestPromise promise = networkApi.querySysSetting(warehouse.getwarehouseId(),
                owner.getownerId(), "barcode,sales_pick,quick_up");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showMessage(response.message);
            view.showLoading3();
        });
        promise.addDoneCallback((DoneCallback<List>) settingList -> {
            view.showLoading3();
            if (settingList == null || settingList.size() == 0) {
                view.showMessage(translateText("返回数据为空"));
                return;
            }
            for (SysSetting setting : (List<SysSetting>) settingList) {
                switch (setting.key) {
                    case "boxcode_allow_repeat":
                        scanMoreBox = setting.shouldDo();
                        break;
                    case "allow_one_barcode_many_goods":
                        setSkipHint(setting.shouldDo());
                        break;
                    case "pda_sales_allow_change_zone_type":
                        switchCargoArea = setting.shouldDo();
                        break;
                    case "pda_stock_zone_whole_case_management":
                        wholeCaseScan = setting.shouldDo();
                        break;
                    case "pda_pick_skip_not_scan_barcode":
                        noBarcode = setting.shouldDo();
                        break;
                    case "pda_pick_scan_goods_once":
                        scanOnce = setting.shouldDo();
                        lastScanOnce = "2".equals(setting.value);
                        break;
                    case "pda_pick_point_goods_base_unit":
                        baseUnit = setting.shouldDo();
                }
            }
            // Posted to the main looper so hideLoading updates the warehouse title on the UI
            // thread.
            mainHandler.post(this::hideLoading);
        });
    }

    /**
     * Asks the server for other positions to cover the quantity still missing on the current line.
     * The lines it returns are merged into the list, and the current line is then submitted with
     * what has been picked so far.
     */
    private void changeZone() {
        view.showLoadingView(false);
        List<Map> positionNums = buildPositionNums();
        double needNum = currentGoods.num - currentGoods.pd_num;
        RequestPromise promise = networkApi.querySkipTip(currentOrder.getWarehouseId(),
                currentOrder.getownerId(), currentGoods.spec_id,
                currentGoods.position_no, formatNumber(needNum),
                formatNumber(currentGoods.num), toJson(positionNums),
                currentGoods.zone_type == 3 ? "2" : "3",
                currentOrder.stockout_id, 3,
                getBatchId(currentGoods), formatBatchDate(currentGoods.expire_date));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        // Entries with the same position_no are merged into one copy of the current goods and
        // their num values are added up. Each copy takes its position, zone, pick_seq and stock
        // data from the entry.
        promise.addDoneCallback((DoneCallback<List>) connectPositionList -> {

            view.showLoading3();
            List<Goods> newMergeGoods = new ArrayList<>();
            for (ConnectPosition position : (List<ConnectPosition>) connectPositionList) {
                Goods goods = StreamSupport.stream(newMergeGoods)
                        .filter(pGoods -> pGoods.position_no.equals(position.position_no))
                        .findFirst().orElse(null);
                if (goods == null) {
                    Goods position1 = currentGoods.copy();
                    if (showBatchExpire) {
                        position1.expire_date = currentGoods.expire_date;
                        position1.production_date = currentGoods.production_date;
                        position1.batch_id = currentGoods.batch_id;
                        position1.batch_no = currentGoods.batch_no;
                    }
                    position1.num = position.num;
                    position1.zone_type = position.zone_type;
                    position1.position_no = position.position_no;
                    position1.position_id = position.position_id;
                    position1.pick_seq = position.pick_seq;
                    position1.stock_num = position.stock_num;
                    newMergeGoods.add(position1);
                } else {
                    goods.num += position.num;
                }
            }
            List<Goods> totalPickGoods = new ArrayList<>();
            totalPickGoods.addAll(pendingGoods);
            totalPickGoods.addAll(newMergeGoods);
            Collections.sort(totalPickGoods, (g1, g2) -> g1.pick_seq.compareTo(g2.pick_seq));
            pendingGoods.clear();
            newMergeGoods.clear();
            // Rebuilds the list around the current line after sorting by pick_seq. Going forward
            // from the current line, unfinished lines are kept in order. Earlier unfinished lines
            // follow in reverse order, and finished lines go last in sorted order. Example:
            // [A(done),B,C(current),D,E(done)] becomes [C,D,B,A,E].
            int currentPickIdx = totalPickGoods.indexOf(currentGoods);
            for (int index = currentPickIdx; index < totalPickGoods.size(); index++) {
                Goods goods = totalPickGoods.get(index);
                if (goods.check_finshed == 1) {
                    newMergeGoods.add(goods);
                } else {
                    pendingGoods.add(goods);
                }
            }
            for (int index = currentPickIdx - 1; index >= 0; index--) {
                Goods goods = totalPickGoods.get(index);
                if (goods.check_finshed == 1) {
                    newMergeGoods.add(0, goods);
                } else {
                    pendingGoods.add(goods);
                }
            }
            pendingGoods.addAll(newMergeGoods);
            view.refreshList();
            // Records what was picked at the current position and finishes that line, so picking
            // moves on to the new positions.
            submitGoodsPick(currentGoods, true);
        });
    }


    /**
     * Sends every recorded pick in one update, then ends the order through saveOrder.
     */
    private void submitPicking() {
        view.showLoadingView(false);
        List<Map> detailLog = new ArrayList<>(updateRecords);
        // When the current line is not finished, every line that is neither finished nor skipped
        // (remark "1") is also reported at its full num.
        if (currentGoods.check_finshed != 1) {
            for (int i = 0; i < pendingGoods.size(); i++) {
                if (pendingGoods.get(i).check_finshed == 1 || "1".equals(pendingGoods.get(i).remark)) {
                    continue;
                }
                Map<String, Object> goodMap = new HashMap<>(4);
                goodMap.put("num", pendingGoods.get(i).num);
                goodMap.put("spec_id", pendingGoods.get(i).spec_id);
                goodMap.put("position_no", pendingGoods.get(i).position_no);
                goodMap.put("owner_id", currentOrder.getownerId());
                fillBatchInfo(goodMap, pendingGoods.get(i));
                detailLog.add(goodMap);
            }
        }
        String extraGoodsJson = toJson(extraGoods);
        RequestPromise promise = networkApi.updateStockoutDownNum(currentOrder.getWarehouseId(),
                currentOrder.getownerId(),
                currentOrder.stockout_no, "1",
                "0", toJson(detailLog), "0");
        promise.addFailCallback((FailCallback<Response>) response -> {
            if (response.code == 13) {
                view.showLoading3();
                logError("updateDownNum", response.message);
                logResponse(response);
                view.showErrorDialog(5, response.message, false);
                return;
            }
            // Code 3 is logged but still goes on to saveOrder, while code 13 stops with an error
            // dialog.
            if (response.code == 3) {
                logResponse(response);
                saveOrder(extraGoodsJson);
                return;
            }
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<String>) message -> {
            saveOrder(extraGoodsJson);
        });
    }

    @Override
    public void showOrderDetail(PickingOneOrder order, String logisticsNo, List<Goods> comeGoods) {
        List<Goods> orderPickedGoods = new ArrayList<>();//已拣货货品
        List<Goods> orderUnPickedGoods = new ArrayList<>();//未拣货货品
        // Dates are trimmed before the batch comparison below. Lines already picked on the server
        // are marked finished, with their picked quantity set to the full quantity.
        StreamSupport.stream(order.goods_list).forEach(rawGoods -> {
            rawGoods.expire_date = DateUtil.trimDate(rawGoods.expire_date);
            rawGoods.production_date = DateUtil.trimDate(rawGoods.production_date);
            if (rawGoods.pick_status == 1) {
                rawGoods.check_finshed = 1;
                rawGoods.pd_num = rawGoods.num;
                orderPickedGoods.add(rawGoods);
            } else {
                orderUnPickedGoods.add(rawGoods);
            }
        });
        // Unpicked lines are merged into pendingGoods by spec_id and position_no. When
        // showBatchExpire is on, expiry date, production date and batch_id must match as well.
        // Lines added earlier serve as merge targets, so two order lines of the same goods at one
        // position become a single line with their num summed.
        for (Goods goods : orderUnPickedGoods) {
            Goods targetGoods = StreamSupport.stream(pendingGoods)
                    .filter(pending -> {
                        if (!pending.spec_id.equals(goods.spec_id)) {
                            return false;
                        }
                        if (!pending.position_no.equals(goods.position_no)) {
                            return false;
                        }
                        if (!showBatchExpire) {
                            return true;
                        }
                        return goods.expire_date.equalsIgnoreCase(pending.expire_date)
                                && goods.production_date.equalsIgnoreCase(pending.production_date)
                                && goods.batch_id == pending.batch_id;
                    }).findFirst().orElse(null);
            if (targetGoods == null) {
                pendingGoods.add(goods);
            } else {
                targetGoods.num += goods.num;
            }
        }
        orderUnPickedGoods.clear();
        // Picked lines are merged among themselves in the same way, summing both num and pd_num so
        // that the merged line stays fully picked.
        for (Goods goods : orderPickedGoods) {
            Goods targetGoods = StreamSupport.stream(orderUnPickedGoods)
                    .filter(pending -> {
                        if (!pending.spec_id.equals(goods.spec_id)) {
                            return false;
                        }
                        if (!pending.position_no.equals(goods.position_no)) {
                            return false;
                        }
                        if (!showBatchExpire) {
                            return true;
                        }
                        return goods.expire_date.equalsIgnoreCase(pending.expire_date)
                                && goods.production_date.equalsIgnoreCase(pending.production_date)
                                && goods.batch_id == pending.batch_id;
                    })
                    .findFirst().orElse(null);
            if (targetGoods == null) {
                orderUnPickedGoods.add(goods);
            } else {
                targetGoods.num += goods.num;
                targetGoods.pd_num += goods.pd_num;
            }
        }
        if (pendingGoods.size() != 0) {
            Collections.sort(pendingGoods, (g1, g2) -> g1.pick_seq.compareTo(g2.pick_seq));
        }
        // Finished lines are appended after the unfinished ones, which keeps the unfinished-first
        // order that finishCurrentGoods relies on.
        if (orderUnPickedGoods.size() != 0) {
            Collections.sort(orderUnPickedGoods, (g1, g2) -> g1.pick_seq.compareTo(g2.pick_seq));
            pendingGoods.addAll(orderUnPickedGoods);
        }
        // An empty result leaves currentOrder and logisticsNo untouched, so the next scan is still
        // treated as an order number.
        if (pendingGoods.size() == 0) {
            view.showMessage(translateText("数据为空"));
            return;
        }
        currentOrder = order;
        view.showErrorFlags(new boolean[]{true, false, true, false, false, noBarcode},
                settings.getString("Lb", "") + "(" + currentOrder.getOrderWarehouseName() + ")");
        this.logisticsNo = logisticsNo;
        // The current line starts at the head of the list, which is the first unfinished line by
        // pick_seq, or the first finished line if nothing is left to pick.
        currentGoods = pendingGoods.get(0);
        view.showGoodsList(pendingGoods,
                enabledTypes,
                settings.getBoolean("Lde", true),
                showBatchExpire);
        view.refreshList();
        view.setViewVisibility(2, true);
        view.setViewVisibility(0, lamEnabled);
        view.setViewVisibility(1, false);
        // Elements 3 and 4 appear only in mode 3. Element 4 is hidden when the mode-3 type 2
        // variant picks whole lines by position scan.
        view.setViewVisibility(3, isMode3Enabled());
        view.setViewVisibility(4, (isMode3Enabled() && !isMode3AndType2()));
    }


    @Override
    public void refreshOrderList() {

        // Clears the per-order lists and logisticsNo, so the next scan in showToast loads a new
        // order. The view is switched back to its order-scan layout.
        postTask("102");
        extraGoods.clear();
        pendingGoods.clear();
        updateRecords.clear();
        logisticsNo = null;
        view.showGoodsList(pendingGoods, enabledTypes,
                settings.getBoolean("Lde", true), showBatchExpire);
        view.setViewVisibility(2, false);
        view.setViewVisibility(0, false);
        view.setViewVisibility(1, true);
        view.setViewVisibility(3, false);
        view.setViewVisibility(4, false);
    }

    @Override
    public void onTabSelected(int position) {
        switch (position) {
            case 0:
                //跳过
                Goods extraGoods = new Goods();
                extraGoods.spec_id = currentGoods.spec_id;
                extraGoods.position_id = currentGoods.position_id;
                extraGoods.num = currentGoods.num - currentGoods.pd_num;
                currentGoods.remark = "1";
                this.extraGoods.add(extraGoods);
                submitGoodsPick(currentGoods, true);
                break;
            case 1://完成
                submitPicking();

                break;
            case 2:
                view.finishPage();
                break;
            case 7:
                //确认扫描当前货品
                currentGoods.pd_num = currentGoods.num;
                view.showMessage((int) currentGoods.pd_num + (baseUnit ?
                        currentGoods.getbaseunit() : translateWithLeadingSpace("个")));
                submitGoodsPick(currentGoods, true);
                break;
            // Change zone is refused before an order is loaded, and for lines that are finished or
            // skipped.
            case 9:
                if (StringUtil.isEmpty(logisticsNo)) {
                    view.showMessage(translateText("请扫描物流单号"));
                    return;
                }
                if (currentGoods.check_finshed == 1) {
                    view.showMessage(translateText("拣货完成不能切换货区"));
                    return;
                }
                if ("1".equals(currentGoods.remark)) {
                    view.showMessage(translateText("货品已跳过不能切换货区"));
                    return;
                }
                changeZone();
                break;

            case 8: //修改数量
                if (StringUtil.isEmpty(logisticsNo)) {
                    view.showMessage(translateText("请扫描物流单号"));
                    return;
                }
                if (wholeCaseScan) {
                    view.showMessage(translateText("开启箱码管理，不能使用此功能"));
                    return;
                }
                if (currentGoods.check_finshed == 1) {
                    view.showMessage(translateText("订单已完成，不能修改数量"));
                    return;
                }
                if ("1".equals(currentGoods.remark)) {
                    view.showMessage(translateText("此货品已跳过，不能修改数量"));
                    return;
                }
                // With lastScanOnce on, the quantity dialog is only offered after the line has
                // been scanned at least once.
                if (lastScanOnce && currentGoods.pd_num == 0) {
                    view.showMessage(translateText("开启至少扫一次，请扫描货品"));
                    return;
                }
                view.showChangeNumDialog(currentGoods.pd_num);
                break;
            case 5:
                view.finishPage();
                break;

        }

    }

    @Override
    public void onGoodsSelected(Goods goods, int index, String r) {
        // Prefers a line with the same spec at expectedPosition in mode 3, and otherwise any line
        // with the same spec. The position check below then rejects the fallback.
        Goods targetGoods = StreamSupport.stream(pendingGoods).filter(goods1 -> goods1.spec_id.equals(goods.spec_id))
                .filter(goods1 -> !isMode3Enabled() || goods1.position_no.equalsIgnoreCase(expectedPosition)).findFirst()
                .orElse(StreamSupport.stream(pendingGoods).filter(goods1 -> goods1.spec_id.equals(goods.spec_id)).findFirst().orElse(null));
        if (targetGoods == null) {
            view.showMessage(translateText("请扫描订单内货品"));
            return;
        }
        if (isMode3Enabled() && !targetGoods.position_no.equalsIgnoreCase(expectedPosition)) {
            view.showMessage(translateText("货位不正确"));
            return;
        }
        if (targetGoods.check_finshed == 1) {
            view.showMessage(translateText("此货品已拣完"));
            return;
        }
        // handleBoxScan returns a result code: 0 stops, 3 only refreshes the displayed count, and
        // 2 makes the line current without adding quantity. Any other code adds goods.goods_num.
        int finished = handleBoxScan(goods, targetGoods);
        if (finished == 0) {
            return;
        }
        if (finished == 3) {
            view.refreshSn("" + (int) currentGoods.pd_num);
            view.refreshList();
            return;
        }
        if (finished == 2) {
            currentGoods = targetGoods;
        } else {
            addPickedNum(targetGoods, goods.goods_num);
        }

    }


    @Override
    public void onGoodsListSelected(List<Goods> comeGoods, int position, String boxcode) {
        // Box codes are compared in lower case. Unless repeats are allowed, a code that is already
        // in recordBoxMap is rejected.
        if (!scanMoreBox) {
            Box box = recordBoxMap.get(boxcode.toLowerCase());
            if (box != null) {
                view.showMessage(translateText("箱码不能重复扫描"));
                return;
            }
        }
        // Every line in the box is checked before anything is changed, so a box with one invalid
        // line adds nothing. Each line is checked on its own against its target's remaining
        // quantity.
        for (Goods goods : comeGoods) {
            if (isMode3Enabled() && !goods.position_no.equalsIgnoreCase(expectedPosition)) {
                view.showMessage(translateText("货位不正确"));
                return;
            }
            Goods targetGoods = StreamSupport.stream(pendingGoods).filter(goods1 -> goods1.spec_id.equals(goods.spec_id))
                    .filter(goods1 -> !isMode3Enabled() || goods1.position_no.equalsIgnoreCase(expectedPosition)).findFirst()
                    .orElse(StreamSupport.stream(pendingGoods).filter(goods1 -> goods1.spec_id.equals(goods.spec_id)).findFirst().orElse(null));
            if (targetGoods == null) {
                view.showMessage(goods.goods_name + translateWithLeadingSpace("不在当前货品列表"));
                return;
            }
            if (targetGoods.pd_num + goods.goods_num > targetGoods.num) {
                view.showMessage(goods.goods_name + translateWithLeadingSpace("数量过多"));
                return;
            }
        }
        if (!scanMoreBox) {
            recordBoxMap.put(boxcode.toLowerCase(),
                    new Box(comeGoods.get(0).goods_num, comeGoods.get(0).goods_num));
        }
        // The same lookup as in the validation loop is repeated, so each addPickedNum call gets
        // the target that was just checked.
        for (Goods goods : comeGoods) {
            Goods targetGoods = StreamSupport.stream(pendingGoods).filter(goods1 -> goods1.spec_id.equals(goods.spec_id))
                    .filter(goods1 -> !isMode3Enabled() || goods1.position_no.equalsIgnoreCase(expectedPosition)).findFirst()
                    .orElse(StreamSupport.stream(pendingGoods).filter(goods1 -> goods1.spec_id.equals(goods.spec_id)).findFirst().orElse(null));
            addPickedNum(targetGoods, goods.goods_num);
        }
    }

    /**
     * Reads a typed quantity and replaces the current line's picked quantity with it. Example: num
     * 5 with an input of 3 sets pd_num to 3 and only refreshes the list. An input of 5 submits the
     * line, and an input of 6 is rejected.
     */
    @Override
    public void showOrderListError(String numText) {
        double num;
        try {
            num = Double.parseDouble(numText);
        } catch (Exception eth) {
            view.showMessage(translateText("输入错误"));
            return;
        }
        if (num > currentGoods.num) {
            view.showMessage(translateText("数量过多"));
            return;
        }
        currentGoods.pd_num = num;
        view.refreshList();
        if (currentGoods.pd_num == currentGoods.num) {
            submitGoodsPick(currentGoods, true);
        }


    }

    @Override
    public void hideLoading() {
        // Reloads the current warehouse from settings, then shows its name in the title along with
        // the flags from the loaded settings.
        warehouse = settings.getCurrentWarehouse();
        view.showErrorFlags(new boolean[]{true, false, true, false, false, noBarcode,
                        switchCargoArea, true},
                settings.getString("Lb", "")
                        + "(" + warehouse.name + ")");
    }


    @Override
    public void showGoodsDetail(Goods goods, String realTimeNum) {
        // Resubmits the current line as a manual submit. The line is finished only after the
        // server confirms, and the stored unique hash is reused.
        submitGoodsPick(currentGoods, false);
    }

    /**
     * Checks whether an action is allowed before asking for confirmation. Each dialog uses the
     * same number as the onTabSelected case that performs the action.
     */
    @Override
    public void showItem(int position, String changeCargoArea) {
        switch (position) {
            case 0:
                if ("1".equals(currentGoods.remark)) {
                    view.showMessage(translateText("此货品已跳过"));
                    return;
                }
                if (currentGoods.check_finshed == 1) {
                    view.showMessage(translateText("订单已完成"));
                    return;
                }
                view.popConfirmDialog(0, translateText("是否跳过当前货品完成"));
                break;
            case 1:
                // Submission is offered only when every pending line is finished.
                for (Goods goods : pendingGoods) {
                    if (goods.check_finshed != 1) {
                        view.showMessage(translateText("还有货品没拣，请继续拣完"));
                        return;
                    }
                }
                view.popConfirmDialog(1, translateText("是否提交，完成拣货"));
                break;
            case 7:
                if (StringUtil.isEmpty(logisticsNo)) {
                    view.showMessage(translateText("请扫描物流单号"));
                    return;
                }
                if (currentGoods.check_finshed == 1) {
                    view.showMessage(translateText("拣货完成不能确认扫描"));
                    return;
                }
                if ("1".equals(currentGoods.remark)) {
                    view.showMessage(translateText("货品已跳过不能确认扫描"));
                    return;
                }
                view.popConfirmDialog(7, translateText("是否确认扫描当前货品"));
                break;

        }
    }

    @Override
    public void clearList() {
        // With no lines loaded the page closes directly. Otherwise a dialog numbered 2 asks first,
        // and case 2 of onTabSelected closes the page.
        if (pendingGoods.size() == 0) {
            view.finishPage();
        } else {
            view.popConfirmDialog(2, translateText("是否退出"));
        }
    }

    /**
     * Main scan entry point. What a barcode means depends on the state: with no order loaded it is
     * an order number. In mode 3 type 2 it is a position that confirms the head line. In mode 3
     * with no expected position it is a position. Otherwise it is a goods barcode.
     */
    @Override
    public void showToast(String barcode) {
        if (StringUtil.isEmpty(barcode)) {
            return;
        }
        if (StringUtil.isEmpty(logisticsNo)) {
            loadOrderByNo(barcode);
            return;
        }
        // A matching position scan picks the whole head line at once and submits it. Example: a
        // head line with num 4 at position P2, and scanning P2 sets pd_num to 4.
        if (isMode3AndType2()) {
            Goods goods = pendingGoods.get(0);
            if (goods.check_finshed == 1) {//拣完
                view.showMessage(translateText("当前货品已完成"));
                return;
            }
            if (!barcode.equalsIgnoreCase(goods.position_no)) {
                view.showMessage(translateText("货位不正确"));
                return;
            }
            goods.pd_num = goods.num;
            view.showMessage((int) goods.pd_num + (baseUnit ?
                    goods.getbaseunit() : translateWithLeadingSpace("个")));
            submitGoodsPick(goods, true);
            return;
        }
        // The scan is accepted only as the position of some unfinished line, and is then shown in
        // text field 3. expectedPosition itself is set only through showOrderListTip.
        if (isMode3Enabled() && StringUtil.isEmpty(expectedPosition)) {
            boolean validPosition = false;
            for (Goods goods : pendingGoods) {
                if (goods.position_no.equalsIgnoreCase(barcode) && goods.check_finshed != 1) {
                    validPosition = true;
                    break;
                }
            }
            if (validPosition) {
                view.updateTextByType(3, barcode);

            } else {
                view.showMessage(translateText("货位不正确"));
            }
            return;
        }
        // Goods scans are ignored when the head line is already finished, which means no
        // unfinished lines remain.
        if (pendingGoods.get(0).check_finshed == 0) {
            view.updateTextByType(4, barcode);
            handleScannedCode(barcode);
        }
    }

    @Override
    public void showOrderListTip(String position) {
        // A repeat of the same position, ignoring case, leaves the field unchanged.
        if (expectedPosition.equalsIgnoreCase(position)) {
            return;
        }
        expectedPosition = position;
    }

}
