/*
 * Runs a put-away scan screen for a stock-in order: it takes order lines, lets the user pick one
 * line, scan a position and set a quantity, then submits that amount to the server. On first entry
 * the lines come either from the bundle, where lines are merged per spec and batch/date key and
 * stored through GoodsUtils, or from a cached Task that clearSelection saved earlier. Scans route
 * through showToast, onNoMatch, onGoodsSelected, onSnGoodsReady and addShelfItem. Each of these
 * picks currentGoods and then calls applyScan, which raises currentNum and redraws the view. Box
 * and pallet codes are counted in BoxUtils, where they can block manual quantity edits and are
 * sent with the submit. A submit needs currentGoods, positionNo and a nonzero currentNum, and a
 * successful submit lowers the line's remaining num and resets the selection.
 */
package app.order.presenter;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PositionView;
import com.telvodor.wms.presenter.ShelfView;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.dao.utils.BoxUtils;
import com.telvodor.wms.base.dao.utils.GoodsUtils;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;

import app.picking.ShowSettingPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Presenter behind a numbered view: in this class field 1 shows positionNo, field 0 shows the
 * single quantity, and fields 9 and 10 show box_num and spread_num when whole-case entry is on.
 */
public class StockInScanPresenter extends ShowSettingPresenter<PositionView> implements ShelfView {

    /**
     * Request key for the update call. submitStockin generates it only when it is empty. It is
     * cleared after success or after a failure other than code 7777, so a retry after 7777 sends
     * the same key. It is also saved into and restored from the Task.
     */
    private String oldMd5 = "";
    private String zoneType;
    private Business business;
    /**
     * Merged order lines, with one entry per spec and batch/date key, mirrored in GoodsUtils
     * storage. A saved currentIndex is an index into this list, so a restore only works if
     * queryAll returns the lines in the same order.
     */
    private List<DaoGoods> stockinGoods = new ArrayList<>();
    /**
     * Has two uses. Before mergeCandidates it holds the raw bundle lines, and it is cleared once
     * they are merged. Later it holds the choices passed to the goods picker, and addShelfItem
     * reads from it by the picked index.
     */
    private List<DaoGoods> candidateGoods = new ArrayList<>();
    private String positionNo = "";//当前位置
    private DaoGoods currentGoods = null;//当前货品
    /**
     * Amount to submit for currentGoods. With whole-case entry it is kept equal to box_num *
     * unit_ratio + spread_num. Otherwise it is the sum of scanned amounts and typed values.
     */
    private double currentNum = 0;//当前数量
    private boolean takePicture = false;//是否拍照
    private boolean checkExpire = false;//有效期校验
    private boolean scanMoreBox = true;//上下架商品是否可以反复扫同一箱
    /**
     * When true, checkWholeCaseLock refuses manual quantity edits once any box record of the
     * current line has a nonzero scan_num.
     */
    private boolean wholeCaseScan = false;
    private Task task;
    /**
     * onSaveState loads settings only while this is true. Every later call just redraws the
     * current line from the fields.
     */
    private boolean firstRun = true;
    /**
     * Owner of this order. It falls back to the base owner when the bundle or task gives none. Its
     * is_validity_manange value sets checkExpire and is also used directly in mergeCandidates and
     * onRangeChanged.
     */
    private Owner owner3 = null;
    protected String udiType = "";
    private boolean checkBatch = false;
    private boolean canEdit = true;
    private String orderType;
    /**
     * Switches quantity entry from the single field 0 to a box count (field 9) plus a loose count
     * (field 10).
     */
    private boolean wholeCaseSpread = false;
    private boolean showDouble = false;

    public StockInScanPresenter(PositionView view) {
        super(view);
        // Scopes both local tables to the current warehouse and owner before any query, insert or
        // delete below.
        GoodsUtils.getInstance().init(warehouse.warehouse_id, owner.owner_id, 0);
        BoxUtils.getInstance().init(warehouse.warehouse_id, owner.owner_id, 0);
    }

