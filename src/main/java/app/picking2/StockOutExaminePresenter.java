/*
 * Runs a non-sale stock-out examination screen in which the first scan loads an order and later
 * scans count its goods. An order number goes through loadPickingOrder, loadWarehouseThenSetup,
 * loadOwnerThenSetup and loadSettingsThenShow, in that order, and then showOrderGoods merges the
 * order lines by spec_id into goodsList. Each later scan goes through handleBarcodeScan or the
 * view callbacks into scanGoods, which raises a line's adjust_num and records any SN, box or
 * whole-case codes in the shared lists. refreshTotal submits the examination once the counted
 * total equals the order total. After a successful submit, resetOrder clears all per-order state
 * so the next scan is read as an order number again.
 */
package app.picking2;

import com.telvodor.wms.aninterface.view.GoodsBoxView;
import com.telvodor.wms.presenter.TransferView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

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
 * Receives the view's callbacks through TransferView and the ShowSettingPresenter overrides, and
 * routes each of them into the scan, count or submit steps below.
 */
public class StockOutExaminePresenter extends ShowSettingPresenter<GoodsBoxView> implements TransferView {
    /**
     * Empty means no order is loaded; showToast reads it to decide whether a scan is an order
     * number or a goods barcode.
     */
    private String orderNo = "";
    /**
     * Sum of num over every order line, including lines that need no examination; refreshTotal
     * compares the summed adjust_num against it.
     */
    private double totalNum = 0;
    /**
     * Sent as the examine status unless hasSnGoods forces "2"; setTransferCount and
     * showTransferCode only raise it to 1 when it is lower, and the universal barcode sets 8.
     */
    private int examineStatus = 0;
    private boolean checkNumEditable = false;
    private boolean autoPickErr = false;
    private boolean universalBarcodeOpen = false;
    private String universalBarcode = "";
    /**
     * Set when any line has is_sn_enable other than 0; it disables the universal barcode and
     * forces status "2" on submit.
     */
    private boolean hasSnGoods = false;
    private boolean flagMk = false;
    /**
     * True only when both local flags are set in onStart2; loadExamineSettings can only turn it
     * off, never on.
     */
    private boolean wholeCaseManagement = false;
    private boolean snEnterLimit = false;
    private double snLimitBegin = 0;
    private double snLimitEnd = 0;

    /**
     * When set, weak-SN lines scanned by barcode skip the SN popup and are counted like plain
     * goods.
     */
    private boolean flagLls = false;
    private PickingOneOrder currentOrder;

    private boolean goodsSnFilterOpen = false;
    private int goodsSnFilterType = 0;
    private String goodsSnFilterString = "";
    private int goodsSnFilterBegin = 0;
    private int goodsSnFilterEnd = 0;

    /**
     * One entry per spec_id after merging. Order matters: index 0 is the line that typed counts
     * edit, and completed lines are moved to the end.
     */
    private List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * Scanned Goods objects for strong-SN codes, each carrying the scanned code in barcode; used
     * for duplicate checks and submitted as box entries.
     */
    private List<Goods> scannedSnGoods = new ArrayList<>();
    /**
     * Whole-case box entries (type "1") queued by scanGoods and appended to the submitted box
     * list.
     */
    private List<Map<String, String>> extraBoxList = new ArrayList<>();
    /**
     * Weak-SN codes in lower case mapped to their Box, so a repeat is caught across all lines, not
     * only within one spec.
     */
    private HashMap<String, Box> boxMap = new HashMap<>();

    private boolean serialCheckBarcode = false;
    private boolean multiScanSn = false;
    /**
     * Separator strings for the SN popup, filled from goods_sn_divide_string split on "$$".
     */
    private List<String> snDivideList = new ArrayList<>();
    public StockOutExaminePresenter(GoodsBoxView view) {
        super(view);
    }

