/*
 * Runs a non-sales stock-out inspection screen. The first scan loads an order, later scans are
 * counted against its goods, and the results are submitted when the counted total reaches the
 * order total; after a successful submit the screen resets. Loading runs getlogistics, then
 * checkWarehouse, checkOwner and afterCheckOwner. Each step takes the warehouse and owner numbers
 * from the cache or the network, and the last step merges the order's goods lines by spec_no into
 * mGoodsList. Scans, quantity edits and check toggles all change adjust_num in that shared list,
 * refreshNum decides when to submit, and initData clears all per-order state.
 */
package com.telvodor.presenter.presenter.stockout;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.INonSalesExaminePresenter;
import com.telvodor.wms.aninterface.view.INonSalesExamineView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * 非销售出库验货
 */
public class NonSalesExaminePresenter extends BasePresenter<INonSalesExamineView> implements
        INonSalesExaminePresenter {
    /**
     * Empty means no order is loaded, and onScanBarcode then treats the next scan as an order
     * number instead of a goods barcode.
     */
    private String orderNo = "";
    /**
     * Sum of num over every goods line of the order, including merged duplicates and lines that
     * need no inspection; refreshNum compares the counted total against it with exact float
     * equality.
     */
    private float allNum = 0;
    /**
     * Null until an order finishes loading and again after initData; searchGoods and submit read
     * it, so they need an order to be loaded first.
     */
    private PickingOneOrder pickListOrder;
    /**
     * Order-level inspection type sent by submit unless existSn is set: 0 after loading, at least
     * 1 after a manual completion or when nothing needs inspection, 8 after a universal barcode
     * scan.
     */
    private int examType = 0;
    private boolean changeNum = false;// 是否可以编辑数量
    private boolean autoSignError = false;// 验货异常后，是否自动标记拣货异常

    private boolean universalBarcode = false;// 通用码设置开关  true为开启，false为关闭
    private String unbarcodeContent = "";// 通用条码值
    /**
     * Set in afterCheckOwner when any line has is_sn_enable == 1; it disables the universal
     * barcode and makes submit send "2" as the type.
     */
    private boolean existSn = false; //是否有sn商品参与
    /**
     * Read from the cache in init and only passed on to the view.
     */
    private boolean exchangCheck = false;


    /**
     * One row per spec_no after merging. Row order matters: index 0 is the row numChage edits, and
     * finished rows are moved to the end.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * Each accepted SN-enabled scan, holding the scanned code in barcode and its scan_type; used
     * for duplicate checks and sent as the second JSON list.
     */
    private List<Goods> snList = new ArrayList<>();//存放此次验货的sn


    public NonSalesExaminePresenter(INonSalesExamineView view) {
        super(view);
    }

    @Override
    public void init() {
        exchangCheck = mCache.getBoolean("Lce", false);
        getSysytem();
    }

    /**
     * Loads the pick settings for the current warehouse and owner. If the request fails the screen
     * is closed, so inspection never runs without these settings.
     */
    private void getSysytem() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "sales_pick").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            mView.hideLoadingView();
            // Keys are compared ignoring case and unknown keys are skipped. A key that is missing
            // keeps its default (false or ""), and a key that repeats takes its last value.
            for (SysSetting sys : result) {
                if (sys.key.equalsIgnoreCase("stockout_examine_checknum_editable")) {
                    changeNum = sys.shouldDo();
                } else if (sys.key.equalsIgnoreCase("stockout_examine_auto_pick_err")) {
                    autoSignError = sys.shouldDo();
                } else if (sys.key.equalsIgnoreCase("stockout_open_universal_barcode")) {// 是否开启通用码，即“无码通”
                    universalBarcode = sys.shouldDo();
                } else if (sys.key.equalsIgnoreCase("stockout_universal_barcode")) {//通用条码
                    unbarcodeContent = sys.value;
                }
            }
        });
    }


    /**
     * 按钮点击
     */
    @Override
    public void onClick(int which, String data) {
        // RESET and SIGN only open confirm dialogs 2 and 3, which onConfirmClick handles; case 5
        // looks up the order number passed in data.
        switch (which) {
            case RESET:  //下一单
                mView.popConfirmDialog(2, "是否要重置，进行下一单");
                break;
            case SIGN: //拣货异常
                mView.popConfirmDialog(3, "是否要标记拣货出错");
                break;
            case 5: // 查单
                getlogistics(data);
                break;
            default:
                break;

        }
    }

    /**
     * 对话框按钮
     */
    @Override
    public void onConfirmClick(int which) {
        // Dialog ids: 0 exit, 2 reset for the next order, 3 mark a pick error, 6 submit when
        // nothing needs inspection.
        switch (which) {
            case 0:  // 退出
                mView.endSelf();
                break;
            case 2://下一单
                initData();
                break;
            case 3://拣货异常
                // With no order loaded, nothing is sent.
                if (pickListOrder != null) {
                    mView.showLoadingView(false);
                    // Uses the warehouse and owner numbers that checkWarehouse and checkOwner
                    // stored on the order during loading.
                    mApi.stockout_order_pick_error(
                            pickListOrder.getOrderWarehouseNO(),
                            pickListOrder.getOrderOwnerNO(),
                            pickListOrder.stockout_id
                    ).fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    }).done(result -> {
                        mView.hideLoadingView();
                        mView.toast("标记成功");
                    });
                }

                break;

            // 没有需要验货的商品时提交
            case 6:
                // Every row is marked type 4 before the whole order is submitted.
                for (Goods goods : mGoodsList) {
                    goods.exame_type = 4;
                }
                submit();
                break;

        }
    }

    /**
     * 扫描
     */
    @Override
    public void onScanBarcode(String barcode) {
        // Blank scans are ignored.
        if (!TextUtils.empty(barcode)) {
            if (TextUtils.empty(orderNo)) {
                getlogistics(barcode);
            } else {
                searchGoods(barcode);
            }
        }
    }


    /**
     * 根据条码查找响应商品
     */
    private void searchGoods(String barcode) {
        // The universal barcode works only when the order has no SN goods, the setting is on and
        // the scan matches the configured code ignoring case. It marks every unexamined row that
        // needs inspection as type 3 and submits the whole order at once.
        if (!existSn && universalBarcode && barcode.equalsIgnoreCase(unbarcodeContent)) {
            examType = 8;
            for (Goods good : mGoodsList) {
                if (good.exame_type == 0 && good.is_not_need_examine != 1) {
                    good.exame_type = 3;
                }
            }
            submit();
            return;
        }
        Goods goods = null;
        // Takes the first row whose barcode matches ignoring case.
        for (Goods good : mGoodsList) {
            if (barcode.equalsIgnoreCase(good.barcode)) {
                goods = good;
                break;
            }
        }
        // Barcodes not on any row go to scanBarcodeInfo with the order's owner and warehouse.
        if (goods == null) {
            scanBarcodeInfo(pickListOrder.getownerId(), pickListOrder.getWarehouseId(), barcode);
        } else {
            // SN-enabled goods can't be counted by their product barcode; other goods count one
            // unit per scan.
            if (goods.is_sn_enable == 1) {
                mView.toast("强sn货品不能扫描条码");
            } else {
                checkGoods(goods, 1, "");
            }
        }
    }


    /**
     * 商品扫描返回
     */
    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // For SN-enabled goods a codeType of 0 is rejected. Otherwise goods_num units are counted,
        // so one box or pallet code can add many units.
        if (goods.is_sn_enable == 1 && codeType == 0) {
            mView.toast("强sn货品不能扫条码");
        } else {
            checkGoods(goods, goods.goods_num, barcode);
        }
    }

    /**
     * 返回
     */
    @Override
    public void backhome() {
        // With an empty list the screen closes at once; otherwise the user must confirm through
        // dialog 0.
        if (mGoodsList.size() == 0) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(0, "是否退出");
        }
    }


    /**
     * 校验扫描到的商品并累加已验数量
     */
    public void checkGoods(Goods goods, double num, String barcode) {
        // Matches by spec_no, not by barcode, because rows were merged by spec_no when the order
        // loaded.
        Goods suit = null;
        int index = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            if (mGoodsList.get(i).spec_no.equals(goods.spec_no)) {
                suit = mGoodsList.get(i);
                index = i;
                break;
            }
        }
        if (suit != null) {
            if (suit.is_not_need_examine == 1) {
                mView.toast("此货品不需要验货");
            } else if (suit.adjust_num + num > suit.num) {// 货品数量过多
                mView.playSound(1);
                mView.toast("货品数量过多");
                suit.sign_error = true;
                mGoodsList.remove(suit);
                mGoodsList.add(0, suit);
                mView.refreshList();
                signError();
            } else {
                if (suit.is_sn_enable == 1) {
                    // The scanned goods object, not the list row, is stored in snList with the
                    // scanned code, and only after the duplicate check passes.
                    if (!searchSnInfoInSnList(goods, barcode)) return;
                    goods.barcode = barcode;
                    snList.add(goods);
                }
                // Remark "1" marks the row as scanned; numChage refuses manual edits on rows
                // without it.
                suit.remark = "1";
                suit.adjust_num += num;
                // A row counted exactly to num becomes type 1 and moves to the end.
                if (suit.adjust_num == suit.num) {// 此货品验货完成，则把此货品放在最后
                    suit.exame_type = 1;
                    mGoodsList.remove(suit);
                    mGoodsList.add(suit);
                    mView.refreshList();
                } else if ((index == 0 && changeNum) && suit.is_sn_enable != 1) { // 不改变下标(是sn码时改变下标)
                    mView.refreshList();
                } else {
                    mGoodsList.remove(suit);
                    mGoodsList.add(0, suit);
                    mView.refreshList();
                }
                refreshNum();
            }

        } else { // 根据条形码搜索后，发现商品不在要验的列表里面，进行提示
            // The spec_no is not on any row of the loaded order.
            mView.playSound(1);
            mView.toast("商品不在订单中");
            signError();
        }
    }


    /**
     * 寻找商品sn类型是否重复
     */
    private boolean searchSnInfoInSnList(Goods goods, String barcode) {
        // scan_type: 2 sn码，1 箱码，3 托盘码
        if (2 == goods.scan_type) {
            // An SN code is rejected if the same code, its box code or its pallet code has already
            // been scanned. All comparisons ignore case.
            for (Goods good : snList) {
                if (barcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("强sn码不能重复");
                    return false;
                }
                if (goods.boxcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("该sn码所在的箱码" + goods.boxcode + "已扫描");
                    return false;
                }
                if (goods.salver_code.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("该sn码所在的托盘码" + goods.salver_code + "已扫描");
                    return false;
                }
            }
        }
        if (1 == goods.scan_type) {
            // A box code is rejected if the same code, an SN already scanned from this box or this
            // box's pallet has already been scanned.
            for (Goods good : snList) {
                if (barcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("强sn货品箱码不能重复");
                    return false;
                }
                if (2 == good.scan_type) {
                    if (barcode.toLowerCase().equals(good.boxcode.toLowerCase())) {
                        mView.toast("箱码中的sn码" + good.barcode + "已扫描");
                        return false;
                    }
                }

                if (goods.salver_code.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("该箱码所在的托盘码" + goods.salver_code + "已扫描");
                    return false;
                }
            }
        }
        if (3 == goods.scan_type) {
            // A pallet code is rejected if the same code or any SN or box already scanned from
            // this pallet has been scanned.
            for (Goods good : snList) {
                if (barcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("托盘码不能重复");
                    return false;
                }

                if (2 == good.scan_type) {
                    if (barcode.toLowerCase().equals(good.salver_code.toLowerCase())) {
                        mView.toast("托盘码中的sn码" + good.barcode + "已扫描");
                        return false;
                    }
                }

                if (1 == good.scan_type) {
                    if (barcode.toLowerCase().equals(good.salver_code.toLowerCase())) {
                        mView.toast("托盘码中的箱码" + good.barcode + "已扫描");
                        return false;
                    }
                }

            }
        }

        // Other scan_type values, and an empty snList, always pass.
        return true;
    }


    /**
     * 异常
     */
    private void signError() {
        // With auto-marking on, the pick error is sent right away with no dialog; otherwise the
        // request goes through onClick.
        if (autoSignError) {
            onConfirmClick(3);
        } else {
            onClick(3, "");
        }
    }


    /**
     * 刷新数量
     */
    private void refreshNum() {
        // The sum includes rows that need no inspection, which were prefilled. For example, with
        // allNum 10 and 2 prefilled, scans totalling 8 reach 10 and submit.
        float count = 0;
        for (Goods good : mGoodsList) {
            count += good.adjust_num;
        }
        mView.setText(3, "已验数量:" + FloatToInt.FtoI(count));
        if (count == allNum) {
            submit();
        }
    }


    /**
     * 提交
     */
    private void submit() {
        mView.showLoadingView(false);
        List<Map> list = new ArrayList<>();
        // Untouched rows are sent with exame_type 0.
        for (Goods good : mGoodsList) {
            Map<String, String> map = new HashMap<>(2);
            map.put("spec_id", good.spec_id);
            map.put("scan_type", "" + good.exame_type);
            list.add(map);
        }

        List<Map> tmplist = new ArrayList<>();
        for (Goods good : snList) {
            Map<String, String> map = new HashMap<>(3);
            map.put("spec_id", good.spec_id);
            map.put("code_type", "" + good.scan_type);
            map.put("barcode", good.barcode);
            tmplist.add(map);
        }

        // When any SN goods exist the type sent is "2", whatever examType holds.
        mApi.stockout_unsales_examine(
                pickListOrder.getWarehouseId(),
                pickListOrder.getownerId(),
                pickListOrder.stockout_id,
                existSn ? "2" : "" + examType,
                toJson(list),
                toJson(tmplist)
        ).fail(error -> {
            // On failure all state is kept, so the order can be submitted again.
            mView.hideLoadingView();
            mView.playSound(1);
            mView.toast(error.message);
        }).done(result -> {
            mView.hideLoadingView();
            // On success an operation record is added and the screen resets for the next order.
            DCDBHelper.getInstants(mView.getAppContext()).addOp("114");
            mView.playSound(0);
            initData();
        });
    }


    /**
     * 初始化
     */
    private void initData() {
        pickListOrder = null;
        orderNo = "";
        allNum = 0;
        examType = 0;
        mGoodsList.clear();
        snList.clear();
        existSn = false;

        // Undoes the widget visibility set in afterCheckOwner and clears text 5.
        mView.refreshList();
        mView.setVisable(2, false);
        mView.setVisable(3, false);

        mView.setVisable(0, false);
        mView.setVisable(1, false);
        mView.setVisable(4, true);

        mView.setText(5, "");

    }

    /**
     * 查单
     */
    private void getlogistics(String orderNo) {
        // The loading view stays open through checkWarehouse and checkOwner until a failure or
        // afterCheckOwner hides it.
        mView.showLoadingView();
        mApi.stockout_unsales_detail_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), orderNo, "1").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done(result -> {
            // An order with no goods lines is rejected and nothing is loaded.
            if (result == null || result.goods_list == null || result.goods_list.size() == 0) {
                mView.hideLoadingView();
                mView.toast("服务器返回数据为空");
            } else {
                checkWarehouse(orderNo, result);
            }
        });
    }


    /**
     * 检测仓库
     */
    private void checkWarehouse(String orderNo, PickingOneOrder pickListOrder) {
        List<Warehouse> warehouseList = mCache.getWarehouses();
        // Looks in the cached warehouse list first and asks the server only when the order's
        // warehouse_id isn't there.
        Warehouse ware = StreamSupport.stream(warehouseList).filter(warehouse -> warehouse.warehouse_id == pickListOrder.warehouse_id).findFirst().orElse(null);
        if (ware == null) {
            mApi.load_warehouse().fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
            }).done(result -> {
                if (result == null || result.size() == 0) {
                    mView.hideLoadingView();
                    mView.toast("没有仓库权限，请去客户端设置");
                } else {
                    Warehouse house = StreamSupport.stream(result).filter(warehouse -> warehouse.warehouse_id == pickListOrder.warehouse_id).findFirst().orElse(null);
                    if (house == null) {
                        mView.hideLoadingView();
                        mView.toast("没有对应的仓库权限，请去客户端设置");
                    } else {
                        // The warehouse number is used later by the pick-error request, and the
                        // name by the menu title.
                        pickListOrder.setOrderWarehouseNo(house.warehouse_no);
                        pickListOrder.setOrderWarehouseName(house.name);
                        checkOwner(orderNo, pickListOrder);
                    }
                }
            });

        } else {
            pickListOrder.setOrderWarehouseNo(ware.warehouse_no);
            pickListOrder.setOrderWarehouseName(ware.name);
            checkOwner(orderNo, pickListOrder);
        }

    }

    /**
     * 检测货主
     */
    private void checkOwner(String orderNo, PickingOneOrder pickListOrder) {
        List<Owner> ownerList = mCache.getOwners();
        // Same pattern as the warehouse check: cached owners first, then the owner query.
        Owner locakOwner = StreamSupport.stream(ownerList).filter(owner -> owner.owner_id == pickListOrder.owner_id).findFirst().orElse(null);
        if (locakOwner == null) {
            mApi.goods_owner_query().fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
            }).done(result -> {
                if (result == null || result.size() == 0) {
                    mView.hideLoadingView();
                    mView.toast("没有货主权限，请去客户端设置");
                } else {
                    Owner netOwner = StreamSupport.stream(result).filter(owner -> owner.owner_id == pickListOrder.owner_id).findFirst().orElse(null);
                    if (netOwner == null) {
                        mView.hideLoadingView();
                        mView.toast("没有对应的货主权限，请去客户端设置");
                    } else {
                        pickListOrder.setOrderOwnerNo(netOwner.owner_no);
                        afterCheckOwner(orderNo, pickListOrder);
                    }
                }
            });
        } else {
            pickListOrder.setOrderOwnerNo(locakOwner.owner_no);
            afterCheckOwner(orderNo, pickListOrder);
        }
    }

    /**
     * 校验完仓库和货主后
     */
    private void afterCheckOwner(String orderNo, PickingOneOrder pickListOrder) {
        // Shows the order's menu, titled with the cached "Lb" string and the warehouse name.
        boolean[] shows = new boolean[]{true, false, true, false, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickListOrder.getOrderWarehouseName() + ")");

        mView.hideLoadingView();

        this.orderNo = orderNo;

        // 把不需要验货的排到最后
        Collections.sort(pickListOrder.goods_list, (g1, g2) -> g1.is_not_need_examine - g2.is_not_need_examine);

        this.pickListOrder = pickListOrder;
        allNum = 0;
        examType = 0;
        existSn = false;
        snList.clear();
        mGoodsList.clear();
        mGoodsList.addAll(this.pickListOrder.goods_list);
        int examinedNum = 0;
        float count = 0;
        List<Goods> list = new ArrayList<>();
        List<Goods> tmpList = new ArrayList<>();
        // The first line of each spec_no becomes the row and is reset; later lines with that
        // spec_no add their num to it. For example, two lines of one spec with num 3 and 2 make
        // one row with num 5, and allNum grows by 5.
        for (int i = 0, size = mGoodsList.size(); i < size; i++) {
            Goods goods = mGoodsList.get(i);
            if (goods.is_sn_enable == 1) {
                existSn = true;
            }
            Goods existGoods = StreamSupport.stream(tmpList).filter(g -> g.spec_no.equals(goods.spec_no)).findFirst().orElse(null);
            if (existGoods == null) {
                goods.adjust_num = 0;
                goods.remark = "0";
                tmpList.add(goods);
                // Rows that need no inspection are prefilled to full count with type 4 and added
                // to the counted total.
                if (goods.is_not_need_examine == 1) {
                    ++examinedNum;
                    goods.adjust_num = goods.num;
                    count += goods.num;
                    goods.exame_type = 4;
                    list.add(goods);
                }
            } else {
                existGoods.num += goods.num;
                // Whether a merged line is prefilled depends on the flag of the first line with
                // that spec_no.
                if (existGoods.is_not_need_examine == 1) {
                    existGoods.adjust_num += goods.num;
                    count += goods.num;
                }
            }
            allNum += goods.num;
        }

        mGoodsList.clear();
        mGoodsList.addAll(tmpList);

        // Moves prefilled rows to the end of the merged list.
        for (Goods examined : list) {
            mGoodsList.remove(examined);
            mGoodsList.add(examined);
        }

        // When every row needs no inspection, the user can only confirm through dialog 6, which
        // submits the order.
        if (examinedNum == mGoodsList.size()) {
            examType = 1;
            mView.popConfirmDialog(6,
                    "没有需要验货的商品，请点击确定完成订单", false);
        }

        mView.initValue(mGoodsList, mShowWhich, changeNum, exchangCheck);

        mView.setVisable(2, true);
        mView.setVisable(3, true);

        mView.setVisable(0, true);
        mView.setVisable(1, true);
        mView.setVisable(4, false);
        mView.setText(2, "验货总量:" + FloatToInt.FtoI(allNum));
        mView.setText(3, "已验数量:" + FloatToInt.FtoI(count));
    }


    /**
     * 修改数量
     */
    @Override
    public void numChage(String value) {
        // Edits always apply to the first row, which checkGoods keeps as the row just scanned.
        Goods good = mGoodsList.get(0);
        // For SN rows the only accepted value is the current adjust_num; anything else is refused
        // and the list is redrawn to undo the edit.
        if (good.is_sn_enable == 1) {
            if (TextUtils.empty(value)) {
                mView.toast("强sn货品不能修改数量");
                mView.refreshList();
            } else {
                try {
                    float num = Float.parseFloat(value);
                    if (num != mGoodsList.get(0).adjust_num) {
                        mView.toast("强sn货品不能修改数量");
                        mView.refreshList();
                    }
                } catch (Exception e) {
                    mView.toast("输入有误");
                    mView.refreshList();
                }
            }
        } else {
            // A blank value resets the row to zero without needing a prior scan.
            if (TextUtils.empty(value)) {
                good.adjust_num = 0;
                refreshNum();
            } else {
                try {
                    float num = Float.parseFloat(value);
                    if (good.adjust_num != num) {
                        // A change needs at least one scan of the row and a value no larger than
                        // num. For example, with num 5 after one scan, typing 5 completes the row
                        // as type 2 and moves it to the end.
                        if (!"1".equals(good.remark)) {
                            mView.toast("请扫描货品");
                            mView.refreshList();
                        } else if (!(num <= good.num)) {
                            mView.toast("货品数量过多");
                            mView.refreshList();
                        } else {
                            good.adjust_num = num;
                            if (good.num == num) {
                                good.exame_type = 2;
                                examType = examType > 1 ? examType : 1;
                                mGoodsList.remove(good);
                                mGoodsList.add(good);
                                mView.refreshList();
                            }
                            refreshNum();
                        }

                    }
                } catch (Exception e) {
                    // Unparsable input is refused and the list is redrawn.
                    mView.toast("输入有误");
                    mView.refreshList();
                }
            }

        }
    }

    /**
     * 勾选是否符合
     */
    @Override
    public void checkChange(int position, boolean check) {
        // Unchecking changes nothing. Checking fills the row to num as type 2 without needing a
        // scan, and a row that is already full is left as it is.
        if (check) {
            Goods goods = mGoodsList.get(position);
            if (goods.num != goods.adjust_num) {
                goods.adjust_num = goods.num;
                goods.exame_type = 2;
                examType = examType > 1 ? examType : 1;
                mGoodsList.remove(goods);
                mGoodsList.add(goods);
                mView.refreshList();
                refreshNum();
            }
        }

    }
}
