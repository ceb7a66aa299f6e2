/*
 * Drives the shelving screen for incoming stock, where goods from an order are scanned, given a
 * quantity and a shelf position, and submitted one group at a time. initWithData builds mGoodlist
 * from either fresh intent extras or a saved Task, merging rows that share spec_no, production
 * date and expire date into one head row whose position_details holds the per-position rows. Scans
 * and list picks set currentGood and add to currentNum, recording scanned codes in BoxUtils
 * through checkBox. Submit checks the input, and updateOrderInfo sends it to the server, then
 * shrinks the counts in memory and in the GoodsUtils store. saveTask writes the screen state back
 * as a Task so a later session can resume it.
 */
package com.telvodor.presenter.presenter.stockin;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IIncomingShelvesPresenter;
import com.telvodor.wms.aninterface.view.IIncomingShelvesView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.dao.utils.BoxUtils;
import com.telvodor.wms.base.dao.utils.GoodsUtils;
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

public class IncomingShelvesPresenter extends BasePresenter<IIncomingShelvesView> implements IIncomingShelvesPresenter {
    /**
     * An empty value means no position has been chosen yet; while a good is selected,
     * onScanBarcode then takes the next scan as the position.
     */
    private String mPosiion = "";//当前所选的货位
    private DaoGoods currentGood = null;//当前选中的货品
    private double currentNum = 0;//当前输入的数量
    private boolean takePicture = false;//是否拍照
    private String zoneType;//区域类型
    private boolean ismanage = false;//是否启用有效期管理
    private String orderType;//单据类型
    private boolean scanMoreBox = true;//是否允许重复扫描箱码
    private boolean mWholeCaseScan = false;//是否开启备货区整箱管理
    private Owner mCurrentOwner = null;
    private DaoGoods mScanGood = null;//待选择货品时扫到的码信息

    /**
     * Grouped head rows, one per spec_no plus production and expire date; each head's num is the
     * group total still to shelve, and expect_num is the group total at load time.
     */
    private List<DaoGoods> mGoodlist = new ArrayList<>();
    /**
     * Scratch list: it holds raw rows during loading and is cleared afterwards, then reuses itself
     * as the candidate list shown by popSelectGood, which afterSelectGoods indexes by position.
     */
    private List<DaoGoods> tmpList = new ArrayList<>();

    /**
     * Saved task this screen was resumed from, or the one saveTask created; updateOrderInfo uses
     * its stockin_no to drop the saved entry when the order is done.
     */
    Task task;

    public IncomingShelvesPresenter(IIncomingShelvesView incomingShelves) {
        super(incomingShelves);
        // Both stores are scoped by the warehouse and owner ids that BasePresenter provides, so
        // every later GoodsUtils and BoxUtils call in this class works inside that scope.
        GoodsUtils.getInstance().init(mWarehouse.warehouse_id, mOwner.owner_id, 0);
        BoxUtils.getInstance().init(mWarehouse.warehouse_id, mOwner.owner_id, 0);
    }