    private void showOrderGoods(String orderNo, PickingOneOrder order) {
        view.showErrorFlags(new boolean[]{false, false, true, false, false, false}, "");
        view.hideLoadingView();
        this.orderNo = orderNo;
        // Sorts ascending on is_not_need_examine, so lines that need examination come before those
        // that don't.
        Collections.sort(order.goods_list, (goods, t1) -> {
            return goods.is_not_need_examine - t1.is_not_need_examine;
        });
        currentOrder = order;
        // Appends rather than replaces, so goodsList must already have been cleared by resetOrder
        // before a new order is shown.
        goodsList.addAll(order.goods_list);

        List<Goods> noExamList = new ArrayList<Goods>();
        List<Goods> pendingGoodsList = new ArrayList<Goods>();
        int len = goodsList.size();
        int count = 0;
        double noExamCount = 0;
        for (int i = 0; i < len; i++) {
            Goods goods = goodsList.get(i);
            if (goods.is_sn_enable != 0) {
                hasSnGoods = true;
            }

            // Merges lines that share a spec_id: the first occurrence is kept and each later one
            // adds its num into it.
            Goods goodOnList = StreamSupport.stream(pendingGoodsList)
                    .filter(p -> p.spec_id.equals(goods.spec_id))
                    .findFirst()
                    .orElse(null);
            if (goodOnList == null) {
                // A new line starts uncounted, and remark "0" marks it as not yet scanned;
                // showTransferCode refuses typed counts for plain goods until scanGoods sets
                // remark to "1".
                goods.adjust_num = 0;
                goods.remark = "0";
                pendingGoodsList.add(goods);
                // Lines needing no examination count as fully done at once. With adjust_num still
                // 0, noExamCount grows by the whole num, for example by 3 for a line of 3.
                if (goods.is_not_need_examine == 1) {
                    count++;
                    noExamCount += goods.num - goods.adjust_num;
                    goods.adjust_num = goods.num;
                    goods.exame_type = 4;
                    noExamList.add(goods);
                }
            } else {
                // For a merged duplicate, a no-exam line also raises adjust_num, so it stays
                // complete. Example: B(2, no-exam) followed by B(1) gives num 3, adjust_num 3 and
                // noExamCount 3.
                goodOnList.num += goods.num;
                if (goodOnList.is_not_need_examine == 1) {
                    goodOnList.adjust_num += goods.num;
                    noExamCount += goods.num;
                }
            }

            // Totals the raw lines before merging, so the result equals the summed num of the
            // merged list.
            totalNum += goods.num;
        }

        goodsList.clear();
        goodsList.addAll(pendingGoodsList);
        //将不需要验货的放到列表末尾
        for (Goods noExam : noExamList) {
            goodsList.remove(noExam);
            goodsList.add(noExam);
        }

        // count counts distinct no-exam specs, so when it equals the merged size no line needs
        // scanning and the user is asked to finish the order.
        if (count == goodsList.size()) {
            examineStatus = 1;
            view.popConfirmDialog(6, translateText("没有需要验货的商品，请点击确定完成订单"), false);
        }

        view.showGoodsList(goodsList, enabledTypes, checkNumEditable, flagMk, uncheckWeakSn);
        view.setVisibilityByType(4, false);
        view.updateTextByType(2, NumberFormatUtil.formatInteger(totalNum));
        // The progress counter starts at the no-exam quantity, which is the same figure
        // refreshTotal would compute before any scan.
        view.updateTextByType(3, NumberFormatUtil.formatInteger(noExamCount));
    }

    private boolean uncheckWeakSn;
    private boolean snAllowLessNum = false;

    /** 验证强sn货品的数量 */
    private void verifySnQuantity(String code) {
        // Counts of strong-SN lines change only through scans, so a typed value must equal the
        // current adjust_num of the top line; an empty value is always refused. refresh redraws
        // the value that is still stored.
        if (StringUtil.isEmpty(code)) {
            view.toast(translateText("强sn货品不能修改数量"));
            view.refresh();
            return;
        }
        try {
            // goodsList.get(0) is the same line that showTransferCode chose, because that caller
            // always edits index 0. A non-numeric input falls into the catch below.
            if (Double.parseDouble(code) != goodsList.get(0).adjust_num) {
                view.toast(translateText("强sn货品不能修改数量"));
                view.refresh();
            }
        } catch (Exception e) {
            view.toast(translateText("输入错误"));
            view.refresh();
        }
    }

    /**验证弱sn的数量*/
    private void verifyWeakSnQuantity(String code) {
        // Same rule as verifySnQuantity for weak-SN lines. showTransferCode calls it only when
        // neither uncheckWeakSn nor snAllowLessNum is set.
        if (StringUtil.isEmpty(code)) {
            view.toast(translateText("sn货品不能修改数量"));
            view.refresh();
            return;
        }
        try {
            if (Double.parseDouble(code) != goodsList.get(0).adjust_num) {
                view.toast(translateText("sn货品不能修改数量"));
                view.refresh();
            }
        } catch (Exception e) {
            view.toast(translateText("输入错误"));
            view.refresh();
        }
    }

    /**
     * Sums adjust_num over every line, no-exam lines included, and submits as soon as the sum
     * equals totalNum. Example: totalNum 6 with 1 no-exam unit submits after the fifth scanned
     * unit of the other line. The comparison is exact ==.
     */
    private void refreshTotal() {
        double nowNum = 0;
        for (Goods goods : goodsList) {
            nowNum += goods.adjust_num;
        }

        view.updateTextByType(3, NumberFormatUtil.formatInteger(nowNum));
        if (nowNum == totalNum) {
            //自动提交吧
            submitExamine();
        }
    }

