/*
 * Runs a reverse-sowing screen. At start it either offers the user's unfinished saved tasks, or
 * loads staging positions and then the warehouse's scan settings. Scanned goods are collected into
 * numbered baskets at the currently selected position, and each row is capped by its available
 * stock. A scan first looks for a local match; unmatched barcodes go to scanBarcodePositionInfo,
 * and every accepted quantity ends in checkGoods, which picks the basket number. The state can be
 * saved as a task and restored later. Confirming a submission sends goods and box lines to
 * position_adjust_create, drops the saved task and hands the result to fragment 2.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IReverseSowingPresenter;
import com.telvodor.wms.aninterface.view.IReverseSowingView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.PresenterUtils;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class ReverseSowingPresenter extends BasePresenter<IReverseSowingView> implements IReverseSowingPresenter {

    /**
     * Position number the user is working at, set from the spinner (onItemClick case 6) or a
     * restored task. Local matches are filtered by it, and new rows are stamped with it.
     */
    private String mCurrentPosition = "";


    /**
     * Saved tasks loaded by init. The view's positions in onItemClick cases 7 and 8 and in delTask
     * index into this list.
     */
    private List<Task> tasks;

    /**
     * Task object reused by every saveTask call. It is created lazily on the first save.
     */
    private Task task;

    /**
     * Next unused basket number. Restoring a task sets it to the highest pick_seq plus one; for
     * example, rows with seqs 1 and 3 give 4, and 2 is queued for reuse.
     */
    private int current = 1;    //当前应该打印的pick_seq

    /**
     * A new basket is refused in checkGoods once current exceeds this and no freed number is left.
     * A value of 0 rejects every scan in onScanBarcode.
     */
    private int maxNum = 20;   //最大框的数量

    /**
     * Rows are kept newest or last-touched first, and numChange always edits the row at index 0.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * Positions shown in the spinner, in the same order as the spinner indexes used by onItemClick
     * case 6.
     */
    private List<Position> mPosList = new ArrayList<>();




    //可以扫多个箱码
    private boolean scanMoreBox = true;

    //此号单的订单号
    private String orderNo = "0";
    //是否扫描箱码或者托盘码后只能增加数量（true为不能再改数量）
    private boolean mScanBoxOnlyAddNum = false;
    //是否整箱管理
    private boolean mWholeCaseScan = false;
    //用于存放被删除的筐号以待重新使用
    private List<Integer> deleteIndeList = new ArrayList<>();
    //存放扫描的箱码号和托盘码号
    private Map<String, Integer> boxList = new HashMap<>();

    public ReverseSowingPresenter(IReverseSowingView view) {
        super(view);

    }


    @Override
    public void init() {
        // With no saved tasks the empty screen is shown and positions are queried; otherwise the
        // user is asked to pick an unfinished task.
        tasks = mRepository1.getTask("逆向播种");
        if (tasks == null || tasks.size() == 0) {

            mView.initValue(mGoodsList, mShowWhich);
            mView.setText(0, maxNum + "");
            mView.showLoadingView(false);


            // A failed query closes the screen, because there is no position to scan against.
            mApi.position_query(mWarehouse.getwarehouseId(), "1", "")
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                        mView.endSelf();
                    }).done(result -> {
                List<Position> list = PresenterUtils.hideMovePositionZone(result);
                if (list.size() == 0) {
                    mView.toast("暂存区货位为空");
                }
                // An extra entry labelled 未知 is appended last, so the spinner gets at least one
                // item even when the query returns none.
                Position position = new Position();
                position.position_no = "未知";
                list.add(position);
                mPosList.addAll(list);
                mView.initSpinner(mPosList, 0);
                // Settings are fetched only after the positions arrive, so the loading view is
                // hidden in the settings callback and not here.
                getSetting();
            });
        } else {
            mView.popUnfinshSales(tasks);
        }
    }

    private void getSetting() {
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "quick_up")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                }).done(result -> {

            mView.hideLoadingView();
            for (SysSetting sysSetting : result) {
                switch (sysSetting.key) {
                    case "pda_quick_up_scan_add_num":
                        mScanBoxOnlyAddNum = sysSetting.shouldDo();
                        break;
                    case "boxcode_allow_repeat":
                        scanMoreBox = sysSetting.shouldDo();
                        break;
                    case "pda_stock_zone_whole_case_management":
                        mWholeCaseScan = sysSetting.shouldDo();
                        break;
                }
            }
            // Allowing repeated box codes switches whole-case management off. Whole-case
            // management in turn forces add-only quantities: with repeat=true and whole=true,
            // whole-case ends false and add-only keeps its own setting.
            if (scanMoreBox && mWholeCaseScan) {
                mWholeCaseScan = false;
            }

            if (mWholeCaseScan) {
                mScanBoxOnlyAddNum = true;
            }
        });
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case DELETE: // 删除一条记录
                // The row index arrives as text; the deletion itself happens in delGoodsItemAt
                // after the dialog is confirmed.
                int pos = Integer.parseInt(data);
                mView.popGoodsDeleteConfirmDialog(pos, "是否删除" + mGoodsList.get(pos).goods_name);
                break;

            case STOCK: // 备货区
                if (mGoodsList.size() == 0) {
                    mView.toast("请添加货品");
                } else {
                    // Submission is blocked while any row still has quantity 0. Dialog id 0 (stock
                    // area) here and id 1 (pick area) below are handled in onConfirmClick.
                    Goods good = StreamSupport.stream(mGoodsList)
                            .filter(goods -> goods.num == 0)
                            .findFirst().orElse(null);
                    if (good == null) {
                        mView.popConfirmDialog(0, "是否提交到备货区");
                    } else {
                        mView.toast("请添加货品数量");
                    }
                }
                break;
            case PICK: // 拣货区
                if (mGoodsList.size() == 0) {
                    mView.toast("请添加货品");
                } else {
                    Goods good = StreamSupport.stream(mGoodsList)
                            .filter(goods -> goods.num == 0)
                            .findFirst().orElse(null);
                    if (good == null) {
                        mView.popConfirmDialog(1, "是否提交到拣货区");
                    } else {
                        mView.toast("请添加货品数量");
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {

            case 6:
                mCurrentPosition = mPosList.get(position).position_no;
                break;
            case 3: //选中项移到首位
                if (position != 0) {
                    Goods good = mGoodsList.remove(position);
                    mGoodsList.add(0, good);
                    // The list is redrawn only when a row actually moved.
                    mView.refreshList();
                }
                break;
            case 8:
                mView.popDeleteTask(position);
                break;
            // Task type 下架 is what saveTask writes, so those tasks are restored into this screen.
            // Any other type is forwarded to fragment 2 with its order and goods.
            case 7:
                String type = tasks.get(position).type;
                if ("下架".equals(type)) {
                    scanMoreBox = tasks.get(position).scanMoreBox;
                    mGoodsList.addAll(toList(tasks.get(position).data.get("mGoodsList"), Goods.class));
                    for (Goods g : mGoodsList) {
                        // Each pick_seq must parse as an integer, or the restore throws.
                        current = Math.max(current, Integer.parseInt(g.pick_seq) + 1);
                    }
                    // Numbers below current that no restored row uses are queued for reuse, just
                    // as if their rows had been deleted.
                    for (int i = 1; i < current; i++) {
                        String seq = String.valueOf(i);
                        if (StreamSupport.stream(mGoodsList).noneMatch(g -> seq.equals(g.pick_seq))) {
                            deleteIndeList.add(i);
                        }
                    }
                    mPosList.addAll(toList(tasks.get(position).data.get("mPosList"), Position.class));
                    mCurrentPosition = tasks.get(position).data.get("mCurrentPosition");
                    maxNum = Integer.parseInt(tasks.get(position).data.get("maxNum"));
                    mScanBoxOnlyAddNum = tasks.get(position).mScanAddNum;
                    mWholeCaseScan = tasks.get(position).mWholeCaseScan;
                    boxList = toObject(tasks.get(position).data.get("Lcr"), HashMap.class);
                    mView.setText(0, maxNum + "");

                    // The last position that matches case-insensitively wins. The index stays -1
                    // when none matches.
                    int pos = -1;
                    for (int i = 0; i < mPosList.size(); i++) {
                        if (mPosList.get(i).position_no.equalsIgnoreCase(mCurrentPosition)) {
                            pos = i;
                        }
                    }


                    mView.initSpinner(mPosList, pos);
                    mView.initValue(mGoodsList, mShowWhich);

                    mView.refreshList();

                    refreshNum();
                } else {
                    mGoodsList.addAll(toList(tasks.get(position).data.get("mGoodsList"), Goods.class));
                    AdjustResponse order = toObject(tasks.get(position).data.get("order"), AdjustResponse.class);
                    scanMoreBox = tasks.get(position).scanMoreBox;

                    mScanBoxOnlyAddNum = tasks.get(position).mScanAddNum;
                    mWholeCaseScan = tasks.get(position).mWholeCaseScan;

                    String mPosition = tasks.get(position).data.get("mPosition");

                    Bundle data = new Bundle();
                    data.putParcelable("order", order);
                    data.putParcelableArrayList("goods_list", (ArrayList) mGoodsList);
                    data.putBoolean("isTask", true);
                    data.putBoolean("scanMoreBox", scanMoreBox);
                    data.putBoolean("mScanBoxOnlyAddNum", mScanBoxOnlyAddNum);
                    data.putBoolean("mWholeCaseScan", mWholeCaseScan);
                    data.putString("mPosition", mPosition);

                    // The whole task is passed as JSON, together with its order number, so the
                    // next fragment can keep working on it.
                    data.putString("task", toJson(tasks.get(position)));
                    data.putString("order_no", tasks.get(position).data.get("order_no"));
                    mView.goFragment(2, data);
                }
                break;
        }
    }

    @Override
    public void updateDialog() {
        // The work in progress is saved before the base dialog update runs.
        saveTask();
        super.updateDialog();
    }

    @SuppressLint("SimpleDateFormat")
    public void saveTask() {
        // The stored list is re-read, and any entry with the same order_no is removed before this
        // one is appended, so each order number is stored once.
        List<Task> tasks = mRepository1.getTask("逆向播种");
        HashMap<String, String> map1 = new HashMap<>();
        if (task == null) {
            task = new Task();
            task.data = map1;
            task.data.put("order_no", orderNo);
        }

        Task tt = StreamSupport.stream(tasks)
                .filter(task1 -> task1.data.get("order_no").equals(task.data.get("order_no")))
                .findFirst().orElse(null);
        if (tt != null) {
            tasks.remove(tt);
        }

        // These keys must match the ones read back in onItemClick case 7.
        map1.put("order_no", orderNo);
        map1.put("mGoodsList", toJson(mGoodsList));
        map1.put("mCurrentPosition", mCurrentPosition);
        map1.put("mPosList", toJson(mPosList));
        map1.put("maxNum", String.valueOf(maxNum));
        map1.put("step", "down");
        map1.put("Lcr", toJson(boxList));

        // Marking the task 下架 makes a later restore reopen this screen instead of fragment 2.
        task.type = "下架";
        task.user = mCache.getString("Lb", "");
        task.data = map1;
        task.scanMoreBox = scanMoreBox;
        task.mScanAddNum = mScanBoxOnlyAddNum;
        task.mWholeCaseScan = mWholeCaseScan;

        task.app_version = mView.getAppVersion();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = formatter.format(new Date(System.currentTimeMillis()));
        // The whole list is written back under the reverse-sowing key, replacing what was stored.
        tasks.add(task);
        mRepository1.putTast("逆向播种", tasks);
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            // Case 2 is the exit confirmation from backhome: the state is saved before the screen
            // closes.
            case 2:
                saveTask();
                mView.endSelf();
                break;
            case 0:
            case 1:
                mView.showLoadingView(false);

                // One adjust line is sent per row. Box lines with scan_type 5 are left out of the
                // box payload.
                List<Map> mapList = new ArrayList<>();

                List<Map> tmpBoxList = new ArrayList<>();
                for (Goods good : mGoodsList) {
                    Map<String, Object> map = new HashMap<>(4);
                    map.put("spec_id", good.spec_id);

                    map.put("from_position_no", good.position_no);

                    map.put("adjust_num", good.num);

                    mapList.add(map);
                    if (good.box_list != null) {
                        for (Box box : good.box_list) {
                            if (box.scan_type != 5) {
                                Map<String, Object> boxMap = new HashMap<>(4);
                                boxMap.put("spec_id", good.spec_id);
                                boxMap.put("boxcode", box.boxcode);
                                boxMap.put("from_position_no", box.from_position_no);
                                boxMap.put("scan_type", box.scan_type);
                                boxMap.put("scan_num", box.scan_num);
                                tmpBoxList.add(boxMap);
                            }
                        }
                    }
                }
                // Confirmation id 1 submits to the pick area; id 0 submits to the stock area.
                mApi.position_adjust_create(mOwner.getownerId(),
                        mWarehouse.getwarehouseId(),
                        "逆向播种",
                        which == 1 ? "拣货区" : "备货区", "",
                        toJson(mapList),
                        "0",
                        toJson(tmpBoxList),
                        "1",
                        "",
                        "0",
                        "1").fail(error -> {
                    mView.hideLoadingView();
                    // Error code 14 is shown through toast2 with the 货品缺货 label; other errors show
                    // a plain toast.
                    if (error.code != 14) {
                        mView.toast(error.message);
                    } else {
                        mView.toast2(error.message, "货品缺货");
                    }
                }).done(result -> {
                    mView.hideLoadingView();
                    if (result == null) {
                        mView.toast("返回数据为空");
                    } else {
                        // On success the saved task for orderNo is removed, so it is not offered
                        // again by init.
                        List<Task> tasks = mRepository1.getTask("逆向播种");

                        Task tt = StreamSupport.stream(tasks)
                                .filter(task -> task.data.get("order_no").equals(orderNo))
                                .findFirst().orElse(null);
                        if (tt != null) {
                            tasks.remove(tt);
                        }
                        mRepository1.putTast("逆向播种", tasks);
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("150");
                        mView.toast("请去上架！");
                        Bundle data = new Bundle();
                        data.putParcelable("order", result);
                        data.putBoolean("scanMoreBox", scanMoreBox);
                        data.putBoolean("mScanBoxOnlyAddNum", mScanBoxOnlyAddNum);
                        data.putBoolean("mWholeCaseScan", mWholeCaseScan);
                        data.putParcelableArrayList("goods_list", (ArrayList) mGoodsList);
                        // The submitted rows and the three scan settings travel with the result,
                        // so fragment 2 applies the same rules.
                        mView.goFragment(2, data);
                    }
                });
                break;
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // This check also blocks scans that would only add to an existing row.
        if (maxNum == 0) {
            mView.toast("最大框数不能为0");
        } else {

            mView.setText(1, barcode);
            // A local match needs the same barcode and the current position, and it adds exactly
            // 1.
            Goods good = searchLocal(barcode);
            if (good == null) {
                scanBarcodePositionInfo(mWarehouse.getwarehouseId(), mOwner.getownerId(), mCurrentPosition, barcode);
            } else {
                checkGoods(good, 1, "");
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods good, int codeType, String barcode) {
        // Codes 1 and 3 are box and pallet codes, as the toast text shows. Under whole-case
        // management a box sitting on another position is refused, unless its box_position_id is
        // "0".
        if (codeType == 1 || codeType == 3) {
            if (mWholeCaseScan && !("0".equals(good.box_position_id)) && !good.box_position_id.equals(good.position_id)) {
                mView.toast("箱码不在当前货位上，不能下架");
            } else {
                Integer num = boxList.get(barcode);
                // A repeated box or pallet code is refused only when repeats are disabled.
                if (!scanMoreBox && num != null) {
                    String s = codeType == 1 ? "箱码" : "托盘码";
                    mView.toast("此" + s + "已扫描，不能再扫描");
                } else {
                    checkGoods(good, good.goods_num, barcode);
                }
            }
        } else {
            // Other code types add goods_num. The barcode is passed on only for type 5.
            checkGoods(good, good.goods_num, codeType != 5 ? "" : barcode);
        }
    }

    @Override
    public void maxnumChange(String value) {
        // Clearing the field sets 0, which then blocks scanning. Text that is not a number
        // restores the previous value in the field.
        if (TextUtils.empty(value)) {
            maxNum = 0;
        } else {
            try {
                int tmpnum = Integer.parseInt(value);
                if (tmpnum != maxNum) {
                    maxNum = tmpnum;
                }

            } catch (Exception e) {
                mView.toast("输入错误");
                mView.setText(0, maxNum + "");
            }
        }
    }

    @Override
    public void delGoodsItemAt(int position) {
        // The removed row's basket number is kept for reuse by the next new spec when no other row
        // still uses it.
        Goods goods = mGoodsList.remove(position);
        if (StreamSupport.stream(mGoodsList).noneMatch(g -> goods.pick_seq.equals(g.pick_seq))) {
            deleteIndeList.add(Integer.parseInt(goods.pick_seq));
        }

        // Each box's running count is reduced by what this row scanned: boxList B=10 with scan_num
        // 4 leaves 6, and at 0 or below the code is dropped, so it can be scanned again.
        if (goods.box_list != null) {
            for (Box box : goods.box_list) {
                Integer num = boxList.get(box.boxcode);

                if (num != null) {
                    num = num - Double.valueOf(box.scan_num).intValue();
                    if (num <= 0) {
                        boxList.remove(box.boxcode);
                    } else {
                        boxList.put(box.boxcode, num);
                    }
                }
            }
        }

        mView.refreshList();
        refreshNum();


        // Sorting makes checkGoods reuse the smallest freed basket first, since it takes element
        // 0.
        Collections.sort(deleteIndeList);
    }

    @Override
    public void delTask(int position) {
        // The removal is persisted and init runs again, which re-offers the remaining tasks or
        // opens an empty screen.
        tasks.remove(position);
        mRepository1.putTast("逆向播种", tasks);
        init();
    }

    @Override
    public void numChange(String value) {
        Goods good = mGoodsList.get(0);
        // With add-only mode on, a row that has scanned boxes cannot be edited by hand.
        if (mScanBoxOnlyAddNum && good.box_list != null) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.refreshList();
        } else {
            if (TextUtils.empty(value)) {
                good.num = 0;
                refreshNum();
            } else {
                try {
                    double num = Double.parseDouble(value);
                    if (num != good.num) {
                        // The cap is stock minus reserve: stock 10 and reserve 3 accept 7 but
                        // refuse 8, and the field is reset.
                        if (num > (good.stock_num - good.reserve_num)) {
                            mView.toast("不能大于可用量");
                            mView.refreshValue();
                        } else {
                            good.num = num;
                            refreshNum();
                        }
                    }
                } catch (Exception e) {
                    mView.toast("输入错误");
                    mView.refreshValue();
                }
            }
        }
    }

    public void refreshNum() {
        // The totals line shows the number of rows and the summed quantity, formatted through
        // FloatToInt.
        double sum = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            sum += mGoodsList.get(i).num;
        }
        mView.showField("货品种类:" + mGoodsList.size(), "货品数量:" + FloatToInt.FtoI(sum));
    }

    private Goods searchLocal(String barcode) {
        // Rows without a barcode are skipped, and only a row at the current position can match.
        Goods good = StreamSupport.stream(mGoodsList)
                .filter(goods -> !TextUtils.empty(goods.barcode))
                .filter(goods -> barcode.equalsIgnoreCase(goods.barcode))
                .filter(goods -> goods.position_no.equalsIgnoreCase(mCurrentPosition))
                .findFirst()
                .orElse(null);
        return good;
    }

    private void checkGoods(Goods good, double num, String barcode) {
        Goods suit = null;
        int index = -1;
        // index ends as the row that matched both spec and position when one exists; otherwise it
        // is the last row with the same spec.
        for (int i = 0; i < mGoodsList.size(); i++) {
            Goods gg = mGoodsList.get(i);
            if (gg.spec_no.equals(good.spec_no)) {
                index = i;
            }
            if (gg.spec_no.equals(good.spec_no) && gg.position_no.equalsIgnoreCase(mCurrentPosition)) {
                suit = gg;
                break;
            }
        }
        if (suit != null) {
            if (suit.num + num > (suit.stock_num - suit.reserve_num)) {
                mView.toast("不能大于可用量");
                return;
            }
            suit.num += num;
            mView.toast(suit.pick_seq + "号筐");

            // A matched row is moved to the top, so numChange and the view work on it.
            if (index != 0) {
                mGoodsList.remove(suit);
                mGoodsList.add(0, suit);
                mView.refreshList();
            } else {
                mView.refreshValue();
            }
        } else {
            // This limit applies only when a new row is created, even one that would reuse a
            // basket. With maxNum 20, current 21 and no freed numbers, the scan is refused.
            if (current > maxNum && deleteIndeList.size() == 0) {
                mView.toast("已达到最大筐号，请去上架");
                return;
            }

            if (num > (good.stock_num - good.reserve_num)) {
                if (good.stock_num == 0) {
                    mView.toast("库存量为零");
                } else {
                    mView.toast("不能大于可用量");
                }
                return;
            }
            // The scanned object itself becomes the new row, after its position and quantity are
            // overwritten.
            suit = good;
            good.position_no = mCurrentPosition;

            good.num = num;
            if (index != -1) {
                // The same spec at another position shares that row's basket number.
                good.pick_seq = mGoodsList.get(index).pick_seq;
            } else {

                if (deleteIndeList.size() == 0) {
                    good.pick_seq = current + "";
                    current++;
                } else {
                    good.pick_seq = deleteIndeList.get(0) + "";
                    deleteIndeList.remove(0);
                }
            }
            mView.toast(good.pick_seq + "号筐");
            mGoodsList.add(0, good);
            mView.refreshList();
        }
        // Called for both existing and new rows, with the row that received the quantity and that
        // row's position.
        scanBoxBarcode(good.scan_type, barcode, suit, boxList, num, "", suit.position_no);
        refreshNum();
    }

    @Override
    public void backhome() {
        // Leaving an empty list needs no confirmation; otherwise dialog 2 saves the state before
        // exiting.
        if (mGoodsList.size() == 0) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(2, "是否退出");
        }
    }
}
