/*
 * Drives a shelving screen that puts a list of goods onto storage positions one item at a time,
 * always working on the head of mGoodsList. initWithData builds that list either from a saved task
 * or by merging the order's detail lines, and scans, typed quantities and position changes then
 * raise the head item's adjust_num. When adjust_num reaches num, submit sends the head item to the
 * server and moves it to the end of the list. saveTask stores the screen state under the
 * reverse-sowing key, so initWithData can restore it later, and a fully shelved order removes it
 * again.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IReverseSowingShelvePresenter;
import com.telvodor.wms.aninterface.view.IReverseSowingShelveView;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ReverseSowingShelvePresenter extends BasePresenter<IReverseSowingShelveView>
        implements IReverseSowingShelvePresenter {
    /**
     * Empty until a position is scanned. onScanBarcode and isNotChangeNum use that to decide
     * whether the user must scan a position or a product next.
     */
    private String mPosition = "";
    private String orderNo = "0";
    private Boolean isTask = false;
    private AdjustResponse order;
    private Task task;
    private Position mCurrentPositionInfo;//当前位置信息
    private boolean scanMoreBox = true;//多个箱子扫描
    /**
     * Non-empty while a submit is pending or has failed with code 7777. While it is set, scans,
     * quantity edits and position changes are refused, so a retry reuses the same key for the same
     * data.
     */
    private String mOldMd5 = "";//本单的md5
    private boolean mScanBoxOnlyAddNum = false;//扫描箱码后只能增加数量
    private boolean mWholeCaseScan = false;//是否整箱管理
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * Counts scanned box or pallet codes by barcode. When scanMoreBox is false, a code already
     * present here is rejected, and the map is saved and restored with the task.
     */
    private Map<String, Integer> boxList = new HashMap<>();

    public ReverseSowingShelvePresenter(IReverseSowingShelveView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle data) {
        // When isTask is true, the list, position, key and box map come from the restored task and
        // bundle, and the order's details are not merged again.
        this.order = data.getParcelable("order");
        isTask = data.getBoolean("isTask");
        scanMoreBox = data.getBoolean("scanMoreBox");
        mScanBoxOnlyAddNum = data.getBoolean("mScanBoxOnlyAddNum");
        mWholeCaseScan = data.getBoolean("mWholeCaseScan");
        if (isTask) {
            Task task = toObject(data.getString("task"), Task.class);
            mGoodsList = data.getParcelableArrayList("goods_list");
            mOldMd5 = task.mOldMd5;
            mPosition = data.getString("mPosition");
            mCurrentPositionInfo = task.mPositionInfo;
            // Reads back the box map that saveTask wrote under the same key.
            boxList = toObject(task.data.get("Lcr"), HashMap.class);
            orderNo = data.getString("order_no");
            mView.setText(3, mPosition);
        } else {
            orderNo = order.adjust_no;
            List<Goods> tmpList = new ArrayList<>();
            int size = order.details.size();
            // Details with no target position are set aside and appended after the positioned
            // ones. Details with the same spec_no and target are merged, e.g. two lines of 2 and 3
            // become one item with num 5 and adjust_num 0.
            for (int i = 0; i < size; i++) {
                Goods goods = order.details.get(i);
                if (TextUtils.empty(goods.to_position_no)) {
                    tmpList.add(goods);
                } else {
                    Goods existGoods = StreamSupport.stream(mGoodsList).filter(g -> g.spec_no.equals(goods.spec_no) &&
                            g.to_position_no.equals(goods.to_position_no)).findFirst().orElse
                            (null);
                    if (existGoods == null) {
                        goods.adjust_num = 0;
                        mGoodsList.add(goods);
                    } else {
                        existGoods.num += goods.num;
                    }
                }
            }
            // Sorting by to_pick_seq fixes the order in which items become the head item, which is
            // the one shelved next.
            Collections.sort(mGoodsList, (left, right) -> left.to_pick_seq.compareTo(right
                    .to_pick_seq));
            if (tmpList.size() > 1) {
                Collections.sort(tmpList, (left, right) -> left.to_pick_seq.compareTo(right
                        .to_pick_seq));
            }
            mGoodsList.addAll(tmpList);
            tmpList.clear();
            List<Goods> list = data.getParcelableArrayList("goods_list");
            // Each item takes pick_seq from the first bundled goods with the same spec_no, and
            // that pick_seq is the basket number shown after a position scan.
            for (Goods good : mGoodsList) {
                Goods gg = StreamSupport.stream(list).filter(goods -> goods.spec_no.equals(good
                        .spec_no)).findFirst().orElse(null);
                if (gg != null) {
                    good.pick_seq = gg.pick_seq;
                }
            }
        }
        mView.initValue(mGoodsList, mShowWhich);
        refreshNum();
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                // With no pending key, submitting is only allowed once the head item's count is
                // complete. With a pending key, the submit is a retry and always goes through.
                if (TextUtils.empty(mOldMd5) && mGoodsList.get(0).adjust_num != mGoodsList.get(0)
                        .num) {
                    mView.toast("上架数量不正确");
                } else {
                    submit();
                }
                break;
        }
    }

    @Override
    public void updateDialog() {
        // Saves state before the base class handles the dialog update, so the work survives if the
        // screen goes away.
        saveTask();
        super.updateDialog();
    }

    /**
     * 存任务
     */
    public void saveTask() {
        List<Task> tasks = mRepository1.getTask("逆向播种");
        HashMap<String, String> map1 = new HashMap<>();
        if (task == null) {
            task = new Task();
            task.data = map1;
            task.data.put("order_no", orderNo);
        }
        // Replaces any stored task that has the same order_no, so each order keeps at most one
        // saved entry.
        Task tt = StreamSupport.stream(tasks).filter(task1 ->
                task1.data.get("order_no").equals(task.data.get("order_no"))).findFirst().orElse
                (null);
        if (tt != null) {
            tasks.remove(tt);
        }
        map1.put("order_no", orderNo);
        // 商品信息 操作信息
        map1.put("mGoodsList", toJson(mGoodsList));
        map1.put("order", toJson(order));
        // 操作信息
        map1.put("mPosition", mPosition);
        map1.put("Lcr", toJson(boxList));
        map1.put("step", "up");

        task.type = "上架";
        task.mOldMd5 = mOldMd5;
        task.scanMoreBox = scanMoreBox;
        task.mScanAddNum = mScanBoxOnlyAddNum;
        task.mWholeCaseScan = mWholeCaseScan;
        task.mPositionInfo = mCurrentPositionInfo;
        task.user = mCache.getString("Lb", "");
        // Always points data at the fresh map, including for a reused task, so values from an
        // earlier save are overwritten.
        task.data = map1;
        task.app_version = mView.getAppVersion();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        mRepository1.putTast("逆向播种", tasks);
    }

    @Override
    public void onConfirmClick(int which) {
        if (which == 1) {
            saveTask();
            mView.endSelf();
        }
    }

    @Override
    public void postionChange(String position) {
        // While a submit is pending, the position cannot change, and the field is reset to the
        // position already in use.
        if (!TextUtils.empty(mOldMd5) && !this.mPosition.equals(position)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.setText(3, mPosition);
        } else {
            this.mPosition = position;
            // Clearing the position also clears the product field, so a new position scan starts a
            // fresh check.
            if (TextUtils.empty(mPosition)) {
                mView.setText(1, "");
            }
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        if (!TextUtils.empty(mOldMd5)) {
            mView.toast("有提交失败的货品，请点击提交");
        } else if (TextUtils.empty(mPosition)) {
            // With no position yet, the barcode is treated as a position. It must match the head
            // item's target when one is set.
            if (!TextUtils.empty(mGoodsList.get(0).to_position_no) && !barcode.equalsIgnoreCase
                    (mGoodsList.get(0).to_position_no)) {
                mView.toast("请扫描当前货位");
                mView.setText(3, "");
            } else {
                mView.setText(3, barcode);
                List<Goods> list = StreamSupport.stream(mGoodsList).filter(goods -> goods
                        .spec_no.equals(mGoodsList.get(0).spec_no) && goods.ishave == 0)
                        .collect(Collectors.toList());
                // The count is shown with the basket number only when the head item's spec_no does
                // not match exactly one unchecked item.
                if (list.size() != 1) {
                    mView.toast(mGoodsList.get(0).pick_seq + "号筐" + FloatToInt.FtoI(mGoodsList.get(0).num)
                            + "个");
                } else {
                    mView.toast(mGoodsList.get(0).pick_seq + "号筐");
                }
                if (mWholeCaseScan) {
                    queryPositionInfo(barcode);
                }
            }
        } else {
            // A position that differs from the head item's target blocks product scans until the
            // position is scanned again.
            if (!TextUtils.empty(mGoodsList.get(0).to_position_no) && !mPosition
                    .equalsIgnoreCase(mGoodsList.get(0).to_position_no)) {
                mView.toast("请重新扫描货位");
                mView.setText(3, "");
            } else {
                mView.setText(1, barcode);
                // A direct match on the head item's barcode adds 1. Any other code is resolved
                // through scanBarcodeInfo.
                if (barcode.equals(mGoodsList.get(0).barcode)) {
                    if (mWholeCaseScan && mCurrentPositionInfo == null) {
                        mView.setText(3, "");
                        mView.toast("请重新扫描货位");
                    } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    } else {
                        checkGoods(mGoodsList.get(0), 1, "");
                    }
                } else {
                    scanBarcodeInfo(mOwner.getownerId(), barcode);
                }
            }
        }
    }

    /**
     * 查询仓位信息
     *
     * @param positionNo
     */
    private void queryPositionInfo(String positionNo) {
        mView.showLoadingView(false);
        mApi.position_query(mWarehouse.getwarehouseId(), "", positionNo).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.setText(3, "");
        }).done(result -> {
            mView.hideLoadingView();
            // Moving from a non-stock zone to a stock zone (zone_type 3) needs confirmation if any
            // counted item has adjust_num differing from its box total. For example, adjust_num 5
            // with boxes 2 and 2 opens the switch dialog and keeps the old position, while boxes
            // totalling 5 switch at once.
            if (result != null && result.size() != 0) {
                if (mCurrentPositionInfo != null && result.get(0).zone_type == 3 &&
                        mCurrentPositionInfo.zone_type != 3) {
                    Goods good = StreamSupport.stream(mGoodsList).filter(goods -> goods
                            .adjust_num != 0f).findFirst().orElse(null);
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
                                    mView.popSwitchDialog("非备货区货位切换成备货区货位,需要清空货品数量，是否切换", result
                                            .get(0));
                                    return;
                                }
                            }
                        }
                        mCurrentPositionInfo = result.get(0);
                    } else {
                        mCurrentPositionInfo = result.get(0);
                    }
                } else {
                    mCurrentPositionInfo = result.get(0);
                }
            } else {
                mView.toast("货位不在当前仓库");
                mView.setText(3, "");
            }
        });
    }

    @Override
    public void clearAdjustNum(Position position) {
        this.mCurrentPositionInfo = position;
        mGoodsList.get(0).adjust_num = 0;
        if (mGoodsList.get(0).box_list != null) {
            mGoodsList.get(0).box_list.clear();
        }
        mView.refreshList();
        refreshNum();
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Box (1) and pallet (3) codes skip the whole-case zone checks that apply to other code
        // types.
        if (codeType == 1 || codeType == 3) {
            Integer num = boxList.get(barcode);
            if (scanMoreBox || num == null) {
                checkGoods(goods, goods.goods_num, barcode);
            } else {
                String s = codeType == 1 ? "箱码" : "托盘码";
                mView.toast("此" + s + "已扫描，不能再扫描");

            }
        } else {
            if (mWholeCaseScan && mCurrentPositionInfo == null) {
                mView.setText(3, "");
                mView.toast("请重新扫描货位");
            } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
            } else {
                // Only type 5 keeps its barcode for box tracking. getBoxArray then leaves type-5
                // boxes out of the submission.
                checkGoods(goods, goods.goods_num, codeType == 5 ? barcode : "");
            }
        }
    }

    /**
     * Only the head item can be counted. For example, with adjust_num 3 of num 5, adding 2 reaches
     * 5 and submits automatically, while adding 3 would reach 6 and is refused.
     */
    private void checkGoods(Goods goods, double num, String barcode) {
        Goods good = mGoodsList.get(0);
        if (good.spec_no.equals(goods.spec_no)) {
            good.ishave = 1;
            if (good.adjust_num + num <= good.num) {
                good.adjust_num += num;
                mView.refreshList();
                // Box bookkeeping runs only after the count is accepted, so a refused scan records
                // no box.
                scanBoxBarcode(goods.scan_type, barcode, good, boxList, num, "", "");
                if (good.adjust_num == good.num) {
                    submit();
                }
            } else {
                mView.toast("数量过多");
            }
            refreshNum();
        } else {
            mView.toast("请扫描当前货品");
        }
    }

    private void submit() {
        mView.showLoadingView(false);
        if (TextUtils.empty(mOldMd5)) {
            // A new key is made only when none is pending, so a retried submit sends the same key
            // again.
            mOldMd5 = getMd5Logo("position_adjust_goods_update");
        }
        mApi.position_adjust_goods_update("入库移位", this.order.adjust_id, this.mWarehouse
                .getwarehouseId(), this.mOwner.getownerId(), getSubmitGoodInfo(mGoodsList.get(0)),
                mOldMd5, getBoxArray(mGoodsList.get(0))).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            // On error code 7777 the key is kept for a retry. Any other failure clears it, so the
            // next submit gets a new one.
            if (error.code != 7777) {
                mOldMd5 = "";
            }
        }).done(result -> {
            mView.hideLoadingView();
            mOldMd5 = "";
            mView.setText(3, "");
            mCurrentPositionInfo = null;
            // The shelved head item moves to the end marked finished, and the next item becomes
            // the head.
            Goods goods = mGoodsList.remove(0);
            goods.check_finshed = 1;
            mGoodsList.add(goods);
            mView.refreshList();
            // Only this exact server message ends the screen. Any other success leaves the
            // remaining items to shelve.
            if ("货品全部上架成功!".equals(result)) {
                // A restored or saved task is removed from storage by order_no once everything is shelved.
                if (isTask || task != null) {
                    List<Task> tasks = mRepository1.getTask("逆向播种");
                    Task tt1 = StreamSupport.stream(tasks).filter(task1 ->
                            task1.data.get("order_no").equals(orderNo)).findFirst().orElse(null);
                    if (tt1 != null) {
                        tasks.remove(tt1);
                    }
                    mRepository1.putTast("逆向播种", tasks);
                }
                DCDBHelper.getInstants(mView.getAppContext()).addOp("151");
                mView.toast("货品全部上架成功!");
                mView.endSelf();
            } else {
                mView.toast("上架成功");
            }
        });
    }

    /**
     * 获得货品商品信息
     */
    private String getSubmitGoodInfo(Goods goods) {
        List<Map> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("spec_id", goods.spec_id);
        // Items without their own target use the scanned position.
        map.put("to_position_no", TextUtils.empty(goods.to_position_no) ? mPosition : goods
                .to_position_no);
        map.put("from_position_no", goods.from_position_no);
        map.put("defect", goods.getDefect());
        map.put("batch_no", goods.batch_no);
        map.put("expire_date", "0000-00-00 00:00:00");
        // up_num carries only the head item's counted quantity, as the single entry in the list.
        map.put("up_num", goods.adjust_num);
        list.add(map);
        return toJson(list);
    }

    private String getBoxArray(Goods goods) {
        List<Map> list = new ArrayList<>();
        if (goods.box_list != null) {
            for (Box box : goods.box_list) {
                if (box.scan_type != 5) {
                    Map<String, Object> map = new HashMap<>(4);
                    map.put("spec_id", goods.spec_id);
                    map.put("boxcode", box.boxcode);
                    // Boxes are always sent with the current scanned position, even when the item
                    // has its own target.
                    map.put("to_position_no", mPosition);
                    map.put("scan_num", box.scan_num);
                    map.put("scan_type", box.scan_type);
                    list.add(map);
                }
            }
        }
        return toJson(list);
    }

    /**
     * Totals cover every item, finished ones included. For example, items of 5 and 3 with 5
     * counted show 8 and 5.
     */
    private void refreshNum() {
        double _num = 0;
        double _adjust_num = 0;
        for (Goods good : mGoodsList) {
            _num += good.num;
            _adjust_num += good.adjust_num;
        }
        mView.showField("货品总数:" + FloatToInt.FtoI(_num), "已上架数量:" + FloatToInt.FtoI(_adjust_num));
    }

    @Override
    public void numChange(String value) {
        Goods goods = mGoodsList.get(0);
        // Clearing the field resets the count to 0 unless editing is blocked.
        if (TextUtils.empty(value)) {
            if (!isNotChangeNum(goods)) {
                goods.adjust_num = 0;
                refreshNum();
            }
        } else {
            try {
                double num = Double.parseDouble(value);
                // A value equal to the current count is ignored. A higher one, e.g. 6 against num
                // 5, is refused and the list is refreshed to restore the shown value.
                if (num != goods.adjust_num && !isNotChangeNum(goods)) {
                    if (num > goods.num) {
                        mView.toast("数量过多");
                        mView.refreshList();
                    } else {
                        goods.adjust_num = num;
                        refreshNum();
                        if (goods.adjust_num == goods.num) {
                            submit();
                        }
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refreshList();
            }
        }
    }

    /**
     * Returns true when a typed quantity must be refused. The checks run in order: a pending
     * submit, an unchecked item, box-only counting, then the whole-case position rules. Each
     * refusal refreshes the list so the edit is undone on screen.
     */
    private boolean isNotChangeNum(Goods goods) {
        if (!TextUtils.empty(mOldMd5)) {
            mView.toast("有提交失败的货品，请点击提交");
            mView.refreshList();
            return true;
        } else if (goods.ishave == 0) {
            if (TextUtils.empty(mPosition)) {
                mView.toast("请扫描货位");
            } else {
                mView.toast("请校验货品");
            }
            mView.refreshList();
            return true;
        } else if (goods.box_list != null && mScanBoxOnlyAddNum) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.refreshList();
            return true;
        } else if (mWholeCaseScan && mCurrentPositionInfo == null) {
            mView.refreshList();
            mView.setText(3, "");
            mView.toast("请重新扫描货位");
            return true;
        } else if (mWholeCaseScan && mCurrentPositionInfo.zone_type == 3) {
            mView.refreshList();
            mView.toast("开启备货区整箱管理，请扫描箱码");
            return true;
        }
        return false;
    }

    @Override
    public void backhome() {
        // Confirmation id 1 leads to onConfirmClick, which saves the task before closing.
        mView.popConfirmDialog(1, "是否退出");
    }
}