    @Override
    public void onSaveState(Bundle outState) {
        // Later calls only redraw. applyScan gets amount 0 and type 0, so currentNum and
        // spread_num stay as they are while the date, batch, quantity and position views are
        // filled again.
        if (!firstRun) {
            view.setSectionVisible(8, wholeCaseSpread);

            if (currentGoods != null) {
                applyScan(currentGoods.barcode, 0, 0);
                setButtonState(1, true);
                if (wholeCaseSpread) {
                    setButtonState(9, true);
                    setButtonState(10, true);
                } else
                    setButtonState(3, true);
                showCurrentGoods();
                if (!StringUtil.isEmpty(positionNo)) {
                    view.setFieldText(1, positionNo);
                }
                if (showDouble) {
                    view.setupInputFilters();
                }
            }
        } else {
            firstRun = false;
            canEdit = settings.getBoolean("Lig", true);
            // Without the "second" flag this is a fresh entry, with the goods list and settings in
            // the bundle. With it, a Task is resumed from its JSON string.
            if (!outState.getBoolean("second", false)) {
                zoneType = outState.getString("zone_type");
                business = outState.getParcelable("business");
                candidateGoods.addAll(outState.getParcelableArrayList("goodslist"));

                takePicture = outState.getBoolean("take_picture");
                udiType = outState.getString("udi_type");
                orderType = outState.getString("order_type");
                owner3 = outState.getParcelable("owner");
                wholeCaseSpread = outState.getBoolean("whole_case_spread_entry");
                view.setSectionVisible(8, wholeCaseSpread);

                if (owner3 == null) {
                    owner3 = owner;
                }
                // Any is_validity_manange other than 0 turns on expiry checks.
                checkExpire = owner3.is_validity_manange == 0 ? false : true;
                scanMoreBox = outState.getBoolean("mScanMoreBox", true);
                wholeCaseScan = outState.getBoolean("mWholeCaseScan", false);
                checkBatch = outState.getBoolean("mBatchManage", false);
                showDouble = outState.getBoolean("show_double", false);

                //先将对应的上架条目合并
                mergeCandidates();
                // Order matters here. mergeCandidates must already have built stockinGoods. Wiping
                // both tables drops box records left from an earlier session, so they no longer
                // lock edits or appear in buildBoxScanList. Then the merged lines are inserted
                // fresh.
                GoodsUtils.getInstance().deleteAll();
                BoxUtils.getInstance().deleteAll();
                GoodsUtils.getInstance().insert(stockinGoods);
            } else {
                task = parseObject(outState.getString("task"), Task.class);
                // The business object is read only from tasks whose stored app_version compares at
                // or above the version given here. Older tasks leave business null, and
                // clearSelection then skips the "bussines" key.
                if (BusinessListPresenter.compareVersion(task.app_version, "2.7.5") >= 0) {
                    business = parseObject(task.data.get("bussines"), Business.class);
                }
                zoneType = task.data.get("zone_type");
                udiType = task.data.get("udi_type");
                // Normalized to an empty string because showToast calls udiType.isEmpty() without
                // a null check.
                udiType = udiType == null ? "" : udiType;
                orderType = task.orderType;
                scanMoreBox = task.scanMoreBox;
                takePicture = task.takePicture;
                owner3 = task.mCurrentOwner;
                oldMd5 = task.mOldMd5;
                wholeCaseSpread = task.mWholeCaseSpreadEntry;
                view.setSectionVisible(8, wholeCaseSpread);

                if (owner3 == null) {
                    owner3 = owner;
                }
                wholeCaseScan = task.mWholeCaseScan;
                checkBatch = task.mCheckBatch;
                showDouble = task.showDouble;
                checkExpire = owner3.is_validity_manange == 0 ? false : true;
                // An empty order type falls back to the first label handled in
                // reportOrderTypeCode, so a finished order still posts a code.
                if (StringUtil.isEmpty(orderType)) {
                    orderType = "采购单";
                }

                stockinGoods.addAll(GoodsUtils.getInstance().queryAll());
                // -1 is the value clearSelection stores when no line was selected. Any other value
                // is the line's index in the saved list.
                int currentIndex = Integer.parseInt(task.data.get("currentIndex"));
                if (currentIndex >= 0) {
                    currentGoods = stockinGoods.get(currentIndex);
                }
                // The value was saved as currentNum + "", for example "3.0", so Double.parseDouble
                // reads it back unchanged.
                currentNum = Double.parseDouble(task.data.get("currentNum"));
                positionNo = task.data.get("mPosition");
                if (currentGoods != null) {
                    applyScan(currentGoods.barcode, 0, 0);
                    setButtonState(1, true);
                    if (wholeCaseSpread) {
                        setButtonState(9, true);
                        setButtonState(10, true);
                    } else
                        setButtonState(3, true);
                    showCurrentGoods();
                    if (!StringUtil.isEmpty(positionNo)) {
                        view.setFieldText(1, positionNo);
                    }
                }
            }
            // Runs on first load for both the bundle path and the task path, so the filters are
            // set before any quantity is typed.
            if (showDouble) {
                view.setupInputFilters();
            }
        }
    }

    /**
     * Folds rows that share spec_id and the same batch/date key into one line. Each source row
     * becomes a position detail row, and num and expect_num are summed. Example: spec A with the same
     * dates, 3 at P1 and 5 at P2, becomes one line with num 8, expect_num 8 and two positions.
     */
    private void mergeCandidates() {
        for (DaoGoods goods : candidateGoods) {
            // A line without a position gets a translated placeholder label. This keeps
            // position_no non-empty for positionDetail and for the equality check in
            // submitStockin.
            if (StringUtil.isEmpty(goods.position_no)) {
                goods.position_no = translateText("自由选择货位");
            }
            // Keeps only the first ten characters, the date part. Both date strings must be
            // non-null and at least ten characters long, otherwise substring throws.
            goods.expire_date = goods.expire_date.substring(0, 10);
            goods.production_date = goods.production_date.substring(0, 10);
            // The ternary covers the whole conjunction before it. When expiry is managed for the
            // owner and the line, and batch applies too, production date, expiry and batch
            // (ignoring case) must all match. Otherwise the batch alone decides when batch
            // applies, and in every other case both dates decide. Example: with checkBatch false,
            // two rows of the same spec with equal dates merge even if their batches differ.
            DaoGoods found = StreamSupport.stream(stockinGoods)
                    .filter(candidate -> candidate.spec_id.equals(goods.spec_id) && (
                            owner3.is_validity_manange == 1 &&  //开启有效期管理的情况
                                    candidate.uncheck_expire_date == 0 &&  //启用有效期
                                    (checkBatch && candidate.is_use_batch == 0) ?  //启用批次效期
                                    candidate.production_date.equals(goods.production_date) //生产日期唯一
                                            && candidate.expire_date.equals(goods.expire_date) //效期唯一
                                            && candidate.batch_no.equalsIgnoreCase(goods.batch_no) : //批次唯一
                                    (checkBatch && candidate.is_use_batch == 0 ?
                                            candidate.batch_no.equalsIgnoreCase(goods.batch_no) :
                                            candidate.production_date.equals(goods.production_date)
                                                    && candidate.expire_date.equals(goods.expire_date))
                    )).findFirst().orElse(null);
            // The first row for a key becomes the stored line. Its expect_num starts at its num,
            // and adjust_num starts at 0. submitStockin later raises adjust_num by each amount
            // shelved.
            if (found == null) {
                goods.expect_num = goods.num;
                goods.adjust_num = 0;
                goods.position_details = new ArrayList<>();
                goods.position_details.add(positionDetail(goods));
                stockinGoods.add(goods);
            } else {
                // Later rows only add a position detail and their num. The stored line keeps the
                // batch, dates and position_no of the first row.
                found.position_details.add(positionDetail(goods));
                found.num = sum(found.num, goods.num);
                found.expect_num = sum(found.expect_num, goods.num);
            }
        }
        // Emptied so the list can hold picker choices later without mixing in raw rows.
        candidateGoods.clear();
    }

