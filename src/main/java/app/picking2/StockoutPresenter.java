/*
 * Drives a handheld quick-stockout screen. The user picks an out mode: mode 0 needs no source
 * order, and the other modes load a business order's lines. The user then scans positions and
 * goods, box, pallet or SN codes, and the quantities collect as rows in goodsList. Scans funnel
 * into scanGoodsNum, which checks available stock (stock_num minus reserve_num) and, in order
 * modes, the ordered quantity, then moves the row to index 0, the row most handlers act on.
 * onStart2 must run first, because its loadScanSettings callback builds the mode list and calls
 * onRangeChanged(9). submitStockout type 0 keeps the session and stockoutId, while type 1
 * completes the stockout.
 */
package app.picking2;

import com.telvodor.wms.aninterface.view.GoodsCheckView2;
import com.telvodor.wms.presenter.ReturnView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java8.util.function.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * The ReturnView method names do not match their work here: finishReturn prompts a delete,
 * cancelReturn copies a row, and showToast handles scanned input rather than only showing text.
 */
public class StockoutPresenter extends ShowSettingPresenter<GoodsCheckView2> implements ReturnView {

    /**
     * Rows shown on screen. Index 0 is the active row that showReturnCode, clearReturn,
     * handlePositionScan and the SN detail tab read, so scans and moves keep reordering the list.
     */
    private List<Goods> goodsList = new ArrayList<>();
    /**
     * Order lines from loadBusinessGoods, sharing Goods objects with goodsList. After a partial
     * submit, goodsList is rebuilt from them, and adjust_num accumulates what earlier partial
     * submits took.
     */
    private List<Goods> pickGoodsList = new ArrayList<>();
    private List<Business> businessList = new ArrayList<>();
    private List<SelectListItem> selectItems = new ArrayList<>();
    /**
     * Box codes already scanned, keyed lower-cased. It is filled through addBoxCount, consulted to
     * reject repeat scans, and pruned when a row is deleted or the list is rebuilt from the order
     * lines.
     */
    private Map<String, Integer> boxcodeMap = new HashMap<>();
    private List<Owner> ownerList = new ArrayList<>();
    private boolean validityEnabled;
    private boolean wholeCaseMode;
    private boolean boxcodeAllowRepeat;
    private boolean quickUpAddNum;
    private boolean batchEnabled;
    private boolean scanByPosition;
    /**
     * "0" means no stockout exists yet. After a type 0 submit it holds the returned id, and from
     * then on the out mode and the business can no longer be changed.
     */
    private String stockoutId = "0";
    /**
     * Index into selectItems; 0 is the no-order mode. The initial -1 counts as an order mode for
     * isNoOrderMode.
     */
    private int outMode = -1;
    private String orderNo = "";
    private boolean allowOverStock;
    /**
     * Starts null, so the checks use StringUtil.isEmpty or a null test before comparing it.
     */
    private String currentPosition;
    private boolean fractionalCount;
    private String orderId = "0";
    /**
     * Index into ownerList, whose entry 0 is the placeholder added by loadOwnerList, so 0 means no
     * origin owner has been picked.
     */
    private int ownerIndex = 0;
    private boolean requireOriginOwner;
    /**
     * Origin owner sent with each submit. It is set from the owner picker or from the loaded
     * business's origin_owner_id, and 0 counts as none chosen.
     */
    private int ownerId = 0;

    /**
     * Over-stock is allowed and every other switch is off until loadScanSettings replaces them
     * with server values.
     */
    public StockoutPresenter(GoodsCheckView2 view) {
        super(view);
        this.wholeCaseMode = false;
        this.quickUpAddNum = false;
        this.boxcodeAllowRepeat = false;
        this.validityEnabled = false;
        this.batchEnabled = false;
        this.allowOverStock = true;
        this.fractionalCount = false;
        this.scanByPosition = false;
    }

    /**
     * Adds a first row for a spec. It is reached from scanGoodsNum when no row matches, and it is
     * refused outside no-order mode because order modes may only pick goods that are already
     * listed.
     */
    private void addNewGoods(Goods editGoods, double goods_num, String code) {
        if (!this.isNoOrderMode()) {
            this.view.showToast(this.translateText("货品不在单据内"));
            return;
        }
        // In no-order scan-by-position mode the list holds one goods, whose position is scanned
        // next.
        if (this.scanByPosition && this.goodsList.size() > 0) {
            this.view.showToast(this.translateText("请扫描当前货品"));
            return;
        }
        // Once a row exists, view item 5 is turned off; only onRangeChanged case 9 turns it on
        // again.
        this.view.setContentEnabled(5, false);
        // Rows that need a date or batch get the translated prompt text as a placeholder.
        // hasUnsetBatchOrDate and buildSubmitItems compare values against that text.
        if (this.validityEnabled && editGoods.uncheck_expire_date == 0) {
            editGoods.expire_date = this.translate("选择日期");
            editGoods.production_date = this.translate("选择日期");
        }
        if (this.batchEnabled && editGoods.is_use_batch == 0) {
            editGoods.batch_no = this.translate("选择批次");
        }
        // Keeps the lookup's stock and reserve as the all_ totals before any later batch choice
        // overwrites stock_num and reserve_num.
        final double r = editGoods.reserve_num;
        editGoods.all_reserve_num = r;
        final double s = editGoods.stock_num;
        editGoods.all_stock_num = s;
        // A lookup with zero stock is refused outright, even before the scanned quantity is
        // compared.
        if (s == 0.0) {
            this.view.showToast(this.translateText("库存量为0"));
            return;
        }
        // Example: stock 10 and reserve 3 leave 7 available. A scan of 9 with scan_type 0 under
        // fractional counting is clamped to 7, while any other scan type, or integer counting, is
        // refused.
        if (goods_num > DecimalUtil.subtract(s, r)) {
            if (editGoods.scan_type != 0 || !this.fractionalCount) {
                this.view.showToast(this.translateText("不能大于可用量"));
                return;
            }
            goods_num = DecimalUtil.subtract(editGoods.stock_num, editGoods.reserve_num);
            // A reserve above stock would give a negative amount, so the amount is floored at 0.
            if (goods_num < 0.0) {
                goods_num = 0.0;
            }
        }
        editGoods.num = goods_num;
        // In scan-by-position mode the goods keeps its own position_no; otherwise the row takes
        // the scanned position.
        if (!this.scanByPosition) {
            editGoods.position_no = this.currentPosition;
        }
        // An SN-tracked goods scanned by SN code records that code as a Box, so the SN is later
        // sent in barcode_array.
        if (editGoods.is_sn_enable == 1 && editGoods.scan_type == 2) {
            this.addBoxToGoods(editGoods, goods_num, code.toLowerCase(), editGoods);
        }
        // Box codes (type 1) and multi-goods box codes (type 4) are registered through addBoxCount
        // in boxcodeMap, which later rejects repeat scans.
        if ((!StringUtil.isEmpty(code) && editGoods.scan_type == 1) || editGoods.scan_type == 4) {
            this.addBoxCount(editGoods.scan_type, code.toLowerCase(), editGoods, this.boxcodeMap, goods_num, "", editGoods.position_no);
        }
        // New rows go on top, the position that every later edit reads.
        this.goodsList.add(0, editGoods);
        this.view.setSelectAll(true);
        this.refreshSummary();
    }

    /**
     * Appends one Box for a scanned code. boxcode is the scanned code, which both callers
     * lower-case; barcode is the enclosing box code held in other.boxcode; and box_num is the
     * quantity the scan added. The list is created on first use.
     */
    private void addBoxToGoods(final Goods goods, final double box_num, final String boxcode, final Goods other) {
        if (goods.box_list == null) {
            goods.box_list = new ArrayList<>();
        }
        final Box box = new Box();
        box.boxcode = boxcode;
        box.barcode = other.boxcode;
        box.scan_type = other.scan_type;
        box.box_num = box_num;
        goods.box_list.add(box);
    }

