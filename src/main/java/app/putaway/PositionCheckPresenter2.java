/*
 * Runs a handheld stock-count (position inventory) screen and keeps its working rows in
 * scannedGoods, the list handed to the view through showCheckGoodsList, which this class edits in
 * place before calling refreshList. onSaveState starts things: it calls loadSettings, whose answer
 * calls initFromArguments, which either starts a new count (types 2, 3 or 4 via showItem) or loads
 * an order through loadOrder and, for type 0, loadPdDetail and buildPickList. Position and goods
 * scans come in through showToast, and the overridden lookup hooks (onGoodsSelected,
 * onGoodsListSelected, onSnGoodsReady, onStockLoaded) merge results into rows, mostly by moving
 * the touched row to index 0. Manual quantity, box, batch and date edits act on index 0 or on a
 * given position. submitPd and onTabSelected(8) validate the rows and send them through
 * createPositionPd.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.BatchGoodsView;
import com.telvodor.wms.presenter.AllocateView;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.base.bean.PositionPdResponese;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StatusTextUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;
import java8.util.stream.Collectors;

/**
 * operationType and order.type choose most branches: 0 and 4 only count rows that are already
 * listed, type 3 enforces singleGoodsMode, and order.mode 2 forces batch and date fields into
 * every submitted row.
 */
public class PositionCheckPresenter2 extends ShowSettingPresenter<BatchGoodsView> implements AllocateView {

    //扫描单品启用标识。0 不启用，1 启用，启用后只能扫描单品 2、启用后不能扫描多品盘点
    private int singleGoodsMode = 0;
    //操作类型
    private int operationType = 1;

    /**
     * Holds every detail row from loadPdDetail; in type 0 scannedGoods shows only the rows whose
     * pick_seq equals pickSeqs.get(pickIndex).
     */
    private List<Goods> allGoods = new ArrayList<>();

    /**
     * Set only by showAllocateError; while empty, showToast treats the next scan as a position
     * code rather than a goods code.
     */
    private String positionNo = "";
    /**
     * Index into pickSeqs; starts at 0 and is advanced by the type 0 submit success handler, which
     * closes the page once it passes the last entry.
     */
    private int pickIndex = 0;
    /**
     * From the boxcode_allow_repeat setting; when false, checkScanCount refuses a barcode already
     * recorded in scanCountMap.
     */
    private boolean allowBoxRepeat = true;

    /**
     * Empty until the first successful submit; it is then set to "1" so postTask runs at most once
     * for this presenter.
     */
    private String submitRecord = "";
    private boolean pdTempStorageClosed = false;
    private String pdRemark = "";
    /**
     * Starts from the stockin_check_batch setting, then loadOrder overwrites it for type 0 and
     * clears it for type 1.
     */
    private boolean checkBatch = false;
    /**
     * Taken from owner.getManageValidity() in onSaveState; loadOrder can replace it the same way
     * as checkBatch.
     */
    private boolean validityManaged = false;
    private boolean showSecondaryQty = false;
    /**
     * Set by openBatchGoodsPage and consumed by the next onSaveState, which then redraws the list
     * instead of reloading settings.
     */
    private boolean awaitingGoodsList = false;
    private boolean pdNewCounting = false;
    /**
     * From pda_part_pd_scan_type; the value 1 lets types 0 and 4 take goods scans without a
     * position and lets scanned rows be edited without the remark check.
     */
    private int partPdScanType = 0;
    /**
     * Inverted from gbl_goods_int_count; passed to every formatDecimal call so summaries and
     * submitted numbers use the same formatting.
     */
    private boolean integerCount = false;
    /**
     * An empty value makes handleScanInput skip the typed lookup and match the barcode against
     * scannedGoods through onNoMatch.
     */
    private String udiType = "";
    /**
     * The bundle from onSaveState; initFromArguments and the new-count cases of showItem read
     * mode, type, order and originOwner from it.
     */
    private Bundle args;
    private PositionInventoryResponse order;
    /**
     * Non-null only from onSnGoodsReady until the next onGoodsSelected or showResponse, and while
     * set it routes that result through handleUdiScan.
     */
    private Goods pendingGoods;
    /**
     * The goods picked on the chooser page, sent alone by submitPd(0) and expanded into rows by
     * addStockDetails.
     */
    private Goods currentGoods;
    /**
     * Distinct pick_seq values of allGoods in ascending order, so pickIndex walks positions in
     * that order.
     */
    private List<String> pickSeqs;
    /**
     * When true, scans and insertions leave pd_num and check_finshed untouched, so counts only
     * change through manual entry.
     */
    private boolean wholeCaseSpread;
    /**
     * Keys are lowercased barcodes, so "ABC" and "abc" count as the same box code; values count
     * accepted scans.
     */
    private Map<String, Integer> scanCountMap = new HashMap<>();
    /**
     * Index 0 is the row that showAllocateCode, showAllocateTip and showAllocateStatus edit, so
     * every scan path moves the row it touched to the front.
     */
    private List<Goods> scannedGoods = new ArrayList<>();
    /**
     * This instance is put in the chooser bundle and filled again in onRestoreState;
     * openBatchGoodsPage clears it first, so earlier picks never carry over.
     */
    private ArrayList<Goods> pendingBatchList = new ArrayList<>();

    public PositionCheckPresenter2(BatchGoodsView view) {
        super(view);
    }

    /**
     * With a UDI type configured, types 0 and 4 search within scannedGoods and the other types
     * search by code; without one, the barcode is matched locally by onNoMatch.
     */
    private void handleScanInput(String barcode) {
        if (!udiType.isEmpty()) {
            if (operationType == 0 || operationType == 4) {
                searchByGoodsListWithType(barcode, udiType, owner.getownerId(), scannedGoods, 1);
            } else {
                searchByCode(barcode, udiType, owner.getownerId(), 1);
            }
        } else {
            onNoMatch(barcode);
        }
    }

    /**
     * Applies a loaded order: the title comes from its type, and type 0 turns batch and date
     * checks on when pd_type is 1 or mode is 2, then fetches the detail rows.
     */
    private void loadOrder(PositionInventoryResponse loaded) {
        order = loaded;
        operationType = loaded.type;
        view.setTitle3(StatusTextUtil.getTypeText(operationType));
        if (order.type == 0) {
            view.updateMenuState(0, partPdScanType == 0);
            // For type 0 these two flags are replaced outright, so the settings and owner values
            // are ignored for that order; for example pd_type 0 and mode 1 turn both off.
            checkBatch = order.pd_type == 1 || order.mode == 2;
            validityManaged = order.pd_type == 1 || order.mode == 2;
            view.showCheckGoodsList(scannedGoods,
                    enabledTypes, pdTempStorageClosed,
                    showSecondaryQty, checkBatch, validityManaged, order.mode, wholeCaseSpread, integerCount);
            loadPdDetail(order.pd_sys_no);
        } else if (order.type == 1 && (validityManaged || checkBatch)) {
            validityManaged = false;
            checkBatch = false;
            view.showCheckGoodsList(scannedGoods,
                    enabledTypes, pdTempStorageClosed,
                    showSecondaryQty, false, false, order.mode, wholeCaseSpread, integerCount);
        }
    }

    /**
     * Builds the per-position walk for type 0: each detail row is normalised, pickSeqs collects
     * distinct pick_seq values, and scannedGoods gets the rows of pickSeqs[pickIndex]. Example:
     * pick_seq values "B", "A", "B" give pickSeqs ["A","B"]; index 0 selects the "A" rows, the
     * summary shows "1/2", and the button reads as the next-position label.
     */
    private void buildPickList(List<Goods> list) {
        view.updateMenuState(3, false);
        allGoods = list;
        view.updateMenuState(4, false);
        //统计拣货顺序
        pickSeqs = new ArrayList<>();
        for (Goods detail : allGoods) {
            detail.expire_date = DateUtil.trimDate(detail.expire_date);
            detail.production_date = DateUtil.trimDate(detail.production_date);
            // Rows of a detail-mode or pd_type 1 order are marked data_type 1, which
            // submitAllocate treats as original rows that cannot be deleted.
            if (order.mode == 2 || order.pd_type == 1) {
                detail.data_type = 1;
            }
            detail.expire_date = DateUtil.trimDate(detail.expire_date);
            // A null barcode becomes empty, so the equalsIgnoreCase calls in filterGoodsByBarcode
            // can run on every row.
            if (detail.barcode == null) {
                detail.barcode = "";
            }
            // Position ids "-1" and "-3" get fixed text for both position_no and pick_seq, so all
            // such rows are grouped under one entry of pickSeqs.
            if ("-1".equals(detail.position_id)) {
                detail.position_no = "未知";
                detail.pick_seq = "未知";
            } else if ("-3".equals(detail.position_id)) {
                detail.position_no = "盘点暂存位";
                detail.pick_seq = "盘点暂存位";
            }
            // remark "0" marks a row as not yet scanned; markChecked and the scan paths set it to
            // "1", and checkCanEdit refuses manual edits while it is still "0".
            detail.remark = "0";
            // Adds pick_seq only when no equal value is present yet; detail.pick_seq must be
            // non-null here, or equals throws.
            if (pickSeqs.isEmpty()) {
                pickSeqs.add(detail.pick_seq);
            } else if (StreamSupport.stream(pickSeqs).filter(s -> detail.pick_seq.equals(s)).findFirst().orElse(null) == null) {
                pickSeqs.add(detail.pick_seq);
            }
        }
        // Plain string order, so "10" sorts before "9"; pickIndex follows this order.
        Collections.sort(pickSeqs, (o1, o2) -> o1.compareTo(o2));

        // Picks the rows of the current position only; pickIndex is 0 here on first load, and
        // later positions are filled by the submit success handler.
        scannedGoods.clear();
        for (Goods detail : allGoods) {
            if (detail.pick_seq.equals(pickSeqs.get(pickIndex))) {
                scannedGoods.add(detail);
            }
        }
        view.refreshList();
        // Counts distinct spec_id values, so two batch rows of one spec count as one kind in the
        // summary.
        Set set = new HashSet<>();
        for (Goods detail : scannedGoods) {
            set.add(detail.spec_id);
        }
        view.setSummary(translateWithColon("货品种类"), "" + set.size(), translateWithColon("当前货位"), (1 + pickIndex) + "/" + pickSeqs.size());
        // With a single position the button label is submit from the start; otherwise it shows
        // next-position until the last index.
        if (pickSeqs.size() == 1) {
            view.setFieldText(2, translateText("提交"));
        } else {
            view.setFieldText(2, translateText("下一货位"));
        }
    }

