/*
 * Runs a quick stock-in screen. The user scans a position and goods codes (item, box, serial or
 * tray), and the presenter builds a list of rows, mirrors row changes into a local
 * FastInStorageDbHelper cache so a draft can be restored, and sends the rows to createQuickStockin
 * as a save (keeping a stock-in id for further batches) or as a final stock-in. Startup runs
 * onStart2, then loadSettings, then loadOrders or loadTask. Scans enter through showToast, come
 * back through onGoodsSelected, onGoodsListSelected or onSnGoodsReady, and are merged by
 * handleGoodsScan, handleTrayScan or applyPendingGoods. Shared state: scannedGoods (newest row at
 * index 0, which the edit callbacks act on), snGoods, scannedBarcodeGoods, and customIdSeq, which
 * links rows to their code records.
 */
package app.order.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.wms.aninterface.view.GoodsOrderView;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.OrderType;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.Stockin;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.NumberConvertUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.fastin.storage.FastInStorageDbHelper;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.presenter.GoodsView;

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

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * 快速入库
 */

public class StockinPresenter extends ShowSettingPresenter<GoodsOrderView> implements GoodsView {

    //暂存未提交之前的操作位置
    private String position;
    //暂存带批次效期信息扫描到的货品
    private Goods pendingGoods;
    //加载的任务
    private Task task;
    //提交模式，0：保存，1：直接入库
    private int submitMode = 0;
    //入库单编号，未创建时为 “0”
    private String stockinId = "0";
    //是否启用有效期管理
    private boolean manageValidity = false;
    //是否是先扫货品
    private boolean scanGoodsFirst = false;
    //货物id自增序列，生成custom_id
    private int customIdSeq = 0;
    // 最大入库数  0 无上限
    private double maxStockinNum = 0;
    /**
     * Set from the setting stockin_expire_less_stickin_add_validity. In updateGoods, when true and
     * the goods has a positive validity period, a future production date or an expiry outside
     * today plus or minus that period brings up a restore dialog instead of a "continue?" dialog.
     */
    private boolean addValidityWhenExpireLess = false;
    //备注
    private String remark = "";
    //扫描模式，0：手动，1：自动
    private int scanMode = 0;
    //暂存扫描到的货品信息
    private Goods pendingScanGoods = null;
    //暂存扫描的条码
    private String pendingBarcode = "";
    //是否第一次加载设置
    private boolean firstLoad = true;
    //当前单据类型下标
    private int typeIndex = 0;
    //单据号
    private String orderNo = "";
    //单据id
    private int orderId = 0;
    //是否允许箱码重复扫描
    private boolean allowBoxRepeat = true;
    //是否开启箱码管理
    private boolean boxManage = false;
    //是否启用批次管理
    private boolean batchManage = false;
    //是否校验货品重量
    private boolean weightCheck = false;
    //已提交的货品数量
    private double stockedNum = 0;
    /**
     * Read from local setting "Lhy" each time loadSettings succeeds; refreshTotal picks its
     * summary formula from this value.
     */
    private int countMode = 0;//0：统计包含已提交的数量和种类 1：只统计当前扫描的
    /**
     * When true and the order type is not 0, batch and date edits and row copies are refused, and
     * addOrderGoods rejects a lot that no order line matches.
     */
    private boolean strictOmsExpire = false;//是否开启严格按照OMS有效期批次配置
    /**
     * Guards against a second submit while a request is in flight; every exit of submitStockin and
     * both request callbacks set it back to false.
     */
    private boolean submitting = false; //是否正在提交
    //创建入库单快速编码
    private String quickCreateCode = "";
    /**
     * When on, scans do not add to num (a message is shown instead) and addBarcodeRecord writes
     * nothing; num is then built as box_num × unit_ratio + adjust_num by the box and loose
     * quantity editors.
     */
    private boolean wholeCaseEntry = false;//入库整箱拆零录入
    /**
     * Index into owners of the chosen origin owner; -1 means none, and showToast refuses scans for
     * type-0 orders while it is -1 and originOwnerEnabled is on.
     */
    private int ownerIndex = -1;
    /**
     * Origin owner id sent with every submit; 0 means none. It is taken from the selected order or
     * the owner list and persisted as task field 16.
     */
    private int originOwnerId = 0;
    /**
     * Re-evaluated on every onStart2: true only when local setting "Lir" is on and the current
     * owner's owner_type is 1.
     */
    private boolean originOwnerEnabled = false;//原货主是否启用
    /**
     * With the two fields below, this builds a batch number from a yyyy-MM-dd production date:
     * each "-" is replaced by batchSeparator and batchSuffix is appended. Used by addScannedGoods
     * and setProductDate, and only for goods with is_use_batch 0 under batchManage.
     */
    private boolean transferProductDateToBatch = false; //是否启用生产日期规则到批次规则
    private String batchSeparator = ""; //批次生产日期格式 分割符
    private String batchSuffix = "";
    /**
     * True when the setting gbl_goods_int_count is off; decides whether quantities are formatted
     * with decimals in totals, limits and the submit payload.
     */
    private boolean decimalNum = false;
    //采购入库预期数量是否启用
    private boolean expectNumEnabled = false;
    //序列号由外部推送，开启时不弹出序列号录入框
    private boolean snByExternalPush = true;
    /**
     * Read from local setting "Llu" in onStart2 and only passed on to showGoodsList.
     */
    private boolean fastSelectFlag = false;
    //是否在序列号录入框中启用sn长度限制
    private boolean snLengthLimit = false;
    //sn长度最小值
    private double snMinLength = 0;
    // sn长度最大值
    private double snMaxLength = 0;
    //是否校验串码
    private boolean checkBarcodeSn = false;
    //识别UDI码
    protected String udiType = "";
    //入库时序列号已出库禁止重复入库
    protected String forbidRepeatSnType = "";
    /**
     * This field and the four below are read from the sn filter settings and are only passed to
     * the serial entry dialog in showSnEntry.
     */
    private boolean snFilter = false;
    private int snFilterType = 0;
    private String snFilterString = "";
    private int snFilterBegin = 0;
    private int snFilterEnd = 0;

    //已扫描待入库的货品列表
    private List<Goods> scannedGoods = new ArrayList<>();
    //未提交的串码列表
    private List<Goods> snGoods = new ArrayList<>();
    // 已扫描的条码记录
    private List<Goods> scannedBarcodeGoods = new ArrayList<>();
    /**
     * Local store for the draft task, the rows (code_type 0 for scanned rows, 1 for order lines)
     * and the scan records. It is keyed by the warehouse and owner at construction, so the draft
     * belongs to that pair.
     */
    private FastInStorageDbHelper stockinCache;
    //单据内的货品列表
    private final List<Goods> orderGoods = new ArrayList<>();
    //单据类型列表
    private List<OrderType> orderTypes = new ArrayList<>();
    //货主列表
    private List<Owner> owners = new ArrayList<>();
    //单据列表
    private List<Business> businesses = new ArrayList<>();
    /**
     * Full copy of the loaded order list. searchOrder, submitStockin and selection action 15 look
     * orders up here, not in businesses.
     */
    private List<Business> allBusinesses = new ArrayList<>();
    //  已提交的货品规格集合
    private Set<String> stockedSpecIds = new HashSet<>();
    //可选的单据类型
    private List<String> enabledTypes2 = new ArrayList<>();

    /**
     * warehouse and owner come from the superclass and must already be set when super(view)
     * returns, because the cache helper is built from their ids.
     */
    public StockinPresenter(GoodsOrderView view) {
        super(view);
        stockinCache = new FastInStorageDbHelper(view.getContext2(), warehouse.warehouse_id, owner.owner_id);
    }

    /**
     * On first entry (task null) it loads the cached task, scan settings and order types, and
     * stops if no type is allowed. Later calls re-render the saved in-memory state. On the first
     * load it continues into loadSettings, which leads on to loadOrders or loadTask.
     */
    @Override
    public void onStart2() {
        String stringEnabledTypes2 = settings.getString("Llq", "1,2,3,4");
        // The list is split on commas and appended to on each call, and it is then passed to
        // showMultiSelect.
        enabledTypes2.addAll(Arrays.asList(stringEnabledTypes2.split(",")));

        originOwnerEnabled = settings.getBoolean("Lir", false) && owner.owner_type == 1;
        fastSelectFlag = settings.getBoolean("Llu", false);

        // task is null on the first start and again after a discard (action 10), a completed
        // stock-in or an empty exit, so only those paths reload the order types.
        if (task == null) {
            task = stockinCache.queryTask();
            manageValidity = owner.getManageValidity();
            scanGoodsFirst = settings.getBoolean("Led", false);
            scanMode = settings.getInt("Lfn", 0);
            //加载单据类型
            loadOrderTypes();
            // An empty list means no type is enabled and no cached draft type exists. Returning
            // here leaves firstLoad true, so loadSettings does not run either.
            if (orderTypes.size() == 0) {
                view.showMessage(translateText("请重新勾选快速入库权限"));
                view.hideLoading2();
                return;
            }
            view.showMultiSelect(orderTypes, orderTypes.get(typeIndex).toString(), businesses, orderNo, enabledTypes2, orderTypes.get(typeIndex).type);
        }
        // The labels of scan slots 2 and 3 follow the scan order, so the user sees whether goods
        // or position is expected first.
        if (scanGoodsFirst) {
            view.fillScanField(2, translate("货品"));
            view.fillScanField(3, translate("货位"));
        } else {
            view.fillScanField(2, translate("货位"));
            view.fillScanField(3, translate("货品"));
        }
        logError("mIsManage", manageValidity ? "1" : "0");
        List<SelectListItem> items = new ArrayList<>();
        items.add(new SelectListItem(translate("手动")));
        items.add(new SelectListItem(translate("自动")));
        view.showOrderTypeSelect(items, scanMode);
        if (firstLoad) {
            firstLoad = false;
            loadSettings();//加载单据设置
        } else {
            // On later starts the view is rebuilt from fields kept across the pause. Posting to
            // the main looper runs these view calls on the UI thread after the current work.
            new Handler(Looper.getMainLooper()).post(() -> {
                view.fillScanField(0, position);
                view.showMultiSelect(orderTypes, orderTypes.get(typeIndex).toString(), businesses, orderNo, enabledTypes2, orderTypes.get(typeIndex).type);
                if (originOwnerEnabled && orderTypes.get(typeIndex).type == 0) {
                    view.setButtonVisible(7, true);
                    view.showOwnerList(owners, ownerIndex);
                    view.setItemEnabled(7, "0".equals(stockinId));
                }
                view.fillScanField(6, orderNo);
                // Button 4 stays hidden once any row exists or a stock-in id has been returned,
                // the same state in which order type switching is refused.
                if (scannedGoods.size() > 0 || !"0".equals(stockinId)) {
                    view.setButtonVisible(4, false);
                }
                view.setItemEnabled(6, orderTypes.get(typeIndex).type != 0);
                view.showGoodsList(scannedGoods, enabledTypes, manageValidity, scanGoodsFirst, batchManage, wholeCaseEntry, orderTypes.get(typeIndex), decimalNum, fastSelectFlag);
                if (orderTypes.get(typeIndex).type == 0) {
                    view.fillScanField(6, translate("无需选择"));
                }
                view.setButtonVisible(10, orderTypes.get(typeIndex).type == 1 || orderTypes.get(typeIndex).type == 2);
                refreshTotal();
            });
        }
    }


    /**
     * 刷新总数，总种类数量
     */
    private void refreshTotal() {
        // Example with countMode 0: stockedSpecIds {A} and stockedNum 5, with rows A:2 and B:3.
        // hasStockedSpecs becomes {B}, so the kinds shown are 1 + 1 = 2 and the total is 5 + 5 =
        // 10. With countMode 1 the same rows give 2 kinds and a total of 5.
        Set<String> hasStockedSpecs = new HashSet<>();
        Set<String> hasScanedSpecs = new HashSet<>();
        double totalNum = 0;
        for (Goods scannedGood : scannedGoods) {
            totalNum = DecimalUtil.add(totalNum, scannedGood.num);
            if (!hasScanedSpecs.contains(scannedGood.spec_id)) {
                hasScanedSpecs.add(scannedGood.spec_id);
            }
            if (!stockedSpecIds.contains(scannedGood.spec_id)) {
                hasStockedSpecs.add(scannedGood.spec_id);
            }
        }

        if (countMode == 0) {
            totalNum = DecimalUtil.add(totalNum, stockedNum);
            //方案1  包含已提交的商品数+种类数
            view.setSummary("" + (hasStockedSpecs.size() + stockedSpecIds.size()), NumberFormatUtil.formatDecimal(totalNum, decimalNum));
        } else {
            //方案2 当前扫描的商品数+种类数
            view.setSummary("" + hasScanedSpecs.size(), NumberFormatUtil.formatDecimal(totalNum, decimalNum));
        }
    }

    private void reportOrderType() {
        // Posts fixed codes for scan order, scan mode and order type; submitStockin calls this
        // once per stock-in, on the first successful submit.
        postTask(scanGoodsFirst ? "157" : "81");
        postTask(scanMode == 1 ? "706" : "707");
        int type = orderTypes.get(typeIndex).type;
        if (type == 0) {
            postTask("703");
        } else if (type == 1) {
            postTask("704");
        } else if (type == 2) {
            postTask("705");
        } else if (type == 3) {
            postTask("923");
        }
    }

    /**
     * 获取入库单据类型
     */
    private void loadOrderTypes() {
        // Each of the four type settings adds its type. A cached draft with rows (custom_num > 0)
        // always adds its own type even if that type's setting is off, and typeIndex is pointed at
        // it through the types map. Example: only type 1 enabled and a draft of type 3 gives the
        // list [1, 3] with typeIndex 1.
        orderTypes.clear();
        int initType = task != null && task.custom_num > 0 ? task.stockin_type : -1;
        int id = 0;
        Map<Integer, Integer> types = new HashMap<>(4);
        if (settings.getBoolean("Lhs", false) || initType == 0) {
            orderTypes.add(new OrderType(translate("未知入库"), 0));
            types.put(0, id++);
        }
        if (settings.getBoolean("Lhq", false) || initType == 1) {
            orderTypes.add(new OrderType(translate("采购入库"), 1));
            types.put(1, id++);
        }
        if (settings.getBoolean("Lhr", false) || initType == 2) {
            orderTypes.add(new OrderType(translate("其它入库"), 2));
            types.put(2, id++);
        }
        if (settings.getBoolean("Ljy", false) || initType == 3) {
            orderTypes.add(new OrderType(translate("生产入库"), 3));
            types.put(3, id++);
        }
        if (typeIndex >= orderTypes.size()) {
            typeIndex = 0;
        } //单据类型下标超过集合长度时置为默认 0
        if (initType != -1) {
            typeIndex = types.get(initType);
        }
    }