    private DaoGoods positionDetail(DaoGoods goods) {
        // The detail copies only the position and quantity fields. applyScan turns these details
        // into Position rows, and submitStockin lowers their num.
        DaoGoods detail = new DaoGoods();
        detail.position_no = goods.position_no;
        detail.num = goods.num;
        detail.position_id = goods.position_id;
        detail.stock_num = goods.stock_num;
        return detail;
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        if (savedState != null) {
            // Only the view's position field is refilled here. The local name hides the positionNo
            // field, so that field is left as it was.
            String positionNo = savedState.getString("position_no");
            view.setFieldText(1, positionNo);
        }
    }

    @Override
    protected void showNoGoods() {
        view.showMessage(translateText("货品不在订单内或者货品已完成"));
    }

    @Override
    public void clearShelf() {
        // Checks run in a fixed order and the first one that fails shows its message. Example:
        // with remaining num 5 and currentNum 6, the fourth check refuses the submit.
        if (currentGoods == null) {
            view.showMessage(translateText("请扫描货品"));
        } else if (StringUtil.isEmpty(positionNo)) {
            view.showMessage(translateText("货位不能为空"));
        } else if (currentNum == 0) {
            view.showMessage(translateText("请添加货品数量"));
        } else if (currentGoods.num < currentNum) {
            view.showMessage(translateText("上架数量不能多于数量"));
        } else {
            submitStockin();
        }
    }

    @Override
    public void clearList() {
        view.showSomethingInfo(1, translateText("是否退出"));
    }

    @Override
    public void showToast(String barcode) {
        // Once a line is selected and no position is set, the next scan is taken as the position
        // code. After that, scans go to the UDI lookup or to onNoMatch.
        if (currentGoods != null && StringUtil.isEmpty(positionNo)) {
            positionNo = barcode;
            view.setFieldText(1, positionNo);
        } else if (!udiType.isEmpty()) {
            // The UDI search is limited to the current line when there is one, otherwise it covers
            // all lines.
            List<DaoGoods> goodsList = new ArrayList<>();
            if (currentGoods != null)
                goodsList.add(currentGoods);
            else
                goodsList.addAll(stockinGoods);
            searchDaoGoods(barcode, udiType, owner3.getownerId(), goodsList);
        } else {
            onNoMatch(barcode);
        }
    }

    /**
     * Edits the loose count in whole-case mode. An empty string counts as 0, and an unchanged
     * value returns with no message.
     */
    @Override
    public void selectShelf(String quantityStr) {
        double quantity = 0;
        if (!StringUtil.isEmpty(quantityStr)) {
            try {
                quantity = Double.parseDouble(quantityStr);
            } catch (Exception e) {
                view.showMessage(translateText("输入错误"));
                view.setFieldText(10, NumberFormatUtil.formatDecimal(currentGoods.spread_num, showDouble));
                return;
            }
        }
        if (currentGoods == null) {
            return;
        }
        if (currentGoods.spread_num == quantity) {
            return;
        }
        if (StringUtil.isEmpty(positionNo) && currentGoods != null) {
            view.showMessage(translateText("请扫描货位"));
            view.setFieldText(10, NumberFormatUtil.formatDecimal(currentGoods.spread_num, showDouble));
            return;
        }
        // New total = box_num * unit_ratio + loose count. Example: 2 boxes with ratio 12 and 5
        // loose gives 29. It is refused if it exceeds the remaining num, and field 10 then goes
        // back to the stored spread_num.
        double countCurrentNum = sum(product(currentGoods.box_num, currentGoods.unit_ratio), quantity);
        if (countCurrentNum > currentGoods.num) {
            view.showMessage(translateText("数量过多"));
            view.setFieldText(10, NumberFormatUtil.formatDecimal(currentGoods.spread_num, showDouble));
            return;
        }
        currentGoods.spread_num = quantity;
        currentNum = countCurrentNum;
    }


    @Override
    public boolean isShelfEmpty() {
        // Same expression as the editable flag applyScan passes to showPositions: editing is
        // allowed by the "Lig" setting and is off in whole-case mode.
        return (canEdit && !wholeCaseSpread);
    }

    /**
     * Edits the single quantity. With a position set, the parsed value replaces currentNum unless
     * it is unchanged, locked by box scans, or larger than the remaining num. An empty input sets
     * it to 0 unless locked.
     */
    @Override
    public void showShelfCode(String quantityStr) {
        double quantity = 0;
        if (!StringUtil.isEmpty(positionNo)) {
            if (!StringUtil.isEmpty(quantityStr)) {
                try {
                    quantity = Double.parseDouble(quantityStr);
                    if (quantity == currentNum) {
                        return;
                    }
                    if (checkWholeCaseLock()) {
                        return;
                    }
                    if (quantity > currentGoods.num) {
                        view.showMessage(translateText("数量过多"));
                        view.setFieldText(0, NumberFormatUtil.formatDecimal(currentNum, showDouble));
                        return;
                    }
                } catch (Exception e) {
                    view.showMessage(translateText("输入错误"));
                    view.setFieldText(0, NumberFormatUtil.formatDecimal(currentNum, showDouble));
                    return;
                }
            } else {
                if (checkWholeCaseLock()) {
                    return;
                }
            }
            currentNum = quantity;
        } else if (currentGoods != null) {
            if (!StringUtil.isEmpty(quantityStr)) {
                try {
                    quantity = Double.parseDouble(quantityStr);
                    if (quantity == currentNum) {
                        return;
                    }
                } catch (Exception e) {
                    view.showMessage(translateText("输入错误"));
                    view.setFieldText(0, NumberFormatUtil.formatDecimal(currentNum, showDouble));
                }
            } else {
                if (checkWholeCaseLock()) {
                    return;
                }
                currentNum = 0;
            }
            view.showMessage(translateText("请扫描货位"));
            view.setFieldText(0, NumberFormatUtil.formatDecimal(currentNum, showDouble));
        }
    }

