/*
 * Runs the examine screen for outbound stock orders. The first scan loads an order through
 * getOrderNo, which fills in warehouse and owner numbers from the cache or the network in
 * checkWarehouse and checkOwner; afterCheckOwner then fills mGoodsList. Later scans pass through
 * searchGoods and checkGoods, which add to each line's adjust_num, reorder the list and redraw the
 * view. refreshNum submits once the examined total equals allNum. Settings loaded once by
 * getSysytem steer these paths, and confirm dialogs come back through onConfirmClick keyed by
 * dialog id; a successful submit counts the order and resets per-order state through initData.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IStockoutExaminePresenter;
import com.telvodor.wms.aninterface.view.IStockoutExamineView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickListOrder;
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

public class StockoutExaminePresenter extends BasePresenter<IStockoutExamineView> implements IStockoutExaminePresenter {
    /**
     * While orderNo is empty, onScanBarcode treats a scan as an order number; once an order is
     * loaded, scans are examined against its goods.
     */
    private String orderNo = "";
    /**
     * Sum of num over every line of the loaded order, exempt lines included; refreshNum submits
     * when the examined total equals it exactly.
     */
    private double allNum = 0;
    /**
     * Count of successful submissions, persisted under cache key "Ley"; initData keeps it and only
     * dialog 7 resets it.
     */
    private int totalNum;
    /**
     * Order-level examine type sent by submit when no SN line exists: 8 after a universal barcode,
     * and at least 1 after a manual fill or when every line is exempt.
     */
    private int examType = 0;
    private boolean changeNum = false;
    private boolean autoSignError = false;
    private boolean universalBarcode = false;
    /**
     * Read from cache key "Lce" in init and passed straight to the view; this class does not
     * otherwise use it.
     */
    private boolean exchangCheck = false;
    private String unbarcodeContent = "";
    /**
     * True when any line has a nonzero is_sn_enable; it turns off the universal barcode and makes
     * submit send "2" as the type.
     */
    private boolean existSn = false;
    private PickListOrder pickListOrder;
    private boolean mExaminePicture = false;
    /**
     * Settings are fetched only on the first init; later inits re-show the existing list without a
     * network call.
     */
    private boolean mFirstUse = true;
    /**
     * When true, an order-load error is shown in confirm dialog 6 instead of a toast.
     */
    private boolean mShowErrorDialog = false;

    /**
     * Lines of the loaded order. Position matters: index 0 is the line numChage edits, and
     * finished lines move to the end.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * Strong-SN scans accepted by checkGoods, each carrying its scanned code; used for duplicate
     * checks and sent by submit.
     */
    private List<Goods> snList = new ArrayList<>();

    /**
     * Handed to the view's weak-SN dialog and cleared per order; this class reads no entries
     * itself.
     */
    private HashMap<String, Box> weakSnList = new HashMap<>();

    public StockoutExaminePresenter(IStockoutExamineView view) {
        super(view);
    }

    @Override
    public void init() {
        // Cached flags are reloaded on every init, so they reflect the cache even when settings
        // are not fetched again.
        exchangCheck = mCache.getBoolean("Lce", false);
        totalNum = mCache.getInt("Ley", 0);
        mView.setTotalNum("" + totalNum);

        if (mFirstUse) {
            mFirstUse = false;
            getSysytem();
        } else {
            mView.initValue(mGoodsList, mShowWhich, changeNum, exchangCheck);
        }
    }

    /**
     * A failed settings load closes the screen, so examining never starts without settings. Keys
     * not listed below are ignored and leave the defaults in place.
     */
    private void getSysytem() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "sales_pick")
                .fail(error -> {
                            mView.hideLoadingView();
                            mView.toast(error.message);
                            mView.endSelf();
                        }
                ).done(result -> {
                    mView.hideLoadingView();
                    for (SysSetting sys : result) {
                        switch (sys.key) {
                            case "pda_stockout_examine_picture":
                                mExaminePicture = sys.shouldDo();
                                break;
                            case "stockout_examine_checknum_editable":
                                changeNum = sys.shouldDo();
                                break;
                            case "stockout_examine_auto_pick_err":
                                autoSignError = sys.shouldDo();
                                break;
                            case "stockout_open_universal_barcode":
                                universalBarcode = sys.shouldDo();
                                break;
                            case "stockout_universal_barcode":
                                unbarcodeContent = sys.value;
                                break;
                            case "pda_stockout_examine_confirm":
                                mShowErrorDialog = sys.shouldDo();
                                break;
                        }
                    }
                    // The view is initialised only after settings arrive, so it receives the
                    // loaded changeNum value.
                    mView.initValue(mGoodsList, mShowWhich, changeNum, exchangCheck);
                });
    }

    @Override
    public void onClick(int which, String data) {
        // Both buttons only open confirm dialogs; the chosen action runs in onConfirmClick under
        // the same id (2 or 3).
        switch (which) {
            case RESET:
                mView.popConfirmDialog(2, "是否要重置，进行下一单");
                break;
            case SIGN:
                mView.popConfirmDialog(3, "是否要标记拣货出错");
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        // Ids are dialog ids: 0 exit, 2 reset for the next order, 3 mark a pick error, 5 finish an
        // order whose lines are all exempt, 7 reset the counter, 8 refresh. Dialog 6 has no case,
        // so confirming it does nothing.
        switch (which) {
            case 0:
                mView.endSelf();
                break;
            case 2:
                initData();
                break;
            case 3:
                // Marking needs a loaded order; with none, confirming does nothing.
                if (pickListOrder != null) {
                    mView.showLoadingView(false);
                    mApi.stockout_order_pick_error(pickListOrder.getOrderWarehouseNO(), pickListOrder.getOrderOwnerNO(), pickListOrder.stockout_id)
                            .fail(error -> {
                                mView.hideLoadingView();
                                mView.toast(error.message);
                            }).done(result -> {
                        mView.hideLoadingView();
                        mView.toast("标记成功");
                    });
                }
                break;
            case 5:
                // Reached from the dialog afterCheckOwner opens when every line is exempt: all
                // lines are marked 4 and submitted as they stand.
                for (Goods goods : mGoodsList) {
                    goods.exame_type = 4;
                }
                submit();
                break;
            case 7:
                // Clears the persisted submission counter as well as the shown value.
                totalNum = 0;
                mCache.putInt("Ley", totalNum);
                mView.setTotalNum("0");
                break;
            case 8:
                mView.refreshList();
                refreshNum();
                break;
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // The same scanner input loads an order or examines goods, depending only on whether
        // orderNo is set.
        if (TextUtils.empty(orderNo)) {
            getOrderNo(barcode);
        } else {
            searchGoods(barcode);
        }
    }

    private void searchGoods(String barcode) {
        // The universal barcode applies only when its setting is on, the order has no SN line, and
        // the code matches the configured content, ignoring case. It marks every unexamined line
        // that needs examining as 3, sets examType 8 and submits at once, whatever the counts.
        if (!existSn && universalBarcode && barcode.equalsIgnoreCase(unbarcodeContent)) {
            examType = 8;
            for (Goods goods : mGoodsList) {
                if (goods.exame_type == 0) {
                    if (goods.is_not_need_examine != 1) {
                        goods.exame_type = 3;
                    }
                }
            }
            submit();
        } else {
            Goods goodies = null;
            // The first line whose barcode matches, ignoring case, wins.
            for (Goods goods : mGoodsList) {
                if (barcode.equalsIgnoreCase(goods.barcode)) {
                    goodies = goods;
                    break;
                }
            }

            // A code that matches no line barcode is passed to scanBarcodeInfo with the order's
            // owner and warehouse.
            if (goodies == null) {
                scanBarcodeInfo(pickListOrder.getownerId(), pickListOrder.getWarehouseId(), barcode);
            } else {
                // Strong-SN lines (1) cannot be counted by a plain barcode. Weak-SN lines (2) move
                // to the top, are marked 1 and open the SN dialog. Any other line counts one unit.
                if (goodies.is_sn_enable == 1) {
                    mView.toast("强sn货品不能扫描条码");
                } else if (goodies.is_sn_enable == 2) {
                    if (goodies.box_list == null) {
                        goodies.box_list = new ArrayList<>();
                    }
                    mGoodsList.remove(goodies);
                    mGoodsList.add(0, goodies);
                    goodies.exame_type = 1;
                    mView.popScanSnDialog(goodies, mShowWhich, weakSnList);
                } else {
                    checkGoods(goodies, 1, "");
                }
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // A plain barcode (codeType 0) is refused for strong-SN goods; other codes count
        // goods.goods_num units, so one box or pallet scan can add its whole quantity.
        if ((goods.is_sn_enable == 1) && (codeType == 0)) {
            mView.toast("强sn货品不能扫描条码");
        } else {
            checkGoods(goods, goods.goods_num, barcode);
        }
    }

    @Override
    public void backhome() {
        if (mGoodsList.size() == 0) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(0, "是否退出");
        }
    }

    /**
     * Finds the order line by spec_no, checks it in this order (exempt, weak SN, over-count) and
     * then adds num to it. Example: a line with num 5 and adjust_num 3 given num 3 makes 6 > 5, so
     * it is flagged, moved to the top and reported as a pick error. Given num 2 it reaches 5 == 5,
     * is marked 1 and moves to the end.
     */
    public void checkGoods(Goods goods, double num, String barcode) {

        Goods suit = null;
        int index = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            if (mGoodsList.get(i).spec_no.equals(goods.spec_no)) {
                suit = mGoodsList.get(i);
                index = i;
                break;
            }
        }
        // A product not in the order plays the error sound and goes through signError, which marks
        // the pick error automatically or asks first.
        if (suit == null) {
            mView.playSound(1);
            mView.toast("商品不在订单中");
            signError();
            return;
        }
        if (suit.is_not_need_examine == 1) {
            mView.toast("此货品不需要验货");
        } else if (suit.is_sn_enable == 2) {
            if (suit.box_list == null) {
                suit.box_list = new ArrayList<>();
            }
            mGoodsList.remove(suit);
            mGoodsList.add(0, suit);
            suit.exame_type = 1;
            mView.popScanSnDialog(suit, mShowWhich, weakSnList);
        } else if (suit.adjust_num + num > suit.num) {
            mView.playSound(1);
            mView.toast("货品数量过多");
            suit.sign_error = true;
            mGoodsList.remove(suit);
            mGoodsList.add(0, suit);
            mView.refreshList();
            signError();
        } else {
            // For strong-SN goods the scanned item (goods, not the order line) is checked against
            // earlier SN, box and pallet scans. A rejected scan returns before any count changes.
            if (suit.is_sn_enable == 1) {
                if (!searchSnInfoInSnList(goods, barcode)) {
                    return;
                }
                goods.barcode = barcode;
                snList.add(goods);
            }
            // remark "1" records that the line has been scanned; numChage refuses typed quantities
            // on lines without it.
            suit.remark = "1";
            suit.adjust_num += num;
            // Quantities are compared exactly as doubles. A finished line moves to the end, an
            // unfinished one to the top.
            if (suit.adjust_num == suit.num) {
                suit.exame_type = 1;
                mGoodsList.remove(suit);
                mGoodsList.add(suit);
                mView.refreshList();
            } else {
                // With editable quantities, a partly examined line already at index 0 stays in
                // place; otherwise it is moved to index 0, the line numChage edits.
                if (index == 0 && changeNum && suit.is_sn_enable != 1) {
                    mView.refreshList();
                } else {
                    mGoodsList.remove(suit);
                    mGoodsList.add(0, suit);
                    mView.refreshList();
                }
            }
            // This may submit the order when the total reaches allNum.
            refreshNum();
        }
    }

    /**
     * scan_type 2 is an SN, 1 a box and 3 a pallet. A scan is rejected if its code was already
     * scanned, or if it overlaps an earlier scan by container. Example: box B was accepted
     * earlier; an SN whose boxcode is B is then rejected, and so is a later box scan of B. Codes
     * are compared in lower case; the scanned item's boxcode and salver_code, and the stored
     * items' codes, are dereferenced.
     */
    public boolean searchSnInfoInSnList(Goods goods, String barcode) {
        //如果扫描的是强sn
        if (2 == goods.scan_type) {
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

        //如果扫描的是箱码
        if (1 == goods.scan_type) {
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

        //如果扫描的是托盘码
        if (3 == goods.scan_type) {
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
        return true;
    }

    /**
     * With the auto setting the pick error is marked straight away through dialog action 3;
     * otherwise the request goes through onClick with which 3, the same entry point the view's
     * buttons use.
     */
    private void signError() {
        if (autoSignError) {
            onConfirmClick(3);
        } else {
            onClick(3, "");
        }
    }

    /**
     * Sums adjust_num over every line. Exempt lines start at their full num, so they count from
     * the start. Example: an exempt line of 3 and an examined line of 2 give allNum 5; scanning
     * the 2 units brings count to 5 and submits.
     */
    private void refreshNum() {
        double count = 0;
        for (Goods goods : mGoodsList) {
            count += goods.adjust_num;
        }
        mView.setText(3, "已验数量:" + FloatToInt.FtoI(count));
        if (count == allNum) {
            submit();
        }
    }

    /**
     * Sends two JSON lists: one entry per line with spec_id and its exame_type, and one entry per
     * scanned code, taken from each line's box_list and from snList. The order type is "2" when an
     * SN line exists, otherwise examType. On success the counter is bumped and persisted, an op is
     * recorded, the picture screen may open, and the order is cleared. On failure the loaded order
     * and counts stay as they were.
     */
    private void submit() {
        mView.showLoadingView(false);
        List<Map> list = new ArrayList<>();
        List<Map> tmplist = new ArrayList<>();
        for (Goods goods : mGoodsList) {
            Map<String, String> map = new HashMap<>(4);
            map.put("spec_id", goods.spec_id);
            map.put("scan_type", "" + goods.exame_type);
            list.add(map);
            if (goods.box_list != null) {
                for (Box box : goods.box_list) {
                    Map<String, String> grap = new HashMap<>(4);
                    grap.put("spec_no", goods.spec_no);
                    grap.put("code_type", "" + box.scan_type);
                    grap.put("barcode", box.barcode);
                    tmplist.add(grap);
                }
            }
        }
        for (Goods good : snList) {
            Map<String, String> sgap = new HashMap<>(4);
            sgap.put("spec_no", good.spec_no);
            sgap.put("code_type", "" + good.scan_type);
            sgap.put("barcode", good.barcode);
            tmplist.add(sgap);
        }
        mApi.stockout_order_examine(pickListOrder.getownerId(), pickListOrder.stockout_id, existSn ? "2" : ("" + examType), toJson(list), toJson(tmplist))
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.playSound(1);
                    mView.toast(error.message);
                }).done(result -> {
            mView.hideLoadingView();
            ++totalNum;
            mCache.putInt("Ley", totalNum);
            DCDBHelper.getInstants(mView.getAppContext()).addOp("103");
            mView.playSound(0);
            if (mExaminePicture) {
                Bundle bundle = new Bundle();
                bundle.putString("order_no", pickListOrder.stockout_no);
                bundle.putString("warehouse_no", pickListOrder.getOrderWarehouseNO());
                bundle.putString("owner_no", pickListOrder.getOrderOwnerNO());
                bundle.putInt("type", 2);
                mView.goFragment(6, bundle);
            }
            initData();
        });

    }

    /**
     * Clears per-order state only: totalNum and the loaded settings are kept.
     */
    private void initData() {
        pickListOrder = null;
        orderNo = "";
        allNum = 0;
        examType = 0;
        existSn = false;
        mGoodsList.clear();
        snList.clear();
        weakSnList.clear();
        mView.refreshList();
        // View ids 0 to 3 are hidden and 4 and 5 shown, the reverse of what afterCheckOwner sets
        // for a loaded order.
        mView.setVisable(2, false);
        mView.setVisable(3, false);
        mView.setVisable(0, false);
        mView.setVisable(1, false);
        mView.setVisable(4, true);
        mView.setVisable(5, true);
        mView.setTotalNum("" + totalNum);
    }

    /**
     * The parameter shadows the orderNo field. The field is set only in afterCheckOwner, so a
     * failed load or lookup leaves it empty and the next scan is again read as an order number.
     */
    private void getOrderNo(String orderNo) {
        mView.showLoadingView();
        mApi.stockout_order_detail_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), orderNo, "0")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.playSound(1);
                    if (mShowErrorDialog) {
                        mView.popConfirmDialog(6, error.message, false);
                    } else {
                        mView.toast(error.message);
                    }
                }).done(result -> {
                    // A reply with no goods lines counts as a failure and loads nothing.
                    if (result == null || result.goods_detail == null || result.goods_detail.size() == 0) {
                        mView.hideLoadingView();
                        mView.toast("服务器返回数据为空");
                    } else {
                        // The loading view stays up through the warehouse and owner lookups; each
                        // branch that ends the chain hides it.
                        checkWarehouse(orderNo, result);
                    }
        });
    }

    /**
     * Resolves the warehouse number and name for the order's warehouse_id, first from the cached
     * list. If it is not cached, the full list is loaded from the server; if the id is missing
     * there too, loading stops with a permission message.
     */
    private void checkWarehouse(String orderNo, PickListOrder pickListOrder) {
        List<Warehouse> warehouseList = mCache.getWarehouses();
        Warehouse ware = StreamSupport.stream(warehouseList)
                .filter(warehouse -> warehouse.warehouse_id == pickListOrder.warehouse_id).findFirst().orElse(null);
        if (ware == null) {
            mApi.load_warehouse().fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
            }).done(result -> {
                if (result != null && result.size() != 0) {
                    Warehouse house =
                            StreamSupport.stream(result).filter(warehouse -> warehouse.warehouse_id == pickListOrder.warehouse_id)
                                    .findFirst().orElse(null);
                    if (house == null) {
                        mView.hideLoadingView();
                        mView.toast("没有对应的仓库权限，请去客户端设置");
                    } else {
                        pickListOrder.setOrderWarehouseNo(house.warehouse_no);
                        pickListOrder.setOrderWarehouseName(house.name);
                        checkOwner(orderNo, pickListOrder);
                    }
                } else {
                    mView.hideLoadingView();
                    mView.toast("没有仓库权限，请去客户端设置");
                }
            });
        } else {
            pickListOrder.setOrderWarehouseNo(ware.warehouse_no);
            pickListOrder.setOrderWarehouseName(ware.name);
            checkOwner(orderNo, pickListOrder);
        }
    }

    /**
     * Same lookup for the owner number: cache first, then the server, stopping if the owner_id
     * cannot be found.
     */
    private void checkOwner(String orderNo, PickListOrder pickListOrder) {
        List<Owner> ownerList = mCache.getOwners();
        Owner locakOwner = StreamSupport.stream(ownerList).filter(owner -> owner.owner_id == pickListOrder.owner_id).findFirst().orElse(null);
        if (locakOwner == null) {
            mApi.goods_owner_query().fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
            }).done(result -> {
                if (result != null && result.size() != 0) {
                    Owner netOwner = StreamSupport.stream(result).filter(owner -> owner.owner_id == pickListOrder.owner_id)
                            .findFirst().orElse(null);
                    if (netOwner == null) {
                        mView.hideLoadingView();
                        mView.toast("没有对应的货主权限，请去客户端设置");
                    } else {
                        pickListOrder.setOrderOwnerNo(netOwner.owner_no);
                        afterCheckOwner(orderNo, pickListOrder);
                    }
                } else {
                    mView.hideLoadingView();
                    mView.toast("没有货主权限，请去客户端设置");
                }
            });
        } else {
            pickListOrder.setOrderOwnerNo(locakOwner.owner_no);
            afterCheckOwner(orderNo, pickListOrder);
        }
    }

    /**
     * Installs the order. Lines are sorted by is_not_need_examine, subtracted in the comparator,
     * and exempt lines are then moved to the end. Exempt lines start fully counted with exame_type
     * 4; every line starts with remark "0", and its num is added to allNum. If every line is
     * exempt, examType becomes 1 and dialog 5 offers to finish the order.
     */
    private void afterCheckOwner(String orderNo, PickListOrder pickListOrder) {
        // Menu flags passed to the view for a loaded order, together with a title built from cache
        // key "Lb" and the warehouse name.
        boolean[] shows = {true, false, true, false, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickListOrder.getOrderWarehouseName() + ")");
        mView.hideLoadingView();
        this.orderNo = orderNo;
        Collections.sort(pickListOrder.goods_detail, (h1, h2) -> h1.is_not_need_examine - h2.is_not_need_examine);
        this.pickListOrder = pickListOrder;
        allNum = 0;
        examType = 0;
        existSn = false;
        snList.clear();
        weakSnList.clear();
        mGoodsList.clear();
        mGoodsList.addAll(pickListOrder.goods_detail);
        int examinedNum = 0;
        double count = 0;
        List<Goods> list = new ArrayList<>();
        for (Goods good : mGoodsList) {
            if (0 != good.is_sn_enable) {
                existSn = true;
            }
            if (good.is_not_need_examine == 1) {
                ++examinedNum;
                good.adjust_num = good.num;
                count += good.num;
                good.exame_type = 4;
                list.add(good);
            }
            allNum += good.num;
            good.remark = "0";
        }
        for (Goods gg : list) {
            mGoodsList.remove(gg);
            mGoodsList.add(gg);
        }
        if (examinedNum == mGoodsList.size()) {
            examType = 1;
            mView.popConfirmDialog(5, "没有需要验货的商品，请点击确定完成订单", false);
        }
        mView.refreshList();
        mView.setVisable(2, true);
        mView.setVisable(3, true);
        mView.setVisable(0, true);
        mView.setVisable(1, true);
        mView.setVisable(4, false);
        mView.setVisable(5, false);
        mView.setText(2, "验货总量:" + FloatToInt.FtoI(allNum));
        mView.setText(3, "已验数量:" + FloatToInt.FtoI(count));
    }

    @Override
    public void numChage(String value) {
        // Edits always apply to the line at index 0.
        Goods good = mGoodsList.get(0);
        // SN lines cannot change their quantity by typing; any differing or unreadable value only
        // brings back a toast and a redraw.
        if (0 != good.is_sn_enable) {
            if (TextUtils.empty(value)) {
                mView.toast("sn货品不能修改数量");
                mView.refreshList();
            } else {
                try {
                    double num = Double.parseDouble(value);
                    if (num != mGoodsList.get(0).adjust_num) {
                        mView.toast("sn货品不能修改数量");
                        mView.refreshList();
                    }
                } catch (Exception e) {
                    mView.toast("输入有误");
                    mView.refreshList();
                }
            }

        } else {
            // An empty field sets the line back to 0 and recounts, even for an unscanned line.
            if (TextUtils.empty(value)) {
                good.adjust_num = 0;
                refreshNum();
            } else {
                try {
                    double num = Double.parseDouble(value);
                    if (good.adjust_num != num) {
                        // Example: a scanned line with num 4 and adjust_num 1. Typing 4 sets it,
                        // marks it 2 and moves it to the end; typing 6 is refused as too many;
                        // typing 1 changes nothing.
                        if (!"1".equals(good.remark)) {
                            mView.toast("请扫描货品");
                            mView.refreshList();
                        } else if (num <= good.num) {
                            good.adjust_num = num;
                            if (good.num == num) {
                                good.exame_type = 2;
                                // Raises examType to at least 1 without lowering a higher value
                                // such as 8.
                                examType = examType > 1 ? examType : 1;
                                mGoodsList.remove(good);
                                mGoodsList.add(good);
                                mView.refreshList();
                            }
                            refreshNum();
                        } else {
                            mView.toast("货品数量过多");
                            mView.refreshList();
                        }
                    }
                } catch (Exception e) {
                    mView.toast("输入有误");
                    mView.refreshList();
                }
            }
        }
    }

    @Override
    public void checkChange(int position, boolean check) {
        // Ticking a row fills it to its full num, marks it 2 and moves it to the end, with no scan
        // needed first, unlike numChage. Unticking does nothing.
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
