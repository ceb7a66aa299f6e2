/*
 * Runs a handheld screen for picking non-sales outbound orders. It loads an order by number,
 * resolves the order's warehouse and owner, and then leads the picker through the goods one at a
 * time as they scan barcodes or box codes or type quantities. mGoodsList keeps unpicked goods
 * first and finished goods at the end, so index 0 is the current good and a finished head means
 * nothing is left to pick. Each confirmed good becomes a record in mapList; some records are
 * uploaded at once, and submitting sends the whole mapList and then the skipped goods in errList
 * to end the pick. Progress is stored as a single saved task under the non-sales picking key so
 * recoverEnvironment can restore it, and init must run first because the settings it fetches gate
 * the scan rules.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePickingPresenter;
import com.telvodor.wms.aninterface.presenter.INonSalesPickingPresenter;
import com.telvodor.wms.aninterface.view.INonSalesPickingView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * Fields such as scanOnce, baseUnit, noBarcode, mWholeCaseScan and mBoxAllowRepeat are not
 * declared here and are filled from server settings in getStemSetting.
 */
public class NonSalesPcikingPresenter extends BasePickingPresenter<INonSalesPickingView> implements INonSalesPickingPresenter {
    //当前拣货数
    private float mPicknum = 0;
    //所有拣货数
    private float mAllNum = 0;
    //当前商品list
    private List<Goods> mGoodsList;
    /**
     * Goods the picker skipped, each holding only spec_id, position_id and the planned num; they
     * are sent as JSON when the pick is ended and cleared afterwards.
     */
    private List<Goods> errList;
    /**
     * One record per confirmed good, holding spec, position, picked num, defect flag, owner,
     * unique hash and box codes; the whole list is submitted on the final confirm, and the md5logo
     * check in updateCurrentGood keeps a good from being added twice.
     */
    private List<Map> mapList = new ArrayList<>();
    /**
     * The order being picked; null means no order is open, which makes onScanBarcode treat a scan
     * as an order number.
     */
    private PickingOneOrder mPickOrder;
    /**
     * Set by orderNoChange and kept in the saved task so it survives a restore.
     */
    private String mOrderNo;
    /**
     * Created lazily on the first save and then reused, so each save replaces the same task object
     * in the repository.
     */
    private Task mTask;

    /**
     * The lists are created here so the clear and addAll calls elsewhere never see null; mapList
     * is created at its declaration.
     */
    public NonSalesPcikingPresenter(INonSalesPickingView view) {
        super(view);
        mGoodsList = new ArrayList<>();
        errList = new ArrayList<>();
    }

    @Override
    public void init() {
        // Settings come first, because the saved-task check and the first initValue happen only
        // after they arrive.
        getStemSetting();
    }

    /**
     * Returns the screen to its empty search state after a successful submit; with mPickOrder null
     * the next scan is read as an order number again.
     */
    private void initView() {
        mGoodsList.clear();
        mapList.clear();
        mPickOrder = null;
        mView.refrestList();
        mView.setText(4, "");
        mView.setVisable(3, true);
        mView.setVisable(1, false);
        mView.setVisable(2, false);
        mView.setText(5, "");
    }

    @Override
    public void deleteTask() {
        // Writing back an emptied list removes any saved progress for this screen; a missing or
        // empty list needs no write.
        List<Task> tasks = mRepository1.getTask("非销售拣货");
        if (tasks == null || tasks.size() == 0)
            return;
        tasks.clear();
        mRepository1.putTast("非销售拣货", tasks);
    }

