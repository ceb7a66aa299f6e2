/*
 * Drives a putaway screen where goods from an adjust order, or from a saved Task, are counted by
 * scanning a target position and then barcodes, and are posted through
 * position_adjust_goods_update. onScanBarcode treats the first scan as the position and later
 * scans as goods. checkGood adds each scan to the item's adjust_num and to the running adjustNum.
 * A goods that reaches its full num is posted at once; otherwise Submit posts every item with a
 * nonzero count. While mOldMd5 holds a pending token, scans, item clicks, position changes and
 * number edits are refused until Submit resends it. saveTask and the task branch of initValue
 * write and read the same Task map, so the work can be resumed.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISalesPathUpPresenter;
import com.telvodor.wms.aninterface.view.ISalesPathUpView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * 上架任务
 */

public class SalesPathUpPresenter extends BasePresenter<ISalesPathUpView> implements ISalesPathUpPresenter {

    /**
     * Kept in step with the per-item counts: every change to a goods' adjust_num adds or subtracts
     * the same amount here.
     */
    private double adjustNum = 0;                        //上架数量
    /**
     * Sum of every goods num at load time; it is written only in initValue, so it stays fixed
     * while items are posted.
     */
    private double allNum = 0;                           //全部数量
    private String mPosition = "";                      //目标库位
    private AdjustResponse mOrderDetail;                //作业单信息
    /**
     * When false, afterScanBarcodeManage refuses a box or pallet code already present in boxList.
     */
    private boolean scanMoreBox = true;                 //是否可以重复扫同一个箱码
    /**
     * Set at the start of subGoods and cleared on success or on any failure other than code 7777,
     * so a resend carries the same token.
     */
    private String mOldMd5 = "";                        //防止多次提交
    /**
     * Null for a fresh order; saveTask creates it on first save, with picklist_no taken from the
     * order's adjust_no.
     */
    private Task task;
    private boolean mScanBoxOnlyAddNum = false;          //有箱码或周转箱时只能增加数量
    private boolean mWholeCaseScan = false;              //整箱管理
    private Position mCurrentPositionInfo = null;        //当前扫描的库位信息 默认是空
    /**
     * Index 0 is the item numChange edits, so scans and item clicks move the touched goods to the
     * front, and finished goods are moved to the end.
     */
    private ArrayList<Goods> mGoodsList = new ArrayList<>();
    /**
     * Box or pallet codes already scanned; it is passed to scanBoxBarcode, read by
     * afterScanBarcodeManage to catch repeats, and saved under "Lcr".
     */
    private Map<String, Integer> boxList = new HashMap<>();

    public SalesPathUpPresenter(ISalesPathUpView view) {
        super(view);
    }

    @Override
    public void initValue(Bundle data) {
        // An empty "task" string means a fresh start from the order Parcelable; otherwise the
        // state is rebuilt from a saved Task's JSON map.
        String taskstr = data.getString("task", "");
        if (TextUtils.empty(taskstr)) {
            mOrderDetail = data.getParcelable("order");
            scanMoreBox = data.getBoolean("scanMoreBox");
            mScanBoxOnlyAddNum = data.getBoolean("mScanBoxOnlyAddNum");
            mWholeCaseScan = data.getBoolean("mWholeCaseScan");
            // The same list object as the order's details, so count changes here are also seen
            // through mOrderDetail.details, which subGoods reads for adjust_id.
            mGoodsList = mOrderDetail.details;
            // For example, nums 4 and 6 give allNum 10, and the shown putaway count starts at 0.
            StreamSupport.stream(mGoodsList).forEach(goodse -> allNum += goodse.num);
            mView.init(mGoodsList, mShowWhich);
            mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:" + 0);
        } else {
            // Each key read here matches one written by saveTask: "Lw" is the order, "Lac" the
            // goods, "Lcr" the boxes and "Laj" the position.
            task = toObject(taskstr, Task.class);
            mOrderDetail = toObject(task.data.get("Lw"), AdjustResponse.class);
            mGoodsList.addAll(toList(task.data.get("Lac"), Goods.class));
            boxList = toObject(task.data.get("Lcr"), HashMap.class);
            mPosition = task.data.get("Laj");
            if (!TextUtils.empty(mPosition))
                mView.setText(1, mPosition);
            scanMoreBox = task.scanMoreBox;
            mScanBoxOnlyAddNum = task.mScanAddNum;
            mWholeCaseScan = task.mWholeCaseScan;
            mCurrentPositionInfo = task.mPositionInfo;
            mOldMd5 = task.mOldMd5;
            // These doubles were stored as strings by saveTask and are parsed back here. A missing
            // key would throw.
            allNum = Double.parseDouble(task.data.get("Lbx"));
            adjustNum = Double.parseDouble(task.data.get("Lby"));
            mView.init(mGoodsList, mShowWhich);
            mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:" + FloatToInt.FtoI(adjustNum));
        }
        log("scanMoreBox", (scanMoreBox ? "1" : "0"));
    }

