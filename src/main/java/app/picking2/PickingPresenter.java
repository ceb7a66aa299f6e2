/*
 * Drives a handheld picking screen for one outbound order: the first scan is taken as a logistics
 * number, and later scans as positions, goods barcodes, box codes or UDI codes. queryByLogisticsNo
 * fetches the order and chains checkWarehouse, checkOwner, loadSettings and checkOrderPicked
 * before showPickingOrder builds pickGoods, the ordered worklist whose head is currentGoods. Each
 * scan raises pd_num through addPickNum, and a line that reaches its num goes to submitPickNum,
 * which reports it, caches its payload in pendingMaps and rotates it to the back through
 * finishCurrentGoods. When the rotated head is already finished, onTabSelected(1) runs
 * saveAndReload, which resends the cached lines and then ends the order with the skipped
 * remainders in extraGoods before clearPickingOrder resets the shared lists. Tab and confirm
 * callbacks from the view add skip, pick-all, manual quantity and zone-switch paths over the same
 * state.
 */
package app.picking2;

import android.os.Handler;
import android.os.Looper;

import com.telvodor.wms.aninterface.view.PickingOrderView;
import com.telvodor.wms.presenter.PickOrderView;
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

import app.picking.PickScanPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * 拣货单
 */
public class PickingPresenter extends PickScanPresenter<PickingOrderView> implements PickOrderView {


    /**
     * Read from the "Lam" setting in the constructor and applied as the visibility of view element
     * 0 when an order is shown.
     */
    private boolean showAmount = false;
    /**
     * Assigned only in showPickingOrder, once the merged list is non-empty; logResponse,
     * submitPickNum, saveAndReload and changeZone dereference it, so they need an order to have
     * been shown first.
     */
    private PickingOneOrder pickingOrder;

    /**
     * Empty or null means no order is loaded, so showToast sends the next scan to
     * queryByLogisticsNo. Several tab actions refuse to run in that state; clearPickingOrder sets
     * it back to null.
     */
    private String logisticsNo;
    /**
     * Position set through showPickingTip and compared case-insensitively with position_no in
     * position-scan mode; it starts empty, and showToast uses that empty state to require a
     * position scan first.
     */
    private String expectedPosition = "";
    /**
     * Bound to the main looper, so work posted from network callbacks, such as hideLoading, runs
     * on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ordered worklist shown by the view: index 0 is the line being picked, unfinished lines come
     * before finished ones, and finished lines are rotated to the end by refreshCurrentGoods.
     */
    private List<Goods> pickGoods = new ArrayList<>();
    /**
     * One entry per skipped line holding spec_id, position_id and the unpicked remainder; it is
     * sent as JSON only to endStockoutPickOrder.
     */
    private List<Goods> extraGoods = new ArrayList<>();
    /**
     * First payload built for each submitted line. A line is added once, when its md5logo is first
     * assigned, and saveAndReload sends the whole list again in one batch.
     */
    private List<Map> pendingMaps = new ArrayList<>();
    /**
     * Line the manual actions (skip, pick all, quantity dialog, zone switch, manual submit) work
     * on; it is reset to the list head whenever the list is rotated.
     */
    private Goods currentGoods;

    /**
     * Picking flags come from local settings first; loadPickSettings then overwrites several of
     * them from the server asynchronously for the current warehouse and owner.
     */
    public PickingPresenter(PickingOrderView view) {
        super(view);
        showAmount = settings.getBoolean("Lam", false);
        labelEnabled = settings.getBoolean("Lmj", false);
        loadPickSettings();
    }


    /**
     * 日志
     */
    private void logResponse(Response response) {
        // Sends the response message tagged with the order's stockout_no; pickingOrder must be
        // set, which holds on every path that calls this.
        networkApi.reportErrorInfo("PickingOneOrderPresenter"
                + "\npicklist_no:" + pickingOrder.stockout_no
                + "\n" + response.message);
    }

    /**
     * 刷新当前产品
     */
    private void refreshCurrentGoods(Goods goods) {
        // Moves the line to the end and makes the new head current; for example, [A, B, C] with A
        // gives [B, C, A] and currentGoods B. A single-line list keeps the same line as head.
        pickGoods.remove(goods);
        pickGoods.add(goods);
        currentGoods = pickGoods.get(0);

    }

    /**
     * 通过物流单号获取拣货单
     */
    private void queryByLogisticsNo(String logisticsNo) {
        // Fetches the order for the scanned number with the current warehouse and owner; a null
        // body is reported as empty data, otherwise the permission chain starts at checkWarehouse.
        view.hideLoading2();
        RequestPromise promise = networkApi.getPickOne(warehouse.getwarehouseId(), owner.getownerId(), logisticsNo, "0");
        promise.fail((FailCallback<Response>) response -> {
            view.showLoading3();
            view.toast(response.message);
        });
        promise.done((DoneCallback<PickingOneOrder>) t -> {
            if (t == null) {
                view.showLoading3();
                view.toast(translateText("返回数据为空"));
                return;
            }
            checkWarehouse(logisticsNo, t);
        });
    }