    // The quantity accumulates over all rows of the same spec before each comparison.
    private boolean exceedsOrderQty(final String spec_id, final double incoming_qty) {
        // Example: incoming 3 and one row of the spec with num 6 and adjust_num 2 give 11, which
        // is above expect_num "10", so the result is true. With num 4 the total is 9 and the
        // result is false. expect_num is parsed per row, so a non-numeric value throws
        // NumberFormatException.
        double total = incoming_qty;
        for (final Goods item : this.goodsList) {
            if (!item.spec_id.equalsIgnoreCase(spec_id)) {
                continue;
            }
            total = DecimalUtil.add(DecimalUtil.add(total, item.num), item.adjust_num);
            if (total > Double.parseDouble(item.expect_num)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Despite the name, true means a value has been chosen. Either a required batch no longer
     * shows the batch placeholder, or a required date no longer shows the date placeholder.
     * Callers pair it with num != 0 to find rows still holding work from another position.
     */
    private boolean hasUnsetBatchOrDate(final Goods goods) {
        final boolean needsBatch = this.batchEnabled && goods.is_use_batch == 0;
        final boolean needsDate = this.validityEnabled && goods.uncheck_expire_date == 0;
        return (needsBatch && !goods.batch_no.equalsIgnoreCase(this.translateText("选择批次")))
                || (needsDate && !goods.expire_date.equalsIgnoreCase(this.translateText("选择日期")));
    }

    /**
     * Collapses order detail rows into one per spec and, where the kept row's flags require it,
     * one per date pair and batch, summing expect_num. Example: two rows of one spec with batch B1
     * and expect_num "3" and "2" become one row with "5.0", because the sum is written back with
     * String.valueOf of a double.
     */
    private List<Goods> mergeBatchGoods(final List<Goods> raw) {
        final List<Goods> merged = new ArrayList<>();
        for (final Goods src : raw) {
            // Dates on the source rows are trimmed in place before comparison, so the merged rows
            // also carry trimmed dates.
            src.expire_date = DateUtil.trimDate(src.expire_date);
            src.production_date = DateUtil.trimDate(src.production_date);
            final Goods match = StreamSupport.stream(merged).filter(g2 -> {
                if (!g2.spec_id.equals(src.spec_id)) {
                    return false;
                }
                // The flags of the kept row g2, not of src, decide which fields must match.
                if (this.validityEnabled && g2.uncheck_expire_date == 0) {
                    if (this.batchEnabled && g2.is_use_batch == 0) {
                        return g2.expire_date.equals(src.expire_date)
                                && g2.production_date.equals(src.production_date)
                                && g2.batch_no.equals(src.batch_no);
                    }
                    return g2.expire_date.equals(src.expire_date)
                            && g2.production_date.equals(src.production_date);
                }
                if (this.batchEnabled && g2.is_use_batch == 0) {
                    return g2.batch_no.equals(src.batch_no);
                }
                return true;
            }).findFirst().orElse(null);
            if (match != null) {
                match.expect_num = String.valueOf(DecimalUtil.add(Double.parseDouble(match.expect_num), Double.parseDouble(src.expect_num)));
            }
            else {
                merged.add(src);
            }
        }
        return merged;
    }

    /**
     * Reads owner-level validity tracking and the locally stored Lir and Lky switches, then starts
     * loadScanSettings, whose callback finishes setting up the screen.
     */
    @Override
    public void onStart2() {
        this.validityEnabled = this.owner.is_validity_manange == 1;
        // Origin owner selection is required only when Lir is on and the owner's owner_type is 1.
        this.requireOriginOwner = this.settings.getBoolean("Lir", false) && this.owner.owner_type == 1;
        this.scanByPosition = this.settings.getBoolean("Lky", false);
        this.loadScanSettings();
    }

    /**
     * Tab 1 completes, tab 15 lists SN boxes of the top row, tab 11 asks the view to load data
     * only before anything is scanned or submitted in an order mode, tab 14 flips the scan order,
     * and tab 2 calls hideLoading2.
     */
    @Override
    public void onTabSelected(final int tabId) {
        switch (tabId) {
            case 1: {
                // showItem case 8 stores the entered text under Lez and then comes here, so the
                // submit sends the latest text.
                this.submitStockout(1, this.settings.getString("Lez", ""));
                break;
            }
            case 15: {
                if (this.goodsList.size() == 0) {
                    this.view.showToast(this.translateText(this.isNoOrderMode() ? "请扫描货品" : "请扫描或选择单据"));
                    break;
                }
                if (this.goodsList.get(0).is_sn_enable != 1) {
                    this.view.showToast(this.translateText("非序列号货品，无SN码详情"));
                    break;
                }
                final List<Box> sn_boxes = new ArrayList<>();
                if (this.goodsList.get(0).box_list == null) {
                    this.goodsList.get(0).box_list = new ArrayList<>();
                }
                // Only SN-code boxes (scan_type 2) are shown; box codes recorded on the same row
                // are left out.
                for (final Box b : this.goodsList.get(0).box_list) {
                    if (b.scan_type == 2) {
                        sn_boxes.add(b);
                    }
                }
                this.view.showSnDetailPopup(this.goodsList.get(0), sn_boxes, this.enabledTypes);
                break;
            }
            case 11: {
                if (this.isNoOrderMode() || this.goodsList.size() != 0 || !"0".equals(this.stockoutId)) {
                    break;
                }
                this.view.loadData();
                break;
            }
            case 14: {
                // Flips whether goods or position is scanned first. Labels 6 and 7 swap, the
                // position and both fields are cleared, and the choice is stored under Lky for
                // onStart2.
                this.scanByPosition = !this.scanByPosition;
                this.currentPosition = "";
                this.view.setFieldText(6, this.scanByPosition ? this.translateText("货品") : this.translateText("货位"));
                this.view.setFieldText(7, this.scanByPosition ? this.translateText("货位") : this.translateText("货品"));
                this.view.setFieldText(0, "");
                this.view.setFieldText(1, "");
                this.settings.putBoolean("Lky", this.scanByPosition);
                break;
            }
            case 2: {
                this.view.hideLoading2();
                break;
            }
        }
    }

    /**
     * Only the first selected row is used; onRangeChanged case 16 leaves at most one row selected.
     */
    @Override
    public void finishReturn() {
        int index = -1;
        for (int i = 0; i < this.goodsList.size(); ++i) {
            if (this.goodsList.get(i).select) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            this.view.showToast(this.translateText("请选择要删除的货品"));
            return;
        }
        this.view.showDeleteConfirmDialog(index, this.translateWithTrailingSpace("是否删除") + this.goodsList.get(index).goods_name);
    }

    /**
     * Copies the first selected row through copyGoodsRow, which permits it only for rows needing a
     * batch or date.
     */
    @Override
    public void cancelReturn() {
        int index = -1;
        for (int i = 0; i < this.goodsList.size(); ++i) {
            if (this.goodsList.get(i).select) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            this.view.showToast(this.translateText("请选择要复制的货品"));
            return;
        }
        this.copyGoodsRow(index);
    }

    /**
     * Opens the batch popup for the top row. It fetches stock at a position, keeps non-defect
     * entries of the same spec and passes them on with the row's date and batch flags. It reads
     * goodsList.get(0), so the list must hold a row.
     */
    @Override
    public void clearReturn() {
        // Order modes need a scanned position; no-order mode queries the top row's own position
        // instead.
        if (!this.isNoOrderMode() && StringUtil.isEmpty(this.currentPosition)) {
            this.view.showToast(this.translateText("未扫描货位"));
            return;
        }
        this.view.showLoadingView();
        final RequestPromise p = this.networkApi.querySpecStockWithoutZone(String.valueOf(this.warehouse.warehouse_id), String.valueOf(this.owner.owner_id), this.isNoOrderMode() ? this.goodsList.get(0).position_no : this.currentPosition, "", "0", 0);
        p.addFailCallback((FailCallback<Response>) (res -> {
            this.view.showLoading3();
            this.view.showToast(res.message);
        }));
        p.addDoneCallback((DoneCallback<StockResponse>) (res -> {
            this.view.showLoading3();
            final List<Goods> list = new ArrayList<>();
            for (final Goods g : res.detail_info) {
                // Copies the row's uncheck_expire_date and is_use_batch onto each result, so the
                // popup shows the date and batch columns this row needs.
                if (g.spec_id.equalsIgnoreCase(this.goodsList.get(0).spec_id) && g.defect == 0) {
                    g.uncheck_expire_date = this.goodsList.get(0).uncheck_expire_date;
                    g.is_use_batch = this.goodsList.get(0).is_use_batch;
                    list.add(g);
                }
            }
            this.view.showBatchPopup(list, this.validityEnabled && this.goodsList.get(0).uncheck_expire_date == 0, this.batchEnabled && this.goodsList.get(0).is_use_batch == 0, this.fractionalCount);
        }));
    }

    /**
     * Deletes row returnCode and drops its box codes from boxcodeMap so they can be scanned again.
     * In no-order scan-by-position mode the whole list is cleared instead, since that mode builds
     * the list around one goods and position.
     */
    @Override
    public void setReturnIndex(final int returnCode) {
        if (this.isNoOrderMode() && this.scanByPosition) {
            for (final Goods row : this.goodsList) {
                if (row.box_list != null) {
                    for (final Box b : row.box_list) {
                        this.boxcodeMap.remove(b.boxcode.toLowerCase());
                    }
                }
            }
            this.clearGoodsList();
            return;
        }
        final Goods g = this.goodsList.remove(returnCode);
        if (g.box_list != null) {
            for (final Box b : g.box_list) {
                this.boxcodeMap.remove(b.boxcode.toLowerCase());
            }
        }
        this.view.setSelectAll(this.isNoOrderMode());
        this.refreshSummary();
    }

    /**
     * Rebuilds goodsList from the order lines and resets per-position stock, quantities and boxes.
     * The line matching focusGoods by spec takes its batch, dates, position and stock and goes to
     * the top. boxcodeMap is emptied to match the emptied rows.
     */
    @Override
    public void addReturnItem(final String msg, final Goods focusGoods) {
        this.goodsList.clear();
        this.boxcodeMap.clear();
        for (final Goods item : this.pickGoodsList) {
            final boolean focused = focusGoods != null && focusGoods.spec_id.equalsIgnoreCase(item.spec_id);
            item.from_position_no = "";
            item.box_list = null;
            item.stock_num = 0.0;
            item.reserve_num = 0.0;
            item.num = 0.0;
            if (this.validityEnabled && item.uncheck_expire_date == 0) {
                item.expire_date = (focused ? focusGoods.expire_date : this.translate("选择日期"));
                item.production_date = (focused ? focusGoods.production_date : this.translate("选择日期"));
            }
            if (this.batchEnabled && item.is_use_batch == 0) {
                item.batch_no = (focused ? focusGoods.batch_no : this.translate("选择批次"));
            }
            if (focused) {
                item.position_no = focusGoods.position_no;
                item.from_position_no = focusGoods.position_no;
                item.stock_num = focusGoods.stock_num;
                item.reserve_num = focusGoods.reserve_num;
                item.pick_seq = focusGoods.pick_seq;
                this.goodsList.add(0, item);
            }
            else {
                this.goodsList.add(item);
            }
        }
        this.view.setSelectAll(false);
        // Calls the presenter's own showToast, which treats msg as scanned input, rather than
        // view.showToast.
        this.showToast(msg);
    }

    /**
     * Applies a chosen stock position to row returnCode. In order modes, if another row has a
     * quantity or a chosen batch or date picked at a different position, it clears currentPosition
     * and asks to switch instead of mixing positions.
     */
    @Override
    public void setReturnGoods(final Goods selected, final int returnCode) {
        final Goods g = this.goodsList.get(returnCode);
        if (!this.isNoOrderMode()) {
            final Goods dirty = StreamSupport.stream(this.goodsList).filter(item -> (item.num != 0.0 || this.hasUnsetBatchOrDate(item)) && !selected.position_no.equalsIgnoreCase(item.from_position_no)).findFirst().orElse(null);
            if (dirty != null) {
                this.currentPosition = "";
                this.view.showSwitchPositionDialog(this.translateText("现在切换货位需要清空当前列表，是否切换"), selected.position_no, selected);
                return;
            }
            // from_position_no records where the row is being picked; buildSubmitItems sends it as
            // position_no in order modes.
            g.from_position_no = selected.position_no;
            g.pick_seq = selected.pick_seq;
        }
        g.position_no = selected.position_no;
        g.position_id = selected.position_id;
        // Field 1 holds the position when goods are scanned first, and field 0 holds it otherwise,
        // matching the label swap in onTabSelected case 14.
        if (this.isNoOrderMode() && this.scanByPosition) {
            this.view.setFieldText(1, selected.position_no);
            this.currentPosition = selected.position_no;
        }
        else {
            this.view.setFieldText(0, selected.position_no);
        }
        // Runs before the row moves, because setReturnQuantity looks the row up by index and
        // returnCode still points at it here.
        this.setReturnQuantity(selected, returnCode);
        this.goodsList.remove(g);
        this.goodsList.add(0, g);
        this.view.scrollToTop();
    }

    /**
     * Handles SN codes entered in the popup. The codes go to removeGoodsBoxcodeSn with the given
     * type, and only on success are the boxes added to context, whose num grows by one per SN. An
     * empty list just closes the popup.
     */
    @Override
    public void showReturnBoxes(final List<Box> list, final Goods context, final String type) {
        if (list.size() == 0) {
            this.view.dismissSnInputPopup();
            return;
        }
        final List<String> cached = new ArrayList<>();
        for (final Box b : list) {
            cached.add(b.boxcode);
        }
        this.view.showLoadingView(false);
        final RequestPromise p = this.networkApi.removeGoodsBoxcodeSn(this.owner.owner_id, this.warehouse.warehouse_id, type, this.toJson(cached));
        p.addFailCallback((FailCallback<Response>) (res -> {
            this.view.showLoading3();
            this.view.showToast(res.message);
        }));
        p.addDoneCallback((DoneCallback<String>) (res -> {
            this.view.showLoading3();
            this.view.showToast(res);
            this.view.dismissSnInputPopup();
            if (context.box_list == null) {
                context.box_list = new ArrayList<>();
            }
            context.box_list.addAll(list);
            context.num += list.size();
            this.view.setSelectAll(this.isNoOrderMode());
            this.refreshSummary();
        }));
    }

    /**
     * Copies batch, trimmed dates and stock from the chosen stock entry onto row idx. A quantity
     * above the new available amount only draws a warning and stays. Example: num 5 with stock 6
     * and reserve 2 leaves 4 available, so the row keeps 5 until buildSubmitItems refuses it.
     */
    @Override
    public void setReturnQuantity(final Goods updated, final int idx) {
        final Goods g = this.goodsList.get(idx);
        if (g.uncheck_expire_date == 0 && this.validityEnabled) {
            g.expire_date = DateUtil.trimDate(updated.expire_date);
            g.production_date = DateUtil.trimDate(updated.production_date);
        }
        if (g.is_use_batch == 0 && this.batchEnabled) {
            g.batch_no = updated.batch_no;
        }
        final double newStock = updated.stock_num;
        g.stock_num = newStock;
        final double newReserve = updated.reserve_num;
        g.reserve_num = newReserve;
        g.from_position_no = updated.position_no;
        if (g.num > DecimalUtil.subtract(newStock, newReserve)) {
            this.view.showToast(this.translateText("不能大于可用量"));
        }
        this.view.setSelectAll(this.isNoOrderMode());
    }

    /**
     * Handles a box code holding several goods. Every item is first checked for a repeated box
     * code, presence in the order, available stock and order quantity, and only then is each item
     * passed to scanGoodsNum with the same barcode. One failing item therefore stops all of them,
     * although scanGoodsNum can still refuse an item on its own checks.
     */
    @Override
    public void onGoodsListSelected(final List<Goods> goods, final int type, final String barcode) {
        if (this.isNoOrderMode() && this.scanByPosition) {
            this.view.showToast(this.translateText("此功能不支持扫描多货品箱码"));
            return;
        }
        if (this.boxcodeMap.containsKey(barcode.toLowerCase())) {
            this.view.showToast(this.translate("箱码") + this.translateWithLeadingSpace("已扫描，不能再扫描"));
            return;
        }
        for (final Goods item : goods) {
            final Goods match = StreamSupport.stream(this.goodsList).filter(e -> e.spec_id.equals(item.spec_id)).findFirst().orElse(null);
            if (!this.isNoOrderMode() && match == null) {
                this.view.showToast(this.translateText("货品不在单据内"));
                return;
            }
            if (this.isNoOrderMode() && match == null) {
                // An unlisted goods in no-order mode is checked only against its own availability;
                // scanGoodsNum will then create its row.
                if (item.goods_num > DecimalUtil.subtract(item.stock_num, item.reserve_num)) {
                    this.view.showToast(this.translateText("不能大于可用量"));
                    return;
                }
                continue;
            }
            else {
                // For a listed goods, the box quantity is added to the row's num first. Example:
                // row num 4 plus box 3 against stock 10 and reserve 4 gives 7 > 6, so the scan is
                // refused.
                if (DecimalUtil.add(item.goods_num, match.num) > DecimalUtil.subtract(item.stock_num, item.reserve_num)) {
                    this.view.showToast(this.translateText("不能大于可用量"));
                    return;
                }
                if (!this.isNoOrderMode() && (this.outMode == 4 || !this.allowOverStock) && this.exceedsOrderQty(item.spec_id, item.goods_num)) {
                    this.view.showToast(this.translateWithTrailingSpace("出库单货品出库数量超过对应的") + this.orderNo + this.translateWithLeadingSpace("出库业务单据的开单数量，商家编码：") + item.spec_no);
                    return;
                }
                continue;
            }
        }
        for (final Goods item : goods) {
            this.scanGoodsNum(item, item.goods_num, barcode);
        }
    }

    /**
     * Multi-goods box codes (scan_type 4) are refused here before any position is chosen.
     */
    @Override
    public void onStockSelected(final StockResponse stkRes, final String code) {
        if (stkRes.spec_info.get(0).scan_type == 4) {
            this.view.showToast(this.translateText("此功能不支持扫描多货品箱码"));
            return;
        }
        this.selectStockPosition(stkRes, code);
    }

    // Prefers zone type 3 positions with available stock, else any position outside zone type 4;
    // among them takes the lowest usable quantity, ties broken by pick sequence.
    void selectStockPosition(final StockResponse stkRes, final String code) {
        // residual gathers zone type 3 positions with stock left. recombine gathers any position
        // outside zone type 4 with stock left and serves only as the fallback.
        final List<Goods> residual = new ArrayList<>();
        final List<Goods> recombine = new ArrayList<>();
        final Goods goodsVariant = stkRes.spec_info.get(0);
        for (final Goods pos : goodsVariant.position_details) {
            // Positions with is_pop 4 or 5 never take part.
            if (pos.is_pop == 4 || pos.is_pop == 5) {
                continue;
            }
            if (pos.zone_type == 3 && pos.stock_num - pos.reserve_num > 0.0) {
                residual.add(pos);
            }
            if (pos.zone_type == 4 || pos.stock_num - pos.reserve_num <= 0.0) {
                continue;
            }
            recombine.add(pos);
        }
        if (residual.size() == 0) {
            residual.addAll(recombine);
        }
        if (residual.size() == 0) {
            this.view.showToast(this.translateText("该货品在非残品货位没有库存"));
            return;
        }
        // Example: position A in zone 3 with 5 usable and position B in zone 1 with 2 usable give
        // residual [A], so A wins despite the lower amount at B; without A, B is taken. Equal
        // usable amounts go to the smaller pick_seq by string order.
        Goods best = null;
        for (final Goods pos2 : residual) {
            if (best == null || best.getCanUseNum() > pos2.getCanUseNum()) {
                best = pos2;
            }
            else if (best.getCanUseNum() == pos2.getCanUseNum() && best.pick_seq.compareTo(pos2.pick_seq) > 0) {
                best = pos2;
            }
        }
        // The winning position's stock and id go onto the goods before dispatch, so scanGoodsNum
        // checks availability at that position.
        goodsVariant.stock_num = best.stock_num;
        goodsVariant.reserve_num = best.reserve_num;
        goodsVariant.position_id = best.position_id;
        goodsVariant.position_no = best.position_no;
        this.scanByType(goodsVariant, goodsVariant.scan_type, code);
    }

    /**
     * SN-tracked goods cannot come in by pallet code (scan_type 3). A box or SN code already in a
     * row of that spec is refused by checkSnDuplicate before scanByType runs.
     */
    @Override
    public void onGoodsSelected(Goods found, int scanType, String barcode) {
        if (scanType == 3 && found.is_sn_enable == 1) {
            this.view.showToast(this.translateText("强sn货品不能扫描")+ this.translateWithLeadingSpace("托盘码"));
            return;
        }
        else if (found.is_sn_enable == 1 && this.checkSnDuplicate(found, barcode)) {
            return;
        }
        this.scanByType(found, scanType, barcode);
    }

    /**
     * Applies a typed quantity to the top row. An empty value resets it to 0 when checkCanEdit
     * allows. An unchanged value returns before checkCanEdit, so no warning shows. The order check
     * receives the difference, e.g. num 3 typed as 5 tests 2 more.
     */
    @Override
    public void showReturnCode(final String val) {
        final Goods g = this.goodsList.get(0);
        if (StringUtil.isEmpty(val)) {
            if (this.checkCanEdit(g)) {
                return;
            }
            g.num = 0.0;
            this.refreshSummary();
            return;
        }
        try {
            final double qty = Double.parseDouble(val);
            if (qty == g.num) {
                return;
            }
            if (this.checkCanEdit(g)) {
                return;
            }
            if (qty > DecimalUtil.subtract(g.stock_num, g.reserve_num)) {
                this.view.showToast(this.translateText("不能大于可用量"));
                this.view.setSelectAll(this.isNoOrderMode());
                return;
            }
            if (!this.isNoOrderMode() && (this.outMode == 4 || !this.allowOverStock) && this.exceedsOrderQty(g.spec_id, DecimalUtil.subtract(qty, g.num))) {
                this.view.showToast(this.translateWithTrailingSpace("出库单货品出库数量超过对应的") + this.orderNo + this.translateWithLeadingSpace("出库业务单据的开单数量，商家编码：") + g.spec_no);
                this.view.setSelectAll(this.isNoOrderMode());
                return;
            }
            g.num = qty;
            this.refreshSummary();
        }
        catch (Exception e) {
            this.view.showToast(this.translateText("输入错误"));
            this.view.setSelectAll(this.isNoOrderMode());
        }
    }

    /**
     * Dispatches picker and list events by control id. value is a row index for most ids, an owner
     * index for 13, an out mode for 9 and a business index for 10.
     */
    @Override
    public void onRangeChanged(final int id, final int value) {
        switch (id) {
            case 13: {
                // Reselecting the same owner only restores ownerId; a new choice is also stored
                // under Liq for loadOwnerList.
                if (this.ownerIndex == value) {
                    this.ownerId = this.ownerList.get(value).owner_id;
                    break;
                }
                this.ownerIndex = value;
                this.ownerId = this.ownerList.get(value).owner_id;
                this.settings.putInt("Liq", this.ownerId);
                break;
            }
            case 3: {
                if (value == 0) {
                    break;
                }
                // Moves the tapped row to the top, so it becomes the row the other handlers act
                // on.
                final Goods g = this.goodsList.remove(value);
                this.goodsList.add(0, g);
                this.view.setSelectAll(this.isNoOrderMode());
                break;
            }
            case 12: {
                this.loadPositionStock(value);
                break;
            }
            case 7: {
                this.copyGoodsRow(value);
                break;
            }
            case 16: {
                for (int i = 0; i < this.goodsList.size(); ++i) {
                    if (i == value) {
                        this.goodsList.get(i).select = true;
                    }
                    else {
                        this.goodsList.get(i).select = false;
                    }
                }
                this.view.setSelectAll(this.isNoOrderMode());
                break;
            }
            case 4: {
                this.view.showDeleteConfirmDialog(value, this.translateWithTrailingSpace("是否删除") + this.goodsList.get(value).goods_name);
                break;
            }
            case 9: {
                // Mode changes are refused once rows exist or a stockout was created. The picker
                // is reshown with the current mode, and mode 0 gets its no-order text back.
                if (value == this.outMode) {
                    break;
                }
                if (this.goodsList.size() != 0 || !"0".equals(this.stockoutId)) {
                    this.view.showToast(this.translateText("不能更改出库模式"));
                    this.view.showMultiSelectPopup(this.selectItems, this.selectItems.get(this.outMode).showName, this.businessList, this.orderNo, this.outMode);
                    if (this.outMode == 0) {
                        this.view.setFieldText(3, this.translateText("无需选择"));
                    }
                    break;
                }
                this.view.setFieldText(3, "");
                // Stores the mode under Lhb, which loadScanSettings reads to restore it, and
                // resets the order number and the position fields.
                this.outMode = value;
                this.settings.putInt("Lhb", value);
                this.view.setFieldText(2, this.translate(this.isNoOrderMode() ? "下一个" : "下一货位"));
                this.orderNo = "";
                this.view.setFieldText(3, "");
                this.view.setFieldText(0, "");
                this.view.setFieldText(1, "");
                this.view.setContentEnabled(5, this.isNoOrderMode());
                this.view.setFieldText(6, this.isNoOrderMode() && this.scanByPosition ? this.translateText("货品") : this.translateText("货位"));
                this.view.setFieldText(7, this.isNoOrderMode() && this.scanByPosition ? this.translateText("货位") : this.translateText("货品"));
                // No-order mode clears the businesses and loads origin owners when one is
                // required. Order modes disable view item 4 when origin owner selection is on,
                // then load businesses.
                if (this.isNoOrderMode()) {
                    this.view.setFieldText(3, this.translateText("无需选择"));
                    this.businessList.clear();
                    if (this.requireOriginOwner) {
                        this.loadOwnerList();
                        break;
                    }
                    break;
                }
                else {
                    if (this.requireOriginOwner) {
                        this.view.setContentEnabled(4, false);
                    }
                    this.loadBusinesses();
                    break;
                }
            }
            case 10: {
                // A business can be picked only before any row or stockout exists.
                if (this.goodsList.size() != 0 || !"0".equals(this.stockoutId)) {
                    break;
                }
                this.view.setFieldText(0, "");
                this.view.setFieldText(1, "");
                this.loadBusinessGoods(this.businessList.get(value));
                break;
            }
        }
    }

    /**
     * Key 8 stores reason under Lez and completes. Key 1 checks before completion and opens the
     * remark dialog. Key 0 checks and then does a partial submit.
     */
    @Override
    public void showItem(final int key, final String reason) {
        switch (key) {
            case 8: {
                this.settings.putString("Lez", reason);
                this.onTabSelected(1);
                break;
            }
            case 1: {
                // Completion needs either rows or an existing stockout id.
                if (this.goodsList.size() == 0 && "0".equals(this.stockoutId)) {
                    this.view.showToast(this.isNoOrderMode() ? this.translateText("请扫描货品") : this.translateText("请扫描或选择单据"));
                    return;
                }
                if (this.isNoOrderMode() && this.scanByPosition && this.goodsList.size() != 0 && (this.currentPosition == null || this.currentPosition.isEmpty())) {
                    this.view.showToast(this.translateText("货位不能为空"));
                    return;
                }
                if (this.isNoOrderMode() && this.scanByPosition && this.goodsList.size() != 0 && !this.currentPosition.equalsIgnoreCase(this.goodsList.get(0).position_no)) {
                    this.view.showToast(this.translateText("货位不正确"));
                    return;
                }
                // In no-order mode g is the first row with zero quantity, and no such row may
                // exist. In order modes g is the first row with a quantity, and at least one is
                // needed unless a stockout already exists.
                final Goods g = StreamSupport.stream(this.goodsList).filter(goods -> this.isNoOrderMode() ? (goods.num == 0.0) : (goods.num != 0.0)).findFirst().orElse(null);
                if ((this.isNoOrderMode() && g != null) || (!this.isNoOrderMode() && "0".equals(this.stockoutId) && g == null)) {
                    this.view.showToast(this.translateText("请添加货品数量"));
                    return;
                }
                if (this.isNoOrderMode() && this.requireOriginOwner && this.ownerId == 0) {
                    this.view.showToast(this.translateText("请选择原货主"));
                    return;
                }
                this.view.showRemarkDialog(this.settings.getString("Lez", ""));
                break;
            }
            case 0: {
                if (this.goodsList.size() == 0) {
                    this.view.showToast(this.isNoOrderMode() ? this.translateText("请扫描货品") : this.translateText("请扫描或选择单据"));
                    return;
                }
                if (this.isNoOrderMode() && this.scanByPosition && (this.currentPosition == null || this.currentPosition.isEmpty())) {
                    this.view.showToast(this.translateText("货位不能为空"));
                    return;
                }
                if (this.isNoOrderMode() && this.scanByPosition && !this.currentPosition.equalsIgnoreCase(this.goodsList.get(0).position_no)) {
                    this.view.showToast(this.translateText("货位不正确"));
                    return;
                }
                final Goods g = StreamSupport.stream(this.goodsList).filter(goods -> this.isNoOrderMode() ? (goods.num == 0.0) : (goods.num != 0.0)).findFirst().orElse(null);
                if ((this.isNoOrderMode() && g != null) || (!this.isNoOrderMode() && g == null)) {
                    this.view.showToast(this.translateText("请添加货品数量"));
                    return;
                }
                if (this.isNoOrderMode() && this.requireOriginOwner && this.ownerId == 0) {
                    this.view.showToast(this.translateText("请选择原货主"));
                    return;
                }
                // With over-stock disallowed, a partial submit is refused once every spec is fully
                // picked, which leaves completion as the next step.
                if (!this.isNoOrderMode() && !this.allowOverStock && this.isAllMatched()) {
                    this.view.showToast(this.translateText("业务单据所有货品出库数量已等于开单数量，请点击【完成】按钮完成出库"));
                    return;
                }
                this.submitStockout(0, "");
                break;
            }
        }
    }

    /**
     * Reloads the current warehouse and passes six flags to showErrorFlags, with a title built
     * from the Lb setting and the warehouse name.
     */
    @Override
    public void hideLoading() {
        this.warehouse = this.settings.getCurrentWarehouse();
        final boolean[] menuItems = { true, true, true, true, false, false };
        this.view.showErrorFlags(menuItems, this.settings.getString("Lb", "") + "(" + this.warehouse.name + ")");
    }

    /**
     * Adds a typed part of a box. The value must be above 0 and at most goods_num; e.g. goods_num
     * 12 with input 5 adds 5 under goods.boxcode. Non-numeric input shows the input error.
     */
    @Override
    public void showGoodsDetail(final Goods goods, final String input) {
        if (StringUtil.isEmpty(input)) {
            this.view.showToast(this.translateText("已拣数量不能为空"));
            return;
        }
        try {
            final double qty = Double.parseDouble(input);
            if (qty <= 0.0) {
                this.view.showToast(this.translateText("已拣数量必须大于0"));
                return;
            }
            if (qty > goods.goods_num) {
                this.view.showToast(this.translateText("不能大于箱规"));
                return;
            }
            this.scanGoodsNum(goods, qty, goods.boxcode);
        }
        catch (Exception e) {
            this.view.showToast(this.translateText("输入错误"));
        }
    }

    @Override
    public void onExit() {
        if (this.goodsList.size() == 0) {
            this.view.hideLoading2();
        }
        else {
            this.view.popConfirmDialog(2, this.translateText("是否退出"));
        }
    }

    /**
     * Despite the name, this is the scan handler. In order modes before an order is chosen, input
     * is matched case-insensitively against business order numbers and loads that order. Otherwise
     * the input is a position or goods code, routed by mode and by whether a position is set.
     */
    @Override
    public void showToast(final String input) {
        if (!this.isNoOrderMode() && StringUtil.isEmpty(this.orderNo)) {
            final Business b = StreamSupport.stream(this.businessList).filter(business -> business.order_no.equalsIgnoreCase(input)).findFirst().orElse(null);
            if (b == null) {
                this.view.showToast(this.translateText("单据不正确"));
                return;
            }
            this.orderNo = b.order_no;
            this.loadBusinessGoods(b);
            return;
        }
        else {
            // Index 0 is the placeholder owner, so a real origin owner must be picked before
            // scanning.
            if (this.isNoOrderMode() && this.requireOriginOwner && this.ownerIndex == 0) {
                this.view.showToast(this.translateText("请选择原货主"));
                return;
            }
            if (this.isNoOrderMode() && this.scanByPosition) {
                this.handlePositionScan(input);
                return;
            }
            // With no position yet, the input becomes the position. Order modes first ask to
            // switch when rows hold work picked elsewhere.
            if (StringUtil.isEmpty(this.currentPosition)) {
                if (!this.isNoOrderMode() && StreamSupport.stream(this.goodsList).filter(item -> (item.num != 0.0 || this.hasUnsetBatchOrDate(item)) && !input.equalsIgnoreCase(item.from_position_no)).findFirst().orElse(null) != null) {
                    this.view.showSwitchPositionDialog(this.translateText("现在切换货位需要清空当前列表，是否切换"), input, null);
                    return;
                }
                this.currentPosition = input;
                this.view.setFieldText(0, input);
            }
            else {
                this.view.setFieldText(1, input);
                final List<Goods> found = this.filterGoods(input, this.goodsList);
                // In no-order mode a code matching a listed row adds 1, and unmatched codes go to
                // queryGoodsBySn. Order modes use queryListByCode against the listed goods.
                if (found.size() != 0 && this.isNoOrderMode()) {
                    if (found.get(0).is_sn_enable == 1) {
                        this.view.showToast(this.translateText("强sn货品不能扫描条码"));
                        return;
                    }
                    this.scanGoodsNum(found.get(0), 1.0, "");
                }
                else if (this.isNoOrderMode()) {
                    this.queryGoodsBySn(this.warehouse.getwarehouseId(), this.owner.getownerId(), this.currentPosition, input);
                }
                else {
                    this.queryListByCode(this.warehouse.getwarehouseId(), this.owner.getownerId(), this.currentPosition, input, this.goodsList);
                }
            }
            return;
        }
    }

    /**
     * In no-order mode only a row whose barcode matches and which sits at currentPosition counts,
     * so the result has at most one row. Order modes use the inherited matching.
     */
    @Override
    public List<Goods> filterGoodsByBarcode(final String barcode, final List<Goods> list) {
        if (this.isNoOrderMode()) {
            final List<Goods> matched = new ArrayList<>();
            final Goods goods = StreamSupport.stream(this.goodsList).filter(item -> barcode.equalsIgnoreCase(item.barcode) && item.position_no.equals(this.currentPosition)).findFirst().orElse(null);
            if (goods != null) {
                matched.add(goods);
            }
            return matched;
        }
        return super.filterGoodsByBarcode(barcode, list);
    }

    /**
     * Takes data as the current position when type names the field holding positions in the active
     * layout: type 2 in no-order scan-by-position mode, type 1 elsewhere.
     */
    @Override
    public void showReturnItemCount(final int type, final String data) {
        if (this.isNoOrderMode() && this.scanByPosition) {
            if (type == 2) {
                this.currentPosition = data;
            }
            return;
        }
        if (type == 1) {
            this.currentPosition = data;
        }
    }

    /**
     * Handles input when goods are scanned before the position. With no rows the input is a goods
     * code, looked up through queryStockByCode. With rows but no position it is the position,
     * checked by locatePositionScan. After that it is a further goods code at that position.
     */
    void handlePositionScan(final String position) {
        if (this.goodsList.size() == 0) {
            this.view.setFieldText(0, position);
            this.queryStockByCode(this.warehouse.getwarehouseId(), this.owner.getownerId(), "", position, "0", false);
            return;
        }
        if (StringUtil.isEmpty(this.currentPosition)) {
            this.locatePositionScan(position);
            return;
        }
        // The top row must still sit at currentPosition before more goods are added.
        if (!this.goodsList.get(0).position_no.equalsIgnoreCase(this.currentPosition)) {
            this.view.showToast(this.translateText("货位不正确"));
            return;
        }
        this.view.setFieldText(0, position);
        final List<Goods> found = this.filterGoods(position, this.goodsList);
        if (found.size() == 0) {
            this.queryGoodsBySn(this.warehouse.getwarehouseId(), this.owner.getownerId(), this.currentPosition, position);
            return;
        }
        if (found.get(0).is_sn_enable == 1) {
            this.view.showToast(this.translateText("强sn货品不能扫描条码"));
        }
        else {
            this.scanGoodsNum(found.get(0), 1.0, "");
        }
    }

    /**
     * Merges stock rows with the same spec and position, and the same dates or batch where the
     * flags require it, by summing stock_num and reserve_num into the first such row. That first
     * row is mutated rather than copied.
     */
    private List<Goods> mergeSameGoods(List<Goods> rawStock) {
        List<Goods> uniqueList = new ArrayList<>();
        for (Goods g : rawStock) {
            Goods u = this.findMatchingGoods(uniqueList, g);
            if (u == null) {
                uniqueList.add(g);
            } else {
                u.stock_num = DecimalUtil.add(u.stock_num, g.stock_num);
                u.reserve_num = DecimalUtil.add(u.reserve_num, g.reserve_num);
            }
        }
        return uniqueList;
    }

    /**
     * Types other than 1 and 3 add goods_num directly, except that SN-tracked goods accept only
     * type 2. Type 0 passes an empty barcode, so no box is recorded. Box (1) and pallet (3) codes
     * go through the position and repeat checks below.
     */
    private void scanByType(Goods matched, int scan_type, String barcode) {
        if (scan_type != 1 && scan_type != 3) {
            if (matched.is_sn_enable == 1 && scan_type != 2) {
                this.view.showToast(this.translateText("强sn货品不能扫描条码"));
            } else {
                this.scanGoodsNum(matched, matched.goods_num, scan_type == 0 ? "" : barcode);
            }
        } else if ((this.wholeCaseMode || !this.boxcodeAllowRepeat) && !"0".equals(matched.box_position_id) && !matched.box_position_id.equals(matched.position_id)) {
            this.view.showToast(this.translateText("箱码不在当前货位上，不能下架"));
        } else if (this.boxcodeAllowRepeat || !this.boxcodeMap.containsKey(barcode.toLowerCase())) {
            Goods updated = null;

            // updated is the first row of the spec still open to scans (ishave 0).
            for (int selectIndex = 0; selectIndex < this.goodsList.size(); ++selectIndex) {
                Goods goodsItem = this.goodsList.get(selectIndex);
                if (goodsItem.spec_id.equalsIgnoreCase(matched.spec_id) && goodsItem.ishave == 0) {
                    updated = goodsItem;
                    break;
                }
            }

            // Outside whole-case mode, or in zone type 2, boxes of non-SN goods add their full
            // quantity.
            if ((!this.wholeCaseMode || matched.zone_type == 2) && matched.is_sn_enable != 1) {
                this.scanGoodsNum(matched, matched.goods_num, barcode);
            } else if (!this.isNoOrderMode() && updated != null && Double.parseDouble(updated.expect_num) < DecimalUtil.add(matched.goods_num, updated.num)) {
                matched.boxcode = barcode;
                if (matched.is_sn_enable == 1) {
                    this.view.showSnInputPopup(updated, barcode);
                } else {
                    this.view.showBoxSelection(matched, this.enabledTypes, NumberFormatUtil.formatDecimal(matched.goods_num, this.fractionalCount), true);
                }
            } else {
                // Otherwise the whole box is taken, and a whole-case notice is shown.
                this.view.showToast(this.translate("整箱"));
                this.scanGoodsNum(matched, matched.goods_num, barcode);
            }
        } else {
            String codeName = scan_type != 1 ? this.translate("托盘码") : this.translateText("箱码");
            this.view.showToast(codeName + this.translateWithLeadingSpace("已扫描，不能再扫描"));
        }

    }

    /**
     * Splits a row so that a second batch or date of the same goods can be picked. The original is
     * marked ishave 1, which the scan paths pass over, and an empty clone is inserted just after
     * it. Refused in no-order scan-by-position mode and for goods with neither batch nor date
     * tracking.
     */
    private void copyGoodsRow(int index) {
        if (!this.isNoOrderMode() || !this.scanByPosition) {
            boolean needsDate = this.validityEnabled && this.goodsList.get(index).uncheck_expire_date == 0;
            boolean needsBatch = this.batchEnabled && this.goodsList.get(index).is_use_batch == 0;
            if (!needsBatch && !needsDate) {
                this.view.showToast(this.translateText("不能复制货品"));
            } else {
                Goods clone = this.cloneGoodsAt(index);
                this.goodsList.get(index).ishave = 1;
                this.goodsList.add(index + 1, clone);
                this.view.setSelectAll(this.isNoOrderMode());
            }
        } else {
            this.view.showToast(this.translateText("未知出库先扫货品模式不能复制货品"));
        }
    }

    /**
     * Adds num of cached's spec to a row. The first matching row with ishave 0 is used. If every
     * match is closed, the last one is cloned, and with no match addNewGoods runs. In no-order
     * mode a match must also be at currentPosition.
     */
    private void scanGoodsNum(Goods cached, double num, String barcode) {
        int foundIndex = -1;
        Goods candidate = null;

        for(int i = 0; i < this.goodsList.size(); ++i) {
            Goods goodsItem = this.goodsList.get(i);
            if (goodsItem.spec_id.equals(cached.spec_id) && (!this.isNoOrderMode() || goodsItem.position_no.equalsIgnoreCase(this.currentPosition))) {
                if (goodsItem.ishave == 0) {
                    candidate = goodsItem;
                    foundIndex = i;
                    break;
                }

                foundIndex = i;
            }
        }

        if (foundIndex == -1) {
            this.addNewGoods(cached, num, barcode);
        } else {
            Goods existing = candidate != null ? candidate : this.cloneGoodsAt(foundIndex);
            // No-order mode checks against the row's own stock, and order modes against the fresh
            // lookup in cached. Example: row num 2 plus 4 against stock 10 and reserve 5 gives 6 >
            // 5, so the scan is refused.
            if (this.isNoOrderMode() && DecimalUtil.add(num, existing.num) > DecimalUtil.subtract(existing.stock_num, existing.reserve_num)) {
                this.view.showToast(this.translateText("不能大于可用量"));
            } else if (!this.isNoOrderMode() && DecimalUtil.add(num, existing.num) > DecimalUtil.subtract(cached.stock_num, cached.reserve_num)) {
                this.view.showToast(this.translateText("不能大于可用量"));
            } else if (!this.isNoOrderMode() && (this.outMode == 4 || !this.allowOverStock) && this.exceedsOrderQty(cached.spec_id, num)) {
                this.view.showToast(this.translateWithTrailingSpace("出库单货品出库数量超过对应的") + this.orderNo + this.translateWithLeadingSpace("出库业务单据的开单数量，商家编码：") + cached.spec_no);
            } else {
                if (existing.is_sn_enable == 1 && cached.scan_type == 2) {
                    this.addBoxToGoods(existing, num, barcode.toLowerCase(), cached);
                }

                if (!StringUtil.isEmpty(barcode) && (cached.scan_type == 1 || cached.scan_type == 4)) {
                    this.addBoxCount(cached.scan_type, barcode.toLowerCase(), existing, this.boxcodeMap, num, "", this.currentPosition);
                }

                if (!this.isNoOrderMode()) {
                    // A row with a chosen batch or date keeps that batch's stock, while other rows
                    // take the lookup's stock. The all_ totals and pick position are updated
                    // either way.
                    if (!this.hasUnsetBatchOrDate(existing)) {
                        existing.stock_num = cached.stock_num;
                        existing.reserve_num = cached.reserve_num;
                    }

                    existing.all_stock_num = cached.stock_num;
                    existing.all_reserve_num = cached.reserve_num;
                    existing.from_position_no = this.currentPosition;
                }

                existing.num = DecimalUtil.add(existing.num, num);
                // Moves the row to the top; for a clone the remove finds nothing and the add
                // inserts it.
                this.goodsList.remove(existing);
                this.goodsList.add(0, existing);
                this.view.setSelectAll(this.isNoOrderMode());
                this.refreshSummary();
            }
        }
    }

    /**
     * Returns true, after a warning, when the code is already recorded in a row of the same spec.
     * For box scans (type 1) the code must match neither a recorded SN nor a recorded enclosing
     * box code. For SN scans (type 2) neither the SN nor the goods's boxcode may match a recorded
     * SN.
     */
    private boolean checkSnDuplicate(Goods uniquestockGoods, String boxcode) {
        if (uniquestockGoods.scan_type == 1) {
            for (Goods g : this.goodsList) {
                if (g.spec_id.equalsIgnoreCase(uniquestockGoods.spec_id) && g.box_list != null) {
                    for (Box b : g.box_list) {
                        if (b.boxcode.equalsIgnoreCase(boxcode)) {
                            this.view.showToast(this.translateText("强sn箱码不能重复"));
                            return true;
                        }

                        if (b.barcode.equalsIgnoreCase(boxcode)) {
                            this.view.showToast(this.translateWithTrailingSpace("箱码中的sn码") + b.boxcode + this.translateWithLeadingSpace("已扫描"));
                            return true;
                        }
                    }
                }
            }
        }

        if (uniquestockGoods.scan_type == 2) {
            for (Goods g : this.goodsList) {
                if (g.spec_id.equalsIgnoreCase(uniquestockGoods.spec_id) && g.box_list != null) {
                    for (Box b2 : g.box_list) {
                        if (b2.boxcode.equalsIgnoreCase(boxcode)) {
                            this.view.showToast(this.translateText("强sn码不能重复"));
                            return true;
                        }

                        if (b2.boxcode.equalsIgnoreCase(uniquestockGoods.boxcode)) {
                            this.view.showToast(this.translateWithTrailingSpace("该sn码所在的箱码") + uniquestockGoods.boxcode + this.translateWithLeadingSpace("已扫描"));
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Shows the number of distinct spec_no values and the summed quantity. Example: rows A 2, A
     * 1.5 and B 1 give "2" and 4.5, formatted as integer or decimal per fractionalCount.
     */
    private void refreshSummary() {
        HashSet<String> specs = new HashSet<>();
        double total = 0.0;

        for (Goods g : this.goodsList) {
            total = DecimalUtil.add(total, g.num);
            specs.add(g.spec_no);
        }

        this.view.setNoteTexts("" + specs.size(), NumberFormatUtil.formatDecimal(total, this.fractionalCount));
    }

    /**
     * Builds an unattached copy of row index. Position, stock and tracking flags carry over, the
     * quantity is 0, the copy is open for scans (ishave 0) and it gets fresh date and batch
     * placeholders. Callers insert it.
     */
    private Goods cloneGoodsAt(int index) {
        Goods newGoods = this.goodsList.get(index).copy();
        newGoods.position_no = this.goodsList.get(index).position_no;
        newGoods.position_id = this.goodsList.get(index).position_id;
        newGoods.zone_type = this.goodsList.get(index).zone_type;
        newGoods.stock_num = this.goodsList.get(index).stock_num;
        newGoods.reserve_num = this.goodsList.get(index).reserve_num;
        newGoods.expect_num = this.goodsList.get(index).expect_num;
        newGoods.is_use_batch = this.goodsList.get(index).is_use_batch;
        newGoods.uncheck_expire_date = this.goodsList.get(index).uncheck_expire_date;
        newGoods.all_reserve_num = this.goodsList.get(index).all_reserve_num;
        newGoods.all_stock_num = this.goodsList.get(index).all_stock_num;
        newGoods.num = 0.0;
        newGoods.ishave = 0;
        if (this.validityEnabled && newGoods.uncheck_expire_date == 0) {
            newGoods.expire_date = this.translate("选择日期");
            newGoods.production_date = this.translate("选择日期");
        }

        if (this.batchEnabled && newGoods.is_use_batch == 0) {
            newGoods.batch_no = this.translate("选择批次");
        }

        return newGoods;
    }

    /**
     * Type 0 is a partial submit that keeps the session, and any other type completes. The loading
     * view is shown first, and buildSubmitItems ends it itself when validation fails.
     */
    private void submitStockout(final int type, final String batchNo) {
        this.view.showLoadingView(false);
        final List<Map> submitData = this.buildSubmitItems();
        if (submitData == null) {
            return;
        }
        final RequestPromise p = this.networkApi.createQuickStockout(this.warehouse.getwarehouseId(), this.owner.getownerId(), this.stockoutId, "" + type, this.toJson(submitData), batchNo, this.getOperateType(), this.orderId, this.ownerId);
        p.addFailCallback((FailCallback<Response>) (res -> {
            this.view.showLoading3();
            this.view.showToast(res.message);
            // Response code 16 also shows the message in a dialog, besides the toast.
            if (res.code == 16) {
                this.view.showMessage(res.message);
            }
        }));
        p.addDoneCallback((DoneCallback<PickListOrder>) (res -> {
            this.view.showLoading3();
            if (res == null) {
                this.view.showToast(this.translateText("返回数据为空"));
                return;
            }
            if (type == 0) {
                if (!this.isNoOrderMode()) {
                    // Adds each submitted quantity to the matching order line's adjust_num, so
                    // later exceedsOrderQty and isAllMatched checks include it.
                    for (final Goods item : this.goodsList) {
                        if (item.num != 0.0) {
                            final Goods match = StreamSupport.stream(this.pickGoodsList).filter((Predicate<Goods>) e -> e.spec_id.equalsIgnoreCase(item.spec_id)).findFirst().orElse(null);
                            match.adjust_num = DecimalUtil.add(match.adjust_num, item.num);
                            this.pickGoodsList.remove(match);
                            this.pickGoodsList.add(match);
                        }
                    }
                    final List<Goods> dirty = new ArrayList<>();
                    final List<Goods> clean = new ArrayList<>();
                    // Lines not yet picked come first and lines with adjust_num above 0 come last,
                    // each group sorted by pick sequence.
                    for (final Goods g : this.pickGoodsList) {
                        if (g.adjust_num > 0.0) {
                            dirty.add(g);
                        }
                        else {
                            clean.add(g);
                        }
                    }
                    final List<Goods> sortedDirty = this.sortByPickSeq(dirty);
                    final List<Goods> sortedClean = this.sortByPickSeq(clean);
                    this.pickGoodsList.clear();
                    this.pickGoodsList.addAll(sortedClean);
                    this.pickGoodsList.addAll(sortedDirty);
                }
                else if (this.requireOriginOwner) {
                    this.view.setViewVisible(4, false);
                }
                // Keeps the returned stockout_id, which locks the mode and business choice and is
                // sent with later submits.
                this.stockoutId = res.stockout_id;
                this.view.showToast(this.translateText("提交成功，请继续"));
                this.clearGoodsList();
                if (!this.isNoOrderMode()) {
                    // Reloads the order lines as fresh rows, with stock, position, boxes and batch
                    // or date choices reset, ready for the next position.
                    this.goodsList.addAll(this.pickGoodsList);
                    for (final Goods i : this.goodsList) {
                        i.num = 0.0;
                        i.reserve_num = 0.0;
                        i.stock_num = 0.0;
                        i.from_position_no = "";
                        if (this.validityEnabled && i.uncheck_expire_date == 0) {
                            i.expire_date = this.translate("选择日期");
                            i.production_date = this.translate("选择日期");
                        }
                        if (this.batchEnabled && i.is_use_batch == 0) {
                            i.batch_no = this.translate("选择批次");
                        }
                        i.ishave = 0;
                        i.box_list = null;
                    }
                    this.refreshSummary();
                    this.view.setSelectAll(this.isNoOrderMode());
                }
            }
            else {
                // Completion posts task "115", then calls hideLoading2.
                this.postTask("115");
                this.view.showToast(this.translateText("出库完成"));
                this.view.hideLoading2();
            }
        }));
    }

    /**
     * Returns null after a warning when a row with a quantity lacks a date or batch, or exceeds
     * available stock. Otherwise it returns one map per row with a quantity.
     */
    private List<Map> buildSubmitItems() {
        for (int i = 0; i < this.goodsList.size(); ++i) {
            final Goods g = this.goodsList.get(i);
            if (g.num != 0.0) {
                if (this.validityEnabled && g.uncheck_expire_date == 0 && this.translate("选择日期").equals(g.expire_date)) {
                    this.view.showToast(this.translateText("请填入有效的日期"));
                    this.view.showLoading3();
                    return null;
                }
                if (g.num > DecimalUtil.subtract(g.stock_num, g.reserve_num)) {
                    this.view.showToast(this.translateText("不能大于可用量"));
                    this.view.showLoading3();
                    return null;
                }
                if (this.batchEnabled && g.is_use_batch == 0 && (g.batch_no == null || this.translate("选择批次").equals(g.batch_no))) {
                    this.view.showToast(this.translateText("请选择批次"));
                    this.view.showLoading3();
                    return null;
                }
            }
        }
        final List<Map> items = new ArrayList<>();
        for (final Goods g : this.goodsList) {
            if (g.num == 0.0) {
                continue;
            }
            final Map m = new HashMap();
            m.put("spec_id", g.spec_id);
            // No-order rows send their own position, and order rows send from_position_no, where
            // they were picked.
            m.put("position_no", this.isNoOrderMode() ? g.position_no : g.from_position_no);
            m.put("num", this.formatDecimal(g.num));
            if (this.batchEnabled && g.is_use_batch == 0) {
                m.put("batch_no", g.batch_no);
            }
            else {
                m.put("batch_no", "");
            }
            // Dates are sent with a midnight time, and rows without date tracking send the
            // zero-date literal.
            if (this.validityEnabled && g.uncheck_expire_date == 0) {
                m.put("expire_date", g.expire_date + " 00:00:00");
            }
            else {
                m.put("expire_date", "0000-00-00 00:00:00");
            }
            if (g.box_list != null) {
                final List<Map> boxItems = new ArrayList<>();
                for (final Box b : g.box_list) {
                    // Only box (1) and SN (2) codes go into barcode_array; multi-goods box codes
                    // are not sent.
                    if (b.scan_type == 1 || b.scan_type == 2) {
                        final Map bm = new HashMap();
                        bm.put("barcode", b.boxcode);
                        bm.put("barcode_num", this.formatDecimal(b.box_num));
                        bm.put("scan_type", b.scan_type);
                        boxItems.add(bm);
                    }
                }
                m.put("barcode_array", boxItems);
            }
            items.add(m);
        }
        return items;
    }

    /**
     * Loads the order's lines, merges them with mergeBatchGoods and sorts them by pick sequence.
     * The same objects go into both pickGoodsList and goodsList, so edits to rows also change the
     * order lines. The order number, id and origin owner come from the business.
     */
    private void loadBusinessGoods(final Business business) {
        this.view.showLoadingView(false);
        final RequestPromise p = this.networkApi.querySourceOrderDetail(this.warehouse.getwarehouseId(), this.owner.getownerId(), this.getOperateType(), business.order_id);
        p.addFailCallback((FailCallback<Response>) (res -> {
            this.view.showLoading3();
            this.view.showToast(res.message);
            this.view.setFieldText(3, "");
        }));
        p.addDoneCallback((DoneCallback<List>) (res -> {
            this.view.showLoading3();
            final List<Goods> merged = this.mergeBatchGoods(res);
            this.orderNo = business.order_no;
            this.orderId = business.order_id;
            this.ownerId = business.origin_owner_id;
            this.view.setFieldText(3, this.orderNo);
            this.pickGoodsList.clear();
            final List<Goods> sorted = this.sortByPickSeq(merged);
            this.pickGoodsList.addAll(sorted);
            this.goodsList.addAll(sorted);
            this.view.setSelectAll(false);
            this.refreshSummary();
        }));
    }

    /**
     * Resolves a scanned position for the top row when goods come first. It fetches the spec's
     * stock across positions and adds zone type and pick sequence from position_details, keyed by
     * lower-cased position_id. It drops position ids of 0 or below, is_pop 4 or 5 and defects,
     * merges the entries and applies the one at the scanned position through setReturnGoods on row
     * 0.
     */
    void locatePositionScan(final String position) {
        final Goods goods = this.goodsList.get(0);
        this.view.showLoadingView();
        final RequestPromise p = this.networkApi.querySpecStockWithoutZone(this.warehouse.getwarehouseId(), this.owner.getownerId(), "", goods.spec_id, "0", 1);
        p.addFailCallback((FailCallback<Response>) (res -> {
            this.view.showLoading3();
            this.view.showToast(res.message);
        }));
        p.addDoneCallback((DoneCallback<StockResponse>) (res -> {
            this.view.showLoading3();
            final Map<String, Integer> zoneMap = new HashMap<>();
            final Map<String, String> seqMap = new HashMap<>();
            for (final Goods detail : res.spec_info.get(0).position_details) {
                zoneMap.put(detail.position_id.toLowerCase(), detail.zone_type);
                seqMap.put(detail.position_id.toLowerCase(), detail.pick_seq);
            }
            final List<Goods> srcStock = new ArrayList<>();
            for (final Goods item : res.detail_info) {
                if (Integer.parseInt(item.position_id) <= 0 || item.is_pop == 5 || item.is_pop == 4 || item.defect != 0) {
                    continue;
                }
                item.is_use_batch = goods.is_use_batch;
                item.uncheck_expire_date = goods.uncheck_expire_date;
                if (zoneMap.containsKey(item.position_id.toLowerCase())) {
                    item.zone_type = zoneMap.get(item.position_id.toLowerCase());
                    item.pick_seq = seqMap.get(item.position_id.toLowerCase());
                }
                srcStock.add(item);
            }
            final List<Goods> uniqueList = this.mergeSameGoods(srcStock);
            final Goods match = StreamSupport.stream(uniqueList).filter(item -> position.equalsIgnoreCase(item.position_no)).findFirst().orElse(null);
            if (match == null) {
                this.view.showToast(this.translateText("扫描货位与当前货品没有货品货位关系"));
            }
            else {
                this.setReturnGoods(match, 0);
            }
        }));
    }

    /**
     * Reloads the businesses for the current operate type, labelling each by its order number for
     * the picker.
     */
    private void loadBusinesses() {
        this.view.showLoadingView(false);
        this.businessList.clear();
        final RequestPromise p = this.networkApi.querySourceOrders(this.warehouse.getwarehouseId(), this.owner.getownerId(), this.getOperateType());
        p.addFailCallback((FailCallback<Response>) (res -> {
            this.view.showLoading3();
            this.view.showToast(res.message);
        }));
        p.addDoneCallback((DoneCallback<List>) (res -> {
            this.view.showLoading3();
            for (final Object entry : res) {
                final Business item = (Business) entry;
                item.showName = item.order_no;
            }
            this.businessList.addAll(res);
        }));
    }

    // Maps the selected stockout mode to the server's operate type.
    private int getOperateType() {
        switch (this.outMode) {
            case 1: {
                return 3;
            }
            case 2: {
                return 6;
            }
            case 3: {
                return 8;
            }
            case 4: {
                return 13;
            }
            // Mode 0, and -1 before any mode is set, map to 10; e.g. mode 4 maps to 13.
            default: {
                return 10;
            }
        }
    }

    /**
     * Loads origin owners, puts a placeholder at index 0 and reselects the owner last stored under
     * Liq when it is found. A failed load calls hideLoading2. Once a stockout exists, view item 4
     * is hidden.
     */
    private void loadOwnerList() {
        this.view.showLoadingView(false);
        final RequestPromise p = this.networkApi.queryOriginOwners(this.owner.owner_id, 1);
        p.addFailCallback((FailCallback<Response>) (res -> {
            this.view.showLoading3();
            this.view.showToast(res.message);
            this.view.hideLoading2();
        }));
        p.addDoneCallback((DoneCallback<List>) (res -> {
            this.view.showLoading3();
            this.view.setContentEnabled(4, true);
            this.ownerList.clear();
            this.ownerList.addAll(res);
            this.ownerList.add(0, new Owner(this.translate("无")));
            final int lastOwner = this.settings.getInt("Liq", 0);
            if (lastOwner != 0) {
                for (int j = 0; j < this.ownerList.size(); ++j) {
                    if (this.ownerList.get(j).owner_id == lastOwner) {
                        this.ownerIndex = j;
                        break;
                    }
                }
            }
            this.view.setOwnerList(this.ownerList, this.ownerIndex);
            if (!"0".equals(this.stockoutId)) {
                this.view.setViewVisible(4, false);
            }
        }));
    }

    /**
     * Finds the entry in uniqueList with the same spec and position and, where the goods's flags
     * require it, the same dates and batch; batch is compared ignoring case.
     */
    private Goods findMatchingGoods(List<Goods> uniqueList, Goods goods) {
        return StreamSupport.stream(uniqueList).filter(u -> {
            if (u.spec_id.equals(goods.spec_id) && u.position_id.equals(goods.position_id)) {
                if (this.validityEnabled && goods.uncheck_expire_date == 0) {
                    if (this.batchEnabled && goods.is_use_batch == 0) {
                        return u.expire_date.equals(goods.expire_date)
                                && u.production_date.equals(goods.production_date)
                                && u.batch_no.equalsIgnoreCase(goods.batch_no);
                    }
                    return u.expire_date.equals(goods.expire_date)
                            && u.production_date.equals(goods.production_date);
                }
                if (this.batchEnabled && goods.is_use_batch == 0) {
                    return u.batch_no.equalsIgnoreCase(goods.batch_no);
                }
                return true;
            }
            return false;
        }).findFirst().orElse(null);
    }

    /**
     * Fetches the spec's stock across positions for row index, filtered as in locatePositionScan,
     * and opens the stock detail popup. Goods tracked by both batch and date are shown per entry,
     * and other goods are merged by mergeSameGoods first.
     */
    private void loadPositionStock(final int index) {
        final Goods goods = this.goodsList.get(index);
        this.view.showLoadingView();
        final RequestPromise p = this.networkApi.querySpecStockWithoutZone(this.warehouse.getwarehouseId(), this.owner.getownerId(), "", goods.spec_id, "0", 1);
        p.addFailCallback((FailCallback<Response>) (res -> {
            this.view.showLoading3();
            this.view.showToast(res.message);
        }));
        p.addDoneCallback((DoneCallback<StockResponse>) (res -> {
            this.view.showLoading3();
            final Map<String, Integer> zoneMap = new HashMap<>();
            final Map<String, String> seqMap = new HashMap<>();
            for (final Goods position : res.spec_info.get(0).position_details) {
                zoneMap.put(position.position_id.toLowerCase(), position.zone_type);
                seqMap.put(position.position_id.toLowerCase(), position.pick_seq);
            }
            final List<Goods> row = new ArrayList<>();
            for (final Goods item : res.detail_info) {
                if (Integer.parseInt(item.position_id) <= 0 || item.is_pop == 4 || item.is_pop == 5 || item.defect != 0) {
                    continue;
                }
                item.is_use_batch = goods.is_use_batch;
                item.uncheck_expire_date = goods.uncheck_expire_date;
                if (zoneMap.containsKey(item.position_id.toLowerCase())) {
                    item.zone_type = zoneMap.get(item.position_id.toLowerCase());
                    item.pick_seq = seqMap.get(item.position_id.toLowerCase());
                }
                row.add(item);
            }
            if (this.batchEnabled && goods.is_use_batch == 0 && this.validityEnabled && goods.uncheck_expire_date == 0) {
                this.view.showStockDetailPopup(row, true, true, index, this.fractionalCount);
            }
            else {
                this.view.showStockDetailPopup(this.mergeSameGoods(row), this.batchEnabled && goods.is_use_batch == 0, this.validityEnabled && goods.uncheck_expire_date == 0, index, this.fractionalCount);
            }
        }));
    }

    /**
     * Reads the server switches, then builds the five out modes in the index order outMode uses.
     * It shows the list and restores the mode stored under Lhb through onRangeChanged(9). A failed
     * read calls hideLoading2.
     */
    private void loadScanSettings() {
        this.view.showLoadingView(false);
        final RequestPromise p = this.networkApi.querySysSetting(this.warehouse.getwarehouseId(), this.owner.getownerId(), "barcode,quick_up,batch,stockout,stock_select");
        p.addFailCallback((FailCallback<Response>) (res -> {
            this.view.showLoading3();
            this.view.showToast(res.message);
            this.view.hideLoading2();
        }));
        p.addDoneCallback((DoneCallback<List>) (res -> {
            this.view.showLoading3();
            for (final Object entry : res) {
                final SysSetting setting = (SysSetting) entry;
                switch (setting.key) {
                    case "boxcode_allow_repeat": {
                        this.boxcodeAllowRepeat = setting.shouldDo();
                        break;
                    }
                    case "pda_stock_zone_whole_case_management": {
                        this.wholeCaseMode = setting.shouldDo();
                        break;
                    }
                    case "pda_quick_up_scan_add_num": {
                        this.quickUpAddNum = setting.shouldDo();
                        break;
                    }
                    case "allow_one_barcode_many_goods": {
                        this.setSkipHint(setting.shouldDo());
                        break;
                    }
                    case "stockin_check_batch": {
                        this.batchEnabled = setting.shouldDo();
                        break;
                    }
                    case "stockout_allow_beyond_stockout_num": {
                        this.allowOverStock = setting.shouldDo();
                        break;
                    }
                    case "gbl_goods_int_count": {
                        // The switch means integer counting, so fractional counting is its
                        // inverse.
                        this.fractionalCount = !setting.shouldDo();
                    }
                }
            }
            // Whole-case mode bars repeated box codes and makes boxed rows add-only through
            // checkCanEdit, whatever the server sent for those keys.
            if (this.wholeCaseMode) {
                this.boxcodeAllowRepeat = false;
                this.quickUpAddNum = true;
            }
            this.selectItems.add(new SelectListItem(this.translate("未知出库")));
            this.selectItems.add(new SelectListItem(this.translate("采购退货出库")));
            this.selectItems.add(new SelectListItem(this.translate("调拨出库")));
            this.selectItems.add(new SelectListItem(this.translate("其它出库")));
            this.selectItems.add(new SelectListItem(this.translate("生产出库")));
            this.view.showGoodsList(this.goodsList, this.enabledTypes, this.validityEnabled, this.batchEnabled, this.fractionalCount);
            this.view.showMultiSelectPopup(this.selectItems, this.selectItems.get(this.settings.getInt("Lhb", 0)).showName, this.businessList, this.orderNo, this.settings.getInt("Lhb", 0));
            this.onRangeChanged(9, this.settings.getInt("Lhb", 0));
        }));
    }

    /**
     * Empties the rows and position fields and resets currentPosition, leaving pickGoodsList as it
     * is.
     */
    private void clearGoodsList() {
        this.goodsList.clear();
        this.view.setFieldText(0, "");
        this.view.setFieldText(1, "");
        this.view.setSelectAll(this.isNoOrderMode());
        this.currentPosition = "";
        this.refreshSummary();
    }

    /**
     * Sorts allGoods in place by pick_seq string order, so "A-10" comes before "A-2", then moves
     * rows with an empty position_no to the end.
     */
    List<Goods> sortByPickSeq(final List<Goods> allGoods) {
        final List<Goods> noSeq = new ArrayList<>();
        final List<Goods> hasSeq = new ArrayList<>();
        Collections.sort(allGoods, (g1, g2) -> g1.pick_seq.compareTo(g2.pick_seq));
        for (final Goods g : allGoods) {
            if (g.position_no.isEmpty()) {
                noSeq.add(g);
            }
            else {
                hasSeq.add(g);
            }
        }
        hasSeq.addAll(noSeq);
        return hasSeq;
    }

    /**
     * Returns true only when, for every spec, expect_num of its first row minus the adjust_num and
     * num of all its rows is at most 0. Totals of 0 and -1 give true; any positive total gives
     * false.
     */
    private boolean isAllMatched() {
        final Map<String, Double> specMap = new HashMap<>();
        for (final Goods s : this.goodsList) {
            if (specMap.containsKey((s.spec_id))) {
                specMap.put(s.spec_id, DecimalUtil.subtract(specMap.get(s.spec_id), DecimalUtil.add(s.adjust_num, s.num)));
            }
            else{
                final double specTotal = Double.parseDouble(s.expect_num);
                specMap.put(s.spec_id, DecimalUtil.subtract(specTotal, DecimalUtil.add(s.adjust_num, s.num)));
            }
        }
        for(Double v : specMap.values()) {
            if(v > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the quantity may not be typed, after showing why: no position, SN-tracked
     * goods, boxed rows in add-only mode, or, in order modes, a row picked at another position.
     */
    private boolean checkCanEdit(final Goods goods) {
        if (StringUtil.isEmpty(this.currentPosition)) {
            this.view.showToast(this.translateText("请扫描货位"));
            this.view.setSelectAll(this.isNoOrderMode());
            return true;
        }
        if (goods.is_sn_enable == 1) {
            this.view.showToast(this.translateText("强sn货品不能修改数量"));
            this.view.setSelectAll(this.isNoOrderMode());
            return true;
        }
        if (this.quickUpAddNum && goods.box_list != null) {
            this.view.showToast(this.translateText("扫描箱码或托盘码后只能扫描增加数量"));
            this.view.setSelectAll(this.isNoOrderMode());
            return true;
        }
        if (!this.isNoOrderMode() && !this.currentPosition.equalsIgnoreCase(goods.from_position_no)) {
            this.view.showToast(this.translateText("请扫描货品"));
            this.view.setSelectAll(false);
            return true;
        }
        return false;
    }

    /**
     * Mode 0 is the first entry built into selectItems.
     */
    private boolean isNoOrderMode() {
        return this.outMode == 0;
    }

}
