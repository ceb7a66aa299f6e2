/*
 * Runs a picking screen for one pick list. Each goods is split into baskets (picklist_seq_list)
 * and is picked one basket at a time, tracked by cur_box_position and adjust_num, while pd_num
 * holds the goods' running total. Scans, typed quantities and confirm dialogs change the current
 * goods. When a goods is finished or skipped, updateCurrentGood records it in mapList and may send
 * it to the server, then showNextGoods moves goodsIndex to the next unfinished goods. Progress is
 * written to a Task under a fixed task key, so a later initWithData can resume it. Submitting
 * sends mapList and then ends the pick order with skipList; callbacks from the asynchronous API
 * calls change the same fields the UI handlers use.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePickingPresenter;
import com.telvodor.wms.aninterface.presenter.IBigOrderSalesPickPresenter;
import com.telvodor.wms.aninterface.view.IBigOrderSalesPickView;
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
 * Most picking settings (scanPosition, scanOnce, baseUnit and similar flags), mView, mApi and
 * mCache come from BasePickingPresenter; this class only reads or assigns them.
 */
public class BigOrderSalesPickPresenter extends BasePickingPresenter<IBigOrderSalesPickView> implements IBigOrderSalesPickPresenter {
    /**
     * The saved task this session resumed from. It stays null on a fresh start until saveTask
     * creates one.
     */
    private Task task;
    private PickList pickList;
    /**
     * Distinct position numbers, sorted on a fresh start. Positions returned by skip tips are
     * appended unsorted. The POS_DETAIL action shows this list.
     */
    private List<String> positionList;// 记录位置数据
    private boolean scanPosPick = false;//扫描货位即拣货
    /**
     * Index into mGoodList of the goods being picked. showNextGoods can push it past the end once
     * everything is done, which is why the scan and menu handlers first test goodsIndex >=
     * mGoodList.size().
     */
    private int goodsIndex = 0;
    private List<Goods> mGoodList;
    /**
     * Normally mGoodList.get(goodsIndex). It keeps the last shown goods when goodsIndex runs past
     * the end, so redraws still have something to show.
     */
    private Goods curGoods;
    /**
     * Position scanned for the current goods when scanPosition is on. An empty value means the
     * position has not been scanned yet, and showNextGoods clears it whenever the next goods is at
     * a different position.
     */
    private String mPosition;
    /**
     * Text of the most recently logged basket, built as basket number + "号" + quantity + unit, for
     * example "3号5个". showNextGoods also reuses it for the position-plus-history text shown in
     * field 5.
     */
    private String oldno = "";
    private String oldposotion = "";
    /**
     * Logged baskets for the current run of goods, each followed by a comma. A newline is added
     * after every second entry, based on the parity of oldnum.
     */
    private String history = "";
    /**
     * Counts the entries added to history; it is reset to 0 only when picking moves to a new
     * position. Only its parity matters, for the line breaks.
     */
    private int oldnum = 0;
    /**
     * Picked-quantity records, added once per goods by updateCurrentGood. The whole list is sent
     * again on submit.
     */
    private List<Map> mapList;
    /**
     * Skipped specs, each a map holding only spec_id, with no duplicates. It is sent to the server
     * when the pick order is ended.
     */
    private List<Map> skipList;
    /**
     * True only until the first initWithData call. Later calls only redraw from the fields.
     */
    private boolean first = true;
    /**
     * Set after the order is ended and the collect-area fragment is opened, so that returning to
     * this screen closes it through pageToGo.
     */
    private boolean isComeFromFrement = false;

    /**
     * The collections are created here and never reassigned except skipList, which can be replaced
     * by a restored task. This is why mGoodList can be cast to ArrayList in onClick.
     */
    public BigOrderSalesPickPresenter(IBigOrderSalesPickView iPickingView) {
        super(iPickingView);
        positionList = new ArrayList<>();
        mGoodList = new ArrayList<>();
        mapList = new ArrayList<>();
        skipList = new ArrayList<>();
    }

    /**
     * On the first call, state is built either from a fresh pick list or from a saved task,
     * depending on the "secondpick" flag. Every later call redraws the current goods from the
     * fields, restores the position or barcode field, then calls pageToGo. The labels set at the
     * end are refreshed on every call.
     */
    @Override
    public void initWithData(Bundle date) {
        if (first) {
            first = false;
            boolean secondPick = date.getBoolean("secondpick", false);
            if (!secondPick) {
                initDataValue(date);
            } else {
                initTastValue(date);
            }
        } else {
            showcurrentGoodsInfo();
            mView.setPositionVisbale(scanPosition);
            if (scanPosition) {
                mView.setText(0, mPosition);
            } else {
                mView.setText(1, "");
            }
            mView.showField("货品总数:" + FloatToInt.FtoI(curGoods.num), "已拣数量:" + FloatToInt.FtoI(curGoods.pd_num));
            pageToGo();
        }

        mView.setVisable(6, false);
        mView.setVisable(2, mCache.getBoolean("Lam", false));
        //扫描拣货清除显示
        mView.setVisable(8, scanPosPick);
        mView.setText(6, "拣货单号:" + pickList.pick_order_no);
        mView.setText(7, "集货区:" + pickList.collect_area);
    }

