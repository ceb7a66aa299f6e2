/*
 * Merges an auxiliary box code into a main box code of the same goods. Scans go through
 * scanBarcodeInfo, which hands goods to afterScanBarcodeManage. The first scan fixes the main
 * goods and box code, and later scans of the same spec_no become the auxiliary code. Dialog ids
 * are 0 merge, 1 exit and 2 reset; a confirmed merge calls goods_boxcode_merge, logs the operation
 * and clears the state.
 */
package com.telvodor.presenter.presenter.stockin;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ICombineBoxPresenter;
import com.telvodor.wms.aninterface.view.ICombineBoxView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

public class CombineBoxPresenter extends BasePresenter<ICombineBoxView> implements ICombineBoxPresenter {

    /**
     * Null means no main box has been scanned yet; its boxcode field is overwritten with the code
     * that was scanned.
     */
    private Goods mCurrentGood = null;
    /**
     * Empty until a valid second scan; initData resets it together with mCurrentGood.
     */
    private String mAuxiliaryBarcode = "";


    public CombineBoxPresenter(ICombineBoxView view) {
        super(view);
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                if (mCurrentGood == null) {
                    mView.toast("请扫描主箱码");
                } else {
                    if (TextUtils.empty(mAuxiliaryBarcode)) {
                        mView.toast("请扫描辅箱码");
                    } else {
                        mView.popConfirmDialog(0, "是否合并箱码");
                    }
                }
                break;
            case RESET:
                if (mCurrentGood == null) {
                    mView.toast("内容为空不能重置");
                } else {
                    mView.popConfirmDialog(2, "是否重置");
                }
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 0:
                submit();
                break;
            case 2:
                initData();
                break;
            case 1:
                mView.endSelf();
                break;
        }
    }

    private void submit() {
        mView.showLoadingView(false);
        // Relies on both codes being set, which the SUBMIT branch checks before asking for
        // confirmation.
        mApi.goods_boxcode_merge(mWarehouse.getwarehouseId(), mOwner.getownerId(), mCurrentGood.boxcode, mAuxiliaryBarcode).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done(result -> {
            mView.hideLoadingView();
            mView.toast("合箱成功");
            // Records a successful merge with DCDBHelper under op code "85" before the screen is
            // cleared.
            DCDBHelper.getInstants(mView.getAppContext()).addOp("85");
            initData();
        });
    }

    private void initData() {
        mView.initGoodsInfo(null, mShowWhich);
        mCurrentGood = null;
        mAuxiliaryBarcode = "";
    }

    @Override
    public void onScanBarcode(String barcode) {
        scanBarcodeInfo(mOwner.getownerId(), mWarehouse.getwarehouseId(), barcode);
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        if (mCurrentGood == null) {
            mView.setText(0, barcode);
            mCurrentGood = goods;
            mCurrentGood.boxcode = barcode;
            mView.initGoodsInfo(mCurrentGood, mShowWhich);
        } else {

            // A different spec_no is rejected. Matching the main code, ignoring case, is also
            // rejected. Another valid scan replaces the earlier auxiliary code.
            if (!mCurrentGood.spec_no.equals(goods.spec_no)) {
                mView.toast("请扫描当前货品的箱码");
            } else {
                if (barcode.toLowerCase().equals(mCurrentGood.boxcode.toLowerCase())) {
                    mView.toast("不能扫描主箱码");
                    return;
                }
                mAuxiliaryBarcode = barcode;
                mView.setText(1, barcode);
                // Shows the quantity of the auxiliary box as an integer through FloatToInt.
                mView.setText(2, FloatToInt.FtoI(goods.goods_num) + "");
            }

        }
    }

    @Override
    public void backhome() {
        // Once a main box is scanned, leaving needs confirmation 1, which ends the screen.
        if (mCurrentGood == null) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(1, "是否退出");
        }
    }
}
