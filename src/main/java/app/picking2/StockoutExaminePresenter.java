/*
 * Runs the outbound inspection screen. showToast routes each scan to packer registration, an order
 * or pick-list lookup, or, once an order is loaded, barcode matching against that order's goods
 * rows. An order lookup chains through warehouse and owner permission checks, a settings load,
 * optional flag loading and a start-log call; initGoodsForExamine then fills goodsList,
 * boxScanGoods and boxMap. Each accepted scan raises a row's adjust_num, and when the sum reaches
 * totalNum the result is submitted, optionally after package selection. nextAction remembers which
 * page was opened, so onStart2 can resume correctly on return.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsDetailView2;
import com.telvodor.wms.presenter.PackageView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.FlagInfo;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.OrderInfoResponse;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PackageBarcode;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.SnGoods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.OrderStatusUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java8.util.function.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

/**
 * 出库验货Presenter
 */

public class StockoutExaminePresenter extends ShowSettingPresenter<GoodsDetailView2> implements PackageView {

    /**
     * Non-empty only while an order is loaded for inspection. It is set in initGoodsForExamine and
     * cleared in resetExamineState, and showToast checks it to send scans to handleBarcodeInput
     * rather than to order lookup.
     */
    private String currentScanNo;
    /**
     * Pick list being worked through in mode 1. While it is non-null, finishing an order updates
     * the list's progress instead of the plain count, and startExamine rejects orders whose
     * stockout_id is not in its order_list.
     */
    private PickList pickList;

    /**
     * Sum of num over every goods row of the current order, including rows that need no
     * inspection. recalcAdjustTotal and tab 15 compare the sum of adjust_num against it to decide
     * that inspection is finished.
     */
    private double totalNum;
    /**
     * Count of orders submitted on this device, persisted under the "Ley" setting.
     * onExamineSubmitted increments it and tab 7 sets it back to zero.
     */
    private int examineCount;

    /**
     * Value handed in through showPackageTip. showToast keeps treating the packer as unregistered
     * while this is empty or employee is null, so scans keep going to showPackageCode.
     */
    private String  packerCode;
    private boolean firstEntry;
    private boolean alertConfirm;
    private boolean showPicture;
    private boolean oneBarcodeInspectOrder;
    private boolean scanPackageType;  //是否扫描打包类别
    private boolean checkNumEditable;
    private boolean autoPickError;
    private boolean universalBarcodeOpen; //是否打开万能条码验货
    private boolean hasSnGoods;       //是否有SN商品
    /**
     * Goods rows of the loaded order in display order. Several methods treat index 0 as the row
     * touched last (showPackageError, checkSnAdjustNum), so scans move the active row to the top
     * and move completed rows to the end.
     */
    private List<Goods> goodsList;
    /**
     * Codes already recorded for strong-SN goods. Each entry carries spec_id, scan_type, barcode
     * and, for SN codes, boxcode and salver_code. checkDuplicateScan searches it, and
     * submitExamine and suspendOrder send its entries as barcode records.
     */
    private List<Goods> boxScanGoods;
    /**
     * Keys are always lowercased barcodes, so SN duplicates are found regardless of letter case.
     * The values are the same Box objects that are also added to the owning row's box_list.
     */
    private HashMap<String, Box> boxMap; //保存SN码和商品的对应关系，用于扫描已占用SN码显示
    private String universalBarcode;
    /**
     * Status sent on submit when the order has no SN goods. It is 0 after a reset, raised to at
     * least 1 when a quantity is typed or a row is marked done, and set to 8 by the universal
     * barcode.
     */
    private int examineStatus;
    private boolean costVisible;

    private boolean multiScanSn;    //是否开启SN码聚合扫描
    private List<String> snDivideFlags; //聚合扫描多SN码分隔符

    List<FlagInfo> flagInfos;
    private List<String> alertFlagIds;

    /**
     * Records why another page was opened: 1 is order detail, 2 is the pick-list order page, 3 is
     * the picture page after submission, and 4 is package selection. onStart2 acts on it once when
     * the screen returns and sets it back to 0.
     */
    private int nextAction;
    private final List<SelectListItem> selectItems;
    /**
     * Index into selectItems: 0 starts from a logistics number and 1 starts from a pick-list
     * number. The value is persisted under the "Llm" setting.
     */
    private int packageMode;

    /**
     * splitSnCodes puts a backslash before each of these characters found in the separator, so
     * String.split treats the separator as literal text. The backslash is handled first, so the
     * escapes added for later characters are not escaped again.
     */
    private String[] regexSpecialChars = new String[]{"\\", "!", "$", "^", "|", ".", "*", "(", ")", "+", "[", "{", "?", "}"};

    private boolean snFilterOpen;              //是否开启SN过滤
    private int snFilterType;                  //SN过滤选项
    private String snFilterString;             //SN过滤字符串
    private int snFilterBegin;                 //SN截取起始位置
    private int snFilterEnd;                   //SN截取结束位置

    private boolean serialLimitEnabled; // 串号数量限制是否启用
    private double serialLimitBegin;    // 串号数量限制开始值
    private double serialLimitEnd;      // 串号数量限制结束值

    private boolean registerPackager;           //出库验货登记打包员
    private boolean flagAttrsAlert;             //提示特殊标记货品
    private boolean snAllowLessOrderNum;        //开启后sn货品不用验货全部序列号
    private boolean multiPackageRegister;       //多包裹登记
    private boolean serialCheckBarcode;         //识别串号串码

    private boolean allowExtraBarcode;          //记录额外条码
    private boolean barcodeNoEdit;              //条码标签不可修改
    private boolean multiBarcodeChoose;

    private boolean directSerialMode;           //串号快捷模式

    private PickListOrder   pickOrder; //当前订单
    private Employee        employee;
    private PackageBarcode  packageBarcode;
    /**
     * Box-code records kept when allowExtraBarcode is on, each in the same key layout as a
     * submitted barcode record with type "1". isBoxScanned searches it, and submitExamine appends
     * it to the barcode records.
     */
    private final List<Map<String, String>> extraBarcodeMaps;
    /**
     * Lowercased multi-goods box codes already counted (codeType 9). A repeat of one is rejected,
     * and on submit each code is sent with code_type 4.
     */
    private List<String> scannedBoxCodes;

    /**
     * Sets every switch off and every list empty, except multiBarcodeChoose, which starts on. The
     * real values arrive from local settings in onStart2 and from server settings in
     * loadExamineSettings and loadSettingsAndStart.
     */
    public StockoutExaminePresenter(GoodsDetailView2 view) {
        super(view);

        currentScanNo = "";
        flagInfos = new ArrayList<>();
        snDivideFlags = new ArrayList<>();
        scannedBoxCodes = new ArrayList<>();
        extraBarcodeMaps = new ArrayList<>();

        totalNum = 0.f;
        firstEntry = true;
        alertConfirm = false;
        oneBarcodeInspectOrder = false;
        scanPackageType = false;
        multiBarcodeChoose = true;
        allowExtraBarcode = false;
        universalBarcode = "";
        examineStatus = 0;
        nextAction = 0;
        packageMode = 0;
        serialLimitEnabled = false;
        serialLimitBegin = 0.f;
        serialLimitEnd = 0.f;
        directSerialMode = false;
        multiScanSn = false;
        snFilterOpen = false;
        snFilterType = 0;
        snFilterString = "";
        snFilterBegin = 0;
        snFilterEnd = 0;
        goodsList = new ArrayList<>();
        boxScanGoods = new ArrayList<>();
        boxMap = new HashMap<>();
        hasSnGoods = false;
        selectItems = new ArrayList<>();
        registerPackager = false;
        flagAttrsAlert = false;
        snAllowLessOrderNum = false;
        multiPackageRegister = false;

        serialCheckBarcode = false;
        barcodeNoEdit = false;
    }

    /**
     * Runs on every start of the screen. The local switches are re-read first. allowExtraBarcode
     * needs both "Ljk" and "Ljl", and the server settings later can only narrow it further.
     */
    @Override
    public void onStart2() {
        barcodeNoEdit = settings.getBoolean("lna", false);
        allowExtraBarcode = settings.getBoolean("Ljk", false) && settings.getBoolean("Ljl", false);
        costVisible = settings.getBoolean("Lce", false);
        directSerialMode = settings.getBoolean("Lls", false);//串号快捷模式

        // With no pick list active, the counter field shows the persisted number of submitted
        // orders.
        if (pickList == null) {
            examineCount = settings.getInt("Ley", 0);
            view.showPackageResult("" + examineCount);
        }
        // The first start builds the two mode labels in packageMode order and loads the server
        // settings. Later starts are returns from another page and are dispatched on nextAction.
        if (firstEntry) {
            selectItems.add(new SelectListItem(translate("物流单")));
            selectItems.add(new SelectListItem(translate("分拣单")));
            firstEntry = false;
            loadExamineSettings();
        } else if (nextAction == 1) {
            nextAction = 0;
            double total = 0;
            for (Goods goods : goodsList) {
                total += goods.adjust_num;
            }
            view.setViewVisibility(4, false);
            view.setFieldText(2, NumberFormatUtil.formatInteger(totalNum));
            view.setFieldText(3, NumberFormatUtil.formatInteger(total));
            view.setFieldText(13, pickOrder.shop_name);
            view.showGoodsList(goodsList, enabledTypes, checkNumEditable, costVisible, labelEnabled);
        } else if (nextAction == 2) {
            nextAction = 0;
            resetExamineState(false);
        } else if (nextAction == 3) {
            nextAction = 0;
            resetExamineState(true);
        } else if (nextAction == 4) {
            nextAction = 0;
            double total = 0;
            for (Goods goods : goodsList) {
                total += goods.adjust_num;
            }
            view.setViewVisibility(4, false);
            view.setFieldText(2, NumberFormatUtil.formatInteger(totalNum));
            view.setFieldText(3, NumberFormatUtil.formatInteger(total));
            view.setFieldText(13, pickOrder.shop_name);
            view.showGoodsList(goodsList, enabledTypes, checkNumEditable, costVisible, labelEnabled);
            submitExamine(packageBarcode.name, packageBarcode.package_id);
        }
    }

