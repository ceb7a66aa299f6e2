/*
 * Runs a screen that picks the goods of one pick list, one line at a time. initWithData builds or
 * restores allGoodsList, goodsIndex, curGoods and positionList. Each scan or confirm then fills
 * the current goods' boxes in order, using cur_box_position and adjust_num. When a goods line is
 * done, updateCurrentGood reports its count to stockout_update_down_num and finshCurrentGoods
 * moves on to the next line. After the last line, submit resends every reported count and
 * stockPickUpdateStatus closes the pick list, sending the short list built by skips. saveTask
 * stores all of this state as a Task, keyed by picklist_no, and initWithData reads that Task back
 * when "secondpick" is set.
 */
package com.telvodor.presenter.presenter.stockout;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;

import com.telvodor.presenter.presenter.base.BasePickingPresenter;
import com.telvodor.wms.aninterface.presenter.ISalesPickPresenter;
import com.telvodor.wms.aninterface.view.ISalesPickView;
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

import app.order.presenter.BusinessListPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

/**
 * 销售拣货
 */

public class SalesPickPresenter extends BasePickingPresenter<ISalesPickView> implements ISalesPickPresenter {
    /**
     * Cart value, taken from the "car" bundle entry or the restored task; it is logged and saved
     * back into the task.
     */
    private String car;
    /**
     * Position barcode entered for the current goods. It stays empty until a scan matches, and is
     * compared case-insensitively with curGoods.position_no when scanPosition is on.
     */
    private String mPosition;

    /**
     * Pick list being worked; its picklist_no is the key that finds and replaces this screen's
     * entry among the saved tasks.
     */
    private PickList pickList;
    /**
     * Index of curGoods in allGoodsList. finshCurrentGoods moves it to allGoodsList.size() after
     * the last line, and a restore clamps it back to the last index.
     */
    private int goodsIndex = 0;
    /**
     * Stays true until the first initWithData call; later calls only redraw from the fields.
     */
    private boolean first = true;

    /**
     * Short records sent as JSON to stock_pick_update_status, each with stockout_id, num, spec_id,
     * position_id, status and owner_id. Status is 0 when the skip call returned other positions
     * and 1 otherwise.
     */
    private List<Map> lackGoodsList = new ArrayList<>();
    private Goods curGoods;
    /**
     * Set once the last goods line is finished; scans, skips, zone switches and number changes are
     * then refused.
     */
    private boolean pickstate = false;
    /**
     * Becomes true only after stock_pick_update_status succeeds; SUBMIT then just drops the saved
     * task and leaves.
     */
    private boolean submitOrder = false;
    /**
     * False while the box list shows the previous line's distribution, after nextgoods;
     * showCurrentGoodList or a correct position scan set it back to true.
     */
    private boolean mIsCurrentGoodsList = true;

    /**
     * Task restored on a second entry. saveTask reuses this same object, or creates one if it is
     * null.
     */
    private Task task;

    /**
     * Pick type sent to stock_pick_update_status. "0" also selects op code "98" instead of "273"
     * and the wording of the completion toast.
     */
    private String mPickType = "0";

    /**
     * Distinct position numbers; its size is shown in text 4. A skip can append new positions to
     * it.
     */
    private List<String> positionList = new ArrayList<>();
    /**
     * Goods lines in picking order. A skip or zone switch inserts the server's alternative
     * positions as new lines after goodsIndex.
     */
    private List<Goods> allGoodsList = new ArrayList<>();
    /**
     * One down-num record per goods line with a nonzero count. The record is added only the first
     * time, when md5logo is still empty, and submit resends the whole list.
     */
    private List<Map> mapList = new ArrayList<>();

    /**
     * box_seq values of boxes marked short with no replacement found; outSalesBox lists them after
     * submit.
     */
    private HashSet<Integer> boxSet = new HashSet<>();

    public SalesPickPresenter(ISalesPickView iSalesPickView) {
        super(iSalesPickView);
    }