    private void submitPendingScan() {
        // Runs from onSubmitSuccess after an auto-mode save that was triggered by scanning a
        // different spec. The saved rows and their cache entries are dropped, their code records
        // are unbound, and then the held scan becomes the first row of the next batch.
        scannedGoods.clear();
        stockinCache.deleteByCodeType(0);
        for (Goods snGood : snGoods) {
            //解除串码与商品的绑定
            stockinCache.updateScanRecordField(6, "0", snGood.barcode);
        }
        snGoods.clear();
        refreshTotal();
        if (checkDuplicateBarcode(pendingScanGoods, pendingBarcode)) {
            return;
        }
        // For a tray scan, the batch and expiry come from the tray. validity_days such as "30.0"
        // is cut to "30", and the production date is the expiry shifted by 30 with flag false, the
        // direction the date editor uses to go from expiry back to production.
        if (pendingScanGoods.scan_type == 5) {
            if (pendingScanGoods.is_use_batch == 0 && batchManage) {
                pendingScanGoods.batch_no = pendingScanGoods.salver_batch_no;
            }
            if (pendingScanGoods.uncheck_expire_date == 0 && manageValidity) {
                pendingScanGoods.expire_date = DateUtil.trimDate(pendingScanGoods.salver_expire_date);
                String[] validityDays = pendingScanGoods.validity_days.split("\\.");
                int validityDaysInt = Integer.parseInt(pendingScanGoods.validity_days = validityDays[0]);
                pendingScanGoods.production_date = DateUtil.shiftDate(pendingScanGoods.expire_date, validityDaysInt, false, pendingScanGoods.validity_type, pendingScanGoods.validity_sub_one_day);
            }
        }

        int isWeakSn = pendingScanGoods.is_weak_sn;
        // A strong-SN item scanned by its item barcode (scan_type 0) starts at 0; its count then
        // comes from the serial entry opened below.
        double num = pendingScanGoods.is_sn_enable == 1 && pendingScanGoods.scan_type == 0 ? 0 : pendingScanGoods.goods_num;
        if (!addScannedGoods(pendingScanGoods, num)) {
            return;
        }
        addBarcodeRecord(pendingScanGoods, pendingScanGoods.goods_num, pendingBarcode, pendingScanGoods.custom_id, isWeakSn, pendingScanGoods.scan_type);
        pendingScanGoods = null;
        pendingBarcode = "";
        // Index 0 is the row that addScannedGoods has just put at the front.
        if (scannedGoods.get(0).is_sn_enable == 1 && scannedGoods.get(0).scan_type == 0) {
            showSnEntry(scannedGoods.get(0));
        }
    }

    private boolean checkDuplicateBarcode(Goods goods, String barcode) {
        // Returns true when the scan must be rejected, after showing the reason; an empty barcode
        // is never rejected. SN-enabled goods go to checkSnDuplicate, whose result has the
        // opposite sense. Other codes are matched case-insensitively against scannedBarcodeGoods:
        // weak SN records (type 7) and tray codes (types 5 and 3) may not repeat, and box codes
        // (types 1 and 4) may not repeat when allowBoxRepeat is false.
        if (StringUtil.isEmpty(barcode)) {
            return false;
        }

        if (goods.is_sn_enable == 1) {
            boolean result = checkSnDuplicate(goods, barcode);
            return !result;
        }
        Goods existsBarcodeGoods = StreamSupport.stream(scannedBarcodeGoods).filter(value -> value.barcode.equalsIgnoreCase(barcode)).findFirst().orElse(null);
        if (existsBarcodeGoods != null && existsBarcodeGoods.scan_type == 7) {
            view.showMessage(translateWithTrailingSpace("弱SN码") + translateText("不能重复扫描"));
            return true;
        }
        if (!allowBoxRepeat && existsBarcodeGoods != null && (existsBarcodeGoods.scan_type == 1 || existsBarcodeGoods.scan_type == 4)) {
            view.showMessage(translateWithTrailingSpace("箱码") + translateText("不能重复扫描"));
            return true;
        }
        if (goods.scan_type == 5 || goods.scan_type == 3) {
            if (existsBarcodeGoods != null) {
                view.showMessage(translateWithTrailingSpace("托盘码") + translateText("不能重复扫描"));
                return true;
            }
        }
        return false;
    }

