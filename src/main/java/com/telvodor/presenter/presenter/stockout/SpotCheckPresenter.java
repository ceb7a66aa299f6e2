/*
 * Drives a spot-check screen for outbound orders: while no order is loaded, a scanned barcode is
 * taken as a logistics number, whose order detail is fetched and whose warehouse and owner are
 * then resolved from the cache or the network before its non-package goods are listed. Once an
 * order is loaded, scans match goods by barcode locally or via a remote lookup, and each match
 * adds to a line's adjust_num, capped at its ordered num. mPickListOrder, mGoodsList and
 * mLogisticsNo are shared by every step and reset together after a successful registration, which
 * confirming only allows once every line is fully counted.
 */
package com.telvodor.presenter.presenter.stockout;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISpotCheckPresenter;
import com.telvodor.wms.aninterface.view.ISpotCheckView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class SpotCheckPresenter extends BasePresenter<ISpotCheckView> implements ISpotCheckPresenter {
    private String mLogisticsNo = "";
    /**
     * Stays null until an order passes both the warehouse and the owner checks; onScanBarcode and
     * backhome choose their behaviour on it.
     */
    private PickListOrder mPickListOrder = null;
    /**
     * The same list instance is handed to the view in init, so it is always changed in place and
     * followed by refreshList rather than replaced.
     */
    private List<Goods> mGoodsList = new ArrayList<>();

    public SpotCheckPresenter(ISpotCheckView view) {
        super(view);
    }

    @Override
    public void init() {
        mView.initRecycleViewValue(mGoodsList, mShowWhich);
    }

    @Override
    public void onItemClick(int which, int position) {
        // Only list source 2 reacts; a clicked row moves to the top so that numChange, which
        // always edits index 0, targets it.
        if (2 == which) {
            if (position != 0) {
                Goods goods = mGoodsList.remove(position);
                mGoodsList.add(0, goods);
                mView.refreshList();
            }
        }
    }

    @Override
    public void onConfirmClick(final int which) {
        switch (which) {
            case 0:
                // Any line whose scanned count differs from its ordered count blocks registration;
                // for example num 3 with adjust_num 2 shows the prompt and nothing is sent.
                Goods good = StreamSupport.stream(mGoodsList).filter(goods -> goods.adjust_num != goods.num).findFirst().orElse(null);
                if (good != null) {
                    mView.toast("请扫描全部货品");
                    break;
                }
                registerSpotCheck();
                break;
            case 1:
                mView.endSelf();
                break;
            default:
                break;
        }

    }

    private void registerSpotCheck(){
        mView.showLoadingView(false);
        // The int cached under "Lj", defaulting to 0, is sent as a decimal string.
        String empno = mCache.getInt("Lj", 0) + "";
        mApi.stockout_employee_register(empno, mLogisticsNo, "2", "0", "", "0").
                fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
                    mView.hideLoadingView();
                    mView.toast("抽检登记成功");
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("277");
                    // Clearing the order and logistics number returns to the idle state, so the
                    // next scan is treated as a logistics number again; the visibility flags are
                    // the reverse of those set in afterCheckOwner.
                    mGoodsList.clear();
                    mLogisticsNo = "";
                    mPickListOrder = null;
                    mView.refreshList();
                    mView.setVisable(0, true);
                    mView.setVisable(1, false);
        });
    }
    @Override
    public void onScanBarcode(String barcode) {
        // With no order loaded, the barcode is treated as a logistics number.
        if (mPickListOrder == null) {
            queryLogisticNoInfo(barcode);
        } else {
            Goods goods = searchLocalGood(barcode);
            if (goods == null) {
                // A barcode not found among the listed goods falls back to scanBarcodeInfo with
                // the order's owner id.
                scanBarcodeInfo(mPickListOrder.getownerId(), barcode);
            } else {
                // A local barcode hit counts as one unit.
                checkGoods(goods, 1);
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Adds goods.goods_num units at once, so a barcode that stands for several units counts
        // them all.
        checkGoods(goods, goods.goods_num);
    }

    @Override
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {
        // Every item is validated before any is counted, so a box is applied whole or not at all;
        // if the second item would overflow, the first is not counted either.
        for (Goods goods : result) {
            Goods item = StreamSupport.stream(mGoodsList).filter(good -> goods.spec_no.equals(good.spec_no)).findFirst().orElse(null);
            if (item == null) {
                mView.toast(goods.goods_name + "不在当前订单中");
                return;
            } else if (goods.goods_num + item.adjust_num > item.num) {
                mView.toast(goods.goods_name + "数量过多");
                return;
            }
        }
        for (Goods goods : result) {
            checkGoods(goods, goods.goods_num);
        }
    }

    /**
     * Finds the listed line with the same spec_no, with index recording its position for the
     * reordering below.
     */
    private void checkGoods(Goods goods, double num) {
        Goods suit = null;
        int index = -1;
        for (Goods item : mGoodsList) {
            index++;
            if (item.spec_no.equals(goods.spec_no)) {
                suit = item;
                break;
            }
        }
        if (suit == null) {
            mView.toast("请扫描列表内的货品");
        } else if (suit.adjust_num + num > suit.num) {
            mView.toast("数量过多");
        } else {
            suit.adjust_num += num;
            // A line that is now complete sinks to the end; a partial line moves to the front,
            // where numChange edits it.
            if (suit.adjust_num == suit.num) {
                mGoodsList.remove(suit);
                mGoodsList.add(suit);
            } else if (index != 0) {
                mGoodsList.remove(suit);
                mGoodsList.add(0, suit);
            }
            mView.refreshList();
        }

    }

    private void queryLogisticNoInfo(final String logisticNo) {
        mView.showLoadingView(false);
        mApi.stockout_order_detail_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), logisticNo, "1")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
            // A missing or empty goods_detail ends the chain here, so the loading view must be
            // hidden on this path.
            if (result.goods_detail == null || result.goods_detail.size() == 0) {
                mView.hideLoadingView();
                mView.toast("订单内没有货品");
            }else{
                mLogisticsNo = logisticNo;
                checkWarehouse(result);
            }
        });
    }

    /**
     * Checks the cache first and calls load_warehouse only on a miss, matching by warehouse_id;
     * the loading view stays up until afterCheckOwner or an error path hides it.
     */
    private void checkWarehouse(PickListOrder pickListOrder) {
        List<Warehouse> warehouseList = mCache.getWarehouses();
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
                    Warehouse house = StreamSupport.stream(result).filter(warehouse -> warehouse.warehouse_id == pickListOrder.warehouse_id)
                            .findFirst().orElse(null);
                    if (house == null) {
                        mView.hideLoadingView();
                        mView.toast("没有对应的仓库权限，请去客户端设置");
                    } else {
                        pickListOrder.setOrderWarehouseNo(house.warehouse_no);
                        pickListOrder.setOrderWarehouseName(house.name);
                        checkOwner(pickListOrder);
                    }
                }
            });
        } else {
            pickListOrder.setOrderWarehouseNo(ware.warehouse_no);
            pickListOrder.setOrderWarehouseName(ware.name);
            checkOwner(pickListOrder);
        }
    }

    /**
     * Uses the same cache-then-network pattern as checkWarehouse, here calling goods_owner_query
     * and matching by owner_id.
     */
    private void checkOwner(PickListOrder pickListOrder) {
        List<Owner> ownerList = mCache.getOwners();
        Owner locakOwner = StreamSupport.stream(ownerList).filter(owner -> owner.owner_id == pickListOrder.owner_id)
                .findFirst().orElse(null);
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
                        afterCheckOwner(pickListOrder);
                    }
                }
            });
        } else {
            pickListOrder.setOrderOwnerNo(locakOwner.owner_no);
            afterCheckOwner(pickListOrder);
        }
    }

    private void afterCheckOwner(PickListOrder pickListOrder) {
        mView.hideLoadingView();
        mPickListOrder = pickListOrder;
        // Lines with is_package equal to 1 are left out, so only ordinary goods need scanning.
        for (Goods goods : mPickListOrder.goods_detail) {
            if (goods.is_package != 1) mGoodsList.add(goods);
        }
        mView.setVisable(1, true);
        mView.setVisable(0, false);
        mView.refreshList();
    }

    @Override
    public void numChange(String value) {
        // Edits the first row, the one last scanned or clicked, and assumes the list holds at
        // least one row.
        Goods goods = mGoodsList.get(0);
        if (TextUtils.empty(value)) {
            // Empty input resets the count to zero without refreshing the list.
            goods.adjust_num = 0;

        } else {
            try {
                // For example, with num 5, "3" sets adjust_num to 3, "5" completes the line and
                // moves it to the end, and "6" shows a toast while refreshList restores the value
                // shown; unparseable text also refreshes.
                float num = Float.parseFloat(value);
                if (num != goods.adjust_num) {
                    if (num > goods.num) {
                        mView.toast("数量过多！");
                        mView.refreshList();
                    } else {
                        goods.adjust_num = num;
                        if (goods.adjust_num == goods.num) {
                            mGoodsList.remove(goods);
                            mGoodsList.add(goods);
                            mView.refreshList();
                        }
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refreshList();
            }

        }

    }

    private Goods searchLocalGood(String barcode) {
        // Lines with an empty barcode never match, and the first match wins.
        return StreamSupport.stream(mGoodsList).filter(goods -> !TextUtils.empty(goods.barcode) && barcode.equals(goods.barcode)).findFirst().orElse(null);
    }

    @Override
    public void backhome() {
        // With nothing loaded the screen closes at once; otherwise the dialog uses which 1, which
        // onConfirmClick handles by ending the screen.
        if (mPickListOrder == null) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(1, "是否退出");
        }
    }

}