    private void loadOwnerThenSetup(String orderNo, PickingOneOrder order) {
        // Takes the owner from the cached list when it is there and otherwise asks the server.
        // Each failure branch hides the loading view and stops the chain; success continues to
        // loadSettingsThenShow.
        Owner owner = StreamSupport.stream(settings.getOwners())
                .filter(p -> p.owner_id == order.owner_id)
                .findFirst()
                .orElse(null);

        if (owner == null) {
            RequestPromise promise = networkApi.queryGoodsOwners();
            promise.fail((FailCallback<Response>) response -> {
                view.hideLoadingView();
                view.toast(response.message);
            });
            promise.done((DoneCallback<List<Owner>>) owners -> {
                // An empty or null list and an owner absent from the list give the same permission
                // message.
                if (owners == null || owners.size() == 0) {
                    view.hideLoadingView();
                    view.toast(translateText("没有货主权限，请去客户端设置"));
                } else {
                    Owner mOwner = StreamSupport.stream(owners)
                            .filter(p -> p.owner_id == order.owner_id)
                            .findFirst()
                            .orElse(null);
                    if (mOwner == null) {
                        view.hideLoadingView();
                        view.toast(translateText("没有货主权限，请去客户端设置"));
                    } else {
                        order.setOrderOwnerNo(mOwner.owner_no);
                        loadSettingsThenShow(orderNo, order);
                    }
                }

            });
        } else {
            order.setOrderOwnerNo(owner.owner_no);
            loadSettingsThenShow(orderNo, order);
        }
    }

    private void loadWarehouseThenSetup(String orderNo, PickingOneOrder order) {
        // First step of the order-loading chain: it resolves the warehouse number and name in the
        // same way as the owner, then moves on to loadOwnerThenSetup.
        Warehouse warehouse = StreamSupport.stream(settings.getWarehouses())
                .filter(p -> p.warehouse_id == order.warehouse_id)
                .findFirst().orElse(null);
        if (warehouse == null) {
            RequestPromise promise = networkApi.queryWarehouses();
            promise.fail((FailCallback<Response>) response -> {
                view.hideLoadingView();
                view.toast(response.message);
            });
            promise.done((DoneCallback<List<Warehouse>>) warehouses -> {
                if (warehouses == null || warehouses.size() == 0) {
                    view.hideLoadingView();
                    view.toast(translateText("没有仓库权限，请去客户端设置"));
                } else {
                    Warehouse p = StreamSupport.stream(warehouses)
                            .filter(p2 -> p2.warehouse_id == order.warehouse_id)
                            .findFirst()
                            .orElse(null);
                    if (p == null) {
                        view.hideLoadingView();
                        view.toast(translateText("没有仓库权限，请去客户端设置"));
                    } else {
                        order.setOrderWarehouseNo(p.warehouse_no);
                        order.setOrderWarehouseName(p.name);
                        loadOwnerThenSetup(orderNo, order);
                    }
                }
            });
        } else {
            order.setOrderWarehouseNo(warehouse.warehouse_no);
            order.setOrderWarehouseName(warehouse.name);
            loadOwnerThenSetup(orderNo, order);
        }
    }

    private void loadSettingsThenShow(String orderNo, PickingOneOrder order) {
        // Fetches the settings for the order's own warehouse and owner. The values it sets
        // overwrite those loaded by loadExamineSettings for the keys both of them handle.
        RequestPromise promise = networkApi.querySysSetting(order.getWarehouseId(), order.getownerId(), getDefaultShowWhich("非销售验货"));
        promise.fail((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.toast(response.message);
        });

        promise.done((DoneCallback<List<SysSetting>>) settings -> {
            String snDivide = "";
            for (SysSetting setting : settings) {
                switch (setting.key) {
                    case "stockout_examine_checknum_editable":
                        checkNumEditable = setting.shouldDo();
                        break;
                    case "stockout_examine_auto_pick_err":
                        autoPickErr = setting.shouldDo();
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
                    case "unsale_uncheck_weaksn":
                        uncheckWeakSn = setting.shouldDo();
                        break;
                    case "sn_num_allow_less_order_num":
                        // Read from the setting's text: it is true whenever that text contains
                        // "40".
                        snAllowLessNum = setting.getStringValue().contains("40");
                        break;
                    case "stock_enter_serial_check_barcode":
                        serialCheckBarcode = setting.shouldDo();
                        break;
                    case "open_goods_multi_scan_sn":
                        multiScanSn = setting.shouldDo();
                        break;
                    case "goods_sn_divide_string":
                        snDivide = setting.value;
                        break;
                    case "stock_enter_serial_limit":
                        snEnterLimit = setting.shouldDo();
                        break;
                    case "stock_enter_serial_limit_begin":
                        snLimitBegin = Double.parseDouble(setting.getValue());
                        break;
                    case "stock_enter_serial_limit_end":
                        snLimitEnd = Double.parseDouble(setting.getValue());
                        break;
                    default:
                        break;
                }
            }

            // An empty setting gives an empty list; otherwise the value is split on the literal
            // "$$", escaped because split takes a regex. Arrays.asList returns a fixed-size list.
            if ("".equals(snDivide)) {
                snDivideList = new ArrayList<>();
            } else {
                snDivideList = Arrays.asList(snDivide.split("\\$\\$"));
            }
            // Only here, after the settings are applied, are the goods shown, so scanGoods always
            // sees this order's flags.
            showOrderGoods(orderNo, order);
        });
    }