    /**
     * Rebuilds state from a task written by saveTask, so every key read here must match a key
     * written there. Integer.parseInt throws if "Lad" or "Laf" is missing or not numeric.
     * getSetting runs before scanPosition is read below.
     */
    private void initTastValue(Bundle dataa) {
        task = toObject(dataa.getString("task"), Task.class);

        pickList = toObject(task.data.get("Lw"), PickList.class);
        getSetting(task);

        scanPosPick = task.scanPosPick;

        mView.setPositionVisbale(scanPosition);
        if (scanPosition) {
            mPosition = task.data.get("Laj");
            mView.setText(0, mPosition);
        } else {
            mView.setText(1, "");
        }
        if (task.skipList != null) {
            skipList = task.skipList;
        }
        positionList = toList(task.data.get("Laa"), String.class);
        goodsIndex = Integer.parseInt(task.data.get("Lad"));
        mGoodList.addAll(toList(task.data.get("Lac"), Goods.class));
        oldno = task.data.get("Lae");
        oldnum = Integer.parseInt(task.data.get("Laf"));
        oldposotion = task.data.get("Lag");
        history = task.data.get("Lah");
        //设置mapList
        mapList.addAll(toList(task.data.get("Lx"), Map.class));

        // Keeps the get(goodsIndex) below in range when the saved index is at or past the end. For
        // example, a saved 5 with 5 goods becomes 4.
        if (goodsIndex >= mGoodList.size()) {
            goodsIndex = mGoodList.size() - 1;
        }
        //缺少owner_id的已保存数据补全owner_id和spec_id
        if (mapList.size() != 0 && mapList.get(0).get("owner_id") == null) {
            for (Map<String, Object> map : mapList) {
                map.put("owner_id", mOwner.getownerId());
                map.put("spec_id", StreamSupport.stream(mGoodList).filter(goods -> goods.spec_no.equals(map.get("spec_no"))).findFirst().orElse(null).spec_id);
            }
        }

        // cur_box_position is restored with each goods, so the basket shown is the one that was in
        // progress when the task was saved.
        curGoods = mGoodList.get(goodsIndex);
        //显示商品数据
        mView.showGoodsInfo(curGoods, mShowWhich, curGoods.picklist_seq_list.get(curGoods.cur_box_position), mCache.getBoolean("Lde", true));
        mView.setText(5, oldno);
        mView.showField("货品总数:" + FloatToInt.FtoI(curGoods.num), "已拣数量:" + FloatToInt.FtoI(curGoods.pd_num));
    }