    @Override
    public void recoverEnvironment() {
        // Rebuilds the state saveTask wrote, reading the same data keys; it reads the first saved
        // task without a check, so a non-empty saved list is required, as in the branch where
        // getStemSetting shows the unfinished dialog.
        List<Task> tasks = mRepository1.getTask("非销售拣货");
        mGoodsList.addAll(toList(tasks.get(0).data.get("Leh"), Goods.class));
        errList.addAll(toList(tasks.get(0).data.get("Lei"), Goods.class));
        mPickOrder = toObject(tasks.get(0).data.get("Leg"), PickingOneOrder.class);
        mOrderNo = tasks.get(0).data.get("Lek");
        mapList.addAll(toList(tasks.get(0).data.get("Lel"), Map.class));
        // The counts were saved with String.valueOf and are read back with Float.valueOf;
        // reFreshNum at the end recomputes both from the goods.
        mPicknum = Float.valueOf(tasks.get(0).data.get("Lem"));
        mAllNum = Float.valueOf(tasks.get(0).data.get("Len"));
        mView.setVisable(3, false);
        mView.setVisable(1, true);
        // Restores whatever saveSetting stored in the same task, keeping the base-class state in
        // step with the restored goods.
        getSetting(tasks.get(0));
        boolean skip = true;
        if (skip)
            mView.setVisable(2, true);
        // 旧任务数据缺少货主和规格id时补齐
        if (mapList.size() != 0 && mapList.get(0).get("owner_id") == null) {
            // Only the first record is checked; if it lacks owner_id, every record gets the
            // current owner and the spec_id of the first good with the same spec_no.
            for (Map<String, Object> map : mapList) {
                map.put("owner_id", mOwner.getownerId());
                map.put("spec_id", StreamSupport.stream(mGoodsList).filter(goods ->
                        goods.spec_no.equals(map.get("spec_no"))).findFirst().orElse(null).spec_id);
            }
        }
        mView.initValue(mGoodsList, mShowWhich, mCache.getBoolean("Lde", true));
        reFreshNum();
    }


    /**
     * 保存当前任务
     */
    private void saveTask() {
        // The saved list is emptied first so at most one task is stored for this screen; the keys
        // written here must match those read back in recoverEnvironment.
        List<Task> tasks = mRepository1.getTask("非销售拣货");
        tasks.clear();
        if (mTask == null) {
            mTask = new Task();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("Leg", toJson(mPickOrder));
        map.put("Leh", toJson(mGoodsList));
        map.put("Lei", toJson(errList));
        map.put("Lek", mOrderNo);
        map.put("Lel", toJson(mapList));
        map.put("Lem", String.valueOf(mPicknum));
        map.put("Len", String.valueOf(mAllNum));
        mTask.data = map;
        // Adds base-class state to the same task before it is stored.
        saveSetting(mTask);
        tasks.add(mTask);
        mRepository1.putTast("非销售拣货", tasks);
    }

    @Override
    public void updateDialog() {
        // Progress is stored before the base dialog handling runs.
        saveTask();
        super.updateDialog();
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT://提交拣货单
                // A finished head means every good is finished, since finished goods are kept at
                // the end of the list.
                if (mGoodsList.get(0).check_finshed == 1) {
                    mView.popConfirmDialog(2, "是否提交出库单");
                } else {
                    mView.toast("请拣完全部货品");
                }
                break;
            case SKIP://跳过当前商品
                if (mGoodsList.get(0).check_finshed == 1) {
                    mView.toast("拣货完成，请提交出库单");
                } else {
                    // Confirming dialog 5 lands in case 5 of onConfirmClick, which records the
                    // skip.
                    mView.popConfirmDialog(5, "是否跳过当前商品");
                }
                break;
            case MENU_SURE_SCAN://确认扫描
                if (mGoodsList.size() == 0) {
                    mView.toast("请输入或扫描单号");
                } else if (mGoodsList.get(0).check_finshed == 1) {
                    mView.toast("拣货完成不能确认扫描");
                } else if(mBoxAllowRepeat || !mWholeCaseScan || mGoodsList.get(0).zone_type != 3){
                    mView.popConfirmDialog(8, "是否确认扫描当前商品");
                } else {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                }
                break;
            case SEARCH:
                if (TextUtils.empty(data)) {
                    mView.toast("请输入出库单号");
                } else {
                    mView.showLoadingView(false);
                    // The order is fetched for the current warehouse and owner, and the result
                    // then passes through checkWarehouse, checkOwner and checkFinished before it
                    // becomes the active order.
                    mApi.stockout_unsales_detail_get(mWarehouse.getwarehouseId(),mOwner.getownerId(),data,"0")
                            .fail(error->{
                                mView.hideLoadingView();
                                mView.toast(error.message);
                            }).done(result->{
                        mView.hideLoadingView();
                        checkWarehouse(result);
                    });
                }
                break;
        }
    }

