/*
 * Runs the stock-in screen of a warehouse handheld app. goodsList holds the order's detail rows,
 * and index 0 is always the row the user last worked on. Each site_index field is kept equal to
 * the row's list position, and the rows are mirrored into the GoodsUtils store, with scanned codes
 * in BoxUtils. onSaveState loads the order either from the extras or from a cached draft Task,
 * then calls loadSettings. That fetches the system settings, applySettings turns them into flags,
 * and showGoodsList draws the list. Scans go from showToast, onGoodsSelected, onGoodsListSelected
 * and onSnGoodsReady into addScanned or scanSalver, and each touched row moves to the top.
 * showItem then takes a snapshot of the non-zero rows, and submitStockIn sends them.
 */
package app.order.presenter;

import android.os.Bundle;
import android.os.Parcelable;

import com.telvodor.wms.aninterface.view.DaoGoodsView2;
import com.telvodor.wms.presenter.InvoiceView;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Logistics;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.dao.utils.BoxUtils;
import com.telvodor.wms.base.dao.utils.GoodsUtils;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.PositionFilter;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;
import java8.util.stream.Collectors;

public class StockInPresenter extends ShowSettingPresenter<DaoGoodsView2> implements InvoiceView {

    /**
     * Flags read from system-setting keys in applySettings; until loadSettings succeeds they keep
     * these defaults. validityManaged is set from owner2 after applySettings, showAllDetail comes
     * from the extras or the task, and lastMenuItemVisible comes from the local settings.
     */
    private boolean checkExpectNum = false, validityManaged = false, takePicture = false, scanMoreBox = true,
            addValidityOnExpire = false, snByExternalPush = true, wholeCaseManagement = false,
            batchManage = false, weightCheck = false, multiSnScan = false, omsExpireBatch = false,
            wholeCaseSpreadEntry = false, batchFromProductDate = false,
            showSpecificNum = true, purchaseAutoExpect = false, intCountMode = false,
            showAllDetail = false, barcodeCheck = false, snLengthLimited = false, lastMenuItemVisible = false;
    /**
     * listLoaded becomes true after the first successful settings load, and from then on
     * onSaveState only redraws the list. printEnabled is read from local settings in onSaveState
     * and used only as one of the menu flags in hideLoading.
     */
    boolean listLoaded = false, printEnabled = false;
    /**
     * overReceiveRatio is a fraction: the percent setting times 0.01, so 110 becomes 1.1, and 1
     * means no over-receipt. When maxEntryNum is 0, buildSubmitList applies no per-row cap.
     * checkSnLength compares the SN length bounds with a barcode length as doubles.
     */
    private double overReceiveRatio = 1, maxEntryNum = 0, snLengthMin = 0, snLengthMax = 0;
    /**
     * The code treats "0000-00-00" as "no date". pendingOrderNo is the order number sent with each
     * submit; it is kept for a retry after a response with code 7777 and cleared after any other
     * result. retryZoneType and retryMode remember the last submit so that menu tab 14 can resend
     * it.
     */
    private String defaultExpireDate = "0000-00-00", refundDefaultBatch = "", pendingOrderNo = "",
            orderType, retryZoneType = "", retryMode = "", batchDateSeparator = "", batchDateSuffix = "";
    /**
     * When udiType is non-empty, showToast sends barcodes to searchDaoGoods.
     * forbidRepeatOrderTypes is tested with String.contains against business.src_order_type, so
     * this is a substring match, not a list lookup.
     */
    protected String udiType = "", forbidRepeatOrderTypes = "";
    /**
     * task is non-null when the screen resumed from a cached draft, or once clearSelection has
     * created one. refreshTotals, onStockInDone and clearList act on the draft cache only in that
     * case.
     */
    private Task task;
    private Business business;
    /**
     * Filled in applySettings by splitting goods_sn_divide_string on "$$". It is handed to the SN
     * popup only when multiSnScan is on; otherwise the popup gets null.
     */
    private List<String> snFilterList;
    /**
     * The staging positions offered by loadPositions. onRangeChanged case 8 indexes this list with
     * the position the user picked, so it must keep the same order as the select list built from
     * it.
     */
    private List<Position> positions;
    private boolean openSnFilter = false;
    private int snFilterType = 0, snFilterBegin = 0, snFilterEnd = 0;
    private String snFilterString = "";
    /**
     * Owner taken from the extras or the task, falling back to the base presenter's owner in
     * onSaveState. It is used for submit, the settings query, the barcode lookups and
     * validityManaged.
     */
    private Owner owner2 = null;
    /**
     * goodsList is the working list described above. nonZeroGoods is the snapshot of rows with num
     * != 0 taken in showItem and read by buildSubmitList.
     */
    private List<DaoGoods> goodsList = new ArrayList<>(), nonZeroGoods = new ArrayList<>();
    /**
     * Filled from business in onSaveState. onRestoreState replaces it with the object edited on
     * the logistics page, and submitStockIn sends its remark, cost, id and number.
     */
    Logistics logistics = new Logistics();

    public StockInPresenter(DaoGoodsView2 daoGoodsView) {
        super(daoGoodsView);
        // Both stores are scoped to the base presenter's warehouse and owner, not to owner2, which
        // is only known after onSaveState runs.
        GoodsUtils.getInstance().init(warehouse.warehouse_id, owner.owner_id, 0);
        BoxUtils.getInstance().init(warehouse.warehouse_id, owner.owner_id, 0);
    }

    private void searchBySpec(String specNo) {
        // Asks for stock of one spec in this warehouse for the base owner. onRangeChanged case 19
        // passes a row's spec_id as the specNo argument.
        requestStock(warehouse.getwarehouseId(), owner.getownerId(), "", specNo, "0", 1, false, new ArrayList<>());
    }

    private void loadPositions() {
        // Fetches the warehouse's positions and shows their position_no values for selection. On
        // failure it shows the server message and leaves positions unchanged.
        view.showLoading3();
        RequestPromise<List<Position>> promise = networkApi.queryPositionsWithoutZone(warehouse.getwarehouseId(), "1", "", 0, 0);
        promise.addFailCallback(new FailCallback<Response>() {
            @Override
            public void onFail(final Response response) {
                view.hideLoading2();
                view.showMessageDialog(response.message);
            }
        });
        promise.addDoneCallback(new DoneCallback<List<Position>>() {
            @Override
            public void onDone(List<Position> result) {
                view.hideLoading2();
                // PositionFilter.excludePop trims the result before it is stored. Any index the
                // user later picks refers to this filtered list, not to the raw result.
                positions = PositionFilter.excludePop(result);
                // An empty filtered list stops here with a message, so no select list opens and
                // the submit through onRangeChanged case 8 cannot happen.
                if (positions.size() == 0) {
                    view.showMessageDialog(translateText("暂存区货位为空"));
                    return;
                }
                List<SelectListItem> selectList = new ArrayList<>();
                for (Position position : positions)
                    selectList.add(new SelectListItem(position.position_no));
                view.showPositionSelect(selectList);
            }
        });
    }

    private void refreshTotals() {
        // Counts distinct spec_no values and sums num over all rows, and sends both to the header.
        // For example, rows (S1, 2), (S1, 3) and (S2, 0) show "2" specs and quantity 5.
        Set<String> specSet = new HashSet<>();
        double quantitySum = 0;
        for (DaoGoods item : goodsList) {
            quantitySum = sum(quantitySum, item.num);
            specSet.add(item.spec_no);
        }
        this.view.setOrderInfo(specSet.size() + "", NumberFormatUtil.formatDecimal(quantitySum, intCountMode));
        // A zero total on a resumed order writes an empty list under the draft key, which drops
        // every cached draft, and returns before the rows are persisted. A non-zero total with no
        // task calls clearSelection, which creates and caches a draft for this order.
        if (quantitySum == 0 && task != null) {
            List<Task> tasks = new ArrayList<>();
            cacheManager.putTast("入库开单", tasks);
            return;
        } else if (task == null && quantitySum != 0) {
            clearSelection();
        }
        // Persists the whole list, including site_index, so that a later resume through
        // GoodsUtils.queryAll sees the current state.
        GoodsUtils.getInstance().update(goodsList);
    }

    /**
     * 扫描托盘码
     */
    private boolean isSalverScanMode() {
        // Looks only at the first row's id, so it needs goodsList to be non-empty. Callers use it
        // to block batch or date edits on that top row.
        return BoxUtils.getInstance().queryGoodScanSalver(goodsList.get(0).id);
    }

    private void scanSalver(DaoGoods tempGoods, double number, String barcode) {
        // Scan of a tray code (scan_type 5 from onGoodsSelected). The method first gathers every
        // row with the scanned spec_id and counts how many are defective.
        List<DaoGoods> filtreGoodsList = new ArrayList<>();
        int defectCount = 0;
        for (DaoGoods goods : goodsList) {
            if (goods.spec_id.equals(tempGoods.spec_id)) {
                if (goods.defect == 1) {
                    defectCount++;
                }
                filtreGoodsList.add(goods);
            }
        }
        // This also fires when no row has the spec, because both counts are then 0. An unknown
        // spec therefore gets the defective-goods message rather than a not-in-order message.
        if (defectCount == filtreGoodsList.size()) {
            view.showMessageDialog(translateText("残品不能扫描托盘码"));
            return;
        }
        // The first matching row decides whether batch or expiry rules apply, and gives expect_num
        // and order_num to a new tray row.
        DaoGoods goods = filtreGoodsList.get(0);
        // Because && binds tighter than ||, this reads as (batch required) or (expiry required).
        // When neither applies, the scan goes to addScanned with tab 5.
        if (batchManage && goods.is_use_batch == 0
                || (validityManaged && goods.uncheck_expire_date == 0)) {
            tempGoods.salver_expire_date = DateUtil.trimDate(tempGoods.salver_expire_date);
            if ((validityManaged && goods.uncheck_expire_date == 0) && tempGoods.salver_expire_date.equals("0000-00-00")) {
                view.showMessageDialog(translateText("托盘码的有效期无效"));
                return;
            }
            if ((batchManage && goods.is_use_batch == 0) && StringUtil.isEmpty(tempGoods.salver_batch_no)) {
                view.showMessageDialog(translateText("托盘码中批次不能为空"));
                return;
            }
            // Finds the first same-spec row whose batch (case-insensitive) and/or expiry equal the
            // tray's. The flags tested here are tempGoods's, while the enclosing guard used the
            // first row's flags.
            java8.util.Optional<DaoGoods> op = StreamSupport.stream(filtreGoodsList).filter(item -> {
                if ((batchManage && tempGoods.is_use_batch == 0)
                        && (validityManaged && tempGoods.uncheck_expire_date == 0)) {
                    return item.batch_no.equalsIgnoreCase(tempGoods.salver_batch_no)
                            && item.expire_date.equals(tempGoods.salver_expire_date);
                } else if (validityManaged && tempGoods.uncheck_expire_date == 0) {
                    return item.expire_date.equals(tempGoods.salver_expire_date);
                } else {
                    return item.batch_no.equalsIgnoreCase(tempGoods.salver_batch_no);
                }
            }).findFirst();
            DaoGoods subTempGoods = op.orElse(null);
            if (subTempGoods == null) {
                // No row matches, so the tray becomes a new row. Its expiry comes from the tray,
                // and its production date is shifted back by validity_days (the false direction,
                // which showInvoiceItem also uses to go from expiry to production). If
                // validity_days is 0 or less, the production date stays "0000-00-00".
                if (validityManaged && tempGoods.uncheck_expire_date == 0) {
                    tempGoods.expire_date = DateUtil.trimDate(tempGoods.salver_expire_date);
                    tempGoods.production_date = "0000-00-00";
                    int validityDays = (int) tempGoods.validity_days;
                    if (validityDays > 0) {
                        tempGoods.production_date = DateUtil.shiftDate(tempGoods.expire_date, validityDays, false,
                                tempGoods.validity_type, tempGoods.validity_sub_one_day);
                    }
                }
                if (tempGoods.is_use_batch == 0 && batchManage) {
                    tempGoods.batch_no = tempGoods.salver_batch_no;
                }
                // The new row copies the first row's expectation fields and takes the scanned
                // number. The first row's is_have is set to 0 and the new row's to 1; addScanned
                // later reuses rows whose is_have is 0.
                tempGoods.expect_num = goods.expect_num;
                tempGoods.order_num = goods.order_num;
                tempGoods.num = number;
                goods.is_have = 0;
                tempGoods.is_have = 1;
                // The new row is placed at index 0 and every existing row's site_index becomes its
                // position plus one, which keeps site_index equal to list position. This branch
                // adds the row without running checkWeight, checkOverExpect or recordBox.
                tempGoods.site_index = 0;
                for (int i = 0; i < goodsList.size(); i++)
                    goodsList.get(i).site_index = i + 1;
                goodsList.add(0, tempGoods);
                GoodsUtils.getInstance().insert(tempGoods);
                refreshInvoice();
                view.refreshGoodsList();
                return;
            } else {
                subTempGoods.weight = tempGoods.weight;
                // An existing row matches: it takes the tray's weight, and then weight,
                // expectation and duplicate-code checks run in that order. Each check returns
                // early after showing its message.
                if (checkWeight(subTempGoods)) {
                    return;
                }
                if (checkOverExpect(number, subTempGoods)) {
                    return;
                }
                //不可以扫描同样箱码的托盘码
                if (recordBox(barcode, subTempGoods, tempGoods)) {
                    return;
                }
                // In whole-case spread entry the quantity is not added, only a message is shown.
                // The row is still moved to the top below.
                if (!wholeCaseSpreadEntry) {
                    subTempGoods.num = sum(subTempGoods.num, number);
                } else {
                    view.showMessageDialog(translateText("整箱零散录入模式下仅支持手动修改数量"));
                }
                // Moves the row to the top. Rows above it each shift down one place. For example,
                // a row at index 3 makes indices 0 to 2 become 1 to 3, and it becomes 0. This
                // relies on site_index equalling the list position beforehand.
                for (int i = 0; i < subTempGoods.site_index; i++)
                    goodsList.get(i).site_index++;
                subTempGoods.site_index = 0;
                goodsList.remove(subTempGoods);
                goodsList.add(0, subTempGoods);
                refreshTotals();
                view.refreshGoodsList();
                return;
            }
        }
        addScanned(tempGoods, number, barcode, 5);
    }

