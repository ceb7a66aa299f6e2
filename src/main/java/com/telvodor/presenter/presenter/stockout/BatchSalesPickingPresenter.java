/*
 * Drives a handheld screen for picking one batch-sales order. The first scan loads the order, and
 * each later scan is checked against the current item, which advances in pick_seq order until the
 * last one completes. checkGoods splits an item's quantity into boxes, auxiliary units and base
 * units, and currentGoodFinsh advances currentGoodsIndex and reorders the review list. updateGoods
 * queues each picked quantity in updateDownList and reports it to the server. Skipped items
 * collect in errList and mapList, and submission sends updateDownList first and then the status
 * update carrying the skip info. The whole picking state is serialised into one saved task so
 * recoverEnvironment can resume an unfinished order.
 */
package com.telvodor.presenter.presenter.stockout;

import com.alibaba.fastjson.JSON;
import com.telvodor.presenter.presenter.base.BasePickingPresenter;
import com.telvodor.wms.aninterface.presenter.IBatchSalesPickingPresenter;
import com.telvodor.wms.aninterface.view.IBatchSalesPickingView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class BatchSalesPickingPresenter extends BasePickingPresenter<IBatchSalesPickingView> implements IBatchSalesPickingPresenter {

    /**
     * Reused across saves, so each saveTask overwrites the same Task object's data, user and date.
     */
    private Task mTask;//缓存
    private String mStockoutNo;//当前拣货单号
    private String mOrderNo;//当前拣货单扫描的原始入参
    private boolean pickComplete = false;//当前订单是否拣货完成

    private int pickBoxNum = 0;//拣货箱数
    private int currentGoodsIndex = 0;//当前拣货商品下标
    /**
     * Basket state: 0 means no loose units picked yet, 1 means loose units were picked but no
     * basket is bound, and 2 or more means a basket was bound; submit is blocked only at 1.
     */
    private int scanBasketNo = 0;//扫描小筐次数
    private List<Goods> mGoodsList = new ArrayList<>();//拣货列表
    /**
     * Same goods as mGoodsList, but each finished item is moved to the front, so the review list
     * shows the most recently picked first; skipped items are dropped from it.
     */
    private List<Goods> dialogGoodsList = new ArrayList<>();//拣货列表排列后
    private List<Goods> errList = new ArrayList<>();//跳过的商品
    /**
     * One map per skipped item, with spec_id, position_id and num; it is serialised as the info
     * sent with the final status update.
     */
    private List<Map> mapList = new ArrayList<>();//跳过的商品

    private List<Goods> mTmpGoodsList = new ArrayList<>();
    /**
     * One map per picked item (spec_id, position_no, num, owner_id), sent again in full on submit.
     */
    private List<Map> updateDownList = new ArrayList<>();//改变下架数量所用的货品List

    public BatchSalesPickingPresenter(IBatchSalesPickingView view) {
        super(view);
    }


    /**
     * 保存缓存
     */
    private void saveTask() {
        // The stored list is cleared so only this single task remains under the key after putTast.
        List<Task> tasks = mRepository1.getTask("批销拣货");
        tasks.clear();
        if (mTask == null) {
            mTask = new Task();
        }
        HashMap<String, String> map = new HashMap<>();
        // Each piece of state is stored under a fixed key; recoverEnvironment reads the same keys
        // back, so the two methods must change together.
        map.put("Ldk", toJson(mGoodsList));
        map.put("Ldl", toJson(dialogGoodsList));
        map.put("Ldm", toJson(errList));
        map.put("Ldn", toJson(mTmpGoodsList));

        map.put("Ldo", toJson(updateDownList));
        map.put("Ldp", mStockoutNo);
        map.put("Ldq", mOrderNo);
        map.put("Ldr", String.valueOf(pickComplete));
        map.put("Lds", String.valueOf(pickBoxNum));
        map.put("Ldt", String.valueOf(currentGoodsIndex));
        map.put("Ldu", String.valueOf(scanBasketNo));
        map.put("Ldv", toJson(mapList));

        mTask.data = map;
        // The string cached under "Lb" is recorded as the task's user.
        mTask.user = mCache.getString("Lb", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mTask.date = formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(mTask);
        mRepository1.putTast("批销拣货", tasks);
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();//当前仓库对象
        boolean[] shows = {true, false, true, false, true, false};
        // The flags go to the view as menu visibility settings, with a title made of the cached
        // user string and the warehouse name.
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            //菜单
            case TV_SUBMIT://提交
                // Submit checks run in order: every item must be finished, then a basket must be
                // bound if loose units were picked, then skipped items are offered for review.
                if (!pickComplete) {
                    mView.toast("请拣完全部货品");
                    return;
                }
                // At 1, loose units were picked (checkGoods) but connectionBasketNo has not yet
                // raised the count to 2.
                if (scanBasketNo == 1) {
                    mView.toast("请绑定小筐");
                    mView.popBindBaskNoDialog();
                    return;
                }
                if (mapList.size() != 0) {
                    mView.toast("您有跳过货品，是否查看");
                    mView.popSubmitDialog();
                } else {
                    mView.popConfirmDialog(0, "拣货完成是否提交订单");
                }
                break;
            case TV_SKIP://本单跳过货品
                if (pickComplete) {
                    mView.toast("请点击提交");
                    return;
                }
                mView.popConfirmDialog(3, "是否跳过当前货品");
                break;
            case MENU_REVIEW://查看本单列表
                if (TextUtils.empty(mStockoutNo)) {
                    mView.toast("请先扫描单号");
                    break;
                }
                List<Goods> mList = new ArrayList<>();
                mList.addAll(errList);
                // Data "1" shows only the skipped items; otherwise the skipped items are listed
                // ahead of the picked-order list.
                if ("1".equals(data)) {
                    mView.showGoodsList(mShowWhich, mList, "缺货列表");
                    break;
                }
                mList.addAll(dialogGoodsList);
                mView.showGoodsList(mShowWhich, mList, "查看拣货列表");
                break;
            case BIND_BASKNO://绑定小筐
                connectionBasketNo(data);
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        if (which == 4) {
            checkGoods(mTmpGoodsList.get(position), false);
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 1://返回主页
                // Saving before leaving lets getStemSetting offer the unfinished order the next
                // time the screen opens.
                saveTask();
                mView.endSelf();
                break;
            case 0://提交订单
                mView.showLoadingView();
                // The skip info is serialised before the request, so both callbacks below send the
                // same snapshot.
                String info = JSON.toJSONString(mapList);

                // Sends every queued picked quantity at once, including the last item's, which
                // updateGoods does not report individually.
                mApi.stockout_update_down_num(mWarehouse.getwarehouseId(), mOwner.getownerId(), mStockoutNo, "1", "0", toJson(updateDownList))
                        .fail(error -> {
                            // Code 13 stops submission with a popup whose confirm (5) closes the
                            // screen; code 3 is reported but submission still goes on to the
                            // status update; other errors only show a toast.
                            if (error.code == 13) {
                                mView.hideLoadingView();
                                //log
                                log("updateDownNum", error.message);
                                //上传服务器
                                pushErrorInfo(error);
                                //提示弹窗
                                mView.popConfirmDialog(5, error.message, false);
                            } else if (error.code == 3) {
                                pushErrorInfo(error);
                                stockPickOneUpdateStatus(info);
                            } else {
                                mView.hideLoadingView();
                                mView.toast(error.message);
                            }
                        })
                        .done(result -> {
                            stockPickOneUpdateStatus(info);
                        });
                break;
            case 5://拣货失败，返回主页
                mView.endSelf();
                break;
            case 3://跳过当前商品
                // Skips the item at currentGoodsIndex, which is always the one on screen.
                currentGoodSkip(mGoodsList.get(currentGoodsIndex));
                break;
            case 7://绑定小筐
                mView.popBindBaskNoDialog();
                break;
        }
    }

    @Override
    public void updateDialog() {
        saveTask();
        super.updateDialog();
    }

    @Override
    public void initData() {
        // mTmpGoodsList is not reset here, so it keeps whatever was restored or held before.
        mGoodsList.clear();
        dialogGoodsList.clear();
        errList.clear();
        mapList.clear();
        updateDownList.clear();
        mStockoutNo = "";
        mOrderNo = "";
        scanBasketNo = 0;

        currentGoodsIndex = 0;
        pickComplete = false;
        pickBoxNum = 0;

        mView.setText(1, "");
    }

    @Override
    public void intiDataWithTask() {
        //获取系统配置
        getStemSetting();
    }

    /**
     * 获取系统设置
     */
    private void getStemSetting() {
        mView.showLoadingView(false);
        // Loads warehouse settings first, because the whole-case flags set here decide which
        // orders getorderNoInfo accepts.
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "quick_up")
                .fail(error -> {
                    mView.toast(error.message);
                    mView.hideLoadingView();
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null || result.size() == 0) {
                        mView.toast("获取系统配置失败");
                        return;
                    }
                    for (SysSetting sysSetting : result) {
                        switch (sysSetting.key) {
                            case "pda_stock_zone_whole_case_management"://是否开启备货区整箱管理
                                mWholeCaseScan = sysSetting.shouldDo();
                                break;
                            case "boxcode_allow_repeat":
                                mBoxAllowRepeat = sysSetting.shouldDo();
                                break;
                        }
                    }
                    List<Task> tasks = mRepository1.getTask("批销拣货");
                    // A saved task counts as unfinished only when it holds a non-empty stockout
                    // number under "Ldp"; otherwise the screen starts fresh.
                    if (tasks == null || tasks.size() == 0 || tasks.get(0).data.get("Ldp") == null || tasks.get(0).data.get("Ldp").length() == 0) {
                        //初始化拣货列表
                        initData();
                    } else {
                        mView.showUnfinishDialog(tasks);
                    }
                });

    }

    /**
     * 删除缓存
     */
    @Override
    public void deleteTask() {
        List<Task> tasks = mRepository1.getTask("批销拣货");
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        tasks.clear();
        mRepository1.putTast("批销拣货", tasks);
    }

    /**
     * 恢复环境
     */
    @Override
    public void recoverEnvironment() {
        List<Task> tasks = mRepository1.getTask("批销拣货");
        //恢复数据
        mGoodsList.addAll(toList(tasks.get(0).data.get("Ldk"), Goods.class));//拣货列表（按下一货品排序）
        dialogGoodsList.addAll(toList(tasks.get(0).data.get("Ldl"), Goods.class));//拣货列表（扫码后的排序）
        errList.addAll(toList(tasks.get(0).data.get("Ldm"), Goods.class));//跳过商品
        mTmpGoodsList.addAll(toList(tasks.get(0).data.get("Ldn"), Goods.class));//拣货列表
        updateDownList.addAll(toList(tasks.get(0).data.get("Ldo"), Map.class));//改变下架数量所用的货品List
        mStockoutNo = tasks.get(0).data.get("Ldp");//订单
        mOrderNo = tasks.get(0).data.get("Ldq");//当前单号
        // The numbers and flag were saved with String.valueOf, so they parse back to the same
        // values.
        pickComplete = Boolean.valueOf(tasks.get(0).data.get("Ldr"));//是否拣完
        pickBoxNum = Integer.valueOf(tasks.get(0).data.get("Lds"));//拣货箱数
        currentGoodsIndex = Integer.valueOf(tasks.get(0).data.get("Ldt"));//当前拣货商品下标
        scanBasketNo = Integer.valueOf(tasks.get(0).data.get("Ldu"));//扫描小筐次数
        mapList.addAll(toList(tasks.get(0).data.get("Ldv"), Map.class));//跳过商品
        //视图初始化
        mView.setVisable(true);
        mView.initValue(mGoodsList.get(currentGoodsIndex), mShowWhich);
        // Entries without owner_id get the current owner and a spec_id looked up by matching
        // spec_no in mGoodsList.
        if (updateDownList.size() != 0 && updateDownList.get(0).get("owner_id") == null) {
            for (Map<String, Object> map : updateDownList) {
                map.put("owner_id", mOwner.getownerId());
                Goods gd = StreamSupport.stream(mGoodsList).filter(goods -> goods.spec_no.equals(map.get("spec_no"))).findFirst().orElse(null);
                map.put("spec_id", gd.spec_id);
            }
        }
    }

    /**
     * 扫描条形码
     *
     * @param barcode
     */
    @Override
    public void onScanBarcode(String barcode) {
        if (TextUtils.empty(barcode)) {
            return;
        }
        // When the order is complete, scans are refused; otherwise the first scan is treated as an
        // order number and later scans as goods barcodes.
        if (pickComplete) {
            mView.toast("拣货完成不能扫描货品");

        } else {
            //判断是扫描的货品还是扫描的订单
            if (TextUtils.empty(mStockoutNo)) {
                getorderNoInfo(barcode);
            } else {
                mView.setText(1, barcode);
                searchGoods(barcode);
            }
        }
    }

    /**
     * 扫描货品前查找本单商品
     *
     * @param barcode
     */
    private void searchGoods(String barcode) {
        // Looks in the loaded order first and only asks scanBarcodeInfo, passing the owner id,
        // when no item has a matching barcode.
        Goods item = searchLocalGoods(barcode);
        if (item != null) {
            checkGoods(item, false);
        } else {
            scanBarcodeInfo(mOwner.getownerId(), barcode);
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        //扫到整箱码codeType=1 ----扫到非标码型
        checkGoods(goods, codeType == 1);
    }

    /**
     * 检测当前商品
     *
     * @param item
     */
    private void checkGoods(Goods item, boolean isboxNO) {
        // Only the item at currentGoodsIndex may be picked; a scan of any other spec_no is
        // rejected without changing state.
        Goods good = mGoodsList.get(currentGoodsIndex);
        if (!item.spec_no.equals(good.spec_no)) {
            mView.toast("请扫描当前货品");
            return;
        }
        int boxNum = 0;
        int auxUnitNum = 0;
        int baseNum = 0;
        // Example: num 10, unit_ratio 12, aux_unit_ratio 4 gives no boxes, 10 % 12 / 4 = 2
        // auxiliary units and 10 % 12 % 4 = 2 base units, and the basket state becomes 1.
        if ((int) good.num < (int) good.unit_ratio) {
            if ((float) good.aux_unit_ratio != 0) {
                auxUnitNum = (int) good.num % (int) good.unit_ratio / (int) good.aux_unit_ratio;
                baseNum = (int) good.num % (int) good.unit_ratio % (int) good.aux_unit_ratio;
            } else {
                baseNum = (int) good.num;
            }
            if (scanBasketNo == 0) {
                scanBasketNo++;
            }
        } else {
            if ((int) good.unit_ratio > 0) {
                // Example: num 25, unit_ratio 12, aux_unit_ratio 5 gives boxNum 2, then the
                // remainder 1 gives 0 auxiliary units and 1 base unit.
                boxNum = (int) good.num / (int) good.unit_ratio;
                if ((int) good.aux_unit_ratio != 0) {
                    auxUnitNum = (int) good.num % (int) good.unit_ratio / (int) good.aux_unit_ratio;
                    baseNum = (int) good.num % (int) good.unit_ratio % (int) good.aux_unit_ratio;
                } else {
                    baseNum = (int) good.num % (int) good.unit_ratio;
                }
            } else {
                // With no box ratio, the whole quantity is split into auxiliary and base units
                // only.
                if ((int) good.aux_unit_ratio != 0) {
                    auxUnitNum = (int) good.num / (int) good.aux_unit_ratio;
                    baseNum = (int) good.num % (int) good.aux_unit_ratio;
                } else {
                    baseNum = (int) good.num;
                }
            }
        }
        //拣货信息
        String unBoxNum = "";
        // Builds the loose-unit text, such as "2" plus aux_unit plus "2" plus base_unit, leaving
        // out a part that is zero; it stays empty when there are no loose units.
        if (auxUnitNum != 0 && baseNum != 0) {
            unBoxNum = auxUnitNum + good.aux_unit + baseNum + good.base_unit;
        } else if (auxUnitNum == 0 && baseNum != 0) {
            unBoxNum = baseNum + good.base_unit;
        } else if (auxUnitNum != 0) {
            unBoxNum = auxUnitNum + good.aux_unit;
        }

        // Two-step pick: the first scan of an item with boxes records the box count; if loose
        // units remain, the item stays current with ishave 1 and box_num set, and the next scan,
        // where pickBoxNum already equals boxNum, takes the else branch and finishes it.
        if (pickBoxNum < boxNum) {
            pickBoxNum = boxNum;
            good.adjust_pick_box_num = (pickBoxNum == 0) ? "" : pickBoxNum + "箱";
            mView.toast(pickBoxNum + "箱");
            if (TextUtils.empty(unBoxNum)) {
                currentGoodFinsh(good, false);
            } else {
                good.ishave = 1;
                good.box_num = boxNum;
                mView.initValue(mGoodsList.get(currentGoodsIndex), mShowWhich);
            }
        } else {
            mView.toast(unBoxNum);
            // Any loose-unit pick needs a basket, so an unbound state moves to 1.
            if (scanBasketNo == 0) {
                scanBasketNo++;
            }
            if (good.adjust_pick_box_num == null) {
                good.adjust_pick_box_num = "";
            }
            // Appends the loose units to any box text from the first step, for example "2箱"
            // followed by the loose-unit text.
            good.adjust_pick_box_num = good.adjust_pick_box_num + unBoxNum;
            currentGoodFinsh(good, false);
        }
    }


    /**
     * 确定当前商品拣货完成
     *
     * @param good
     * @param isSkip
     */
    private void currentGoodFinsh(Goods good, boolean isSkip) {
        // Reporting happens before the index moves, so updateGoods still sees the finishing item
        // as current.
        mGoodsList.get(currentGoodsIndex).check_finshed = 1;
        updateCurrentGood(good, isSkip);
        //判断当前是否拣货完成
        if (currentGoodsIndex + 1 >= mGoodsList.size()) {
            mView.initValue(mGoodsList.get(currentGoodsIndex), mShowWhich);
            String t = mGoodsList.get(currentGoodsIndex).spec_no;
            // Removes only the first entry with this spec_no and stops, so the list is not changed
            // while it is still being iterated.
            for (Goods goods : dialogGoodsList) {
                if (goods.spec_no.equals(t)) {
                    dialogGoodsList.remove(goods);
                    break;
                }
            }
            if (!good.sign_stockout) {
                dialogGoodsList.add(0, mGoodsList.get(currentGoodsIndex));
            }
            pickComplete = true;
            mView.toast("拣货完成");
            // Hands which 0 to onClick so the submit step follows straight away.
            onClick(0, "");
            return;
        }
        String t = mGoodsList.get(currentGoodsIndex).spec_no;
        for (Goods goods : dialogGoodsList) {
            if (goods.spec_no.equals(t)) {
                dialogGoodsList.remove(goods);
                break;
            }
        }
        if (!good.sign_stockout) {
            dialogGoodsList.add(0, mGoodsList.get(currentGoodsIndex));
        }
        currentGoodsIndex++;
        //清空数据
        mView.setText(1, "");
        //初始化视图
        mView.initValue(mGoodsList.get(currentGoodsIndex), mShowWhich);
        // The next item starts with no boxes counted, so its first scan can again take the box
        // step in checkGoods.
        pickBoxNum = 0;
        // The toast tells the picker whether the next item is at the same position or at a new
        // one.
        if (mGoodsList.get(currentGoodsIndex).position_no.equals(good.position_no)) {
            mView.toast("下一货品");
        } else {
            mView.toast("下一货位");
        }

    }

    /**
     * 跳过当前商品
     *
     * @param good
     */
    private void currentGoodSkip(Goods good) {
        mView.toast("跳过该货品");
        // The flag keeps the item out of the review list in currentGoodFinsh.
        good.sign_stockout = true;
        Map<String, String> map = new HashMap<>();
        map.put("spec_id", good.spec_id);
        map.put("position_id", good.position_id);
        map.put("num", good.num + "");
        mapList.add(map);
        errList.add(good);
        // A skip still passes through the normal finish path, so the index advances and the last
        // item still completes the order.
        currentGoodFinsh(good, true);
    }

    /**
     * 获取订单信息
     *
     * @param orderNo
     */
    private void getorderNoInfo(String orderNo) {
        mView.showLoadingView();
        mApi.stock_pick_one(mWarehouse.getwarehouseId(), mOwner.getownerId(), orderNo, "1")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null) {
                        mView.toast("返回数据为空");
                        return;
                    }
                    // The order must belong to the current warehouse and owner before anything is
                    // loaded.
                    if (result.warehouse_id != mWarehouse.warehouse_id) {
                        mView.toast("订单不属于当前仓库");
                        return;
                    }
                    //判断是否属于当前货主
                    if (result.owner_id != mOwner.owner_id) {
                        mView.toast("订单不属于当前货主");
                        return;
                    }
                    //如果开启备货区整箱拣货
                    if (mWholeCaseScan && !mBoxAllowRepeat) {
                        for (Goods goods : result.goods_list) {
                            if (goods.zone_type == 3) {  //判断有没有备货区拣货的商品
                                mView.toast("备货区整箱管理开启，不支持从备货区货位拣货的单子");
                                return;
                            }
                        }
                    }

                    //判断是否复拣
                    if (result.is_picked == 1) {
                        mApi.employee_query("", result.picker_id + "")
                                .fail(error -> {
                                    mView.hideLoadingView();
                                    mView.toast(error.message);
                                })
                                .done(employees -> {
                                    String name = employees.get(0).shortname;
                                    mView.popConntinueDialog(result, orderNo, "该订单已被" + name + "拣过，是否再拣");
                                });
                    } else {
                        //查询拣货信息
                        selectGoods(result, orderNo);
                    }
                });
    }

    @Override
    public void selectGoods(PickingOneOrder result, String orderNo) {
        // mOrderNo keeps the scanned input, which the status update uses, while mStockoutNo keeps
        // the number returned by the server.
        mOrderNo = orderNo;
        mStockoutNo = result.stockout_no;//拣货单号
        mGoodsList.clear();
        dialogGoodsList.clear();
        mGoodsList.addAll(result.goods_list);
        // Picking follows pick_seq order; dialogGoodsList starts as a copy of that order.
        Collections.sort(mGoodsList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
        dialogGoodsList.addAll(mGoodsList);
        mView.setVisable(true);
        // Needs a non-empty goods_list, since the view is given the item at currentGoodsIndex.
        mView.initValue(mGoodsList.get(currentGoodsIndex), mShowWhich);//更新显示
    }

    /**
     * 绑定小筐
     */
    private void connectionBasketNo(String boxNo) {
        mView.showLoadingView();
        mApi.stockout_wholesale_relate_box(mWarehouse.getwarehouseId(), mOwner.getownerId(), boxNo, mStockoutNo)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // Raising 0 to 1 and then adding one means a successful bind always leaves the
                    // count at 2 or more, which clears the submit check.
                    if (scanBasketNo == 0) {
                        scanBasketNo++;
                    }
                    scanBasketNo++;
                    mView.toast("关联成功");
                });
    }


    /**
     * 本地查找商品
     *
     * @param barcode 条码信息
     * @return goods or Null
     */
    private Goods searchLocalGoods(String barcode) {
        // Matching ignores case and takes the first item whose barcode is not null.
        Goods good = StreamSupport.stream(mGoodsList).filter(goods -> goods.barcode != null && barcode.equalsIgnoreCase(goods.barcode)).findFirst().orElse(null);
        return good;
    }

    /**
     * 返回主界面
     */
    @Override
    public void backhome() {
        // With nothing loaded, the saved task is removed and the screen closes; otherwise confirm
        // 1 saves the state before closing.
        if (mGoodsList.size() == 0) {
            deleteTask();
            mView.endSelf();
        } else {
            mView.popConfirmDialog(1, "是否退出");
        }
    }

    /**
     * 更新商品
     * @param goods
     */
    private void updateCurrentGood(Goods goods, boolean isSkip) {
        if (isSkip) {
            // A skipped item is reported only if its boxes were already scanned; for example
            // box_num 2 and unit_ratio 12 give pd_num 24, and nothing is sent when that is 0.
            if (goods.ishave == 1) {//当前商品已拣------跳过
                goods.pd_num = goods.box_num * goods.unit_ratio;
                if (goods.pd_num != 0) {
                    updateGoods(goods, isSkip);
                }
            }
        } else {
            updateGoods(goods, isSkip);
        }
    }

    private void updateGoods(Goods goods, boolean isSkip) {
        Map<String, Object> map = new HashMap<>();
        map.put("spec_id", goods.spec_id);
        map.put("position_no", goods.position_no);
        // The box-only quantity is used only for a skipped item that was half picked; every other
        // item reports its full num.
        if (goods.ishave == 1 && isSkip) {//已拣完
            map.put("num", goods.pd_num);//拣货数量
        } else {
            map.put("num", goods.num);//拣货数量
        }
        map.put("owner_id", mOwner.getownerId());
        updateDownList.add(map);

        // Every item except the last is reported right away; the last item's entry is sent only
        // with the whole list on submit.
        if (currentGoodsIndex < mGoodsList.size() - 1) {
            List<Map> list = new ArrayList<>();
            list.add(map);
            mApi.stockout_update_down_num(mWarehouse.getwarehouseId(), mOwner.getownerId(), mStockoutNo
                    , "1", "0", toJson(list))
                    .fail(error -> {
                        // Errors are ignored once the order is complete, leaving the submit path
                        // to handle them.
                        if (pickComplete) return;
                        if (error.code == 13) {
                            //log
                            log("updateDownNum", error.message);
                            //上传服务器
                            pushErrorInfo(error);
                            //提示弹窗
                            mView.popConfirmDialog(5, error.message, false);
                        } else if (error.code == 3) {
                            pushErrorInfo(error);
                        }
                    });
        }
    }

    /**
     * 提交
     * @param info
     */
    public void stockPickOneUpdateStatus(String info) {
        mApi.stock_pick_one_update_status(mWarehouse.getwarehouseId(), mOwner.getownerId(), mOrderNo
                , "1", info).fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    })
                    .done(result -> {
                        mView.hideLoadingView();
                        // After a successful status update, the operation "117" is logged and all
                        // picking state is reset for the next order.
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("117");
                        errList.clear();
                        mGoodsList.clear();
                        mView.setVisable(false);
                        initData();
                    });

    }

    private void pushErrorInfo(Response result) {
        // Each cache value falls back to a default string when it is missing.
        String sid = mCache.getString("La", "wms");
        String user = mCache.getString("Lb", "user");
        mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user
                , "BatchSalesPickingPresenter\npicklist_no:" + mStockoutNo + "\n" + result.message, "");
    }

}