    /**
     * Fallback for a barcode that no earlier match handled. Candidates come from filterGoods over
     * pickGoods; with none, the code is passed to submitGoodsByCode with the order's owner.
     */
    private void handleScanCode(String code) {
        List<Goods> goodsList = filterGoods(code, pickGoods);
        if (goodsList == null || goodsList.size() == 0) {
            submitGoodsByCode(pickingOrder.getownerId(), code, pickGoods);
            return;
        }

        // Takes the first matching goods whose remaining quantity exceeds a small tolerance, so a
        // float-noise remainder counts as fully picked. In position-scan mode one at the expected
        // position comes first.
        Goods targetGoods = StreamSupport.stream(goodsList).filter(goods -> {
            return (goods.num - goods.pd_num) > 0.00001f;
        }).filter(goods -> !isMode3Enabled() || goods.position_no.equalsIgnoreCase(expectedPosition)).findFirst()
                .orElse(StreamSupport.stream(goodsList).filter(goods -> (goods.num - goods.pd_num) > 0.00001f).findFirst().orElse(null));

        // Null means every matching line has a remainder within the tolerance, so nothing is
        // counted. In position-scan mode a fallback line at another position is refused rather
        // than counted.
        if (targetGoods == null) {
            view.toast(translateText("此货品已拣完"));
        } else if (isMode3Enabled() && !targetGoods.position_no.equalsIgnoreCase(expectedPosition)) {
            view.toast(translateText("货位不正确"));
        } else {
            addPickNum(targetGoods, 1d);
        }

    }

    /**
     * Marks the current line finished, clears view entries 3 and 4 through onBarcodeScanned and
     * rotates the line to the back. Because unfinished lines stay ahead of finished ones, a
     * finished head after rotation means no work is left, and onTabSelected(1) then saves and ends
     * the order.
     */
    private void finishCurrentGoods() {
        currentGoods.check_finshed = 1;
        view.onBarcodeScanned(3, "");
        view.onBarcodeScanned(4, "");
        refreshCurrentGoods(currentGoods);
        if (currentGoods.check_finshed == 1) {
            view.refreshList();
            view.toast(translateText("拣货完成"));
            // 确认完成
            onTabSelected(1);
        }
        view.refreshList();
    }

    /**
     * Final step after the down-number batch: endStockoutPickOrder receives the skipped
     * remainders. On success the order state is cleared; on code 20 the response data is read as a
     * string list and its first entry is shown as a changed logistics number.
     */
    private void queryOrderAfterSave(String cacheString) {
        RequestPromise promise = networkApi.endStockoutPickOrder(pickingOrder.getWarehouseId(),
                pickingOrder.getownerId(), logisticsNo, "0", cacheString);
        promise.fail((FailCallback<Response>) response -> {
            view.showLoading3();
            view.toast(response.message);
            if (20 == response.code) {
                List<String> logisticsNos = parseArray(toJson(response.data), String.class);
                view.showChangedLogisticsNo(logisticsNos.get(0));
            }
        });

        promise.done((DoneCallback<String>) t -> {
            view.showLoading3();
            clearPickingOrder();
        });
    }

    /**
     * Reports one line's picked quantity. autoFinish true advances the list at once without
     * waiting for the server; false shows the loading view and advances only after success,
     * offering a retry tip on failure.
     */
    private void submitPickNum(Goods goods, boolean autoFinish) {
        // Nothing picked means nothing to report, as when a line is skipped before any scan; the
        // line is only marked finished and rotated.
        if (goods.pd_num == 0) {
            finishCurrentGoods();
            return;
        }
        String md5logo;
        Map<String, Object> map = new HashMap<>(8);
        map.put("spec_id", goods.spec_id);
        map.put("position_no", goods.position_no);
        map.put("num", goods.pd_num);
        map.put("owner_id", pickingOrder.getownerId());

        // 过期日期和批次号
        fillBatchInfo(map, goods);

        // The hash is generated once per line and kept in md5logo, so a retry of the same line
        // sends the same unique_hash.
        if (StringUtil.isEmpty(goods.md5logo)) {
            md5logo = generateUniqueNo("stockout_update_down_num");
        } else {
            md5logo = goods.md5logo;
        }
        map.put("unique_hash", md5logo);

        // Each box scanned for this line contributes its code and scanned count; with no boxes an
        // empty array is still sent.
        List<Map<String, Object>> boxCodeList = new ArrayList<>();
        if(goods.box_list != null && goods.box_list.size() != 0) {
            for(Box box : goods.box_list) {
                Map<String, Object> box_map = new HashMap<>(4);
                box_map.put("boxcode", box.boxcode);
                box_map.put("box_num", box.scan_num);
                boxCodeList.add(box_map);
            }
        }
        map.put("boxcode_array", boxCodeList);

        // Only the first submission of a line is cached, so retries do not add duplicates to
        // pendingMaps; saveAndReload later sends every cached map again.
        if (StringUtil.isEmpty(goods.md5logo)) {
            goods.md5logo = md5logo;
            // 添加缓存
            pendingMaps.add(map);
        }

        List<Map<String, Object>> list = new ArrayList<>();
        // 没有下一个产品 或 全部拣完自动提交则提交拣货单
        if (pickGoods.size() <= 1 || pickGoods.get(1).check_finshed == 1) {
            // The last open line is not sent on its own; it stays in pendingMaps and reaches the
            // server in the batch that saveAndReload sends after finishCurrentGoods.
            finishCurrentGoods();
            return;
        }

        list.add(map);
        if (!autoFinish) {
            view.showLoadingView(false);
        }
        // Sends this single line right away; in automatic mode a failure other than code 13 shows
        // nothing, and the cached copy in pendingMaps is sent again at save time.
        RequestPromise promise = networkApi.updateStockoutDownNum(pickingOrder.getWarehouseId(),
                pickingOrder.getownerId(),
                pickingOrder.stockout_no, "1", "0",
                toJson(list), "0");
        promise.fail((FailCallback<Response>) response -> {

            // Code 13 stops with error dialog 5 and a logged report, without the retry tip.
            if (response.code == 13) {
                logError("updateDownNum", response.message);
                logResponse(response);
                view.showErrorDialog(5, response.message, false);
                view.showLoading3();
                return;
            }
            // Code 3 is only logged here; in manual mode it still ends in the retry tip below.
            if (response.code == 3) {
                logResponse(response);
            }
            if (!autoFinish) {
                view.showLoading3();
                view.showTipDialog(translateText("提交失败，请点击重试，继续提交"));
            }


        });
        promise.done((DoneCallback<String>) t -> {
            if (!autoFinish) {
                view.showLoading3();
                finishCurrentGoods();
            }
        });
        // Automatic mode advances without waiting for the result, so scanning can go on while the
        // request runs.
        if (autoFinish) {
            finishCurrentGoods();
        }

    }

