/*
 * Runs a two-phase quick stock transfer screen. In phase 0 the user picks source and target
 * warehouses, scans a source position and then goods from it, with each quantity capped at
 * stock_num minus reserve_num. Confirming creates the transfer order. When both auto settings are
 * on, the screen switches to phase 1: lines are merged by spec_no and defect into allGoodsList,
 * where adjust_num holds the amount still to put away, and later scans are pushed to one target
 * position in batches until the server reports the order finished. mGoodsList is the list the view
 * displays, so it is changed in place and then refreshed. Unfinished work is saved as a Task in
 * mRepository1 and can be resumed.
 */
package com.telvodor.presenter.presenter.stockout;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IFastTransfersPresenter;
import com.telvodor.wms.aninterface.view.IFastTransfersView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class FastTransfersPresenter extends BasePresenter<IFastTransfersView> implements IFastTransfersPresenter {
    /**
     * The position entered or scanned; while it is empty, the next scan fills the position field
     * instead of looking up goods. In phase 0 it is the source position stamped on new rows; in
     * phase 1 it is the target position sent for every line.
     */
    private String mPosition = "";
    /**
     * Unfinished tasks loaded in getSystem; onItemClick case 7 and delGoodsItemAt index into it by
     * the row the user picked.
     */
    private List<Task> tasks;
    /**
     * The task being resumed, or null until case 7 sets it or saveTask creates one.
     */
    private Task task;
    /**
     * Both indexes point into the shared warehouseList and both start at 0, so submitting with
     * both spinners untouched is rejected as the same warehouse.
     */
    private int inIndex = 0;
    private int outIndex = 0;
    private int type = 0;//0 创建调拨单；1 分批调入
    /**
     * Empty until the create call returns; it is then sent with every stock_transfer_update and
     * used as the saved task's picklist_no.
     */
    private String transferNo = "";
    /**
     * Both defaults are true, and getSystem overwrites them from the settings when those keys are
     * present.
     */
    private boolean autoCheck = true;
    private boolean autoConsign = true;
    /**
     * In phase 1, true pre-fills the list with every remaining line and keeps unfinished rows
     * after a batch push; false shows only scanned goods and empties the list after each push.
     */
    private boolean mShowAllGood = false;
    //分批调入用的
    private List<Goods> allGoodsList = new ArrayList<>();
    /**
     * Rows shown by the view; index 0 is the row numChange edits, so scanned and clicked rows are
     * moved to the front.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    //仓库列表
    private List<Warehouse> warehouseList = new ArrayList<>();

    public FastTransfersPresenter(IFastTransfersView view) {
        super(view);
    }

    @Override
    public void init() {
        // Nothing else is shown until the settings request finishes, because the settings decide
        // how both phases behave.
        getSystem();
    }

    private void getSystem() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "backstage")
                .done(result -> {
                    mView.hideLoadingView();
                    // A null or empty settings list is treated like a request failure and closes
                    // the screen.
                    if (result == null || result.size() == 0) {
                        mView.toast("获取系统配置失败");
                        mView.endSelf();
                    } else {
                        for (SysSetting sysSetting : result) {
                            // The first two keys are matched ignoring case and the third exactly;
                            // missing keys keep the field defaults (true, true, false).
                            if (sysSetting.key.equalsIgnoreCase("stockout_transfer_auto_check")) {
                                autoCheck = sysSetting.shouldDo();
                            } else if (sysSetting.key.equalsIgnoreCase("stockout_transfer_auto_consign")) {
                                autoConsign = sysSetting.shouldDo();
                            } else if (sysSetting.key.equals("pda_transfer_stockin_show_all_goods")) {
                                mShowAllGood = sysSetting.shouldDo();
                            }
                        }
                        // If any unfinished task exists, the user is asked to choose one and the
                        // warehouses are not loaded here; case 7 or delGoodsItemAt fills
                        // warehouseList later.
                        tasks = mRepository1.getTask("快速调拨");
                        if (tasks == null || tasks.size() == 0) {
                            // One list feeds both spinners, so inIndex and outIndex refer to the
                            // same entries and comparing indexes compares warehouses.
                            warehouseList.addAll(mCache.getWarehouses());
                            mView.initValue(mGoodsList, mShowWhich);
                            mView.inSpinner(warehouseList, inIndex);
                            mView.outSpinner(warehouseList, outIndex);
                        } else {
                            mView.popUnfinshSales(tasks);
                        }
                    }
                }).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        });
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case 0:
                // Only which 0, the submit action, is handled; each failed check shows a toast and
                // stops before the confirm dialog.
                if (mGoodsList.size() == 0) {
                    mView.toast("请添加货品");
                    return;
                }
                if (outIndex == inIndex) {
                    mView.toast("调出仓库和调入仓库不能一样");
                    return;
                }
                // A position is needed in both phases, since phase 1 sends it as the target
                // position for all lines.
                if (TextUtils.empty(mPosition)) {
                    mView.toast("货位不能空");
                    return;
                }
                // In phase 0, or in phase 1 without show-all, every row must have a nonzero num.
                // In phase 1 with show-all, zero rows are allowed (they are skipped when sending)
                // but at least one must be nonzero; for example, three pre-filled lines with only
                // one set still pass.
                if (type == 0 || !mShowAllGood) {
                    Goods goods = StreamSupport.stream(mGoodsList)
                            .filter(goods1 -> goods1.num == 0).findFirst().orElse(null);
                    if (goods != null) {
                        mView.toast("请添加货品数量");
                        return;
                    }
                }

                if (type == 1 && mShowAllGood) {
                    Goods goods = StreamSupport.stream(mGoodsList)
                            .filter(goods1 -> goods1.num != 0).findFirst().orElse(null);
                    if (goods == null) {
                        mView.toast("请添加货品数量");
                        return;
                    }
                }
                // Dialog id 0 comes back through onConfirmClick case 0.
                mView.popConfirmDialog(0, "是否调拨");
                break;
            default:
                break;
        }

    }

    @Override
    public void onConfirmClick(int which) {
        // Case 0 submits the current phase; case 1 comes from the exit dialog in backhome and
        // saves before closing.
        switch (which) {
            case 0:
                if (type == 0) {
                    List<Map> mapList = new ArrayList<>();
                    // Each row is sent with its own position_no, the source position recorded when
                    // it was scanned, so one order can draw from several positions.
                    for (Goods gg : mGoodsList) {
                        Map<String, Object> map = new HashMap<>(4);
                        map.put("spec_id", gg.spec_id);
                        map.put("position_no", gg.position_no);
                        map.put("num", gg.num);
                        map.put("defect", gg.defect);
                        mapList.add(map);
                    }
                    mView.showLoadingView(false);
                    // The source warehouse id is passed first and the target second.
                    mApi.stock_transfer_create_quick(warehouseList.get(outIndex).getwarehouseId(), warehouseList.get(inIndex).getwarehouseId(),
                            mOwner.getownerId(), toJson(mapList))
                            .fail(error -> {
                                mView.hideLoadingView();
                                mView.toast(error.message);
                            }).done(result -> {
                                mView.hideLoadingView();
                                if (result == null) {
                                    mView.toast("数据返回为空");
                                } else {
                                    // cancleTask matches on transferNo, which is assigned only
                                    // further down, so it removes the task saved under the number
                                    // held before creation.
                                    cancleTask();//创建成功就取消任务了
                                    // If either setting is off, the order is left for another
                                    // client and the screen closes; only with both on does the
                                    // screen go on to phase 1.
                                    if (!autoCheck) {
                                        mView.toast("调拨单创建成功，请去客户端操作");
                                        mView.endSelf();
                                    } else if (!autoConsign) {
                                        mView.toast("调拨单创建成功，请去客户端操作");
                                        mView.endSelf();
                                    } else {
                                        transferNo = result.transfer_no;
                                        // type is switched before the merge so later scans,
                                        // numChange and backhome follow phase-1 rules;
                                        // setAdapterType changes how rows are drawn.
                                        type = 1;
                                        mView.setAdapterType(1);
                                        List<Goods> tmpGoodsList = new ArrayList<>();
                                        int size = mGoodsList.size();
                                        // Rows with the same spec_no and defect taken from
                                        // different positions merge into the first such row
                                        // object. Its adjust_num becomes the total to put away and
                                        // its num is reset to 0. Example: spec A defect 0 with 3
                                        // from P1 and 2 from P2 becomes one entry with adjust_num
                                        // 5 and num 0.
                                        for (int i = 0; i < size; i++) {
                                            Goods goods = mGoodsList.get(i);
                                            Goods existGoods = StreamSupport.stream(tmpGoodsList)
                                                    .filter(g -> g.spec_no.equals(goods.spec_no) && g.defect == goods.defect)
                                                    .findFirst().orElse(null);
                                            if (existGoods == null) {
                                                goods.adjust_num = goods.num;
                                                goods.num = 0;
                                                tmpGoodsList.add(goods);
                                            } else {
                                                existGoods.adjust_num += goods.num;
                                            }
                                        }
                                        // With show-all, mGoodsList then holds the same objects as
                                        // allGoodsList, so num edits on the rows are seen by both
                                        // lists.
                                        allGoodsList.clear();
                                        allGoodsList.addAll(tmpGoodsList);
                                        mGoodsList.clear();
                                        // Show-all proposes the full remaining amount for every
                                        // line; otherwise the list stays empty until goods are
                                        // scanned.
                                        if(mShowAllGood){
                                            mGoodsList.addAll(allGoodsList);
                                            for(Goods item : mGoodsList){
                                                item.num = item.adjust_num;
                                            }
                                        }
                                        mView.refreshList();
                                        refreshNum();
                                        // Locks the phase-0 controls, clears the position field so
                                        // the next scan sets the target position, and relabels the
                                        // fields for putting away.
                                        mView.setEnable(2, false);
                                        mView.setEnable(3, false);
                                        mView.setText(0, "");
                                        mView.setText(4, "调入货位:");
                                        mView.setText(5, "调入货品:");
                                    }
                                }
                            });
                } else {
                    //分批直推
                    mView.showLoadingView(false);
                    // Zero-quantity rows are skipped, which is what lets show-all submit only some
                    // lines, and every line uses mPosition as its target position.
                    List<Map> mapList = new ArrayList<>();
                    for (Goods gg : mGoodsList) {
                        if (gg.num == 0) {
                            continue;
                        }
                        Map<String, Object> map = new HashMap<>(4);
                        map.put("spec_id", gg.spec_id);
                        map.put("position_no", mPosition);
                        map.put("num", gg.num);
                        map.put("defect", gg.defect);
                        mapList.add(map);
                    }
                    mApi.stock_transfer_update(transferNo, warehouseList.get(inIndex).getwarehouseId(), mOwner.getownerId(), toJson(mapList))
                            .fail(error -> {
                                mView.hideLoadingView();
                                mView.toast(error.message);
                            }).done(result -> {
                                mView.hideLoadingView();
                                // is_finish 1 means the whole order is put away, so the saved task
                                // is dropped and the screen closes.
                                if (result.is_finish == 1) {
                                    cancleTask();//完成后任务就得取消了
                                    mView.toast("创建调拨单成功");
                                    mView.endSelf();
                                } else {
                                    //将分批推上架的商品数量从mGoodsList中减掉
                                    List<Goods> deleteList = new ArrayList<>();
                                    // Each pushed quantity is subtracted from the merged entry
                                    // with the same spec_no and defect. Rows are usually those
                                    // same objects, so clearing good.num also clears the entry's
                                    // num. Example: adjust_num 5 with 3 pushed leaves 2; pushing 5
                                    // leaves 0, which is clamped and collected.
                                    for (Goods good : mGoodsList) {
                                        Goods suit = StreamSupport.stream(allGoodsList)
                                                .filter(goods -> goods.spec_no.equals(good.spec_no) && goods.defect == good.defect)
                                                .findFirst().orElse(null);
                                        if(suit != null){
                                            suit.adjust_num -= good.num;
                                            good.num = 0;
                                            if(suit.adjust_num <= 0){
                                                suit.adjust_num = 0;
                                                deleteList.add(suit);
                                            }
                                        }
                                    }
                                    // Show-all keeps rows that still have quantity left (now with
                                    // num 0) and drops finished ones; otherwise the list is
                                    // emptied for the next batch.
                                    if(mShowAllGood){
                                        for(Goods item : deleteList){
                                            mGoodsList.remove(item);
                                        }
                                    }else{
                                        mGoodsList.clear();
                                    }

                                    mView.refreshList();
                                    refreshNum();
                                }
                            });
                }
                break;
            case 1:
                saveTask();
                mView.endSelf();
                break;
            default:
                break;
        }
    }

    /**
     * 调拨成功后，移除当前调拨单对应的缓存任务
     */
    private void cancleTask() {
        // Reads a fresh list from the repository, drops the entry whose picklist_no equals
        // transferNo, writes the list back, and then records an operation code with DCDBHelper.
        List<Task> tasks = mRepository1.getTask("快速调拨");
        Task tt = StreamSupport.stream(tasks)
                .filter(task1 -> task1.picklist_no.equals(transferNo) )
                .findFirst().orElse(null);
        if (tt != null) {
            tasks.remove(tt);
        }
        mRepository1.putTast("快速调拨", tasks);
        DCDBHelper.getInstants(mView.getAppContext()).addOp("111");
    }

    @Override
    public void updateDialog() {
        // The current progress is stored before the base dialog behaviour runs.
        saveTask();
        super.updateDialog();
    }

    public void saveTask() {
        // The task is created lazily with the current transferNo; a resumed task is reused.
        List<Task> tasks = mRepository1.getTask("快速调拨");
        if (task == null) {
            task = new Task();
            task.picklist_no = transferNo;
        }
        // The match uses the number the task was saved under before it is reassigned below, so a
        // task saved with an empty number and resumed after the order was created replaces its own
        // old copy instead of duplicating it.
        Task tt = StreamSupport.stream(tasks)
                .filter(task1 -> task1.picklist_no.equals(task.picklist_no))
                .findFirst().orElse(null);
        if (tt != null) {
            tasks.remove(tt);
        }
        HashMap<String, String> map = new HashMap<>();
        // Case 7 reads back these same keys, so a key changed here must change there too.
        map.put("Lad", inIndex + "");
        map.put("Lag", outIndex + "");
        // The visible rows and the full merged list are stored separately; on restore the rows are
        // linked back to their merged entries.
        map.put("Lac", toJson(mGoodsList));
        //保存调拨单内的全部货品
        map.put("Lw", toJson(allGoodsList));
        map.put("Laj", mPosition);
        map.put("Laa", toJson(warehouseList));

        task.picklist_no = transferNo;
        task.data = map;
        task.mShowAllGood = mShowAllGood;
        task.app_version = mView.getAppVersion();
        task.type = type + "";
        task.user = mCache.getString("Lb", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp is formatted in local time as year-month-day hours:minutes:seconds.
        task.date = formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        mRepository1.putTast("快速调拨", tasks);
    }

    @Override
    public void onItemClick(int which, int position) {
        // Case 2 moves a row to the top, 4 and 5 are the source and target spinners, 6 asks to
        // delete a row, 7 resumes a task and 8 asks to delete a task.
        switch (which) {
            case 2:
                // A row at position 0 is already the one numChange edits.
                if (position == 0) {
                    return;
                }
                Goods good = mGoodsList.remove(position);
                mGoodsList.add(0, good);
                mView.refreshList();
                break;
            case 4:
                // Re-selecting the same warehouse is ignored. With an empty list the change
                // applies at once; otherwise the view asks first, since the rows hold positions
                // and stock from the old warehouse, and the answer comes through spinnerpopSelect.
                if (position == outIndex) {
                    return;
                }
                if (mGoodsList.size() == 0) {
                    outIndex = position;
                    return;
                }
                mView.popSpinnerfresh(position, "切换仓库会清空列表内的商品，是否切换？");
                break;
            case 5:
                // The target warehouse does not affect existing rows, so it is applied without a
                // prompt.
                inIndex = position;
                break;
            case 6:
                mView.popDeleteGoods(position, "是否删除" + mGoodsList.get(position).goods_name);
                break;
            case 7:
                //恢复未完成的任务
                task = tasks.get(position);
                // The warehouses are restored from the saved JSON, not from the cache, so the
                // saved indexes point to the same entries they did when saved.
                List<Warehouse> warehouses = toList(task.data.get("Laa"), Warehouse.class);
                warehouseList.addAll(warehouses);
                inIndex = Integer.parseInt(task.data.get("Lad"));
                outIndex = Integer.parseInt(task.data.get("Lag"));
                mShowAllGood = task.mShowAllGood;
                mView.initValue(mGoodsList, mShowWhich);
                mView.inSpinner(warehouseList, inIndex);
                mView.outSpinner(warehouseList, outIndex);
                // A nonzero saved type restores the phase-1 locked controls and labels.
                type = Integer.parseInt(task.type);
                if (type != 0) {
                    mView.setEnable(2, false);
                    mView.setEnable(3, false);
                    mView.setText(4, "调入货位:");
                    mView.setText(5, "调入货品:");
                }
                // The position text is written only when it is not empty, so an empty saved
                // position leaves the field blank and the next scan fills it.
                mPosition = task.data.get("Laj");
                if (!TextUtils.empty(mPosition)) {
                    mView.setText(0, mPosition);
                }
                transferNo = task.picklist_no;
                // allGoodsList is filled before the rows so the loop below can find each row's
                // merged entry.
                allGoodsList.addAll(toList(task.data.get("Lw"), Goods.class));
                List<Goods> savedGoods = toList(task.data.get("Lac"), Goods.class);
                // Rows are matched by spec_no and defect, and the saved num is copied onto the
                // merged entry. In phase 0, allGoodsList is empty, so each row is added as it was
                // read.
                for (Goods saved : savedGoods) {
                    // Listed lines share the allGoodsList entry, as they did before saving.
                    Goods same = StreamSupport.stream(allGoodsList)
                            .filter(g -> g.spec_no.equals(saved.spec_no) && g.defect == saved.defect)
                            .findFirst().orElse(null);
                    if (same != null) {
                        same.num = saved.num;
                        mGoodsList.add(same);
                    } else {
                        mGoodsList.add(saved);
                    }
                }
                mView.initValue(mGoodsList, mShowWhich);
                mView.setAdapterType(type);
                mView.refreshList();
                refreshNum();
                break;
            case 8:
                mView.popDeleteTask(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // While no position is set, the scan goes into the position field instead of being treated
        // as goods.
        if (TextUtils.empty(mPosition)) {
            mView.setText(0, barcode);
        } else {
            mView.setText(1, barcode);
            // The list is searched first; only a miss triggers a server lookup, which in phase 0
            // is by source warehouse and position, for stock figures, and in phase 1 by owner
            // only.
            Goods good = searchLocal(barcode);
            if (good == null) {
                if(type == 0){
                    scanBarcodePositionInfo(warehouseList.get(outIndex).getwarehouseId(),
                            mOwner.getownerId(), mPosition, barcode);
                }else{
                    scanBarcodeInfo(mOwner.getownerId(), barcode);
                }
            } else {
                if(type == 0){
                    // A local hit adds one unit through the rule set of the current phase.
                    checkGoods(good, 1);
                }else{
                    checkGoods1(good, 1);
                }
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        if(type == 0){
            // goods_num is the quantity the scanned barcode stands for, so a multi-unit barcode
            // adds that many at once.
            checkGoods(goods, goods.goods_num);
        }else{
            checkGoods1(goods, goods.goods_num);
        }
    }

    /**
     * 箱子内的商品
     */
    @Override
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {
        // A box barcode yields several goods; each checker validates all of them before adding
        // any.
        if(type == 0){
            checkMoreGoods(result);
        }else{
            checkMoreGoods1(result);
        }
    }

    /**
     * Every box item is checked against phase-1 rules first, and the first failure shows a toast
     * and adds nothing. An unlisted item picks its merged entry the same way checkGoods1 does:
     * with two unfinished entries and a defective first one, the second is taken; if one is
     * finished, the other is taken. Example: [defect 1 with 4 left, defect 0 with 6 left] gives
     * the defect 0 entry.
     */
    private void checkMoreGoods1(List<Goods> list) {

        for (int i = 0; i < list.size(); i++) {
            Goods good = list.get(i);
            Goods suit = null;
            for (Goods gg : mGoodsList) {
                // Rows are matched by spec_no only, and the last match wins.
                if (gg.spec_no.equals(good.spec_no)) {
                    suit = gg;
                }
            }
            //列表中没有则从调拨单货品中查找
            if (suit == null) {
                List<Goods> tmplist = StreamSupport.stream(allGoodsList)
                        .filter(goods -> goods.spec_no.equals(good.spec_no))
                        .collect(Collectors.toList());
                if (tmplist == null || tmplist.size() == 0) {
                    mView.toast(good.goods_name + "不在调拨单内");
                    return;
                } else {
                    //看他们是否都上架完了
                    int count = 0;
                    for (Goods item : tmplist) {
                        if (item.adjust_num == 0) {
                            count++;
                        }
                    }
                    if (count == tmplist.size()) {
                        mView.toast(good.goods_name + "此货品已上架完");
                        return;
                    }
                    suit = tmplist.get(0);
                    if (count == 0) {
                        if (tmplist.size() == 2 && suit.defect != 0) {
                            suit = tmplist.get(1);
                        }
                    } else {
                        //第一个已上架完则取另一个
                        if (suit.adjust_num == 0) {
                            suit = tmplist.get(1);
                        }
                    }
                }
            }
            // Rejects an item when the listed amount plus the box amount exceeds what is left, for
            // example num 2, box 4 and adjust_num 5.
            if( suit.num + good.goods_num > suit.adjust_num){
                if(suit.adjust_num == 0){
                    mView.toast(suit.goods_name + "此货品已上架完");
                }else{
                    mView.toast(suit.goods_name + "数量大于剩余量");
                }
                return;
            }
        }

        // The second pass reruns the same selection inside checkGoods1 and does the adding.
        for (Goods item : list) {
            checkGoods1(item, item.goods_num);
        }
    }

    private void checkMoreGoods(List<Goods> list) {
        //先检查一遍，有不满足的就全部不添加
        for (int i = 0; i < list.size(); i++) {
            Goods good = list.get(i);
            // The available amount is stock_num minus reserve_num; for example, stock 10 and
            // reserve 3 give 7, so a box line of 8 is rejected.
            if (good.goods_num > good.stock_num - good.reserve_num) {
                if (good.stock_num - good.reserve_num <= 0) {
                    mView.toast("可用量为0");
                } else {
                    mView.toast(good.goods_name + "不能多于可用量");
                }
                return;
            }
            //该货位已添加过此货品时，校验累计数量
            List<Goods> tmplist = StreamSupport.stream(mGoodsList)
                    .filter(goods -> goods.position_no.equalsIgnoreCase(good.position_no) && goods.spec_no.equals(good.spec_no))
                    .collect(Collectors.toList());
            if (tmplist != null && tmplist.size() > 0) {
                Goods item = tmplist.get(0);
                if (tmplist.size() == 2 && item.defect != 0) {
                    item = tmplist.get(1);
                }
                if ((item.num + good.goods_num) > (item.stock_num - item.reserve_num)) {
                    mView.toast(item.goods_name + "不能多于可用量");
                    return;
                }
            }
        }

        //再重新再遍历一下
        for (Goods item : list) {
            checkGoods(item, item.goods_num);
        }

    }

    private Goods searchLocal(String barcode) {
        Goods good;
        // In phase 0 a row belongs to one source position, so a match also needs the current
        // position. In phase 1 rows are per spec and defect with one target position, so barcode
        // alone is enough. Rows with an empty barcode never match.
        if (type == 0) {
            //根据条码查询，需要判断是否在一个货位
            good = StreamSupport.stream(mGoodsList)
                    .filter(goods -> !TextUtils.empty(goods.barcode) && barcode.equalsIgnoreCase(goods.barcode) && goods.position_no.equals(mPosition))
                    .findFirst().orElse(null);
        } else {
            good = StreamSupport.stream(mGoodsList)
                    .filter(goods -> !TextUtils.empty(goods.barcode) && barcode.equalsIgnoreCase(goods.barcode))
                    .findFirst().orElse(null);
        }

        return good;
    }

    private void checkGoods(Goods good, double num) {
        // Goods with SN tracking enabled are refused in both phases.
        if (good.is_sn_enable == 1) {
            mView.toast("此功能不支持强SN货品");
            return;
        }
        //按货位+规格查找已添加的货品
        List<Goods> list = StreamSupport.stream(mGoodsList)
                .filter(goods -> goods.position_no.equalsIgnoreCase(good.position_no) && goods.spec_no.equals(good.spec_no))
                .collect(Collectors.toList());
        // A new row is accepted only up to the available amount; a zone_type of 4 sets defect to 1
        // before the row is inserted at the front.
        if (list == null || list.size() == 0) {
            if (num > good.stock_num - good.reserve_num) {
                if (good.stock_num - good.reserve_num <= 0) {
                    mView.toast("可用量为0");
                } else {
                    mView.toast("不能多于可用量");
                }
            } else {
                if (good.zone_type == 4) {
                    good.defect = 1;
                }
                good.num = num;
                mGoodsList.add(0, good);
                mView.refreshList();
                refreshNum();
            }
        } else {
            // With two rows for the same position and spec, the defect 0 row is preferred when the
            // first one is defective.
            Goods suit = list.get(0);
            if (list.size() == 2 && suit.defect != 0) {
                suit = list.get(1);
            }
            // The check is cumulative; for example, 7 available with num 5 and a scan of 3 gives
            // 8, which is rejected.
            if ((suit.num + num) > (suit.stock_num - suit.reserve_num)) {
                mView.toast("不能多于可用量");
            } else {
                suit.num += num;
                // The updated row moves to the front so numChange edits it next.
                mGoodsList.remove(suit);
                mGoodsList.add(0, suit);
                mView.refreshList();
                refreshNum();
            }
        }
    }

    private void checkGoods1(Goods good, double num) {
        if (good.is_sn_enable == 1) {
            mView.toast("此功能不支持强SN货品");
            return;
        }

        Goods suit = null;
        int index = 0;
        // The last row with this spec_no wins, and its index decides whether it must move to the
        // front.
        for (int i = 0; i < mGoodsList.size(); i++) {
            Goods gg = mGoodsList.get(i);
            if (gg.spec_no.equals(good.spec_no)) {
                suit = gg;
                index = i;
            }
        }
        //列表中没有则从调拨单货品中查找
        if (suit == null) {
            List<Goods> list = StreamSupport.stream(allGoodsList)
                    .filter(goods -> goods.spec_no.equals(good.spec_no))
                    .collect(Collectors.toList());
            if (list == null || list.size() == 0) {
                mView.toast("货品不在调拨单内");
            } else {
                //如果商品已经上架完
                int count = 0;
                for (Goods item : list) {
                    if (item.adjust_num == 0) {
                        count++;
                    }
                }
                if (count == list.size()) {
                    mView.toast("货品已上架完");
                    return;
                }
                suit = list.get(0);
                if (count == 0) {
                    if (list.size() == 2 && suit.defect != 0) {
                        suit = list.get(1);
                    }
                } else {
                    //第一个已上架完则取另一个
                    if (suit.adjust_num == 0) {
                        suit = list.get(1);
                    }
                }
                // Here num replaces the entry's quantity instead of adding to it; for example, a
                // scan of 6 against 5 left is refused.
                if (num > suit.adjust_num) {
                    mView.toast("数量大于剩余量");
                    return;
                }
                suit.num = num;
                mGoodsList.add(0, suit);
                mView.refreshList();
                refreshNum();
            }
        } else {
            // A listed row is checked cumulatively against what is left for its entry.
            if (suit.num + num > suit.adjust_num) {
                mView.toast("数量大于剩余量");
                return;
            }
            suit.num += num;
            // A row already at index 0 only needs a redraw.
            if (index != 0) {
                mGoodsList.remove(suit);
                mGoodsList.add(0, suit);
                mView.refreshList();
                refreshNum();
            } else {
                mView.refreshList();
                refreshNum();
            }
        }
    }

    private void refreshNum() {
        // Kinds counts distinct spec_no across rows, whatever their position or defect; the
        // quantity is the sum of num, for example A@P1 3, A@P2 2 and B 1 give kinds 2 and quantity
        // 6.
        double count = 0;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mGoodsList.size(); i++) {
            count += mGoodsList.get(i).num;
            if (!list.contains(mGoodsList.get(i).spec_no)) {
                list.add(mGoodsList.get(i).spec_no);
            }
        }
        mView.showField("货品种类:" + list.size(), "货品数量:" + FloatToInt.FtoI(count));
    }

    @Override
    public void numChange(String value) {
        // Edits always go to row 0, the most recently scanned or moved row.
        Goods good = mGoodsList.get(0);
        // Clearing the field sets the quantity to 0 without any limit check.
        if (TextUtils.empty(value)) {
            good.num = 0;
            refreshNum();
        } else {
            try {
                double num = Double.parseDouble(value);
                // An unchanged value skips validation and the totals update.
                if (num != good.num) {
                    if (type == 0) {
                        // Phase 0 is capped by stock_num minus reserve_num and phase 1 by
                        // adjust_num; after a refusal refreshList redraws the old value.
                        if (num > good.stock_num - good.reserve_num) {
                            mView.toast("不能大于可用量");
                            mView.refreshList();
                            return;
                        }
                        good.num = num;
                    } else {
                        if (num > good.adjust_num) {
                            mView.toast("数量过多");
                            mView.refreshList();
                            return;
                        }
                        good.num = num;
                    }
                    refreshNum();
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refreshList();
            }
        }
    }

    @Override
    public void positionChange(String position) {
        mPosition = position;
        // Clearing the position also clears the goods barcode field, so the next scan sets the
        // position again.
        if (TextUtils.empty(mPosition)) {
            mView.setText(1, "");
        }
    }

    @Override
    public void deleteGoods(int position) {
        // In phase 1 the merged entry stays in allGoodsList, so the goods can be scanned back in
        // later.
        mGoodsList.remove(position);
        mView.refreshList();
        refreshNum();
    }

    @Override
    public void delGoodsItemAt(int position) {
        // The task is removed by index and persisted, and then the screen starts fresh with cached
        // warehouses, as in the no-task path of getSystem.
        tasks.remove(position);
        mRepository1.putTast("快速调拨", tasks);
        warehouseList.addAll(mCache.getWarehouses());
        mView.initValue(mGoodsList, mShowWhich);
        mView.inSpinner(warehouseList, inIndex);
        mView.outSpinner(warehouseList, outIndex);
    }

    @Override
    public void spinnerpopSelect(boolean select, int position) {
        // Accepting applies the new source warehouse and clears the rows and the position, since
        // both belonged to the old one; declining puts the spinner back on outIndex.
        if (select) {
            outIndex = position;
            mGoodsList.clear();
            mView.refreshList();
            mView.setText(0, "");
            refreshNum();
        } else {
            mView.outSpinner(warehouseList, outIndex);
        }
    }

    @Override
    public void backhome() {
        // The screen closes without asking only in phase 0 with an empty list; phase 1 always
        // asks, since an order is already open, and dialog id 1 then saves through onConfirmClick.
        if (mGoodsList.size() == 0 && type == 0) {
            mView.endSelf();
            return;
        } else {
            mView.popConfirmDialog(1, "是否保存退出");
        }

    }
}