    /**
     * Looks up the order's warehouse in the cached list and falls back to a server load, copying
     * its number and name onto the order for the menu title; each failure hides the loading view
     * and stops the chain.
     */
    private void checkWarehouse(PickingOneOrder pickListOrder) {
        List<Warehouse> warehouseList = mCache.getWarehouses();
        Warehouse ware = StreamSupport.stream(warehouseList).filter(warehouse ->
                warehouse.warehouse_id == pickListOrder.warehouse_id).findFirst().orElse(null);
        if (ware == null) {
            mApi.load_warehouse().fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
            }).done(result -> {
                if (result == null || result.size() == 0) {
                    mView.hideLoadingView();
                    mView.toast("没有仓库权限，请去客户端设置");
                } else {
                    Warehouse house = StreamSupport.stream(result).filter(warehouse ->
                            warehouse.warehouse_id == pickListOrder.warehouse_id).findFirst().orElse(null);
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
     * Follows the same pattern for the owner: the cached owners first, then a server query, and
     * owner_no is copied onto the order before checkFinished.
     */
    private void checkOwner(PickingOneOrder pickListOrder) {
        List<Owner> ownerList = mCache.getOwners();
        Owner locakOwner = StreamSupport.stream(ownerList).filter(owner ->
                owner.owner_id == pickListOrder.owner_id).findFirst().orElse(null);
        if (locakOwner == null) {
            mApi.goods_owner_query().fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
            }).done(result -> {
                if (result == null || result.size() == 0) {
                    mView.hideLoadingView();
                    mView.toast("没有货主权限，请去客户端设置");
                } else {
                    Owner netOwner = StreamSupport.stream(result).filter(owner ->
                            owner.owner_id == pickListOrder.owner_id).findFirst().orElse(null);
                    if (netOwner == null) {
                        mView.hideLoadingView();
                        mView.toast("没有对应的货主权限，请去客户端设置");
                    } else {
                        pickListOrder.setOrderOwnerNo(netOwner.owner_no);
                        checkFinished(pickListOrder);
                    }
                }
            });
        } else {
            pickListOrder.setOrderOwnerNo(locakOwner.owner_no);
            checkFinished(pickListOrder);
        }
    }

    /**
     * When every good has pick_status 1, the picker is asked whether to continue; an empty
     * goods_list also counts as finished because the loop never clears the flag.
     */
    private void checkFinished(PickingOneOrder pickListOrder) {
        boolean isFinish = true;
        for (Goods goods : pickListOrder.goods_list) {
            if (goods.pick_status != 1) {
                isFinish = false;
                break;
            }
        }
        if (isFinish)
            mView.popConntinueDialog(pickListOrder, "该订单已拣货，是否继续？");
        else afterCheckFinished(pickListOrder);
    }

    @Override
    public void afterCheckFinished(PickingOneOrder pickListOrder) {
        List<Goods> finishList = new ArrayList<>();
        StreamSupport.stream(pickListOrder.goods_list).forEach(goods -> {
            if (goods.pick_status == 1) {
                goods.check_finshed = 1;
                goods.adjust_num = goods.num;
                finishList.add(goods);
            } else mGoodsList.add(goods);
        });
        boolean[] shows = {true, false, true, false, false, noBarcode};
        // The menu title is the cached "Lb" string followed by the order's warehouse name in
        // brackets.
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickListOrder.getOrderWarehouseName() + ")");
        mView.hideLoadingView();
        mPickOrder = pickListOrder;
        // Example: unpicked goods with pick_seq 2 and 1 and a picked good with pick_seq 0 end up
        // in the order 1, 2, 0, with the last one finished.
        Collections.sort(mGoodsList, (Goods lhg, Goods rhg) -> lhg.pick_seq.compareTo(rhg.pick_seq));
        Collections.sort(finishList, (Goods lhg, Goods rhg) -> lhg.pick_seq.compareTo(rhg.pick_seq));
        mGoodsList.addAll(finishList);
        mView.refrestList();
        reFreshNum();
        mView.setVisable(3, false);
        mView.setVisable(1, true);
        boolean skip = true;
        if (skip)
            mView.setVisable(2, true);

    }