    @Override
    public void initWithData(Bundle extras) {
        // Without the "second" flag the goods come from the extras and replace the local store;
        // with it the screen is rebuilt from a saved Task.
        if (!extras.getBoolean("second", false)) {
            zoneType = extras.getString("zone_type");
            tmpList.addAll(extras.getParcelableArrayList("goodslist"));
            takePicture = extras.getBoolean("takePicture");
            orderType = extras.getString("order_type");
            mCurrentOwner = extras.getParcelable("owner");
            scanMoreBox = extras.getBoolean("Lea", true);
            mWholeCaseScan = extras.getBoolean("mWholeCaseScan", false);

            // 清空数据库，存入新数据
            GoodsUtils.getInstance().deleteAll();
            BoxUtils.getInstance().deleteAll();
            // The rows are stored before the loop below edits them in memory (placeholder position
            // text, trimmed dates).
            GoodsUtils.getInstance().insert(tmpList);

            for (DaoGoods good : tmpList) {
                if (TextUtils.empty(good.position_no)) {
                    good.position_no = "自由选择货位";
                }
                // Keeps the first ten characters, the date part; updateOrderInfo appends "
                // 00:00:00" again before sending. Each date string must be at least ten characters
                // long, or substring throws.
                good.expire_date = good.expire_date.substring(0, 10);
                good.production_date = good.production_date.substring(0, 10);
                // Rows merge only when spec_no and both trimmed dates are equal; the same spec
                // with other dates forms a separate group.
                DaoGoods gg = StreamSupport.stream(mGoodlist).filter(goods ->
                        goods.spec_no.equals(good.spec_no)
                                && goods.production_date.equals(good.production_date)
                                && goods.expire_date.equals(good.expire_date)
                ).findFirst().orElse(null);
                // The first row of a group becomes the head, and its own quantity goes in as a
                // newGoods copy, so later additions to the head's num leave that detail entry
                // unchanged. Example: rows of 3 and 5 for one group give a head with num 8 and
                // expect_num 8, and details [copy with 3, row with 5].
                if (gg == null) {
                    good.expect_num = good.num;
                    good.adjust_num = 0;
                    good.position_details = new ArrayList<>();
                    good.position_details.add(newGoods(good));
                    mGoodlist.add(good);
                } else {
                    gg.position_details.add(good);
                    gg.num += good.num;
                    gg.expect_num += good.num;
                }
            }
            // Cleared so the list is empty before it is reused for selection popups.
            tmpList.clear();
        } else {
            task = toObject(extras.getString("task"), Task.class);
            zoneType = task.data.get("zone_type");
            orderType = task.orderType;
            scanMoreBox = task.scanMoreBox;
            takePicture = task.takePicture;
            mCurrentOwner = task.mCurrentOwner;
            mWholeCaseScan = task.mWholeCaseScan;
            // A saved task without an order type falls back to the purchase-order type.
            if (TextUtils.empty(orderType)) {
                orderType = "采购单";
            }
            // saveTask writes no "goodslist" entry, so a task saved by this class takes the branch
            // that rebuilds from the local store with the same grouping as the fresh path.
            String empty = task.data.get("goodslist");
            if (TextUtils.empty(empty)) {
                tmpList.addAll(GoodsUtils.getInstance().queryAll());
                for (DaoGoods good : tmpList) {
                    if (TextUtils.empty(good.position_no)) {
                        good.position_no = "自由选择货位";
                    }
                    good.expire_date = good.expire_date.substring(0, 10);
                    good.production_date = good.production_date.substring(0, 10);
                    DaoGoods gg = StreamSupport.stream(mGoodlist).filter(goods ->
                            goods.spec_no.equals(good.spec_no)
                                    && goods.production_date.equals(good.production_date)
                                    && goods.expire_date.equals(good.expire_date)
                    ).findFirst().orElse(null);
                    if (gg == null) {
                        good.expect_num = good.num;
                        good.adjust_num = 0;
                        good.position_details = new ArrayList<>();
                        good.position_details.add(newGoods(good));
                        mGoodlist.add(good);
                    } else {
                        gg.position_details.add(good);
                        gg.num += good.num;
                        gg.expect_num += good.num;
                    }
                }
                tmpList.clear();
            } else {
                // 从任务数据恢复货品列表
                checkTask(task);
            }

            // The saved index is applied to the list just rebuilt, so it picks the right group
            // only if the rebuild produces the groups in the same order; -1 leaves nothing
            // selected.
            int index = Integer.parseInt(task.data.get("currentIndex"));
            if (index >= 0) {
                currentGood = mGoodlist.get(index);
            }
            // currentNum was stored as the text of a double, for example "3.0", which parses here.
            currentNum = Float.parseFloat(task.data.get("currentNum"));
            mPosiion = task.data.get("mPosition");
            if (mCurrentOwner == null) {
                mCurrentOwner = mOwner;
            }
            ismanage = mCurrentOwner.is_validity_manange != 0;
            if (currentGood != null) {
                // Adding zero refreshes the quantity and detail display for the restored selection
                // without changing currentNum.
                refeastNum(currentGood.barcode, 0);
                mView.setVisable(1, true);
                mView.setVisable(3, true);
                if (!TextUtils.empty(mPosiion))
                    mView.setText(1, mPosiion);
            }
        }
        // Runs after both branches, so the owner falls back to the base presenter's owner and the
        // validity flag is always set from the chosen owner.
        if (mCurrentOwner == null) {
            mCurrentOwner = mOwner;
        }
        ismanage = mCurrentOwner.is_validity_manange != 0;

    }

