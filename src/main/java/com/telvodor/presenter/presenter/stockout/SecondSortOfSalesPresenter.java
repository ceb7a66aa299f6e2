package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePickingPresenter;
import com.telvodor.wms.aninterface.presenter.ISecondSortOfSalesPresenter;
import com.telvodor.wms.aninterface.view.ISecondSortOfSalesView;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class SecondSortOfSalesPresenter extends BasePickingPresenter<ISecondSortOfSalesView> implements ISecondSortOfSalesPresenter {

    Task task;
    String car;
    private int goodsIndex = 0;
    private Goods curGoods;
    private String history = "";
    private boolean first = true;
    private List<Map> lackGoodsList = new ArrayList<>();
    private PickList pickList;
    //货物总数量和已拣数量
    private double allNum = 0, adjustNum = 0;
    //是否到最后一件货物了
    private boolean isFinsh = false;
    private int curretSpecSeq = 1;
    private boolean submitOrder = false;
    private List<String> positionList = new ArrayList<>();
    private List<Goods> allGoodsList = new ArrayList<>();
    private List<Map> mapList = new ArrayList<>();
    private HashMap<String, Integer> specSeqMap = new HashMap<>();
    private String mPosition;

    public SecondSortOfSalesPresenter(ISecondSortOfSalesView mView) {
        super(mView);
    }

    /**
     * Only the first call builds state, either from a fresh pick list or from a saved task when
     * "secondpick" is set. Later calls just redraw the view from the held state.
     */
    @Override
    public void initWithData(Bundle data) {
        if (first) {
            log("first", "1");
            first = false;
            boolean secondpick = data.getBoolean("secondpick", false);
            if (!secondpick) {
                pickList = data.getParcelable("result");
                car = data.getString("car");
                getSetting();
                log("scanPosition", scanPosition ? "1" : "0");
                log("scanOnce", scanOnce ? "1" : "0");
                log("sortType", sortType ? "1" : "0");
                log("soundPosition", soundPosition ? "1" : "0");
                log("skipTip", skipTip ? "1" : "0");
                log("baseUnit", baseUnit ? "1" : "0");
                log("videoTip", videoTip ? "1" : "0");
                log("noBarcode", noBarcode ? "1" : "0");
                log("car", car);
                mView.setVisable(6, scanPosition);
                allGoodsList.addAll(pickList.goods_list);
                // Picked counts restart at zero. allNum is the required total, and positionList
                // keeps each position once.
                for (Goods g : pickList.goods_list) {
                    g.adjust_num = 0;
                    allNum += g.num;
                    if (!positionList.contains(g.position_no))
                        positionList.add(g.position_no);
                }
                // sortType true orders positions and goods ascending, false orders both
                // descending.
                if (sortType)
                    Collections.sort(positionList);
                else
                    Collections.sort(positionList, (lhs, rhs) -> rhs.compareTo(lhs));
                if (sortType)
                    Collections.sort(allGoodsList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
                else
                    Collections.sort(allGoodsList, (lhs, rhs) -> rhs.pick_seq.compareTo(lhs.pick_seq));
                StreamSupport.stream(allGoodsList).forEach(goods -> {
                    if (goods.picklist_seq_list.size() > 1) {
                        // Boxes inside each goods are always ordered by ascending picklist_seq,
                        // whatever sortType is.
                        Collections.sort(goods.picklist_seq_list, (h1, h2) -> h1.picklist_seq - h2.picklist_seq);
                    }
                });
                // An empty goods list makes this get throw. The first goods always starts with
                // spec number 1.
                curGoods = allGoodsList.get(goodsIndex);
                curGoods.spec_seq = curretSpecSeq;
                mView.initGoodsInfo(curGoods, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
                mView.setText(2, "货品总数:" + FloatToInt.FtoI(allNum));
                showAdjustNum();
            } else {
                task = toObject(data.getString("task"), Task.class);
                pickList = toObject(task.data.get("Lw"), PickList.class);
                getSetting(task);
                submitOrder = task.submitOrder;
                mView.setVisable(6, scanPosition);
                if (scanPosition) {
                    mPosition = task.data.get("Laj");
                    mView.setText(7, mPosition);
                } else {
                    mView.setText(8, "");
                }
                positionList = toList(task.data.get("Laa"), String.class);
                // A task saved after finishing holds goodsIndex equal to the list size. It is
                // clamped to the last row, and isFinsh then blocks further scans.
                goodsIndex = Integer.parseInt(task.data.get("Lad"));
                allGoodsList.addAll(toList(task.data.get("Lac"), Goods.class));
                allNum = Double.parseDouble(task.data.get("Lbx"));
                adjustNum = Double.parseDouble(task.data.get("Lby"));
                history = task.data.get("Lah");
                lackGoodsList.addAll(toList(task.data.get("Lai"), Map.class));
                mapList.addAll(toList(task.data.get("Lx"), Map.class));
                specSeqMap = toObject(task.data.get("Ldc"), HashMap.class);
                curretSpecSeq = Integer.parseInt(task.data.get("Ldb"));
                if (goodsIndex >= allGoodsList.size()) {
                    isFinsh = true;
                    goodsIndex = allGoodsList.size() - 1;
                }

                // Restored goods without owner_id take the pick list owner, and the pending
                // mapList entries get the owner plus the spec_id found by spec_no.
                if (TextUtils.empty(allGoodsList.get(0).owner_id)) {
                    for (Goods g : allGoodsList) {
                        g.owner_id = pickList.getownerId();
                    }
                    for (Map<String, Object> map : mapList) {
                        map.put("owner_id", pickList.owner_id);
                        map.put("spec_id", StreamSupport.stream(allGoodsList).filter(goods -> goods.spec_no.equals(map.get("spec_no")))
                                .<Goods>findFirst()
                                .orElse(null).spec_id);
                    }
                }

                curGoods = allGoodsList.get(goodsIndex);
                car = task.car;
                mView.initGoodsInfo(curGoods, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
                mView.setText(5, history);
                mView.setText(2, "货品总数:" + FloatToInt.FtoI(allNum));
                showAdjustNum();
            }

        } else {
            mView.initGoodsInfo(curGoods, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
            mView.setText(5, history);
            mView.setVisable(6, scanPosition);
            if (scanPosition)
                mView.setText(7, mPosition);
            else
                mView.setText(8, "");
            showAdjustNum();
            mView.setText(2, "货品总数:" + FloatToInt.FtoI(allNum));
        }
        // The print button shows only before anything is picked or after finishing, and only when
        // that cache flag is set.
        boolean showPrint = mCache.getBoolean("Lan", false);
        if (showPrint && (goodsIndex == 0 || isFinsh)) {
            mView.setVisable(1, true);
        } else {
            mView.setVisable(1, false);
        }
        mView.setVisable(0, mCache.getBoolean("Lam", false));
        mView.setVisable(10, curGoods.check_finshed == 1);
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SKIP:
                if ("1".equals(curGoods.remark)) {
                    mView.toast("此货品已跳过");
                    break;
                }
                if (curGoods.check_finshed == 1) {
                    mView.toast("货品已完成，请点击提交");
                    break;
                }
                log("skipGoods?", curGoods.spec_no);
                mView.popConfirmDialog(1, "确认标记" + curGoods.goods_name + "为缺货？");
                break;
            case SUBMIT:
                if (submitOrder) {
                    List<Task> tasks = mRepository1.getTask("销售拣货");
                    Task tt1 = StreamSupport.stream(tasks).filter(task -> task.picklist_no.equals(pickList.picklist_no))
                            .findFirst()
                            .orElse(null);
                    if (tt1 != null)
                        tasks.remove(tt1);
                    mRepository1.putTast("销售拣货", tasks);
                    mView.endSelf();
                    break;
                }
                submit(1);
                break;
            case ADD_REMARK:
                if (submitOrder) {
                    mView.toast("分拣单已提交，不能添加备注");
                    break;
                }
                mView.popAddRemarkDialog(pickList.remark);
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 1:
                log("skipGoods!!");
                curGoods.remark = "1";
                markGoodsInfo("");
                break;
            case 2:
                saveTask();
                mView.endAll();
                break;
            case 6:
                log("print");
                Bundle bundle = new Bundle();
                bundle.putParcelable("pickList", pickList);
                mView.goFragment(9, bundle);
                break;
            case 7:
                List<Task> tasks = mRepository1.getTask("销售拣货");
                Task tt1 = StreamSupport.stream(tasks).filter(task -> task.picklist_no.equals(pickList.picklist_no))
                        .findFirst()
                        .orElse(null);
                if (tt1 != null)
                    tasks.remove(tt1);
                mRepository1.putTast("销售拣货", tasks);
                mView.endSelf();
                break;
            case 8:
                log("menuSureScan");
                if (curGoods.check_finshed == 1) {
                    mView.toast("货品已完成，请点击提交");
                    break;
                }
                // In zone type 3 with whole-case scanning and no repeated boxes, quantities must
                // come from box codes, so the shortcut is refused.
                if (!mBoxAllowRepeat && mWholeCaseScan && curGoods.zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                    break;
                }
                scanonce();
                break;
            case 10:
                if ("1".equals(curGoods.remark)) {
                    mView.toast("此货品已跳过,不能切换货区");
                    break;
                }
                if (curGoods.check_finshed == 1) {
                    mView.toast("货品已完成，不能切换货区");
                    break;
                }
                // This switches between zone types 3 and 2.
                markGoodsInfo(curGoods.zone_type == 3 ? "2" : "3");
                break;
            case 11:
                if ("1".equals(curGoods.remark)) {
                    mView.toast("此货品已跳过,不能修改已拣数量");
                    break;
                }
                if (curGoods.check_finshed == 1) {
                    mView.toast("货品已完成，不能修改已拣数量");
                    break;
                }
                if (!mBoxAllowRepeat && mWholeCaseScan && curGoods.zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                    break;
                }
                mView.popChangeNum(curGoods.adjust_num);
                break;
        }
    }

    /**
     * An empty type marks the current goods as out of stock (skip); "2" or "3" moves it to that
     * zone type. The list sent to the server covers every row with the same spec_id, but only
     * boxes whose picklist_seq also belongs to the current goods.
     */
    private void markGoodsInfo(String type) {
        final List<Map> list = new ArrayList<>();
        Set<Integer> set = new HashSet<>();
        int i;
        for (i = 0; i < curGoods.picklist_seq_list.size(); i++) {
            set.add(curGoods.picklist_seq_list.get(i).picklist_seq);
        }
        Map<String, Object> map;
        for (int index = 0; index < allGoodsList.size(); index++) {
            Goods item = allGoodsList.get(index);
            if (item.spec_id.equals(curGoods.spec_id)) {
                for (i = 0; i < item.picklist_seq_list.size(); i++) {
                    PickListBox box = item.picklist_seq_list.get(i);
                    if (set.contains(box.picklist_seq)) {
                        map = new HashMap<>();
                        map.put("num", box.spec_num);
                        map.put("position_id", item.position_id);
                        map.put("stockout_id", box.stockout_id);
                        // Boxes sharing a position_id and stockout_id are summed into one entry.
                        // For example, spec_num 2 and 3 at the same position and stockout give one
                        // entry with num 5.
                        Map tmpMap = StreamSupport.stream(list).filter(map1 -> map1.get("position_id").equals(item.position_id)
                                && map1.get("stockout_id").equals(box.stockout_id)).<Map>findFirst().orElse(null);
                        if (tmpMap == null) {
                            list.add(map);
                        } else {
                            double num;
                            // The first entry keeps the boxed type of spec_num, while a merged sum
                            // is stored as a Double, so both types have to be read.
                            if (tmpMap.get("num") instanceof Integer) {
                                num = (Integer) tmpMap.get("num");
                            } else {
                                num = (Double) tmpMap.get("num");
                            }
                            tmpMap.put("num", num + box.spec_num);
                        }
                        // Only boxes of the row being picked are recorded as lacking, and only for
                        // a skip, not for a zone change.
                        if (index == goodsIndex && TextUtils.empty(type)) {
                            map.put("spec_id", curGoods.spec_id);
                            map.put("owner_id", curGoods.owner_id);
                            lackGoodsList.add(map);
                        }
                    }
                }
            }
        }
        // The server is asked only for a zone change or when skipTip is on; otherwise a skip just
        // advances. num is the quantity still missing, for example 10 required and 4 picked sends
        // 6.
        if (skipTip || !TextUtils.empty(type)) {
            mView.showLoadingView(false);
            double num = curGoods.num - curGoods.adjust_num;
            mApi.stock_pick_skip_tip(pickList.getOrderWarehouseId(), curGoods.getownerId(), curGoods.spec_id, curGoods.position_no, num + "", curGoods.num + "", toJson(list), type)
                    .fail(res -> {
                        mView.hideLoadingView();
                        mView.toast(res.message);
                        // A failed zone change leaves the picker on the same goods, but a failed
                        // skip still advances.
                        if (TextUtils.empty(type))
                            afterSkip();
                    })
                    .done(result -> {
                        mView.hideLoadingView();
                        List<Goods> itemlist = new ArrayList<>();
                        Goods item;
                        // The server answers with alternative positions for the skipped or moved
                        // goods. Entries with the same position_no are merged into one copied row:
                        // the first entry creates the row and later ones add their num and another
                        // PickListBox to it.
                        for (ConnectPosition connectPosition : result) {
                            item = StreamSupport.stream(itemlist).filter(goods1 -> goods1.position_no.equals(connectPosition.position_no)).
                                    findFirst().
                                    orElse(null);
                            if (item == null) {
                                item = curGoods.copy();
                                item.num = connectPosition.num;
                                item.img_url = curGoods.img_url;
                                item.zone_type = connectPosition.zone_type;
                                item.position_no = connectPosition.position_no;
                                item.position_id = connectPosition.position_id;
                                item.stock_num = connectPosition.stock_num;
                                item.pick_seq = connectPosition.pick_seq;
                                item.picklist_seq_list = new ArrayList<>();
                                PickListBox pickListBox = new PickListBox();
                                pickListBox.spec_num = connectPosition.num;
                                pickListBox.picklist_seq = connectPosition.picklist_seq;
                                pickListBox.stockout_id = connectPosition.stockout_id;

                                item.picklist_seq_list.add(pickListBox);
                                itemlist.add(item);
                                // Rows that sort after the current goods are placed among the
                                // unvisited rows. In ascending mode a row goes before the first
                                // later row with a larger pick_seq, and the first row tagged 2 is
                                // kept as a fallback. In descending mode a row goes before the
                                // first row tagged 2 with a smaller pick_seq.
                                if (item.pick_seq.compareTo(curGoods.pick_seq) > 0) {
                                    int index = 0;
                                    int addindex = 0;
                                    // The search starts at goodsIndex + 1, so an index of 0 can
                                    // only mean "no slot found", and a new row never lands before
                                    // the goods being picked.
                                    for (int i1 = goodsIndex + 1; i1 < allGoodsList.size(); i1++) {
                                        if (sortType && allGoodsList.get(i1).addgoods_type == 2 && (addindex == 0)) {
                                            addindex = i1;
                                        }
                                        if (sortType && allGoodsList.get(i1).pick_seq.compareTo(item.pick_seq) > 0) {
                                            index = i1;
                                            break;
                                        }
                                        if (!sortType && allGoodsList.get(i1).addgoods_type == 2 && allGoodsList.get(i1).pick_seq.compareTo(item.pick_seq) < 0) {
                                            index = i1;
                                            break;
                                        }

                                    }
                                    if (index != 0) {
                                        if (sortType)
                                            item.addgoods_type = 1;
                                        else
                                            item.addgoods_type = 2;

                                        allGoodsList.add(index, item);
                                    } else {
                                        // When no pick_seq slot is found, the row goes to the
                                        // remembered fallback position, unless the current goods
                                        // is itself tagged 2; otherwise it is appended to the end.
                                        if (addindex != 0 && curGoods.addgoods_type != 2) {
                                            item.addgoods_type = 1;
                                            allGoodsList.add(addindex, item);
                                        } else {
                                            if (sortType)
                                                item.addgoods_type = 1;
                                            else
                                                item.addgoods_type = 2;
                                            allGoodsList.add(item);
                                        }

                                    }
                                } else {
                                    int index = 0;
                                    int addindex = 0;
                                    for (int i1 = goodsIndex + 1; i1 < allGoodsList.size(); i1++) {
                                        if (sortType && allGoodsList.get(i1).addgoods_type == 2 && allGoodsList.get(i1).pick_seq.compareTo(item.pick_seq) > 0) {
                                            index = i1;
                                            break;
                                        }
                                        if (!sortType && allGoodsList.get(i1).pick_seq.compareTo(item.pick_seq) < 0) {
                                            index = i1;
                                            break;
                                        }
                                        if (!sortType && allGoodsList.get(i1).addgoods_type == 2 && (addindex == 0)) {
                                            addindex = i1;
                                        }
                                    }
                                    if (index != 0) {
                                        if (sortType)
                                            item.addgoods_type = 2;
                                        else
                                            item.addgoods_type = 1;

                                        allGoodsList.add(index, item);
                                    } else {
                                        if (addindex != 0 && curGoods.addgoods_type != 2) {

                                            item.addgoods_type = 1;
                                            allGoodsList.add(addindex, item);
                                        } else {
                                            if (sortType)
                                                item.addgoods_type = 2;
                                            else
                                                item.addgoods_type = 1;

                                            allGoodsList.add(item);
                                        }

                                    }
                                }

                            } else {
                                item.num += connectPosition.num;
                                PickListBox pickListBox = new PickListBox();
                                pickListBox.spec_num = connectPosition.num;
                                pickListBox.picklist_seq = connectPosition.picklist_seq;
                                pickListBox.stockout_id = connectPosition.stockout_id;
                                item.picklist_seq_list.add(pickListBox);
                            }
                        }
                        // This runs after the new rows are inserted, so advancing can land on a
                        // row added by this response.
                        afterSkip();
                    });
        } else {
            afterSkip();
        }

    }


    /**
     * In the whole-case zone, it waits for the server before advancing; elsewhere it advances at
     * once.
     */
    private void afterSkip() {
        if (!mBoxAllowRepeat && mWholeCaseScan && curGoods.zone_type == 3) {
            updateCurrentGood(false);
        } else {
            updateCurrentGood(true);
        }
    }

    /**
     * type 1 comes from the submit button and closes the page on success. type 0 comes from
     * finishing the last goods and shows a dialog instead.
     */
    private void submit(final int type) {
        mView.showLoadingView(false);
        List<Map> list = new ArrayList<>();
        List<Map> seqList = new ArrayList<>();
        HashMap<String, Integer> tmpHashMap = new HashMap<>();
        int curretSpecSeq = this.curretSpecSeq;
        list.addAll(mapList);
        Iterator<Map.Entry<String, Integer>> iterator = specSeqMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            tmpHashMap.put(entry.getKey().toString(), entry.getValue());
            Map<String, String> map = new HashMap<>();
            map.put("spec_id", entry.getKey());
            map.put("spec_seq", "" + entry.getValue());
            seqList.add(map);
        }

        // Owners are filled only when the first lacking entry has none; all entries then get the
        // pick list owner.
        if (lackGoodsList.size() != 0 && lackGoodsList.get(0).get("owner_id") == null) {
            for (Map<String, Object> map : lackGoodsList) {
                map.put("owner_id", pickList.owner_id);
            }
        }

        // Once md5 is set, a status update has already been attempted, so a retry skips resending
        // the down counts.
        if (!TextUtils.empty(md5)) {
            stockPickUpdateStatus(seqList, type);
        } else {
            mApi.stockout_update_down_num(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(list)).fail(error -> {
                // Code 13 stops the submit, and dialog 7 deletes the saved task and closes the
                // page. Code 3 is reported and the submit still goes on to the status update.
                if (error.code == 13) {
                    mView.hideLoadingView();
                    log("updateDownNum", error.message);
                    pushErrorInfo(error);
                    mView.popConfirmDialog(7, error.message, false);
                } else {
                    if (error.code == 3) {
                        pushErrorInfo(error);
                        stockPickUpdateStatus(seqList, type);
                    } else {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    }
                }
            }).done(result -> stockPickUpdateStatus(seqList, type));
        }
    }

    private void stockPickUpdateStatus(List<Map> list, int type) {
        // The hash is made once and reused, so a retried status update carries the same value.
        if (TextUtils.empty(md5)) {
            md5 = getMd5Logo("stock_pick_update_status");
        }
        mApi.stock_pick_update_status(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "1", "", toJson(lackGoodsList), toJson(list), pickList.remark, md5)
                .fail(res -> {
                    mView.hideLoadingView();
                    mView.toast(res.message);
                    mView.popConfirmDialog(3, "提交失败，请点击结束按钮继续提交");
                })
                .done(result -> {
                    mView.hideLoadingView();
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("100");
                    // After this, the submit button only removes the saved task and closes.
                    submitOrder = true;
                    if (type == 1) {
                        List<Task> tasks = mRepository1.getTask("销售拣货");
                        Task tt1 = StreamSupport.stream(tasks).filter(task -> task.picklist_no.equals(pickList.picklist_no))
                                .findFirst()
                                .orElse(null);
                        if (tt1 != null)
                            tasks.remove(tt1);
                        mRepository1.putTast("销售拣货", tasks);
                        mView.endSelf();
                    } else {
                        if (isPrint() && mCache.getBoolean("Lan", false)) {
                            mView.popConfirmDialog(6, "已提交订单，点击结束按钮完成拣货\n订单未打印，是否前去打印");
                            return;
                        }
                        mView.popConfirmDialog(3, "已提交订单，点击结束按钮完成拣货");
                    }
                });
    }

    /**
     * Any saved task for the same picklist_no is replaced, so the list holds one entry per pick
     * list.
     */
    private void saveTask() {
        List<Task> tasks = mRepository1.getTask("销售拣货");
        if (task == null) {
            task = new Task();
            task.picklist_no = pickList.picklist_no;
        }
        Task tt = StreamSupport.stream(tasks).filter(task -> task.picklist_no.equals(this.task.picklist_no))
                .findFirst()
                .orElse(null);
        if (tt != null) {
            tasks.remove(tt);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("Lw", toJson(pickList));
        map.put("Laa", toJson(positionList));
        map.put("Lac", toJson(allGoodsList));
        map.put("Lad", "" + goodsIndex);
        map.put("Lah", history);
        map.put("Lai", toJson(lackGoodsList));
        map.put("Lbx", "" + allNum);
        map.put("Lby", "" + adjustNum);
        map.put("Lx", toJson(mapList));
        map.put("Ldb", "" + curretSpecSeq);
        map.put("Ldc", toJson(specSeqMap));
        if (scanPosition) {
            map.put("Laj", mPosition);
        }
        saveSetting(task);
        task.submitOrder = submitOrder;
        task.picklist_no = pickList.picklist_no;
        task.data = map;
        task.type = "二次分拣";
        task.car = car;
        task.picklist_no = pickList.picklist_no;
        tasks.add(task);
        mRepository1.putTast("销售拣货", tasks);
    }

    @Override
    public void updateDialog() {
        saveTask();
        super.updateDialog();
    }

    @Override
    public void adjustNumChange(String data) {
        if (curGoods != null) {
            // While a position scan is required and none is confirmed, edits are refused and the
            // field is reset.
            if (scanPosition && TextUtils.empty(mPosition)) {
                try {
                    double num = Double.parseDouble(data);
                    if (num != curGoods.adjust_num) {
                        mView.setText(4, "" + FloatToInt.FtoI(curGoods.adjust_num));
                        mView.toast("请扫描货位");
                    }
                    return;
                } catch (Exception e) {
                    mView.toast("请扫描货位");
                    mView.setText(4, "" + FloatToInt.FtoI(curGoods.adjust_num));
                }
            }
            try {
                if (TextUtils.empty(data)) {
                    adjustNum = adjustNum - curGoods.adjust_num;
                    curGoods.adjust_num = 0;
                    mView.setText(3, "已拣数量:" + FloatToInt.FtoI(adjustNum));
                } else {
                    double num = Double.parseDouble(data);
                    if (num != curGoods.adjust_num) {
                        if (num <= curGoods.num) {
                            // adjustNum stays the sum of all picked counts: subtract the old count
                            // and add the new one. For example, a total of 12 with this goods at
                            // 4, changed to 7, gives 15.
                            adjustNum = adjustNum - curGoods.adjust_num;
                            curGoods.adjust_num = num;
                            adjustNum = adjustNum + num;
                            // Reaching exactly the required count completes the goods and
                            // advances.
                            if (curGoods.num == curGoods.adjust_num) {
                                showHistory();
                                updateCurrentGood(true);
                            }
                            showAdjustNum();
                        } else {
                            mView.toast("输入数值过大");
                            mView.setText(4, "" + FloatToInt.FtoI(curGoods.adjust_num));
                        }
                    }
                }
            } catch (Exception e) {
                mView.toast("输入有误");
                mView.setText(4, "" + FloatToInt.FtoI(curGoods.adjust_num));
            }
        }
    }

    private void showAdjustNum() {
        mView.setText(3, "已拣数量:" + FloatToInt.FtoI(adjustNum));
    }

    @Override
    public void onScanBarcode(String data) {
        if (isFinsh) {
            mView.toast("拣货完成，请点击提交");
            return;
        }

        // Until a position is confirmed, each scan is compared, ignoring case, with the goods
        // position instead of its barcode.
        if (scanPosition && TextUtils.empty(mPosition)) {
            mView.setText(7, data);
            if (!data.equalsIgnoreCase(curGoods.position_no)) {
                mView.toast("货位不正确");
                mPosition = "";
            } else {
                mView.toast("货位正确");
                mPosition = data;
            }
            return;
        }
        mView.setText(8, data);

        if (data.equalsIgnoreCase(curGoods.barcode)) {
            if (mWholeCaseScan && !mBoxAllowRepeat && curGoods.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
                return;
            }
            // scanOnce fills the whole required quantity with one scan; otherwise each scan adds
            // 1.
            if (scanOnce) {
                scanonce();
            } else {
                checkGoods(1);
            }
            return;
        }

        // Other codes go to barcode lookup, and the outcome arrives in afterScanBarcodeManage.
        scanBarcodeInfo(curGoods.getownerId(), data);
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String code) {
        int result = manageBoxCode(goods, curGoods);
        if (goodsIndex == 0 && result != 0) {
            mView.setVisable(1, false);
        }
        // A result of 0 is ignored. 3 adds the box quantity, 2 fills the remaining quantity, and
        // any other result counts goods_num units like a goods scan.
        if (result != 0) {
            if (result == 3) {
                adjustNum += goods.goods_num;
                curGoods.adjust_num += goods.goods_num;
                mView.setText(4, "" + FloatToInt.FtoI(curGoods.adjust_num));
                mView.toast(curGoods.spec_seq + "号" + FloatToInt.FtoI(goods.goods_num) + (baseUnit ? curGoods.getbaseunit() : "个"));
                showAdjustNum();
            } else if (result == 2) {
                mView.toast(curGoods.spec_seq + "号" + FloatToInt.FtoI(curGoods.num - curGoods.adjust_num) + (baseUnit ? curGoods.getbaseunit() : "个"));
                adjustNum = adjustNum - curGoods.adjust_num;
                curGoods.adjust_num = curGoods.num;
                adjustNum = adjustNum + curGoods.num;
                mView.setText(4, "" + FloatToInt.FtoI(curGoods.adjust_num));
                showAdjustNum();
                showHistory();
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
    public void disposeBoxcodeInfo(Goods good, String boxcode) {
        updateCurrentGood(false);
    }

    private void scanonce() {
        if (goodsIndex == 0) {
            mView.setVisable(1, false);
        }
        // Filling the whole quantity also counts as having confirmed the position.
        mPosition = curGoods.position_no;
        adjustNum = adjustNum - curGoods.adjust_num;
        curGoods.adjust_num = curGoods.num;
        adjustNum = adjustNum + curGoods.adjust_num;
        showAdjustNum();
        mView.setText(4, "" + FloatToInt.FtoI(curGoods.adjust_num));
        if (!videoTip)
            mView.toast(curGoods.spec_seq + "号" + FloatToInt.FtoI(curGoods.num) + (baseUnit ? curGoods.getbaseunit() : "个"));
        showHistory();
        updateCurrentGood(true);
    }

    private void checkGoods(double num) {
        if (goodsIndex == 0)
            mView.setVisable(1, false);
        // Adding must not exceed the required count. For example, with 5 required and 4 picked, a
        // box of 2 is refused.
        if (curGoods.adjust_num + num > curGoods.num) {
            mView.toast("数量过多");
            return;
        }

        curGoods.adjust_num += num;
        adjustNum += num;
        mView.setText(4, "" + FloatToInt.FtoI(curGoods.adjust_num));
        showAdjustNum();
        if (curGoods.adjust_num == curGoods.num) {
            showHistory();
            updateCurrentGood(true);
        }
    }

    /**
     * A spec_id gets its number the first time it completes, and the counter moves on, so a spec
     * seen again at another position reuses its number. For example, specs A, B, A are shown as 1,
     * 2, 1.
     */
    private void showHistory() {
        Integer seq = specSeqMap.get(curGoods.spec_id);
        if (seq == null) {
            specSeqMap.put(curGoods.spec_id, curGoods.spec_seq);
            curretSpecSeq++;
        }
        history = curGoods.position_no + "\n" + curGoods.spec_seq + "号" + FloatToInt.FtoI(curGoods.adjust_num) + (baseUnit ? curGoods.getbaseunit() : "个");
        mView.setText(5, history);
    }

    /**
     * The current goods is marked finished before moving on. Past the last row, goodsIndex is left
     * equal to the list size and the order is submitted automatically.
     */
    private void showNextGoods() {
        mView.setText(7, "");
        mView.setText(8, "");
        curGoods.check_finshed = 1;
        goodsIndex++;
        if (goodsIndex >= allGoodsList.size()) {
            isFinsh = true;
            mView.toast("拣货完成");
            mView.setVisable(10, true);
            mView.setVisable(1, mCache.getBoolean("Lan", false));
            submit(0);
            return;
        } else {
            curGoods = allGoodsList.get(goodsIndex);
            Integer value = specSeqMap.get(curGoods.spec_id);
            if (value == null) {
                curGoods.spec_seq = curretSpecSeq;
            } else {
                curGoods.spec_seq = value;
            }
            if (!videoTip) {
                // A new position clears mPosition, so with scanPosition on the next scan must be
                // the position code again.
                if (allGoodsList.get(goodsIndex - 1).position_no.equals(curGoods.position_no)) {
                    mView.toast("下一货品");
                } else {
                    if (soundPosition)
                        mView.toastsound(curGoods.position_no);
                    else
                        mView.toast("下一货位");
                    mPosition = "";
                }
            } else {
                mView.playSound(3);
            }
            if (scanPosition)
                mView.setText(7, "");
            mView.initGoodsInfo(curGoods, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
        }
        mView.setText(8, "");
    }

    /**
     * This returns true only when every order has at least one print status equal to "0".
     */
    private boolean isPrint() {
        int con = 0;
        PickListOrder p;
        for (int i = 0; i < pickList.order_list.size(); i++) {
            p = pickList.order_list.get(i);
            if (!"0".equals(p.logistics_print_status) && !"0".equals(p.sendbill_print_status)) {
                con++;
                break;
            }
        }
        if (con == 0)
            return true;
        return false;
    }

    /**
     * Only goods with a nonzero picked count are reported. The unique_hash is made once per goods
     * and kept in md5logo, so a retry resends the same hash and mapList receives each goods only
     * once.
     */
    private void updateCurrentGood(boolean sync) {
        if (curGoods.adjust_num != 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", curGoods.spec_id);
            map.put("position_no", curGoods.position_no);
            map.put("num", curGoods.adjust_num);
            map.put("owner_id", curGoods.owner_id);
            String md5;
            if (TextUtils.empty(curGoods.md5logo)) {
                md5 = getMd5Logo("stockout_update_down_num");
            } else {
                md5 = curGoods.md5logo;
            }
            map.put("unique_hash", md5);
            List<Map> tmpList = new ArrayList<>();
            if (curGoods.box_list != null && curGoods.box_list.size() != 0) {
                for (Box box : curGoods.box_list) {
                    Map<String, Object> tmpMap = new HashMap<>(4);
                    tmpMap.put("boxcode", box.boxcode);
                    tmpMap.put("box_num", box.scan_num);
                    tmpList.add(tmpMap);
                }
            }
            map.put("boxcode_array", tmpList);
            if (TextUtils.empty(curGoods.md5logo)) {
                curGoods.md5logo = md5;
                mapList.add(map);
            }
            List<Map> list = new ArrayList<>();
            // The last goods is not sent on its own; it reaches the server with the whole mapList
            // in submit.
            if (goodsIndex < allGoodsList.size() - 1) {
                list.add(map);
                if (!sync)
                    mView.showLoadingView(false);
                mApi.stockout_update_down_num(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(list)).fail(res -> {
                    // Failures that arrive after picking has finished are ignored, because submit
                    // then resends everything.
                    if (!isFinsh) {
                        if (res.code == 13) {
                            log("updateDownNum", res.message);
                            pushErrorInfo(res);
                            mView.popConfirmDialog(7, res.message, false);
                        } else {
                            if (res.code == 3)
                                pushErrorInfo(res);
                            if (!sync) {
                                mView.hideLoadingView();
                                mView.repeatLastTimeDialog("提交失败,请点击重试，继续提交");
                            }
                        }
                    }
                }).done(result -> {
                    if (!sync) {
                        mView.hideLoadingView();
                        showNextGoods();
                    }
                });
                // With sync the next goods is shown at once without waiting for the reply. Without
                // sync it advances only on success, and a failure offers a retry.
                if (sync) {
                    showNextGoods();
                }
            } else {
                showNextGoods();
            }
        } else {
            showNextGoods();
        }
    }

    private void pushErrorInfo(Response result) {
        String sid = mCache.getString("La", "wms");
        String user = mCache.getString("Lb", "user");
        mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user, "SecondSortOfSales\npicklist_no:" + pickList.picklist_no + "\n" + result.message, "");
    }

    @Override
    public void backhome() {
        mView.popConfirmDialog(2, "是否退出，保存本次操作");
    }

    @Override
    public void onCreateOptionsItem() {
        mOwner = mCache.getCurrentOwner();
        boolean[] shows = new boolean[]{true, false, true, true, false, noBarcode, mSwitchCargoArea, true};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    @Override
    public void addNewReamk(String remark) {
        if (!TextUtils.empty(remark))
            pickList.remark = !TextUtils.empty(pickList.remark) ? (pickList.remark + " " + remark) : remark;
    }

    /**
     * This replaces the picked count instead of adding to it, and values above the required count
     * are refused.
     */
    @Override
    public void changeNum(String data) {
        double num;
        try {
            num = Double.parseDouble(data);
        } catch (Exception e) {
            mView.toast("数据格式不正确");
            return;
        }
        if (goodsIndex == 0)
            mView.setVisable(1, false);
        if (num > curGoods.num) {
            mView.toast("数量过多");
            return;
        }
        adjustNum = adjustNum - curGoods.adjust_num;
        curGoods.adjust_num = num;
        adjustNum = adjustNum + curGoods.adjust_num;
        mView.setText(4, "" + FloatToInt.FtoI(curGoods.adjust_num));
        showAdjustNum();
        if (curGoods.adjust_num == curGoods.num) {
            showHistory();
            updateCurrentGood(true);
        }
    }

    @Override
    public void positionChange(String data) {
        mPosition = data;
        mView.setText(8, "");
    }
}
