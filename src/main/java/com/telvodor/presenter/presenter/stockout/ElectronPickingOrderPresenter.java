/*
 * Runs the picking screen for one pick list: it loads the rows, moves through them as each is
 * confirmed or marked out of stock, reports each pick to the server, and submits the whole list at
 * the end. A new list comes from the bundle and is sorted by pick_seq; a resumed one is rebuilt
 * from a Task that saveTask stored under "销售拣货" and keyed by picklist_no. mGoodsList,
 * mCurrentGoodsIndex, skipList and mapList are the shared state, and saveTask persists them. A
 * confirmed row goes checkGoods → updateCurrentGood → showNextGood, and an out-of-stock row goes
 * signGoods → afterSkip → showNextGood. Passing the last row calls submit, then
 * stockPickUpdateStatus, which sets submitOrder.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePickingPresenter;
import com.telvodor.wms.aninterface.presenter.IElectronPickingOrderPresenter;
import com.telvodor.wms.aninterface.view.IElectronPickingOrderView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.Task;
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

/**
 * Description: 销售拣货
 */
public class ElectronPickingOrderPresenter extends BasePickingPresenter<IElectronPickingOrderView> implements
        IElectronPickingOrderPresenter {

    /**
     * Pick list being worked on. Its picklist_no is the key for the stored task, and its
     * order_list and remark are read when printing and submitting.
     */
    private PickList pickList;
    /**
     * Saved into the task by saveTask and read back when the task is resumed.
     */
    private String car;                     // 小车牌号
    /**
     * Position of the current row in mGoodsList, from 0 to size. A value equal to size means every
     * row is done. It is saved as the string "Lad".
     */
    private int mCurrentGoodsIndex = 0;
    /**
     * Cleared on the first initWithData, so later calls only redraw from the lists already held in
     * memory.
     */
    private boolean first = true;           // 是否第一次进入（数据传入类型不用）
    /**
     * Also set when the list is finished. While it is true, updateCurrentGood ignores failed
     * per-row uploads.
     */
    private boolean pickstate = false;      // true 显示返回按钮 不显示menu 的扫描条码和缺货
    /**
     * Set to true only after stockPickUpdateStatus succeeds. From then on SUBMIT only clears the
     * stored task and leaves, and adding remarks is refused.
     */
    private boolean submitOrder = false;    // 提交:提交改为下拉 只能点开放 返回考核或外层 不能标记缺货
    /**
     * Stays null for a new list until saveTask creates it.
     */
    private Task task;

    /**
     * Rows to pick, in walking order. signGoods can insert rows after the current index.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * Out-of-stock entries with num, position_id, stockout_id, spec_id and owner_id. They are sent
     * as JSON by stockPickUpdateStatus.
     */
    private List<Map> skipList = new ArrayList<>();                         // 存储跳过
    /**
     * One record per confirmed row. A record is added only when the row first gets its md5logo,
     * and submit resends the whole list.
     */
    private List<Map> mapList = new ArrayList<>();                          // 扫描记录(不传唯一码)

    public ElectronPickingOrderPresenter(IElectronPickingOrderView view) {
        super(view);
    }

    /**
     * Has three paths: a new pick list, a task being resumed, or a plain redraw on any later call.
     */
    @Override
    public void initWithData(Bundle data) {
        if (first) {
            log("first");
            first = false;
            // When "secondpick" is false, the pick list arrives as the parcelable "result" and
            // picking starts from the first row.
            if (!data.getBoolean("secondpick", false)) {
                // 分拣单拣货
                pickList = data.getParcelable("result");
                // getSetting runs before sortType is read for the log and for the sort below.
                getSetting();
                car = data.getString("car");
                log("sort_type:" + (sortType ? "1" : "0") +
                        ",sound_position:" + (soundPosition ? "1" : "0") +
                        ",skipTip:" + (skipTip ? "1" : "0") +
                        ",noBarcode:" + (noBarcode ? "1" : "0") +
                        ",car:" + car);
                mGoodsList.addAll(pickList.goods_list);
                // If sortType is true, rows are sorted by ascending pick_seq; otherwise by
                // descending pick_seq. For example, pick_seq values p1 < p2 < p3 come out as
                // p1,p2,p3 or as p3,p2,p1.
                if (sortType) {
                    Collections.sort(mGoodsList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
                } else {
                    Collections.sort(mGoodsList, (lhs, rhs) -> rhs.pick_seq.compareTo(lhs.pick_seq));
                }
                for (Goods good : mGoodsList) {
                    // Each row's boxes are put in ascending picklist_seq order.
                    Collections.sort(good.picklist_seq_list, (lhs, rhs) -> lhs.picklist_seq - rhs.picklist_seq);
                }
                // Marks the first row as current. This expects goods_list to hold at least one
                // row.
                mGoodsList.get(0).ishave = 1;
                mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
            } else {
                // 非第一次拣货: 任务拣货
                task = toObject(data.getString("task"), Task.class);
                // When task.pickList is set, the typed fields are used. Otherwise the same data is
                // read from task.data under the keys "Lw", "Lac", "Lai" and "Lx".
                if (task.pickList != null) {
                    pickList = task.pickList;
                    mGoodsList.addAll(task.allGoodsList);
                    skipList.addAll(task.skipList);
                    mapList.addAll(task.mapList);
                } else {
                    // 兼容旧版
                    pickList = toObject(task.data.get("Lw"), PickList.class);
                    mGoodsList.addAll(toList(task.data.get("Lac"), Goods.class));
                    skipList.addAll(toList(task.data.get("Lai"), Map.class));
                    mapList.addAll(toList(task.data.get("Lx"), Map.class));
                }

                // Only the first row is tested. If it has no owner_id, every row and every scan
                // record gets the pick list's owner. Each record's spec_id is taken from the first
                // row whose spec_no matches.
                if (TextUtils.empty(mGoodsList.get(0).owner_id)) {
                    for (Goods good : mGoodsList) {
                        good.owner_id = pickList.getownerId();
                    }
                    for (Map map : mapList) {
                        map.put("owner_id", pickList.owner_id);
                        map.put("spec_id", StreamSupport.stream(mGoodsList)
                                .filter(goods -> goods.spec_no.equals(map.get("spec_no")))
                                .findFirst().orElse(null).spec_id);
                    }
                }
                // Reads back the index that saveTask stored as a string.
                mCurrentGoodsIndex = Integer.parseInt(task.data.get("Lad"));
                car = task.car;
                // Restores the settings that saveSetting put into the task.
                getSetting(task);
                submitOrder = task.submitOrder;

                // A list saved after the last row holds index == size. It keeps that index and
                // opens in the back-button state, so the completion guards still apply.
                if (mCurrentGoodsIndex >= mGoodsList.size()) {
                    pickstate = true;
                } else if ((mGoodsList.get(mCurrentGoodsIndex).check_finshed == 1) || mGoodsList.get(mCurrentGoodsIndex).sign_stockout) {
                    pickstate = true;
                }
                mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
                // The index is clamped for the list view. For example, with 5 rows and a saved
                // index of 5, row 4 is shown.
                mView.refreshList(Math.min(mCurrentGoodsIndex, mGoodsList.size() - 1));
            }
        } else {
            // On later calls the screen is redrawn from memory, and the current position is kept.
            mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no, mCache.getBoolean("Lde", true));
            mView.refreshList(mCurrentGoodsIndex);
        }

        // Button 3 (print) needs "Lan" to be set. It is shown only before the first row is passed,
        // or once pickstate is true.
        boolean showPrint = mCache.getBoolean("Lan", false);
        mView.setVisable(2, mCache.getBoolean("Lam", false)); // 是否添加备注
        if (showPrint && (mCurrentGoodsIndex == 0 || pickstate)) {
            mView.setVisable(3, true);
        } else {
            mView.setVisable(3, false);
        }
        // Button 0 follows pickstate.
        mView.setVisable(0, pickstate);
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:     // result
                // Once submitted, the stored task for this pick list is dropped. The screen then
                // goes to the examine step if the last status response named a workbench, and
                // closes otherwise.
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
                    // submit(true) takes the same drop-and-leave route after stockPickUpdateStatus
                    // succeeds.
                    submit(true);
                }
                break;
            case SIGN:     // 点击标记缺货
                if (mCurrentGoodsIndex >= mGoodsList.size()) {
                    mView.toast("订单已完成");
                    return;
                }
                log("skipGoods?", mGoodsList.get(mCurrentGoodsIndex).spec_no);
                // Dialog 2 comes back through onConfirmClick(2), which calls signGoods with an
                // empty zone type.
                mView.popConfirmDialog(2, "是否标记当前货品缺货");
                break;
            case PRINT:     // 打印
                int count = 0;
                // An order counts as printed only if neither logistics_print_status nor
                // sendbill_print_status is "0". The loop stops at the first such order, so count
                // is 0 or 1. For example, an order with "1" and "0" does not count.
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
                    onConfirmClick(3);
                }
                break;
            case ADD_REMARK:     // 添加备注
                // The remark is sent by stockPickUpdateStatus, so once that has succeeded a new
                // remark could not reach the server.
                if (submitOrder) {
                    mView.toast("分拣单已提交，不能添加备注");
                } else {
                    mView.popAddRemarkDialog(pickList.remark);
                }
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 1:     // 退出
                // Saves the task before closing, so the list can be resumed through the
                // "secondpick" path.
                saveTask();
                mView.endAll();
                break;
            case 2:     // 缺货
                log("skipGoods!!");
                // An empty zone type means a real out-of-stock mark: the row is flagged and its
                // boxes are added to skipList.
                signGoods("");
                break;
            case 3:     // 打印
                log("print");
                Bundle bundle = new Bundle();
                bundle.putParcelable("pickList", pickList);
                mView.goFragment(3, bundle);
                break;
            case 5:     // 下架数量超额
                // Dialog 5 is raised when stockout_update_down_num fails with code 13. The stored
                // task is dropped and the screen closes without submitting.
                List<Task> tasks = mRepository1.getTask("销售拣货");
                Task tt = StreamSupport.stream(tasks).filter(task -> task.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                if (tt != null) {
                    tasks.remove(tt);
                }
                mRepository1.putTast("销售拣货", tasks);
                mView.endSelf();
                break;
            case 6:     // menu 确认扫描
                if (mCurrentGoodsIndex >= mGoodsList.size()) {
                    mView.toast("拣货完成不能确认扫描");
                    return;
                } else if (!mBoxAllowRepeat && mWholeCaseScan && mGoodsList.get(mCurrentGoodsIndex).zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                    return;
                }
                mView.toast("货品准确！");
                log("menuSureScan");
                checkGoods(true);
                break;
            case 8:     // 切换库区
                if (mCurrentGoodsIndex >= mGoodsList.size()) {
                    mView.toast("拣货完成不能切换货区");
                    return;
                }
                // Sends "2" when the current row's zone_type is 3 and "3" otherwise. A non-empty
                // zone type only asks the server for other positions; the row is neither flagged
                // nor skipped unless the call succeeds.
                signGoods(mGoodsList.get(mCurrentGoodsIndex).zone_type == 3 ? "2" : "3");
                break;
        }
    }

    @Override
    public void updateDialog() {
        // Progress is saved before the base-class dialog runs.
        saveTask();
        super.updateDialog();
    }

    /**
     * 暂存数据
     */
    public void saveTask() {
        // The stored "销售拣货" list keeps other tasks. This task replaces its earlier copy.
        List<Task> tasks = mRepository1.getTask("销售拣货");
        // On a new list, no task exists until the first save.
        if (task == null) {
            task = new Task();
            task.picklist_no = pickList.picklist_no;
        }
        HashMap<String, String> map = new HashMap<>();
        task.allGoodsList = mGoodsList;
        task.pickList = pickList;
        task.skipList = skipList;
        task.mapList = mapList;
        // task.data is a String map, so the index is stored as text and read back with parseInt.
        map.put("Lad", "" + mCurrentGoodsIndex);
        task.type = "电子分拣单";
        task.data = map;
        task.car = car;
        // Counterpart of getSetting(task) in initWithData.
        saveSetting(task);
        task.submitOrder = submitOrder;
        task.picklist_no = pickList.picklist_no;
        Task old = StreamSupport.stream(tasks).filter(t -> pickList.picklist_no.equals(t.picklist_no)).findFirst().orElse(null);
        if (old != null) {
            tasks.remove(old);
        }
        // The new copy goes at the end of the list, so this write keeps other tasks and the order
        // they were saved in.
        tasks.add(task);
        mRepository1.putTast("销售拣货", tasks);
    }

    @Override
    public void onCreateOptionsItem() {
        //true显示
        boolean[] shows = {true, false, true, true, false, noBarcode, mSwitchCargoArea};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    /**
     * 标记货品缺货
     */
    private void signGoods(final String zoneType) {
        // Also guards the direct call from onConfirmClick(8).
        if (mCurrentGoodsIndex >= mGoodsList.size()) {
            mView.toast("订单已完成");
            return;
        }
        int position = mCurrentGoodsIndex;
        final Goods goods = mGoodsList.get(position);
        // A row already marked out of stock is left as it is and does not advance.
        if (goods.sign_stockout) {
            return;
        }
        List<Map> list = new ArrayList<>();

        // The picklist_seq values of the current row select which boxes are reported, across every
        // row with the same spec_id.
        Set<Integer> set = new HashSet<>();
        for (int i = 0; i < goods.picklist_seq_list.size(); i++) {
            set.add(goods.picklist_seq_list.get(i).picklist_seq);
        }

        for (int index = 0; index < mGoodsList.size(); index++) {
            Goods item = mGoodsList.get(index);

            if (item.spec_id.equals(goods.spec_id)) {
                for (int i = 0; i < item.picklist_seq_list.size(); i++) {
                    PickListBox box = item.picklist_seq_list.get(i);
                    if (set.contains(box.picklist_seq)) {

                        Map<String, Object> map = new HashMap<>();
                        map.put("num", box.spec_num);
                        map.put("position_id", item.position_id);
                        map.put("stockout_id", box.stockout_id);
                        // Boxes are merged by position_id and stockout_id. For example, two boxes
                        // at one position with stockout_id 7 and nums 1 and 2 become one entry
                        // with num 3.0.
                        Map tmpMap = StreamSupport.stream(list).filter(map1 -> map1.get("position_id").equals(item.position_id) && map1.get("stockout_id").equals(box.stockout_id)).findFirst().orElse(null);
                        if (tmpMap == null) {
                            list.add(map);
                        } else {
                            // num holds the boxed spec_num at first and a Double after the first
                            // merge, so both boxed types are read.
                            double num = tmpMap.get("num") instanceof Integer ? ((Integer) tmpMap.get("num")).doubleValue() : (Double) tmpMap.get
                                    ("num");
                            tmpMap.put("num", num + box.spec_num);
                        }
                        // Only the current row's boxes go into skipList, and only for an
                        // out-of-stock mark. The map is added even when its num was merged into an
                        // earlier list entry.
                        if (index == mCurrentGoodsIndex && TextUtils.empty(zoneType)) {
                            map.put("spec_id", goods.spec_id);
                            map.put("owner_id", goods.owner_id);
                            skipList.add(map);
                        }
                    }
                }
            }
        }

        if (TextUtils.empty(zoneType)) {
            goods.sign_stockout = true;
        }

        // The server is called when skipTip is on or the zone is being switched. Otherwise the row
        // is just finished.
        if (skipTip || !TextUtils.empty(zoneType)) {
            mView.showLoadingView(false);
            mApi.stock_pick_skip_tip(pickList.getOrderWarehouseId(), goods.getownerId(), goods.spec_id, goods.position_no,
                    "" + goods.num, "" + goods.num, toJson(list), zoneType)
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                        // When a mark fails, the row is still finished. When a zone switch fails,
                        // the current row stays in place.
                        if (TextUtils.empty(zoneType)) {
                            afterSkip(goods);
                        }
                    })
                    .done(result -> {
                        mView.hideLoadingView();

                        List<Goods> itemlist = new ArrayList<>();

                        // Returned positions are grouped by position_no. Each new position becomes
                        // a copy of the current row with one box, and a repeated position adds its
                        // num and another box.
                        for (ConnectPosition connectPosition : result) {
                            Goods item = StreamSupport.stream(itemlist).filter(goods1 -> goods1.position_no.equals(connectPosition.position_no)).findFirst().orElse(null);

                            if (item == null) {
                                item = goods.copy();
                                item.num = connectPosition.num;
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

                                // The insert scan starts after the current row, so an index of 0
                                // means no match. For example, with sortType on, rows
                                // [1(current),2,4] and a new pick_seq of 3: index points at 4,
                                // giving [1,2,3,4] with addgoods_type 1.
                                if (item.pick_seq.compareTo(goods.pick_seq) > 0) {
                                    int index = 0;
                                    int addindex = 0;
                                    for (int i = mCurrentGoodsIndex + 1; i < mGoodsList.size(); i++) {
                                        // addindex records the first addgoods_type 2 row. A type 1
                                        // row with no later pick_seq is placed before it, unless
                                        // the current row is itself type 2.
                                        if (sortType && mGoodsList.get(i).addgoods_type == 2 && addindex == 0) {
                                            addindex = i;
                                        }

                                        if (sortType && mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) > 0) {
                                            index = i;
                                            break;
                                        } else if (!sortType && mGoodsList.get(i).addgoods_type == 2 && mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) < 0) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    // A new row with a larger pick_seq is type 1 when sortType is
                                    // true and type 2 otherwise. If no place is found, it is
                                    // appended at the end.
                                    if (index != 0) {
                                        if (sortType) {
                                            item.addgoods_type = 1;
                                        } else {
                                            item.addgoods_type = 2;
                                        }
                                        mGoodsList.add(index, item);
                                    } else if (addindex != 0 && goods.addgoods_type != 2) {
                                        item.addgoods_type = 1;
                                        mGoodsList.add(addindex, item);
                                    } else {
                                        if (sortType) {
                                            item.addgoods_type = 1;
                                        } else {
                                            item.addgoods_type = 2;
                                        }
                                        mGoodsList.add(item);
                                    }
                                } else {
                                    // Mirror case for pick_seq not above the current row. For
                                    // example, with sortType off, rows [5(current),4,2] and a new
                                    // pick_seq of 3: index points at 2, giving [5,4,3,2] with
                                    // addgoods_type 1.
                                    int index = 0;
                                    int addindex = 0;
                                    for (int i = mCurrentGoodsIndex + 1; i < mGoodsList.size(); i++) {
                                        if (sortType && mGoodsList.get(i).addgoods_type == 2 && mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) > 0) {
                                            index = i;
                                            break;
                                        } else if (!sortType && mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) < 0) {
                                            index = i;
                                            break;
                                        } else if (!sortType && mGoodsList.get(i).addgoods_type == 2 && addindex == 0) {
                                            addindex = i;
                                        }
                                    }
                                    // Here the types are reversed: 2 when sortType is true and 1
                                    // otherwise.
                                    if (index != 0) {
                                        if (sortType) {
                                            item.addgoods_type = 2;
                                        } else {
                                            item.addgoods_type = 1;
                                        }
                                        mGoodsList.add(index, item);
                                    } else if (addindex != 0 && goods.addgoods_type != 2) {
                                        item.addgoods_type = 1;
                                        mGoodsList.add(addindex, item);
                                    } else {
                                        if (sortType) {
                                            item.addgoods_type = 2;
                                        } else {
                                            item.addgoods_type = 1;
                                        }
                                        mGoodsList.add(item);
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
                        // Advancing only after every insert lets the walk reach the new rows that
                        // were placed after the current index.
                        afterSkip(goods);
                    });
        } else {
            afterSkip(goods);
        }
    }

    /**
     * 跳过缺货后
     *
     * @param goods
     */
    private void afterSkip(Goods goods) {
        // Finishes the row the same way checkGoods does, then moves on.
        goods.check_finshed = 1;
        goods.ishave = 0;
        showNextGood();
    }

    /**
     * 确认完成
     */
    private void submit(boolean isFinsh) {
        mView.showLoadingView(false);
        // Copies the records, so the upload sends a snapshot of mapList.
        List<Map> tMapList = new ArrayList<>();
        tMapList.addAll(mapList);
        // Only the first entry is tested. Entries saved without an owner all get the pick list's
        // owner_id.
        if (skipList.size() != 0 && skipList.get(0).get("owner_id") == null) {
            for (Map<String, Object> map : skipList) {
                map.put("owner_id", pickList.owner_id);
            }
        }

        // md5 is only set by stockPickUpdateStatus. If it is already set, the status update was
        // tried before, so the records are not resent and the same hash is reused.
        if (!TextUtils.empty(md5)) {
            stockPickUpdateStatus(isFinsh);
        } else {
            mApi.stockout_update_down_num(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(tMapList))
                    .fail(error -> {
                        // Code 13 offers dialog 5, which drops the task. Code 3 is reported but
                        // still continues to the status update. Any other code stops with a toast.
                        if (error.code == 13) {
                            mView.hideLoadingView();
                            log("updateDownNum", error.message);
                            pushErrorInfo(error);
                            mView.popConfirmDialog(5, error.message, false);
                        } else {
                            if (error.code == 3) {
                                pushErrorInfo(error);
                                stockPickUpdateStatus(isFinsh);
                            } else {
                                mView.hideLoadingView();
                                mView.toast(error.message);
                            }
                        }
                    }).done(result1 -> stockPickUpdateStatus(isFinsh));
        }

    }

    /**
     * 批量更新订单状态
     *
     * @param isFinsh 是否完成退出
     */
    private void stockPickUpdateStatus(boolean isFinsh) {
        if (TextUtils.empty(md5)) {
            // The hash is made once and kept, so a retry after a failure repeats the same unique
            // request.
            md5 = getMd5Logo("stock_pick_update_status");
        }
        mApi.stock_pick_update_status(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "0", "", toJson(skipList), "",
                pickList.remark, md5)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.popConfirmDialog(0, "提交失败，请点击结束按钮继续提交");
                })
                .done(result -> {
                    mView.hideLoadingView();
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("93");
                    submitOrder = true;
                    pickReponse = result;
                    // isFinsh is false for the automatic submit after the last row. If no order
                    // has a logistics_print_status other than "0" and "Lan" is set, printing is
                    // offered; otherwise the user is told to press the end button.
                    if (!isFinsh) {
                        int con = 0;
                        for (int i = 0; i < pickList.order_list.size(); i++) {
                            if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
                                con++;
                                break;
                            }
                        }
                        if (con == 0 && mCache.getBoolean("Lan", false)) {
                            mView.popConfirmDialog(3, "订单未打印，是否前去打印");
                        } else {
                            mView.popConfirmDialog(0, "订单已拣完，点击结束按钮完成拣货");
                        }
                    } else {
                        // After a user-triggered submit, the stored task is dropped and the screen
                        // leaves, as in onClick SUBMIT.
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
                    }
                });
    }

    private void goExmaineWork(String work) {
        // Opens fragment 0 with a required scan, using the workbench number as collect_area.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("must_scan", true);
        bundle.putString("collect_area", work);
        mView.goFragment(0, bundle);
    }

    @Override
    public void onScanBarcode(String barcode) {
        if (mCurrentGoodsIndex < mGoodsList.size()) {
            Goods good = mGoodsList.get(mCurrentGoodsIndex);
            // The barcode match ignores case. A mismatch is passed to the base-class lookup with
            // the current row's owner.
            if (barcode.equalsIgnoreCase(good.barcode)) {
                if (mWholeCaseScan && !mBoxAllowRepeat && good.zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                } else {
                    mView.toast("货品准确！");
                    checkGoods(true);
                }
            } else {
                scanBarcodeInfo(mGoodsList.get(mCurrentGoodsIndex).getownerId(), barcode);
            }
        } else {
            mView.toast("订单已拣完");
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // The scanned goods are checked against the current row by manageBoxCode. Results 0, 2 and
        // 3 leave the row unconfirmed.
        Goods item = mGoodsList.get(mCurrentGoodsIndex);
        int result = manageBoxCode(goods, item);
        if (result != 0 && result != 3 && result != 2) {
            checkGoods(true);
        }
    }

    @Override
    public void disposeBoxcodeInfo(Goods good, String num) {
        // Uses the non-sync path, which waits for the server before advancing.
        checkGoods(false);
    }

    /**
     * 确认货品
     */
    private void checkGoods(boolean isSync) {
        // The current index must be below the list size. onScanBarcode and menu case 6 check this
        // first.
        Goods curGoods = mGoodsList.get(mCurrentGoodsIndex);

        curGoods.check_finshed = 1;
        curGoods.ishave = 0;

        /* 更新数据 */
        updateCurrentGood(isSync);
    }

    /**
     * 加载下一件货品
     */
    private void showNextGood() {
        // Passing row 0 hides the print button, which is offered only before picking starts.
        if (mCurrentGoodsIndex == 0) {
            mView.setVisable(3, false);
        }
        // The scanned flag stays only on the row just passed, and is not set if that row was
        // marked out of stock.
        if (!mGoodsList.get(mCurrentGoodsIndex).sign_stockout) {
            mGoodsList.get(mCurrentGoodsIndex).scanned = true;
        }
        if (mCurrentGoodsIndex > 0) {
            mGoodsList.get(mCurrentGoodsIndex - 1).scanned = false;
        }
        mCurrentGoodsIndex++;
        if (mCurrentGoodsIndex < mGoodsList.size()) {
            // The next row becomes current and, if soundPosition is on, its position is spoken.
            mGoodsList.get(mCurrentGoodsIndex).ishave = 1;
            mView.refreshList(mCurrentGoodsIndex);
            if (soundPosition) {
                mView.toastsound(mGoodsList.get(mCurrentGoodsIndex).position_no);
            }
        } else {
            // After the last row, the view stays on it, the back button is shown and pickstate is
            // set before the final submit.
            mView.refreshList(mCurrentGoodsIndex - 1);
            mView.setVisable(0, true);
            mView.setVisable(3, mCache.getBoolean("Lan", false));
            pickstate = true;
            mView.toast("拣货完成");
            //这里提交到服务器
            submit(false);
        }
    }

    @Override
    public void backhome() {
        // Dialog 1 saves the task and exits through onConfirmClick.
        mView.popConfirmDialog(1, "是否退出，保存本次操作");
    }

    /**
     * 更新拣货数量数据到服务器
     */
    private void updateCurrentGood(boolean isSync) {
        Goods good = mGoodsList.get(mCurrentGoodsIndex);
        Map<String, Object> map = new HashMap<>(8);
        map.put("spec_id", good.spec_id);
        map.put("position_no", good.position_no);
        map.put("num", good.num);
        map.put("owner_id", good.owner_id);
        String md5;
        // The row keeps its hash, so a resent row carries the same unique_hash. A record is added
        // to mapList only the first time, so retries do not add duplicates.
        if (TextUtils.empty(good.md5logo)) {
            md5 = getMd5Logo("stockout_update_down_num");
        } else {
            md5 = good.md5logo;
        }
        map.put("unique_hash", md5);

        List<Map> tmpList = new ArrayList<>();
        if (good.box_list != null && good.box_list.size() != 0) {
            // Each scanned box is sent as its boxcode with its scan_num.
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
        // The last row is not sent here. Its record goes out with all of mapList when showNextGood
        // reaches the end and calls submit. For example, with 4 rows and index 3, the list just
        // advances.
        if (mCurrentGoodsIndex != mGoodsList.size() - 1) {
            list.add(map);

            if (!isSync) {
                mView.showLoadingView(false);
            }
            mApi.stockout_update_down_num(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(list))
                    .fail(error -> {
                        // Once pickstate is set, per-row failures are ignored. In sync mode,
                        // errors other than 13 show nothing, and the record is resent at submit.
                        if (!pickstate) {
                            if (error.code == 13) {
                                log("updateDownNum", error.message);
                                pushErrorInfo(error);
                                mView.popConfirmDialog(5, error.message, false);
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
                            showNextGood();
                        }
                    });
            // In sync mode the screen advances right away, without waiting for the server.
            if (isSync) {
                showNextGood();
            }
        } else {
            showNextGood();
        }
    }

    private void pushErrorInfo(Response result) {
        // The report uses the cached "La" and "Lb" values, or "wms" and "user" if they are
        // missing. It adds the pick list number and the server message.
        String sid = mCache.getString("La", "wms");
        String user = mCache.getString("Lb", "user");
        mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user, "ElectronPickingOrderPresenter\npicklist_no:" + pickList.picklist_no + "\n" + result.message, "");
    }

    /**
     * 添加备注
     *
     * @param value 备注
     */
    @Override
    public void addNewReamk(String value) {
        if (!TextUtils.empty(value)) {
            // An empty value is ignored. A new value is joined with a space; for example, "a" and
            // then "b" gives "a b".
            pickList.remark = TextUtils.empty(pickList.remark) ? value : pickList.remark + " " + value;
        }
    }

}