    /**
     * 新建DaoGoods对象
     */
    private DaoGoods newGoods(DaoGoods gg) {
        DaoGoods good = new DaoGoods();
        good.num = gg.num;
        good.spec_id = gg.spec_id;
        good.id = gg.id;
        good.spec_no = gg.spec_no;
        good.spec_name = gg.spec_name;
        good.short_name = gg.short_name;
        good.goods_name = gg.goods_name;
        good.goods_no = gg.goods_no;
        good.position_id = gg.position_id;
        good.position_no = gg.position_no;
        return good;
    }

    /**
     * Rebuilds groups from the task's JSON goods list. Each parsed goods becomes a head that is
     * also its own first detail entry, and its remaining position_details become the other
     * entries. Every head and detail row is inserted into the local store. A stored "Lcr" map then
     * recreates box rows, one per key, with the key as barcode and the value as the last
     * constructor argument, the slot checkBox fills with a scan count of 1.
     */
    private void checkTask(Task task) {
        List<Goods> list = toList(task.data.get("goodslist"), Goods.class);
        List<DaoGoods> daoList = new ArrayList<>();
        for (Goods goods : list) {
            DaoGoods daoGoods = goods.copy(new DaoGoods());
            daoGoods.position_id = goods.position_id;
            daoGoods.position_no = goods.position_no;
            daoGoods.pick_seq = goods.pick_seq;
            daoGoods.stockin_id = goods.stockin_id;
            daoGoods.stockin_no = goods.stockin_no;
            daoGoods.batch_id = goods.batch_id + "";
            daoGoods.position_details = new ArrayList<>();
            daoList.add(daoGoods);
            mGoodlist.add(daoGoods);

            daoGoods.position_details.add(daoGoods);
            // The first detail in the saved JSON is dropped because the head itself was just added
            // in its place; the list must be non-empty here or remove(0) throws.
            goods.position_details.remove(0);
            for (Goods g : goods.position_details) {
                DaoGoods good = g.copy(new DaoGoods());
                good.position_id = g.position_id;
                good.position_no = g.position_no;
                good.pick_seq = g.pick_seq;
                good.stockin_id = g.stockin_id;
                good.stockin_no = g.stockin_no;
                good.batch_id = g.batch_id + "";
                daoList.add(good);
                daoGoods.position_details.add(good);
            }
        }
        GoodsUtils.getInstance().insert(daoList);

        if (!TextUtils.empty(task.data.get("Lcr"))) {
            Map<String, Integer> boxMap = toObject(task.data.get("Lcr"), Map.class);
            for (Map.Entry<String, Integer> map : boxMap.entrySet()) {
                DaoBox daoBox = new DaoBox("", (long) 0, 1, map.getKey(), "", "", 0, 0, map.getValue());
                BoxUtils.getInstance().insert(daoBox);
            }
        }

    }

    @Override
    public void onClick(int which, String barcode) {
        if (which == 0) {
            // Selector 0 carries the position chosen in a dialog; every other selector goes to the
            // base handling.
            mPosiion = barcode;
        } else {
            super.onClick(which, barcode);
        }
    }

    @Override
    public void updateDialog() {
        // The task is saved before the base dialog update runs.
        saveTask();
        super.updateDialog();


    }

