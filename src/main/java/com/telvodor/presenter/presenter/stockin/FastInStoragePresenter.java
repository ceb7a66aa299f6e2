/*
 * Runs a quick receiving screen where the user scans a position and goods in either order. The
 * presenter collects goods rows in mGoodList and mirrors each change into FastInStorageDbHelper,
 * so an interrupted session can be rebuilt. It posts the rows to stockin_create_quick, either as a
 * partial submit that keeps the receipt open or as a final completion. init reaches getSetting,
 * which leads to checkTask; checkTask either offers to resume a stored task (onConfirmClick case
 * 9) or creates a fresh task row. For a non-zero inbound type, an order must be chosen first, and
 * its goods in mAllGoodList bound what may be scanned; SN, box and pallet codes are tracked in
 * snList and mHistorySnList to refuse duplicates.
 */
package com.telvodor.presenter.presenter.stockin;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IFastInStoragePresenter;
import com.telvodor.wms.aninterface.view.IFastInStorageView;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.fastin.storage.FastInStorageDbHelper;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class FastInStoragePresenter extends BasePresenter<IFastInStorageView> implements IFastInStoragePresenter {

    /**
     * Matches index 1 of the follow-up spinner built in init, where index 0 is the manual entry
     * and index 1 the automatic one. When mNextTypeIndex equals it, scanning a different goods
     * while rows exist submits the current rows and then re-adds the new goods.
     */
    private static final int NEXT_TYPE_AUTO = 1;

    /**
     * Null until the first init reads it from the database. A non-zero custom_num on it tells
     * checkTask that rows were already entered and the user should be asked to resume.
     */
    private Task task;
    private String mPosition;             //记录当前位置号
    /**
     * Also sent to the server as a string with each request. It is reset to 0 by a SUBMIT click or
     * by a successful completion, not by a failed request.
     */
    private int isSubmit = 0;             //提交命令类型，0: 普通提交，1: 完成提交
    /**
     * Replaced by the stockin_id of the first successful partial submit and sent with every later
     * submit, so they all add to one receipt; set back to "0" after completion. While it is "0"
     * and mGoodList is empty, the inbound type and order may still be changed.
     */
    private String stockinId = "0";       //入库单号码，默认为0
    private boolean isManage = false;     //是否开启效期管理
    private boolean firstScanGood = false;          //是否为先扫货品
    /**
     * Last custom_id handed out. Each new row pre-increments it and writes it to the task row, so
     * a restored session (case 9) continues with new ids.
     */
    private int customNum = 0;                //自定义ID自增
    private float mMaxNum = 0;                //最大入库数量，0为无限制
    private boolean mCheckExpire = false;            //是否校验有效日期
    private String mRemark = "";          //备注内容
    private int mNextTypeIndex = 0;           //下次后续操作方式
    /**
     * Set in checkGoods when a different goods is scanned in auto mode, and consumed by
     * autoNextSubmit after the partial submit succeeds.
     */
    private Goods mTmpGood = null;        //自动提交时，缓存扫描的货品
    private String mTmpBarcode = "";      //自动提交时，缓存扫描的条码
    private boolean mFirstLoad = true;              //是否是第一次加载
    private int mStockinTypeIndex = 0;        //入库类型索引值
    private String mStockinOrderNo = "";      //采购单号
    /**
     * While true, the next order-selection event (onItemClick case 15) is swallowed and only
     * clears the flag, so a selection fired while the spinner is being refilled does not load an
     * order.
     */
    private boolean mInitSpinner = true;     //是否需要初始化spinner
    private boolean scanMoreBox = true;      //同条码是否可重复收货
    private boolean mWholeCaseScan = false;            //开启箱码整箱管理不可以手动修改数量
    /**
     * Index 0 is the current row: numChange edits only it, and checkGoods and case 3 move rows
     * there. A row with ishave == 1 has been copied and no longer receives scans; the copy with
     * ishave == 0 does.
     */
    private List<Goods> mGoodList = new ArrayList<>();    //当前入库货品信息集合
    /**
     * Holds the scan records of rows not yet submitted (is_new == 1 when read back from the
     * database). It is emptied after each partial submit, while mHistorySnList keeps every record
     * of the receipt for duplicate checks until completion.
     */
    private List<Goods> snList = new ArrayList<>();       //此次操作扫描SN集合
    private List<Goods> mHistorySnList = new ArrayList<>(); //扫描历史SN集合
    private FastInStorageDbHelper mDbHelper;    //持久化帮助类
    /**
     * Stored in the database with code_type 1, apart from the entered rows, which use code_type 0.
     */
    private List<Goods> mAllGoodList = new ArrayList<>();   //采购单货品信息
    private List<String> mStockinTypeList = new ArrayList<>();
    private List<Business> mOrderList = new ArrayList<>();  //历史采购单集合

    public FastInStoragePresenter(IFastInStorageView view) {
        super(view);
        mDbHelper = new FastInStorageDbHelper(mView.getSelf(), mWarehouse.warehouse_id, mOwner.owner_id);
    }

    /**
     * 初始化View所需数据
     */
    @Override
    public void init() {
        if (task == null) {
            // This block runs only while task is null, i.e. on the first init and after case 10
            // resets it. The order of the three type names matches mStockinTypeIndex 0, 1 and 2,
            // which submit maps to the stock type codes.
            task = mDbHelper.queryTask();
            isManage = mOwner.getManageValidity();
            firstScanGood = mCache.getBoolean("Led", false);
            mNextTypeIndex = mCache.getInt("Lfn", 0);
            mView.initOrderListSpinner(mOrderList);
            mStockinTypeList.add("未知入库");
            mStockinTypeList.add("采购入库");
            mStockinTypeList.add("其他入库");
        }

        //设置扫描类型对应的控件名
        if (firstScanGood) {
            // The labels of view fields 2 and 3 follow the scan order, and EXCHANGE swaps them the
            // same way.
            mView.setText(2, "货品:");
            mView.setText(3, "货位:");
        } else {
            mView.setText(2, "货位:");
            mView.setText(3, "货品:");
        }

        /**初始化列表数据**/
        log("isManage", isManage ? "1" : "0");
        mView.initValue(mGoodList, mShowWhich, isManage, firstScanGood);

        //初始化spinner
        List<String> list = new ArrayList<String>();
        list.add("手动");
        list.add("自动");
        mView.initSpinner(list, mNextTypeIndex);

        //不是第一次加载，则重新设置数据
        if (mFirstLoad) {
            // Only the first load goes to the server; getSetting then continues into getOrder or
            // checkTask, which fill the spinners and the order number.
            getSetting();
        } else {
            // Later calls, such as the one from case 10, re-push the state already held here
            // instead of fetching it again.
            mView.setText(0, mPosition);
            mView.initStockinTypeSpinner(mStockinTypeList, mStockinTypeIndex);
            mView.initOrderListSpinner(mOrderList);
            mView.setText(6, mStockinOrderNo);
            mView.setEnable(6, mStockinTypeIndex != 0);
        }
        mFirstLoad = false;
    }

    /**
     * 获取系统配置，获取入库、采购单
     */
    private void getSetting() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "stockin,quick_up")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                }).done(result -> {
            for (SysSetting sysSetting : result) {
                switch (sysSetting.key) {
                    case "stockin_check_num":   //查询单次入库数量
                        try {
                            // A value that fails to parse falls back to 0, which submit treats as
                            // no upper limit because it skips the check when mMaxNum is 0.
                            mMaxNum = Float.parseFloat(sysSetting.value);
                        } catch (Exception e) {
                            mMaxNum = 0;
                        }
                        break;
                    case "stockin_expire_less_stickin_add_validity":    //校验有效日期
                        mCheckExpire = sysSetting.shouldDo();
                        break;
                    case "boxcode_allow_repeat":     //同条码是否可重复收货
                        scanMoreBox = sysSetting.shouldDo();
                        break;
                    case "pda_stock_zone_whole_case_management":    //开启箱码整箱管理
                        mWholeCaseScan = sysSetting.shouldDo();
                        break;
                }
            }

            // Whole-case management is kept only when repeated box codes are refused; with repeats
            // allowed it is switched off, so numChange then never blocks quantity edits for
            // box-scanned goods.
            if (mWholeCaseScan && scanMoreBox) {
                mWholeCaseScan = false;
            }

            //检查是否有未完成任务
            if (task == null || task.stockin_type == 0) {
                // A stored task whose type is 0, or no task at all, needs no order list, so the
                // flow goes straight to checkTask.
                checkTask();
            } else {
                // A stored task with a non-zero type loads its order list first; getOrder(true)
                // calls checkTask whether the request succeeds or fails, so checkTask can find the
                // stored order.
                mInitSpinner = false;
                mStockinTypeIndex = task.stockin_type;
                getOrder(true);
            }
        });
    }

    /**
     * 查询历史采购单
     */
    private void getOrder(boolean checkTask) {
        mView.showLoadingView(false);
        mInitSpinner = false;
        // Only index 1 queries the first business type; every other index uses the second. Callers
        // here run it only with a non-zero index.
        mApi.business_order_query(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                mStockinTypeIndex == 1 ? "采购单" : "入库业务单", "入库", "0", "")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    // After a failure the list is empty, so later order lookups in submit,
                    // orderNoChange and onScanBarcode find nothing and are refused.
                    mOrderList.clear();
                    if (checkTask) {
                        checkTask();
                    }
                }).done(result -> {
            mView.hideLoadingView();
            // A null result keeps the previous order list unchanged.
            if (result != null) {
                mOrderList.clear();
                mOrderList.addAll(result);
            }
            if (checkTask) {
                checkTask();
            } else {
                mInitSpinner = false;
            }
        });
    }

    /**
     * 判断是否有缓存数据
     */
    private void checkTask() {
        mView.hideLoadingView();
        // A task with custom_num non-zero already had rows added, so the user is asked whether to
        // resume it; case 9 restores such a task and case 10 discards it.
        if (task != null && task.custom_num != 0) {
            List<Task> tasks = new ArrayList<>();
            tasks.add(task);
            mView.popUnfinshSales(tasks);
        } else {
            if (task == null) {
                // With no stored task a new row is inserted; an existing empty task only gets the
                // current time written in yyyy-MM-dd HH:mm:ss form. The task is read back in both
                // cases so the fields below come from the database.
                mDbHelper.insertTask(mOwner.is_validity_manange, mCache.getString("Lb", "wms"), mStockinTypeIndex);
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                mDbHelper.updateTaskField(9, formatter.format(new Date(System.currentTimeMillis())));
            }
            task = mDbHelper.queryTask();
            // The type is taken from the cached "Lgs" value, which case 14 writes, not from the
            // task row.
            mStockinTypeIndex = mCache.getInt("Lgs", 0);
            mView.initStockinTypeSpinner(mStockinTypeList, mStockinTypeIndex);
            mStockinOrderNo = task.stockin_order_no;
            if (TextUtils.empty(mStockinOrderNo)) {
                mStockinOrderNo = "";
            }
            mView.setText(6, mStockinOrderNo);
            mView.setEnable(6, mStockinTypeIndex != 0);
            if (mStockinTypeIndex != 0) {
                // getOrder(false) does not call checkTask again, so this branch cannot loop.
                getOrder(false);
            }
        }
    }

    /**
     * 货位切换时，更新货位到数据库
     *
     * @param position
     */
    @Override
    public void positionChange(String position) {
        mPosition = position;
        // The position is written to the task row as well as kept in memory, and case 9 restores
        // mPosition from task.position_no.
        mDbHelper.updateTaskField(7, mPosition);
    }

    /**
     * 处理点击事件
     *
     * @param type 点击控件的类型
     * @param data 返回数据
     */
    @Override
    public void onClick(int type, String data) {
        switch (type) {
            case SUBMIT:    // 提交 log
                log("submit");
                // A partial submit needs at least one row, a position, and a non-zero quantity on
                // every row; the first failed check shows a toast and stops before any request is
                // made.
                if (mGoodList.size() == 0) {
                    mView.toast("请扫描货品");
                    return;
                }

                if (TextUtils.empty(mPosition)) {
                    mView.toast("请扫货位");
                    return;
                }

                Goods good = StreamSupport.stream(mGoodList).filter(item -> item.num == 0).findFirst().orElse(null);
                if (good != null) {
                    mView.toast("请添加货品数量");
                    return;
                }

                isSubmit = 0;
                submit();
                break;

            case FINISH:    //完成 log
                log("finish");
                if (mGoodList.size() == 0) {
                    // With no rows but an open receipt (stockinId not "0"), completion is still
                    // offered so that earlier partial submits can be closed; with neither, there
                    // is nothing to finish.
                    if (!"0".equals(stockinId)) {
                        mView.popConfirmDialog(1, "是否完成快速入库，不再操作");
                    } else {
                        mView.toast("请添加货品");
                    }
                    return;
                }

                if (TextUtils.empty(mPosition)) {
                    mView.toast("请扫货位");
                    return;
                }

                good = StreamSupport.stream(mGoodList).filter(item -> item.num == 0).findFirst().orElse(null);
                if (good != null) {
                    mView.toast("请添加货品数量");
                    return;
                }

                // Confirmation comes back as onConfirmClick case 1, which submits with isSubmit =
                // 1.
                mView.popConfirmDialog(1, "是否完成快速入库，不再操作");
                break;

            case EXCHANGE:    //货位货品切换 log
                // Flipping the scan order clears both scan fields and the stored barcode, while
                // rows already entered stay in mGoodList. The new order is cached under "Led" so
                // the next init starts with it.
                firstScanGood = !firstScanGood;
                if (firstScanGood) {
                    mView.setText(2, "货品:");
                    mView.setText(3, "货位:");
                } else {
                    mView.setText(2, "货位:");
                    mView.setText(3, "货品:");
                }
                mView.setText(0, "");
                mView.setText(1, "");
                mDbHelper.updateTaskField(8, "");
                mCache.putBoolean("Led", firstScanGood);
                break;

            case REMARK:    //添加备注 log
                mRemark = data;
                mDbHelper.updateTaskField(10, mRemark);
                break;

            case IV_SHOWLIST:
                // The order list opens only while the type could still be changed: non-zero type,
                // no rows and no open receipt.
                if (mStockinTypeIndex != 0 && mGoodList.size() == 0 &&
                        "0".equals(stockinId)) {
                    mView.showOrderList();
                }
                break;
        }
    }

    /**
     * 处理ConfirmDialog确认事件
     *
     * @param type 点击控件的类型
     */
    @Override
    public void onConfirmClick(int type) {
        switch (type) {
            case 1:    //完成 log
                isSubmit = 1;
                submit();
                break;

            case 2:      //退出确认,缓存数据 log
                mView.endSelf();
                break;

            case 9:    //任务恢复
                // Rebuilds the session from the task row and the database. Rows with code_type 0
                // are the entered goods and code_type 1 the order goods; all scan records go into
                // the history, and those with is_new == 1 form snList as the ones not yet
                // submitted.
                stockinId = task.picklist_no;
                customNum = task.custom_num;
                mStockinTypeIndex = task.stockin_type;
                mStockinOrderNo = task.stockin_order_no;
                if (TextUtils.empty(mStockinOrderNo)) {
                    mStockinOrderNo = "";
                }
                mRemark = task.remark;

                // 查找数据库，恢复所有数据
                mGoodList.addAll(mDbHelper.queryGoodsByCodeType(0));
                mAllGoodList.addAll(mDbHelper.queryGoodsByCodeType(1));
                List<Goods> sns = mDbHelper.queryScanRecords();
                for (Goods item : sns) {
                    mHistorySnList.add(item);
                    if (item.is_new == 1) {
                        snList.add(item);
                    }
                }

                // 设置当前货位，货品信息
                if (!TextUtils.empty(task.position_no)) {
                    mPosition = task.position_no;
                    mView.setText(0, mPosition);
                }
                if (!TextUtils.empty(task.barcode)) {
                    mView.setText(1, task.barcode);
                }

                // 初始化列表数据
                log("isManage", isManage ? "1" : "0");
                mView.setVisable(4, false);
                mView.initValue(mGoodList, mShowWhich, isManage, firstScanGood);

                // Recomputes the kind and total counters from the restored rows before disposeTask
                // updates the type and order widgets.
                refreshNum();

                //更新界面
                disposeTask();
                break;

            case 10:    //放弃未完成请求
                // After deleteAll, task is null, so checkTask inserts a fresh row. init then skips
                // its first-time block because task is set again, and because mFirstLoad is
                // already false it only re-pushes state to the view.
                mDbHelper.deleteAll();
                task = null;
                checkTask();
                init();
                break;

            case 11:    //更新备注 log
                mRemark = mRemark == null ? "" : mRemark;
                mView.popRemarkDialog(mRemark);
                break;

            case 13:    //已提交货品列表
                // Set before leaving, so that the next order-selection event is ignored rather
                // than loading an order.
                mInitSpinner = true;
                Bundle toUpload = new Bundle();
                toUpload.putParcelableArrayList("Lfo", mDbHelper.queryGoods());
                toUpload.putBoolean("Lfp", firstScanGood);
                mView.goFragment(5, toUpload);
                break;
        }
    }

    /**
     * 处理AdapterClick事件
     *
     * @param type     控件类型
     * @param position 点击条目的位置
     */
    @Override
    public void onItemClick(int type, int position) {
        switch (type) {
            case 3:     //货品置顶事件
                // Tapping a row moves it to index 0, which makes it the row that numChange edits.
                if (position != 0) {
                    log("clickGoods", mGoodList.get(position).spec_no);
                    Goods good = mGoodList.remove(position);
                    mGoodList.add(0, good);
                    mView.refreshList();
                    mDbHelper.updateGoodsField(2, "" + good.num, "" + good.custom_id);
                }
                break;

            case 4:      //删除商品
                mView.popGoodsDeleteConfirmDialog(position, "是否删除" + mGoodList.get(position).goods_name);
                break;

            case 6:    //调整生产日期按钮事件
                mView.popChangeDate(mGoodList.get(0), position);
                break;

            case 7:    //复刻事件
                // Copying works only with validity management on. The copy keeps the batch,
                // position and day settings, starts at quantity 0 with a new custom_id, and is
                // inserted right after its source. The source gets ishave = 1 in memory and in the
                // database, so checkGoods then sends further scans of this spec_no to the copy.
                if (isManage) {
                    if (mGoodList.get(position).uncheck_expire_date == 1) {
                        mView.toast("该货品已经开启不校验有效期，不允许复制");
                        return;
                    }
                    Goods goods = mGoodList.get(position).copy();
                    goods.batch_no = mGoodList.get(position).batch_no;
                    goods.position_no = mGoodList.get(position).position_no;
                    goods.validity_days = mGoodList.get(position).validity_days;
                    goods.receive_days = mGoodList.get(position).receive_days;
                    goods.num = 0;
                    goods.ishave = 0;
                    goods.custom_id = ++customNum;
                    mDbHelper.updateTaskField(0, "" + customNum);
                    mDbHelper.insertGoods(goods);
                    mGoodList.get(position).ishave = 1;
                    mDbHelper.updateGoodsField(3, "1", "" + mGoodList.get(position).custom_id);
                    mGoodList.add(position + 1, goods);
                    mView.refreshList();
                }
                break;

            case 12:    //后续操作切换事件
                mNextTypeIndex = position;
                mCache.putInt("Lfn", position);
                break;

            case 14:    //入库类型切换事件
                // The inbound type may change only while nothing is entered and no receipt is
                // open. Otherwise a toast is shown and the spinner is reset to the current index.
                if (mStockinTypeIndex != position) {
                    // 没有缓存，切换
                    if (mGoodList.size() == 0 && "0".equals(stockinId)) {
                        mStockinTypeIndex = position;
                        mView.setEnable(6, mStockinTypeIndex != 0);
                        mCache.putInt("Lgs", mStockinTypeIndex);
                        mDbHelper.updateTaskField(11, "" + mStockinTypeIndex);
                        mView.setText(6, "");
                        if (position != 0) {
                            getOrder(false);
                        }
                    } else {
                        mView.toast("不能切换当前模式");
                        mView.initStockinTypeSpinner(mStockinTypeList, mStockinTypeIndex);
                    }
                }
                break;

            case 15:    //选择采购单
                // The first selection after mInitSpinner was set is swallowed; every later one
                // loads the chosen order's goods.
                if (mInitSpinner) {
                    mInitSpinner = false;
                } else {
                    getOrderInfo(mOrderList.get(position));
                }
                break;
        }
    }

    /**
     * 获取采购单信息
     *
     * @param business
     */
    private void getOrderInfo(Business business) {
        // Old order goods (code_type 1) are removed from the database before the request, even if
        // it then fails, while mAllGoodList itself is replaced only on success.
        mDbHelper.deleteByCodeType(1);
        mView.showLoadingView(false);
        mApi.stockin_order_detail(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                mStockinTypeIndex == 1 ? "采购单" : "入库业务单", business.order_id, business.src_order_type)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.setText(6, "");
                }).done(result -> {
            mView.hideLoadingView();
            mView.setText(6, business.order_no);
            mAllGoodList.clear();
            mAllGoodList.addAll(result);
            for (Goods item : mAllGoodList) {
                // code_type 1 marks each row as an order goods, so case 9 can restore these rows
                // apart from the entered ones.
                item.code_type = 1;
                mDbHelper.insertGoods(item);
            }
        });
    }

    private void disposeTask() {
        mView.initStockinTypeSpinner(mStockinTypeList, mStockinTypeIndex);
        mView.setEnable(6, mStockinTypeIndex != 0);
        // A restored task of type 0 has its stored order number cleared; any other type shows the
        // restored number instead.
        if (mStockinTypeIndex == 0) {
            mStockinOrderNo = "";
            mDbHelper.updateTaskField(12, mStockinOrderNo);
        }
        if (mStockinTypeIndex != 0) {
            mView.setText(6, mStockinOrderNo);
        }
    }

    /**
     * 提交（完成）快速入库事件
     */
    private void submit() {
        // 显示加载框
        mView.showLoadingView(false);

        //检查生产日期是否合法
        if (isManage) {
            // Dates are yyyy-MM-dd strings, so comparing the strings orders them by date.
            // "0000-00-00" counts as an unset date and blocks submit, and rows with
            // uncheck_expire_date == 1 skip both checks.
            for (int i = 0; i < mGoodList.size(); i++) {
                Goods good = mGoodList.get(i);
                if (good.uncheck_expire_date != 1) {
                    if ("0000-00-00".equals(good.production_date) || "0000-00-00".equals(good.expire_date)) {
                        mView.toast("请填入有效的日期");
                        mView.hideLoadingView();
                        return;
                    }

                    if (good.production_date.compareTo(good.expire_date) > 0) {
                        mView.toast("生产日期不能大于有效期");
                        mView.hideLoadingView();
                        return;
                    }
                }
            }
        }

        //组装JSON数据
        HashMap<String, String> scIdMap = new HashMap<>(4);
        List<Map> subList = new ArrayList<>();
        for (Goods goods : mGoodList) {
            // A row over the limit stops the whole submit. Rows before it already had their
            // position replaced, so restorePositions(goods) puts back exactly those rows.
            if (mMaxNum != 0) {
                if (goods.num > mMaxNum) {
                    restorePositions(goods);
                    mView.toast("入库数量不能大于" + (int) mMaxNum);
                    mView.hideLoadingView();
                    return;
                }
            }

            // Maps spec_no to spec_id, so that only scan records whose goods are among the
            // submitted rows are sent below.
            scIdMap.put(goods.spec_no, goods.spec_id);
            // The row is moved to the scanned position for the request, and its previous position
            // is kept in from_position_no. The fail handler and the early returns restore it.
            goods.from_position_no = goods.position_no;
            goods.position_no = mPosition;
            Map<String, String> map = new HashMap<>();
            map.put("spec_id", goods.spec_id);
            map.put("position_no", mPosition);
            map.put("batch_no", goods.batch_no);
            // Dates go out only with validity management on and for rows that check expiry, each
            // with a 00:00:00 time appended.
            if (isManage && goods.uncheck_expire_date == 0) {
                map.put("expire_date", goods.expire_date + " 00:00:00");
                map.put("production_date", goods.production_date + " 00:00:00");
            }
            map.put("num", "" + goods.num);
            subList.add(map);
        }

        List<Map> items = new ArrayList<>();
        // A scan record whose spec_no matches no current row (empty spec_id) is left out of items.
        for (Goods goods : snList) {
            Map<String, String> map = new HashMap<>(3);
            String specId = scIdMap.get(goods.spec_no);
            if (!TextUtils.empty(specId)) {
                map.put("spec_id", specId);
                map.put("scan_type", "" + goods.scan_type);
                map.put("barcode", goods.barcode);
                items.add(map);
            }
        }

        String orderId = "0";
        if (mStockinTypeIndex != 0) {
            // The order number must still match an entry of mOrderList, ignoring case; otherwise
            // every moved position is restored and no request is sent.
            Business bus = StreamSupport.stream(mOrderList).filter(item ->
                    item.order_no.equalsIgnoreCase(mStockinOrderNo)).findFirst().orElse(null);
            if (bus == null) {
                restorePositions(null);
                mView.toast("单据不正确");
                mView.hideLoadingView();
                return;
            }
            orderId = bus.order_id;
        }

        //类型
        // wms   未知入库    9
        // wms   采购入库    2(采购单)
        // wms   其他入库    7(入库单)
        String stockType = mStockinTypeIndex == 0 ? "9" : mStockinTypeIndex == 1 ? "2" : "7";

        mApi.stockin_create_quick(mWarehouse.getwarehouseId(), mOwner.getownerId(), stockinId,
                "" + isSubmit, toJson(subList), toJson(items), mRemark, stockType, orderId)
                .fail(error -> {
                    mView.hideLoadingView();
                    // Every row returns to the position it had before this submit.
                    for (Goods item : mGoodList) {
                        item.position_no = item.from_position_no;
                    }
                    // Error code 2 passes the last 11 characters of the message as a second
                    // argument to toast2; code 16 shows no toast at all.
                    if (error.code == 2) {
                        int len = error.message.length();
                        mView.toast2(error.message, error.message.substring(len - 11, len));
                    } else if (error.code != 16) {
                        mView.toast(error.message);
                    }
                    // Manual mode or a completion shows a plain error dialog. An automatic partial
                    // submit instead shows a dialog whose text adds a line about resubmitting.
                    if (mNextTypeIndex != NEXT_TYPE_AUTO || isSubmit == 1) {
                        mView.showErrorDialog(error.message);
                    } else {
                        if (isSubmit == 0) {
                            mView.popShowErrorDialog(error.message + "\n\n如要再次提交，请点击确定");
                        }
                    }
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result != null && result.size() != 0) {
                        if ("0".equals(stockinId)) {
                            // DCDBHelper.addOp runs only on the first successful submit of a
                            // receipt, while stockinId is still "0"; the value passed depends on
                            // firstScanGood.
                            DCDBHelper.getInstants(mView.getAppContext()).addOp(firstScanGood ? "157" : "81");
                        }
                        if (isSubmit == 0) {
                            // A partial submit keeps the returned receipt id for later submits,
                            // both in memory and in the task row, and stores the submitted rows
                            // through insertGoodsInfos.
                            stockinId = result.get(0).stockin_id;
                            mDbHelper.updateTaskField(1, stockinId);
                            mDbHelper.insertGoodsInfos(mGoodList);
                            // In auto mode with a goods waiting in mTmpGood, the screen is not
                            // fully reset; autoNextSubmit clears the rows and adds the waiting
                            // goods as the new first row.
                            if (mNextTypeIndex == NEXT_TYPE_AUTO && mTmpGood != null) {
                                autoNextSubmit();
                            } else {
                                mView.toast("提交成功，请继续");
                                initView();
                            }
                        } else {
                            // Completion closes the receipt: the next submit starts a new one, and
                            // the scan history and the stored task are dropped.
                            stockinId = "0";
                            mView.toast("入库完成");
                            initView();
                            mView.setText(6, "");
                            mHistorySnList.clear();
                            isSubmit = 0;
                            mDbHelper.deleteAll();
                            // A new empty task row is inserted with the current type, so the next
                            // receipt starts from a stored task as checkTask would create it.
                            mDbHelper.insertTask(mOwner.is_validity_manange, mCache.getString("Lb", "wms"), mStockinTypeIndex);
                        }
                    } else {
                        mView.toast("返回数据为空");
                    }
                });
    }

    private void restorePositions(Goods stop) {
        // Walks mGoodList in order and puts back from_position_no until it reaches stop; with
        // null, every row is restored. Example: rows A, B, C with B over the limit, so only A was
        // moved and only A is restored.
        for (Goods item : mGoodList) {
            if (item == stop) {
                break;
            }
            item.position_no = item.from_position_no;
        }
    }

    /**
     * 处理两个货品的连续提交
     */
    private void autoNextSubmit() {
        // The submitted rows are removed from memory and from the database, and the database
        // record of each pending scan is updated by barcode before snList is emptied. When
        // addSnBarcode accepts the cached barcode (or it is empty), the cached goods becomes the
        // only row with goods_num as its quantity, and the cache is cleared.
        mGoodList.clear();
        mDbHelper.deleteByCodeType(0);
        for (Goods item : snList) {
            mDbHelper.updateScanRecordField(6, "0", item.barcode);
        }
        snList.clear();
        if (!addSnBarcode(mTmpGood, mTmpGood.goods_num, mTmpBarcode)) {
            addNotListGood(mTmpGood, mTmpGood.goods_num);
            mTmpGood = null;
            mTmpBarcode = "";
        }
    }

    /**
     * 提交成功后，初始化界面
     */
    private void initView() {
        // Clears the entered rows in memory and in the database, both scan fields, the stored
        // barcode and the position. mHistorySnList stays, so codes scanned for this receipt are
        // still refused until completion.
        mGoodList.clear();
        mDbHelper.deleteByCodeType(0);
        mView.setText(0, "");
        mView.setText(1, "");
        mDbHelper.updateTaskField(8, "");
        mView.refreshList();
        mPosition = "";
        for (Goods goods : snList) {
            mDbHelper.updateScanRecordField(6, "0", goods.barcode);
        }
        snList.clear();
        refreshNum();
    }

    private void refreshNum() {
        // Counts distinct spec_no values and sums the quantities. Example: rows A with 2, a copy
        // of A with 3, and B with 1 show 2 kinds and a total of 6.
        float num = 0;
        Set<String> set = new HashSet<>();
        for (Goods good : mGoodList) {
            num += good.num;
            set.add(good.spec_no);
        }
        mView.showFiled("货品种类:" + set.size(), "货品总数:" + FloatToInt.FtoI(num));
    }

    /**
     * 修改入库数量事件
     *
     * @param num 数量
     */
    @Override
    public void numChange(String num) {
        // Only the current row at index 0 is edited. SN-enabled goods keep their quantity: empty
        // input or any number other than the current one is refused, and the list is redrawn to
        // show the old value.
        if (mGoodList.size() != 0) {
            Goods curGood = mGoodList.get(0);
            if (curGood.is_sn_enable == 1) {
                if (TextUtils.empty(num)) {
                    mView.toast("强sn货品不能修改数量");
                    mView.refreshList();
                } else try {
                    float newNum = Float.parseFloat(num);
                    if (newNum != curGood.num) {
                        mView.toast("强sn货品不能修改数量");
                        mView.refreshList();
                    }
                } catch (Exception e) {
                    mView.toast("输入有误");
                    mView.refreshList();
                }
            } else {
                // With whole-case management, a goods that already has a pending scan record in
                // snList keeps the quantity it got from its box codes.
                if (mWholeCaseScan) {
                    Goods good = StreamSupport.stream(snList)
                            .filter(item -> item.spec_no != null && item.spec_no.equals(curGood.spec_no))
                            .findFirst().orElse(null);
                    if (good != null) {
                        mView.toast("开启箱码整箱管理，扫描箱码后不能手动修改数量");
                        mView.refreshList();
                        return;
                    }
                }

                if (TextUtils.empty(num)) {
                    // Empty input sets the quantity to 0, which the SUBMIT and FINISH checks then
                    // refuse until a quantity is entered.
                    curGood.num = 0;
                    mDbHelper.updateGoodsField(2, "" + curGood.num, "" + curGood.custom_id);
                    refreshNum();
                } else try {
                    float n = Float.parseFloat(num);
                    curGood.num = n;
                    mDbHelper.updateGoodsField(2, "" + curGood.num, "" + curGood.custom_id);
                    refreshNum();
                } catch (Exception e) {
                    mView.toast("输入错误");
                    mView.refreshList();
                }
            }
        }
    }

    /**
     * 调整日期事件
     *
     * @param date 由日期选择器返回的字符串
     * @param type 0：修改生产日期  1：修改保质期
     */
    @Override
    public void changeDate(String date, Goods good, int type) {
        // Turns the picker text into yyyy-MM-dd form; for example, yyyy年MM月dd日 becomes yyyy-MM-dd.
        // Because both sides are in that form, string comparison with curDate orders them by date.
        date = date.replaceAll("[年|月]", "-").replaceAll("[日]", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = sdf.format(new Date());

        try {
            // A validity_days value that does not parse throws, and the catch below only shows a
            // toast. A fractional value is truncated, so 30.9 becomes 30 days.
            float f = Float.parseFloat(good.validity_days);
            int days = (int) f;
            if (type == 0) {    // 生产日期
                if (date.compareTo(good.expire_date) > 0 && !good.expire_date.equals("0000-00-00")) {
                    mView.toast("生产日期不能大于有效期");
                    return;
                } else if (date.compareTo(curDate) > 0) {
                    // A future production date is only asked about when expiry checking is off or
                    // the goods has no validity period; otherwise it is refused outright.
                    if (!mCheckExpire || days == 0) {
                        mView.popDateContinueDialog(date, good, type, days, "生产日期不合理，是否继续？");
                    } else {
                        mView.popDateContinueDialog("生产日期不合法，请重新选择");
                        return;
                    }
                } else {
                    if (days == 0) {
                        good.production_date = date;
                        mDbHelper.updateGoodsField(4, good.production_date, "" + good.custom_id);
                    } else {
                        // Expiry is production date plus validity days, and the best-before limit
                        // is production date plus receive_days. Example: 30 validity days, 10
                        // receive days, produced 20 days ago: expiry is 10 days ahead, but the
                        // best-before limit passed 10 days ago, so the user is asked to confirm.
                        String exp = DateUtil.shiftDays(date, days, true);
                        int day = (int) FloatToInt.FtoI(good.receive_days);
                        String bb = DateUtil.shiftDays(date, day, true);
                        if (curDate.compareTo(exp) > 0) {
                            mView.popDateContinueDialog(date, good, type, days, "该商品已过期，是否继续？");
                        } else if (curDate.compareTo(bb) > 0 && day != 0) {
                            mView.popDateContinueDialog(date, good, type, days, "该商品错过最佳有效日期，是否继续？");
                        } else {
                            good.production_date = date;
                            good.expire_date = DateUtil.shiftDays(date, days, true);
                            mDbHelper.updateGoodsField(5, good.expire_date, "" + good.custom_id);
                            mDbHelper.updateGoodsField(4, good.production_date, "" + good.custom_id);
                        }
                    }
                }
            } else {            // 有效日期
                if (good.production_date.compareTo(date) > 0 && !good.production_date.equals("0000-00-00")) {
                    mView.toast("生产日期不能大于有效期");
                    return;
                } else if (curDate.compareTo(date) > 0) {
                    mView.popDateContinueDialog(date, good, type, days, "该商品已过期，是否继续？");
                } else {
                    if (days == 0) {
                        good.expire_date = date;
                        mDbHelper.updateGoodsField(5, good.expire_date, "" + good.custom_id);
                    } else {
                        // With expiry checking on, a date is refused when the span
                        // DateUtil.dataSubtract reports between it and today exceeds the validity
                        // period.
                        if (mCheckExpire && days < DateUtil.dataSubtract(date, curDate)) {
                            mView.popDateContinueDialog("有效日期不合法，请重新选择");
                            return;
                        }
                        //根据有效日期计算生产日期
                        String st1 = DateUtil.shiftDays(date, days, false);
                        //根据生产日期计算最佳有效日期
                        int day = (int) FloatToInt.FtoI(good.receive_days);
                        String bb = DateUtil.shiftDays(st1, day, true);
                        //判断生产日期是否合理
                        if (st1.compareTo(curDate) > 0) {
                            mView.popDateContinueDialog(date, good, type, days, "生产日期不合理，是否继续？");
                            //判断是否错过最佳有效期
                        } else if (curDate.compareTo(bb) > 0 && day != 0) {
                            mView.popDateContinueDialog(date, good, type, days, "该商品错过最佳有效日期，是否继续？");
                        } else {
                            good.expire_date = date;
                            // The production date is derived backward from expiry by the same
                            // number of days that the forward shift adds, so both dates stay
                            // consistent.
                            good.production_date = DateUtil.shiftDays(date, days, false);
                            mDbHelper.updateGoodsField(5, good.expire_date, "" + good.custom_id);
                            mDbHelper.updateGoodsField(4, good.production_date, "" + good.custom_id);
                        }
                    }
                }
            }
            mView.refreshList();
        } catch (Exception e) {
            mView.toast("有效天数有问题，请查看");
            log(e.toString());
        }
    }

    /**
     * 处理不规范商品是否继续提交
     */
    @Override
    public void confirmChangeDate(String date, Goods good, int type, int days) {
        try {
            // Applies a date the user confirmed despite a warning. With a non-zero validity
            // period, the other date is derived from it exactly as in changeDate; with 0 days,
            // only the chosen date is stored.
            if (type == 0) {
                good.production_date = date;
                mDbHelper.updateGoodsField(4, good.production_date, "" + good.custom_id);
                if (days != 0) {
                    good.expire_date = DateUtil.shiftDays(good.production_date, days, true);
                    mDbHelper.updateGoodsField(5, good.expire_date, "" + good.custom_id);
                }
            } else {
                good.expire_date = date;
                mDbHelper.updateGoodsField(5, good.expire_date, "" + good.custom_id);
                if (days != 0) {
                    good.production_date = DateUtil.shiftDays(good.expire_date, days, false);
                    mDbHelper.updateGoodsField(4, good.production_date, "" + good.custom_id);
                }
            }
            mView.refreshList();
        } catch (Exception e) {
            mView.toast("有效天数有问题，请查看");
            log(e.toString());
        }
    }

    /**
     * 删除货品事件
     *
     * @param position 删除条目位置
     */
    @Override
    public void delGoodsItemAt(int position) {
        // Scan records are deleted by the row's spec_no, then both scan lists are rebuilt from
        // what remains in the database, with is_new == 1 records forming snList as in case 9.
        log("deleteGoods", mGoodList.get(position).spec_no);
        Goods good = mGoodList.get(position);
        mGoodList.remove(good);
        mView.refreshList();
        mDbHelper.deleteByCustomId("" + good.custom_id);
        mDbHelper.deleteSn(good.spec_no);
        snList.clear();
        mHistorySnList.clear();
        List<Goods> sns = mDbHelper.queryScanRecords();
        for (Goods item : sns) {
            mHistorySnList.add(item);
            if (item.is_new == 1) {
                snList.add(item);
            }
        }
        refreshNum();
    }

    /**
     * 修改采购单号
     *
     * @param orderNo 采购单号
     */
    @Override
    public void orderNoChange(String orderNo) {
        // Nothing happens when the number is unchanged, ignoring case. A change is allowed only
        // while no rows exist and no receipt is open.
        if (!mStockinOrderNo.equalsIgnoreCase(orderNo)) {
            String typeName = mStockinTypeIndex == 1 ? "采购单" : "入库业务单";
            if (mGoodList.size() == 0 && "0".equals(stockinId)) {
                // A non-empty number must match an order in mOrderList, otherwise the view is
                // reset to the old number. An empty number is accepted and clears the stored one.
                if (!TextUtils.empty(orderNo)) {
                    Business bus = StreamSupport.stream(mOrderList).filter(item ->
                            item.order_no.equalsIgnoreCase(orderNo)).findFirst().orElse(null);
                    if (bus == null) {
                        if (mStockinTypeIndex != 0) {
                            mView.toast("请扫描或手动选择" + typeName);
                        }
                        mView.setText(6, mStockinOrderNo);
                        return;
                    }
                }
                mStockinOrderNo = orderNo;
                mDbHelper.updateTaskField(12, mStockinOrderNo);
            } else {
                mView.toast("不能切换" + typeName + "号");
                mView.setText(6, mStockinOrderNo);
            }
        }
    }

    /**
     * 处理扫描事件
     *
     * @param barcode 扫描的条码
     */
    @Override
    public void onScanBarcode(String barcode) {
        // While a typed inbound still lacks an order, every scan is treated as an order number,
        // and a match loads that order's goods.
        if (mStockinTypeIndex != 0 && TextUtils.empty(mStockinOrderNo)) {
            Business bus = StreamSupport.stream(mOrderList).filter(item ->
                    item.order_no.equalsIgnoreCase(barcode)).findFirst().orElse(null);
            if (bus == null) {
                String typeName = mStockinTypeIndex == 1 ? "采购单" : "入库业务单";
                mView.toast(typeName + "不正确");
            } else {
                mStockinOrderNo = barcode;
                mDbHelper.updateTaskField(12, mStockinOrderNo);
                mView.setText(6, mStockinOrderNo);
                getOrderInfo(bus);
            }
        } else if (!firstScanGood) { // 先货位后货品
            // In position-first mode, the first scan after a reset is taken as the position, and
            // every later scan as goods.
            if (TextUtils.empty(mPosition)) { // 扫描货位
                mPosition = barcode;
                mView.setText(0, barcode);
            } else { // 扫描货品
                mView.setText(1, barcode);
                mDbHelper.updateTaskField(8, barcode);
                // An existing non-SN row with the same barcode, ignoring case, gets one more unit
                // without a scan record. SN goods and unknown barcodes are looked up through
                // scanBarcodeInfo.
                Goods good = StreamSupport.stream(mGoodList)
                        .filter(item -> item.is_sn_enable != 1 && barcode.equalsIgnoreCase(item.barcode)).findFirst().orElse(null);
                if (good == null) {
                    scanBarcodeInfo(mOwner.getownerId(), mWarehouse.getwarehouseId(), barcode);
                } else {
                    checkGoods(good, 1, "");
                }
            }
        } else { // 先货品后货位
            // In goods-first mode, the scan on an empty list is always goods.
            if (mGoodList.size() == 0) {
                mView.setText(1, barcode);
                mDbHelper.updateTaskField(8, barcode);
                scanBarcodeInfo(mOwner.getownerId(), mWarehouse.getwarehouseId(), barcode);
            } else {
                if (TextUtils.empty(mPosition)) { // 扫描货位
                    // With rows present and no position yet, the barcode is only written to the
                    // position field; mPosition is not assigned in this branch.
                    mView.setText(0, barcode);
                } else { // 扫描货品
                    Goods good = StreamSupport.stream(mGoodList).filter(item -> item.is_sn_enable != 1
                            && barcode.equalsIgnoreCase(item.barcode)).findFirst().orElse(null);
                    if (good != null) {
                        checkGoods(good, 1, "");
                    } else {
                        mView.setText(1, barcode);
                        mDbHelper.updateTaskField(8, barcode);
                        scanBarcodeInfo(mOwner.getownerId(), mWarehouse.getwarehouseId(), barcode);
                    }
                }
            }
        }
    }

    /**
     * 效期管理下-扫描条码后回调
     *
     * @param goods    货品信息
     * @param codeType 条码类型
     * @param barcode  条码
     */
    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Scan type 0 on SN goods is refused. Otherwise the barcode is recorded only for SN goods
        // or code types 1 and 3; other codes add quantity without a scan record.
        if (goods.scan_type == 0 && goods.is_sn_enable == 1) {
            mView.toast("强SN货品不能扫描条码");
        } else {
            String code = goods.is_sn_enable == 1 || (codeType == 1 || codeType == 3) ? barcode : "";
            checkGoods(goods, goods.goods_num, code);
        }
    }

    /**
     * 效期管理下-扫描多个货品后回调
     *
     * @param result  货品集合
     * @param barcode 货品条码
     */
    @Override
    public void afterScanMoreGoodsBoxBarcodeManage(List<Goods> result, String barcode) {
        // The quantities of all goods in the box are summed for its single scan record. Any failed
        // check stops before anything is added, so a box is taken whole or not at all.
        float num = 0;
        for (Goods goods : result) {
            num += goods.goods_num;
            if (isManage) {
                if (goods.validity_days.length() > 9) {
                    mView.toast("该条码内货品有效期过长");
                    return;
                } else if (TextUtils.empty(goods.validity_days)) {
                    goods.validity_days = "0";
                }
            }

            if (mStockinTypeIndex != 0) {
                Goods sGoods = StreamSupport.stream(mGoodList).filter(item ->
                        item.spec_no.equals(goods.spec_no) && item.ishave == 0).findFirst().orElse(null);
                if (sGoods == null) {
                    Goods oGoods = StreamSupport.stream(mAllGoodList).filter(item ->
                            goods.spec_no.equals(item.spec_no)).findFirst().orElse(null);
                    if (oGoods == null) {
                        mView.toast("货品不在单据内");
                        return;
                    }

                    // Order limits apply per goods. Example: expected 10 and the open row already
                    // holds 6, so a box bringing 5 would make 11 and is refused. Without an open
                    // row, the box quantity alone is compared with the order's expected quantity.
                    float expectNum = Float.parseFloat(oGoods.expect_num);
                    if (goods.goods_num > expectNum) {
                        mView.toast("不能大于预期数量");
                        return;
                    }
                } else {
                    float expectNum = Float.parseFloat(sGoods.expect_num);
                    if (sGoods.num + goods.goods_num > expectNum) {
                        mView.toast("不能大于预期数量");
                        return;
                    }
                }
            }
        }

        if (firstScanGood) {
            mView.toast("先扫货品不支持多货品箱码");
        } else {
            // One scan record is kept for the whole box, under the first goods with the summed
            // quantity. The goods are then added with an empty barcode, so no further records are
            // made.
            if (!addSnBarcode(result.get(0), num, barcode)) {
                for (Goods goods : result) {
                    checkGoods(goods, goods.goods_num, "");
                }
            }
        }
    }

    private void checkGoods(Goods goods, double num, String barcode) {
        // A validity_days value longer than nine characters is refused; an empty one becomes "0"
        // so that later parsing in changeDate succeeds.
        if (isManage && goods.validity_days.length() > 9) {
            mView.toast("该条码货品有效期过长");
        } else {
            if (isManage && TextUtils.empty(goods.validity_days)) {
                goods.validity_days = "0";
            }
            goods.production_date = DateUtil.trimDate(goods.production_date);
            goods.expire_date = DateUtil.trimDate(goods.expire_date);

            Goods good = null;
            int isHave = -1;
            // Among rows of the same spec_no, good ends as the last open row (ishave == 0) and
            // isHave as the index of the last copied-from row.
            for (int i = 0; i < mGoodList.size(); i++) {
                Goods g = mGoodList.get(i);
                if (goods.spec_no.equals(g.spec_no)) {
                    if (g.ishave == 0) {
                        good = g;
                    } else {
                        isHave = i;
                    }
                }
            }

            // In auto mode, a goods different from the current top row is cached in mTmpGood and
            // mTmpBarcode, and onClick is called with type 0 and an empty string. autoNextSubmit
            // picks up the cached goods after a successful partial submit.
            if (mNextTypeIndex == NEXT_TYPE_AUTO && mGoodList.size() != 0 &&
                    !mGoodList.get(0).spec_no.equals(goods.spec_no)) {
                mTmpGood = goods;
                mTmpBarcode = barcode;
                onClick(0, "");
            } else if (!firstScanGood || mGoodList.size() == 0 || mGoodList.get(0).spec_no.equals(goods.spec_no)) {
                if (!addSnBarcode(goods, num, barcode)) {
                    // Only copied-from rows exist for this spec_no, so a fresh open copy is
                    // created with quantity 0 and a new custom_id to take the scan.
                    if (good == null && isHave != -1) {
                        good = mGoodList.get(isHave).copy();
                        good.batch_no = mGoodList.get(isHave).batch_no;
                        good.validity_days = mGoodList.get(isHave).validity_days;
                        good.receive_days = mGoodList.get(isHave).receive_days;
                        good.num = 0;
                        good.ishave = 0;
                        good.custom_id = ++customNum;
                        mDbHelper.updateTaskField(0, "" + customNum);
                        mDbHelper.insertGoods(good);
                    } else if (good != null) {
                        isHave = mGoodList.indexOf(good);
                    }

                    mView.setVisable(4, false);

                    // No row of this spec_no exists yet, so a new row is created. Otherwise the
                    // quantity is added and the row moves to the top; for example, a row at 4
                    // scanned with num 1 becomes 5 at index 0.
                    if (isHave == -1) {
                        addNotListGood(goods, num);
                    } else {
                        good.num += num;
                        mGoodList.remove(good);
                        mGoodList.add(0, good);
                        mView.refreshList();
                        refreshNum();
                        mDbHelper.updateGoodsField(2, "" + good.num, "" + good.custom_id);
                    }
                }
            } else {
                mView.toast("请扫描当前货品");
            }
        }
    }

    /**
     * 收集SN/条码
     *
     * @param goods   货品信息类
     * @param num     数量
     * @param barcode 条码
     * @return 是否出现添加失败的情况
     */
    private boolean addSnBarcode(Goods goods, double num, String barcode) {
        // Returns true when the barcode is refused, so callers skip adding the quantity. An empty
        // barcode records nothing and returns false.
        boolean reIfo = false;
        if (!TextUtils.empty(barcode)) {
            if (goods.is_sn_enable == 1) {
                if (!searchSnInfoInSnList(goods, barcode)) {
                    reIfo = true;
                } else {
                    Goods good = goods.copy();
                    good.barcode = barcode;
                    good.boxcode = goods.boxcode;
                    good.salver_code = goods.salver_code;
                    good.scan_type = goods.scan_type;
                    good.custom_id = goods.custom_id;
                    good.num = num;
                    snList.add(good);
                    mHistorySnList.add(good);
                    mDbHelper.insertScanRecord(good);
                }
            } else {
                // A non-SN code seen before in this receipt is refused only when repeats are off.
                // With repeats on it is not recorded again, but the quantity is still added.
                Goods g = StreamSupport.stream(mHistorySnList).filter(it ->
                        it.barcode.equalsIgnoreCase(barcode)).findFirst().orElse(null);
                if (!scanMoreBox && g != null) {
                    String err = goods.scan_type == 1 || goods.scan_type == 4 ? "箱码" : "托盘码";
                    mView.toast(err + "不能重复扫描");
                    reIfo = true;
                } else if (g == null) {
                    Goods good = goods.copy();
                    good.barcode = barcode;
                    good.boxcode = goods.boxcode;
                    good.salver_code = goods.salver_code;
                    good.scan_type = goods.scan_type;
                    good.num = num;
                    snList.add(good);
                    mHistorySnList.add(good);
                    mDbHelper.insertScanRecord(good);
                }
            }
        }
        return reIfo;
    }

    /**
     * 添加一个不在列表中的货品
     *
     * @param goods 货品信息
     * @param num   数量
     */
    private void addNotListGood(Goods goods, double num) {
        // 有单据时需校验货品是否在单据内
        if (mStockinTypeIndex != 0) {
            Goods good = StreamSupport.stream(mAllGoodList).filter(info ->
                    info.spec_no.equals(goods.spec_no)).findFirst().orElse(null);
            if (good == null) {
                mView.toast("货品不在单据内");
                return;
            }
            goods.expect_num = good.expect_num;
        }
        goods.num = num;
        goods.custom_id = ++customNum;
        goods.ishave = 0;
        mGoodList.add(0, goods);
        mDbHelper.insertGoods(goods);
        mDbHelper.updateTaskField(0, "" + customNum);
        mView.refreshList();
        refreshNum();
    }

    /**
     * 验证是否可以添加当前条SN
     *
     * @param goods   货品信息
     * @param barcode 条码
     * @return true:可以添加 false:不可以添加
     */
    private boolean searchSnInfoInSnList(Goods goods, String barcode) {
        // Codes nest as SN inside box inside pallet, and a code is refused when it, or any code
        // above or below it, is already in the history. Example: with box B scanned, an SN whose
        // boxcode is B is refused, and so is box B again.
        if (goods.scan_type == 2) {                         //货品SN码
            for (Goods good : mHistorySnList) {
                //此sn码已扫描过或sn码所在箱码、托盘已扫描
                if (barcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("强sn码不能重复");
                    return false;
                } else if (goods.boxcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("该sn码所在的箱码" + goods.boxcode + "已扫描");
                    return false;
                } else if (goods.salver_code.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("该sn码所在的托盘码" + goods.salver_code + "已扫描");
                    return false;
                }
            }
        }

        if (goods.scan_type == 1) {                         //箱码
            for (Goods good : mHistorySnList) {
                //此箱码已扫描过、或者其中的sn码已扫描、或者其箱码对应的托盘码已扫描
                if (barcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("强sn货品箱码不能重复");
                    return false;
                } else if (2 == good.scan_type && barcode.toLowerCase().equals(good.boxcode.toLowerCase())) {
                    mView.toast("箱码中的sn码" + good.barcode + "已扫描");
                    return false;
                } else if (goods.salver_code.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("该箱码所在的托盘码" + goods.salver_code + "已扫描");
                    return false;
                }
            }
        }

        if (goods.scan_type == 3) {                         //托盘码
            for (Goods good : mHistorySnList) {
                //此托盘码已扫描过、或者托盘中的sn码、箱码已扫描
                if (barcode.toLowerCase().equals(good.barcode.toLowerCase())) {
                    mView.toast("托盘码不能重复");
                    return false;
                } else if (2 == good.scan_type && barcode.toLowerCase().equals(good.salver_code.toLowerCase())) {
                    mView.toast("托盘码中的sn码" + good.barcode + "已扫描");
                    return false;
                } else if (1 == good.scan_type && barcode.toLowerCase().equals(good.salver_code.toLowerCase())) {
                    mView.toast("托盘码中的箱码" + good.barcode + "已扫描");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 刷新可用菜单
     */
    @Override
    public void onCreateOptionsItem() {
        // The warehouse is reread from the cache before building the menu title.
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] bs = {true, true, true, true, false, true};
        mView.setMenuData(bs, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    /**
     * 回到首页
     */
    @Override
    public void backhome() {
        // Leaving without rows or an open receipt ends at once. Otherwise confirm dialog 2 is
        // shown, whose case only ends the screen while the stored task stays for resuming.
        if (mGoodList.size() == 0 && "0".equals(stockinId)) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(2, "是否退出，缓存入库记录？");
        }
    }
}
