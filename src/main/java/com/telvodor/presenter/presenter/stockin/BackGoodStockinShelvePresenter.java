/*
 * Drives the screen for shelving returned goods onto storage positions. On start it loads the
 * stock-in and batch system settings, then the owner's batch list. Only after both succeed does it
 * build the goods list, either from the incoming Bundle or from a saved draft task. Scans, row
 * taps and dialog answers then change mGoodsList, whose first row is always the one that numChange
 * and SCAN_INPUT edit. Confirm dialogs store a pending index or good that onConfirmClick reads
 * later by dialog id. Submitting checks each row and posts the rows sorted by order id; a success
 * clears the saved draft, while exiting or updateDialog save it.
 */
package com.telvodor.presenter.presenter.stockin;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBackGoodStockinShelvePresenter;
import com.telvodor.wms.aninterface.view.IBackGoodStockinShelveView;
import com.telvodor.wms.base.bean.BackGoodStockIn;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class BackGoodStockinShelvePresenter extends BasePresenter<IBackGoodStockinShelveView> implements IBackGoodStockinShelvePresenter {
    /**
     * 是否显示多包装单位
     */
    private boolean mShowUnitRatio = false;
    /**
     * 扫描的时候是否需要输入数量
     */
    private boolean mScanInputNum = false;
    /**
     * 入库数量上限，超过就不能提交，0表示不校验
     */
    private float mMaxNum = 0F;
    /**
     * 点击删除时候对应的序号
     */
    private int mDeleteIndex = 0;
    /**
     * 点击复制的时候对应的序号
     */
    private int mCopyIndex = 0;
    /**
     * 待添加的没有在当前订单中的商品
     */
    private Goods mTmpGood;
    /**
     * Order header, taken from the Bundle key "info" or restored from the draft; its fields go
     * into smart_refund_create, and its is_before_trade decides whether scanning a good outside
     * the order needs a confirmation.
     */
    private BackGoodStockIn backGoodStockIn;
    /**
     * Rows shown in the list, where index 0 is the active row; checkGood, addGoods and tapping a
     * row all bring a row to index 0.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * Created lazily and reused, so every saveTask call rewrites the same single draft entry.
     */
    private Task mTask;
    /**
     * Position sent for every submitted row whose defect is 0; defect rows use mDefectPosition
     * instead.
     */
    private String postionNo;
    /**
     * 不良品存放库位
     */
    private String mDefectPosition;
    /**
     * Set from stockin_check_batch; a batch is required only when this is true and the row's
     * is_use_batch is 0.
     */
    private boolean mCheckBatch = false;
    /**
     * Set from a stock-in setting; when true, some date checks in changeDate and changeValidityDay
     * block the change instead of asking the user to continue.
     */
    private boolean mCheckExpire = false;
    /**
     * 不良品默认勾选
     */
    private boolean mIsDefect = false;
    /**
     * Rebuilt from scratch on each submit confirmation and sent as JSON.
     */
    private List<Map> mapList = new ArrayList<>();
    /**
     * Filled once from stock_goods_batch_query and offered as the choices in the batch selection
     * dialog.
     */
    private List<BatchResponse> mBatchList = new ArrayList<>();
    public BackGoodStockinShelvePresenter(IBackGoodStockinShelveView view) {
        super(view);
    }
    @Override
    public void initWithData(Bundle data) {
        // Starts the chain getSystem, then getOwnerBatchs, then initData, so the settings flags
        // are already set when initData merges rows.
        getSystem(data);
    }

    /**
     * Called only after settings load, because the merge rule below reads mIsDefect, mCheckBatch
     * and mOwner.
     */
    private void initData(Bundle data) {
        List<Task> tasks = mRepository1.getTask("退货入库");
        mShowUnitRatio = mCache.getBoolean("Ldz", false);
        // With no saved draft, the list is built from the Bundle; otherwise the draft written by
        // saveTask is restored as it was, with no merging.
        if (tasks == null || tasks.size() == 0) {
            backGoodStockIn = (BackGoodStockIn) data.getParcelable("info");
            postionNo = data.getString("position_no");
            mDefectPosition = data.getString("defect");
            // Assumes details is not null; an empty list leaves mGoodsList empty.
            if (backGoodStockIn.details.size() != 0) {
                for (Goods good : backGoodStockIn.details) {
                    // With the default-defect setting on, each incoming row starts as a defect
                    // row.
                    if (mIsDefect) {
                        good.defect = 1;
                    }
                    good.production_date = DateUtil.trimDate(good.production_date);
                    good.expire_date = DateUtil.trimDate(good.expire_date);
                    // Finds an existing row with the same spec_no, defect and order_id. It then
                    // also requires the same batch_no and/or expire_date, but only for the checks
                    // that apply to that good. For example, two lines of one spec and order with
                    // batches X and Y stay as two rows when the batch check applies, and become
                    // one row when no check applies.
                    Goods item = StreamSupport.stream(mGoodsList).filter(g -> {
                        if (good.spec_no.equals(g.spec_no)
                                && good.defect == g.defect
                                && good.order_id.equals(g.order_id)) {
                            if (good.uncheck_expire_date == 0
                                    && mOwner.is_validity_manange == 1
                                    && good.is_use_batch == 0
                                    && mCheckBatch) {
                                return g.batch_no.equals(good.batch_no) && g.expire_date.equals(good.expire_date);
                            } else {
                                if (good.uncheck_expire_date == 0
                                        && mOwner.is_validity_manange == 1) {
                                    return g.expire_date.equals(good.expire_date);
                                } else if (good.is_use_batch == 0 && mCheckBatch) {
                                    return g.batch_no.equals(good.batch_no);
                                } else {
                                    return true;
                                }
                            }
                        } else {
                            return false;
                        }
                    }).findFirst().orElse(null);
                    if (item == null) {
                        mGoodsList.add(good);
                    } else {
                        // A merged line adds only its actual_num (the expected count); its num and
                        // other fields are dropped in favour of the first row.
                        item.actual_num += good.actual_num;
                    }
                }
            }
        } else {
            // Keys and fields match those written in saveTask, and only the first stored task is
            // read.
            backGoodStockIn = toObject(tasks.get(0).data.get("Ldg"), BackGoodStockIn.class);
            mGoodsList.addAll(toList(tasks.get(0).data.get("Ldh"), Goods.class));
            postionNo = tasks.get(0).data.get("Ldj");
            mDefectPosition = tasks.get(0).defectPosition;
        }
    }

    private void getSystem(final Bundle data) {
        // Failure in either request hides the loader, shows the error and closes the screen, so
        // the list is never built from half-loaded settings.
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(),
                mOwner.getownerId(),
                "stockin,batch")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done(result -> {
                    // Keys not listed in the switch are ignored, and a flag keeps its false
                    // default if its key is absent.
                    for (SysSetting sysSetting : result) {
                        switch (sysSetting.key) {
                            case "pda_refundin_input_num_in_frame":
                                mScanInputNum = sysSetting.shouldDo();
                                break;
                            case "stockin_check_num":
                                try {
                                    // A value that cannot be parsed falls back to 0, which turns
                                    // the quantity limit check off at submit.
                                    mMaxNum = Float.parseFloat(sysSetting.value);
                                } catch (Exception e) {
                                    mMaxNum = 0F;
                                }
                                break;
                            case "stockin_expire_less_stickin_add_validity":
                                mCheckExpire = sysSetting.shouldDo();
                                break;
                            case "smart_stockin_default_defect":
                                mIsDefect = sysSetting.shouldDo();
                                break;
                            case "stockin_check_batch":
                                mCheckBatch = sysSetting.shouldDo();
                                break;
                        }
                    }
                    // Batches are requested only after settings succeed, keeping the calls in
                    // order.
                    getOwnerBatchs(data);
                });
    }

    private void getOwnerBatchs(final Bundle data) {
        mApi.stock_goods_batch_query(mOwner.getownerId())
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // initData runs before initValue, so the view receives the filled list
                    // together with the flags that decide which columns to show.
                    initData(data);
                    mBatchList.addAll(result);
                    mView.initValue(mGoodsList,
                            mShowWhich,
                            mShowUnitRatio,
                            mOwner.is_validity_manange == 1,
                            mCheckBatch);
                });
    }

    /**
     * 存本地
     */
    private void saveTask() {
        // The stored list is cleared and refilled with mTask alone, so at most one draft is kept.
        List<Task> tasks = mRepository1.getTask("退货入库");
        tasks.clear();
        if (mTask == null) {
            mTask = new Task();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("Ldg", toJson(backGoodStockIn));
        map.put("Ldh", toJson(mGoodsList));
        map.put("Ldj", postionNo);
        mTask.data = map;
        mTask.defectPosition = mDefectPosition;
        // Records the user read from the cache together with the time, with the time formatted as
        // yyyy-MM-dd HH:mm:ss.
        mTask.user = mCache.getString("Lb", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mTask.date = formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(mTask);
        mRepository1.putTast("退货入库", tasks);
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            // 提交
            case SUBMIT:
                // Sums num over all rows; a zero total stops with a toast, otherwise confirm
                // dialog 0 opens, and that answer is handled by onConfirmClick case 0.
                double num = 0;
                for (int i = 0; i < mGoodsList.size(); i++) {
                    num += mGoodsList.get(i).num;
                }
                if (num == 0) {
                    mView.toast("请添加货品数量");
                    return;
                } else {
                    mView.popConfirmDialog(0, "是否提交");
                }
                break;
            // 输入数量
            case SCAN_INPUT: {
                try {
                    // The typed amount is added to the top row, which checkGood has just placed or
                    // added there. A parse failure, or an empty list, lands in the catch and shows
                    // the input error toast.
                    float addNum = Float.parseFloat(data);
                    mGoodsList.get(0).num += addNum;
                    // Once num reaches a nonzero actual_num, the row is marked ishave. checkGood
                    // then skips it, so further scans of that spec go to another row or a new
                    // copy.
                    if (mGoodsList.get(0).actual_num != 0
                            && mGoodsList.get(0).actual_num <= mGoodsList.get(0).num) {
                        mGoodsList.get(0).ishave = 1;
                    }
                    mView.refreshList();
                } catch (Exception e) {
                    mView.toast("输入错误");
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            // 点击货品，移到第一行
            case 3:
                log("clickGoods", mGoodsList.get(position).spec_no);
                Goods good = mGoodsList.get(position);
                mGoodsList.remove(good);
                mGoodsList.add(0, good);
                mView.refreshList();
                break;
            // 删除
            case 4:
                // The index is remembered for confirm dialog 4, whose answer removes that row.
                mDeleteIndex = position;
                mView.popConfirmDialog(4, "是否删除" + mGoodsList.get(position).goods_name);
                break;
            // 复制
            case 7:
                // Copying is allowed only when a batch check or an expiry check applies to the
                // row, so the copy can carry a different batch or date.
                boolean checkBatch = mGoodsList.get(position).is_use_batch == 0
                        && mCheckBatch;
                boolean checkExpire = mGoodsList.get(position).uncheck_expire_date == 0
                        && mOwner.is_validity_manange == 1;
                if (checkBatch || checkExpire) {
                    mCopyIndex = position;
                    mView.popConfirmDialog(7, "是否复制" + mGoodsList.get(position).goods_name);
                } else {
                    mView.toast("不校验有效期和批次的货品不能进行复制");
                }
                break;
            // 选择批次
            case 8:
                // The chosen value comes back through selectBatch with the same position.
                mView.popSelectBatchDialog(mBatchList, position);
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            // 退出
            case 1:
                // Exit confirmation saves the draft before closing, so the work can be restored by
                // initData next time.
                saveTask();
                mView.endSelf();
                break;
            // 提交
            case 0:
                // Rows with num 0 are skipped. The first row that fails a check shows a toast and
                // returns, so nothing is sent and mapList stays partly filled until the next
                // attempt.
                mapList.clear();
                for (int i = 0; i < mGoodsList.size(); i++) {
                    Goods good = mGoodsList.get(i);
                    if (good.num == 0) {
                        continue;
                    }
                    // The limit applies per row, not to the total; for example, with mMaxNum 50 a
                    // row of 60 stops the submit with the message showing 50.
                    if (mMaxNum != 0 && good.num > mMaxNum) {
                        mView.toast("入库数量不能大于" + (int)mMaxNum);
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("spec_no", good.spec_no);
                    map.put("defect", "" + good.defect);
                    map.put("order_id", good.order_id);
                    map.put("actual_num", "" + good.actual_num);
                    map.put("order_type", good.order_type);
                    map.put("num", "" + good.num);
                    map.put("position_no", good.defect == 0 ? postionNo : mDefectPosition);
                    if (good.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1) {
                        // "0000-00-00" marks an unset date, and an expiry date is required
                        // wherever the expiry check applies.
                        if ("0000-00-00".equals(good.expire_date)) {
                            mView.toast("必须填写有效期");
                            return;
                        }
                        map.put("production_date", good.production_date);
                        map.put("expire_date", good.expire_date);
                        map.put("validity_days", good.validity_days);
                    }
                    if (good.is_use_batch == 0 && mCheckBatch) {
                        if (TextUtils.empty(good.batch_no)) {
                            mView.toast("开启批次管理，必选填写批次");
                            return;
                        }
                        map.put("batch_no", good.batch_no);
                    }
                    mapList.add(map);
                }
                // Sorts by order_id as strings in descending order, so "9" comes before "10", and
                // rows copied or added with order_id "0" come after most real ids.
                Collections.sort(mapList, new Comparator<Map>() {
                    @Override
                    public int compare(Map lhs, Map rhs) {
                        return ((String) rhs.get("order_id")).compareTo((String) lhs.get("order_id"));
                    }
                });
                mView.showLoadingView(false);
                mApi.smart_refund_create(mWarehouse.getwarehouseId(),
                        mOwner.getownerId(),
                        backGoodStockIn.logistics_no,
                        backGoodStockIn.logistics_name,
                        backGoodStockIn.buyer_nick,
                        backGoodStockIn.sender_name,
                        backGoodStockIn.sender_mobile,
                        backGoodStockIn.src_tid,
                        toJson(mapList),
                        backGoodStockIn.remark,
                        backGoodStockIn.good_count,
                        backGoodStockIn.good_money)
                        .fail(error -> {
                            mView.hideLoadingView();
                            mView.toast(error.message);
                        })
                        .done(result -> {
                            // The saved draft is cleared only after the server accepts the submit;
                            // a failure keeps the screen open with the list unchanged.
                            List<Task> tasks = mRepository1.getTask("退货入库");
                            tasks.clear();
                            mRepository1.putTast("退货入库", tasks);
                            DCDBHelper.getInstants(mView.getAppContext()).addOp("82");
                            mView.hideLoadingView();
                            mView.toast("提交成功");
                            mView.endSelf();
                        });
                break;
            // 删除
            case 4:
                // Uses the index stored when the delete dialog opened.
                log("deleteGoods", mGoodsList.get(mDeleteIndex).spec_no);
                mGoodsList.remove(mDeleteIndex);
                mView.refreshList();
                break;
            // 复制
            case 7:
                // The source row is marked ishave so checkGood stops matching it. The copy has
                // zero counts and order id "0", is inserted just below the source, and becomes a
                // defect row when the default-defect setting is on.
                mGoodsList.get(mCopyIndex).ishave = 1;
                Goods newGood = copyGoods(mGoodsList.get(mCopyIndex));
                if (mIsDefect) {
                    newGood.defect = 1;
                }
                mGoodsList.add(mCopyIndex + 1, newGood);
                mView.refreshList();
                break;
            // 添加不在订单内的货品
            case 6:
                // Adds the good stored by checkGood when it asked about a good outside the order.
                // In scan-input mode, the quantity dialog opens here because checkGood returned
                // before reaching its own.
                addGoods(mTmpGood);
                if (mScanInputNum) {
                    mView.popScanInputNum(mTmpGood.goods_name);
                }
                break;
        }
    }

    @Override
    public void selectChcek(int position, boolean check) {
        // With the default-defect setting on, the checkbox cannot change the row, and refreshing
        // redraws the old state.
        if (mIsDefect) {
            mView.refreshList();
        } else {
            mGoodsList.get(position).defect = check ? 1 : 0;
        }
    }

    @Override
    public void numChange(String value) {
        // Always edits the top row; an empty input sets 0, and unparsable text shows a toast and
        // refreshes the list so the field shows the stored value again.
        Goods good = mGoodsList.get(0);
        if (TextUtils.empty(value)) {
            good.num = 0;
        } else {
            try {
                float num = Float.parseFloat(value);
                if (num != good.num) {
                    good.num = num;
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refreshList();
            }
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // Matches the barcode against row barcodes ignoring case; an unknown barcode goes to the
        // scanBarcodeInfo lookup instead.
        Goods good = StreamSupport.stream(mGoodsList).filter(goods -> barcode.equalsIgnoreCase(goods.barcode)).findFirst().orElse(null);
        if (good == null) {
            scanBarcodeInfo(mOwner.getownerId(), mWarehouse.getwarehouseId(), barcode);
        } else {
            checkGood(good, 1);
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // A good that arrives here is reset to non-defect before it is counted like a scanned row.
        goods.defect = 0;
        checkGood(goods, 1);
    }

    /**
     * Looks for the first row with the same spec_no that is still open (ishave 0) and is
     * non-defect, or any open row when default-defect is on. isExist records whether the spec
     * appears in any row at all, open or not.
     */
    private void checkGood(Goods good, float num) {
        Goods item = null;
        boolean isExist = false;
        int index = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            if (mGoodsList.get(i).spec_no.equals(good.spec_no)) {
                isExist = true;
                if ((mIsDefect || mGoodsList.get(i).defect == 0) && mGoodsList.get(i).ishave == 0) {
                    item = mGoodsList.get(i);
                    index = i;
                    break;
                }
            }
        }
        if (item != null) {
            // In scan-input mode nothing is counted here; the quantity dialog at the end supplies
            // the amount through SCAN_INPUT. Example: with actual_num 3 and num 2, one scan makes
            // num 3 and sets ishave, so the next scan of that spec creates a new row.
            if (!mScanInputNum) {
                item.num += num;
                if (item.actual_num != 0 && item.actual_num <= item.num) {
                    item.ishave = 1;
                }
            }
            if (index == 0) {
                mView.refreshList();
            } else {
                mGoodsList.remove(item);
                mGoodsList.add(0, item);
                mView.refreshList();
            }
        } else {
            Goods newGood = copyGoods(good);
            if (mIsDefect) {
                newGood.defect = 1;
            }
            if (mScanInputNum) {
                newGood.num = 0;
            } else {
                newGood.num = 1;
            }
            // A confirmation is needed only when the spec is absent from every row and the order's
            // is_before_trade is 1; confirm dialog 6 then adds mTmpGood.
            if (!isExist && backGoodStockIn.is_before_trade == 1) {
                mTmpGood = newGood;
                mView.popConfirmDialog(6, "货品在当前订单内不存在,是否添加");
                return;
            }
            addGoods(newGood);
        }
        if (mScanInputNum) {
            mView.popScanInputNum(good.goods_name);
        }
    }

    /**
     * The clone keeps position, unit ratio, validity days and the two check flags, but starts with
     * zero counts, defect 0 and order id and type "0", so it is not tied to any order line.
     */
    private Goods copyGoods(Goods good) {
        Goods newGood = good.copy();
        newGood.position_no = good.position_no;
        newGood.actual_num = 0;
        newGood.num = 0;
        newGood.defect = 0;
        newGood.order_id = "0";
        newGood.order_type = "0";
        newGood.unit_ratio = good.unit_ratio;
        newGood.validity_days = good.validity_days;
        newGood.is_use_batch = good.is_use_batch;
        newGood.uncheck_expire_date = good.uncheck_expire_date;
        return newGood;
    }

    @Override
    public void addGoods(Goods good) {
        // Inserting at index 0 makes the new row the active row.
        mGoodsList.add(0, good);
        mView.refreshList();
    }

    @Override
    public void clickDateChange(int position, int type) {
        // Type 1 opens the validity-days dialog, and every other type opens the date picker for
        // that row.
        if (type == 1) {
            mView.popChangeValidityDayDialog(mGoodsList.get(position).validity_days, position);
        } else {
            mView.popChangeDate(mGoodsList.get(position), type);
        }
    }

    @Override
    public void selectBatch(String value, int index) {
        mGoodsList.get(index).batch_no = value;
        mView.refreshList();
    }

    /**
     * 更改生产日期和有效期
     *
     * @param date        选中的日期 yyyy-MM-dd
     * @param good        要更改的货品
     * @param type        类型  生产日期： 0 有效期：1
     */
    @Override
    public void changeDate(String date, Goods good, int type) {
        // Turns the year and month markers into hyphens and drops the day marker, giving
        // yyyy-MM-dd. This zero-padded form lets the string comparisons below order the dates
        // correctly.
        String s = date.replaceAll("[年|月]", "-").replaceAll("[日]", "");
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sDateFormat.format(new Date());
        try {
            int day;
            // validity_days must parse as a number, even when it is not needed; otherwise the
            // catch shows the validity-days toast and nothing changes.
            float validityDay = Float.parseFloat(good.validity_days);
            day = (int) validityDay;
            if (type == 0) {
                if (s.compareTo(good.expire_date) > 0 && !"0000-00-00".equals(good.expire_date)) {
                    mView.toast("生产日期不能大于有效期");
                    return;
                }
                //生产日期在当前日期之后 提醒不合理，是否继续
                if (s.compareTo(currentDate) > 0) {
                    if (mCheckExpire && day != 0) {
                        mView.popDateContinueDialog("生产日期不合法，请重新选择");
                        return;
                    }
                    mView.popDateContinueDialog(s,
                            good,
                            type,
                            day,
                            "生产日期不合理，是否继续？");
                } else {
                    // With validity days, the latest date is production plus day, and the
                    // best-before date is production plus receive_days. For example, with day 30
                    // and receive_days 10, a date 15 days ago gives an expiry 15 days ahead but a
                    // best-before 5 days ago, so the missed-best-date prompt appears.
                    if (day != 0) {
                        //最迟有效日期 超过就提示过期
                        String expireDate = DateUtil.shiftDays(s, day, true);
                        //最佳有效日期 大于最佳有效期提醒
                        int receiveDays = (int) FloatToInt.FtoI(good.receive_days);
                        String suitableDate = DateUtil.shiftDays(s, receiveDays, true);

                        if (currentDate.compareTo(expireDate) > 0) {
                            mView.popDateContinueDialog(s,
                                    good,
                                    type,
                                    day,
                                    "该商品已过期，是否继续？");
                        } else if (currentDate.compareTo(suitableDate) > 0 && receiveDays != 0) {
                            mView.popDateContinueDialog(s,
                                    good,
                                    type,
                                    day,
                                    "该商品错过最佳有效日期，是否继续？");
                        } else {
                            good.production_date = s;
                            good.expire_date = DateUtil.shiftDays(s, day, true);
                        }
                    } else {
                        // Without validity days, the number of days is worked out from the two
                        // dates whenever an expiry date is already set.
                        good.production_date = s;
                        if (!"0000-00-00".equals(good.expire_date)) {
                            good.validity_days = "" + DateUtil.dataSubtract(good.production_date, good.expire_date);
                        }
                    }
                }
            } else {
                // Expiry branch: it mirrors the production branch but works backwards from the
                // expiry date.
                if (good.production_date.compareTo(s) > 0 && !"0000-00-00".equals(good.production_date)) {
                    mView.toast("生产日期不能大于有效期");
                    return;
                }
                //有效期在当前日期之前 提醒已过期，是否继续
                if (currentDate.compareTo(s) > 0) {
                    mView.popDateContinueDialog(s,
                            good,
                            type,
                            day,
                            "该商品已过期，是否继续？");
                } else {
                    if (day != 0) {
                        // When mCheckExpire is on, the choice is refused when day is less than the
                        // day difference DateUtil.dataSubtract returns for the chosen date and
                        // today.
                        if (mCheckExpire && day < DateUtil.dataSubtract(s, currentDate)) {
                            mView.popDateContinueDialog("有效日期不合法，请重新选择");
                            return;
                        }
                        //由有效期和有效天数倒推生产日期
                        String productionDate = DateUtil.shiftDays(s, day, false);
                        //最佳有效日期 大于最佳有效期提醒
                        int receiveDays = (int) FloatToInt.FtoI(good.receive_days);
                        String suitableDate = DateUtil.shiftDays(productionDate, receiveDays, true);

                        if (productionDate.compareTo(currentDate) > 0) {
                            mView.popDateContinueDialog(s,
                                    good,
                                    type,
                                    day,
                                    "生产日期不合理，是否继续？");
                        } else if (currentDate.compareTo(suitableDate) > 0 && receiveDays != 0) {
                            mView.popDateContinueDialog(s,
                                    good,
                                    type,
                                    day,
                                    "该商品错过最佳有效日期，是否继续？");
                        } else {
                            good.expire_date = s;
                            good.production_date = DateUtil.shiftDays(s, day, false);
                        }
                    } else {
                        good.expire_date = s;
                        if (!"0000-00-00".equals(good.production_date)) {
                            good.validity_days = "" + DateUtil.dataSubtract(good.production_date, good.expire_date);
                        }
                    }
                }

            }
            // Also reached after a continue dialog opens. That dialog carries the date, good, type
            // and day, and confirmChangeDate applies them only if the user accepts.
            mView.refreshList();
        } catch (Exception e) {
            mView.toast("有效天数有问题，请查看");
            log(e.toString());
        }
    }

    @Override
    public void changeValidityDay(String day, int index) {
        // At most nine characters is allowed, so any numeric input fits in an int for the parses
        // below.
        if (day.length() > 9) {
            mView.toast("有效期天数过长");
        } else {
            Goods good = mGoodsList.get(index);
            // The value is checked as an integer only when a production date is set; otherwise any
            // text is stored and is only parsed later by changeDate.
            if (!"0000-00-00".equals(good.production_date)) {
                try {
                    Integer.parseInt(day);
                } catch (NumberFormatException e) {
                    mView.toast("输入错误");
                    return;
                }
            }
            good.validity_days = day;
            if (!"0000-00-00".equals(good.production_date)) {
                if (mCheckExpire) {
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String currentDate = sDateFormat.format(new Date());
                    try {
                        String expireDate = DateUtil.shiftDays(good.production_date, Integer.parseInt(day), true);
                        if (currentDate.compareTo(expireDate) > 0) {
                            // Passing type 1 means that, if the user accepts, confirmChangeDate
                            // stores this computed expiry and shifts the production date back by
                            // the same day count.
                            mView.popDateContinueDialog(expireDate,
                                    good,
                                    1,
                                    Integer.parseInt(day),
                                    "该商品已过期，是否继续？");
                            return;
                        }
                        if (Integer.parseInt(day) < DateUtil.dataSubtract(expireDate, currentDate)) {
                            mView.popDateContinueDialog("有效日期不合法，请重新选择");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Expiry is set to production plus the new day count only when a production date
                // exists.
                good.expire_date = DateUtil.shiftDays(good.production_date, Integer.parseInt(day), true);
            }
            mView.refreshList();
        }
    }

    @Override
    public void confirmChangeDate(String date, Goods good, int type, int day) {
        try {
            if (type == 0) {
                good.production_date = date;
                if (day == 0) {
                    if (!"0000-00-00".equals(good.expire_date)) {
                        good.validity_days = "" + DateUtil.dataSubtract(good.production_date, good.expire_date);
                    }
                } else {

                    good.expire_date = DateUtil.shiftDays(good.production_date, day, true);
                }
            } else {
                good.expire_date = date;
                if (day == 0) {
                    if (!"0000-00-00".equals(good.production_date)) {
                        good.validity_days = "" + DateUtil.dataSubtract(good.production_date, good.expire_date);
                    }
                } else {
                    good.production_date = DateUtil.shiftDays(good.expire_date, day, false);
                }
            }
            mView.refreshList();
        } catch (Exception e) {
            mView.toast("有效天数有问题，请查看");
            log(e.toString());
        }
    }

    @Override
    public void backhome() {
        // The answer is handled as dialog 1 in onConfirmClick, which saves the draft and closes
        // the screen.
        mView.popConfirmDialog(1, "是否退出");
    }

    @Override
    public void updateDialog() {
        // The draft is saved before the base dialog handling runs.
        saveTask();
        super.updateDialog();
    }
}