    @Override
    public void initWithData(Bundle data) {
        // Only the first call builds state; a later call, for example when the view is rebuilt,
        // only repaints the current fields.
        if (first) {
            log("first");
            first = false;
            // "secondpick" means resuming a task that saveTask stored earlier, rather than
            // starting from a fresh pick list.
            boolean secondPick = data.getBoolean("secondpick", false);
            if (secondPick) {
//                二次执行
                task = toObject(data.getString("task"), Task.class);
                // A task saved by saveTask carries its lists as fields. When pickList is null, the
                // same data is read from JSON strings in the data map, under the keys "Lw", "Laa",
                // "Lac", "Lai" and "Lx".
                if (task.pickList != null) {
                    pickList = task.pickList;
                    positionList = task.positionList;
                    // "Lad" is the goodsIndex written by saveTask; parseInt throws if the entry is
                    // missing or not a number.
                    goodsIndex = Integer.parseInt(task.data.get("Lad"));
                    allGoodsList.addAll(task.allGoodsList);
                    lackGoodsList.addAll(task.skipList);
                    mapList.addAll(task.mapList);
                } else {
                    pickList = toObject(task.data.get("Lw"), PickList.class);
                    positionList = toList(task.data.get("Laa"), String.class);
                    goodsIndex = Integer.parseInt(task.data.get("Lad"));
                    allGoodsList.addAll(toList(task.data.get("Lac"), Goods.class));
                    lackGoodsList.addAll(toList(task.data.get("Lai"), Map.class));
                    mapList.addAll(toList(task.data.get("Lx"), Map.class));
                }
                // Only the first line's owner_id is checked. When it is empty, every goods line
                // gets the pick list owner, and each down-num record gets the owner plus the
                // spec_id of the goods with the same spec_no. allGoodsList must not be empty here.
                if (TextUtils.empty(allGoodsList.get(0).owner_id)) {
                    for (Goods goods : allGoodsList) {
                        goods.owner_id = pickList.getownerId();
                    }
                    for (Map map : mapList) {
                        map.put("owner_id", pickList.owner_id);
                        Goods goods = StreamSupport.stream(allGoodsList).filter(value -> value.spec_no.equals(map.get("spec_no"))).findFirst().orElse(null);
                        map.put("spec_id", goods.spec_id);
                    }
                }
                mPickType = task.orderType;
                // Tasks saved before version 1.6.5 hold picklist_seq_list instead of box_seq_list,
                // so their boxes are rebuilt and the pick type forced to "0". The versions are
                // compared part by part as numbers.
                if (BusinessListPresenter.compareVersion(task.app_version, "1.6.5") < 0) {
                    // Rebuilds every box_seq_list from picklist_seq_list before anything reads the
                    // boxes below.
                    salePickConversion();
                    mPickType = "0";
                }
                // Settings are loaded from the task before scanPosition and sortType are read
                // further down.
                getSetting(task);
                // Restores the short boxes and the submitted flag, so SUBMIT after a resume skips
                // the server calls when the list was already closed.
                boxSet = task.boxBarcode;
                submitOrder = task.submitOrder;
                // With position scanning on, the saved position ("Laj") is put back into field 0,
                // so a resumed pick need not rescan it.
                if (scanPosition) {
                    mPosition = task.data.get("Laj");
                    mView.setText(0, mPosition);
                } else {
                    mView.setText(1, "");
                }
                // An index equal to the size means the task was saved after the last line
                // finished. For example, with 5 lines a saved 5 becomes 4 and picking is marked
                // done.
                if (goodsIndex >= allGoodsList.size()) {
                    goodsIndex = allGoodsList.size() - 1;
                    pickstate = true;
                }
                curGoods = allGoodsList.get(goodsIndex);
                // A line with nothing picked that is not the first was reached by nextgoods, so
                // the screen returns to showing the previous line's boxes.
                if (curGoods.pd_num == 0 && goodsIndex != 0) {
                    mIsCurrentGoodsList = false;
                }
                mView.initListViewValue(curGoods.box_seq_list);
                // The index passed is cur_box_position divided by 3 with truncation; for example,
                // position 7 gives 2.
                mView.refreshIndex(curGoods.cur_box_position / 3);

                car = task.car;
                //展示商品信息
                mView.showGoodsInfo(curGoods, mShowWhich, scanPosition, mCache.getBoolean("Lde", true));

                mView.setText(4, "" + positionList.size());
                remainPositionNum();
            } else {
//                一次进入
                pickList = data.getParcelable("result");
                car = data.getString("car");
                mPickType = data.getString("type");
                getSetting();
                allGoodsList.addAll(pickList.goods_list);
                // sortType true walks pick_seq in ascending order and false in descending order;
                // positions are sorted the same way below, so both lists follow one direction.
                if (sortType) {
                    Collections.sort(allGoodsList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
                } else {
                    Collections.sort(allGoodsList, (lhs, rhs) -> rhs.pick_seq.compareTo(lhs.pick_seq));
                }
                // Collects each position once, in first-seen order, before sorting.
                for (Goods good : pickList.goods_list) {
                    if (!positionList.contains(good.position_no)) {
                        positionList.add(good.position_no);
                    }
                }
                if (sortType) {
                    Collections.sort(positionList);
                } else {
                    Collections.sort(positionList, (lhs, rhs) -> rhs.compareTo(lhs));
                }
                // Boxes are put in ascending box_seq order, because cur_box_position walks them
                // from index 0 upward.
                StreamSupport.stream(allGoodsList).forEach(goods -> {
                    if (goods.box_seq_list.size() > 1) {
                        Collections.sort(goods.box_seq_list, (h1, h2) -> h1.box_seq - h2.box_seq);
                    }
                });
                // goodsIndex is 0 here, so picking starts at the first line of the sorted list.
                curGoods = allGoodsList.get(goodsIndex);

                //展示商品信息
                mView.showGoodsInfo(curGoods, mShowWhich, scanPosition, mCache.getBoolean("Lde", true));
                mView.setText(4, "" + positionList.size());
                // At the start, every position except the current one remains, e.g. 4 positions
                // shows 3.
                mView.setText(5, "" + (positionList.size() - 1));
            }
            log();
        } else {
            //展示商品信息
            mView.showGoodsInfo(curGoods, mShowWhich, scanPosition, mCache.getBoolean("Lde", true));

            mView.setVisable(0, scanPosition);
            if (scanPosition) {
                mView.setText(0, mPosition);
            } else {
                mView.setText(1, "");
            }
            mView.setText(4, "" + positionList.size());
            remainPositionNum();
        }
        // Print (view 6) appears only when the "Lan" setting is on and either nothing has been
        // picked yet (first line with pd_num 0) or picking is finished.
        boolean showPrint = mCache.getBoolean("Lan", false);
        if (showPrint && ((goodsIndex == 0 && curGoods.pd_num == 0) || pickstate)) {
            mView.setVisable(6, true);
        } else {
            mView.setVisable(6, false);
        }
        mView.setVisable(8, mCache.getBoolean("Lam", false));

        // A restored line that was already finished shows the end button in place of view 8. If it
        // is the last line, picking is marked done.
        if (curGoods.check_finshed == 1) {
            mView.setVisable(7, true);
            mView.setVisable(8, false);
            mView.setText(7, "结束");
            if (goodsIndex + 1 > allGoodsList.size() - 1) {
                pickstate = true;
            }
        }

        // Shows either the current line's boxes or, after nextgoods, the previous line's.
        // goodsIndex - 1 is valid because the flag is false only once goodsIndex has moved past 0.
        if (mIsCurrentGoodsList) {
            mView.initListViewValue(curGoods.box_seq_list);
            mView.setColor(11, Color.parseColor("#666666"));
            mView.refreshIndex(curGoods.cur_box_position / 3);
            mView.setText(3, "" + FloatToInt.FtoI(curGoods.num));
            mView.setText(2, "" + FloatToInt.FtoI(curGoods.pd_num));
        } else {
            mView.initListViewValue(allGoodsList.get(goodsIndex - 1).box_seq_list);
            mView.setText(11, "上一货位货品分布[" + allGoodsList.get(goodsIndex - 1).position_no + "]");
            mView.setColor(11, Color.RED);
            mView.setText(3, "" + FloatToInt.FtoI(allGoodsList.get(goodsIndex - 1).num));
            mView.setText(2, "" + FloatToInt.FtoI(allGoodsList.get(goodsIndex - 1).pd_num));
        }
        mView.setText(10, "分拣单号：" + pickList.picklist_no);
    }


    /**
     * Counts the distinct positions of unfinished lines other than the current position. For
     * example, lines at A (done), B, B and C with current B give {C}, so 1.
     */
    private void remainPositionNum() {
        Set<String> set = new HashSet<>();
        for (Goods goods : allGoodsList) {
            if (goods.check_finshed == 0 && !goods.position_no.equals(curGoods.position_no)) {
                set.add(goods.position_no);
            }
        }
        mView.setText(5, "" + set.size());
    }

    /**
     * Writes each picking setting as "1" or "0", plus the cart value.
     */
    private void log() {
        log("scanPosition", scanPosition ? "1" : "0");
        log("scanOnce", scanOnce ? "1" : "0");
        log("sortType", sortType ? "1" : "0");
        log("soundPosition", soundPosition ? "1" : "0");
        log("skipTip", skipTip ? "1" : "0");
        log("videoTip", videoTip ? "1" : "0");
        log("baseUnit", baseUnit ? "1" : "0");
        log("noBarcode", noBarcode ? "1" : "0");
        log("showAllBasket", showAllBasket ? "1" : "0");
        log("car", car);
    }


    /**
     * Replaces each line's boxes: every picklist_seq_list entry becomes one box, with box_seq
     * taken from picklist_seq, box_num from spec_num, and the entry itself as the box's only
     * detail.
     */
    private void salePickConversion() {
        for (Goods goods : allGoodsList) {
            goods.box_seq_list = new ArrayList<>();
            for (PickListBox box : goods.picklist_seq_list) {
                PickListBox newBox = new PickListBox();
                newBox.box_seq = box.picklist_seq;
                newBox.box_num = box.spec_num;
                newBox.checkfinsh = box.checkfinsh;
                newBox.details = new ArrayList<>();
                newBox.details.add(box);
                goods.box_seq_list.add(newBox);
            }
        }
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            // Once submitted, SUBMIT only removes this list's saved task and then opens the
            // examine screen when the response named a workbench, or closes. Otherwise submit(1)
            // does the same after a successful submit.
            case SUBMIT: {
                if (submitOrder) {
                    List<Task> tasks = mRepository1.getTask("销售拣货");
                    Task tt1 = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                    if (tt1 != null) {
                        tasks.remove(tt1);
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
            }
            case SKIP: {
                // The three guards are checked in order, so a finished pick list reports that
                // first even if the line was also skipped. Confirming dialog 2 leads to
                // onConfirmClick case 2.
                if (pickstate) {
                    mView.toast("订单已完成");
                } else if ("1".equals(curGoods.remark)) {
                    mView.toast("此货品已跳过");
                } else if (curGoods.check_finshed == 1) {
                    mView.toast("货品已拣完");
                } else {
                    log("skipGoods?", curGoods.spec_no);
                    mView.popConfirmDialog(2, "确认标记" + curGoods.goods_name + "为缺货？");
                }
                break;
            }
            case POS_DETAIL: {
                log("posDetail");
                mView.popShowPosition(positionList);
                break;
            }
            case SALES_DETAIL: {
                log("salesDetail");
                Bundle bundle = new Bundle();
                // allGoodsList is put into the bundle as an ArrayList through a cast.
                bundle.putParcelableArrayList("goods_list", (ArrayList<? extends Parcelable>) allGoodsList);
                mView.goFragment(which, bundle);
                break;
            }
            case PRINT: {
                int count = 0;
                // The loop stops at the first order whose logistics and send-bill print statuses
                // are both other than "0", so count is only 0 or 1.
                for (int i = 0; i < pickList.order_list.size(); i++) {
                    PickListOrder p = pickList.order_list.get(i);
                    if (!"0".equals(p.logistics_print_status) && !"0".equals(p.sendbill_print_status)) {
                        count++;
                        break;
                    }
                }
                if (count == 0) {
                    // which is forwarded to onConfirmClick unchanged when no order has been
                    // printed.
                    onConfirmClick(which);
                } else {
                    mView.toast("分拣单中有订单已打印");
                }
                break;
            }
            case MENU_SURE_SCAN: {
                if (pickstate) {
                    mView.toast("订单已完成");
                } else if ("1".equals(curGoods.remark)) {
                    mView.toast("货品已跳过不能确认扫描");
                } else if (curGoods.check_finshed == 1) {
                    mView.toast("货品已拣完不能确认扫描");
                } else if (!mBoxAllowRepeat && mWholeCaseScan && curGoods.zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                } else {
                    onConfirmClick(which);
                }
                break;
            }
            case ADD_REMARK: {
                // Remarks are locked after submit, because the remark is sent with
                // stock_pick_update_status.
                if (submitOrder) {
                    mView.toast("分拣单已提交，不能添加备注");
                } else {
                    mView.popAddRemarkDialog(pickList.remark);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 跳过或者切换货区
     */
    private void markGoodsInfo(String zoneType) {
        //标记法
        Goods goods = curGoods;
        List<Map> list = new ArrayList<>();

        // Collects the picklist_seq values in the current line's boxes, and maps each stockout_id
        // to the box_seq that holds it, for placing the server's alternatives into the same boxes.
        Set<Integer> set = new HashSet<>();
        HashMap<String, Integer> boxMap = new HashMap<>();
        for (int i = 0; i < goods.box_seq_list.size(); i++) {
            for (PickListBox box : goods.box_seq_list.get(i).details) {
                boxMap.put(box.stockout_id, goods.box_seq_list.get(i).box_seq);
                set.add(box.picklist_seq);
            }
        }
        // Every line with the same spec_id, including the current one, adds its matching details.
        // Amounts are summed per position_id and stockout_id pair, so two details of 2 and 3 at
        // one position for one stockout give one entry with num 5.
        for (int index = 0; index < allGoodsList.size(); index++) {
            Goods item = allGoodsList.get(index);
            if (item.spec_id.equals(goods.spec_id)) {
                for (int i = 0; i < item.box_seq_list.size(); i++) {
                    for (PickListBox box : item.box_seq_list.get(i).details) {
                        if (set.contains(box.picklist_seq)) {
                            Map map = new HashMap(4);
                            map.put("num", box.spec_num);
                            map.put("position_id", item.position_id);
                            map.put("stockout_id", box.stockout_id);
                            Map tmpMap = StreamSupport.stream(list).filter(map1 -> map1.get("position_id").equals(item.position_id) && map1.get("stockout_id").equals(box.stockout_id))
                                    .findFirst().orElse(null);
                            if (tmpMap == null) {
                                list.add(map);
                            } else {
                                double num;
                                // The stored num is read as either an Integer or a Double box, so
                                // the running sum works whatever boxed type it holds.
                                if (tmpMap.get("num") instanceof Integer) {
                                    num = (Integer) tmpMap.get("num");
                                } else {
                                    num = (double) tmpMap.get("num");
                                }
                                tmpMap.put("num", num + box.spec_num);
                            }
                        }
                    }
                }
            }
        }
        // The box list jumps back to the first page before the server call or the short record.
        mView.refreshIndex(0);
        // The server is asked for alternatives only when the skipTip setting is on or a zone
        // switch was requested; otherwise the line is recorded short at once with status 1.
        if (skipTip || !TextUtils.empty(zoneType)) {
            mView.showLoadingView(false);
            // Amount still missing, e.g. num 10 with pd_num 4 sends 6, along with the full num and
            // the aggregated list.
            double num = goods.num - goods.pd_num;
            mApi.stock_pick_skip_tip(pickList.getOrderWarehouseId(), curGoods.getownerId(), goods.spec_id, goods.position_no,
                    num + "", goods.num + "", toJson(list), zoneType).fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
                // A failed skip request still records the shortage without a replacement; a failed
                // zone switch leaves the line unchanged.
                if (TextUtils.empty(zoneType)) {
                    recordOutSales(false, zoneType);
                }
            }).done(result -> {
                mView.hideLoadingView();
                List<Goods> itemlist = new ArrayList<>();
                for (ConnectPosition connectPosition : result) {
                    Goods item = StreamSupport.stream(itemlist).filter(goods1 -> goods1.position_no.equals(connectPosition.position_no)).findFirst().orElse(null);
                    if (item == null) {
                        item = goods.copy();
                        item.num = connectPosition.num;
                        item.img_url = goods.img_url;
                        item.position_no = connectPosition.position_no;
                        item.zone_type = connectPosition.zone_type;

                        if (!positionList.contains(connectPosition.position_no)) {
                            positionList.add(connectPosition.position_no);
                        }

                        item.position_id = connectPosition.position_id;
                        item.stock_num = connectPosition.stock_num;
                        item.pick_seq = connectPosition.pick_seq;

                        item.box_seq_list = new ArrayList<>();
                        PickListBox box = new PickListBox();
                        box.stockout_id = connectPosition.stockout_id;
                        box.spec_num = connectPosition.num;
                        box.picklist_seq = connectPosition.picklist_seq;
                        PickListBox newBox = new PickListBox();
                        // The new box keeps the box_seq that held this stockout in the current
                        // line, so the replacement is picked into the same box.
                        newBox.box_seq = boxMap.get(connectPosition.stockout_id);
                        newBox.box_num = box.spec_num;
                        newBox.details = new ArrayList<>();
                        newBox.details.add(box);
                        item.box_seq_list.add(newBox);
                        itemlist.add(item);

                        // Places the new line after goodsIndex according to pick_seq and sortType.
                        // A found index is never 0, because the search starts at goodsIndex + 1,
                        // so 0 means not found. The line is appended at the end when neither index
                        // was set.
                        if (item.pick_seq.compareTo(goods.pick_seq) > 0) {
                            int index = 0;
                            int addindex = 0;
                            for (int i = goodsIndex + 1; i < allGoodsList.size(); i++) {
                                // In ascending mode, the first line with addgoods_type 2 is
                                // remembered as a fallback spot. The new line goes before the
                                // first later line with a greater pick_seq.
                                if (sortType && allGoodsList.get(i).addgoods_type == 2 && addindex == 0) {
                                    addindex = i;
                                }
                                if (sortType && allGoodsList.get(i).pick_seq.compareTo(item.pick_seq) > 0) {
                                    index = i;
                                    break;
                                }
                                // In descending mode, only a line with addgoods_type 2 and a
                                // smaller pick_seq stops the search.
                                if (!sortType && allGoodsList.get(i).addgoods_type == 2 && allGoodsList.get(i).pick_seq.compareTo(item.pick_seq) < 0) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != 0) {
                                if (sortType) {
                                    item.addgoods_type = 1;
                                } else {
                                    item.addgoods_type = 2;
                                }
                                allGoodsList.add(index, item);
                            } else if (addindex != 0 && goods.addgoods_type != 2) {
                                item.addgoods_type = 1;
                                allGoodsList.add(addindex, item);
                            } else {
                                if (sortType) {
                                    item.addgoods_type = 1;
                                } else {
                                    item.addgoods_type = 2;
                                }
                                allGoodsList.add(item);
                            }
                        } else {
                            // New pick_seq is not after the current one: the same search, with the
                            // ascending and descending roles swapped, and tags 2 and 1 swapped.
                            int index = 0;
                            int addindex = 0;
                            for (int i = goodsIndex + 1; i < allGoodsList.size(); i++) {
                                if (sortType && allGoodsList.get(i).addgoods_type == 2 && allGoodsList.get(i).pick_seq.compareTo(item.pick_seq) > 0) {
                                    index = i;
                                    break;
                                }
                                if (!sortType && allGoodsList.get(i).pick_seq.compareTo(item.pick_seq) < 0) {
                                    index = i;
                                    break;
                                }
                                if (!sortType && allGoodsList.get(i).addgoods_type == 2 && addindex == 0) {
                                    addindex = i;
                                }
                            }
                            if (index != 0) {
                                if (sortType) {
                                    item.addgoods_type = 2;
                                } else {
                                    item.addgoods_type = 1;
                                }
                                allGoodsList.add(index, item);
                            } else if (addindex != 0 && goods.addgoods_type != 2) {
                                item.addgoods_type = 1;
                                allGoodsList.add(addindex, item);
                            } else {
                                if (sortType) {
                                    item.addgoods_type = 2;
                                } else {
                                    item.addgoods_type = 1;
                                }
                                allGoodsList.add(item);
                            }
                        }
                    } else {
                        // Another result at a position already copied adds to that line's num. It
                        // goes into the box with the matching box_seq, or into a new box inserted
                        // in box_seq order.
                        item.num = item.num + connectPosition.num;
                        PickListBox pickListBox = new PickListBox();
                        pickListBox.spec_num = connectPosition.num;
                        pickListBox.picklist_seq = connectPosition.picklist_seq;
                        pickListBox.stockout_id = connectPosition.stockout_id;
                        PickListBox newBox = StreamSupport.stream(item.box_seq_list).filter(pickListBox1 -> pickListBox1.box_seq == boxMap.get(connectPosition.stockout_id)).findFirst().orElse(null);
                        if (newBox == null) {
                            newBox = new PickListBox();
                            newBox.box_seq = boxMap.get(connectPosition.stockout_id);
                            newBox.details = new ArrayList<>();
                            item.box_seq_list.add(newBox);
                            Collections.sort(item.box_seq_list, (lsh, rsh) -> lsh.box_seq - rsh.box_seq);
                        }
                        newBox.box_num = newBox.box_num + connectPosition.num;
                        newBox.details.add(pickListBox);
                    }
                }
                // The counters are refreshed before recording, since positionList may have grown.
                mView.setText(4, "" + positionList.size());
                remainPositionNum();
                // Reached only on success, so these records get status 0 and their boxes are not
                // listed as short.
                recordOutSales(true, zoneType);
            });
        } else {
            recordOutSales(false, zoneType);
        }
    }

    /**
     * For a skip, records every detail in the boxes from cur_box_position onward as short, with
     * the full spec_num of each detail. For example, a detail of 3 in a half-filled current box is
     * still recorded as 3.
     */
    private void recordOutSales(boolean isSkip, String zoneType) {
        if (TextUtils.empty(zoneType)) {
            for (int i = curGoods.cur_box_position; i < curGoods.box_seq_list.size(); i++) {
                PickListBox detail = curGoods.box_seq_list.get(i);
                for (PickListBox box : detail.details) {
                    // The stockout_id comes from the order with the same picklist_seq; if there is
                    // none, a new empty PickListOrder supplies it.
                    PickListOrder order = StreamSupport.stream(pickList.order_list).filter(o -> o.picklist_seq == box.picklist_seq).findFirst().orElse(new PickListOrder());
                    Map<String, Object> map = new HashMap<>(8);
                    map.put("stockout_id", order.stockout_id);
                    map.put("num", box.spec_num);
                    map.put("spec_id", curGoods.spec_id);
                    map.put("position_id", curGoods.position_id);
                    map.put("status", isSkip ? 0 : 1);
                    map.put("owner_id", curGoods.owner_id);
                    lackGoodsList.add(map);
                    // Only shortages with no replacement add their box to the list shown by
                    // outSalesBox.
                    if (!isSkip) {
                        boxSet.add(detail.box_seq);
                    }
                }
            }
        }
        // In a whole-case zone, the line waits for the server before moving on (isSync false);
        // otherwise it moves on at once. Both calls pass isSkip true.
        if (!mBoxAllowRepeat && mWholeCaseScan && curGoods.zone_type == 3) {
            updateCurrentGood(false, true);
        } else {
            updateCurrentGood(true, true);
        }

        if (goodsIndex == 0) {
            mView.setVisable(6, false);
        }
    }

    /**
     * Lists the short boxes in ascending order. For example, {5, 2} gives the label line followed
     * by "2号,5号"; an empty set gives "".
     */
    private String outSalesBox() {
        String outSalesbox = "";
        List<Integer> tempList = new ArrayList<>(boxSet);
        Collections.sort(tempList);
        for (Integer box : tempList) {
            outSalesbox = outSalesbox + box + "号,";
        }
        if (outSalesbox.length() != 0) {
            outSalesbox = outSalesbox.substring(0, outSalesbox.length() - 1);
            outSalesbox = "缺货筐号：\n" + outSalesbox + "\n";
        }
        return outSalesbox;
    }

    @Override
    public void onScanBarcode(String barcode) {
        // Scans on a finished line are ignored without any message.
        if (curGoods.check_finshed == 1) {
            return;
        }
        if (pickstate) {
            mView.toast("点击结束完成拣货");
        } else if (scanPosition && TextUtils.empty(mPosition)) {
            mView.setText(0, barcode);
            if (!barcode.equalsIgnoreCase(curGoods.position_no)) {
                mView.toast("货位不正确");
                mPosition = "";
            } else {
                mView.toast("货位正确");
                mPosition = barcode;
                if (!mIsCurrentGoodsList) {//切换到当前货品分类
                    mIsCurrentGoodsList = true;
                    mView.initListViewValue(curGoods.box_seq_list);
                    mView.setColor(11, Color.parseColor("#666666"));
                    mView.setText(3, "" + FloatToInt.FtoI(curGoods.num));
                    mView.setText(2, "" + FloatToInt.FtoI(curGoods.pd_num));
                }
            }
        } else if (scanPosition && !mPosition.equalsIgnoreCase(curGoods.position_no)) {
            mView.toast("货位不正确");
        } else {
            mView.setText(1, barcode);
            // The goods' own barcode counts 1, or fills the current box when scanOnce is on. Any
            // other code goes to scanBarcodeInfo, whose result comes back through
            // afterScanBarcodeManage.
            if (barcode.equalsIgnoreCase(curGoods.barcode)) {
                if (mWholeCaseScan && !mBoxAllowRepeat && curGoods.zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                } else if (scanOnce) {
                    scanonce(false);
                } else {
                    checkGoods(1);
                }
            } else {
                scanBarcodeInfo(curGoods.getownerId(), barcode);
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // 0 stops; 3 spreads goods.goods_num over the boxes from cur_box_position; 2 fills every
        // remaining box and finishes the line; any other value counts goods_num like a normal
        // scan.
        int result = manageBoxCode(goods, curGoods);
        if (result == 0) {
            return;
        } else if (result == 3) {
            showCurrentGoodList();
            double num = goods.goods_num;
            // Example: box sizes 4 and 6, adjust_num 1, num 7. The first box takes 3 and closes,
            // leaving num 4 and adjust_num 0. The second box, needing 6, takes 4 and keeps
            // adjust_num 4.
            while (num != 0) {
                double specNum = curGoods.box_seq_list.get(curGoods.cur_box_position).box_num;
                PickListBox pickListBox = curGoods.box_seq_list.get(curGoods.cur_box_position);
                if ((num + curGoods.adjust_num) >= specNum) {
                    mView.speakNoToast(pickListBox.box_seq + "号" + FloatToInt.FtoI((specNum - curGoods.adjust_num)) + (baseUnit ? curGoods.getbaseunit() : "个"));
                    curGoods.box_seq_list.get(curGoods.cur_box_position).checkfinsh = 1;
                    num = num - (specNum - curGoods.adjust_num);
                    curGoods.adjust_num = 0;
                    curGoods.cur_box_position++;
                } else {
                    mView.speakNoToast(pickListBox.box_seq + "号" + FloatToInt.FtoI(num) + (baseUnit ? curGoods.getbaseunit() : "个"));
                    curGoods.adjust_num = curGoods.adjust_num + num;
                    num = 0;
                }
            }
            mView.setText(2, "" + FloatToInt.FtoI(curGoods.pd_num));
            mView.refreshIndex(curGoods.cur_box_position / 3);
        } else if (result == 2) {
            showCurrentGoodList();
            // Each remaining box is announced with what it still needs and marked finished. Then
            // cur_box_position is set back to the last index so later reads stay in range.
            while (curGoods.cur_box_position < curGoods.box_seq_list.size()) {
                PickListBox box = curGoods.box_seq_list.get(curGoods.cur_box_position);
                mView.speakNoToast(box.box_seq + "号" + FloatToInt.FtoI(box.box_num - curGoods.adjust_num) + (baseUnit ? curGoods.getbaseunit() : "个"));
                curGoods.adjust_num = 0;
                box.checkfinsh = 1;
                curGoods.cur_box_position++;
            }
            mView.setText(2, "" + FloatToInt.FtoI(curGoods.pd_num));
            curGoods.cur_box_position = curGoods.box_seq_list.size() - 1;
            mView.refreshIndex((curGoods.box_seq_list.size() - 1) / 3);
            updateCurrentGood(true, false);
        } else {
            if (scanOnce) {
                scanonce(false);
            } else {
                checkGoods(goods.goods_num);
            }
        }
    }

    @Override
    public void disposeBoxcodeInfo(Goods good, String num) {
        // Finishing waits for the server answer (isSync false) before moving to the next line.
        updateCurrentGood(false, false);
    }

    /**
     * 选择拣货业务处理
     */
    private void checkGoods(double num) {
        // Picking has begun, so print is hidden and the remaining-position count is refreshed,
        // both only on the first line.
        if (goodsIndex == 0) {
            mView.setVisable(6, false);
        }
        if (goodsIndex == 0) {
            remainPositionNum();
        }
        showCurrentGoodList();
        if (showAllBasket) {
            showAllBasketFunction();
        } else if (curGoods.adjust_num + num > curGoods.box_seq_list.get(curGoods.cur_box_position).box_num) {
            if (!(curGoods.box_list == null || curGoods.box_list.size() == 0) && num > 1) {
                curGoods.box_list.remove(curGoods.box_list.size() - 1);
            }
            mView.toast("数量过多");
        } else {
            // Example: box_num 5 and adjust_num 4. A count of 1 reaches 5 and closes the box; a
            // count of 2 would give 6 and is refused above.
            curGoods.adjust_num = curGoods.adjust_num + num;
            curGoods.pd_num = curGoods.pd_num + num;
            mView.setText(2, "" + FloatToInt.FtoI(curGoods.pd_num));
            if (curGoods.adjust_num == curGoods.box_seq_list.get(curGoods.cur_box_position).box_num) {
                showCurentBox(false);
            }
        }
    }


    /**
     * goodsIndex - 1 is valid here, because the flag is false only after nextgoods has advanced.
     * The remaining count changes only when the position differs from the previous line's.
     */
    private void showCurrentGoodList() {
        //当前货品分类
        if (!mIsCurrentGoodsList) {//切换到当前货品分类
            mIsCurrentGoodsList = true;
            if (!curGoods.position_no.equals(allGoodsList.get(goodsIndex - 1).position_no)) {
                remainPositionNum();
            }
            mView.initListViewValue(curGoods.box_seq_list);
            mView.setColor(11, Color.parseColor("#666666"));
            mView.setText(3, "" + FloatToInt.FtoI(curGoods.num));
            mView.setText(2, "" + FloatToInt.FtoI(curGoods.pd_num));
        }
    }

    /**
     * 一筐一扫
     */
    private void scanonce(boolean surescan) {
        if (goodsIndex == 0) {
            mView.setVisable(6, false);
        }
        if (goodsIndex == 0) {
            remainPositionNum();
        }
        showCurrentGoodList();
        if (showAllBasket) {
            showAllBasketFunction();
        } else {
            // Fills the current box whatever it already holds. For example, box_num 6 with
            // adjust_num 2 adds 4 to pd_num.
            int boxSeq = curGoods.box_seq_list.get(curGoods.cur_box_position).box_seq;
            double num = curGoods.box_seq_list.get(curGoods.cur_box_position).box_num;
            curGoods.pd_num = curGoods.pd_num + (num - curGoods.adjust_num);
            curGoods.adjust_num = num;
            mView.setText(2, "" + FloatToInt.FtoI(curGoods.pd_num));
            if (!videoTip) {
                mView.speakNoToast(boxSeq + "号" + FloatToInt.FtoI(num) + (baseUnit ? curGoods.getbaseunit() : "个"));
            } else {
                mView.playSound(3);
            }
            // surescan is passed on so that showCurentBox does not announce the box a second time.
            showCurentBox(surescan);
        }
    }

    /**
     * 刷新箱状态
     */
    private void showCurentBox(boolean surescan) {
        // The box is marked done before the check below, so the last box is also marked when the
        // line finishes.
        curGoods.box_seq_list.get(curGoods.cur_box_position).checkfinsh = 1;
        mView.refreshIndex(curGoods.cur_box_position / 3);
        // Announces only when neither scanOnce nor a confirm scan applies, because scanonce has
        // already spoken or played the sound.
        if (!scanOnce && !surescan) {
            if (videoTip) {
                mView.playSound(3);
            }
            mView.speakNoToast(curGoods.box_seq_list.get(curGoods.cur_box_position).box_seq + "号筐");
        }
        // After the last box, the line is reported with isSync true; otherwise adjust_num restarts
        // at 0 for the next box.
        if (curGoods.cur_box_position + 1 >= curGoods.box_seq_list.size()) {
            updateCurrentGood(true, false);
        } else {
            curGoods.adjust_num = 0;
            curGoods.cur_box_position++;
        }
    }

    /**
     * 无篮拣货
     */
    private void showAllBasketFunction() {
        // Every box is marked done and pd_num is set to the line's full num in one step. The box
        // number is spoken only when there is a single box.
        for (PickListBox box : curGoods.box_seq_list) {
            box.checkfinsh = 1;
        }
        if (videoTip) {
            mView.playSound(3);
        }
        if (curGoods.box_seq_list.size() == 1) {
            mView.speakNoToast(curGoods.box_seq_list.get(0).box_seq + "号" + FloatToInt.FtoI(curGoods.num) + (baseUnit ? curGoods.getbaseunit() : "个"));
        } else {
            mView.speakNoToast("货品" + FloatToInt.FtoI(curGoods.num) + (baseUnit ? curGoods.getbaseunit() : "个"));
        }
        mView.refreshIndex(0);
        curGoods.pd_num = curGoods.num;
        mView.setText(2, "" + FloatToInt.FtoI(curGoods.pd_num));
        updateCurrentGood(true, false);
    }

    /**
     * 拣完货品
     */
    private void finshCurrentGoods(boolean isSkip) {
        // The line is marked finished before the index moves, so remainPositionNum no longer
        // counts it.
        curGoods.check_finshed = 1;
        // Last line: goodsIndex goes to allGoodsList.size(), and the clamp keeps it there. On a
        // skip, the box list shows that last line, at goodsIndex - 1.
        if (goodsIndex + 1 >= allGoodsList.size()) {
            goodsIndex++;
            if (isSkip) {
                if (goodsIndex > allGoodsList.size()) {
                    goodsIndex = allGoodsList.size();
                }
                mView.initListViewValue(allGoodsList.get(goodsIndex - 1).box_seq_list);
                mView.setText(3, "" + FloatToInt.FtoI(allGoodsList.get(goodsIndex - 1).num));
                mView.setText(2, "" + FloatToInt.FtoI(allGoodsList.get(goodsIndex - 1).pd_num));
            }
            pickstate = true;
            mIsCurrentGoodsList = true;
            mView.setText(11, "当前货位货品分布");
            mView.setColor(11, Color.parseColor("#666666"));
            mView.setVisable(7, true);
            mView.setVisable(8, false);
            mView.setText(7, "结束");
            mView.setVisable(6, mCache.getBoolean("Lan", false));
            remainPositionNum();
            // Type 0: on success the screen stays open to show the short boxes and the print hint,
            // without leaving.
            submit(0);
        } else {
            nextgoods(isSkip);
        }
    }

    /**
     * 下一货品业务处理
     */
    private void nextgoods(boolean isSkip) {
        // Announces whether the next line is at the same position or a new one. For a new
        // position, it speaks the position when soundPosition is on and clears the position field
        // when scanning is required.
        if (allGoodsList.get(goodsIndex + 1).position_no.equals(curGoods.position_no)) {
            mView.toast("下一货品");
        } else {
            if (soundPosition) {
                mView.toastsound(allGoodsList.get(goodsIndex + 1).position_no);
            } else {
                mView.toast("下一货位");
            }
            if (scanPosition) {
                mView.setText(0, "");
            }
        }
        mView.setText(1, "");
        // The index moves only after the announcement above has read the next line through
        // goodsIndex + 1.
        goodsIndex++;
        curGoods = allGoodsList.get(goodsIndex);
        mView.showGoodsInfo(curGoods, mShowWhich, scanPosition, mCache.getBoolean("Lde", true));
        // After a skip, the previous line's boxes and counts are shown, since that is the line
        // just handled.
        if (isSkip) {
            mView.initListViewValue(allGoodsList.get(goodsIndex - 1).box_seq_list);
            mView.setText(3, "" + FloatToInt.FtoI(allGoodsList.get(goodsIndex - 1).num));
            mView.setText(2, "" + FloatToInt.FtoI(allGoodsList.get(goodsIndex - 1).pd_num));
        }
        remainPositionNum();
        // The list now shows the previous line in red until a scan or action switches it back to
        // the current line.
        mIsCurrentGoodsList = false;
        mView.setText(11, "上一货位货品分布[" + allGoodsList.get(goodsIndex - 1).position_no + "]");
        mView.setColor(11, Color.RED);
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 1: {
                // Exit with saving, reached from the backhome dialog.
                saveTask();
                mView.endAll();
                break;
            }
            case 2: {
                log("skipGoods!!");
                // remark "1" is what the SKIP, confirm-scan, zone-switch and number-change guards
                // test for.
                curGoods.remark = "1";
                markGoodsInfo("");
                break;
            }
            case 6: {
                log("print");
                Bundle date = new Bundle();
                date.putParcelable("pickList", pickList);
                mView.goFragment(which, date);
                break;
            }
            // Reached from the error-13 dialogs: the saved task is dropped without submitting, and
            // the screen closes.
            case 7: {
                //无提交本地任务处理，移除本地任务
                List<Task> tasks = mRepository1.getTask("销售拣货");
                Task tt1 = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                if (tt1 != null) {
                    tasks.remove(tt1);
                }
                mRepository1.putTast("销售拣货", tasks);
                mView.endSelf();
                break;
            }
            case 9: {
                log("menuSureScan");
                // The expected position is filled in, so a confirm needs no position scan; then
                // the current box is filled.
                if (scanPosition) {
                    mPosition = curGoods.position_no;
                    mView.setText(0, mPosition);
                }
                scanonce(true);
                break;
            }
            case 11: {
                if (pickstate) {
                    mView.toast("订单已完成,不能切换货区");
                } else if ("1".equals(curGoods.remark)) {
                    mView.toast("此货品已跳过,不能切换货区");
                } else if (curGoods.check_finshed == 1) {
                    mView.toast("货品已拣完,不能切换货区");
                } else {
                    // Zone 3 switches to "2"; any other zone switches to "3".
                    markGoodsInfo(curGoods.zone_type == 3 ? "2" : "3");
                }
                break;
            }
            case 12: {
                if (pickstate) {
                    mView.toast("订单已完成,不能修改数量");
                } else if ("1".equals(curGoods.remark)) {
                    mView.toast("此货品已跳过,不能修改数量");
                } else if (!mBoxAllowRepeat && mWholeCaseScan && curGoods.zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                } else if (curGoods.check_finshed == 1) {
                    mView.toast("货品已拣完,不能修改数量");
                } else {
                    mView.popChangeNum(curGoods.pd_num);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void updateDialog() {
        // The task is saved before the base class handles the dialog.
        saveTask();
        super.updateDialog();
    }

    /**
     * 保存
     */
    private void saveTask() {
        // Any earlier saved entry for this pick list is replaced; other entries stay. initWithData
        // reads "Lad" as goodsIndex and "Laj" as the scanned position.
        List<Task> tasks = mRepository1.getTask("销售拣货");
        Task tt = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
        if (tt != null)
            tasks.remove(tt);
        // A fresh pick has no restored task, so a new one is created and then reused on later
        // saves.
        if (task == null) {
            task = new Task();
            task.picklist_no = pickList.picklist_no;
        }
        // "Laj" is written only when position scanning is on, so a restore that reads it with the
        // setting off gets nothing back.
        HashMap<String, String> map = new HashMap<>();
        map.put("Lad", "" + goodsIndex);
        if (scanPosition) {
            map.put("Laj", mPosition);
        }
        task.allGoodsList = allGoodsList;
        task.pickList = pickList;
        task.positionList = positionList;
        task.mapList = mapList;
        task.skipList = lackGoodsList;
        task.orderType = mPickType;
        saveSetting(task);
        task.boxBarcode = boxSet;
        task.submitOrder = submitOrder;
        task.picklist_no = pickList.picklist_no;
        task.data = map;
        task.type = "边拣边分";
        task.car = car;
        task.picklist_no = pickList.picklist_no;
        tasks.add(task);
        mRepository1.putTast("销售拣货", tasks);
    }

    /**
     * 提交
     */
    private void submit(int type) {
        // The loading view shows before the branch below, and every branch hides it.
        mView.showLoadingView(false);
        List<Map> list = new ArrayList<>();
        list.addAll(mapList);
        // Only the first record is checked; when it lacks owner_id, every short record gets the
        // pick list owner.
        if (lackGoodsList.size() != 0 && lackGoodsList.get(0).get("owner_id") == null) {
            for (Map<String, Object> map : lackGoodsList) {
                map.put("owner_id", pickList.owner_id);
            }
        }
        // A non-empty md5 means stockPickUpdateStatus has already run once, so the counts are not
        // resent and the status call is retried with the same hash.
        if (!TextUtils.empty(md5)) {
            stockPickUpdateStatus(type);
        } else {
            mApi.stockout_update_down_num(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(list))
                    .fail(error -> {
                        // Error 13 hands over to dialog 7, which can discard the saved task. Error
                        // 3 is reported and submission continues to the status call; any other
                        // error stops with a toast.
                        if (error.code == 13) {
                            mView.hideLoadingView();
                            log("updateDownNum", error.message);
                            pushErrorInfo(error);
                            mView.popConfirmDialog(7, error.message, false);
                        } else {
                            if (error.code == 3) {
                                pushErrorInfo(error);
                                stockPickUpdateStatus(type);
                            } else {
                                mView.hideLoadingView();
                                mView.toast(error.message);
                            }
                        }
                    }).done(result1 -> {
                stockPickUpdateStatus(type);
            });
        }
    }

    /**
     * 完成拣货
     */
    private void stockPickUpdateStatus(int type) {
        // The hash is made once and kept, so every retry of the close call sends the same value.
        if (TextUtils.empty(md5)) {
            md5 = getMd5Logo("stock_pick_update_status");
        }
        mApi.stock_pick_update_status(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no,
                mPickType, "", toJson(lackGoodsList), "", pickList.remark, md5)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.toast("自动提交失败，请点击结束按钮继续提交");
                }).done(result -> {
                    mView.hideLoadingView();
                    // Records op "98" for pick type "0" and "273" otherwise; then the response is
                    // kept for a later SUBMIT.
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("0".equals(mPickType) ? "98" : "273");
                    submitOrder = true;
                    pickReponse = result;
                    // Type 1 comes from SUBMIT and leaves at once. Type 0 comes from finishing the
                    // last line: it shows the short boxes, if any, and a hint that depends on
                    // whether any order was printed.
                    if (type == 1) {
                        List<Task> tasks = mRepository1.getTask("销售拣货");
                        Task tt1 = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                        if (tt1 != null) {
                            tasks.remove(tt1);
                        }
                        mRepository1.putTast("销售拣货", tasks);
                        if (!TextUtils.empty(pickReponse.workbench_no)) {
                            goExmaineWork(pickReponse.workbench_no);
                        } else {
                            mView.endSelf();
                        }
                    } else {
                        int con = 0;
                        for (int i = 0; i < pickList.order_list.size(); i++) {
                            PickListOrder p = pickList.order_list.get(i);
                            if (!"0".equals(p.logistics_print_status) && !"0".equals(p.sendbill_print_status)) {
                                con++;
                                break;
                            }
                        }
                        if (!TextUtils.empty(outSalesBox())) {
                            mView.popDialogShowSkip(6, outSalesBox(), "");
                        }
                        if (con == 0) {
                            mView.toast(("0".equals(mPickType) ? "分拣" : "拣货") + "完成请前去打印");
                        } else {
                            mView.toast(("0".equals(mPickType) ? "分拣" : "拣货") + "完成请点击结束完成拣货");
                        }
                    }
                });
    }

    /**
     * Opens fragment 12 with the workbench returned by the close call, in type 1 with scanning
     * required.
     */
    private void goExmaineWork(String work) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("must_scan", true);
        bundle.putString("collect_area", work);
        mView.goFragment(12, bundle);
    }

    @Override
    public void backhome() {
        // Confirming dialog 1 saves the task and exits through onConfirmClick case 1.
        mView.popConfirmDialog(1, "是否退出，保存本次操作");
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        // Eight menu flags: the sixth follows noBarcode, the seventh follows mSwitchCargoArea, and
        // the rest are always shown. The title is the cached "Lb" value followed by the warehouse
        // name in parentheses.
        boolean[] shows = {true, true, true, true, true, noBarcode, mSwitchCargoArea, true};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    /**
     * 标记法
     */
    private void updateCurrentGood(boolean isSync, boolean isSkip) {
        // A line with pd_num 0, such as a fully short skip, reports nothing and just finishes.
        if (curGoods.pd_num != 0) {
            Map<String, Object> map = new HashMap<>(8);
            map.put("spec_id", curGoods.spec_id);
            map.put("position_no", curGoods.position_no);
            map.put("num", curGoods.pd_num);
            map.put("owner_id", curGoods.owner_id);
            String md5;
            // The hash is stored on the goods the first time, so a retry of the same line sends
            // the same unique_hash and mapList gets the record only once.
            if (TextUtils.empty(curGoods.md5logo)) {
                md5 = getMd5Logo("stockout_update_down_num");
            } else {
                md5 = curGoods.md5logo;
            }
            map.put("unique_hash", md5);
            List<Map> tmpList = new ArrayList<>();
            // Any box codes scanned for the line go along as boxcode_array entries with each code
            // and its scan_num.
            if (!(curGoods.box_list == null || curGoods.box_list.size() == 0)) {
                for (Box box : curGoods.box_list) {
                    Map tmpMap = new HashMap(4);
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

            // Every line except the last is reported now, on its own. The last line is not sent
            // here, because finshCurrentGoods then calls submit, which sends the whole mapList.
            if (goodsIndex < allGoodsList.size() - 1) {
                list.add(map);
                if (!isSync) {
                    mView.showLoadingView(false);
                }
                // isSync true moves on right away and shows no error except the code-13 dialog.
                // isSync false waits for success and offers a retry dialog on other failures.
                // Failures that arrive after picking is done are ignored.
                mApi.stockout_update_down_num(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(list))
                        .fail(error -> {
                            if (!pickstate) {
                                if (error.code == 13) {
                                    log("updateDownNum", error.message);
                                    pushErrorInfo(error);
                                    mView.popConfirmDialog(7, error.message, false);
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
                        }).done(result -> {
                    if (!isSync) {
                        mView.hideLoadingView();
                        finshCurrentGoods(isSkip);
                    }
                });
                if (isSync) {
                    finshCurrentGoods(isSkip);
                }
            } else {
                finshCurrentGoods(isSkip);
            }
        } else {
            finshCurrentGoods(isSkip);
        }
    }

    private void pushErrorInfo(Response result) {
        // The report carries the cached "La" value (default "wms"), the "Lb" value (default
        // "user"), the app version, the pick list number and the error message.
        String sid = mCache.getString("La", "wms");
        String user = mCache.getString("Lb", "user");
        mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user, "SalesPickPrensenter\npicklist_no:" + pickList.picklist_no
                + "\n" + result.message, "");
    }

    @Override
    public void positionTextChange(String value) {
        mPosition = value;
    }

    @Override
    public void addNewReamk(String value) {
        if (!TextUtils.empty(value)) {
            // A new remark is appended after a space, e.g. "A" plus "B" gives "A B"; an empty
            // input leaves the remark unchanged.
            pickList.remark = TextUtils.empty(pickList.remark) ? value : pickList.remark + " " + value;
        }
    }

    @Override
    public void changeNum(String value) {
        double num;
        try {
            num = Double.parseDouble(value);
        } catch (Exception e) {
            mView.toast("数据格式不正确");
            return;
        }
        // A value equal to pd_num changes nothing; a value above the line's num is refused.
        // Otherwise pd_num is rebuilt from 0 by filling boxes in order.
        if (curGoods.pd_num != num) {
            if (!(curGoods.num < num)) {
                showCurrentGoodList();
                int newIndex = 0;
                int oldIndex = curGoods.cur_box_position;
                curGoods.cur_box_position = 0;
                curGoods.pd_num = 0;
                // Example: boxes of 4 and 6 with value 7. Box 0 fills and leaves 3, and
                // cur_box_position becomes 1. Box 1 takes 3 as adjust_num, so pd_num is 7. A value
                // of 0 stops in the first box with adjust_num 0.
                for (; newIndex < curGoods.box_seq_list.size(); newIndex++) {
                    PickListBox box = curGoods.box_seq_list.get(newIndex);
                    box.checkfinsh = 0;
                    if (box.box_num <= num) {
                        box.checkfinsh = 1;
                        curGoods.cur_box_position++;
                        curGoods.adjust_num = 0;
                        curGoods.pd_num = curGoods.pd_num + box.box_num;
                        num = num - box.box_num;
                    } else {
                        curGoods.adjust_num = num;
                        curGoods.pd_num = curGoods.pd_num + num;
                        num = 0;
                    }
                    if (num == 0) {
                        break;
                    }
                }
                // reset the boxes after the last one touched, up to the previous position
                newIndex++;
                for (; newIndex <= oldIndex; newIndex++) {
                    curGoods.box_seq_list.get(newIndex).checkfinsh = 0;
                }
                // When every box was filled, cur_box_position equals the box count and is pulled
                // back to the last index.
                if (curGoods.cur_box_position >= curGoods.box_seq_list.size()) {
                    curGoods.cur_box_position = curGoods.box_seq_list.size() - 1;
                }
                mView.setText(2, "" + FloatToInt.FtoI(curGoods.pd_num));
                mView.refreshIndex(curGoods.cur_box_position / 3);
                // Entering the full amount finishes the line straight away, without waiting for
                // the server.
                if (curGoods.pd_num == curGoods.num) {
                    updateCurrentGood(true, false);
                }
            } else {
                mView.toast("数量过多");
            }
        }
    }

}
