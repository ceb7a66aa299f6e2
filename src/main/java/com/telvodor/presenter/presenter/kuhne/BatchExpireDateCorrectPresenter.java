/*
 * Drives a handheld screen that corrects the batch number, expiry date and production date of
 * stock at one position: the user picks a stock row, counts how many units to move, and submits
 * the correction. init loads a stock-in setting that decides how scans are read: either every scan
 * is a position, or the first scan is a position and later scans are goods barcodes. It then loads
 * the owner's batches into a spinner. Scans, dialog picks and typed numbers all work on the shared
 * currentGood, currectNum and tmpGoodsList, and every increase is capped at the selected row's
 * stock_num. currectSubmit sends the correction and initValue clears the selection for the next
 * item.
 */
package com.telvodor.presenter.presenter.kuhne;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBatchExpireDateCorrectPresenter;
import com.telvodor.wms.aninterface.view.IBatchExpireDateCorrectView;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import java8.util.stream.StreamSupport;

public class BatchExpireDateCorrectPresenter extends BasePresenter<IBatchExpireDateCorrectView> implements IBatchExpireDateCorrectPresenter {

    //批次效期纠错
    public BatchExpireDateCorrectPresenter(IBatchExpireDateCorrectView view) {
        super(view);
    }
    /**
     * Units chosen for correction, kept as a double because afterScanBarcodeManage adds goods_num
     * in one step; the view shows it through FloatToInt.FtoI. Zero blocks currectSubmit.
     */
    private double currectNum = 0;
    /**
     * Selected stock row; null means nothing is chosen yet, which switches how scans, picks and
     * position results are handled.
     */
    private Goods currentGood;
    private String mPosition;
    /**
     * True when the setting pda_up_pick_only_scan_position is on; every scan is then a position,
     * and widget 6 is hidden.
     */
    private boolean mScanPosition = false;
    /**
     * Holds goods with position_details after a position result, or plain stock rows after a
     * barcode lookup or a drill-down, so onItemClick indexes whatever the last dialog was built
     * from.
     */
    private List<Goods> tmpGoodsList = new ArrayList<>();
    private List<BatchResponse> batchList = new ArrayList<>();

    @Override
    public void init() {
        getSetting();
    }