    /**
     * Every line with pick_status 1 means the order was already picked, and the user is asked
     * whether to continue; an empty goods_list also counts as picked.
     */
    private void checkOrderPicked(String logisticsNo, PickingOneOrder order) {
        view.showLoading3();
        boolean isPicked = true;
        for (Goods goods : order.goods_list) {
            if (goods.pick_status != 1) {
                isPicked = false;
                break;
            }
        }
        if (isPicked) {
            view.showContinuePickDialog(order, logisticsNo, order.goods_list,
                    translateText("该订单已拣货，是否继续"));
        } else {
            showPickingOrder(order, logisticsNo, order.goods_list);
        }

    }

    /**
     * 增加拣货数量
     */
    private void addPickNum(Goods goods, double num) {
        // Finished lines are never counted again, even when a scan matched them.
        if (goods.check_finshed == 1) {
            view.toast(translateText("此货品已拣完"));
            return;
        }
        currentGoods = goods;
        // The line being counted is moved to the head so the view and later manual actions work on
        // it.
        if (pickGoods.indexOf(currentGoods) != 0) {
            pickGoods.remove(currentGoods);
            pickGoods.add(0, currentGoods);
            view.refreshList();
        }

        // With scan-once, any single scan completes the line; the toast shows num truncated to an
        // int, so num 2.5 shows 2.
        if (scanOnce) {
            int pickNum = (int) (currentGoods.pd_num = currentGoods.num);
            view.toast(pickNum
                    + (baseUnit ? currentGoods.getbaseunit() : translate("个")));
        } else if ((currentGoods.pd_num + num) <= currentGoods.num) {
            currentGoods.pd_num += num;
            view.refreshList();
        } else {
            view.toast(translateText("数量过多"));
            return;
        }
        // Only an exact match with num submits automatically; a count still below num waits for
        // more scans or a manual action.
        if (currentGoods.pd_num == currentGoods.num) {
            submitPickNum(currentGoods, true);
        }
    }

    /**
     * 检测货主权限
     */
    private void checkOwner(String logisticsNo, PickingOneOrder order) {
        // Uses the locally stored owners first and asks the server only when the order's owner_id
        // is not among them; either way the owner number is set on the order before loadSettings.
        Owner orderOwner = StreamSupport.stream(settings.getOwners())
                .filter(owner -> owner.owner_id == order.owner_id).findFirst().orElse(null);

        // Not known locally: fetches the owner list; an empty list or no owner_id match ends the
        // chain with a permissions toast.
        if (orderOwner == null) {
            RequestPromise promise = networkApi.queryGoodsOwners();
            promise.fail((FailCallback<Response>) response -> {
                view.showLoading3();
                view.toast(response.message);
            });
            promise.done((DoneCallback<List<Owner>>) list -> {
                if (list == null || list.size() == 0) {
                    view.showLoading3();
                    view.toast(translateText("没有货主权限，请去客户端设置"));
                    return;
                }
                Owner targetOwner = StreamSupport.stream(list)
                        .filter(owner -> owner.owner_id == order.owner_id).findFirst().orElse(null);
                if (targetOwner == null) {
                    view.showLoading3();
                    view.toast(translateText("没有货主权限，请去客户端设置"));
                } else {
                    order.setOrderOwnerNo(targetOwner.owner_no);
                    loadSettings(logisticsNo, order);
                }
            });
        } else {
            order.setOrderOwnerNo(orderOwner.owner_no);
            loadSettings(logisticsNo, order);
        }

    }

    /**
     * 检查仓库权限
     */
    private void checkWarehouse(String logisticsNo, PickingOneOrder order) {

        // First link of the chain after the fetch: the order's warehouse_id is looked up locally,
        // then on the server. A match fills the warehouse number and name used by the title and
        // passes on to checkOwner.
        Warehouse orderWarehouse = StreamSupport.stream(settings.getWarehouses())
                .filter(warehouse -> warehouse.warehouse_id == order.warehouse_id).findFirst().orElse(null);

        // The server list is searched with the same id match; an empty list or no match stops with
        // a permissions toast.
        if (orderWarehouse == null) {
            RequestPromise promise = networkApi.queryWarehouses();
            promise.fail((FailCallback<Response>) response -> {
                view.showLoading3();
                view.toast(response.message);
            });
            promise.done((DoneCallback<List<Warehouse>>) list -> {
                if (list == null || list.size() == 0) {
                    view.showLoading3();
                    view.toast(translateText("没有仓库权限，请去客户端设置"));
                    return;
                }
                Warehouse warehouse1 = StreamSupport.stream(list)
                        .filter(warehouse -> warehouse.warehouse_id == order.warehouse_id).findFirst().orElse(null);
                if (warehouse1 == null) {
                    view.showLoading3();
                    view.toast(translateText("没有仓库权限，请去客户端设置"));
                } else {
                    order.setOrderWarehouseNo(warehouse1.warehouse_no);
                    order.setOrderWarehouseName(warehouse1.name);
                    checkOwner(logisticsNo, order);
                }
            });

        } else {
            order.setOrderWarehouseNo(orderWarehouse.warehouse_no);
            order.setOrderWarehouseName(orderWarehouse.name);
            checkOwner(logisticsNo, order);
        }

    }