    /**
     * Only opens confirmation dialog 5. Case 5 of onTabSelected then drops the line's box records
     * and clears the selection.
     */
    @Override
    public void saveShelf() {
        if (currentGoods == null) {
            return;
        }
        view.showSomethingInfo(5, translateText("是否更换其它货品"));
    }

    /**
     * Edits the box count in whole-case mode, with the same guards as selectShelf. New total =
     * count * unit_ratio + spread_num. Example: 3 boxes with ratio 10 and 4 loose gives 34, which
     * is refused if the remaining num is below 34.
     */
    @Override
    public void showShelfName(String quantityStr) {
        double quantity = 0;
        if (!StringUtil.isEmpty(quantityStr)) {
            try {
                quantity = Double.parseDouble(quantityStr);
            } catch (Exception e) {
                view.showMessage(translateText("输入错误"));
                view.setFieldText(9, NumberFormatUtil.formatInteger(currentGoods.box_num));
                return;
            }
        }
        if (currentGoods == null) {
            return;
        }

        if (currentGoods.box_num == quantity) {
            return;
        }
        if (StringUtil.isEmpty(positionNo) && currentGoods != null) {
            view.showMessage(translateText("请扫描货位"));
            view.setFieldText(9, NumberFormatUtil.formatInteger(currentGoods.box_num));
            return;
        }
        double countCurrentNum = sum(product(quantity, currentGoods.unit_ratio), currentGoods.spread_num);
        if (countCurrentNum > currentGoods.num) {
            view.showMessage(translateText("数量过多"));
            view.setFieldText(9, NumberFormatUtil.formatInteger(currentGoods.box_num));
            return;
        }
        currentGoods.box_num = quantity;
        currentNum = countCurrentNum;
    }

    @Override
    public void
    showItem(int index, String goodsId) {
        // Index 0 sets positionNo directly without writing field 1. All other indices go to the
        // base class.
        if (index == 0) {
            positionNo = goodsId;
            return;
        }
        super.showItem(index, goodsId);
    }