    /**
     * pdFlag 0 sends only currentGoods and skips all checks; any other value sends every row of
     * scannedGoods, and the first failing row stops the whole submit with a toast and no request.
     * The success handler then advances positions, reloads the chooser or clears the list,
     * depending on operationType.
     */
    private void submitPd(final int pdFlag) {
        view.refreshList();
        view.showLoadingView(false);
        List<Map<String, Object>> list = new ArrayList<>();
        if (pdFlag == 0) {
            Map<String, Object> map = new HashMap<>(8);
            map.put("spec_id", currentGoods.spec_id);
            map.put("position_no", currentGoods.position_no);
            // The submitted count is pd_num plus the box quantity from getBoxNum, formatted with
            // the same integer setting as the summary.
            map.put("pd_num", NumberFormatUtil.formatDecimal(sum(currentGoods.pd_num, currentGoods.getBoxNum()), integerCount));
            map.put("stock_num", currentGoods.stock_num);
            if (order.mode == 2) {
                map.put("defect", currentGoods.defect);
            } else {
                // Outside mode 2 the defect flag is derived from the zone: zone_type 4 sends 1,
                // any other zone sends 0.
                map.put("defect", currentGoods.zone_type == 4 ? 1 : 0);
            }
            map.put("pd_flag", pdFlag);
            list.add(map);
        } else {
            Set set = new HashSet<>();
            for (Goods goods : scannedGoods) {
                Map<String, Object> map = new HashMap<>(8);
                map.put("spec_id", goods.spec_id);
                map.put("position_no", goods.position_no);
                map.put("pd_num", NumberFormatUtil.formatDecimal(sum(goods.pd_num, goods.getBoxNum()), integerCount));
                map.put("stock_num", NumberFormatUtil.formatDecimal(goods.stock_num, integerCount));
                if (order.mode == 2) {
                    map.put("defect", goods.defect);
                } else {
                    map.put("defect", goods.zone_type == 4 ? 1 : 0);
                }
                map.put("pd_flag", pdFlag);
                // Rows under batch control, or any row in mode 2, must carry a batch number unless
                // getOriginal() is true; the offending row is moved to the top so the user lands
                // on it.
                if ((checkBatch && goods.is_use_batch == 0) || order.mode == 2) {
                    if (!goods.getOriginal() && StringUtil.isEmpty(goods.batch_no)) {
                        view.hideLoading2();
                        view.toast(translateWithTrailingSpace("开启了批次管理，货品") + goods.spec_no + translateWithLeadingSpace("必须输入批次"));
                        scannedGoods.remove(goods);
                        scannedGoods.add(0, goods);
                        view.refreshList();
                        return;
                    }
                    map.put("batch_no", goods.batch_no);
                }
                // The same rule for dates: "0000-00-00" is the unset value that copyGoods writes,
                // and a date that passes is sent with a midnight time suffix.
                if ((validityManaged && goods.uncheck_expire_date == 0) || order.mode == 2) {
                    if (!goods.getOriginal() && "0000-00-00".equals(goods.expire_date)) {
                        view.hideLoading2();
                        view.toast(translateText("请填入有效的日期"));
                        return;
                    }
                    map.put("expire_date", goods.expire_date + " 00:00:00");
                }
                // Rejects two rows with the same key in one submit. Example: spec 5 at A1 with
                // batch "L1" and date 2024-01-01 twice hits the first branch and stops. The key
                // includes only the fields that are under control, and mode 2 skips this check.
                if (validityManaged && goods.uncheck_expire_date == 0 && (checkBatch && goods.is_use_batch == 0) && order.mode != 2) {
                    boolean isAdd = set.add(goods.spec_id + "-" + goods.position_no + "-" + goods.batch_no + "-" + goods.expire_date);
                    if (!isAdd) {
                        view.hideLoading2();
                        view.toast(translateText("同一货品的批次有效期相同不能同时提交"));
                        return;
                    }
                } else if (validityManaged && goods.uncheck_expire_date == 0 && order.mode != 2) {
                    boolean isAdd = set.add(goods.spec_id + "-" + goods.position_no + "-" + goods.expire_date);
                    if (!isAdd) {
                        view.hideLoading2();
                        view.toast(translateText("同一货品的有效期相同不能同时提交"));
                        return;
                    }

                } else if (checkBatch && goods.is_use_batch == 0 && order.mode != 2) {
                    boolean isAdd = set.add(goods.spec_id + "-" + goods.position_no + "-" + goods.batch_no);
                    if (!isAdd) {
                        view.hideLoading2();
                        view.toast(translateText("同一货品的批次相同不能同时提交"));
                        return;
                    }
                }
                list.add(map);
            }
        }
        // Only a pd_type 1 order on its last position sends the finish flag "1"; every other
        // submit leaves the sheet open.
        String finish = "0";
        if (order.pd_type == 1 && pickIndex + 1 >= pickSeqs.size()) {
            finish = "1";
        }
        // pd_type 1 orders are sent with type "5" whatever order.type holds; other orders send
        // their own type.
        String orderType = order.pd_type == 1 ? "5" : String.valueOf(order.type);
        RequestPromise requestPromise = networkApi.createPositionPd(warehouse.getwarehouseId(),
                owner.getownerId(), order.pd_sys_no, orderType, toJson(list), finish, pdRemark, order.origin_owner_id);
        // In type 4 with no sheet number yet, a failed first submit closes the page, since there
        // is nothing to continue.
        requestPromise.fail(new FailCallback<Response>() {
            @Override
            public void onFail(Response response) {
                view.hideLoading2();
                view.toast(response.message);
                if (operationType == 4 && StringUtil.isEmpty(order.pd_sys_no)) {
                    view.finishPage();
                }
            }
        });
        // The submit-success toast is skipped only for a type 4 chooser submit (pdFlag 0), whose
        // follow-up is the next chooser round.
        requestPromise.done(new DoneCallback<PositionPdResponese>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDone(PositionPdResponese positionPdResponese) {
                view.hideLoading2();
                pdRemark = "";
                if (!(order.type == 4 && pdFlag == 0)) {
                    view.toast(translateText("提交成功"));
                }
                // The task code sent depends on pd_type and order.type; type 1 and unknown types
                // send none.
                if (StringUtil.isEmpty(submitRecord)) {
                    submitRecord = "1";
                    if (order.pd_type == 1) {
                        postTask("1339");
                    } else {
                        switch (order.type) {
                            case 0:
                                postTask("137");
                                break;
                            case 2:
                                postTask("138");
                                break;
                            case 3:
                                postTask("139");
                                break;
                            case 4:
                                postTask("140");
                                break;
                        }
                    }
                }
                // The sheet number from the response is kept so later submits, and the finish in
                // onTabSelected, send the same sheet.
                order.pd_sys_no = positionPdResponese.pd_sys_no;
                // Type 0 moves to the next position: the list is rebuilt from allGoods for
                // pickSeqs[pickIndex], and the page closes once every position is done.
                if (operationType == 0) {
                    scannedGoods.clear();
                    pickIndex++;
                    if (pickIndex >= pickSeqs.size()) {
                        view.finishPage();
                        return;
                    }
                    for (Goods detail : allGoods) {
                        if (detail.pick_seq.equals(pickSeqs.get(pickIndex))) {
                            scannedGoods.add(detail);
                        }
                    }
                    view.refreshList();
                    view.setFieldText(0, "");
                    Set set = new HashSet<>();
                    for (Goods detail : scannedGoods) {
                        set.add(detail.spec_id);
                    }
                    view.setSummary(translateWithColon("货品种类"), "" + set.size(), translateWithColon("当前货位"), (1 + pickIndex) + "/" + pickSeqs.size());
                    // The button changes to the submit label on the last position so the user can
                    // see that this submit ends the walk.
                    if (pickIndex == pickSeqs.size() - 1) {
                        view.setFieldText(2, translateText("提交"));
                    } else {
                        view.setFieldText(2, translateText("下一货位"));
                    }
                } else if (operationType == 4) {
                    if (scannedGoods.size() == 0) {
                        addStockDetails();
                    } else {
                        view.setFieldText(0, "");
                        scannedGoods.clear();
                        if (pdFlag == 0) {
                            addStockDetails();
                        } else {
                            openBatchGoodsPage();
                        }
                    }
                    view.updateMenuState(4, false);
                    view.refreshList();
                    refreshSummary();
                } else {
                    scannedGoods.clear();
                    view.setFieldText(0, "");
                    view.refreshList();
                    refreshSummary();
                }
            }
        });
    }


    /**
     * pendingBatchList is handed to the chooser page and filled in onRestoreState; awaitingGoodsList
     * makes the next onSaveState reinitialise the list instead of reloading settings.
     */
    private void openBatchGoodsPage() {
        pendingBatchList.clear();
        awaitingGoodsList = true;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("goods_list", pendingBatchList);
        view.openPageForResult(5, bundle);
    }

    /**
     * Turns currentGoods into rows: under batch or date control each stock_detail entry is merged
     * into scannedGoods by spec plus the controlled key, otherwise currentGoods is added whole.
     * Example with batch control only: details (L1, 3) and (l1, 2) match case-insensitively and
     * give one row with stock_num 5.
     */
    private void addStockDetails() {
        if ((checkBatch && currentGoods.is_use_batch == 0) || (validityManaged && currentGoods.uncheck_expire_date == 0)) {
            for (final Goods detail : currentGoods.stock_detail) {
                detail.production_date = DateUtil.trimDate(detail.production_date);
                detail.expire_date = DateUtil.trimDate(detail.expire_date);
                // The key depends on which controls apply to currentGoods: batch and expiry
                // together, batch alone, or expiry alone.
                Goods item = StreamSupport.stream(scannedGoods).filter(match -> {
                    if (match.spec_id.equals(detail.spec_id)) {
                        if (validityManaged && currentGoods.uncheck_expire_date == 0 && checkBatch && currentGoods.is_use_batch == 0) {
                            return match.expire_date.equals(detail.expire_date) && match.batch_no.equalsIgnoreCase(detail.batch_no);
                        } else if (checkBatch && currentGoods.is_use_batch == 0) {
                            return match.batch_no.equalsIgnoreCase(detail.batch_no);
                        }
                        return match.expire_date.equals(detail.expire_date);
                    }
                    return false;
                }).findFirst().orElse(null);
                if (item != null) {
                    item.stock_num = sum(detail.stock_num, item.stock_num);
                    item.reserve_num = sum(detail.reserve_num, item.reserve_num);
                } else {
                    // A new row copies the display info from currentGoods and takes stock, batch
                    // and dates from the detail; data_type 1 marks it as an original row for
                    // submitAllocate.
                    Goods goods = currentGoods.copyShowInfo(new Goods());
                    goods.batch_no = detail.batch_no;
                    goods.production_date = detail.production_date;
                    goods.expire_date = detail.expire_date;
                    goods.defect = detail.defect;
                    goods.reserve_num = detail.reserve_num;
                    goods.stock_num = detail.stock_num;
                    goods.is_use_batch = currentGoods.is_use_batch;
                    goods.uncheck_expire_date = currentGoods.uncheck_expire_date;
                    goods.validity_days = currentGoods.validity_days;
                    goods.position_no = currentGoods.position_no;
                    goods.zone_type = currentGoods.zone_type;
                    goods.data_type = 1;
                    scannedGoods.add(goods);
                }
            }
        } else {
            scannedGoods.add(currentGoods);
        }
    }

    /**
     * Adds one to pd_num unless whole-case entry is on, sets check_finshed once pd_num reaches
     * stock_num, and in types 0 and 4 marks the row scanned through remark.
     */
    private void markChecked(Goods goods) {
        if (!wholeCaseSpread) {
            goods.pd_num = sum(goods.pd_num, 1);
            if (goods.pd_num >= goods.stock_num) {
                goods.check_finshed = 1;
            } else {
                goods.check_finshed = 0;
            }
        }
        if (operationType == 0 || operationType == 4) {
            goods.remark = "1";
        }
    }

    /**
     * Called from handleUdiScan with the rows already listed for this spec and position, the UDI
     * goods held in pendingGoods (result) and the looked-up goods. A listed row that matches is
     * counted and moved up; otherwise types other than 0 and 4 outside mode 2 count a stock detail
     * row or add a new row.
     */
    private void placeUdiGoods(List<Goods> stockItems, Goods result, Goods goods, boolean shouldCheckBatch, boolean shouldCheckValidity) {
        Goods item = findMatchingGoods(result, stockItems, shouldCheckBatch, shouldCheckValidity);
        if (item != null) {
            markChecked(item);
            scannedGoods.remove(item);
            scannedGoods.add(0, item);
            view.refreshList();
            return;
        }
        // Types 0 and 4 and mode 2 may only count listed rows, so a UDI with no matching batch or
        // date ends with a toast.
        if (order.mode != 2 && operationType != 0 && operationType != 4) {
            // A stock detail row that matches is counted and inserted at the top; it is a row
            // built by buildStockDetail that was not in the list yet.
            Goods isExist = findMatchingGoods(result, buildStockDetail(goods), shouldCheckBatch, shouldCheckValidity);
            if (isExist != null) {
                markChecked(isExist);
                scannedGoods.add(0, isExist);
                view.refreshList();
            } else {
                // The new row is modelled on the first listed row but takes batch and dates from
                // the UDI; data_type 0 keeps it deletable and clears the original mark.
                Goods addGoods = stockItems.get(0).copy();
                addGoods.uncheck_expire_date = goods.uncheck_expire_date;
                addGoods.is_use_batch = goods.is_use_batch;
                addGoods.batch_no = result.batch_no;
                addGoods.expire_date = result.expire_date;
                addGoods.production_date = result.production_date;
                addGoods.zone_type = stockItems.get(0).zone_type;
                addGoods.position_no = stockItems.get(0).position_no;
                addGoods.validity_days = stockItems.get(0).validity_days;
                addGoods.position_id = stockItems.get(0).position_id;
                addGoods.pick_seq = stockItems.get(0).pick_seq;
                addGoods.defect = stockItems.get(0).defect;
                addGoods.data_type = 0;
                markChecked(addGoods);
                scannedGoods.add(0, addGoods);
                view.refreshList();
            }
        } else {
            view.toast(translateText("未找到符合UDI码对应的批次有效期"));
        }
    }

    /**
     * Used when no listed row has this spec and position: run is the UDI goods, result is the
     * looked-up goods. Types 0 and 4 reject it; otherwise the stock rows are added and the one
     * matching the UDI is counted, or a new row is made from result and the UDI fields.
     */
    private void placeNewGoods(Goods run, Goods result, boolean shouldCheckBatch, boolean shouldCheckValidity) {
        if (operationType == 0 || operationType == 4) {
            view.toast(translateText("货品不在列表内"));
            return;
        }
        // For type 3 with singleGoodsMode on, a position that already has a row rejects the scan:
        // mode 2 only when goods_no differs, mode 1 always.
        if (order.type == 3 && singleGoodsMode != 0) {
            Goods localGoods = StreamSupport.stream(scannedGoods).filter(s -> s.position_no.equals(result.position_no)).findFirst().orElse(null);
            if (localGoods != null) {
                if (singleGoodsMode == 2 && !localGoods.goods_no.equals(result.goods_no)) {
                    view.toast(translateText("只能扫描一种货品"));
                    refreshSummary();
                    return;
                } else if (singleGoodsMode == 1) {
                    view.toast(translateText("只能扫描一种单品"));
                    refreshSummary();
                    return;
                }
            }
        }
        // Looping from the end and inserting at 0 keeps the sorted order of buildStockDetail at
        // the top; rows with zero stock are left out.
        List<Goods> list = buildStockDetail(result);
        for (int i = list.size() - 1; i >= 0; i--) {
            Goods detail = list.get(i);
            if (detail.stock_num != 0) {
                scannedGoods.add(0, detail);
            }
        }
        // If the UDI batch or date matches one of the new rows, that row is counted and stays at
        // index 0; otherwise a separate counted row is added above them.
        Goods item = findMatchingGoods(run, list, shouldCheckBatch, shouldCheckValidity);
        if (item != null) {
            markChecked(item);
            scannedGoods.remove(item);
            scannedGoods.add(0, item);
            view.refreshList();
        } else {
            Goods addGoods = result.copy();
            addGoods.uncheck_expire_date = result.uncheck_expire_date;
            addGoods.is_use_batch = result.is_use_batch;
            addGoods.batch_no = run.batch_no;
            addGoods.expire_date = run.expire_date;
            addGoods.production_date = run.production_date;
            addGoods.zone_type = result.zone_type;
            addGoods.position_no = result.position_no;
            addGoods.validity_days = result.validity_days;
            addGoods.position_id = result.position_id;
            addGoods.pick_seq = result.pick_seq;
            addGoods.defect = result.defect;
            addGoods.data_type = 0;
            markChecked(addGoods);
            scannedGoods.add(0, addGoods);
            view.refreshList();
        }
    }

    /**
     * Sums stock_num and the counted quantity (pd_num plus box quantity) over all rows and counts
     * distinct specs; the counted total is shown alone, or as counted/stock when showSecondaryQty
     * is set.
     */
    private void refreshSummary() {
        Set set = new HashSet<>();
        double pd_num = 0, stock_num = 0;
        for (Goods goods : scannedGoods) {
            stock_num = sum(goods.stock_num, stock_num);
            set.add(goods.spec_id);
            pd_num = sum(pd_num, sum(goods.pd_num, goods.getBoxNum()));
        }
        String allocate_num = NumberFormatUtil.formatDecimal(pd_num, integerCount);
        if (showSecondaryQty) {
            allocate_num += "/" + NumberFormatUtil.formatDecimal(stock_num, integerCount);
        }
        view.setSummary(translateWithColon("种类"), "" + set.size(), translateWithColon("已盘量"), allocate_num);
    }

    /**
     * Adds the batch rows of goods at the top, or goods itself when it has no stock detail, then
     * sets the count of the row now at index 0 to number. Example: batches sorted L1, L2 and
     * number 4 give L1 a count of 4 and L2 no change.
     */
    private void insertPdGoods(Goods goods, double number) {
        List<Goods> list = buildStockDetail(goods);
        if (list.isEmpty()) {
            list.add(goods);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            Goods detail = list.get(i);
            scannedGoods.add(0, detail);
        }
        if (!wholeCaseSpread) {
            // The count is replaced, not added to, because the row has just been inserted.
            scannedGoods.get(0).pd_num = 0;
            scannedGoods.get(0).pd_num = sum(scannedGoods.get(0).pd_num, number);
            if (scannedGoods.get(0).pd_num >= scannedGoods.get(0).stock_num) {
                scannedGoods.get(0).check_finshed = 1;
            } else {
                scannedGoods.get(0).check_finshed = 0;
            }
        }

    }

    /**
     * Counts a looked-up goods: an existing row with the same spec and position (case-insensitive)
     * gets pd_num added and moves to the top; a new one is inserted with pd_num as its count.
     * checkSpecKeepCode is accepted but not read in this method.
     */
    private void applyScanGoods(Goods result, boolean checkSpecKeepCode, double pd_num, String barcode) {
        Goods runGoods = StreamSupport.stream(scannedGoods).filter(s -> s.spec_id.equalsIgnoreCase(result.spec_id) && result.position_no.equalsIgnoreCase(s.position_no)).findFirst().orElse(null);
        if (null != runGoods) {
            // The first scan of a listed, non-original row in order types 0 or 4 takes stock_num
            // and reserve_num from the lookup; scanned then stops later scans from doing so again.
            if (!runGoods.scanned && (order.type == 0 || order.type == 4) && !runGoods.getOriginal()
                    && (!validityManaged || runGoods.uncheck_expire_date == 1)
                    && (!checkBatch || runGoods.is_use_batch == 1)) {
                runGoods.scanned = true;
                runGoods.stock_num = result.stock_num;
                runGoods.reserve_num = result.reserve_num;
            }
            // A non-empty barcode is a box code and goes through the repeat check; callers that
            // already checked it pass "".
            if (!StringUtil.isEmpty(barcode) && !checkScanCount(barcode)) {
                return;
            }
            // The index is read before any move so a row already at 0 is only redrawn.
            int index = scannedGoods.indexOf(runGoods);
            if (!wholeCaseSpread) {
                runGoods.pd_num = sum(runGoods.pd_num, pd_num);
                if (runGoods.pd_num >= runGoods.stock_num) {
                    runGoods.check_finshed = 1;
                } else {
                    runGoods.check_finshed = 0;
                }
            }
            if (operationType == 0 || operationType == 4) {
                runGoods.remark = "1";
            }
            if (index != 0) {
                scannedGoods.remove(runGoods);
                scannedGoods.add(0, runGoods);
                view.refreshList();
            } else {
                view.refreshList();
            }
        } else {
            // A row that is not listed is rejected in types 0 and 4; other types may add it
            // subject to the single-goods rule of type 3.
            if (operationType == 0 || operationType == 4) {
                view.toast(translateText("货品不在列表内"));
            } else {
                if (order.type == 3) {
                    if (singleGoodsMode != 0) {
                        Goods localGoods = StreamSupport.stream(scannedGoods).filter(s -> s.position_no.equals(result.position_no)).findFirst().orElse(null);
                        if (localGoods != null) {
                            if (singleGoodsMode == 2 && !localGoods.goods_no.equals(result.goods_no)) {
                                view.toast(translateText("只能扫描一种货品"));
                                refreshSummary();
                                return;
                            } else if (singleGoodsMode == 1) {
                                view.toast(translateText("只能扫描一种单品"));
                                refreshSummary();
                                return;
                            }
                        }
                    }
                }
                if (!StringUtil.isEmpty(barcode) && !checkScanCount(barcode)) {
                    return;
                }
                // Rows under batch or date control are expanded into their stock detail rows so
                // the count lands on a specific batch or date.
                if ((checkBatch && result.is_use_batch == 0) || (validityManaged && result.uncheck_expire_date == 0)) {
                    insertPdGoods(result, pd_num);
                } else {
                    if (!wholeCaseSpread) {
                        result.pd_num = 0;
                        result.pd_num = sum(result.pd_num, pd_num);
                        if (result.pd_num >= result.stock_num) {
                            result.check_finshed = 1;
                        } else {
                            result.check_finshed = 0;
                        }
                    }
                    scannedGoods.add(0, result);
                }
                view.refreshList();
            }
        }

        // Type 0 keeps the position summary set by buildPickList, so the count summary is not
        // drawn over it.
        if (operationType != 0) {
            refreshSummary();
        }
    }

    /**
     * Checks a box code result before counting it: type 3 needs a single goods_no matching the
     * current top row, other types need every spec already listed. The box code is then recorded
     * once and each item is counted by its goods_num.
     */
    private void handleBoxScan(List<Goods> list, String barcode) {
        // Example: items with goods_no G1, G1, G2 give num 2 against size 3, so the box is
        // rejected; list must not be empty, since the first element is read.
        if (order.type == 3) {
            String oldSpec = list.get(0).goods_no;
            int num = 0;
            for (Goods goods : list) {
                if (oldSpec.equals(goods.goods_no)) {
                    num++;
                }
            }
            if (num != list.size()) {
                view.toast(translateText("箱内货品不是同一种货品"));
                return;
            }
            // With rows present, the box must hold the same goods_no as the row at index 0, the
            // one most recently scanned or moved up.
            if (!scannedGoods.isEmpty()) {
                if (!scannedGoods.get(0).goods_no.equals(oldSpec)) {
                    view.toast(translateText("箱内货品与当前盘点货品不是同一种货品"));
                    return;
                }
            }
        } else {
            for (Goods localGoods : list) {
                Goods local = StreamSupport.stream(scannedGoods).filter(stream -> stream.spec_id.equals(localGoods.spec_id)).findFirst().orElse(null);
                if (local == null) {
                    view.toast(translateText("箱码内有货品不在盘点列表内"));
                    return;
                }
            }
        }
        // The repeat check happens once for the whole box; each item is then applied with an empty
        // barcode so it is not recorded again.
        if (!checkScanCount(barcode)) {
            return;
        }
        for (Goods result : list) {
            applyScanGoods(result,
                    true,
                    result.goods_num,
                    ""
            );
        }
    }


    /**
     * Handles the lookup answer to a UDI scan: without batch or date control it is a plain single
     * count, otherwise it is matched against the listed rows or added as new.
     */
    private void handleUdiScan(Goods result, List<Goods> scannedGoodsList) {
        Goods goods = pendingGoods;
        // pendingGoods is cleared before any branch runs, so only the scan that answers onSnGoodsReady
        // is handled as UDI and the next plain scan takes the normal path.
        pendingGoods = null;
        // Both controls need the global flag on and the goods opted in with value 0; for example
        // checkBatch true and is_use_batch 1 gives false.
        boolean shouldCheckBatch = checkBatch && result.is_use_batch == 0;
        boolean shouldCheckValidity = validityManaged && result.uncheck_expire_date == 0;
        if (!shouldCheckBatch && !shouldCheckValidity) {
            applyScanGoods(
                    result,
                    false,
                    1,
                    ""
            );
        } else if (!scannedGoodsList.isEmpty()) {
            placeUdiGoods(scannedGoodsList, goods, result, shouldCheckBatch, shouldCheckValidity);
        } else {
            placeNewGoods(goods, result, shouldCheckBatch, shouldCheckValidity);
        }
    }

    /**
     * Inserts a copy of the row just below it with both dates reset to "0000-00-00", so submit
     * requires new dates; data_type 0 lets submitAllocate delete the copy.
     */
    private void copyGoods(int position) {
        Goods result = scannedGoods.get(position);
        Goods newResult = result.copy();
        newResult.uncheck_expire_date = result.uncheck_expire_date;
        newResult.is_use_batch = result.is_use_batch;
        newResult.batch_no = result.batch_no;
        newResult.production_date = "0000-00-00";
        newResult.expire_date = "0000-00-00";
        newResult.zone_type = result.zone_type;
        newResult.position_no = result.position_no;
        newResult.validity_days = result.validity_days;
        newResult.position_id = result.position_id;
        newResult.pick_seq = result.pick_seq;
        newResult.defect = result.defect;
        newResult.data_type = 0;
        scannedGoods.add(position + 1, newResult);
        view.toast(translateText("复制成功"));
        view.refreshList();
    }

    /**
     * Returns the first stock row with the same spec whose batch and dates fit the controls; a
     * blank batch or zero date in result matches any row. Example: result batch "" and date
     * 2024-05-01 under both controls matches any batch with that expiry. Each row's dates are
     * trimmed in place as a side effect.
     */
    private Goods findMatchingGoods(Goods result, List<Goods> stockItems, boolean shouldCheckBatch, boolean shouldCheckValidity) {
        for (Goods item : stockItems) {
            item.expire_date = DateUtil.trimDate(item.expire_date);
            item.production_date = DateUtil.trimDate(item.production_date);
            if (item.spec_id.equals(result.spec_id)) {
                if ((!shouldCheckBatch || isEmpty2(result.batch_no) || isEqualIgnoreCase(item.batch_no, result.batch_no)) &&
                        (!shouldCheckValidity || isZeroDate(result.expire_date) || isEqualIgnoreCase(item.expire_date, result.expire_date))) {
                    if (!shouldCheckValidity) {
                        return item;
                    }
                    // The production date must also match, except in a type 0 detail-mode order
                    // with pd_type 0 or when result has no production date.
                    if ((operationType == 0 && order.mode == 2 && order.pd_type == 0) ||
                            isZeroDate(result.production_date) || isEqualIgnoreCase(item.production_date, result.production_date)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fetches the batches of the row's spec and opens a picker for that row; the answer is passed
     * to showBatchDialog with the original position, so the list should not be reordered in
     * between.
     */
    private void loadBatchList(final int position) {
        Goods detail = scannedGoods.get(position);
        view.showLoading3();
        RequestPromise requestPromise = networkApi.queryGoodsBatches(owner.getownerId(), detail.spec_id);
        requestPromise.fail(new FailCallback<Response>() {
            @Override
            public void onFail(Response response) {
                view.hideLoading2();
                view.toast(response.message);
            }
        });
        requestPromise.done(new DoneCallback<List<BatchResponse>>() {
            @Override
            public void onDone(List<BatchResponse> list) {
                view.hideLoading2();
                for (BatchResponse response : list) {
                    // Sets the picker label to the batch number for each entry.
                    response.showName = response.batch_no;
                }
                view.showBatchDialog(list, position);
            }
        });
    }

    /**
     * Runs after settings load: a new count maps the type text to showItem actions 7, 6 or 9, and
     * an unknown or missing type leaves no order set; otherwise the order parcel is applied
     * through loadOrder.
     */
    private void initFromArguments() {
        view.hideLoading2();
        if ("新建盘点单".equals(args.getString("mode"))) {
            String t = args.getString("type");
            if (t != null) {
                switch (t) {
                    case "单品盘点":
                        showItem(7, "");
                        break;
                    case "货位盘点":
                        showItem(6, "");
                        break;
                    case "异常盘点":
                        showItem(9, "");
                        break;
                }
            }
        } else {
            PositionInventoryResponse loaded = args.getParcelable("order");
            loadOrder(loaded);
        }
    }

    /**
     * Loads the detail rows of an existing type 0 sheet; a failed request closes the page, while
     * an empty answer only shows a toast and leaves the page open with no rows.
     */
    private void loadPdDetail(String test) {
        view.showLoading3();
        RequestPromise requestPromise = networkApi.queryPositionPdDetail(warehouse.getwarehouseId(),
                owner.getownerId(), test, "" + order.pd_type);
        requestPromise.fail(new FailCallback<Response>() {
            @Override
            public void onFail(Response response) {
                view.hideLoading2();
                view.toast(response.message);
                view.finishPage();
            }
        });
        requestPromise.done(new DoneCallback<PositionPdResponese>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDone(PositionPdResponese positionPdResponese) {
                view.hideLoading2();
                if (positionPdResponese == null) {
                    view.toast(translateText("返回数据为空"));
                    return;
                }
                if (positionPdResponese.pd_detail.isEmpty()) {
                    view.toast(translateText("返回数据为空"));
                } else {
                    List<Goods> list = positionPdResponese.pd_detail;
                    buildPickList(list);
                }
            }
        });
    }

    /**
     * Merges result.stock_detail into rows by spec plus the controlled batch/expiry key and adds
     * their stock. data_type is 0 when result.stock_num is 0, so those rows stay deletable, and 1
     * otherwise.
     */
    private List<Goods> buildStockDetail(final Goods result) {
        List<Goods> list = new ArrayList<>();
        int data_type = 1;
        if (result.stock_num == 0) {
            data_type = 0;
        }
        for (final Goods stock : result.stock_detail) {
            stock.production_date = DateUtil.trimDate(stock.production_date);
            stock.expire_date = DateUtil.trimDate(stock.expire_date);
            // The same three-way key as addStockDetails, chosen here from result's control flags
            // rather than currentGoods.
            Goods detail = StreamSupport.stream(list).filter(match -> {
                if (match.spec_id.equals(stock.spec_id)) {
                    if (validityManaged && result.uncheck_expire_date == 0 && checkBatch && result.is_use_batch == 0) {
                        return match.expire_date.equals(stock.expire_date) && match.batch_no.equalsIgnoreCase(stock.batch_no);
                    } else if (checkBatch && result.is_use_batch == 0) {
                        return match.batch_no.equalsIgnoreCase(stock.batch_no);
                    }
                    return match.expire_date.equals(stock.expire_date);
                }
                return false;
            }).findFirst().orElse(null);
            if (detail != null) {
                detail.stock_num = sum(stock.stock_num, detail.stock_num);
                detail.reserve_num = sum(stock.reserve_num, detail.reserve_num);
            } else {
                Goods goods = result.copyShowInfo(new Goods());
                goods.batch_no = stock.batch_no;
                goods.production_date = stock.production_date;
                goods.expire_date = stock.expire_date;
                goods.defect = stock.defect;
                goods.stock_num = stock.stock_num;
                goods.reserve_num = stock.reserve_num;
                goods.is_use_batch = result.is_use_batch;
                goods.uncheck_expire_date = result.uncheck_expire_date;
                goods.validity_days = result.validity_days;
                goods.position_no = result.position_no;
                goods.zone_type = result.zone_type;
                goods.data_type = data_type;
                list.add(goods);
            }
        }
        // Sorted by expiry when validityManaged is on and uncheck_expire_date is 0, otherwise by
        // batch number.
        Collections.sort(list, (o1, o2) -> {
            if (validityManaged && result.uncheck_expire_date == 0) {
                return o1.expire_date.compareTo(o2.expire_date);
            }
            return o1.batch_no.compareTo(o2.batch_no);
        });
        return list;
    }

    /**
     * Types 0 and 4 with partPdScanType 0 refuse manual edits on a row whose remark is not "1";
     * the toast asks for a position first when none is set, otherwise for a goods scan.
     */
    private boolean checkCanEdit(Goods goods) {
        if ((operationType == 0 || operationType == 4) && !"1".equals(goods.remark) && partPdScanType == 0) {
            if (StringUtil.isEmpty(positionNo)) {
                view.toast(translateText("请扫描货位"));
            } else {
                view.toast(translateText("请扫描货品"));
            }
            view.refreshList();
            return false;
        }
        return true;
    }

    /**
     * Records a barcode and reports whether it may be used. Example: "ABC" stores "abc" -> 1; a
     * second "abc" returns false when repeats are not allowed, or stores 2 when they are.
     */
    private boolean checkScanCount(String barcode) {
        Integer count = scanCountMap.get(barcode.toLowerCase());
        if (count == null) {
            scanCountMap.put(barcode.toLowerCase(), 1);
        } else if (!allowBoxRepeat) {
            view.toast(translateText("此箱码已扫描，不能再扫描"));
            return false;
        } else {
            scanCountMap.put(barcode.toLowerCase(), ++count);
        }
        return true;
    }


    @Override
    public void showResponse(Response response) {
        pendingGoods = null;
        super.showResponse(response);
    }

    /**
     * Gets the chooser result: an empty pick closes the page only when no sheet exists yet,
     * otherwise it returns with the list unchanged.
     */
    @Override
    public void onRestoreState(Bundle extraData) {
        if (extraData != null) {
            ArrayList<Goods> goodsList = extraData.getParcelableArrayList("goods_list");
            pendingBatchList.addAll(goodsList);
            // A null extra list would make addAll throw, so the chooser is expected to return the
            // goods_list key.
            if (pendingBatchList.size() == 0) {
                if (StringUtil.isEmpty(order.pd_sys_no)) {
                    view.finishPage();
                }
                return;
            }
            // Only the first chosen goods is used; it is submitted at once with pdFlag 0.
            Goods goods = pendingBatchList.get(0);
            showSingleGoods(goods);
        }
    }


    @Override
    protected void showNoGoods() {
        view.toast(translateText("货品不在列表内"));
    }

    /**
     * Sends the chosen goods alone with pdFlag 0; with partPdScanType 1 menu item 0 is disabled
     * first.
     */
    public void showSingleGoods(Goods goods) {
        view.setFieldText(0, "");
        if (partPdScanType == 1) {
            view.updateMenuState(0, false);
        }
        goods.remark = "0";

        currentGoods = goods;
        submitPd(0);
    }


    /**
     * Copies the single selected row when it is under batch or date control; detail mode
     * (order.mode 2) never allows copies.
     */
    @Override
    public void refreshAllocate() {
        int checkedIndex = -1;
        for (int i = 0; i < scannedGoods.size(); i++) {
            if (scannedGoods.get(i).select) {
                checkedIndex = i;
                break;
            }
        }
        if (checkedIndex < 0) {
            view.toast(translateText("请选择要复制的货品"));
            return;
        }
        if (order.mode == 2) {
            view.toast(translateText("明细盘点不能复制货品"));
            return;
        }
        final Goods goods = scannedGoods.get(checkedIndex);
        if ((validityManaged && goods.uncheck_expire_date == 0) || (checkBatch && goods.is_use_batch == 0)) {
            copyGoods(checkedIndex);
        } else {
            view.toast(translateText("不能复制货品"));
        }
    }

    @Override
    public void onTabSelected(int a) {
        switch (a) {
            case 2:
                submitPd(1);
                break;
            case 3:
                view.finishPage();
                break;
            case 8:
                // With no sheet and no rows there is nothing to finish, so the page just closes.
                if (StringUtil.isEmpty(order.pd_sys_no) && scannedGoods.size() == 0) {
                    view.finishPage();
                    return;
                }
                // Same row checks as submitPd(1), but here mode 2 does not force batch or date
                // fields, and the loading view is shown only after all rows pass.
                List<Map<String, Object>> list = new ArrayList<>();
                Set set = new HashSet<>();
                for (Goods goods : scannedGoods) {
                    Map<String, Object> map = new HashMap<>(16);
                    map.put("spec_id", goods.spec_id);
                    map.put("position_no", goods.position_no);
                    map.put("pd_num", NumberFormatUtil.formatDecimal(sum(goods.pd_num, goods.getBoxNum()), integerCount));
                    map.put("stock_num", NumberFormatUtil.formatDecimal(goods.stock_num, integerCount));
                    if (order.mode == 2) {
                        map.put("defect", goods.defect);
                    } else {
                        map.put("defect", goods.zone_type == 4 ? 1 : 0);
                    }
                    map.put("pd_flag", 1);
                    if (checkBatch && goods.is_use_batch == 0) {
                        if (!goods.getOriginal() && StringUtil.isEmpty(goods.batch_no)) {
                            view.toast(translateWithTrailingSpace("开启了批次管理，货品") + goods.spec_no + translateWithLeadingSpace("必须输入批次"));
                            scannedGoods.remove(goods);
                            scannedGoods.add(0, goods);
                            view.refreshList();
                            return;
                        }
                        map.put("batch_no", goods.batch_no);
                    }
                    if (validityManaged && goods.uncheck_expire_date == 0) {
                        if (!goods.getOriginal() && "0000-00-00".equals(goods.expire_date)) {
                            view.toast(translateText("请填入有效的日期"));
                            return;
                        }
                        map.put("expire_date", goods.expire_date + " 00:00:00");
                    }

                    if (validityManaged && goods.uncheck_expire_date == 0 && (checkBatch && goods.is_use_batch == 0) && order.mode != 2) {
                        boolean isAdd = set.add(goods.spec_id + "-" + goods.position_no + "-" + goods.batch_no + "-" + goods.expire_date);
                        if (!isAdd) {
                            view.toast(translateText("同一货品的批次有效期相同不能同时提交"));
                            return;
                        }
                    } else if (validityManaged && goods.uncheck_expire_date == 0 && order.mode != 2) {
                        boolean isAdd = set.add(goods.spec_id + "-" + goods.position_no + "-" + goods.expire_date);
                        if (!isAdd) {
                            view.toast(translateText("同一货品的有效期相同不能同时提交"));
                            return;
                        }

                    } else if (checkBatch && goods.is_use_batch == 0 && order.mode != 2) {
                        boolean isAdd = set.add(goods.spec_id + "-" + goods.position_no + "-" + goods.batch_no);
                        if (!isAdd) {
                            view.toast(translateText("同一货品的批次相同不能同时提交"));
                            return;
                        }
                    }

                    list.add(map);
                }
                view.showLoadingView(false);
                // Always sends the finish flag "1", and order.type as is, so a pd_type 1 order is
                // not mapped to "5" on this path.
                RequestPromise requestPromise = networkApi.createPositionPd(warehouse.getwarehouseId(),
                        owner.getownerId(), order.pd_sys_no, "" + order.type, toJson(list), "1", pdRemark, order.origin_owner_id);
                requestPromise.fail(new FailCallback<Response>() {
                    @Override
                    public void onFail(Response response) {
                        view.hideLoading2();
                        view.toast(response.message);
                    }
                });
                requestPromise.done(new DoneCallback<PositionPdResponese>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onDone(PositionPdResponese positionPdResponese) {
                        view.hideLoading2();
                        view.toast(translateText("盘点完成"));
                        view.finishPage();
                    }
                });
                break;
            case 10:
                if (StringUtil.isEmpty(order.pd_sys_no)) {
                    view.finishPage();
                }
                break;
            case 12:
                openBatchGoodsPage();
                break;
            case 13:
                view.showRemarkDialog(pdRemark);
                break;
            // A row counts as uncounted when pd_num plus its box quantity is 0; only the first
            // such row is brought to the top.
            case 18:
                Goods runGoods = StreamSupport.stream(scannedGoods).filter(stream -> sum(stream.pd_num, stream.getBoxNum()) == 0).findFirst().orElse(null);
                if (runGoods != null) {
                    scannedGoods.remove(runGoods);
                    scannedGoods.add(0, runGoods);
                    view.refreshList();
                }
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods result, int check_specs, String allocate_num) {
        if ((operationType == 0 || operationType == 4) && partPdScanType == 1) {

        } else {
            // In types 0 and 4 with partPdScanType 1 the result keeps the position from the
            // lookup, since no position is scanned in that mode.
            result.position_no = positionNo;
        }
        boolean checkSpecKeepCode = false;
        if (check_specs == 1) {
            checkSpecKeepCode = true;
        }
        List<Goods> scannedGoodsList = null;
        // For controlled goods, every row of the same spec and position is moved to the top; the
        // reverse loop keeps their relative order.
        if ((validityManaged && result.uncheck_expire_date == 0) || (checkBatch && result.is_use_batch == 0)) {
            scannedGoodsList = StreamSupport.stream(scannedGoods).filter(s -> {
                return s.spec_id.equals(result.spec_id) && result.position_no.equalsIgnoreCase(s.position_no);
            }).collect(Collectors.toList());
            if (scannedGoodsList != null && !scannedGoodsList.isEmpty()) {
                for (int i = scannedGoodsList.size() - 1; i >= 0; i--) {
                    Goods detail = scannedGoodsList.get(i);
                    scannedGoods.remove(detail);
                    scannedGoods.add(0, detail);
                }
            }
        }
        if (scannedGoodsList == null) {
            scannedGoodsList = new ArrayList<>();
        }

        // A pending UDI scan takes its own path; otherwise allocate_num is passed as the barcode
        // only when check_specs is 1, so only then does the repeat check run.
        if (pendingGoods != null) {
            handleUdiScan(result, scannedGoodsList);
        } else {
            applyScanGoods(
                    result,
                    checkSpecKeepCode,
                    result.goods_num,
                    checkSpecKeepCode ? allocate_num : ""
            );
        }
    }

    @Override
    public void onGoodsListSelected(List<Goods> list, int a, String barcode) {
        if (order.type == 3
                && singleGoodsMode == 1 && list.size() > 1) {
            view.toast(translateText("只能扫描一种货品，不能扫描多货品箱码"));
            refreshSummary();
            return;
        }
        boolean isReCount = false;
        if (order.type == 0) {
            isReCount = true;
        }
        if (order.type == 4) {
            isReCount = true;
        }
        if (order.type == 3 && singleGoodsMode == 2 && list.size() > 1) {
            isReCount = true;
        }
        if (isReCount) {
            handleBoxScan(list, barcode);
            return;
        }
        // This path records the box code before counting; each item then passes "" so it is not
        // recorded again.
        if (!checkScanCount(barcode)) {
            return;
        }
        for (Goods result : list) {
            applyScanGoods(result,
                    true,
                    result.goods_num,
                    ""
            );
        }
    }

    /**
     * Lists the fixed position names that showToast checks against pdTempStorageClosed and
     * pdNewCounting.
     */
    boolean isTempPosition(String positionNo) {
        switch (positionNo) {
            case "未知":
            case "未知货位":
            case "盘点暂存位":
            case "补货暂存位":
            case "移位暂存位":
            case "发货暂存位":
                return true;
        }
        return false;
    }


    @Override
    public void onStockLoaded(StockResponse response, String position_no) {
        view.setFieldText(0, position_no);
        scannedGoods.clear();
        for (Goods goods : response.position_info) {
            if (goods.zone_type == 4 || goods.defect == 0) {
                goods.position_no = positionNo;
                if ((checkBatch && goods.is_use_batch == 0) || (validityManaged && goods.uncheck_expire_date == 0)) {
                    for (final Goods detail : response.detail_info) {
                        detail.production_date = DateUtil.trimDate(detail.production_date);
                        detail.expire_date = DateUtil.trimDate(detail.expire_date);
                        // A detail joins a goods row only with the same spec and the same defect
                        // value, so defect and normal stock of one spec stay in separate rows.
                        if (goods.spec_id.equals(detail.spec_id) && goods.defect == detail.defect) {
                            Goods one = StreamSupport.stream(scannedGoods).filter(match -> {
                                if (match.spec_id.equals(detail.spec_id)) {
                                    if (validityManaged && goods.uncheck_expire_date == 0 && checkBatch && goods.is_use_batch == 0) {
                                        return match.expire_date.equals(detail.expire_date) && match.batch_no.equalsIgnoreCase(detail.batch_no);
                                    } else if (checkBatch && goods.is_use_batch == 0) {
                                        return match.batch_no.equalsIgnoreCase(detail.batch_no);
                                    }
                                    return match.expire_date.equals(detail.expire_date);
                                }
                                return false;
                            }).findFirst().orElse(null);
                            if (one != null) {
                                one.stock_num = sum(detail.stock_num, one.stock_num);
                                one.reserve_num = sum(detail.reserve_num, one.reserve_num);
                            } else {
                                Goods info = goods.copyShowInfo(new Goods());
                                info.batch_no = detail.batch_no;
                                info.production_date = detail.production_date;
                                info.expire_date = detail.expire_date;
                                info.defect = detail.defect;
                                info.reserve_num = detail.reserve_num;
                                info.stock_num = detail.stock_num;
                                info.is_use_batch = goods.is_use_batch;
                                info.uncheck_expire_date = goods.uncheck_expire_date;
                                info.validity_days = goods.validity_days;
                                info.position_no = goods.position_no;
                                info.zone_type = goods.zone_type;
                                info.data_type = 1;
                                scannedGoods.add(info);
                            }
                        }
                    }
                } else {
                    scannedGoods.add(goods);
                }
            }
        }
        view.refreshList();
        refreshSummary();
    }

    @Override
    protected void onNoMatch(String input) {
        List<Goods> list = filterGoodsByBarcode(input, scannedGoods);
        if (!list.isEmpty()) {
            Goods match = list.get(0);
            boolean isSearch = (!match.scanned) && (order.type == 0 || order.type == 4);
            // An unscanned row in types 0 or 4 is not counted yet; its data is fetched again and
            // the count happens when that answer comes back through onGoodsSelected.
            if (isSearch && partPdScanType == 0) { //未扫描过的货品，重新获取货品信息
                requestSnGoodsList(warehouse.getwarehouseId(),
                        owner.getownerId(), positionNo,
                        input, "1", "0", scannedGoods);
                return;
            }
            // The count goes to the first match only, but all matches are moved to the top in
            // their list order.
            if (!wholeCaseSpread) {
                match.pd_num = sum(match.pd_num, 1);
                if (match.pd_num >= match.stock_num) {
                    match.check_finshed = 1;
                } else {
                    match.check_finshed = 0;
                }
            }
            if (operationType == 0 || operationType == 4) {
                match.remark = "1";
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                Goods goods = list.get(i);
                scannedGoods.remove(goods);
                scannedGoods.add(0, goods);
            }
            view.refreshList();
            if (operationType != 0) {
                refreshSummary();
            }
        } else {
            // Types 0 and 4 search using the position of the row at index 0; scannedGoods must not
            // be empty here, or get(0) throws.
            if (operationType == 0 || operationType == 4) {
                queryListBySn(
                        warehouse.getwarehouseId(),
                        owner.getownerId(),
                        scannedGoods.get(0).position_no,
                        input, "1", scannedGoods);
            } else {
                queryGoodsWithFlags(warehouse.getwarehouseId(),
                        owner.getownerId(), positionNo, input, "1", "0");
            }
        }
    }

    @Override
    protected void onSnGoodsReady(Goods firstMatch, final String barcode) {
        // pendingGoods stays set until the lookup answers; onGoodsSelected then sends the result
        // down the UDI path, and showResponse clears it so a failed lookup does not leave a
        // later scan on that path.
        pendingGoods = firstMatch;
        List<Goods> tempList = new ArrayList<>();
        tempList.add(pendingGoods);
        if (operationType == 0 || operationType == 4) {
            queryListBySn(
                    warehouse.getwarehouseId(),
                    owner.getownerId(),
                    scannedGoods.get(0).position_no,
                    firstMatch.barcode, "1", tempList);
        } else {
            requestSnGoodsList(warehouse.getwarehouseId(),
                    owner.getownerId(), positionNo,
                    firstMatch.barcode, "1", "0", tempList);
        }
    }

    @Override
    public void showAllocateCode(String pd_num) {
        if (scannedGoods.isEmpty()) {
            return;
        }
        Goods goods = scannedGoods.get(0);
        if (StringUtil.isEmpty(pd_num)) {
            goods.pd_num = 0;
            if (operationType != 0) {
                refreshSummary();
            }
            return;
        }
        if (!checkCanEdit(goods)) {
            return;
        }
        try {
            double number = Double.parseDouble(pd_num);
            goods.pd_num = number;
            if (goods.pd_num >= goods.stock_num) {
                goods.check_finshed = 1;
            } else {
                goods.check_finshed = 0;
            }
            if (operationType != 0) {
                refreshSummary();
            }
        } catch (Exception e) {
            view.toast(translateText("输入错误"));
            view.refreshList();
            return;
        }
    }

    @Override
    public void showAllocateError(String position_no) {
        this.positionNo = position_no;
        if (StringUtil.isEmpty(position_no)) {
            view.setFieldText(1, "");
        }
    }

    /**
     * Fetches the listed setting groups and maps known keys to fields; a failed request or an
     * empty answer closes the page, and success draws the empty list and starts initFromArguments.
     */
    public void loadSettings() {
        view.showLoadingView(false);
        RequestPromise requestPromise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(),
                "barcode,backstage,quick_up,pd,batch,stock_select,stockin");
        requestPromise.fail(new FailCallback<Response>() {
            @Override
            public void onFail(Response response) {
                view.hideLoading2();
                view.toast(response.message);
                view.finishPage();
            }
        });
        requestPromise.done(new DoneCallback<List<SysSetting>>() {
            @Override
            public void onDone(List<SysSetting> list) {
                if (list != null && !list.isEmpty()) {
                    for (SysSetting item : list) {
                        switch (item.key) {
                            case "stockin_check_batch":
                                checkBatch = item.shouldDo();
                                break;
                            // Inverted: integerCount is true when the setting's shouldDo() is
                            // false.
                            case "gbl_goods_int_count":
                                integerCount = !item.shouldDo();
                                break;
                            case "close_pd_zancun":
                                pdTempStorageClosed = item.shouldDo();
                                break;
                            case "allow_pd_must_one_good":
                                // Both numeric settings are parsed with Integer.parseInt, so a
                                // non-numeric value throws inside this callback.
                                singleGoodsMode = Integer.parseInt(item.value);
                                break;
                            case "allow_one_barcode_many_goods":
                                setSkipHint(item.shouldDo());
                                break;
                            case "boxcode_allow_repeat":
                                allowBoxRepeat = item.shouldDo();
                                break;
                            case "open_identify_UDI_type":
                                udiType = item.getStringValue();
                                break;
                            case "pda_pd_new_counting":
                                pdNewCounting = item.shouldDo();
                                break;
                            case "pda_part_pd_scan_type":
                                partPdScanType = Integer.parseInt(item.getValue());
                                break;
                            case "pda_whole_case_spread_entry":
                                wholeCaseSpread = isShowEnabled(item.getStringValue(), "货位盘点");
                                break;
                        }
                    }
                    // The list is drawn with mode 1 before any order is known; loadOrder redraws
                    // it with the order's mode where needed.
                    view.showCheckGoodsList(scannedGoods,
                            enabledTypes, pdTempStorageClosed,
                            showSecondaryQty, checkBatch, validityManaged, 1, wholeCaseSpread, integerCount);
                    view.setSummary(translateWithColon("货品种类"), "0", translateWithColon("货品数量"), "0");
                    initFromArguments();
                } else {
                    view.hideLoading2();
                    view.toast(translateText("返回数据为空"));
                    view.finishPage();
                }
            }
        });
    }

    @Override
    public void onSaveState(Bundle bundle) {
        if (awaitingGoodsList) {
            awaitingGoodsList = false;
            view.updateMenuState(5, true);

            view.updateMenuState(0, partPdScanType == 0);
            view.setTitle3(StatusTextUtil.getTypeText(order.type));
            view.showCheckGoodsList(scannedGoods,
                    enabledTypes, pdTempStorageClosed,
                    showSecondaryQty, checkBatch, validityManaged, 1,
                    wholeCaseSpread, integerCount);
        } else {
            showSecondaryQty = settings.getBoolean("Lcn", true);
            this.validityManaged = owner.getManageValidity();
            args = bundle;
            loadSettings();
        }
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] show = new boolean[]{
                false, true,
                true, true,
                false, false
        };
        view.showErrorFlags(show, "");
    }

    @Override
    public void showAllocateTip(String text) {
        if (scannedGoods.isEmpty()) {
            return;
        }
        Goods goods = scannedGoods.get(0);
        if (StringUtil.isEmpty(text)) {
            goods.box_num = 0;
            if (operationType != 0) {
                refreshSummary();
            }
            return;
        }
        if (!checkCanEdit(goods)) {
            return;
        }
        try {
            double number = Double.parseDouble(text);
            if (sum(product(number, goods.unit_ratio), goods.pd_num) >= goods.stock_num) {
                goods.check_finshed = 1;
            } else {
                goods.check_finshed = 0;
            }
            goods.box_num = number;
            if (operationType != 0) {
                refreshSummary();
            }
        } catch (Exception e) {
            view.toast(translateText("输入错误"));
            view.refreshList();
            return;
        }
    }

    @Override
    public void showAllocateStatus(String pd_count) {
        if (scannedGoods.isEmpty()) {
            return;
        }
        Goods goods = scannedGoods.get(0);
        if (StringUtil.isEmpty(pd_count)) {
            goods.pd_num = 0;
            if (operationType != 0) {
                refreshSummary();
            }
            return;
        }
        if (!checkCanEdit(goods)) {
            return;
        }
        try {
            double number = Double.parseDouble(pd_count);
            if (sum(goods.getBoxNum(), number) >= goods.stock_num) {
                goods.check_finshed = 1;
            } else {
                goods.check_finshed = 0;
            }
            goods.pd_num = number;
            if (operationType != 0) {
                refreshSummary();
            }
        } catch (Exception e) {
            view.toast(translateText("输入错误"));
            view.refreshList();
            return;
        }
    }

    @Override
    public void updateAllocate(String selectedDate, Goods goods, int dateType) {
        try {
            double d = Double.parseDouble(goods.validity_days);
            int validity_days = (int) d;
            String date;
            if (dateType == 0) {
                //生产日期
                if (selectedDate.compareTo(goods.expire_date) > 0 && validity_days == 0 && !goods.expire_date.equals("0000-00-00")) {
                    view.toast(translateText("生产日期不能大于有效期"));
                    return;
                }
                goods.production_date = selectedDate;
                date = DateUtil.shiftDays(selectedDate, validity_days, true);
                goods.expire_date = date;
            } else {
                //有效期
                if (goods.production_date.compareTo(selectedDate) > 0 && validity_days == 0 && !goods.production_date.equals("0000-00-00")) {
                    view.toast(translateText("生产日期不能大于有效期"));
                    return;
                }
                goods.expire_date = selectedDate;
                date = DateUtil.shiftDays(selectedDate, validity_days, false);
                goods.production_date = date;
            }
            view.refreshList();
        } catch (Exception ex) {
            view.toast(translateText("有效天数有问题，请查看"));
            logDebug(ex.toString());
        }
    }


    @Override
    public void showAllocateItem(String test, int position) {
        scannedGoods.get(position).batch_no = test;
        view.refreshList();
    }

    @Override
    public void setAllocateCount(int result) {
        scannedGoods.remove(result);
        view.refreshList();
        refreshSummary();
    }


    @Override
    public void submitAllocate() {
        int checkedIndex = -1;
        for (int i = 0; i < scannedGoods.size(); i++) {
            if (scannedGoods.get(i).select) {
                checkedIndex = i;
                break;
            }
        }
        if (checkedIndex < 0) {
            view.toast(translateText("请选择要删除的货品"));
            return;
        }
        final Goods goods = scannedGoods.get(checkedIndex);
        if (goods.data_type == 1 && ((validityManaged && goods.uncheck_expire_date == 0) || (checkBatch && goods.is_use_batch == 0))) {
            view.toast(translateText("原始数据不能进行删除"));
            return;
        }
        view.showDeleteConfirm(checkedIndex, translateWithTrailingSpace("是否删除") + scannedGoods.get(checkedIndex).goods_name + "?");
    }


    @Override
    public void showItem(int action, String inputString) {
        switch (action) {
            case 2:
                // Submit needs at least one row; the dialog text changes when any row still has a
                // zero count.
                if (scannedGoods.size() == 0) {
                    view.toast(translateText("请扫描货品"));
                    return;
                }
                Goods goods = StreamSupport.stream(scannedGoods).filter(stream -> sum(stream.pd_num, stream.getBoxNum()) == 0).findFirst().orElse(null);
                if (goods != null) {
                    view.showConfirmCancelDialog(2, translateText("有货品未进行盘点，是否提交"));
                    return;
                } else {
                    view.showConfirmCancelDialog(2, translateText("是否提交"));
                }
                break;
            // A new count gets an empty order with no sheet number; the first successful submit
            // stores the number returned by the server.
            case 6: {
                order = new PositionInventoryResponse();
                order.type = 2;
                operationType = 2;
                order.pd_sys_no = "";
                order.origin_owner_id = args.getInt("originOwner");
                view.toast(translateText("请开始盘点"));
                view.setTitle3(StatusTextUtil.getTypeText(order.type));
            }
            break;
            case 7: {
                order = new PositionInventoryResponse();
                order.type = 3;
                operationType = 3;
                order.pd_sys_no = "";
                order.origin_owner_id = args.getInt("originOwner");
                view.toast(translateText("请开始盘点"));
                view.setTitle3(StatusTextUtil.getTypeText(order.type));
            }
            break;
            case 8:
                if (scannedGoods.size() == 0) {
                    // With no rows, finishing is offered only when a sheet already exists from an
                    // earlier submit.
                    if (!StringUtil.isEmpty(order.pd_sys_no)) {
                        view.showConfirmCancelDialog(8, translateText("当前未扫描货品，是否完成已提交盘点操作"));
                        break;
                    }
                    view.toast(translateText("请扫描货品"));
                    return;
                }
                Goods uncheckedGoods = StreamSupport.stream(scannedGoods).filter(stream -> sum(stream.pd_num, stream.getBoxNum()) == 0).findFirst().orElse(null);
                if (uncheckedGoods != null) {
                    view.showConfirmCancelDialog(8, translateText("有货品未进行盘点，是否完成"));
                    return;
                } else {
                    view.showConfirmCancelDialog(8, translateText("是否提交并完成盘点操作"));
                }
                break;
            // The type 4 count starts with the chooser page instead of a position scan.
            case 9: {
                order = new PositionInventoryResponse();
                order.type = 4;
                operationType = 4;
                order.pd_sys_no = "";
                order.origin_owner_id = args.getInt("originOwner");
                view.updateMenuState(0, partPdScanType == 0);
                openBatchGoodsPage();
            }
            break;
            case 13:
                pdRemark = inputString;
                break;
        }
    }

    @Override
    public void onRangeChanged(int type, int position) {
        switch (type) {
            case 0:
                Goods goods = scannedGoods.remove(position);
                scannedGoods.add(0, goods);
                view.refreshList();
                break;
            case 14:
                if (order.mode == 2) {
                    return;
                }
                Goods result = scannedGoods.get(position);
                if ((validityManaged && result.uncheck_expire_date == 0) || (checkBatch && result.is_use_batch == 0)) {
                    copyGoods(position);
                }
                break;
            case 15:
                Goods detail = scannedGoods.get(position);
                if (detail.getOriginal()) {
                    view.toast(translateText("原始数据不能修改"));
                    return;
                }
                loadBatchList(position);
                break;
            case 16:
                if (scannedGoods.get(position).getOriginal()) {
                    view.toast(translateText("原始数据不能修改"));
                    return;
                }
                view.showDatePicker(scannedGoods.get(position), 0);
                break;
            case 17:
                if (scannedGoods.get(position).getOriginal()) {
                    view.toast(translateText("原始数据不能修改"));
                    return;
                }
                view.showDatePicker(scannedGoods.get(position), 1);
                break;
            case 19:
                // Clears every other row's select flag, so refreshAllocate and submitAllocate
                // always find at most one selected row.
                for (int i = 0; i < scannedGoods.size(); i++) {
                    scannedGoods.get(i).select = i == position;
                }
                view.refreshList();
                break;
        }
    }

    @Override
    public void onExit() {
        if (scannedGoods.isEmpty()) {
            onTabSelected(3);
        } else {
            view.showConfirmCancelDialog(3, translateText("是否退出"));
        }
    }

    @Override
    public void showToast(String barcode) {
        if ((operationType == 0 || operationType == 4) && partPdScanType == 1) {
            if (scannedGoods.isEmpty() && operationType == 4) {
                view.toast(translateText("请选择异常货品"));
                return;
            }
            view.setFieldText(1, barcode);
            handleScanInput(barcode);
            return;
        } else {
            if (StringUtil.isEmpty(positionNo)) {
                // With temp storage open and new counting on, fixed temp positions are refused for
                // types 2, 3 and 4.
                if (isTempPosition(barcode)
                        && !pdTempStorageClosed
                        && pdNewCounting) {
                    if (operationType == 2
                            || operationType == 3
                            || operationType == 4) {
                        view.toast(translateText("不支持盘点此货位"));
                        return;
                    }
                }
                // Types 0 and 4 only accept the position of the row at index 0; type 3 shows the
                // code without a stock query; other types query the stock, which then arrives in
                // onStockLoaded.
                if (operationType == 0 || operationType == 4) {
                    if (scannedGoods.isEmpty() && operationType == 4) {
                        view.toast(translateText("请选择异常货品"));
                        return;
                    }
                    if (!scannedGoods.isEmpty() && barcode.equalsIgnoreCase(scannedGoods.get(0).position_no)) {
                        view.toast(translateText("货位正确"));
                        view.setFieldText(0, barcode);
                    } else {
                        view.toast(translateText("货位不正确"));
                        return;
                    }
                } else if (operationType == 3) {
                    view.setFieldText(0, barcode);
                } else {
                    if ("发货暂存位".equals(barcode)) {
                        view.toast(translateText("不支持盘点此货位"));
                        return;
                    }
                    queryStockByCode(warehouse.getwarehouseId(), owner.getownerId(), barcode,
                            "", "0", true);
                }
                return;
            } else {
                if (scannedGoods.isEmpty() && operationType == 4) {
                    view.toast(translateText("请选择异常货品"));
                    return;
                }
                view.setFieldText(1, barcode);
                handleScanInput(barcode);
            }
        }
    }

    @Override
    public List<Goods> filterGoodsByBarcode(String barcode, List<Goods> list) {
        List<Goods> goodsList;
        if ((operationType == 0 || operationType == 4) && partPdScanType == 1) {
            goodsList = StreamSupport.stream(list).filter(stream -> barcode.equalsIgnoreCase(stream.barcode)).collect(Collectors.toList());
        } else {
            goodsList = StreamSupport.stream(list)
                    .filter(stream -> barcode.equalsIgnoreCase(stream.barcode)
                            && positionNo.equalsIgnoreCase(stream.position_no)).collect(Collectors.toList());
        }
        // Keeps the null check so callers always get a list, which they read with isEmpty.
        if (goodsList == null) {
            return new ArrayList<>();
        }
        return goodsList;
    }
}
