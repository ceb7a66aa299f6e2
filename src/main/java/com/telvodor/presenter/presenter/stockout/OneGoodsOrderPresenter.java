/*
 * Drives a picking screen that works through a pick list one goods line at a time. The head of
 * mGoodsList is always the current line, and finished or out-of-stock lines are moved to the end,
 * so unfinished lines stay ahead of finished ones. Scans, quantity edits and whole-line
 * confirmation raise pd_num and the running total adjustNum. A line that is complete is reported
 * with stockout_update_down_num, and then the next line is announced. Marking a line out of stock
 * or switching its zone adds skipList entries and may insert replacement lines from
 * stock_pick_skip_tip. When no unfinished line remains, submit resends mapList and posts the
 * status update; progress is saved to and restored from a Task in the repository.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePickingPresenter;
import com.telvodor.wms.aninterface.presenter.IOneGoodsOrderPresenter;
import com.telvodor.wms.aninterface.view.IOneGoodsOrderView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class OneGoodsOrderPresenter extends BasePickingPresenter<IOneGoodsOrderView> implements IOneGoodsOrderPresenter {
    /**
     * Total quantity shown in the counter. A fresh start sums num over every line, but a restore
     * counts only lines with addgoods_type 0, so lines inserted from skip tips are left out.
     */
    private double allNum;
    /**
     * Running picked quantity, kept in step with every pd_num change. When it is zero and skipList
     * is empty, nothing has been done yet, and that decides whether view 5 is shown.
     */
    private double adjustNum;
    private PickList pickList;
    private List<Goods> mGoodsList;
    /**
     * One map per out-of-stock box of a marked line (num, position_id, stockout_id, spec_id,
     * owner_id). It is sent with the status update.
     */
    private List<Map> skipList;
    /**
     * One down-num map per line, added the first time that line is reported (when its md5logo is
     * set). submit resends it in full.
     */
    private List<Map> mapList;
    private Task task;
    private String car;
    /**
     * Position barcode confirmed for the current line when position scanning is on. An empty value
     * means the next scan must be the position.
     */
    private String mPositin;
    /**
     * Set once the head line is finished or out of stock, which, given the ordering, means every
     * line is. It then blocks scans, edits and zone switches.
     */
    private boolean pickstate;
    /**
     * Makes initWithData load data only once. Later calls only redraw from the kept state.
     */
    private boolean first;
    /**
     * Set after the status update succeeds. From then on SUBMIT only clears the saved task and
     * leaves, and remarks are refused.
     */
    private boolean submitOrder;

    public OneGoodsOrderPresenter(IOneGoodsOrderView view) {
        super(view);
        allNum = 0;
        adjustNum = 0;
        pickstate = false;
        first = true;
        submitOrder = false;
        mGoodsList = new ArrayList<>();
        skipList = new ArrayList<>();
        mapList = new ArrayList<>();
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                // Once the status was accepted, the saved task for this pick list is removed. The
                // screen then opens the inspection fragment if the response names a workbench, or
                // closes otherwise; submit(1) does the same on success.
                if (submitOrder) {
                    List<Task> tasks = mRepository1.getTask("销售拣货");
                    Task tt = StreamSupport.stream(tasks).filter(task -> task.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                    if (tt != null) {
                        tasks.remove(tt);
                    }
                    mRepository1.putTast("销售拣货", tasks);
                    if (!TextUtils.empty(pickReponse.workbench_no)) {
                        goExmaineWork(pickReponse.workbench_no);
                    } else {
                        mView.endSelf();
                    }
                } else {
                    submit(1);
                }
                break;
            case SKIP:
                if (pickstate) {
                    mView.toast("拣货完成");
                } else {
                    // Confirming this dialog reaches onConfirmClick(1), which marks the head line
                    // out of stock.
                    mView.popConfirmDialog(1, "是否标记" + mGoodsList.get(0).goods_name + "缺货？");
                }
                break;
            case PRINT:
                // count only records whether some order has both print statuses other than "0".
                // The loop stops at the first such order, and printing opens only when there is
                // none.
                int count = 0;
                for (int i = 0; i < pickList.order_list.size(); i++) {
                    PickListOrder p = pickList.order_list.get(i);
                    if (!"0".equals(p.logistics_print_status) && !"0".equals(p.sendbill_print_status)) {
                        count++;
                        break;
                    }
                }
                if (count != 0) {
                    mView.toast("分拣单中有订单已打印");
                } else {
                    onConfirmClick(5);
                }
                break;
            case MENU_SURE_SCAN:
                if (pickstate) {
                    mView.toast("已拣完货品不能确认扫描");
                } else if (mBoxAllowRepeat || !mWholeCaseScan || mGoodsList.get(0).zone_type != 3) {
                    onConfirmClick(9);
                } else {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                }
                break;
            case ADD_REMARK:
                if (submitOrder) {
                    mView.toast("分拣单已提交，不能添加备注");
                } else {
                    mView.popAddRemarkDialog(pickList.remark);
                }
                break;
        }
    }

    /**
     * type 1 is the user's submit and leaves the screen on success. type 0 is the automatic one
     * after the last line and only shows a dialog. A non-empty md5 means a status update was
     * already tried, so the down-num resend is skipped.
     */
    public void submit(int type) {
        mView.showLoadingView(false);
        List<Map> list = new ArrayList<>();
        // The whole mapList is resent in one request, including lines whose own report failed
        // without being retried.
        list.addAll(mapList);
        // Entries from older saved tasks may lack owner_id. Only the first entry is checked, and
        // then each entry gets the pick list's owner.
        if (skipList.size() != 0 && skipList.get(0).get("owner_id") == null) {
            for (Map<String, Object> map : skipList) {
                map.put("owner_id", pickList.owner_id);
            }
        }
        if (!TextUtils.empty(md5)) {
            stockPickUpdateStatus(type);
        } else {
            mApi.stockout_update_down_num(pickList.getOrderWarehouseId(), pickList.getownerId(),
                    pickList.picklist_no, "2", "0", toJson(list))
                    .fail(error -> {
                        // Code 13 pops dialog 6, whose confirmation deletes the saved task and
                        // closes the screen. Code 3 is reported but still goes on to the status
                        // update. Any other error only toasts, and SUBMIT can be pressed again.
                        if (error.code == 13) {
                            mView.hideLoadingView();
                            log("updateDownNum", error.message);
                            pushErrorInfo(error);
                            mView.popConfirmDialog(6, error.message, false);
                        } else if (error.code == 3) {
                            pushErrorInfo(error);
                            stockPickUpdateStatus(type);
                        } else {
                            mView.hideLoadingView();
                            mView.toast(error.message);
                        }
                    })
                    .done(result ->
                            stockPickUpdateStatus(type)
                    );
        }
    }

    private void stockPickUpdateStatus(int type) {
        // md5 is generated once and kept in the inherited field, so a retry after failure sends
        // the same unique hash. Keeping it also makes later submit calls skip the down-num
        // request.
        if (TextUtils.empty(md5)) {
            md5 = getMd5Logo("stock_pick_update_status");
        }
        mApi.stock_pick_update_status(pickList.getOrderWarehouseId(), pickList.getownerId(),
                pickList.picklist_no, "1", "", toJson(skipList), "", pickList.remark, md5)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.popConfirmDialog(0, "提交失败，请点击结束按钮继续提交");
                })
                .done(result -> {
                    mView.hideLoadingView();
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("99");
                    // pickReponse is kept so the later SUBMIT click can read workbench_no.
                    submitOrder = true;
                    pickReponse = result;
                    if (type == 1) {
                        List<Task> tasks = mRepository1.getTask("销售拣货");
                        Task tt = StreamSupport.stream(tasks).filter(task -> task.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                        if (tt != null) {
                            tasks.remove(tt);
                        }
                        mRepository1.putTast("销售拣货", tasks);
                        if (!TextUtils.empty(pickReponse.workbench_no)) {
                            goExmaineWork(pickReponse.workbench_no);
                        } else {
                            mView.endSelf();
                        }
                    } else {
                        mView.popConfirmDialog(0, "订单已提交，请点击结束完成拣货");
                    }
                });
    }

    /**
     * 跳转验货界面
     */
    private void goExmaineWork(String work) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("must_scan", true);
        bundle.putString("collect_area", work);
        mView.goFragment(6, bundle);
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 1:
                signGoods("");
                break;
            case 4:
                this.saveTask();
                mView.endAll();
                break;
            case 5:
                Bundle bundle = new Bundle();
                bundle.putParcelable("pickList", pickList);
                mView.goFragment(5, bundle);
                break;
            case 6:
                List<Task> tasks = mRepository1.getTask("销售拣货");
                Task tt = StreamSupport.stream(tasks).filter(task -> task.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                if (tt != null) {
                    tasks.remove(tt);
                }
                mRepository1.putTast("销售拣货", tasks);
                mView.endSelf();
                break;
            case 9:
                scanonce();
                break;
            case 11:
                if (pickstate) {
                    mView.toast("已拣完货品不能切换货区");
                    return;
                }
                // Sends "2" when the line is in zone type 3 and "3" otherwise. A non-empty
                // zoneType tells signGoods not to record out-of-stock entries.
                signGoods(mGoodsList.get(0).zone_type == 3 ? "2" : "3");
                break;
            case 12:
                if (pickstate) {
                    mView.toast("已拣完货品不能修改已拣数量");
                } else if (mBoxAllowRepeat || !mWholeCaseScan || mGoodsList.get(0).zone_type != 3) {
                    mView.popChangeNum(mGoodsList.get(0).pd_num);
                } else mView.toast("开启备货区整箱管理，请扫描箱码");
                break;
        }
    }

    /**
     * 保存任务数据
     */
    public void saveTask() {
        // Any earlier saved entry for this pick list is replaced, and other saved entries under
        // the same key are kept.
        List<Task> tasks = mRepository1.getTask("销售拣货");
        Task old = StreamSupport.stream(tasks).filter(t -> pickList.picklist_no.equals(t.picklist_no)).findFirst().orElse(null);
        if (old != null) {
            tasks.remove(old);
        }
        // A restored task is reused, so fields not set below keep their restored values. A new one
        // is made only on a fresh start.
        if (task == null) {
            task = new Task();
            task.picklist_no = pickList.picklist_no;
        }
        task.pickList = pickList;
        task.skipList = skipList;
        task.mapList = mapList;
        task.allGoodsList = mGoodsList;
        HashMap<String, String> map = new HashMap<>();
        // "Laj" is read back into mPositin by initWithData on restore.
        if (scanPosition) {
            map.put("Laj", mPositin);
        }
        saveSetting(task);
        task.submitOrder = submitOrder;
        task.type = "一单一货";
        task.data = map;
        task.car = car;
        task.picklist_no = pickList.picklist_no;
        tasks.add(task);
        mRepository1.putTast("销售拣货", tasks);
    }

    @Override
    public void updateDialog() {
        // State is stored before the base class handles the dialog.
        saveTask();
        super.updateDialog();
    }

    /**
     * 确定标记缺货
     */
    private void signGoods(String zoneType) {
        // The head line's picklist_seq values choose the boxes. Every line with the same spec_id
        // contributes its boxes with those seqs, covering the same orders spread over several
        // positions.
        final Goods goods = mGoodsList.get(0);
        final List<Map> list = new ArrayList<>();
        Set<Integer> set = new HashSet<>();
        int i;
        for (i = 0; i < goods.picklist_seq_list.size(); i++) {
            set.add(goods.picklist_seq_list.get(i).picklist_seq);
        }
        for (int index = 0; index < mGoodsList.size(); index++) {
            Goods item = mGoodsList.get(index);
            if (item.spec_id.equals(goods.spec_id)) {
                for (i = 0; i < item.picklist_seq_list.size(); i++) {
                    PickListBox box = item.picklist_seq_list.get(i);
                    if (set.contains(box.picklist_seq)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("num", box.spec_num);
                        map.put("position_id", item.position_id);
                        map.put("stockout_id", box.stockout_id);
                        // Entries are merged per position_id and stockout_id: boxes of 2 and 3 at
                        // the same position and stockout give one entry with num 5.
                        Map tmpMap = StreamSupport.stream(list).filter(map1 ->
                                map1.get("position_id").equals(item.position_id) &&
                                        map1.get("stockout_id").equals(box.stockout_id))
                                .findFirst().orElse(null);
                        if (tmpMap == null)
                            list.add(map);
                        else {
                            // After a merge the stored num can be an Integer or a double, so both
                            // are read before adding.
                            double num;
                            if (tmpMap.get("num") instanceof Integer) {
                                num = ((Integer) tmpMap.get("num"));
                            } else {
                                num = (double) tmpMap.get("num");
                            }
                            tmpMap.put("num", num + box.spec_num);
                        }
                        // skipList receives only boxes of the head line (index 0) and only when
                        // marking out of stock.
                        if (index == 0 && TextUtils.empty(zoneType)) {
                            map.put("spec_id", goods.spec_id);
                            map.put("owner_id", goods.owner_id);
                            skipList.add(map);
                        }
                    }
                }
            }
        }
        // Out-of-stock mode finishes and moves the line before any request. A zone switch does so
        // in the success handler, so either way the line is finished when replacements are
        // inserted.
        if (TextUtils.empty(zoneType)) {
            goods.sign_stockout = true;
            signGoodStatus(goods);
        }
        // Without skip tips, marking goes straight to isfinsh. A zone switch always asks the
        // server.
        if (!skipTip && TextUtils.empty(zoneType)) {
            isfinsh(goods);
        } else {
            mView.showLoadingView(false);
            // The remainder is sent as text, e.g. num 10 and pd_num 4 give "6.0", alongside the
            // full num.
            double remainNum = (goods.num - goods.pd_num);
            mApi.stock_pick_skip_tip(pickList.getOrderWarehouseId(), goods.getownerId(), goods.spec_id,
                    goods.position_no, "" + remainNum, "" + goods.num, toJson(list), zoneType)
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                        // A marked line still advances after a failure, but a failed zone switch
                        // leaves the line in place as the head.
                        if (TextUtils.empty(zoneType)) {
                            isfinsh(goods);
                        }
                    })
                    .done(result -> {
                        mView.hideLoadingView();
                        if (!TextUtils.empty(zoneType)) {
                            signGoodStatus(goods);
                        }
                        Goods item1;
                        List<Goods> itemlist = new ArrayList<>();
                        // Each record is a replacement position. Records sharing a position_no
                        // become one copy of the line, with their nums summed and one box per
                        // record.
                        for (ConnectPosition connectPosition : result) {
                            item1 = StreamSupport.stream(itemlist).filter(goods1 -> goods1.position_no.equals(connectPosition.position_no)).findFirst().orElse(null);
                            if (item1 == null) {
                                item1 = goods.copy();
                                item1.num = connectPosition.num;
                                item1.zone_type = connectPosition.zone_type;
                                item1.position_no = connectPosition.position_no;
                                item1.position_id = connectPosition.position_id;
                                item1.pick_seq = connectPosition.pick_seq;
                                item1.stock_num = connectPosition.stock_num;
                                item1.picklist_seq_list = new ArrayList<>();
                                PickListBox pickListBox = new PickListBox();
                                pickListBox.spec_num = connectPosition.num;
                                pickListBox.picklist_seq = connectPosition.picklist_seq;
                                pickListBox.stockout_id = connectPosition.stockout_id;
                                item1.picklist_seq_list.add(pickListBox);
                                itemlist.add(item1);
                                // A replacement later than the current line's pick_seq goes before
                                // the first suitable unfinished line, else before the first
                                // unfinished type-2 line, else at finshindex. finshindex is never
                                // -1 when reached, because goods itself is already finished in the
                                // list. E.g. ascending, unfinished pick_seq 3 and 5, new 4: it
                                // lands before 5 with type 1.
                                if (item1.pick_seq.compareTo(goods.pick_seq) > 0) {
                                    int index = -1;
                                    int addindex = -1;
                                    int finshindex = -1;
                                    for (int i1 = 0; i1 < mGoodsList.size(); i1++) {
                                        if ((mGoodsList.get(i1).check_finshed == 1 || mGoodsList.get(i1).sign_stockout) && finshindex == -1) {
                                            finshindex = i1;
                                        }
                                        if (sortType && mGoodsList.get(i1).addgoods_type == 2 && addindex == -1 && mGoodsList.get(i1).check_finshed != 1 && !mGoodsList.get(i1).sign_stockout) {
                                            addindex = i1;
                                        }
                                        if (sortType && mGoodsList.get(i1).pick_seq.compareTo(item1.pick_seq) > 0 && mGoodsList.get(i1).check_finshed != 1 && !mGoodsList.get(i1).sign_stockout) {
                                            index = i1;
                                            break;
                                        }
                                        if (!sortType && mGoodsList.get(i1).addgoods_type == 2 && mGoodsList.get(i1).pick_seq.compareTo(item1.pick_seq) < 0 && mGoodsList.get(i1).check_finshed != 1 && !mGoodsList.get(i1).sign_stockout) {
                                            index = i1;
                                            break;
                                        }
                                    }
                                    // A later replacement gets addgoods_type 1 in ascending order
                                    // and 2 in descending order.
                                    if (index != -1) {
                                        if (sortType) {
                                            item1.addgoods_type = 1;
                                        } else {
                                            item1.addgoods_type = 2;
                                        }
                                        mGoodsList.add(index, item1);
                                    } else if (addindex != -1 && goods.addgoods_type != 2) {
                                        item1.addgoods_type = 1;
                                        mGoodsList.add(addindex, item1);
                                    } else {
                                        if (sortType) {
                                            item1.addgoods_type = 1;
                                        } else {
                                            item1.addgoods_type = 2;
                                        }
                                        mGoodsList.add(finshindex, item1);
                                    }
                                } else {
                                    // An earlier or equal replacement goes, in ascending order,
                                    // before the first unfinished type-2 line with larger
                                    // pick_seq. In descending order it goes before the first
                                    // unfinished line with smaller pick_seq. Otherwise the same
                                    // fallbacks apply.
                                    int index = -1;
                                    int addindex = -1;
                                    int finshindex = -1;
                                    for (int i1 = 0; i1 < mGoodsList.size(); i1++) {
                                        if ((mGoodsList.get(i1).check_finshed == 1 || mGoodsList.get(i1).sign_stockout) && finshindex == -1) {
                                            finshindex = i1;
                                        }
                                        if (sortType && mGoodsList.get(i1).addgoods_type == 2 && mGoodsList.get(i1).pick_seq.compareTo(item1.pick_seq) > 0 && mGoodsList.get(i1).check_finshed != 1 && !mGoodsList.get(i1).sign_stockout) {
                                            index = i1;
                                            break;
                                        }
                                        if (!sortType && mGoodsList.get(i1).pick_seq.compareTo(item1.pick_seq) < 0 && mGoodsList.get(i1).check_finshed != 1 && !mGoodsList.get(i1).sign_stockout) {
                                            index = i1;
                                            break;
                                        }
                                        if (!sortType && mGoodsList.get(i1).addgoods_type == 2 && addindex == -1 && mGoodsList.get(i1).check_finshed != 1 && !mGoodsList.get(i1).sign_stockout) {
                                            addindex = i1;
                                        }
                                    }
                                    // Here the marks are reversed: 2 in ascending order and 1 in
                                    // descending order.
                                    if (index != -1) {
                                        if (sortType) {
                                            item1.addgoods_type = 2;
                                        } else {
                                            item1.addgoods_type = 1;
                                        }
                                        mGoodsList.add(index, item1);
                                    } else if (addindex != -1 && goods.addgoods_type != 2) {
                                        item1.addgoods_type = 1;
                                        mGoodsList.add(addindex, item1);
                                    } else {
                                        if (sortType) {
                                            item1.addgoods_type = 2;
                                        } else {
                                            item1.addgoods_type = 1;
                                        }
                                        mGoodsList.add(finshindex, item1);
                                    }
                                }
                            } else {
                                // The position was already created from an earlier record, so only
                                // quantity and a box are added.
                                item1.num += connectPosition.num;
                                PickListBox pickListBox = new PickListBox();
                                pickListBox.spec_num = connectPosition.num;
                                pickListBox.picklist_seq = connectPosition.picklist_seq;
                                pickListBox.stockout_id = connectPosition.stockout_id;
                                item1.picklist_seq_list.add(pickListBox);
                            }
                        }
                        showFiled();
                        isfinsh(goods);
                    });
        }
    }

    /**
     * Finishes a line without counting any quantity. It clears the current mark and moves the line
     * to the end, then empties the position and barcode inputs so the next line starts fresh.
     */
    private void signGoodStatus(Goods goods) {
        goods.ishave = 0;
        goods.check_finshed = 1;
        mGoodsList.remove(goods);
        mGoodsList.add(goods);
        if (scanPosition) {
            mPositin = "";
            mView.setText(1, mPositin);
        }
        mView.setText(2, "");
        showFiled();
    }

    /**
     * The line was already moved, so isSkip is true and showNextGood does not move it again. In
     * whole-case box mode the report waits for the server (isSync false).
     */
    private void isfinsh(Goods goods) {
        if (adjustNum == 0 && skipList.size() != 0) {
            mView.setVisable(5, false);
        }
        if (!mBoxAllowRepeat && mWholeCaseScan && goods.zone_type == 3) {
            updateCurrentGood(goods, false, true);
        } else {
            updateCurrentGood(goods, true, true);
        }
    }

    @Override
    public void initWithData(Bundle data) {
        if (first) {
            first = false;
            // Fresh start: lines are sorted by pick_seq, ascending when sortType is set and
            // descending otherwise, and the first becomes current (ishave 1).
            if (!data.getBoolean("secondpick", false)) {
                pickList = data.getParcelable("result");
                mGoodsList.addAll(pickList.goods_list);
                getSetting();
                car = data.getString("car");
                if (sortType)
                    Collections.sort(mGoodsList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
                else
                    Collections.sort(mGoodsList, (lhs, rhs) -> rhs.pick_seq.compareTo(lhs.pick_seq));
                mGoodsList.get(0).ishave = 1;
                mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
                for (Goods good : mGoodsList) {
                    allNum += good.num;
                }
                showFiled();
            } else {
                // Newer tasks carry the objects directly. Older ones keep JSON strings in
                // task.data under "Lw", "Lai", "Lx" and "Lac".
                task = toObject(data.getString("task"), Task.class);
                if (task.pickList != null) {
                    pickList = task.pickList;
                    mGoodsList.addAll(task.allGoodsList);
                    skipList.addAll(task.skipList);
                    mapList.addAll(task.mapList);
                } else {
                    pickList = toObject(task.data.get("Lw"), PickList.class);
                    skipList.addAll(toList(task.data.get("Lai"), Map.class));
                    mapList.addAll(toList(task.data.get("Lx"), Map.class));
                    mGoodsList.addAll(toList(task.data.get("Lac"), Goods.class));
                }
                // Owner data is backfilled when the first line lacks owner_id. Each mapList entry
                // also gets the spec_id of the line with the same spec_no.
                if (TextUtils.empty(mGoodsList.get(0).owner_id)) {
                    for (Goods good : mGoodsList) {
                        good.owner_id = pickList.getownerId();
                    }
                    for (Map<String, Object> map : mapList) {
                        map.put("owner_id", pickList.owner_id);
                        map.put("spec_id", StreamSupport.stream(mGoodsList).filter(goods -> goods.spec_no.equals(map.get("spec_no"))).findFirst().orElse(null).spec_id);
                    }
                }
                List<Goods> tmpList = new ArrayList<>();
                List<Goods> finshList = new ArrayList<>();
                // Unfinished lines are put back ahead of finished ones, keeping their relative
                // order, so the head is the current line.
                for (Goods good : mGoodsList) {
                    if (good.check_finshed != 1 && !good.sign_stockout) {
                        tmpList.add(good);
                    } else {
                        finshList.add(good);
                    }
                }
                getSetting(task);
                if (scanPosition) {
                    mPositin = task.data.get("Laj");
                }
                mGoodsList.clear();
                mGoodsList.addAll(tmpList);
                mGoodsList.addAll(finshList);
                submitOrder = task.submitOrder;
                car = task.car;
                // The picked total is rebuilt from every line's pd_num, but the target total only
                // from lines with addgoods_type 0.
                for (Goods good : mGoodsList) {
                    adjustNum += good.pd_num;
                    if (good.addgoods_type == 0)
                        allNum += good.num;
                }
                mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
                showFiled();
                // With unfinished lines first, a finished head means the whole list is done.
                if (mGoodsList.get(0).check_finshed == 1 || mGoodsList.get(0).sign_stockout) {
                    mView.toast("拣货完成");
                    pickstate = true;
                }
                tmpList.clear();
                finshList.clear();
            }
        } else {
            mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
            showFiled();
        }
        mView.refreshList();
        boolean showPrint = mCache.getBoolean("Lan", false);
        // && binds tighter than ||, so view 5 shows when "Lan" is set and either nothing is picked
        // or skipped yet, or picking is finished.
        if (showPrint && (skipList.size() == 0 && adjustNum == 0 || pickstate)) {
            mView.setVisable(5, true);
        } else {
            mView.setVisable(5, false);
        }
        mView.setVisable(4, mCache.getBoolean("Lam", false));
        mView.setVisable(1, scanPosition);
        if (scanPosition) {
            mView.setText(1, mPositin);
        } else {
            mView.setText(2, "");
        }
        mView.setVisable(3, pickstate);
    }

    @Override
    public void onScanBarcode(String barcode) {
        if (pickstate) {
            mView.toast("点击结束完成拣货");
        } else {
            Goods good = mGoodsList.get(0);
            // With position scanning on and no position confirmed, the scan must equal the head
            // line's position_no, ignoring case.
            if (scanPosition && TextUtils.empty(mPositin)) {
                if (barcode.equalsIgnoreCase(good.position_no)) {
                    mView.toast("货位正确");
                    mPositin = barcode;
                    mView.setText(1, barcode);
                } else {
                    mView.toast("货位错误");
                }
            } else {
                mView.setText(2, barcode);
                // mPositin can also be set by postionChange, so it is checked against the line
                // again here.
                if (scanPosition && !good.position_no.equalsIgnoreCase(mPositin)) {
                    mView.toast("货位不正确");
                } else if (barcode.equalsIgnoreCase(good.barcode)) {
                    if (mBoxAllowRepeat || !mWholeCaseScan || mGoodsList.get(0).zone_type != 3) {
                        if (scanOnce) {
                            scanonce();
                        } else {
                            checkGoods(1);
                        }
                    } else {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    }
                } else {
                    // Codes other than the line's barcode go to the base lookup with the line's
                    // owner.
                    scanBarcodeInfo(mGoodsList.get(0).getownerId(), barcode);
                }
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // manageBoxCode returns 0 to do nothing. 3 adds goods_num to the line's adjust_num and to
        // the total. 2 recomputes the total, and any other value counts goods_num as a scan.
        int result = manageBoxCode(goods, mGoodsList.get(0));
        if (result != 0) {
            if (result == 3) {
                mGoodsList.get(0).adjust_num += goods.goods_num;
                adjustNum += goods.goods_num;
                showFiled();
                mView.refreshList();
            } else if (result == 2) {
                // The local shadows the field. E.g. pd_num 5, adjust_num 2 and total 7 give a new
                // total of 10.
                double adjustNum = this.adjustNum;
                this.adjustNum = (mGoodsList.get(0).pd_num - mGoodsList.get(0).adjust_num) + adjustNum;
            } else {
                if (scanOnce) {
                    scanonce();
                } else {
                    checkGoods(goods.goods_num);
                }
            }
        }
    }

    @Override
    public void disposeBoxcodeInfo(Goods good, String num) {
        // The arguments are not used; the head line is reported, and the screen advances only
        // after the server accepts.
        updateCurrentGood(mGoodsList.get(0), false, false);
    }

    private void checkGoods(double num) {
        // View 5 is hidden when the first quantity is about to be counted.
        if (adjustNum == 0 && skipList.size() == 0) {
            mView.setVisable(5, false);
        }
        Goods good = mGoodsList.get(0);
        // An over-scan changes nothing: num 10, pd_num 9 and a scan of 2 would give 11, so only a
        // toast shows. Reaching num exactly finishes the line without waiting for the server.
        if (good.pd_num + num > good.num) {
            mView.toast("数量过多");
        } else {
            mView.toast(new StringBuilder().append(FloatToInt.FtoI(num)).append(baseUnit ? good.getbaseunit() : "个").toString());
            good.pd_num += num;
            adjustNum += num;
            if (good.pd_num == good.num) {
                updateCurrentGood(good, true, false);
            } else {
                mView.refreshList();
                showFiled();
            }
        }
    }

    private void scanonce() {
        if (adjustNum == 0 && skipList.size() == 0) {
            mView.setVisable(5, false);
        }
        Goods good = mGoodsList.get(0);
        // The missing quantity is added to the total, e.g. num 6 and pd_num 2 add 4.
        adjustNum += good.num - good.pd_num;
        good.pd_num = good.num;
        mView.toast(new StringBuilder().append(FloatToInt.FtoI(good.num)).append(baseUnit ? good.getbaseunit() : "个").toString());
        updateCurrentGood(good, true, false);
    }

    private void showNextGood(Goods good, boolean isSkip) {
        // isSkip true means the caller already finished and moved the line.
        if (!isSkip) {
            good.check_finshed = 1;
            mGoodsList.remove(good);
            mGoodsList.add(good);
            good.ishave = 0;
            if (scanPosition) {
                mPositin = "";
                mView.setText(1, mPositin);
            }
            mView.setText(2, "");
            mView.refreshList();
            showFiled();
        }
        if (mGoodsList.get(0).check_finshed != 1 && !mGoodsList.get(0).sign_stockout) {
            // The next line at the same position only gets a toast. A new position is spoken when
            // soundPosition is set.
            if (mGoodsList.get(0).position_no.equals(good.position_no))
                mView.toast("下一货品");
            else if (soundPosition) {
                mView.toastsound(mGoodsList.get(0).position_no);
            } else
                mView.toast("下一货位");
            mGoodsList.get(0).ishave = 1;
            mView.refreshList();
        } else {
            mView.toast("拣货完成");
            pickstate = true;
            mView.setVisable(3, true);
            mView.setVisable(5, mCache.getBoolean("Lan", false));
            // The last line triggers the automatic submit, type 0.
            submit(0);
        }
    }

    public void showFiled() {
        // Both totals are doubles and pass through FloatToInt.FtoI for display.
        mView.showField("" + FloatToInt.FtoI(allNum), "" + FloatToInt.FtoI(adjustNum));
    }

    @Override
    public void onCreateOptionsItem() {
        // Eight flags in the fixed order setMenuData expects. The title is the cached "Lb" value
        // with the warehouse name in parentheses.
        boolean[] shows = {true, false, true, true, false, noBarcode, mSwitchCargoArea, true};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    @Override
    public void backhome() {
        // Confirming leads to onConfirmClick(4), which saves the task and then ends all screens.
        mView.popConfirmDialog(4, "是否退出，保存本次操作");
    }

    /**
     * Reports the line's pd_num. With isSync true it advances at once and only reacts to code 13.
     * With isSync false it shows loading, advances on success and offers a retry dialog on
     * failure.
     */
    private void updateCurrentGood(Goods goods, boolean isSync, boolean isSkip) {
        if (goods.pd_num != 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", goods.spec_id);
            map.put("position_no", goods.position_no);
            map.put("num", goods.pd_num);
            map.put("owner_id", goods.owner_id);
            String md5;
            // The hash is stored on the line, so each report of the same line carries the same
            // unique_hash. Only the first report adds the map to mapList.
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
            // No request is sent once the line was moved and no unfinished line remains. In that
            // case showNextGood calls submit, which sends mapList.
            if (mGoodsList.get(0).check_finshed != 1 && !mGoodsList.get(0).sign_stockout) {
                list.add(map);
                if (!isSync) {
                    mView.showLoadingView(false);
                }
                mApi.stockout_update_down_num(pickList.getOrderWarehouseId(), pickList.getownerId(),
                        pickList.picklist_no, "2", "0", toJson(list))
                        .fail(error -> {
                            // Failures after picking ends are ignored here, since submit resends
                            // everything.
                            if (!pickstate) {
                                if (error.code == 13) {
                                    log("updateDownNum", error.message);
                                    pushErrorInfo(error);
                                    mView.popConfirmDialog(6, error.message, false);
                                } else {
                                    if (error.code == 3) {
                                        pushErrorInfo(error);
                                    }
                                    if (!isSync) {
                                        mView.hideLoadingView();
                                        mView.repeatLastTimeDialog("提交失败,请点击重试，继续提交");
                                    }
                                }
                            }
                        })
                        .done(result -> {
                            if (!isSync) {
                                mView.hideLoadingView();
                                showNextGood(goods, isSkip);
                            }
                        });
                // The sync path advances without waiting for the request.
                if (isSync) {
                    showNextGood(goods, isSkip);
                }
            } else {
                showNextGood(goods, isSkip);
            }
        } else {
            // A line with nothing picked has nothing to report.
            showNextGood(goods, isSkip);
        }
    }

    /**
     * 同步错误信息到服务器
     */
    private void pushErrorInfo(Response result) {
        // The result of this report is not observed. It carries the cached "La" and "Lb" values,
        // app version, pick list number and error message.
        String sid = mCache.getString("La", "wms");
        String user = mCache.getString("Lb", "user");
        mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user,
                "OneGoodsOrderPrensenter\npicklist_no:" + pickList.picklist_no + "\n" + result.message, "");
    }

    @Override
    public void addNewReamk(String value) {
        if (!TextUtils.empty(value)) {
            // A new remark is appended with a space, e.g. "A" plus "B" gives "A B".
            pickList.remark = TextUtils.empty(pickList.remark) ? value : pickList.remark + " " + value;
        }
    }

    @Override
    public void changeNum(String value) {
        // The entered value replaces pd_num rather than adding to it. E.g. pd_num 3, total 10 and
        // input 5 give a total of 12, and input equal to num finishes the line.
        double num;
        try {
            num = Double.parseDouble(value);
        } catch (Exception e) {
            mView.toast("数据格式不正确");
            return;
        }
        if (adjustNum == 0 && skipList.size() == 0) {
            mView.setVisable(5, false);
        }
        Goods good = mGoodsList.get(0);
        if (num > good.num) {
            mView.toast("数量过多");
        } else {
            adjustNum -= good.pd_num;
            good.pd_num = num;
            adjustNum += good.pd_num;
            if (good.pd_num == good.num) {
                updateCurrentGood(good, true, false);
            } else {
                mView.refreshList();
                showFiled();
            }
        }
    }

    @Override
    public void postionChange(String value) {
        // Sets the confirmed position from the view, which skips the position scan step in
        // onScanBarcode.
        mPositin = value;
    }
}