    private boolean checkBoxDuplicate(Long goodsId, DaoGoods tempGoods, String barcode) {
        // Returns true when the scanned code may be recorded and false after showing a message. It
        // only compares against codes already stored for this one row (queryOneGood by row id),
        // and every comparison ignores case.
        List<DaoBox> boxes = BoxUtils.getInstance().queryOneGood(goodsId);
        // For an SN scan, the SN itself, its box code and its tray code must not already be
        // recorded for the row. The length check runs only after those pass.
        if (tempGoods.scan_type == 2) {
            //强sn不能重复
            for (DaoBox box : boxes) {
                if (barcode.toLowerCase().equals(box.barcode.toLowerCase())) {
                    view.showMessageDialog(translateText("强sn码不能重复"));
                    return false;
                }
                if (tempGoods.boxcode.toLowerCase().equals(box.barcode.toLowerCase())) {
                    view.showMessageDialog(translateWithTrailingSpace("该sn码所在的箱码") + tempGoods.boxcode + translateWithLeadingSpace("已扫描"));
                    return false;
                }
                if (tempGoods.salver_code.toLowerCase().equals(box.barcode.toLowerCase())) {
                    view.showMessageDialog(translateWithTrailingSpace("该sn码所在的托盘码") + tempGoods.salver_code + translateWithLeadingSpace("已扫描"));
                    return false;
                }
            }

            if (checkSnLength(barcode)) {
                return false;
            }
        }

        // For a box scan, the code must not be recorded, no recorded SN may carry it as its
        // boxcode, and its tray code must not be recorded.
        if (tempGoods.scan_type == 1) {
            //强sn箱码不能重复
            for (DaoBox box : boxes) {
                if (barcode.toLowerCase().equals(box.barcode.toLowerCase())) {
                    view.showMessageDialog(translateText("强sn箱码不能重复"));
                    return false;
                }
                if (2 == box.scan_type && barcode.toLowerCase().equals(box.boxcode.toLowerCase())) {
                    view.showMessageDialog(translateWithTrailingSpace("箱码中的sn码") + box.barcode + translateWithLeadingSpace("已扫描"));
                    return false;
                }
                if (tempGoods.salver_code.toLowerCase().equals(box.barcode.toLowerCase())) {
                    view.showMessageDialog(translateWithTrailingSpace("该箱码所在的托盘码") + tempGoods.salver_code + translateWithLeadingSpace("已扫描"));
                    return false;
                }
            }
        }

        // For a tray scan, the code must not be recorded, and no recorded SN or box may have it as
        // its salver_code.
        if (tempGoods.scan_type == 3) {
            //强sn托盘码不能重复
            for (DaoBox box : boxes) {
                if (barcode.toLowerCase().equals(box.barcode.toLowerCase())) {
                    view.showMessageDialog(translateText("托盘码不能重复"));
                    return false;
                }
                if (2 == box.scan_type && barcode.toLowerCase().equals(box.salver_code.toLowerCase())) {
                    view.showMessageDialog(translateWithTrailingSpace("托盘码中的sn码") + box.barcode + translateWithLeadingSpace("已扫描"));
                    return false;
                }
                if (1 == box.scan_type && barcode.toLowerCase().equals(box.salver_code.toLowerCase())) {
                    view.showMessageDialog(translateWithTrailingSpace("托盘码中的箱码") + box.barcode + translateWithLeadingSpace("已扫描"));
                    return false;
                }
            }

        }
        // Any other scan_type passes without checks.
        return true;
    }

    /**
     * 记录箱码
     *
     * @param barcode     箱码
     * @param goods       DaoGoods
     * @param tempDaoGood 辅助DaoGoods
     * @return true：说明箱码重复，会进行提示；false：说明箱码不重复，进行逻辑处理
     */
    private boolean recordBox(String barcode, DaoGoods goods, DaoGoods tempDaoGood) {
        // Returns true when the code is refused as a repeat. In whole-case spread entry, only SN
        // scans (scan_type 2) are recorded; other codes are neither stored nor checked.
        if (!wholeCaseSpreadEntry || tempDaoGood.scan_type == 2) {
            // The lookup is by barcode across the whole store, so a code already recorded under
            // another row also counts as a repeat.
            DaoBox daoBox = BoxUtils.getInstance().queryOne(barcode);
            if (daoBox == null) {
                daoBox = new DaoBox(goods.spec_id, goods.id, tempDaoGood.scan_type, barcode, tempDaoGood.boxcode,
                        tempDaoGood.salver_code, tempDaoGood.goods_num, goods.is_sn_enable, 1);
                BoxUtils.getInstance().insert(daoBox);
            } else {
                // A code first stored as a tray (scan_type 5) is always refused again, whatever
                // the repeat setting says.
                if (daoBox.scan_type == 5) {
                    view.showMessageDialog(translateWithTrailingSpace("托盘码") + translateText("不允许重复扫描"));
                    return true;
                }
                // Other repeated codes are refused unless boxcode_allow_repeat is on.
                // applySettings forces that off when whole-case management is enabled.
                if (!scanMoreBox) {
                    view.showMessageDialog(translateWithTrailingSpace("箱码") + translateText("不允许重复扫描"));
                    return true;
                }
                // An allowed repeat increments scan_num on the existing record instead of adding a
                // second record.
                daoBox.scan_num++;
                BoxUtils.getInstance().update(daoBox);
            }
        }
        return false;
    }

    /**
     * 检查批号、有效期、生产日期
     */
    private void fillBatchFields(DaoGoods mDaoGood) {
        // With the OMS batch/expiry setting on, rows keep the batch and dates they arrived with.
        if(omsExpireBatch) {
            return;
        }
        // For any source type other than "4", the only default is a batch built from the
        // production date, and only when the batch is empty and the date is set. For example,
        // yyyy-MM-dd with separator "/" and suffix "A" becomes yyyy/MM/ddA.
        if (!"4".equals(business.src_order_type)) {
            // 其他类型单据
            if (batchFromProductDate && StringUtil.isEmpty(mDaoGood.batch_no)
                    && !"0000-00-00".equals(mDaoGood.production_date)) {
                mDaoGood.batch_no = mDaoGood.production_date.replaceAll("-", batchDateSeparator) + batchDateSuffix;
            }
            return;
        }
        // 退换单，系统设置里有默认有效期
        if (!"0000-00-00".equals(defaultExpireDate) && !"".equals(defaultExpireDate)) {
            String expiredDate = defaultExpireDate;
            mDaoGood.expire_date = expiredDate;
            mDaoGood.production_date = expiredDate;
            int validityDays = (int)mDaoGood.validity_days;
            if (validityDays > 0) {
                mDaoGood.production_date = DateUtil.shiftDate(expiredDate, validityDays, false,
                        mDaoGood.validity_type, mDaoGood.validity_sub_one_day);
            }
        }
        // A configured default batch overwrites any batch the row already had. The production-date
        // batch is only the fallback when that setting is empty.
        if (!StringUtil.isEmpty(refundDefaultBatch)) {
            mDaoGood.batch_no = refundDefaultBatch;
        } else {
            if (StringUtil.isEmpty(mDaoGood.batch_no) && !"0000-00-00".equals(mDaoGood.production_date) && batchFromProductDate) {
                mDaoGood.batch_no = mDaoGood.production_date.replaceAll("-", batchDateSeparator) + batchDateSuffix;
            }
        }
    }