    /**
     * Ends the pick on the server, passing the JSON of skipped goods. On success it records
     * operation code "106" through DCDBHelper, clears errList and resets the screen.
     */
    private void stockOutUnsalesPickEnd() {
        mApi.stockout_unsales_pick_end(mPickOrder.getWarehouseId(), mPickOrder.getownerId(),
                mPickOrder.stockout_id, toJson(errList)).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done(result -> {
            mView.hideLoadingView();
            DCDBHelper.getInstants(mView.getAppContext()).addOp("106");
            mView.toast("拣货完成");
            errList.clear();
            initView();
        });
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            // Leaving with unfinished work keeps it as a saved task for the next visit.
            case 4:
                saveTask();
                mView.endSelf();
                break;
            case 2://结束拣货
                mView.showLoadingView(false);
                // Sends every record in mapList. Success, or error code 3 after it is reported,
                // goes on to end the pick; code 13 is reported and shows dialog 6; any other error
                // only shows a toast.
                mApi.stockout_update_down_num(mPickOrder.getWarehouseId(), mPickOrder.getownerId(), mPickOrder.stockout_no, "1", "0",
                        toJson(mapList)).fail(error -> {
                    if (error.code == 13) {
                        mView.hideLoadingView();
                        log("updateDownNum", error.message);
                        pushErrorInfo(error);
                        mView.popConfirmDialog(6, error.message,false);
                    } else if (error.code == 3) {
                        pushErrorInfo(error);
                        stockOutUnsalesPickEnd();
                    } else {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    }
                }).done(result->{
                    stockOutUnsalesPickEnd();
                });
                // The saved task is removed as soon as the request is sent, not when it completes.
                deleteTask();
                break;
            case 6:
                // Reached from the dialogs raised on error code 13: the saved task is dropped and
                // the screen closes.
                List<Task> tasks = mRepository1.getTask("非销售拣货");
                tasks.clear();
                mRepository1.putTast("非销售拣货", tasks);
                mView.endSelf();
                break;
            case 5://跳过当前货品
                // The skip record copies only spec, position and planned num. Remark "1" marks the
                // good itself, and updateCurrentGood then uploads any partial quantity and moves
                // the good to the end.
                Goods goods = new Goods();
                goods.spec_id = mGoodsList.get(0).spec_id;
                goods.position_id = mGoodsList.get(0).position_id;
                goods.num = mGoodsList.get(0).num;
                errList.add(goods);
                mGoodsList.get(0).remark = "1";
                updateCurrentGood(true);
                break;
            case 8://确认扫描
                Goods item = mGoodsList.get(0);
                // Sets the picked quantity to the planned quantity without counting scans, shows
                // it with the base unit or "个", and advances.
                item.adjust_num = item.num;
                mView.toast(FloatToInt.FtoI(item.adjust_num) + (baseUnit ? item.getbaseunit() : "个"));
                updateCurrentGood(true);
                break;

        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        if (mPickOrder == null) {
            // With no open order, the scan fills the order field and is passed to onClick with
            // code 1 together with the scanned text.
            mView.setText(4, barcode);
            onClick(1, barcode);
        } else {
            if (mGoodsList.get(0).check_finshed == 1) {
                mView.toast("拣货完成，请点击提交");
            } else {
                mView.setText(5, barcode);
                // A case-insensitive match with the current good's barcode counts one unit; any
                // other code goes to scanBarcodeInfo with the order's owner.
                if (barcode.equalsIgnoreCase(mGoodsList.get(0).barcode)) {
                    if (!mBoxAllowRepeat && mWholeCaseScan && mGoodsList.get(0).zone_type == 3) {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    } else {
                        checkGoods(mGoodsList.get(0), 1.0f);
                    }
                } else {
                    scanBarcodeInfo(mPickOrder.getownerId(), barcode);
                }
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // The result of manageBoxCode decides the change. 0 leaves the good as it is; 3 sets the
        // picked quantity to pd_num and refreshes; 2 sets it to the planned num; any other value
        // counts goods_num units through checkGoods.
        int result = manageBoxCode(goods, mGoodsList.get(0));
        if (result != 0) {
            if (result == 3) {
                mGoodsList.get(0).adjust_num = mGoodsList.get(0).pd_num;
                reFreshNum();
                mView.refrestList();
            } else if (result == 2) {
                mGoodsList.get(0).adjust_num = mGoodsList.get(0).num;
            } else {
                checkGoods(goods, goods.goods_num);
            }
        }
    }

    @Override
    public void disposeBoxcodeInfo(Goods good, String num) {
        // Ignores both arguments and uploads the current good with the loading view shown, moving
        // on only after the server answers.
        updateCurrentGood(false);
    }

    /**
     * Adds num to the current good after checking that spec_no matches. With scanOnce a single
     * scan completes the good, and the toast shows how many were still missing. Otherwise a scan
     * that would pass the planned num is refused. Example: with num 5 and adjust_num 4, a scan of
     * 1 makes 5 and advances.
     */
    private void checkGoods(Goods goods, double num) {
        Goods good = mGoodsList.get(0);
        if (!goods.spec_no.equals(good.spec_no)) {
            mView.toast("请扫描当前商品");
        } else {
            if (scanOnce) {
                mView.toast((FloatToInt.FtoI(good.num - good.adjust_num) + (baseUnit ? good.getbaseunit() : "个")));
                good.adjust_num = good.num;
            } else {
                if (good.adjust_num + num > good.num) {
                    mView.toast("数量过多");
                    return;
                }
                good.adjust_num += num;
                mView.refrestList();
            }
            reFreshNum();
            // Exact float equality triggers the advance, so only a total that lands exactly on num
            // moves on.
            if (good.adjust_num == good.num) {
                updateCurrentGood(true);
            }
        }
    }

    private void showNextGood() {
        // Marks the head finished and rotates it to the end, so the next unfinished good becomes
        // the head. If the new head is finished too, nothing is left and onClick gets code 2.
        // Otherwise the toast says whether the next good is at the same position, and ishave is
        // set to 1 on it.
        Goods good = mGoodsList.get(0);
        good.check_finshed = 1;

        mGoodsList.remove(good);
        mGoodsList.add(good);
        reFreshNum();
        if (mGoodsList.get(0).check_finshed == 1) {
            onClick(2, "");
            mView.refrestList();
        } else {
            if (mGoodsList.get(0).position_no.equals(good.position_no))
                mView.toast("下一货品");
            else
                mView.toast("下一货位");
            mGoodsList.get(0).ishave = 1;
            mView.refrestList();
        }
    }

    @Override
    public void orderNoChange(String orderno) {
        mOrderNo = orderno;
    }

    @Override
    public void numChange(String value) {
        // Handles a typed quantity for the current good. A blank value resets it to zero, a parse
        // failure shows an input error, and the whole-case rule and the planned-num limit apply as
        // they do for scans. Example: with num 6, typing 6 sets it and advances, while 7 is
        // refused.
        Goods good = mGoodsList.get(0);
        if (good.check_finshed == 1) {
            mView.toast("拣货完成，请点击提交");
            mView.refrestList();
        } else if (TextUtils.empty(value)) {
            if (!mBoxAllowRepeat && mWholeCaseScan && mGoodsList.get(0).zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
                mView.refrestList();
            } else {
                good.adjust_num = 0;
                reFreshNum();
            }
        } else {
            try {
                float num = Float.parseFloat(value);
                // An unchanged value does nothing, so re-entering the current quantity causes no
                // upload or advance.
                if (good.adjust_num != num) {
                    if (!mBoxAllowRepeat && mWholeCaseScan && mGoodsList.get(0).zone_type == 3) {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                        mView.refrestList();
                    } else if (num > good.num) {
                        mView.toast("数量过多");
                        mView.refrestList();
                    } else {
                        good.adjust_num = num;
                        reFreshNum();
                        if (good.adjust_num == good.num) {
                            updateCurrentGood(true);
                        }
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refrestList();
            }
        }
    }

    private void reFreshNum() {
        // Totals run over all goods, finished ones included, whose adjust_num equals num when they
        // came from the server. Example: goods with num 5 and 3 and adjust_num 5 and 1 show a
        // total of 8 and a picked count of 6; both totals also go into the fields kept in the
        // saved task.
        float num = 0;
        float allNum = 0;
        for (Goods good : mGoodsList) {
            allNum += good.num;
            num += good.adjust_num;
        }
        mPicknum = num;
        mAllNum = allNum;
        mView.showFiled("货品总量:" + FloatToInt.FtoI(allNum), "已拣数量:" + FloatToInt.FtoI(num));
    }

    @Override
    public void backhome() {
        // With no goods loaded there is nothing to save, so the screen closes; otherwise dialog 4
        // offers to save and leave.
        if (mGoodsList.size() == 0)
            mView.endSelf();
        else
            mView.popConfirmDialog(4, "是否要退出？");
    }

    private void getStemSetting() {
        mView.showLoadingView();
        // Each recognised key sets its flag through shouldDo, and other keys are ignored. Then, if
        // a saved task exists, the unfinished dialog is shown; otherwise the empty list is shown.
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "sales_pick,quick_up").fail(error -> {
            mView.toast(error.message);
            mView.hideLoadingView();
        }).done(result -> {
            mView.hideLoadingView();
            if (result == null || result.size() == 0) {
                mView.toast("获取系统配置失败");
            } else {
                for (SysSetting sysSetting : result) {
                    switch (sysSetting.key) {
                        case "pda_pick_scan_goods_once":
                            //扫描一次商品
                            scanOnce = sysSetting.shouldDo();
                            break;
                        case "pda_pick_point_goods_base_unit":
                            //是否开启基本单位
                            baseUnit = sysSetting.shouldDo();
                            break;
                        case "pda_pick_skip_not_scan_barcode":
                            noBarcode = sysSetting.shouldDo();
                            break;
                        case "pda_stock_zone_whole_case_management":
                            mWholeCaseScan = sysSetting.shouldDo();
                            break;
                        case "boxcode_allow_repeat":
                            mBoxAllowRepeat = sysSetting.shouldDo();
                            break;

                    }
                }
                // The menu update is posted to the main looper so it runs on the UI thread,
                // whatever thread delivers the callback.
                handler.post(() -> {
                    if (noBarcode) {
                        onCreateOptionsItem();
                    }
                });
                List<Task> tasks = mRepository1.getTask("非销售拣货");
                if (tasks == null || tasks.size() == 0) {
                    mView.initValue(mGoodsList, mShowWhich, mCache.getBoolean("Lde", true));
                } else {
                    log("fromTask");
                    mView.showUnfinishDialog(tasks);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsItem() {
        // Refreshes mWarehouse from the cache before building the menu title from the cached "Lb"
        // string and the warehouse name.
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true, false, true, false, false, noBarcode};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    /**
     * Bound to the main looper and used only by getStemSetting.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private void updateCurrentGood(boolean isSync) {
        // A zero picked quantity just advances. Otherwise the unique hash is made once and stored
        // in md5logo, so a good sent again reuses its hash and joins mapList only the first time.
        Goods goods = mGoodsList.get(0);
        if (goods.adjust_num != 0) {
            Map<String, Object> map = new HashMap<>(8);
            map.put("spec_id", goods.spec_id);
            map.put("position_no", goods.position_no);
            map.put("num", goods.adjust_num);
            map.put("defect", "" + goods.defect);
            map.put("owner_id", mPickOrder.getownerId());
            String md5;
            if (TextUtils.empty(goods.md5logo)) {
                md5 = getMd5Logo("stockout_update_down_num");
            } else {
                md5 = goods.md5logo;
            }
            map.put("unique_hash", md5);
            List<Map> tmpList = new ArrayList<>();
            if (goods.box_list != null && goods.box_list.size() != 0) {
                for (Box box : goods.box_list) {
                    Map<String, Object> tmpMap = new HashMap<>(4);
                    tmpMap.put("boxcode", box.boxcode);
                    tmpMap.put("box_num", box.scan_num);
                    tmpList.add(tmpMap);
                }
            }
            map.put("boxcode_array", tmpList);

            if (TextUtils.empty(goods.md5logo)) {
                goods.md5logo = md5;
                mapList.add(map);
            }

            List<Map> list = new ArrayList<>();
            // When no unfinished good follows, the record waits for the final submit and the list
            // advances without an upload; otherwise this single record is uploaded now.
            if (mGoodsList.size() - 1 < 1 || mGoodsList.get(1).check_finshed == 1) {
                showNextGood();
            } else {
                list.add(map);
                if (!isSync)
                    mView.showLoadingView(false);
                // With isSync true the list advances at once without waiting for the reply. With
                // false the loading view is shown, and the list advances only on success, with a
                // retry dialog offered on failure.
                mApi.stockout_update_down_num(mPickOrder.getWarehouseId(), mPickOrder.getownerId(), mPickOrder.stockout_no, "1", "0",
                        toJson(list)).fail(error -> {
                    // A failure that arrives after the head has become finished is ignored.
                    if (mGoodsList.get(0).check_finshed == 1) {
                        return;
                    }
                    // Code 13 is reported and shows dialog 6, which discards the saved task; code
                    // 3 is reported before taking the retry path.
                    if (error.code == 13) {
                        log("updateDownNum", error.message);
                        pushErrorInfo(error);
                        mView.popConfirmDialog(6, error.message,false);
                    } else {
                        if (error.code == 3) {
                            pushErrorInfo(error);
                        }
                        if (!isSync) {
                            mView.hideLoadingView();
                            mView.repeatLastTimeDialog("提交失败,请点击重试，继续提交");
                        }
                    }
                }).done(result -> {
                    if (!isSync) {
                        mView.hideLoadingView();
                        showNextGood();
                    }
                });

                if (isSync) {
                    showNextGood();
                }
            }
        } else {
            showNextGood();
        }
    }

    private void pushErrorInfo(Response result) {
        // Sends an error report with the app version, the cached "La" and "Lb" values (defaulting
        // to "wms" and "user"), the order's stockout_no and the server message.
        String sid = mCache.getString("La", "wms");
        String user = mCache.getString("Lb", "user");
        mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user, "NonSalesPickingPresenter\npicklist_no:"
                + mPickOrder.stockout_no + "\n" + result.message, "");
    }
}