    private void loadExamineSettings() {
        // Called once from onStart2 with the presenter's own warehouse and owner, before any order
        // exists; a failure here closes the screen.
        view.showLoadingView(false);

        RequestPromise promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(), getDefaultShowWhich("非销售验货"));
        promise.fail((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.toast(response.message);
            view.endSelf();
        });

        promise.done((DoneCallback<List<SysSetting>>) settings -> {
            view.hideLoadingView();
            for (SysSetting setting : settings) {
                switch (setting.key) {
                    case "stockout_examine_checknum_editable":
                        checkNumEditable = setting.shouldDo();
                        break;
                    case "stockout_examine_auto_pick_err":
                        autoPickErr = setting.shouldDo();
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
                    case "pda_stock_zone_whole_case_management":
                        // Both keys can only clear wholeCaseManagement: its own setting is ANDed
                        // in, and allowing repeated box codes turns it off.
                        wholeCaseManagement = wholeCaseManagement && setting.shouldDo();
                        break;
                    case "boxcode_allow_repeat":
                        wholeCaseManagement = wholeCaseManagement && !setting.shouldDo();
                        break;
                    case "unsale_uncheck_weaksn":
                        this.uncheckWeakSn = setting.shouldDo();
                        break;
                    case "open_goods_sn_filter":
                        this.goodsSnFilterOpen = setting.shouldDo();
                        break;
                    case "open_goods_sn_filter_type":
                        // The SN filter settings are stored only here and passed to the SN popup
                        // in scanGoods.
                        this.goodsSnFilterType = Integer.parseInt(setting.getValue());
                        break;
                    case "goods_sn_filter_string":
                        this.goodsSnFilterString = setting.getStringValue();
                        break;
                    case "goods_sn_filter_string_end":
                        this.goodsSnFilterEnd = Integer.parseInt(setting.getValue());
                        break;
                    case "goods_sn_filter_string_begin":
                        this.goodsSnFilterBegin = Integer.parseInt(setting.getValue());
                        break;
                }
            }
        });
    }

    /**
     * Clears only per-order state; the flags from the settings stay. An empty orderNo makes the
     * next scan load a new order.
     */
    private void resetOrder() {
        extraBoxList.clear();
        currentOrder = null;
        orderNo = "";
        totalNum = 0;
        examineStatus = 0;
        goodsList.clear();
        scannedSnGoods.clear();
        boxMap.clear();
        hasSnGoods = false;
        view.refresh();
        // Shows again the element that showOrderGoods hid.
        view.setVisibilityByType(4, true);
        view.updateTextByType(5, "");
    }

    /**
     * Builds the submit payload: one entry per line with its exame_type, plus box entries from
     * each line's weak-SN box_list, from scannedSnGoods and from extraBoxList. A failed submit
     * keeps every piece of state, so it can be retried.
     */
    private void submitExamine() {
        view.showLoadingView(false);
        List<Map<String, String>> goodList = new ArrayList<Map<String, String>>();
        List<Map<String, String>> boxList = new ArrayList<Map<String, String>>();
        for (Goods goods : goodsList) {
            // The constructor argument only sizes the map; it does not limit its entries.
            Map<String, String> goodsMap = new HashMap<>(2);
            goodsMap.put("spec_id", goods.spec_id);
            goodsMap.put("scan_type", goods.exame_type + "");
            goodList.add(goodsMap);
            if (goods.box_list != null) {
                for (Box box : goods.box_list) {
                    Map<String, String> scanMap = new HashMap<>(4);
                    scanMap.put("spec_id", goods.spec_id);
                    scanMap.put("code_type", box.scan_type + "");
                    scanMap.put("barcode", box.barcode);

                    scanMap.put("type", "0");//  "0"=单证操作, "1"=整箱操作
                    boxList.add(scanMap);
                }
            }
        }

        for (Goods goods : scannedSnGoods) {
            Map<String, String> box = new HashMap<>(3);
            box.put("spec_id", goods.spec_id);
            box.put("code_type", goods.scan_type + "");
            box.put("barcode", goods.barcode);

            box.put("type", "0");//  "0"=单证操作, "1"=整箱操作

            boxList.add(box);
        }
        boxList.addAll(extraBoxList);
        // currentOrder must not be null here. Every caller reaches this call only after an order
        // has been shown.
        RequestPromise promise = networkApi.examineUnsales(currentOrder.getWarehouseId(), currentOrder.getownerId(), currentOrder.stockout_id
                , hasSnGoods ? "2" : examineStatus + "", toJson(goodList), toJson(boxList));
        promise.fail((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.playSound(1);
            view.toast(response.message);
        });

        promise.done((DoneCallback<String>) result -> {
            view.hideLoadingView();
            postTask("114");
            view.playSound(0);
            // Runs only on success, so a failed submit leaves the order on screen.
            resetOrder();
        });
    }

    private void loadPickingOrder(String orderNo) {
        view.showLoadingView();
        RequestPromise promise = networkApi.getUnsalesDetail(warehouse.getwarehouseId(), owner.getownerId(), orderNo, "1");
        promise.fail((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.toast(response.message);
        });

        promise.done((DoneCallback<PickingOneOrder>) order -> {
            // On empty data no state changes and orderNo stays empty, so the next scan is again
            // read as an order number.
            if (order == null || order.goods_list == null || order.goods_list.size() == 0) {
                view.hideLoadingView();
                view.toast(translateText("返回数据为空"));
            } else {
                loadWarehouseThenSetup(orderNo, order);
            }
        });
    }

    /**
     * Matches exactly, case-sensitive, against the queued whole-case boxes, and shows the message
     * itself when it finds a repeat.
     */
    private boolean isBoxScanned(String barcode) {
        for (Map<String, String> map : extraBoxList) {
            if (map.get("barcode").equals(barcode)) {
                view.toast(translateWithTrailingSpace("箱码") + barcode + translateWithLeadingSpace("已扫描"));
                return true;
            }
        }
        return false;
    }

    private void handleBarcodeScan(String barcode) {
        // The universal barcode, compared case-insensitively, completes the order without
        // counting. Every line not yet examined that needs examination gets type 3, and the submit
        // goes ahead whatever the counts are.
        if (!hasSnGoods && universalBarcodeOpen && barcode.equalsIgnoreCase(universalBarcode)) {
            examineStatus = 8;
            for (Goods goods : goodsList) {
                if (goods.exame_type == 0 && goods.is_not_need_examine != 1) {
                    goods.exame_type = 3;
                }
            }
            submitExamine();
            return;
        }

        List<Goods> foundGoods = filterGoodsByBarcode(barcode, goodsList);
        if (foundGoods.size() == 0) {
            // Builds a comma list of distinct spec_ids to limit the server lookup. For lines with
            // specs 11, 11 and 12 it gives "11,12".
            Set<String> specIdSet = new HashSet<>();
            String spec_ids = "";
            for (Goods g : goodsList) {
                if (specIdSet.add(g.spec_id)) {
                    if (StringUtil.isEmpty(spec_ids)) {
                        spec_ids = spec_ids + g.spec_id;
                    } else {
                        spec_ids = spec_ids + "," + g.spec_id;
                    }
                }
            }

            searchBarcodeGoods(currentOrder.getownerId(), currentOrder.getWarehouseId(), barcode, goodsList, 1, spec_ids);
        } else {
            // Only the first local match is used; each scan adds a quantity of 1 under type 0.
            Goods goods = foundGoods.get(0);
            if (goods.is_sn_enable == 1) {
                view.toast(translateText("强sn货品不能扫描条码"));
            } else {
                scanGoods(goods, 1, "", 0);
            }
        }
    }

    //检查序列号是否重复
    private boolean checkDuplicateCode(Goods goods, String code) {
        // scan_type 2, 1 and 3 are SN, box and pallet codes, as the messages show. Every
        // comparison is case-insensitive. An SN is refused if it was scanned before, or if its own
        // box or pallet code was scanned.
        if (2 == goods.scan_type) {
            for (Goods scannedGoods : scannedSnGoods) {
                if (code.toLowerCase().equals((scannedGoods.barcode.toLowerCase()))) {
                    view.toast(translateText("强sn码不能重复"));
                    return false;
                }
                if (goods.boxcode.toLowerCase().equals(scannedGoods.barcode.toLowerCase())) {
                    view.toast(translateWithTrailingSpace("该sn码所在的箱码") + goods.boxcode + translateWithLeadingSpace("已扫描"));
                    return false;
                }
                if (goods.salver_code.toLowerCase().equals(scannedGoods.barcode.toLowerCase())) {
                    view.toast(translateWithTrailingSpace("该sn码所在的托盘码") + goods.salver_code + translateWithLeadingSpace("已扫描"));
                    return false;
                }
            }
        }
        // A box is refused if it was scanned before, if any scanned SN lies in it, or if its
        // pallet was scanned. Example: SN "S1" scanned with boxcode "B1", then scanning box "b1"
        // is refused.
        if (1 == goods.scan_type) {
            for (Goods scannedGoods : scannedSnGoods) {
                if (code.toLowerCase().equals((scannedGoods.barcode.toLowerCase()))) {
                    view.toast(translateText("强sn箱码不能重复"));
                    return false;
                }
                if ((2 == scannedGoods.scan_type)
                        && code.toLowerCase().equals(scannedGoods.boxcode.toLowerCase())) {
                    view.toast(translateWithTrailingSpace("箱码中的sn码") + scannedGoods.barcode + translateWithLeadingSpace("已扫描"));
                    return false;
                }
                if (goods.salver_code.toLowerCase().equals(scannedGoods.barcode.toLowerCase())) {
                    view.toast(translateWithTrailingSpace("该箱码所在的托盘码") + goods.salver_code + translateWithLeadingSpace("已扫描"));
                    return false;
                }
            }
        }
        // A pallet is refused if it was scanned before, or if any scanned SN or box lies on it.
        if (3 == goods.scan_type) {
            for (Goods scannedGoods : scannedSnGoods) {
                if (code.toLowerCase().equals((scannedGoods.barcode.toLowerCase()))) {
                    view.toast(translateText("托盘码不能重复"));
                    return false;
                }
                if ((2 == scannedGoods.scan_type)
                        && code.toLowerCase().equals(scannedGoods.salver_code.toLowerCase())) {
                    view.toast(translateWithTrailingSpace("托盘码中的sn码") + scannedGoods.barcode + translateWithLeadingSpace("已扫描"));
                    return false;
                }
                if ((1 == scannedGoods.scan_type)
                        && code.toLowerCase().equals(scannedGoods.salver_code.toLowerCase())) {
                    view.toast(translateWithTrailingSpace("托盘码中的箱码") + scannedGoods.barcode + translateWithLeadingSpace("已扫描"));
                    return false;
                }
            }
        }
        return true;
    }

    private void sendGoodsToDialog(int type, Goods goods) {
        List<Goods> goodsList = new ArrayList<>();
        goodsList.add(goods);
        sendGoodsListToDialog(type, goodsList);
    }

    private void sendGoodsListToDialog(int type, List<Goods> goodsList) {
        // With autoPickErr set, errors are reported to the server at once; otherwise the dialog
        // lets the user decide.
        if (autoPickErr) {
            showTransferList(type, goodsList);
        } else {
            view.showPickErrorDialog(type, goodsList);
        }
    }

    @Override
    public void showResponse(Response response) {
        // For response code 7779, the goods it carries are routed as type 2 pick errors before the
        // superclass handles the response as usual.
        if (response.code == 7779) {
            view.playSound(1);
            sendGoodsListToDialog(2, response.goodsList);
        }
        super.showResponse(response);
    }

    @Override
    public void showTransferList(int type, List<Goods> goodsList) {

        // Reporting needs the order's stockout_id, so nothing is sent before an order is loaded.
        if (currentOrder == null) return;

        List<Map<String, Object>> diffList = new ArrayList<>();
        for (Goods goods : goodsList) {
            Map<String, Object> diff = new HashMap<>();
            diff.put("spec_id", goods.spec_id);
            switch (type) {
                case 0:
                    // Type 0 reports shortfalls only. A line with num 5 and adjust_num 3 reports
                    // 2, and complete lines are skipped.
                    if (goods.num > goods.adjust_num) {
                        diff.put("num", goods.num - goods.adjust_num);
                    } else {
                        continue;
                    }
                    break;
                case 1:
                // Types 1 and 2 report goods_num as given, which is the excess quantity or the
                // off-order goods built by the callers.
                case 2:
                    diff.put("num", goods.goods_num);
                    break;

            }
            diffList.add(diff);
        }

        view.showLoadingView(false);
        RequestPromise promise = networkApi.reportStockoutPickError(currentOrder.stockout_id, "1", type + "", toJson(diffList));
        promise.fail((FailCallback<Response>) response -> {
            view.hideLoadingView();
            view.toast(response.message);
        });

        promise.done((DoneCallback<String>) result -> {
            view.hideLoadingView();
            view.toast(translateText("标记成功"));
        });
    }

    @Override
    public void setTransferCount(int position) {
        Goods goods = goodsList.get(position);
        if (goods.num != goods.adjust_num) {
            goods.adjust_num = goods.num;
            goods.exame_type = 2;
            examineStatus = examineStatus > 1 ? examineStatus : 1;
            goodsList.remove(goods);
            goodsList.add(goods);
            view.refresh();
            refreshTotal();
        }
    }

    @Override
    public void onStart2() {
        // Must be set before loadExamineSettings runs, because the server settings can only AND
        // into this value.
        this.wholeCaseManagement = settings.getBoolean("Ljk", false)
                && settings.getBoolean("Ljl", false);
        this.flagMk = settings.getBoolean("Lmk", false);
        this.flagLls = settings.getBoolean("Lls", false);
        loadExamineSettings();
    }

    public void scanGoods(Goods goods, double num, String code, int type) {
        // Finds the merged line by spec_id; position records where it sat before any reordering.
        Goods currentGoods = null;
        int position = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).spec_id.equals(goods.spec_id)) {
                currentGoods = goodsList.get(i);
                position = i;
                break;
            }
        }


        // Goods outside the order are reported as type 2 errors, through the dialog or at once,
        // depending on autoPickErr.
        if (currentGoods == null) {
            view.playSound(1);
            view.toast(translateText("货品不在单据内"));
            sendGoodsToDialog(2, goods);
            return;
        }
        if (currentGoods.is_not_need_examine == 1) {
            view.toast(translateText("此货品不需要验货"));
            return;
        }
        // A weak-SN line scanned by plain barcode (type 0) opens the SN popup instead of counting.
        // The line moves to the top, and no quantity changes here.
        if (0 == type && !uncheckWeakSn && !flagLls && currentGoods.is_sn_enable == 2) {
            if (currentGoods.box_list == null) {
                currentGoods.box_list = new ArrayList<Box>();
            }
            goodsList.remove(currentGoods);
            goodsList.add(0, currentGoods);
            currentGoods.exame_type = 1;
            view.showScanSnPopup(currentGoods, enabledTypes, boxMap, snEnterLimit, snLimitBegin, snLimitEnd, goodsSnFilterOpen, goodsSnFilterType, goodsSnFilterString, goodsSnFilterBegin, goodsSnFilterEnd,
                    currentOrder.getWarehouseId(), currentOrder.getownerId(), serialCheckBarcode, multiScanSn, snDivideList);
            return;
        }

        // A box scan under whole-case management, on goods that are not strong SN, queues a type
        // "1" entry, but only if the quantity fits. The over-count branch below still runs for the
        // same scan.
        if (wholeCaseManagement && goods.scan_type == 1 && currentGoods.is_sn_enable != 1) {
            if (isBoxScanned(code)) {
                return;
            }
            Map<String, String> box = new HashMap<>();
            box.put("spec_id", goods.spec_id);
            box.put("code_type", String.valueOf(1));
            box.put("barcode", code);

            box.put("type", "1");//  "0"=单证操作, "1"=整箱操作

            if ((currentGoods.adjust_num + num) <= currentGoods.num) {
                extraBoxList.add(box);
            }
        }

        //sn是否被占用
        if (type == 7) {
            // A strong-SN code with status 30 is refused; weak-SN codes skip this check.
            if (goods.is_weak_sn != 1 && goods.status == 30) {
                view.toast(translateText("此功能不支持已占用的SN码"));
                return;
            }

            // boxMap keys are lower case, so codes differing only in case count as repeats; the
            // message tells a same-spec repeat from a code already used by another spec.
            Box box = boxMap.get(code.toLowerCase());
            if (box != null) {
                if (box.spec_id.equals(goods.spec_id)) {
                    view.toast(code + translateWithLeadingSpace("SN码重复"));
                } else {
                    view.toast(code + translateWithLeadingSpace("SN码已被其它货品扫描"));
                }
                return;
            }
        }

        // Excess is reported as a type 1 error. Example: num 5, adjust_num 4 and a scan of 2
        // report 1, and the line is flagged and moved to the top.
        if ((currentGoods.adjust_num + num) > currentGoods.num) {
            view.playSound(1);
            view.toast(translateText("数量过多"));
            currentGoods.sign_error = true;
            goodsList.remove(currentGoods);
            goodsList.add(0, currentGoods);
            view.refresh();
            Goods errGoods = new Goods();
            errGoods.spec_id = goods.spec_id;
            errGoods.goods_num = currentGoods.adjust_num + num - currentGoods.num;
            sendGoodsToDialog(1, errGoods);
        } else {
            if (type == 7) {
                if (currentGoods.box_list == null) {
                    currentGoods.box_list = new ArrayList<Box>();
                }
                // Refuses a weak-SN code once box_list already holds num codes. Otherwise the code
                // is recorded in both boxMap and box_list.
                if (currentGoods.box_list.size() == currentGoods.num) {
                    view.playSound(1);
                    view.toast(translateText("数量过多"));
                    return;
                } else {
                    Box box = new Box(code, 2, goods.spec_id);
                    boxMap.put(code.toLowerCase(), box);
                    currentGoods.box_list.add(0, box);
                }
            }

            if (currentGoods.is_sn_enable == 1) {
                // The scanned Goods object, not the order line, takes the code and is kept, so
                // checkDuplicateCode reads its scan_type, boxcode and salver_code.
                if (!checkDuplicateCode(goods, code)) return;
                goods.barcode = code;
                scannedSnGoods.add(goods);
            }
            // Marks the line as scanned, which permits typed counts for plain goods in
            // showTransferCode.
            currentGoods.remark = "1";
            currentGoods.adjust_num += num;
            // A completed line goes to the end. A partial line goes to the top, where typed counts
            // edit it; if it is already at the top, it stays there.
            if (currentGoods.adjust_num == currentGoods.num) {
                currentGoods.exame_type = 1;
                goodsList.remove(currentGoods);
                goodsList.add(currentGoods);
                view.refresh();
            } else {
                if (position == 0 && checkNumEditable && currentGoods.is_sn_enable != 1) {
                    view.refresh();
                } else {
                    goodsList.remove(currentGoods);
                    goodsList.add(0, currentGoods);
                    view.refresh();
                }
            }

            // Runs after every accepted scan and may submit the whole order.
            refreshTotal();
        }
    }

    /**
     * Looks a barcode not on the order up on the server, limited to the order's spec_ids, and
     * hands what it finds to the scan handling.
     */
    private void searchBarcodeGoods(String ownerId, String warehouseId, String barcode, List<Goods> orderGoods, int cutSn, String specIds) {
        view.showLoadingView();
        RequestPromise promise = networkApi.queryGoodsInfo(ownerId, barcode, warehouseId, "0", 2, "0", "0", 0, 0, cutSn, specIds, 0);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoadingView();
            // Failures pass through showResponse, so a 7779 response is also reported as a pick
            // error.
            showResponse(response);
        });
        promise.addDoneCallback((DoneCallback<List<Goods>>) found -> {
            view.hideLoadingView();
            handleScanGoods(found, barcode);
        });
    }

    @Override
    public void onTabSelected(int position) {
        switch (position) {
            case 0:
                view.endSelf();
                break;
            case 2:
                resetOrder();
                break;
            case 7:
                view.refresh();
                refreshTotal();
                break;
            case 6:
                for (Goods goods : goodsList) {
                    goods.exame_type = 4;
                }
                submitExamine();
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods goods, int type, String barcode) {
        // A strong SN cannot be counted by plain barcode. Weak-SN goods are forced to type 7, so
        // scanGoods records the code and skips the popup branch, which needs type 0.
        if (goods.is_sn_enable == 1 && type == 0) {
            view.toast(translateText("强sn货品不能扫描条码"));
        } else {
            if (goods.is_weak_sn == 1) {
                type = 7;
            }
            scanGoods(goods, goods.goods_num, barcode, type);
        }
    }

    @Override
    public void showTransferCode(String code) {
        // Typed counts always apply to goodsList.get(0), the line that scanGoods last moved to the
        // top.
        Goods currentGoods = goodsList.get(0);
        if (currentGoods.is_sn_enable == 1) {
            verifySnQuantity(code);
        } else if (!uncheckWeakSn && !snAllowLessNum && currentGoods.is_sn_enable == 2) {
            verifyWeakSnQuantity(code);
        } else {
            // An empty input resets the line to 0 without the scanned check below, then recounts.
            if (StringUtil.isEmpty(code)) {
                currentGoods.adjust_num = 0;
                refreshTotal();
            } else {
                try {
                    double input = Double.parseDouble(code);

                    if (currentGoods.adjust_num == input) {
                        return;
                    }
                    if (currentGoods.is_sn_enable == 0 && !"1".equals(currentGoods.remark)) {
                        view.toast(translateText("请扫描货品"));
                        view.refresh();
                        return;
                    }

                    // A value up to num is stored. A full count marks the line type 2, raises
                    // examineStatus to at least 1 and moves the line to the end.
                    if (input <= currentGoods.num) {
                        currentGoods.adjust_num = input;
                        if (currentGoods.num == input) {
                            currentGoods.exame_type = 2;
                            examineStatus = examineStatus > 1 ? examineStatus : 1;

                            goodsList.remove(currentGoods);
                            goodsList.add(currentGoods);
                            view.refresh();
                        }
                        refreshTotal();
                    } else {
                        view.toast(translateText("数量过多"));

                        Goods errGoods = new Goods();
                        currentGoods.copyShowInfo(errGoods);
                        // Over-count reports the excess from a copy of the line. Example: num 10
                        // and input 12 report 2 as type 1, and the stored count stays unchanged.
                        errGoods.goods_num = input - currentGoods.num;

                        sendGoodsToDialog(1, errGoods);

                        view.refresh();
                    }
                } catch (Exception e) {
                    view.toast(translateText("输入错误"));
                    view.refresh();
                }
            }
        }
    }

    @Override
    public void hideLoading() {
        // Shows the same error-flag pattern that showOrderGoods sets when an order appears.
        view.showErrorFlags(new boolean[]{false, false, true, false, false, false}, "");
    }

    @Override
    public void showItem(int position, String orderNo) {
        // Position 3 opens the type 0 dialog with the whole list, so shortfalls can be reported;
        // position 5 loads the order that was passed in.
        switch (position) {
            case 2:
                view.popConfirmDialog(2, translateText("是否要重置，进行下一单"));
                break;
            case 3:
                view.showPickErrorDialog(0, goodsList);
                break;
            case 5:
                loadPickingOrder(orderNo);
                break;
        }
    }

    @Override
    public void clearList() {
        // With no order lines the screen closes at once; otherwise the user must confirm.
        if (goodsList.size() == 0) {
            view.endSelf();
        } else {
            view.popConfirmDialog(0, translateText("是否退出"));
        }
    }

    @Override
    public void showToast(String barcode) {
        if (StringUtil.isEmpty(barcode)) {
            return;
        }

        if (StringUtil.isEmpty(orderNo)) {
            loadPickingOrder(barcode);
        } else {
            handleBarcodeScan(barcode);
        }
    }

    @Override
    public void showTransferGoods(Goods goods) {
        // Moves a completed line to the end without refreshing the view.
        if (goods.adjust_num == goods.num) {
            goodsList.remove(goods);
            goodsList.add(goods);
        }
    }
}
