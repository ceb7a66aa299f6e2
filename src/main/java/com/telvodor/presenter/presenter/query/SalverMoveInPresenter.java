/*
 * Runs a salver move-in screen: one salver is loaded, then filled with boxes or goods, and
 * everything is sent in a single update request. init loads the batch setting into mCheckBatch.
 * The first scan after a reset looks up the salver into mCurGood, and later scans go to the
 * inherited scanBarcodeInfo lookup. Box-type salvers (type 0) collect box codes, while other types
 * collect quantities from a dialog, all held newest first in mGoodList. Submit, exit, delete and
 * reset each open a confirm dialog whose id onConfirmClick routes, and a successful submit or
 * reset clears all state through initData.
 */
package com.telvodor.presenter.presenter.query;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISalverMoveInPresenter;
import com.telvodor.wms.aninterface.view.ISalverMoveInView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class SalverMoveInPresenter extends BasePresenter<ISalverMoveInView> implements ISalverMoveInPresenter {

    private static final int FUNC_MODE_PUT_ON_BOX = 1;

    //current salver goods, null until a salver code is scanned
    private Goods mCurGood;
    //position of the item to delete
    private int mDeleteIndex = 0;
    //stockin_check_batch setting value
    private boolean mCheckBatch = false;
    //scanned boxes or goods
    private List<Goods> mGoodList = new ArrayList<>();

    public SalverMoveInPresenter(ISalverMoveInView view) {
        super(view);

    }

    @Override
    public void init() {
        getCustomSetting();
    }

    //get check_batch setting
    private void getCustomSetting() {
        // The screen blocks while settings load, and a failure closes it. mCheckBatch stays false
        // unless a stockin_check_batch entry is found, and only the first such entry is read.
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "batch")
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                })
                .done((sysSettings) -> {
                    mView.hideLoadingView();
                    for (SysSetting setting : sysSettings) {
                        if ("stockin_check_batch".equals(setting.key)) {
                            mCheckBatch = setting.shouldDo();
                            break;
                        }
                    }
                });
    }

    //first scan is the salver code, later scans are goods or box codes
    @Override
    public void onScanBarcode(String barcode) {
        // While mCurGood is null the scan is shown in field 0 and treated as a salver code; once a
        // salver is set, scans go to field 1 and the goods lookup.
        if (mCurGood == null) {
            mView.setText(0, barcode);
            scanSalverBarcodeInfo(barcode);
        } else {
            mView.setText(1, barcode);
            scanBarcodeInfo(mOwner.getownerId(), mWarehouse.getwarehouseId(), barcode);
        }
    }

    //query the scanned salver code
    private void scanSalverBarcodeInfo(String barcode) {
        mView.showLoadingView();
        mApi.goods_salver_query(mOwner.getownerId(), barcode)
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done((response) -> {
                    mView.hideLoadingView();
                    // An empty or null result leaves mCurGood null, so the next scan is again
                    // taken as a salver code.
                    if (response == null || response.size() == 0) {
                        mView.toast("托盘码为空，不能进行移入操作");
                        return;
                    }
                    // Only the first record is kept, and the scanned code is stored on it because
                    // submitData sends mCurGood.salver_code.
                    mCurGood = response.get(0);
                    mCurGood.salver_code = barcode;
                    mView.initGoodValue(mCurGood, mShowWhich);
                    // Type 0 uses box mode with both extra columns off. Other types get mode 0, a
                    // batch flag that holds only when the goods do not use batches and the setting
                    // is on, and an expiry flag tied to the owner's validity management.
                    // mCheckBatch is read as it stands, so it is still false if the settings
                    // request has not finished.
                    if (mCurGood.salver_type == 0) {
                        mView.initListValue(mGoodList, FUNC_MODE_PUT_ON_BOX, false,false);
                    } else {
                        mView.initListValue(mGoodList, 0, mCurGood.is_use_batch == 0 && mCheckBatch,
                                mCurGood.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1);
                    }
                });
    }

    //handle a scanned goods or box code
    @Override
    public void afterScanBarcodeManage(Goods queryGoods,int inputNum, String input2Value) {
        // This relies on mCurGood being set, which onScanBarcode ensures before any goods lookup.
        // SN-enabled goods with inputNum 0 are refused, and only goods with the salver's own
        // spec_id pass.
        if (queryGoods.is_sn_enable == 1 && inputNum == 0) {
            mView.toast("强SN货品不能扫描条码");
            return;
        }
        if (!mCurGood.spec_id.equals(queryGoods.spec_id)) {
            mView.toast("托盘码只支持一种货品");
            return;
        }
        if (mCurGood.salver_type == 0) {
            if (inputNum != 1) {
                mView.toast("请扫描箱码");
                return;
            }
            // A box already on the salver is refused. The match is a case-insensitive equality
            // check on the whole code.
            String value = StreamSupport.stream(mCurGood.box_array)
                    .filter(s -> s.equalsIgnoreCase(input2Value))
                    .findFirst()
                    .orElse(null);
            if (value != null) {
                mView.toast("不能扫描托盘码内的箱码");
                return;
            }
            // Duplicate scans use the same equality rule. For example, "AB1" is a duplicate when
            // "ab1" is already listed.
            Goods good = StreamSupport.stream(mGoodList)
                    .filter(s -> s.barcode.equalsIgnoreCase(input2Value))
                    .findFirst()
                    .orElse(null);
            if (good != null) {
                mView.toast("箱码重复");
                return;
            } else {
                // The entry carries only the barcode, which is all submitData reads for box
                // salvers. Inserting at index 0 keeps the newest scan first.
                Goods goods = new Goods();
                goods.barcode = input2Value;
                mGoodList.add(0, goods);
                mView.refreshList();
            }
        } else {
            mView.popUnSnGoodInfoDialog(queryGoods, mShowWhich, false,false);
        }
    }

    //save a non-sn good into ui list
    @Override
    public void saveDialogInfo(Goods queryGoods, String num, String batchNo, String expireDate) {
        Goods goods = new Goods();
        goods.spec_id = mCurGood.spec_id;
        // Integer.valueOf throws NumberFormatException on an empty or non-numeric quantity, so
        // nothing is added then. Spec, batch and expiry are copied from mCurGood, so every entry
        // on one salver shares them.
        goods.num = Integer.valueOf(num);
        goods.batch_no = mCurGood.batch_no;
        goods.expire_date = mCurGood.expire_date;
        mGoodList.add(0, goods);
        mView.refreshList();
    }

    //handle button clicks
    @Override
    public void onClick(int id, String result) {
        switch (id) {
            // Checks run in order: no salver, then an empty list with a message chosen by salver
            // type. Only a loaded salver with a non-empty list reaches confirm dialog 0.
            case SUBMIT://submit
                if (mCurGood == null) {
                    mView.toast("请扫描托盘码");
                } else if (mCurGood.salver_type == 0 && mGoodList.size() == 0) {
                    mView.toast("请扫描箱码");
                } else if (mCurGood.salver_type != 0 && mGoodList.size() == 0) {
                    mView.toast("请扫描货品");
                } else {
                    mView.popConfirmDialog(0, "是否提交");
                }
                break;
            case RESET://reset
                if (mCurGood != null) {
                    mView.popConfirmDialog(3, "是否重置当前页面");
                }
                break;
        }
    }

    //response to list click listener
    @Override
    public void onItemClick(int which, int position) {
        if (which == 2) {
            // The position is kept here because onConfirmClick receives only the dialog id.
            mDeleteIndex = position;
            mView.popConfirmDialog(2, "是否删除");
        }
    }

    //response dialog confirm listener by id
    @Override
    public void onConfirmClick(int id) {
        // Dialog ids map to actions: 0 submits, 1 closes the screen, 2 removes the item at
        // mDeleteIndex, and 3 resets. Other ids do nothing.
        switch (id) {
            case 0:
                submitData();
                break;
            case 1:
                mView.endSelf();
                break;
            case 2:
                mGoodList.remove(mDeleteIndex);
                mView.refreshList();
                break;
            case 3:initData(); break;
            default:;
        }
    }

    //submit salver data to server
    private void submitData() {
        mView.showLoadingView(false);
        List<String> box_array = new ArrayList<>();
        List<Map> goods_array = new ArrayList<>();

        // Type 1 sums every entry into one goods record; for example, quantities 3 and 5 give
        // totalNum 8, which passes through FloatToInt.FtoI before being written as a string. Any
        // other type collects box barcodes.
        int salverType = mCurGood.salver_type;
        if (salverType == 1) {
            float totalNum = 0;
            for (Goods g : mGoodList) totalNum += g.num;
            Map<String, String> goods = new HashMap<>();
            goods.put("spec_id", mGoodList.get(0).spec_id);
            // get(0) is the newest entry. The placeholder date or an empty batch is sent when the
            // matching check is off.
            goods.put("expire_date",
                    mCurGood.uncheck_expire_date == 0
                            && mOwner.is_validity_manange == 1 ? mGoodList.get(0).expire_date : "0000-00-00 00:00:00");
            goods.put("batch_no", mCurGood.is_use_batch == 0 && mCheckBatch ? mGoodList.get(0).batch_no : "");
            goods.put("num", "" + FloatToInt.FtoI(totalNum));
            goods_array.add(goods);
        } else {
            for (Goods g : mGoodList) box_array.add(g.barcode);
        }

        // Box JSON is sent only for type 0 and goods JSON only for type 1; the unused argument is
        // an empty string.
        mApi.goods_salver_update(mOwner.getownerId(), mWarehouse.getwarehouseId(), "1", mCurGood.salver_code,
                salverType == 0 ? toJson(box_array) : "",
                salverType == 1 ? toJson(goods_array) : "")
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done((response) -> {
                    mView.hideLoadingView();
                    // On success an operation entry is recorded, the response text is shown, and
                    // initData prepares for the next salver.
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("130");
                    mView.toast(response.toString());
                    initData();
                });
    }

    //wipe data
    private void initData() {
        // Nulling mCurGood makes the next scan a salver code again, and the text fields and goods
        // header are cleared to match.
        mGoodList.clear();
        mView.refreshList();
        mCurGood = null;
        mView.setText(0,"");
        mView.setText(1,"");
        mView.initGoodValue(mCurGood,mShowWhich);
    }


    @Override
    public void backhome() {
        // With no salver loaded the screen closes at once through dialog action 1; otherwise the
        // user must confirm first.
        if (mCurGood == null) {
            onConfirmClick(1);
        } else {
            mView.popConfirmDialog(1, "是否要退出");
        }
    }
}
