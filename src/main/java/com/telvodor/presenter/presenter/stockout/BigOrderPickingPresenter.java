/*
 * Drives picking for one large pick list. The list is loaded either fresh from the incoming Bundle
 * or from a saved Task. Goods are sorted by pick_seq and picked one at a time; each picked
 * quantity comes from a scan, a typed number or a confirm dialog. currentIndex and mCurrentGood
 * mark the goods in hand, and nextgoods moves them on, passing goods that are complete or marked
 * sign_stockout. Each picked goods becomes a record in mapList, sent at once unless it is the last
 * goods. submit then resends the whole mapList and stockOutPickOrderEnd closes the pick with
 * skipList. saveTask stores all of this state so a later start can resume.
 */
package com.telvodor.presenter.presenter.stockout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePickingPresenter;
import com.telvodor.wms.aninterface.presenter.IBigOrderPickingPresenter;
import com.telvodor.wms.aninterface.view.IBigOrderPickingView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.Goods;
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

public class BigOrderPickingPresenter extends BasePickingPresenter<IBigOrderPickingView> implements IBigOrderPickingPresenter {
    /**
     * Pick list header: pick_no, collect_area, order_type, owner_id, details and order_array. It
     * is read by almost every step and saved under "Lw".
     */
    private AdjustResponse adjustResponse;
    private Goods mCurrentGood;
    private Task task;
    /**
     * Position entered for the current goods, set through positionChange. While scanPosition is on
     * and this is empty, numChange refuses quantity changes.
     */
    private String mPosition = ""; //已扫描货位
    /**
     * Starts at -1 so that the increment in initData lands on 0. It can sit at mGoodsList.size()
     * once nothing is left to pick, which is why several handlers check currentIndex >=
     * mGoodsList.size() before indexing.
     */
    private int currentIndex = -1;  //当前商品索引
    /**
     * Lets initWithData load data only once; later calls only redraw the screen from the fields
     * below.
     */
    private boolean first = true;   //是否是第一次进入界面
    private boolean scanPosPick = false;    //是否扫描拣货
    /**
     * Set just before the post-pick fragment opens, so the next initWithData closes this screen
     * through pageToGo.
     */
    private boolean isComeFromFrement = false;  //是否是分拣完成跳转而来
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * One record per picked goods (spec_id, position_no, num, defect, owner_id, unique_hash,
     * boxcode_array). A record is added only the first time updateCurrentGood gives the goods an
     * md5logo. submit sends this whole list.
     */
    private List<Map> mapList = new ArrayList<>();
    /**
     * Maps holding just a spec_id, one per skipped spec with no duplicates. They are sent to
     * stockout_pick_order_end and saved with the task.
     */
    private List<Map> skipList = new ArrayList<>();

    public BigOrderPickingPresenter(IBigOrderPickingView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle data) {
        // The full load runs only on the first call. On later calls the fields are already set and
        // are redrawn. pageToGo may then close the screen after a finished pick.
        if (first) {
            first = false;
            // A missing "task" key gives the empty default, which is treated as a fresh start.
            String taskJson = data.getString("task", "");
            if (TextUtils.empty(taskJson)) //初始化
            {
                initData(data);
            } else {
                initTaskData(taskJson);
            }
        } else {
            mView.setVisable(0, scanPosition);
            if (scanPosition)
                mView.setText(0, mPosition);
            mView.initValue(mCurrentGood, mShowWhich, mCache.getBoolean("Lde", true));
            refreshNum();
            pageToGo();
        }
        mView.setVisable(5, scanPosPick);
        // adjustResponse must already be loaded by the first call, because both branches fall
        // through to these header texts.
        mView.setText(3, "拣货单号:" + adjustResponse.pick_no);
        mView.setText(4, "集货区:" + adjustResponse.collect_area);
    }

    private void initTaskData(String taskJson) {
        // Reverses saveTask. The response, goods list, current index, mapList and position are
        // read back from the map keys that saveTask writes.
        task = toObject(taskJson, Task.class);
        adjustResponse = toObject(task.data.get("Lw"), AdjustResponse.class);
        mGoodsList.addAll(toList(task.data.get("Laa"), Goods.class));
        currentIndex = Integer.parseInt(task.data.get("Lad"));
        mapList.addAll(toList(task.data.get("Lx"), Map.class));
        // Clamps a stale index. For example, a saved index of 12 with 10 goods becomes 9.
        if (currentIndex >= mGoodsList.size())//防止任务里面的index超边界
            currentIndex = mGoodsList.size() - 1;
        // Only the first record is tested. If it has no owner_id, every record gets the current
        // owner, plus the spec_id of the goods whose spec_no matches.
        if (mapList.size() != 0 && mapList.get(0).get("owner_id") == null) //任务数据缺少货主时补全货主和规格
        {
            for (Map map : mapList) {
                map.put("owner_id", mOwner.getownerId());
                Goods goods = StreamSupport.stream(mGoodsList).filter(g -> g.spec_no.equals(map.get("spec_no"))).findFirst().orElse(null);
                map.put("spec_id", goods.spec_id);
            }
        }
        skipList = task.skipList;
        // getSetting restores the per-task flags from the Task; scanPosition is read only after
        // this call.
        getSetting(task);
        scanPosPick = task.scanPosPick;
        mView.setVisable(0, scanPosition);
        if (scanPosition) {
            mPosition = task.data.get("Laj");
            mView.setText(0, mPosition);
        }
        mCurrentGood = mGoodsList.get(currentIndex);
        mView.initValue(mGoodsList.get(currentIndex), mShowWhich, mCache.getBoolean("Lde", true));
        refreshNum();
    }