    /**
     * Returns true when the pallet's expiry or batch differs from the chosen line, after showing a
     * message. Each check runs only when that kind of check is on for the scanned goods. The
     * expiry is trimmed first, and the batch is compared ignoring case.
     */
    private boolean checkSalverMatch(DaoGoods scanGoods, DaoGoods goods) {
        if (checkExpire && scanGoods.uncheck_expire_date == 0) {
            scanGoods.salver_expire_date = DateUtil.trimDate(scanGoods.salver_expire_date);
            if (!scanGoods.salver_expire_date.equals(goods.expire_date)) {
                view.showMessage(translateText("托盘码中批次或有效期没有找到对应货品"));
                return true;
            }
        }
        if (checkBatch && scanGoods.is_use_batch == 0) {
            if (!scanGoods.salver_batch_no.equalsIgnoreCase(goods.batch_no)) {
                view.showMessage(translateText("托盘码中批次或有效期没有找到对应货品"));
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the scan must be refused. An unknown code is stored as a new record. A
     * known record of scan_type 5 is always refused. Other known codes are refused when
     * scanMoreBox is off, and otherwise their scan_num goes up by one.
     */
    private boolean addOrCheckBox(String barcode, DaoGoods matchGoods, DaoGoods scanGoods) {
        DaoBox daoBox = BoxUtils.getInstance().queryOne(barcode);
        if (daoBox == null) {
            daoBox = new DaoBox(matchGoods.spec_id, matchGoods.id, scanGoods.scan_type, barcode, scanGoods.boxcode, scanGoods.salver_code, scanGoods.goods_num, matchGoods.is_sn_enable, 1);
            BoxUtils.getInstance().insert(daoBox);
        } else if (daoBox.scan_type == 5) {
            view.showMessage(translateWithTrailingSpace("托盘码") + translateText("不允许重复扫描"));
            return true;
        } else {
            if (!scanMoreBox) {
                view.showMessage(translateWithTrailingSpace("箱码") + translateText("不允许重复扫描"));
                return true;
            }
            daoBox.scan_num++;
            BoxUtils.getInstance().update(daoBox);
        }
        return false;
    }

    /**
     * Undoes one counted scan. At zero the record is deleted, so the same code is treated as new
     * next time.
     */
    private void decreaseBox(String barcode) {
        DaoBox daoBox = BoxUtils.getInstance().queryOne(barcode);
        if (daoBox == null) {
            return;
        }
        daoBox.scan_num--;
        if (daoBox.scan_num <= 0) {
            BoxUtils.getInstance().delete(daoBox.id);
        } else {
            BoxUtils.getInstance().update(daoBox);
        }
    }

    @Override
    public void onGoodsSelected(Goods goods, int scanType, String barcode) {
        // Without a current line, the scanned spec is looked up among all lines. One match becomes
        // current after the box checks. Several matches open the picker. With a current line, the
        // spec must be the same.
        DaoGoods scanGoods = goods.copyAll(new DaoGoods());
        if (currentGoods == null) {
            List<DaoGoods> list = StreamSupport.stream(stockinGoods).filter(candidate -> candidate.spec_id.equals(scanGoods.spec_id))
                    .collect(Collectors.toList());
            if (list != null && list.size() != 0) {
                if (list.size() == 1) {
                    if ((scanType == 1 || scanType == 3 || scanType == 5) && addOrCheckBox(barcode, list.get(0), scanGoods)) {
                        return;
                    }
                    // A pallet whose batch or expiry does not match still selects the line, but it
                    // adds 0 and its box record is rolled back.
                    if (scanType == 5 && checkSalverMatch(scanGoods, list.get(0))) {
                        scanGoods.goods_num = 0;
                        decreaseBox(barcode);
                    }
                    // currentGoods must be set before applyScan, which reads it without a null
                    // check.
                    currentGoods = list.get(0);
                    setButtonState(1, true);
                    if (wholeCaseSpread) {
                        setButtonState(9, true);
                        setButtonState(10, true);
                    } else
                        setButtonState(3, true);
                    showCurrentGoods();
                    applyScan(barcode, scanGoods.goods_num, scanType);
                } else {
                    candidateGoods.clear();
                    candidateGoods.addAll(list);
                    // only box, pallet and similar codes are passed on as filter
                    String filter = scanType != 1 && scanType != 3 && scanType != 5 ? "" : barcode;
                    view.showGoodsPicker(candidateGoods, enabledTypes, scanGoods, filter, checkBatch, checkExpire, scanType);
                }
            } else {
                view.showMessage(translateText("货品不在订单内或者货品已完成"));
            }
        } else {
            if (!scanGoods.spec_id.equals(currentGoods.spec_id)) {
                view.showMessage(translateText("请扫描当前货品"));
                return;
            }
            if ((scanType == 1 || scanType == 3 || scanType == 5) && addOrCheckBox(barcode, currentGoods, scanGoods)) {
                return;
            }
            if (scanType == 5 && checkSalverMatch(scanGoods, currentGoods)) {
                scanGoods.goods_num = 0;
                decreaseBox(barcode);
            }
            applyScan(barcode, scanGoods.goods_num, scanType);
        }
    }

    @Override
    protected void onNoMatch(String barcode) {
        // Local barcode matches come first. When there are none, the server query gets either the
        // current line or all lines as the allowed set.
        List<DaoGoods> list = filterDaoGoods(barcode, stockinGoods);
        if (list == null || list.size() == 0) {
            List<DaoGoods> goodsList = new ArrayList<>();
            if (currentGoods != null)
                goodsList.add(currentGoods);
            else
                goodsList.addAll(stockinGoods);
            queryDaoGoods(owner3.getownerId(), barcode, goodsList);
        } else if (currentGoods != null) {
            if (currentGoods.spec_id.equals(list.get(0).spec_id)) {
                // A plain barcode match always adds 1 to the count, with type 0.
                applyScan(barcode, 1, 0);
            } else {
                view.showMessage(translateText("请扫描当前货品"));
            }
        } else {
            if (list.size() == 1) {
                currentGoods = list.get(0);
                setButtonState(1, true);
                if (wholeCaseSpread) {
                    setButtonState(9, true);
                    setButtonState(10, true);
                } else
                    setButtonState(3, true);
                showCurrentGoods();

                if (currentGoods.spec_id.equals(list.get(0).spec_id)) {
                    applyScan(barcode, 1, 0);
                } else {
                    view.showMessage(translateText("请扫描当前货品"));
                }

            } else {
                candidateGoods.clear();
                candidateGoods.addAll(list);
                // The picker opens with no condition goods and scan type 0. addShelfItem then
                // handles the choice.
                showCandidateGoods(candidateGoods, null, barcode);
            }
        }

    }

    @Override
    public String noGoodsMessage() {
        // Message chosen by state: once a line is selected, an unknown scan is reported as not the
        // current goods rather than as not in the order.
        if (currentGoods != null) {
            return translateText("请扫描当前货品");
        }
        return translateText("货品不在订单内或者货品已完成");
    }


    @Override
    public void hideLoading() {
        // Reloads the warehouse from settings and shows it in the menu title next to the "Lb"
        // setting value.
        warehouse = settings.getCurrentWarehouse();
        view.setMenuData(new boolean[]{false, false, true, false, false, false}, settings.getString("Lb", "") + "(" + warehouse.name + ")");
    }

    @Override
    protected void onSnGoodsReady(Goods goods, String barcode) {
        List<DaoGoods> list = new ArrayList<>();
        if (currentGoods == null)
            list.addAll(stockinGoods);
        else
            list.add(currentGoods);
        DaoGoods matchCondition = findMatchingGoods(goods, list);
        if (matchCondition == null) {
            view.showMessage(translateText("没有符合条件的货品"));
            return;
        }
        if (currentGoods != null) {
            applyScan(goods.sn, 1, goods.sn.isEmpty() ? 0 : 2);
        } else {
            currentGoods = matchCondition;
            setButtonState(1, true);
            if (wholeCaseSpread) {
                setButtonState(9, true);
                setButtonState(10, true);
            } else
                setButtonState(3, true);
            showCurrentGoods();

            applyScan(goods.sn, 1, goods.sn.isEmpty() ? 0 : 2);
        }
    }

    /**
     * Returns the first candidate with the same spec_id that passes each enabled check. A check is
     * skipped when the scanned batch is empty or the scanned date counts as zero, so such a scan
     * matches the first line of that spec. Example: lines with batch A and B and a scanned B skip
     * A and return B.
     */
    private DaoGoods findMatchingGoods(Goods goods, List<DaoGoods> list) {
        DaoGoods matchCondition = null;
        for (DaoGoods candidate : list) {
            if (candidate.spec_id.equals(goods.spec_id)) {
                if (checkBatch && candidate.is_use_batch == 0 && !isEmpty2(goods.batch_no)) {  //启用批次，简单商品，不是空批次,且候选商品包含这个批次
                    if (!isEqual(candidate.batch_no, goods.batch_no)) {
                        continue;
                    }
                }
                if (checkExpire && candidate.uncheck_expire_date == 0 && !isZeroDate(goods.expire_date)) //启用有效期
                {
                    if (!isEqual(candidate.expire_date, goods.expire_date)) {
                        continue;
                    }
                }
                if (checkExpire && candidate.uncheck_expire_date == 0 && !isZeroDate(goods.production_date)) {
                    if (!isEqual(candidate.production_date, goods.production_date)) {
                        continue;
                    }
                }
                matchCondition = candidate;
                break;
            }
        }
        return matchCondition;
    }

    /**
     * Posts a code only for the five known order type labels. Any other label posts nothing.
     */
    private void reportOrderTypeCode() {
        switch (orderType) {
            case "采购单":
                postTask("227");
                break;
            case "退换单":
                postTask("228");
                break;
            case "调拨单":
                postTask("229");
                break;
            case "入库业务单":
                postTask("230");
                break;
            case "到货单":
                postTask("250");
                break;
            default:
                break;
        }
    }

    private void showCurrentGoods() {
        view.showGoodsDetail(enabledTypes, currentGoods);
    }

    private void showCandidateGoods(List<DaoGoods> goodsList, DaoGoods condition, String filter) {
        view.showGoodsPicker(goodsList, enabledTypes, condition, filter, checkBatch, checkExpire, 0);
    }

    /**
     * Shows the date and batch sections when those checks apply, adds goodsNum to the count, then
     * redraws the quantity fields and the position list. Needs a non-null currentGoods.
     */
    private void applyScan(String barcode, double goodsNum, int type) {
        boolean isProductionDateOpen = false;
        if (checkExpire && currentGoods.uncheck_expire_date == 0) {
            isProductionDateOpen = true;
            view.setSectionVisible(11, true);
            view.setSectionVisible(5, true);
            view.setFieldText(5, DateUtil.trimDate(currentGoods.production_date) + "~" + DateUtil.trimDate(currentGoods.expire_date));
        }
        boolean isBatchOpen = false;
        if (checkBatch && currentGoods.is_use_batch == 0) {
            isBatchOpen = true;
            view.setSectionVisible(11, true);
            view.setSectionVisible(7, true);
            view.setFieldText(7, currentGoods.batch_no);
        }
        if (wholeCaseSpread) {
            // In whole-case mode only types 0 and 2 add to the loose count. Box and pallet types
            // change no count here. An over-limit scan returns before the positions are redrawn.
            if (type == 0 || type == 2) {
                double boxCurrentNum = product(currentGoods.box_num, currentGoods.unit_ratio);
                double spreadNumCurrent = sum(currentGoods.spread_num, goodsNum);
                double countCurrentNum = sum(boxCurrentNum, spreadNumCurrent);
                if (countCurrentNum > currentGoods.num) {
                    view.showMessage(translateText("数量过多"));
                    view.setFieldText(10, NumberFormatUtil.formatDecimal(currentGoods.spread_num, showDouble));
                    return;
                } else {
                    currentGoods.spread_num = sum(currentGoods.spread_num, goodsNum);
                    currentNum = countCurrentNum;
                }
            }
        } else {
            // Example: num 10, currentNum 9 and goodsNum 2 gives 11, which is refused. The box
            // record counted for this scan is rolled back, and the fields are still redrawn.
            if (sum(currentNum, goodsNum) > currentGoods.num) {
                view.showMessage(translateText("数量过多"));
                decreaseBox(barcode);
            } else {
                currentNum = sum(currentNum, goodsNum);
            }
        }
        if (wholeCaseSpread) {
            view.setFieldText(9, NumberFormatUtil.formatInteger(currentGoods.box_num));
            view.setFieldText(10, NumberFormatUtil.formatDecimal(currentGoods.spread_num, showDouble));
        } else
            view.setFieldText(0, NumberFormatUtil.formatDecimal(currentNum, showDouble));
        // An empty barcode, as sent by serial scans without an SN, is replaced by the line's own
        // barcode for the position list.
        if (StringUtil.isEmpty(barcode) && currentGoods != null) {
            barcode = currentGoods.barcode;
        }
        view.showPositions(barcode, StreamSupport.stream(currentGoods.position_details).map(d -> new Position(d.position_no, d.num, d.position_id, d.stock_num)).collect(Collectors.toList()), NumberFormatUtil.formatDecimal(currentGoods.expect_num, showDouble), NumberFormatUtil.formatDecimal(currentGoods.adjust_num, showDouble), canEdit && !wholeCaseSpread, showDouble, isBatchOpen, isProductionDateOpen);
    }

    /**
     * Returns true (locked) only when wholeCaseScan is on and the line has at least one box record
     * with a nonzero scan_num. A successful submit sets those counts to 0, which lifts the lock.
     */
    private boolean checkWholeCaseLock() {
        if (wholeCaseScan) {
            List<DaoBox> list = BoxUtils.getInstance().queryOneGood(currentGoods.id);
            if (list == null || list.size() == 0) {
                return false;
            }
            int nullCount = 0;
            for (DaoBox daoBox : list) {
                if (daoBox.scan_num != 0) {
                    nullCount++;
                }
            }
            if (nullCount == 0) {
                return false;
            }
            view.showMessage(translateText("开启箱码管理，扫描箱码后不能修改数量"));
            view.setFieldText(0, NumberFormatUtil.formatDecimal(currentNum, showDouble));
            return true;
        }
        return false;
    }

    /**
     * Saves progress as a Task in the cached list, so a later start with the "second" flag can
     * resume. Returns early when there are no lines, because the order number is read from the
     * first line.
     */
    @Override
    public void clearSelection() {
        if (stockinGoods.size() == 0) {
            return;
        }
        List<Task> mTasks = cacheManager.getTask("入库开单");
        HashMap<String, String> map = new HashMap<>();
        map.put("stockin_no", stockinGoods.get(0).stockin_no);
        if (task == null) {
            task = new Task();
            task.data = map;
        }
        // An older entry for the same stockin_no is removed before the new one is added, so the
        // list holds one entry per order.
        Task find = StreamSupport.stream(mTasks).filter(t -> t.data.get("stockin_no").equals(task.data.get("stockin_no"))).findFirst().orElse(null);
        if (find != null) {
            mTasks.remove(find);
        }

        map.put("stockin_no", stockinGoods.get(0).stockin_no);
        map.put("zone_type", zoneType);
        if (business != null)
            map.put("bussines", toJson(business));
        if (currentGoods != null)
            map.put("currentIndex", stockinGoods.indexOf(currentGoods) + "");
        else
            map.put("currentIndex", "-1");
        map.put("currentNum", currentNum + "");
        map.put("mPosition", positionNo);
        map.put("order_type", orderType);
        map.put("udi_type", udiType);


        task.type = "上架";
        task.user = settings.getString("Lb", "");
        task.data = map;
        task.mCurrentOwner = owner3;
        task.scanMoreBox = scanMoreBox;
        task.takePicture = takePicture;
        task.mCheckBatch = checkBatch;
        task.mWholeCaseScan = wholeCaseScan;
        task.orderType = orderType;
        task.mOldMd5 = oldMd5;
        task.showDouble = showDouble;
        task.mWholeCaseSpreadEntry = wholeCaseSpread;
        task.app_version = getIdentity();

        // The timestamp uses the device's local time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = format.format(new Date(System.currentTimeMillis()));
        mTasks.add(task);
        cacheManager.putTast("入库开单", mTasks);
    }

    @Override
    public void onTabSelected(int which) {
        // Case 1 saves and refreshes. Case 5 drops the line's box records and clears the
        // selection. Case 6 submits again, and it shares its number with the retry dialog in
        // onSubmitResponse.
        switch (which) {
            case 1:
                clearSelection();
                view.refreshView();
                break;
            case 5:
                BoxUtils.getInstance().deleteGoodId(currentGoods.id);

                resetCurrentGoods();
                break;
            case 6:
                submitStockin();
                break;
            default:
                super.onTabSelected(which);
                break;
        }

    }


    private void setButtonState(int index, boolean enabled) {
        view.setFieldEnabled(index, enabled);
    }

    private void submitStockin() {

        String is_finish;
        // Marks the order finished only when the whole remaining amount of the only line is being
        // shelved.
        if (currentNum == currentGoods.num && stockinGoods.size() == 1) {
            is_finish = "1";
        } else {
            is_finish = "0";
        }
        view.setSubmitEnabled(false);

        // Reuses the key kept from a failed attempt, so a retry does not get a new one.
        if (StringUtil.isEmpty(oldMd5))
            oldMd5 = generateUniqueNo("stockin_order_update_goods");
        // Dates are sent with a midnight time appended. The box list contains only codes scanned
        // for this line.
        RequestPromise promise = networkApi.updateStockinOrderGoods(warehouse.getwarehouseId(), owner3.getownerId(), currentGoods.stockin_no, currentGoods.spec_id, currentGoods.batch_no, currentGoods.expire_date + " 00:00:00", NumberFormatUtil.formatDecimal(currentNum, showDouble), is_finish, positionNo, currentGoods.production_date + " 00:00:00", oldMd5, buildBoxScanList());
        promise.fail(response -> {
            view.hideLoading2();

            onSubmitResponse((Response) response);
        });
        promise.done(result -> {
            view.hideLoading2();

            oldMd5 = "";
            // Remaining num drops by the shelved amount, and adjust_num rises by the same amount.
            // Box counts are reset to 0 but the records are kept.
            currentGoods.num = difference(currentGoods.num, currentNum);
            currentGoods.adjust_num = sum(currentGoods.adjust_num, currentNum);
            List<DaoBox> daoBoxList = BoxUtils.getInstance().queryOneGood(currentGoods.id);
            for (DaoBox daoBox : daoBoxList) {
                daoBox.scan_num = 0;
            }
            BoxUtils.getInstance().update(daoBoxList);
            // A small tolerance treats remainders such as 1e-9 from decimal arithmetic as zero.
            if (Math.abs(currentGoods.num) < 0.00001f) {
                //当前已没有要上架的货品
                if (stockinGoods.size() == 1) { //单品
                    view.showMessage(translateText("全部完成"));
                    BoxUtils.getInstance().deleteAll();
                    removeStockinTask();
                    reportOrderTypeCode();
                    if (takePicture) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("order_no", currentGoods.stockin_no);
                        bundle1.putInt("type", 1);
                        bundle1.putInt("back_type", 2);
                        view.openPage(6, bundle1);
                    } else {
                        view.endSelf("first");
                    }
                } else { //多品
                    // In the multi-line case the finished line is removed from memory and from
                    // storage, and the screen stays open for the other lines.
                    stockinGoods.remove(currentGoods);
                    GoodsUtils.getInstance().deleteOne(currentGoods.id);
                    view.showMessage(translateText("该货品全部上架完"));
                    resetCurrentGoods();
                }
            } else {
                for (DaoGoods p : currentGoods.position_details) {
                    if (p.position_no.equals(positionNo)) {
                        // Only the first detail with the submitted position is lowered, and never
                        // below 0. Example: 5 with 3 shelved leaves 2, and 5 with 8 shelved leaves
                        // 0.
                        p.num = p.num <= currentNum ? 0 : difference(p.num, currentNum);
                        break;
                    }
                }
                GoodsUtils.getInstance().update(currentGoods);
                resetCurrentGoods();
            }
        });
    }

    private void removeStockinTask() {
        // Does nothing when no Task was ever saved or resumed, because the cached entry is looked
        // up by the task's stockin_no.
        if (task != null) {
            List<Task> mTasks = cacheManager.getTask("入库开单");
            Task find = StreamSupport.stream(mTasks).filter(t -> t.data.get("stockin_no").equals(task.data.get("stockin_no"))).findFirst().orElse(null);
            if (find != null) {
                mTasks.remove(find);
            }
            cacheManager.putTast("入库开单", mTasks);
        }
    }

    private void onSubmitResponse(Response response) {
        // Code 7777 keeps oldMd5 and shows retry dialog 6. Any other failure clears the key, so
        // the next submit gets a new one.
        if (response.code == 7777) {
            view.showResultDialog(6, translateText("网络请求失败，请点击确定重新提交"), false);
        } else {
            oldMd5 = "";
            if (response.code == 16) {
                view.showWarningDialog(response.message);
            } else {
                view.showMessage(response.message);
            }
        }
    }

    private void resetCurrentGoods() {
        positionNo = "";
        currentNum = 0;
        if (currentGoods != null) {
            // The box and loose counts are zeroed on the line object before the reference is
            // dropped. Otherwise the next selection of the same line would start from the old
            // counts.
            currentGoods.box_num = 0;
            currentGoods.spread_num = 0;
        }
        currentGoods = null;
        setButtonState(1, false);
        if (wholeCaseSpread) {
            setButtonState(9, false);
            setButtonState(10, false);
            view.setFieldText(9, "");
            view.setFieldText(10, "");
        } else {
            setButtonState(3, false);
            view.setFieldText(0, "");
        }
        view.setFieldText(1, "");
        view.setSectionVisible(11, false);
        view.setSectionVisible(5, false);
        view.setSectionVisible(7, false);
        view.showGoodsDetail(enabledTypes, currentGoods);
        view.showPositions("", null, "0", "0", canEdit && !wholeCaseSpread, showDouble, false, false);
    }

    /**
     * Builds a JSON array with one entry per box record of the current line whose scan_num is
     * nonzero. A code scanned several times still gives one entry.
     */
    private String buildBoxScanList() {
        List<Map<String, Object>> list = new ArrayList<>();
        List<DaoBox> daoBoxList = BoxUtils.getInstance().queryOneGood(currentGoods.id);
        for (DaoBox daoBox : daoBoxList) {
            if (daoBox.scan_num == 0) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", currentGoods.spec_id);
            map.put("scan_type", daoBox.scan_type);
            map.put("barcode", daoBox.barcode);
            list.add(map);
        }
        return toJson(list);
    }

    @Override
    public void onRangeChanged(int code, int index) {
        // Code 3 fills the position field from the picked row, unless its position_id parses to 0.
        // It then shows the row's quantity, or currentNum when the row holds more than remains.
        // Only the field text changes, not currentNum.
        if (code == 3) {
            DaoGoods position = currentGoods.position_details.get(index);
            if (Double.parseDouble(position.position_id) != 0) {
                view.setFieldText(1, position.position_no);
            }
            if (position.num > currentGoods.num) {
                view.setFieldText(0, NumberFormatUtil.formatDecimal(currentNum, showDouble));
            } else {
                view.setFieldText(0, NumberFormatUtil.formatDecimal(position.num, showDouble));
            }
        } else if (code == 7) {
            Bundle args = new Bundle();
            args.putInt("model", 0);
            args.putString("warehouse_id", warehouse.getwarehouseId());
            args.putString("owner_id", owner3.getownerId());
            args.putString("zone_type", zoneType);
            // Batch and expiry flags are worked out for this line's own settings before page 12
            // opens.
            args.putBoolean("check_batch", checkBatch && currentGoods.is_use_batch == 0);
            args.putBoolean("check_expire", owner3.is_validity_manange == 1 && currentGoods.uncheck_expire_date == 0);
            args.putBoolean("show_double", showDouble);
            args.putParcelable("goods", currentGoods);
            double outStockNum = currentGoods.position_details.get(index).num;
            if (outStockNum > currentGoods.num) {
                view.setFieldText(0, NumberFormatUtil.formatDecimal(currentNum, showDouble));
            } else {
                view.setFieldText(0, NumberFormatUtil.formatDecimal(outStockNum, showDouble));
            }
            view.openPage(12, args);
        }
    }

    @Override
    public void addShelfItem(int selectedIndex, String barcode, DaoGoods originData, int scanType) {
        // A picker choice adds 1. A pallet whose batch or expiry does not match the chosen line
        // adds 0, and its box record is rolled back.
        int goodsNum = 1;
        if (originData != null && originData.scan_type == 5) {
            if (checkSalverMatch(originData, candidateGoods.get(selectedIndex))) {
                goodsNum = 0;
                decreaseBox(barcode);
            }
        }
        currentGoods = candidateGoods.get(selectedIndex);
        setButtonState(1, true);
        if (wholeCaseSpread) {
            setButtonState(9, true);
            setButtonState(10, true);
        } else
            setButtonState(3, true);
        showCurrentGoods();

        applyScan(barcode, goodsNum, scanType);
    }


}
