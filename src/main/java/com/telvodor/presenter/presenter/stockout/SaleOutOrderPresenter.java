/*
 * Runs the sales-pick start screen: it sets up the pick-type switches from cached flags, loads
 * pick settings, position groups and open pick lists, and offers any saved unfinished tasks. On
 * submit it checks the chosen condition, car and order number, then fetches a pick list, or a
 * random one. A fetched list passes through checkWarehouse, checkOwner, picklistIsRelevanceDevice
 * and getOrderCustomSetting, and goFragment then opens the matching screen with a bundle. The
 * steps share mCar, mOrder, the mode flags, posindex and the rePost retry counter. init must run
 * first, since it fills positionGroupList and starts the chain that sets the car and pick-list
 * rules and loads tasks.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISaleOutOrderPresenter;
import com.telvodor.wms.aninterface.view.ISaleOutOrderView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * Keeps screen state between view callbacks; init and getCheckChage fill the flags, and submit and
 * the async chain read them.
 */
public class SaleOutOrderPresenter extends BasePresenter<ISaleOutOrderView> implements
        ISaleOutOrderPresenter {

    /**
     * Car number from catTextChage or a scan; null until one arrives, sent with pick-list requests
     * and put in every outgoing bundle.
     */
    private String mCar;
    /**
     * Pick-list number; when empty the server chooses the list, and only then does error 15
     * trigger an automatic resubmit.
     */
    private String mOrder;
    private boolean ascending = true;//升序
    /**
     * The three pick modes are set independently by getCheckChage; submit with "一单多货" needs at
     * least one of them, and the mode order in submit decides which one wins.
     */
    private boolean searchSparate = false;//边拣边分
    private boolean pickOnly = false;//先拣后分
    private boolean electron = false;//电子分拣单
    /**
     * Each enabled config flag takes the next free switch slot in init, in the order checked
     * there, not in field order.
     */
    private boolean moregoods = false;//-配置-一单多货
    private boolean randomget = false;//-配置-随机获取
    private boolean samegoods = false;//-配置-相同货品
    private boolean oneGoods = false;//-配置-一单一货
    private boolean secondSort = false;//-配置-二次分拣
    private boolean salesPickSort = false;//-配置-拣货排序

    /**
     * Set from server setting "pda_sales_must_scan_cart" or cache key "Lgb"; when true, every
     * condition except "随机获取" needs a car number.
     */
    private boolean scanCar = false;//-配置-销售分拣扫描小车
    /**
     * Makes the cache reads in init happen once, so a later init keeps the flags already held in
     * memory.
     */
    private boolean first = true;//第一次加载
    private boolean right_positionGroup = false;//是否显示分区

    /**
     * Saved unfinished tasks under "销售拣货"; null until getPickOrderList succeeds, and onItemClick
     * and delGoodsItemAt index into it by position.
     */
    private List<Task> tasks;

    /**
     * Index into positionGroupList; 0 is the "全部" entry whose group_id is "0".
     */
    private int posindex = 0;//选择下标
    /**
     * Retry counter shared by submit and randomGetOrder; it resets on success or final failure, so
     * at most three requests go out per attempt.
     */
    private int rePost = 0;

    private boolean mAutoGetPickList = true;//自动获取分拣单(默认true)
    /**
     * When true, a car number is needed for every condition, including random fetch, and the car
     * field stays visible.
     */
    private boolean mCreateSetCartType = false;//是否销售出库生成批次必须指定批次类型

    /**
     * Entry 0 is always the "全部" entry built in init; nextgetgroup appends server groups after it.
     */
    private List<PositionGroup> positionGroupList = new ArrayList<>();
    private List<PickListOrder> pickListOrderList = new ArrayList<>();

    public SaleOutOrderPresenter(ISaleOutOrderView view) {
        super(view);
    }

    @Override
    public void init() {
        // Cache key "Lbe" holds the condition saved by the last submit; it decides which switch
        // starts checked.
        String condtype = mCache.getString("Lbe", "");
        // The list is rebuilt on each init so repeated calls don't pile up duplicate "全部" entries;
        // posindex is reset to match.
        positionGroupList.clear();
        PositionGroup positionGroup = new PositionGroup();
        positionGroup.name = "全部";
        positionGroup.group_id = "0";
        positionGroupList.add(positionGroup);
        mView.initvalue(positionGroupList, 0);
        posindex = 0;
        if (first) {
            log("first");
            first = false;
            secondSort = mCache.getBoolean("Lda", false);
            moregoods = mCache.getBoolean("Laz", false);
            randomget = mCache.getBoolean("Lay", false);
            samegoods = mCache.getBoolean("Lbb", false);
            oneGoods = mCache.getBoolean("Lba", false);
            salesPickSort = mCache.getBoolean("Ldd", false);
            log("secondSort:" + (secondSort ? "1" : "0") + ",moregoods:" + (moregoods ? "1" : "0")
                    + ",randomget:" + (randomget ? "1" : "0") + ",samegoods:" + (samegoods ? "1" : "0") + ",oneGoods:" + (oneGoods ? "1" : "0")
                    + ",salesPickSort:" + (salesPickSort ? "1" : "0"));
            // ascending is only reloaded when pick sorting is on; otherwise it keeps its current
            // value, true by default.
            if (salesPickSort) {
                ascending = mCache.getBoolean("Lbd", true);
                log("ascending", ascending ? "1" : "0");
            }
            right_positionGroup = mCache.getBoolean("Lci", true);
            log("right_positionGroup", right_positionGroup ? "1" : "0");
        }else{
            // On first init the car field is hidden later in nextgetgroup, after the settings are
            // known; later inits use the values already held.
            if(!scanCar && !mCreateSetCartType){
                mView.setVisable(0, false, "");
            }
        }
        // Starts the async settings, groups and pick-list chain; the rest of init runs before any
        // reply and uses the flags held now.
        shouldScanGet();//判断扫描获取分拣单的设置
        if (!salesPickSort) {
            mView.setVisable(13, false, "");
        }
        // index counts the switches already shown; e.g. with only oneGoods and secondSort enabled,
        // "一单一货" takes index 0 (view slot 8) and "二次分拣" index 1 (slot 7).
        int index = 0;
        if (moregoods) {
            switchVisable(index, "一单多货", "一单多货".equals(condtype));
            index++;
        }
        if (oneGoods) {
            switchVisable(index, "一单一货", "一单一货".equals(condtype));
            index++;
        }
        if (samegoods) {
            switchVisable(index, "相同货品", "相同货品".equals(condtype));
            index++;
        }
        if (randomget) {
            switchVisable(index, "随机获取", "随机获取".equals(condtype));
            index++;
        }
        if (secondSort) {
            switchVisable(index, "二次分拣", "二次分拣".equals(condtype));
            index++;
        }
        mView.setVisable(11, right_positionGroup, "");
        mView.setCheck(9, ascending);

        // "Lbc" holds the last mode turned on in getCheckChage; an empty value checks slot 3, and
        // an unknown value checks nothing.
        String moreGoodstype = mCache.getString("Lbc", "");
        if (TextUtils.empty(moreGoodstype)) {
            mView.setCheck(3, true);
        } else {
            switch (moreGoodstype) {
                case "searchSparate":
                    mView.setCheck(3, true);
                    break;
                case "pickOnly":
                    mView.setCheck(4, true);
                    break;
                case "electron":
                    mView.setCheck(2, true);
                    break;
            }
        }
    }

    /**
     * Maps a position among the enabled switches to a view slot: 0→8, 1→7, 2→6, 3→5, 4→12; b also
     * checks it. With five flags the index never passes 4.
     */
    private void switchVisable(int index, String message, boolean b) {
        switch (index) {
            case 0:
                mView.setVisable(8, true, message);
                if (b) {
                    mView.setCheck(8, true);
                }
                break;
            case 1:
                mView.setVisable(7, true, message);
                if (b) {
                    mView.setCheck(7, true);
                }
                break;
            case 2:
                mView.setVisable(6, true, message);
                if (b) {
                    mView.setCheck(6, true);
                }
                break;
            case 3:
                mView.setVisable(5, true, message);
                if (b) {
                    mView.setCheck(5, true);
                }
                break;
            case 4:
                mView.setVisable(12, true, message);
                if (b) {
                    mView.setCheck(12, true);
                }
                break;
        }
    }


    /**
     * which 6 resumes a saved task, 7 asks to delete one, and 8 picks a position group; other
     * values do nothing.
     */
    @Override
    public void onItemClick(int which, int position) {
        int showWhich = -1;
        switch (which) {
            case 6://继续未完成任务
                // Maps the saved task type to a screen id; a type not listed here leaves showWhich
                // at -1, and that value is still passed on.
                String name = tasks.get(position).type;
                if ("边拣边分".equals(name)) {
                    showWhich = 3;
                } else if ("先拣后分".equals(name)) {
                    showWhich = 4;
                } else if ("电子分拣单".equals(name)) {
                    showWhich = 2;
                } else if ("一单一货".equals(name)) {
                    showWhich = 7;
                } else if ("相同货品".equals(name)) {
                    showWhich = 6;
                } else if ("分货操作".equals(name)) {
                    showWhich = 10;
                } else if ("二次分拣".equals(name)) {
                    showWhich = 12;
                }
                // "secondpick" true marks a resumed task, unlike goFragment, which sets false; the
                // whole task goes as JSON.
                Bundle bundle = new Bundle();
                bundle.putBoolean("secondpick", true);
                bundle.putString("task", toJson(tasks.get(position)));
                log("showWhich", showWhich + "");
                log("secondPick", "1");
                mView.goFragment(showWhich, bundle);
                break;
            case 7://删除任务
                log("deleteTask");
                mView.popDeleteTask(position);
                break;
            case 8://分区
                // "Lbf" is written only when the selection changes; nextgetgroup reads it back to
                // restore the chosen group.
                if (position != posindex) {
                    posindex = position;
                    mCache.putString("Lbf", positionGroupList.get(posindex).group_id);
                }
                break;
        }

    }

    /**
     * Checks run in order and each failure returns early; only a fully valid request reaches the
     * network.
     */
    @Override
    public void submit(String condition) {
        if (TextUtils.empty(condition)) {
            mView.hideLoadingView();
            mView.toast("请选分拣单货类型");
            return;
        }

        // With batch cart type required, a car is needed even for "随机获取", which the check below
        // exempts.
        if (mCreateSetCartType && TextUtils.empty(mCar)) {
            mView.hideLoadingView();
            mView.toast("请输入小车编号");
            return;
        }

        if(!"随机获取".equals(condition) && TextUtils.empty(mCar) && scanCar){
            mView.hideLoadingView();
            mView.toast("请输入小车编号");
            return;
        }

        if ("一单多货".equals(condition)) {
            if (!pickOnly && !searchSparate && !electron) {
                mView.hideLoadingView();
                mView.toast("请选择拣货模式");
                return;
            }
        }

        // Runs before the random branch, so random fetch with auto-get off and no order stops
        // here; with an order number it reaches the toast below instead.
        if (!mAutoGetPickList && TextUtils.empty(mOrder)) {
            mView.toast("销售拣货只能扫描获取分拣单配置开启，必须输入分拣单号");
            return;
        }

        // Saved before the request, so init restores this condition next time even if the request
        // fails.
        mCache.putString("Lbe", condition);
        if ("随机获取".equals(condition)) {
            if (!mAutoGetPickList) {
                mView.toast("销售拣货只能扫描获取分拣单配置开启，不能使用随机获取功能");
            } else {
                randomGetOrder();
            }
        } else {
            mView.showLoadingView();
            // The group id is sent only when group display is on; otherwise "0", the all-groups
            // id.
            mApi.stock_picklist_get(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                    mCar, condition, mOrder, right_positionGroup ? positionGroupList.get(posindex).group_id : "0")
                    .fail(error -> {
                        // Error 12 shows the message and reloads the pick-list spinner;
                        // getPickOrderList hides the loading view again in both callbacks.
                        if (error.code == 12) {
                            mView.hideLoadingView();
                            rePost = 0;
                            mView.toast(error.message);
                            mView.showLoadingView(false);
                            getPickOrderList();//重新刷新分拣单
                        } else if (error.code == 15 && TextUtils.empty(mOrder)) {
                            rePost++;
                            if (rePost < 3) {
                                submit(condition);
                            } else {
                                mView.hideLoadingView();
                                rePost = 0;
                                mView.toast(error.message);
                            }
                        } else {
                            mView.hideLoadingView();
                            rePost = 0;
                            mView.toast(error.message);
                        }
                    }).done(result -> {
                rePost = 0;
                // Both lists must be non-empty; goFragment later reads order_list.get(0).
                if (result.goods_list == null || result.order_list == null
                        || result.goods_list.size() <= 0 || result.order_list.size() <= 0) {
                    mView.hideLoadingView();
                    mView.toast("分拣单数据异常");
                    return;
                }
                int which = -1;
                // A completed list (status 30) stops here; "一单多货" gets its own message.
                if (result.pick_status == 30) {
                    if ("一单多货".equals(condition)) {
                        mView.toast("请去播种");
                    } else {
                        mView.toast("分拣单已拣货完成");
                    }
                    mView.hideLoadingView();
                    return;
                }
                // Maps the condition to a screen id; "一单多货" is left at -1 here and set by the mode
                // checks below.
                switch (condition) {
                    case "一单多货":
                        break;
                    case "一单一货":
                        which = 7;
                        break;
                    case "相同货品":
                        which = 6;
                        break;
                    case "二次分拣":
                        which = 12;
                        break;
                }
                // electron wins over searchSparate, and pickOnly only counts when neither is on;
                // e.g. searchSparate and pickOnly both on gives 3, and electron with anything
                // gives 2.
                if ("一单多货".equals(condition)) {
                    if (searchSparate && !electron) {
                        which = 3;//边拣边分
                    } else if (electron) {
                        which = 2;//电子分拣
                    } else if (pickOnly) {
                        which = 4;
                    }
                }
                // The operation code logged depends on whether an order number was typed or
                // scanned.
                if (TextUtils.empty(mOrder)) {
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("92");//销售出库拣货
                } else {
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("91");//销售出库拣货
                }
                checkWarehouse(which, result);
            });
        }
    }


    /**
     * Looks for the pick list's warehouse in the cached list and falls back to the server list. On
     * a match it sets the order warehouse number and name and the menu title to the cached "Lb"
     * text plus the name in brackets, then continues to checkOwner. No match, or an empty server
     * list, ends with a toast.
     */
    private void checkWarehouse(int which, PickList pickList) {
        List<Warehouse> warehouseList = mCache.getWarehouses();
        Warehouse ware = StreamSupport.stream(warehouseList)
                .filter(warehouse -> warehouse.warehouse_id == pickList.warehouse_id)
                .findFirst()
                .orElse(null);
        if (ware == null) {
            mApi.load_warehouse()
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    })
                    .done(result -> {
                        if (result == null || result.size() == 0) {
                            mView.hideLoadingView();
                            mView.toast("没有仓库权限，请去客户端设置");
                            return;
                        }
                        Warehouse house = StreamSupport.stream(result)
                                .filter(warehouse -> warehouse.warehouse_id == pickList.warehouse_id)
                                .findFirst()
                                .orElse(null);
                        if (house == null) {
                            mView.hideLoadingView();
                            mView.toast("没有对应的仓库权限，请去客户端设置");
                            return;
                        }
                        pickList.setOrderWarehouseNo(house.warehouse_no);
                        pickList.setOrderWarehouseName(house.name);
                        boolean[] shows1 = {true, false, true, false, false, false};
                        mView.setMenuData(shows1, mCache.getString("Lb", "") + "(" + house.name + ")");
                        checkOwner(which, pickList);
                    });
        } else {
            pickList.setOrderWarehouseNo(ware.warehouse_no);
            pickList.setOrderWarehouseName(ware.name);
            boolean[] shows = {true, false, true, false, false, false};
            mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + ware.name + ")");
            checkOwner(which, pickList);
        }
    }

    /**
     * owner_id -1 skips the lookup. When the owner isn't cached, the server list is only checked
     * for the id and not stored, and a match continues to the device check.
     */
    private void checkOwner(int which, PickList pickList) {
        List<Owner> ownerList = mCache.getOwners();
        Owner locakOwner = StreamSupport.stream(ownerList)
                .filter(owner -> owner.owner_id == pickList.owner_id)
                .findFirst()
                .orElse(null);
        if (locakOwner == null && pickList.owner_id != -1) {
            mApi.goods_owner_query()
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    })
                    .done(result -> {
                        if (result == null || result.size() == 0) {
                            mView.hideLoadingView();
                            mView.toast("没有货主权限，请去客户端设置");
                            return;
                        }
                        Owner netOwner = StreamSupport.stream(result)
                                .filter(owner -> owner.owner_id == pickList.owner_id)
                                .findFirst()
                                .orElse(null);
                        if (netOwner == null) {
                            mView.hideLoadingView();
                            mView.toast("没有对应的货主权限，请去客户端设置");
                            return;
                        }
                        picklistIsRelevanceDevice(which, pickList);
                    });
        } else {
            picklistIsRelevanceDevice(which, pickList);
        }
    }

    /**
     * When another device already works on the list, the user is asked first; goNextFragment takes
     * the same which and pickList, records this device, and resumes at getOrderCustomSetting.
     */
    private void picklistIsRelevanceDevice(int which, PickList pickList) {
        if (pickList.is_other_dervice == 1) {
            mView.hideLoadingView();
            mView.popSwitchDevice("分拣单已被其他pda操作，是否继续？", which, pickList);
        } else {
            getOrderCustomSetting(which, pickList);
        }
    }

    /**
     * 获取目标仓库与货主配置
     */
    private void getOrderCustomSetting(int which, PickList pickList) {
        // Same warehouse and owner as the current ones means the cached settings apply. Otherwise
        // the target's "quick_up" settings are fetched, with an owner id of "-1" replaced by the
        // current owner.
        if ((pickList.warehouse_id == mWarehouse.warehouse_id && pickList.owner_id == mOwner.owner_id)) {
            mView.hideLoadingView();
            goFragment(which, pickList);
        } else {
            mView.showLoadingView(false);
            mApi.sys_setting_get(pickList.getOrderWarehouseId(), "-1".equals(pickList.getownerId()) ? mOwner.getownerId() : pickList.getownerId(), "quick_up")
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast("网络请求失败");
                    })
                    .done(result -> {
                        mView.hideLoadingView();
                        // Only "Lfq" is refreshed; if the key is missing, the cached value stays
                        // as it was. A failed request shows a toast and doesn't navigate.
                        for (SysSetting sysSetting : result) {
                            if ("pda_stock_zone_whole_case_management".equals(sysSetting.key)) {
                                mCache.putBoolean("Lfq", sysSetting.shouldDo());
                                break;
                            }
                        }
                        goFragment(which, pickList);
                    });
        }
    }

    /**
     * Every bundle carries the car and "picklist"; random fetch (which 5) leaves out "result". The
     * which passed in can change below before navigation.
     */
    private void goFragment(int which, PickList pickList) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("secondpick", false);
        bundle.putString("car", mCar);
        if (which != 5) {
            bundle.putParcelable("result", pickList);
        }
        // Screen 3 needs box_seq_list, so picklist_seq_list is converted one entry to one box,
        // with type "0".
        if (which == 3) {
            bundle.putString("type", "0");
            salePickConversion(pickList);
        }
        // If any order's goods_hash differs from the first order's, the "相同货品" list is sent to
        // screen 3 as type "1", boxed by hash run; if all match it stays on screen 6.
        if (which == 6) {
            String finalHash = pickList.order_list.get(0).goods_hash;
            PickListOrder tmpOrder = StreamSupport.stream(pickList.order_list)
                    .filter((p) -> !finalHash.equals(p.goods_hash))
                    .findFirst()
                    .orElse(null);
            if (tmpOrder != null) {
                which = 3;
                bundle.putString("type", "1");
                sameToSalePick(pickList);
            }
        }
        bundle.putParcelable("picklist", pickList);
        mView.goFragment(which, bundle);
    }

    /**
     * Gives each goods one box per pick entry: box_seq = picklist_seq, box_num = spec_num, and
     * details holds the original entry. E.g. entries seq 1 (2 units) and seq 2 (1 unit) give boxes
     * 1 and 2.
     */
    private void salePickConversion(PickList pickList) {
        for (Goods goods : pickList.goods_list) {
            goods.box_seq_list = new ArrayList<>();
            for (PickListBox box : goods.picklist_seq_list) {
                PickListBox newBox = new PickListBox();
                newBox.box_seq = box.picklist_seq;
                newBox.box_num = box.spec_num;
                newBox.details = new ArrayList<>();
                newBox.details.add(box);
                goods.box_seq_list.add(newBox);
            }
        }
    }

    /**
     * After sorting by picklist_seq, each run of consecutive orders with the same goods_hash
     * shares one box number. E.g. hashes A, A, B give boxes 1, 1, 2, and A, B, A give 1, 2, 3.
     */
    private void sameToSalePick(PickList pickList) {
        Collections.sort(pickList.order_list,(lsh,rsh) -> (lsh.picklist_seq - rsh.picklist_seq));
        String hash = "";
        int boxSeq = 0;
        // Keyed by stockout_id; if one stockout appears twice, its later box number wins.
        HashMap<String,Integer> map = new HashMap<>(pickList.order_list.size());
        for(PickListOrder order : pickList.order_list){
            if(!hash.equals(order.goods_hash)){
                hash = order.goods_hash;
                String stockout_id = order.stockout_id;
                map.put(stockout_id,++boxSeq);
            }else{
                map.put(order.stockout_id,boxSeq);
            }
        }
        for(Goods goods : pickList.goods_list){
            goods.box_seq_list = new ArrayList<>();
            for (PickListBox box : goods.picklist_seq_list) {
                // Expects each entry's stockout_id to appear in order_list; map.get returns null
                // otherwise, and unboxing it throws.
                int tmpBoxSeq = map.get(box.stockout_id);
                PickListBox newBox = StreamSupport.stream(goods.box_seq_list)
                        .filter(box1 -> box1.box_seq == tmpBoxSeq)
                        .findFirst()
                        .orElse(null);
                // Entries in the same box merge: e.g. spec_num 2 and 3 both in box 1 give box_num
                // 5 with two details.
                if(newBox != null){
                    newBox.box_num += box.spec_num;
                    newBox.details.add(box);
                }else{
                    PickListBox newBox1 = new PickListBox();
                    newBox1.box_seq = tmpBoxSeq;
                    newBox1.box_num = box.spec_num;
                    newBox1.details = new ArrayList<>();
                    newBox1.details.add(box);
                    goods.box_seq_list.add(newBox1);
                }
            }
        }
    }

    //随机获取
    private void randomGetOrder() {
        // Error 30 retries, up to three requests, through the shared rePost. A result goes
        // straight to getOrderCustomSetting with which 5 and skips the warehouse, owner and device
        // checks.
        mView.showLoadingView(false);
        mApi.stock_picklist_random_get(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                right_positionGroup ? positionGroupList.get(posindex).group_id : "0", mCar)
                .fail(error -> {
                    if (error.code == 30) {
                        rePost++;
                        if (rePost < 3) {
                            randomGetOrder();
                        } else {
                            mView.hideLoadingView();
                            rePost = 0;
                            mView.toast(error.message);
                        }
                    } else {
                        mView.hideLoadingView();
                        rePost = 0;
                        mView.toast(error.message);
                    }
                }).done(result -> {
            rePost = 0;
            getOrderCustomSetting(5, result);
        });
    }

    /**
     * which 0 always stores ascending; 1 to 3 write "Lbc" only when turned on, so unchecking a
     * mode leaves the old saved mode in place.
     */
    @Override
    public void getCheckChage(int which, boolean ischeck) {
        switch (which) {
            case 0:
                ascending = ischeck;
                mCache.putBoolean("Lbd", ascending);
                break;
            case 1:
                searchSparate = ischeck;
                if (searchSparate) {
                    mCache.putString("Lbc", "searchSparate");
                }
                break;
            case 2:
                electron = ischeck;
                if (electron) {
                    mCache.putString("Lbc", "electron");
                }
                break;
            case 3:
                pickOnly = ischeck;
                if (pickOnly) {
                    mCache.putString("Lbc", "pickOnly");
                }
                break;

        }
    }

    @Override
    public void catTextChage(String car) {
        mCar = car;
    }

    @Override
    public void orderTextChage(String order) {
        mOrder = order;
    }

    /**
     * Needs tasks loaded by getPickOrderList; the shortened list is saved back under "销售拣货".
     */
    @Override
    public void delGoodsItemAt(int position) {
        tasks.remove(position);
        mRepository1.putTast("销售拣货", tasks);
    }

    /**
     * Marks the pick list as taken by this device, with "1", before resuming; a failure shows the
     * message and stops.
     */
    @Override
    public void goNextFragment(int which, PickList pickList) {
        mView.showLoadingView(false);
        mApi.order_dervice_update(pickList.picklist_id, "1")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    getOrderCustomSetting(which, pickList);
                });
    }

    @Override
    public void onScanBarcode(String barcode) {
        // && binds before ||: when a car is needed and mCar is empty, the scan fills the car, and
        // after that scans fill the order. E.g. with scanCar true, the first scan sets the car and
        // the second the pick-list number.
        if (TextUtils.empty(barcode)) {
            return;
        }
        if (!scanCar && !mCreateSetCartType || !TextUtils.empty(mCar)) {
            mOrder = barcode;
            mView.setText(1, barcode);
            return;
        }
        mCar = barcode;
        mView.setText(0, barcode);
    }

    /**
     * 获取扫描获取分拣单配置
     */
    private void shouldScanGet() {
        // "Lfs" true means the settings were never fetched. After a successful fetch it is
        // cleared, and later inits read "Lgb", "Lgc" and "Lgr" from the cache. Either path ends in
        // nextgetgroup.
        mView.showLoadingView(false);
        boolean getSetting = mCache.getBoolean("Lfs", true);
        if (!getSetting) {
            scanCar = mCache.getBoolean("Lgb", false);
            mAutoGetPickList = mCache.getBoolean("Lgc", true);
            mCreateSetCartType = mCache.getBoolean("Lgr",false);
            nextgetgroup();
            return;
        }
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                "sales_pick,quick_up")
                .done(result -> {
                    // An empty or failed settings reply closes the screen, because the car and
                    // pick-list rules stay unknown.
                    if (result == null || result.size() == 0) {
                        mView.hideLoadingView();
                        mView.toast("获取系统配置失败");
                        mView.endSelf();
                        return;
                    }
                    mCache.putBoolean("Lfs", false);
                    if (result.size() > 0) {
                        selectSetting(result);
                    }
                    nextgetgroup();
                })
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                });
    }

    /**
     * Copies each known key's shouldDo into the cache, and unknown keys are ignored. Three keys
     * also update fields; "pda_sales_must_scan_pickno" is inverted, so a required scan turns
     * auto-get off.
     */
    private void selectSetting(List<SysSetting> list) {
        for (SysSetting sysSetting : list) {
            switch (sysSetting.key) {
                case "pda_pick_scan_position":
                    mCache.putBoolean("Lft", sysSetting.shouldDo());
                    break;
                case "pda_pick_scan_goods_once":
                    mCache.putBoolean("Lfu", sysSetting.shouldDo());
                    break;
                case "pda_sales_video_position":
                    mCache.putBoolean("Lfv", sysSetting.shouldDo());
                    break;
                case "pda_pick_skip_tips":
                    mCache.putBoolean("Lfw", sysSetting.shouldDo());
                    break;
                case "pda_pick_point_goods_base_unit":
                    mCache.putBoolean("Lfx", sysSetting.shouldDo());
                    break;
                case "pda_pick_skip_not_scan_barcode":
                    mCache.putBoolean("Lfy", sysSetting.shouldDo());
                    break;
                case "pda_sales_multi_box_scan_one":
                    mCache.putBoolean("Lfz", sysSetting.shouldDo());
                    break;
                case "pda_sales_video_tip":
                    mCache.putBoolean("Lga", sysSetting.shouldDo());
                    break;
                case "pda_sales_must_scan_cart":
                    scanCar = sysSetting.shouldDo();
                    mCache.putBoolean("Lgb", scanCar);
                    break;
                case "pda_sales_must_scan_pickno":
                    mAutoGetPickList = !sysSetting.shouldDo();
                    mCache.putBoolean("Lgc", mAutoGetPickList);
                    break;
                case "pda_stock_zone_whole_case_management":
                    mCache.putBoolean("Lfq", sysSetting.shouldDo());
                    break;
                case "boxcode_allow_repeat":
                    mCache.putBoolean("Lfr", sysSetting.shouldDo());
                    break;
                case "create_batch_must_set_cart_type":
                    mCreateSetCartType = sysSetting.shouldDo();
                    mCache.putBoolean("Lgr", mCreateSetCartType);
                    break;
                case "pda_sales_allow_change_zone_type":
                    mCache.putBoolean("Lgt", sysSetting.shouldDo());
                    break;
            }
        }

    }

    /**
     * Runs once the settings are known: it applies the car-field and pick-list visibility, then
     * loads position groups. An empty group list skips straight to getPickOrderList and keeps only
     * "全部".
     */
    private void nextgetgroup() {
        if (!scanCar && !mCreateSetCartType) {
            mView.setVisable(0, false, "");
        }
        mView.setShowPickList(mAutoGetPickList);
        mApi.position_group_query(mWarehouse.getwarehouseId(), "0")
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done((result) -> {
                    if (result == null || result.size() == 0) {
                        getPickOrderList();
                        return;
                    }
                    positionGroupList.addAll(result);
                    int index = 0;
                    // The search includes entry 0, so the default "0" from "Lbf" selects "全部".
                    for (int i = 0; i < positionGroupList.size(); i++) {
                        if (mCache.getString("Lbf", "0").equals(positionGroupList.get(i).group_id)) {
                            index = i;
                            break;
                        }
                    }
                    mView.initvalue(positionGroupList, index);
                    getPickOrderList();
                });
    }


    /**
     * Clears and refills the spinner list, and calls initPickListOrderSpinener even on failure so
     * the spinner shows an empty list. Saved tasks load only on success and are offered when there
     * are any.
     */
    private void getPickOrderList() {
        pickListOrderList.clear();
        mApi.stock_picklist_query(mWarehouse.getwarehouseId(), mOwner.getownerId())
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.initPickListOrderSpinener(pickListOrderList);
                }).done(result -> {
            mView.hideLoadingView();
            if (result == null || result.size() == 0) {
                mView.initPickListOrderSpinener(pickListOrderList);
                mView.toast("没有可拣的分拣单");
            } else {
                pickListOrderList.addAll(result);
                mView.initPickListOrderSpinener(pickListOrderList);
            }
            tasks = mRepository1.getTask("销售拣货");
            if (tasks == null || tasks.size() == 0) {
                return;
            }
            mView.popUnfinshSales(tasks);
        });
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }
}
