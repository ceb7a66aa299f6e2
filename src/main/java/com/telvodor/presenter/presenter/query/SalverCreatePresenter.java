/*
 * Builds salver codes for one goods spec and prints them. Setup runs in a fixed chain: placeholder
 * template spinner, cached printer, batch-check setting, then the template list. Each scan
 * resolves to goods. SN goods add box codes, and other goods add quantities through a dialog; all
 * of these go into mGoodList, while mTempGood (the same object as mCurGood) collects the total and
 * batch/expiry. Submitting sends either the box codes or one summed quantity with the per-salver
 * count. The returned codes are kept in mSalverBarcodeList and printed with the selected template,
 * and mCurGood locks the screen to the first scanned spec until reset or submit.
 */
package com.telvodor.presenter.presenter.query;

import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISalverCreatePresenter;
import com.telvodor.wms.aninterface.view.ISalverCreateView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class SalverCreatePresenter extends BasePresenter<ISalverCreateView> implements ISalverCreatePresenter {
    private Goods mCurGood;
    private Goods mTempGood;
    /**
     * Stays 99 until submitData sets it: 0 sends SN box codes, 1 sends one summed quantity.
     */
    private int salver_type = 99;
    private String mRemark;
    /**
     * Set by onItemClick(4) and consumed when delete dialog 4 is confirmed.
     */
    private int mDeletIndex = 0;
    /**
     * Index into printSelects; it is 0 (the placeholder) until searchTemplate finds the cached
     * template id.
     */
    private int printIndex = 0;
    /**
     * Per-salver count kept as text; refreshSalverInfo parses it both as a float and as an int, so
     * it must be whole-number text.
     */
    private String mEachNum  = "0";
    /**
     * Bound to the main looper so clearPrintData can update the status text from any thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mCheckBatch = false;//商品是否批次、效期

    private List<Goods> mGoodList = new ArrayList<>();
    private List<PrintSelect> printSelects = new ArrayList<>();
    private List<Map> mapList = new ArrayList<>();
    private List<String> boxList = new ArrayList<>();
    /**
     * Salver codes returned by the create call; they survive initData so they can be printed, and
     * are cleared only when the next first goods is scanned.
     */
    private List<String> mSalverBarcodeList = new ArrayList<>();


    public SalverCreatePresenter(ISalverCreateView view) {
        super(view);
    }

    @Override
    public void init() {
        // Passes the cached integer setting to the view before anything else is set up.
        mView.initManager(mCache.getInt("Lfg",0));

        setPrintInfo();

    }

    private void setPrintInfo() {
        // Placeholder entry (rec_id "-1", empty json) so the spinner has an item before templates
        // load; printTemplate refuses to print with it.
        PrintSelect printSelect = new PrintSelect();
        printSelect.title = "无模板";
        printSelect.rec_id = "-1";
        printSelect.json = "";
        printSelects.add(printSelect);

        mView.initSpinner(printSelects,printIndex);
        // A previously saved printer MAC is restored on entry.
        String mac = mCache.getString("Lbh","");
        if(!TextUtils.empty(mac)){
            mView.restoreBluetoothDevice(mac);
            log("mac",mac);
        }
        getCustomSetting();
    }

    private void getCustomSetting() {
        //获取商品是否批次、效期设置
        mView.showLoadingView(false);
        // The loading view started here is hidden only by searchTemplate's callbacks, or here on
        // failure, which closes the screen.
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "batch").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            for (SysSetting setting : result) {
                // Only the first stockin_check_batch entry counts; if there is none, mCheckBatch
                // stays false.
                if ("stockin_check_batch".equals(setting.key)) {
                    mCheckBatch = setting.shouldDo();
                    break;
                }
            }
            searchTemplate();
        });
    }


    @Override
    public void onScanBarcode(String barcode) {
        mView.setText(0,barcode);
        scanBarcodeInfo(mOwner.getownerId(),mWarehouse.getwarehouseId(),barcode);
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // SN goods are rejected when codeType is 0.
        if (goods.is_sn_enable == 1 && codeType == 0) {
            mView.toast("强SN货品不能扫描条码");
        } else {
            // First goods of a session: the previous salver detail, the code list and the status
            // text are cleared to start a new round.
            if (mCurGood == null) {
                //托盘明细清空
                mTempGood = null;
                //初始化扫码包材框
                mSalverBarcodeList.clear();
                mView.setText(2,"");

                if (goods.is_sn_enable == 1) {
                    mCurGood = goods;
                    // mTempGood and mCurGood are the same object, so the num, batch and expiry
                    // changes below also change mCurGood.
                    mTempGood = mCurGood;
                    mTempGood.expire_date = "";
                    mTempGood.batch_no = "";
                    mTempGood.num = goods.goods_num;
                    mView.initGoodValue(mCurGood,mShowWhich);
                    Goods good = new Goods();
                    good.barcode = barcode;
                    good.num = goods.goods_num;
                    mGoodList.add(good);
                    // The SN list uses mode 1 with both batch and expiry flags false.
                    mView.initListValue(mGoodList,1,false,false);
                } else {

                    // The salver batch and expiry are copied in so the dialog is prefilled;
                    // mCurGood is set only later, in saveDialogInfo, if the dialog is saved.
                    goods.batch_no = goods.salver_batch_no;
                    goods.expire_date = goods.salver_expire_date;
                    mView.popUnSnGoodInfoDialog(goods,mShowWhich,(goods.is_use_batch == 0 && mCheckBatch),(goods.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1),true);
                }

            } else if (!mCurGood.spec_id.equals(goods.spec_id)) {
                mView.toast("托盘码只支持一种货品");
            }else {
                if (goods.is_sn_enable == 1) {
                    //查找是否有重复条码
                    Goods box = StreamSupport.stream(mGoodList).filter(s -> s.barcode.toLowerCase().equals(barcode.toLowerCase())).findFirst().orElse(null);
                    if (box != null) {
                        //指定包材SN重复提示
                        mView.toast("箱码重复");
                    } else {
                        // New boxes go to the top of the list; the SN flow does not call
                        // refreshSalverInfo.
                        mTempGood.num +=goods.goods_num;
                        Goods good = new Goods();
                        good.barcode = barcode;
                        good.num = goods.goods_num;
                        mGoodList.add(0, good);
                        mView.refreshList();
                    }
                } else {
                    // With an empty list (for example after every line was deleted) batch and
                    // expiry are asked again; otherwise they are not asked, because saveDialogInfo
                    // copies them from an existing line.
                    if(mGoodList.size() == 0){
                        goods.batch_no = goods.salver_batch_no;
                        goods.expire_date = goods.salver_expire_date;
                        mView.popUnSnGoodInfoDialog(goods,mShowWhich,(goods.is_use_batch == 0 && mCheckBatch),(goods.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1),true);
                    }else {

                        mView.popUnSnGoodInfoDialog(goods,mShowWhich,false,false,false);
                    }
                }
            }
        }
    }


    @Override
    public void saveDialogInfo(Goods goods, String num, String batchNo, String expireDate, String eatchNum) {
        if (mCurGood == null) {
            mCurGood = goods;
            mTempGood = mCurGood;
            mEachNum = eatchNum;
            mView.setText(3,eatchNum);
            mView.initGoodValue(mCurGood,mShowWhich);
            // The list is set up in mode 0 only once, for the first saved goods.
            mView.initListValue(mGoodList,0,(goods.is_use_batch == 0 && mCheckBatch),(goods.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1));
        }
        Goods good = new Goods();
        good.spec_no = mCurGood.spec_no;
        good.spec_id = mCurGood.spec_id;
        good.goods_name = mCurGood.goods_name;
        good.goods_no = mCurGood.goods_no;
        // num must be integer text.
        good.num = Integer.valueOf(num);
        if(mGoodList.size()!= 0){
            // Lines are inserted at index 0, so the last element is the oldest; every later line
            // inherits the first line's batch and expiry.
            good.batch_no = mGoodList.get(mGoodList.size()-1).batch_no;
            good.expire_date = mGoodList.get(mGoodList.size()-1).expire_date;
        }else {
            mEachNum = eatchNum;
            mView.setText(3,eatchNum);
            good.batch_no = batchNo;
            if (!TextUtils.empty(expireDate)) {
                good.expire_date = expireDate;
            } else {
                // An empty expiry is stored as "0000-00-00"; submitData later appends " 00:00:00"
                // to it.
                good.expire_date = "0000-00-00";
            }
        }
        good.barcode = goods.barcode;

        mTempGood.num += Integer.valueOf(num);
        mTempGood.batch_no = good.batch_no;
        mTempGood.expire_date = good.expire_date;
        mTempGood.barcode = good.barcode;

        mGoodList.add(0,good);
        mView.refreshList();
        refreshSalverInfo();
    }

    /**
     * Rounds the salver count up: a total of 25 with mEachNum "10" gives 2.5, cast to 2, then
     * raised to 3.
     */
    private void refreshSalverInfo() {
        double allNum = 0;
        for (Goods suit:mGoodList) {
            allNum = allNum+ suit.num;
        }
        double salverCount= allNum/ Float.parseFloat(mEachNum);
        int count = (int) salverCount;
        if (salverCount> count) {
            count+=1;
        }
        mTempGood.each_salver_num = Integer.parseInt(mEachNum);
        mView.setText(4,"货品总数:"+FloatToInt.FtoI(allNum));
        mView.setText(5,"托盘数量:"+count);
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                mRemark = data;
                // Submit needs current goods and at least one list line; the prompt names boxes
                // for SN goods and goods otherwise.
                if (mCurGood == null) {
                    mView.toast("请扫描货品");
                } else if (mCurGood.is_sn_enable == 1 && mGoodList.size() == 0) {
                    mView.toast("请扫描箱码");

                } else if (mCurGood.is_sn_enable != 1 && mGoodList.size() == 0) {
                    mView.toast("请扫描货品");
                } else {
                    mView.popConfirmDialog(0,"是否提交");
                }
                break;
            case RESET:
                // Reset asks for confirmation only when goods are loaded; otherwise nothing
                // happens.
                if (mCurGood != null) {
                    mView.popConfirmDialog(5,"是否重置当前页面");
                }
                break;
            case PRINT:
                // Printing needs a connected printer and at least one created code.
                if(!mView.printstatus()){
                    mView.toast("请连接打印机");
                }else if(mSalverBarcodeList.isEmpty()){
                    mView.toast("请先提交货品，生成托盘码");
                }else {
                    mView.popConfirmDialog(2,"是否打印？");
                }
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which){
            case 0:
                submitData();
                break;
            case 4:
                // Removes the chosen line and takes its quantity off the running total; the salver
                // count is recomputed only for non-SN goods.
                mTempGood.num -= mGoodList.get(mDeletIndex).num;
                mGoodList.remove(mDeletIndex);
                mView.refreshList();
                if(mCurGood.is_sn_enable != 1){
                    refreshSalverInfo();
                }

                break;
            case 5:
                initData();
                break;
            case 1:
                mView.endSelf();
                break;
            case 2:
                if (mTempGood == null) {
                    mView.toast("请先生成托盘码");
                }else{
                    mView.showLoadingView(false);
                    printTemplate();
                }

                break;
        }
    }

    private void submitData() {
        mView.showLoadingView(false);
        // Type 1 sends one map built from the first line's spec, batch and expiry with the summed
        // quantity, for example lines of 4 and 6 give num "10"; type 0 sends every box barcode.
        salver_type = (mCurGood.is_sn_enable == 1)?0:1;
        mapList.clear();
        boxList.clear();
        if (salver_type == 1) {
            float num = 0;
            for (Goods good:mGoodList){
                num += good.num;
            }
            Map<String, String> map = new HashMap<>();
            map.put("spec_id", mGoodList.get(0).spec_id);
            map.put("expire_date", mGoodList.get(0).expire_date + " 00:00:00");
            map.put("batch_no", mGoodList.get(0).batch_no);
            map.put("num", "" + (FloatToInt.FtoI(num)));
            mapList.add(map);

        } else {
            for (Goods  box:mGoodList){
                boxList.add(box.barcode);
            }
        }

        // Only one of the two JSON arguments is filled, chosen by salver_type; the other is sent
        // as an empty string.
        mApi.goods_salver_create(mOwner.getownerId(), mWarehouse.getwarehouseId(), mRemark,
                salver_type == 0 ? toJson(boxList) : "", salver_type == 0 ? "" : toJson(mapList),
                ""+salver_type,mEachNum).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done(result -> {
            mView.hideLoadingView();
            DCDBHelper.getInstants(mView.getAppContext()).addOp("128");
            mView.toast("创建成功");
            // Codes are appended; the status shows a single code or a first-to-last range.
            mSalverBarcodeList.addAll(result);
            if(mSalverBarcodeList.size()==1){
                mView.setText(2,"托盘码"+mSalverBarcodeList.get(0)+"已创建，可打印");
            }else {
                mView.setText(2,"托盘码"+mSalverBarcodeList.get(0)+"-"+mSalverBarcodeList.get(mSalverBarcodeList.size()-1)+"已创建，可打印");
            }
            // initData clears the goods but keeps mTempGood and the code list, so printTemplate
            // can print them right away.
            initData();
            mView.showLoadingView(false);
            printTemplate();
        });
    }

    private void initData() {
        mGoodList.clear();
        mView.refreshList();
        mCurGood = null;
        mView.setText(0,"");
        mView.setText(1,"");
        mView.initGoodValue(mCurGood,mShowWhich);
        mView.setText(4,"");
        mView.setText(5,"");
        mView.setText(3,"");
    }

    private void printTemplate() {
        //打印托盘
        PrintMode printMode;
        if(!mView.printstatus()){
            mView.hideLoadingView();
            mView.toast("请连接打印机");
            return;
        }else {
            // Index 0 with empty json is refused; this covers the placeholder or a first template
            // without content.
            if(printIndex ==0 && TextUtils.empty(printSelects.get(printIndex).json)){
                mView.hideLoadingView();
                mView.toast("无条码打印模板，不能进行打印");
                return;
            }else {
                printMode = toObject(printSelects.get(printIndex).json,PrintMode.class);
                // A template with no nodes is refused as well.
                if(printMode.nodes == null || printMode.nodes.size() == 0){
                    mView.toast("模板内容为空,不能进行打印");
                    mView.hideLoadingView();
                    return;
                }
                DCDBHelper.getInstants(mView.getAppContext()).addOp("200");

                // Prints mTempGood's details together with every created code, passing a cached
                // string that defaults to "wms".
                mView.printBarcodeSet(mTempGood,printMode,mSalverBarcodeList,mCache.getString("Lfj","wms"));
            }
        }

    }

    @Override
    public void clearPrintData() {

        // Posted to the main thread, which makes this callback usable from any thread.
        mHandler.post(() -> {
            if(mSalverBarcodeList.size()==1){
                mView.setText(2,"托盘码"+mSalverBarcodeList.get(0)+"已打印，可重复打印");
            }else {
                mView.setText(2,"托盘码"+mSalverBarcodeList.get(0)+"-"+mSalverBarcodeList.get(mSalverBarcodeList.size()-1)+"已打印，可重复打印");
            }
        });
    }

    private void searchTemplate() {
        mApi.print_template_get("4").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            mView.hideLoadingView();
            // A non-empty result replaces the placeholder; an empty or null result keeps it.
            if(null!=result&&result.size()!=0){
                printSelects.clear();
                printSelects.addAll(result);
            }else{
                mView.toast("没有获取到模板");
            }
            String id = mCache.getString("Lfd","-1");
            // A null result is swapped for an empty list so the lookup loop below can still run.
            if (result == null) {
                result = new ArrayList<>();
            }
            // Selects the template whose rec_id matches the cached id; with no match printIndex
            // keeps its current value.
            for(int i=0 ; i<result.size() ; i++){
                if (id.equals(result.get(i).rec_id)) {
                    printIndex = i;
                    break;
                }
            }
            mView.initSpinner(printSelects,printIndex);

        });
    }

    @Override
    public void saveCurrentDeviceInfo(String mac) {
        mCache.putString("Lbh",mac);
    }


    @Override
    public void onItemClick(int which, int position) {
        switch (which){
            case 3:
                printIndex = position;
                // The placeholder id "-1" is never cached, so an earlier saved choice remains.
                if(!"-1".equals(printSelects.get(printIndex).rec_id)){
                    log("templateSelect",printSelects.get(printIndex).rec_id);
                    mCache.putString("Lfd", printSelects.get(printIndex).rec_id);
                }
                break;
            case 4:
                mDeletIndex = position;
                mView.popConfirmDialog(4,"是否删除");
                break;
        }

    }

    @Override
    public void backhome() {
        // Without current goods the screen closes at once through onConfirmClick(1); otherwise the
        // user must confirm first.
        if(mCurGood==null){
            onConfirmClick(1);
        }else {
            mView.popConfirmDialog(1,"是否要退出");
        }
    }
}
