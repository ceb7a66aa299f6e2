/*
 * Drives a pick-list screen where each goods line is picked at its storage position in turn. The
 * head of mGoodsList is the line being worked, and finished or stocked-out lines are moved to the
 * end so the next unfinished one rises to the front. Scans, whole-line confirms and typed
 * quantities raise pd_num and the running adjustNum; a full line goes through updateCurrentGood,
 * which records it in mapList and uploads it, and then showNextGood advances. Skips and zone
 * switches run through signGoods, which can add new lines at other positions returned by the
 * server. Once no unfinished line remains, submit uploads the records and the skip list and then
 * sets the pick-list status, while progress is saved as a Task under the 销售拣货 key and restored by
 * initWithData.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePickingPresenter;
import com.telvodor.wms.aninterface.presenter.ISameGoodsPresenter;
import com.telvodor.wms.aninterface.view.ISameGoodsView;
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

/**
 * 相同货品
 */
public class SameGoodsPresenter extends BasePickingPresenter<ISameGoodsView> implements ISameGoodsPresenter {


    /**
     * Pick list being worked; set in initWithData from the bundle or the saved task, and its
     * picklist_no identifies the saved Task entry.
     */
    private PickList pickList;
    /**
     * Total quantity shown to the user; on restore only lines with addgoods_type 0 count, so lines
     * added by signGoods do not raise it.
     */
    private double allNum = 0;
    /**
     * Running picked quantity across all lines, kept in step with every pd_num change; zero
     * together with an empty skipList means nothing has been picked or marked yet.
     */
    private double adjustNum = 0;
    private String car;
    /**
     * True once no unfinished line remains; it blocks further scans, skips, zone switches and
     * quantity edits.
     */
    private boolean pickstate = false;
    /**
     * Position code confirmed by scan when position scanning is on; cleared whenever a line
     * finishes, so the next line needs its own position scan.
     */
    private String mPositin;
    /**
     * Lets initWithData load data only on its first call; later calls only rebind the view.
     */
    private boolean first = true;
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * Out-of-stock marks sent as the skip payload of stock_pick_update_status; each entry carries
     * num, position_id, stockout_id, spec_id and owner_id.
     */
    private List<Map> skipList = new ArrayList<>();
    /**
     * Pick records for finished lines (spec, position, picked num, owner, unique hash, box codes),
     * sent together by submit.
     */
    private List<Map> mapList = new ArrayList<>();
    /**
     * Saved Task being resumed, or the one created by the first saveTask; reused so later saves
     * keep the same object.
     */
    private Task task;
    /**
     * True after stock_pick_update_status succeeded; then SUBMIT only drops the saved task and
     * closes, and remarks can no longer be added.
     */
    private boolean submitOrder = false;


    public SameGoodsPresenter(ISameGoodsView view) {
        super(view);
    }