    /**
     * Fresh start: copies the option flags from the bundle into the inherited fields and takes the
     * goods from the pick list. goodsIndex is still 0 here, so the first goods after sorting
     * becomes current, and its position starts the history block.
     */
    private void initDataValue(Bundle date) {
        scanPosition = date.getBoolean("shouldDo");
        pickList = date.getParcelable("result");
        scanOnce = date.getBoolean("scanOnce");
        soundPosition = date.getBoolean("soundPos");
        skipTip = date.getBoolean("skipTip");
        baseUnit = date.getBoolean("baseUnit");
        noBarcode = date.getBoolean("noBarcode");
        scanPosPick = date.getBoolean("scanPosPick");

        mWholeCaseScan = date.getBoolean("mWholeCaseScan");
        mBoxAllowRepeat = date.getBoolean("mBoxAllowRepeat");
        mView.setPositionVisbale(scanPosition);
        mGoodList.addAll(pickList.goods_list);

        for (Goods good : pickList.goods_list) {
            if (!positionList.contains(good.position_no)) {
                positionList.add(good.position_no);
            }
        }
        // Sorted once here. Positions added later by getTipGood are appended without sorting
        // again.
        Collections.sort(positionList);
        // Goods are visited in pick_seq order, and each goods with several baskets is then ordered
        // by ascending picklist_seq, so basket 2 is picked before basket 5.
        Collections.sort(mGoodList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
        StreamSupport.stream(mGoodList)
                .forEach(goods -> {
                    if (goods.picklist_seq_list.size() > 1) {
                        Collections.sort(goods.picklist_seq_list, (h1, h2) -> h1.picklist_seq - h2.picklist_seq);
                    }
                });
        curGoods = mGoodList.get(goodsIndex);
        oldposotion = curGoods.position_no;
        mView.showGoodsInfo(curGoods, mShowWhich, curGoods.picklist_seq_list.get(curGoods.cur_box_position), mCache.getBoolean("Lde", true));
        mView.showField("货品总数:" + FloatToInt.FtoI(curGoods.num), "已拣数量:" + FloatToInt.FtoI(curGoods.pd_num));
    }

    private void showcurrentGoodsInfo() {
        mView.showGoodsInfo(curGoods, mShowWhich, curGoods.picklist_seq_list.get(curGoods.cur_box_position), mCache.getBoolean("Lde", true));
        mView.setText(5, oldno);
    }

    /**
     * Menu and button dispatcher. Actions that need confirmation open a dialog whose id is handled
     * in onConfirmClick.
     */
    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                onClickSubmit();
                break;
            case NEXT:
                onClickNext();
                break;
            case POS_DETAIL:
                mView.popShowPosition(positionList);
                break;
            case SALES_DETAIL:
                // box_seq_list is rebuilt right before the list is handed to the detail fragment,
                // so the fragment sees the current basket state.
                salePickConversion();
                Bundle hs = new Bundle();
                hs.putParcelableArrayList("goods_list", (ArrayList) mGoodList);
                mView.goFragment(which, hs);
                break;
            case MENU_SURE_SCAN:
                onClickSureScan();
                break;
            case DELAY_PICK:
                onClickDelayPIck();
                break;
            default:
                break;
        }
    }

    /**
     * Wraps each basket in a new PickListBox: box_seq takes picklist_seq, box_num takes spec_num,
     * and the original basket becomes its only detail. The list is recreated on every call, so
     * opening the detail view repeatedly does not duplicate entries.
     */
    private void salePickConversion() {
        for (Goods goods : mGoodList) {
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

    /**
     * A delay is allowed only when the current goods has not been started, is not marked
     * sign_stockout, is not the last unfinished position, and no goods at its position is already
     * finished or skipped. Confirming dialog 11 calls showNextGoods with this position, which
     * passes over every goods there. Those goods stay unfinished, so findUnPickGood returns to
     * them after the end of the list.
     */
    private void onClickDelayPIck() {
        if (goodsIndex >= mGoodList.size()) {
            mView.toast("已拣货完成不能延迟拣货");
            onClick(0, "");
        } else if (mGoodList.get(goodsIndex).sign_stockout) {
            mView.toast("已跳过不能延迟拣货");
            onClick(0, "");
        } else if (curGoods.pd_num != 0) {
            mView.toast("货品已经拣货不能延迟拣货");
        } else if (1 == findUnFinshPosition()) {
            mView.toast("当前货位为最后一个货位，不能进行延迟拣货");
        } else {
            boolean exit = findCurPositionFinshGood(curGoods.position_no);
            if (exit) {
                mView.toast("当前货位已经开始拣货，不能延迟拣货");
            } else {
                mView.popConfirmDialog(11, "当前货位是否延迟拣货");
            }
        }
    }

    /**
     * 获得未拣完的货位数量
     */
    private int findUnFinshPosition() {
        // Counts distinct positions that still have goods neither fully picked nor skipped; remark
        // "1" marks a skipped goods. The amounts are doubles compared exactly.
        Set<String> set = new HashSet<>();
        for (Goods goods : mGoodList) {
            if (goods.pd_num != goods.num && !"1".equals(goods.remark)) {
                set.add(goods.position_no);
            }
        }

        return set.size();
    }


    /**
     * 指定货位是否存在已拣完或已跳过的货品
     */
    private boolean findCurPositionFinshGood(String positionNo) {
        // Returns true at the first goods at the position that is fully picked or skipped. It
        // returns false when no goods matches the position.
        boolean exit = false;
        for (Goods goods : mGoodList) {
            if (goods.position_no.equals(positionNo)) {
                if (goods.pd_num == goods.num || "1".equals(goods.remark)) {
                    exit = true;
                    break;
                }

            }
        }
        return exit;
    }

    /**
     * The skipped and finished checks apply only when the current goods is the last in the list;
     * earlier goods fall through to the confirm dialog. Confirming dialog 9 runs scanonce(true),
     * which fills the current basket without the basket toast.
     */
    private void onClickSureScan() {
        if (goodsIndex >= mGoodList.size()) {
            mView.toast("已拣货完成不能确认扫描");
            onClick(0, "");
        } else if (goodsIndex == mGoodList.size() - 1 && "1".equals(mGoodList.get(goodsIndex).remark)) {
            mView.toast("已跳过货品不能确认扫描");
            onClick(0, "");
        } else if (goodsIndex == mGoodList.size() - 1 && mGoodList.get(goodsIndex).check_finshed == 1) {
            mView.toast("已拣完货品不能确认扫描");
            onClick(0, "");
        } else if (!mBoxAllowRepeat && mWholeCaseScan && mGoodList.get(goodsIndex).zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
        } else {
            mView.popConfirmDialog(9, "是否确认扫描当前货品");
        }
    }

    /**
     * findUnPickGood returns -1 only when every goods is fully picked or skipped. Confirming
     * dialog 0 then runs onConfirmClickSubmit.
     */
    private void onClickSubmit() {
        if (-1 != findUnPickGood()) {
            mView.toast("请拣完货品再提交");
        } else {
            mView.popConfirmDialog(0, "是否完成拣货提交订单");
        }
    }

    /**
     * For a goods that is neither skipped nor finished, confirming dialog 2 marks it out of stock
     * through skipCurrentGood.
     */
    private void onClickNext() {
        if ("1".equals(curGoods.remark)) {
            mView.toast("此货品已跳过");
        } else if (curGoods.check_finshed == 1) {
            // 已完成时提示提交
            selectPop();
        } else {
            mView.popConfirmDialog(2, "确认标记" + curGoods.goods_name + "为缺货？");
        }

    }

    /**
     * The ids match popConfirmDialog calls: 0 submit, 1 from backhome, 2 from onClickNext, 7 from
     * server errors, 9 from onClickSureScan, 11 from onClickDelayPIck.
     */
    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 0:
                onConfirmClickSubmit();
                break;
            case 1:
                // Leaving through the back dialog saves progress first, so the same pick list can
                // be resumed later.
                saveTask();
                mView.endAll();
                break;
            case 2:
                skipCurrentGood();
                break;
            case 6:
                Bundle date = new Bundle();
                date.putParcelable("pickList", pickList);
                mView.goFragment(which, date);
                break;
            // Drops the first saved task with this pick list number and closes the screen without
            // saving, discarding local progress.
            case 7:
                List<Task> tasks = mRepository1.getTask("大单拣货");
                Task t1 = StreamSupport.stream(tasks)
                        .filter(task -> task.picklist_no.equals(pickList.picklist_no))
                        .findFirst()
                        .orElse(null);
                if (t1 != null) {
                    tasks.remove(t1);
                }
                mRepository1.putTast("大单拣货", tasks);
                mView.endSelf();
                break;
            case 9:
                scanonce(true);
                break;

            case 11:
                showNextGoods(curGoods.position_no);
                break;
            default:
                break;
        }
    }


    /**
     * Registers the spec once in skipList, and logs every basket from the current one to the last
     * into history. It then totals the unpicked quantities by position and stockout order, marks
     * the goods as skipped, and continues through getTipGood when skipTip is on, or through
     * afterSkip.
     */
    private void skipCurrentGood() {

        boolean exit = false;
        for (Map<String, String> map : skipList) {
            if (curGoods.spec_id.equals(map.get("spec_id"))) {
                exit = true;
                break;
            }
        }
        if (!exit) {
            Map<String, String> map = new HashMap<>(1);
            map.put("spec_id", curGoods.spec_id);
            skipList.add(map);
        }

        //整理跳过的从下标到最后的原始数据集合
        List<Map> list = new ArrayList<>();
        // Collects the picklist_seq of each remaining basket. For example, with baskets [1, 4, 7]
        // and cur_box_position 1, the set is {4, 7}.
        Set<Integer> set = new HashSet<>();
        for (int i = curGoods.cur_box_position; i < curGoods.picklist_seq_list.size(); i++) {
            set.add(curGoods.picklist_seq_list.get(i).picklist_seq);
            oldno = curGoods.picklist_seq_list.get(i).picklist_seq + "号"
                    + (FloatToInt.FtoI(curGoods.picklist_seq_list.get(i).spec_num) + (baseUnit ? curGoods.getbaseunit() : "个"));
            history = history + oldno + "," + (++oldnum % 2 == 0 ? "\n" : "");
        }
        // Every goods with the same spec_id is scanned, including copies added earlier by skip
        // tips at other positions. Baskets whose seq is in the set contribute their spec_num.
        for (Goods item : mGoodList) {
            if (item.spec_id.equals(curGoods.spec_id)) {
                for (PickListBox box : item.picklist_seq_list) {
                    if (set.contains(box.picklist_seq)) {
                        // The stockout order is matched by picklist_seq. If none matches, a blank
                        // PickListOrder is used, so its stockout_id is whatever a new instance
                        // holds.
                        PickListOrder order = StreamSupport.stream(pickList.order_list)
                                .filter(o -> o.picklist_seq == box.picklist_seq)
                                .findFirst()
                                .orElse(new PickListOrder());

                        // Entries are keyed by position_id and stockout_id. For example, baskets 4
                        // (1 unit) and 7 (2 units) at one position for the same stockout give one
                        // entry with num 3.
                        Map tmpMap = StreamSupport.stream(list)
                                .filter(map -> map.get("position_id").equals(item.position_id) && map.get("stockout_id").equals(order.stockout_id))
                                .findFirst()
                                .orElse(null);
                        //同一货位同一出库单合并数量
                        if (tmpMap != null) {
                            // num is stored as a boxed Double, so it is read back and summed, e.g.
                            // 2 + 3 gives 5.
                            double tmpNum = (double) tmpMap.get("num");
                            tmpMap.put("num", tmpNum + box.spec_num);
                        } else {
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
        // The remark "1" is what findUnPickGood, findUnFinshPosition and showNextGoods treat as
        // skipped.
        curGoods.remark = "1";
        if (skipTip) {
            //获取提示货位
            getTipGood(list);
        } else {
            afterSkip();
        }
    }

    /**
     * 获取提示货位的货品
     */
    private void getTipGood(List<Map> list) {
        // Asks the server for other positions holding the spec, sending the remaining quantity
        // (for example num 10 with pd_num 4 sends "6") and the totals from skipCurrentGood. A
        // failure is only toasted, and picking still moves on through afterSkip.
        mView.showLoadingView(false);
        double num = curGoods.num - curGoods.pd_num;
        // The goods' own owner_id is used when present, otherwise the current owner.
        mApi.stock_pick_skip_tip(mWarehouse.getwarehouseId(), TextUtils.empty(curGoods.owner_id) ? mOwner.getownerId() : curGoods.owner_id,
                curGoods.spec_id, curGoods.position_no, "" + num, "" + curGoods.num, toJson(list))
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    afterSkip();
                })
                .done(result -> {
                    mView.hideLoadingView();
                    List<Goods> itemlist = new ArrayList<>();
                    // Rows are grouped by position_no into new goods copied from curGoods, with
                    // each row becoming one basket. For example, rows (A, seq 1, 2), (A, seq 3, 1)
                    // and (B, seq 2, 4) give a goods at A with num 3 and baskets 1 and 3, and a
                    // goods at B with num 4.
                    for (ConnectPosition connectPosition : result) {
                        Goods item = StreamSupport.stream(itemlist)
                                .filter(goods -> goods.position_no.equals(connectPosition.position_no))
                                .findFirst()
                                .orElse(null);
                        if (item == null) {
                            item = curGoods.copy();
                            item.owner_id = curGoods.owner_id;
                            item.num = connectPosition.num;
                            item.zone_type = connectPosition.zone_type;
                            item.position_no = connectPosition.position_no;
                            if (!positionList.contains(connectPosition.position_no)) {
                                positionList.add(connectPosition.position_no);
                            }
                            item.position_id = connectPosition.position_id;
                            item.stock_num = connectPosition.stock_num;
                            item.pick_seq = connectPosition.pick_seq;
                            item.picklist_seq_list = new ArrayList<>();
                            PickListBox pickListBox = new PickListBox();
                            pickListBox.spec_num = connectPosition.num;
                            pickListBox.picklist_seq = connectPosition.picklist_seq;
                            item.picklist_seq_list.add(pickListBox);
                            itemlist.add(item);
                        } else {
                            item.num += connectPosition.num;
                            PickListBox pickListBox = new PickListBox();
                            pickListBox.spec_num = connectPosition.num;
                            pickListBox.picklist_seq = connectPosition.picklist_seq;
                            item.picklist_seq_list.add(pickListBox);
                        }
                    }
                    // After the list is re-sorted, goodsIndex is found again so that showNextGoods
                    // moves on from the skipped goods' new place.
                    mGoodList.addAll(itemlist);
                    Collections.sort(mGoodList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
                    goodsIndex = mGoodList.indexOf(curGoods);
                    afterSkip();
                });
    }

    /**
     * With whole-case scanning on, box repeats off and zone_type 3, the record is sent with a
     * loading view and picking moves on only after the server accepts it. Otherwise it moves on at
     * once while the request runs.
     */
    private void afterSkip() {
        if (!mBoxAllowRepeat && mWholeCaseScan && curGoods.zone_type == 3) {
            updateCurrentGood(false, "");
        } else {
            updateCurrentGood(true, "");
        }
    }

    /**
     * Sends every record in mapList in one call. The loading view stays up into
     * stockoutPickOrdeEnd, which hides it.
     */
    private void onConfirmClickSubmit() {
        mView.showLoadingView(false);
        List<Map> list = new ArrayList<>();
        list.addAll(mapList);
        int type = pickList.pick_type;
        // Sets bit 0x4 on the pick type, so a pick_type of 1 is sent as 5.
        type |= 0x4;
        mApi.stockout_update_down_num(mWarehouse.getwarehouseId(), pickList.owner_id == 0 ? mOwner.getownerId() : pickList.getownerId(), pickList.picklist_no, type + "", "1", toJson(list))
                .fail(error -> {
                    // Code 2 shows dialog 7, whose confirmation discards the saved task. Code 4
                    // still ends the order, as success does. Any other code is only toasted.
                    if (error.code == 2) {
                        mView.hideLoadingView();
                        log("updateDownNum", error.message);
                        pushErrorInfo(error);
                        mView.popConfirmDialog(7, error.message, false);
                    } else if (error.code == 4) {
                        pushErrorInfo(error);
                        stockoutPickOrdeEnd();
                    } else {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                    }
                })
                .done(result -> {
                    stockoutPickOrdeEnd();
                });
    }

    /**
     * Handles a typed quantity for the current basket. adjust_num is the count in that basket, and
     * pd_num moves by the difference. For example, with spec_num 5, adjust_num 2 and pd_num 7,
     * typing 4 gives pd_num 9; typing 5 also completes the basket through showCurentBox. Rejected
     * or unparsable input resets field 2 to adjust_num.
     */
    @Override
    public void numChange(String value) {
        if (curGoods != null) {
            PickListBox box = curGoods.picklist_seq_list.get(curGoods.cur_box_position);
            // 开启扫描货位且尚未扫描货位
            if (scanPosition && TextUtils.empty(mPosition)) {
                try {
                    double num = Double.parseDouble(value);
                    if (num != curGoods.adjust_num) {
                        mView.toast("请扫描货位");
                        mView.setText(2, "" + FloatToInt.FtoI(curGoods.adjust_num));
                    }
                } catch (Exception e) {
                    mView.setText(2, "" + FloatToInt.FtoI(curGoods.adjust_num));
                }
            } else {
                // A finished or skipped goods keeps its quantity. Only retyping the same number is
                // accepted silently.
                if (curGoods.check_finshed == 1 || "1".equals(curGoods.remark)) {
                    try {
                        double num = Double.parseDouble(value);
                        if (num != curGoods.adjust_num) {
                            mView.toast("不能修改数量");
                            mView.setText(2, "" + FloatToInt.FtoI(curGoods.adjust_num));
                        }
                    } catch (Exception e) {
                        mView.setText(2, "" + FloatToInt.FtoI(curGoods.adjust_num));
                    }
                } else {
                    try {
                        // Clearing the field removes this basket's count from pd_num and sets
                        // adjust_num to 0.
                        if (TextUtils.empty(value)) {
                            if (!mBoxAllowRepeat && mWholeCaseScan && curGoods.zone_type == 3) {
                                mView.toast("开启备货区整箱管理，请扫描箱码");
                                mView.setText(2, "" + FloatToInt.FtoI(curGoods.adjust_num));
                            } else {
                                curGoods.pd_num -= curGoods.adjust_num;
                                curGoods.adjust_num = 0;
                                curGoods.pd_num += 0;
                                mView.showField("货品总数:" + FloatToInt.FtoI(curGoods.num), "已拣数量:" + FloatToInt.FtoI(curGoods.pd_num));
                            }
                        } else {
                            double num = Double.parseDouble(value);
                            if (num == curGoods.adjust_num) {
                                mView.showField("货品总数:" + FloatToInt.FtoI(curGoods.num), "已拣数量:" + FloatToInt.FtoI(curGoods.pd_num));
                            } else {
                                if (!mBoxAllowRepeat && mWholeCaseScan && curGoods.zone_type == 3) {
                                    mView.toast("开启备货区整箱管理，请扫描箱码");
                                    mView.setText(2, "" + FloatToInt.FtoI(curGoods.adjust_num));
                                } else {
                                    num = Double.parseDouble(value);
                                    // The value may not exceed the current basket's spec_num.
                                    // Larger values are refused, and the field reverts.
                                    if (num <= box.spec_num) {
                                        curGoods.pd_num -= curGoods.adjust_num;
                                        curGoods.adjust_num = num;
                                        curGoods.pd_num += num;
                                        if (num == box.spec_num) {
                                            showCurentBox(false);
                                        }
                                        mView.showField("货品总数:" + FloatToInt.FtoI(curGoods.num), "已拣数量:" + FloatToInt.FtoI(curGoods.pd_num));
                                    } else {
                                        mView.toast("输入数值过大");
                                        mView.setText(2, "" + FloatToInt.FtoI(curGoods.adjust_num));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        mView.toast("输入有误");
                        mView.setText(2, "" + FloatToInt.FtoI(curGoods.adjust_num));
                    }
                }
            }
        }
    }

    /**
     * Runs when the current basket is full. It logs the basket into history, then either moves to
     * the next basket with adjust_num reset, or finishes the goods through
     * updateCurrentGood(true). surescan or scanOnce suppress the basket toast, since scanonce
     * already shows one.
     */
    private void showCurentBox(boolean surescan) {
        oldno = curGoods.picklist_seq_list.get(curGoods.cur_box_position).picklist_seq + "号"
                + (FloatToInt.FtoI(curGoods.picklist_seq_list.get(curGoods.cur_box_position).spec_num) + (baseUnit ? curGoods.getbaseunit() : "个"));
        history = history + oldno + "," + (++oldnum % 2 == 0 ? "\n" : "");
        if (!surescan && !scanOnce) {
            mView.toast(curGoods.picklist_seq_list.get(curGoods.cur_box_position).picklist_seq + "号筐");
        }
        // With 3 baskets and cur_box_position 2, 2 + 1 >= 3, so the goods is finished.
        // cur_box_position stays on the last basket, so later redraws still index a valid basket.
        if (curGoods.cur_box_position + 1 >= curGoods.picklist_seq_list.size()) {
            updateCurrentGood(true, "");
        } else {
            mView.setText(5, oldno);
            curGoods.adjust_num = 0;
            curGoods.cur_box_position++;
            int boxIndex = curGoods.cur_box_position;
            mView.setText(3, curGoods.picklist_seq_list.get(boxIndex).picklist_seq + "");
            mView.setText(2, "0");
            mView.setText(4, FloatToInt.FtoI(curGoods.picklist_seq_list.get(boxIndex).spec_num) + "(" + curGoods.getbaseunit() + ")");
        }
    }

    private void selectPop() {
        mView.toast("分拣单已完成，请点击提交");
    }

    /**
     * Moves goodsIndex to the next goods that is neither fully picked nor skipped and is not at
     * the given position, recursing past goods that fail these tests. An empty position first
     * marks the current goods check_finshed. A non-empty position passes over all goods there,
     * which is how a delay works.
     */
    private void showNextGoods(String position) {
        //货位号为空时标记当前货品已完成
        if (TextUtils.empty(position)) {
            curGoods.check_finshed = 1;
        }
        oldno = oldposotion + "\n" + history;
        // Removes the last character, which is the trailing comma or newline of history, or the
        // newline after the position when history is empty.
        oldno = oldno.substring(0, oldno.length() - 1);
        mView.setText(5, oldno);
        goodsIndex++;
        // At the end of the list it wraps to the first unfinished goods. If none is left, picking
        // is complete.
        if (goodsIndex >= mGoodList.size()) {
            int index = findUnPickGood();
            if (index == -1) {
                // The extra increment leaves goodsIndex above the last index, so the handlers'
                // goodsIndex >= size guards treat picking as complete.
                goodsIndex++;
                mView.toast("分拣完成");
                onClick(0, "");
                return;
            } else {
                goodsIndex = index;
            }
        }
        if (mGoodList.get(goodsIndex).pd_num == mGoodList.get(goodsIndex).num || "1".equals(mGoodList.get(goodsIndex).remark)) {
            showNextGoods(position);
        } else if (mGoodList.get(goodsIndex).position_no.equals(position)) {
            showNextGoods(position);
        } else {
            history = "";
            //判断是否是同一货位
            if (mGoodList.get(goodsIndex).position_no.equals(curGoods.position_no)) {
                mView.toast("下一货品");
            } else {
                oldnum = 0;
                if (soundPosition) {
                    mView.toastsound(mGoodList.get(goodsIndex).position_no);
                } else {
                    mView.toast("下一货位");
                }
                mPosition = "";
            }
            mView.setText(1, "");
            if (scanPosition) {
                mView.setText(0, "");
            }

            curGoods = mGoodList.get(goodsIndex);
            oldposotion = curGoods.position_no;
            mView.showGoodsInfo(curGoods, mShowWhich, curGoods.picklist_seq_list.get(curGoods.cur_box_position), mCache.getBoolean("Lde", true));
            mView.showField("货品总数:" + FloatToInt.FtoI(curGoods.num), "已拣数量:" + FloatToInt.FtoI(curGoods.pd_num));
        }
    }

    /**
     * Returns the first index that is neither fully picked nor skipped, or -1. Quantities are
     * doubles compared for exact equality.
     */
    private int findUnPickGood() {
        int index = -1;
        for (int i = 0; i < mGoodList.size(); i++) {
            Goods goods = mGoodList.get(i);
            boolean ufinsh = goods.pd_num != goods.num;
            boolean uskip = !"1".equals(goods.remark);
            if (uskip && ufinsh) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Handles three scan modes, all matched case-insensitively. With scanPosPick, scanning the
     * goods' position counts as picking. With scanPosition and no position yet, the scan is taken
     * as the position. Otherwise the scan must equal the goods barcode, and any other code is
     * resolved through scanBarcodeInfo, which leads to afterScanBarcodeManage.
     */
    @Override
    public void onScanBarcode(String s) {
        if (goodsIndex >= mGoodList.size()) {
            selectPop();
        } else {
            // Goods under the whole-case condition never pick by position scan. They fall through
            // to the barcode path, where a plain barcode is refused.
            boolean isPosPick = mWholeCaseScan && !mBoxAllowRepeat && curGoods.zone_type == 3;
            //扫描拣货
            if (scanPosPick && !isPosPick) {
                if (!s.equalsIgnoreCase(curGoods.position_no)) {
                    mView.toast("货位不正确");
                } else {
                    // scanOnce fills the whole basket at once; otherwise each scan adds one unit
                    // through checkGoods.
                    if (scanOnce) {
                        scanonce(false);
                    } else {
                        checkGoods(1);
                    }
                }
            } else {
                if (scanPosition && TextUtils.empty(mPosition)) {
                    mView.setText(0, s);
                    if (!s.equalsIgnoreCase(curGoods.position_no)) {
                        mView.toast("货位不正确");
                    } else {
                        mView.toast("货位正确");
                        mPosition = s;
                    }
                } else {
                    if (scanPosition && !mPosition.equalsIgnoreCase(curGoods.position_no)) {
                        mView.toast("货位不正确");
                    } else {
                        mView.setText(1, s);
                        if (s.equalsIgnoreCase(curGoods.barcode)) {
                            if (mWholeCaseScan && !mBoxAllowRepeat && curGoods.zone_type == 3) {
                                mView.toast("开启备货区整箱管理，请扫描箱码");
                            } else {
                                if (scanOnce) {
                                    scanonce(false);
                                } else {
                                    checkGoods(1);
                                }
                            }
                        } else {
                            //查询条码
                            scanBarcodeInfo(pickList.owner_id == 0 ? mOwner.getownerId() : pickList.getownerId(), s);
                        }
                    }
                }
            }
        }

    }


    //条码解析完最终数据在此处理
    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // The result of manageBoxCode selects the handling. 0 does nothing here, 3 spreads
        // goods_num across baskets, 2 completes all remaining baskets, and any other value adds
        // the quantity to the current basket.
        int result = manageBoxCode(goods, curGoods);
        if (result != 0 && result != 2 && result != 3) {
            //直接确认此货品
            if (scanOnce) {
                scanonce(false);
            } else {
                checkGoods(goods.goods_num);
            }
        } else if (result == 3) {
            //数量依次分配到各筐
            double num = goods.goods_num;
            // For example, with baskets of 4 and 6, adjust_num 1 and 5 scanned: 1 + 5 >= 4, so 3
            // is announced for the first basket, 2 remain and the next basket starts. Then 0 + 2 <
            // 6, so adjust_num becomes 2.
            while (num != 0) {
                double specNum = curGoods.picklist_seq_list.get(curGoods.cur_box_position).spec_num;
                PickListBox box = curGoods.picklist_seq_list.get(curGoods.cur_box_position);
                if (curGoods.adjust_num + num >= specNum) {
                    mView.speakNoToast(box.picklist_seq + "号" + (FloatToInt.FtoI(specNum - curGoods.adjust_num) + (baseUnit ? curGoods.getbaseunit() : "个")));
                    num -= (specNum - curGoods.adjust_num);
                    oldno = box.picklist_seq + "号" + (FloatToInt.FtoI(box.spec_num) + (baseUnit ? curGoods.getbaseunit() : "个"));
                    history = history + oldno + "," + (++oldnum % 2 == 0 ? "\n" : "");
                    curGoods.adjust_num = 0;
                    curGoods.cur_box_position++;
                } else {
                    mView.speakNoToast(box.picklist_seq + "号" + (FloatToInt.FtoI(num) + (baseUnit ? curGoods.getbaseunit() : "个")));
                    curGoods.adjust_num += num;
                    num = 0;
                }
            }
            mView.setText(5, oldno);
            mView.setText(3, curGoods.picklist_seq_list.get(curGoods.cur_box_position).picklist_seq + "");
            mView.setText(2, "" + FloatToInt.FtoI(curGoods.adjust_num));
            mView.setText(4, FloatToInt.FtoI(curGoods.picklist_seq_list.get(curGoods.cur_box_position).spec_num) + "(" + curGoods.getbaseunit() + ")");
        } else if (result == 2) {
            //拣完剩余所有筐
            while (curGoods.cur_box_position < curGoods.picklist_seq_list.size()) {
                // Each remaining basket is announced with what it still lacks (spec_num minus
                // adjust_num) and logged into history. adjust_num applies only to the first of
                // them.
                PickListBox box = curGoods.picklist_seq_list.get(curGoods.cur_box_position);
                mView.speakNoToast(box.picklist_seq + "号" + (FloatToInt.FtoI(box.spec_num - curGoods.adjust_num) + (baseUnit ? curGoods.getbaseunit() : "个")));
                curGoods.adjust_num = 0;
                oldno = box.picklist_seq + "号" + (FloatToInt.FtoI(box.spec_num) + (baseUnit ? curGoods.getbaseunit() : "个"));
                history = history + oldno + "," + (++oldnum % 2 == 0 ? "\n" : "");
                curGoods.cur_box_position++;
            }
            //修正下标
            curGoods.cur_box_position = curGoods.picklist_seq_list.size() - 1;
            // The loop leaves cur_box_position equal to the basket count, so it is set back to the
            // last basket before the fields are redrawn.
            int index = curGoods.picklist_seq_list.size() - 1;
            mView.setText(3, curGoods.picklist_seq_list.get(index).picklist_seq + "");
            mView.setText(2, FloatToInt.FtoI(curGoods.adjust_num) + "");
            mView.setText(4, FloatToInt.FtoI(curGoods.picklist_seq_list.get(index).spec_num) + "(" + curGoods.getbaseunit() + ")");
        }
    }

    /**
     * Once a box code has been handled, the goods is finished, and picking waits for the server
     * before moving on.
     */
    @Override
    public void disposeBoxcodeInfo(Goods good, String barcode) {
        updateCurrentGood(false, "");
    }

    /**
     * Adds num to the current basket unless that would pass its spec_num. For example, with
     * spec_num 3 and adjust_num 2, adding 1 fills the basket and advances, while adding 2 is
     * refused.
     */
    private void checkGoods(double num) {
        if (curGoods.adjust_num + num > curGoods.picklist_seq_list.get(curGoods.cur_box_position).spec_num) {
            mView.toast("数量过多");
        } else {
            curGoods.adjust_num += num;
            curGoods.pd_num += num;
            mView.setText(2, FloatToInt.FtoI(curGoods.adjust_num) + "");
            mView.showField("货品总数:" + FloatToInt.FtoI(curGoods.num), "已拣数量:" + FloatToInt.FtoI(curGoods.pd_num));
            if (curGoods.adjust_num == curGoods.picklist_seq_list.get(curGoods.cur_box_position).spec_num) {
                showCurentBox(false);
            }
        }
    }

    /**
     * Fills the current basket in one step, so pd_num gains only the missing part. For example,
     * with spec_num 5 and adjust_num 2, pd_num rises by 3.
     */
    private void scanonce(boolean surescan) {
        int boxnum = curGoods.picklist_seq_list.get(curGoods.cur_box_position).picklist_seq;
        double num = curGoods.picklist_seq_list.get(curGoods.cur_box_position).spec_num;
        curGoods.pd_num += num - curGoods.adjust_num;
        curGoods.adjust_num = num;
        mView.setText(2, "" + FloatToInt.FtoI(num));
        mView.toast(boxnum + "号" + FloatToInt.FtoI(num) + (baseUnit ? curGoods.getbaseunit() : "个"));
        showCurentBox(surescan);
    }


    /**
     * Ends the pick order, sending the skipped specs. On success it records an operation through
     * DCDBHelper and removes the saved task for this pick list. It then opens fragment 10 with the
     * collect area; on failure the message is toasted and the task is kept.
     */
    private void stockoutPickOrdeEnd() {
        mApi.stockout_pick_order_end(mWarehouse.getwarehouseId(), mOwner.getownerId(), pickList.pick_id, "1", toJson(skipList))
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("105");
                    mView.toast("请前往集货区" + pickList.collect_area);
                    List<Task> tasks = mRepository1.getTask("大单拣货");
                    Task t1 = StreamSupport.stream(tasks)
                            .filter(task -> task.picklist_no.equals(pickList.picklist_no))
                            .findFirst()
                            .orElse(null);
                    if (t1 != null) {
                        tasks.remove(t1);
                    }
                    mRepository1.putTast("大单拣货", tasks);
                    //提交成功后跳转显示集货区信息
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    bundle.putString("collect_area", pickList.collect_area);
                    bundle.putBoolean("must_scan", mCache.getBoolean("Lfl", false));
                    //从fragment返回时结束当前页面
                    isComeFromFrement = true;
                    // isComeFromFrement is set before the fragment opens, so the redraw on return
                    // reaches pageToGo with the flag set.
                    mView.goFragment(10, bundle);
                });
    }

    /**
     * Confirming dialog 1 saves the task and ends the screen.
     */
    @Override
    public void backhome() {
        mView.popConfirmDialog(1, "是否退出，保存本次操作");
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        // Only the sixth menu entry depends on a setting (noBarcode); the others are fixed.
        boolean[] shows = {true, false, true, true, true, noBarcode, true};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    /**
     * When some quantity has been picked, builds a record with spec, position, total pd_num,
     * owner, box codes and a unique_hash. md5logo on the goods means the hash is created once and
     * the record enters mapList once. The record is sent right away unless the goods is the last
     * in the list, where it goes only with the submit. isSync true moves on at once; false waits
     * for the server.
     */
    private void updateCurrentGood(boolean isSync, String position) {
        if (curGoods.pd_num != 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", curGoods.spec_id);
            map.put("position_no", curGoods.position_no);
            map.put("num", curGoods.pd_num);
            map.put("owner_id", curGoods.owner_id);

            // A stored md5logo is reused, so later calls for the same goods send the same
            // unique_hash.
            String md5 = TextUtils.empty(curGoods.md5logo) ? getMd5Logo("stockout_update_down_num") : curGoods.md5logo;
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
            // For the last goods no request is made here; its record reaches the server only
            // through onConfirmClickSubmit.
            if (goodsIndex < mGoodList.size() - 1) {
                list.add(map);
                int type = pickList.pick_type;
                type |= 0x4;

                // In sync mode the request runs in the background. A failure then only reaches the
                // user for code 13, which shows dialog 7.
                if (!isSync) {
                    mView.showLoadingView(false);
                }
                mApi.stockout_update_down_num(mWarehouse.getwarehouseId(), pickList.owner_id == 0 ? mOwner.getownerId() : pickList.getownerId(), pickList.picklist_no, type + "", "1", toJson(list))
                        .fail(error -> {
                            // Failures that arrive after goodsIndex has passed the end of the list
                            // are ignored.
                            if (goodsIndex < mGoodList.size()) {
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
                        })
                        .done(result -> {
                            if (!isSync) {
                                mView.hideLoadingView();
                                showNextGoods(position);
                            }
                        });
                if (isSync) {
                    showNextGoods(position);
                }
            } else {
                showNextGoods(position);
            }
        } else {
            showNextGoods(position);
        }
    }

    /**
     * Reports the server message together with the pick list number.
     */
    private void pushErrorInfo(Response result) {
        String sid = mCache.getString("La", "wms");
        String user = mCache.getString("Lb", "user");
        mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user, "SalesPickPrensenter\npicklist_no:" + pickList.picklist_no + "\n" + result.message, "");

    }

    /**
     * Progress is saved before the base class handles the dialog.
     */
    @Override
    public void updateDialog() {
        saveTask();
        super.updateDialog();
    }


    /**
     * Replaces any saved task with the same pick list number and stores the current state under
     * the keys initTastValue reads. The task is created on the first save, and "Laj" is written
     * only when position scanning is on.
     */
    public void saveTask() {
        List<Task> tasks = mRepository1.getTask("大单拣货");
        if (task == null) {
            task = new Task();
            task.picklist_no = pickList.picklist_no;
        }
        Task tt = StreamSupport.stream(tasks)
                .filter(task1 -> task1.picklist_no.equals(task.picklist_no))
                .findFirst()
                .orElse(null);
        if (tt != null) {
            tasks.remove(tt);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("Lw", toJson(pickList));
        map.put("Laa", toJson(positionList));
        map.put("Lac", toJson(mGoodList));
        // Stores the list index of curGoods rather than goodsIndex, so a finished list resumes on
        // the goods last shown.
        map.put("Lad", "" + mGoodList.indexOf(curGoods));
        map.put("Lae", oldno);
        map.put("Laf", "" + oldnum);
        map.put("Lag", oldposotion);
        map.put("Lah", history);
        map.put("Lx", toJson(mapList));

        if (scanPosition) {
            map.put("Laj", mPosition);
        }

        saveSetting(task);

        task.skipList = skipList;
        task.scanPosPick = scanPosPick;
        task.picklist_no = pickList.picklist_no;
        task.data = map;
        task.type = "边拣边分";
        task.picklist_no = pickList.picklist_no;
        tasks.add(task);
        mRepository1.putTast("大单拣货", tasks);
    }


    /**
     * Closing is posted to the main looper, so endSelf runs after initWithData has finished rather
     * than in the middle of it.
     */
    public void pageToGo() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (isComeFromFrement) {
            isComeFromFrement = false;
            handler.post(() -> {
                mView.endSelf();
            });
        }

    }


}