    private void getSetting() {
        // The loading view opened here stays up until getBatchList finishes, so both requests
        // share one spinner.
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "stockin")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    // A failed settings load closes the screen, because the scan mode cannot be
                    // decided without it.
                    mView.endSelf();
                })
                .done(result -> {
                    // Missing setting leaves mScanPosition false, so scans default to
                    // position-then-barcode mode.
                    SysSetting setting = StreamSupport.stream(result).filter(sysSetting -> "pda_up_pick_only_scan_position".equals(sysSetting.key)).findFirst().orElse(null);
                    if (setting!=null){
                        mScanPosition = setting.shouldDo();
                    }
                    mView.setVisable(6,!mScanPosition);
                    // Batches load only after the setting request succeeds, so the two requests
                    // run in order.
                    getBatchList();
                });
    }

    private void getBatchList() {
        mApi.stock_goods_batch_query(mOwner.getownerId())
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result==null||result.size()==0){
                        mView.toast("没有查询到批次");
                    }else {
                        // Appends rather than replaces; each init adds another copy of the
                        // results.
                        batchList.addAll(result);
                        mView.initSpinnerValue(batchList);
                    }
                });
    }

    @Override
    public void onItemClick(int which, final int position) {
        switch (which) {
            case 4:
                // Picks a plain stock row, as listed by selectGoodsDateDialog; the count is not
                // raised here.
                currentGood = tmpGoodsList.get(position);
                if (currentGood.stock_num < 0) {
                    mView.toast("可纠库存不能为负数");
                    initValue();
                } else {
                    // "0000-00-00" is the placeholder for a missing date, so no production date is
                    // derived from it.
                    if (!"0000-00-00".equals(currentGood.expire_date)) {
                        // The cast drops any fraction, so "30.0" becomes 30 and a zero means no
                        // shelf life is known.
                        int validityDays = (int) Double.parseDouble(currentGood.validity_days);
                        if (validityDays != 0) {
                            // Derives the production date from expiry with the same false
                            // direction that changeDate uses when an expiry date is given.
                            currentGood.production_date = DateUtil.shiftDays(currentGood.expire_date, validityDays,false);
                        }
                    }
                    mView.initValueData(currentGood,mShowWhich);
                }
                break;
            case 7:
                // Picks a goods entry built by afterStockSpecQueryPosition; with a single batch
                // row it is selected and counted at once, otherwise the list is swapped for its
                // rows and the date dialog opens.
                Goods good = tmpGoodsList.get(position);
                if (good.position_details.size() == 1) {
                    currentGood = good.position_details.get(0);
                    currectNum++;
                    mView.initValueData(currentGood,mShowWhich);
                    mView.setText(1, "" + FloatToInt.FtoI(currectNum));
                }else {
                    tmpGoodsList.clear();
                    tmpGoodsList.addAll(good.position_details);
                    mView.selectGoodsDateDialog(tmpGoodsList,mShowWhich);
                }
                break;
            case 5:
                // Compares spec_no, so only a pick of the already selected product adds one unit.
                if (tmpGoodsList.get(position).spec_no.equals(currentGood.spec_no)) {
                    if ((currectNum + 1)<=currentGood.stock_num) {
                        currectNum++;
                        mView.setText(1, "" + FloatToInt.FtoI(currectNum));
                    } else {
                        mView.toast("不能大于可纠库存");
                    }
                } else {
                    mView.toast("请选择当前货品");
                }
                break;
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // In position-only mode every scan is a position and triggers a stock query for it; with a
        // good already selected, a matching result adds one unit.
        if (mScanPosition){
            if ("未知".equals(barcode)){
                mView.toast("不支持未知货位");
            }else if (barcode.contains("暂存位")){
                mView.toast("不支持"+barcode);
            } else if (currentGood!=null&&!currentGood.position_no.equals(barcode)){
                mView.toast("货位错误");
            }else {
                mPosition = barcode;
                mView.setText(3, mPosition);
                stockSpecQuery(barcode,"","0");
            }
        }else {
            // Without position-only mode the first scan sets the position and later scans are
            // goods barcodes.
            if (TextUtils.empty(mPosition)) {
                if ("未知".equals(barcode)){
                    mView.toast("不支持未知货位");
                }else if (barcode.contains("暂存位")){
                    mView.toast("不支持"+barcode);
                } else if (currentGood!=null&&!currentGood.position_no.equals(barcode)){
                    mView.toast("货位错误");
                }else {
                    mPosition = barcode;
                    mView.setText(3, mPosition);
                }
            } else {
                mView.setText(4, barcode);
                if (currentGood == null) {
                    // No selection yet: look up stock rows for this barcode at the current
                    // position.
                    searchGoodStcokInfo(barcode);
                } else if (barcode.equals(currentGood.barcode)) {
                    // Rescanning the selected good's own barcode adds one unit, never beyond
                    // stock_num.
                    if ((currectNum + 1)<=currentGood.stock_num) {
                        currectNum++;
                        mView.setText(1, "" + FloatToInt.FtoI(currectNum));
                    } else {
                        mView.toast("不能大于可纠库存");
                    }
                } else {
                    // Any other barcode goes to scanBarcodeInfo, and afterScanBarcodeManage adds
                    // its goods_num only when the spec matches.
                    scanBarcodeInfo(mOwner.getownerId(),barcode);
                }
            }
        }
    }

    @Override
    public void afterStockSpecQueryPosition(StockResponse result, String position) {
        if (currentGood == null) {
            // Groups the position's stock rows by spec_id, keeping the order of first appearance
            // and dropping rows with zero stock.
            LinkedHashMap<String, List<Goods>> tmpMapList = new LinkedHashMap<>();
            for (Goods item :result.detail_info) {
                if (item.stock_num==0){
                    continue;
                }
                List<Goods> tmpList = tmpMapList.get(item.spec_id);
                if (tmpList == null) {
                    tmpList = new ArrayList<>();
                }
                // Cuts timestamps to the yyyy-MM-dd part so rows that differ only in time-of-day
                // merge below.
                if (item.expire_date.length() > 10) {
                    item.expire_date = item.expire_date.substring(0, 10);
                }
                if (item.production_date.length() > 10) {
                    item.production_date = item.production_date.substring(0, 10);
                }
                tmpList.add(item);
                tmpMapList.put(item.spec_id, tmpList);
            }
            tmpGoodsList.clear();
            for (Goods goods : result.position_info) {
                // Keeps only the first entry per spec_id from position_info.
                Goods suit = StreamSupport.stream(tmpGoodsList).filter(goods1 -> goods.spec_id.equals(goods1.spec_id)).findFirst().orElse(null);
                if (suit == null) {
                    goods.position_no = position;
                    List<Goods> tmpList = tmpMapList.get(goods.spec_id);
                    goods.position_details = new ArrayList<>();
                    if (tmpList != null) {
                        for (Goods item : tmpList) {
                            Goods finalItem = item;
                            // Rows with the same expiry, batch and defect flag merge by summing
                            // stock: rows of stock 3 and 2 become one row of 5, while a row with
                            // another batch stays separate, giving two rows and the date dialog.
                            Goods gg = StreamSupport.stream(goods.position_details).filter(goods1 -> goods1.expire_date.equals(finalItem.expire_date) && goods1.batch_no.equals(finalItem.batch_no) && goods1.defect == finalItem.defect).findFirst().orElse(null);
                            if (gg == null) {
                                item = goods.copy(item);
                                item.position_no = position;
                                goods.position_details.add(item);
                            } else {
                                gg.stock_num += item.stock_num;
                            }
                        }
                    }
                    // Goods left with no stocked rows are not offered.
                    if (goods.position_details.size() != 0) {
                        tmpGoodsList.add(goods);
                    }
                }
            }
            if (tmpGoodsList.size() == 0) {
                mView.toast("没有可纠库存的货品");
            } else if (tmpGoodsList.size() == 1) {
                if (tmpGoodsList.get(0).position_details.size() == 1) {
                    if (tmpGoodsList.get(0).position_details.get(0).stock_num<=0){
                        mView.toast("没有可纠库存");
                    }else {
                        currentGood = tmpGoodsList.get(0).position_details.get(0);
                        // Adds to the current count, so a fresh selection starts at one unit.
                        currectNum++;
                        mView.setText(1, "" + FloatToInt.FtoI(currectNum));
                        mView.initValueData(currentGood,mShowWhich);
                    }
                } else {
                    // One product with several batch rows: the list is replaced by those rows so
                    // the date dialog's index points at a row.
                    List<Goods> list = tmpGoodsList.get(0).position_details;
                    tmpGoodsList.clear();
                    tmpGoodsList.addAll(list);
                    mView.selectGoodsDateDialog(tmpGoodsList,mShowWhich);
                }
            } else {
                mView.selectGoodsDialog(tmpGoodsList,mShowWhich);
            }
        } else {
            // With a good already selected, the scanned position must still hold the same spec,
            // and then one unit is added.
            final Goods item = StreamSupport.stream(result.position_info).filter(goods1 -> goods1.spec_id.equals(currentGood.spec_id)).findFirst().orElse(null);
            if (item == null) {
                mView.toast("请扫描当前货品");
            } else if ((currectNum + 1) > currentGood.stock_num) {
                mView.toast("不能大于可纠库存");
            } else {
                currectNum++;
                mView.setText(1, "" + FloatToInt.FtoI(currectNum));
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Requires a selection; the scanned goods count as goods_num units in one step, which is
        // refused whole if it would exceed stock_num.
        if (!goods.spec_id.equals(currentGood.spec_id)) {
            mView.toast("请扫描当前货品");
        } else {
            if ((currectNum + goods.goods_num) > currentGood.stock_num) {
                mView.toast("不能大于可纠库存");
            } else {
                currectNum += goods.goods_num;
                mView.setText(1, "" + FloatToInt.FtoI(currectNum));
            }
        }
    }

    //扫描条码查询货品信息
    private void searchGoodStcokInfo(String barcode) {
        mView.showLoadingView();
        mApi.stock_spec_detail_query(mWarehouse.getwarehouseId(),mOwner.getownerId(), barcode, mPosition)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result != null && result.size()!=0) {
                        tmpGoodsList.clear();
                        for (Goods good : result){
                            // Zero-stock rows are skipped, but negative rows pass through and are
                            // refused when picked.
                            if (good.stock_num==0){continue;}
                            // Empty dates get the placeholder so the substring below always has
                            // ten characters to cut.
                            if (TextUtils.empty(good.expire_date)) {
                                good.expire_date = "0000-00-00";
                            }
                            if (TextUtils.empty(good.production_date)) {
                                good.production_date = "0000-00-00";
                            }
                            good.expire_date = good.expire_date.substring(0, 10);
                            good.production_date = good.production_date.substring(0, 10);
                            tmpGoodsList.add(good);
                        }
                        if (tmpGoodsList.size()==0){
                            mView.toast("该货品的可纠库存为0");
                        }else if (tmpGoodsList.size()==1){
                            // A single row is selected without raising the count; scanning it
                            // again or typing a number sets the quantity.
                            currentGood = tmpGoodsList.get(0);
                            if (currentGood.stock_num < 0) {
                                mView.toast("可纠库存不能为负数");
                                initValue();
                            } else {
                                mView.initValueData(currentGood,mShowWhich);
                            }
                        }else {
                            mView.selectGoodsDateDialog(tmpGoodsList,mShowWhich);
                        }
                    }else {
                        mView.toast("没有找到该货品");
                    }
                });
    }

    @Override
    public void numChange(String value) {
        // Typed quantities are ignored until a row is selected.
        if (currentGood != null) {
            try {
                if (TextUtils.empty(value)) {
                    currectNum = 0;
                } else {
                    double num = Double.parseDouble(value);
                    // An unchanged value is skipped; only values above stock_num are refused, and
                    // the field is then reset to the last accepted count.
                    if (num != currectNum) {
                        if (num > currentGood.stock_num) {
                            mView.toast("不能大于库存量");
                            mView.setText(1, "" + FloatToInt.FtoI(currectNum));
                        } else {
                            currectNum = num;
                        }
                    }
                }
            }catch (Exception e){
                mView.toast("输入错误");
            }
        }
    }

    @Override
    public void positionChange(String value) {
        mPosition = value;
        // Clearing the position also clears the barcode field, and the next scan in
        // position-then-barcode mode is read as a position again.
        if (TextUtils.empty(mPosition)){
            mView.setText(4,"");
        }
    }

    @Override
    public void currectSubmit(String expireDate,String batchNo, String productionDate, String remark) {
        if (currectNum == 0) {
            mView.toast("请添加数量");
        } else {
            // SimpleDateFormat is created per call because it is not thread-safe.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date startday = null;
            Date endday = null;
            try {
                startday = simpleDateFormat.parse(productionDate);
                endday = simpleDateFormat.parse(expireDate);
            } catch (ParseException e) {
                e.printStackTrace();
                mView.toast("输入错误");
                return;
            }
            // The lenient date parser turns "0000-00-00" into a date far in the past, so a
            // placeholder production date passes this check. A placeholder expiry date skips it.
            if (!"0000-00-00".equals(expireDate)&&endday.getTime()<startday.getTime()){
                mView.toast("生产日期不能大于有效期");
            }else {
                // A real expiry with a placeholder production date sets the shelf-life days to 0.
                if (!"0000-00-00".equals(expireDate)&&"0000-00-00".equals(productionDate)){
                    startday = endday;
                }
                // Rounds rather than truncates so a day lengthened or shortened by a clock change
                // still counts as one: ten days apart gives 864000000 ms / 86400000 = 10.
                int day = (int) Math.round((endday.getTime() - startday.getTime()) / (24 * 60 * 60 * 1000.0));
                mView.showLoadingView(false);
                // Sends the old batch and expiry to identify the stock row, and the new batch and
                // dates with the shelf-life days, the count and the spec.
                mApi.stock_spec_detail_correction(mWarehouse.getwarehouseId(),mOwner.getownerId(),currentGood.batch_no,batchNo,currentGood.position_id,currentGood.expire_date+" 00:00:00",
                        expireDate+" 00:00:00",productionDate+" 00:00:00",currentGood.defect+"",remark,day+"",currectNum+"",currentGood.spec_id)
                        .fail(error -> {
                            mView.hideLoadingView();
                            mView.toast(error.message);
                        })
                        .done(result -> {
                            mView.toast(result);
                            // Logs the correction as operation "146" in the local helper before
                            // the screen resets.
                            DCDBHelper.getInstants(mView.getAppContext()).addOp("146");
                            initValue();
                            mView.hideLoadingView();
                        });
            }
        }
    }

    @Override
    public void changeDate(String date, String otherDate,int type) {
        // yyyy-MM-dd strings compare in date order, so plain compareTo is used; the placeholder
        // sorts before every real date, hence the extra checks.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sDateFormat.format(new Date());
        try{
            int validityDay = (int) Double.parseDouble(currentGood.validity_days);
            // Type 1 means date is the production date and otherDate the expiry; otherwise date is
            // the expiry and otherDate the production date.
            if (type ==1){
                if (validityDay != 0) {
                    // With a known shelf life the expiry is derived from the production date,
                    // replacing the one passed in.
                    otherDate = DateUtil.shiftDays(date, validityDay,true);
                }
                if (date.compareTo(otherDate)>0&&!"0000-00-00".equals(otherDate)){
                    mView.toast("生产日期不能大于有效期");
                }else {
                    String message = "";
                    // A production date after today or an expiry before today asks for
                    // confirmation instead of setting the fields.
                    if (date.compareTo(currentDate) > 0) {
                        message = "生产日期不合理，是否继续";
                    } else if (otherDate.compareTo(currentDate) < 0&&!"0000-00-00".equals(otherDate)) {
                        message = "有效日期不合理，商品过期，是否继续";
                    }
                    if (!TextUtils.empty(message)) {
                        // The dialog always gets the production date first and the expiry second,
                        // in both branches.
                        mView.popChangeDateDialog(message,date,otherDate);
                    } else {
                        // Field 0 holds the expiry and field 5 the production date.
                        mView.setText(0, otherDate);
                        mView.setText(5, date);
                    }
                }
            }else {
                if (validityDay != 0) {
                    otherDate = DateUtil.shiftDays(date, validityDay,false);
                }
                if (otherDate.compareTo(date)>0&&!"0000-00-00".equals(otherDate)){
                    mView.toast("生产日期不能大于有效期");
                }else {
                    String message = "";
                    if (otherDate.compareTo(currentDate) > 0&&!"0000-00-00".equals(otherDate)) {
                        message = "生产日期不合理，是否继续";
                    } else if (date.compareTo(currentDate) < 0) {
                        message = "有效日期不合理，商品过期，是否继续";
                    }
                    if (!TextUtils.empty(message)) {
                        mView.popChangeDateDialog(message,otherDate,date);
                    } else {
                        mView.setText(0, date);
                        mView.setText(5, otherDate);
                    }
                }
            }
        }catch (Exception e){
            mView.toast("有效天数有问题，请查看");
            log(e.toString());
        }
    }

    @Override
    public void initValue() {
        // Clears the selection and count so the next scan or pick starts a new item.
        currentGood = null;
        currectNum =0;
        mView.setText(3,"");
        mView.hideWidget();
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which){
            // Confirm code 6 is the exit dialog raised by backhome.
            case 6:
                mView.endSelf();
                break;
        }
    }

    @Override
    public void backhome() {
        // Leaving with a good selected asks first, since the counted quantity would be lost.
        if (currentGood == null) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(6,"是否退出货品纠错");
        }
    }
}