    private void initData(Bundle data) {
        // Fresh start. The pick flags come from the Bundle, and the goods come from the response's
        // details.
        adjustResponse = (AdjustResponse) data.getParcelable("adjustResponse");
        scanPosition = data.getBoolean("shouldDo");
        scanOnce = data.getBoolean("scanOnce");
        skipTip = data.getBoolean("skipTip");
        baseUnit = data.getBoolean("baseUnit");
        soundPosition = data.getBoolean("soundPos");
        noBarcode = data.getBoolean("noBarcode");
        scanPosPick = data.getBoolean("scanPosPick");
        mBoxAllowRepeat = data.getBoolean("mBoxAllowRepeat");
        mWholeCaseScan = data.getBoolean("mWholeCaseScan");
        mGoodsList.addAll(adjustResponse.details);
        for (Goods good : mGoodsList) {
            // Clears any skip marks so that every goods starts as pickable.
            good.sign_stockout = false;
        }
        // Goods are sorted by ascending pick_seq. The list order is the walking order used by
        // nextgoods and findUnPickGood.
        Collections.sort(mGoodsList, (lhs, rhs) -> {
            return lhs.pick_seq.compareTo(rhs.pick_seq);
        });
        refreshNum();
        mView.setVisable(0, scanPosition);
        // Moves from -1 to 0, so at least one goods in details is expected here.
        currentIndex++;
        mCurrentGood = mGoodsList.get(currentIndex);
        mView.initValue(mGoodsList.get(currentIndex), mShowWhich, mCache.getBoolean("Lde", true));
    }


    /**
     * 下一货品
     */
    private void nextgoods(String position) {
        // Passing an empty position marks the goods being left (mCurrentGood still points to it)
        // as check_finshed. A non-empty position comes only from the delay-pick confirm. In that
        // case the recursion also passes every following goods at that same position, leaving them
        // for the wrap-around.
        currentIndex++;
        if (TextUtils.empty(position))
            mCurrentGood.check_finshed = 1;
        // Past the end, the walk wraps to the first goods that is neither complete nor skipped. If
        // there is none, picking is reported finished and currentIndex stays past the end.
        if (currentIndex >= mGoodsList.size()) {
            int index = findUnPickGood();
            if (index == -1) {
                mView.toast("拣货完成");
                onClick(3, "");
                return;
            } else
                currentIndex = index;
        }
        // Complete or skipped goods are passed by calling again with the same position, so a run
        // of such goods is crossed in one call.
        if (mGoodsList.get(currentIndex).adjust_num == mGoodsList.get(currentIndex).num || mGoodsList.get(currentIndex).sign_stockout) {
            nextgoods(position);
        } else {
            // Delay-pick trace: with A@P1 (current), B@P1 and C@P2, nextgoods("P1") passes B and
            // lands on C, leaving A and B to be reached again by wrap-around. The delay-pick path
            // only gets here when more than one position still has unfinished goods.
            if (mGoodsList.get(currentIndex).position_no.equals(position)) {
                nextgoods(position);
            } else {
                // If the new goods shares the position of the goods just left, only a "next goods"
                // toast is shown and the position field is kept. Otherwise the new position is
                // announced, spoken when soundPosition is on, and the field is cleared so it must
                // be scanned again.
                if (currentIndex != 0 && mCurrentGood.position_no.equals(mGoodsList.get(currentIndex).position_no))
                    mView.toast("下一货品");
                else {
                    if (soundPosition) {
                        mView.toastsound(mGoodsList.get(currentIndex).position_no);
                    } else {
                        mView.toast("下一货位");
                    }
                    if (scanPosition)
                        mView.setText(0, "");
                }
                mCurrentGood = mGoodsList.get(currentIndex);
                // Clears the barcode field for the new goods.
                mView.setText(1, "");
                mView.initValue(mGoodsList.get(currentIndex), mShowWhich, mCache.getBoolean("Lde", true));
            }
        }
    }

