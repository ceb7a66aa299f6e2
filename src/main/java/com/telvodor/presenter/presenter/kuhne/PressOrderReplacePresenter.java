/*
 * Drives a screen that puts the goods of a cancelled order back onto storage positions. A scanned
 * logistics number loads the order over the network. The order's warehouse and owner are then
 * resolved from the cache or the network, and the goods with available stock become mGoodsList,
 * sorted by pick_seq. The head of mGoodsList is the goods being worked on: a position scan fills
 * mPosition, and goods scans or typed numbers set its adjust_num, capped at stock minus reserve.
 * nextGoods rotates the head to the end and marks it finished. submit posts every nonzero
 * adjust_num as one position adjustment and then resets for the next order.
 */
package com.telvodor.presenter.presenter.kuhne;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPressOrderReplacePresenter;
import com.telvodor.wms.aninterface.view.IPressOrderReplaceView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickingOneOrder;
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
 * @Description : 按订单上架
 */
public class PressOrderReplacePresenter extends BasePresenter<IPressOrderReplaceView> implements IPressOrderReplacePresenter {
    /**
     * 当前拣货订单
     */
    private PickingOneOrder mOrder = null;
    /**
     * 扫描到的货位
     */
    private String mPosition = "";
    /**
     * 上架商品列表
     */
    private List<Goods> mGoodsList = new ArrayList<>();

    public PressOrderReplacePresenter(IPressOrderReplaceView view) {
        super(view);
    }

    @Override
    public void init() {
        // Passes the same list object that later code mutates in place, so every later change only
        // needs refreshList.
        mView.initListViewValue(mGoodsList, mShowWhich);
        refeshNum();
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                // Refuses only a head goods that has a quantity but no scanned position. A head
                // with zero quantity may go on without one, since nothing is posted for it.
                if (mGoodsList.get(0).adjust_num == 0 || !TextUtils.empty(mPosition)) {
                    // data is the button text. It is compared with the same literal that
                    // afterCheckOwner writes to button 6 for orders with several goods, so that
                    // label means "go to the next goods" (dialog 2) and any other label means
                    // "final submit" (dialog 0).
                    if ("\u4e0b\u4e00\u4e2a".equals(data)) {
                        mView.popConfirmDialog(2, "\u662f\u5426\u4e0a\u67b6\u4e0b\u4e2a\u8d27\u54c1");
                    } else {
                        mView.popConfirmDialog(0, "\u662f\u5426\u63d0\u4ea4\uff0c\u5b8c\u6210\u4e0a\u67b6");
                    }
                } else {
                    mView.toast("\u8d27\u4f4d\u4e0d\u80fd\u4e3a\u7a7a");
                }
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        // These ids match the dialogs raised by onClick (0, 2) and by backhome (1).
        switch (which) {
            case 0:
                submit();
                break;
            case 1:
                mView.endSelf();
                break;
            case 2:
                nextGoods();
                break;
        }
    }

    /**
     * 处理扫描到的数据
     */
    @Override
    public void onScanBarcode(final String barcode) {
        if (TextUtils.empty(barcode))
            return;
        // While no order is loaded, every scan is taken as a logistics number.
        if (mOrder == null) {
            searchLogisticsInfo(barcode);
        } else {
            // Finished goods gather at the end of the list, so a finished head means every goods
            // has been handled and only submit remains.
            if (mGoodsList.get(0).check_finshed == 1) {
                mView.toast("\u8bf7\u70b9\u51fb\u63d0\u4ea4");
                return;
            }
            // With no position held, the scan is taken as the position. It is accepted when the
            // head has no recorded position_no, or when it matches that value ignoring case.
            if (TextUtils.empty(mPosition)) {
                if (TextUtils.empty(mGoodsList.get(0).position_no) || barcode.equalsIgnoreCase(mGoodsList.get(0).position_no)) {
                    mPosition = barcode;
                    mView.setText(3, mPosition);
                } else {
                    mView.toast("\u8d27\u4f4d\u4e0d\u6b63\u786e");
                }
            } else {
                // mPosition can also come from typed input through positionChange, so it is
                // checked against the head's position again before the scan is treated as a goods
                // barcode.
                if (!TextUtils.empty(mGoodsList.get(0).position_no) && !mPosition.equalsIgnoreCase(mGoodsList.get(0).position_no)) {
                    mView.toast("\u8d27\u4f4d\u4e0d\u6b63\u786e");
                    return;
                }
                mView.setText(2, barcode);
                // Barcodes not in the local list are resolved over the network, using the id from
                // mOwner.
                Goods goods = searchLocalGoods(barcode);
                if (goods == null) {
                    scanBarcodeInfo(mOwner.getownerId(), barcode);
                } else {
                    // A barcode found in the local list counts as one unit.
                    statisticsGoods(goods, 1);
                }
            }
        }
    }