    /**
     * 校验sn码是否重复
     *
     * @param goods   商品信息
     * @param barcode 扫描条码
     * @return true 正常，false 有重复
     */
    private boolean checkSnDuplicate(Goods goods, String barcode) {
        //判断sn码与箱码，托盘码是否重复
        if (goods.scan_type == 2) {
            // Checks run by scan type: a serial (2) against existing codes and its own box and
            // tray code, a box (1) against codes and the box code of scanned serials, and a tray
            // (3) against codes and the tray code of scanned serials and boxes. Comparisons are
            // lower-cased. Any other scan type passes, and boxcode and salver_code must be
            // non-null.
            for (Goods scannedBarcodeGood : scannedBarcodeGoods) {
                if (barcode.toLowerCase().equals(scannedBarcodeGood.barcode.toLowerCase())) {
                    view.showMessage(translateText("强sn码不能重复"));
                    return false;
                } else if (goods.boxcode.toLowerCase().equals(scannedBarcodeGood.barcode.toLowerCase())) {
                    view.showMessage(translateWithTrailingSpace("该sn码所在的箱码") + goods.boxcode + translateWithLeadingSpace("已扫描"));
                    return false;
                } else if (goods.salver_code.toLowerCase().equals(scannedBarcodeGood.barcode.toLowerCase())) {
                    view.showMessage(translateWithTrailingSpace("该sn码所在的托盘码") + goods.salver_code + translateWithLeadingSpace("已扫描"));
                    return false;
                }
            }
        }
        //判断箱码与sn码，托盘码是否重复
        if (goods.scan_type == 1) {
            for (Goods scannedBarcodeGood : scannedBarcodeGoods) {
                if (barcode.toLowerCase().equals(scannedBarcodeGood.barcode.toLowerCase())) {
                    view.showMessage(translateText("强sn箱码不能重复"));
                    return false;
                } else if (2 == scannedBarcodeGood.scan_type && barcode.toLowerCase().equals(scannedBarcodeGood.boxcode.toLowerCase())) {
                    view.showMessage(translateWithTrailingSpace("箱码中的sn码") + scannedBarcodeGood.barcode + translateWithLeadingSpace("已扫描"));
                    return false;
                } else if (goods.salver_code.toLowerCase().equals(scannedBarcodeGood.barcode.toLowerCase())) {
                    view.showMessage(translateWithTrailingSpace("该箱码所在的托盘码") + goods.salver_code + translateWithLeadingSpace("已扫描"));
                    return false;
                }
            }
        }
        //判断托盘码与sn码，箱码是否重复
        if (goods.scan_type == 3) {
            for (Goods scannedBarcodeGood : scannedBarcodeGoods) {
                if (barcode.toLowerCase().equals(scannedBarcodeGood.barcode.toLowerCase())) {
                    view.showMessage(translateText("托盘码不能重复"));
                    return false;
                } else if (2 == scannedBarcodeGood.scan_type && barcode.toLowerCase().equals(scannedBarcodeGood.salver_code.toLowerCase())) {
                    view.showMessage(translateWithTrailingSpace("托盘码中的sn码") + scannedBarcodeGood.barcode + translateWithLeadingSpace("已扫描"));
                    return false;
                } else if (1 == scannedBarcodeGood.scan_type && barcode.toLowerCase().equals(scannedBarcodeGood.salver_code.toLowerCase())) {
                    view.showMessage(translateWithTrailingSpace("托盘码中的箱码") + scannedBarcodeGood.barcode + translateWithLeadingSpace("已扫描"));
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 检查所有货品的生产日期和有效期
     *
     * @return true表示校验不通过，反之是校验通过
     */
    private boolean checkExpireDates() {
        // Only rows under validity management (manageValidity and uncheck_expire_date 0) are
        // checked, and the first failing row stops the loop. yyyy-MM-dd strings compare
        // lexicographically in date order, so compareTo > 0 means production is after expiry.
        for (int i = 0; i < scannedGoods.size(); i++) {
            Goods scannedGood = scannedGoods.get(i);
            if (manageValidity && scannedGood.uncheck_expire_date == 0 && "0000-00-00".equals(scannedGood.expire_date)) {
                view.showMessage(translateText("请填入有效的日期"));
                return true;
            } else if (manageValidity && scannedGood.uncheck_expire_date == 0 && scannedGood.production_date.compareTo(scannedGood.expire_date) > 0) {
                view.showMessage(translateText("生产日期不能大于有效期"));
                return true;
            }
        }
        return false;
    }


    /**
     * 处理扫描托盘码的情况
     *
     * @param goods
     * @param barcode
     */
    private void handleTrayScan(Goods goods, String barcode) {
        // Tray codes carry their contents' batch and expiry, so they only get special handling
        // when batch or validity is managed for this goods. Otherwise the tray is processed like
        // an item scan with barcode type 5.
        if ((batchManage && goods.is_use_batch == 0) || (manageValidity && goods.uncheck_expire_date == 0)) {
            if (checkDuplicateBarcode(goods, barcode)) {
                return;
            }
            // The tray date is trimmed before the "0000-00-00" check so that a value with a time
            // part compares correctly.
            goods.salver_expire_date = DateUtil.trimDate(goods.salver_expire_date);
            if (manageValidity && goods.uncheck_expire_date == 0 && goods.salver_expire_date.equals("0000-00-00")) {
                view.showMessage(translateText("托盘码的有效期无效"));
                return;
            } else if (batchManage && goods.is_use_batch == 0 && StringUtil.isEmpty(goods.salver_batch_no)) {
                view.showMessage(translateText("托盘码中批次不能为空"));
                return;
            } else if (scanMode == 1 && scannedGoods.size() != 0 && !scannedGoods.get(0).spec_id.equals(goods.spec_id)) {
                //判断自动模式
                if (checkWeight(goods)) {
                    return;
                }
                // A different spec in auto mode saves the current batch first: showItem(0)
                // submits, and onSubmitSuccess then calls submitPendingScan with the goods and
                // barcode held here.
                pendingScanGoods = goods;
                pendingBarcode = barcode;
                showItem(0, "");
                return;
            }
            // Type 0 merges among scanned rows only; order types also look for a matching order
            // line before creating a new row.
            if (orderTypes.get(typeIndex).type == 0) {
                addGoodsWithoutOrder(goods, barcode);
            } else {
                addGoodsWithBatch(goods, barcode);
            }
        } else {
            handleGoodsScan(goods, goods.goods_num, 5, barcode);
        }
    }

    /**
     * 处理扫描货品的情况
     *
     * @param goods
     * @param num
     * @param barcodeType
     * @param barcode
     */
    private void handleGoodsScan(Goods goods, double num, int barcodeType, String barcode) {
        // Rejects validity_days longer than 9 characters before any date arithmetic uses it.
        if (manageValidity && goods.validity_days.length() > 9) {
            view.showMessage(translateText("货品有效期过长"));
            return;
        }
        if (goods.is_sn_enable > 0) {
            // The length limit only applies when the scanned code is a serial, either strong (2)
            // or weak (7).
            if (barcodeType == 2 || barcodeType == 7) {
                if (checkSnLength(barcode)) {
                    return;
                }
            }
        }
        if (goods.is_sn_enable == 1 && barcodeType == 0) {
            // 强序列号商品第一次扫描数量都传0
            num = goods.goods_num = 0;
        }
        if (manageValidity && StringUtil.isEmpty(goods.validity_days)) {
            goods.validity_days = "0";
        }
        goods.production_date = DateUtil.trimDate(goods.production_date);
        goods.expire_date = DateUtil.trimDate(goods.expire_date);
        Goods existsGoods = null;
        int existsIndex = -1;
        // Picks the first same-spec row with ishave 0 as the merge target. Any other same-spec row
        // leaves existsIndex at the last such index. Example: rows [A (ishave 1), A (ishave 0)]
        // give existsGoods = row 1 and existsIndex = 0, which is then reset to 1 further down.
        for (int i = 0; i < scannedGoods.size(); i++) {
            Goods scannedGood = scannedGoods.get(i);
            // 优先追加未绑定的商品
            if (goods.spec_id.equals(scannedGood.spec_id)) {
                if ((existsGoods == null) && (scannedGood.ishave == 0)) {
                    existsGoods = scannedGood;
                } else {
                    existsIndex = i;
                }
            }
        }
        // In auto mode a different spec triggers a save of the current batch. The scan is held
        // with its barcode type and replayed by submitPendingScan once the save succeeds.
        if (scanMode == 1 && scannedGoods.size() != 0 && !scannedGoods.get(0).spec_id.equals(goods.spec_id)) {
            //判断自动模式
            if (checkWeight(goods)) {
                return;
            }
            pendingScanGoods = goods;
            pendingScanGoods.scan_type = barcodeType;
            pendingBarcode = barcode;
            showItem(0, "");
            return;
        }

        // In goods-first mode all rows must share the first spec, because one position is scanned
        // for that goods.
        if (scanGoodsFirst && scannedGoods.size() != 0 && !scannedGoods.get(0).spec_id.equals(goods.spec_id)) {
            view.showMessage(translateText("请扫描当前货品"));
            return;
        }
        if (checkWeight(goods)) {
            return;
        }
        //校验重复扫码
        if (checkDuplicateBarcode(goods, barcode)) {
            return;
        }
        // Only rows with ishave 1 (source rows of copyGoodsRow) matched. A new unbound row with
        // the same lot fields, num 0 and a fresh custom_id is created and cached; the code below
        // puts it at the front and adds the scan to it.
        if (existsGoods == null && existsIndex != -1) {
            existsGoods = scannedGoods.get(existsIndex).copy();
            existsGoods.batch_no = scannedGoods.get(existsIndex).batch_no;
            existsGoods.uncheck_expire_date = scannedGoods.get(existsIndex).uncheck_expire_date;
            existsGoods.is_use_batch = scannedGoods.get(existsIndex).is_use_batch;
            existsGoods.validity_days = scannedGoods.get(existsIndex).validity_days;
            existsGoods.validity_sub_one_day = scannedGoods.get(existsIndex).validity_sub_one_day;
            existsGoods.validity_type = scannedGoods.get(existsIndex).validity_type;
            existsGoods.expire_days = scannedGoods.get(existsIndex).expire_days;
            if (checkWeight(existsGoods)) {
                return;
            }
            existsGoods.stockin_num = scannedGoods.get(existsIndex).stockin_num;
            existsGoods.order_num = scannedGoods.get(existsIndex).order_num;
            existsGoods.receive_days = scannedGoods.get(existsIndex).receive_days;
            existsGoods.num = 0;
            existsGoods.ishave = 0;
            existsGoods.custom_id = ++customIdSeq;
            stockinCache.updateTaskField(0, "" + customIdSeq);
            stockinCache.insertGoods(existsGoods);
        } else if (existsGoods != null) {
            existsIndex = scannedGoods.indexOf(existsGoods);
            if (checkWeight(goods)) {
                return;
            }
        }

        view.setButtonVisible(4, false);
        int isWeakSn = goods.is_weak_sn;
        // No row of this spec yet: addScannedGoods creates one, and its custom_id links the
        // barcode record. scan_type is reset afterwards, so the row itself is not treated as a
        // code record.
        if (existsIndex == -1) {
            if (!addScannedGoods(goods, num)) {
                return;
            }
            addBarcodeRecord(goods, num, barcode, goods.custom_id, isWeakSn, barcodeType);
            goods.scan_type = 0;
            if (goods.is_sn_enable == 1 && barcodeType == 0) {
                showSnEntry(scannedGoods.get(0));
            }
        } else {
            addBarcodeRecord(goods, num, barcode, existsGoods.custom_id, isWeakSn, barcodeType);
            // In whole-case mode the quantity is left alone and only the barcode record is kept.
            if (!wholeCaseEntry) {
                existsGoods.num = DecimalUtil.add(existsGoods.num, num);
            } else {
                view.showMessage(translateText("整箱零散录入模式下仅支持手动修改数量"));
            }
            // Moving the row to index 0 makes it the target of the quantity, date and batch
            // editors, which all act on index 0.
            scannedGoods.remove(existsGoods);
            scannedGoods.add(0, existsGoods);
            view.refreshGoodsList();
            refreshTotal();
            stockinCache.updateGoodsField(2, "" + existsGoods.num, "" + existsGoods.custom_id);
            if (goods.is_sn_enable == 1 && barcodeType == 0) {
                showSnEntry(existsGoods);
            }
        }
    }

    /**
     * 校验sn码序列长度是否在设置区间范围内
     * @param barcode
     * @return true：不在区间
     */
    private boolean checkSnLength(String barcode) {
        // The bounds are inclusive: with min 10 and max 20, lengths 10 to 20 pass and 9 or 21 are
        // rejected. With the limit off, every length passes.
        if (!snLengthLimit) {
            return false;
        }
        if (barcode.length() < snMinLength || barcode.length() > snMaxLength) {
            view.showMessage(translateText("序列号") + " " + barcode + " " + translateText("长度不满足系统设置区间范围"));
            return true;
        }
        return false;
    }

    /**
     * 判断序列号是否已出库禁止重复入库
     */
    private boolean isSnForbidRepeat(Goods goods, int scanType) {
        // 当前单据类型未开启序列号已出库禁止重复入库时返回 false
        if (!forbidRepeatSnType.contains("" + getOrderTypeCode())) {
            // Returns false when the current type code does not occur in the forbidRepeatSnType
            // setting string. This is a substring check, so the code must appear somewhere in that
            // string.
            return false;
        }
        // 非序列号货品返回false
        if (goods.is_sn_enable == 0) {
            return false;
        }
        // 非弱序列号且不是按序列号扫描时返回false
        if (goods.is_weak_sn == 0 && scanType != 2 && scanType != 7) {
            return false;
        }
        // Only SN-enabled goods scanned by serial (types 2 or 7) or flagged as weak SN reach here;
        // the result then depends only on the status returned with the goods.
        return goods.status == 40;
    }

    /**
     * 有单据时扫描托盘码的情况
     */
    private void addGoodsWithBatch(Goods goods, String barcode) {
        // The key for finding an existing row depends on which lot fields apply: batch
        // (case-insensitive) and expiry when both are managed, expiry alone under validity only,
        // otherwise the batch alone. All are compared with the tray's values.
        Goods scannedGood = StreamSupport.stream(scannedGoods).filter(value -> {
            if (!goods.spec_id.equals(value.spec_id)) {
                return false;
            }
            if (batchManage && goods.is_use_batch == 0 && manageValidity && goods.uncheck_expire_date == 0) {
                return value.batch_no.equalsIgnoreCase(goods.salver_batch_no) && value.expire_date.equals(goods.salver_expire_date);
            } else if (manageValidity && goods.uncheck_expire_date == 0) {
                return value.expire_date.equals(goods.salver_expire_date);
            } else {
                return value.batch_no.equalsIgnoreCase(goods.salver_batch_no);
            }
        }).findFirst().orElse(null);

        if (scannedGood == null) {
            // The scanned rows did not match, so order lines are searched with the same key. This
            // filter also trims the dates of every same-spec order line as a side effect.
            Goods orderGood = StreamSupport.stream(orderGoods).filter(value -> {
                if (!goods.spec_id.equals(value.spec_id)) {
                    return false;
                }
                value.expire_date = DateUtil.trimDate(value.expire_date);
                value.production_date = DateUtil.trimDate(value.production_date);
                if (batchManage && goods.is_use_batch == 0 && manageValidity && goods.uncheck_expire_date == 0) {
                    return value.batch_no.equalsIgnoreCase(goods.salver_batch_no) && value.expire_date.equals(goods.salver_expire_date);
                } else if (manageValidity && goods.uncheck_expire_date == 0) {
                    return value.expire_date.equals(goods.salver_expire_date);
                } else {
                    return value.batch_no.equalsIgnoreCase(goods.salver_batch_no);
                }
            }).findFirst().orElse(null);

            // The tray lot is not in the order, so the tray goods itself becomes a new row, taking
            // batch and dates from the tray as in submitPendingScan.
            if (orderGood == null) {
                if (goods.is_use_batch == 0 && batchManage) {
                    goods.batch_no = goods.salver_batch_no;
                }
                if (goods.uncheck_expire_date == 0 && manageValidity) {
                    goods.expire_date = DateUtil.trimDate(goods.salver_expire_date);
                    String[] validityDays = goods.validity_days.split("\\.");
                    goods.validity_days = validityDays[0];
                    int validityDay = Integer.parseInt(goods.validity_days);
                    goods.production_date = DateUtil.shiftDate(goods.expire_date, validityDay, false, goods.validity_type, goods.validity_sub_one_day);
                }
                goods.custom_id = ++customIdSeq;
                goods.ishave = 0;
                if (!wholeCaseEntry) {
                    goods.num = goods.goods_num;
                } else {
                    view.showMessage(translateText("整箱零散录入模式下仅支持手动修改数量"));
                }
                stockinCache.updateTaskField(0, "" + customIdSeq);
                stockinCache.insertGoods(goods);
                scannedGood = goods;
            } else {
                // A matching order line is used as the row template so that its batch, dates and
                // validity rules carry over, while the quantity comes from the tray.
                Goods tempGoods = orderGood.copy();
                tempGoods.is_use_batch = orderGood.is_use_batch;
                tempGoods.uncheck_expire_date = orderGood.uncheck_expire_date;
                tempGoods.validity_days = orderGood.validity_days;
                tempGoods.validity_sub_one_day = orderGood.validity_sub_one_day;
                tempGoods.validity_type = orderGood.validity_type;
                tempGoods.expire_days = orderGood.expire_days;
                tempGoods.receive_days = orderGood.receive_days;

                tempGoods.custom_id = ++customIdSeq;
                tempGoods.batch_no = orderGood.batch_no;
                tempGoods.expire_date = orderGood.expire_date;
                tempGoods.production_date = orderGood.production_date;
                if (!wholeCaseEntry) {
                    tempGoods.num = goods.goods_num;
                } else {
                    view.showMessage(translateText("整箱零散录入模式下仅支持手动修改数量"));
                }
                tempGoods.custom_id = ++customIdSeq;
                stockinCache.updateTaskField(0, "" + customIdSeq);
                stockinCache.insertGoods(tempGoods);
                scannedGood = tempGoods;
            }
        } else {
            if (!wholeCaseEntry) {
                scannedGood.num = DecimalUtil.add(scannedGood.num, goods.goods_num);
            } else {
                view.showMessage(translateText("整箱零散录入模式下仅支持手动修改数量"));
            }
            // The existing row is taken out here and put back at index 0 below, so the tray row
            // ends up first.
            scannedGoods.remove(scannedGood);
            stockinCache.updateGoodsField(2, "" + scannedGood.num, "" + scannedGood.custom_id);
        }
        // Recorded as type 5 with isWeakSn 0, so checkDuplicateBarcode will reject the same tray
        // code again.
        addBarcodeRecord(goods, goods.goods_num, barcode, scannedGood.custom_id, 0, 5);
        scannedGood.scan_type = 0;
        scannedGoods.add(0, scannedGood);
        view.refreshGoodsList();
        refreshTotal();
    }

    /**
     * 没有单据时的情况
     *
     * @param goods
     */
    private void addGoodsWithoutOrder(Goods goods, String barcode) {
        // Same as addGoodsWithBatch but for type-0 stock-in: only scanned rows are searched, and
        // an unmatched tray creates a new row from its own batch and expiry.
        Goods scannedGood = StreamSupport.stream(scannedGoods).filter(value -> {
            if (!value.spec_id.equals(goods.spec_id)) {
                return false;
            }
            if (batchManage && goods.is_use_batch == 0 && manageValidity && goods.uncheck_expire_date == 0) {
                return value.batch_no.equalsIgnoreCase(goods.salver_batch_no) && value.expire_date.equals(goods.salver_expire_date);
            } else if (manageValidity && goods.uncheck_expire_date == 0) {
                return value.expire_date.equals((goods.salver_expire_date));
            } else {
                return value.batch_no.equalsIgnoreCase(goods.salver_batch_no);
            }
        }).findFirst().orElse(null);

        if (scannedGood == null) {
            if (goods.is_use_batch == 0 && batchManage) {
                goods.batch_no = goods.salver_batch_no;
            }

            if (goods.uncheck_expire_date == 0 && manageValidity) {
                goods.expire_date = DateUtil.trimDate(goods.salver_expire_date);
                String[] validityDays = goods.validity_days.split("\\.");
                goods.validity_days = validityDays[0];
                goods.validity_sub_one_day = goods.validity_sub_one_day;
                goods.validity_type = goods.validity_type;
                int validityDay = Integer.parseInt(goods.validity_days);
                goods.production_date = DateUtil.shiftDate(goods.expire_date, validityDay, false, goods.validity_type, goods.validity_sub_one_day);
            }
            goods.custom_id = ++customIdSeq;
            goods.ishave = 0;
            if (!wholeCaseEntry) {
                goods.num = goods.goods_num;
            } else {
                view.showMessage(translateText("整箱零散录入模式下仅支持手动修改数量"));
            }
            stockinCache.updateTaskField(0, "" + customIdSeq);
            stockinCache.insertGoods(goods);
            scannedGood = goods;
        } else {
            if (!wholeCaseEntry) {
                scannedGood.num = DecimalUtil.add(scannedGood.num, goods.goods_num);
            } else {
                view.showMessage(translateText("整箱零散录入模式下仅支持手动修改数量"));
            }
            scannedGoods.remove(scannedGood);
            stockinCache.updateGoodsField(2, "" + scannedGood.num, "" + scannedGood.custom_id);
        }
        addBarcodeRecord(goods, goods.goods_num, barcode, scannedGood.custom_id, 0, 5);
        scannedGood.scan_type = 0;
        scannedGoods.add(0, scannedGood);
        view.refreshGoodsList();
        refreshTotal();

    }

    /**
     * Writes a code record linked to row customId. Nothing is written for an empty barcode or in
     * whole-case mode. SN-enabled goods are always recorded; other barcodes only the first time
     * they are seen. A weak-SN item is stored as type 7, which checkDuplicateBarcode refuses to
     * repeat.
     */
    private void addBarcodeRecord(Goods goods, double num, String barcode, int customId, int isWeakSn, int barcodeType) {
        if (StringUtil.isEmpty(barcode)) {
            return;
        }
        if (wholeCaseEntry) {
            return;
        }
        if (goods.is_sn_enable == 1) {
            Goods snRecord = goods.copy();
            snRecord.barcode = barcode;
            snRecord.boxcode = goods.boxcode;
            snRecord.salver_code = goods.salver_code;
            snRecord.scan_type = barcodeType;
            snRecord.custom_id = customId;
            snRecord.num = num;
            // New records go to the front of snGoods (unsubmitted, sent with the next submit), to
            // scannedBarcodeGoods (used for duplicate checks) and to the cache.
            snGoods.add(0, snRecord);
            scannedBarcodeGoods.add(snRecord);
            stockinCache.insertScanRecord(snRecord);
        } else {
            Goods scannedBarcodeGood = StreamSupport.stream(scannedBarcodeGoods).filter(value -> value.barcode.equalsIgnoreCase(barcode)).findFirst().orElse(null);
            if (scannedBarcodeGood == null) {
                Goods snRecord = goods.copy();
                snRecord.barcode = barcode;
                snRecord.custom_id = customId;
                snRecord.boxcode = goods.boxcode;
                snRecord.salver_code = goods.salver_code;
                if (isWeakSn == 1) {
                    snRecord.scan_type = 7;
                } else {
                    snRecord.scan_type = barcodeType;
                }
                snRecord.num = num;
                snGoods.add(0, snRecord);
                scannedBarcodeGoods.add(snRecord);
                stockinCache.insertScanRecord(snRecord);
            }
        }

    }

    /**
     * Returns false, with a message, only when an order type is active and the spec has no order
     * line. Otherwise it creates the front row with a new custom_id, persists it and the updated
     * counter, and refreshes the list and totals.
     */
    private boolean addScannedGoods(Goods goods, double num) {
        if (orderTypes.get(typeIndex).type != 0) {
            Goods orderGood = StreamSupport.stream(orderGoods).filter(value -> value.spec_id.equals(goods.spec_id)).findFirst().orElse(null);
            if (orderGood == null) {
                view.showMessage(translateText("货品不在单据内"));
                return false;
            }
            //单据扫描货品，需要格式化日期
            goods.batch_no = orderGood.batch_no;
            goods.validity_days = orderGood.validity_days;
            goods.validity_type = orderGood.validity_type;
            goods.expire_date = DateUtil.trimDate(orderGood.expire_date);
            goods.production_date = DateUtil.trimDate(orderGood.production_date);
            if (transferProductDateToBatch && StringUtil.isEmpty(goods.batch_no) && goods.is_use_batch == 0 && batchManage && !"0000-00-00".equals(goods.production_date)) {
                goods.batch_no = goods.production_date.replaceAll("-", batchSeparator) + batchSuffix;
            }
            goods.expect_num = orderGood.expect_num;
            goods.order_num = orderGood.order_num;
            goods.stockin_num = orderGood.stockin_num;
        }
        if (!wholeCaseEntry) {
            goods.num = num;
        } else {
            view.showMessage(translateText("整箱零散录入模式下仅支持手动修改数量"));
        }
        //采购入库默认数量取剩余待入库数量
        if (orderTypes.get(typeIndex).type == 1 && expectNumEnabled && goods.scan_type == 0 && goods.is_sn_enable != 1) {
            // Purchase stock-in with expected quantity on defaults the row to the remaining
            // quantity, floored at 0. Example: order_num 10 and stockin_num 4 give 6; with
            // stockin_num 12 it gives 0. In whole-case mode the 6 goes into adjust_num, and num =
            // box_num × unit_ratio + 6.
            double remainNum = DecimalUtil.subtract(goods.order_num, goods.stockin_num);
            if (remainNum < 0) {
                remainNum = 0;
            }
            if (wholeCaseEntry) {
                goods.adjust_num = remainNum;
                goods.num = DecimalUtil.add(DecimalUtil.multiply(goods.box_num, goods.unit_ratio), goods.adjust_num);
            } else {
                goods.num = remainNum;
            }
        }

        // custom_id is assigned after the checks, so a rejected scan does not use up a sequence
        // number.
        goods.custom_id = ++customIdSeq;
        goods.ishave = 0;
        scannedGoods.add(0, goods);
        stockinCache.insertGoods(goods);
        stockinCache.updateTaskField(0, "" + customIdSeq);
        view.refreshGoodsList();
        refreshTotal();
        return true;
    }

    /**
     * 强sn商品的串码录入
     *
     * @param goods
     */
    private void showSnEntry(Goods goods) {
        // When serials arrive by external push no dialog opens. Otherwise the dialog gets this
        // row's unsubmitted code records (matching custom_id), the full scanned code list and the
        // serial limit, filter and forbid-repeat settings.
        if (snByExternalPush) {
            view.refreshGoodsList();
        } else {
            List<Goods> parentSnGoods = new ArrayList<>();
            for (Goods snGood : snGoods) {
                if (snGood.custom_id == goods.custom_id) {
                    parentSnGoods.add(snGood);
                }
            }
            view.showSnScanDialog(goods, enabledTypes,
                    parentSnGoods,
                    scannedBarcodeGoods,
                    wholeCaseEntry,
                    owner,
                    snLengthLimit,
                    snMinLength,
                    snMaxLength,
                    warehouse,
                    checkBarcodeSn,
                    forbidRepeatSnType.contains("" + getOrderTypeCode()),
                    snFilter,
                    snFilterType,
                    snFilterString,
                    snFilterBegin,
                    snFilterEnd);
        }
    }

    /**
     * Prepares the draft task when no cached draft with rows exists: it applies the last used
     * type, creates or touches the cached task, re-selects a cached order, and on the first load
     * fetches orders or origin owners.
     */
    private void loadTask(boolean firstLoad) {
        view.hideLoading2();
        // A cached draft that already has rows is offered to the view instead of being replaced;
        // restoreDraft itself runs from onTabSelected action 9.
        if (this.task != null && this.task.custom_num != 0) {
            List<Task> tasks = new ArrayList<>();
            tasks.add(task);
            view.showUnfinishedTasks(tasks);
            return;
        }
        //上次选择的单据类型
        int input_type = settings.getInt("Lgs", 0);
        for (int i = 0; i < orderTypes.size(); i++) {
            if (orderTypes.get(i).type == input_type) {
                typeIndex = i;
                break;
            }
        }
        if (task == null) {
            stockinCache.insertTask(owner.is_validity_manange, settings.getString("Lb", "wms"), orderTypes.get(typeIndex).type);
        } else {
            // An existing empty task is kept and only its field 9 is updated with the current
            // time.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            stockinCache.updateTaskField(9, sf.format(new Date(System.currentTimeMillis())));
        }
        task = stockinCache.queryTask();
        view.showMultiSelect(orderTypes, orderTypes.get(typeIndex).toString(), businesses, orderNo, enabledTypes2, orderTypes.get(typeIndex).type);

        orderNo = task.stockin_order_no;
        orderId = task.stockInOrderId;
        // A cached order number is re-selected only if it is in the loaded businesses; for type 0
        // the order number and id are cleared.
        if (orderTypes.get(typeIndex).type != 0 && !StringUtil.isEmpty(orderNo)) {
            for (Business orderInfo : businesses) {
                if (orderInfo.order_no.equals(orderNo)) {
                    selectOrder(orderInfo);
                    break;
                }
            }
        } else {
            orderNo = "";
            orderId = 0;
        }
        view.fillScanField(6, orderNo);
        view.setItemEnabled(6, orderTypes.get(typeIndex).type != 0);
        if (orderTypes.get(typeIndex).type == 0) {
            view.fillScanField(6, translate("无需选择"));
        }
        view.setButtonVisible(10, orderTypes.get(typeIndex).type == 1 || orderTypes.get(typeIndex).type == 2);
        // Only the first-load path fetches. loadOrders(false) does not call back into loadTask, so
        // this cannot loop.
        if (orderTypes.get(typeIndex).type != 0 && businesses.size() == 0 && firstLoad) {
            loadOrders(false);
        } else if (originOwnerEnabled && orderTypes.get(typeIndex).type == 0 && owners.size() == 0 && firstLoad) {
            loadOriginOwners(this.task.mOriginOwnerId);
        }
    }

    /**
     * 入库
     */
    private void submitStockin() {
        // Validates, builds the payload, resolves the order id for order types and sends
        // createQuickStockin with submitMode (0 save, 1 final). The success path goes to
        // onSubmitSuccess or onStockinSuccess; failures go to handleSubmitResponse.
        if (submitting) return;
        submitting = true;
        view.showLoadingView(false);
        // checkExpireDates only inspects validity, so with batch management alone this passes.
        if ((manageValidity || batchManage) && checkExpireDates()) {
            submitting = false;
            view.hideLoading2();
            return;
        }
        List<Map> boxDetailInfo = new ArrayList<>();
        List<Map> list = buildSubmitData(boxDetailInfo);
        if (list == null) {
            submitting = false;
            view.hideLoading2();
            return;
        }
        Business orderInfo = null;
        String bussId = "0";
        if (orderTypes.get(typeIndex).type != 0) {
            // The order is looked up again by number in allBusinesses; if the list was reloaded
            // without it, the submit is refused.
            orderInfo = StreamSupport.stream(allBusinesses).filter(value -> value.order_no.equalsIgnoreCase(orderNo)).findFirst().orElse(null);
            //先判断用户是否在选择单据之后，切换了单据
            if (orderInfo == null) {
                submitting = false;
                view.showMessage(translateText("单据不正确"));
                view.hideLoading2();
                return;
            }
            bussId = orderInfo.order_id;
        }
        if (StringUtil.isEmpty(quickCreateCode)) {
            // quickCreateCode is generated once and kept after a code 7777 failure, so a
            // resubmission sends the same code. Success and other failures clear it.
            quickCreateCode = generateUniqueNo("stockin_create_quick");
        }
        RequestPromise<List<Stockin>> promise = networkApi.createQuickStockin(warehouse.getwarehouseId(), owner.getownerId(), stockinId, "" + submitMode, toJson(list), toJson(boxDetailInfo), remark, getOrderTypeCode(), bussId, quickCreateCode, originOwnerId);
        promise.addFailCallback(response -> {
            submitting = false;
            view.hideLoading2();
            handleSubmitResponse(response);
        });
        promise.addDoneCallback(data -> {
            view.hideLoading2();
            submitting = false;
            quickCreateCode = "";
            if (data != null && !data.isEmpty()) {
                // The first successful submit of a stock-in (id still "0") reports the mode codes
                // and, for a save, disables item 7.
                if ("0".equals(stockinId)) {
                    reportOrderType();
                    if (submitMode == 0) {
                        view.setItemEnabled(7, false);
                    }
                }
                if (submitMode == 0) {
                    // A save keeps the returned stock-in id for later batches; a final stock-in
                    // resets everything.
                    onSubmitSuccess(data);
                } else {
                    onStockinSuccess();
                }
                view.hideLoading2();
            } else {
                view.showMessage(translateText("返回数据为空"));
            }
        });
    }


    /**
     * A row can be copied only when a batch or expiry applies to it. The copy keeps the lot rules
     * and position, starts at num 0 with a new custom_id and sits right below the source. The
     * source gets ishave 1, so later scans of the spec go to the copy.
     */
    private void copyGoodsRow(int position) {
        if ((manageValidity && scannedGoods.get(position).uncheck_expire_date != 1)
                || (batchManage && scannedGoods.get(position).is_use_batch != 1)) {
            Goods tmpGoods = scannedGoods.get(position).copy();
            tmpGoods.batch_no = scannedGoods.get(position).batch_no;
            tmpGoods.position_no = scannedGoods.get(position).position_no;
            tmpGoods.validity_days = scannedGoods.get(position).validity_days;
            tmpGoods.validity_sub_one_day = scannedGoods.get(position).validity_sub_one_day;
            tmpGoods.validity_type = scannedGoods.get(position).validity_type;
            tmpGoods.expire_days = scannedGoods.get(position).expire_days;
            tmpGoods.receive_days = scannedGoods.get(position).receive_days;
            tmpGoods.is_use_batch = scannedGoods.get(position).is_use_batch;
            tmpGoods.uncheck_expire_date = scannedGoods.get(position).uncheck_expire_date;
            tmpGoods.stockin_num = scannedGoods.get(position).stockin_num;
            tmpGoods.order_num = scannedGoods.get(position).order_num;
            tmpGoods.num = 0;
            tmpGoods.ishave = 0;
            tmpGoods.custom_id = ++customIdSeq;
            stockinCache.updateTaskField(0, "" + customIdSeq);
            stockinCache.insertGoods(tmpGoods);
            scannedGoods.get(position).ishave = 1;
            stockinCache.updateGoodsField(3, "1", "" + scannedGoods.get(position).custom_id);
            scannedGoods.add(position + 1, tmpGoods);
            view.refreshGoodsList();
            return;
        }
        view.showMessage(translateText("不能复制货品"));
    }

    /**
     * 入库成功回调
     */
    private void onStockinSuccess() {
        // Resets all state for a new stock-in: the id, rows, code lists and totals. It wipes the
        // cache, starts a new cached task carrying the current origin owner, and reloads the
        // orders for order types.
        stockinId = "0";
        view.showMessage(translateText("入库完成"));
        resetDraft();
        if (originOwnerEnabled && orderTypes.get(typeIndex).type == 0)
            view.setItemEnabled(7, true);
        view.fillScanField(6, "");
        scannedBarcodeGoods.clear();
        //清空入库成功之前的数量和种类
        stockedNum = 0;
        stockedSpecIds.clear();
        refreshTotal();
        submitMode = 0;
        stockinCache.deleteAll();
        task = null;
        view.setItemEnabled(6, orderTypes.get(typeIndex).type != 0);
        view.fillScanField(6, orderTypes.get(typeIndex).type == 0 ? translate("无需选择") : "");
        stockinCache.insertTask(owner.is_validity_manange, settings.getString("Lb", "wms"), orderTypes.get(typeIndex).type);
        stockinCache.updateTaskField(16, "" + originOwnerId);
        if (orderTypes.get(typeIndex).type != 0) {
            loadOrders(false);
        }
    }

    /**
     * 提交成功回调
     */
    private void onSubmitSuccess(List<Stockin> data) {
        // Stores the returned stock-in id from the first element, writes the saved rows to the
        // cache and adds them to the submitted totals used by refreshTotal.
        stockinId = data.get(0).stockin_id;
        stockinCache.updateTaskField(1, stockinId);
        stockinCache.insertGoodsInfos(scannedGoods);
        for (Goods scannedGood : scannedGoods) {
            stockedSpecIds.add(scannedGood.spec_id);
            stockedNum = DecimalUtil.add(stockedNum, scannedGood.num);
        }
        // In auto mode, a save triggered by a different spec continues with that held scan;
        // otherwise the draft is cleared for the next batch.
        if (scanMode == 1 && pendingScanGoods != null) {
            submitPendingScan();
        } else {
            view.showMessage(translateText("提交成功，请继续"));
            resetDraft();
        }
    }

    /**
     * Redraws the order selector for the current type. For type 0 it clears the order number and
     * id in memory and in task fields 12 and 17.
     */
    private void refreshOrderView() {
        view.showMultiSelect(orderTypes, orderTypes.get(typeIndex).toString(), businesses, orderNo, enabledTypes2, orderTypes.get(typeIndex).type);
        view.setItemEnabled(6, orderTypes.get(typeIndex).type != 0);
        view.setButtonVisible(10, orderTypes.get(typeIndex).type == 1 || orderTypes.get(typeIndex).type == 2);
        if (orderTypes.get(typeIndex).type == 0) {
            orderNo = "";
            orderId = 0;
            stockinCache.updateTaskField(12, "");
            stockinCache.updateTaskField(17, "" + orderId);
            view.fillScanField(6, translate("无需选择"));
        }
        if (orderTypes.get(typeIndex).type != 0) {
            view.fillScanField(6, orderNo);
        }
    }

    /**
     * 首先查找是否是备注，再次，判断是否是单据号
     * 最后，判断是否是外部单号
     *
     * @param text
     */
    private void searchOrder(String text) {
        // Searches allBusinesses by remark (contains), then order number, then external number
        // (both case-insensitive). When more than one of these finds an order, or several remarks
        // match, the result list opens instead. An order matching both number and external number
        // counts once.
        Business matched = null;
        List<Business> findRemarkOrders = StreamSupport.stream(allBusinesses).filter(value -> value.remark.contains(text)).collect(Collectors.toList());
        if (findRemarkOrders != null && findRemarkOrders.size() > 0) {
            if (findRemarkOrders.size() > 1) {
                showSearchResult(text);
                return;
            }
            matched = findRemarkOrders.get(0);
        }
        Business orderNoMatched = StreamSupport.stream(allBusinesses).filter(value -> value.order_no.equalsIgnoreCase(text)).findFirst().orElse(null);
        if (orderNoMatched != null) {
            if (matched != null) {
                showSearchResult(text);
                return;
            } else {
                matched = orderNoMatched;
            }
        }
        Business externalOrderNoMatched = StreamSupport.stream(allBusinesses).filter(value -> value.order_external_no.equalsIgnoreCase(text) && value != orderNoMatched).findFirst().orElse(null);
        if (externalOrderNoMatched != null) {
            if (matched != null) {
                showSearchResult(text);
                return;
            } else {
                matched = externalOrderNoMatched;
            }
        }
        if (matched == null) {
            String orderStr = getOrderTypeLabel(orderTypes.get(typeIndex).type);
            view.showMessage(orderStr + translateText("不正确"));
        } else {
            // orderNo takes the typed text for now; selectOrder replaces it with the order's own
            // number when the goods request succeeds.
            orderNo = text;
            stockinCache.updateTaskField(12, text);
            selectOrder(matched);
        }
    }


    /**
     * 根据货品规格码，批次和有效期，找到完成匹配的货品
     *
     * @param goods
     * @param goodsList
     * @return
     */
    private Goods findMatchingGoods(Goods goods, List<Goods> goodsList) {
        // Returns the first same-spec entry where batch, expiry and production date each pass. A
        // field passes when it is not managed for that entry, when the scanned value is empty or a
        // zero date, or when the values are equal. Dates of every entry visited are trimmed in
        // place.
        for (Goods value : goodsList) {
            value.expire_date = DateUtil.trimDate(value.expire_date);
            value.production_date = DateUtil.trimDate(value.production_date);
            if (!value.spec_id.equals(goods.spec_id)) {
                continue;
            }
            boolean batchCheck = !batchManage || value.is_use_batch != 0 || isEmpty2(goods.batch_no) || isEqual(value.batch_no, goods.batch_no);
            boolean expireCheck = !manageValidity || value.uncheck_expire_date != 0 || isZeroDate(goods.expire_date) || isEqual(value.expire_date, goods.expire_date);
            boolean productDateCheck = !manageValidity || value.uncheck_expire_date != 0 || isZeroDate(goods.production_date) || isEqual(value.production_date, goods.production_date);
            if (batchCheck && expireCheck && productDateCheck) {
                return value;
            }
        }
        return null;
    }

    /**
     * Used by applyPendingGoods in order mode. It adds a row from the matching order line, or from
     * the scanned lot when none matches. It returns false only in strict OMS mode with no match,
     * and leaves the list refresh to the caller.
     */
    private boolean addOrderGoods(Goods tmpGoods, Goods goods, double num) {
        Goods orderGood = findMatchingGoods(tmpGoods, orderGoods);
        if (orderGood == null) {
            if (strictOmsExpire) {
                view.showMessage(translateText("开启严格按照OMS推送的批次效期，不能录入非业务单据批次效期明细"));
                return false;
            }
            goods.batch_no = tmpGoods.batch_no;
            goods.expire_date = tmpGoods.expire_date;
            goods.production_date = tmpGoods.production_date;
            goods.custom_id = ++customIdSeq;
            goods.ishave = 0;
            if (!wholeCaseEntry) {
                goods.num = num;
            } else {
                view.showMessage(translateText("整箱零散录入模式下仅支持手动修改数量"));
            }
            stockinCache.updateTaskField(0, "" + customIdSeq);
            stockinCache.insertGoods(goods);
        } else {
            goods = orderGood.copy();
            goods.is_use_batch = orderGood.is_use_batch;
            goods.uncheck_expire_date = orderGood.uncheck_expire_date;
            goods.validity_days = orderGood.validity_days;
            goods.validity_sub_one_day = orderGood.validity_sub_one_day;
            goods.validity_type = orderGood.validity_type;
            goods.expire_days = orderGood.expire_days;
            goods.receive_days = orderGood.receive_days;
            goods.custom_id = ++customIdSeq;
            goods.batch_no = orderGood.batch_no;
            goods.expire_date = orderGood.expire_date;
            goods.production_date = orderGood.production_date;
            if (!wholeCaseEntry) {
                goods.num = num;
            } else {
                view.showMessage(translateText("整箱零散录入模式下仅支持手动修改数量"));
            }
            goods.custom_id = ++customIdSeq;
            stockinCache.updateTaskField(0, "" + customIdSeq);
            stockinCache.insertGoods(goods);
        }
        scannedGoods.add(0, goods);
        return true;
    }

    /**
     * 累计同一商品下串码的数量之和
     * @param custom_id 商品自定义id
     * @return
     */
    private double sumNumByCustomId(int custom_id) {
        // Sums num over the row's unsubmitted code records. Example: a box record of 12 and a tray
        // record of 24 on one row give 36, so buildSubmitData rejects a row num of 30.
        double sum;
        sum = StreamSupport.stream(snGoods).filter(value -> value.custom_id == custom_id).map(value -> value.num).collect(Collectors.summingDouble(Double::valueOf));
        return sum;
    }

    /**
     * 存在多条匹配的单据
     *
     * @param text
     */
    private void showSearchResult(String text) {
        // Action 16 lets the user pick among several orders matching the text.
        showItem(16, text);
    }

    /**
     * 单据类型名称
     *
     * @return
     */
    private String getOrderTypeName() {
        // Returns the untranslated type name used as a query parameter for orders and order goods;
        // type 0 gives "".
        String type;
        switch (orderTypes.get(typeIndex).type) {
            case 3:
                type = "生产单";
                break;
            case 2:
                type = "入库业务单";
                break;
            case 1:
                type = "采购单";
                break;
            default:
                type = "";
        }
        return type;
    }

    private void queryOrderBySpec(String spec_id) {
        // Stock lookup for the spec of a row, started by list action 17.
        requestStock(warehouse.getwarehouseId(), owner.getownerId(), "", spec_id, "0", 1, false, new ArrayList<>());
    }

    //加载批次
    private void loadBatches(Goods goods) {
        // Loads the owner's batches for the spec. Each batch shows its batch_no, and the row's
        // current batch (or "" when null) is passed as the preselection.
        view.showLoadingView();
        RequestPromise<List<BatchResponse>> promise = networkApi.queryGoodsBatches(owner.getownerId(), goods.spec_id);
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.showMessage(response.message);
        });
        promise.addDoneCallback(data -> {
            view.hideLoading2();
            for (Object item : data) {
                BatchResponse batch = (BatchResponse) item;
                batch.showName = batch.batch_no;
            }
            view.showBatchSelect(goods, goods.batch_no == null ? "" : goods.batch_no, data);
        });
    }

    private void queryGoodsByBarcode(String barcode) {
        // Used when UDI recognition is configured. Type 0 searches all goods; order types limit
        // the search to orderGoods.
        if (orderTypes.get(typeIndex).type == 0) {
            searchWithFlag(barcode, udiType, owner.getownerId());
        } else {
            searchByGoodsListFlag(barcode, udiType, owner.getownerId(), orderGoods, true);
        }
    }

    /**
     * The firstLoad parameter shadows the field. When true, both success and failure continue into
     * loadTask so startup completes; a failure empties both order lists.
     */
    private void loadOrders(boolean firstLoad) {
        view.showLoadingView(false);
        RequestPromise<List<Business>> promise = networkApi.queryBusinessOrders(warehouse.getwarehouseId(), owner.getownerId(), getOrderTypeName(), "入库", "0", "");
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            businesses.clear();
            allBusinesses.clear();
            if (firstLoad) {
                loadTask(false);
            }
        });
        promise.addDoneCallback(data -> {
            view.hideLoading2();
            if (data != null) {
                businesses.clear();
                allBusinesses.clear();
                businesses.addAll(data);
                for (Business businessInfo : businesses) {
                    businessInfo.showName = businessInfo.order_no;
                }
                allBusinesses.addAll(businesses);
            }
            if (firstLoad) {
                loadTask(false);
            }
        });
    }


