/*
 * Runs a stock check by warehouse position on a handheld screen, holding one editable list of
 * goods rows and sending the counts to the server. On start it loads two sets of system settings
 * in a chain and then opens a new check record. The first scan names a position and loads its
 * stock into the list, splitting batch- or expiry-managed goods into one row per batch or expiry.
 * Each later scan is a barcode that adds to or creates a counted row. Menu actions check the rows
 * for missing batches, missing dates and duplicates before uploading them. The server check number
 * from the first upload is reused by every later upload and by the final submit.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.BatchView;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PositionPdResponese;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StatusTextUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.presenter.ReplenishView;

import app.picking.ShowSettingPresenter;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按货位盘点
 */
public class PositionCheckPresenter extends ShowSettingPresenter<BatchView> implements ReplenishView {

    /**
     * Rows shown on screen; the view is given this same list in loadSettingValues, so changes here
     * reach the screen only after view.refreshList(). Index 0 is the row that showReplenishCode
     * overwrites, which is why scanned or flagged rows are moved to the top.
     */
    private List<Goods> goodsList = new ArrayList<>();
    /**
     * Position of the current check; while it is empty, the next scan is treated as a position
     * code rather than a barcode.
     */
    private String positionNo;
    /**
     * Check record created in startCheck; its pd_sys_no stays empty until the first successful
     * upload stores the server's number. It is null until both settings requests have succeeded.
     */
    private PositionInventoryResponse positionInventory;
    /**
     * Bundle given to onSaveState; startCheck reads the original owner id from it.
     */
    private Bundle arguments;
    /**
     * Empty until the first successful upload, so postTask runs once per presenter.
     */
    private String submittedFlag = "";
    /**
     * Remark typed by the user; it is sent with every upload and submit, and cleared after a
     * successful upload.
     */
    private String remark = "";
    /**
     * Flags loaded from settings: mustGoodsPosition limits scans to specs already listed for the
     * position, showStockNum adds the stock total to the summary, and allowDecimal picks the
     * number format for every quantity sent or shown.
     */
    private boolean mustGoodsPosition = false, showStockNum = false, allowDecimal = false;
    /**
     * Per-owner and per-warehouse setting values keyed as "ownerId_warehouseId_key", with "0" used
     * as the wildcard in lookups; filled once by loadSettingValues.
     */
    private Map<String, String> settingMap = new HashMap<>();
    /**
     * Row sent alone when uploadCheck is called with flag 0.
     */
    private Goods currentGoods;

    public PositionCheckPresenter(BatchView view) {
        super(view);
    }

    /**
     * Entry point of the screen: it stores the bundle, reads the stock display flag, and starts
     * the settings chain that ends in startCheck.
     */
    @Override
    public void onSaveState(Bundle bundle) {
        arguments = bundle;
        showStockNum = settings.getBoolean("Lcn", true);
        loadPdSettings();
    }

    /**
     * Reacts to the upload (2), finish (8) and remark (13) actions. The first two only ask for
     * confirmation here; the actual sending is done in onTabSelected.
     */
    @Override
    public void showItem(final int type, String text) {
        switch (type) {
            case 2:
                // Nothing has been scanned yet, so there is nothing to upload.
                if (goodsList.isEmpty()) {
                    view.showMessage(translateText("请扫描货品"));
                } else {
                    // A row counts as not yet checked when its loose count plus box count is zero;
                    // the confirmation wording changes if any such row exists.
                    Goods goods = StreamSupport.stream(goodsList).filter(p -> sum(p.pd_num, p.getBoxNum()) == 0).findFirst().orElse(null);
                    if (goods != null) {
                        view.showSomethingInfo(2, translateText("有货品未进行盘点，是否提交"));
                    } else {
                        view.showSomethingInfo(2, translateText("是否提交"));
                    }
                }
                break;
            case 8:
                if (goodsList.isEmpty()) {
                    // With an empty list, finishing still makes sense if an earlier upload already
                    // created a check number on the server.
                    if (!StringUtil.isEmpty(positionInventory.pd_sys_no)) {
                        view.showSomethingInfo(8, translateText("当前未扫描货品，是否完成已提交盘点操作"));
                    } else {
                        view.showMessage(translateText("请扫描货品"));
                    }
                } else {
                    Goods goods = StreamSupport.stream(goodsList).filter(p -> sum(p.pd_num, p.getBoxNum()) == 0).findFirst().orElse(null);
                    if (goods != null) {
                        view.showSomethingInfo(8, translateText("有货品未进行盘点，是否完成"));
                    } else {
                        view.showSomethingInfo(8, translateText("是否提交并完成盘点操作"));
                    }
                }
                break;
            // Stores the remark text so the next upload or submit sends it.
            case 13:
                remark = text;
                break;
        }
    }

