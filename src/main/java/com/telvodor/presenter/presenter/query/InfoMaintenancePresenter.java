/*
 * Runs a maintenance screen with three modes held in type: 0 is the function selection page, 1
 * edits goods attributes (units, weight, volume and scores), and 2 edits alarm and maximum stock
 * for a goods at a position. onConfirmClick 2 or 3 enters a mode. Scans then query the server, and
 * the found goods reaches good through afterScanBarcodeManage or an onItemClick list pick. submit
 * checks the input and opens confirmation dialog 4; confirming it asks the view to submit the
 * matching page, which reaches submitGoodInfo or submitStockInfo. mGoodsInt comes from a system
 * setting fetched in init and requires a whole per-box quantity.
 */
package com.telvodor.presenter.presenter.query;

import android.os.Bundle;
import android.util.Log;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IInfoMaintenancePresenter;
import com.telvodor.wms.aninterface.view.IInfoMaintenanceView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.Response;

import java.util.ArrayList;
import java.util.List;

public class InfoMaintenancePresenter extends BasePresenter<IInfoMaintenanceView> implements IInfoMaintenancePresenter {


    /**
     * Goods being edited; null means nothing is loaded, and every submit path refuses to run.
     */
    private Goods good; //货品信息
    private int type;
    private boolean mGoodsInt;

    /**
     * In stock mode, an empty value sends the next scan to goods field 3, and a non-empty value
     * treats the next scan as a position.
     */
    private String mGoodsBarcode; // 货品条码
    /**
     * The last scanned position, compared in submitStockInfo against the position held by good.
     */
    private String mPositionBarcode;

    private List<Goods> mtmpList;

    public InfoMaintenancePresenter(IInfoMaintenanceView self) {
        super(self);

        type = 0;
        mGoodsInt = false;
        mtmpList = new ArrayList<>();
    }

    @Override
    public void init() {
        mGoodsBarcode = "";
        // Fields 5 to 9 are shown according to cached flags and stay hidden when no flag is
        // stored.
        mView.setVisable(5,mCache.getBoolean("Lgl",false));
        mView.setVisable(6,mCache.getBoolean("Lgm",false));
        mView.setVisable(7,mCache.getBoolean("Lgn",false));
        mView.setVisable(8,mCache.getBoolean("Lgo",false));
        mView.setVisable(9,mCache.getBoolean("Lgp",false));
        getSystem();
    }