    /**
     * 通过扫描到的barcode从网络获取到了商品的详细信息
     */
    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // A goods resolved over the network adds its whole goods_num. For example, a code with
        // goods_num 12 adds 12.
        statisticsGoods(goods, goods.goods_num);
    }

    /**
     * 累加当前货品的上架数量
     */
    private void statisticsGoods(final Goods goods, double ruku_num) {
        final Goods good = mGoodsList.get(0);
        // Only the head goods can be counted. A barcode of another goods in the same order is
        // refused until nextGoods brings that goods to the front.
        if (!goods.spec_no.equals(good.spec_no)) {
            mView.toast("\u8bf7\u626b\u63cf\u5f53\u524d\u5546\u54c1");
            return;
        }
        // Example: stock 10 and reserve 4 leave 6 available. With adjust_num 5, adding 2 gives 7,
        // which is more than 6, so it is refused whole with no partial add.
        if (good.adjust_num + ruku_num > good.stock_num - good.reserve_num) {
            mView.toast("\u4e0d\u80fd\u5927\u4e8e\u53ef\u7528\u91cf");
        } else {
            good.adjust_num += ruku_num;
            refeshNum();
            mView.refreshList();
        }
    }

    /**
     * 开始录入下个货品的数量
     */
    private void nextGoods() {
        Goods good = mGoodsList.get(0);
        // The position is copied only when a quantity was entered, so goods skipped at zero keep
        // their original position_no.
        if (good.adjust_num != 0)
            good.position_no = mPosition;
        good.check_finshed = 1;
        //将数据拖到最后
        mGoodsList.remove(good);
        mGoodsList.add(good);
        mView.refreshList();
        mView.setText(3, "");
        // A finished new head means the whole cycle is done, so submit runs directly. If only the
        // second goods is finished, the new head is the last one left, so the button switches to
        // the submit label. Trace for A,B,C: after A the list is B,C,A; after B it is C,A,B and
        // the label switches; after C it is A,B,C and submit runs.
        if (mGoodsList.get(0).check_finshed == 1) {
            submit();
        } else if (mGoodsList.get(1).check_finshed == 1) {
            mView.setText(6, "\u63d0\u4ea4");
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Covers a submit from dialog 0 without nextGoods, where the head has not yet received the
        // scanned position.
        if (TextUtils.empty(mGoodsList.get(0).position_no)) {
            mGoodsList.get(0).position_no = mPosition;
        }
        List<Map> mapList = new ArrayList<>();
        Map<String, Object> map;
        for (Goods goods : mGoodsList) {
            // Goods left at zero are skipped. Each entry moves adjust_num of spec_id from a fixed
            // source position literal to the goods' position_no.
            if (goods.adjust_num != 0) {
                map = new HashMap<>(4);
                map.put("spec_id", goods.spec_id);
                map.put("from_position_no", "\u672a\u77e5");
                map.put("to_position_no", goods.position_no);
                map.put("adjust_num", goods.adjust_num);
                mapList.add(map);
            }
        }
        // When every quantity is zero, nothing is sent.
        if (mapList.size() == 0) {
            mView.toast("\u8bf7\u6dfb\u52a0\u8d27\u54c1\u6570\u91cf");
            return;
        }
        mView.showLoadingView(false);
        // Uses the order's owner and warehouse ids and links the adjustment to mOrder.stockout_id.
        // The remaining arguments are fixed literals.
        mApi.position_adjust_create(
                mOrder.getownerId(),
                mOrder.getWarehouseId(),
                "\u53d1\u8d27\u653e\u56de",
                "\u62e3\u8d27\u533a",
                "",
                toJson(mapList),
                "1",
                "",
                "0",
                mOrder.stockout_id,
                "0",
                "1")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // Records an operation entry in the local helper before the screen is reset.
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("147");
                    mView.toast("\u4e0a\u67b6\u6210\u529f");
                    // Clears the order so the next scan is read as a logistics number again.
                    initValue();
                });
    }

    /**
     * 初始化
     */
    private void initValue() {
        // Reverses the panel switch that afterCheckOwner performs and zeroes the counters.
        mOrder = null;
        mGoodsList.clear();
        mView.refreshList();
        mView.setText(3, "");
        refeshNum();
        mView.setVisable(0, 8);
        mView.setVisable(1, 0);
    }

    /**
     * 在本地的列表中使用 java8 Stream 搜索该商品
     */
    private Goods searchLocalGoods(final String barcode) {
        // Matches the first goods in the whole list whose barcode equals the scan ignoring case,
        // not only the head; statisticsGoods still checks that it is the head.
        return StreamSupport.stream(mGoodsList).filter(goods -> barcode.equalsIgnoreCase(goods.barcode)).findFirst().orElse(null);
    }

    /**
     * 通过物流单号找到订单
     */
    private void searchLogisticsInfo(final String barcode) {
        mView.showLoadingView(false);
        mApi.goods_query_by_logistics(mWarehouse.getwarehouseId(), mOwner.getownerId(), barcode)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
            // 5 为已取消状态
            if (5 != result.status) {
                mView.hideLoadingView();
                mView.toast("\u8ba2\u5355\u72b6\u6001\u4e0d\u662f\u5df2\u53d6\u6d88");
            } else {
                checkWarehouse(result);
            }
        });
    }

    private void checkWarehouse(final PickingOneOrder order) {
        List<Warehouse> warehouseList = mCache.getWarehouses();
        // Looks up the order's warehouse in the cache by id and falls back to load_warehouse. Both
        // paths fill the warehouse number and name, then continue to checkOwner.
        Warehouse ware = StreamSupport.stream(warehouseList).filter(warehouse -> warehouse.warehouse_id == order.warehouse_id).findFirst().orElse(null);
        if (ware == null) {
            mApi.load_warehouse()
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    }).done(result -> {
                // An empty reply means the user has no warehouse rights at all. This is reported
                // separately from having no right to this order's warehouse.
                if (result == null || result.size() == 0) {
                    mView.hideLoadingView();
                    mView.toast("\u6ca1\u6709\u4ed3\u5e93\u6743\u9650\uff0c\u8bf7\u53bb\u5ba2\u6237\u7aef\u8bbe\u7f6e");
                    return;
                }
                Warehouse house = StreamSupport.stream(result).filter(warehouse -> warehouse.warehouse_id == order.warehouse_id).findFirst().orElse(null);
                if (house == null) {
                    mView.hideLoadingView();
                    mView.toast("\u6ca1\u6709\u5bf9\u5e94\u7684\u4ed3\u5e93\u6743\u9650\uff0c\u8bf7\u53bb\u5ba2\u6237\u7aef\u8bbe\u7f6e");
                } else {
                    order.setOrderWarehouseNo(house.warehouse_no);
                    order.setOrderWarehouseName(house.name);
                    checkOwner(order);
                }
            });
            return;
        }
        order.setOrderWarehouseNo(ware.warehouse_no);
        order.setOrderWarehouseName(ware.name);
        checkOwner(order);
    }

    private void checkOwner(final PickingOneOrder order) {
        List<Owner> ownerList = mCache.getOwners();
        // Follows the same cache-then-network pattern as checkWarehouse, here setting the owner
        // number.
        Owner locakOwner = StreamSupport.stream(ownerList).filter(owner -> owner.owner_id == order.owner_id).findFirst().orElse(null);
        if (locakOwner == null) {
            mApi.goods_owner_query()
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    }).done(result -> {
                if (result == null || result.size() == 0) {
                    mView.hideLoadingView();
                    mView.toast("\u6ca1\u6709\u8d27\u4e3b\u6743\u9650\uff0c\u8bf7\u53bb\u5ba2\u6237\u7aef\u8bbe\u7f6e");
                    return;
                }
                Owner netOwner = StreamSupport.stream(result).filter(owner -> owner.owner_id == order.owner_id).findFirst().orElse(null);
                if (netOwner == null) {
                    mView.hideLoadingView();
                    mView.toast("\u6ca1\u6709\u5bf9\u5e94\u7684\u8d27\u4e3b\u6743\u9650\uff0c\u8bf7\u53bb\u5ba2\u6237\u7aef\u8bbe\u7f6e");
                } else {
                    order.setOrderOwnerNo(netOwner.owner_no);
                    afterCheckOwner(order);
                }
            });
            return;
        }
        order.setOrderOwnerNo(locakOwner.owner_no);
        afterCheckOwner(order);
    }

    private void afterCheckOwner(final PickingOneOrder order) {
        mView.hideLoadingView();
        mOrder = order;
        for (Goods good : order.goods_list) {
            // Keeps only goods with positive available stock. For example, stock 4 with reserve 4
            // gives 0, so that goods is skipped.
            if (good.stock_num - good.reserve_num > 0) {
                mGoodsList.add(good);
            }
        }
        if (mGoodsList.size() == 0) {
            mView.toast("\u8ba2\u5355\u5185\u7684\u8d27\u54c1\u5728\u672a\u77e5\u8d27\u4f4d\u4e0a\u6ca1\u6709\u53ef\u7528\u5e93\u5b58");
            // When no goods qualify, the order is dropped so the next scan is again read as a
            // logistics number.
            mOrder = null;
            return;
        }
        // Sorting by pick_seq fixes the order in which goods come to the head.
        Collections.sort(mGoodsList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
        mView.setVisable(0, 0);
        mView.setVisable(1, 8);
        mView.refreshList();
        // With a single goods there is no next one, so the button shows the submit label at once.
        if (mGoodsList.size() == 1) {
            mView.setText(6, "\u63d0\u4ea4");
        } else {
            mView.setText(6, "\u4e0b\u4e00\u4e2a");
        }
        refeshNum();
    }

    /**
     * 缓存当前需要存放的位置
     */
    @Override
    public void positionChange(String value) {
        // Stores the typed position without checking it. It is validated at the next goods scan or
        // quantity change.
        mPosition = value;
    }

    /**
     * 当手动修改数据时会调用到此处
     */
    @Override
    public void numChange(final String value) {
        // A typed quantity always applies to the head goods and needs a position held first.
        Goods good = mGoodsList.get(0);
        if (TextUtils.empty(mPosition)) {
            mView.toast("\u8bf7\u626b\u63cf\u8d27\u4f4d");
            mView.refreshList();
            return;
        }
        if (!TextUtils.empty(good.position_no) && !good.position_no.equalsIgnoreCase(mPosition)) {
            if (TextUtils.empty(mPosition)) {
                mView.toast("\u8bf7\u626b\u63cf\u8d27\u4f4d");
            } else {
                mView.toast("\u8d27\u4f4d\u4e0d\u6b63\u786e");
            }
            mView.refreshList();
            return;
        }
        // Clearing the field resets the quantity to zero.
        if (TextUtils.empty(value)) {
            good.adjust_num = 0;
            refeshNum();
            return;
        }
        try {
            double num = Double.parseDouble(value);
            // A typed value replaces the total instead of adding to it. Example: with 6 available,
            // typing 7 is refused and typing 5 sets 5.
            if (num != good.adjust_num) {
                if (num > good.stock_num - good.reserve_num) {
                    mView.toast("\u4e0d\u80fd\u5927\u4e8e\u53ef\u7528\u91cf");
                    mView.refreshList();
                } else {
                    good.adjust_num = num;
                    refeshNum();
                }
            }
        } catch (Exception e) {
            // On text that does not parse, refreshList redraws the stored value over the invalid
            // input.
            mView.refreshList();
        }
    }

    /**
     * 刷新
     */
    private void refeshNum() {
        // Sums adjust_num over all goods, including finished ones, so the total covers the whole
        // order.
        double num = 0;
        for (Goods good : mGoodsList) {
            num += good.adjust_num;
        }
        mView.setText(4, "\u8d27\u54c1\u79cd\u7c7b:" + mGoodsList.size());
        mView.setText(5, "\u5df2\u4e0a\u67b6\u91cf: " + FloatToInt.FtoI(num));
    }

    @Override
    public void backhome() {
        // With no order loaded, the screen closes at once. Otherwise the user confirms through
        // dialog 1.
        if (mOrder == null) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(1, "\u662f\u5426\u9000\u51fa");
        }
    }
}