    /**
     * Looks at row 0 only, so callers need at least one row. The row counts as tray-entered when
     * any code record with its custom_id has scan_type 5.
     */
    private boolean isTrayScanned() {
        Goods scannedGood = scannedGoods.get(0);
        //判断当前货品是否是扫描托盘录入的
        Goods booked = StreamSupport.stream(scannedBarcodeGoods).filter(s -> s.custom_id == scannedGood.custom_id && s.scan_type == 5).findFirst().orElse(null);
        return booked != null;
    }

    /**
     * Cached order lines (code type 1) are deleted before the request. On success the order number
     * and id (order_id parsed as int), the lines and the origin owner are replaced and persisted.
     * On failure only the order field is cleared.
     */
    private void selectOrder(Business orderInfo) {
        stockinCache.deleteByCodeType(1);
        view.showLoadingView(false);
        RequestPromise<List<Goods>> promise = networkApi.queryStockinOrderGoods(warehouse.getwarehouseId(), owner.getownerId(), getOrderTypeName(), orderInfo.order_id, orderInfo.src_order_type);
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            view.fillScanField(6, "");
        });
        promise.addDoneCallback(data -> {
            view.hideLoading2();
            view.updateOrderType(orderTypes.get(typeIndex));
            view.fillScanField(6, orderInfo.order_no);
            orderNo = orderInfo.order_no;
            orderId = Integer.parseInt(orderInfo.order_id);
            stockinCache.updateTaskField(12, orderNo);
            stockinCache.updateTaskField(17, "" + orderId);
            orderGoods.clear();
            orderGoods.addAll(data);
            originOwnerId = orderInfo.origin_owner_id;
            stockinCache.updateTaskField(16, "" + originOwnerId);
            for (Goods datum : orderGoods) {
                datum.code_type = 1;
                stockinCache.insertGoods(datum);
            }
        });
    }

    /**
     * 填充货主
     */
    private void fillOwnerNames() {
        // Prepares owners for the selector: the display name is the short name and the key is the
        // owner id as text.
        for (Owner owner : owners) {
            owner.showName = owner.short_name;
            owner.key = "" + owner.owner_id;
        }
    }

    /**
     * Loads work groups of kind 2 for the remark dialog; a null remark is replaced by "" before
     * the dialog opens.
     */
    void loadExamineWorks() {
        view.showLoadingView();
        RequestPromise<List<ExamineWork>> promise = networkApi.queryExamineWorkGroups(2);
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.showMessage(response.message);
        });
        promise.addResultCallback(data -> {
            view.hideLoading2();
            for (Object item : data) {
                ExamineWork examineWork = (ExamineWork) item;
                examineWork.showName = examineWork.work_type_name;
            }
            if (remark == null) {
                remark = "";
            }
            view.showRemarkDialog(remark, data);
        });
    }

    /**
     * Maps the server settings into fields. After a successful load it continues with
     * loadOrders(true) when the cached draft has an order type and rows, otherwise with
     * loadTask(true). On failure only a message is shown, and the startup chain stops there.
     */
    private void loadSettings() {
        view.showLoadingView(false);
        RequestPromise<List<SysSetting>> promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(), getDefaultShowWhich("快速入库"));
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            view.hideLoading2();
        });
        promise.addDoneCallback(data -> {
            for (Object item : data) {
                SysSetting datum = (SysSetting) item;
                switch (datum.key) {
                    case "stockin_expire_less_stickin_add_validity":
                        addValidityWhenExpireLess = datum.shouldDo();
                        break;
                    case "stockin_check_num":
                        try {
                            // A value that does not parse means no limit, because buildSubmitData
                            // skips the check when the maximum is 0.
                            maxStockinNum = Double.parseDouble(datum.value);
                        } catch (Exception e) {
                            maxStockinNum = 0;
                        }
                        break;
                    case "boxcode_allow_repeat":
                        allowBoxRepeat = datum.shouldDo();
                        break;
                    case "pda_stock_zone_whole_case_management":
                        boxManage = datum.shouldDo();
                        break;
                    case "stockin_check_batch":
                        batchManage = datum.shouldDo();
                        break;
                    case "stockin_check":
                        // Weight checking is on when "2" is one of the comma-separated values.
                        weightCheck = Arrays.asList(datum.getStringValue().split(",")).contains("2");//是否开启重量校验
                        break;
                    case "allow_one_barcode_many_goods"://是否开启多条码商品
                        setSkipHint(datum.shouldDo());
                        break;
                    case "stockinout_use_oms_expire_batch":
                        strictOmsExpire = datum.shouldDo();
                        break;
                    case "pda_whole_case_spread_entry":
                        wholeCaseEntry = isShowEnabled(datum.getStringValue(), "快速入库");
                        break;
                    case "gbl_goods_int_count":
                        decimalNum = !datum.shouldDo();
                        break;
                    case "stockin_purchase_default_expect_num"://采购入库时预期数量是否启用
                        expectNumEnabled = datum.shouldDo();
                        break;
                    case "sn_by_external_push":
                        snByExternalPush = datum.shouldDo();
                        break;
                    case "stock_enter_serial_limit":
                        snLengthLimit = datum.shouldDo();
                        break;
                    case "stock_enter_serial_limit_begin":
                        snMinLength = Double.parseDouble(datum.getValue());
                        break;
                    case "stock_enter_serial_limit_end":
                        snMaxLength = Double.parseDouble(datum.getValue());
                        break;
                    case "stock_enter_serial_check_barcode":
                        checkBarcodeSn = datum.shouldDo();
                        break;
                    case "stockin_productdate_transfer_to_batch"://是否启用生产日期规则到批次规则
                        transferProductDateToBatch = datum.shouldContains("5");
                        break;
                    case "stockin_productdate_transfer_to_batch_separator": //生产时间格式中间分隔符
                        batchSeparator = datum.getStringValue();
                        break;
                    case "stockin_productdate_transfer_to_batch_suffix"://生产时间格式尾缀
                        batchSuffix = datum.getStringValue();
                        break;
                    case "open_identify_UDI_type"://识别UDI码
                        udiType = datum.getStringValue();
                        break;
                    case "stockin_sn_forbid_repeat_sn_type"://入库时序列号已出库禁止重复入库
                        forbidRepeatSnType = datum.getStringValue();
                        break;
                    case "open_goods_sn_filter"://sn码过滤
                        snFilter = datum.shouldDo();
                        break;
                    case "open_goods_sn_filter_type"://sn码过滤的类型
                        snFilterType = Integer.parseInt(datum.getValue());
                        break;
                    case "goods_sn_filter_string"://sn码过滤的字符串
                        snFilterString = datum.getStringValue();
                        break;
                    case "goods_sn_filter_string_end":
                        snFilterEnd = Integer.parseInt(datum.getValue());
                        break;
                    case "goods_sn_filter_string_begin":
                        snFilterBegin = Integer.parseInt(datum.getValue());
                        break;
                    default:
                        break;
                }
            }
            // Box code management overrides the repeat setting, so box codes can never be scanned
            // twice under it.
            if (boxManage) {
                allowBoxRepeat = false;
            }
            countMode = settings.getInt("Lhy", 0);
            view.showGoodsList(scannedGoods, enabledTypes, manageValidity, scanGoodsFirst, batchManage, wholeCaseEntry, orderTypes.get(typeIndex), decimalNum, fastSelectFlag);
            // A draft of an order type must have its orders loaded before loadTask can re-select
            // its order.
            if (task != null && task.stockin_type != 0 && task.custom_num > 0) {
                loadOrders(true);
            } else {
                loadTask(true);
            }
        });

    }

    private boolean checkWeight(Goods goods) {
        // A weight of 0 counts as missing; a true result makes each caller abort its action.
        if (weightCheck && goods.weight == 0) {
            view.showMessage(translateWithTrailingSpace("货主开启了重量校验，商家编码为") + goods.spec_no + translateWithLeadingSpace("的重量不能为空"));
            return true;
        }
        return false;
    }

    /**
     * 开启箱码管理时，扫描过箱码的货品不能修改数量
     *
     * @param goods
     * @return
     */
    private boolean checkBoxLimit(Goods goods) {
        // A manual quantity edit is blocked when any unsubmitted code record of the same spec came
        // from a box code (scan_type 1).
        if (boxManage && StreamSupport.stream(snGoods).filter(value -> value.spec_id.equals(goods.spec_id) && value.scan_type == 1).findFirst().orElse(null) != null) {
            view.showMessage(translateText("开启箱码管理，扫描箱码后不能修改数量"));
            view.refreshGoodsList();
            return true;
        }
        return false;
    }

    //清空当前扫描的数据
    private void resetDraft() {
        // Clears the scanned rows in memory and cache, the position and barcode fields and task
        // field 8, then unbinds the unsubmitted code records. scannedBarcodeGoods is kept, so
        // codes saved earlier in this stock-in still count as scanned until onStockinSuccess
        // clears them.
        scannedGoods.clear();
        stockinCache.deleteByCodeType(0);
        view.fillScanField(0, "");
        view.fillScanField(1, "");
        stockinCache.updateTaskField(8, "");
        view.refreshGoodsList();
        position = "";
        for (Goods snGood : snGoods) {
            //解除串码与商品的绑定
            stockinCache.updateScanRecordField(6, "0", snGood.barcode);
        }
        snGoods.clear();
        refreshTotal();
    }

    /**
     * Rebuilds the state from the cached task; task must be non-null. The stock-in id comes from
     * picklist_no and the custom id counter from custom_num, so new rows continue the sequence.
     * Records with is_new 1 become the unsubmitted snGoods.
     */
    private void restoreDraft() {
        stockinId = task.picklist_no;
        customIdSeq = task.custom_num;

        orderNo = task.stockin_order_no;
        orderId = task.stockInOrderId;
        if (StringUtil.isEmpty(orderNo)) {
            orderNo = "";
        }
        remark = task.remark;
        scannedGoods.addAll(stockinCache.queryGoodsByCodeType(0));
        orderGoods.addAll(stockinCache.queryGoodsByCodeType(1));
        //商品串码集合
        List<Goods> g = stockinCache.queryScanRecords();
        for (Goods goods : g) {
            scannedBarcodeGoods.add(goods);
            if (goods.is_new == 1) {
                snGoods.add(0, goods);
            }
        }
        // Submitted totals are rebuilt from the cache so the countMode 0 summary includes earlier
        // saves.
        g = stockinCache.queryGoods();
        for (Goods goods : g) {
            stockedNum = DecimalUtil.add(stockedNum, goods.num);
            stockedSpecIds.add(goods.spec_id);
        }
        if (!StringUtil.isEmpty(task.position_no)) {
            position = task.position_no;
            view.fillScanField(0, position);
        }
        if (!StringUtil.isEmpty(task.barcode)) {
            view.fillScanField(1, task.barcode);
        }
        if (wholeCaseEntry) {
            // If any row breaks num = box_num × unit_ratio + adjust_num, every row is reset to box
            // 0 with adjust equal to num. Example: box 2, ratio 6 and adjust 1 should give 13; a
            // num of 15 turns into box 0 and adjust 15.
            Goods goods = StreamSupport.stream(scannedGoods).filter(value -> (DecimalUtil.add(DecimalUtil.multiply(value.box_num, value.unit_ratio), value.adjust_num) != value.num)).findFirst().orElse(null);
            if (goods != null) {
                for (Goods good : scannedGoods) {
                    good.box_num = 0;
                    good.adjust_num = good.num;
                    stockinCache.updateGoodsField(15, "" + good.adjust_num, "" + good.custom_id);
                    stockinCache.updateGoodsField(14, "" + good.box_num, "" + good.custom_id);
                }
            }
        }
        logError("mIsManage", manageValidity ? "1" : "0");
        view.setButtonVisible(4, false);
        view.showGoodsList(scannedGoods, enabledTypes, manageValidity, scanGoodsFirst, batchManage, wholeCaseEntry, orderTypes.get(typeIndex), decimalNum, fastSelectFlag);
        refreshTotal();
        refreshOrderView();

        originOwnerId = task.mOriginOwnerId;
        if (originOwnerEnabled && orderTypes.get(typeIndex).type == 0)
            loadOriginOwners(task.mOriginOwnerId);
    }

    /**
     * Returns one map per row and fills snList with the row's code records. It returns null, with
     * a message, when a row exceeds maxStockinNum or holds less than its code records add up to.
     * Each row's position_no is overwritten with the current position, and the old value goes to
     * from_position_no so handleSubmitResponse can restore it.
     */
    private List<Map> buildSubmitData(List<Map> snList) {
        List<Map> goodsList = new ArrayList<>();
        for (Goods scannedGood : scannedGoods) {
            //校验数量是否大于允许录入的最大上限
            if (maxStockinNum != 0 && scannedGood.num > maxStockinNum) {
                view.showMessage(translateWithTrailingSpace("入库数量不能大于") + NumberFormatUtil.formatDecimal(maxStockinNum, decimalNum));
                return null;
            }
            if (sumNumByCustomId(scannedGood.custom_id) > scannedGood.num) {
                view.showMessage(translateText(scannedGood.is_sn_enable == 2 ? "货品数量小于扫描的弱SN数量" : "货品数量小于托盘码和箱码中货品的数量"));
                return null;
            }

            scannedGood.from_position_no = scannedGood.position_no;
            scannedGood.position_no = position;
            Map map = new HashMap();
            map.put("spec_id", scannedGood.spec_id);
            map.put("position_no", position);
            map.put("batch_no", scannedGood.batch_no);
            if (manageValidity && scannedGood.uncheck_expire_date == 0) {
                // The server gets a full timestamp, so the time of day is appended to the
                // yyyy-MM-dd dates.
                map.put("expire_date", scannedGood.expire_date + " 00:00:00");
                map.put("production_date", scannedGood.production_date + " 00:00:00");
            }
            map.put("num", NumberFormatUtil.formatDecimal(scannedGood.num, decimalNum));
            map.put("expect_num", scannedGood.expect_num);
            map.put("custom_id", "" + scannedGood.custom_id);
            goodsList.add(map);
            // Rows with is_sn_enable 2 send their quantity only, without code records.
            if (scannedGood.is_sn_enable == 2) {
                continue;
            }
            for (Goods snGood : snGoods) {
                if (snGood.custom_id != scannedGood.custom_id) {
                    continue;
                }
                Map map2 = new HashMap();
                map2.put("spec_id", scannedGood.spec_id);
                map2.put("scan_type", "" + snGood.scan_type);
                map2.put("barcode", snGood.barcode);
                map2.put("custom_id", "" + scannedGood.custom_id);
                snList.add(map2);
            }
        }
        return goodsList;
    }


    //检查强SN货品是否做过了手动修改数量
    private void checkSnNumEdit(String msg, Goods goods) {
        // Strong-SN counts come from serial entry; re-entering the current number is accepted
        // silently, and anything else is refused and redrawn.
        if (StringUtil.isEmpty(msg)) {
            view.showMessage(translateText("强sn货品不能修改数量"));
            view.refreshGoodsList();
            return;
        }
        try {
            double newNum = Double.parseDouble(msg);
            if (newNum != goods.num) {
                view.showMessage(translateText("强sn货品不能修改数量"));
                view.refreshGoodsList();
            }
        } catch (Exception e) {
            view.showMessage(translateText("输入错误"));
            view.refreshGoodsList();
        }
    }

    /**
     * 设置货位
     * @param hint
     */
    @Override
    public void showGoodsName(String hint) {
        // Used as the position setter: the value is the position code, persisted as task field 7.
        position = hint;
        stockinCache.updateTaskField(7, hint);
    }


    /**
     * Handles a scan whose barcode already carries serial or lot data. The goods are kept in
     * pendingGoods and looked up; when the selection comes back to onGoodsSelected, the non-null
     * pendingGoods sends it to applyPendingGoods, and showResponse clears it.
     */
    @Override
    protected void onSnGoodsReady(Goods goods, String szBarCode) {
        if (goods.is_sn_enable == 1 && showSerialNumberTip(goods.is_identity_sn)) {
            return;
        }
        // When serials are pushed externally, a strong-SN goods can only be added through a code
        // that carries its serial.
        if (goods.is_sn_enable == 1 && goods.sn.isEmpty() && snByExternalPush) {
            view.showMessage(translateText("强sn货品不能扫描条码"));
            return;
        }
        if (scanGoodsFirst && !scannedGoods.isEmpty()) {
            if (!isEqual(scannedGoods.get(0).spec_id, goods.spec_id)) {
                view.showMessage("请扫描当前货品");
                return;
            }
        }
        pendingGoods = goods;
        view.fillScanField(1, goods.barcode);
        List<Goods> list = new ArrayList<>();
        list.add(goods);
        stockinCache.updateTaskField(8, goods.barcode);
        if (orderTypes.get(typeIndex).type == 0) {
            submitGoodsWithRemark(owner.getownerId(), warehouse.getwarehouseId(), goods.barcode, list, 2, "");
        } else {
            submitGoodsWithCount(owner.getownerId(), warehouse.getwarehouseId(), goods.barcode, list, orderId, getOrderTypeCode(), 2);
        }
    }

    /**
     * Handles a code that maps to several goods. Every item is validated first, so a single
     * failure rejects the whole scan. The items are then added one by one, and only the first
     * carries the barcode and its type, so the code is recorded once.
     */
    @Override
    public void onGoodsListSelected(List<Goods> goodsList, int barcodeType, String barcode) {
        for (Goods sub : goodsList) {
            if (checkWeight(sub)) {
                return;
            }
            if (sub.is_sn_enable == 1 && showSerialNumberTip(sub.is_identity_sn)) {
                return;
            }
            if (manageValidity) {
                if (sub.validity_days.length() > 9) {
                    view.showMessage(translateText("货品有效期过长"));
                    return;
                }
                if (StringUtil.isEmpty(sub.validity_days)) {
                    sub.validity_days = "0";
                }
            }
            if (orderTypes.get(typeIndex).type == 0) {
                continue;
            }
            Goods orderGood = StreamSupport.stream(scannedGoods).filter(value -> value.spec_id.equals(sub.spec_id) && value.ishave == 0).findFirst().orElse(null);
            if (orderGood == null) {
                orderGood = StreamSupport.stream(orderGoods).filter(value -> sub.spec_id.equals(value.spec_id)).findFirst().orElse(null);
                if (orderGood == null) {
                    view.showMessage(translateText("货品不在单据内"));
                    return;
                }
                // For order types, the quantity may not exceed expect_num. Example: expect "10",
                // an unbound row at 8 and an item of 3 give 11, which is rejected; with no row
                // yet, an item of 3 alone is checked against 10.
                double expect_num = Double.parseDouble(orderGood.expect_num);
                if (sub.goods_num > expect_num) {
                    view.showMessage(translateText("不能大于预期数量"));
                    return;
                }
            } else {
                double expect_num = Double.parseDouble(orderGood.expect_num);
                if (DecimalUtil.add(orderGood.num, sub.goods_num) > expect_num) {
                    view.showMessage(translateText("不能大于预期数量"));
                    return;
                }
            }
        }
        if (scanGoodsFirst) {
            view.showMessage(translateText("先扫货品不支持多货品箱码"));
            return;
        }
        if (checkDuplicateBarcode(goodsList.get(0), barcode)) {
            return;
        }
        int i = 0;
        for (Goods sub : goodsList) {
            handleGoodsScan(sub, sub.goods_num, i == 0 ? barcodeType : 0, i == 0 ? barcode : "");
            i++;
        }
    }

    /**
     * Row and selector actions from the view; index is a row, type or owner position depending on
     * the action.
     */
    @Override
    public void onRangeChanged(int type, int index) {
        switch (type) {
            case 3:
                // Action 3 brings the tapped row to index 0, the row every editor acts on.
                if (index != 0) {
                    logError("clickGoods", scannedGoods.get(index).spec_no);
                    Goods tmpGoods = scannedGoods.remove(index);
                    scannedGoods.add(0, tmpGoods);
                    view.refreshGoodsList();
                    stockinCache.updateGoodsField(2, "" + tmpGoods.num, "" + tmpGoods.custom_id);
                }
                break;
            case 4:
                view.showConfirmDelete(index, translateWithTrailingSpace("是否删除") + scannedGoods.get(index).goods_name);
                break;
            case 6://批次或日期修改
                // Index 2 means a batch edit; other indexes are passed to the date picker as its
                // date type.
                if (index == 2) {
                    //限制批次和日期修改
                    if (strictOmsExpire && orderTypes.get(typeIndex).type != 0) {
                        view.showMessage(translateText("开启严格按照OMS有效期批次配置，不能修改批次"));
                        return;
                    }
                    if (isTrayScanned()) {//判断是否是扫描的托盘
                        view.showMessage(translateText("扫描货品模式托盘，不能修改批次"));
                        return;
                    }
                    loadBatches(scannedGoods.get(0));
                    return;
                }
                if (strictOmsExpire && orderTypes.get(typeIndex).type != 0) {
                    view.showMessage(translateText("开启严格按照OMS有效期批次配置，不能修改日期"));
                    return;
                }
                if (isTrayScanned()) {//判断是否是扫描的托盘
                    view.showMessage(translateText("扫描货品模式托盘，不能修改日期"));
                    return;
                }
                view.showDatePicker(scannedGoods.get(0), index);
                break;
            case 7:
                if (strictOmsExpire && orderTypes.get(typeIndex).type != 0) {
                    view.showMessage(translateText("开启严格按照OMS有效期批次配置，不能复制货品"));
                    return;
                }
                copyGoodsRow(index);
                break;
            case 12://扫描模式切换
                scanMode = index;
                settings.putInt("Lfn", index);
                break;
            case 20: {
                for (int i = 0; i < scannedGoods.size(); i++) {
                    if (i == index) {
                        scannedGoods.get(i).select = true;
                    } else {
                        scannedGoods.get(i).select = false;
                    }
                }
                view.refreshGoodsList();
                break;
            }
            case 14://单据类型切换
                view.setButtonVisible(10, orderTypes.get(index).type == 1 || orderTypes.get(index).type == 2);
                // Re-selecting the current type only persists it; switching is refused once rows
                // or a stock-in id exist, because those rows belong to the current type.
                if (typeIndex == index) {
                    settings.putInt("Lgs", orderTypes.get(typeIndex).type);
                    stockinCache.updateTaskField(11, "" + orderTypes.get(typeIndex).type);
                    return;
                }

                if (scannedGoods.size() != 0 || !"0".equals(stockinId)) {
                    view.showMessage(translateText("不能切换当前模式"));
                    view.showMultiSelect(orderTypes, orderTypes.get(typeIndex).toString(), businesses, orderNo, enabledTypes2, orderTypes.get(typeIndex).type);
                    if (orderTypes.get(typeIndex).type == 0) {
                        view.fillScanField(6, translate("无需选择"));
                    }
                    return;
                }
                orderNo = "";
                typeIndex = index;
                view.showMultiSelect(orderTypes, orderTypes.get(index).toString(), businesses, orderNo, enabledTypes2, orderTypes.get(typeIndex).type);
                view.setItemEnabled(6, orderTypes.get(typeIndex).type != 0);
                settings.putInt("Lgs", orderTypes.get(typeIndex).type);
                stockinCache.updateTaskField(11, "" + orderTypes.get(typeIndex).type);
                view.fillScanField(6, "");
                view.updateOrderType(orderTypes.get(typeIndex));
                if (orderTypes.get(typeIndex).type != 0) {
                    if (originOwnerEnabled) view.setButtonVisible(7, false);
                    loadOrders(false);
                } else {
                    if (originOwnerEnabled) {
                        view.setButtonVisible(7, true);
                        loadOriginOwners(0);
                    }
                    view.fillScanField(6, translate("无需选择"));
                }
                break;
            case 15:
                // The index refers to allBusinesses, the list shown by the search result.
                selectOrder(allBusinesses.get(index));
                break;
            case 17:
                queryOrderBySpec(scannedGoods.get(index).spec_id);
                break;
            case 18:
                ownerIndex = index;
                originOwnerId = owners.get(index).owner_id;
                stockinCache.updateTaskField(16, "" + originOwnerId);
                break;
            default:
                break;
        }
    }

    /**
     * Toolbar and dialog actions. Action 0 validates and saves. Action 1 validates and asks for
     * confirmation of completion, which also works with no rows once an earlier save produced a
     * stock-in id. Action 8 swaps the scan order, action 9 opens a page with saved values, and
     * action 11 stores the remark.
     */
    @Override
    public void showItem(int type, String msg) {
        switch (type) {
            case 0://提交
                logDebug("submit");
                if (scannedGoods.size() == 0) {
                    view.showMessage(translateText("请扫描货品"));
                } else if (StringUtil.isEmpty(position)) {
                    view.showMessage(translateText("请扫描货位"));
                } else if (StreamSupport.stream(scannedGoods).filter(scannedGood -> scannedGood.num == 0).findFirst().orElse(null) != null) {
                    view.showMessage(translateText("请添加货品数量"));
                } else {
                    if (originOwnerEnabled && orderTypes.get(typeIndex).type == 0 && originOwnerId == 0) {
                        view.showMessage(translateText("请选择原货主"));
                        return;
                    }
                    submitMode = 0;
                    submitStockin();
                }
                break;
            case 1://完成
                logDebug("finish");
                if (scannedGoods.size() == 0) {
                    if (!"0".equals(stockinId)) {
                        view.showSomethingInfo(1, translateText("是否完成入库，不再操作"));
                    } else {
                        view.showMessage(translateText("请扫描货品"));
                    }
                } else if (StringUtil.isEmpty(position)) {
                    view.showMessage(translateText("请扫描货位"));
                } else if (StreamSupport.stream(scannedGoods).filter(scannedGood -> scannedGood.num == 0).findFirst().orElse(null) != null) {
                    view.showMessage(translateText("请添加货品数量"));
                } else {
                    if (originOwnerEnabled && orderTypes.get(typeIndex).type == 0 && originOwnerId == 0) {
                        view.showMessage(translateText("请选择原货主"));
                        return;
                    }
                    view.showSomethingInfo(1, translateText("是否完成入库，不再操作"));
                }
                break;
            case 8://切换先扫货品/先扫货位
                // Swapping the scan order clears both scan fields and the cached barcode, so a
                // half-entered pair is not reused.
                scanGoodsFirst = !scanGoodsFirst;
                if (scanGoodsFirst) {
                    view.fillScanField(2, translateText("货品"));
                    view.fillScanField(3, translateText("货位"));
                } else {
                    view.fillScanField(2, translateText("货位"));
                    view.fillScanField(3, translateText("货品"));
                }
                view.fillScanField(0, "");
                view.fillScanField(1, "");
                stockinCache.updateTaskField(8, "");
                settings.putBoolean("Led", scanGoodsFirst);
                break;
            case 9: {
                Bundle bundle = new Bundle();
                // "Lke" and "Lkh" are written by onRestoreState and passed on under "Lkk" and
                // "Lkl".
                int orderType = settings.getInt("Lke", 2);
                String savedRemark = settings.getString("Lkh", "");
                bundle.putInt("Lkk", orderType);
                bundle.putString("Lkl", savedRemark);
                view.goFragment(9, bundle);
                break;
            }
            case 11://备注
                remark = msg;
                stockinCache.updateTaskField(10, msg);
                break;
            case 12:
                view.dismissSingleSelect();
                break;
            default:
                break;
        }

    }

    /**
     * Actions 0 and 1 submit as save or final stock-in, and 9 restores the cached draft. Action 10
     * discards the draft and runs the first-start sequence again: loadTask(true) creates a fresh
     * task and onStart2 reloads the settings.
     */
    @Override
    public void onTabSelected(int action) {
        switch (action) {
            case 0:
                submitMode = 0;
                submitStockin();
                break;
            case 1:
                submitMode = 1;
                submitStockin();
                break;
            case 2:
                view.hideLoading2();
                break;
            case 9:
                restoreDraft();
                break;
            case 10:
                stockinCache.deleteAll();
                task = null;
                loadOrderTypes();
                businesses.clear();
                loadTask(true);
                onStart2();
                break;
            case 11:
                loadExamineWorks();
                break;
            case 13: {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("Lfo", stockinCache.queryGoods());
                bundle.putBoolean("Lfp", scanGoodsFirst);
                bundle.putBoolean("Lkx", decimalNum);
                view.startPageForResult(5, bundle);
                break;
            }
            case 16:
                // For order types the search is reset only while nothing has been scanned or
                // saved.
                if (orderTypes.get(typeIndex).type != 0) {
                    if (scannedGoods.size() != 0 || !"0".equals(stockinId)) {
                        return;
                    }
                    view.resetSearch();
                }
                break;
            case 19: {
                String currentOrderNo = orderNo;
                // Opens the selected order's page only when the order is still in businesses.
                if (currentOrderNo == null || currentOrderNo.equals("")) {
                    view.showMessage(translateText("请选择单据"));
                    return;
                }
                Bundle bundle = new Bundle();
                for (Business business : businesses) {
                    if (business.order_no.equalsIgnoreCase(orderNo)) {
                        bundle.putParcelable("business", business);
                        bundle.putBoolean("Lkx", decimalNum);
                        view.goFragment(19, bundle);
                        return;
                    }
                }
                view.showMessage(translateText("该单据不在列表中"));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 提交失败的处理
     */
    private void handleSubmitResponse(Response response) {
        // Restores the row positions overwritten by buildSubmitData. Code 7777 offers a resubmit
        // (the dialog reports a network failure) and keeps quickCreateCode. Code 2 shows an error
        // log with the message's last 11 characters: a 30-character message passes substring(19,
        // 30). Code 16 shows no message.
        for (Goods goods : scannedGoods) {
            goods.position_no = goods.from_position_no;
        }
        int code = response.code;
        if (code == 7777) {
            view.showErrorDialog(submitMode == 0 ? 0 : 1, translateText("网络请求失败，请点击确定重新提交"), false);
            return;
        }
        quickCreateCode = "";
        if (code == 2) {
            int length = response.message.length();
            if (length > 11) {
                view.showErrorLog(response.message, response.message.substring(length - 11, length));
            } else {
                view.showMessage(response.message);
            }
        } else if (code != 16) {
            view.showMessage(response.message);
        }
        // In auto mode a failed save shows a resubmit dialog instead of the input dialog; a failed
        // final submit in auto mode shows neither.
        if (scanMode == 1 && submitMode != 1) {
            if (submitMode == 0) {
                view.showErrorDialog3(response.message + "\n\n" + translateText("如要再次提交，请点击确定"));
            }
            return;
        }
        view.showInputDialog(response.message);
    }

    /**
     * 扫描到的条码不在已扫描列表中时查询货品
     *
     * @param barcode   扫描到的条码
     */
    @Override
    protected void onNoMatch(String barcode) {
        // Three cases. Position-first scans the goods directly. Goods-first with no rows looks the
        // goods up. Goods-first with rows either bumps a matching row or, in manual mode, checks
        // the code against row 0 through submitSingleGoods.
        if (!scanGoodsFirst) {
            view.fillScanField(1, barcode);
            stockinCache.updateTaskField(8, barcode);
            List<Goods> scannedList = filterGoods(barcode, scannedGoods);
            if (scannedList.size() == 0) {
                if (orderTypes.get(typeIndex).type == 0) {
                    queryGoods(owner.getownerId(), warehouse.getwarehouseId(), barcode, 2);
                } else {
                    submitGoodsWithCount(owner.getownerId(), warehouse.getwarehouseId(), barcode, orderGoods, orderId, getOrderTypeCode(), 2);
                }
            } else {
                // A barcode already on a row adds 1 to it with an empty barcode, so no code record
                // is written and no duplicate check applies.
                handleGoodsScan(scannedList.get(0), 1, 0, "");
            }
            return;
        }
        if (scannedGoods.size() == 0) {
            view.fillScanField(1, barcode);
            stockinCache.updateTaskField(8, barcode);
            if (orderTypes.get(typeIndex).type == 0) {
                queryGoods(owner.getownerId(), warehouse.getwarehouseId(), barcode, 2);
            } else {
                submitGoodsWithCount(owner.getownerId(), warehouse.getwarehouseId(), barcode, orderGoods, orderId, getOrderTypeCode(), 2);
            }
            return;
        }
        List<Goods> scannedList = filterGoods(barcode, scannedGoods);
        if (scannedList.size() == 0) {
            view.fillScanField(1, barcode);
            stockinCache.updateTaskField(8, barcode);
            if (scanGoodsFirst && scanMode == 0) {
                submitSingleGoods(owner.getownerId(), warehouse.getwarehouseId(), barcode, scannedGoods.get(0), orderId, getOrderTypeCode(), 2);
                return;
            }
            if (orderTypes.get(typeIndex).type == 0) {
                queryGoods(owner.getownerId(), warehouse.getwarehouseId(), barcode, 2);
            } else {
                submitGoodsWithCount(owner.getownerId(), warehouse.getwarehouseId(), barcode, orderGoods, orderId, getOrderTypeCode(), 2);
            }
        } else {
            handleGoodsScan(scannedList.get(0), 1, 0, "");
        }
    }

    /**
     * 修改当前货品的数量
     *
     * @param msg
     */
    @Override
    public void showGoodsCode(String msg) {
        // Sets the total quantity of row 0. Strong-SN rows, box-managed specs and rows missing a
        // weight are refused; an empty input sets 0, which then blocks submitting.
        if (scannedGoods.size() == 0) {
            return;
        }
        Goods g = scannedGoods.get(0);
        if (g.is_sn_enable == 1) {
            checkSnNumEdit(msg, g);
            return;
        }
        if (checkBoxLimit(g)) {
            return;
        }
        if (checkWeight(g)) {
            view.refreshGoodsList();
            return;
        }
        if (StringUtil.isEmpty(msg)) {
            g.num = 0;
            stockinCache.updateGoodsField(2, "" + g.num, "" + g.custom_id);
            refreshTotal();
            return;
        }
        try {
            g.num = Double.parseDouble(msg);
            stockinCache.updateGoodsField(2, "" + g.num, "" + g.custom_id);
            refreshTotal();
        } catch (Exception e) {
            view.showMessage(translateText("输入错误"));
            view.refreshGoodsList();
        }
    }

    @Override
    public void setGoodsCount(int msg) {
        if (scannedGoods.size() == 0) {
            return;
        }
        logError("deleteGoods", scannedGoods.get(msg).spec_no);
        Goods delGoods = scannedGoods.get(msg);
        scannedGoods.remove(delGoods);
        view.refreshGoodsList();
        stockinCache.deleteByCustomId("" + delGoods.custom_id);
        stockinCache.deleteByGoodId(delGoods.custom_id);
        //重新加载串码
        snGoods.clear();
        scannedBarcodeGoods.clear();
        List<Goods> g = stockinCache.queryScanRecords();
        for (Goods goods : g) {
            scannedBarcodeGoods.add(goods);
            if (goods.is_new == 1) {
                snGoods.add(goods);
            }
        }
        refreshTotal();
    }


    @Override
    public void hideLoading() {
        // Passes one flag per text state to the view: the first false and the other five true.
        boolean[] textState = {false, true, true, true, true, true};
        view.showErrorFlags(textState, "");
    }

    /**
     * 修改当前货品的零散数量
     *
     * @param msg
     */
    @Override
    public void showGoodsBarcode(String msg) {
        // Sets the loose quantity of row 0 and recomputes num = box_num × unit_ratio + loose.
        // Example: box 2, ratio 12 and loose 5 give 29. A strong-SN row only accepts its current
        // value.
        if (scannedGoods.size() == 0) {
            return;
        }
        double goods_num;
        Goods g = scannedGoods.get(0);
        if (StringUtil.isEmpty(msg)) {
            goods_num = 0;
        } else {
            try {
                goods_num = Double.parseDouble(msg);
            } catch (Exception e) {
                view.showMessage(translateText("输入错误"));
                view.refreshGoodsList();
                return;
            }
        }
        if (g.is_sn_enable == 1) {
            if (g.adjust_num == goods_num) {
                return;
            } else {
                view.showMessage(translateText("强sn货品不能修改数量"));
                view.refreshGoodsList();
                return;
            }
        }
        if (checkBoxLimit(g)) {
            return;
        }
        if (checkWeight(g)) {
            view.refreshGoodsList();
            return;
        }
        double totalNum = DecimalUtil.add(DecimalUtil.multiply(g.box_num, g.unit_ratio), goods_num);
        g.adjust_num = goods_num;
        g.num = totalNum;
        stockinCache.updateGoodsField(2, "" + g.num, "" + g.custom_id);
        stockinCache.updateGoodsField(15, "" + g.adjust_num, "" + g.custom_id);
        refreshTotal();
    }

    /**
     * 商品有效期编辑
     * @param dateStr
     * @param goods
     * @param dateType 0生产日期，1有效日期
     */
    @Override
    public void updateGoods(String dateStr, Goods goods, int dateType) {
        // Validates a picked date and derives the other date when the validity period is positive.
        // dateType 0 sets the production date, anything else the expiry. Soft problems open a
        // "continue?" dialog whose confirmation arrives at addGoodsLine. Unparsable validity_days
        // or expire_days ends up in the catch with a message.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = sf.format(date);
        try {
            double dTmpValidityDays = Double.parseDouble(goods.validity_days);
            int tmpReceiveDays = (int) (Double.parseDouble(goods.expire_days));
            int tmpValidDays = (int) dTmpValidityDays;
            if (dateType == 0) {
                if (dateStr.compareTo(goods.expire_date) > 0 && !goods.expire_date.equals("0000-00-00")) {//判断生产日期是否大于有效日期
                    view.showMessage(translateText("生产日期不能大于有效期"));
                    return;
                }
                if (dateStr.compareTo(currentTime) > 0) {
                    // With the expiry rule on and a validity period, a future production date is
                    // refused outright instead of asking.
                    if (addValidityWhenExpireLess && (tmpValidDays > 0)) {
                        view.showRestoreDialog(translateText("生产日期不合法，请重新选择"));
                        return;
                    }
                    view.showDateContinueDialog(dateStr, goods, dateType, tmpValidDays, translateText("生产日期不合理，是否继续"));
                    return;
                }
                if (tmpValidDays > 0) {
                    String newExpireDate = DateUtil.shiftDate(dateStr, tmpValidDays, true, goods.validity_type, goods.validity_sub_one_day);
                    int euro_receive_days = (int) NumberConvertUtil.toLong(goods.receive_days);
                    String newReceiveDate = DateUtil.shiftDays(dateStr, euro_receive_days, true);
                    // Warnings are checked in this order: already expired, expiring within
                    // expire_days of today, or receive date (production plus receive_days) already
                    // past. Each one defers to confirmDateInput with the values that
                    // addGoodsLine takes.
                    if (currentTime.compareTo(newExpireDate) > 0) {
                        view.showDateContinueDialog(dateStr, goods, dateType, tmpValidDays, translateText("该商品已过期，是否继续"));
                        return;
                    } else if (tmpReceiveDays != 0 && newExpireDate.compareTo(DateUtil.shiftDays(currentTime, tmpReceiveDays, true)) <= 0) {
                        view.showDateContinueDialog(dateStr, goods, dateType, tmpValidDays, translateText("该商品已临期，是否继续"));
                        return;
                    } else if (currentTime.compareTo(newReceiveDate) > 0 && euro_receive_days != 0) {
                        view.showDateContinueDialog(dateStr, goods, dateType, tmpValidDays, translateText("该商品错过最佳有效日期，是否继续"));
                        return;
                    }
                    setProductDate(goods, dateStr);
                    goods.expire_date = DateUtil.shiftDate(dateStr, tmpValidDays, true, goods.validity_type, goods.validity_sub_one_day);
                    stockinCache.updateGoodsField(5, goods.expire_date, "" + goods.custom_id);
                    stockinCache.updateGoodsField(4, goods.production_date, "" + goods.custom_id);
                    view.refreshGoodsList();
                    return;
                }
                setProductDate(goods, dateStr);
                stockinCache.updateGoodsField(4, goods.production_date, "" + goods.custom_id);
                view.refreshGoodsList();
                return;
            }
            // Expiry edit: the order of checks is before production, already past, then the
            // validity window, near-expiry and receive-date warnings.
            if (goods.production_date.compareTo(dateStr) > 0 && !goods.production_date.equals("0000-00-00")) {//判断生产日期是否大于有效日期
                view.showMessage(translateText("生产日期不能大于有效期"));
                return;
            } else if (currentTime.compareTo(dateStr) > 0) {
                view.showDateContinueDialog(dateStr, goods, dateType, tmpValidDays, translateText("该商品已过期，是否继续"));
                return;
            } else if (tmpValidDays > 0) {
                if (addValidityWhenExpireLess) {
                    // With the expiry rule on, the expiry must lie between today shifted back by
                    // the validity period and today shifted forward by it; outside that range the
                    // date is refused.
                    if (dateStr.compareTo(DateUtil.shiftDate(currentTime, tmpValidDays, true, goods.validity_type, goods.validity_sub_one_day)) > 0 || dateStr.compareTo(DateUtil.shiftDate(currentTime, tmpValidDays, false, goods.validity_type, goods.validity_sub_one_day)) < 0) {
                        view.showRestoreDialog(translateText("有效日期不合法，请重新选择"));
                        return;
                    }
                }
                // The production date is derived backwards from the new expiry, and the receive
                // date is that production date plus receive_days.
                String newProductDate = DateUtil.shiftDate(dateStr, tmpValidDays, false, goods.validity_type, goods.validity_sub_one_day);
                int euro_receive_days = (int) NumberConvertUtil.toLong(goods.receive_days);
                String newReceiveDate = DateUtil.shiftDays(newProductDate, euro_receive_days, true);
                if (newProductDate.compareTo(currentTime) > 0) {
                    view.showDateContinueDialog(dateStr, goods, dateType, tmpValidDays, translateText("生产日期不合理，是否继续"));
                    return;
                } else if (tmpReceiveDays != 0 && dateStr.compareTo(DateUtil.shiftDays(currentTime, tmpReceiveDays, true)) <= 0) {
                    view.showDateContinueDialog(dateStr, goods, dateType, tmpValidDays, translateText("该商品已临期，是否继续"));
                    return;
                } else if (currentTime.compareTo(newReceiveDate) > 0 && euro_receive_days != 0) {
                    view.showDateContinueDialog(dateStr, goods, dateType, tmpValidDays, translateText("该商品错过最佳有效日期，是否继续"));
                    return;
                }
                goods.expire_date = dateStr;
                setProductDate(goods, DateUtil.shiftDate(dateStr, tmpValidDays, false, goods.validity_type, goods.validity_sub_one_day));
                stockinCache.updateGoodsField(5, goods.expire_date, "" + goods.custom_id);
                stockinCache.updateGoodsField(4, goods.production_date, "" + goods.custom_id);
                view.refreshGoodsList();
                return;
            }
            // Without a validity period the expiry is stored as picked and the production date is
            // left unchanged.
            goods.expire_date = dateStr;
            stockinCache.updateGoodsField(5, dateStr, "" + goods.custom_id);
            view.refreshGoodsList();
        } catch (Exception e) {
            view.showMessage(translateText("有效天数有问题，请查看"));
            logDebug(e.toString());
        }
    }

    @Override
    public void addGoodsLine(String dateStr, Goods goods, int dateType, int tmpValidDays) {
        try {
            if (dateType == 0) {
                setProductDate(goods, dateStr);
                stockinCache.updateGoodsField(4, goods.production_date, "" + goods.custom_id);
                if (tmpValidDays > 0) {
                    goods.expire_date = DateUtil.shiftDate(goods.production_date, tmpValidDays, true, goods.validity_type, goods.validity_sub_one_day);
                    stockinCache.updateGoodsField(5, goods.expire_date, "" + goods.custom_id);
                }
            } else {
                goods.expire_date = dateStr;
                stockinCache.updateGoodsField(5, dateStr, "" + goods.custom_id);
                if (tmpValidDays > 0) {
                    setProductDate(goods, DateUtil.shiftDate(goods.expire_date, tmpValidDays, false, goods.validity_type, goods.validity_sub_one_day));
                    stockinCache.updateGoodsField(4, goods.production_date, "" + goods.custom_id);
                }
            }
            view.refreshGoodsList();
        } catch (Exception e) {
            view.showMessage(translateText("有效天数有问题，请查看"));
            logDebug(e.toString());
        }
    }

    /**
     * 修改当前货品的箱数
     *
     * @param msg
     */
    @Override
    public void showGoodsLocation(String msg) {
        // Sets the box count of row 0 and recomputes num = boxes × unit_ratio + adjust_num.
        // Example: 3 boxes, ratio 10 and adjust 4 give 34. The same strong-SN, box limit and
        // weight checks apply as for the loose quantity.
        if (scannedGoods.size() == 0) {
            return;
        }
        double goods_num;
        if (StringUtil.isEmpty(msg)) {
            goods_num = 0;
        } else {
            try {
                goods_num = Double.parseDouble(msg);
            } catch (Exception e) {
                view.showMessage(translateText("输入错误"));
                view.refreshGoodsList();
                return;
            }
        }
        Goods g = scannedGoods.get(0);
        if (g.is_sn_enable == 1) {
            if (g.box_num == goods_num) {
                return;
            } else {
                view.showMessage(translateText("强sn货品不能修改数量"));
                view.refreshGoodsList();
                return;
            }
        }
        if (checkBoxLimit(g)) {
            return;
        }
        if (checkWeight(g)) {
            view.refreshGoodsList();
            return;
        }
        double totalNum = DecimalUtil.add(DecimalUtil.multiply(goods_num, g.unit_ratio), g.adjust_num);
        g.box_num = goods_num;
        g.num = totalNum;
        stockinCache.updateGoodsField(2, "" + g.num, "" + g.custom_id);
        stockinCache.updateGoodsField(14, "" + g.box_num, "" + g.custom_id);
        refreshTotal();
    }

    /**
     * 先扫货品且手动模式时，提示扫描当前货品
     *
     * @return
     */
    @Override
    public String noGoodsMessage() {
        // Goods-first in manual mode asks for the current goods instead of the superclass message.
        return scanGoodsFirst && (scanMode == 0) ? translateText("请扫描当前货品") : super.noGoodsMessage();
    }

    @Override
    public void showGoodsBatch(Goods goods, List<Goods> snGoodsList) {
        List<Goods> deletingSnGoods = new ArrayList<>();
        for (Goods snGood : snGoods) {
            if (snGood.custom_id == goods.custom_id) {
                deletingSnGoods.add(snGood);
            }
        }
        for (Goods snGood : deletingSnGoods) {
            snGoods.remove(snGood);
        }
        stockinCache.deleteByGoodId(goods.custom_id);
        for (Goods snGood : snGoods) {
            if (snGood.custom_id == goods.custom_id) {
                stockinCache.insertScanRecord(snGood);
            }
        }
        for (Goods snGood : snGoodsList) {
            snGoods.add(snGood);
            stockinCache.insertScanRecord(snGood);
        }
        stockinCache.updateGoodsField(2, "" + goods.num, "" + goods.custom_id);
        stockinCache.updateGoodsField(15, "" + goods.adjust_num, "" + goods.custom_id);
        view.refreshGoodsList();
        refreshTotal();
    }

    //复制选中的货品
    @Override
    public void resetGoods() {
        // Copies the row marked by action 20; strict OMS mode forbids copies for order types.
        if (strictOmsExpire && orderTypes.get(typeIndex).type != 0) {
            view.showMessage(translateText("开启严格按照OMS有效期批次配置，不能复制货品"));
            return;
        }
        int position = -1;
        for (int i = 0; i < scannedGoods.size(); i++) {
            if (scannedGoods.get(i).select) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            view.showMessage(translateText("请选择要复制的货品"));
            return;
        }
        copyGoodsRow(position);
    }

    //删除选中的货品
    @Override
    public void clearGoods() {
        // Deletion of the row marked by action 20 goes through the same confirmation as action 4.
        int position = -1;
        for (int i = 0; i < scannedGoods.size(); i++) {
            if (scannedGoods.get(i).select) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            view.showMessage(translateText("请选择要删除的货品"));
            return;
        }
        view.showConfirmDelete(position, translateWithTrailingSpace("是否删除") + scannedGoods.get(position).goods_name);
    }

    @Override
    public void showGoodsSpec(Goods goods, String msg) {
        // Sets the batch and persists it as field 13; setProductDate also calls this for derived
        // batches.
        goods.batch_no = msg;
        stockinCache.updateGoodsField(13, msg, "" + goods.custom_id);
        view.refreshGoodsList();
    }

    /**
     * 退出页面
     */
    @Override
    public void clearList() {
        // With nothing scanned and no saved stock-in, the draft is deleted and the page exits;
        // otherwise the user is asked to confirm leaving.
        if (scannedGoods.size() == 0 && "0".equals(stockinId)) {//没有扫描的商品，直接退出，否则提示
            stockinCache.deleteAll();
            task = null;
            view.hideLoading2();
            return;
        }
        view.showSomethingInfo(2, translateText("是否退出"));
    }

    @Override
    public void showResponse(Response response) {
        // A finished lookup response clears any held lot scan, so a failed lookup cannot leave a
        // stale pendingGoods for the next selection.
        pendingGoods = null;
        super.showResponse(response);
    }


    @Override
    public void onRestoreState(Bundle state) {
        if (state != null) {
            String ps = state.getString("Lkm");
            if (!StringUtil.isEmpty(ps)) {
                view.fillScanField(0, ps);
            }
            int orderType = state.getInt("Lkk");
            String remark = state.getString("Lkl");
            settings.putInt("Lke", orderType);
            settings.putString("Lkh", remark);
        }
    }

    /**
     * 扫描商品被选中
     * @param goods
     * @param barcodeType 条码类型，1=箱码；2=sn码；3=托盘码；0=货品
     * @param barcode
     */
    @Override
    public void onGoodsSelected(Goods goods, int barcodeType, String barcode) {
        // Checks run in this order: the serial tip, forbidden repeat serials, then any held lot
        // scan goes to applyPendingGoods. A strong-SN item barcode has its code dropped, or is
        // refused when serials are pushed externally. Trays go to handleTrayScan.
        if (goods.is_sn_enable == 1 && showSerialNumberTip(goods.is_identity_sn)) {
            return;
        }
        if (isSnForbidRepeat(goods, barcodeType)) {
            pendingGoods = null;
            view.showMessage(translateText("已开启【入库时序列号已出库禁止重复入库】，") + barcode + translateWithLeadingSpace("序列号禁止入库"));
            return;
        }
        if (pendingGoods != null) {
            applyPendingGoods(goods);
            return;
        }
        if (goods.scan_type == 0 && goods.is_sn_enable == 1) {
            if (snByExternalPush) {
                view.showMessage(translateText("强sn货品不能扫描条码"));
                return;
            }
            barcode = "";
        }
        if (goods.scan_type == 5) {
            handleTrayScan(goods, barcode);
            return;
        }
        // A plain item barcode of a non-SN, non-weak goods is dropped, so repeated item scans add
        // up without code records or duplicate checks.
        String scanBarcode = goods.is_sn_enable != 1 && barcodeType == 0 && goods.is_weak_sn == 0 ? "" : barcode;
        handleGoodsScan(goods, goods.goods_num, barcodeType, scanBarcode);
    }

    /**
     * 把暂存的带批次效期货品加入列表
     * @param goods
     */
    void applyPendingGoods(Goods goods) {
        // Adds a goods whose code carried lot data. Each scan counts 1, or 0 for a strong SN
        // without a serial, which then opens serial entry. A given serial is duplicate-checked as
        // a serial scan (type 2), and the type is restored to 0 afterwards.
        Goods scanned = pendingGoods;
        pendingGoods = null;
        if (manageValidity && goods.validity_days.length() > 9) {
            view.showMessage(translateText("货品有效期过长"));
            return;
        }
        if (manageValidity && StringUtil.isEmpty(goods.validity_days)) {
            goods.validity_days = "0";
        }
        double num = 1;
        if (scanned.is_sn_enable == 1) {
            if (scanned.sn.isEmpty()) {
                num = 0;
            } else {
                goods.scan_type = 2;
                if (!checkSnDuplicate(goods, scanned.sn)) {
                    return;
                }
                goods.scan_type = 0;
            }
        }
        // A row with the same spec and a compatible lot absorbs the scan and moves to the front.
        Goods existsGoods = findMatchingGoods(scanned, scannedGoods);
        if (existsGoods != null) {
            if (!wholeCaseEntry) {
                existsGoods.num = DecimalUtil.add(existsGoods.num, num);
            } else {
                view.showMessage(translateText("整箱零散录入模式下仅支持手动修改数量"));
            }
            addBarcodeRecord(goods, num, goods.is_sn_enable == 1 ? scanned.sn : "", existsGoods.custom_id, 0, 2);
            scannedGoods.remove(existsGoods);
            scannedGoods.add(0, existsGoods);
            view.refreshGoodsList();
            refreshTotal();
            stockinCache.updateGoodsField(2, "" + existsGoods.num, "" + existsGoods.custom_id);
            if (existsGoods.is_sn_enable == 1 && scanned.sn.isEmpty()) {
                showSnEntry(existsGoods);
            }
            return;
        }
        // Goods-first with existing rows cannot start a new lot row.
        if (scanGoodsFirst && !scannedGoods.isEmpty()) {
            view.showMessage(translateText("没有符合条件的货品"));
            return;
        }
        goods.batch_no = scanned.batch_no;
        goods.expire_date = scanned.expire_date;
        goods.production_date = scanned.production_date;
        if (orderTypes.get(typeIndex).type != 0) {
            if (!addOrderGoods(scanned, goods, num)) {
                return;
            }
        } else if (!addScannedGoods(goods, num)) {
            return;
        }
        addBarcodeRecord(goods, num, goods.is_sn_enable == 1 ? scanned.sn : "", goods.custom_id, 0, 2);
        view.refreshGoodsList();
        refreshTotal();
        if (goods.is_sn_enable == 1 && scanned.sn.isEmpty()) {
            showSnEntry(goods);
        }
    }

    @Override
    public void onStockSelected(StockResponse response, String barcode) {
        List<Goods> data = response.spec_info;
        //库存记录
        if (data.get(0).position_details == null || data.get(0).position_details.size() <= 0) {
            return;
        }
        Map<Object, List<Goods>> posMap = new LinkedHashMap<>();
        List<Goods> positions = new ArrayList<>();

        boolean checkExpire = manageValidity && response.spec_info.get(0).uncheck_expire_date == 0;
        boolean checkBatch = response.spec_info.get(0).is_use_batch == 0 && batchManage;
        if (checkExpire || checkBatch) {
            for (Goods item : response.detail_info) {
                List<Goods> detailList = posMap.get(item.position_id);
                if (detailList == null) {
                    detailList = new ArrayList<>();
                }
                // Dates are cut to their first 10 characters (yyyy-MM-dd) so lines differing only
                // in time part merge.
                if (item.expire_date.length() > 10) {
                    item.expire_date = item.expire_date.substring(0, 10);
                }
                if (item.production_date.length() > 10) {
                    item.production_date = item.production_date.substring(0, 10);
                }
                detailList.add(item);
                posMap.put(item.position_id, detailList);
            }
        }
        for (Goods item : response.spec_info.get(0).position_details) {
            //只取库区类型1到3的货位
            if (item.zone_type < 1 || item.zone_type > 3) continue;

            Goods position = response.spec_info.get(0).copy(item);
            if (checkExpire || checkBatch) {
                List<Goods> detailList = posMap.get(position.position_id);
                position.position_details = new ArrayList<>();
                if (detailList != null) {
                    for (Goods detail : detailList) {
                        if (detail.defect == position.defect) {
                            Goods found = StreamSupport.stream(position.position_details).filter(s -> {
                                if (checkExpire && checkBatch) {
                                    return detail.batch_no.equalsIgnoreCase(s.batch_no) &&
                                            detail.expire_date.equals(s.expire_date) &&
                                            detail.production_date.equals(s.production_date);
                                } else if (checkExpire) {
                                    return detail.expire_date.equals(s.expire_date) &&
                                            detail.production_date.equals(s.production_date);
                                } else {
                                    return detail.batch_no.equalsIgnoreCase(s.batch_no);
                                }

                            }).findFirst().orElse(null);
                            if (found == null) {
                                position.position_details.add(detail);
                            } else {
                                found.stock_num = sum(found.stock_num, detail.stock_num);
                                found.reserve_num = sum(found.reserve_num, detail.reserve_num);
                            }
                        }
                    }
                }
            }
            positions.add(position);
        }
        Collections.sort(positions, (o1, o2) -> o1.pick_seq.compareTo(o2.pick_seq));
        view.showGoodsDetail(positions, decimalNum, checkExpire, checkBatch);

    }

    @Override
    public void showToast(String msg) {
        if (orderTypes.get(typeIndex).type != 0 && StringUtil.isEmpty(orderNo)) {
            searchOrder(msg);
            return;
        }
        //启用原货主时，未知入库必须先选择原货主
        if (originOwnerEnabled && orderTypes.get(typeIndex).type == 0 && ownerIndex == -1) {
            view.showMessage(translateText("请选择原货主"));
            return;
        }
        String barcode = msg;
        if (!scanGoodsFirst) {
            if (StringUtil.isEmpty(position)) {//位置为空时先设置货位
                position = barcode;
                view.fillScanField(0, barcode);
                return;
            }
            if (!udiType.isEmpty()) {
                queryGoodsByBarcode(barcode);
            } else {
                onNoMatch(barcode);
            }
            return;
        }
        if (scannedGoods.size() == 0) {//表示需要扫描货品
            if (!udiType.isEmpty()) {
                queryGoodsByBarcode(barcode);
            } else {
                onNoMatch(barcode);
            }
            return;
        }
        if (StringUtil.isEmpty(position)) {
            view.fillScanField(0, barcode);
            return;
        }
        if (!udiType.isEmpty()) {
            queryGoodsByBarcode(barcode);
        } else {
            onNoMatch(barcode);
        }
    }

    @Override
    protected void showNoGoods() {
        view.showMessage(translateText("货品不在单据内"));
    }

    @Override
    public String getGoodsCode() {
        String lableCode = "";
        switch (orderTypes.get(typeIndex).type) {
            case 1:
                lableCode = translate("采购单");
                break;
            case 2:
                lableCode = translate("入库业务单");
                break;
            case 3:
                lableCode = translate("生产单");
                break;
            default:
                break;
        }
        return lableCode;
    }

    @Override
    public List<Goods> filterGoodsByBarcode(String barcode, List<Goods> data) {
        List<Goods> filteredList = new ArrayList<>();
        Goods snGood = StreamSupport.stream(scannedGoods).filter(value -> value.is_sn_enable != 1 && barcode.equalsIgnoreCase(value.barcode)).findFirst().orElse(null);
        if (snGood != null) {
            filteredList.add(snGood);
        }

        return filteredList;
    }

    public String getOrderTypeLabel(int type) {
        // Translated order label used in search messages; 0 and unknown types give "".
        switch (type) {
            case 1:
                return translate("采购单");
            case 2:
                return translate("入库业务单");
            case 3:
                return translate("生产单");
            default:
                return "";
        }
    }

    public int getOrderTypeCode() {
        // Maps the order type to the code sent to the server and used in the forbid-repeat check:
        // 1 gives 2, 2 gives 7, 3 gives 13, 0 gives 9, and any other type 0.
        switch (orderTypes.get(typeIndex).type) {
            case 1:
                return 2;
            case 2:
                return 7;
            case 3:
                return 13;
            case 0:
                return 9;
            default:
                return 0;
        }
    }

    public void setProductDate(Goods goods, String productDate) {
        // When the production date rule applies to this goods, the batch is rebuilt through
        // showGoodsSpec, which also persists and redraws.
        goods.production_date = productDate;
        if (transferProductDateToBatch && goods.is_use_batch == 0 && batchManage)//生产日期规则到批次规则 开启
        {
            showGoodsSpec(goods, productDate.replaceAll("-", batchSeparator) + batchSuffix);
        }
    }

    /**
     * 获取原货主列表数据
     */
    public void loadOriginOwners(int originOwnerId) {
        // The originOwnerId parameter shadows the field. After loading, the cached owner id is
        // looked up and ownerIndex set. When it is not in the list, an error dialog blocks
        // stock-in and the list is not shown; a saved stock-in keeps the selector disabled.
        view.showLoadingView(false);
        RequestPromise<List<Owner>> promise = networkApi.queryOriginOwners(owner.owner_id, 1);
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            view.hideLoading2();
        });
        promise.addDoneCallback(data -> {
            view.hideLoading2();
            view.setButtonVisible(7, true);
            owners.clear();
            owners.addAll(data);
            fillOwnerNames();
            if (originOwnerId != 0) {
                for (int i = 0; i < owners.size(); i++) {
                    if (owners.get(i).owner_id == originOwnerId) {
                        ownerIndex = i;
                        break;
                    }
                }
                if (ownerIndex == -1) {
                    JournalLogger.logWithTag("ORIGIN_OWNER：", "" + originOwnerId);
                    view.showErrorDialog(2, translateText("未找到缓存所对应的原货主，不能进行入库操作"), false);
                    return;
                }
            }

            view.showOwnerList(owners, ownerIndex);
            if (!"0".equals(stockinId)) {
                view.setItemEnabled(7, false);
            }
        });

    }
}