    /**
     * 公共点击处理
     *
     * @param which
     */
    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT: // 按钮区
                // A position is required, because submit stamps mPosition into each goods'
                // to_position_no.
                if (TextUtils.empty(mPosition)) {
                    mView.toast("请扫描货位");
                    return;
                }
                // A set token means an earlier post is still pending, so it is resent at once
                // without the confirm dialog.
                if (!TextUtils.empty(mOldMd5)) {
                    onConfirmClick(0);
                } else {
                    mView.popConfirmDialog(0, "是否提交");
                }
                break;
        }
    }

    /**
     * 下方列表点击
     *
     * @param which
     * @param index
     */
    @Override
    public void onItemClick(int which, int index) {
        switch (which) {
            case 1: // 下方ListView按钮
                // Blocked while a token is pending, like the other input handlers.
                if (!TextUtils.empty(mOldMd5)) {
                    mView.toast("有提交失败的货品，请点击提交");
                    return;
                }
                // Finished goods stay where they are; an unfinished one moves to index 0 and
                // becomes the target of numChange.
                if (mGoodsList.get(index).check_finshed != 1) {
                    Goods good = mGoodsList.remove(index);
                    mGoodsList.add(0, good);
                    mView.refreshList();
                }
                break;

        }

    }


    @Override
    public void updateDialog() {
        // The task is saved before the base dialog update runs.
        saveTask();
        super.updateDialog();
    }

    /**
     * 任务保存处理
     */
    public void saveTask() {
        // All saved tasks for this screen share one list, and any entry with the same picklist_no
        // is removed first, so each order is stored only once.
        List<Task> tasks = mRepository1.getTask("拣货区补货");
        if (task == null) {
            task = new Task();
            task.picklist_no = mOrderDetail.adjust_no;
        }
        Task tt = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
        if (tt != null)
            tasks.remove(tt);
        HashMap<String, String> map = new HashMap<>();
        map.put("Lac", toJson(mGoodsList));
        map.put("Laj", mPosition);
        map.put("Lw", toJson(mOrderDetail));
        // The doubles are stored as text and parsed back in initValue.
        map.put("Lbx", allNum + "");
        map.put("Lby", adjustNum + "");
        map.put("Lcr", toJson(boxList));
        task.data = map;
        task.type = "上架";
        task.mOldMd5 = mOldMd5;
        task.scanMoreBox = scanMoreBox;
        task.mScanAddNum = mScanBoxOnlyAddNum;
        task.mWholeCaseScan = mWholeCaseScan;
        task.mPositionInfo = mCurrentPositionInfo;
        task.app_version = mView.getAppVersion();
        task.user = mCache.getString("Lb", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        mRepository1.putTast("拣货区补货", tasks);
    }

    /**
     * 确认对话框处理
     */
    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 0:
                // Case 0 comes from the submit confirm dialog or from the direct resend in
                // onClick; case 3 comes from the exit dialog in backhome.
                submit();
                break;
            case 3:
                saveTask();
                mView.endSelf();
                break;
        }
    }

    /**
     * 处理扫码结果
     *
     * @param goods
     * @param num
     */
    private void checkGood(Goods goods, double num, String barcode) {
        //根据货号获取对应的货品
        Goods suit = null;
        // Only the first goods whose spec_no matches is used; index records its position so it can
        // be moved to the front.
        int index = -1;
        int size = mGoodsList.size();
        for (int i = 0; i < size; i++) {

            //货品匹配
            Goods item = mGoodsList.get(i);
            if (item.spec_no.equals(goods.spec_no)) {
                suit = item;
                index = i;
                // scanned is set even when the count is then refused, which already lets numChange
                // edit this goods.
                suit.scanned = true;
                //先判断一下，上架数量会不会大于需要上架数量
                if (!(suit.adjust_num + num <= suit.num)) {
                    if (suit.num == 0)
                        mView.toast("此货品已上架完");
                    else
                        mView.toast("上架数量大于数量");
                    mView.refreshList();
                    return;
                } else {
                    suit.adjust_num += num;
                    adjustNum += num;
                }
                break;
            }
        }
        if (suit != null) {
            // Called only after the count was accepted, with the shared boxList.
            scanBoxBarcode(goods.scan_type, barcode, suit, boxList, num, "", "");

            // An exact match with num plus a set position posts this goods alone; otherwise the
            // goods is moved to index 0 so numChange can adjust it.
            if (suit.adjust_num == suit.num && !TextUtils.empty(mPosition)) {   //货品数量已经够了，此时提交货品
                submitOne(suit);
            } else {
                // An item already at index 0 needs only a refresh.
                if (index > 0) {
                    Goods gg = mGoodsList.remove(index);
                    mGoodsList.add(0, gg);
                    mView.refreshList();
                } else {
                    mView.refreshList();
                }
            }
        } else {
            mView.toast("请扫描移位单内的货品");
        }
        mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:" + FloatToInt.FtoI(adjustNum));
    }

    /**
     * 提交单个货品
     *
     * @param good
     */
    private void submitOne(Goods good) {
        // adjust_num can equal num while being zero only when num is already 0, and that case
        // stops here.
        if (good.adjust_num == 0) {
            mView.toast("请添加货品数量");
            return;
        }
        good.to_position_no = mPosition;
        List<Goods> list = new ArrayList<>();
        list.add(good);
        subGoods(list);
    }

    /**
     * 获取提交的商品信息列表
     *
     * @param goosList
     */
    private String getSubmitGoodInfoArrary(List<Goods> goosList) {
        // Builds one JSON object per goods, with the count to post under up_num; expire_date is
        // always sent as the same fixed text.
        List<Map> list = new ArrayList<>();
        for (Goods goods : goosList) {
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", goods.spec_id);
            map.put("to_position_no",goods.to_position_no);
            map.put("from_position_no",goods.from_position_no);
            map.put("defect",goods.getDefect());
            map.put("batch_no",goods.batch_no);
            map.put("expire_date","0000-00-00 00:00:00");
            map.put("up_num",goods.adjust_num);
            list.add(map);
        }
        return toJson(list);
    }

    /**
     * 全部提交
     */
    private void submit() {
        // The filter also stamps mPosition into every goods, including those it leaves out, and
        // keeps only goods with a nonzero adjust_num.
        List<Goods> goodslist = StreamSupport.stream(mGoodsList).filter(goods -> {
            goods.to_position_no = mPosition;
            return goods.adjust_num != 0;
        }).collect(Collectors.toList());
        if (goodslist.size() == 0) {
            mView.toast("请添加货品数量");
            return;
        }
        subGoods(goodslist);
    }

    /**
     * 提交货品相关信息
     *
     * @param list
     */
    private void subGoods(List<Goods> list) {
        mView.showLoadingView(false);
        // A new token is made only when none is pending, so a resend after a 7777 failure carries
        // the same token.
        if (TextUtils.empty(mOldMd5))
            mOldMd5 = getMd5Logo("");

        // adjust_id comes from the order's first detail; the goods and box arrays are both built
        // from the same list.
        mApi.position_adjust_goods_update("拣货上架", mOrderDetail.details.get(0).adjust_id, mWarehouse.getwarehouseId(),
                mOwner.getownerId(), getSubmitGoodInfoArrary(list), mOldMd5, getBoxArray(list))
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    // Code 7777 keeps the token, which leaves input locked until Submit resends
                    // it; any other error clears the token so the next post gets a fresh one.
                    if(error.code!=7777)
                        mOldMd5 = "";
                    mView.refreshList();
                }).done(result -> {
                    mView.hideLoadingView();
                    mOldMd5 = "";
                    // Each posted goods loses its posted amount from num; for example, num 10 with
                    // adjust_num 4 leaves num 6 and adjust_num 0. The loop runs over the posted
                    // list, not mGoodsList, so moving a finished goods to the end of mGoodsList
                    // here does not disturb the iteration.
                    for (Goods good : list) {
                        good.num -= good.adjust_num;
                        good.adjust_num = 0;
                        // The box list is cleared once the submit succeeds. This also lifts the
                        // only-add-by-scan limit in isNotChangeNum for this goods.
                        good.box_list = null;
                        if (good.num == 0) {
                            good.check_finshed=1;
                            mGoodsList.remove(good);
                            mGoodsList.add(mGoodsList.size(), good);
                        }
                    }

                    // The server's text decides what follows. The all-done message removes the
                    // saved task and closes the screen. Any other success clears the position, so
                    // the next goods need a new one.
                    if ("货品全部上架成功!".equals(result)) {
                        if (task != null) {
                            List<Task> Tasks = mRepository1.getTask("拣货区补货");
                            Task tt1 = StreamSupport.stream(Tasks).filter(task1 -> task1.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
                            if (tt1 != null)
                                Tasks.remove(tt1);
                            mRepository1.putTast("拣货区补货", Tasks);
                        }
                        mView.toast("货品全部上架成功!");
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("156");
                        mView.endSelf();
                    } else {
                        mPosition = "";
                        mView.setText(2, "");
                        mView.setText(1, "");
                        mView.refreshList();
                        mView.toast("上架成功");
                    }
                });
    }

    /**
     * 获取所有扫描的箱码信息
     *
     * @param list
     * @return
     */
    private String getBoxArray(List<Goods> list) {
        // Boxes with scan type 5 are left out; every other box or pallet scan is sent with the
        // current position.
        List<Map> tmpBoxList = new ArrayList<>();
        for (Goods good : list) {
            if (good.box_list == null)
                continue;
            for (Box box : good.box_list) {
                if (box.scan_type == 5)
                    continue;
                Map<String, Object> boxMap = new HashMap<>(4);
                boxMap.put("spec_id", good.spec_id);
                boxMap.put("boxcode", box.boxcode);
                boxMap.put("to_position_no", mPosition);
                boxMap.put("scan_type", box.scan_type);
                boxMap.put("scan_num", box.scan_num);
                tmpBoxList.add(boxMap);
            }
        }
        return toJson(tmpBoxList);
    }

    /**
     * 库位扫描处理
     *
     * @param data
     */
    @Override
    public void positionChange(String data) {
        //判断是否有未提交的货品，如果有，则提示请提交
        if (!TextUtils.empty(mOldMd5) && !mPosition.equals(data)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.setText(1, mPosition);
        } else {
            mPosition = data;
            // An empty position also clears the goods barcode field.
            if (TextUtils.empty(data)) {
                mView.setText(2, "");
            }
        }
    }

    /**
     * 如果修改数量小于原数量，就会少上架多余的货品
     *
     * @param data
     */
    @Override
    public void numChange(String data) {
        // Edits always apply to index 0, the goods that was last scanned or clicked.
        Goods good = mGoodsList.get(0);
        // Empty input sets this goods' count to 0 and takes its old count off adjustNum.
        if (TextUtils.empty(data)) {
            if (isNotChangeNum(good))
                return;
            adjustNum -= good.adjust_num;
            good.adjust_num = 0;
            mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:" + FloatToInt.FtoI(adjustNum));
        } else {
            try {
                double num = Double.parseDouble(data);
                // An unchanged value returns before the checks, so no message is shown.
                if (num == good.adjust_num || isNotChangeNum(good))
                    return;
                // The new value replaces the old one. For example, adjustNum 7, adjust_num 3 and
                // an input of 5 give adjustNum 9. Values above num are refused.
                if (good.num >= num) {
                    adjustNum -= good.adjust_num;
                    good.adjust_num = num;
                    adjustNum += good.adjust_num;
                    if (good.adjust_num == good.num) { //够了，直接提交
                        submitOne(good);
                    }
                    mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:" + FloatToInt.FtoI(adjustNum));
                } else {
                    mView.toast("不能超过剩余量");
                    mView.refreshList();
                }
            } catch (Exception e) {
                mView.toast("输入有误");
                mView.refreshList();
            }
        }
    }

    /**
     * 改变数量后的判断
     *
     * @param good
     * @return
     */
    private boolean isNotChangeNum(Goods good) {

        // The checks run in this order: the first one that fails shows its message, refreshes the
        // list and returns true, and false lets the edit through.
        if (!TextUtils.empty(mOldMd5)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.refreshList();
            return true;
        }

        if (TextUtils.empty(mPosition)) {
            mView.toast("请先扫描货位");
            mView.refreshList();
            return true;
        }

        if (!good.scanned) {
            mView.toast("请扫描货品");
            mView.refreshList();
            return true;
        }

        // With the only-add-by-scan option on, a goods that has a box list can only grow by
        // scanning.
        if (mScanBoxOnlyAddNum && good.box_list != null) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.refreshList();
            return true;
        }

        // The null case is tested first so that the else-if can safely read zone_type; under
        // whole-case management, zone type 3 allows only box scans.
        if (mWholeCaseScan && mCurrentPositionInfo == null) {
            mView.setText(1, "");
            mView.refreshList();
            mView.toast("请重新扫描货位");
            return true;
        } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList();
            return true;
        }
        return false;
    }

    /**
     * 扫码处理
     *
     * @param content 扫码结果
     */
    @Override
    public void onScanBarcode(String content) {
        if (!TextUtils.empty(mOldMd5)) {
            mView.toast("有提交失败的货品，请点击提交");
            return;
        }
        // With no position set yet, the scan is taken as the position, and under whole-case
        // management its zone is also looked up.
        if (TextUtils.empty(mPosition)) {  //货位扫描
            mPosition = content;
            mView.setText(1, mPosition);
            if (mWholeCaseScan) {
                queryPositionInfo(content);
            }
        } else {
            mView.setText(2, content);
            //先从本地搜索这个货品
            Goods good = searchLocal(content);
            if (good == null) {
                //在本地没有找到
                scanBarcodeInfo(mOwner.getownerId(), content);
            } else { //在本地找到货品 直接校验
                // Local matches pass the same whole-case checks as the default branch of
                // afterScanBarcodeManage and count as one unit.
                if (mWholeCaseScan && mCurrentPositionInfo == null) {
                    mView.setText(1, "");
                    mView.toast("请重新扫描货位");
                } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                } else {
                    checkGood(good, 1, "");
                }
            }
        }
    }

    /**
     * 查询货位信息
     *
     * @param positionNo：移动的库位号
     */
    private void queryPositionInfo(String positionNo) {
        mView.showLoadingView(false);
        mApi.position_query(mWarehouse.getwarehouseId(), "", positionNo)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.setText(1, "");
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // An empty result is reported as a position outside the current warehouse.
                    if (result != null && result.size() != 0) {
                        //非备货区 到 备货区--要切换的情况
                        if (mCurrentPositionInfo != null
                                && result.get(0).zone_type == 3  //此次扫描的是备货区
                                && mCurrentPositionInfo.zone_type != 3) {
                            // Moving from another zone into zone type 3 is checked. If any counted
                            // goods has an adjust_num not fully covered by the box_num of its
                            // boxes, the switch dialog is shown and mCurrentPositionInfo stays
                            // unchanged. For example, boxes of 6 and 6 cover an adjust_num of 12
                            // but not 13.
                            Goods good = StreamSupport.stream(mGoodsList).filter(goods -> goods.adjust_num != 0).findFirst().orElse(null);
                            if (good != null) {
                                for (Goods item : mGoodsList) {
                                    if (item.adjust_num != 0) {
                                        double num = 0;
                                        if (item.box_list != null) {
                                            for (Box box : item.box_list) {
                                                num += box.box_num;
                                            }
                                        }
                                        if (num != item.adjust_num) {
                                            mView.popSwitchDialog("非备货区货位切换成备货区货位,需要清空货品数量，是否切换", result.get(0));
                                            return;
                                        }
                                    }
                                }
                                // All counts are covered by boxes, so the switch happens without
                                // clearing anything.
                                mCurrentPositionInfo = result.get(0);
                            } else {
                                mCurrentPositionInfo = result.get(0);
                            }
                        } else {
                            mCurrentPositionInfo = result.get(0);
                        }
                    } else {
                        mView.toast("货位不在当前仓库");
                        mView.setText(1, "");
                    }
                });
    }

    /**
     * 开启整箱管理并且库位类型切换时调用(还需要把之前扫描的箱码数量清空)
     *
     * @param position
     */
    @Override
    public void clearAdjustNum(Position position) {
        // Every counted goods goes back to 0 and its count is taken off adjustNum; its box list is
        // emptied, but the list object stays non-null.
        mCurrentPositionInfo = position;
        for (Goods goods : mGoodsList) {
            if (goods.adjust_num != 0) {
                adjustNum -= goods.adjust_num;
                goods.adjust_num = 0;
                if(goods.box_list!=null)
                    goods.box_list.clear();
            }
        }
        mView.refreshList();
        mView.showFiled("货品数量:" + FloatToInt.FtoI(allNum), "已上架量:" + FloatToInt.FtoI(adjustNum));
    }

    /**
     * 不同扫码类型的分开处理
     */
    @Override
    public void afterScanBarcodeManage(Goods good, int scan_type, String box) {
        // Per the messages below, types 1 and 3 are box and pallet codes; they skip the whole-case
        // zone checks and add goods_num units.
        switch (scan_type) {
            case 1:
            case 3:
                //扫描箱码和托盘码
                Integer num = boxList.get(box);
                //如果箱码和托盘码已经扫描了
                if (!scanMoreBox && num != null) {
                    String s = scan_type == 1 ? "箱码" : "托盘码";
                    mView.toast("此" + s + "已扫描，不能再扫描");
                    return;
                } else {
                    checkGood(good, good.goods_num, box);
                }
                break;
            // Type 5 and any other type pass the whole-case checks first, and only type 5 hands
            // its box code on to checkGood.
            case 5:
            default:
                if (mWholeCaseScan && mCurrentPositionInfo == null) {
                    mView.setText(1, "");
                    mView.toast("请重新扫描货位");
                } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                }
                else {
                    checkGood(good, good.goods_num, scan_type == 5 ? box : "");
                }
                break;
        }
    }

    /**
     * 本地搜索
     *
     * @param content
     * @return
     */
    private Goods searchLocal(String content) {

        // The match ignores case and skips goods that have no barcode; the first match wins.
        Goods good = StreamSupport.stream(mGoodsList).filter(goods ->
                (!TextUtils.empty(goods.barcode) && content.equalsIgnoreCase(goods.barcode))).findFirst().orElse(null);
        return good;
    }

    @Override
    public void backhome() {
        // Dialog id 3 is handled in onConfirmClick, which saves the task and then closes the
        // screen.
        mView.popConfirmDialog(3, "还有未提交的货品，确定退出？");
    }
}