    /**
     * 不能超过预期数量
     */
    private boolean checkOverExpect(double number, DaoGoods goods) {
        // Returns true and shows a message when adding number would go over the limit. Purchase
        // orders, and arrival orders with src_order_type "2", use maxAllowedNum; every other order
        // type compares with expect_num directly.
        if (checkExpectNum) {
            if ("采购单".equals(orderType) || ("到货单".equals(orderType) && "2".equals(business.src_order_type))) {
                // For example, order_num 100, expect_num 40 and ratio 1.1 give a limit of 50. A
                // row at 45 scanning 6 reaches 51 and is refused with "110%" added to the message.
                if (sum(goods.num, number) > maxAllowedNum(goods)) {
                    view.showMessageDialog(goods.expect_num != 0 ? translateWithTrailingSpace("不能大于预期数量") + (overReceiveRatio != 1 ? (int) (overReceiveRatio * 100) + "%" : "") :
                            translateText("此货品已全部拣完"));
                    return true;
                }
            } else {
                // The sum is compared with expect_num itself, so when expect_num is 0 any positive
                // scan is refused with the already-complete message.
                if (sum(goods.num, number) > goods.expect_num) {
                    if (goods.expect_num != 0) {
                        view.showMessageDialog(translateText("不能大于预期数量"));
                    } else {
                        view.showMessageDialog(translateText("此货品已全部拣完"));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when the length check rejects the barcode. When the check is on, both bounds
     * are inclusive; for example, with 10 and 20, lengths 10 to 20 pass and 9 or 21 fail.
     */
    private boolean checkSnLength(String barcode) {
        if (!snLengthLimited)
            return false;
        double length = barcode.length();
        if (length < snLengthMin || length > snLengthMax) {
            view.showMessageDialog(translateText("序列号") + " " + barcode + " " + translateText("长度不满足系统设置区间范围"));

            return true;
        }
        return false;
    }

    /**
     * sn货品不能修改数量
     */
    private void checkSnQuantity(String editText, DaoGoods goods) {
        // SN rows never take a typed quantity. An empty entry, a different number or text that
        // does not parse shows a message and redraws the list to restore the shown value. Only a
        // number equal to the current num passes silently.
        if (StringUtil.isEmpty(editText)) {
            view.showMessageDialog(translateText("强sn货品不能修改数量"));
            view.refreshGoodsList();
        } else {
            try {
                if (Double.parseDouble(editText) == goods.num) {
                } else {
                    view.showMessageDialog(translateText("强sn货品不能修改数量"));
                    view.refreshGoodsList();
                }
            } catch (Exception e) {
                view.showMessageDialog(translateText("输入错误"));
                view.refreshGoodsList();
            }
        }
    }

    /**
     * Returns true only when all four conditions hold: the source type is a substring of the
     * configured list, the goods is SN-enabled, the code type is 2 or 7, and the goods status
     * equals 40.
     */
    private boolean needSnCheck(Goods goods, int codeType) {
        if (!forbidRepeatOrderTypes.contains(business.src_order_type))
            return false;
        if (goods.is_sn_enable == 0)
            return false;
        if (codeType != 2 && codeType != 7) {
            return false;
        }
        return goods.status == 40;
    }

    /**
     * 入库完成
     */
    private void submitStockIn(String mode, String mZoneType) {
        // The button is disabled first, and validation failures in buildSubmitList return null
        // after hiding the loading view.
        view.setButtonEnabled(false);
        List<Map> barcodeList = buildSubmitList();
        if (barcodeList == null) return;
        // The order number is created only once and reused while a retry is pending, so a resend
        // after code 7777 carries the same value.
        if (StringUtil.isEmpty(pendingOrderNo)) {
            pendingOrderNo = translate("stockin_order_create");
        }
        // For a staging submit (zone "1"), mode holds the chosen position_id; the other zone types
        // send an empty mode from onTabSelected. The order is submitted under owner2, not the base
        // owner.
        RequestPromise<List<DaoGoods>> promise = networkApi.createStockinOrder(warehouse.getwarehouseId(), owner2.getownerId(), orderType, business.order_id,
                mZoneType, mode, logistics.remark, pendingOrderNo, toJson(barcodeList), logistics.cost, logistics.logistics_id, logistics.logistics_no);
        promise.addFailCallback(new FailCallback<Response>() {
            @Override
            public void onFail(Response response) {
                view.hideLoading2();
                handleUploadResponse(response, mZoneType, mode);
            }
        });
        promise.addDoneCallback(new DoneCallback<List<DaoGoods>>() {
            @Override
            public void onDone(final List<DaoGoods> goodsList) {
                // Success clears the retry state. Zone "1" posts the success task codes, and other
                // zones post the codes chosen by showFailTip.
                view.hideLoading2();
                pendingOrderNo = "";
                retryZoneType = "";
                retryMode = "";
                if ("1".equals(mZoneType)) {
                    showSuccessTip();
                } else {
                    showFailTip(mZoneType);
                }
                // The local row and code stores are wiped once the server has accepted the order.
                BoxUtils.getInstance().deleteAll();
                GoodsUtils.getInstance().deleteAll();
                // A staging submit reads stockin_no from the first returned row, so it needs a
                // non-empty reply. Other zones continue in goToShelf, which handles an empty reply
                // itself.
                if ("1".equals(mZoneType)) {
                    onStockInDone(goodsList.get(0).stockin_no);
                } else {
                    goToShelf(mZoneType, goodsList);
                }
            }
        });
    }

    private void onStockInDone(String stockinNo) {
        // Drops this order's draft from the cached list by matching order_no, then writes the list
        // back.
        if (task != null) {
            List<Task> tasks = cacheManager.getTask("入库开单");
            java8.util.Optional<Task> op = StreamSupport.stream(tasks).filter(s -> s.data.get("order_no").equals(task.data.get("order_no"))).findFirst();
            Task subTask = op.orElse(null);
            if (subTask != null) {
                tasks.remove(subTask);
            }
            cacheManager.putTast("入库开单", tasks);
        }
        // If photos are not required, the flow ends with a message. Otherwise page 2 opens with
        // the new stock-in number, type 1 and back_type 2.
        if (!takePicture) {
            view.showMessageDialog(translateText("入库完成"));
            view.hideLoading2();
        } else {
            Bundle bundleTakePic = new Bundle();
            bundleTakePic.putString("order_no", stockinNo);
            bundleTakePic.putInt("type", 1);
            bundleTakePic.putInt("back_type", 2);
            view.openPage(2, bundleTakePic);
        }
    }

    /**
     * Reads each setting by key. orderType and business must already be set, because several keys
     * depend on them. Any key missing from the response leaves its field at the current value.
     */
    private void applySettings(List<SysSetting> settings) {
        String snDivideStr = "";
        for (SysSetting item : settings) {
            switch (item.key) {
                // The purchase-style key applies to purchase orders and to arrival orders with
                // src_order_type "2". The key below applies to every other case, so each order
                // type reads exactly one of the two.
                case "stockin_purchase_check_num":
                    if ("采购单".equals(orderType)) {
                        checkExpectNum = item.shouldDo();
                    } else if ("到货单".equals(orderType) && "2".equals(business.src_order_type)) {
                        checkExpectNum = item.shouldDo();
                    }
                    break;
                case "stockin_not_purchase_check_num":
                    if ("到货单".equals(orderType)) {
                        if (!"2".equals(business.src_order_type)) checkExpectNum = item.shouldDo();
                    } else if (!"采购单".equals(orderType)) {
                        checkExpectNum = item.shouldDo();
                    }
                    break;
                case "stockin_purchase_check_per":
                    // The percent value becomes a fraction, so 110 gives 1.1. A value that does
                    // not parse throws out of this loop, as do the other Double.parseDouble and
                    // Integer.parseInt calls below.
                    overReceiveRatio = Double.parseDouble(item.getValue()) * 0.01;
                    break;
                case "pda_stockin_new_picture":
                    takePicture = item.shouldDo();
                    break;
                case "boxcode_allow_repeat":
                    scanMoreBox = item.shouldDo();
                    break;
                // Only this numeric setting catches a bad value, falling back to 0 (no cap). An
                // empty value leaves the previous cap in place.
                case "stockin_check_num":
                    if (!StringUtil.isEmpty(item.value)) {
                        try {
                            maxEntryNum = Double.parseDouble(item.value);
                        } catch (Exception e) {
                            maxEntryNum = 0;
                        }
                    }
                    break;
                case "stockin_expire_less_stickin_add_validity":
                    addValidityOnExpire = item.shouldDo();
                    break;
                case "sn_by_external_push":
                    snByExternalPush = item.shouldDo();
                    break;
                case "pda_stock_zone_whole_case_management":
                    wholeCaseManagement = item.shouldDo();
                    break;
                case "stockin_check_batch":
                    batchManage = item.shouldDo();
                    break;
                case "stockin_check":
                    // Weight checking is on when the comma-separated value contains the entry "2".
                    // For example, "1,2" turns it on and "12" does not.
                    weightCheck = Arrays.asList(item.getStringValue().split(",")).contains("2");
                    break;
                case "open_goods_multi_scan_sn":
                    multiSnScan = item.shouldDo();
                    break;
                case "goods_sn_divide_string":
                    snDivideStr = item.value;
                    break;
                case "allow_one_barcode_many_goods":
                    // Passed to the base presenter through setSkipHint; this class does not read
                    // it again.
                    setSkipHint(item.shouldDo());
                    break;
                case "stockin_refund_default_expire_date":
                    defaultExpireDate = item.value;
                    break;
                case "stockin_refund_default_batch":
                    refundDefaultBatch = item.value;
                    if (refundDefaultBatch == null)
                        refundDefaultBatch = "";
                    break;
                case "stockinout_use_oms_expire_batch":
                    omsExpireBatch = item.shouldDo();
                    break;
                case "pda_whole_case_spread_entry":
                    // Spread entry is on when isShowEnabled finds this page's name in the
                    // setting's value.
                    wholeCaseSpreadEntry = isShowEnabled(item.getStringValue(), "入库开单");
                    break;
                case "goods_box_show_specific_num":
                    showSpecificNum = item.shouldDo();
                    break;
                case "stockin_purchase_default_expect_num":
                    purchaseAutoExpect = item.shouldDo();
                    break;
                case "gbl_goods_int_count":
                    // Inverted: intCountMode is true when the integer-count setting is off, and it
                    // controls how quantities are formatted for display and upload.
                    intCountMode = !item.shouldDo();
                    break;
                case "stock_enter_serial_limit":
                    snLengthLimited = item.shouldDo();
                    break;
                case "stock_enter_serial_limit_begin":
                    snLengthMin = Double.parseDouble(item.getValue());
                    break;
                case "stock_enter_serial_limit_end":
                    snLengthMax = Double.parseDouble(item.getValue());
                    break;
                case "stock_enter_serial_check_barcode":
                    barcodeCheck = item.shouldDo();
                    break;
                case "stockin_productdate_transfer_to_batch":
                    // Production-date batches are on when the setting contains "4".
                    batchFromProductDate = item.shouldContains("4");
                    break;
                case "stockin_productdate_transfer_to_batch_separator":
                    batchDateSeparator = item.getStringValue();
                    break;
                case "stockin_productdate_transfer_to_batch_suffix":
                    batchDateSuffix = item.getStringValue();
                    break;
                case "open_identify_UDI_type":
                    udiType = item.getStringValue();
                    break;
                case "stockin_sn_forbid_repeat_sn_type":
                    forbidRepeatOrderTypes = item.getStringValue();
                    break;
                case "open_goods_sn_filter":
                    openSnFilter = item.shouldDo();
                    break;
                case "open_goods_sn_filter_type":
                    snFilterType = Integer.parseInt(item.getValue());
                    break;
                case "goods_sn_filter_string":
                    snFilterString = item.getStringValue();
                    break;
                case "goods_sn_filter_string_end":
                    snFilterEnd = Integer.parseInt(item.getValue());
                    break;
                case "goods_sn_filter_string_begin":
                    snFilterBegin = Integer.parseInt(item.getValue());
                    break;
            }
        }
        // The raw string is split on a literal "$$" (escaped for the regex), so "A$$B" gives [A,
        // B]. An empty setting gives an empty list.
        if (StringUtil.isEmpty(snDivideStr)) {
            snFilterList = new ArrayList<>();
        } else {
            snFilterList = Arrays.asList(snDivideStr.split("\\$\\$"));
        }

        // Applied after the loop, so whole-case management turns off repeated box codes no matter
        // where the two keys appear in the response.
        if (wholeCaseManagement)
            scanMoreBox = false;
    }

    private void goToShelf(String mZoneType, List<DaoGoods> iGoodsList) {
        // An empty or null reply closes the page with a message.
        if (iGoodsList == null || iGoodsList.size() == 0) {
            view.showMessageDialog(translateText("返回数据为空"));
            view.finishPage();
        } else {
            view.showMessageDialog(translateText("请前去上架"));
            view.refreshGoodsList();
            // Removes this order's cached draft, the same way onStockInDone does.
            if (task != null) {
                List<Task> tasks = cacheManager.getTask("入库开单");
                java8.util.Optional<Task> op = StreamSupport.stream(tasks).filter(s -> s.data.get("order_no").equals(task.data.get("order_no"))).findFirst();
                Task subTask = op.orElse(null);
                if (subTask != null) {
                    tasks.remove(subTask);
                }
                cacheManager.putTast("入库开单", tasks);
            }

            Bundle bundleDown = new Bundle();
            bundleDown.putString("zone_type", mZoneType);
            bundleDown.putBoolean("take_picture", takePicture);
            bundleDown.putString("udi_type", udiType);
            bundleDown.putBoolean("mScanMoreBox", scanMoreBox);
            bundleDown.putBoolean("mWholeCaseScan", wholeCaseManagement);
            bundleDown.putString("order_type", orderType);
            // The returned list is cast to ArrayList for the Bundle, so the reply must actually be
            // an ArrayList. Page 1 receives the rows together with the current batch, box and
            // spread-entry flags.
            bundleDown.putParcelableArrayList("goodslist", (ArrayList<? extends Parcelable>) iGoodsList);
            bundleDown.putParcelable("owner", owner2);
            bundleDown.putParcelable("business", business);
            bundleDown.putBoolean("mBatchManage", batchManage);
            bundleDown.putBoolean("whole_case_spread_entry", wholeCaseSpreadEntry);
            bundleDown.putBoolean("show_double", intCountMode);
            view.openPage(1, bundleDown);
        }
    }

    /**
     * 如果多批次，则需要批次有效期都相同
     */
    private DaoGoods findMatchingGoods(Goods goods) {
        // Returns the first row with the same spec_id that passes all three checks, or null. Each
        // check passes when that rule is off for the row, when the incoming value is empty or the
        // zero date, or when the values are equal.
        DaoGoods mDaoGood = null;
        for (DaoGoods item : goodsList) {
            if (item.spec_id.equals(goods.spec_id)) {
                if ((!batchManage || item.is_use_batch != 0) || isEmpty2(goods.batch_no)
                        || isEqual(item.batch_no, goods.batch_no)) {
                    if ((!validityManaged || item.uncheck_expire_date != 0)
                            || (isEmpty2(goods.expire_date) || isZeroDate(goods.expire_date))
                            || isEqual(item.expire_date, goods.expire_date)) {
                        if ((!validityManaged || item.uncheck_expire_date != 0)
                                || (isEmpty2(goods.production_date) || isZeroDate(goods.production_date))
                                || isEqual(item.production_date, goods.production_date)) {
                            mDaoGood = item;
                            break;
                        }
                    }
                }
            }
        }
        return mDaoGood;
    }

    private double maxAllowedNum(DaoGoods goods) {
        // The limit is order_num × ratio minus (order_num − expect_num). For example, 100 × 1.1 −
        // (100 − 40) = 50. With ratio 1 the limit is just expect_num.
        return difference(product(goods.order_num, overReceiveRatio),
                difference(goods.order_num, goods.expect_num));
    }

    /**
     * Builds the upload rows from the nonZeroGoods snapshot. It returns null at the first failed
     * check, or after the loop if any row has too little quantity for its recorded codes.
     */
    private List<Map> buildSubmitList() {
        List<Map> barcodeList = new ArrayList<>();
        boolean isNumLackSalverBox = false;
        for (final DaoGoods operationGood : nonZeroGoods) {
            // Each row's num must not exceed the configured cap. For example, a cap of 500 refuses
            // 501; a cap of 0 skips this check.
            if (maxEntryNum != 0 && operationGood.num > maxEntryNum) {
                view.showMessageDialog(translateWithTrailingSpace("入库数量不能大于") + NumberFormatUtil.formatInteger(maxEntryNum));
                view.hideLoading2();
                return null;
            }
            // Rows under expiry control must have a real expiry date.
            if (validityManaged && operationGood.uncheck_expire_date == 0
                    && "0000-00-00".equals(operationGood.expire_date)) {
                view.showMessageDialog(translateText("请填入有效的日期"));
                view.hideLoading2();
                return null;
            }
            // Dates are yyyy-MM-dd strings, so String.compareTo gives their date order.
            if (validityManaged && operationGood.uncheck_expire_date == 0
                    && operationGood.production_date.compareTo(operationGood.expire_date) > 0) {
                view.showMessageDialog(translateText("生产日期不能大于有效期"));
                view.hideLoading2();
                return null;
            }
            // One upload row: spec_id, the dates with " 00:00:00" appended when expiry applies,
            // and num and expect_num formatted by intCountMode. It also carries the remark for
            // purchase orders only, batch_no when batch applies, and defect as a string.
            Map map = new HashMap<String, Object>(8);
            map.put("spec_id", operationGood.spec_id);
            if (validityManaged && operationGood.uncheck_expire_date == 0) {
                map.put("production_date", operationGood.production_date + " 00:00:00");
                map.put("expire_date", operationGood.expire_date + " 00:00:00");
            }
            map.put("num", NumberFormatUtil.formatDecimal(operationGood.num, intCountMode));
            map.put("expect_num", NumberFormatUtil.formatDecimal(operationGood.expect_num, intCountMode));
            if ("采购单".equals(orderType)) {
                map.put("remark", operationGood.remark);
            }
            if (batchManage && operationGood.is_use_batch == 0) {
                map.put("batch_no", operationGood.batch_no);
            }
            map.put("defect", operationGood.defect + "");

            // Collects the row's recorded codes. Codes with scan_type 4 are left out of both the
            // code list and the box_num total.
            List<DaoBox> daoBoxList = BoxUtils.getInstance().queryOneGood(operationGood.id);
            List<Map> subMapList = new ArrayList<>();
            double boxNum = 0d;
            for (DaoBox box : daoBoxList) {
                if (box.scan_type == 4)
                    continue;
                Map subMap = new HashMap<String, Object>(4);
                subMap.put("spec_id", box.spec_id);
                subMap.put("scan_type", box.scan_type);
                subMap.put("barcode", box.barcode);
                boxNum = DecimalUtil.add(boxNum, box.box_num);
                subMapList.add(subMap);
            }

            // If the codes account for more goods than the row's num, the row is flagged and moved
            // to the front without renumbering site_index. For example, box codes holding 12
            // against num 10 trigger this.
            if (DecimalUtil.compare(boxNum, operationGood.num) > 0) {
                JournalLogger.log("BoxNum:" + boxNum + ",GoodNum:" + operationGood.num);
                goodsList.remove(operationGood);
                goodsList.add(0, operationGood);
                operationGood.is_num_less_salver_and_box_num = 1;
                isNumLackSalverBox = true;
            } else {
                operationGood.is_num_less_salver_and_box_num = 0;
            }
            map.put("barcode_array", subMapList);
            barcodeList.add(map);
        }
        // The message names goodsList.get(0), which is the last flagged row moved there. Earlier
        // flagged rows are marked but not named.
        if (isNumLackSalverBox) {
            view.showMessageDialog(translateWithTrailingSpace("货品名称") + "【" + goodsList.get(0).goods_name + "】" + translateWithLeadingSpace("的数量小于托盘码和箱码中的货品数量"));
            view.refreshGoodsList();
            view.hideLoading2();
            return null;
        }
        return barcodeList;
    }

    /**
     * 扫描数量累加到该货品最后一行明细
     */
    private void addScannedOneEntry(DaoGoods tempGoods, double number, String barcode, int codeType) {
        // Used when showAllDetail is on. The loop does not break, so quantity goes to the last row
        // with the scanned spec rather than the first.
        DaoGoods good = null;
        for (DaoGoods goods : goodsList) {
            if (goods.spec_id.equals(tempGoods.spec_id)) {
                good = goods;
            }
        }
        if (good == null) {
            view.showMessageDialog(translateText("请扫描单据内的货品"));
            return;
        }
        good.weight = tempGoods.weight;
        if (checkWeight(good)) {
            return;
        }
        if (checkOverExpect(number, good)) {
            return;
        }
        // Non-SN codes are recorded only when a barcode was kept. onGoodsSelected blanks it for
        // plain goods barcodes, so ordinary scans store nothing.
        if (tempGoods.is_sn_enable != 1 && !StringUtil.isEmpty(barcode) && recordBox(barcode, good, tempGoods)) {
            return;
        }
        // SN goods must first pass checkBoxDuplicate against this row's codes; the code is then
        // recorded.
        if (tempGoods.is_sn_enable == 1) {
            if (!checkBoxDuplicate(good.id, tempGoods, barcode)) {
                return;
            }
            if (!StringUtil.isEmpty(barcode) && recordBox(barcode, good, tempGoods)) {
                return;
            }
        }

        // In spread entry only code types 0 and 2 are counted, as loose units: num is rebuilt as
        // box_num × unit_ratio + adjust_num. For example, 2 boxes of 12 with 3 loose, plus one
        // scan, give adjust 4 and num 28.
        if (!wholeCaseSpreadEntry) {
            good.num = sum(good.num, number);
        } else if (codeType == 0 || codeType == 2) {
            good.adjust_num = sum(good.adjust_num, number);
            good.num = sum(product(good.box_num, good.unit_ratio), good.adjust_num);
        } else {
            view.showMessageDialog(translateText("整箱零散录入不支持扫描此类型条码"));
            return;
        }

        // Moves the row to the top with the same site_index shift used in scanSalver.
        for (int i = 0; i < good.site_index; i++)
            goodsList.get(i).site_index++;
        good.site_index = 0;
        goodsList.remove(good);
        goodsList.add(0, good);
        refreshTotals();
        view.refreshGoodsList();
    }

    /**
     * 按残品与否选取或复制出一行明细，再累加扫描数量
     */
    private void addScanned(DaoGoods tempGoods, double number, String barcode, int tab) {
        // Chooses which row of the scanned spec takes the quantity, or copies a new row from one,
        // then runs the checks and adds the quantity. showAllDetail sends everything to
        // addScannedOneEntry instead.
        if (showAllDetail) {
            addScannedOneEntry(tempGoods, number, barcode, tab);
            return;
        }
        DaoGoods daoGoods = null, notDefectGoods = null;
        int defectCount = 0;
        int indexOf;
        List<DaoGoods> goodsListTemp = new ArrayList<>();
        // notDefectGoods ends up as the last non-defective row of the spec, and goodsListTemp
        // holds every row of the spec in list order.
        for (DaoGoods goods : goodsList) {
            if (goods.spec_id.equals(tempGoods.spec_id)) {
                if (goods.defect == 1) {
                    defectCount++;
                } else {
                    notDefectGoods = goods;
                }
                goodsListTemp.add(goods);
            }
        }
        // If every row of the spec is defective, a single row is used as it is. With several, the
        // first one whose is_have is 0 is used; if there is none, the first defective row becomes
        // the template for a copy.
        if (goodsListTemp.size() == 0) {
            view.showMessageDialog(translateText("请扫描单据内的货品"));
            return;
        } else if (defectCount == goodsListTemp.size()) {
            if (goodsListTemp.size() == 1) {
                daoGoods = goodsListTemp.get(0);
                indexOf = goodsList.indexOf(daoGoods);
            } else {
                daoGoods = StreamSupport.stream(goodsListTemp).filter(goods -> {
                    return goods.is_have == 0;
                }).findFirst().orElse(null);
                indexOf = goodsList.indexOf(daoGoods == null ? goodsListTemp.get(0) : daoGoods);
            }
        } else {
            // Mixed rows: the first non-defective row whose is_have is 0 is used. If there is
            // none, the last non-defective row is the template.
            java8.util.Optional<DaoGoods> op = StreamSupport.stream(goodsListTemp).filter(goods -> goods.is_have == 0 && goods.defect == 0).findFirst();
            daoGoods = op.orElse(null);
            indexOf = goodsList.indexOf(daoGoods != null ? daoGoods : notDefectGoods);
        }

        // A copy starts with num 0 and gets fillBatchFields defaults, and it is not yet in
        // goodsList. Its weight is then checked, and the expectation is checked against the
        // template's copied expect_num.
        if (daoGoods == null && indexOf != -1) {
            daoGoods = copyGoodsFields(goodsList.get(indexOf));
            daoGoods.num = 0;
            fillBatchFields(daoGoods);
        }
        daoGoods.weight = tempGoods.weight;
        if (checkWeight(daoGoods)) {
            return;
        }
        if (checkOverExpect(number, daoGoods)) {
            return;
        }
        // A row whose id is null is treated as new. It is inserted before any code is recorded, so
        // the DaoBox records can use its id.
        boolean newRow = daoGoods.id == null;
        if (newRow) {
            daoGoods.site_index = 0;
            GoodsUtils.getInstance().insert(daoGoods);
        }
        // Every refusal from here on calls discardNewRow, so a rejected scan leaves no new row or
        // codes in the store.
        if (tempGoods.is_sn_enable != 1 && !StringUtil.isEmpty(barcode) && recordBox(barcode, daoGoods, tempGoods)) {
            discardNewRow(newRow, daoGoods);
            return;
        }
        if (tempGoods.is_sn_enable == 1) {
            if (!checkBoxDuplicate(daoGoods.id, tempGoods, barcode)) {
                discardNewRow(newRow, daoGoods);
                return;
            }
            if (!StringUtil.isEmpty(barcode) && recordBox(barcode, daoGoods, tempGoods)) {
                discardNewRow(newRow, daoGoods);
                return;
            }
        }
        // The same spread-entry rule as in addScannedOneEntry. Code types other than 0 and 2 are
        // refused, and the new row is discarded.
        if (!wholeCaseSpreadEntry) {
            daoGoods.num = sum(daoGoods.num, number);
        } else if (tab == 0 || tab == 2) {
            daoGoods.adjust_num = sum(daoGoods.adjust_num, number);
            daoGoods.num = sum(product(daoGoods.box_num, daoGoods.unit_ratio), daoGoods.adjust_num);
            refreshTotals();
        } else {
            view.showMessageDialog(translateText("整箱零散录入不支持扫描此类型条码"));
            discardNewRow(newRow, daoGoods);
            return;
        }

        // A new row was inserted above, so every existing row shifts down by one.
        if (newRow) {
            // A new row is not in the list yet, so every existing row moves down one. An existing
            // row only shifts the rows above it.
            for (DaoGoods goods : goodsList) {
                goods.site_index++;
            }
        } else {
            for (int i = 0; i < daoGoods.site_index; i++) {
                goodsList.get(i).site_index++;
            }
            daoGoods.site_index = 0;
        }
        goodsList.remove(daoGoods);
        goodsList.add(0, daoGoods);
        refreshTotals();
        view.refreshGoodsList();
    }

    /**
     * Removes the codes and the row stored for a copied row that was then rejected. Existing rows
     * are left alone.
     */
    private void discardNewRow(boolean newRow, DaoGoods goods) {
        if (newRow) {
            BoxUtils.getInstance().deleteGoodId(goods.id);
            GoodsUtils.getInstance().deleteOne(goods.id);
        }
    }

    /**
     * Used for manual edits, where number is the new total, not an increment. It uses the same
     * order-type split and limit as checkOverExpect, and redraws the list so the shown value
     * reverts.
     */
    private boolean checkExceedExpect(DaoGoods tempGoods, double number) {
        if (checkExpectNum) {
            if ("采购单".equals(orderType) || ("到货单".equals(orderType) && "2".equals(business.src_order_type))) {
                if (number > maxAllowedNum(tempGoods)) {
                    view.showMessageDialog(translateWithTrailingSpace("不能大于预期数量") + (overReceiveRatio != 1 ? (int) (overReceiveRatio * 100) + "%" : ""));
                    view.refreshGoodsList();
                    return true;
                }
            } else {
                if (number > tempGoods.expect_num) {
                    view.showMessageDialog(translateText("不能大于预期数量"));
                    view.refreshGoodsList();
                    return true;
                }
            }
        }
        return false;
    }

    private void showGoodsList() {
        // The back control follows the local "Lec" setting, default false.
        boolean canGoBack = settings.getBoolean("Lec", false);
        this.view.showScanResult(3, business.order_no);
        this.view.initGoodsList(goodsList, enabledTypes, validityManaged, batchManage, wholeCaseSpreadEntry, showSpecificNum, intCountMode);
        refreshTotals();
        this.view.setBackEnabled(canGoBack);
    }

    /**
     * Maps the order type to an index, then posts a task code that depends on whether the zone is
     * "2". Arrival orders post one code for both zones, and any order type not listed posts
     * nothing.
     */
    private void showFailTip(String mZoneType) {
        int caseValue = -1;
        switch (orderType) {
            case "采购单":
                caseValue = 0;
                break;
            case "退换单":
                caseValue = 1;
                break;
            case "调拨单":
                caseValue = 2;
                break;
            case "入库业务单":
                caseValue = 3;
                break;
            case "到货单":
                caseValue = 4;
                break;
        }
        // Zone type "2" selects the first code of each pair; any other zone, including "3",
        // selects the second.
        switch (caseValue) {
            case 0:
                if (mZoneType.equals("2")) {
                    postTask("779");
                } else {
                    postTask("780");
                }
                break;
            case 1:
                if (mZoneType.equals("2")) {
                    postTask("781");
                } else {
                    postTask("782");
                }
                break;
            case 2:
                if (mZoneType.equals("2")) {
                    postTask("783");
                } else {
                    postTask("784");
                }
                break;
            case 3:
                if (mZoneType.equals("2")) {
                    postTask("785");
                } else {
                    postTask("786");
                }
                break;
            case 4:
                postTask("248");
                break;
        }
    }

    /**
     * Posts one task code per order type after a staging-zone submit. Order types not listed post
     * nothing.
     */
    private void showSuccessTip() {
        int caseValue = -1;
        switch (orderType) {
            case "采购单":
                caseValue = 0;
                break;
            case "退换单":
                caseValue = 1;
                break;
            case "调拨单":
                caseValue = 2;
                break;
            case "入库业务单":
                caseValue = 3;
                break;
            case "到货单":
                caseValue = 4;
                break;
        }
        switch (caseValue) {
            case 0:
                postTask("223");
                break;
            case 1:
                postTask("224");
                break;
            case 2:
                postTask("225");
                break;
            case 3:
                postTask("226");
                break;
            case 4:
                postTask("249");
                break;
        }
    }

    /**
     * 判断是否需要称重
     */
    private boolean checkWeight(DaoGoods mDaoGoods) {
        // Returns true and blocks the change when weight checking is on and the row's weight is
        // exactly 0.
        if (weightCheck && mDaoGoods.weight == 0d) {
            view.showMessageDialog(translateText("开启入库校验重量，重量为0不能修改数量"));
            return true;
        }
        return false;
    }

    /**
     * Guards manual quantity edits: weight first, then, under whole-case management, any code
     * already recorded for the row. Both refusals redraw the list to restore the shown value.
     */
    private boolean checkBoxes(DaoGoods iGoods) {
        if (checkWeight(iGoods)) {
            view.refreshGoodsList();
            return true;
        }
        if (wholeCaseManagement) {
            List<DaoBox> mDaoBoxes = BoxUtils.getInstance().queryOneGood(iGoods.id);
            if (mDaoBoxes != null && mDaoBoxes.size() != 0) {
                view.showMessageDialog(translateText("开启箱码管理，扫描箱码后不能修改数量"));
                view.refreshGoodsList();
                return true;
            }
        }
        return false;
    }

    /**
     * Searches every stored code, not just one row's, so an SN recorded under any row blocks this
     * scan.
     */
    private boolean checkSnDuplicate(String sn) {
        if (BoxUtils.getInstance().queryOne(sn) != null) {
            view.showMessageDialog(translateText("SN码不能重复扫描"));
            return true;
        }
        return false;
    }

    @Override
    protected void showNoGoods() {
        this.view.showMessageDialog(translateText("货品不在单据内"));
    }

    @Override
    public boolean isAutoSelect() {
        // Persists the current rows as a side effect and always returns true.
        GoodsUtils.getInstance().update(goodsList);
        return true;
    }

    @Override
    public void clearSelection() {
        // Stores this order as a draft Task in the cached list. A new task is created if none
        // exists, any entry with the same order_no is removed (the last match found), and the
        // refreshed task is appended.
        List<Task> tasks = cacheManager.getTask("入库开单");

        HashMap<String, String> taskMap = new HashMap<>();
        taskMap.put("order_no", business.order_no);
        // On the first call the task gets only order_no, which is needed for the matching loop
        // below.
        if (this.task == null) {
            this.task = new Task();
            task.data = taskMap;
        }

        Task subTask = null;
        for (Task item : tasks) {
            if (task.data.get("order_no").equals(item.data.get("order_no"))) {
                subTask = item;
            }
        }
        if (subTask != null) {
            tasks.remove(subTask);
        }
        // task.data is replaced by this new map, so keys such as mGoodsList or snList carried by a
        // resumed task are not written back.
        taskMap.put("order_type", orderType);
        taskMap.put("bussines", toJson(business));
        task.type = "入库";
        task.user = settings.getString("Lb", "");
        task.data = taskMap;
        task.showAllDetail = showAllDetail;
        task.mOldMd5 = pendingOrderNo;
        task.mCurrentOwner = owner2;
        // The timestamp uses the device's default time zone, formatted as yyyy-MM-dd HH:mm:ss.
        task.app_version = getIdentity();
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = sdf.format(new Date(time));
        tasks.add(task);
        cacheManager.putTast("入库开单", tasks);
    }

    @Override
    public void showInvoiceItem(String iProductDate, DaoGoods iDaoGood, int iType, int iValidDays) {
        try {
            // Type 0 sets the production date, then moves forward by the validity days to get
            // expiry. Otherwise the date is the expiry and the production date is moved back. Any
            // exception from date shifting becomes a message and is logged.
            if (iType == 0) {
                setProductDate(iDaoGood, iProductDate);
                if (iValidDays > 0) {
                    iDaoGood.expire_date = DateUtil.shiftDate(iDaoGood.production_date, iValidDays, true,
                            iDaoGood.validity_type, iDaoGood.validity_sub_one_day);
                }
            } else {
                iDaoGood.expire_date = iProductDate;
                if (iValidDays > 0) {
                    String productDate = DateUtil.shiftDate(iProductDate, iValidDays, false,
                            iDaoGood.validity_type, iDaoGood.validity_sub_one_day);
                    setProductDate(iDaoGood, productDate);
                }
            }
            this.view.refreshGoodsList();
        } catch (Exception e) {
            view.showMessageDialog(translateText("有效天数有问题，请查看"));
            logDebug(e.toString());
        }
    }

    /**
     * With production-date batches on for a batch-managed row, the derived batch is written
     * through showInvoiceStatus, which sets the batch on goodsList.get(0), not on the good passed
     * in.
     */
    public void setProductDate(DaoGoods good, String date) {
        good.production_date = date;
        if (batchFromProductDate && good.is_use_batch == 0 && batchManage) {
            String batch = date.replaceAll("-", batchDateSeparator) + batchDateSuffix;
            showInvoiceStatus(batch);
        }
    }

    @Override
    public void refreshInvoice() {
        // Recomputes the header totals, persists the rows and updates the draft cache.
        refreshTotals();
    }

    @Override
    public void onTabSelected(int position) {
        // Dispatch for menu and tab codes. Case 0 opens the staging position list; cases 1 and 2
        // submit straight to zones "2" and "3" with an empty mode.
        switch (position) {
            case 0:
                loadPositions();
                break;

            case 1:
                submitStockIn("", "2");
                break;
            case 2:
                submitStockIn("", "3");
                break;

            // Saves the draft and the rows, then closes the page.
            case 7:
                clearSelection();
                GoodsUtils.getInstance().update(goodsList);
                this.view.finishPage();
                break;

            case 18:
                Bundle pBundlePrint = new Bundle();
                pBundlePrint.putParcelable("business", business);
                pBundlePrint.putBoolean("Lkx", intCountMode);
                this.view.openPage(5, pBundlePrint);
                break;

            // Opens page 6 with the rows that have num > 0, plus the batch and validity flags.
            // Without such rows it shows a message and stops.
            case 20:
                List<DaoGoods> notNullList = new ArrayList<>();
                for (DaoGoods goods : goodsList) {
                    if (goods.num > 0) {
                        notNullList.add(goods);
                    }
                }
                if (notNullList.isEmpty()) {
                    view.showMessageDialog(translateText("请填写货品数量"));
                    return;
                }
                Bundle pBundle = new Bundle();
                pBundle.putParcelableArrayList("goods_list", (ArrayList<? extends Parcelable>) notNullList);
                pBundle.putBoolean("checkBatch", batchManage);
                pBundle.putBoolean("checkManage", validityManaged);
                this.view.openPage(6, pBundle);
                break;

            case 12:
                this.view.refreshGoodsList();
                refreshTotals();
                break;

            // Fills every non-SN row to its expect_num. In spread entry the loose part becomes
            // expect_num − box_num × unit_ratio. For example, expect 30 with 2 boxes of 12 gives
            // adjust 6.
            case 13:
                for (DaoGoods good : goodsList) {
                    if (good.is_sn_enable == 1)
                        continue;
                    good.num = good.expect_num;
                    if (wholeCaseSpreadEntry)
                        good.adjust_num = difference(good.expect_num, product(good.box_num, good.unit_ratio));
                }
                this.view.refreshGoodsList();
                refreshTotals();
                break;

            // Resends with the mode and zone saved by handleUploadResponse after a code 7777
            // failure.
            case 14:
                submitStockIn(retryMode, retryZoneType);
                break;

            // The box-copy page needs one-use box codes, so it is refused while repeated box codes
            // are allowed.
            case 15:
                if (scanMoreBox) {
                    this.view.showMessageDialog(translateText("箱码允许重复使用已开启，不能使用此功能"));
                    return;
                }

                Bundle copyBoxBundle = new Bundle();
                ArrayList<DaoBox> daoBoxList = new ArrayList<>();
                Set<DaoGoods> setGoods = new HashSet<>();
                // Collects every stored box code (scan_type 1) and, for each, the first row with
                // the same spec.
                for (DaoBox box : BoxUtils.getInstance().queryAll()) {
                    if (box.scan_type == 1) {
                        daoBoxList.add(box);
                    }
                }
                // The set removes repeated rows; if no row has the box's spec, null is added as an
                // entry.
                for (DaoBox box : daoBoxList) {
                    setGoods.add(StreamSupport.stream(goodsList).filter(goods -> {
                        return box.spec_id.equals(goods.spec_id);
                    }).findFirst().orElse(null));
                }
                copyBoxBundle.putParcelableArrayList("boxList", daoBoxList);
                copyBoxBundle.putParcelableArrayList("goodsList", new ArrayList<DaoGoods>(setGoods));
                copyBoxBundle.putBoolean("show_double", intCountMode);
                this.view.openPage(15, copyBoxBundle);
                break;

            // Passes the current logistics object to page 4. The edited version comes back through
            // onRestoreState.
            case 16:
                Bundle logisticsBundle = new Bundle();
                logisticsBundle.putParcelable("logistics", logistics);
                this.view.openPage(4, logisticsBundle);
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods inputGood, int codeType, String codeString) {
        // Works on a DaoGoods copy of the lookup result. The quantity added is the scanned
        // goods_num, and the copy's scan_type decides which path runs.
        final DaoGoods tempGoods = inputGood.copyAll(new DaoGoods());
        // showSerialNumberTip returns true when this identity-SN state blocks the scan.
        if (tempGoods.is_sn_enable == 1 && showSerialNumberTip(tempGoods.is_identity_sn)) {
            return;
        }
        // A plain barcode of an SN goods does not add quantity. It moves the order row to the top
        // and opens the SN popup with every SN-related setting. This is refused when SNs come from
        // an external push.
        if (tempGoods.is_sn_enable == 1 && codeType == 0) {
            if (snByExternalPush) {
                this.view.showMessageDialog(translateText("强sn货品不能扫描条码"));
                return;
            }
            DaoGoods daoGoods = StreamSupport.stream(goodsList).filter(good -> {
                return good.spec_id.equals(tempGoods.spec_id);
            }).findFirst().orElse(null);
            if (daoGoods == null) {
                this.view.showMessageDialog(translateWithTrailingSpace("货品") + translateText("不在单据内"));
                return;
            }
            daoGoods.weight = tempGoods.weight;
            if (checkWeight(daoGoods)) {
                return;
            }
            // Moves the row to the top with the usual site_index shift.
            for (int i = 0; i < daoGoods.site_index; i++)
                goodsList.get(i).site_index++;
            daoGoods.site_index = 0;
            goodsList.remove(daoGoods);
            goodsList.add(0, daoGoods);
            this.view.showScanSnPopup(daoGoods, enabledTypes, BoxUtils.getInstance().queryOneGood(daoGoods.id),
                    multiSnScan ? snFilterList : null, wholeCaseSpreadEntry, owner2, checkExpectNum, orderType,
                    business, overReceiveRatio, maxEntryNum, snLengthLimited,
                    snLengthMin, snLengthMax, barcodeCheck, warehouse, forbidRepeatOrderTypes.contains(business.src_order_type),
                    openSnFilter, snFilterType, snFilterString, snFilterBegin, snFilterEnd);
            return;
        }
        // Refuses SN codes covered by the forbid-repeat setting; see needSnCheck for the
        // conditions.
        if (needSnCheck(inputGood, codeType)) {
            this.view.showMessageDialog(translateText("已开启【入库时序列号已出库禁止重复入库】，") + codeString + translateWithLeadingSpace("序列号禁止入库"));
            return;
        }
        // The barcode is kept only for SN goods and for scan_type 1, 3 and 5. Plain goods barcodes
        // are blanked, so addScanned records no code for them.
        String newBarcode = codeString;
        if (tempGoods.is_sn_enable != 1
                && (tempGoods.scan_type != 3 && tempGoods.scan_type != 1 && tempGoods.scan_type != 5)) {
            newBarcode = "";
        }

        // Tray codes go to scanSalver; everything else goes to addScanned, with codeType used as
        // the tab.
        if (tempGoods.scan_type == 5) {
            scanSalver(tempGoods, tempGoods.goods_num, newBarcode);
            return;
        }
        addScanned(tempGoods, tempGoods.goods_num, newBarcode, codeType);
    }

    @Override
    public void onGoodsListSelected(List<Goods> goodsList, int codeType, String barcode) {
        // Handles one code that holds several goods. Every goods must be in the order, not
        // SN-enabled, not blocked by the identity-SN tip and within expectation before anything
        // changes.
        List<DaoGoods> daoGoodsList = new ArrayList<>();
        DaoGoods daoGood = null;
        for (Goods goods : goodsList) {
            // The parameter hides the field, so the order rows are reached through this.goodsList.
            // Each goods is matched to the first row with its spec_id.
            DaoGoods subDaoGood = StreamSupport.stream(this.goodsList).filter(good -> {
                return good.spec_id.equals(goods.spec_id);
            }).findFirst().orElse(null);
            if (subDaoGood == null) {
                view.showMessageDialog(goods.goods_name + translateWithLeadingSpace("不在单据内"));
                return;
            }
            if (goods.is_sn_enable == 1) {
                view.showMessageDialog(translateText("强sn货品不能是多货品箱码"));
                return;
            }
            if (showSerialNumberTip(goods.is_identity_sn)) {
                return;
            }

            // The code is recorded once, against the first goods' row.
            if (daoGood == null) {
                daoGood = subDaoGood;
            }
            daoGoodsList.add(goods.copyAll(new DaoGoods()));
            // Uses the same limits as checkOverExpect, with the goods name added to each message.
            if (checkExpectNum) {
                if ("采购单".equals(orderType) || ("到货单".equals(orderType) && "2".equals(business.src_order_type))) {
                    if (sum(subDaoGood.num, goods.goods_num) > maxAllowedNum(subDaoGood)) {
                        view.showMessageDialog(subDaoGood.goods_name + (subDaoGood.expect_num != 0
                                ? translateWithLeadingSpace("不能大于预期数量") + (overReceiveRatio != 1 ? (int) (overReceiveRatio * 100) + "%" : "")
                                : translateWithLeadingSpace("此货品已全部拣完")));
                        return;
                    }
                } else {
                    if (sum(subDaoGood.num, goods.goods_num) > subDaoGood.expect_num) {
                        if (subDaoGood.expect_num != 0) {
                            view.showMessageDialog(subDaoGood.goods_name + translateWithLeadingSpace("不能大于预期数量"));
                        } else {
                            view.showMessageDialog(subDaoGood.goods_name + translateWithLeadingSpace("此货品已全部拣完"));
                        }
                        return;
                    }
                }
            }
        }
        // Records the shared code once. The additions below pass an empty barcode so addScanned
        // records nothing more, and tab 4.
        if (recordBox(barcode, daoGood, daoGoodsList.get(0))) {
            return;
        }

        for (DaoGoods goods : daoGoodsList) {
            addScanned(goods, goods.goods_num, "", 4);
        }
    }

    @Override
    public void onStockSelected(StockResponse stockResponse, String barcode) {
        // Builds the stock popup for the first spec in the reply. Nothing is shown unless that
        // spec has position details.
        if (stockResponse.spec_info.get(0).position_details != null
                && stockResponse.spec_info.get(0).position_details.size() > 0) {
            LinkedHashMap<String, List<Goods>> stockMap = new LinkedHashMap<>();
            List<Goods> goodsList = new ArrayList<>();
            boolean validityChecked = false, batchChecked = false;
            // When expiry or batch control applies, detail rows are grouped by position_id in
            // reply order. Their dates are cut to the first 10 characters, yyyy-MM-dd.
            if (validityManaged && stockResponse.spec_info.get(0).uncheck_expire_date == 0) {
                validityChecked = true;
            }
            if (stockResponse.spec_info.get(0).is_use_batch == 0 && batchManage) {
                batchChecked = true;
            }
            if (validityChecked || batchChecked) {
                for (Goods goods : stockResponse.detail_info) {
                    List<Goods> tempList = stockMap.get(goods.position_id);
                    if (tempList == null) {
                        tempList = new ArrayList<>();
                    }
                    if (goods.expire_date.length() > 10) {
                        goods.expire_date = goods.expire_date.substring(0, 10);
                    }
                    if (goods.production_date.length() > 10) {
                        goods.production_date = goods.production_date.substring(0, 10);
                    }
                    tempList.add(goods);
                    stockMap.put(goods.position_id, tempList);
                }
            }

            // Only positions with zone_type 1 to 3 are listed. Each becomes a copy of the spec
            // info for that position.
            for (Goods position : stockResponse.spec_info.get(0).position_details) {
                if (position.zone_type < 1 || position.zone_type > 3)
                    continue;
                Goods goods = stockResponse.spec_info.get(0).copy(position);
                if (validityChecked || batchChecked) {
                    List<Goods> tempList = stockMap.get(goods.position_id);
                    goods.position_details = new ArrayList<>();
                    if (tempList != null) {
                        // 添加后台返回的货品明细
                        for (final Goods detailGoods : tempList) {
                            // Details whose defect flag differs from the position's are skipped.
                            if (detailGoods.defect != goods.defect) {
                                continue;
                            }

                            boolean finalValidityChecked = validityChecked;
                            boolean finalBatchChecked = batchChecked;
                            // Details with the same batch (case-insensitive) and/or the same
                            // dates, depending on which rules apply, are merged: stock_num and
                            // reserve_num are summed into the first one. For example, two details
                            // of batch B with stock 5 and 3 show as one entry with 8.
                            java8.util.Optional<Goods> op = StreamSupport.stream(goods.position_details).filter(t -> {
                                if (finalValidityChecked && finalBatchChecked) {
                                    return detailGoods.batch_no.equalsIgnoreCase(t.batch_no)
                                            && detailGoods.expire_date.equals(t.expire_date)
                                            && detailGoods.production_date.equals(t.production_date);
                                } else if (finalValidityChecked) {
                                    return detailGoods.expire_date.equals(t.expire_date)
                                            && detailGoods.production_date.equals(t.production_date);
                                } else {
                                    return detailGoods.batch_no.equalsIgnoreCase(t.batch_no);
                                }
                            }).findFirst();
                            Goods subGoods = op.orElse(null);
                            if (subGoods == null) {
                                goods.position_details.add(detailGoods);
                            } else {
                                subGoods.stock_num = sum(subGoods.stock_num, detailGoods.stock_num);
                                subGoods.reserve_num = sum(subGoods.reserve_num, detailGoods.reserve_num);
                            }
                        }
                    }
                }
                goodsList.add(goods);
            }
            // Positions are sorted by pick_seq. Collections.sort is stable, so equal values keep
            // their order.
            Collections.sort(goodsList, (goods1, goods2) -> goods1.pick_seq.compareTo(goods2.pick_seq));
            this.view.showStockInfoPopup(goodsList, intCountMode, validityChecked, batchChecked);
        }
    }

    @Override
    protected void onNoMatch(String barcode) {
        // Tries to match the barcode within the order's own rows first. With no local match, it
        // asks the server, passing the order id and source type parsed as integers, and tag 3.
        List<DaoGoods> filterGoodsList = filterDaoGoods(barcode, goodsList);
        if (filterGoodsList.size() == 0) {
            requestDaoGoods(owner2.getownerId(), barcode, goodsList, Integer.parseInt(business.order_id),
                    Integer.parseInt(business.src_order_type), 3);
            return;
        }

        // Uses the first local match. SN goods open the SN popup (after the external-push and
        // weight checks) instead of adding quantity.
        DaoGoods daoGood = filterGoodsList.get(0);
        if (showSerialNumberTip(daoGood.is_identity_sn)) {
            return;
        }
        // 单据内选择商品
        if (daoGood.is_sn_enable == 1) {
            // SN goods cannot be counted from a plain barcode when SNs come from an external push.
            if (snByExternalPush) {
                this.view.showMessageDialog(translateText("强sn货品不能扫描条码"));
                return;
            }
            if (checkWeight(daoGood)) {
                return;
            }
            for (int i = 0; i < daoGood.site_index; i++)
                goodsList.get(i).site_index++;
            daoGood.site_index = 0;
            goodsList.remove(daoGood);
            goodsList.add(0, daoGood);
            this.view.showScanSnPopup(daoGood, enabledTypes, BoxUtils.getInstance().queryOneGood(daoGood.id),
                    multiSnScan ? snFilterList : null, wholeCaseSpreadEntry, owner2, checkExpectNum, orderType,
                    business, overReceiveRatio, maxEntryNum, snLengthLimited,
                    snLengthMin, snLengthMax, barcodeCheck, warehouse, forbidRepeatOrderTypes.contains(business.src_order_type),
                    openSnFilter, snFilterType, snFilterString, snFilterBegin, snFilterEnd);
            return;
        }

        // Other goods add 1 through addScanned, with an empty barcode and tab 0.
        addScanned(daoGood, 1, "", 0);
    }

    @Override
    protected void onSnGoodsReady(Goods inputGood, String sn) {
        // Handles a code parsed into goods fields: an SN plus batch and dates. An SN already
        // stored anywhere is refused.
        if (showSerialNumberTip(inputGood.is_identity_sn)) {
            return;
        }
        String newSn = inputGood.sn;
        if (inputGood.is_sn_enable == 1 && newSn.isEmpty() && snByExternalPush) {
            this.view.showMessageDialog(translateText("强sn货品不能扫描条码"));
            return;
        }
        if (inputGood.is_sn_enable == 1 && !newSn.isEmpty() && checkSnDuplicate(newSn)) {
            return;
        }

        // One unit is added, except for SN goods without an SN: they add 0 and then open the SN
        // popup.
        double number = 1;
        if (inputGood.is_sn_enable == 1 && isEmpty2(newSn))
            number = 0;
        // Looks for a row with the same spec and compatible batch and dates; see
        // findMatchingGoods.
        DaoGoods daoGood = findMatchingGoods(inputGood);
        if (daoGood != null) {
            daoGood.weight = inputGood.weight;
            if (checkWeight(daoGood) || checkOverExpect(number, daoGood)) {
                return;
            }
            // The parsed SN is stored as an SN record (scan_type 2) for the row, without the
            // checkBoxDuplicate checks used for SN scans in addScanned.
            if (daoGood.is_sn_enable == 1 && !isEmpty2(inputGood.sn)) {
                DaoBox daoBox = new DaoBox(daoGood.spec_id, daoGood.id, 2, inputGood.sn,
                        "", "", 1, 1, 1);
                BoxUtils.getInstance().insert(daoBox);
            }
            // Quantity follows the spread-entry rule, but without the code-type restriction used
            // in addScanned.
            if (!wholeCaseSpreadEntry) {
                daoGood.num = sum(daoGood.num, number);
            } else {
                daoGood.adjust_num = sum(daoGood.adjust_num, number);
                daoGood.num = sum(product(daoGood.box_num, daoGood.unit_ratio), daoGood.adjust_num);
            }
            for (int i = 0; i < daoGood.site_index; i++)
                goodsList.get(i).site_index++;
            daoGood.site_index = 0;
            goodsList.remove(daoGood);
            goodsList.add(0, daoGood);
            refreshTotals();
            this.view.refreshGoodsList();
            if (daoGood.is_sn_enable == 1 && isEmpty2(inputGood.sn)) {
                this.view.showScanSnPopup(daoGood, enabledTypes, BoxUtils.getInstance().queryOneGood(daoGood.id),
                        multiSnScan ? snFilterList : null, wholeCaseSpreadEntry, owner2, checkExpectNum, orderType,
                        business, overReceiveRatio, maxEntryNum, snLengthLimited,
                        snLengthMin, snLengthMax, barcodeCheck, warehouse, forbidRepeatOrderTypes.contains(business.src_order_type),
                        openSnFilter, snFilterType, snFilterString, snFilterBegin, snFilterEnd);
            }
        } else {
            // With no matching row, the OMS batch/expiry setting refuses the scan, because a new
            // batch/date line cannot be made.
            if (omsExpireBatch) {
                this.view.showMessageDialog(translateText("未找到符合UDI码对应的批次有效期"));
                return;
            }

            // The first row of the same spec is the template. The copy takes the parsed batch and
            // dates and one unit (0 for SN goods without an SN).
            DaoGoods temp = StreamSupport.stream(goodsList).filter(goods -> {
                return isEqual(goods.spec_id, inputGood.spec_id);
            }).findFirst().orElse(null);

            daoGood = copyGoodsFields(temp);
            daoGood.num = 0;
            daoGood.batch_no = inputGood.batch_no;
            daoGood.expire_date = inputGood.expire_date;
            daoGood.production_date = inputGood.production_date;
            if (!wholeCaseSpreadEntry) {
                daoGood.num = sum(0, number);
            } else {
                daoGood.adjust_num = sum(daoGood.adjust_num, number);
                daoGood.num = sum(product(daoGood.box_num, daoGood.unit_ratio), daoGood.adjust_num);
            }
            daoGood.site_index = 0;
            // The copy is stored first so that it has an id for the SN record. Every existing row
            // moves down one and the copy goes in at index 0. This branch runs no weight or
            // expectation check.
            GoodsUtils.getInstance().insert(daoGood);
            for (DaoGoods goods : goodsList) {
                goods.site_index++;
            }
            if (daoGood.is_sn_enable == 1 && !isEmpty2(inputGood.sn)) {
                DaoBox daoBox = new DaoBox(daoGood.spec_id, daoGood.id, 2, inputGood.sn,
                        "", "", 1, 1, 1);
                BoxUtils.getInstance().insert(daoBox);
            }
            goodsList.add(0, daoGood);
            refreshTotals();
            this.view.refreshGoodsList();
            if (daoGood.is_sn_enable == 1 && isEmpty2(inputGood.sn)) {
                this.view.showScanSnPopup(daoGood, enabledTypes, BoxUtils.getInstance().queryOneGood(daoGood.id),
                        multiSnScan ? snFilterList : null, wholeCaseSpreadEntry, owner2, checkExpectNum, orderType,
                        business, overReceiveRatio, maxEntryNum, snLengthLimited,
                        snLengthMin, snLengthMax, barcodeCheck, warehouse, forbidRepeatOrderTypes.contains(business.src_order_type),
                        openSnFilter, snFilterType, snFilterString, snFilterBegin, snFilterEnd);
            }
        }
    }

    @Override
    public void showInvoiceCode(String editText) {
        // A typed total quantity for the top row. SN rows are only compared and never changed;
        // other rows pass checkBoxes first.
        DaoGoods daoGood = goodsList.get(0);
        if (daoGood.is_sn_enable == 1) {
            checkSnQuantity(editText, daoGood);
        } else {
            if (checkBoxes(daoGood)) {
                return;
            }
            // An empty entry sets num to 0 without an expectation check.
            if (StringUtil.isEmpty(editText)) {
                daoGood.num = 0;
                refreshTotals();
                return;
            }
            try {
                double number = Double.parseDouble(editText);
                // The typed value replaces num. For example, typing 12 on a row with expect 10
                // (non-purchase order, check on) is refused.
                if (checkExceedExpect(daoGood, number)) {
                    return;
                }
                daoGood.num = number;
                refreshTotals();
            } catch (Exception e) {
                view.showMessageDialog(translateText("输入错误"));
                view.refreshGoodsList();
            }
        }
    }


    /**
     * Fetches this page's settings for owner2. A failed request or an empty reply closes the page.
     */
    public void loadSettings() {
        this.view.showLoading3();
        RequestPromise<List<SysSetting>> promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner2.getownerId(),
                getDefaultShowWhich("入库开单-下架"));
        promise.addFailCallback(new FailCallback<Response>() {
            @Override
            public void onFail(final Response response) {
                view.hideLoading2();
                view.showMessageDialog(response.message);
                view.finishPage();
            }
        });

        promise.addDoneCallback(new DoneCallback<List<SysSetting>>() {
            @Override
            public void onDone(final List<SysSetting> resp) {
                view.hideLoading2();
                if (resp == null || resp.size() == 0) {
                    view.showMessageDialog(translateText("返回数据为空"));
                    view.finishPage();
                } else {
                    // Settings must be applied before the defaults below, which read the batch and
                    // spread-entry flags.
                    applySettings(resp);
                    // Batch and date defaults are filled only for a fresh order; a resumed draft
                    // keeps its saved values.
                    if (task == null) {
                        for (DaoGoods good : goodsList)
                            fillBatchFields(good);
                    }
                    // Set after applySettings; fillBatchFields above does not read it.
                    validityManaged = owner2.is_validity_manange != 0;
                    // 开启整箱零散录入
                    if (wholeCaseSpreadEntry) {
                        // If any row's num differs from box_num × unit_ratio + adjust_num, every
                        // row is reset to 0 boxes with all of num as loose units. For example, 2
                        // boxes of 12 with 0 loose but num 30 triggers the reset.
                        DaoGoods endLoop = StreamSupport.stream(goodsList).filter(goods -> {
                            return DecimalUtil.add(DecimalUtil.multiply(goods.box_num, goods.unit_ratio), goods.adjust_num) != goods.num;
                        }).findFirst().orElse(null);
                        if (endLoop != null) {
                            for (DaoGoods goods : goodsList) {
                                goods.box_num = 0;
                                goods.adjust_num = goods.num;
                            }
                        }
                    }

                    // For a fresh purchase order with auto-expect on, non-SN rows start at
                    // expect_num.
                    if (task == null && "采购单".equals(orderType) && purchaseAutoExpect) {
                        for (DaoGoods good : goodsList) {
                            if (good.is_sn_enable == 1)
                                continue;
                            if (wholeCaseSpreadEntry) {
                                good.adjust_num = good.expect_num;
                                good.num = sum(product(good.box_num, good.unit_ratio), good.adjust_num);
                            } else {
                                good.num = good.expect_num;
                            }
                        }
                    }

                    // Marks the list as loaded so later onSaveState calls only redraw it.
                    listLoaded = true;
                    showGoodsList();
                }
            }
        });
    }

    /**
     * 入库信息录入's result: the edited logistics, sent with the order by submitStockIn.
     */
    @Override
    public void onRestoreState(Bundle state) {
        // Replaces the whole logistics object, including the fields onSaveState filled from
        // business.
        logistics = state.getParcelable("logistics");
    }

    @Override
    public void onSaveState(Bundle extras) {
        // Loads the order the first time it is called; once the list has loaded it only redraws.
        if (listLoaded) {
            showGoodsList();
            return;
        }

        // Menu visibility for print and the last menu item comes from the local settings "Ljj" and
        // "lmr".
        printEnabled = settings.getBoolean("Ljj", false);
        lastMenuItemVisible = settings.getBoolean("lmr", false);

        // Without the "second" flag the order comes fresh from the extras. With it, the order is
        // rebuilt from the task JSON.
        if (!extras.getBoolean("second", false)) {
            showAllDetail = extras.getBoolean("second");
            business = extras.getParcelable("business");
            orderType = extras.getString("order_type", "");
            owner2 = extras.getParcelable("owner");
            goodsList.addAll(extras.getParcelableArrayList("goodslist"));
            // A fresh order wipes whatever rows and codes were stored before; the rows are stored
            // again after sorting.
            GoodsUtils.getInstance().deleteAll();
            BoxUtils.getInstance().deleteAll();
            // 按预期数量从大到小排序
            Collections.sort(goodsList, (goods1, goods2) -> {
                if (goods1.expect_num < goods2.expect_num) {
                    return 1;
                }
                if (goods1.expect_num == goods2.expect_num) {
                    return 0;
                }
                return -1;
            });
            // Rows are sorted by expect_num from largest to smallest; for example 5, 10, 0 become
            // 10, 5, 0. Then the dates are trimmed and site_index is set to each row's position.
            for (int i = 0; i < goodsList.size(); i++) {
                goodsList.get(i).expire_date = DateUtil.trimDate(goodsList.get(i).expire_date);
                goodsList.get(i).production_date = DateUtil.trimDate(goodsList.get(i).production_date);
                goodsList.get(i).site_index = i;
            }
            GoodsUtils.getInstance().insert(goodsList);
        } else {
            // The draft carries business as JSON under "bussines", along with the order type,
            // owner, showAllDetail and the pending order number (mOldMd5).
            task = parseObject(extras.getString("task"), Task.class);
            business = parseObject(task.data.get("bussines"), Business.class);
            orderType = task.data.get("order_type");
            String taskedGoodsList = task.data.get("mGoodsList");
            owner2 = task.mCurrentOwner;
            showAllDetail = task.showAllDetail;
            pendingOrderNo = task.mOldMd5;
            // Without a saved row list, the rows come back from the local store as last persisted.
            if (StringUtil.isEmpty(taskedGoodsList)) {
                goodsList.addAll(GoodsUtils.getInstance().queryAll());
            } else {
                loadTaskGoods(task);
            }
        }

        // logistics starts with the order's own logistics id, number and remark.
        logistics.logistics_id = String.valueOf(business.logistics_id);
        logistics.logistics_no = business.logistics_no;
        logistics.remark = business.remark;

        if (owner2 == null)
            owner2 = owner;
        // Falls back to the base owner before loadSettings uses owner2.
        loadSettings();
    }

    private void loadTaskGoods(Task task) {
        // Rebuilds the rows from the task JSON with site_index set to position, and stores them.
        List<Goods> goodsList2 = parseArray(task.data.get("mGoodsList"), Goods.class);
        int i = 0;
        for (Goods good : goodsList2) {
            DaoGoods daoGood = good.copy(new DaoGoods());
            daoGood.site_index = i;
            goodsList.add(daoGood);
            i++;
        }
        GoodsUtils.getInstance().insert(goodsList);
        // Each row's box_array codes are stored as SN records (scan_type 2) for the row at the
        // same index. This assumes goodsList was empty before, so the indices line up.
        for (int j = 0; j < goodsList2.size(); j++) {
            if (goodsList2.get(j).box_array != null) {
                for (String boxCode : goodsList2.get(j).box_array) {
                    DaoGoods daoGood = goodsList.get(j);
                    DaoBox daoBox = new DaoBox(daoGood.spec_id, daoGood.id, 2, boxCode, "",
                            "", 1, 1, 1);
                    BoxUtils.getInstance().insert(daoBox);
                }
            }
        }

        // Each entry in snList is stored as an SN record against the first stored row with its
        // spec_no. Entries with no such row are skipped.
        List<Goods> snList = parseArray(task.data.get("snList"), Goods.class);
        for (Goods good : snList) {
            if (good.scan_type == -1) {
                good.scan_type = good.code_type;
            }
            List<DaoGoods> matchedGoodsList = GoodsUtils.getInstance().query(0, good.spec_no);
            if (matchedGoodsList.size() == 0)
                continue;
            DaoGoods daoGood = matchedGoodsList.get(0);
            DaoBox daoBox = new DaoBox(daoGood.spec_id, daoGood.id, 2, good.barcode,
                    good.boxcode, good.salver_code, good.goods_num, 1, 1);
            BoxUtils.getInstance().insert(daoBox);
        }
    }

    /**
     * Starts from temp.copy() and then sets these fields from temp explicitly, so the new row
     * carries them whatever copy() includes. num is not reset here; callers set it.
     */
    private DaoGoods copyGoodsFields(DaoGoods temp) {
        DaoGoods mDaoGood = temp.copy();
        mDaoGood.defect = temp.defect;
        mDaoGood.batch_no = temp.batch_no;
        mDaoGood.expect_num = temp.expect_num;
        mDaoGood.validity_days = temp.validity_days;
        mDaoGood.validity_sub_one_day = temp.validity_sub_one_day;
        mDaoGood.expire_days = temp.expire_days;
        mDaoGood.validity_type = temp.validity_type;
        mDaoGood.unit_ratio = temp.unit_ratio;
        mDaoGood.pick_stock_num = temp.pick_stock_num;
        return mDaoGood;
    }

    private void copyGoods(int position) {
        // Only rows under expiry or batch control may be copied into a second line, and never
        // while the OMS batch/expiry setting is on.
        if ((validityManaged && goodsList.get(position).uncheck_expire_date != 1)
                || (batchManage && goodsList.get(position).is_use_batch != 1)) {
            if(omsExpireBatch) {
                view.showMessageDialog(translateText("开启严格按照OMS有效期批次配置，不能复制货品"));
                return;
            }
            DaoGoods mDaoGood = copyGoodsFields(goodsList.get(position));
            mDaoGood.num = 0;
            fillBatchFields(mDaoGood);
            // The original is marked is_have 1 and the copy is_have 0, so addScanned sends later
            // scans of the spec to the copy.
            goodsList.get(position).is_have = 1;
            mDaoGood.is_have = 0;
            mDaoGood.site_index = position + 1;

            // The copy goes in right after the original. For example, copying index 2 puts it at
            // 3, and the old rows 3 and beyond move down one.
            for (int i = position + 1; i < goodsList.size(); i++)
                goodsList.get(i).site_index++;

            goodsList.add(position + 1, mDaoGood);
            GoodsUtils.getInstance().insert(mDaoGood);
            refreshTotals();
            this.view.refreshGoodsList();
        } else {
            this.view.showMessageDialog(translateText("不能复制货品"));
        }
    }

    @Override
    public void showInvoiceLine(String iDate, DaoGoods daoGood, int type) {
        // Checks a date picked for the top row's production date (type 0) or expiry (other types).
        // All comparisons are between yyyy-MM-dd strings, so string order is date order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());

        try {
            int validDays = (int) daoGood.validity_days;
            int expireDays = (int) daoGood.expire_days;

            // A production date cannot come after a set expiry date.
            if (type == 0) {
                // 生产日期
                if (iDate.compareTo(daoGood.expire_date) > 0 && !"0000-00-00".equals(daoGood.expire_date)) {
                    view.showMessageDialog(translateText("生产日期不能大于有效期"));
                    return;
                }

                // A future production date is refused outright when expiry-window checking is on
                // and the row has validity days. Otherwise the user is asked whether to continue.
                if (iDate.compareTo(currentDate) > 0) { // 生产日期大于当日
                    if (addValidityOnExpire && validDays > 0) {
                        view.showAlert(translateText("生产日期不合法，请重新选择"));
                    } else {
                        view.showDateContinueDialog(iDate, daoGood, type, validDays, translateText("生产日期不合理，是否继续"));
                    }
                    return;
                }

                // With validity days, expiry is production plus those days. Expired, near-expiry
                // (expiry on or before today + expire_days) and past the receive window (today
                // after production + receive_days) each ask for confirmation instead of saving.
                if (validDays > 0) {
                    String expireDate = DateUtil.shiftDate(iDate, validDays, true,
                            daoGood.validity_type, daoGood.validity_sub_one_day);
                    int receiveDays = (int) daoGood.receive_days;
                    String buyExpire = DateUtil.shiftDays(iDate, receiveDays, true);

                    if (currentDate.compareTo(expireDate) > 0) {
                        // 已过期
                        view.showDateContinueDialog(iDate, daoGood, type, validDays, translateText("该商品已过期，是否继续"));
                        return;
                    }

                    if (expireDays != 0 && expireDate.compareTo(DateUtil.shiftDays(currentDate, expireDays, true)) <= 0) {
                        // 已临期
                        view.showDateContinueDialog(iDate, daoGood, type, validDays, translateText("该商品已临期，是否继续"));
                        return;
                    }

                    if (currentDate.compareTo(buyExpire) > 0 && receiveDays != 0) {
                        view.showDateContinueDialog(iDate, daoGood, type, validDays, translateText("该商品错过最佳有效日期，是否继续"));
                        return;
                    }
                    // Both dates are saved only when no warning applies.
                    setProductDate(daoGood, iDate);
                    daoGood.expire_date = DateUtil.shiftDate(iDate, validDays, true,
                            daoGood.validity_type, daoGood.validity_sub_one_day);
                    this.view.refreshGoodsList();
                } else {
                    setProductDate(daoGood, iDate);
                    this.view.refreshGoodsList();
                }
            } else {
                // 有效期
                if (daoGood.production_date.compareTo(iDate) > 0 && !"0000-00-00".equals(daoGood.production_date)) {
                    // An expiry cannot come before a set production date, and a past expiry asks
                    // for confirmation.
                    view.showMessageDialog(translateText("生产日期不能大于有效期"));
                    return;
                }
                if (currentDate.compareTo(iDate) > 0) {
                    view.showDateContinueDialog(iDate, daoGood, type, validDays, translateText("该商品已过期，是否继续"));
                    return;
                }

                if (validDays > 0) {
                    // With expiry-window checking on, the expiry must lie between today − days and
                    // today + days. For example, with 30 days, anything further than 30 days
                    // either side is refused.
                    if (addValidityOnExpire) {
                        String allowCreateBegin = DateUtil.shiftDate(currentDate, validDays, true,
                                daoGood.validity_type, daoGood.validity_sub_one_day);
                        String allowCreateEnd = DateUtil.shiftDate(currentDate, validDays, false,
                                daoGood.validity_type, daoGood.validity_sub_one_day);
                        if (iDate.compareTo(allowCreateBegin) > 0 || iDate.compareTo(allowCreateEnd) < 0) {
                            view.showAlert(translateText("有效日期不合法，请重新选择"));
                            return;
                        }
                    }
                    // The production date is derived by moving back from the expiry. If that falls
                    // after today, the user is asked to confirm.
                    String expireDate = DateUtil.shiftDate(iDate, validDays, false,
                            daoGood.validity_type, daoGood.validity_sub_one_day);
                    int receiveDays = (int) daoGood.receive_days;
                    String buyExpire = DateUtil.shiftDays(expireDate, receiveDays, true);

                    if (expireDate.compareTo(currentDate) > 0) {
                        view.showDateContinueDialog(iDate, daoGood, type, validDays, translateText("生产日期不合理，是否继续"));
                        return;
                    }

                    // The near-expiry and receive-window checks mirror the production branch,
                    // using the derived production date for the window.
                    if (expireDays != 0 && iDate.compareTo(DateUtil.shiftDays(currentDate, expireDays, true)) <= 0) {
                        // 已临期
                        view.showDateContinueDialog(iDate, daoGood, type, validDays, translateText("该商品已临期，是否继续"));
                        return;
                    }
                    if (currentDate.compareTo(buyExpire) > 0 && receiveDays != 0) {
                        view.showDateContinueDialog(iDate, daoGood, type, validDays, translateText("该商品错过最佳有效日期，是否继续"));
                        return;
                    }
                    // Saves the expiry and the derived production date, which also sets the batch
                    // when production-date batches apply.
                    daoGood.expire_date = iDate;
                    setProductDate(daoGood, DateUtil.shiftDate(iDate, validDays, false,
                            daoGood.validity_type, daoGood.validity_sub_one_day));
                    this.view.refreshGoodsList();
                } else {
                    daoGood.expire_date = iDate;
                    this.view.refreshGoodsList();
                }
            }
        } catch (Exception e) {
            view.showMessageDialog(translateText("有效天数有问题，请查看"));
            logDebug(e.toString());
        }
    }

    @Override
    public void hideLoading() {
        // Menu flags by index: the fourth depends on a transfer order and the local "Lgv" setting,
        // the sixth on printEnabled, the seventh on src_order_type "2" or "7", and the last on
        // lastMenuItemVisible.
        boolean[] isussn = {false, false, true,
                "调拨单".equals(orderType) && settings.getBoolean("Lgv", false),
                true, printEnabled, "2".equals(business.src_order_type) || "7".equals(business.src_order_type), lastMenuItemVisible};
        this.view.setMenuData(isussn, "");
    }

    @Override
    public void showInvoiceTip(String tipText) {
        // A typed loose quantity for the top row in spread entry. num becomes box_num × unit_ratio
        // + loose; for example, 3 boxes of 10 with 4 loose give 34, which is checked against the
        // expectation. SN rows are never changed.
        if (goodsList.size() == 0)
            return;

        double number;
        DaoGoods tempGoods = goodsList.get(0);
        if (StringUtil.isEmpty(tipText)) {
            number = 0;
        } else {
            try {
                number = Double.parseDouble(tipText);
            } catch (Exception e) {
                view.showMessageDialog(translateText("输入错误"));
                view.refreshGoodsList();
                return;
            }
        }

        if (tempGoods.is_sn_enable == 1) {
            if (tempGoods.adjust_num != number) {
                view.showMessageDialog(translateText("强sn货品不能修改数量"));
                view.refreshGoodsList();
            }
        } else {
            if (checkBoxes(tempGoods)) {
                return;
            }
            double total = sum(product(tempGoods.box_num, tempGoods.unit_ratio), number);
            if (checkExceedExpect(tempGoods, total)) {
                return;
            }
            tempGoods.adjust_num = number;
            tempGoods.num = total;
            refreshTotals();
        }
    }

    @Override
    public void showInvoiceError(String tipText) {
        // A typed box count for the top row. num becomes boxes × unit_ratio + adjust_num; for
        // example, 2 boxes of 12 with 5 loose give 29. SN rows are never changed.
        if (goodsList.size() == 0)
            return;

        double number;
        DaoGoods tempGoods = goodsList.get(0);
        if (StringUtil.isEmpty(tipText)) {
            number = 0;
        } else {
            try {
                number = Double.parseDouble(tipText);
            } catch (Exception e) {
                view.showMessageDialog(translateText("输入错误"));
                view.refreshGoodsList();
                return;
            }
        }
        if (tempGoods.is_sn_enable == 1) {
            if (tempGoods.box_num != number) {
                view.showMessageDialog(translateText("强sn货品不能修改数量"));
                view.refreshGoodsList();
            }
        } else {
            if (checkBoxes(tempGoods)) {
                return;
            }
            double total = sum(product(number, tempGoods.unit_ratio), tempGoods.adjust_num);
            if (checkExceedExpect(tempGoods, total)) {
                return;
            }
            tempGoods.box_num = number;
            tempGoods.num = total;
            refreshTotals();
        }
    }

    @Override
    public void showItem(final int position, String number) {
        // Takes the snapshot of rows with num != 0 that buildSubmitList will upload. Nothing
        // continues if it is empty.
        nonZeroGoods = StreamSupport.stream(goodsList)
                .filter(daoGood -> {
                    return daoGood.num != 0;
                }).collect(Collectors.toList());
        if (nonZeroGoods == null || nonZeroGoods.size() == 0) {
            this.view.showMessageDialog(translateText("请添加货品数量"));
            return;
        } else {
            boolean defectContained = false;
            // Positions 1 and 2 refuse the step when any row in the snapshot is defective.
            if (position == 1 || position == 2) {
                java8.util.Optional<DaoGoods> op1 = StreamSupport.stream(nonZeroGoods).filter(goods -> {
                    return goods.defect == 1;
                }).findFirst();
                DaoGoods subGoods = op1.orElse(null);
                if (subGoods != null)
                    defectContained = true;
            }
            if (defectContained) {
                this.view.showMessageDialog(translateWithTrailingSpace("残品不能入") + translate((position == 1) ? "拣货区" : "备货区"));
                return;
            }
        }
        // Asks for confirmation, with code 0, 1 or 2 matching the chosen position.
        switch (position) {
            case 0:
                this.view.showSomethingInfo(0, translateText("是否放入暂存区"));
                break;
            case 1:
                this.view.showSomethingInfo(1, translateText("是否放入拣货区"));
                break;
            case 2:
                this.view.showSomethingInfo(2, translateText("是否放入备货区"));
                break;
        }
    }


    @Override
    public void onRangeChanged(int dataType, int position) {
        switch (dataType) {
            // A tap on a row. A top SN row opens the SN popup; any other row moves to the top with
            // the rows above it shifting down. A position past the end is ignored.
            case 3:
                if (position >= goodsList.size()) return;
                if (position == 0 && goodsList.get(position).is_sn_enable == 1) {
                    if (showSerialNumberTip(goodsList.get(position).is_identity_sn)) {
                        return;
                    }

                    this.view.showScanSnPopup(goodsList.get(position), enabledTypes, BoxUtils.getInstance().queryOneGood(goodsList.get(position).id),
                            multiSnScan ? snFilterList : null, wholeCaseSpreadEntry, owner2, checkExpectNum, orderType,
                            business, overReceiveRatio, maxEntryNum, snLengthLimited,
                            snLengthMin, snLengthMax, barcodeCheck, warehouse, forbidRepeatOrderTypes.contains(business.src_order_type),
                            openSnFilter, snFilterType, snFilterString, snFilterBegin, snFilterEnd);
                } else {
                    if (position != 0) {
                        final DaoGoods goodItem = goodsList.remove(position);
                        goodItem.site_index = 0;
                        for (int i = 0; i < position; i++)
                            goodsList.get(i).site_index++;
                        goodsList.add(0, goodItem);
                        this.view.refreshGoodsList();
                    }
                }
                break;

            // Asks before deleting the tapped row.
            case 4:
                this.view.showDeleteConfirmDialog(position, translateWithTrailingSpace("是否删除") + goodsList.get(position).goods_name + "?");
                break;

            // The chosen staging position's id is sent as the mode, with zone "1".
            case 8:
                submitStockIn(positions.get(position).position_id, "1");
                break;

            // Only the tapped row stays checked. finishInvoice and cancelInvoice act on the first
            // checked row.
            case 17:
                for (int i = 0; i < goodsList.size(); i++) {
                    if (i == position)
                        goodsList.get(i).is_check = 1;
                    else
                        goodsList.get(i).is_check = 0;
                }
                this.view.refreshGoodsList();
                break;

            // Queries stock for the tapped row's spec_id.
            case 19:
                searchBySpec(goodsList.get(position).spec_id);
                break;

            case 10:
                copyGoods(position);
                break;

            // The batch dialog opens for position 2 and the date dialog otherwise. Both act on the
            // top row and are refused in OMS batch mode or tray-scan mode.
            case 11:
                // position 为 2 时修改批次，否则修改日期
                if (position == 2) {
                    if (omsExpireBatch) {
                        this.view.showMessageDialog(translateText("开启严格按照OMS有效期批次配置，不能修改批次"));
                        return;
                    }
                    if (isSalverScanMode()) {
                        this.view.showMessageDialog(translateText("扫描货品模式托盘，不能修改批次"));
                        return;
                    }
                    this.view.showBatchInputDialog(goodsList.get(0).batch_no);
                } else {
                    if (omsExpireBatch) {
                        this.view.showMessageDialog(translateText("开启严格按照OMS有效期批次配置，不能修改日期"));
                        return;
                    }
                    if (isSalverScanMode()) {
                        this.view.showMessageDialog(translateText("扫描货品模式托盘，不能修改日期"));
                        return;
                    }
                    this.view.showDateDialog(goodsList.get(0), position);
                }
                break;

        }
    }

    @Override
    public void finishInvoice() {
        // Finds the first checked row and asks before deleting it.
        int position = -1;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).is_check == 1) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            this.view.showMessageDialog(translateText("请选择要删除的货品"));
            return;
        }

        this.view.showDeleteConfirmDialog(position, translateWithTrailingSpace("是否删除") + goodsList.get(position).goods_name);
    }

    @Override
    public void cancelInvoice() {
        // Copies the first checked row through copyGoods.
        int position = -1;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).is_check == 1) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            this.view.showMessageDialog(translateText("请选择要复制的货品"));
            return;
        }
        copyGoods(position);
    }

    @Override
    public void clearList() {
        // With nothing entered, leaving wipes the stored rows and codes, and for a resumed order
        // also the whole cached draft list. Otherwise it asks for confirmation with code 7.
        List<DaoGoods> notZeroGoodsList = StreamSupport.stream(goodsList)
                .filter(daoGood -> {
                    return daoGood.num != 0;
                }).collect(Collectors.toList());
        if (notZeroGoodsList == null || notZeroGoodsList.size() == 0) {
            // 清空上次开单保存的记录
            BoxUtils.getInstance().deleteAll();
            GoodsUtils.getInstance().deleteAll();
            if (task != null) {
                List<Task> tasks = new ArrayList<>();
                cacheManager.putTast("入库开单", tasks);
            }
            this.view.hideLoading2();
        } else {
            this.view.showSomethingInfo(7, translateText("是否退出"));
        }
    }

    @Override
    public void setInvoiceCount(int selectPosition) {
        // Deletes the row at selectPosition. Later rows move up one, and both the row and its
        // codes are removed from the stores.
        final DaoGoods daoGood = goodsList.get(selectPosition);
        logError("DeleteGood", daoGood.spec_no);
        goodsList.remove(selectPosition);
        for (int i = selectPosition; i < goodsList.size(); i++)
            goodsList.get(i).site_index--;
        GoodsUtils.getInstance().deleteOne(daoGood.id);
        BoxUtils.getInstance().deleteGoodId(daoGood.id);
        this.view.refreshGoodsList();
        refreshTotals();
    }

    @Override
    public void showToast(String barcode) {
        // Every scan is shown first, then goes either to the UDI search (when a UDI type is
        // configured) or to local matching in onNoMatch.
        this.view.showScanResult(0, barcode);
        if (!udiType.isEmpty()) {
            searchDaoGoods(barcode, udiType, owner2.getownerId(), goodsList);
        } else {
            onNoMatch(barcode);
        }
    }

    @Override
    public void showInvoiceStatus(String msg) {
        // Sets the batch on the top row only and redraws the list.
        goodsList.get(0).batch_no = msg;
        this.view.refreshGoodsList();
    }

    private void handleUploadResponse(final Response response, String zoneType, String mode) {
        // Code 7777 keeps the pending order number and remembers zone and mode, so confirming
        // dialog 14 can resend through onTabSelected case 14.
        if (response.code == 7777) {
            retryZoneType = zoneType;
            retryMode = mode;
            this.view.showResultDialog(14, translateText("网络请求失败，请点击确定重新提交"), false);
        } else {
            // Every other code ends the retry: the pending number and the saved zone and mode are
            // cleared.
            pendingOrderNo = "";
            retryZoneType = "";
            retryMode = "";
            // For code 14, the message's last 11 characters go to the error log view as its second
            // argument, so the message needs at least 11 characters.
            if (response.code == 14) {
                final int length = response.message.length();
                this.view.showErrorLog(response.message, response.message.substring(length - 11, length));
            } else if (response.code == 16) {
                this.view.showWarning(response.message);
            } else {
                this.view.showMessageDialog(response.message);
            }
        }
    }

    @Override
    public List<DaoGoods> filterDaoGoodsByBarcode(String text, List<DaoGoods> daoGoodsList) {
        // Returns at most one row: the first whose non-empty barcode equals the text exactly,
        // matching case.
        List<DaoGoods> results = new ArrayList<>();
        DaoGoods good = StreamSupport.stream(daoGoodsList).filter(g -> {
            return !StringUtil.isEmpty(g.barcode) && g.barcode.equals(text);
        }).findFirst().orElse(null);
        if (good != null) {
            results.add(good);
        }
        return results;
    }
}