    private void getSystem() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "stock_select")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // Only key gbl_goods_int_count with value "1" sets the flag; nothing here sets
                    // it back to false.
                    for (SysSetting sys : result) {
                        if (sys.key.equalsIgnoreCase("gbl_goods_int_count")) {
                            if (!"1".equals(sys.value)) {
                                continue;
                            }
                            mGoodsInt = true;
                        }
                    }
                });
    }

    @Override
    public void goodBarcodeChange(String barcode) {
        mGoodsBarcode = barcode;
        // Clearing the goods barcode also clears position field 4.
        if(TextUtils.empty(mGoodsBarcode)){
            mView.setText(4,"");
        }
    }

    @Override
    public void positionChange(String barcode) {
        if (good != null) {
            good.position_no = barcode;
        }
    }

    @Override
    public void submitGoodInfo(String baseUnit,String unitRatio, String auxUnit,
                               String auxUnitRation, String weight, String volume,
                               String pickSore, String packSore, String examineScore,
                               String stockInScore, String putawayScore) {

        if (good == null) {
            mView.toast("请扫描货品");
            return;
        }
        // Blank inputs are defaulted, text ones to "" and numeric ones to "0", so every API
        // argument has a value.
        if (TextUtils.empty(baseUnit)) {
            baseUnit = "";
        }

        if (TextUtils.empty(unitRatio)) {
            unitRatio = "0";
        }

        if (TextUtils.empty(auxUnit)) {
            auxUnit = "";
        }

        if (TextUtils.empty(auxUnitRation)) {
            auxUnitRation = "0";
        }

        if (TextUtils.empty(weight)) {
            weight = "0";
        }

        if (TextUtils.empty(volume)) {
            volume = "0";
        }

        if (TextUtils.empty(pickSore)) {
            pickSore = "0";
        }

        if (TextUtils.empty(packSore)) {
            packSore = "0";
        }

        if (TextUtils.empty(examineScore)) {
            examineScore = "0";
        }

        if (TextUtils.empty(stockInScore)) {
            stockInScore = "0";
        }

        if (TextUtils.empty(putawayScore)) {
            putawayScore = "0";
        }

        // The whole-number rule only looks for a dot: "12.5" is rejected when mGoodsInt is set,
        // "12" passes, and a blank ratio has already become "0".
        if (unitRatio.contains(".") && mGoodsInt) {
            mView.toast("每箱数量应该为整数");
            return;
        }

        mView.showLoadingView(false);
        mApi.goods_info_modified(
                mWarehouse.getwarehouseId(),
                mOwner.getownerId(),
                good.spec_id,
                baseUnit,
                unitRatio,
                auxUnit,
                auxUnitRation,
                weight,
                volume,
                pickSore,
                packSore,
                examineScore,
                stockInScore,
                putawayScore)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    // On success the page and goods field are cleared and good is dropped, so the
                    // next submit needs a new scan.
                    mView.hideLoadingView();
                    mView.toast("修改成功");
                    mView.showGoodInfoPage(null, mShowWhich, mGoodsInt);
                    mView.setText(3,"");
                    good = null;
                    DCDBHelper.getInstants(mView.getSelf()).addOp("125");
                    Log.i("DCDB", "存储成功");
                });
    }

    @Override
    public void submitStockInfo(String alarmStock, String maxStock) {
        if (good == null) {
            mView.toast("请扫描货品货位");
            return;
        }

        // Rejects only when good carries a position_no that differs from the last scanned
        // position; a null position_no skips this check.
        if (good.position_no != null && !good.position_no.equals(mPositionBarcode)) {
            mView.toast("输入货位与查询货位不一致");
            return;
        }

        if (TextUtils.empty(alarmStock)) {
            alarmStock = "0";
        }
        if (TextUtils.empty(maxStock)) {
            maxStock = "0";
        }

        mView.showLoadingView(false);
        mApi.goods_alarm_stock_modified(
                mWarehouse.getwarehouseId(),
                mOwner.getownerId(),
                good.position_id,
                good.spec_id,
                maxStock,
                alarmStock)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    mView.toast("修改成功");
                    mView.showStockInfoPage(null, mShowWhich);
                    mView.setText(4,"");
                    mView.setText(3,"");
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("126");
                    good = null;
                });
    }

    @Override
    public void submit(String alarmStock,String maxStock) {

        // Goods mode needs only a loaded goods before confirming; the other modes also check the
        // stock numbers.
        if (type == 1) {
            if (good == null) {
                mView.toast("请扫描货品");
                return;
            }
            mView.popConfirmDialog(4,"是否提交");
        } else {
            if (good == null) {
                mView.toast("请扫描货品货位");
                return;
            }
            if (TextUtils.empty(alarmStock)) {
                alarmStock = "0";
            }
            if (TextUtils.empty(maxStock)) {
                maxStock = "0";
            }

            // Alarm stock must be non-zero, and a max of 0 skips the upper check: alarm 50 with
            // max 30 is rejected, alarm 50 with max 0 passes. Input that does not parse shows
            // 输入错误, and no dialog appears.
            try {
                float alarmSt = Float.parseFloat(alarmStock);
                float maxSt = Float.parseFloat(maxStock);

                if (alarmSt == 0) {
                    mView.toast("警戒库存不能为0");
                    return;
                }

                if(alarmSt > maxSt && maxSt != 0){
                    mView.toast("警戒库存不能大于最大容量");
                    return;
                }

                mView.popConfirmDialog(4,"是否提交");
            }catch (Exception e){
                mView.toast("输入错误");
            }
        }
    }

    @Override
    public void onConfirmClick(int which) {

        Bundle bundle;
        // Dialog ids: 2 enters goods mode, 3 enters stock mode, 4 confirms a submit, and 5 to 7
        // open other fragments.
        switch (which){
            case 2:
                type = 1;
                mView.setText(3,"");
                mView.showGoodInfoPage(null, mShowWhich, mGoodsInt);
                break;
            case 3:
                type = 2;
                mView.setText(3,"");
                mView.setText(4,"");
                mView.showStockInfoPage(null, mShowWhich);
                break;
            case 4:
                if (type == 1){
                    mView.submitGoodInfo();
                }else {
                    mView.submitStockInfo();
                }
                break;
            case 5:
                bundle = new Bundle();
                mView.goFragment(5,bundle);
                break;
            case 6:
                Bundle mBundle = new Bundle();
                mView.goFragment(6,mBundle);
                break;
            case 7:
                mView.goFragment(7,null);
                break;
        }
    }

    private void getGoodsInfo(Goods good) {
        this.good = good;
        mView.showGoodInfoPage(good, mShowWhich, mGoodsInt);
    }

    private void getGoodsStockInfo(Goods good) {
        this.good = good;
        mView.showStockInfoPage(good, mShowWhich);
    }

    @Override
    public void onScanBarcode(String barcode) {

        // Scans are ignored on the function selection page.
        if (type == 0) {
            return;
        }

        if (type == 1) {
            mView.setText(3,barcode);
            scanBarcodeInfo(mOwner.getownerId(), barcode);
        } else {
            // Stock mode takes two scans: while no goods barcode is set, the scan fills goods
            // field 3; after that, each scan is a position and is queried together with the goods
            // barcode.
            if(TextUtils.empty(mGoodsBarcode)){
                mView.setText(3,barcode);
            }else {
                mView.setText(4,barcode);
                mPositionBarcode = barcode;
                if (good != null) {
                    good.position_no = barcode;
                }
                scanBarcodePositionInfo(mWarehouse.getwarehouseId(), mOwner.getownerId(), barcode, mGoodsBarcode);
            }
        }
    }

    @Override
    public void manageError(Response error) {
        // After the base handling, the current mode is reset; goods mode also forgets the goods
        // barcode.
        super.manageError(error);

        if (type == 1) {
            mGoodsBarcode = "";
            good = null;
            mView.showGoodInfoPage(null, mShowWhich, mGoodsInt);
        } else {
            good = null;
            mView.showStockInfoPage(null, mShowWhich);
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods good, int which, String barcode) {
        if (type == 1) {
            getGoodsInfo(good);
        } else {
            getGoodsStockInfo(good);
        }
    }

    @Override
    public void onItemClick(int which, int position) {

        if (which == 1){
            if (type == 1) {
                getGoodsInfo(mtmpList.get(position));
            } else {
                getGoodsStockInfo(mtmpList.get(position));
            }
        }
    }

    @Override
    public void backhome() {
        // From a mode, back returns to the selection page and resets type to 0; from the selection
        // page it closes the screen.
        if (type == 0) {
            mView.endSelf();
        } else {
            mView.showSelectFunctionPage();
            type = 0;
        }
    }
}