    /**
     * 查找对应的货品信息
     */
    private Goods findMatchingGoods(Goods m, List<Goods> list) {
        // Also trims expire_date and production_date of every list entry it walks over, in place.
        // Fields empty or zero on the scanned goods act as wildcards; for example, an empty
        // batch_no and zero dates match the first line with the same spec_id.
        for (Goods g : list) {
            g.expire_date = DateUtil.trimDate(g.expire_date);
            g.production_date = DateUtil.trimDate(g.production_date);

            if (g.spec_id.equals(m.spec_id)
                    && (isEmpty2(m.batch_no) || isEqual(g.batch_no, m.batch_no))
                    && (isZeroDate(m.expire_date) || isEqual(g.expire_date, m.expire_date))
                    && (isZeroDate(m.production_date) || isEqual(g.production_date, m.production_date))) {
                return g;
            }

        }
        return null;
    }

    /**
     * 构建货位列表
     */
    private List<Map> buildPositionList() {
        // Gathers every line of the current spec_id into one entry per position_id with the summed
        // num, for querySkipTip; for example, lines of 3 and 2 at the same position give one entry
        // with num 5.
        List<Map> positionList = new ArrayList<>();
        // 添加所接货位
        for (int i = 0, len = pickGoods.size(); i < len; i++) {
            Goods goods = pickGoods.get(i);
            if (goods.spec_id.equals(currentGoods.spec_id)) {
                Map map = new HashMap<>();
                map.put("num", formatNumber(goods.num));
                map.put("position_id", goods.position_id);
                map.put("stockout_id", pickingOrder.stockout_id);
                Map temp = StreamSupport.stream(positionList).filter(p ->
                        p.get("position_id").equals(goods.position_id)).findFirst().orElse(null);
                if (temp == null) {
                    positionList.add(map);
                } else {
                    // The stored num is whatever formatNumber returned, so Integer, Double or any
                    // other type read through its string form are all turned back into a double
                    // before summing.
                    Object oldNum = temp.get("num");
                    double oldValue = oldNum instanceof Integer ? ((Integer) oldNum).doubleValue()
                            : oldNum instanceof Double ? ((Double) oldNum).doubleValue()
                            : Double.parseDouble(String.valueOf(oldNum));
                    temp.put("num", formatNumber(oldValue + goods.num));
                }

            }
        }
        return positionList;
    }


    /**
     * 加载设置
     */
    private void loadSettings(String logisticsNo, PickingOneOrder order) {

        // Per-order settings query using the order's warehouse and owner rather than the current
        // ones, so flags can differ from those loaded at construction.
        RequestPromise promise = networkApi.querySysSetting(order.getWarehouseId(), order.getownerId(), "barcode,sales_pick,quick_up");
        promise.fail((FailCallback<Response>) response -> {
            view.toast(response.message);
            view.showLoading3();

        });

        promise.done((DoneCallback<List<SysSetting>>) settings -> {
            if (settings == null) {
                view.showLoading3();
                view.toast(translateText("返回数据为空"));
                return;
            }

            // Each known key overwrites one flag; unknown keys are ignored, and a key missing from
            // the response leaves the flag as it was.
            for (SysSetting setting : settings) {
                switch (setting.key) {
                    case "pda_stock_zone_whole_case_management":
                        wholeCaseScan = setting.shouldDo();
                        break;
                    case "pda_sales_allow_change_zone_type":
                        switchCargoArea = setting.shouldDo();
                        break;
                    case "pda_sales_show_expire_batch":
                        showBatchExpire = setting.shouldDo();
                        break;
                    case "pda_pick_scan_position":
                        scanPositionFunction = setting.getValue();
                        break;
                    case "pda_pick_scan_position_model":
                        scanPositionType = setting.getValue();
                        break;
                    case "pda_pick_skip_not_scan_barcode":
                        noBarcode = setting.shouldDo();
                        break;
                    case "pda_pick_scan_goods_once":
                        scanOnce = setting.shouldDo();
                        // lastScanOnce holds only when the raw value is "2"; it later blocks the
                        // quantity dialog until the line has been scanned at least once.
                        lastScanOnce = "2".equals(setting.value);
                        break;
                    case "boxcode_allow_repeat":
                        scanMoreBox = setting.shouldDo();
                        break;
                    case "allow_one_barcode_many_goods":
                        setSkipHint(setting.shouldDo());
                        break;
                    case "open_identify_UDI_type":
                        openIdentifyUDIType = setting.getStringValue();
                        break;
                }
            }

            // Settings are applied before the picked check, so showPickingOrder sees the current
            // showBatchExpire when it merges lines.
            checkOrderPicked(logisticsNo, order);
        });
    }


    /**
     * Runs from the constructor with the current warehouse and owner. Unlike loadSettings it reads
     * the base-unit key, and it does not read the scan-position or batch-display keys, which are
     * loaded per order.
     */
    private void loadPickSettings() {
        view.hideLoading2();
        RequestPromise promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(), "barcode,sales_pick,quick_up");
        promise.fail((FailCallback<Response>) response -> {
            view.toast(response.message);
            view.showLoading3();
        });

