/*
 * Starts a sorting run from a cart number or a pick-list number. It fetches the pick list,
 * confirms the user has access to its warehouse and owner, drops goods marked as not needing
 * picks, merges duplicate specs within each order, and opens a sorting screen. Control runs from
 * onClick through checkWarehouse and checkOwner to goFragment. Each check falls back to a server
 * query when the local cache lacks a match. The ischeck flag, saved under Lbk, chooses destination
 * 2 over 0 for both new runs and resumed tasks.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISortGoodsGetPresenter;
import com.telvodor.wms.aninterface.view.ISortGoodsGetView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class SortGoodsGetPresenter extends BasePresenter<ISortGoodsGetView> implements ISortGoodsGetPresenter {

    /**
     * Empty when the typed value was the pick-list number itself; otherwise the typed value is
     * taken as the cart number.
     */
    private String mCarNo = "";
    /**
     * Saved tasks loaded in init. Positions passed to onItemClick and delGoodsItemAt index into
     * this list.
     */
    private List<Task> tasks;
    private boolean ischeck = false;

    public SortGoodsGetPresenter(ISortGoodsGetView view) {
        super(view);
    }

    @Override
    public void init() {
        tasks = mRepository1.getTask("播种");
        ischeck = mCache.getBoolean("Lbk", false);
        mView.setCheckBox(ischeck);
        mView.setText(1, "");
        // Offers unfinished tasks only when some exist; a null or empty list shows nothing.
        if (tasks != null && tasks.size() != 0) {
            mView.popUnfinshSales(tasks);
        }
    }

    @Override
    public void onClick(int which, String data) {

        switch (which) {
            case 0:
                if (TextUtils.empty(data)) {
                    mView.toast("请输入小车号或分拣单号");
                    return;
                }
                mView.showLoadingView();
                mApi.stock_picklist_sort(mWarehouse.getwarehouseId(), mOwner.getownerId(), data)
                        .fail(error -> {
                            mView.hideLoadingView();
                            mView.toast(error.message);
                        })
                        .done(result -> {
                            // A null result, or one with no goods, stops here. Each path that ends
                            // the chain hides the loading view first.
                            if (result == null || result.goods_list == null || result.goods_list.size() == 0) {
                                mView.hideLoadingView();
                                mView.toast("返回数据为空");
                            } else {
                                // The match ignores case. For example, typing pl001 for list PL001
                                // sends no cart number onward.
                                if (result.picklist_no.equalsIgnoreCase(data)) {
                                    mCarNo = "";
                                } else
                                    mCarNo = data;
                                if (ischeck) {
                                    checkWarehouse(2, result);
                                } else {
                                    checkWarehouse(0, result);
                                }
                            }
                        });
                break;
        }

    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            case 1:
                Bundle bundle = new Bundle();
                bundle.putBoolean("secondpick", true);
                bundle.putString("taskname", "播种");
                // Resumes a saved task: the bundle carries it as JSON with secondpick set to true,
                // instead of a fresh result.
                bundle.putString("task", toJson(tasks.get(position)));
                if (ischeck) {
                    mView.goFragment(2, bundle);
                } else {
                    mView.goFragment(0, bundle);
                }
                break;
            case 2:
                mView.popDeleteTask(position);
                break;
        }
    }


    /**
     * 验证仓库是否存在
     */
    private void checkWarehouse(int which, PickList result) {
        List<Warehouse> warehouseList = mCache.getWarehouses();
        Warehouse ware;
        // Matches by warehouse_id. The matching warehouse's number and name are copied onto the
        // pick list for later screens.
        ware = StreamSupport.stream(warehouseList).filter(warehouse -> warehouse.warehouse_id == result.warehouse_id).findFirst().orElse(null);

        // When the warehouse is not cached, the server list is fetched. An empty list and a list
        // without this id give different messages.
        if (ware == null) {
            //网络获取仓库列表
            mApi.load_warehouse().fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
            }).done(result1 -> {
                if (result1 == null || result1.size() == 0) {
                    mView.hideLoadingView();
                    mView.toast("没有仓库权限，请去客户端设置");
                } else {
                    Warehouse house = StreamSupport.stream(result1).filter(warehouse -> warehouse.warehouse_id == result.warehouse_id).findFirst().orElse(null);
                    if (house == null) {
                        mView.hideLoadingView();
                        mView.toast("没有对应的仓库权限，请去客户端设置");
                    } else {
                        result.setOrderWarehouseNo(house.warehouse_no);
                        result.setOrderWarehouseName(house.name);
                        checkOwner(which, result);
                    }
                }
            });
        } else {
            result.setOrderWarehouseNo(ware.warehouse_no);
            result.setOrderWarehouseName(ware.name);
            checkOwner(which, result);
        }
    }


    /**
     * 验证货主是否存在
     */
    private void checkOwner(int which, PickList result) {
        //验证货主
        List<Owner> ownerList = mCache.getOwners();
        Owner locakOwner = StreamSupport.stream(ownerList).filter(owner -> owner.owner_id == result.owner_id).findFirst().orElse(null);
        // An owner_id of -1 skips the owner check entirely, as does an owner found in the cache.
        if (locakOwner == null && result.owner_id != -1) {
            //网络获取货主列表
            mApi.goods_owner_query().fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
            }).done(result1 -> {
                if (result1 == null || result1.size() == 0) {
                    mView.hideLoadingView();
                    mView.toast("没有货主权限，请去客户端设置");
                } else {
                    Owner netOwner = StreamSupport.stream(result1).filter(owner -> owner.owner_id == result.owner_id).findFirst().orElse(null);
                    if (netOwner == null) {
                        mView.hideLoadingView();
                        mView.toast("没有对应的货主权限，请去客户端设置");
                    } else {
                        // A server match is only checked for presence; nothing from it is copied
                        // onto the list.
                        goFragment(which, result);
                    }
                }
            });
        } else {
            goFragment(which, result);
        }

    }


    private void goFragment(int which, PickList result) {
        // Iterates a copy so that removing from goods_list does not disturb the loop.
        List<Goods> goodsList = new ArrayList<>();
        goodsList.addAll(result.goods_list);
        for (Goods good : goodsList) {
            if ("1".equals(good.is_not_need_pick)) {
                result.goods_list.remove(good);
            }
        }


        // Within each order, goods with the same spec_id merge into the first one by adding num.
        // For example, X with 2 and X with 3 leave one X with 5. The first goods object itself is
        // changed.
        for (PickListOrder pickListOrder : result.order_list) {
            List<Goods> tmplist = new ArrayList<>();
            for (Goods item : pickListOrder.goods_detail) {
                Goods good = StreamSupport.stream(tmplist).filter(goods -> goods.spec_id.equals(item.spec_id)).findFirst().orElse(null);
                if (good != null) {
                    good.num += item.num;
                } else {
                    tmplist.add(item);
                }
            }
            pickListOrder.goods_detail.clear();
            pickListOrder.goods_detail.addAll(tmplist);
        }

        List<PickListOrder> ordeList = new ArrayList<>();
        ordeList.addAll(result.order_list);
        // Drops not-needed goods from each order, and removes the order once its goods are gone. A
        // copy is iterated while the original list shrinks.
        for (PickListOrder pickListOrder : ordeList) {
            int index = result.order_list.indexOf(pickListOrder);
            List<Goods> list = new ArrayList<>();
            list.addAll(pickListOrder.goods_detail);
            for (Goods goods : list) {
                if ("1".equals(goods.is_not_need_pick)) {
                    result.order_list.get(index).goods_detail.remove(goods);
                    if (result.order_list.get(index).goods_detail.size() == 0) {
                        result.order_list.remove(index);
                    }
                }
            }


        }

        mView.hideLoadingView();
        // Only the list-level goods decide whether anything is left to sort.
        if (result.goods_list.size() == 0) {
            mView.toast("没有要分货的货品");
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("secondpick", false);
            bundle.putString("taskname", "播种");
            bundle.putString("car", mCarNo);
            bundle.putParcelable("result", result);
            mView.goFragment(which, bundle);
        }

    }


    @Override
    public void onScanBarcode(String sanResult) {
        if (!TextUtils.empty(sanResult)) {
            mView.setText(1, sanResult);
            // A scan fills field 1 and runs the same lookup as action 0.
            onClick(0, sanResult);
        }
    }


    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        // Menu items 1 and 3 of six are shown.
        boolean[] shows = {true, false, true, false, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }


    @Override
    public void backhome() {
        mView.endSelf();
    }

    @Override
    public void delGoodsItemAt(int position) {
        // Removes the task and writes the whole remaining list back under the 播种 key.
        tasks.remove(position);
        mRepository1.putTast("播种", tasks);
    }

    @Override
    public void checkChange(boolean check) {
        ischeck = check;
        // Saved so that the next init restores the checkbox state.
        mCache.putBoolean("Lbk", ischeck);
    }
}