    /**
     * Routes menu and button actions; anything that changes a line first checks pickstate, and
     * several paths open confirm dialogs whose type number comes back through onConfirmClick.
     */
    @Override
    public void onClick(int type, String text) {
        switch (type) {
            case SKIP:
                // Skipping needs confirmation; confirm type 1 runs signGoods with an empty zone
                // type, which marks the current line out of stock.
                if (!pickstate) {
                    log("skipGoods?", mGoodsList.get(0).spec_no);
                    mView.popConfirmDialog(1, "是否标记" + mGoodsList.get(0).goods_name + "缺货？");
                } else {
                    mView.toast("拣货完成");
                }
                break;
            case PRINT://打印电子面单
                int co = 0;
                for (int i = 0; i < pickList.order_list.size(); i++) {
                    PickListOrder p = pickList.order_list.get(i);
                    // An order counts as printed only when both print statuses differ from "0";
                    // one such order is enough to block printing, so the loop stops at the first.
                    if (!"0".equals(p.logistics_print_status) && !"0".equals(p.sendbill_print_status)) {
                        co++;
                        break;
                    }
                }

                if (co == 0) {
                    onConfirmClick(5);
                } else {
                    mView.toast("分拣单中有订单已打印");
                }
                break;
            case MENU_SURE_SCAN:
                if (!pickstate) {
                    // Whole-line confirmation is refused only when whole-case scanning is on,
                    // repeated boxes are not allowed and the current line is in zone type 3, where
                    // box codes must be scanned instead. The same test guards quantity edits and
                    // barcode scans.
                    if(mBoxAllowRepeat||!mWholeCaseScan||mGoodsList.get(0).zone_type!=3) {
                        onConfirmClick(9);
                    }else {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    }
                } else {
                    mView.toast("已拣完货品不能确认扫描");
                }
                break;
            case SUBMIT:
                // Once the status update has gone through, submitting again only removes this pick
                // list's saved task and closes the screen, like confirm type 6.
                if (submitOrder) {
                    List<Task> tasks = mRepository1.getTask("销售拣货");
                    Task tt = StreamSupport.stream(tasks).filter(task ->
                            task.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                    if (tt != null)
                        tasks.remove(tt);
                    mRepository1.putTast("销售拣货", tasks);
                    mView.endSelf();
                } else {
                    // next = 1 makes a successful submit close the screen instead of showing the
                    // print or finish prompt.
                    submit(1);
                }
                break;
            case ADD_REMARK:
                if (!submitOrder) {
                    mView.popAddRemarkDialog(pickList.remark);
                } else {
                    mView.toast("分拣单已提交，不能添加备注");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the confirmed choice of a dialog by its type: 1 skip, 4 save and leave, 5 open
     * printing, 6 drop the saved task and close, 9 confirm the whole line, 11 switch zone, 12 edit
     * the picked quantity.
     */
    @Override
    public void onConfirmClick(int confirmType) {
        switch (confirmType) {
            case 1:
                log("skipGoods!!");
                signGoods("");
                break;
            case 4:
                saveTask();
                mView.endAll();
                break;
            case 5://打印电子面单
                log("print");
                Bundle data = new Bundle();
                data.putParcelable("pickList", pickList);
                mView.goFragment(5, data);
                break;
            case 6:
                List<Task> tasks = mRepository1.getTask("销售拣货");
                Task tt = StreamSupport.stream(tasks).filter(task -> task.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                if (tt != null)
                    tasks.remove(tt);
                mRepository1.putTast("销售拣货", tasks);
                mView.endSelf();
                break;
            case 9:
                scanonce();
                log("menuSureScan");
                break;
            case 11://切换货区
                if (!pickstate) {
                    // The zone type sent is the other zone: "2" when the line is in zone type 3,
                    // otherwise "3"; a non-empty zone type makes signGoods move the rest of the
                    // line rather than mark it out of stock.
                    signGoods(mGoodsList.get(0).zone_type == 3 ? "2" : "3");
                } else {
                    mView.toast("已拣完货品不能切换货区");
                }
                break;
            case 12://修改已拣数量
                if (!pickstate) {
                    if (mBoxAllowRepeat || !mWholeCaseScan || mGoodsList.get(0).zone_type != 3) {
                        mView.popChangeNum(mGoodsList.get(0).pd_num);
                    }else {
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    }
                } else {
                    mView.toast("已拣完货品不能修改已拣数量");
                }
                break;
        }
    }

    /**
     * Final upload in two steps: first every pick record in mapList via stockout_update_down_num,
     * then the status update with the skip list and remark. A non-empty md5 means a status update
     * was already attempted, so the records are not resent and only the status call is repeated
     * with the same hash.
     */
    public void submit(int next) {
        mView.showLoadingView(false);
        List<Map> list = new ArrayList<>();
        list.addAll(mapList);
        // Entries restored from older saves can lack owner_id; the first entry decides for the
        // whole list, and then every entry gets the pick list's owner.
        if(skipList.size()!=0&&skipList.get(0).get("owner_id")==null) {
            for (Map<String, Object> map : skipList) {
                map.put("owner_id", pickList.owner_id);
            }
        }
        if (!TextUtils.empty(md5)) {
            stockPickUpdateStatus(next);
        } else {
            mApi.stockout_update_down_num(pickList.getOrderWarehouseId(),
                    pickList.getownerId(),
                    pickList.picklist_no, "2", "0"
                    , toJson(list))
                    .fail(error -> {
                        // Code 13 stops the submit and offers dialog 6, which drops the saved task
                        // and closes; code 3 is reported but still treated as done, so the status
                        // update follows.
                        if (error.code == 13) {
                            mView.hideLoadingView();
                            log("updateDownNum", error.message);
                            pushErrorInfo(error);
                            mView.popConfirmDialog(6, error.message, false);
                        } else {
                            if (error.code == 3) {
                                pushErrorInfo(error);
                                stockPickUpdateStatus(next);
                            } else {
                                mView.hideLoadingView();
                                mView.toast(error.message);
                            }
                        }
                    })
                    .done(result1 -> {
                        stockPickUpdateStatus(next);
                    });

        }
    }

    /**
     * The hash is generated once and kept in md5, so a retry after a failure sends the same value
     * and submit skips straight here.
     */
    public void stockPickUpdateStatus(int next) {
        if (TextUtils.empty(md5)) {
            md5 = getMd5Logo("stock_pick_update_status");
        }
        mApi.stock_pick_update_status(pickList.getOrderWarehouseId(),
                pickList.getownerId(),
                pickList.picklist_no, "1",
                "", toJson(skipList), "",
                pickList.remark,
                md5).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            // Dialog 0 only informs; the user finishes by submitting again, which finds md5 set
            // and calls this method directly.
            mView.popConfirmDialog(0,"提交失败，请点击结束按钮继续提交");
        }).done(result -> {
            mView.hideLoadingView();
            DCDBHelper.getInstants(mView.getAppContext()).addOp("97");
            // From here SUBMIT only closes and ADD_REMARK is refused.
            submitOrder = true;
            if (next == 1) {
                List<Task> tasks = mRepository1.getTask("销售拣货");
                Task tt = StreamSupport.stream(tasks).filter(task ->
                        task.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                if (tt != null)
                    tasks.remove(tt);
                mRepository1.putTast("销售拣货", tasks);
                mView.endSelf();
            } else {
                // No order with a logistics print status other than "0" means none is printed;
                // with the cached Lan flag on, dialog 5 offers to open printing.
                int con = 0;
                for (int i = 0; i < pickList.order_list.size(); i++) {
                    if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
                        con++;
                        break;
                    }
                }
                if (con == 0) {
                    if (mCache.getBoolean("Lan",false)) {
                        mView.popConfirmDialog(5, "订单未打印，是否前去打印");
                    } else {
                        mView.popConfirmDialog(0, "订单已提交，请点击结束完成拣货");
                    }
                } else {
                    mView.popConfirmDialog(0, "订单已提交，请点击结束完成拣货");
                }
            }
        });
    }

    public void saveTask() {
        // Any earlier saved entry for this pick list is replaced; other entries under the key stay.
        List<Task> tasks = mRepository1.getTask("销售拣货");
        Task tt = StreamSupport.stream(tasks).filter(task -> task.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
        if (tt != null)
            tasks.remove(tt);
        // Created only on the first save of a fresh pick list; a resumed session already holds the
        // task it was opened with.
        if (task == null) {
            task = new Task();
            task.picklist_no = pickList.picklist_no;
        }
        task.pickList = pickList;
        task.skipList = skipList;
        task.mapList = mapList;
        task.allGoodsList = mGoodsList;
        HashMap<String, String> map = new HashMap<>();
        // The confirmed position is stored under Laj, and initWithData reads it back when position
        // scanning is on.
        if (scanPosition) {
            map.put("Laj", mPositin);
        }
        saveSetting(task);
        task.submitOrder = submitOrder;
        task.type = "相同货品";
        task.data = map;
        task.car = car;
        task.picklist_no = pickList.picklist_no;
        // The old copy was removed above, so this save replaces it rather than adding a second
        // entry for the same pick list.
        tasks.add(task);
        mRepository1.putTast("销售拣货", tasks);
    }


    /**
     * Saves progress before the base class handles the dialog update.
     */
    @Override
    public void updateDialog() {
        saveTask();
        super.updateDialog();
    }

    /**
     * Marks the current line out of stock (empty zoneType) or asks the server to move its
     * remaining quantity to the other zone (non-empty zoneType). It gathers the quantities of
     * lines sharing the current spec and one of its picklist_seq values, merged per position and
     * stockout, sends them when the skip tip setting is on or a zone is switched, and turns the
     * returned positions into new lines placed by pick order.
     */
    private void signGoods(String zoneType) {
        Goods goods = mGoodsList.get(0);
        List<Map> list = new ArrayList<>();
        Set<Integer> set = new HashSet<>();
        // The seq set ties together lines that came from the same pick-list rows, so a spec held
        // at several positions is collected across them.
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
                        Map tmpMap = StreamSupport.stream(list).filter(map1 -> map1.get("position_id").equals(item.position_id)
                                && map1.get("stockout_id").equals(box.stockout_id)).findFirst().orElse(null);
                        // Entries with the same position_id and stockout_id are merged, e.g. boxes
                        // of 3 and 2 for one stockout at one position give one entry with num 5.
                        if (tmpMap == null) {
                            list.add(map);
                        } else {
                            double num;
                            // num may be held as Integer or Double, so it is unboxed by its actual
                            // type before adding.
                            if (tmpMap.get("num") instanceof Integer) {
                                num = (int) tmpMap.get("num");
                            }else {
                                num =(double) tmpMap.get("num");
                            }
                            tmpMap.put("num",num+box.spec_num);
                        }
                        // Only boxes of the current line (index 0) go into skipList, and only when
                        // marking out of stock; a zone switch leaves skipList unchanged.
                        if (index == 0&&TextUtils.empty(zoneType)) {//记录第一个货位的

                            map.put("spec_id", goods.spec_id);
                            map.put("owner_id", goods.owner_id);
                            skipList.add(map);
                        }
                    }
                }
            }
        }
        // When marking, the line is finished and moved to the end before the server answers; a
        // zone switch waits for success before doing so.
        if(TextUtils.empty(zoneType)) {
            goods.sign_stockout = true;
            signGoodStatus(goods);
        }

        // Without the skip tip setting a plain skip never contacts the server here and goes
        // straight to isfinsh.
        if (skipTip || !TextUtils.empty(zoneType)) {
            mView.showLoadingView(false);
            // The remaining quantity is num minus picked, e.g. num 10 and pd_num 4 send "6.0",
            // because the double is concatenated.
            double remainNum = goods.num - goods.pd_num;
            mApi.stock_pick_skip_tip(pickList.getOrderWarehouseId(),
                    goods.getownerId(), goods.spec_id,
                    goods.position_no, "" + remainNum, "" + goods.num,
                    toJson(list), zoneType).fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
                // On failure a zone switch leaves the line unchanged and current, while a mark
                // still finishes it.
                if(TextUtils.empty(zoneType)) {
                    isfinsh(goods);
                }
            }).done(result -> {
                mView.hideLoadingView();
                if(!TextUtils.empty(zoneType)) {
                    signGoodStatus(goods);
                }
                // Returned positions are grouped by position_no: the first entry at a position
                // creates a copy of the line, later ones add their num and a box to it.
                List<Goods> itemlist = new ArrayList<>();
                for (ConnectPosition connectPosition : result) {
                    Goods item = StreamSupport.stream(itemlist).filter(goods1 ->
                            goods1.position_no.equals(connectPosition.position_no)).findFirst().orElse(null);
                    if (item == null) {
                        item = goods.copy();
                        item.num = connectPosition.num;
                        item.zone_type = connectPosition.zone_type;
                        item.position_no = connectPosition.position_no;
                        item.position_id = connectPosition.position_id;
                        item.pick_seq = connectPosition.pick_seq;
                        item.stock_num = connectPosition.stock_num;
                        item.picklist_seq_list = new ArrayList<>();
                        PickListBox pickListBox = new PickListBox();
                        pickListBox.spec_num = connectPosition.num;
                        pickListBox.picklist_seq = connectPosition.picklist_seq;
                        pickListBox.stockout_id = connectPosition.stockout_id;
                        item.picklist_seq_list.add(pickListBox);
                        itemlist.add(item);
                        // The insert point depends on sortType (ascending pick_seq when on,
                        // descending when off, as sorted in initWithData) and on whether the new
                        // position comes after the skipped line. finshindex is the first finished
                        // or marked line; it is found here because the skipped line was already
                        // finished and moved to the end, so falling back to it puts the new line
                        // just before the finished block.
                        if (item.pick_seq.compareTo(goods.pick_seq) > 0) {

                            int index = -1;
                            int addindex = -1;
                            int finshindex = -1;
                            // Example with sortType on: unfinished lines B "05" and C "07" plus
                            // the skipped line "02" at the end; a new line "06" stops the loop at
                            // C, index 1, giving B, new, C.
                            for (int i = 0; i < mGoodsList.size(); i++) {
                                if ((mGoodsList.get(i).check_finshed == 1||mGoodsList.get(i).sign_stockout) && finshindex == -1) {
                                    finshindex = i;
                                }
                                if (sortType) {
                                    if (mGoodsList.get(i).addgoods_type == 2 && addindex == -1
                                            && mGoodsList.get(i).check_finshed != 1&&!mGoodsList.get(i).sign_stockout) {
                                        addindex = i;
                                    }
                                    if (mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) > 0
                                            && mGoodsList.get(i).check_finshed != 1&&!mGoodsList.get(i).sign_stockout) {
                                        index = i;
                                        break;
                                    }
                                } else {
                                    if (mGoodsList.get(i).addgoods_type == 2
                                            && mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) < 0
                                            && mGoodsList.get(i).check_finshed != 1&&!mGoodsList.get(i).sign_stockout) {
                                        index = i;
                                        break;
                                    }
                                }
                            }

                            // With no later line found, the new line goes to the first unfinished
                            // addgoods_type 2 line if there is one and the skipped line was not
                            // itself type 2, else just before the finished block.
                            if (index == -1) {
                                if (addindex != -1 && goods.addgoods_type != 2) {
                                    item.addgoods_type = 1;
                                    mGoodsList.add(addindex, item);
                                } else {
                                    if (sortType) {
                                        item.addgoods_type = 1;
                                    } else {
                                        item.addgoods_type = 2;
                                    }
                                    mGoodsList.add(finshindex, item);
                                }
                            } else {
                                if (sortType) {
                                    item.addgoods_type = 1;
                                } else {
                                    item.addgoods_type = 2;
                                }
                                mGoodsList.add(index, item);
                            }
                        } else {

                            // Here the new position does not come after the skipped line, so under
                            // ascending order only addgoods_type 2 lines with a later pick_seq are
                            // candidates, and under descending order any unfinished line with an
                            // earlier pick_seq.
                            int index = -1;
                            int addindex = -1;
                            int finshindex = -1;
                            for (int i = 0; i < mGoodsList.size(); i++) {
                                if ((mGoodsList.get(i).check_finshed == 1||mGoodsList.get(i).sign_stockout) && finshindex == -1) {
                                    finshindex = i;
                                }
                                if (sortType) {
                                    if (mGoodsList.get(i).addgoods_type == 2 && mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) > 0
                                            && mGoodsList.get(i).check_finshed != 1&&!mGoodsList.get(i).sign_stockout) {
                                        index = i;
                                        break;
                                    }
                                } else {
                                    if (mGoodsList.get(i).pick_seq.compareTo(item.pick_seq) < 0
                                            && mGoodsList.get(i).check_finshed != 1&&!mGoodsList.get(i).sign_stockout) {
                                        index = i;
                                        break;
                                    }
                                    if (mGoodsList.get(i).addgoods_type == 2 && addindex == -1
                                            && mGoodsList.get(i).check_finshed != 1&&!mGoodsList.get(i).sign_stockout) {
                                        addindex = i;
                                    }
                                }
                            }
                            if (index == -1) {
                                if (addindex != -1 && goods.addgoods_type != 2) {
                                    item.addgoods_type = 1;
                                    mGoodsList.add(addindex, item);
                                } else {
                                    if (sortType) {
                                        item.addgoods_type = 2;
                                    } else {
                                        item.addgoods_type = 1;
                                    }
                                    mGoodsList.add(finshindex, item);
                                }
                            } else {
                                if (sortType) {
                                    item.addgoods_type = 2;
                                } else {
                                    item.addgoods_type = 1;
                                }
                                mGoodsList.add(index, item);
                            }
                        }
                    } else {
                        // item is already in mGoodsList, so adding to it updates the inserted line
                        // too.
                        item.num += connectPosition.num;
                        PickListBox pickListBox = new PickListBox();
                        pickListBox.spec_num = connectPosition.num;
                        pickListBox.picklist_seq = connectPosition.picklist_seq;
                        pickListBox.stockout_id = connectPosition.stockout_id;
                        item.picklist_seq_list.add(pickListBox);
                    }
                }
                // The original line is finalized last, after the new lines are in place.
                mView.refreshList();
                showFiled();
                isfinsh(goods);
            });
        } else {
            isfinsh(goods);
        }

    }

    /**
     * Finishes a line without a full pick: it stops being current, goes to the end of the list,
     * and the position and barcode inputs are cleared for the next line.
     */
    private void signGoodStatus(Goods goods){
        goods.ishave = 0;
        goods.check_finshed = 1;
        mGoodsList.remove(goods);
        mGoodsList.add(goods);
        if (scanPosition) {
            mPositin = "";
            mView.setText(1, mPositin);
        }
        mView.setText(2, "");
        mView.refreshList();
        showFiled();
    }

    /**
     * Finishes a skipped or moved line through updateCurrentGood with isSkip true, since the line
     * has already been moved to the end. It is uploaded without waiting unless box-code scanning
     * governs the line (whole-case scanning on, repeats not allowed, zone type 3), in which case
     * the screen waits for the server.
     */
    private void isfinsh(Goods goods) {
        // Control 5, shown by initWithData only while nothing is picked or marked, is hidden once
        // a mark exists.
        if (adjustNum == 0 && skipList.size() != 0) {
            mView.setVisable(5, false);
        }
        if(mBoxAllowRepeat||!mWholeCaseScan||goods.zone_type!=3) {
            updateCurrentGood(goods, true, true);
        }else {
            updateCurrentGood(goods, false, true);
        }
    }


    /**
     * Loads the pick list once, either fresh from the bundle result or from a saved task when
     * secondpick is set, then sets which controls are visible. Later calls only rebind the
     * existing list to the view.
     */
    @Override
    public void initWithData(Bundle bundle) {
        if (first) {
            log("first", "1");
            first = false;
            if (!bundle.getBoolean("secondpick", false)) {
                pickList = bundle.getParcelable("result");
                mGoodsList.addAll(pickList.goods_list);
                getSetting();
                car = bundle.getString("car");
                log("scanOnce", scanOnce ? "1" : "0");
                log("scanPos", scanPosition ? "1" : "0");
                log("sound_position", soundPosition ? "1" : "0");
                log("skipTip", skipTip ? "1" : "0");
                log("baseUnit", baseUnit ? "1" : "0");
                log("noBarcode", noBarcode ? "1" : "0");
                log("car", car);
                log("sort_type", sortType ? "1" : "0");
                log("mWholeCaseScan", mWholeCaseScan ? "1" : "0");
                log("mBoxAllowRepeat", mBoxAllowRepeat ? "1" : "0");
                if (sortType) {
                    // Fresh lists are ordered by pick_seq, ascending when sortType is on and
                    // descending otherwise; insertions in signGoods rely on this order.
                    Collections.sort(mGoodsList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
                } else {
                    Collections.sort(mGoodsList, (lhs, rhs) -> rhs.pick_seq.compareTo(lhs.pick_seq));
                }
                // ishave = 1 marks the current line; showNextGood moves the mark as lines finish.
                mGoodsList.get(0).ishave = 1;
                mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no,mCache.getBoolean("Lde",true));
                for (Goods good : mGoodsList) {
                    allNum += good.num;
                }
                showFiled();
            } else {
                // Saved tasks come in two shapes: full objects in the task fields, or JSON strings
                // in task.data under the Lw, Lai, Lx and Lac keys.
                task = toObject(bundle.getString("task"), Task.class);
                if (task.pickList != null) {
                    pickList = task.pickList;
                    skipList = task.skipList;
                    mapList = task.mapList;
                    mGoodsList = task.allGoodsList;
                } else {
                    pickList = toObject(task.data.get("Lw"), PickList.class);
                    skipList.addAll(toList(task.data.get("Lai"), Map.class));
                    mapList.addAll(toList(task.data.get("Lx"), Map.class));
                    mGoodsList.addAll(toList(task.data.get("Lac"), Goods.class));
                }
                // Data without an owner id on the first line is filled in from the pick list; each
                // mapList entry gets its spec_id by matching spec_no against the goods lines.
                if(TextUtils.empty(mGoodsList.get(0).owner_id)){//恢复老数据兼容
                    for (Goods good : mGoodsList) {
                        good.owner_id = pickList.getownerId();
                    }
                    for (Map<String,Object> map : mapList) {
                        map.put("owner_id",pickList.owner_id);
                        map.put("spec_id",StreamSupport.stream(mGoodsList).filter(goods -> goods.spec_no
                                .equals(map.get("spec_no"))).findFirst().orElse(null).spec_id);
                    }
                }
                car = task.car;
                getSetting(task);
                if (scanPosition)
                    mPositin = task.data.get("Laj");
                submitOrder = task.submitOrder;
                // Picked totals are rebuilt from pd_num; the total quantity counts only
                // addgoods_type 0 lines, leaving out lines added by signGoods.
                for (Goods good : mGoodsList) {
                    adjustNum += good.pd_num;
                    if (good.addgoods_type == 0)
                        allNum += good.num;
                }
                mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no,mCache.getBoolean("Lde",true));
                showFiled();
                // Finished and marked lines are kept at the end, so a finished head means no line
                // is left to pick.
                if (mGoodsList.get(0).check_finshed == 1||mGoodsList.get(0).sign_stockout) {
                    mView.toast("拣货完成");
                    pickstate = true;
                    int con = 0;
                    for (int i = 0; i < pickList.order_list.size(); i++) {
                        if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
                            con++;
                            break;
                        }
                    }
                    if (con == 0) {
                        if (mCache.getBoolean("Lan",false)) {
                            mView.popConfirmDialog(5, "订单未打印，是否前去打印");
                        } else {
                            mView.popConfirmDialog(0, "拣货完成,点击提交");
                        }
                    } else {
                        mView.popConfirmDialog(0, "拣货完成,点击提交");
                    }
                }
            }
        } else {
            mView.initValue(mGoodsList, mShowWhich, pickList.picklist_no,mCache.getBoolean("Lde",true));
            showFiled();
        }
        boolean showPrint = mCache.getBoolean("Lan",false);
        // Control 5 shows only with the Lan flag on and either nothing picked or marked yet, or
        // picking complete.
        if (showPrint&&((adjustNum == 0&&skipList.size() == 0)||pickstate)) {
            mView.setVisable(5, true);
        } else {
            mView.setVisable(5, false);
        }
        mView.setVisable(4, mCache.getBoolean("Lam",false));
        mView.setVisable(1, scanPosition);
        if (scanPosition) {
            mView.setText(1, mPositin);
        } else {
            mView.setText(2, "");
        }
        mView.setVisable(3, pickstate);
    }

    /**
     * Handles a scanned code. With position scanning on, the first scan must match the current
     * line's position_no, ignoring case, before any goods code is accepted. A matching barcode
     * then picks the whole line or one unit depending on scanOnce; any other code goes to
     * scanBarcodeInfo with the line's owner.
     */
    @Override
    public void onScanBarcode(String code) {
        if (!pickstate) {

            Goods good = mGoodsList.get(0);
            if (scanPosition && TextUtils.empty(mPositin)) {
                if (code.equalsIgnoreCase(good.position_no)) {
                    mView.toast("货位正确");
                    mPositin = code;
                    mView.setText(1, code);
                } else {
                    mView.toast("货位错误");
                }
            }
            else {
                mView.setText(2, code);
                // mPositin can also be set through postionChange, so it is checked again against
                // the line's position.
                if (scanPosition && !good.position_no.equalsIgnoreCase(mPositin)) {
                    mView.toast("货位不正确");
                } else {
                    if (code.equalsIgnoreCase(good.barcode)) {
                        if(mBoxAllowRepeat||!mWholeCaseScan||mGoodsList.get(0).zone_type!=3) {
                            if (scanOnce)
                                scanonce();
                            else
                                checkGoods(1);
                        }else {
                            mView.toast("开启备货区整箱管理，请扫描箱码");
                        }
                    } else {
                        scanBarcodeInfo(mGoodsList.get(0).getownerId(), code);
                    }
                }
            }
        } else {
            // After picking is complete scans change nothing and only prompt to print or submit,
            // using the same printed-order test as stockPickUpdateStatus.
            int con = 0;
            for (int i = 0; i < pickList.order_list.size(); i++) {
                if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
                    con++;
                    break;
                }
            }
            if (con == 0) {
                if (mCache.getBoolean("Lan",false)) {
                    mView.toast("订单未打印，请前去打印");
                } else {
                    mView.toast("点击提交完成拣货");
                }
            } else {
                mView.toast("点击提交完成拣货");
            }
        }
    }

    /**
     * Applies the outcome of manageBoxCode for a scanned code: 0 does nothing, 3 adds goods_num to
     * both the line's adjust_num and adjustNum, 2 adds the line's pd_num minus adjust_num to
     * adjustNum, and any other value picks like a barcode scan, the whole line or goods_num units.
     */
    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String boxcode) {
        int result = manageBoxCode(goods, mGoodsList.get(0));
        if (result != 0) {
            if (result == 3) {
                mGoodsList.get(0).adjust_num += goods.goods_num;
                adjustNum += goods.goods_num;
                showFiled();
                mView.refreshList();
            } else if (result == 2) {
                adjustNum += (mGoodsList.get(0).pd_num - mGoodsList.get(0).adjust_num);
            } else {
                if (scanOnce)
                    scanonce();
                else
                    checkGoods(goods.goods_num);
            }
        }
    }


    /**
     * Finishes the current line and waits for the upload before advancing (isSync false).
     */
    @Override
    public void disposeBoxcodeInfo(Goods goods, String boxCode) {
        updateCurrentGood(mGoodsList.get(0), false, false);
    }

    /**
     * Adds num units to the current line if that stays within its quantity, e.g. pd_num 9 of 10
     * plus 1 gives 10 and finishes the line, while pd_num 10 plus 1 is refused as too many.
     */
    private void checkGoods(double num) {
        // The first pick hides control 5, which initWithData shows only before anything is picked
        // or marked.
        if (adjustNum == 0 && skipList.size() == 0) {
            mView.setVisable(5, false);
        }
        Goods good = mGoodsList.get(0);
        if (good.pd_num + num > good.num) {
            mView.toast("数量过多");
        } else {
            mView.toast(FloatToInt.FtoI(num) + "" + (baseUnit ? good.getbaseunit() : "个"));
            good.pd_num += num;
            adjustNum += num;
            // A line finishes only at exactly num; the upload then runs without waiting and the
            // list moves on at once.
            if (good.pd_num == good.num) {
                updateCurrentGood(good, true, false);
            } else {
                mView.refreshList();
                showFiled();
            }
        }
    }

    /**
     * Moves to the next line. Unless a skip already moved it, the line is marked finished, sent to
     * the end and the inputs are cleared. If the new head is unfinished it becomes current with a
     * prompt; otherwise picking is complete and submit(0) runs, ending in the print or finish
     * prompt.
     */
    private void showNextGood(Goods good, boolean isSkip) {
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

        if (mGoodsList.get(0).check_finshed != 1&&!mGoodsList.get(0).sign_stockout) {
            // The last entry is the line just finished or skipped, so an equal position means the
            // next line is at the same place; otherwise the new position is announced, by sound
            // when soundPosition is on.
            if (mGoodsList.get(0).position_no.equals(mGoodsList.get(mGoodsList.size() - 1).position_no))
                mView.toast("下一货品");
            else if (soundPosition)
                mView.toastsound(mGoodsList.get(0).position_no);
            else
                mView.toast("下一货位");
            mGoodsList.get(0).ishave = 1;
        } else {
            mView.toast("拣货完成");
            pickstate = true;
            mView.setVisable(3, true);
            mView.setVisable(5, mCache.getBoolean("Lan",false));
            submit(0);
        }
    }

    /**
     * Picks the rest of the current line at once, e.g. num 5 with pd_num 2 adds 3 to adjustNum,
     * then finishes the line without waiting for the upload.
     */
    private void scanonce() {
        if (adjustNum == 0 && skipList.size() == 0) {
            mView.setVisable(5, false);
        }
        Goods good = mGoodsList.get(0);
        adjustNum += (good.num - good.pd_num);
        good.pd_num = good.num;
        mView.toast(FloatToInt.FtoI(good.num) + "" + (baseUnit ? good.getbaseunit() : "个"));
        updateCurrentGood(good, true, false);
    }

    /**
     * Shows the total and picked quantities, each passed through FloatToInt.FtoI.
     */
    public void showFiled() {
        mView.showField(FloatToInt.FtoI(allNum) + "", "" + FloatToInt.FtoI(adjustNum) + "");
    }

    /**
     * The menu flags are fixed except two, taken from noBarcode and mSwitchCargoArea; the title is
     * the cached Lb value, which pushErrorInfo also sends as the user, with the warehouse name in
     * brackets.
     */
    @Override
    public void onCreateOptionsItem() {
        boolean[] shows = {true, false, true, true, false, noBarcode,mSwitchCargoArea,true};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    /**
     * Leaving asks first; confirm type 4 saves the task and ends the screens.
     */
    @Override
    public void backhome() {
        mView.popConfirmDialog(4, "是否退出，保存本次操作");
    }

    /**
     * Records and uploads a finished line. A line with pd_num 0 has nothing to record and only
     * advances. Otherwise a record is built with the picked num, box codes and a unique hash; the
     * hash is created on the first call for a line and kept in md5logo, and only that first call
     * adds the record to mapList, so submit sends each line once under the same hash.
     */
    private void updateCurrentGood(Goods goods, boolean isSync, boolean isSkip) {
        if (goods.pd_num != 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", goods.spec_id);
            map.put("position_no", goods.position_no);
            map.put("num", goods.pd_num);
            map.put("owner_id",goods.owner_id);
            String md5;
            if (TextUtils.empty(goods.md5logo)) {
                md5 = getMd5Logo("stockout_update_down_num");
            } else {
                md5 = goods.md5logo;
            }
            map.put("unique_hash", md5);
            List<Map> tmpList=new ArrayList<>();
            if(goods.box_list!=null&& goods.box_list.size()!=0) {
                for (Box box : goods.box_list) {
                    Map<String, Object> tmpMap = new HashMap<>(4);
                    tmpMap.put("boxcode", box.boxcode);
                    tmpMap.put("box_num", box.scan_num);
                    tmpList.add(tmpMap);
                }
            }
            map.put("boxcode_array",tmpList);
            if (TextUtils.empty(goods.md5logo)) {
                goods.md5logo = md5;
                mapList.add(map);
            }
            List<Map> list = new ArrayList<>();
            // A finished head means no unfinished line is left, so no single upload is made; the
            // record waits in mapList for submit.
            if (!(mGoodsList.get(0).check_finshed == 1||mGoodsList.get(0).sign_stockout)) {
                list.add(map);
                // isSync true advances at once and lets the upload finish in the background; false
                // shows loading and advances only after success, offering a retry on failure.
                if (!isSync) {
                    mView.showLoadingView(false);
                }
                mApi.stockout_update_down_num(pickList.getOrderWarehouseId(),
                        pickList.getownerId(),
                        pickList.picklist_no, "2", "0"
                        , toJson(list))
                        .fail(error -> {
                            // Failures arriving after picking completed are not shown; the record
                            // is already in mapList, which submit sends.
                            if (!pickstate) {
                                if (error.code == 13) {
                                    log("updateDownNum", error.message);
                                    pushErrorInfo(error);
                                    // Code 13 ends the session through dialog 6 in both modes;
                                    // code 3 is reported and then handled like any other error.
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
                if (isSync)
                    showNextGood(goods, isSkip);
            } else {
                showNextGood(goods, isSkip);
            }
        } else {
            showNextGood(goods, isSkip);
        }
    }

    /**
     * Reports a server error with the cached La and Lb values (defaults "wms" and "user"), the app
     * version and a message naming the class and the pick list number.
     */
    private void pushErrorInfo(Response result) {
        String sid = mCache.getString("La", "wms");
        String user = mCache.getString("Lb", "user");
        mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user, "SameGoodsPrensenter\npicklist_no:"
                + pickList.picklist_no + "\n" + result.message, "");
    }

    /**
     * Appends a non-empty remark after the existing one with a space, e.g. "A" plus "B" gives "A
     * B"; the remark is sent by stockPickUpdateStatus and saved with the task.
     */
    @Override
    public void addNewReamk(String value) {
        if (!TextUtils.empty(value)) {
            pickList.remark = TextUtils.empty(pickList.remark) ? value : pickList.remark + " " + value;
        }

    }

    /**
     * Replaces the current line's picked quantity with a typed value, and adjustNum moves by the
     * difference, e.g. adjustNum 12 with pd_num 4 set to 6 becomes 14. Values above the line's num
     * are refused, and reaching exactly num finishes the line without waiting.
     */
    @Override
    public void changeNum(String num) {
        double newNum;
        try {
            newNum = Double.parseDouble(num);
        } catch (Exception e) {
            mView.toast("数据格式不正确");
            return;
        }
        if (adjustNum == 0 && skipList.size() == 0) {
            mView.setVisable(5, false);
        }
        Goods good = mGoodsList.get(0);
        if (newNum > good.num) {
            mView.toast("数量过多");
        } else {
            adjustNum -= good.pd_num;
            good.pd_num = newNum;
            adjustNum += good.pd_num;
            if (good.pd_num == good.num) {
                updateCurrentGood(good, true, false);
            } else {
                mView.refreshList();
                showFiled();
            }
        }
    }

    /**
     * Sets the confirmed position directly without checking it; onScanBarcode then compares it
     * with the current line's position.
     */
    @Override
    public void postionChange(String s) {
        mPositin = s;
    }
}