    /**
     * The package page's result: the chosen package, submitted with the order by onStart2.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        packageBarcode = savedInstanceState.getParcelable("package");
    }

    /**
     * 加载出库验货设置
     */
    private void loadExamineSettings() {
        // Loads the inspection settings for the current warehouse and owner fields. If the load
        // fails, the screen closes, because no order can be inspected without these settings.
        view.showLoadingView(false);
        RequestPromise promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(), getDefaultShowWhich("出库验货"));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.showMessage(response.message);
            view.endSelf();
        });
        promise.addDoneCallback((DoneCallback<List<SysSetting>>) settingList -> {
            view.hideLoadingView();
            // Each known key sets one field. Keys not listed here are ignored, and
            // loadSettingsAndStart reloads most of them per order.
            for (SysSetting setting : settingList) {
                switch (setting.key) {
                    case "stockout_examine_checknum_editable":
                        checkNumEditable = setting.shouldDo();
                        break;
                    case "stockout_examine_auto_pick_err":
                        autoPickError = setting.shouldDo();
                        break;
                    case "stockout_open_universal_barcode":
                        universalBarcodeOpen = setting.shouldDo();
                        break;
                    case "stockout_universal_barcode":
                        universalBarcode = setting.value;
                        break;
                    case "stockout_examine_alert_confirm":
                        // The confirm alert is on when the value contains "2". showError then uses
                        // a dialog instead of a message.
                        alertConfirm = setting.getValue().contains("2");
                        break;
                    case "allow_one_barcode_many_goods":
                        setSkipHint(setting.shouldDo());
                        break;
                    case "pda_stockout_examine_picture":
                        showPicture = setting.shouldDo();
                        break;
                    case "one_barcode_many_goods_inspect_order":
                        oneBarcodeInspectOrder = setting.shouldDo();
                        break;
                    case "stockout_inspection_scan_package_type":
                        // Package scanning is on when the string value contains "0".
                        // confirmExamineComplete then asks for a package before submitting.
                        scanPackageType = setting.getStringValue().contains("0");
                        break;
                    case "boxcode_allow_repeat":
                        // Both of these keys can only keep allowExtraBarcode on or turn it off,
                        // never turn it on. The end result is the local switches AND NOT
                        // boxcode_allow_repeat AND whole-case management, whichever key arrives
                        // first.
                        if (allowExtraBarcode && !setting.shouldDo()) {
                            allowExtraBarcode = true;
                        } else {
                            allowExtraBarcode = false;
                        }
                        break;
                    case "pda_stock_zone_whole_case_management":
                        if (allowExtraBarcode && setting.shouldDo()) {
                            allowExtraBarcode = true;
                        } else {
                            allowExtraBarcode = false;
                        }
                        break;
                    case "stockout_examine_multi_barcode_choose":
                        multiBarcodeChoose = setting.shouldDo();
                        break;
                    case "open_goods_sn_filter":
                        snFilterOpen = setting.shouldDo();
                        break;
                    case "open_goods_sn_filter_type":
                        snFilterType = Integer.parseInt(setting.getValue());
                        break;
                    case "goods_sn_filter_string":
                        snFilterString = setting.getStringValue();
                        break;
                    case "goods_sn_filter_string_begin":
                        snFilterBegin = Integer.parseInt(setting.getValue());
                        break;
                    case "goods_sn_filter_string_end":
                        snFilterEnd = Integer.parseInt(setting.getValue());
                        break;
                    case "stockout_examine_register_packager":
                        registerPackager = setting.shouldDo();
                        break;
                    case "open_support_multi_package_register":
                        multiPackageRegister = setting.shouldDo();
                        break;
                }
            }
            // goodsList is still empty here on first entry; this draws the empty list with the
            // editing options just loaded.
            view.showGoodsList(goodsList, enabledTypes, checkNumEditable, costVisible, labelEnabled);

            // Restores the persisted mode into the picker.
            packageMode = settings.getInt("Llm", 0);
            view.showModePicker(selectItems, packageMode);
            onRangeChanged(10, packageMode);

            // The packer field is shown only when packer registration is on. The packer code
            // stored under "Lbp" is then registered again through showPackageCode.
            view.setViewVisibility(11, registerPackager);
            if (registerPackager) {
                showPackageCode(settings.getString("Lbp", ""));
            }
            // In pick-list mode the pick-list number field is made visible.
            if (packageMode == 1) {
                view.setViewVisibility(7, true);
            }
        });
    }

    // ************************* 扫描条码 *************************

    /**
     * 扫描条码输入
     * @param barcode 条码串
     */
    private void handleBarcodeInput(String barcode) {
        // The universal barcode is matched case-insensitively and ends inspection at once. If the
        // order has SN goods, every strong-SN row (1) must be full, and every weak-SN row (2) must
        // be full unless snAllowLessOrderNum is on. For example, a weak-SN row with num 3 and
        // adjust_num 2 blocks the finish only when that setting is off.
        if (universalBarcodeOpen && barcode.equalsIgnoreCase(universalBarcode)) {
            if (!hasSnGoods) {
                forceFinishExamine();
                return;
            }
            boolean canFinish = true;
            for (Goods goods : goodsList) {
                if (goods.is_sn_enable == 0) {
                    continue;
                }
                if (goods.is_sn_enable == 1 && goods.adjust_num != goods.num) {
                    canFinish = false;
                    break;
                }
                if (goods.is_sn_enable == 2 && ! snAllowLessOrderNum && goods.adjust_num != goods.num) {
                    canFinish = false;
                    break;
                }
            }
            if (canFinish) {
                forceFinishExamine();
                return;
            }
            view.showMessage(translateText("单据内序列号货品未验货完成,万能条码扫描失败"));
            return;
        }

        // With aggregate SN scanning, a code holding several SNs is split. A null result means an
        // error was already shown. More than one code goes to the batch lookup, and a single code
        // falls through to normal barcode handling.
        if (multiScanSn && ! snDivideFlags.isEmpty()) {
            List<String> sn_list = splitSnCodes(barcode);
            if (sn_list == null) {
                return;
            } else if (sn_list.size() > 1) {
                queryGoodsByBarcode(sn_list);
                return;
            }
        }
        // If no row of the order matches the barcode, the barcode goes to submitGoodsWithRemark
        // along with the distinct spec_ids of the order joined by commas. For example, rows with
        // spec_ids A, B, A give "A,B".
        List<Goods> barcodeList = filterGoods(barcode, goodsList);
        if (barcodeList.size() == 0) {
            Set<String> checkSpecIds = new HashSet<>();
            String checkGoodsString = "";
            for (Goods goods : goodsList) {
                if(checkSpecIds.add(goods.spec_id)) {
                    if(StringUtil.isEmpty(checkGoodsString)) {
                        checkGoodsString += goods.spec_id;
                    } else {
                        checkGoodsString += ("," + goods.spec_id);
                    }
                }
            }
            submitGoodsWithRemark(pickOrder.getownerId(), pickOrder.getWarehouseId(), barcode, goodsList, 1, checkGoodsString);
        } else {
            // Only the first matching row is used. A strong-SN row (1) is refused because it needs
            // an SN code. A weak-SN row (2) outside direct serial mode is moved to the top and
            // opens the SN dialog. Every other match counts one unit.
            final Goods goods = barcodeList.get(0);
            if (goods.is_sn_enable == 1) {
                view.showMessage(translateText("强sn货品不能扫描条码"));
                return;
            } else if (goods.is_sn_enable == 2 && ! directSerialMode) {
                if (goods.box_list == null) {
                    goods.box_list = new ArrayList<>();
                }
                goodsList.remove(goods);
                goodsList.add(0, goods);
                goods.exame_type = 1;
                view.showScanSnDialog(goods, enabledTypes, boxMap, serialLimitEnabled, serialLimitBegin, serialLimitEnd, snFilterOpen, snFilterType, snFilterString, snFilterBegin, snFilterEnd, pickOrder.getWarehouseId(), pickOrder.getownerId(), serialCheckBarcode, multiScanSn, snDivideFlags);
                return;
            }
            scanGoods(goods, 1.0, "", 0);
        }
    }

    /**
     * 一个条码对应多个货品时的处理
     *
     * @param barcodeList 可能的货品
     * @param barcode 扫描的条码
     * @param checkedSpecIds 已选中的规格
     */
    @Override
    public void handleBarcodeList(List<Goods> barcodeList, String barcode, HashSet<String> checkedSpecIds) {
        // Weak-SN candidate lists go straight to the superclass. Among the candidates whose
        // spec_id is checked, a set of two or more that are all strong SN is refused.
        if (barcodeList.get(0).is_weak_sn == 1) {
            super.handleBarcodeList(barcodeList, barcode, checkedSpecIds);
            return;
        }

        List<Goods> tempList = new ArrayList<>();
        int hardSnCount = 0;
        for (Goods goods : barcodeList) {
            if (checkedSpecIds.contains(goods.spec_id)) {
                if (goods.is_sn_enable == 1) {
                    hardSnCount++;
                }
                tempList.add(goods);
            }
        }
        if (hardSnCount == tempList.size() && tempList.size() > 1) {
            view.showMessage(translateText("强sn货品不能扫描"));
            return;
        }
        // With inspect-in-order, goodsList is walked in display order, and the first non-strong
        // candidate row with room for goods_num more is confirmed. If none has room, the first row
        // marked sign_error is confirmed, or else the last matching row. For example, with A(num
        // 2, adjusted 2) before B(num 1, adjusted 0) and goods_num 1, A fails because 2+1>2, so B
        // is confirmed.
        if (oneBarcodeInspectOrder && tempList.size() > 1) {
            Goods curObj = null;
            boolean find = false;
            for (Goods row : goodsList) {
                Goods goods = StreamSupport.stream(tempList).filter(candidate -> row.spec_id.equals(candidate.spec_id)).findFirst().orElse(null);
                if (goods != null && goods.is_sn_enable != 1) {
                    if (! find && row.sign_error) {
                        find = true;
                        curObj = goods;
                    }
                    if (! find) {
                        curObj = goods;
                    }
                    if (row.adjust_num + goods.goods_num <= row.num) {
                        confirmGoods(goods, barcode);
                        return;
                    }
                }
            }
            confirmGoods(curObj, barcode);
        } else {
            super.handleBarcodeList(barcodeList, barcode, checkedSpecIds);
        }
    }

    /**
     * 聚合扫描SN码，按分隔符拆分
     *
     * @param barcode 扫描的二维码内容
     */
    private List<String> splitSnCodes(String barcode) {
        // Only the first separator in snDivideFlags that occurs in the code is used. If none
        // occurs, the whole code is treated as a single SN.
        String divideFlag = "";
        for (String flag : snDivideFlags) {
            if (barcode.contains(flag)) {
                divideFlag = flag;
                break;
            }
        }
        String[] codes = new String[]{barcode};
        if (! "".equals(divideFlag)) {
            //处理正则表达式特殊字符
            for (String c : regexSpecialChars) {
                if (divideFlag.contains(c)) {
                    divideFlag = divideFlag.replace(c, "\\" + c);
                }
            }
            codes = barcode.split(divideFlag);
        }
        Set<String> snSet = new HashSet<>();
        // A placeholder goods with scan_type 2 and empty box and pallet codes lets
        // checkDuplicateScan test each SN against codes already recorded. boxcode and salver_code
        // must be non-null for that check.
        Goods goods = new Goods();
        goods.scan_type = 2;
        goods.boxcode = "";
        goods.salver_code = "";
        List<String> barcodeList = new ArrayList<>();
        // Parts are trimmed and empty parts skipped. Any code already recorded, or repeated within
        // this scan, rejects the whole scan with null. For example, "A,B,,A" split on "," yields A
        // and B, then fails on the second A.
        for (String sn : codes) {
            sn = sn.trim();
            if (StringUtil.isEmpty(sn)) {
                continue;
            }
            if (! checkDuplicateScan(goods, sn.trim())) {
                return null;
            }
            if (! snSet.add(sn)) {
                view.showMessage(translateText("二维码内SN码重复"));
                return null;
            }
            barcodeList.add(sn);
        }
        return barcodeList;
    }

    /**
     * 聚合扫描SN码查询商品
     *
     * @param barcodeList 扫描的条码List
     */
    private void queryGoodsByBarcode (List<String> barcodeList) {
        // The server resolves the whole SN batch to a single goods. The codes are sent as JSON and
        // checked against the warehouse and owner of the loaded order.
        view.showLoadingView();
        RequestPromise promise = networkApi.checkGoodsBatchSn(pickOrder.getWarehouseId(), pickOrder.getownerId(), "0", toJson(barcodeList));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<Goods>) result -> {
            view.hideLoadingView();
            if (result == null) {
                view.playSound(1);
                view.showMessage(translateText("没有查询到信息"));
                return ;
            }

            // If the resolved spec is not in the order, it is reported as not-in-order (type 2)
            // with goods_num equal to the number of codes. A spec that needs no inspection is
            // refused.
            Goods good = StreamSupport.stream(goodsList).filter((Predicate<Goods>) goods -> goods.spec_id.equals(result.spec_id)).findFirst().orElse(null);
            if (good == null) {
                view.playSound(1);
                view.showMessage(translateText("货品不在单据内"));
                Goods alertGoods = new Goods();
                alertGoods.spec_id = result.spec_id;
                alertGoods.goods_num = barcodeList.size();
                notifyGoodsAlert(2, alertGoods);
            } else if (good.is_not_need_examine == 1) {
                view.showMessage(translateText("此货品不需要验货"));
            } else {
                applyBarcodeList(barcodeList, good);
            }
        });
    }

    /**
     * 将查询到的商品的SN码加入该次扫描内容,更新验货信息
     *
     * @param barcodeList 扫描的条码List
     * @param good 条码对应的商品
     */
    public void applyBarcodeList(List<String> barcodeList, Goods good) {
        // All codes are accepted or none. If adjust_num plus the code count exceeds num, the row
        // is flagged and moved up, and the excess is reported. For example, num 5, adjusted 3 and
        // three codes give 6, so an over-quantity alert for 1 is sent.
        if (good.adjust_num + barcodeList.size() > good.num) {
            view.playSound(1);
            view.showMessage(translateText("数量过多"));
            good.sign_error = true;

            //移到列表顶部
            goodsList.remove(good);
            goodsList.add(0, good);

            view.onRefresh();

            Goods alertGoods = new Goods();
            alertGoods.spec_id = good.spec_id;
            alertGoods.goods_num = good.adjust_num + barcodeList.size() - good.num;
            notifyGoodsAlert(1, alertGoods);
        } else {
            // Each code becomes its own copy of the row in boxScanGoods with scan_type 2 and empty
            // box and pallet codes, so later duplicate checks see it.
            for (String barcode : barcodeList) {
                Goods scanGood = good.copy();
                scanGood.barcode = barcode;
                scanGood.boxcode = "";
                scanGood.salver_code = "";
                scanGood.scan_type = 2;
                boxScanGoods.add(scanGood);
            }
            // remark "1" marks the row as scanned. showPackageError requires this before it
            // accepts a typed quantity for plain goods.
            good.remark = "1";
            good.adjust_num += barcodeList.size();

            //移到列表顶部
            goodsList.remove(good);
            goodsList.add(0, good);
            // A row that becomes full is moved to the bottom after first being raised to the top.
            if (good.adjust_num == good.num) {
                good.exame_type = 1;
                //重新排列，到底部
                goodsList.remove(good);
                goodsList.add(good);
            }

            view.onRefresh();

            // Recomputing the total may immediately start completion if this batch finished the
            // order.
            recalcAdjustTotal();
        }
    }

    /**
     *  扫描商品记录,将查询到的商品加入该次扫描内容,更新验货信息
     *
     * @param alertArgs 扫描商品信息
     * @param num 扫描数量
     * @param barcode 扫描的条码
     * @param codeType 扫描条码的种类
     */
    public void scanGoods(Goods alertArgs, double num, String barcode, int codeType) {
        // The row is found by spec_id. Its index is kept so a row already at the top can skip
        // re-sorting further down.
        int scanGoodsIndex = 0;
        Goods scannedGoods = null;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).spec_id.equals(alertArgs.spec_id)) {
                scannedGoods = goodsList.get(i);
                scanGoodsIndex = i;
                break;
            }
        }

        // Goods outside the order are reported as not-in-order (type 2) with the scanned goods as
        // given.
        if (scannedGoods == null) {
            view.playSound(1);
            view.showMessage(translateText("货品不在单据内"));
            notifyGoodsAlert(2, alertArgs);
            return;
        }

        if (scannedGoods.is_not_need_examine == 1) {
            view.showMessage(translateText("此货品不需要验货"));
            return;
        }
        if (scannedGoods.box_list == null) {
            scannedGoods.box_list = new ArrayList<>();
        }

        // The SN path is taken for codeType 7 or weak-SN goods. Each code adds exactly one unit,
        // is keyed lowercased in boxMap, and is also placed first in the row's box_list. A
        // non-weak SN with status 30 is refused.
        if (codeType == 7 || alertArgs.is_weak_sn == 1) {//SN码
            Box box = boxMap.get(barcode.toLowerCase());
            if (alertArgs.is_weak_sn != 1 && alertArgs.status == 30) {
                view.showMessage(translateText("此功能不支持已占用的SN码"));
                return ;
            }

            // An already-known SN gets one of two messages, depending on whether it belongs to
            // this spec or to another spec.
            if (null != box) {
                if (box.spec_id.equals(alertArgs.spec_id)) {
                    view.showMessage(barcode + translateWithLeadingSpace("SN码重复"));
                } else {
                    view.showMessage(barcode + translateWithLeadingSpace("SN码已被其它货品扫描"));
                }
                return;
            }

            // The SN path checks for room with both adjust_num and the box_list size against num.
            // When either has reached num, it reports an over-quantity of 1 instead.
            if (scannedGoods.adjust_num != scannedGoods.num && scannedGoods.box_list.size() != scannedGoods.num) {
                Box barcodeData = new Box(barcode, 2, alertArgs.spec_id);

                boxMap.put(barcode.toLowerCase(), barcodeData);
                scannedGoods.box_list.add(0, barcodeData);
                scannedGoods.adjust_num += 1.0;

                //移到列表顶部
                goodsList.remove(scannedGoods);
                goodsList.add(0, scannedGoods);

                scannedGoods.exame_type = 1;

                showPackageGoods(scannedGoods);

                // Tab 8 refreshes the list and recomputes the total, which may finish the order.
                onTabSelected(8);
            } else {
                view.showMessage(translateText("数量过多"));

                Goods tempObj = new Goods();
                tempObj.spec_id = alertArgs.spec_id;
                tempObj.goods_num = 1.0;
                notifyGoodsAlert(1, tempObj);
            }
            return;
        }

        // A weak-SN row is raised to the top. Without direct serial mode it opens the SN dialog
        // and counts nothing here. With direct serial mode it is counted like plain goods below.
        if (scannedGoods.is_sn_enable == 2) {  //SN货品
            goodsList.remove(scannedGoods);
            goodsList.add(0, scannedGoods);

            if (!directSerialMode) {
                scannedGoods.exame_type = 1;
                view.showScanSnDialog(scannedGoods, enabledTypes, boxMap, serialLimitEnabled, serialLimitBegin, serialLimitEnd, snFilterOpen, snFilterType, snFilterString, snFilterBegin, snFilterEnd, pickOrder.getWarehouseId(), pickOrder.getownerId(), serialCheckBarcode, multiScanSn, snDivideFlags);
                return;
            }
        }
        // A box-code record is prepared only for a non-empty barcode, when extra barcodes are
        // allowed, when the scan was a box code (scan_type 1), and when the goods are plain. A box
        // code already recorded stops the scan after a message. The record is only kept once the
        // quantity check below passes.
        Map<String, String> boxParams = null;
        if(!barcode.equals("")){
            if (allowExtraBarcode) {
                if (alertArgs.scan_type == 1 && scannedGoods.is_sn_enable == 0) {//箱码
                    if (isBoxScanned(barcode)) {
                        return;
                    }
                    boxParams = new HashMap<>();
                    boxParams.put("spec_id", alertArgs.spec_id);
                    boxParams.put("code_type", String.valueOf(1));
                    boxParams.put("barcode", barcode);
                    boxParams.put("type", "1");
                }
            }
        }

        // Over-quantity applies if either adjust_num or the box_list size would pass num. The
        // alert carries only the excess. For example, num 4, adjusted 3 and a scan of 2 give an
        // alert for 1. The row is flagged with sign_error and raised to the top.
        if (scannedGoods.adjust_num + num > scannedGoods.num || scannedGoods.box_list.size() + num > scannedGoods.num) {
            view.playSound(1);
            view.showMessage(translateText("数量过多"));
            scannedGoods.sign_error = true;

            //移到列表顶部
            goodsList.remove(scannedGoods);
            goodsList.add(0, scannedGoods);

            view.onRefresh();

            Goods tempObj = new Goods();
            tempObj.spec_id = alertArgs.spec_id;
            tempObj.goods_num = scannedGoods.adjust_num + num - scannedGoods.num;
            notifyGoodsAlert(1, tempObj);
            return;
        }

        if (boxParams != null) {
            extraBarcodeMaps.add(boxParams);
        }
        // For strong-SN goods, the scanned code must not clash with recorded codes. The scanned
        // goods object itself is then kept in boxScanGoods with this barcode.
        if (scannedGoods.is_sn_enable == 1) {
            if (! checkDuplicateScan(alertArgs, barcode)) {
                return;
            }
            alertArgs.barcode = barcode;
            boxScanGoods.add(alertArgs);
        }

        scannedGoods.remark = "1";
        scannedGoods.adjust_num += num;

        // A row that is now full is marked and moved to the bottom. Otherwise the row is raised to
        // the top, unless it is already there and quantities are editable for non-strong goods, in
        // which case it stays where it is.
        if (scannedGoods.adjust_num == scannedGoods.num) {
            scannedGoods.exame_type = 1;

            //重新排列，到底部
            goodsList.remove(scannedGoods);
            goodsList.add(scannedGoods);

            view.onRefresh();
        } else {
            if (scanGoodsIndex == 0 && checkNumEditable && scannedGoods.is_sn_enable != 1) {//有数量编辑权限不需要冒泡
                view.onRefresh();
            } else {
                //移到列表顶部
                goodsList.remove(scannedGoods);
                goodsList.add(0, scannedGoods);

                view.onRefresh();
            }
        }
        recalcAdjustTotal();
    }

    /**
     * 记录多货品箱码扫描条目
     *
     * @param goodsList 多箱码下的货品
     * @param barcode 扫描的多箱码
     */
    private void addMultiBoxGoods(List<Goods> goodsList, String barcode) {
        // The whole box is validated before anything is counted. A box code already counted, a
        // goods not in the order, or any overflow aborts with nothing recorded. Rows that need no
        // inspection are skipped.
        if (scannedBoxCodes.contains(barcode.toLowerCase())) {
            view.showMessage(translateText("SN货品的多货品箱码已扫描"));
            return;
        }

        List<Goods> multiGoodsList = new ArrayList<>();
        List<Goods> numGoodsList = new ArrayList<>();
        for (Goods goods : goodsList) {
            Goods existGoods = StreamSupport.stream(this.goodsList).filter(row -> row.spec_id.equals(goods.spec_id)).findFirst().orElse(null);
            if (existGoods == null) {
                view.showMessage(translateText("箱码里有货品不在出库单内"));
                notifyGoodsAlert(2, goods);
                return;
            }
            if (existGoods.is_not_need_examine == 1) {
                continue;
            }
            //判断数量是否超出
            if ((existGoods.adjust_num + goods.goods_num) > existGoods.num) {
                view.showMessage(goods.goods_name + translateWithLeadingSpace("数量过多"));
                notifyGoodsAlert(1, goods);
                return;
            }

            if (goods.is_sn_enable != 1) {
                numGoodsList.add(goods);
                continue;
            }
            goods.scan_type = 2;
            // Each strong-SN goods is expanded into one copy per SN in its box. Each SN is checked
            // against the order's warehouse, where a warehouse_id of 0 means no check, and against
            // codes already recorded.
            for (SnGoods sn : goods.box_sn_list) {
                if (sn.warehouse_id != 0) {
                    if (pickOrder.warehouse_id != sn.warehouse_id) {
                        view.showMessage(translateText("多货品箱码中的sn码所属仓库与单据所属仓库不一致"));
                        return;
                    }
                }
                Goods snGoods = goods.copy();
                snGoods.scan_type = 2;
                snGoods.salver_code = "";
                snGoods.boxcode = "";
                snGoods.scan_barcode = sn.sn_code;
                if (! checkDuplicateScan(snGoods, snGoods.scan_barcode)) {
                    return;
                }
                multiGoodsList.add(snGoods);
            }
        }
        // The box code is recorded first. Plain goods are then counted by their goods_num, and
        // each SN copy is counted as one unit with codeType 2.
        scannedBoxCodes.add(barcode.toLowerCase());
        for (Goods goods : numGoodsList) {
            scanGoods(goods, goods.goods_num, "", 0);
        }
        for (Goods goods : multiGoodsList) {
            // 调用scanGoods
            scanGoods(goods, 1.0, goods.scan_barcode, 2);
        }
    }

    /**
     * 检查条码是否已扫描
     * @param barcode 扫描到的条码
     */
    private boolean checkDuplicateScan(Goods alertArgs, String barcode) {
        // 如果是SN码
        if (2 == alertArgs.scan_type) {
            // The candidate's scan_type selects the checks. An SN (2) clashes with an equal
            // recorded code, its own box code, or its pallet code. A box (1) clashes with an equal
            // code, a recorded SN from inside it, or its pallet. A pallet (3) clashes with an
            // equal code or any SN or box recorded inside it. All comparisons ignore case, and any
            // other scan_type always passes.
            for (Goods scanned : boxScanGoods) {
                if (barcode.toLowerCase().equals(scanned.barcode.toLowerCase())) {
                    view.showMessage(translateText("强sn码不能重复"));
                    return false;
                }
                if (alertArgs.boxcode.toLowerCase().equals(scanned.barcode.toLowerCase())) {
                    view.showMessage(translateWithTrailingSpace("该sn码所在的箱码") + alertArgs.boxcode + translateWithLeadingSpace("已扫描"));
                    return false;
                }
                if (alertArgs.salver_code.toLowerCase().equals(scanned.barcode.toLowerCase())) {
                    view.showMessage(translateWithTrailingSpace("该sn码所在的托盘码") + alertArgs.salver_code + translateWithLeadingSpace("已扫描"));
                    return false;
                }
            }
        }
        // 如果是箱码
        if (1 == alertArgs.scan_type) {
            for (Goods scanned : boxScanGoods) {
                if (barcode.toLowerCase().equals(scanned.barcode.toLowerCase())) {
                    view.showMessage(translateText("强sn箱码不能重复"));
                    return false;
                }
                // SN码
                if (2 == scanned.scan_type) {
                    if (barcode.toLowerCase().equals(scanned.boxcode.toLowerCase())) {
                        view.showMessage(translateWithTrailingSpace("箱码中的sn码") + scanned.barcode + translateWithLeadingSpace("已扫描"));
                        return false;
                    }
                }
                if (alertArgs.salver_code.toLowerCase().equals(scanned.barcode.toLowerCase())) {
                    view.showMessage(translateWithTrailingSpace("该箱码所在的托盘码") + alertArgs.salver_code + translateWithLeadingSpace("已扫描"));
                    return false;
                }
            }
        }
        //如果是托盘码的话
        if (3 == alertArgs.scan_type) {
            for (Goods scanned : boxScanGoods) {
                if (barcode.toLowerCase().equals(scanned.barcode.toLowerCase())) {
                    view.showMessage(translateText("托盘码不能重复"));
                    return false;
                }
                //sn码
                if (2 == scanned.scan_type) {
                    if (barcode.toLowerCase().equals(scanned.salver_code.toLowerCase())) {
                        view.showMessage(translateWithTrailingSpace("托盘码中的sn码") + scanned.barcode + translateWithLeadingSpace("已扫描"));
                        return false;
                    }
                }
                //箱码
                if (1 == scanned.scan_type) {
                    if (barcode.toLowerCase().equals(scanned.salver_code.toLowerCase())) {
                        view.showMessage(translateWithTrailingSpace("托盘码中的箱码") + scanned.barcode + translateWithLeadingSpace("已扫描"));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 判断额外条码是否已经被扫描过(箱码)
     */
    private boolean isBoxScanned(String boxCode) {
        // Unlike checkDuplicateScan, this comparison is case-sensitive. It looks only at box-code
        // records kept for extra barcodes.
        for (Map<String, String> params : extraBarcodeMaps) {
            if (params.get("barcode").equals(boxCode)) {
                view.showMessage(translateWithTrailingSpace("箱码") + boxCode + translateWithLeadingSpace("已扫描"));
                return true;
            }
        }
        return false;
    }

    /**
     * 汇总已验货数量，全部验完时完成验货
     */
    private void recalcAdjustTotal() {
        // Rows that need no inspection were preset to num, so they count toward the total.
        // Completion starts only on exact equality with totalNum, and it starts again every time
        // the totals match.
        double total = 0.0;
        for (Goods goods : goodsList) {
            total += goods.adjust_num;
        }
        view.setFieldText(3, NumberFormatUtil.formatInteger(total));
        if (total == totalNum) {
            confirmExamineComplete();
        }
    }

    /**
     * SN货品不允许修改数量
     */
    private void checkSnAdjustNum(String numText) {
        // Applies to the row at index 0. An empty entry, or any value different from its
        // adjust_num, is refused and the list is redrawn to restore the shown number. Unparseable
        // text gets an input-error message.
        if (StringUtil.isEmpty(numText)) {
            view.showMessage(translateText("sn货品不能修改数量"));
            view.onRefresh();
            return;
        }
        try {
            if (Double.parseDouble(numText) != goodsList.get(0).adjust_num) {
                view.showMessage(translateText("sn货品不能修改数量"));
                view.onRefresh();
            }
        } catch (Exception e) {
            view.showMessage(translateText("输入错误"));
            view.onRefresh();
        }
    }

    /**
     * Errors always sound. With alertConfirm on they open confirm dialog 6, which must be
     * dismissed, instead of a passing message.
     */
    private void showError(String message) {
        view.playSound(1);
        if (alertConfirm) {
            view.popConfirmDialog(6, message, false);
        } else {
            view.showMessage(message);
        }
    }

    /**
     * Wraps a single goods for reporting. In this class, type 1 means over-quantity and type 2
     * means not in the order.
     */
    private void notifyGoodsAlert(int type, Goods goods) {
        List<Goods> list = new ArrayList<>();
        list.add(goods);
        sendGoodsList(type, list);
    }

    private void sendGoodsList(int type, List<Goods> list) {
        // With automatic pick-error marking, the list is reported to the server at once through
        // showPackageItems. Otherwise the view shows it for the user to decide.
        if (autoPickError) {
            showPackageItems(type, list);
        } else {
            view.showPackageItems(type, list);
        }
    }

    /**
     * Voice prompt by id; the tree holds no table of these prompts, so the id is only logged.
     */
    private void playVoice(String voiceId) {
        logDebug("playVoice " + voiceId);
    }

    /**
     * Sent with the submission; "0" stands in when no packer was registered.
     */
    private String getEmployeeId() {
        return employee == null ? "0" : "" + employee.employee_id;
    }

    // ************************* 外部结果返回 *************************

    /**
     * 修改当前货品的验货数量
     *
     * @param numText 输入的数量
     */
    @Override
    public void showPackageError(String numText) {
        // Edits the row at index 0. Plain goods, and weak-SN goods when snAllowLessOrderNum is on,
        // take typed quantities. Strong-SN goods and other weak-SN goods go to checkSnAdjustNum.
        // Empty text sets the count to 0.
        if (goodsList.size() == 0) return;

        Goods scannedGoods = goodsList.get(0);
        if ((snAllowLessOrderNum || scannedGoods.is_sn_enable != 2) && scannedGoods.is_sn_enable != 1) {
            if (StringUtil.isEmpty(numText)) {
                scannedGoods.adjust_num = 0.0;
                recalcAdjustTotal();
                return;
            }

            double num = 0.f;
            try {
                num = Double.parseDouble(numText);
                if (scannedGoods.adjust_num == num) {
                    return;
                }
                // Plain goods must have been scanned at least once (remark "1") before a quantity
                // may be typed.
                if (scannedGoods.is_sn_enable == 0 && !"1".equals(scannedGoods.remark)) {
                    view.showMessage(translateText("请扫描货品"));
                    view.onRefresh();
                    return;
                }
                // A full typed count marks the row with exame_type 2, raises examineStatus to at
                // least 1, and moves the row to the bottom. Too large a count is refused and
                // reported by its excess; for example, num 5 with 7 typed reports 2.
                if (num <= scannedGoods.num) {
                    scannedGoods.adjust_num = num;
                    if (scannedGoods.num == num) {
                        scannedGoods.exame_type = 2;
                        examineStatus = examineStatus > 1 ? examineStatus : 1;
                        //重新排列，到底部
                        goodsList.remove(scannedGoods);
                        goodsList.add(scannedGoods);
                        view.onRefresh();
                    }
                    recalcAdjustTotal();
                } else {
                    view.showMessage(translateText("数量过多"));
                    Goods alertObj = new Goods();
                    scannedGoods.copyShowInfo(alertObj);
                    alertObj.goods_num = num - scannedGoods.num;
                    notifyGoodsAlert(1, alertObj);
                    view.onRefresh();
                }
            } catch (Exception e) {
                view.showMessage(translateText("输入错误"));
                view.onRefresh();
            }
        } else {
            checkSnAdjustNum(numText);
        }
    }

    /**
     * 登记打包员
     *
     * @param code 打包员编码
     */
    @Override
    public void showPackageCode(String code) {
        // Looks up the packer by code, keeps the first employee returned, and shows its
        // employee_no. A failed or empty lookup clears the field, so showToast keeps asking for a
        // packer.
        if (StringUtil.isEmpty(code)) {
            view.showMessage(translateText("请扫描或输入打包员"));
            return;
        }
        view.setFieldText(11, code);
        RequestPromise promise = networkApi.queryEmployees(code, "");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.showMessage(response.message);
            view.setFieldText(11, "");
        });
        promise.addDoneCallback((DoneCallback<List<Employee>>) employees -> {
            view.hideLoadingView();
            if (employees == null || employees.isEmpty()) {
                view.showMessage(translateText("没有查询到信息"));
                view.setFieldText(11, "");
                return;
            }
            employee = employees.get(0);
            view.showToast(employees.get(0).shortname + translateWithLeadingSpace("登记成功"));
            view.setFieldText(11, employee.employee_no);
        });
    }

    /**
     * 扫描或选择商品
     *
     * @param goods 扫描或选择的商品
     * @param codeType 条码类型
     * @param barcode 扫描或选择的条码
     */
    @Override
    public void onGoodsSelected(Goods goods, int codeType, String barcode) {
        // A plain barcode (codeType 0) cannot count strong-SN goods. Every other selection is
        // counted by its goods_num.
        if (goods.is_sn_enable == 1) {
            if (codeType == 0) {
                view.showMessage(translateText("强sn货品不能扫描条码"));
                return;
            }
        }
        scanGoods(goods, goods.goods_num, barcode, codeType);
    }

    /**
     * 记录多货品箱码扫描条目
     *
     * @param goodsList 多箱码下的货品
     * @param barcode 扫描的多箱码
     */
    @Override
    public void onGoodsListSelected(List<Goods> goodsList, int codeType, String barcode) {
        // codeType 9 is a multi-goods box handled by addMultiBoxGoods. Any other box must hold
        // only plain goods.
        if (codeType == 9) {
            addMultiBoxGoods(goodsList, barcode);
            return;
        }

        // Every goods is checked before any is counted. Goods the order does not need inspected
        // are marked on the incoming object so the counting loop skips them.
        for (Goods goods : goodsList) {
            if (goods.is_sn_enable != 0) {
                view.showMessage(translateText("多货品箱码内包含弱SN货品，不能扫描"));
                return;
            }
            Goods existGoods = StreamSupport.stream(this.goodsList).filter((Predicate<Goods>) goods1 -> goods1.spec_id.equals(goods.spec_id)).findFirst().orElse(null);
            if (existGoods == null) {
                view.showMessage(translateText("箱码里有货品不在出库单内"));
                notifyGoodsAlert(2, goods);
                return;
            }
            if (existGoods.is_not_need_examine == 1) {
                goods.is_not_need_examine = 1;
                continue;
            }
            //判断数量是否超出
            if ((existGoods.adjust_num + goods.goods_num) > existGoods.num) {
                view.showMessage(goods.goods_name + translateWithLeadingSpace("数量过多"));
                notifyGoodsAlert(1, goods);
                return;
            }
        }
        for (Goods goods : goodsList) {
            if (goods.is_not_need_examine == 1) {
                continue;
            }
            scanGoods(goods, goods.goods_num, "", 0);
        }
    }

    /**
     * 初始化该次验货数据
     *
     * @param orderNo   扫描的单号
     * @param pickOrder 订单信息
     */
    private void initGoodsForExamine(String orderNo, PickListOrder pickOrder) {
        // Prepares the loaded order for scanning. It drops package rows, orders the list, rebuilds
        // totals, and restores counts and codes saved when the order was suspended.
        view.hideLoadingView();
        //设置策略
        boolean tabEnabled[] = new boolean[] {false, false, true, true, true, false, true};
        view.showErrorFlags(tabEnabled, "");

        //过滤掉组合商品
        List<Goods> temp = new ArrayList<>();
        // Only rows with is_package 0 are kept. The order's own goods_detail list is replaced in
        // place.
        for (Goods goods : pickOrder.goods_detail) {
            if (goods.is_package == 0) {
                temp.add(goods);
            }
        }
        pickOrder.goods_detail.clear();
        pickOrder.goods_detail.addAll(temp);

        //记录当前订单号信息
        currentScanNo = orderNo;

        //按照未验品在前原则排列商品列表
        Collections.sort(pickOrder.goods_detail, (arg0, arg1) -> arg0.is_not_need_examine - arg1.is_not_need_examine);

        //记录当前订单信息
        this.pickOrder = pickOrder;
        totalNum = 0.0;
        hasSnGoods = false;
        boxScanGoods.clear();
        boxMap.clear();
        goodsList.clear();
        goodsList.addAll(pickOrder.goods_detail);

        double scanNum = 0;
        List<Goods> changeOrderList = new ArrayList<>();
        Map<String, ArrayList<Box>> snMap = new HashMap<>();

        // For a suspended order (is_hang 1), the saved codes are grouped by spec_id so each row
        // can get back its count and codes.
        if (pickOrder.is_hang == 1) {
            ArrayList<Box> snDetail = pickOrder.sn_detail;
            if (snDetail != null) {
                for (Box sn : snDetail) {
                    ArrayList<Box> snList = snMap.get(sn.spec_id);
                    if (snList == null) {
                        snList = new ArrayList<>();
                    }
                    snList.add(sn);
                    snMap.put(sn.spec_id, snList);
                }
            }
        }

        int notExamineNum = 0;
        // 处理每一个商品（预置需要验货的各种数量）
        for (Goods goods : goodsList) {
            if (goods.is_sn_enable != 0) {
                hasSnGoods = true;
            }
            // totalNum is only ever added to here, from the 0 set above.
            totalNum += goods.num;

            goods.remark = "0";
            // Rows needing no inspection are counted as full with exame_type 4 and queued to move
            // to the bottom.
            if (goods.is_not_need_examine == 1) {
                notExamineNum ++;
                goods.adjust_num = goods.num;
                scanNum += goods.num;
                goods.exame_type = 4;
                goods.scan_type = 0;
                changeOrderList.add(goods);
                continue;
            }

            if (snMap.containsKey(goods.spec_id)) {
                ArrayList<Box> boxList = snMap.get(goods.spec_id);
                // A resumed row takes the scan_num of its first saved record as its count, and is
                // queued for the bottom when that reaches num. Records with scan_type 1 go back
                // into boxScanGoods as SN entries, other non-zero types go into boxMap and
                // box_list, and 0 is skipped.
                double boxScanNum = boxList.get(0).scan_num;
                goods.adjust_num = boxScanNum;
                scanNum += boxScanNum;
                if (boxScanNum == goods.num) {
                    goods.exame_type = goods.scan_type;
                    //重新排列，到底部
                    changeOrderList.add(goods);
                }

                for (Box record : boxList) {
                    switch (record.scan_type) {
                        case 0:
                            continue;
                        case 1:
                            Goods snData = new Goods();
                            snData.spec_id = goods.spec_id;
                            snData.scan_type = 2;
                            snData.barcode = record.barcode;
                            snData.boxcode = record.boxcode;
                            snData.salver_code = record.salver_code;
                            boxScanGoods.add(snData);
                            break;
                        default:
                            Box boxData = new Box(record.barcode, 2, goods.spec_id);
                            boxMap.put(record.barcode.toLowerCase(), boxData);
                            if (goods.box_list == null) {
                                goods.box_list = new ArrayList<>();
                            }
                            goods.box_list.add(boxData);
                            break;
                    }
                }
            }
            // Every row leaves with scan_type 0, including resumed ones, after exame_type has
            // copied it.
            goods.scan_type = 0;
        }

        // Queued rows go to the end in the order they were queued.
        for (Goods goods : changeOrderList) {
            goodsList.remove(goods);
            goodsList.add(goods);
        }

        List<Goods> flagGoods = new ArrayList<>();
        if (flagAttrsAlert) {
            flagGoods = collectFlaggedGoods();
        }

        // When no row needs inspection, the status becomes 1. A flagged-goods dialog is shown in
        // its finishing variant, or else confirm dialog 5 asks to finish the order.
        if (notExamineNum == goodsList.size()) {
            examineStatus = 1;
            if (! flagGoods.isEmpty()) {
                view.showPickDialog(flagGoods, enabledTypes, labelEnabled, true);
            } else {
                view.popConfirmDialog(5, translateText("没有需要验货的商品，请点击确定完成订单"), false);
            }
        }

        // Otherwise flagged goods are only shown as a notice before scanning begins.
        if (examineStatus != 1 && flagAttrsAlert && ! flagGoods.isEmpty()) {
            view.showPickDialog(flagGoods, enabledTypes, labelEnabled, false);
        }

        //显示订单
        view.setViewVisibility(4, false);
        view.setFieldText(13, pickOrder.shop_name);

        view.showGoodsList(goodsList, enabledTypes, checkNumEditable, costVisible, labelEnabled);

        // Field 2 shows the order total and field 3 the restored scanned count.
        view.setFieldText(2, NumberFormatUtil.formatInteger(totalNum));
        view.setFieldText(3, NumberFormatUtil.formatInteger(scanNum));
    }

    /**
     * 收集带有需提示的特殊标记的货品
     */
    private List<Goods> collectFlaggedGoods() {
        // Rows with flag_id 0 are skipped. A matched flag name is written into the row's
        // special_attrs_content for display.
        List<Goods> list = new ArrayList<>();
        for (Goods goods : goodsList) {
            int flagId = goods.flag_id;
            if (flagId == 0) {
                continue;
            }
            String flagName = getFlagName(flagId);
            if (!StringUtil.isEmpty(flagName)) {
                goods.special_attrs_content = flagName;
                list.add(goods);
            }
        }
        return list;
    }

    private String getFlagName(int flagId) {
        // The id must be in alertFlagIds, which is compared as text, and must also be present in
        // the loaded flagInfos. Otherwise an empty name is returned.
        if (!alertFlagIds.contains(String.valueOf(flagId))) {
            return "";
        }
        for (FlagInfo info : flagInfos) {
            if (flagId == info.flag_id) {
                return info.flag_name;
            }
        }
        return "";
    }

    /**
     * 校验仓库权限并记录仓库信息
     * @param warehouseId  关联仓库ID
     * @param ownerId      关联货主ID
     * @param pickOrder    订单
     * @param pickList     分拣单
     */
    private void resolveWarehouse(int warehouseId, int ownerId, String orderNo, PickListOrder pickOrder, PickList pickList) {
        // The locally stored warehouse list is tried first and the server only on a miss. On a
        // match, the order, if there is one, gets the warehouse number and name, and owner
        // checking follows. On the pick-list path pickOrder is null.
        Warehouse w = StreamSupport.stream(settings.getWarehouses()).filter((Predicate<Warehouse>) v -> v.warehouse_id == warehouseId).findFirst().orElse(null);
        if (w == null) {
            RequestPromise promise = networkApi.queryWarehouses();
            promise.addFailCallback((FailCallback<Response>) response -> {
                view.hideLoadingView();
                view.showMessage(response.message);
            });
            promise.addDoneCallback((DoneCallback<List<Warehouse>>) warehouses -> {
                    if (warehouses != null && warehouses.size() != 0) {
                        Warehouse warehouse = StreamSupport.stream(warehouses).filter((Predicate<Warehouse>) v -> v.warehouse_id == warehouseId).findFirst().orElse(null);
                        if (warehouse == null) {
                            view.hideLoadingView();
                            view.showMessage(translateText("没有仓库权限，请去客户端设置"));
                        } else {
                            if (pickOrder != null) {
                                pickOrder.setOrderWarehouseNo(warehouse.warehouse_no);
                                pickOrder.setOrderWarehouseName(warehouse.name);
                            }
                            resolveOwner(ownerId, orderNo, pickOrder, pickList);
                        }
                    } else {
                        view.hideLoadingView();
                        view.showMessage(translateText("没有仓库权限，请去客户端设置"));
                    }
            });
        } else {
            if (pickOrder != null) {
                pickOrder.setOrderWarehouseNo(w.warehouse_no);
                pickOrder.setOrderWarehouseName(w.name);
            }
            resolveOwner(ownerId, orderNo, pickOrder, pickList);
        }
    }

    /**
     * 校验货主权限并记录货主信息
     * @param ownerId      关联货主ID
     * @param pickOrder    订单
     * @param pickList     分拣单
     */
    private void resolveOwner(int ownerId, String orderNo, PickListOrder pickOrder, PickList pickList) {
        // An owner id of -1 skips the owner check entirely.
        if (ownerId == -1) {
            dispatchPickOrder(orderNo, pickOrder, pickList);
        } else {
            Owner w = StreamSupport.stream(settings.getOwners()).filter((Predicate<Owner>) v -> v.owner_id == ownerId)
                    .findFirst()
                    .orElse(null);
            if (w == null) {
                RequestPromise promise = networkApi.queryGoodsOwners();
                promise.addFailCallback((FailCallback<Response>) response -> {
                    view.hideLoadingView();
                    view.showMessage(response.message);
                });
                promise.addDoneCallback((DoneCallback<List<Owner>>) ownerList -> {
                        if (ownerList != null && ownerList.size() != 0) {
                            Owner owner = StreamSupport.stream(ownerList).filter((Predicate<Owner>) v -> v.owner_id == ownerId).findFirst().orElse(null);
                            if (owner == null) {
                                view.hideLoadingView();
                                view.showMessage(translateText("没有货主权限，请去客户端设置"));
                            } else {
                                if (pickOrder != null) {
                                    pickOrder.setOrderOwnerNo(owner.owner_no);
                                }
                                dispatchPickOrder(orderNo, pickOrder, pickList);
                            }
                        } else {
                            view.hideLoadingView();
                            view.showMessage(translateText("没有货主权限，请去客户端设置"));
                        }
                });
            } else {
                if (pickOrder != null) {
                    pickOrder.setOrderOwnerNo(w.owner_no);
                }
                dispatchPickOrder(orderNo, pickOrder, pickList);
            }
        }
    }

    /**
     * 加载分拣单或订单
     * @param orderNo  物流单号
     * @param pickOrder 订单
     */
    private void dispatchPickOrder(String orderNo, PickListOrder pickOrder, PickList pickList) {
        // A pick list goes to list loading. An order goes on to its settings load.
        if (pickList != null) {
            loadPickList(pickList);
            return;
        }
        loadSettingsAndStart(orderNo, pickOrder);
    }

    /**
     * 加载分拣单并检查其中订单状态
     */
    private void loadPickList(PickList pickList) {
        // Refuses a cancelled list (status 5), repeated logistics numbers within it, lists whose
        // orders are all consigned or all cancelled, all shipped (status 95 or above), or all
        // frozen, and lists with no order at status 55. Each refusal shows an error and leaves the
        // state as it was.
        view.hideLoadingView();
        view.setFieldText(7, pickList.picklist_no);
        if (pickList.status == 5) {
            view.showMessage(translateText("分拣单已取消"));
            return;
        }
        Set<String> logisticsNos = new HashSet<>();
        int size = pickList.order_list.size();
        int consignedCount = 0;
        int cancelledCount = 0;
        int shippedCount = 0;
        int frozenCount = 0;
        int checkedCount = 0;
        boolean hasExaminable = false;
        for (PickListOrder order : pickList.order_list) {
            if ((order.consign_status & 1) > 0) {
                consignedCount++;
            }
            if (order.status == 5) {
                cancelledCount++;
            }
            if (order.status >= 95) {
                shippedCount++;
            }
            if (order.status == 55) {
                checkedCount++;
            }
            if (order.freeze_reason != 0) {
                frozenCount++;
            }
            // An order is inspectable at status 55 when its consigned bit (1) is clear and it is
            // not frozen.
            if (order.status == 55 && (order.consign_status & 1) == 0 && order.freeze_reason == 0) {
                hasExaminable = true;
            }
            if (!StringUtil.isEmpty(order.logistics_no) && !logisticsNos.add(order.logistics_no)) {
                showError(translateText("分拣单内订单存在相同的物流单号"));
                return;
            }
        }
        if (consignedCount == size || cancelledCount == size) {
            showError(translateText("分拣单内订单已全部验货或取消"));
            return;
        }
        if (shippedCount == size) {
            showError(translateText("分拣单内全部订单已发货"));
            return;
        }
        if (frozenCount == size) {
            showError(translateText("分拣单内全部订单已冻结"));
            return;
        }
        if (checkedCount == 0) {
            showError(translateText("分拣单内没有已审核订单"));
            return;
        }
        // The list is kept only after all checks pass. Field 9 shows progress; for example, 2
        // consigned orders out of 4 show "2 / 4".
        this.pickList = pickList;
        view.onSwitchStateChanged(4, false);
        view.onSwitchStateChanged(7, false);
        view.setFieldText(9, consignedCount + " / " + size);
        // When no order is inspectable, the order page (tab 11) is opened so the abnormal orders
        // can be seen.
        if (!hasExaminable) {
            view.showMessage(translateText("分拣单内存在异常订单，请查看"));
            onTabSelected(11);
            return;
        }
        playVoice("1275");
        view.showMessage(translateText("请扫描物流单号"));
    }

    /**
     * 查询订单后加载出库验货配置
     */
    private void loadSettingsAndStart(String orderNo, PickListOrder pickOrder) {
        // Reloads settings for the order's own warehouse and owner. These include the SN, flag and
        // serial-limit settings that loadExamineSettings does not read.
        RequestPromise promise = networkApi.querySysSetting(pickOrder.getWarehouseId(), pickOrder.getownerId(), getDefaultShowWhich("出库验货"));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<List<SysSetting>>) settingList -> {
            String divideString = "";
            for (SysSetting setting : settingList) {
                switch (setting.key) {
                    case "stockout_examine_checknum_editable":
                        checkNumEditable = setting.shouldDo();
                        break;
                    case "stockout_examine_auto_pick_err":
                        autoPickError = setting.shouldDo();
                        break;
                    case "stockout_open_universal_barcode":
                        universalBarcodeOpen = setting.shouldDo();
                        break;
                    case "stockout_universal_barcode":
                        universalBarcode = setting.value;
                        break;
                    case "allow_one_barcode_many_goods":
                        setSkipHint(setting.shouldDo());
                        break;
                    case "one_barcode_many_goods_inspect_order":
                        oneBarcodeInspectOrder = setting.shouldDo();
                        break;
                    case "stockout_inspection_scan_package_type":
                        scanPackageType = setting.getStringValue().contains("0");
                        break;
                    case "stockout_examine_multi_barcode_choose":
                        multiBarcodeChoose = setting.shouldDo();
                        break;
                    case "open_goods_multi_scan_sn":
                        multiScanSn = setting.shouldDo();
                        break;
                    case "goods_sn_divide_string":
                        divideString = setting.value;
                        break;
                    case "stockout_examine_flag_attrs_alert":
                        flagAttrsAlert = setting.shouldDo();
                        break;
                    case "stockout_examine_alert_flag_attrs":
                        // Alert flag ids arrive as a comma-separated list and are kept as text.
                        alertFlagIds = Arrays.asList(setting.getStringValue().split(","));
                        break;
                    case "sn_num_allow_less_order_num":
                        // SN goods may be submitted short when the string value contains "20".
                        snAllowLessOrderNum = setting.getStringValue().contains("20");
                        break;
                    case "open_support_multi_package_register":
                        multiPackageRegister = setting.shouldDo();
                        break;
                    case "stock_enter_serial_check_barcode":
                        serialCheckBarcode = setting.shouldDo();
                        break;
                    case "stock_enter_serial_limit":
                        serialLimitEnabled = setting.shouldDo();
                        break;
                    case "stock_enter_serial_limit_begin":
                        serialLimitBegin = Double.parseDouble(setting.getValue());
                        break;
                    case "stock_enter_serial_limit_end":
                        serialLimitEnd = Double.parseDouble(setting.getValue());
                        break;
                    default:
                        break;
                }
            }
            // The separator setting holds several separators joined by a literal "$$". For
            // example, "#$$," gives "#" and ",". An empty value disables splitting.
            if ("".equals(divideString)) {
                snDivideFlags = new ArrayList<>();
            } else {
                snDivideFlags = Arrays.asList(divideString.split("\\$\\$"));
            }
            // Flag names must be loaded before initGoodsForExamine can mark flagged rows.
            if (flagAttrsAlert) {
                loadFlagInfos(orderNo, pickOrder);
                return;
            }
            startExamine(orderNo, pickOrder);
        });
    }

    /**
     * 加载特殊标记信息
     */
    private void loadFlagInfos(String orderNo, PickListOrder pickOrder) {
        // Replaces the cached flags with the server list, then starts inspection.
        RequestPromise promise = networkApi.queryFlags("3");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<List<FlagInfo>>) list -> {
            flagInfos.clear();
            flagInfos.addAll(list);
            startExamine(orderNo, pickOrder);
        });
    }

    /**
     * 更新订单状态为验货开始
     */
    private void startExamine(String orderNo, PickListOrder pickOrder) {
        // In pick-list mode, the order's stockout_id must belong to the active list. Only after
        // the start log succeeds is the order loaded into the screen.
        PickList pickList = this.pickList;
        if (pickList != null && StreamSupport.stream(pickList.order_list)
                .filter((Predicate<PickListOrder>) order -> order.stockout_id.equals(pickOrder.stockout_id)).findFirst().orElse(null) == null) {
            view.hideLoadingView();
            view.showMessage(translateText("订单在分拣单内不存在"));
            return;
        }
        RequestPromise promise = networkApi.insertStockoutLog(2, pickOrder.stockout_id, 94, 99, "出库验货开始");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<String>) result -> initGoodsForExamine(orderNo, pickOrder));
    }

    /**
     * 按物流单号查询订单
     */
    private void queryPickListOrder(String orderNo) {
        // Looks up the order for the scanned number. A non-empty status text from OrderStatusUtil
        // means it cannot be inspected. A null order or one without goods gets an empty-data
        // error.
        view.showLoadingView();
        RequestPromise promise = networkApi.getStockoutOrderDetail(warehouse.getwarehouseId(), owner.getownerId(), orderNo, 0, 1);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            showError(response.message);
        });
        promise.addDoneCallback((DoneCallback<PickListOrder>) order -> {
            if (order != null) {
                ArrayList<Goods> goodsInfos = order.goods_detail;
                if (goodsInfos != null && goodsInfos.size() != 0) {
                    String errorMessage = OrderStatusUtil.getStatusText(view.getContext2(), 0, order);
                    if (! StringUtil.isEmpty(errorMessage)) {
                        view.hideLoadingView();
                        showError(errorMessage);
                        return;
                    }
                    resolveWarehouse(order.warehouse_id, order.owner_id, orderNo, order, null);
                    return;
                }
            }
            view.hideLoadingView();
            showError(translateText("返回数据为空"));
        });
    }

    /**
     * 按分拣单号查询分拣单
     */
    private void queryOrderInfo(String pickListNo) {
        // Looks up a pick list by its number. Its warehouse and owner go through the same
        // permission checks, with no order passed along.
        view.showLoadingView(false);
        RequestPromise promise = networkApi.queryOrder("0", "2", pickListNo);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            showError(response.message);
        });
        promise.addDoneCallback((DoneCallback<OrderInfoResponse>) result -> {
            PickList pickInfo = result.pick_info;
            resolveWarehouse(pickInfo.warehouse_id, pickInfo.owner_id, "", null, pickInfo);
        });
    }

    /**
     * 刷新分拣单内订单的验货状态
     */
    private void refreshPickListState(String stockoutId, boolean showTip) {
        // Sets the consigned bit on the order just finished. finishedCount covers consigned orders
        // plus cancelled, shipped or frozen ones, and the latter also mark hasAbnormal.
        view.setViewVisibility(7, true);
        view.setFieldText(7, pickList.picklist_no);
        view.onSwitchStateChanged(4, false);
        view.onSwitchStateChanged(7, false);
        int size = pickList.order_list.size();
        int consignedCount = 0;
        int finishedCount = 0;
        boolean hasAbnormal = false;
        for (PickListOrder order : pickList.order_list) {
            if (order.stockout_id.equals(stockoutId)) {
                order.consign_status |= 1;
            }
            if ((order.consign_status & 1) > 0) {
                consignedCount++;
                finishedCount++;
                continue;
            }
            int status = order.status;
            if (status != 5 && status < 95 && order.freeze_reason == 0) {
                continue;
            }
            finishedCount++;
            hasAbnormal = true;
        }
        view.setFieldText(9, consignedCount + " / " + size);
        // Nothing more happens until every order is finished and a tip is wanted. Then abnormal
        // orders open confirm dialog 11, and otherwise dialog 12 offers to end the list.
        if (finishedCount != size) {
            return;
        }
        if (!showTip) {
            return;
        }
        if (hasAbnormal) {
            view.popConfirmDialog(11, translateText("分拣单内存在状态异常订单, 请点击确认进入详情页面进行处理"));
            return;
        }
        view.showMessage(translateText("分拣单内无可验货的订单, 是否结束当前分拣单"));
        view.popConfirmDialog(12, translateText("分拣单内无可验货的订单, 是否结束当前分拣单"));
    }

    /**
     * 分拣单内订单排序：已审核在前，已验货在后
     */
    private ArrayList<PickListOrder> sortPickOrders() {
        // Status-55 orders are inserted at the front, so they end up in reverse of their list
        // order. Other unconsigned orders follow in order, and consigned orders come last.
        ArrayList<PickListOrder> list = new ArrayList<>();
        ArrayList<PickListOrder> consignedList = new ArrayList<>();
        for (PickListOrder order : pickList.order_list) {
            if ((order.consign_status & 1) > 0) {
                consignedList.add(order);
                continue;
            }
            if (order.status == 55) {
                list.add(0, order);
                continue;
            }
            list.add(order);
        }
        list.addAll(consignedList);
        return list;
    }

    /**
     * 万能条码完成验货
     */
    private void forceFinishExamine() {
        // Status 8 marks a universal-barcode finish. Uninspected rows needing inspection get
        // exame_type 3 before completion.
        examineStatus = 8;
        for (Goods goods : goodsList) {
            if (goods.exame_type == 0 && goods.is_not_need_examine != 1) {
                goods.exame_type = 3;
            }
        }
        confirmExamineComplete();
    }

    /**
     * 验货完成，需要时先选择包装
     */
    private void confirmExamineComplete() {
        // With package scanning, multi-package registration needs both the server setting and the
        // local "Lmi" switch, and then opens the package barcode dialog, whose choice returns
        // through showBarcodes. Otherwise the package page opens with the recommended package, and
        // nextAction 4 makes onStart2 submit on return.
        boolean multiPackageEnabled = settings.getBoolean("Lmi", false);
        if (scanPackageType) {
            if (multiPackageRegister && multiPackageEnabled) {
                view.showBarcodeInputDialog(pickOrder.getWarehouseId(), pickOrder.getownerId());
                return;
            }
            packageBarcode = new PackageBarcode();
            Bundle bundle = new Bundle();
            bundle.putString("warehouse_id", pickOrder.getWarehouseId());
            bundle.putString("owner_id", pickOrder.getownerId());
            bundle.putParcelable("package", packageBarcode);
            bundle.putString("recommend_package", pickOrder.package_goods_name);
            bundle.putString("recommend_package_id", pickOrder.package_spec_id);
            nextAction = 4;
            view.goFragment(10, bundle);
            return;
        }
        submitExamine("", "");
    }

    /**
     * 提交验货结果
     */
    private void submitExamine(String packageName, String packageIds) {
        // Builds one record per row with its exame_type. Barcode records come from box_list
        // entries (type "0"), extra box codes (type "1"), recorded SN entries (type "0"), and
        // multi-goods box codes (code_type 4, type "1").
        view.showLoadingView(false);
        List<Map<String, String>> goodsParams = new ArrayList<>();
        List<Map<String, String>> barcodeParams = new ArrayList<>();
        for (Goods goods : goodsList) {
            Map<String, String> map = new HashMap<>(4);
            map.put("spec_id", goods.spec_id);
            map.put("scan_type", "" + goods.exame_type);
            goodsParams.add(map);
            ArrayList<Box> boxList = goods.box_list;
            if (boxList != null) {
                for (Box box : boxList) {
                    Map<String, String> boxParams = new HashMap<>(4);
                    boxParams.put("spec_id", goods.spec_id);
                    boxParams.put("code_type", "" + box.scan_type);
                    boxParams.put("barcode", box.barcode);
                    boxParams.put("type", "0");
                    barcodeParams.add(boxParams);
                }
            }
        }
        barcodeParams.addAll(extraBarcodeMaps);
        for (Goods goods : boxScanGoods) {
            Map<String, String> map = new HashMap<>(4);
            map.put("spec_id", goods.spec_id);
            map.put("code_type", "" + goods.scan_type);
            map.put("barcode", goods.barcode);
            map.put("type", "0");
            barcodeParams.add(map);
        }
        for (String boxCode : scannedBoxCodes) {
            Map<String, String> map = new HashMap<>(4);
            map.put("spec_no", "");
            map.put("code_type", "4");
            map.put("barcode", boxCode);
            map.put("type", "1");
            barcodeParams.add(map);
        }
        // The status sent is "2" whenever the order has SN goods, otherwise examineStatus. On
        // failure, view 12 is shown.
        RequestPromise promise = networkApi.examineStockoutOrder(pickOrder.getownerId(), pickOrder.stockout_id, hasSnGoods ? "2" : "" + examineStatus,
                toJson(goodsParams), toJson(barcodeParams), packageName, packageIds, getEmployeeId());
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.playSound(1);
            view.showMessage(response.message);
            view.setViewVisibility(12, true);
        });
        promise.addDoneCallback((DoneCallback<String>) result -> {
            if (scanPackageType) {
                playVoice("935");
                playVoice(StringUtil.isEmpty(packageIds) ? "915" : "916");
            }
            view.hideLoadingView();
            onExamineSubmitted();
        });
    }

    /**
     * 验货提交成功后计数并进入下一单
     */
    private void onExamineSubmitted() {
        // The incremented count is persisted before anything else, so it survives leaving the
        // screen.
        int count = ++examineCount;
        settings.putInt("Ley", count);
        if (boxScanGoods.size() > 0) {
            playVoice("936");
        }
        if (boxMap.size() > 0) {
            playVoice("935");
        }
        if (boxScanGoods.isEmpty() && boxMap.isEmpty()) {
            playVoice("103");
        }
        view.playSound(0);
        // With the picture setting on, the picture page opens for this order, and onStart2 resets
        // the state on return through nextAction 3.
        if (showPicture) {
            Bundle bundle = new Bundle();
            bundle.putString("order_no", pickOrder.stockout_no);
            bundle.putString("warehouse_no", pickOrder.getOrderWarehouseNO());
            bundle.putString("owner_no", pickOrder.getOrderOwnerNO());
            bundle.putInt("type", 2);
            nextAction = 3;
            view.goFragment(6, bundle);
            return;
        }
        resetExamineState(true);
    }

    /**
     * 挂起当前订单
     */
    private void suspendOrder() {
        // Only rows with a non-zero count are saved, each with its box_list codes of types 1 to 3
        // and the recorded SN entries of the same spec. If nothing was counted, the order is not
        // suspended.
        List<Map<String, Object>> goodsParams = new ArrayList<>();
        for (Goods goods : goodsList) {
            if (goods.adjust_num == 0.0) {
                continue;
            }
            List<Map<String, Object>> barcodeParams = new ArrayList<>();
            Map<String, Object> map = new HashMap<>(4);
            map.put("spec_id", goods.spec_id);
            map.put("num", goods.adjust_num);
            map.put("scan_type", goods.exame_type);
            ArrayList<Box> boxList = goods.box_list;
            if (boxList != null) {
                for (Box box : boxList) {
                    int scanType = box.scan_type;
                    if (scanType != 1 && scanType != 2 && scanType != 3) {
                        continue;
                    }
                    Map<String, Object> boxParams = new HashMap<>(4);
                    boxParams.put("code_type", box.scan_type);
                    boxParams.put("barcode", box.barcode);
                    barcodeParams.add(boxParams);
                }
            }
            for (Goods snGoods : boxScanGoods) {
                if (!snGoods.spec_id.equals(goods.spec_id)) {
                    continue;
                }
                Map<String, Object> snParams = new HashMap<>(4);
                snParams.put("code_type", snGoods.scan_type);
                snParams.put("barcode", snGoods.barcode);
                barcodeParams.add(snParams);
            }
            map.put("barcode_list", barcodeParams);
            goodsParams.add(map);
        }
        if (goodsParams.size() == 0) {
            view.showMessage(translateText("无货品可进行挂起"));
            return;
        }
        view.showLoadingView(false);
        RequestPromise promise = networkApi.hangStockoutOrderExamine(pickOrder.stockout_id, toJson(goodsParams));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.showMessage(response.message);
        });
        // On success, the order is dropped before the reset, so the pick list does not mark it as
        // consigned.
        promise.addDoneCallback((DoneCallback<String>) result -> {
            view.hideLoadingView();
            view.showMessage(translateText("订单挂起成功"));
            pickOrder = null;
            resetExamineState(false);
        });
    }

    /**
     * 清空当前订单的验货数据
     */
    private void resetExamineState(boolean showTip) {
        // The finished order's stockout_id is captured before clearing, so refreshPickListState
        // can mark it consigned. Callers that null pickOrder first pass an empty id, and no order
        // gets marked.
        PickListOrder lastOrder = pickOrder;
        String stockoutId = lastOrder == null ? "" : lastOrder.stockout_id;
        pickOrder = null;
        currentScanNo = "";
        totalNum = 0.0;
        examineStatus = 0;
        hasSnGoods = false;
        packageBarcode = null;
        goodsList.clear();
        boxScanGoods.clear();
        boxMap.clear();
        scannedBoxCodes.clear();
        extraBarcodeMaps.clear();
        view.onRefresh();
        view.setViewVisibility(4, true);
        view.setViewVisibility(11, registerPackager);
        view.showModePicker(selectItems, packageMode);
        // Without a pick list, the order-number input and counter come back. With one, its
        // progress is refreshed instead.
        if (pickList == null) {
            view.setViewVisibility(5, true);
            view.showPackageResult("" + examineCount);
            return;
        }
        refreshPickListState(stockoutId, showTip);
    }

    /**
     * 验货完成的货品移到列表底部
     *
     * @param goods  货品
     */
    @Override
    public void showPackageGoods(Goods goods) {
        // A row is moved to the bottom only when its count equals num exactly.
        if (goods.adjust_num == goods.num) {
            goodsList.remove(goods);
            goodsList.add(goods);
        }
    }

    /**
     * 选择包装后提交验货结果
     *
     * @param packageBarcodes  选择的包装
     */
    @Override
    public void showBarcodes(List<PackageBarcode> packageBarcodes) {
        // Package ids are joined with commas, and the trailing comma is cut off. For example, ids
        // 3 and 7 become "3,7". An empty choice submits nothing, and no package name is sent.
        StringBuilder barcodeBuilder = new StringBuilder();
        for (PackageBarcode packageBarcode : packageBarcodes) {
            barcodeBuilder.append(packageBarcode.package_id);
            barcodeBuilder.append(",");
        }

        if (barcodeBuilder.toString().isEmpty()) {
            return;
        }

        String barcodes = barcodeBuilder.substring(0, barcodeBuilder.length() - 1);

        submitExamine("", barcodes);
    }

    // ***********************界面回调************************

    /**
     * tab页面点击时回调
     *
     * @param tabType 点击项
     */
    @Override
    public void onTabSelected(int tabType) {
        switch (tabType) {
            // Back goes like this: with goods loaded inside a pick list, it drops the order and
            // stays on the screen. Otherwise the screen closes.
            case 0:
                if (goodsList.size() != 0 && pickList != null) {
                    pickOrder = null;
                    resetExamineState(true);
                    return;
                }
                view.endSelf();
                break;
            case 2:
                pickOrder = null;
                resetExamineState(false);
                break;
            // Marks every row with exame_type 4 and finishes. This follows confirm dialog 5, which
            // is shown when nothing needs inspection.
            case 5:
                for (Goods goods : goodsList) {
                    goods.exame_type = 4;
                }
                confirmExamineComplete();
                break;
            case 7:
                examineCount = 0;
                settings.putInt("Ley", 0);
                view.showPackageResult("0");
                break;
            case 8:
                view.onRefresh();
                recalcAdjustTotal();
                break;
            // Opens order detail only while an order is loaded. nextAction 1 redraws the list on
            // return.
            case 9: {
                if (pickOrder == null) {
                    return;
                }
                nextAction = 1;
                Bundle bundle = new Bundle();
                bundle.putParcelable("order", pickOrder);
                view.goFragment(9, bundle);
                break;
            }
            // The pick-list order page may open only between orders. nextAction 2 clears the state
            // on return.
            case 11: {
                if (pickList == null) {
                    return;
                }
                if (pickOrder != null) {
                    view.showMessage(translateText("请将当前订单验货完成"));
                    return;
                }
                nextAction = 2;
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("listOrder", sortPickOrders());
                bundle.putString("warehouse_name", pickList.getOrderWarehouseName());
                view.goFragment(11, bundle);
                break;
            }
            // Leaves pick-list mode and re-enables the two switches that loading the list turned
            // off.
            case 12:
                pickList = null;
                view.onSwitchStateChanged(4, true);
                view.onSwitchStateChanged(7, true);
                view.setFieldText(7, "");
                view.setFieldText(8, "");
                view.showPackageResult("" + examineCount);
                break;
            case 13:
                view.popConfirmDialog(5, translateText("没有需要验货的商品，请点击确定完成订单"), false);
                break;
            case 14:
                suspendOrder();
                break;
            // Manual finish: allowed only when the counted total equals totalNum exactly.
            case 15: {
                double total = 0.0;
                for (Goods goods : goodsList) {
                    total += goods.adjust_num;
                }
                if (total == totalNum) {
                    confirmExamineComplete();
                    return;
                }
                view.showMessage(translateText("已验货数量不等于货品总量"));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRangeChanged(int id, int value) {
        // Only id 10, the mode picker, is handled. A new mode is persisted, the order-number field
        // is cleared, and the pick-list field is shown and emptied in mode 1 or hidden otherwise.
        if (id == 10) {
            if (value == packageMode) {
                return;
            }
            packageMode = value;
            settings.putInt("Llm", value);

            view.setFieldText(8, "");
            if (packageMode == 1) {
                view.setViewVisibility(7, true);
                view.setFieldText(7, "");
            } else {
                view.setViewVisibility(7, false);
            }
        }
    }

    /**
     * 扫描输入
     *
     * @param text 输入框信息
     */
    @Override
    public void showToast(String text) {
        // Scanned text is routed in priority order: packer registration while the packer is
        // missing, barcode matching while an order is loaded, pick-list lookup in mode 1 with no
        // list, and otherwise order lookup.
        if (registerPackager && (StringUtil.isEmpty(packerCode) || employee == null)) {
            showPackageCode(text);
            return;
        }
        if (!StringUtil.isEmpty(currentScanNo)) {
            handleBarcodeInput(text);
            return;
        }
        if (packageMode == 1 && pickList == null) {
            view.setFieldText(7, text);
            queryOrderInfo(text);
            return;
        }
        view.setFieldText(8, text);
        queryPickListOrder(text);
    }

    @Override
    public void showItem(int id, String tag) {
        // Dialog 2 asks to reset for the next order, item 3 lists all rows, and dialog 14 asks to
        // suspend, but only while an order is loaded.
        switch (id) {
            case 2:
                view.popConfirmDialog(2, translateText("是否要重置，进行下一单"));
                break;
            case 3:
                view.showPackageItems(0, goodsList);
                break;
            case 14:
                if (pickOrder == null) {
                    return;
                }
                view.popConfirmDialog(14, translateText("是否要将订单挂起"));
                break;
        }
    }

    /**
     * 将指定货品标记为验货完成
     */
    @Override
    public void setPackageCount(int position) {
        // The position must index into goodsList. The row is filled to num with exame_type 2,
        // examineStatus is raised to at least 1, and the row moves to the bottom.
        if (goodsList.isEmpty()) {
            return;
        }
        Goods goods = goodsList.get(position);
        if (goods.num != goods.adjust_num) {
            goods.adjust_num = goods.num;
            goods.exame_type = 2;
            examineStatus = Math.max(examineStatus, 1);
            goodsList.remove(goods);
            goodsList.add(goods);
            view.onRefresh();
            recalcAdjustTotal();
        }
    }

    @Override
    public boolean isPackageComplete() {
        // Reports barcodeNoEdit, the local switch read in onStart2.
        return barcodeNoEdit;
    }

    /**
     * 退出
     */
    @Override
    public void clearList() {
        // Asks before leaving while goods are loaded or a pick list is active; otherwise the
        // screen closes at once.
        if (goodsList.size() == 0) {
            if (pickList != null) {
                view.popConfirmDialog(0, translateText("是否退出"));
            } else {
                view.endSelf();
            }
        } else {
            view.popConfirmDialog(0, translateText("是否退出"));
        }
    }

    @Override
    public void hideLoading() {
        // Restores the same tab flags that initGoodsForExamine sets.
        boolean tabEnabled[] = new boolean[] {false, false, true, true, true, false, true};
        view.showErrorFlags(tabEnabled, "");
    }

    @Override
    public void showPackageTip(String result) {
        packerCode = result;
    }

    /**
     * 网络数据处理后返回
     *
     * @param response 数据类
     */
    @Override
    public void showResponse(Response response) {
        // Response code 7779 reports all returned goods as not in the order. Scan type 4 reports
        // only returned goods whose spec is missing from the order. The superclass then handles
        // the response as well.
        if (response.code == 7779) {
            view.playSound(1);
            sendGoodsList(2, response.goodsList);
        }
        if (response.scanType == 4) {
            List<Goods> singleGoods = new ArrayList<>();
            for (Goods goods : response.goodsList) {
                Goods existing = StreamSupport.stream(goodsList).filter(row -> row.spec_id.equals(goods.spec_id)).findFirst().orElse(null);
                if (existing == null) {
                    singleGoods.add(goods);
                }
            }
            sendGoodsList(2, singleGoods);
        }
        super.showResponse(response);
    }

    /***
     * 标记拣货错误
     *
     * @param type 标记类型
     * @param multiGoodsList  标记的商品
     */
    @Override
    public void showPackageItems(int type, List<Goods> multiGoodsList) {
        // Needs a loaded order. Type 0 sends each row's shortfall and skips full rows; for
        // example, num 5 with 3 counted sends 2. Types 1 and 2 send goods_num, and other types
        // send only spec_id.
        if (pickOrder == null) return;
        List<Map<String, Object>> goodsList = new ArrayList<>();
        for (Goods goods: multiGoodsList) {
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", goods.spec_id);
            if (type != 0) {
                if (type == 1 || type == 2) {
                    map.put("num", goods.goods_num);
                }
            } else {
                if (goods.num <= goods.adjust_num) {
                    continue;
                }
                map.put("num", goods.num - goods.adjust_num);
            }
            goodsList.add(map);
        }
        view.showLoadingView(false);
        RequestPromise promise = networkApi.reportStockoutPickError(pickOrder.stockout_id, "0", "" + type, toJson(goodsList));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<String>) arg -> {
            view.hideLoadingView();
            view.showMessage(translateText("标记成功"));
        });

    }

}