        promise.done((DoneCallback<List<SysSetting>>) settings -> {

            view.showLoading3();
            // A null or empty response stops here, so hideLoading is not posted and the title
            // flags are not refreshed.
            if (settings == null || settings.size() == 0) {
                view.toast(translateText("返回数据为空"));
                return;
            }

            for (SysSetting setting : settings) {
                switch (setting.key) {
                    case "pda_pick_scan_goods_once":
                        scanOnce = setting.shouldDo();
                        lastScanOnce = "2".equals(setting.value);
                        break;
                    case "pda_pick_point_goods_base_unit":
                        baseUnit = setting.shouldDo();
                        break;
                    case "pda_pick_skip_not_scan_barcode":
                        noBarcode = setting.shouldDo();
                        break;
                    case "pda_stock_zone_whole_case_management":
                        wholeCaseScan = setting.shouldDo();
                        break;
                    case "boxcode_allow_repeat":
                        scanMoreBox = setting.shouldDo();
                        break;
                    case "pda_sales_allow_change_zone_type":
                        switchCargoArea = setting.shouldDo();
                        break;
                    case "allow_one_barcode_many_goods":
                        setSkipHint(setting.shouldDo());
                        break;
                    case "open_identify_UDI_type":
                        openIdentifyUDIType = setting.getStringValue();
                        break;

                }
            }

            mainHandler.post(this::hideLoading);

        });
    }

    /**
     * Asks the server for other positions in the other zone type that can supply the current
     * line's remainder, then adds them to the worklist and submits what was picked so far on the
     * current line.
     */
    private void changeZone() {
        view.showLoadingView(false);
        List<Map> positionList = buildPositionList();
        // The unpicked remainder is what has to come from other positions; for example num 10 and
        // pd_num 4 request 6.
        double remainNum = currentGoods.num - currentGoods.pd_num;
        RequestPromise promise = networkApi.querySkipTip(
                pickingOrder.getWarehouseId(), pickingOrder.getownerId(),
                currentGoods.spec_id, currentGoods.position_no,
                formatNumber(remainNum), formatNumber(currentGoods.num),
                toJson(positionList),
                currentGoods.zone_type == 3 ? "2" : "3",
                pickingOrder.stockout_id, 3,
                getBatchId(currentGoods), formatBatchDate(currentGoods.expire_date));
        promise.fail((FailCallback<Response>) response -> {
            view.showLoading3();
            view.toast(response.message);
        });

        promise.done((DoneCallback<List<ConnectPosition>>) list -> {

            view.showLoading3();
            List<Goods> goodsList = new ArrayList<>();
            // Returned positions are grouped by position_no; each new one becomes a copy of the
            // current line with that position's quantity, zone and pick_seq, and repeats add their
            // num to the same copy.
            for (ConnectPosition position : list) {
                Goods temp = StreamSupport.stream(goodsList)
                        .filter(p -> p.position_no.equals(position.position_no)).findFirst().orElse(null);
                if (temp == null) {
                    temp = currentGoods.copy();
                    // Batch and date fields are copied explicitly only when batch display is on.
                    if (showBatchExpire) {
                        temp.expire_date = currentGoods.expire_date;
                        temp.production_date = currentGoods.production_date;
                        temp.batch_id = currentGoods.batch_id;
                        temp.batch_no = currentGoods.batch_no;
                    }
                    temp.num = position.num;
                    temp.zone_type = position.zone_type;
                    temp.position_no = position.position_no;
                    temp.position_id = position.position_id;
                    temp.pick_seq = position.pick_seq;
                    temp.stock_num = position.stock_num;
                    goodsList.add(temp);
                } else {
                    temp.num += position.num;
                }
            }

            List<Goods> all = new ArrayList<>();
            all.addAll(pickGoods);
            all.addAll(goodsList);
            // Old and new lines are ordered by pick_seq before the list is rebuilt.
            Collections.sort(all, (g1, g2) -> g1.pick_seq.compareTo(g2.pick_seq));

            pickGoods.clear();
            goodsList.clear();

            // Rebuilds from the current line onward, then wraps backward, keeping finished lines
            // at the end. For example [a done, b, c current, d done, e] gives [c, e, b] unfinished
            // plus [a, d] finished, so [c, e, b, a, d].
            int pos = all.indexOf(currentGoods);
            // 将之后已拣货的货品缓存
            for (int i = pos, c = all.size(); i < c; i++) {
                Goods goods = all.get(i);
                if (goods.check_finshed == 1) {
                    goodsList.add(goods);
                } else {
                    pickGoods.add(goods);
                }
            }
            // 将之前未拣货的货品缓存
            for (int i = pos - 1; i >= 0; i--) {
                Goods goods = all.get(i);
                if (goods.check_finshed == 1) {
                    goodsList.add(0, goods);
                } else {
                    pickGoods.add(goods);
                }
            }

            // 追加已完成货位的货品
            pickGoods.addAll(goodsList);

            view.refreshList();
            // Submits the current line in automatic mode, which finishes it and rotates to the
            // next line.
            submitPickNum(currentGoods, true);

        });

    }


    /**
     * Sends every cached line payload, and when the current line is unfinished also every
     * unfinished, unskipped line with its full num; for example num 10 with pd_num 4 is sent as
     * 10. Success leads to queryOrderAfterSave.
     */
    private void saveAndReload() {
        view.showLoadingView(false);
        List<Map> cacheMaps = new ArrayList<>(pendingMaps);
        if (currentGoods.check_finshed != 1) {
            for (int i = 0; i < pickGoods.size(); i++) {
                if (pickGoods.get(i).check_finshed != 1 && !"1".equals(pickGoods.get(i).remark)) {
                    Map<String, Object> cacheMap = new HashMap<>(4);
                    cacheMap.put("num", pickGoods.get(i).num);
                    cacheMap.put("spec_id", pickGoods.get(i).spec_id);
                    cacheMap.put("position_no", pickGoods.get(i).position_no);
                    cacheMap.put("owner_id", pickingOrder.getownerId());

                    // 过期日期和批次号
                    fillBatchInfo(cacheMap, pickGoods.get(i));

                    cacheMaps.add(cacheMap);
                }
            }
        }

        // Skipped remainders collected by tab 0 go to endStockoutPickOrder, not to updateStockoutDownNum.
        final String cacheString = toJson(extraGoods);
        RequestPromise promise = networkApi.updateStockoutDownNum(pickingOrder.getWarehouseId(), pickingOrder.getownerId(),
                pickingOrder.stockout_no, "1", "0", toJson(cacheMaps), "0");
        // Code 3 is logged and then treated like success, so the order is still ended; code 13
        // stops with error dialog 5, and any other code only toasts.
        promise.fail((FailCallback<Response>) response -> {
            if (response.code == 13) {
                view.showLoading3();
                logError("updateDownNum", response.message);
                logResponse(response);
                view.showErrorDialog(5, response.message, false);
            } else if (response.code == 3) {
                logResponse(response);
                queryOrderAfterSave(cacheString);
            } else {
                view.showLoading3();
                view.toast(response.message);
            }
        });
        promise.done((DoneCallback<String>) t -> queryOrderAfterSave(cacheString));
    }


    @Override
    protected void showNoGoods() {
        view.toast(translateText("货品不在单据内"));
    }


    @Override
    public void showPickingOrder(PickingOneOrder order, String logisticsNo, List<Goods> goodsList) {
        List<Goods> goodsList2 = new ArrayList<>();
        List<Goods> goodsList3 = new ArrayList<>();
        StreamSupport.stream(order.goods_list).forEach(goods -> {
            goods.expire_date = DateUtil.trimDate(goods.expire_date);
            goods.production_date = DateUtil.trimDate(goods.production_date);

            // Lines already picked on the server start finished, with pd_num equal to num.
            if (goods.pick_status == 1) {
                goods.check_finshed = 1;
                goods.pd_num = goods.num;
                goodsList2.add(goods);
            } else {
                goodsList3.add(goods);
            }
        });

        // Unpicked lines merge into whatever pickGoods already holds; for example two lines of the
        // same spec at the same position with num 3 and 2 become one line with num 5.
        for(Goods goods : goodsList3) {
            Goods pickGoods1 = StreamSupport.stream(pickGoods).filter(pickGoods2 -> {
                if(!pickGoods2.spec_id.equals(goods.spec_id)) {
                    return false;
                }

                if(!pickGoods2.position_no.equals(goods.position_no)) {
                    return false;
                }

                if(!showBatchExpire) {
                    return true;
                }

                return  goods.expire_date.equalsIgnoreCase(pickGoods2.expire_date)
                        && goods.production_date.equalsIgnoreCase(pickGoods2.production_date)
                        && goods.batch_id == pickGoods2.batch_id;

            }).findFirst().orElse(null);

            if(pickGoods1 == null) {
                pickGoods.add(goods);
            } else {
                pickGoods1.num += goods.num;
            }

        }
        // The list is reused here to collect the merged picked lines.
        goodsList3.clear();

        // Picked lines are merged among themselves, adding both num and pd_num, so merged lines
        // stay complete.
        for(Goods goods : goodsList2) {
            Goods pickGoods1 = StreamSupport.stream(goodsList3).filter(pickGoods2 -> {
                if(!pickGoods2.spec_id.equals(goods.spec_id)) {
                    return false;
                }

                if(!pickGoods2.position_no.equals(goods.position_no)) {
                    return false;
                }

                if(!showBatchExpire) {
                    return true;
                }

                return  goods.expire_date.equalsIgnoreCase(pickGoods2.expire_date)
                        && goods.production_date.equalsIgnoreCase(pickGoods2.production_date)
                        && goods.batch_id == pickGoods2.batch_id;

            }).findFirst().orElse(null);

            if(pickGoods1 == null) {
                goodsList3.add(goods);
            } else {
                pickGoods1.num += goods.num;
                pickGoods1.pd_num += goods.pd_num;
            }

        }

        if (pickGoods.size() != 0) {
            Collections.sort(pickGoods, (g1, g2) -> g1.pick_seq.compareTo(g2.pick_seq));
        }

        // 缓存本地已拣货货品
        if (goodsList3.size() != 0) {
            Collections.sort(goodsList3, (g1, g2) -> g1.pick_seq.compareTo(g2.pick_seq));
            pickGoods.addAll(goodsList3);
        }
        // Nothing to pick: pickingOrder and logisticsNo are left unset, so the next scan is again
        // taken as a logistics number.
        if (pickGoods.size() == 0) {
            view.toast(translateText("数据为空"));
            return;
        }
        pickingOrder = order;

        // Flag array for the title bar; the last entry follows the skip-without-barcode setting.
        boolean[] stateList = new boolean[]{true, false, true, false, false, noBarcode};

        view.showErrorFlags(stateList,
                settings.getString("Lb", "")
                        + "(" + pickingOrder.getOrderWarehouseName() + ")");
        this.logisticsNo = logisticsNo;
        // The first unfinished line, or the first finished one when none is open, becomes current.
        currentGoods = pickGoods.get(0);

        view.showGoodsList(pickGoods, this.enabledTypes, settings.getBoolean("Lde", true),
                this.showBatchExpire, this.labelEnabled);
        view.refreshList();
        view.setViewsVisibility(0, showAmount);
        // View element 1 is hidden while an order is loaded and shown again by clearPickingOrder;
        // elements 3 and 4 depend on position-scan mode.
        view.setViewsVisibility(1, false);
        view.setViewsVisibility(3, isMode3Enabled());
        view.setViewsVisibility(4, isMode3Enabled() && !isMode3AndType2());

    }

    @Override
    public void clearPickingOrder() {
        postTask("102");
        extraGoods.clear();
        pickGoods.clear();
        pendingMaps.clear();
        logisticsNo = null;
        view.showGoodsList(pickGoods, this.enabledTypes, settings.getBoolean("Lde", true), this.showBatchExpire, this.labelEnabled);
        view.setViewsVisibility(1, true);

    }

    @Override
    public void onTabSelected(int index) {
        switch (index) {
            case 0:
                // 跳过
                Goods goods = new Goods();
                goods.spec_id = currentGoods.spec_id;
                goods.position_id = currentGoods.position_id;
                // Skip records the unpicked remainder for endStockoutPickOrder; for example, num 10
                // with pd_num 4 gives 6. Remark "1" keeps the goods out of the full-quantity list
                // in saveAndReload and blocks later edits.
                goods.num = currentGoods.num - currentGoods.pd_num;
                currentGoods.remark = "1";
                extraGoods.add(goods);
                submitPickNum(currentGoods, true);
                break;

            case 1:
            {
                // Saves cached lines and ends the order; finishCurrentGoods also calls this path
                // once no open line is left.
                saveAndReload();
            }

            break;
            case 2:
                view.finishPage();
                break;
            case 5:
                view.finishPage();
                break;
            case 7:
                //单品全拣
                int pickNum = (int) (currentGoods.pd_num = currentGoods.num);
                view.toast(pickNum
                        + (baseUnit ? currentGoods.getbaseunit() : translate("个")));

                submitPickNum(currentGoods, true);
                break;
            case 8:
                // Each refusal below toasts and leaves the line unchanged; the dialog result
                // returns through showPickingCode.
                if (StringUtil.isEmpty(logisticsNo)) {
                    view.toast(translateText("请扫描物流单号"));
                    return;
                }
                if (wholeCaseScan) {
                    view.toast(translateText("开启箱码管理，不能使用此功能"));
                    return;
                }
                if (currentGoods.check_finshed == 1) {
                    view.toast(translateText("订单已完成，不能修改数量"));
                    return;
                }
                if ("1".equals(currentGoods.remark)) {
                    view.toast(translateText("此货品已跳过，不能修改数量"));
                    return;
                }
                // With the at-least-one-scan setting, a line with nothing scanned cannot be set by
                // hand.
                if (lastScanOnce && currentGoods.pd_num == 0) {
                    view.toast(translateText("开启至少扫一次，请扫描货品"));
                    return;
                }
                view.showChangeNumberDialog(currentGoods.pd_num);
                break;

            case 9:
                //切换货区

                if (StringUtil.isEmpty(logisticsNo)) {
                    view.toast(translateText("请扫描物流单号"));
                    return;
                }
                if (currentGoods.check_finshed == 1) {
                    view.toast(translateText("拣货完成不能切换货区"));
                    return;
                }
                if ("1".equals(currentGoods.remark)) {
                    view.toast(translateText("货品已跳过不能切换货区"));
                    return;
                }
                changeZone();
                break;


            default:
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods goods, int type, String desc) {
        // 检测是否是拣货单内货品; in position-scan mode a line at the expected position comes first.
        Goods targetGoods = StreamSupport.stream(pickGoods).filter(m -> m.spec_id.equals(goods.spec_id))
                .filter(m -> !isMode3Enabled() || m.position_no.equalsIgnoreCase(expectedPosition)).findFirst()
                .orElse(StreamSupport.stream(pickGoods).filter(m -> m.spec_id.equals(goods.spec_id)).findFirst().orElse(null));
        if (targetGoods == null) {
            view.toast(translateText("请扫描订单内货品"));
        } else if (isMode3Enabled() && !targetGoods.position_no.equalsIgnoreCase(expectedPosition)) {
            view.toast(translateText("货位不正确"));
        } else if (targetGoods.check_finshed == 1) {
            view.toast(translateText("此货品已拣完"));
        } else {
            // handleBoxScan decides the next step. State 0 stops, 3 only refreshes the list, and 2
            // selects the goods without counting. Any other state adds goods_num.
            int state = handleBoxScan(goods, targetGoods);
            if (state == 0) {
                return;
            }
            if (state == 3) {
                view.refreshList();
                return;
            }
            if (state == 2) {
                currentGoods = targetGoods;
                return;
            }
            addPickNum(targetGoods, goods.goods_num);
        }
    }

    @Override
    public void onGoodsListSelected(List<Goods> goods, int type, String desc) {
        if (!scanMoreBox) {
            // Box codes are keyed case-insensitively. When repeats are not allowed, the code is
            // recorded only after the goods in it pass the checks below.
            Box box = recordBoxMap.get(desc.toLowerCase());
            if(box != null) {
                view.toast(translateText("箱码不能重复扫描"));
                return;
            }
        }

        for (Goods g : goods) {
            if (isMode3Enabled() && !g.position_no.equalsIgnoreCase(expectedPosition)) {
                view.toast(translateText("货位不正确"));
                return;
            }

            Goods targetGoods = StreamSupport.stream(pickGoods).filter(m -> m.spec_id.equals(g.spec_id))
                    .filter(m -> !isMode3Enabled() || m.position_no.equalsIgnoreCase(expectedPosition)).findFirst()
                    .orElse(StreamSupport.stream(pickGoods).filter(m -> m.spec_id.equals(g.spec_id)).findFirst().orElse(null));
            if (targetGoods == null) {
                view.toast(g.goods_name + (translate("不在当前货品列表")));
                return;
            }
            // Each entry is checked on its own against the count before this box; for example num
            // 10, pd_num 8 and an entry of 3 refuses the whole box.
            if (targetGoods.pd_num + g.goods_num > targetGoods.num) {
                view.toast(g.goods_name + (translate("数量过多")));
                return;
            }
        }
        if (!scanMoreBox) {
            // The box is recorded under its lower-cased code with the first entry's goods_num for
            // both counts, only after all checks passed.
            recordBoxMap.put(desc.toLowerCase(), new Box(goods.get(0).goods_num, goods.get(0).goods_num));
        }
        // Second pass adds each entry to the same line the first pass found.
        for(Goods g : goods) {
            Goods targetGoods = StreamSupport.stream(pickGoods).filter(m -> m.spec_id.equals(g.spec_id))
                    .filter(m -> !isMode3Enabled() || m.position_no.equalsIgnoreCase(expectedPosition)).findFirst()
                    .orElse(StreamSupport.stream(pickGoods).filter(m -> m.spec_id.equals(g.spec_id)).findFirst().orElse(null));
            addPickNum(targetGoods, g.goods_num);
        }
    }

    @Override
    protected void onNoMatch(String desc) {
        handleScanCode(desc);
    }

    @Override
    protected void onSnGoodsReady(Goods goods, String desc) {

        if (!showBatchExpire) {
            goods.goods_num = 1;
            onGoodsSelected(goods, 0, "");
            return;
        }

        Goods targetGoods = findMatchingGoods(goods, pickGoods);
        if (targetGoods == null) {
            view.toast(translateText("该订单中不存在UDI码对应货品的批次效期"));
        } else if (product(targetGoods.num, targetGoods.pd_num) == 0) {
            view.toast(translateText("此货品已拣完"));
        } else if (isMode3Enabled() && !targetGoods.position_no.equalsIgnoreCase(expectedPosition)) {
            view.toast(translateText("货位不正确"));
        } else {
            addPickNum(targetGoods, 1);
        }
    }



    @Override
    public void showGoodsDetail(Goods goods, String desc) {
        submitPickNum(currentGoods, false);
    }

    @Override
    public void showPickingCode(String code) {
        double pickNum;
        try {
            pickNum = Double.parseDouble(code);
        } catch (Exception e) {
            view.toast(translateText("输入错误"));
            return;
        }
        if (pickNum > currentGoods.num) {
            view.toast(translateText("数量过多"));
            return;
        }

        currentGoods.pd_num = pickNum;
        view.refreshList();
        if (currentGoods.pd_num == currentGoods.num) {
            submitPickNum(currentGoods, true);
        }
    }

    @Override
    public void showPickingTip(String position) {
        if (!expectedPosition.equalsIgnoreCase(position)) {
            expectedPosition = position;
        }
    }

    @Override
    public void hideLoading() {
        //刷新标签状态
        warehouse = settings.getCurrentWarehouse();

        boolean[] stateList = new boolean[]{true, false, true, false,
                false, noBarcode, switchCargoArea, true};

        view.showErrorFlags(stateList,
                settings.getString("Lb", "") + "("
                        + warehouse.name + ")");
    }


    @Override
    public void showItem(int target, String desc) {
        switch (target) {
            case 0:
                if ("1".equals(currentGoods.remark)) {
                    view.toast(translateText("此货品已跳过"));
                } else if (currentGoods.check_finshed == 1) {
                    view.toast(translateText("订单已完成"));
                } else {
                    view.popConfirmDialog(0, translateText("是否跳过当前货品完成"));
                }
                break;
            case 1:
                // Submitting is offered only when every line is finished.
                for (Goods goods : pickGoods) {
                    if (goods.check_finshed != 1) {
                        view.toast(translateText("还有货品没拣，请继续拣完"));
                        return;
                    }
                }
                view.popConfirmDialog(1, translateText("是否提交，完成拣货"));

                break;
            case 7:
                if (StringUtil.isEmpty(logisticsNo)) {
                    view.toast(translateText("请扫描物流单号"));
                    return;
                }
                if (currentGoods.check_finshed == 1) {
                    view.toast(translateText("拣货完成不能确认扫描"));
                    return;
                }
                if ("1".equals(currentGoods.remark)) {
                    view.toast(translateText("货品已跳过不能确认扫描"));
                    return;
                }
                view.popConfirmDialog(7, translateText("是否确认扫描当前货品"));
                break;
            default:
                break;
        }
    }

    @Override
    public void clearList() {
        if (pickGoods.size() == 0) {
            view.finishPage();
        } else {
            view.popConfirmDialog(2, translateText("是否退出"));
        }
    }

    @Override
    public void showToast(String code) {
        if (StringUtil.isEmpty(code)) {
            return;
        }

        if (StringUtil.isEmpty(logisticsNo)) {
            queryByLogisticsNo(code);
        } else if (isMode3AndType2()) {
            // In this mode a correct position scan completes the whole head line at once and
            // submits it automatically.
            Goods goods = pickGoods.get(0);
            if (goods.check_finshed == 1) {
                view.toast(translateText("当前货品已完成"));
            } else if (!code.equalsIgnoreCase(goods.position_no)) {
                view.toast(translateText("货位不正确"));
            } else {
                int pickNum = (int) (goods.pd_num = goods.num);
                view.toast(pickNum + (baseUnit ? goods.getbaseunit() : translate("个")));
                submitPickNum(goods, true);
            }
        } else if (isMode3Enabled() && StringUtil.isEmpty(expectedPosition)) {
            // Only a position with at least one open line is accepted; it is passed to view entry
            // 3 and no quantity changes.
            boolean contained = false;
            for (Goods goods : pickGoods) {
                if (!goods.position_no.equalsIgnoreCase(code)) {
                    continue;
                }
                if (goods.check_finshed == 1) {
                    continue;
                }
                view.onBarcodeScanned(3, code);
                contained = true;
                break;
            }
            if (!contained) {
                view.toast(translateText("货位不正确"));
            }
        } else if (pickGoods.get(0).check_finshed == 0) {
            view.onBarcodeScanned(4, code);

            // With a UDI type configured the code is resolved by searchByGoodsList; otherwise it
            // goes straight to the plain barcode path.
            if (!openIdentifyUDIType.isEmpty()) {
                searchByGoodsList(code, openIdentifyUDIType, pickingOrder.getownerId(), pickGoods);
            } else {
                onNoMatch(code);
            }
        }
    }
}