    public void saveTask() {
        // With no groups left there is nothing to resume, so no task is written.
        if (mGoodlist.size() == 0) {
            return;
        }
        List<Task> tasks = mRepository1.getTask("入库开单");
        HashMap<String, String> map = new HashMap();
        map.put("stockin_no", mGoodlist.get(0).stockin_no);
        if (task == null) {
            task = new Task();
            task.data = map;
        }
        // The lambda's parameter shadows the field, hence this.task; any earlier entry for the
        // same stockin_no is removed, so the list keeps one entry per order.
        Task tt = StreamSupport.stream(tasks).filter(task -> task.data.get("stockin_no").equals(this.task.data.get("stockin_no")))
                .findFirst().orElse(null);
        if (tt != null) {
            tasks.remove(tt);
        }
        // The map always replaces task.data below, so a resumed task's old data is dropped and
        // only the keys written here are kept.
        map.put("stockin_no", mGoodlist.get(0).stockin_no);
        map.put("zone_type", zoneType);
        if (currentGood != null) {
            map.put("currentIndex", "" + mGoodlist.indexOf(currentGood));
        } else {
            map.put("currentIndex", "-1");
        }
        map.put("currentNum", "" + currentNum);
        map.put("mPosition", mPosiion);
        task.type = "上架";
        task.user = mCache.getString("Lb", "");
        task.data = map;

        // 保存货主等设置
        task.mCurrentOwner = mCurrentOwner;
        task.scanMoreBox = scanMoreBox;
        task.mWholeCaseScan = mWholeCaseScan;
        task.takePicture = takePicture;
        task.orderType = orderType;
        task.app_version = mView.getAppVersion();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        mRepository1.putTast("入库开单", tasks);
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            // Leaving saves the state first so the order can be resumed.
            case 1://退出
                saveTask();
                mView.endSelf();
                break;
            case 5://更换货品
                // Change of goods drops all box rows recorded for the current group, then clears
                // the selection; dialog 5 only opens from Reset, which requires a selected good.
                BoxUtils.getInstance().deleteGoodId(currentGood.id);
                viewInit();
                break;
            default:
                super.onConfirmClick(which);
        }
    }

    /**
     * 扫码信息，先在当前货品列表中找，找不到再查询条码信息。
     */
    @Override
    public void onScanBarcode(String barcode) {
        // A selected good with no position yet means the scan is read as a position code, not a
        // goods barcode.
        if (currentGood != null && TextUtils.empty(mPosiion)) {
            this.mPosiion = barcode;
            mView.setText(1, barcode);
            return;
        }
        List<DaoGoods> list = searcherLoaclInfo(barcode);
        // searcherLoaclInfo never returns null; an empty result means no group has that barcode,
        // so the code is looked up through scanDaoBarcodeInfo.
        if (list == null || list.size() == 0) {
            scanDaoBarcodeInfo(mCurrentOwner.getownerId(), barcode);
        } else {
            if (currentGood != null) {
                if (currentGood.spec_no.equals(list.get(0).spec_no)) {
                    // A barcode hit that matches the current group adds one unit.
                    refeastNum(barcode, 1);
                } else {
                    mView.toast("请扫当前货品");
                }
            } else {
                if (list.size() == 1) {
                    if (currentGood == null) {
                        currentGood = list.get(0);
                        mView.setVisable(1, true);
                        mView.setVisable(3, true);
                    }
                    if (currentGood.spec_no.equals(list.get(0).spec_no)) {
                        refeastNum(barcode, 1);
                    } else {
                        mView.toast("请扫当前货品");
                    }

                } else {
                    // Several groups share the barcode (for example, the same spec with different
                    // dates), so the user picks one; mScanGood is cleared so afterSelectGoods
                    // skips checkBox and just adds one unit.
                    tmpList.clear();
                    tmpList.addAll(list);
                    mScanGood = null;
                    mView.popSelectGood(tmpList, mShowWhich, 1, barcode);
                }
            }
        }

    }

    /**
     * 比对扫到的货品是否在订单内。
     */
    @Override
    public void afterDaoScanBarcodeManage(DaoGoods goods, int codeType, String barcode) {
        // Matches the looked-up goods against groups by spec_no only. With one match the group is
        // selected and the scanned quantity goods_num is added; with several, the popup carries
        // that quantity and, for code types 1 and 3, the barcode, so afterSelectGoods can register
        // it.
        if (currentGood == null) {
            List<DaoGoods> list = StreamSupport.stream(mGoodlist).filter(good -> good.spec_no.equals(goods.spec_no)).collect(Collectors.toList());

            if (list == null || list.size() == 0) {
                mView.toast("货品不在订单内或货品已完成");
            } else {
                if (list.size() == 1) {
                    if (codeType == 1 || codeType == 3) {
                        // For code types 1 and 3 the code itself is registered in BoxUtils; a true
                        // result means it was rejected and nothing is selected or added.
                        if (checkBox(barcode, list.get(0), goods)) return;
                    }
                    currentGood = list.get(0);
                    mView.setVisable(1, true);
                    mView.setVisable(3, true);
                    refeastNum(barcode, goods.goods_num);
                } else {
                    tmpList.clear();
                    tmpList.addAll(list);
                    String empty = codeType == 1 || codeType == 3 ? barcode : "";
                    mScanGood = goods;
                    mView.popSelectGood(tmpList, mShowWhich, goods.goods_num, empty);
                }
            }
        } else {
            if (!goods.spec_no.equals(currentGood.spec_no)) {
                mView.toast("请扫当前货品");
            } else {
                if (codeType == 1 || codeType == 3) {
                    if (checkBox(barcode, currentGood, goods)) return;
                }
                refeastNum(barcode, goods.goods_num);
            }
        }

    }

    /**
     * Returns true to abort the scan. It rejects the scan when the added quantity would exceed the
     * group's remaining num: currentNum 8 plus a box of 6 against num 12 gives 14 > 12. A new
     * barcode is stored with a scan count of 1; a known one is refused unless scanMoreBox is set,
     * in which case its count goes up by one.
     */
    private boolean checkBox(String barcode, DaoGoods goods, DaoGoods scanGood) {
        if ((currentNum + scanGood.goods_num) > goods.num) {
            mView.toast("数量过多");
            return true;
        }
        DaoBox box = BoxUtils.getInstance().queryOne(barcode);
        if (box == null) {
            box = new DaoBox(goods.spec_id, goods.id, scanGood.scan_type, barcode, scanGood.boxcode, scanGood.salver_code, scanGood.goods_num, goods.is_sn_enable, 1);
            BoxUtils.getInstance().insert(box);
        } else {// 码已存在，并且不允许重复扫码。
            if (!scanMoreBox) {
                // Scan type 1 picks the box-code wording of the message, any other type the
                // pallet-code wording.
                String s = box.scan_type == 1 ? "箱码" : "托盘码";
                mView.toast(s + "不允许重复扫描");
                return true;
            } else {
                box.scan_num++;
            }
        }
        return false;
    }


    /**
     * 刷新数量等数据
     */
    private void refeastNum(String barcode, double num) {
        // Date fields show only when the owner has validity management and this group is not
        // exempt from the date check.
        if (ismanage && currentGood.uncheck_expire_date == 0) {
            mView.setVisable(4, true);
            mView.setVisable(5, true);
            mView.setText(4, currentGood.production_date);
            mView.setText(5, currentGood.expire_date);
        }

        // An over-count is refused and currentNum stays as it was. Example: remaining num 5,
        // currentNum 4, adding 1 gives 5 and is accepted; the next single scan gives 6 and is
        // refused.
        if ((currentNum + num) > currentGood.num) {
            mView.toast("数量过多");
        } else {
            currentNum += num;
        }
        // Totals are cast to int for display, so fractional counts show truncated.
        mView.showGoodInfo(barcode, "" + currentNum, currentGood.position_details, "当前货品总数:" + (int) currentGood.expect_num, "已上架总数:" + (int) currentGood.adjust_num);
    }


    /**
     * Clears the selection, position and quantity; it runs after a change of goods and after every
     * successful submit.
     */
    private void viewInit() {
        mPosiion = "";
        currentNum = 0;
        currentGood = null;
        mView.setVisable(1, false);
        mView.setVisable(3, false);
        mView.setText(1, "");
        if (ismanage) {
            mView.setVisable(4, false);
            mView.setVisable(5, false);
        }
        mView.showGoodInfo("", "", null, "当前货品总数:0", "已上架总数:0");
    }

    /**
     * 提交
     */
    @Override
    public void Submit() {
        // Checks run in order (goods, position, non-zero quantity, not above remaining) and only
        // the first failure is reported.
        if (currentGood == null) {
            mView.toast("请扫货品");
        } else if (TextUtils.empty(mPosiion)) {
            mView.toast("货位不能为空");
        } else if (currentNum == 0) {
            mView.toast("请添加货品数量");
        } else if (currentGood.num < currentNum) {
            mView.toast("上架数量不能多于数量");
        } else {
            updateOrderInfo();
        }
    }

    private void updateOrderInfo() {
        String isFinish = "0";
        // The order is flagged finished only when this submission empties the last remaining
        // group.
        if (currentNum == currentGood.num) {
            if (mGoodlist.size() == 1) {
                isFinish = "1";
            }
        }

        mView.showLoadingView(false);
        mApi.stockin_order_update_goods(mWarehouse.getwarehouseId(), mCurrentOwner.getownerId(),
                currentGood.stockin_no, currentGood.spec_id, currentGood.batch_no,
                currentGood.expire_date + " 00:00:00", "" + currentNum, isFinish,
                mPosiion, currentGood.production_date + " 00:00:00", getBoxArray())
                .fail(error -> {
                    mView.hideLoadingView();
                    // Error code 16 gets a dialog; any other failure gets a toast, and the local
                    // state is left unchanged.
                    if (error.code == 16) {
                        mView.showErrorDialog(error.message);
                    } else {
                        mView.toast(error.message);
                    }
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // Only a successful response moves the quantity from remaining to shelved.
                    currentGood.num -= currentNum;
                    currentGood.adjust_num += currentNum;
                    List<DaoBox> list = BoxUtils.getInstance().queryOneGood(currentGood.id);
                    for (DaoBox box : list) {
                        // Counts are reset so getBoxArray won't resend these codes with the next
                        // submission, while the rows stay in place for duplicate checks.
                        box.scan_num = 0;
                    }
                    BoxUtils.getInstance().update(list);
                    if (currentGood.num == 0) {//当前货品是否全部上架完毕
                        // A fully shelved group leaves the list and its detail rows leave the
                        // local store.
                        mGoodlist.remove(currentGood);
                        for (DaoGoods daoGoods : currentGood.position_details) {
                            GoodsUtils.getInstance().deleteOne(daoGoods.id);
                        }
                        if (mGoodlist.size() == 0) {//订单内货品，是否都已经上架完毕
                            BoxUtils.getInstance().deleteAll();
                            if (task != null) {
                                // The saved task for this order is removed so it can't be resumed
                                // after completion.
                                List<Task> tasks = mRepository1.getTask("入库开单");
                                Task tt = StreamSupport.stream(tasks).filter(task -> task.data.get("stockin_no").equals(this.task.data.get("stockin_no")))
                                        .findFirst().orElse(null);
                                if (tt != null) {
                                    tasks.remove(tt);
                                }
                                mRepository1.putTast("入库开单", tasks);
                            }
                            mView.toast("全部完成");
                            // Records a separate operation code for each known order type; any
                            // other type records nothing.
                            switch (orderType) {
                                case "采购单":
                                    DCDBHelper.getInstants(mView.getAppContext()).addOp("227");
                                    break;
                                case "退换单":
                                    DCDBHelper.getInstants(mView.getAppContext()).addOp("228");
                                    break;
                                case "调拨单":
                                    DCDBHelper.getInstants(mView.getAppContext()).addOp("229");
                                    break;
                                case "入库业务单":
                                    DCDBHelper.getInstants(mView.getAppContext()).addOp("230");
                                    break;
                                case "到货单":
                                    DCDBHelper.getInstants(mView.getAppContext()).addOp("250");
                                    break;
                                default:
                                    break;
                            }

                            // The screen closes, or opens the photo screen for this order when
                            // taking pictures was requested.
                            if (!takePicture) {
                                mView.endSelf();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("order_no", currentGood.stockin_no);
                                bundle.putInt("type", 1);
                                mView.goFragment(6, bundle);
                            }
                            return;

                        } else {
                            mView.toast("该货品全部上架完");
                        }
                    }

                    for (DaoGoods goods : currentGood.position_details) {
                        // Only the first detail whose position equals the chosen position is
                        // reduced, floored at zero: a detail of 5 with 7 submitted becomes 0.
                        if (goods.position_no.equals(mPosiion)) {
                            goods.num = goods.num <= currentNum ? 0 : goods.num - currentNum;
                            break;
                        }
                    }
                    // The local database keeps what is left, so a restored task regroups to it:
                    // the detail rows in order, each at most its own quantity.
                    double left = currentGood.num;
                    // Example: remaining num 6 and details [4, 5] are stored as 4 and then min(5,
                    // 2) = 2.
                    for (DaoGoods goods : currentGood.position_details) {
                        GoodsUtils.getInstance().updateNum(goods.id, Math.min(goods.num, left));
                        left -= Math.min(goods.num, left);
                    }
                    viewInit();
                });

    }

    /**
     * 获得网络请求的请求参数
     */
    private String getBoxArray() {
        // Builds the JSON request list from this group's box rows with a non-zero count; each code
        // is sent once however many times it was scanned, and an empty result gives an empty JSON
        // list.
        List<Map> list = new ArrayList<>();
        List<DaoBox> daoBoxes = BoxUtils.getInstance().queryOneGood(currentGood.id);
        for (DaoBox box : daoBoxes) {
            if (box.scan_num == 0) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", currentGood.spec_id);
            map.put("scan_type", box.scan_type);
            map.put("barcode", box.barcode);
            list.add(map);
        }
        return toJson(list);
    }

    @Override
    public void changeNum(String data) {
        // Without a position, a changed value is not applied: any entry other than an unchanged
        // number ends with the prompt to scan a position and the field reset to currentNum. An
        // empty entry still zeroes currentNum unless whole-case scanning locks it.
        if (TextUtils.empty(mPosiion)) {
            if (currentGood != null) {
                if (TextUtils.empty(data)) {
                    if (isNotChangeNum()) return;
                    currentNum = 0;
                } else {
                    try {
                        double num = Double.parseDouble(data);
                        if (num == currentNum) {
                            return;
                        }
                    } catch (Exception e) {
                        // A parse error falls through to the position prompt too, so two messages
                        // appear.
                        mView.toast("输入有误");
                        mView.setText(0, "" + currentNum);
                    }
                }
                mView.toast("请扫描货位");
                mView.setText(0, "" + currentNum);
            }
        } else {
            if (TextUtils.empty(data)) {
                if (isNotChangeNum()) return;
                currentNum = 0;
            } else {
                try {
                    double num = Double.parseDouble(data);
                    if (num == currentNum) {
                        return;
                    }

                    // The whole-case lock applies only after the value is known to differ from
                    // currentNum, so re-entering the same number is never blocked.
                    if (isNotChangeNum()) return;
                    // Manual entries are checked against the remaining num only, replacing
                    // currentNum rather than adding to it.
                    if (num > currentGood.num) {
                        mView.toast("数量过多");
                        mView.setText(0, "" + currentNum);
                    } else {
                        currentNum = num;
                    }
                } catch (Exception e) {
                    mView.toast("输入有误");
                    mView.setText(0, "" + currentNum);
                }
            }

        }
    }

    /**
     * Returns true, and puts currentNum back into the field, when whole-case scanning is on and
     * any box row of this group has a non-zero scan count; with no box rows, or the flag off,
     * edits are allowed.
     */
    private boolean isNotChangeNum() {
        if (mWholeCaseScan) {
            List<DaoBox> list = BoxUtils.getInstance().queryOneGood(currentGood.id);
            if (list != null && list.size() != 0) {
                int num = 0;
                for (DaoBox box : list) {
                    if (box.scan_num != 0) {
                        num++;
                    }
                }
                if (num != 0) {
                    mView.toast("开启备货区整箱管理，扫描箱码后不能修改数量");
                    mView.setText(0, "" + currentNum);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onItemClick(int which, int position) {
        if (which == 3) {
            DaoGoods gg = currentGood.position_details.get(position);
            // position_id is parsed as a number, so "0" or "0.0" leaves the position field
            // untouched and a non-numeric id throws.
            if (Float.parseFloat(gg.position_id) != 0) {
                mView.setText(1, gg.position_no);
            }
            // Pre-fills the quantity with the smaller of the detail's count and the group's
            // remaining count: detail 5 with 3 remaining shows 3.
            if (gg.num > currentGood.num) {
                mView.setText(0, "" + currentGood.num);
            } else {
                mView.setText(0, "" + gg.num);
            }
        }
    }

    @Override
    public void Reset() {
        if (currentGood != null) {
            // The confirmation returns as selector 5 in onConfirmClick, which clears the
            // selection.
            mView.popConfirmDialog(5, "是否更换其他货品？");
        }
    }

    @Override
    public void afterSelectGoods(int position, String barcode, double num) {
        // checkBox runs only when the popup came from afterDaoScanBarcodeManage with a box-type
        // code, the one case that sets both a barcode and mScanGood.
        if (!TextUtils.empty(barcode) && mScanGood != null
                && checkBox(barcode, tmpList.get(position), mScanGood)) return;
        currentGood = tmpList.get(position);
        mView.setVisable(1, true);
        mView.setVisable(3, true);
        refeastNum(barcode, num);
    }

    /**
     * 在当前货品列表中按条码查找商品
     */
    private List<DaoGoods> searcherLoaclInfo(String barcode) {
        // Matching ignores case, skips groups without a barcode, and always returns a list, empty
        // when nothing matches.
        List<DaoGoods> list = StreamSupport.stream(mGoodlist).filter(
                goods -> !TextUtils.empty(goods.barcode) && goods.barcode.equalsIgnoreCase(barcode))
                .collect(Collectors.toList());
        return list;
    }

    /**
     * 返回上一级
     */
    @Override
    public void backhome() {
        // Confirming comes back as selector 1, which saves the task and closes the screen.
        mView.popConfirmDialog(1, "您确定要退出吗？");
    }
}
