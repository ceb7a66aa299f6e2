/*
 * Drives an outbound stock screen: it builds a list of goods rows, checks every count against
 * available stock (stock minus reserve), and submits the rows with createQuickStockout, either as
 * a partial save or as a finishing call. outMode 0 is a scan-first mode in which rows come from
 * scanned goods. Every other mode first loads a source order, whose lines become the rows and
 * whose ordered quantities can cap the counts. Scans enter through showToast and the RefundView
 * callbacks, pass through handleScanByType or onGoodsListSelected into applyScannedGoods, and end
 * in refreshTotals. goodsList, sourceGoodsList, positionNo and scannedBoxcodes are shared by all
 * these paths, and row 0 is treated as the current row. Startup runs onStart2, then
 * loadExamineWorks, loadSysSettings and onRangeChanged(9) in that order, so the setting flags are
 * set before the mode is applied.
 */
package app.picking2;

import com.telvodor.wms.aninterface.view.GoodsExamineView;
import com.telvodor.wms.presenter.RefundView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class StockOutPresenter extends ShowSettingPresenter<GoodsExamineView> implements RefundView {
    /**
     * Stays "0" until the first partial submit returns a stockout_id. It is then sent with every
     * later submit, and while it is not "0" the mode cannot be changed and the owner spinner is
     * hidden.
     */
    private String stockoutId;
    /**
     * Id of the loaded source order, sent with each submit; "0" while no order is loaded.
     */
    private String orderId;
    /**
     * Position code the operator last scanned; empty means none yet. In order mode, rows may only
     * be edited or filled while it matches their from_position_no.
     */
    private String positionNo;
    private String orderNo;
    private String remark;
    private boolean validityEnabled;
    private boolean batchEnabled;
    private boolean wholeCaseEnabled;
    private boolean quickUpAddEnabled;
    private boolean boxcodeAllowRepeat;
    /**
     * Starts at -1 so the first onRangeChanged(9) from loadSysSettings always differs and applies
     * the saved mode. 0 selects scan-first handling; 0 to 4 index modeItems and are mapped to a
     * type code by getOutTypeCode.
     */
    private int outMode;
    /**
     * Index into ownerList; 0 is the "none" entry that loadOwnerList inserts, and showToast
     * refuses scans while it is 0 and an origin owner is required.
     */
    private int ownerIndex;
    /**
     * Origin owner id sent on submit, set either from the owner spinner (action 13) or from the
     * loaded order's origin_owner_id.
     */
    private int ownerId;
    private boolean originOwnerRequired;
    /**
     * Defaults to true; when the setting turns it off (or outMode is 4), counts are also capped by
     * exceedsOrderQty against the order quantities.
     */
    private boolean overStockAllowed;
    /**
     * Holds the inverse of the gbl_goods_int_count setting. It is passed to number formatting and
     * to the view, and in addGoods it lets an over-large count of a scan_type 0 item be clipped
     * instead of refused.
     */
    private boolean intGoodsOnly;
    private boolean positionScanMode;
    private boolean omsBatchStrict;
    private boolean remarkFromConfig;
    /**
     * Working rows shown on screen. Most flows edit row 0 and move any row they change to the
     * front, so the head row is the one being worked on.
     */
    private List<Goods> goodsList;
    /**
     * Lines of the loaded source order, sorted by pick sequence. loadBusinessGoods puts the same
     * objects into goodsList, so edits to those rows also change these lines, and after a partial
     * submit they are put back into goodsList with counts cleared.
     */
    private List<Goods> sourceGoodsList;
    private List<Business> businessList;
    private List<SelectListItem> modeItems;
    /**
     * Box codes already counted, keyed in lower case. It is passed to addBoxCount when a box scan
     * is applied, looked up to refuse repeats, and entries are removed when their row is deleted.
     */
    private Map<String, Integer> scannedBoxcodes;
    private List<Owner> ownerList;
    /**
     * Work groups loaded at startup and later offered in the remark dialog before a final submit.
     */
    private List<ExamineWork> examineWorks;

    /**
     * Only sets defaults; nothing is loaded until onStart2. overStockAllowed starts true and the
     * dates, batches and other options start off until loadSysSettings or onStart2 reads them.
     */
    public StockOutPresenter(GoodsExamineView view) {
        super(view);
        validityEnabled = false;
        stockoutId = "0";
        batchEnabled = false;
        wholeCaseEnabled = false;
        quickUpAddEnabled = false;
        boxcodeAllowRepeat = false;
        outMode = -1;
        orderNo = "";
        orderId = "0";
        ownerIndex = 0;
        ownerId = 0;
        originOwnerRequired = false;
        overStockAllowed = true;
        intGoodsOnly = false;
        positionScanMode = false;
        omsBatchStrict = false;
        remarkFromConfig = false;
        remark = "";
        goodsList = new ArrayList<>();
        sourceGoodsList = new ArrayList<>();
        businessList = new ArrayList<>();
        modeItems = new ArrayList<>();
        scannedBoxcodes = new HashMap<>();
        ownerList = new ArrayList<>();
        examineWorks = new ArrayList<>();
    }

    /**
     * Creates a new row for goods that have no matching row yet, reached only from
     * applyScannedGoods. In order mode it refuses, because there every row must come from the
     * order. In position-scan mode only one row may exist at a time.
     */
    private void addGoods(Goods goods, double newNum, String boxcode) {
        if (!isScanFirstMode()) {
            this.view.showMessage(translateText("货品不在单据内"));
            return;
        }
        if (this.positionScanMode && this.goodsList.size() > 0) {
            this.view.showMessage(translateText("请扫描当前货品"));
            return;
        }
        this.view.setViewVisible(5, false);
        // Placeholders mark the expiry, production date and batch as not yet chosen;
        // buildSubmitItems refuses a counted row that still carries the date placeholder, or the
        // batch placeholder when batches are tracked.
        if (this.validityEnabled && goods.uncheck_expire_date == 0) {
            goods.expire_date = translate("选择日期");
            goods.production_date = translate("选择日期");
        }
        if (this.batchEnabled && goods.is_use_batch == 0) {
            goods.batch_no = translate("选择批次");
        }
        // Keeps the stock figures the row was created with in the all_* fields, since later lot
        // choices overwrite stock_num and reserve_num.
        goods.all_reserve_num = goods.reserve_num;
        goods.all_stock_num = goods.stock_num;
        if (goods.stock_num == 0.0d) {
            this.view.showMessage(translateText("库存量为0"));
            return;
        }
        // Example: stock 10 and reserve 3 leave 7 available. A count of 9 for a scan_type 0 item
        // with intGoodsOnly set is clipped to 7 (to 0 if the difference is negative); any other
        // case is refused.
        if (newNum > DecimalUtil.subtract(goods.stock_num, goods.reserve_num)) {
            if (goods.scan_type == 0 && this.intGoodsOnly) {
                newNum = DecimalUtil.subtract(goods.stock_num, goods.reserve_num);
                if (newNum < 0.0d) {
                    newNum = 0.0d;
                }
            } else {
                this.view.showMessage(translateText("不能大于可用量"));
                return;
            }
        }
        goods.num = newNum;
        // In position-scan mode the goods already carry the position they were found at, so only
        // the other path copies in the scanned positionNo.
        if (!this.positionScanMode) {
            goods.position_no = this.positionNo;
        }
        // An SN scan (scan_type 2) of SN-tracked goods is recorded as a Box entry so later
        // duplicate checks and the submit's barcode_array can see it. boxcode must not be null
        // here because it is lower-cased.
        if (goods.is_sn_enable == 1 && goods.scan_type == 2) {
            attachBox(goods, newNum, boxcode.toLowerCase(), goods);
        }
        // Box scans (scan_type 1 with a code) and every scan_type 4 scan are registered against
        // scannedBoxcodes through addBoxCount, using the row's own position.
        if ((!StringUtil.isEmpty(boxcode) && goods.scan_type == 1) || goods.scan_type == 4) {
            addBoxCount(goods.scan_type, boxcode.toLowerCase(), goods, this.scannedBoxcodes, newNum, "", goods.position_no);
        }
        // New rows go to the front so they become the current row.
        this.goodsList.add(0, goods);
        this.view.setEditable(true);
        refreshTotals();
    }

    /**
     * Creates box_list on first use. The scanned code is kept as boxcode and the source goods'
     * boxcode as barcode; checkBoxDuplicate compares a new scan against both fields.
     */
    private void attachBox(Goods goods, double num, String boxcode, Goods sourceGoods) {
        if (goods.box_list == null) {
            goods.box_list = new ArrayList<>();
        }
        Box box = new Box();
        box.boxcode = boxcode;
        box.barcode = sourceGoods.boxcode;
        box.scan_type = sourceGoods.scan_type;
        box.box_num = num;
        goods.box_list.add(box);
    }

    /**
     * Collapses stock rows that findSameGoods treats as the same spec, position and tracked lot
     * into the first one found, summing stock and reserve into it. The first object is changed in
     * place. Example: two rows of one spec at one position with no batch or date tracking, stock 5
     * and 3, come out as one row with stock 8.
     */
    private List<Goods> mergeGoodsList(List<Goods> goodsList) {
        List<Goods> mergedList = new ArrayList<>();
        for (Goods goods : goodsList) {
            Goods existing = findSameGoods(mergedList, goods);
            if (existing == null) {
                mergedList.add(goods);
            } else {
                existing.stock_num = DecimalUtil.add(existing.stock_num, goods.stock_num);
                existing.reserve_num = DecimalUtil.add(existing.reserve_num, goods.reserve_num);
            }
        }
        return mergedList;
    }

    /**
     * Decides how one scanned goods record is counted. Codes other than types 1 and 3 go straight
     * to applyScannedGoods with the box quantity goods_num, except that SN goods accept only type
     * 2. Types 1 and 3 (box and pallet codes) go through the position, repeat and whole-case
     * checks below.
     */
    private void handleScanByType(Goods goods, int scanType, String boxcode) {
        String translate;
        if (scanType != 1 && scanType != 3) {
            if (goods.is_sn_enable == 1 && scanType != 2) {
                this.view.showMessage(translateText("强sn货品不能扫描条码"));
            } else {
                applyScannedGoods(goods, goods.goods_num, scanType == 0 ? "" : boxcode);
            }
        } else if (!(this.wholeCaseEnabled || !this.boxcodeAllowRepeat) || "0".equals(goods.box_position_id) || goods.box_position_id.equals(goods.position_id)) {
            if (!this.boxcodeAllowRepeat && this.scannedBoxcodes.containsKey(boxcode.toLowerCase())) {
                if (scanType == 1) {
                    translate = translate("箱码");
                } else {
                    translate = translate("托盘码");
                }
                this.view.showMessage(translate + translateWithLeadingSpace("已扫描，不能再扫描"));
                return;
            }
            // Finds the first row of this spec that has not been split (ishave 0), since copied
            // lot rows leave the original marked 1.
            Goods existing = null;
            for (int i = 0; i < this.goodsList.size(); i++) {
                Goods other = this.goodsList.get(i);
                if (other.spec_id.equalsIgnoreCase(goods.spec_id) && other.ishave == 0) {
                    existing = other;
                    break;
                }
            }
            // Whole-case checking applies to goods outside zone_type 2, and always to SN goods. In
            // order mode, when a full box would push the row past its expected quantity, the
            // operator is asked for a part count (or SN codes) instead. Example: expect 10, row
            // count 6, box of 6 gives 12 > 10, so the prompt opens. The prompt's answer returns
            // through showGoodsDetail, which reads the boxcode stored here.
            if (this.wholeCaseEnabled && goods.zone_type != 2 || goods.is_sn_enable == 1) {
                if (!isScanFirstMode() && existing != null && Double.parseDouble(existing.expect_num) < DecimalUtil.add(goods.goods_num, existing.num)) {
                    goods.boxcode = boxcode;
                    if (goods.is_sn_enable != 1) {
                        this.view.showBoxPrompt(goods, this.enabledTypes, NumberFormatUtil.formatDecimal(goods.goods_num, this.intGoodsOnly), true);
                    } else {
                        this.view.showSnCodeDialog(existing, boxcode);
                    }
                } else {
                    this.view.showMessage(translateText("整箱"));
                    applyScannedGoods(goods, goods.goods_num, boxcode);
                }
            } else {
                applyScannedGoods(goods, goods.goods_num, boxcode);
            }
        } else {
            this.view.showMessage(translateText("箱码不在当前货位上，不能下架"));
        }
    }

    /**
     * Adds newNum to the row for this spec. In scan-first mode the row must also be at positionNo.
     * The first unsplit match is used. If only split rows match, a fresh copy of the last one is
     * made. If nothing matches, addGoods creates the row. Every limit below is checked before any
     * field changes, so a refused scan leaves the row untouched.
     */
    private void applyScannedGoods(Goods incoming, double newNum, String boxcode) {
        Goods existing;
        Goods data = null;
        int positionIndex = -1;
        for (int index = 0; index < this.goodsList.size(); index++) {
            Goods candidate = this.goodsList.get(index);
            if (candidate.spec_id.equals(incoming.spec_id) && (!isScanFirstMode() || candidate.position_no.equalsIgnoreCase(this.positionNo))) {
                if (candidate.ishave == 0) {
                    data = candidate;
                    positionIndex = index;
                    break;
                }
                positionIndex = index;
            }
        }
        if (positionIndex == -1) {
            addGoods(incoming, newNum, boxcode);
            return;
        }

        // The copy from copyGoodsRow is not yet in goodsList; it only enters the list through the
        // remove-then-add at the end, where remove does nothing and add puts it at the front.
        if (data == null) {
            existing = copyGoodsRow(positionIndex);
        } else {
            existing = data;
        }

        // In scan-first mode the row's own stock is the limit. In order mode the incoming record
        // carries the stock at the scanned position, so that is the first limit, and strict OMS
        // batches also apply the row's figures when it has stock.
        if (isScanFirstMode() && DecimalUtil.add(newNum, existing.num) > DecimalUtil.subtract(existing.stock_num, existing.reserve_num)) {
            this.view.showMessage(translateText("不能大于可用量"));
            return;
        }
        if (!isScanFirstMode() && DecimalUtil.add(newNum, existing.num) > DecimalUtil.subtract(incoming.stock_num, incoming.reserve_num)) {
            this.view.showMessage(translateText("不能大于可用量"));
            return;
        }

        if (!isScanFirstMode() && this.omsBatchStrict && existing.stock_num > 0.0d && DecimalUtil.add(newNum, existing.num) > DecimalUtil.subtract(existing.stock_num, existing.reserve_num)) {
            this.view.showMessage(translateText("不能大于可用量"));
            return;
        }
        // With outMode 4 or over-order counts turned off, the new count plus what every same-spec
        // row already holds and had adjusted must not pass the ordered quantity (see
        // exceedsOrderQty).
        if (!isScanFirstMode() && (this.outMode == 4 || !this.overStockAllowed) && exceedsOrderQty(incoming.spec_id, newNum)) {
            this.view.showMessage(translateWithTrailingSpace("出库单货品出库数量超过对应的") + this.orderNo + translateWithLeadingSpace("出库业务单据的开单数量，商家编码：") + incoming.spec_no);
            return;
        }

        // In order mode the row takes the position's stock figures and remembers the position it
        // was filled from, which rejectModify and buildSubmitItems rely on.
        if (!isScanFirstMode()) {
            existing.stock_num = incoming.stock_num;
            existing.reserve_num = incoming.reserve_num;
            existing.all_stock_num = incoming.stock_num;
            existing.all_reserve_num = incoming.reserve_num;
            existing.from_position_no = this.positionNo;

            // Despite the names, useDate holds the batch condition and useBatch the date
            // condition; with only useDate true, lots are matched by batch number alone.
            boolean useDate = this.batchEnabled && incoming.is_use_batch == 0;
            boolean useBatch = this.validityEnabled && incoming.uncheck_expire_date == 0;

            if (!isScanFirstMode() && (useDate || useBatch)) {
                List<Goods> allStockList = new ArrayList<>();

                // Dates are passed through DateUtil.trimDate before any comparison. Lots with
                // equal keys are summed into the first one found, which changes the objects in
                // incoming.stock_detail.
                for (Goods stockItem : incoming.stock_detail) {
                    stockItem.production_date = DateUtil.trimDate(stockItem.production_date);
                    stockItem.expire_date = DateUtil.trimDate(stockItem.expire_date);

                    // 寻找是否可以合并
                    Goods mergeTarget = StreamSupport.stream(allStockList)
                            .filter(item -> {
                                if (useDate && useBatch) {
                                    return item.expire_date.equals(stockItem.expire_date) &&
                                            item.production_date.equals(stockItem.production_date) &&
                                            item.batch_no.equals(stockItem.batch_no);
                                } else if (useDate) {
                                    return item.batch_no.equals(stockItem.batch_no);
                                } else {
                                    return item.expire_date.equals(stockItem.expire_date) &&
                                            item.production_date.equals(stockItem.production_date);
                                }
                            })
                            .findFirst()
                            .orElse(null);

                    if (mergeTarget == null) {
                        allStockList.add(stockItem);
                    } else {
                        mergeTarget.stock_num += stockItem.stock_num;
                        mergeTarget.reserve_num += stockItem.reserve_num;
                    }
                }

                // The row takes the stock of the one lot matching its chosen date or batch, so the
                // final check below limits the count by that lot and not by the whole position.
                boolean foundExisting = false;
                for (Goods stockItem : allStockList) {
                    if (useDate && useBatch) {
                        if (existing.expire_date.equals(stockItem.expire_date) &&
                                existing.production_date.equals(stockItem.production_date) &&
                                existing.batch_no.equals(stockItem.batch_no)) {
                            existing.stock_num = stockItem.stock_num;
                            existing.reserve_num = stockItem.reserve_num;
                            foundExisting = true;
                            break;
                        }
                    } else if (useDate) {
                        if (existing.batch_no.equals(stockItem.batch_no)) {
                            existing.stock_num = stockItem.stock_num;
                            existing.reserve_num = stockItem.reserve_num;
                            foundExisting = true;
                            break;
                        }
                    } else {
                        if (existing.expire_date.equals(stockItem.expire_date) &&
                                existing.production_date.equals(stockItem.production_date)) {
                            existing.stock_num = stockItem.stock_num;
                            existing.reserve_num = stockItem.reserve_num;
                            foundExisting = true;
                            break;
                        }
                    }
                }

                // When no lot matches the row's chosen values (for example, still the
                // placeholder), available becomes 0 and any positive count is refused below.
                if (!foundExisting) {
                    existing.stock_num = 0.0D;
                    existing.reserve_num = 0.0D;
                }
            }
        }

        // Example: lot stock 4 and reserve 1 leave 3; a row already at 2 cannot take 2 more
        // because 4 > 3.
        if (DecimalUtil.add(newNum, existing.num) > DecimalUtil.subtract(existing.stock_num, existing.reserve_num)) {
            this.view.showMessage(translateText("不能大于可用量"));
            return;
        }
        if (existing.is_sn_enable == 1 && incoming.scan_type == 2) {
            attachBox(existing, newNum, boxcode.toLowerCase(), incoming);
        }
        if (!StringUtil.isEmpty(boxcode) && (incoming.scan_type == 1 || incoming.scan_type == 4)) {
            addBoxCount(incoming.scan_type, boxcode.toLowerCase(), existing, this.scannedBoxcodes, newNum, "", this.positionNo);
        }

        // The row moves to the front; quantity editing stays enabled only in scan-first mode.
        existing.num = DecimalUtil.add(existing.num, newNum);
        this.goodsList.remove(existing);
        this.goodsList.add(0, existing);
        this.view.setEditable(isScanFirstMode());
        refreshTotals();
    }

    /**
     * Shows the stock of one row's spec across positions. The strict-OMS guard reads the head
     * row's flags, not the row at index. Stock lines are kept only with a positive position id,
     * is_pop other than 4 and 5, and defect 0; each gets the zone type and pick sequence of its
     * position.
     */
    private void viewStockDetail(int index) {
        if (!isScanFirstMode() && this.omsBatchStrict && (((this.batchEnabled && this.goodsList.get(0).is_use_batch == 0) || (this.validityEnabled && this.goodsList.get(0).uncheck_expire_date == 0)))) {
            this.view.showMessage(translateText("开启严格按照OMS有效期批次配置，不能查看库存"));
            return;
        }
        Goods goods = this.goodsList.get(index);
        this.view.showLoadingView();
        RequestPromise<StockResponse> requestPromise = this.networkApi.querySpecStockWithoutZone(this.warehouse.getwarehouseId(), this.owner.getownerId(), "", goods.spec_id, "0", 1);
        requestPromise.addFailCallback(response -> {
            this.view.hideLoading2();
            this.view.showMessage(response.message);
        });
        requestPromise.addDoneCallback(response -> {
            this.view.hideLoading2();

            Map<String, Integer> zoneTypeMap = new HashMap<>();
            Map<String, String> pickSeqMap = new HashMap<>();
            for (Goods position : response.spec_info.get(0).position_details) {
                zoneTypeMap.put(position.position_id.toLowerCase(), position.zone_type);
                pickSeqMap.put(position.position_id.toLowerCase(), position.pick_seq);
            }
            List<Goods> list = new ArrayList<>();
            for (Goods stock : response.detail_info) {
                if (Integer.parseInt(stock.position_id) > 0 && stock.is_pop != 4 && stock.is_pop != 5 && stock.defect == 0) {
                    stock.is_use_batch = goods.is_use_batch;
                    stock.uncheck_expire_date = goods.uncheck_expire_date;
                    if (zoneTypeMap.containsKey(stock.position_id.toLowerCase())) {
                        stock.zone_type = zoneTypeMap.get(stock.position_id.toLowerCase());
                        stock.pick_seq = pickSeqMap.get(stock.position_id.toLowerCase());
                    }
                    list.add(stock);
                }
            }

            // With both batch and date tracking, lines are shown unmerged so every lot stays
            // separate; otherwise mergeGoodsList combines them.
            if (this.batchEnabled && goods.is_use_batch == 0 && this.validityEnabled && goods.uncheck_expire_date == 0) {
                this.view.showStockDetail(list, true, true, index, this.intGoodsOnly);
                return;
            }
            this.view.showStockDetail(mergeGoodsList(list), this.batchEnabled, this.validityEnabled, index, this.intGoodsOnly);
        });
    }

    /**
     * Counts kinds by distinct spec_no and sums every row's count. Example: rows A=2, A=3, B=1
     * show 2 kinds and a total of 6.
     */
    private void refreshTotals() {
        Set<String> specNos = new HashSet<>();
        double total = 0.0d;
        for (Goods goods : this.goodsList) {
            total = DecimalUtil.add(total, goods.num);
            specNos.add(goods.spec_no);
        }
        this.view.setCountText(translateWithColon("货品种类") + specNos.size(), translateWithColon("货品总数") + NumberFormatUtil.formatDecimal(total, this.intGoodsOnly));
    }

    /**
     * Makes a new row for another lot of the same goods and position. It has the same stock
     * figures and expected quantity, count 0, ishave 0, and placeholders for whichever of date and
     * batch are tracked, so the operator must choose the new lot.
     */
    private Goods copyGoodsRow(int index) {
        Goods goods = this.goodsList.get(index).copy();
        goods.position_no = this.goodsList.get(index).position_no;
        goods.position_id = this.goodsList.get(index).position_id;
        goods.zone_type = this.goodsList.get(index).zone_type;
        goods.stock_num = this.goodsList.get(index).stock_num;
        goods.reserve_num = this.goodsList.get(index).reserve_num;
        goods.expect_num = this.goodsList.get(index).expect_num;
        goods.is_use_batch = this.goodsList.get(index).is_use_batch;
        goods.uncheck_expire_date = this.goodsList.get(index).uncheck_expire_date;
        goods.all_reserve_num = this.goodsList.get(index).all_reserve_num;
        goods.all_stock_num = this.goodsList.get(index).all_stock_num;
        goods.num = 0.0d;
        goods.ishave = 0;
        if (this.validityEnabled && goods.uncheck_expire_date == 0) {
            goods.expire_date = translate("选择日期");
            goods.production_date = translate("选择日期");
        }
        if (this.batchEnabled && goods.is_use_batch == 0) {
            goods.batch_no = translate("选择批次");
        }
        return goods;
    }

    /**
     * Clears the list at once, then fills it from the server for the current type code when the
     * request succeeds; showName is set to the order number for the selector.
     */
    private void loadBusinessList() {
        this.view.showLoadingView(false);
        this.businessList.clear();
        RequestPromise<List<Business>> businessResponse = this.networkApi.querySourceOrders(this.warehouse.getwarehouseId(), this.owner.getownerId(), getOutTypeCode());
        businessResponse.addFailCallback(response -> {
            this.view.hideLoading2();
            this.view.showMessage(response.message);
        });
        businessResponse.addDoneCallback(response -> {
            this.view.hideLoading2();
            for (Business business : response) {
                business.showName = business.order_no;
            }
            this.businessList.addAll(response);
        });
    }

    /**
     * Joins source-order lines of the same spec whose tracked lot fields match, summing
     * expect_num. The tracking flags are read from the line already kept. Example: two untracked
     * lines of one spec with "3" and "2" become one line with expect_num "5.0", since the sum is a
     * double turned back into a String.
     */
    private List<Goods> groupGoodsByDate(List<Goods> list) {
        List<Goods> mergedList = new ArrayList<>();

        for (Goods current : list) {
            current.expire_date = DateUtil.trimDate(current.expire_date);
            current.production_date = DateUtil.trimDate(current.production_date);

            Goods sameGoods = StreamSupport.stream(mergedList)
                    .filter(item -> {
                        if (!item.spec_id.equals(current.spec_id)) {
                            return false;
                        }
                        if (validityEnabled && item.uncheck_expire_date == 0) {
                            if (batchEnabled && item.is_use_batch == 0) {
                                return item.expire_date.equals(current.expire_date) &&
                                        item.production_date.equals(current.production_date) &&
                                        item.batch_no.equals(current.batch_no);
                            }
                            return item.expire_date.equals(current.expire_date) &&
                                    item.production_date.equals(current.production_date);
                        }
                        if (batchEnabled && item.is_use_batch == 0) {
                            return item.batch_no.equals(current.batch_no);
                        }
                        return true;
                    })
                    .findFirst()
                    .orElse(null);

            if (sameGoods != null) {
                sameGoods.expect_num = String.valueOf(DecimalUtil.add(Double.parseDouble(sameGoods.expect_num), Double.parseDouble(current.expect_num)));
            } else {
                mergedList.add(current);
            }
        }

        return mergedList;
    }

    /**
     * Returns true, after showing a message, when an SN-goods scan repeats one already in a row of
     * that spec. A box scan (type 1) is refused if the code was already taken as an SN or as the
     * box of a scanned SN; an SN scan (type 2) is refused if that SN was scanned or if its own box
     * code was already scanned.
     */
    private boolean checkBoxDuplicate(Goods goods, String boxcode) {
        ArrayList<Box> list;
        if (goods.scan_type == 1) {
            for (Goods row : this.goodsList) {
                if (row.spec_id.equalsIgnoreCase(goods.spec_id) && (list = row.box_list) != null) {
                    for (Box box : list) {
                        if (box.boxcode.equalsIgnoreCase(boxcode)) {
                            this.view.showMessage(translateText("强sn箱码不能重复"));
                            return true;
                        } else if (box.barcode.equalsIgnoreCase(boxcode)) {
                            this.view.showMessage(translateWithTrailingSpace("箱码中的sn码") + box.boxcode + translateWithLeadingSpace("已扫描"));
                            return true;
                        }
                    }
                }
            }
        }
        if (goods.scan_type == 2) {
            for (Goods row : this.goodsList) {
                if (row.spec_id.equalsIgnoreCase(goods.spec_id) && (list = row.box_list) != null) {
                    for (Box box : list) {
                        if (box.boxcode.equalsIgnoreCase(boxcode)) {
                            this.view.showMessage(translateText("强sn码不能重复"));
                            return true;
                        } else if (box.boxcode.equalsIgnoreCase(goods.boxcode)) {
                            this.view.showMessage(translateWithTrailingSpace("该sn码所在的箱码") + goods.boxcode + translateWithLeadingSpace("已扫描"));
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * First validates every row that has a count and returns null on the first problem, after
     * hiding the loading view; the caller relies on that null to stop. The checks run in order:
     * date placeholder, then available stock, then missing batch. Only then are request items
     * built, so nothing partial is sent. Rows with count 0 are left out.
     */
    private List<Map> buildSubmitItems() {
        for (int i = 0; i < this.goodsList.size(); i++) {
            Goods goods = this.goodsList.get(i);
            if (goods.num != 0.0d) {
                if (!this.validityEnabled || goods.uncheck_expire_date != 0 || !translate("选择日期").equals(goods.expire_date)) {
                    if (goods.num > DecimalUtil.subtract(goods.stock_num, goods.reserve_num)) {
                        this.view.showMessage(translateText("不能大于可用量"));
                        this.view.hideLoading2();
                        return null;
                    } else if (this.batchEnabled && goods.is_use_batch == 0 && (goods.batch_no == null || translate("选择批次").equals(goods.batch_no))) {
                        this.view.showMessage(translateText("请选择批次"));
                        this.view.hideLoading2();
                        return null;
                    }
                } else {
                    this.view.showMessage(translateText("请填入有效的日期"));
                    this.view.hideLoading2();
                    return null;
                }
            }
        }
        List<Map> items = new ArrayList<>();
        for (Goods baseGoods : this.goodsList) {
            if (baseGoods.num != 0.0d) {
                Map<String, Object> item = new HashMap<>();
                item.put("spec_id", baseGoods.spec_id);
                // In order mode the position sent is the one the row was actually filled from, not
                // the order line's suggested position.
                item.put("position_no", isScanFirstMode() ? baseGoods.position_no : baseGoods.from_position_no);
                item.put("num", formatDecimal(baseGoods.num));
                if (this.batchEnabled && baseGoods.is_use_batch == 0) {
                    item.put("batch_no", baseGoods.batch_no);
                } else {
                    item.put("batch_no", "");
                }
                // Untracked rows send a fixed all-zero timestamp; tracked rows send the chosen
                // date with a midnight time appended.
                if (!this.validityEnabled || baseGoods.uncheck_expire_date != 0) {
                    item.put("expire_date", "0000-00-00 00:00:00");
                } else {
                    item.put("expire_date", baseGoods.expire_date + " 00:00:00");
                }
                if (baseGoods.box_list != null) {
                    List<Map> barcodes = new ArrayList<>();
                    // Only box (type 1) and SN (type 2) entries are sent in barcode_array; other
                    // box entries stay out of the request.
                    for (Box box : baseGoods.box_list) {
                        if (box.scan_type == 1 || box.scan_type == 2) {
                            Map<String, Object> barcode = new HashMap<>();
                            barcode.put("barcode", box.boxcode);
                            barcode.put("barcode_num", formatDecimal(box.box_num));
                            barcode.put("scan_type", box.scan_type);
                            barcodes.add(barcode);
                        }
                    }
                    item.put("barcode_array", barcodes);
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Sends all counted rows. isFinish 0 saves part of the work and keeps the screen open; 1
     * completes the stockout and closes the page. The loading view is shown before validation
     * because buildSubmitItems hides it when validation fails.
     */
    private void submitStockout(final int isFinish, String remark) {
        this.view.showLoadingView(false);
        List<Map> items = buildSubmitItems();
        if (items == null) {
            return;
        }
        RequestPromise<PickListOrder> saveResponse = this.networkApi.createQuickStockout(this.warehouse.getwarehouseId(), this.owner.getownerId(), this.stockoutId, isFinish + "", toJson(items), remark, getOutTypeCode(), this.orderId, this.ownerId);

        saveResponse.addFailCallback(response -> {
            this.view.hideLoading2();
            this.view.showMessage(response.message);
            if (response.code == 16) {
                this.view.showMessage(response.message);
            }
        });

        saveResponse.addDoneCallback(pickListOrder -> {
            this.view.hideLoading2();
            if (pickListOrder == null) {
                this.view.showMessage(translateText("返回数据为空"));
                return;
            }
            // After a partial save in order mode, each submitted count is added to adjust_num of
            // the first source line with the same spec. Lines are then reordered: not yet adjusted
            // lines first, adjusted lines last, each group by pick sequence.
            if (isFinish == 0) {
                if (!isScanFirstMode()) {
                    for (Goods goods : this.goodsList) {
                        if (goods.num != 0.0d) {
                            Goods sourceGoods = StreamSupport.stream(this.sourceGoodsList).filter(pickedGoods -> {
                                return pickedGoods.spec_id.equalsIgnoreCase(goods.spec_id);
                            }).findFirst().orElse(null);
                            sourceGoods.adjust_num = DecimalUtil.add(sourceGoods.adjust_num, goods.num);
                            this.sourceGoodsList.remove(sourceGoods);
                            this.sourceGoodsList.add(sourceGoods);
                        }
                    }

                    List<Goods> goodsWithPickList = new ArrayList<>();
                    List<Goods> goodsWithoutPickList = new ArrayList<>();
                    for (Goods g : this.sourceGoodsList) {
                        if (g.adjust_num > 0.0d) {
                            goodsWithPickList.add(g);
                        } else {
                            goodsWithoutPickList.add(g);
                        }
                    }

                    List<Goods> pickedSortWith = sortByPickSeq(goodsWithPickList);
                    List<Goods> unpickedSortWith = sortByPickSeq(goodsWithoutPickList);

                    this.sourceGoodsList.clear();
                    this.sourceGoodsList.addAll(unpickedSortWith);
                    this.sourceGoodsList.addAll(pickedSortWith);
                } else if (this.originOwnerRequired) {
                    this.view.setSpinnerVisible(4, false);
                }
                // Keeping the returned stockout_id makes the next submit add to the same stockout
                // and locks the mode from now on.
                this.stockoutId = pickListOrder.stockout_id;
                this.view.showMessage(translateText("提交成功，请继续"));
                resetOrder();
                // resetOrder emptied the rows, so in order mode the source lines are loaded again
                // with counts, stock, positions and boxes cleared, and the operator starts the
                // next round of picking from them.
                if (!isScanFirstMode()) {
                    this.goodsList.addAll(this.sourceGoodsList);
                    for (Goods current : this.goodsList) {
                        current.num = 0.0d;
                        current.reserve_num = 0.0d;
                        current.stock_num = 0.0d;
                        current.from_position_no = "";
                        current.ishave = 0;
                        current.box_list = null;
                    }
                    refreshTotals();
                    this.view.setEditable(isScanFirstMode());
                }
            } else {
                postTask("115");
                this.view.showMessage(translateText("出库完成"));
                this.view.finishPage();
            }
        });
    }

    /**
     * Loads the lines of one source order, merges them with groupGoodsByDate and sorts them. It
     * also records the order's number, id, remark and origin owner. The same objects go into both
     * lists. goodsList is appended to, not cleared; the selector path calls this only while it is
     * empty.
     */
    private void loadBusinessGoods(Business business) {
        this.view.showLoadingView(false);
        RequestPromise<List<Goods>> response = this.networkApi.querySourceOrderDetail(this.warehouse.getwarehouseId(), this.owner.getownerId(), getOutTypeCode(), business.order_id);
        response.addFailCallback(error -> {
            this.view.hideLoading2();
            this.view.showMessage(error.message);
            this.view.setTextByType(3, "");
        });
        response.addDoneCallback(list -> {
            this.view.hideLoading2();
            List<Goods> grouped = groupGoodsByDate(list);
            this.orderNo = business.order_no;
            this.orderId = business.order_id;
            this.remark = business.remark;
            this.ownerId = business.origin_owner_id;
            this.view.setTextByType(3, this.orderNo);
            this.sourceGoodsList.clear();
            List<Goods> sorted = sortByPickSeq(grouped);
            this.sourceGoodsList.addAll(sorted);
            this.goodsList.addAll(sorted);
            this.view.setEditable(false);
            refreshTotals();
        });
    }

    /**
     * Maps the mode index to the type code sent to the server. Example: outMode 2 sends 6. Any
     * unlisted value, including the initial -1, sends 10, the same as mode 0.
     */
    private int getOutTypeCode() {
        if (this.outMode == 0) {
            return 10;
        }
        if (this.outMode == 1) {
            return 3;
        }
        if (this.outMode == 2) {
            return 6;
        }
        if (this.outMode == 3) {
            return 8;
        }
        if (this.outMode == 4) {
            return 13;
        }
        return 10;
    }

    /**
     * Loads origin owners and closes the page if that fails. A "none" entry is put at index 0
     * before the saved "Liq" owner id is looked up. If the saved id is not found, ownerIndex keeps
     * its current value.
     */
    private void loadOwnerList() {
        this.view.showLoadingView(false);
        RequestPromise<List<Owner>> requestPromise = this.networkApi.queryOriginOwners(this.owner.owner_id, 1);
        requestPromise.addFailCallback(response -> {
            this.view.hideLoading2();
            this.view.showMessage(response.message);
            this.view.finishPage();
        });
        requestPromise.addDoneCallback(response -> {
            this.view.hideLoading2();
            this.view.setViewVisible(4, true);
            this.ownerList.clear();
            this.ownerList.addAll(response);
            this.ownerList.add(0, new Owner(translateText("无")));
            int savedOwnerId = this.settings.getInt("Liq", 0);
            if (savedOwnerId != 0) {
                for (int index = 0; index < this.ownerList.size(); index++) {
                    if (this.ownerList.get(index).owner_id == savedOwnerId) {
                        this.ownerIndex = index;
                        break;
                    }
                }
            }
            this.view.setOwnerList(this.ownerList, this.ownerIndex);
            // Once a stockout exists the owner can no longer change, so the spinner is hidden.
            if (!"0".equals(this.stockoutId)) {
                this.view.setSpinnerVisible(4, false);
            }
        });
    }

    /**
     * First step of startup. It uses then instead of a done callback and goes on to
     * loadSysSettings, which hides the loading view shown here. Failure closes the page.
     */
    private void loadExamineWorks() {
        this.view.showLoadingView(false);
        RequestPromise<List<ExamineWork>> allTypeResponse = this.networkApi.queryExamineWorkGroups(1);
        allTypeResponse.addFailCallback(response -> {
            this.view.hideLoading2();
            this.view.showMessage(response.message);
            this.view.finishPage();
        });
        allTypeResponse.then(list -> {
            this.examineWorks.addAll(list);
            for (ExamineWork work : this.examineWorks) {
                work.showName = work.work_type_name;
            }
            loadSysSettings();
        });
    }

    // 合并货品
    private Goods findSameGoods(List<Goods> list, final Goods newItem) {
        // Two rows match when spec and position_id are equal and, for the lot fields that newItem
        // tracks, the dates and batch are equal. Batch numbers are compared ignoring case. Returns
        // the first match, or null.
        return StreamSupport.stream(list)
                .filter(item -> {
                    if (item.spec_id.equals(newItem.spec_id) && item.position_id.equals(newItem.position_id)) {
                        if (this.validityEnabled && newItem.uncheck_expire_date == 0) {
                            if (this.batchEnabled && newItem.is_use_batch == 0) {
                                return item.expire_date.equals(newItem.expire_date) &&
                                        item.production_date.equals(newItem.production_date) &&
                                        item.batch_no.equalsIgnoreCase(newItem.batch_no);
                            }
                            return item.expire_date.equals(newItem.expire_date) &&
                                    item.production_date.equals(newItem.production_date);
                        }
                        if (this.batchEnabled && newItem.is_use_batch == 0) {
                            return item.batch_no.equalsIgnoreCase(newItem.batch_no);
                        }
                        return true;
                    }
                    return false;
                })
                .findFirst()
                .orElse(null);
    }

    /**
     * Each setting key is turned into a code and then applied; keys not listed keep code -1 and
     * are ignored. The whole-case override runs after the loop so it wins whatever order the keys
     * come in.
     */
    private void loadSysSettings() {
        RequestPromise<List<SysSetting>> detailResponse = this.networkApi.querySysSetting(this.warehouse.getwarehouseId(), this.owner.getownerId(), "barcode,quick_up,batch,stockout,stock_select,stockin");
        detailResponse.addFailCallback(response -> {
            this.view.hideLoading2();
            this.view.showMessage(response.message);
            this.view.finishPage();
        });
        detailResponse.addDoneCallback(list -> {
            this.view.hideLoading2();
            for (SysSetting setting : list) {
                int c = -1;
                switch (setting.key) {
                    case "pda_quick_up_scan_add_num":
                        c = 2;
                        break;
                    case "allow_one_barcode_many_goods":
                        c = 3;
                        break;
                    case "gbl_goods_int_count":
                        c = 6;
                        break;
                    case "stockinout_use_oms_expire_batch":
                        c = 7;
                        break;
                    case "stockout_allow_beyond_stockout_num":
                        c = 5;
                        break;
                    case "pda_stock_zone_whole_case_management":
                        c = 1;
                        break;
                    case "stockin_check_batch":
                        c = 4;
                        break;
                    case "boxcode_allow_repeat":
                        c = 0;
                        break;
                }
                switch (c) {
                    case 0:
                        this.boxcodeAllowRepeat = setting.shouldDo();
                        break;
                    case 1:
                        this.wholeCaseEnabled = setting.shouldDo();
                        break;
                    case 2:
                        this.quickUpAddEnabled = setting.shouldDo();
                        break;
                    case 3:
                        setSkipHint(setting.shouldDo());
                        break;
                    case 4:
                        this.batchEnabled = setting.shouldDo();
                        break;
                    case 5:
                        this.overStockAllowed = setting.shouldDo();
                        break;
                    case 6:
                        this.intGoodsOnly = !setting.shouldDo();
                        break;
                    case 7:
                        this.omsBatchStrict = setting.shouldDo();
                        break;
                }
            }
            if (this.wholeCaseEnabled) {
                this.boxcodeAllowRepeat = false;
                this.quickUpAddEnabled = true;
            }
            // The five entries are in outMode order, so index 0 is the scan-first mode.
            this.modeItems.add(new SelectListItem(translate("未知出库")));
            this.modeItems.add(new SelectListItem(translate("采购退货出库")));
            this.modeItems.add(new SelectListItem(translate("调拨出库")));
            this.modeItems.add(new SelectListItem(translate("其它出库")));
            this.modeItems.add(new SelectListItem(translate("生产出库")));
            // The saved "Lhb" index chooses the first mode shown, and onRangeChanged(9) applies
            // it; because outMode is still -1 here, the mode is always set up.
            this.view.showBusinessSelect(modeItems, modeItems.get(settings.getInt("Lhb", 0)).showName, businessList, orderNo, settings.getInt("Lhb", 0));
            this.view.showGoods(this.goodsList, this.enabledTypes, this.validityEnabled, this.batchEnabled, this.intGoodsOnly);
            onRangeChanged(9, settings.getInt("Lhb", 0));
        });
    }

    /**
     * Clears the rows, the scanned position and both scan text fields. scannedBoxcodes and
     * sourceGoodsList are kept.
     */
    private void resetOrder() {
        this.goodsList.clear();
        this.view.setTextByType(0, "");
        this.view.setTextByType(1, "");
        this.view.setEditable(isScanFirstMode());
        this.positionNo = "";
        refreshTotals();
    }

    /**
     * For each spec, starts from the first row's expect_num and subtracts every same-spec row's
     * adjust_num and count, then reports true when no spec has anything left. Example: expect
     * "10", adjusted 4, counted 6 leaves 0, so it is satisfied. An empty list also gives true.
     */
    private boolean allCountsSatisfied() {
        Map<String, Double> countMap = new HashMap<>();

        for (Goods goods : this.goodsList) {
            if (countMap.containsKey(goods.spec_id)) {
                String specId = goods.spec_id;
                countMap.put(specId, DecimalUtil.sum(Arrays.asList(
                        countMap.get(specId),
                        -goods.adjust_num,
                        -goods.num
                )));
            } else {
                countMap.put(goods.spec_id, DecimalUtil.sum(Arrays.asList(
                        Double.parseDouble(goods.expect_num),
                        -goods.adjust_num,
                        -goods.num
                )));
            }
        }

        for (Double count : countMap.values()) {
            if (count > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true, after a message, when the head row's count may not be typed by hand: no
     * position scanned, SN goods, quick-add with boxes already scanned, or, in order mode, a row
     * filled from another position. Quantity editing is switched off again each time.
     */
    private boolean rejectModify(Goods goods) {
        if (StringUtil.isEmpty(this.positionNo)) {
            this.view.showMessage(translateText("请扫描货位"));
            this.view.setEditable(isScanFirstMode());
            return true;
        }
        if (goods.is_sn_enable == 1) {
            this.view.showMessage(translateText("强sn货品不能修改数量"));
            this.view.setEditable(isScanFirstMode());
            return true;
        }
        if (this.quickUpAddEnabled && goods.box_list != null) {
            this.view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
            this.view.setEditable(isScanFirstMode());
            return true;
        }
        if (!isScanFirstMode() && !this.positionNo.equalsIgnoreCase(goods.from_position_no)) {
            this.view.showMessage(translateText("请扫描货品"));
            this.view.setEditable(false);
            return true;
        }
        return false;
    }

    /**
     * Adds total to every same-spec row's count and adjust_num in turn and compares each running
     * sum with that row's expect_num. Example: adding 2 to a row with count 5, adjusted 2 and
     * expect "8" gives 9 > 8, so it returns true.
     */
    private boolean exceedsOrderQty(String specId, double total) {
        for (Goods other : this.goodsList) {
            if (other.spec_id.equalsIgnoreCase(specId)) {
                total = DecimalUtil.add(DecimalUtil.add(total, other.num), other.adjust_num);
                if (total > Double.parseDouble(other.expect_num)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isScanFirstMode() {
        return this.outMode == 0;
    }

    @Override
    public void showRefundItem(int type, String text) {
        // The position comes from type 2 in scan-first position-scan mode, otherwise from type 1.
        if (!isScanFirstMode() || !this.positionScanMode) {
            if (type == 1) {
                this.positionNo = text;
                return;
            }
            return;
        }
        if (type == 2) {
            this.positionNo = text;
        }
    }

    /**
     * Applies a chosen position to row index. In order mode, if any counted row was filled from
     * another position, the operator is asked to confirm a switch, which would clear the list, and
     * nothing else changes.
     */
    @Override
    public void setRefundGoods(Goods goods, int index) {
        Goods row = this.goodsList.get(index);
        if (!isScanFirstMode()) {
            Goods findFirst = StreamSupport.stream(this.goodsList).filter(other -> {
                return other.num != 0.0d && !goods.position_no.equalsIgnoreCase(other.from_position_no);
            }).findFirst().orElse(null);
            if (findFirst != null) {
                this.positionNo = "";
                this.view.showSwitchPosition(translateText("现在切换货位需要清空当前列表，是否切换"), goods.position_no, goods);
                return;
            }
            row.from_position_no = goods.position_no;
            row.pick_seq = goods.pick_seq;
        }
        row.position_no = goods.position_no;
        row.position_id = goods.position_id;
        // The position goes to text field 0 normally, but to field 1 in scan-first position-scan
        // mode, where it also becomes the scanned position.
        if (!isScanFirstMode() || !this.positionScanMode) {
            this.view.setTextByType(0, goods.position_no);
        } else {
            this.view.setTextByType(1, goods.position_no);
            this.positionNo = goods.position_no;
        }
        // Copies the position's stock and lot into the row before it moves to the front.
        setRefundQuantity(goods, index);
        this.goodsList.remove(row);
        this.goodsList.add(0, row);
        this.view.scrollToTop();
    }

    /**
     * An empty selection only closes the SN dialog. Otherwise the selected box codes are sent to
     * removeGoodsBoxcodeSn for boxcode. After success the boxes join the goods' box_list and the
     * count rises by one for each box entry.
     */
    @Override
    public void showRefundBoxes(List<Box> list, final Goods goods, String boxcode) {
        if (list.size() == 0) {
            this.view.dismissSnDialog();
            return;
        }

        List<String> boxList = new ArrayList<>();
        Iterator<Box> it = list.iterator();
        while (it.hasNext()) {
            boxList.add(it.next().boxcode);
        }

        this.view.showLoadingView(false);
        RequestPromise<String> saveResponse = this.networkApi.removeGoodsBoxcodeSn(this.owner.owner_id, this.warehouse.warehouse_id, boxcode, toJson(boxList));
        saveResponse.addFailCallback(response -> {
            this.view.hideLoading2();
            this.view.showMessage(response.message);
        });
        saveResponse.addDoneCallback(message -> {
            this.view.hideLoading2();
            this.view.showMessage(message);
            this.view.dismissSnDialog();
            if (goods.box_list == null) {
                goods.box_list = new ArrayList<>();
            }
            goods.box_list.addAll(list);
            goods.num += list.size();
            this.view.setEditable(isScanFirstMode());
            refreshTotals();
        });
    }

    /**
     * Copies a chosen stock line into row index: lot fields only when tracked, and always the
     * stock, reserve and source position. A count above the new available amount is only warned
     * about and kept; buildSubmitItems refuses it later.
     */
    @Override
    public void setRefundQuantity(Goods goods, int index) {
        Goods row = this.goodsList.get(index);
        if (row.uncheck_expire_date == 0 && this.validityEnabled) {
            row.expire_date = goods.expire_date;
            row.production_date = goods.production_date;
        }
        if (row.is_use_batch == 0 && this.batchEnabled) {
            row.batch_no = goods.batch_no;
        }
        row.stock_num = goods.stock_num;
        row.reserve_num = goods.reserve_num;
        row.from_position_no = goods.position_no;

        if (row.num > DecimalUtil.subtract(row.stock_num, row.reserve_num)) {
            this.view.showMessage(translateText("不能大于可用量"));
        }

        this.view.setEditable(isScanFirstMode());
    }

    @Override
    public void onStart2() {
        // The origin owner is required only when the saved "Lir" flag is set and the owner's type
        // is 1.
        this.validityEnabled = this.owner.is_validity_manange == 1;
        this.originOwnerRequired = this.settings.getBoolean("Lir", false) && this.owner.owner_type == 1;
        this.positionScanMode = this.settings.getBoolean("Lky", false);
        this.remarkFromConfig = this.settings.getBoolean("Lme", false);
        // Starts the startup chain; the mode is applied at its end in loadSysSettings.
        loadExamineWorks();
    }

    /**
     * Handles scans in scan-first position-scan mode. With no rows the code is queried as goods.
     * With a row but no position the code is treated as a position for the head row. Otherwise it
     * is a goods barcode, which must come after the head row's position has been confirmed.
     */
    void scanInPosition(String code) {
        if (this.goodsList.size() == 0) {
            this.view.setTextByType(0, code);
            queryStockByCode(this.warehouse.getwarehouseId(), this.owner.getownerId(), "", code, "0", false);
        } else if (StringUtil.isEmpty(this.positionNo)) {
            locatePositionGoods(code);
        } else if (!this.goodsList.get(0).position_no.equalsIgnoreCase(this.positionNo)) {
            this.view.showMessage(translateText("货位不正确"));
        } else {
            this.view.setTextByType(0, code);
            List<Goods> filterGoods = filterGoods(code, this.goodsList);
            if (filterGoods.size() == 0) {
                queryGoodsBySn(this.warehouse.getwarehouseId(), this.owner.getownerId(), this.positionNo, code);
            } else if (filterGoods.get(0).is_sn_enable == 1) {
                this.view.showMessage(translateText("强sn货品不能扫描条码"));
            } else {
                applyScannedGoods(filterGoods.get(0), 1.0d, "");
            }
        }
    }

    /**
     * Rebuilds goodsList from the source lines, clearing counts, boxes, stock and source
     * positions, and forgets every scanned box. The line whose spec matches goods, if any, takes
     * its position, stock and pick sequence and goes first. The code is then handled again through
     * showToast.
     */
    @Override
    public void addRefundItem(String code, Goods goods) {
        this.goodsList.clear();
        this.scannedBoxcodes.clear();
        for (Goods item : this.sourceGoodsList) {
            boolean selected = goods != null && goods.spec_id.equalsIgnoreCase(item.spec_id);
            item.box_list = null;
            item.num = 0.0d;
            item.from_position_no = "";
            item.stock_num = 0.0d;
            item.reserve_num = 0.0d;
            // Under strict OMS batches the chosen lot fields of the lines are left as they are.
            if (!isScanFirstMode() && this.omsBatchStrict) {
                if (selected) {
                    item.position_no = goods.position_no;
                    item.from_position_no = goods.position_no;
                    item.stock_num = goods.stock_num;
                    item.reserve_num = goods.reserve_num;
                    item.pick_seq = goods.pick_seq;
                    this.goodsList.add(0, item);
                    continue;
                }
                item.from_position_no = "";
                this.goodsList.add(item);
                continue;
            }
            if (isScanFirstMode()) {
                if (this.validityEnabled && item.uncheck_expire_date == 0) {
                    item.expire_date = selected ? goods.expire_date : translate("选择日期");
                    item.production_date = selected ? goods.production_date : translate("选择日期");
                }
                if (this.batchEnabled && item.is_use_batch == 0) {
                    item.batch_no = selected ? goods.batch_no : translate("选择批次");
                }
            }
            if (selected) {
                item.position_no = goods.position_no;
                item.from_position_no = goods.position_no;
                item.stock_num = goods.stock_num;
                item.reserve_num = goods.reserve_num;
                item.pick_seq = goods.pick_seq;
                this.goodsList.add(0, item);
                continue;
            }
            this.goodsList.add(item);
        }
        this.view.setEditable(false);
        showToast(code);
    }

    // 按拣货顺序排序，没有货位的排在最后
    List<Goods> sortByPickSeq(List<Goods> list) {
        List<Goods> withoutPosition = new ArrayList<>();
        List<Goods> withPosition = new ArrayList<>();
        Collections.sort(list, (goods1, goods2) -> goods1.pick_seq.compareTo(goods2.pick_seq));
        for (Goods goods : list) {
            if (goods.position_no.isEmpty()) {
                withoutPosition.add(goods);
            } else {
                withPosition.add(goods);
            }
        }
        withPosition.addAll(withoutPosition);
        return withPosition;
    }

    /**
     * Treats the scanned code as a position for the head row. It loads that spec's stock, keeps
     * the same lines as viewStockDetail, merges them, and takes the first line whose position_no
     * equals the code, ignoring case. It then applies that line to row 0 through setRefundGoods.
     */
    void locatePositionGoods(String code) {
        final Goods goods = this.goodsList.get(0);
        this.view.showLoadingView();
        RequestPromise<StockResponse> detailResponse = this.networkApi.querySpecStockWithoutZone(this.warehouse.getwarehouseId(), this.owner.getownerId(), "", goods.spec_id, "0", 1);
        detailResponse.addFailCallback(response -> {
            this.view.hideLoading2();
            this.view.showMessage(response.message);
        });
        detailResponse.addDoneCallback(response -> {
            this.view.hideLoading2();

            Map<String, Integer> zoneTypeMap = new HashMap<>();
            Map<String, String> pickSeqMap = new HashMap<>();
            for (Goods position : response.spec_info.get(0).position_details) {
                zoneTypeMap.put(position.position_id.toLowerCase(), position.zone_type);
                pickSeqMap.put(position.position_id.toLowerCase(), position.pick_seq);
            }
            List<Goods> list = new ArrayList<>();
            for (Goods stock : response.detail_info) {
                if (Integer.parseInt(stock.position_id) > 0 && stock.is_pop != 5 && stock.is_pop != 4 && stock.defect == 0) {
                    stock.is_use_batch = goods.is_use_batch;
                    stock.uncheck_expire_date = goods.uncheck_expire_date;
                    if (zoneTypeMap.containsKey(stock.position_id.toLowerCase())) {
                        stock.zone_type = zoneTypeMap.get(stock.position_id.toLowerCase());
                        stock.pick_seq = pickSeqMap.get(stock.position_id.toLowerCase());
                    }
                    list.add(stock);
                }
            }
            List<Goods> mergeGoodsList = mergeGoodsList(list);
            Goods target = StreamSupport.stream(mergeGoodsList).filter(checkGoods -> {
                return code.equalsIgnoreCase(checkGoods.position_no);
            }).findFirst().orElse(null);
            if (target == null) {
                this.view.showMessage(translateText("扫描货位与当前货品没有货品货位关系"));
            } else {
                setRefundGoods(target, 0);
            }
        });
    }

    /**
     * Tab 1 submits as finished with the remark from settings or from the order; tab 2 closes the
     * page; tab 11 clears the order selection only in order mode before any row or stockout
     * exists; tab 14 swaps position-scan mode; tab 15 shows SN details of the head row. Other tabs
     * do nothing.
     */
    @Override
    public void onTabSelected(int tab) {
        if (tab != 1) {
            if (tab != 2) {
                if (tab != 11) {
                    if (tab != 14) {
                        if (tab == 15) {
                            if (this.goodsList.size() == 0) {
                                this.view.showMessage(translateText(isScanFirstMode() ? "请扫描货品" : "请扫描或选择单据"));
                                return;
                            } else if (this.goodsList.get(0).is_sn_enable == 1) {
                                // Only SN-type (scan_type 2) box entries are shown; box_list is
                                // created if missing so the loop can run.
                                List<Box> snBoxes = new ArrayList<>();
                                if (this.goodsList.get(0).box_list == null) {
                                    this.goodsList.get(0).box_list = new ArrayList<>();
                                }
                                for (Box box : this.goodsList.get(0).box_list) {
                                    if (box.scan_type == 2) {
                                        snBoxes.add(box);
                                    }
                                }
                                this.view.showStockDialog(this.goodsList.get(0), snBoxes, this.enabledTypes);
                                return;
                            } else {
                                this.view.showMessage(translateText("非序列号货品，无SN码详情"));
                                return;
                            }
                        }
                        return;
                    }
                    // The swap is saved under "Lky", and the position and both scan fields are
                    // cleared so the next scan is read in the new order.
                    this.positionScanMode = !this.positionScanMode;
                    this.positionNo = "";
                    this.view.setTextByType(6, translateWithColon(this.positionScanMode ? "货品" : "货位"));
                    this.view.setTextByType(7, translateWithColon(this.positionScanMode ? "货位" : "货品"));
                    this.view.setTextByType(0, "");
                    this.view.setTextByType(1, "");
                    this.settings.putBoolean("Lky", this.positionScanMode);
                    return;
                } else if (isScanFirstMode() || this.goodsList.size() != 0 || !"0".equals(this.stockoutId)) {
                    return;
                } else {
                    this.view.clearSelection();
                    return;
                }
            } else {
                this.view.finishPage();
                return;
            }
        }
        submitStockout(1, this.remarkFromConfig ? this.settings.getString("Lez", "") : this.remark);
    }

    /**
     * SN goods cannot be taken by pallet code. A repeated SN or box stops here, with
     * checkBoxDuplicate having shown the message.
     */
    @Override
    public void onGoodsSelected(Goods goods, int scanType, String boxcode) {
        if (scanType == 3 && goods.is_sn_enable == 1) {
            this.view.showMessage(translateText("强sn货品不能扫描") + translateWithLeadingSpace("托盘码"));
        } else if (goods.is_sn_enable == 1 && checkBoxDuplicate(goods, boxcode)) {
        } else {
            handleScanByType(goods, scanType, boxcode);
        }
    }

    @Override
    public void setRefundCount(int type) {
        String message;
        // Needs a scanned position in order mode, and is refused under strict OMS batch rules. type
        // only chooses which message is shown.
        if (isScanFirstMode() || !StringUtil.isEmpty(this.positionNo)) {
            if (!this.omsBatchStrict || isScanFirstMode()) {
                this.view.showLoadingView();
                // In scan-first mode the head row's position is queried, otherwise the scanned
                // one. Every spec at that position comes back, so the result keeps only
                // non-defective lines of the head row's spec and gives them its tracking flags.
                RequestPromise<StockResponse> detailResponse = this.networkApi.querySpecStockWithoutZone(String.valueOf(this.warehouse.warehouse_id), String.valueOf(this.owner.owner_id), isScanFirstMode() ? this.goodsList.get(0).position_no : this.positionNo, "", "0", 0);
                detailResponse.addFailCallback(response -> {
                    this.view.hideLoading2();
                    this.view.showMessage(response.message);
                });
                detailResponse.addDoneCallback(response -> {
                    this.view.hideLoading2();
                    ArrayList<Goods> arrayList = new ArrayList<>();
                    for (Goods goods : response.detail_info) {
                        if (goods.spec_id.equalsIgnoreCase(this.goodsList.get(0).spec_id) && goods.defect == 0) {
                            goods.uncheck_expire_date = this.goodsList.get(0).uncheck_expire_date;
                            goods.is_use_batch = this.goodsList.get(0).is_use_batch;
                            arrayList.add(goods);
                        }
                    }
                    this.view.showSelectBatchDialog(arrayList, this.validityEnabled, this.batchEnabled, this.intGoodsOnly);
                });
                return;
            } else if (type == 2) {
                message = "开启严格按照OMS有效期批次配置，不能修改批次";
            } else {
                message = "开启严格按照OMS有效期批次配置，不能修改日期";
            }
        } else {
            message = "未扫描货位";
        }
        this.view.showMessage(translateText(message));
    }

    /**
     * Handles one box code holding several goods. Every goods is checked before any is applied, so
     * one failure applies none. In scan-first mode new goods only need enough stock; in order mode
     * each must already be a row and stay within available stock and, when capped, the ordered
     * quantity.
     */
    @Override
    public void onGoodsListSelected(List<Goods> list, int scanType, String boxcode) {
        if (!isScanFirstMode() || !this.positionScanMode) {
            // This check runs even when repeats are allowed.
            if (this.scannedBoxcodes.containsKey(boxcode.toLowerCase())) {
                this.view.showMessage(translateText("箱码") + translateWithLeadingSpace("已扫描，不能再扫描"));
                return;
            }
            for (Goods goods : list) {
                Goods existing = StreamSupport.stream(this.goodsList).filter(row -> {
                    return row.spec_id.equals(goods.spec_id);
                }).findFirst().orElse(null);
                if (!isScanFirstMode() && existing == null) {
                    this.view.showMessage(translateText("货品不在单据内"));
                    return;
                } else if (isScanFirstMode() && existing == null) {
                    if (goods.goods_num > DecimalUtil.subtract(goods.stock_num, goods.reserve_num)) {
                        this.view.showMessage(translateText("不能大于可用量"));
                        return;
                    }
                } else if (DecimalUtil.add(goods.goods_num, existing.num) > DecimalUtil.subtract(goods.stock_num, goods.reserve_num)) {
                    this.view.showMessage(translateText("不能大于可用量"));
                    return;
                } else if (!isScanFirstMode() && (this.outMode == 4 || !this.overStockAllowed) && exceedsOrderQty(goods.spec_id, goods.goods_num)) {
                    this.view.showMessage(translateWithTrailingSpace("出库单货品出库数量超过对应的") + this.orderNo + translateWithLeadingSpace("出库业务单据的开单数量，商家编码：") + goods.spec_no);
                    return;
                }
            }
            for (Goods item : list) {
                applyScannedGoods(item, item.goods_num, boxcode);
            }
        } else {
            this.view.showMessage(translateText("此功能不支持扫描多货品箱码"));
        }
    }

    @Override
    public void onStockSelected(StockResponse stockResponse, String code) {
        // A scan_type 4 code is refused here; other codes go on to position selection.
        if (stockResponse.spec_info.get(0).scan_type == 4) {
            this.view.showMessage(translateText("此功能不支持扫描多货品箱码"));
        } else {
            pickPositionForScan(stockResponse, code);
        }
    }

    /**
     * Picks the position to take a scanned goods from. Positions in zone_type 3 with stock left
     * are preferred; if there are none, any position outside zone_type 4 with stock left is used.
     * Positions with is_pop 4 or 5 are skipped. The chosen position's stock and ids are then
     * written into the goods before handleScanByType.
     */
    void pickPositionForScan(StockResponse stockResponse, String code) {
        List<Goods> list = new ArrayList<>();
        List<Goods> fallbackList = new ArrayList<>();
        Goods goods = stockResponse.spec_info.get(0);
        for (final Goods position : goods.position_details) {
            if (position.is_pop != 4 && position.is_pop != 5) {
                if (position.zone_type == 3 && position.stock_num - position.reserve_num > 0.0d) {
                    list.add(position);
                }
                if (position.zone_type != 4 && position.stock_num - position.reserve_num > 0.0d) {
                    fallbackList.add(position);
                }
            }
        }

        if (list.size() == 0) {
            list = fallbackList;
        }
        if (list.size() == 0) {
            this.view.showMessage(translateText("该货品在非残品货位没有库存"));
            return;
        }
        // Keeps the smallest getCanUseNum and, on a tie, the smaller pick_seq. Example: A 5 "02",
        // B 3 "05", C 3 "01": B replaces A, then C wins the tie with B.
        Goods findBestPickZone = null;
        for (Goods candidate : list) {
            if (findBestPickZone == null) {
                findBestPickZone = candidate;
            } else {
                if (findBestPickZone.getCanUseNum() > candidate.getCanUseNum()) {
                    findBestPickZone = candidate;
                }
                if (findBestPickZone.getCanUseNum() == candidate.getCanUseNum() && findBestPickZone.pick_seq.compareTo(candidate.pick_seq) > 0) {
                    findBestPickZone = candidate;
                }
            }
        }
        goods.stock_num = findBestPickZone.stock_num;
        goods.reserve_num = findBestPickZone.reserve_num;
        goods.position_id = findBestPickZone.position_id;
        goods.position_no = findBestPickZone.position_no;
        handleScanByType(goods, goods.scan_type, code);
    }

    /**
     * Applies a typed count to the head row. Empty text sets it to 0 and an unchanged value does
     * nothing. Text that is not a number shows an input error.
     */
    @Override
    public void showRefundCode(String text) {
        final Goods goods = this.goodsList.get(0);
        if (StringUtil.isEmpty(text)) {
            if (rejectModify(goods)) {
                return;
            }
            goods.num = 0.0d;
            refreshTotals();
            return;
        }
        try {
            double newNum = Double.parseDouble(text);
            if (newNum == goods.num) {
                return;
            }
            if (rejectModify(goods)) {
                return;
            }
            if (newNum > DecimalUtil.subtract(goods.stock_num, goods.reserve_num)) {
                this.view.showMessage(translateText("不能大于可用量"));
                this.view.setEditable(isScanFirstMode());
            } else if (!isScanFirstMode() && (this.outMode == 4 || !this.overStockAllowed) && exceedsOrderQty(goods.spec_id, DecimalUtil.subtract(newNum, goods.num))) {
                this.view.showMessage(translateWithTrailingSpace("出库单货品出库数量超过对应的") + this.orderNo + translateWithLeadingSpace("出库业务单据的开单数量，商家编码：") + goods.spec_no);
                this.view.setEditable(isScanFirstMode());
            } else {
                goods.num = newNum;
                refreshTotals();
            }
        } catch (Exception unused) {
            this.view.showMessage(translateText("输入错误"));
            this.view.setEditable(isScanFirstMode());
        }
    }

    /**
     * Deletes row index and releases its box codes so they can be scanned again. In scan-first
     * position-scan mode the whole list is reset instead.
     */
    @Override
    public void setRefundIndex(int index) {
        if (!isScanFirstMode() || !this.positionScanMode) {
            Goods removed = this.goodsList.remove(index);
            ArrayList<Box> boxList = removed.box_list;
            if (boxList != null) {
                for (Box box : boxList) {
                    this.scannedBoxcodes.remove(box.boxcode.toLowerCase());
                }
            }
            this.view.setEditable(isScanFirstMode());
            refreshTotals();
            return;
        }
        resetOrder();
    }

    @Override
    public void hideLoading() {
        // The current warehouse is read again from settings before its name is shown.
        this.warehouse = this.settings.getCurrentWarehouse();
        this.view.showErrorFlags(new boolean[]{true, true, true, true, false, false}, this.settings.getString("Lb", "") + "(" + this.warehouse.name + ")");
    }

    @Override
    public void showGoodsDetail(final Goods goods, String text) {
        if (StringUtil.isEmpty(text)) {
            this.view.showMessage(translateText("已拣数量不能为空"));
            return;
        }
        try {
            double partNum = Double.parseDouble(text);
            // A part count must be above zero and at most goods_num.
            if (partNum <= 0.0d) {
                this.view.showMessage(translateText("已拣数量必须大于0"));
            } else if (partNum > goods.goods_num) {
                this.view.showMessage(translateText("不能大于箱规"));
            } else {
                // Uses the box code that handleScanByType stored on the goods before opening the
                // part-count prompt. Example: box size 12, typing 12 is accepted, 13 or 0 is
                // refused.
                applyScannedGoods(goods, partNum, goods.boxcode);
            }
        } catch (Exception unused) {
            this.view.showMessage(translateText("输入错误"));
        }
    }

    @Override
    public void showItem(int action, String text) {
        // Action 0 is a partial submit, action 1 opens the remark dialog before finishing, and
        // action 8 saves the remark and runs the finishing tab. Other actions do nothing.
        if (action != 0) {
            if (action != 1) {
                if (action == 8) {
                    // The remark goes to the "Lez" setting or to the order's remark field,
                    // matching where onTabSelected reads it.
                    if (this.remarkFromConfig) {
                        this.settings.putString("Lez", text);
                    } else {
                        this.remark = text;
                    }
                    onTabSelected(1);
                }
            } else if (this.goodsList.size() == 0 && "0".equals(this.stockoutId)) {
                this.view.showMessage(isScanFirstMode() ? translateText("请扫描货品") : translateText("请扫描或选择单据"));
            } else {
                // In scan-first position-scan mode the scanned position must be set and equal the
                // head row's position.
                if (isScanFirstMode() && this.positionScanMode && this.goodsList.size() != 0) {
                    if (this.positionNo == null || this.positionNo.isEmpty()) {
                        this.view.showMessage(translateText("货位不能为空"));
                        return;
                    }
                    if (!this.positionNo.equalsIgnoreCase(this.goodsList.get(0).position_no)) {
                        this.view.showMessage(translateText("货位不正确"));
                        return;
                    }
                }
                // 先扫货品模式下找数量为0的货品，否则找已填数量的货品
                Goods found = StreamSupport.stream(this.goodsList).filter(goods -> {
                    if (isScanFirstMode()) {
                        return goods.num == 0.0d;
                    }
                    return goods.num != 0.0d;
                }).findFirst().orElse(null);
                // Scan-first needs every row counted. Order mode needs at least one counted row,
                // unless a partial submit already created the stockout.
                if (isScanFirstMode() && found != null || !isScanFirstMode() && "0".equals(this.stockoutId) && found == null) {
                    this.view.showMessage(translateText("请添加货品数量"));
                } else if (isScanFirstMode() && this.originOwnerRequired && this.ownerId == 0) {
                    this.view.showMessage(translateText("请选择原货主"));
                } else {
                    this.view.showRemarkDialog(this.remarkFromConfig ? this.settings.getString("Lez", "") : this.remark, this.examineWorks);
                }
            }
        } else if (this.goodsList.size() == 0) {
            this.view.showMessage(isScanFirstMode() ? translateText("请扫描货品") : translateText("请扫描或选择单据"));
        } else {
            if (isScanFirstMode() && this.positionScanMode) {
                if (this.positionNo == null || this.positionNo.isEmpty()) {
                    this.view.showMessage(translateText("货位不能为空"));
                    return;
                }
            }
            if (isScanFirstMode() && this.positionScanMode && !this.positionNo.equalsIgnoreCase(this.goodsList.get(0).position_no)) {
                this.view.showMessage(translateText("货位不正确"));
            } else {
                Goods found = StreamSupport.stream(this.goodsList).filter(goods3 -> {
                    if (isScanFirstMode()) {
                        return goods3.num == 0.0d;
                    }
                    return goods3.num != 0.0d;
                }).findFirst().orElse(null);
                // Unlike finishing, a partial submit in order mode always needs a counted row.
                if (isScanFirstMode() && found != null || !isScanFirstMode() && found == null) {
                    this.view.showMessage(translateText("请添加货品数量"));
                } else if (isScanFirstMode() && this.originOwnerRequired && this.ownerId == 0) {
                    this.view.showMessage(translateText("请选择原货主"));
                } else if (!isScanFirstMode() && !this.overStockAllowed && allCountsSatisfied()) {
                    this.view.showMessage(translateText("业务单据所有货品出库数量已等于开单数量，请点击【完成】按钮完成出库"));
                } else {
                    submitStockout(0, "");
                }
            }
        }
    }

    /**
     * Action 3 moves a row to the front, 4 asks to delete it, 7 splits a row into a new lot, 9
     * changes the mode, 10 loads the chosen order, 12 shows stock and 13 sets the origin owner.
     * Other actions do nothing.
     */
    @Override
    public void onRangeChanged(int action, int index) {
        if (action != 3) {
            if (action != 4) {
                if (action != 7) {
                    if (action != 9) {
                        if (action != 10) {
                            if (action != 12) {
                                if (action == 13) {
                                    // Choosing the same owner only refreshes ownerId; a new choice
                                    // is also saved under "Liq".
                                    if (this.ownerIndex == index) {
                                        this.ownerId = this.ownerList.get(index).owner_id;
                                        return;
                                    }
                                    this.ownerIndex = index;
                                    this.ownerId = this.ownerList.get(index).owner_id;
                                    this.settings.putInt("Liq", this.ownerId);
                                }
                                return;
                            }
                            viewStockDetail(index);
                            return;
                        } else if (this.goodsList.size() == 0 && "0".equals(this.stockoutId)) {
                            this.view.setTextByType(0, "");
                            this.view.setTextByType(1, "");
                            loadBusinessGoods(this.businessList.get(index));
                            return;
                        } else {
                            return;
                        }
                    } else if (index == this.outMode) {
                        return;
                    } else if (!this.goodsList.isEmpty() || !"0".equals(this.stockoutId)) {
                        this.view.showMessage(translateText("不能更改出库模式"));
                        this.view.showBusinessSelect(this.modeItems, this.modeItems.get(this.outMode).showName, this.businessList, this.orderNo, this.outMode);
                        if (this.outMode == 0) {
                            this.view.setTextByType(3, translateText("无需选择"));
                        }
                        return;
                    } else {
                        // The new mode is saved under "Lhb" and the order fields are cleared.
                        // Order modes then load their order list; scan-first loads origin owners
                        // only when they are required.
                        this.outMode = index;
                        this.settings.putInt("Lhb", index);
                        this.view.setTextByType(2, translate(isScanFirstMode() ? "下一个" : "下一货位"));
                        this.orderNo = "";
                        this.remark = "";
                        this.view.setTextByType(3, "");
                        this.view.setTextByType(0, "");
                        this.view.setTextByType(1, "");
                        this.view.setViewVisible(5, isScanFirstMode());
                        this.view.setTextByType(6, translateWithColon(isScanFirstMode() && this.positionScanMode ? "货品" : "货位"));
                        this.view.setTextByType(7, translateWithColon(isScanFirstMode() && this.positionScanMode ? "货位" : "货品"));
                        if (!isScanFirstMode()) {
                            if (this.originOwnerRequired) {
                                this.view.setViewVisible(4, false);
                            }
                            loadBusinessList();
                            return;
                        }
                        this.view.setTextByType(3, translateText("无需选择"));
                        this.businessList.clear();
                        if (this.originOwnerRequired) {
                            loadOwnerList();
                        }
                        return;
                    }
                } else if (isScanFirstMode() && this.positionScanMode) {
                    this.view.showMessage(translateText("未知出库先扫货品模式不能复制货品"));
                    return;
                } else {
                    // Only rows with a tracked batch or date can be split, and not under strict
                    // OMS batches in order mode. The original is marked ishave 1 so later scans go
                    // to the unsplit copy.
                    boolean datesTracked = this.validityEnabled && this.goodsList.get(index).uncheck_expire_date == 0;
                    if ((!this.batchEnabled || this.goodsList.get(index).is_use_batch != 0) && !datesTracked) {
                        this.view.showMessage(translateText("不能复制货品"));
                        return;
                    } else if (!isScanFirstMode() && this.omsBatchStrict) {
                        this.view.showMessage(translateText("开启严格按照OMS有效期批次配置，不能复制货品"));
                        return;
                    } else {
                        Goods copy = copyGoodsRow(index);
                        this.goodsList.get(index).ishave = 1;
                        this.goodsList.add(index + 1, copy);
                        this.view.setEditable(isScanFirstMode());
                        return;
                    }
                }
            } else {
                this.view.showDeleteConfirm(index, translateWithTrailingSpace("是否删除") + this.goodsList.get(index).goods_name);
                return;
            }
        } else if (index != 0) {
            // Row 0 is already at the front, so only other rows are moved.
            Goods moved = this.goodsList.remove(index);
            this.goodsList.add(0, moved);
            this.view.setEditable(isScanFirstMode());
        }
    }

    @Override
    public void clearList() {
        // With no rows the page closes at once; otherwise confirmation dialog 2 is shown.
        if (this.goodsList.size() == 0) {
            this.view.finishPage();
        } else {
            this.view.popConfirmDialog(2, translateText("是否退出"));
        }
    }

    /**
     * Main scan handler. Before an order is chosen in order mode, the code is looked up as an
     * order number. After that, the first code is taken as the position and later codes as goods.
     * Scan-first position-scan mode goes to scanInPosition instead. Scan-first refuses scans while
     * a required origin owner is still "none".
     */
    @Override
    public void showToast(String code) {
        Business selected;
        if (isScanFirstMode() || !StringUtil.isEmpty(this.orderNo)) {
            if (isScanFirstMode() && this.originOwnerRequired && this.ownerIndex == 0) {
                this.view.showMessage(translateText("请选择原货主"));
            } else if (isScanFirstMode() && this.positionScanMode) {
                scanInPosition(code);
            } else if (StringUtil.isEmpty(this.positionNo)) {
                // In order mode a new position with counts taken at another position needs
                // confirmation, since switching clears the list.
                if (!isScanFirstMode() && StreamSupport.stream(this.goodsList).filter(goods -> {
                    return goods.num != 0.0d && !code.equalsIgnoreCase(goods.from_position_no);
                }).findFirst().orElse(null) != null) {
                    this.view.showSwitchPosition(translateText("现在切换货位需要清空当前列表，是否切换"), code, null);
                    return;
                }
                this.positionNo = code;
                this.view.setTextByType(0, code);
            } else {
                this.view.setTextByType(1, code);
                List<Goods> filterGoods = filterGoods(code, this.goodsList);
                // Order mode always asks the server about the code; scan-first does so only when
                // no current row at this position has that barcode.
                if (filterGoods.size() == 0 || !isScanFirstMode()) {
                    if (isScanFirstMode()) {
                        queryGoodsBySn(this.warehouse.getwarehouseId(), this.owner.getownerId(), this.positionNo, code);
                    } else {
                        queryListByCode(this.warehouse.getwarehouseId(), this.owner.getownerId(), this.positionNo, code, this.goodsList);
                    }
                } else if (filterGoods.get(0).is_sn_enable == 1) {
                    this.view.showMessage(translateText("强sn货品不能扫描条码"));
                } else {
                    applyScannedGoods(filterGoods.get(0), 1.0d, "");
                }
            }
        } else if ((selected = StreamSupport.stream(this.businessList).filter(business -> {
            return business.order_no.equalsIgnoreCase(code);
        }).findFirst().orElse(null)) != null) {
            // orderNo is set before the load finishes, so later scans skip the order lookup.
            this.orderNo = selected.order_no;
            loadBusinessGoods(selected);
        } else {
            this.view.showMessage(translateText("单据不正确"));
        }
    }

    @Override
    public List<Goods> filterGoodsByBarcode(String barcode, List<Goods> list) {
        // In scan-first mode at most one row is returned: the first whose barcode matches,
        // ignoring case, and whose position equals positionNo exactly. Order mode uses the
        // inherited search.
        if (isScanFirstMode()) {
            List<Goods> result = new ArrayList<>();
            Goods match = StreamSupport.stream(this.goodsList).filter(goods -> {
                return barcode.equalsIgnoreCase(goods.barcode) && goods.position_no.equals(this.positionNo);
            }).findFirst().orElse(null);
            if (match != null) {
                result.add(match);
            }
            return result;
        }
        return super.filterGoodsByBarcode(barcode, list);
    }

}
