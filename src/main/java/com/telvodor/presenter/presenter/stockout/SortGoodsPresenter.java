/*
 * Drives a sorting screen in which scanned goods are shared out across the baskets of a pick list.
 * On the first call it loads three settings, then either builds the goods list from a fresh pick
 * list, merging entries with the same spec_id, or rebuilds it from a saved Task. Scans go through
 * onScanBarcode/searchGoods or afterScanBarcodeManage to checkGoodBox (no basket scan) or to
 * showGoodinfo1/checkGoodBox1 (basket scan). These move the current goods' current_Index, set each
 * box's checkfinsh (1 current, 2 finished) and keep adjuestNum in step. All handlers share
 * currGoods, boxList, adjuestNum and the mode flags, and saveTask serialises pickList with the
 * current goods index so the work can be resumed.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISortGoodsPresenter;
import com.telvodor.wms.aninterface.view.ISortGoodsView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.SysSetting;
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

public class SortGoodsPresenter extends BasePresenter<ISortGoodsView> implements ISortGoodsPresenter {

    /**
     * Comes from the bundle or the restored task, and is written back into every saved task.
     */
    private String car;
    /**
     * Null for a fresh pick list until saveTask creates it; later saves reuse the same object.
     */
    private Task task;                              //恢复的task
    /**
     * Makes sure the settings request and data load run only on the first initWithData call; later
     * calls repaint from the kept state.
     */
    private boolean first = true;
    /**
     * Null until a goods is chosen; the box-scan check in onScanBarcode and the dispatch in
     * searchGoods/afterScanBarcodeManage depend on it.
     */
    private Goods currGoods;                        //当前选择的货品
    /**
     * Set from pda_sort_scan_frame; when true, each box must be confirmed by scanning its basket
     * number before it counts.
     */
    private boolean scanBox = false;
    /**
     * Inverse of pda_sort_scan_one. When true, one scan assigns a whole box's spec_num; when
     * false, each scan adds a single unit to the box's separated_num.
     */
    private boolean scanOnce = true;
    /**
     * Only changes the unit text in toasts: the goods' base unit instead of "个".
     */
    private boolean baseUnit = false;               //是否基本单位拣货

    /**
     * Holds the same PickListBox objects as currGoods.picklist_seq_list, so checkfinsh and
     * separated_num changes made through it are stored on the goods and saved with pickList.
     */
    private List<PickListBox> boxList;              //当前商品的箱列表
    /**
     * Key for the saved task list; after submission, "播种" picks op code 109 and any other name
     * picks 96.
     */
    private String taskName = "销售拣货";
    /**
     * Last text reported by barcodeChange. In basket-scan mode an empty field makes a scan a goods
     * barcode, and a non-empty one makes it a basket number.
     */
    private String mBarcode = "";                          //商品条码
    /**
     * Rebuilt by onConfirmClick(6) and sent as JSON with the submission.
     */
    private List<Map> lackGoodsList;                //缺货列表
    /**
     * After initData it holds one entry per spec_id; it is the same list object as
     * pickList.goods_list.
     */
    private List<Goods> mGoodList = new ArrayList<>();
    /**
     * Scratch list used only while merging duplicate spec_id entries.
     */
    private List<Goods> tmpList = new ArrayList<>();
    private PickList pickList;
    /**
     * Recomputed whenever the current goods changes; an exact == match with currGoods.num marks
     * the goods finished.
     */
    private double adjuestNum = 0;                            //商品已分数量
    /**
     * Restored from a saved task or fetched just before the first submission, then kept and saved,
     * so a retry sends the same value.
     */
    private String md5 = "";
    public SortGoodsPresenter(ISortGoodsView view) {
        super(view);
        boxList = new ArrayList<>();
        lackGoodsList = new ArrayList<>();
    }

    /**
     * The first call starts getSystem, which runs initData only after the settings arrive. Later
     * calls push boxList, the goods info, the counts and the menu back to the view from the state
     * already held.
     */
    @Override
    public void initWithData(Bundle data) {
        if (first) {
            log("first", "1");
            first = false;
            getSystem(data);
        } else {
            mView.initValue(boxList);
            if (currGoods != null) {
                mView.initValue(boxList);
                mView.showGoodsInfo(currGoods, mShowWhich, scanBox);
                mView.refreshList();
                mView.showField("货品数量:" + FloatToInt.FtoI(currGoods.num), "已分数量:" + FloatToInt.FtoI(adjuestNum));
            }
            mView.setText(1, "");
            // Six menu visibility flags, the same set used in onCreateOptionsItem and initData.
            boolean[] shows = {true, false, true, true,
                    false, false};
            mView.setMenuData(shows, mCache.getString(
                    "Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
        }
        // The "Lfk" flag also decides whether the print prompt is offered before submitting.
        mView.setVisable(mCache.getBoolean("Lfk", false));

    }

    @Override
    public void onCreateOptionsItem() {
        boolean[] shows = {true, false, true, true,
                false, false};
        // Falls back to mWarehouse.name while pickList is still null, before the settings request
        // has finished.
        mView.setMenuData(shows, mCache.getString(
                "Lb", "") + "(" + (pickList == null ? mWarehouse.name : pickList.getOrderWarehouseName()) + ")");
    }

    /**
     * Has two sources: a fresh pick list parcel under "result", or, when "secondpick" is set, a
     * Task JSON whose data map holds the pick list under "Lw" and the current goods index under
     * "Lad".
     */
    private void initData(Bundle data) {
        if (!data.getBoolean("secondpick", false)) {
            pickList = data.getParcelable("result");
            car = data.getString("car");
            taskName = data.getString("taskname", "销售拣货");
            mGoodList = pickList.goods_list;
            mView.initValue(boxList);
            for (Goods good : mGoodList) {
                // Folds each entry into the first entry with the same spec_id. Example: spec A num
                // 3 with box seq 1:3, plus spec A num 2 with seq 1:1 and seq 4:1, becomes num 5
                // with seq 1:4 and seq 4:1.
                Goods gg = StreamSupport.stream(tmpList).filter(goods -> goods.spec_id.equals(good.spec_id)).findFirst().orElse(null);
                if (gg == null) {
                    tmpList.add(good);
                } else {
                    gg.num += good.num;
                    for (PickListBox box : good.picklist_seq_list) {
                        PickListBox bb = StreamSupport.stream(gg.picklist_seq_list).filter(pickListBox -> pickListBox.picklist_seq == box.picklist_seq).findFirst().orElse(null);
                        if (bb != null) {
                            bb.spec_num += box.spec_num;
                        } else {
                            gg.picklist_seq_list.add(box);
                        }
                    }
                }
            }
            // mGoodList is pickList.goods_list, so this replaces the pick list's own goods with
            // the merged entries; those are what later gets serialised and shown.
            mGoodList.clear();
            mGoodList.addAll(tmpList);

            // Boxes are sorted by ascending picklist_seq so that current_Index walks the baskets
            // in order; check_finshed starts at 0 for every goods.
            for (Goods goods : mGoodList) {
                goods.check_finshed = 0;
                Collections.sort(goods.picklist_seq_list, (lhs, rhs) -> lhs.picklist_seq - rhs.picklist_seq);
            }

            // Orders are sorted the same way.
            Collections.sort(pickList.order_list, (lhs, rhs) -> lhs.picklist_seq - rhs.picklist_seq);

            mView.setText(1, "");
        } else {
            task = toObject(data.getString("task"), Task.class);
            car = task.car;
            md5 = task.mOldMd5;
            taskName = data.getString("taskname", "销售拣货");
            pickList = toObject(task.data.get("Lw"), PickList.class);
            mGoodList = pickList.goods_list;

            // -1 means no goods had been chosen when the task was saved; nothing else is restored
            // in that case.
            int index = Integer.parseInt(task.data.get("Lad"));
            mView.initValue(boxList);
            if (index != -1) {
                currGoods = mGoodList.get(index);
                mView.showGoodsInfo(currGoods, mShowWhich, scanBox);
                boxList.addAll(currGoods.picklist_seq_list);
                mView.refreshList();
                // When the saved index is on or past the last box, the count depends on the mode.
                // In whole-box mode without basket scan the goods is complete. With basket scan it
                // is the sum of the earlier boxes unless the goods is already finished. In
                // per-unit mode it also adds the last box's separated_num.
                if (currGoods.current_Index + 1 >= boxList.size()) {
                    if (scanOnce) {
                        if (!scanBox) {
                            mView.toast("此货品已分完");
                            adjuestNum = currGoods.num;
                        } else {
                            if (currGoods.check_finshed == 1) {
                                adjuestNum = currGoods.num;
                                mView.toast("此货品已分完");
                            } else {
                                for (int i = 0; i < currGoods.current_Index; i++) {
                                    adjuestNum += boxList.get(i).spec_num;
                                }
                            }
                        }
                    } else {
                        if (currGoods.current_Index == boxList.size() - 1) {
                            if (currGoods.check_finshed == 1) {
                                adjuestNum = currGoods.num;
                                mView.toast("此货品已分完");
                            } else {
                                for (int i = 0; i < currGoods.current_Index; i++) {
                                    adjuestNum += boxList.get(i).spec_num;
                                }
                                adjuestNum += boxList.get(currGoods.current_Index).separated_num;
                            }
                        } else {
                            // Reached when current_Index is beyond the last box, so the whole
                            // quantity counts as distributed.
                            adjuestNum = currGoods.num;
                            if (currGoods.check_finshed == 1) {
                                mView.toast("此货品已分完");
                            }
                        }
                    }
                } else {
                    // Mid-list restore: earlier boxes count in full; the current box adds its full
                    // spec_num in whole-box mode or separated_num in per-unit mode. Example: boxes
                    // 2, 3, 4, index 1, per-unit with separated_num 1 gives 2 + 1 = 3.
                    for (int i = 0; i < currGoods.current_Index; i++) {
                        adjuestNum += boxList.get(i).spec_num;
                    }
                    if (scanOnce) {
                        adjuestNum += boxList.get(currGoods.current_Index).spec_num;
                    } else {
                        adjuestNum += boxList.get(currGoods.current_Index).separated_num;
                    }
                }
                mView.showField("货品数量:" + FloatToInt.FtoI(currGoods.num), "已分数量:" + FloatToInt.FtoI(adjuestNum));
                if (scanBox) {
                    // In basket-scan mode field 2 shows the basket number expected next.
                    mView.setText(2, "" + boxList.get(currGoods.current_Index).picklist_seq);
                }
                // Index 0, 1 or 2 gives 0, index 3 gives 1, and any index above 3 gives 0.
                mView.refreshIndex(currGoods.current_Index > 3 ? 0 : (currGoods.current_Index / 3));
                mView.setText(1, "");
            }
        }
        boolean[] shows = {true, false, true, true,
                false, false};
        mView.setMenuData(shows, mCache.getString(
                "Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }


    /**
     * Action 1 leads to submission, 3 to the per-order detail view and 4 to printing.
     */
    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case 1: {
                int con = 0;
                // con becomes 1 at the first order whose logistics_print_status is not "0". The
                // print-or-submit choice appears only when no order has been printed and "Lfk" is
                // on; otherwise the unfinished-box check runs.
                for (int i = 0; i < pickList.order_list.size(); i++) {
                    if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
                        con++;
                        break;
                    }
                }
                if (con == 0 && mCache.getBoolean("Lfk", false)) {
                    mView.popPrintOrSubmitDialog("请选择去打印还是提交订单");
                } else {
                    onConfirmClick(6);
                }
                break;
            }
            case 3: {
                sortGoodsDetail();
                break;
            }

            case 4: {
                int count = 0;
                // Printing is blocked as soon as one order has both print statuses set to
                // something other than "0".
                for (int i = 0; i < pickList.order_list.size(); i++) {
                    PickListOrder p = pickList.order_list.get(i);
                    if (!("0".equals(p.logistics_print_status)) && !("0".equals(p.sendbill_print_status))) {
                        count++;
                        break;
                    }
                }
                if (count == 0) {
                    onConfirmClick(4);
                } else {
                    mView.toast("分拣单中有订单已打印");
                }
                break;
            }

        }
    }

    /**
     * Copies box progress into each order's goods_detail so that the detail fragment can show
     * per-order results. It skips boxes with checkfinsh 0 and matches the order by picklist_seq;
     * if no order matches, index stays 0 and the first order is used.
     */
    private void sortGoodsDetail() {
        mView.showLoadingView();
        StreamSupport.stream(mGoodList).forEach(goods ->
                StreamSupport.stream(goods.picklist_seq_list).forEach(pickListBox -> {
                    if (pickListBox.checkfinsh != 0) {
                        int index = 0;
                        for (int i = 0; i < pickList.order_list.size(); i++) {
                            if (pickListBox.picklist_seq == pickList.order_list.get(i).picklist_seq) {
                                index = i;
                                break;
                            }
                        }
                        StreamSupport.stream(pickList.order_list.get(index).goods_detail).forEach(goods1 -> {
                            if (goods1.spec_id.equals(goods.spec_id)) {
                                // Whole-box mode without basket scan counts any reached box in
                                // full; with basket scan only boxes with checkfinsh 2 count;
                                // per-unit mode uses separated_num. num always receives the box's
                                // planned spec_num.
                                if (scanOnce) {
                                    if (!scanBox) {
                                        goods1.pd_num = pickListBox.spec_num;
                                    } else {
                                        if (pickListBox.checkfinsh == 2) {
                                            goods1.pd_num = pickListBox.spec_num;
                                        }
                                    }
                                } else {
                                    goods1.pd_num = pickListBox.separated_num;
                                }
                                goods1.num = pickListBox.spec_num;
                            }
                        });

                    }
                })
        );
        mView.hideLoadingView();
        Bundle data = new Bundle();
        data.putParcelable("picklist", pickList);
        data.putBoolean("scanBox", scanBox);
        mView.goFragment(0, data);
    }

    @Override
    public void updateDialog() {
        // Progress is saved before the base class handles the dialog.
        saveTask();
        super.updateDialog();
    }

    /**
     * Stores the whole pickList, including every box's progress, under "Lw" and the position of
     * currGoods in mGoodList under "Lad" (-1 when none). It then writes the task into the list
     * kept under taskName.
     */
    public void saveTask() {
        List<Task> tasks = mRepository1.getTask(taskName);
        HashMap<String, String> map = new HashMap<>();
        map.put("Lw", toJson(pickList));
        if (currGoods != null) {
            map.put("Lad", "" + mGoodList.indexOf(currGoods));
        } else {
            map.put("Lad", "-1");
        }

        // picklist_no is set before the lookup below so that the new task can be matched against
        // saved ones.
        if (task == null) {
            task = new Task();
            task.picklist_no = pickList.picklist_no;
        }
        // Removes the first saved task with the same picklist_no, so this save replaces it instead
        // of adding a second copy.
        Task tt = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
        if (tt != null) {
            tasks.remove(tt);
        }
        task.user = mCache.getString("Lb", "");
        task.type = "分货操作";
        task.data = map;
        task.car = car;
        task.mOldMd5 = md5;
        task.app_version = mView.getAppVersion();
        task.picklist_no = pickList.picklist_no;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        mRepository1.putTast(taskName, tasks);
    }

    @Override
    public void onConfirmClick(int which) {
        // Action 0 saves and closes, 1 submits, 4 opens printing and 6 checks for unfinished boxes
        // before submitting.
        switch (which) {
            case 0:
                saveTask();
                mView.endSelf();
                break;

            case 1: {
                mView.showLoadingView(false);
                if (TextUtils.empty(md5)) {
                    md5 = getMd5Logo("stock_pick_update_status");
                }
                // Sends status "2"; pick_order_no is passed only when is_pick is 1, otherwise an
                // empty string.
                mApi.stock_pick_update_status(pickList.
                                getOrderWarehouseId(), pickList.getownerId(), "" + pickList.picklist_no
                        , "2", pickList.is_pick == 1 ? pickList.pick_order_no : "", toJson(lackGoodsList),
                        "", "", md5).fail(error -> {
                    // On failure the saved task is left in place, so the work can still be
                    // resumed.
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
                    mView.hideLoadingView();
                    if ("播种".equals(taskName))
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("109");
                    else
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("96");
                    mView.toast("分拣完成");
                    // After a successful submission the saved task for this pick list is deleted.
                    List<Task> tasks = mRepository1.getTask(taskName);
                    Task tt = StreamSupport.stream(tasks).
                            filter(task1 -> task1.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                    if (tt != null) {
                        tasks.remove(tt);
                    }
                    mRepository1.putTast(taskName, tasks);
                    // A returned workbench number opens the check screen for that area; otherwise
                    // the screen closes.
                    if (!TextUtils.empty(result.workbench_no))
                        goExmaineWork(result.workbench_no);
                    else
                        mView.endSelf();
                });
            }
            break;

            case 4: {
                Bundle bundle = new Bundle();
                bundle.putParcelable("pickList", pickList);
                bundle.putString("fun_name", taskName);
                mView.goFragment(4, bundle);
            }
            break;

            case 6: {
                // The shortage list is rebuilt from scratch on every check, so repeated checks
                // don't add duplicate entries.
                lackGoodsList.clear();
                List<Integer> list = new ArrayList<>();
                int index = 0;
                for (Goods goods : mGoodList) {
                    for (PickListBox box : goods.picklist_seq_list) {
                        // In whole-box mode without basket scan, reaching a box already assigns
                        // it, so only boxes still at 0 are unfinished. In every other mode any box
                        // not at 2 is unfinished.
                        if (!scanBox && scanOnce) {
                            if (box.checkfinsh == 0) {
                                index++;
                                // If no order has this box's picklist_seq, the check stops with a
                                // toast and nothing is submitted.
                                PickListOrder pickListOrder = StreamSupport.stream(pickList.order_list).filter(pickListOrder1 -> pickListOrder1.picklist_seq == box.picklist_seq).findFirst().orElse(null);
                                if (pickListOrder == null) {
                                    mView.toast("出库单异常");
                                    return;
                                }
                                Map<String, Object> map = new HashMap<>();
                                map.put("stockout_id", pickListOrder.stockout_id);
                                // Each shortage entry carries the box's full planned spec_num. The
                                // owner comes from the order when pickList.owner_id is -1,
                                // otherwise from the pick list.
                                map.put("num", box.spec_num);
                                map.put("spec_id", goods.spec_id);
                                map.put("position_id", goods.position_id);
                                map.put("status", 1);
                                map.put("owner_id", pickList.owner_id == -1 ? pickListOrder.getownerId() : pickList.getownerId());
                                lackGoodsList.add(map);
                                // Collects each basket number once for the dialog text.
                                if (list.indexOf(box.picklist_seq) == -1) {
                                    list.add(box.picklist_seq);
                                }
                            }
                        } else {
                            if (box.checkfinsh != 2) {
                                index++;
                                PickListOrder pickListOrder = StreamSupport.stream(pickList.order_list)
                                        .filter(pickListOrder1 -> pickListOrder1.picklist_seq == box.picklist_seq).findFirst().orElse(null);
                                if (pickListOrder == null) {
                                    mView.toast("出库单异常");
                                    return;
                                }
                                Map<String, Object> map = new HashMap<>();
                                map.put("stockout_id", pickListOrder.stockout_id);
                                map.put("num", box.spec_num);
                                map.put("spec_id", goods.spec_id);
                                map.put("position_id", goods.position_id);
                                map.put("status", 1);
                                map.put("owner_id", pickList.owner_id == -1 ? pickListOrder.getownerId() : pickList.getownerId());
                                lackGoodsList.add(map);
                                if (list.indexOf(box.picklist_seq) == -1) {
                                    list.add(box.picklist_seq);
                                }
                            }
                        }
                    }
                }
                // Example: baskets 7 and 3 sort to "3 , 7 , "; cutting the last two characters
                // gives "3 , 7 ".
                Collections.sort(list);
                String boxNumbers = "";
                for (Integer seq : list) {
                    boxNumbers = boxNumbers + seq + " , ";
                }
                // index counts every unfinished box, so zero means the order can be submitted
                // straight away.
                if (index == 0) {
                    onConfirmClick(1);
                } else {
                    mView.popSubmitDialog("未完成筐号:\n     " + boxNumbers.substring(0, boxNumbers.length() - 2));
                }
            }
            break;
        }
    }

    /**
     * Opens fragment 3 with type 1, scanning required, and the returned workbench number as the
     * collect area.
     */
    private void goExmaineWork(String work) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("must_scan", true);
        bundle.putString("collect_area", work);
        mView.goFragment(3, bundle);
    }

    @Override
    public void barcodeChange(String value) {
        mBarcode = value;
    }

    /**
     * In basket-scan mode with a goods chosen, a non-empty barcode field means the scan is a
     * basket number; every other case treats it as a goods barcode.
     */
    @Override
    public void onScanBarcode(String barcode) {
        if (currGoods != null && scanBox) {
            if (TextUtils.empty(mBarcode)) {
                searchGoods(barcode);
            } else {
                try {
                    // scanBox is already true here, so the expression reduces to check_finshed >=
                    // 1.
                    boolean isFinsh = scanBox && currGoods.check_finshed >= 1 ||
                            !scanBox && currGoods.check_finshed >= 1;
                    if (isFinsh) {
                        mView.toast("当前商品已分完");
                    } else {
                        // A non-numeric scan throws here and is caught below as a wrong basket.
                        int boxNo = Integer.parseInt(barcode);
                        // Only the basket of the current box is accepted; a match counts the box
                        // through checkGoodBox1.
                        if (boxList.get(currGoods.current_Index).picklist_seq == boxNo) {
                            mView.toast("筐号正确");
                            checkGoodBox1(currGoods);
                        } else {
                            mView.toast("筐号错误");
                        }
                    }
                } catch (Exception e) {
                    mView.toast("筐号错误");
                }
            }
        } else {
            searchGoods(barcode);
        }
    }

    /**
     * Matches barcodes without regard to case. If nothing matches, the lookup goes to
     * scanBarcodeInfo with the pick list's owner.
     */
    private void searchGoods(String barcode) {
        List<Goods> list = StreamSupport.stream(mGoodList).filter(goods -> barcode.equalsIgnoreCase(goods.barcode)).collect(Collectors.toList());
        if (list == null || list.size() == 0) {
            scanBarcodeInfo(pickList.getownerId(), barcode);
        } else {
            Goods good = list.get(0);
            // With several goods sharing a barcode, the first one not marked finished is taken; if
            // all are finished, the first match stays.
            if (list.size() > 1) {
                Goods item = StreamSupport.stream(list).filter(goods -> goods.check_finshed != 1).findFirst().orElse(null);
                if (item != null) {
                    good = item;
                }
            }

            // With no goods chosen yet, basket-scan mode selects through showGoodinfo1, which sets
            // currGoods; otherwise currGoods is set here before showGoodinfo.
            if (currGoods == null) {
                mView.setText(1, barcode);
                if (scanBox) {
                    showGoodinfo1(good);
                } else {
                    currGoods = good;
                    showGoodinfo();
                }
            } else {
                // Without basket scan a goods scan counts through checkGoodBox. With basket scan
                // an empty field switches goods, and a non-empty field counts through
                // checkGoodBox1.
                if (!scanBox) {
                    mView.setText(1, barcode);
                    checkGoodBox(good);
                } else {
                    if (TextUtils.empty(mBarcode)) {
                        mView.setText(1, barcode);
                        showGoodinfo1(good);
                    } else {
                        checkGoodBox1(good);
                    }
                }
            }

        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Matches by spec_id instead of barcode, then dispatches in the same way as searchGoods.
        Goods good = StreamSupport.stream(mGoodList).filter(gg -> gg.spec_id.equals(goods.spec_id)).findFirst().orElse(null);
        if (good == null) {
            mView.toast("请扫描分拣单内的货品");
        } else {
            if (currGoods == null) {
                mView.setText(1, barcode);
                if (scanBox) {
                    showGoodinfo1(good);
                } else {
                    currGoods = good;
                    showGoodinfo();
                }
            } else {
                if (!scanBox) {
                    mView.setText(1, barcode);
                    checkGoodBox(good);
                } else {
                    if (TextUtils.empty(mBarcode)) {
                        mView.setText(1, barcode);
                        showGoodinfo1(good);
                    } else {
                        checkGoodBox1(good);
                    }
                }
            }
        }
    }

    /**
     * Handles goods scans when no basket scan is needed. A scan of the current goods finishes or
     * advances its boxes; a scan of another goods switches to it and recounts adjuestNum from its
     * saved progress.
     */
    private void checkGoodBox(Goods good) {
        if (currGoods.spec_id.equals(good.spec_id)) {         //扫描的商品是当前商品
            if (scanOnce) {
                // In whole-box mode the current box was counted in full when it was reached, so
                // scanning again closes it.
                boxList.get(currGoods.current_Index).checkfinsh = 2;
            }
            if (currGoods.current_Index + 1 < boxList.size()) {//当前的商品还有箱
                if (scanOnce) {
                    // Example: boxes 2 and 3, index 0, adjuestNum 2. The scan marks box 0 done,
                    // moves to index 1, gives 5, and finishes the goods because box 1 is the last.
                    currGoods.current_Index++;
                    adjuestNum += boxList.get(currGoods.current_Index).spec_num;
                    boxList.get(currGoods.current_Index).checkfinsh = 1;
                    mView.toast(boxList.get(currGoods.current_Index).picklist_seq + "号" + FloatToInt.FtoI(boxList.get(currGoods.current_Index).spec_num) + (baseUnit ? currGoods.getbaseunit() : "个"));
                    if (currGoods.current_Index == boxList.size() - 1) {
                        currGoods.check_finshed = 1;
                    }
                } else {
                    // Per-unit mode moves on only from the start (-1) or when the current box is
                    // already full.
                    if (currGoods.current_Index == -1 || boxList.get(currGoods.current_Index).checkfinsh == 2) {
                        currGoods.current_Index++;
                    }
                    boxList.get(currGoods.current_Index).separated_num += 1;
                    adjuestNum += 1;
                    boxList.get(currGoods.current_Index).checkfinsh = 1;
                    mView.toast(boxList.get(currGoods.current_Index).picklist_seq + "号筐");
                    // A box is finished once its units reach spec_num; with spec_num 3 that
                    // happens on the third scan.
                    if (boxList.get(currGoods.current_Index).separated_num >= boxList.get(currGoods.current_Index).spec_num) {
                        boxList.get(currGoods.current_Index).checkfinsh = 2;
                        if (currGoods.current_Index == boxList.size() - 1) {
                            currGoods.check_finshed = 1;
                        }
                    }
                }
            } else {
                if (scanOnce) {
                    currGoods.check_finshed = 1;
                    mView.refreshList();
                    mView.toast("当前货品已分完");
                } else {
                    // In per-unit mode the last box can still take units until it is full.
                    if (currGoods.current_Index == boxList.size() - 1) {
                        if (boxList.get(currGoods.current_Index).checkfinsh == 2) {
                            currGoods.check_finshed = 1;
                            mView.refreshList();
                            mView.toast("当前货品已分完");
                        } else {
                            boxList.get(currGoods.current_Index).separated_num += 1;
                            adjuestNum += 1;
                            boxList.get(currGoods.current_Index).checkfinsh = 1;
                            mView.toast(boxList.get(currGoods.current_Index).picklist_seq + "号筐");
                            if (boxList.get(currGoods.current_Index).separated_num >= boxList.get(currGoods.current_Index).spec_num) {
                                boxList.get(currGoods.current_Index).checkfinsh = 2;
                                currGoods.check_finshed = 1;
                            }
                        }
                    } else {
                        currGoods.check_finshed = 1;
                        mView.refreshList();
                        mView.toast("当前货品已分完");
                    }
                }
            }
        } else {
            // Switching goods: in whole-box mode the old current box is closed first, because its
            // quantity was already counted.
            adjuestNum = 0;
            if (scanOnce) {
                boxList.get(currGoods.current_Index).checkfinsh = 2;
            }
            currGoods = good;
            boxList.clear();
            boxList.addAll(currGoods.picklist_seq_list);
            mView.showGoodsInfo(currGoods, mShowWhich, scanBox);
            // A finished goods only has its total recomputed; otherwise its index moves forward,
            // except in per-unit mode when the current box is still being filled.
            if (currGoods.check_finshed != 1) {
                if ((!scanOnce) && currGoods.current_Index != -1) {
                    if (boxList.get(currGoods.current_Index).checkfinsh == 2) {
                        currGoods.current_Index++;
                    }
                } else {
                    currGoods.current_Index++;
                }
                if (currGoods.current_Index < boxList.size()) {
                    boxList.get(currGoods.current_Index).checkfinsh = 1;
                    if (scanOnce) {
                        boxList.get(currGoods.current_Index).checkfinsh = 1;
                        mView.toast(boxList.get(currGoods.current_Index).picklist_seq + "号" + FloatToInt.FtoI(boxList.get(currGoods.current_Index).spec_num) + (baseUnit ? currGoods.getbaseunit() : "个"));
                        if (currGoods.current_Index == boxList.size() - 1) {
                            currGoods.check_finshed = 1;
                        }
                        // Whole-box count: every box up to and including the current one.
                        for (int i = 0; i <= currGoods.current_Index; i++) {
                            adjuestNum += boxList.get(i).spec_num;
                        }
                    } else {
                        boxList.get(currGoods.current_Index).separated_num += 1;
                        mView.toast(boxList.get(currGoods.current_Index).picklist_seq + "号筐");
                        // Per-unit count: earlier boxes in full plus the units already placed in
                        // the current one.
                        for (int i = 0; i <= currGoods.current_Index - 1; i++) {
                            adjuestNum += boxList.get(i).spec_num;
                        }
                        adjuestNum += boxList.get(currGoods.current_Index).separated_num;
                        if (boxList.get(currGoods.current_Index).separated_num == boxList.get(currGoods.current_Index).spec_num) {
                            boxList.get(currGoods.current_Index).checkfinsh = 2;
                            if (currGoods.current_Index == boxList.size() - 1) {
                                currGoods.check_finshed = 1;
                            }
                        }
                    }
                } else {
                    // The index is clamped to the last box when the advance ran past it.
                    currGoods.current_Index = boxList.size() - 1;
                    mView.toast("当前货品已分完");
                    for (int i = 0; i < boxList.size(); i++) {
                        adjuestNum += boxList.get(i).spec_num;
                    }

                }
            } else {
                mView.toast("当前货品已分完");
                for (int i = 0; i < boxList.size(); i++) {
                    adjuestNum += boxList.get(i).spec_num;
                }
            }
        }
        // An exact match with the planned quantity finishes the goods whichever branch ran.
        if (adjuestNum == currGoods.num) {
            currGoods.check_finshed = 1;
        }
        mView.refreshList();
        mView.showField("货品数量:" + FloatToInt.FtoI(currGoods.num), "已分数量:" + FloatToInt.FtoI(adjuestNum));
        // Same page mapping as in initData: indexes 0 to 2 give 0, 3 gives 1 and higher indexes
        // give 0.
        mView.refreshIndex(currGoods.current_Index > 3 ? 0 : (currGoods.current_Index / 3));
        isFinsh();
    }

    /**
     * Acts only when no goods still has check_finshed 0. It then asks to print if no order has
     * been printed and "Lfk" is on, and asks to submit otherwise.
     */
    private void isFinsh() {
        Goods gg = StreamSupport.stream(mGoodList).filter(goods -> goods.check_finshed == 0).findFirst().orElse(null);
        if (gg == null) {
            int con = 0;
            for (int i = 0; i < pickList.order_list.size(); i++) {
                if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
                    con++;
                    break;
                }
            }
            if (con == 0 && mCache.getBoolean("Lfk", false)) {
                mView.popConfirmDialog(4, "订单未打印，是否前去打印");
            } else {
                mView.popConfirmDialog(1, "全部完成，请提交");
            }

        }
    }

    /**
     * Selects the first goods when no basket scan is needed. Both callers run it only while
     * currGoods was null, when boxList is still empty, so the list is filled without clearing it.
     */
    private void showGoodinfo() {
        mView.showGoodsInfo(currGoods, mShowWhich, scanBox);
        boxList.addAll(currGoods.picklist_seq_list);
        // A restored index already on the last box means everything has been distributed.
        if (currGoods.current_Index + 1 >= boxList.size()) {
            mView.toast("此货品已拣完");
            adjuestNum = currGoods.num;
        } else {
            currGoods.current_Index++;
            // In whole-box mode, reaching the last box finishes the goods.
            if (scanOnce && currGoods.current_Index == boxList.size() - 1) {
                currGoods.check_finshed = 1;
            }
            boxList.get(currGoods.current_Index).checkfinsh = 1;
            if (scanOnce) {
                mView.toast(boxList.get(currGoods.current_Index).picklist_seq + "号" + FloatToInt.FtoI(boxList.get(currGoods.current_Index).spec_num) + (baseUnit ? currGoods.getbaseunit() : "个"));
                for (int i = 0; i <= currGoods.current_Index; i++) {
                    adjuestNum += boxList.get(i).spec_num;
                }
            } else {
                boxList.get(currGoods.current_Index).separated_num += 1;
                mView.toast(boxList.get(currGoods.current_Index).picklist_seq + "号筐");
                for (int i = 0; i <= currGoods.current_Index - 1; i++) {
                    adjuestNum += boxList.get(i).spec_num;
                }
                adjuestNum += boxList.get(currGoods.current_Index).separated_num;
                if (boxList.get(currGoods.current_Index).separated_num >= boxList.get(currGoods.current_Index).spec_num) {
                    boxList.get(currGoods.current_Index).checkfinsh = 2;
                }
            }
        }
        if (adjuestNum == currGoods.num) {
            currGoods.check_finshed = 1;
        }
        mView.refreshList();
        mView.showField("货品数量:" + FloatToInt.FtoI(currGoods.num), "已分数量:" + FloatToInt.FtoI(adjuestNum));
        mView.refreshIndex(currGoods.current_Index > 3 ? 0 : (currGoods.current_Index / 3));
        isFinsh();
    }

    /**
     * Counts the current box after a correct basket scan. A scan of a different goods reselects
     * through showGoodinfo1 instead.
     */
    private void checkGoodBox1(Goods good) {
        if (currGoods.spec_id.equals(good.spec_id)) {
            if (scanOnce) {
                // A box still at 0 only becomes current; a box at 1 is finished and its full
                // spec_num is added. Example: spec_num 4 at checkfinsh 1 becomes 2, adds 4, and
                // the next box becomes 1.
                boxList.get(currGoods.current_Index).checkfinsh = boxList.get(currGoods.current_Index).checkfinsh < 1 ? 1 : 2;
                if (boxList.get(currGoods.current_Index).checkfinsh == 2) {
                    adjuestNum += boxList.get(currGoods.current_Index).spec_num;
                    if (currGoods.current_Index + 1 < boxList.size()) {
                        currGoods.current_Index++;
                        boxList.get(currGoods.current_Index).checkfinsh = 1;
                    } else {
                        currGoods.check_finshed = 1;
                        mView.toast("此货品已分完");
                        mView.setText(1, "");
                    }
                }
            } else {
                // Per-unit mode adds one unit per confirmation and moves to the next box once
                // separated_num reaches spec_num.
                boxList.get(currGoods.current_Index).separated_num += 1;
                adjuestNum += 1;
                if (boxList.get(currGoods.current_Index).separated_num >= boxList.get(currGoods.current_Index).spec_num) {
                    boxList.get(currGoods.current_Index).checkfinsh = 2;
                    if (currGoods.current_Index + 1 < boxList.size()) {
                        currGoods.current_Index++;
                        boxList.get(currGoods.current_Index).checkfinsh = 1;
                    } else {
                        currGoods.check_finshed = 1;
                        mView.toast("此货品已分完");
                        mView.setText(1, "");
                    }
                }
            }
            if (adjuestNum == currGoods.num) {
                currGoods.check_finshed = 1;
            }
            mView.setText(1, "");
            // After counting, field 2 shows the basket now expected, which may be the next box.
            mView.setText(2, "" + boxList.get(currGoods.current_Index).picklist_seq);
            mView.refreshList();
            mView.showField("货品数量:" + FloatToInt.FtoI(currGoods.num), "已分数量:" + FloatToInt.FtoI(adjuestNum));
            mView.refreshIndex(currGoods.current_Index > 3 ? 0 : (currGoods.current_Index / 3));
            isFinsh();
        } else {
            showGoodinfo1(good);
        }
    }

    /**
     * Selects a goods in basket-scan mode and rebuilds adjuestNum from its saved progress: earlier
     * boxes in full, plus separated_num of the current box in per-unit mode. Example: boxes 2 and
     * 3, index 1, separated_num 1 gives 3.
     */
    private void showGoodinfo1(Goods good) {
        currGoods = good;
        boxList.clear();
        boxList.addAll(good.picklist_seq_list);
        adjuestNum = 0;
        // -1 means no box has been started, so the first box becomes current.
        if (currGoods.current_Index == -1) {
            currGoods.current_Index++;
        }
        for (int j = 0; j < currGoods.current_Index; j++) {
            adjuestNum += boxList.get(j).spec_num;
        }
        if (!scanOnce) {
            adjuestNum += boxList.get(currGoods.current_Index).separated_num;
        }
        mView.showGoodsInfo(good, mShowWhich, scanBox);
        if (good.check_finshed == 1) {
            mView.setText(1, "");
            mView.toast("此货品已分完");
            adjuestNum = good.num;
            mView.refreshList();
            mView.showField("货品数量:" + FloatToInt.FtoI(currGoods.num), "已分数量:" + FloatToInt.FtoI(adjuestNum));
            mView.refreshIndex(currGoods.current_Index > 3 ? 0 : (currGoods.current_Index / 3));
            isFinsh();
        } else {
            // The current box is marked in progress; with basket scan nothing is counted until its
            // basket is confirmed in checkGoodBox1.
            if (scanOnce) {
                boxList.get(currGoods.current_Index).checkfinsh = 1;
                if (!scanBox)
                    adjuestNum += boxList.get(currGoods.current_Index).spec_num;
            } else {
                boxList.get(currGoods.current_Index).checkfinsh = 1;
                if (!scanBox) {
                    boxList.get(currGoods.current_Index).separated_num += 1;
                    adjuestNum += 1;
                }
            }
            if (scanOnce) {
                mView.toast(boxList.get(currGoods.current_Index).picklist_seq + "号" + FloatToInt.FtoI(boxList.get(currGoods.current_Index).spec_num) + (baseUnit ? good.getbaseunit() : "个"));
            } else {
                mView.toast(boxList.get(currGoods.current_Index).picklist_seq + "号筐");
            }
            if (adjuestNum == good.num) {
                good.check_finshed = 1;
            }
            mView.setText(2, "" + boxList.get(currGoods.current_Index).picklist_seq);
            mView.refreshList();
            mView.showField("货品数量:" + FloatToInt.FtoI(good.num), "已分数量:" + FloatToInt.FtoI(adjuestNum));
            mView.refreshIndex(currGoods.current_Index > 3 ? 0 : (currGoods.current_Index / 3));
            isFinsh();
        }
    }


    /**
     * Requests the "sales_pick" settings for the current warehouse and owner. On failure the
     * screen closes; on success the flags are set before initData runs. Settings that are missing
     * keep their defaults: no basket scan, whole-box mode and no base unit.
     */
    private void getSystem(Bundle data) {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                "sales_pick").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            mView.hideLoadingView();
            for (SysSetting sys : result) {
                if (sys.key.equalsIgnoreCase("pda_sort_scan_frame")) {
                    scanBox = sys.shouldDo();
                } else if (sys.key.equalsIgnoreCase("pda_sort_scan_one")) {
                    scanOnce = !sys.shouldDo();
                } else if (sys.key.equalsIgnoreCase("pda_pick_point_goods_base_unit")) {
                    baseUnit = sys.shouldDo();
                }
            }
            initData(data);
        });
    }

    @Override
    public void backhome() {
        // Dialog id 0 is the same id that onConfirmClick handles as save and close.
        mView.popConfirmDialog(0, "是否退出，保存本次操作");
    }

}