    /**
     * First step of the start-up chain. Reads the stock check settings for the current warehouse
     * and owner, then calls loadSettingValues only if the reply is not empty; a failure or an
     * empty reply stops the chain before startCheck runs.
     */
    public void loadPdSettings() {
        view.showLoadingView(false);
        RequestPromise<List<SysSetting>> promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(), "pd,stock_select");
        promise.addFailCallback(r -> {
            view.showLoading3();
            view.showMessage(r.message);
            view.hideLoading2();
        });
        promise.addDoneCallback(response -> {
            if (response != null && !response.isEmpty()) {
                for (SysSetting datum : response) {
                    switch (datum.key) {
                        case "pda_pd_new_counting":
                            datum.shouldDo();
                            break;
                        // 开启后只能盘点当前货位已有的货品
                        case "pd_must_goods_position":
                            mustGoodsPosition = datum.shouldDo();
                            break;
                        // allowDecimal is the opposite of this setting, so when the setting is on,
                        // quantities are formatted as whole numbers.
                        case "gbl_goods_int_count":
                            allowDecimal = !datum.shouldDo();
                            break;
                    }
                }
                // Loads the next settings only after these flags are set, because the list is
                // shown with allowDecimal from there.
                loadSettingValues();
            } else {
                view.showLoading3();
                view.showMessage(translateText("返回数据为空"));
                view.hideLoading2();
            }
        });
    }

    /**
     * Second step of the start-up chain. Loads the batch-check and close-pd values for every owner
     * and warehouse ("0","0" query), fills settingMap, binds goodsList to the view, and opens the
     * check.
     */
    void loadSettingValues() {
        RequestPromise<List<Map<String, String>>> promise = networkApi.querySysSettingMaps("0", "0", "stockin_check_batch,close_pd_zancun", 1);
        promise.addFailCallback(r -> {
            view.showLoading3();
            view.showMessage(r.message);
            view.hideLoading2();
        });
        promise.addDoneCallback(response -> {
            if (response != null && !response.isEmpty()) {
                for (Map<String, String> data : response) {
                    // Builds keys in the same owner_warehouse_key form that isSettingOn looks up;
                    // a later entry with the same three parts replaces an earlier one.
                    String key = data.get("owner_id") + "_" + data.get("warehouse_id") + "_" + data.get("key");
                    String value = data.get("value");
                    settingMap.put(key, value);
                }
                // Hands the shared goodsList to the view, so later refreshList calls show its
                // current contents.
                view.showGoodsList(goodsList, enabledTypes, showStockNum, 1, allowDecimal);
                startCheck();
            } else {
                view.showLoading3();
                view.showMessage(translateText("返回数据为空"));
                view.hideLoading2();
            }
        });
    }


    /**
     * Looks up a setting from the most specific scope to the least: owner and warehouse, then
     * owner with any warehouse, then any owner with this warehouse, then the global entry. For
     * owner 7, warehouse 3 and key k it tries "7_3_k", "7_0_k", "0_3_k" and "0_0_k" in turn, and
     * the first one found is used.
     */
    boolean isSettingOn(Goods goods, String key) {
        String value = settingMap.get(goods.owner_id + "_" + warehouse.warehouse_id + "_" + key);
        if (value == null) {
            value = settingMap.get(goods.owner_id + "_" + "0" + "_" + key);
        }
        if (value == null) {
            value = settingMap.get("0" + "_" + warehouse.warehouse_id + "_" + key);
        }
        if (value == null) {
            value = settingMap.get("0" + "_" + "0" + "_" + key);
        }

        // Only the value "1" (case is ignored) turns the setting on; a missing value counts as
        // off.
        return "1".equalsIgnoreCase(value);
    }

    /**
     * Opens a fresh check record with type 2 and an empty server number, so the first upload
     * creates a new check on the server.
     */
    private void startCheck() {
        view.showLoading3();
        positionInventory = new PositionInventoryResponse();
        positionInventory.type = 2;
        positionInventory.pd_sys_no = "";
        // getInt returns 0 when the bundle has no "originOwner" entry.
        positionInventory.origin_owner_id = arguments.getInt("originOwner");
        view.showMessage(translateText("请开始盘点"));
        view.setTitle2(StatusTextUtil.getTypeText(positionInventory.type));
    }

    /**
     * Resolves a scanned barcode to goods rows and adds them to the check. Results whose owner is
     * not among the user's owners are dropped. When the "Lir" flag is on, owners of type 1 are
     * also dropped. mustGoodsPosition then keeps only specs already listed for the position. One
     * match is counted at once; several matches open a selection dialog.
     */
    void searchBarcode(String code) {
        view.showLoadingView(false);
        RequestPromise<List<Goods>> promise = networkApi.queryGoodsBarcode(warehouse.getwarehouseId(), owner.getownerId(), code);
        promise.addFailCallback(result -> {
            view.showLoading3();
            showResponse(result);
        });
        promise.addDoneCallback(response -> {
            view.showLoading3();
            // Maps each owner the user may use to its owner type; it is used both as the
            // permission filter and for the type check.
            Map<String, Integer> data = new HashMap<>();
            for (Owner owner : settings.getOwners()) {
                data.put(owner.getownerId(), owner.owner_type);
            }
            List<Goods> result = new ArrayList<>(), finalResult = new ArrayList<>();
            boolean showXunijiaruo = settings.getBoolean("Lir", false);
            if (response.isEmpty()) {
                view.showMessage(translateWithTrailingSpace("条码") + code + translateWithLeadingSpace("对应货品在系统中不存在或没有该货品的货主权限"));
            } else {
                for (Goods goods : response) {
                    if (data.containsKey(goods.owner_id)) {
                        if (showXunijiaruo && data.get(goods.owner_id) == 1) {
                            continue;
                        }
                        result.add(goods);
                    }
                }
                // The reply was not empty, but every result was filtered out by owner.
                if (result.isEmpty()) {
                    view.showMessage(translateText("该功能不支持盘点虚拟货主的货品"));
                } else {
                    if (mustGoodsPosition) {
                        // Collects the specs already in the list, which after a position load are
                        // the specs stocked on that position.
                        Map<String, String> specGoodsMap = new HashMap<>();
                        for (Goods goods : goodsList) {
                            specGoodsMap.put(goods.spec_id, goods.spec_no);
                        }
                        for (Goods goods : result) {
                            if (specGoodsMap.containsKey(goods.spec_id)) {
                                finalResult.add(goods);
                            }
                        }
                        if (finalResult.isEmpty()) {
                            view.showMessage(translateWithTrailingSpace("条码") + code + translateWithLeadingSpace("对应货品在当前货位不存在"));
                        } else {
                            // A single match is counted directly; several matches, for example one
                            // barcode shared by two owners, are left for the user to choose.
                            if (finalResult.size() == 1) {
                                addScannedGoods(finalResult.get(0));
                            } else {
                                view.showGoodsSelectDialog(finalResult, code, enabledTypes);
                            }
                        }
                    } else {
                        finalResult.addAll(result);
                        if (finalResult.size() == 1) {
                            addScannedGoods(finalResult.get(0));
                        } else {
                            view.showGoodsSelectDialog(finalResult, code, enabledTypes);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the list from a position's stock reply: the scanned code is put in the position field
     * and earlier rows are discarded. The two large branches do the same work; the first also
     * skips owners of type 1 when the "Lir" flag is on, and the second does not.
     */
    @Override
    public void onStockLoaded(StockResponse response, String code) {
        view.setFieldText(0, code);
        goodsList.clear();
        Map<String, Integer> map = new HashMap<>();
        List<Owner> owners = settings.getOwners();
        // Same flag as in searchBarcode, so position loading and barcode scanning drop the same
        // owners.
        boolean removeVirtualOwner = settings.getBoolean("Lir", false);
        for (Owner owner : owners) {
            map.put(owner.getownerId(), owner.owner_type);
        }
        for (Goods goods : response.position_info) {
            if (map.containsKey(goods.owner_id)) {
                if (removeVirtualOwner) {
                    if (map.get(goods.owner_id) != 1) {
                        checkOwnerDateFlag(goods);
                        applyGoodsFlags(goods);
                        // Rows are kept only when zone_type is 4 or defect is 0; other defective
                        // stock is left out of the check.
                        if ((goods.zone_type == 4 || goods.defect == 0)) {
                            goods.position_no = positionNo;
                            // Goods that manage batches (is_check_batch with is_use_batch 0) or
                            // expiry (is_check_date with uncheck_expire_date 0) are not listed as
                            // one row. Their detail records are grouped into one row per batch,
                            // per expiry date, or per batch-and-expiry pair.
                            if ((goods.is_check_batch && goods.is_use_batch == 0) || (goods.is_check_date && goods.uncheck_expire_date == 0)) {
                                Goods addedBatch = null;
                                for (Goods detail_good : response.detail_info) {
                                    // The dates are passed through DateUtil.trimDate in place
                                    // before they are compared or copied, so the matching below
                                    // and the new rows use the same form.
                                    detail_good.production_date = DateUtil.trimDate(detail_good.production_date);
                                    detail_good.expire_date = DateUtil.trimDate(detail_good.expire_date);
                                    if (goods.spec_id.equals(detail_good.spec_id) && goods.defect == detail_good.defect) {
                                        //查找列表中已有的相同批次或有效期的货品
                                        addedBatch = StreamSupport.stream(goodsList).filter(p -> {
                                            // The grouping key depends on what the goods manage.
                                            // For a batch-only spec, detail records ("b1", 5),
                                            // ("B1", 3) and ("b2", 2) give two rows, b1 with stock
                                            // 8 and b2 with stock 2, because batch numbers are
                                            // compared without regard to case. Expiry dates must
                                            // match exactly.
                                            if (p.spec_id.equals(detail_good.spec_id)) {
                                                if (goods.is_check_date && goods.uncheck_expire_date == 0 && goods.is_check_batch && goods.is_use_batch == 0) {
                                                    return p.expire_date.equals(detail_good.expire_date) && p.batch_no.equalsIgnoreCase(detail_good.batch_no);
                                                } else if (goods.is_check_batch && goods.is_use_batch == 0) {
                                                    return p.batch_no.equalsIgnoreCase(detail_good.batch_no);
                                                } else {
                                                    return p.expire_date.equals(detail_good.expire_date);
                                                }
                                            } else {
                                                return false;
                                            }
                                        }).findFirst().orElse(null);
                                        // The first detail record of a group creates its row from
                                        // the goods' display fields and takes the detail's batch,
                                        // dates, defect and quantities.
                                        if (addedBatch == null) {
                                            addedBatch = goods.copyShowInfo(new Goods());
                                            addedBatch.batch_no = detail_good.batch_no;
                                            addedBatch.production_date = detail_good.production_date;
                                            addedBatch.expire_date = detail_good.expire_date;
                                            addedBatch.defect = detail_good.defect;
                                            addedBatch.reserve_num = detail_good.reserve_num;
                                            addedBatch.stock_num = detail_good.stock_num;
                                            addedBatch.is_use_batch = goods.is_use_batch;
                                            addedBatch.uncheck_expire_date = goods.uncheck_expire_date;
                                            addedBatch.validity_days = goods.validity_days;
                                            addedBatch.position_no = goods.position_no;
                                            addedBatch.zone_type = goods.zone_type;
                                            addedBatch.owner_id = goods.owner_id;
                                            addedBatch.owner_name = goods.owner_name;
                                            addedBatch.is_check_batch = goods.is_check_batch;
                                            addedBatch.is_check_date = goods.is_check_date;
                                            addedBatch.is_ClosePd = goods.is_ClosePd;
                                            // data_type 1 marks a row built from system stock;
                                            // submitReplenish refuses to delete managed rows with
                                            // this mark.
                                            addedBatch.data_type = 1;
                                            goodsList.add(addedBatch);
                                        } else {
                                            // Later detail records in the same group add their
                                            // stock and reserved quantities to the existing row.
                                            addedBatch.stock_num = sum(detail_good.stock_num, addedBatch.stock_num);
                                            addedBatch.reserve_num = sum(detail_good.reserve_num, addedBatch.reserve_num);
                                        }
                                    }
                                }
                            } else {
                                goodsList.add(goods);
                            }
                        }
                    }
                } else {
                    // Same handling as the branch above, but no owner type is skipped.
                    checkOwnerDateFlag(goods);
                    applyGoodsFlags(goods);
                    if ((goods.zone_type == 4 || goods.defect == 0)) {
                        goods.position_no = positionNo;
                        if ((goods.is_check_batch && goods.is_use_batch == 0) || (goods.is_check_date && goods.uncheck_expire_date == 0)) {
                            Goods addedBatch = null;
                            for (Goods detail_good : response.detail_info) {
                                detail_good.production_date = DateUtil.trimDate(detail_good.production_date);
                                detail_good.expire_date = DateUtil.trimDate(detail_good.expire_date);
                                if (goods.spec_id.equals(detail_good.spec_id) && goods.defect == detail_good.defect) {
                                    //查找列表中已有的相同批次或有效期的货品
                                    addedBatch = StreamSupport.stream(goodsList).filter(p -> {
                                        if (p.spec_id.equals(detail_good.spec_id)) {
                                            if (goods.is_check_date && goods.uncheck_expire_date == 0 && goods.is_check_batch && goods.is_use_batch == 0) {
                                                return p.expire_date.equals(detail_good.expire_date) && p.batch_no.equalsIgnoreCase(detail_good.batch_no);
                                            } else if (goods.is_check_batch && goods.is_use_batch == 0) {
                                                return p.batch_no.equalsIgnoreCase(detail_good.batch_no);
                                            } else {
                                                return p.expire_date.equals(detail_good.expire_date);
                                            }
                                        } else {
                                            return false;
                                        }
                                    }).findFirst().orElse(null);
                                    if (addedBatch == null) {
                                        addedBatch = goods.copyShowInfo(new Goods());
                                        addedBatch.batch_no = detail_good.batch_no;
                                        addedBatch.production_date = detail_good.production_date;
                                        addedBatch.expire_date = detail_good.expire_date;
                                        addedBatch.defect = detail_good.defect;
                                        addedBatch.reserve_num = detail_good.reserve_num;
                                        addedBatch.stock_num = detail_good.stock_num;
                                        addedBatch.is_use_batch = goods.is_use_batch;
                                        addedBatch.uncheck_expire_date = goods.uncheck_expire_date;
                                        addedBatch.validity_days = goods.validity_days;
                                        addedBatch.position_no = goods.position_no;
                                        addedBatch.zone_type = goods.zone_type;
                                        addedBatch.owner_id = goods.owner_id;
                                        addedBatch.owner_name = goods.owner_name;
                                        addedBatch.is_check_batch = goods.is_check_batch;
                                        addedBatch.is_check_date = goods.is_check_date;
                                        addedBatch.is_ClosePd = goods.is_ClosePd;
                                        addedBatch.data_type = 1;
                                        goodsList.add(addedBatch);
                                    } else {
                                        addedBatch.stock_num = sum(detail_good.stock_num, addedBatch.stock_num);
                                        addedBatch.reserve_num = sum(detail_good.reserve_num, addedBatch.reserve_num);
                                    }
                                }
                            }
                        } else {
                            goodsList.add(goods);
                        }
                    }
                }
            }
        }
        // Groups rows by owner id with a string comparison; the sort is stable, so rows of the
        // same owner keep their order. A null owner_id would throw here.
        Collections.sort(goodsList, (p1, p2) -> p1.owner_id.compareTo(p2.owner_id));
        view.refreshList();
        refreshSummary();
    }

    /**
     * Sets the close-pd and batch-check flags from the scoped settings; it must run after
     * checkOwnerDateFlag wherever both are used, because the batch list and submit checks rely on
     * all three flags.
     */
    void applyGoodsFlags(Goods goods) {
        goods.is_ClosePd = isSettingOn(goods, "close_pd_zancun");
        goods.is_check_batch = isSettingOn(goods, "stockin_check_batch");
    }

    // 同一货主同一规格的货品累加盘点数，否则作为新货品加到列表顶部
    private void addScannedGoods(Goods scannedGoods) {
        // Matches by spec and owner, ignoring case. Other row fields such as batch or expiry are
        // not compared, so the first matching row in list order receives the count.
        Goods existingGoods = StreamSupport.stream(goodsList)
                .filter(x -> x.spec_id.equalsIgnoreCase(scannedGoods.spec_id) && scannedGoods.owner_id.equalsIgnoreCase(x.owner_id)).findFirst().orElse(null);
        if (existingGoods != null) {
            // Each scan adds one unit. For example, stock 3 and a count of 2 becomes a count of 3,
            // and the row is marked check_finshed 1 because the count has reached the stock.
            existingGoods.pd_num = sum(1, existingGoods.pd_num);
            if (existingGoods.pd_num >= existingGoods.stock_num) {
                existingGoods.check_finshed = 1;
            } else {
                existingGoods.check_finshed = 0;
            }

            // Moves the counted row to index 0 so a typed quantity in showReplenishCode applies to
            // it.
            if (goodsList.indexOf(existingGoods) != 0) {
                goodsList.remove(existingGoods);
                goodsList.add(0, existingGoods);
                view.refreshList();
            } else {
                view.refreshList();
            }
        } else {
            // A spec that is not yet listed is added to the top with a count of 1 and a stock
            // taken from the scan result; it gets the same flags as rows loaded from the position.
            scannedGoods.position_no = positionNo;
            scannedGoods.pd_num = 0;
            scannedGoods.pd_num = sum(0, 1);
            checkOwnerDateFlag(scannedGoods);
            applyGoodsFlags(scannedGoods);
            if (scannedGoods.pd_num >= scannedGoods.stock_num) {
                scannedGoods.check_finshed = 1;
            } else {
                scannedGoods.check_finshed = 0;
            }
            goodsList.add(0, scannedGoods);
            view.refreshList();
        }
        refreshSummary();
    }

    /**
     * Sets the close-pd flag and derives the expiry flag from the matching owner's
     * is_validity_manange; an owner not in the user's list turns expiry checks off.
     */
    void checkOwnerDateFlag(Goods goods) {
        goods.is_ClosePd = isSettingOn(goods, "close_pd_zancun");
        for (Owner owner : settings.getOwners()) {
            if (goods.owner_id.equalsIgnoreCase(owner.getownerId())) {
                goods.is_check_date = owner.is_validity_manange == 1;
                return;
            }
        }
        goods.is_check_date = false;
    }

    /**
     * Handles actions on a list row. The index is the row's current position in goodsList, so it
     * must be read before any reordering.
     */
    @Override
    public void onRangeChanged(int type, int index) {
        Goods goods;
        switch (type) {
            // Brings the tapped row to the top so typed quantities apply to it.
            case 0:
                goods = goodsList.remove(index);
                goodsList.add(0, goods);
                view.refreshList();
                break;
            // Copies the row for another batch or expiry, but only for managed goods, and not when
            // the check mode is 2.
            case 14:
                if (positionInventory.mode == 2) {
                    return;
                }
                goods = goodsList.get(index);
                if ((goods.is_check_date && goods.uncheck_expire_date == 0) || (goods.is_check_batch && goods.is_use_batch == 0)) {
                    copyGoods(index);
                }
                break;

            // Production date (picker mode 0) and expiry date (picker mode 1) can be edited only
            // on rows that are not original; the chosen date comes back through updateReplenish.
            case 16:
                goods = goodsList.get(index);
                if (goods.getOriginal()) {
                    view.showMessage(translateText("原始数据不能修改"));
                    return;
                }
                view.showDatePicker(goodsList.get(index), 0);
                break;
            case 17:
                goods = goodsList.get(index);
                if (goods.getOriginal()) {
                    view.showMessage(translateText("原始数据不能修改"));
                    return;
                }
                view.showDatePicker(goodsList.get(index), 1);
                break;
            // Opens the batch list for the row, again only for rows that are not original.
            case 15:
                goods = goodsList.get(index);
                if (goods.getOriginal()) {
                    view.showMessage(translateText("原始数据不能修改"));
                    return;
                }
                loadBatches(index);
                break;
            // Keeps exactly one row selected; copying and deleting from the menu act on the
            // selected row.
            case 18:
                for (int i = 0; i < goodsList.size(); i++) {
                    goodsList.get(i).select = i == index;
                }
                view.refreshList();
                break;
            // Asks before deleting; the deletion itself happens in setReplenishCount.
            case 5:
                view.showDeleteConfirm(index, translateWithTrailingSpace("是否删除") + goodsList.get(index).goods_name + "?");
                break;
        }
    }

    /**
     * Fetches the known batches for the row's owner and spec and shows them in a dialog tied to
     * the row index. The dialog label is the batch number.
     */
    private void loadBatches(final int index) {
        Goods goods = goodsList.get(index);
        view.showLoading3();
        RequestPromise<List<BatchResponse>> promise = networkApi.queryGoodsBatches(goods.owner_id, goods.spec_id);
        promise.addFailCallback(r -> {
                    view.showLoading3();
                    view.showMessage(r.message);
                }
        );
        promise.addDoneCallback(data -> {
                    view.showLoading3();
                    for (BatchResponse item : data) {
                        item.showName = item.batch_no;
                    }
                    view.showBatchDialog(data, index);
                }
        );
    }

    /**
     * Runs a confirmed action: 2 uploads all rows without finishing, 3 closes the screen, 8
     * submits and finishes the check, 13 opens the remark editor, and 17 brings the first
     * unchecked row to the top.
     */
    @Override
    public void onTabSelected(int stage) {
        switch (stage) {
            case 2:
                uploadCheck(1);
                break;
            case 3:
                view.hideLoading2();
                break;
            case 8:
                submitCheck();
                break;
            case 13:
                view.showRemarkDialog(remark);
                break;
            // Only the first row with a zero total is moved, so repeating the action walks through
            // the other unchecked rows one at a time.
            case 17:
                // 把未盘点的货品移到列表顶部
                Goods goods = StreamSupport.stream(goodsList).filter(p -> sum(p.pd_num, p.getBoxNum()) == 0).findFirst().orElse(null);
                if (goods != null) {
                    goodsList.remove(goods);
                    goodsList.add(0, goods);
                    view.refreshList();
                }
                break;
        }
    }

    /**
     * Writes a chosen batch number onto the row at the given index.
     */
    @Override
    public void showReplenishTip(String batchNo, int index) {
        goodsList.get(index).batch_no = batchNo;
        view.refreshList();
    }

    /**
     * Applies a picked date and recomputes the other date from validity_days: for example, a
     * validity of "30.0" is read as 30 days and the other date is shifted by that many days. A
     * validity_days value that does not parse ends in the error message below.
     */
    @Override
    public void updateReplenish(String date, Goods goods, int selectedtype) {
        try {
            // The value is truncated toward zero, so "30.9" gives 30 days.
            int validity = (int) Double.parseDouble(goods.validity_days);
            if (selectedtype == 0) {
                // Dates are compared as strings, which orders them correctly only when both use
                // the same zero-padded year-month-day form. The check applies only when validity
                // is 0 and the other date is set to something other than the zero date.
                if (date.compareTo(goods.expire_date) > 0 && validity == 0 && !goods.expire_date.equals("0000-00-00")) {
                    view.showMessage(translateText("生产日期不能大于有效期"));
                    return;
                } else {
                    goods.production_date = date;
                    // With selectedtype 0 the picked date is the production date and the expiry
                    // date is moved forward; otherwise the picked date is the expiry date and the
                    // production date is moved back.
                    goods.expire_date = DateUtil.shiftDays(date, validity, true);
                }
            } else {
                if (goods.production_date.compareTo(date) > 0 && validity == 0 && !goods.production_date.equals("0000-00-00")) {
                    view.showMessage(translateText("生产日期不能大于有效期"));
                    return;
                } else {
                    goods.expire_date = date;
                    goods.production_date = DateUtil.shiftDays(date, validity, false);
                }
            }

            view.refreshList();
        } catch (Exception e) {
            // Any exception in this block, including a null date field, is reported with this
            // message.
            view.showMessage(translateText("有效天数有问题，请查看"));
            logDebug(e.toString());
        }
    }

    /**
     * Keeps the goods whose barcode and position both match, ignoring case; the null check returns
     * an empty list instead of null.
     */
    @Override
    public List<Goods> filterGoodsByBarcode(String barcode, List<Goods> availableGoods) {
        List<Goods> result = StreamSupport.stream(availableGoods).filter(p -> barcode.equalsIgnoreCase(p.barcode) && positionNo.equalsIgnoreCase(p.position_no)).collect(Collectors.toList());
        return result == null ? new ArrayList<>() : result;
    }

    /**
     * Receives every scan. Before a position has been set, the scan is treated as a position code
     * and its stock is queried; one fixed position code is refused. After a position is set, the
     * scan is put in field 1 and searched as a barcode.
     */
    @Override
    public void showToast(String code) {
        // 未扫描货位时按货位查询库存，否则按条码查询货品
        if (StringUtil.isEmpty(positionNo)) {
            if ("发货暂存位".equals(code)) {
                view.showMessage("不支持盘点此货位");
                return;
            }
            // Queries the stock of the scanned position in the current warehouse with "0" for the
            // owner; onStockLoaded handles a position stock reply.
            queryStockByCode(warehouse.getwarehouseId(), "0", code, "", "0", true);
        } else {
            view.setFieldText(1, code);
            searchBarcode(code);
        }
    }

    /**
     * Copies the selected row from the menu. It refuses when nothing is selected, when the check
     * mode is 2, or when the goods manage neither batches nor expiry.
     */
    @Override
    public void refreshReplenish() {
        int index = -1;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).select) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            view.showMessage(translateText("请选择要复制的货品"));
            return;
        }

        if (positionInventory.mode == 2) {
            view.showMessage(translateText("明细盘点不能复制货品"));
            return;
        }

        final Goods goods = goodsList.get(index);
        if ((goods.is_check_date && goods.uncheck_expire_date == 0) || (goods.is_check_batch && goods.is_use_batch == 0)) {
            copyGoods(index);
        } else {
            view.showMessage(translateText("不能复制货品"));

        }
    }

    /**
     * Inserts a copy right after the source row so the user can count another batch or expiry of
     * the same goods. The copy starts with zero dates and data_type 0, so it is not a system row
     * and can be deleted.
     */
    private void copyGoods(int index) {
        Goods goods = goodsList.get(index);
        // Fields needed for checks and upload are set explicitly after copy(), so the new row has
        // the same owner, position and management flags as the source.
        Goods newGoods = goods.copy();
        newGoods.uncheck_expire_date = goods.uncheck_expire_date;
        newGoods.is_use_batch = goods.is_use_batch;
        newGoods.batch_no = goods.batch_no;
        newGoods.production_date = "0000-00-00";
        newGoods.expire_date = "0000-00-00";
        newGoods.zone_type = goods.zone_type;
        newGoods.position_no = goods.position_no;
        newGoods.validity_days = goods.validity_days;
        newGoods.position_id = goods.position_id;
        newGoods.pick_seq = goods.pick_seq;
        newGoods.defect = goods.defect;
        newGoods.data_type = 0;
        newGoods.owner_id = goods.owner_id;
        newGoods.owner_name = goods.owner_name;
        newGoods.is_check_batch = goods.is_check_batch;
        newGoods.is_check_date = goods.is_check_date;
        goodsList.add(index + 1, newGoods);
        view.showMessage(translateText("复制成功"));
        view.refreshList();
    }

    /**
     * Deletes the selected row from the menu after confirmation. Managed rows built from system
     * stock (data_type 1) are refused, while copies and scanned rows can be deleted.
     */
    @Override
    public void submitReplenish() {
        int index = -1;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).select) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            view.showMessage(translateText("请选择要删除的货品"));
            return;
        }

        Goods deleteGoods = goodsList.get(index);
        if (deleteGoods.data_type == 1 && ((deleteGoods.is_check_date && deleteGoods.uncheck_expire_date == 0) || (deleteGoods.is_check_batch && deleteGoods.is_use_batch == 0))) {
            view.showMessage(translateText("原始数据不能进行删除"));
        } else {
            view.showDeleteConfirm(index, translateWithTrailingSpace("是否删除") + goodsList.get(index).goods_name + "?");
        }
    }

    /**
     * Shows the number of distinct specs and the counted total; with showStockNum on, the stock
     * total follows a slash. For example, rows A(count 2, stock 3), A(1, 0) and B(1, 1), with no
     * boxes, give 2 kinds and "4/4".
     */
    private void refreshSummary() {
        Set<String> goodsSet = new HashSet<>();
        double pdNum = 0, stockNum = 0;
        for (Goods goods : goodsList) {
            stockNum = sum(stockNum, goods.stock_num);
            // Kinds count specs, so batch rows of one spec count as one kind.
            goodsSet.add(goods.spec_id);
            pdNum = sum(pdNum, sum(goods.pd_num, goods.getBoxNum()));
        }

        String pdString = NumberFormatUtil.formatDecimal(pdNum, allowDecimal);
        if (showStockNum) {
            pdString = pdString + "/" + NumberFormatUtil.formatDecimal(stockNum, allowDecimal);
        }
        view.setSummary(translateWithColon("种类"), "" + goodsSet.size(), translateWithColon("已盘量"), pdString);
    }

    /**
     * Builds the final submission and sends it with "1", where uploads send "0". With no server
     * check number and no rows, the screen just closes.
     */
    private void submitCheck() {
        if (StringUtil.isEmpty(positionInventory.pd_sys_no) && goodsList.isEmpty()) {
            view.hideLoading2();
        } else {
            List<Map> result = new ArrayList<>();
            Set<String> checkSet = new HashSet<>();
            for (Goods goods : goodsList) {
                Map map = new HashMap(16);
                map.put("spec_id", goods.spec_id);
                map.put("position_no", goods.position_no);
                map.put("pd_num", NumberFormatUtil.formatDecimal(sum(goods.pd_num, goods.getBoxNum()), allowDecimal));
                map.put("stock_num", NumberFormatUtil.formatDecimal(goods.stock_num, allowDecimal));
                // The defect value sent is taken from the zone (zone_type 4 means 1), not from the
                // row's own defect field.
                map.put("defect", goods.zone_type == 4 ? 1 : 0);
                map.put("pd_flag", 1);
                if (goods.is_check_batch && goods.is_use_batch == 0) {
                    // A row that is not original and has no batch number stops the whole submit,
                    // and it is moved to the top so the user sees which row needs a batch.
                    if (!goods.getOriginal() && StringUtil.isEmpty(goods.batch_no)) {
                        view.showMessage(translateWithTrailingSpace("开启了批次管理，货品") + goods.spec_no + translateWithLeadingSpace("必须输入批次"));
                        goodsList.remove(goods);
                        goodsList.add(0, goods);
                        view.refreshList();
                        return;
                    }
                    map.put("batch_no", goods.batch_no);
                }
                if (goods.is_check_date && goods.uncheck_expire_date == 0) {
                    // A zero expiry date on a row that is not original stops the submit; the row
                    // is not moved.
                    if (!goods.getOriginal() && "0000-00-00".equals(goods.expire_date)) {
                        view.showMessage(translateText("请填入有效的日期"));
                        return;
                    }
                    map.put("expire_date", goods.expire_date + " 00:00:00");
                }
                // Duplicate rows are rejected using the same grouping as onStockLoaded: owner,
                // spec, position, and then batch with expiry, expiry only, or batch only. For
                // example, two rows of the same spec with batch "b1" and the same expiry would
                // fail. The date-only and batch-only checks are skipped in mode 2.
                if (goods.is_check_date && goods.uncheck_expire_date == 0 && goods.is_check_batch && goods.is_use_batch == 0) {
                    if (!checkSet.add(goods.owner_id + "-" + goods.spec_id + "-" + goods.position_no + "-" + goods.batch_no + "-" + goods.expire_date)) {
                        view.showMessage(translateText("同一货品的批次有效期相同不能同时提交"));
                        return;
                    }
                } else if (goods.is_check_date && goods.uncheck_expire_date == 0) {
                    if (positionInventory.mode != 2) {
                        if (!checkSet.add(goods.owner_id + "-" + goods.spec_id + "-" + goods.position_no + "-" + goods.expire_date)) {
                            view.showMessage(translateText("同一货品的有效期相同不能同时提交"));
                            return;
                        }
                    }
                } else if (goods.is_check_batch && goods.is_use_batch == 0) {
                    if (positionInventory.mode != 2) {
                        if (!checkSet.add(goods.owner_id + "-" + goods.spec_id + "-" + goods.position_no + "-" + goods.batch_no)) {
                            view.showMessage(translateText("同一货品的批次相同不能同时提交"));
                            return;
                        }
                    }
                }
                result.add(map);
            }
            view.showLoadingView(false);
            // Passes the stored check number so the final rows join the check created by earlier
            // uploads; the rows are sent as JSON.
            RequestPromise<PositionPdResponese> promise = networkApi.createBatchPositionPd(positionInventory.pd_sys_no, warehouse.getwarehouseId(), "1", toJson(result), remark);
            promise.addFailCallback(response -> {
                        view.showLoading3();
                        view.showMessage(response.message);
                    }
            );
            promise.addDoneCallback(responese -> {
                        view.showLoading3();
                        view.showMessage(translateText("盘点完成"));
                        view.hideLoading2();
                    }
            );
        }
    }

    /**
     * Uploads rows without finishing the check. Flag 0 sends currentGoods alone; any other flag
     * sends every row after the same batch, date and duplicate checks that submitCheck runs. In
     * mode 2 each row must carry a batch and an expiry date.
     */
    private void uploadCheck(int flag) {
        view.showLoadingView(false);
        List<Map> result = new ArrayList<>();
        // Single-row upload: in mode 2 the row's own defect is sent; otherwise the value is taken
        // from the zone, as for lists.
        if (flag == 0) {
            Map map = new HashMap(8);
            map.put("spec_id", currentGoods.spec_id);
            map.put("position_no", currentGoods.position_no);
            map.put("pd_num", NumberFormatUtil.formatDecimal(sum(currentGoods.pd_num, currentGoods.getBoxNum()), allowDecimal));
            map.put("stock_num", NumberFormatUtil.formatDecimal(currentGoods.stock_num, allowDecimal));
            if (positionInventory.mode == 2) {
                map.put("defect", currentGoods.defect);
            } else {
                map.put("defect", currentGoods.zone_type == 4 ? 1 : 0);
            }
            map.put("pd_flag", flag);
            result.add(map);
        } else {
            Set<String> checkSet = new HashSet<>();
            for (Goods goods : goodsList) {
                Map map = new HashMap(8);
                map.put("spec_id", goods.spec_id);
                map.put("position_no", goods.position_no);
                map.put("pd_num", NumberFormatUtil.formatDecimal(sum(goods.pd_num, goods.getBoxNum()), allowDecimal));
                map.put("stock_num", NumberFormatUtil.formatDecimal(goods.stock_num, allowDecimal));
                map.put("defect", goods.zone_type == 4 ? 1 : 0);
                map.put("pd_flag", flag);
                // Mode 2 asks for the batch and expiry on every row, not only on managed goods.
                if ((goods.is_check_batch && goods.is_use_batch == 0) || (positionInventory.mode == 2)) {
                    if (!goods.getOriginal() && StringUtil.isEmpty(goods.batch_no)) {
                        view.showLoading3();
                        view.showMessage(translateWithTrailingSpace("开启了批次管理，货品") + goods.spec_no + translateWithLeadingSpace("必须输入批次"));
                        goodsList.remove(goods);
                        goodsList.add(0, goods);
                        view.refreshList();
                        return;
                    }
                    map.put("batch_no", goods.batch_no);
                }
                if ((goods.is_check_date && goods.uncheck_expire_date == 0) || (positionInventory.mode == 2)) {
                    if (!goods.getOriginal() && "0000-00-00".equals(goods.expire_date)) {
                        view.showLoading3();
                        view.showMessage(translateText("请填入有效的日期"));
                        return;
                    }
                    map.put("expire_date", goods.expire_date + " 00:00:00");
                }
                if (goods.is_check_date && goods.uncheck_expire_date == 0 && goods.is_check_batch && goods.is_use_batch == 0) {
                    if (positionInventory.mode != 2) {
                        if (!checkSet.add(goods.owner_id + "-" + goods.spec_id + "-" + goods.position_no + "-" + goods.batch_no + "-" + goods.expire_date)) {
                            view.showLoading3();
                            view.showMessage(translateText("同一货品的批次有效期相同不能同时提交"));
                            return;
                        }
                    }
                } else if (goods.is_check_date && goods.uncheck_expire_date == 0) {
                    if (positionInventory.mode != 2) {
                        if (!checkSet.add(goods.owner_id + "-" + goods.spec_id + "-" + goods.position_no + "-" + goods.expire_date)) {
                            view.showLoading3();
                            view.showMessage(translateText("同一货品的有效期相同不能同时提交"));
                            return;
                        }

                    }
                } else if (goods.is_check_batch && goods.is_use_batch == 0) {
                    if (positionInventory.mode != 2) {
                        if (!checkSet.add(goods.owner_id + "-" + goods.spec_id + "-" + goods.position_no + "-" + goods.batch_no)) {
                            view.showLoading3();
                            view.showMessage(translateText("同一货品的批次相同不能同时提交"));
                            return;
                        }
                    }
                }
                result.add(map);
            }
        }
        // "0" here, against "1" in submitCheck; both calls pass the current check number and
        // remark.
        RequestPromise<PositionPdResponese> promise = networkApi.createBatchPositionPd(positionInventory.pd_sys_no, warehouse.getwarehouseId(), "0", toJson(result), remark);
        promise.addFailCallback(response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback(responese -> {
            view.showLoading3();
            // After success, the remark is not sent again with the next upload.
            remark = "";
            view.showMessage(translateText("提交成功"));
            // postTask("138") runs after the first successful upload only, because submittedFlag
            // stays "1" afterwards.
            if (StringUtil.isEmpty(submittedFlag)) {
                submittedFlag = "1";
                postTask("138");
            }
            // Stores the check number from the reply so later uploads and the final submit add to
            // the same check. The rows and position field are then cleared, ready for the next
            // position.
            positionInventory.pd_sys_no = responese.pd_sys_no;
            goodsList.clear();
            view.setFieldText(0, "");
            view.refreshList();
            refreshSummary();
        });
    }

    /**
     * Counts the goods picked from a multi-match list the same way as a single scan match, with
     * scan_type reset to 0 first.
     */
    @Override
    public void showReplenishList(List<Goods> replenishList, int index, String string) {
        Goods goods = replenishList.get(index);
        goods.scan_type = 0;
        addScannedGoods(goods);
    }

    /**
     * Sets the typed quantity on the top row, which is the last scanned or tapped row. Empty input
     * resets the count to 0. Text that does not parse as a number leaves the count unchanged and
     * redraws the list to drop the bad input.
     */
    @Override
    public void showReplenishCode(String numText) {
        if (goodsList.isEmpty()) {
            return;
        }
        Goods goods = goodsList.get(0);
        if (StringUtil.isEmpty(numText)) {
            goods.pd_num = 0;
            goods.check_finshed = 0;
            refreshSummary();
        } else {
            try {
                // The typed number replaces the count rather than adding to it; check_finshed
                // becomes 1 once the count reaches the stock.
                goods.pd_num = Double.parseDouble(numText);
                if (goods.pd_num >= goods.stock_num) {
                    goods.check_finshed = 1;
                } else {
                    goods.check_finshed = 0;
                }
                refreshSummary();
            } catch (Exception e) {
                view.showMessage(translateText("输入错误"));
                view.refreshList();
            }
        }
    }

    /**
     * Sets or clears the current position; while it is empty, the next scan in showToast is taken
     * as a position code. Clearing it also empties the barcode field.
     */
    @Override
    public void showReplenishError(String positionNo) {
        this.positionNo = positionNo;
        if (StringUtil.isEmpty(positionNo)) {
            view.setFieldText(1, "");
        }
    }

    /**
     * Reloads the current warehouse and sets which menu entries are shown; the six flags are
     * passed to the view in the order it expects.
     */
    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] options = new boolean[]{false, true, true, true, false, false};
        view.setMenuData(options, "");
    }

    /**
     * Asks before leaving while rows are still listed; with an empty list it closes at once
     * through stage 3.
     */
    @Override
    public void onExit() {
        List<Goods> goodsList = this.goodsList;
        if (goodsList != null && !goodsList.isEmpty()) {
            view.showSomethingInfo(3, translateText("是否退出"));
        } else {
            onTabSelected(3);
        }

    }

    /**
     * Performs a confirmed deletion at the given index and updates the list and summary.
     */
    @Override
    public void setReplenishCount(int index) {
        goodsList.remove(index);
        view.refreshList();
        refreshSummary();
    }
}