    /**
     * 是否还有尚未拣货的物品
     *
     * @return 索引
     */
    private int findUnPickGood() {
        // Returns the first index in list order whose goods has num != adjust_num and is not
        // sign_stockout, or -1 when there is none. The counts are compared as exact values.
        int index = -1;
        for (int i = 0; i < mGoodsList.size(); i++) {
            Goods goods = mGoodsList.get(i);
            boolean ufinsh = false;
            boolean uskip = false;
            if (goods.num != goods.adjust_num)
                ufinsh = true;
            if (!goods.sign_stockout)
                uskip = true;
            if (uskip && ufinsh) //没有跳过,未拣完
            {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(int which, String data) {
        // Routes toolbar and menu actions. The case constants come from the base class or the
        // interface.
        switch (which) {
            case NEXT:
                onClickNext();
                break;
            case FINISH:
                onClickFinish();
                break;
            case DETAIL:
                onClickDetail();
                break;
            case MENU_SURE_SCAN:
                onClickSureScan();
                break;
            case DELAY_PICK:
                onClickDelayPick();
                break;
        }
    }

    /**
     * 点击下一件事件
     */
    private void onClickNext() {
        // Confirm dialog 2 leads to skipCurrentGood, so "next" means skipping the current goods.
        if (-1 == findUnPickGood()) {
            mView.toast("拣货完成");
            onClick(3, "");
        } else {
            mView.popConfirmDialog(2, "是否拣下一货品");
        }
    }

    /**
     * 点击完成全部拣货事件
     */
    private void onClickFinish() {
        // Short-circuit keeps the get safe: when currentIndex is past the end, findUnPickGood can
        // never equal it. The first branch catches the case where the current goods itself is the
        // one still left.
        if (currentIndex == findUnPickGood() && mGoodsList.get(currentIndex).adjust_num != mGoodsList.get(currentIndex).num) {
            mView.toast("请拣完当前货品");
        } else if (-1 != findUnPickGood()) {
            mView.toast("请拣完货品再提交");
        } else {
            // Only when every goods is complete or skipped does confirm dialog 3 lead to submit.
            mView.popConfirmDialog(3, "是否完成拣货");
        }
    }

    /**
     * 点击进入查看列表详情
     */
    private void onClickDetail() {
        Bundle bundle = new Bundle();
        // The cast holds because mGoodsList is created as an ArrayList and is never reassigned.
        bundle.putParcelableArrayList("goods_list", (ArrayList) mGoodsList);
        mView.goFragment(5, bundle);
    }

    /**
     * 点击进入确认扫描
     */
    private void onClickSureScan() {
        // Confirm dialog 8 sets the goods to fully picked. It is refused past the end, for skipped
        // goods, and in whole-case mode.
        if (currentIndex >= mGoodsList.size()) {
            mView.toast("已拣货完成不能确认扫描");
            onClick(3, "");
        } else if (mGoodsList.get(currentIndex).sign_stockout) {
            mView.toast("已跳过不能确认扫描");
            onClick(3, "");
        } else if (mBoxAllowRepeat || !mWholeCaseScan || mGoodsList.get(currentIndex).zone_type != 3) {
            mView.popConfirmDialog(8, "是否拣下一货品");
        } else {
            mView.toast("开启备货区整箱管理，请扫描箱码");
        }
    }

    /**
     * 延迟拣货
     */
    private void onClickDelayPick() {
        // Delay is allowed only for untouched goods, only while another position still has work,
        // and only when nothing at this position is already complete or skipped. Confirm 10 then
        // calls nextgoods with this position.
        if (currentIndex >= mGoodsList.size()) {
            mView.toast("已拣货完成不能延迟拣货");
            onClick(3, "");
        } else if (mGoodsList.get(currentIndex).sign_stockout) {
            mView.toast("已跳过不能延迟拣货");
            onClick(3, "");
        } else if (mGoodsList.get(currentIndex).adjust_num != 0) {
            mView.toast("货品已拣货不能延迟拣货");
        } else if (1 == findUnFinshPosition()) {
            mView.toast("当前货位为最后一个货位，不能进行延迟拣货");
        } else {
            boolean exit = findCurPositionFinshGood(mGoodsList.get(currentIndex).position_no);
            if (exit) {
                mView.toast("当前货位已经开始拣货，不能延迟拣货");
            } else {
                mView.popConfirmDialog(10, "当前货位是否延迟拣货");
            }
        }
    }

    /**
     * Counts the distinct position_no values among goods that are neither complete nor skipped.
     * For example, A@P1 and B@P1 unfinished with C@P2 complete gives 1.
     */
    private int findUnFinshPosition() {
        Set<String> set = new HashSet<>();
        for (Goods goods : mGoodsList) {
            if (goods.adjust_num != goods.num && !goods.sign_stockout) {
                set.add(goods.position_no);
            }
        }
        return set.size();
    }

    /**
     * Returns true as soon as any goods at positionNo is complete or skipped.
     */
    private boolean findCurPositionFinshGood(String positionNo) {
        boolean exit = false;
        for (Goods goods : mGoodsList) {
            if (goods.position_no.equals(positionNo) && (goods.adjust_num == goods.num || goods.sign_stockout)) {
                exit = true;
                break;
            }
        }
        return exit;
    }

    @Override
    public void updateDialog() {
        // Persists progress before the base class handles the dialog update.
        saveTask();
        super.updateDialog();
    }

    @SuppressLint("SimpleDateFormat")
    public void saveTask() {
        // The stored list for this task type is loaded, any entry with the same picklist_no is
        // dropped, and the current task is appended. The whole list is then written back, so this
        // pick keeps a single saved entry.
        List<Task> tasks = mRepository1.getTask("大单拣货");
        if (task == null) {
            task = new Task();
            task.picklist_no = adjustResponse.pick_no;
        }
        Task tt = StreamSupport.stream(tasks).filter(t -> t.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
        if (tt != null) {
            tasks.remove(tt);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("Lw", toJson(adjustResponse));
        map.put("Laa", toJson(mGoodsList));
        map.put("Lx", toJson(mapList));
        // Uses indexOf(mCurrentGood) rather than currentIndex. After the last goods, mCurrentGood
        // is still the last goods shown, so the saved index stays inside the list; after a re-sort
        // it still finds the right goods.
        map.put("Lad", mGoodsList.indexOf(mCurrentGood) + "");
        task.skipList = skipList;
        if (scanPosition)
            map.put("Laj", mPosition);
        saveSetting(task);
        task.data = map;
        task.scanPosPick = scanPosPick;
        task.type = "大单拣货";
        tasks.add(task);
        mRepository1.putTast("大单拣货", tasks);
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            // Case 1 (exit) saves progress so the pick can be resumed later.
            case 1: //退出不在拣货
                saveTask();
                mView.endAll();
                break;
            case 2: //拣下一货品
                skipCurrentGood();
                break;
            case 3:  //完成全部拣货
                submit();
                break;
            case 6: //错误弹出框
                // Case 6 follows a code-2 server error. The saved task for this pick is deleted
                // before leaving, so it won't be resumed.
                List<Task> tasks = mRepository1.getTask("大单拣货");
                Task tt = StreamSupport.stream(tasks).filter(t -> t.picklist_no.equals(adjustResponse.pick_no)).findFirst().orElse(null);
                if (tt != null) {
                    tasks.remove(tt);
                }
                mRepository1.putTast("大单拣货", tasks);
                mView.endAll();
                break;
            case 8:
                // Case 8 fully picks the goods, shows the quantity with its base unit or the
                // default unit, then records it and moves on without waiting.
                mGoodsList.get(currentIndex).adjust_num = mGoodsList.get(currentIndex).num;
                mView.setText(2, "" + FloatToInt.FtoI(mGoodsList.get(currentIndex).adjust_num));
                refreshNum();
                mView.toast(FloatToInt.FtoI(mGoodsList.get(currentIndex).num) + (baseUnit ? mGoodsList.get(currentIndex).getbaseunit() : "个"));
                updateCurrentGood(true, "");
                break;
            case 10:
                // Case 10 moves past every goods at the current position.
                nextgoods(mCurrentGood.position_no);
                break;
        }

    }

    /**
     * 跳过事件触发的商品处理
     */
    private void skipCurrentGood() {
        // The spec is recorded in skipList at most once. The goods is then marked sign_stockout,
        // and when skipTip is on the server is asked where else the quantity can be picked.
        Goods goods = mGoodsList.get(currentIndex);
        boolean exit = false;
        for (Map map : skipList) {
            if (goods.spec_id.equals(map.get("spec_id"))) {
                exit = true;
                break;
            }
        }
        if (!exit)//1:保存跳过记录
        {
            Map<String, String> map = new HashMap<>(1);
            map.put("spec_id", goods.spec_id);
            skipList.add(map);
        }
        if (skipTip) {//2:判断跳过预提示
            List<Map> list = new ArrayList<>();
            // With a real unsales_stockout_id, all goods of this spec not yet passed are grouped
            // by position_id under that one stockout. The num values of goods sharing a position
            // are summed, and the skipped goods itself is included.
            if (!"0".equals(adjustResponse.unsales_stockout_id)) {
                for (Goods item : mGoodsList) {
                    if (item.spec_id.equals(goods.spec_id) && item.check_finshed != 1) {
                        Map tmpMap = StreamSupport.stream(list).filter(l -> l.get("position_id").equals(item.position_id)).findFirst().orElse(null);
                        if (tmpMap != null) {
                            double tmpNum;
                            // num may be stored as an Integer or as a double.
                            if (tmpMap.get("num") instanceof Integer)
                                tmpNum = (Integer) tmpMap.get("num");
                            else
                                tmpNum = (double) tmpMap.get("num");
                            tmpMap.put("num", tmpNum + item.num);
                            continue;
                        }
                        Map<String, Object> map = new HashMap<>(4);
                        map.put("stockout_id", adjustResponse.unsales_stockout_id);
                        map.put("num", item.num);
                        map.put("position_id", item.position_id);
                        list.add(map);
                    }
                }
            } else {
                // With "0", only the picklist_seq values of the skipped goods count. Each
                // same-spec box with one of those seqs is grouped by (position_id, stockout_id of
                // the order with that seq), and spec_num is summed. For example, skipped seqs
                // {1,2} and another goods' boxes seq 2 (3 units) and seq 5 add just 3 units for
                // seq 2's order.
                Set<Integer> set = new HashSet<>();
                for (PickListBox box : goods.picklist_seq_list) {
                    set.add(box.picklist_seq);
                }
                for (Goods item : mGoodsList) {
                    if (item.spec_id.equals(goods.spec_id)) {
                        for (PickListBox box : item.picklist_seq_list) {
                            if (set.contains(box.picklist_seq)) {
                                // A seq with no matching order falls back to an empty
                                // PickListOrder, whose stockout_id becomes the grouping key.
                                PickListOrder order = StreamSupport.stream(adjustResponse.order_array).filter(o3 -> o3.picklist_seq == box.picklist_seq).findFirst().orElse(new PickListOrder());
                                Map tmpMap = StreamSupport.stream(list).filter(l -> l.get("position_id").equals(item.position_id) && l.get("stockout_id").equals(order.stockout_id)).findFirst().orElse(null);
                                if (tmpMap != null) {
                                    double tmpNum;
                                    if (tmpMap.get("num") instanceof Integer)
                                        tmpNum = (Integer) tmpMap.get("num");
                                    else
                                        tmpNum = (double) tmpMap.get("num");
                                    tmpMap.put("num", tmpNum + box.spec_num);
                                    continue;
                                }
                                Map<String, Object> map = new HashMap<>();
                                map.put("num", box.spec_num);
                                map.put("position_id", item.position_id);
                                map.put("stockout_id", order.stockout_id);
                                list.add(map);
                            }
                        }
                    }
                }
            }
            // The skip mark is set before the request, so the walk treats the goods as skipped
            // whatever the server answers.
            goods.sign_stockout = true;
            getTipGood(goods, list);
        } else {
            goods.sign_stockout = true;
            afterSkip();
        }
    }

    /**
     * 获取预提示货品信息
     *
     * @param goods 跳过货品
     * @param list  货品拣货分布
     */
    private void getTipGood(Goods goods, List<Map> list) {
        mView.showLoadingView(false);
        // The remaining quantity is sent as text, e.g. num 10 and adjust_num 4 give "6.0".
        double num = goods.num - goods.adjust_num;
        mApi.stock_pick_skip_tip(mWarehouse.getwarehouseId(), TextUtils.empty(goods.owner_id) ? mOwner.getownerId() : goods.owner_id,
                goods.spec_id, goods.position_no, num + "", goods.num + "", toJson(list))
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    // On failure the skip still goes ahead, with no extra positions added.
                    afterSkip();
                })
                .done(result -> {
                            mView.hideLoadingView();
                            List<Goods> itemlist = new ArrayList<>();
                            for (ConnectPosition connectPosition : result) {
                                // Entries from this one response are merged by position_no. The
                                // first entry for a position becomes a copy of the skipped goods,
                                // marked addgoods_type 1 so that refreshNum leaves it out of the
                                // total.
                                Goods item = StreamSupport.stream(itemlist).filter(go -> go.position_no.equals(connectPosition.position_no)).findFirst().orElse(null);
                                if (item == null) {
                                    item = goods.copy();
                                    item.addgoods_type = 1;
                                    item.num = connectPosition.num;
                                    item.owner_id = goods.owner_id;
                                    item.zone_type = connectPosition.zone_type;
                                    item.position_no = connectPosition.position_no;
                                    item.position_id = connectPosition.position_id;
                                    item.stock_num = connectPosition.stock_num;
                                    item.pick_seq = connectPosition.pick_seq;
                                    if ("0".equals(adjustResponse.unsales_stockout_id)) {
                                        item.picklist_seq_list = new ArrayList<>();
                                        PickListBox pickListBox = new PickListBox();
                                        pickListBox.spec_num = connectPosition.num;
                                        pickListBox.picklist_seq = connectPosition.picklist_seq;
                                        item.picklist_seq_list.add(pickListBox);
                                    }
                                    itemlist.add(item);
                                    mGoodsList.add(item);
                                    // Keeps currentIndex on the skipped goods across the re-sort.
                                    // For example, [A seq1, S seq3, B seq5] at index 1 plus a new
                                    // N seq2 gives index 2 and then [A, N, S, B]. An equal
                                    // pick_seq needs no shift, because the stable sort keeps the
                                    // appended item after S.
                                    if (item.pick_seq.compareTo(goods.pick_seq) < 0)    //判断是否拣货顺序在当前货品之前
                                        currentIndex++;
                                } else {
                                    item.num += connectPosition.num;
                                    if ("0".equals(adjustResponse.unsales_stockout_id)) {
                                        PickListBox pickListBox = new PickListBox();
                                        pickListBox.spec_num = connectPosition.num;
                                        pickListBox.picklist_seq = connectPosition.picklist_seq;
                                        item.picklist_seq_list.add(pickListBox);
                                    }
                                }
                            }
                            // Re-sorts so the added positions take their place in the walking
                            // order.
                            Collections.sort(mGoodsList, (lhs, rhs) -> {
                                return lhs.pick_seq.compareTo(rhs.pick_seq);
                            });
                            afterSkip();
                        }
                );
    }

    /**
     * 判断跳过之后事件
     */
    private void afterSkip() {
        // The record is synchronous unless box scanning is required. updateCurrentGood then
        // records any partial quantity of the skipped goods and moves on.
        if (mBoxAllowRepeat || !mWholeCaseScan || mGoodsList.get(currentIndex).zone_type != 3)
            updateCurrentGood(true, "");
        else
            updateCurrentGood(false, "");
    }

    @Override
    public void numChange(String value) {
        // An empty field resets the picked count to 0, unless picking is finished or box scanning
        // is required. In those cases the field is restored.
        if (TextUtils.empty(value)) {
            if (currentIndex >= mGoodsList.size()) {
                mView.toast("拣货完成,不能修改数量");
                mView.setText(2, FloatToInt.FtoI(mCurrentGood.adjust_num) + "");
            } else if (!mBoxAllowRepeat && mWholeCaseScan && mCurrentGood.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
                mView.setText(2, FloatToInt.FtoI(mCurrentGood.adjust_num) + "");
            } else {
                mCurrentGood.adjust_num = 0;
                refreshNum();
            }
        } else {
            try {
                double num = Double.parseDouble(value);
                // Re-entering the current value does nothing. Every rejection below rewrites field
                // 2 with the stored adjust_num as a whole number.
                if (num != mCurrentGood.adjust_num) {
                    if (currentIndex >= mGoodsList.size()) {
                        mView.toast("拣货完成,不能修改数量");
                        mView.setText(2, FloatToInt.FtoI(mCurrentGood.adjust_num) + "");
                    } else if (scanPosition && TextUtils.empty(mPosition)) {
                        mView.toast("请扫描货位");
                        mView.setText(2, FloatToInt.FtoI(mCurrentGood.adjust_num) + "");
                    } else if (mCurrentGood.ishave == 0) {
                        if (scanPosPick)
                            mView.toast("请扫描货位");
                        else
                            mView.toast("请扫描货品");
                        mView.setText(2, FloatToInt.FtoI(mCurrentGood.adjust_num) + "");
                    } else if (num > mCurrentGood.num) {
                        mView.toast("数量过多");
                        mView.setText(2, FloatToInt.FtoI(mCurrentGood.adjust_num) + "");
                    } else if (mBoxAllowRepeat || !mWholeCaseScan || mCurrentGood.zone_type != 3) {
                        // A typed value replaces the count rather than adding to it. Reaching num
                        // records the goods and moves on.
                        mCurrentGood.adjust_num = num;
                        refreshNum();
                        if (mCurrentGood.adjust_num == mCurrentGood.num)
                            updateCurrentGood(true, "");
                    } else {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                        mView.setText(2, FloatToInt.FtoI(mCurrentGood.adjust_num) + "");
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.setText(2, FloatToInt.FtoI(mCurrentGood.adjust_num) + "");
            }
        }
    }

    @Override
    public void positionChange(String position) {
        mPosition = position;
    }

    /**
     * Picked counts include the goods added from skip tips, but the total counts only the original
     * goods. For example, a skipped goods of 10 with 4 picked plus an added goods of 6 fully
     * picked shows a total of 10 and 10 picked.
     */
    private void refreshNum() {
        double count = 0;
        double allnum = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            count += mGoodsList.get(i).adjust_num;
            if (mGoodsList.get(i).addgoods_type == 0)
                allnum += mGoodsList.get(i).num;
        }
        mView.setShowText("货品总数:" + FloatToInt.FtoI(allnum), "已拣数量:" + FloatToInt.FtoI(count));
    }

    @Override
    public void onScanBarcode(String barcode) {
        if (currentIndex >= mGoodsList.size()) {
            mView.toast("拣货完成");
            onClick(3, "");
        } else {
            // True when box scanning is required. Such goods bypass the position-pick mode and
            // need a box code.
            boolean isPosPick = (mWholeCaseScan && !mBoxAllowRepeat && mGoodsList.get(currentIndex).zone_type == 3);
            // In position-pick mode, scanning the position itself counts one unit through
            // checkGoods(1).
            if (scanPosPick && !isPosPick) {
                if (barcode.equalsIgnoreCase(mGoodsList.get(currentIndex).position_no)) {
                    checkGoods(1);
                } else {
                    mView.toast("货位错误");
                }
            } else if (scanPosition && TextUtils.empty(mPosition)) {
                if (barcode.equalsIgnoreCase(mGoodsList.get(currentIndex).position_no)) {
                    mView.toast("货位正确");
                    mView.setText(0, barcode);
                } else {
                    mView.toast("货位错误");
                }
            } else {
                mView.setText(1, barcode);
                if (barcode.equalsIgnoreCase(mGoodsList.get(currentIndex).barcode)) {
                    if (mWholeCaseScan && !mBoxAllowRepeat && mGoodsList.get(currentIndex).zone_type == 3)
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    else
                        checkGoods(1);
                } else {
                    // An unknown barcode is passed to scanBarcodeInfo with the goods owner,
                    // falling back to the current owner.
                    scanBarcodeInfo(TextUtils.empty(mGoodsList.get(currentIndex).owner_id) ? mOwner.getownerId() : mGoodsList.get(currentIndex).owner_id, barcode);
                }
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Result 0 changes nothing. Result 3 adds the box quantity and result 2 fills the goods,
        // both without moving on. Any other nonzero result goes through checkGoods, which checks
        // overflow and moves on when full.
        int result = manageBoxCode(goods, mGoodsList.get(currentIndex));//判断扫描结果
        if (result != 0) {
            if (result == 3) {
                mGoodsList.get(currentIndex).adjust_num += goods.goods_num;
                mView.setText(2, "" + FloatToInt.FtoI(mGoodsList.get(currentIndex).adjust_num));
                refreshNum();
            } else if (result == 2) {
                mGoodsList.get(currentIndex).adjust_num = mGoodsList.get(currentIndex).num;
                mView.setText(2, "" + FloatToInt.FtoI(mGoodsList.get(currentIndex).adjust_num));
                refreshNum();
            } else {
                checkGoods(goods.goods_num);
            }
        }
    }

    @Override
    public void disposeBoxcodeInfo(Goods good, String num) {
        // Records the current goods with a loading view, moving on only after the server accepts
        // it.
        updateCurrentGood(false, "");
    }

    public void checkGoods(double num) {
        // Marks the goods as scanned even when the quantity is rejected, which unlocks typed
        // quantities in numChange.
        mGoodsList.get(currentIndex).ishave = 1;
        if (num + mGoodsList.get(currentIndex).adjust_num > mGoodsList.get(currentIndex).num) {
            mView.toast("数量过多");
        } else {
            // With scanOnce, one scan completes the goods and the toast shows what was still left,
            // e.g. num 10 with 3 picked shows 7.
            if (scanOnce) {
                mView.toast(FloatToInt.FtoI(mGoodsList.get(currentIndex).num - mGoodsList.get(currentIndex).adjust_num)
                        + (baseUnit ? mGoodsList.get(currentIndex).getbaseunit() : "个")
                );
                mGoodsList.get(currentIndex).adjust_num = mGoodsList.get(currentIndex).num;
            } else {
                mGoodsList.get(currentIndex).adjust_num += num;
            }
            mView.setText(2, "" + FloatToInt.FtoI(mGoodsList.get(currentIndex).adjust_num));
            refreshNum();
            // Completion triggers a synchronous record and a move to the next goods.
            if (mGoodsList.get(currentIndex).adjust_num == mGoodsList.get(currentIndex).num) {
                updateCurrentGood(true, "");
            }
        }
    }

    /**
     * 提交拣货结果和拣货取消设置
     */
    private void submit() {
        mView.showLoadingView(false);
        // Sets bit 4 on the order type, e.g. "1" becomes 5 and "4" stays 4.
        int type = Integer.parseInt(adjustResponse.order_type);
        type |= 4;
        mApi.stockout_update_down_num(mWarehouse.getwarehouseId(),
                TextUtils.empty(adjustResponse.owner_id) ? mOwner.getownerId() : adjustResponse.owner_id,
                adjustResponse.order_no, type + "", "1", toJson(mapList))
                .fail(error -> {
                    // Code 2 shows dialog 6, which drops the saved task and exits. Code 4 is
                    // reported but the pick is still closed. Any other error leaves the user here
                    // to try again.
                    if (error.code == 2) {
                        mView.hideLoadingView();
                        log("updateDownNum", error.message);
                        pushErrorInfo(error);
                        mView.popConfirmDialog(6, error.message, false);
                    } else if (error.code == 4) {
                        pushErrorInfo(error);
                        stockOutPickOrderEnd();
                    } else {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    }
                })
                .done(result -> {
                    stockOutPickOrderEnd();
                });
    }

    private void stockOutPickOrderEnd() {
        // Closes the pick order and sends skipList. The loading view is hidden on both outcomes.
        mApi.stockout_pick_order_end(mWarehouse.getwarehouseId(), mOwner.getownerId(), adjustResponse.pick_id, 0 + "", toJson(skipList))
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("104");
                    mView.toast("请前往集货区" + adjustResponse.collect_area);
                    // After a successful close the saved task is deleted, so this pick is not
                    // offered for resuming.
                    List<Task> tasks = mRepository1.getTask("大单拣货");
                    Task tt = StreamSupport.stream(tasks).filter(t -> t.picklist_no.equals(adjustResponse.pick_no)).findFirst().orElse(null);
                    if (tt != null) {
                        tasks.remove(tt);
                    }
                    mRepository1.putTast("大单拣货", tasks);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    bundle.putString("collect_area", adjustResponse.collect_area);
                    bundle.putBoolean("must_scan", mCache.getBoolean("Lfl", false));
                    // Set before navigating so that coming back to this screen closes it.
                    isComeFromFrement = true;
                    mView.goFragment(9, bundle);
                });
    }

    @Override
    public void backhome() {
        // Dialog 1 saves progress and leaves.
        mView.popConfirmDialog(1, "是否退出不再拣货");
    }

    @Override
    public void onCreateOptionsItem() {
        // The warehouse is re-read from the cache before its name is used in the title. The last
        // menu flag follows noBarcode.
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true, false, true, true, true, noBarcode};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    private void pageToGo() {
        // Posting to the main looper defers endSelf until the current initWithData call has
        // returned. The flag is cleared so the screen is closed only once.
        Handler handler = new Handler(Looper.getMainLooper());
        if (isComeFromFrement) {
            isComeFromFrement = false;
            handler.post(() -> mView.endSelf());
        }
    }

    /**
     * 批量更新当前商品编辑数量
     */
    private void updateCurrentGood(boolean isSync, String position) {
        Goods good = mGoodsList.get(currentIndex);
        // Goods with nothing picked record nothing and just move on.
        if (good.adjust_num != 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", good.spec_id);
            map.put("position_no", good.position_no);
            map.put("num", good.adjust_num);
            map.put("defect", good.defect + "");
            map.put("owner_id", TextUtils.empty(good.owner_id) ? mOwner.getownerId() : good.owner_id);
            // A goods keeps the unique_hash it gets on its first record, so later records for it
            // reuse the same hash. Only that first record is added to mapList.
            String md5;
            if (TextUtils.empty(good.md5logo))
                md5 = getMd5Logo("stockout_update_down_num");
            else
                md5 = good.md5logo;
            map.put("unique_hash", md5);
            List<Map> tmpList = new ArrayList<>();
            // Each scanned box is sent as its code and scan_num.
            if (good.box_list != null && good.box_list.size() != 0) {
                for (Box box : good.box_list) {
                    Map<String, Object> tmpMap = new HashMap<>(4);
                    tmpMap.put("boxcode", box.boxcode);
                    tmpMap.put("box_num", box.scan_num);
                    tmpList.add(tmpMap);
                }
            }
            map.put("boxcode_array", tmpList);
            if (TextUtils.empty(good.md5logo)) {
                good.md5logo = md5;
                mapList.add(map);
            }
            List<Map> list = new ArrayList<>();
            // The last goods in the list is not posted here. Its record reaches the server only
            // through submit, which sends the whole mapList.
            if (currentIndex < (mGoodsList.size() - 1)) //不是最后一个才提交
            {
                list.add(map);
                int type = Integer.parseInt(adjustResponse.order_type);
                type |= 4;
                // Synchronous mode moves on straight away without waiting. Asynchronous mode shows
                // a loading view, moves on only after success, and offers a retry dialog on
                // failure.
                if (!isSync)
                    mView.showLoadingView(false);
                mApi.stockout_update_down_num(mWarehouse.getwarehouseId(),
                        TextUtils.empty(adjustResponse.owner_id) ? mOwner.getownerId() : adjustResponse.owner_id,
                        adjustResponse.order_no, type + "", "1", toJson(list))
                        .fail(error -> {
                            // Errors are acted on only while picking is still in progress.
                            if (currentIndex < mGoodsList.size()) {
                                if (error.code == 2) {
                                    log("updateDownNum", error.message);
                                    pushErrorInfo(error);
                                    mView.popConfirmDialog(6, error.message, false);
                                } else {
                                    if (error.code == 4)
                                        pushErrorInfo(error);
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
                                nextgoods(position);
                            }
                        });
                if (isSync)
                    nextgoods(position);
            } else
                nextgoods(position);
        } else
            nextgoods(position);
    }

    private void pushErrorInfo(Response result) {
        // Reports the error with the cached ids, or "wms" and "user" when they are absent, tagged
        // with this class and the pick number.
        String sid = mCache.getString("La", "wms");
        String user = mCache.getString("Lb", "user");
        mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user,
                "BigOrderPickingPresenter\npicklist_no:" + adjustResponse.pick_no + "\n" + result.message, "");
    }
}
