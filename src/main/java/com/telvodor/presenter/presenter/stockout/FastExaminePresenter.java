/*
 * Quick inspection by scan. Each order scan looks up the order's details, shows its summary, and
 * then submits the inspection in one go. mlogistics acts as a busy/lock flag: it is non-empty from
 * the moment a scan is taken until a step succeeds, returns no data, or an error is cleared. While
 * it is set, further scans are ignored. init loads the "sales_pick" settings first, and a failure
 * there closes the screen.
 */
package com.telvodor.presenter.presenter.stockout;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IFastExaminePresenter;
import com.telvodor.wms.aninterface.view.IFastExamineView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

public class FastExaminePresenter extends BasePresenter<IFastExamineView> implements IFastExaminePresenter {
    /**
     * Holds the order code being processed; when empty, the next scan is accepted.
     */
    private String mlogistics;
    /**
     * True while an error dialog from a lookup or submit is showing.
     */
    private boolean mError = false;
    /**
     * Set from the pda_examine_quick_manual_confirm setting; when true, a scan cannot clear the
     * error dialog, so only the dialog button does.
     */
    private boolean manualhide=false;

    public FastExaminePresenter(IFastExamineView view) {
        super(view);
    }

    @Override
    public void init() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "sales_pick").fail(error->{
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result->{
            mView.hideLoadingView();
            for(SysSetting re :result){
                if(re.key.equals("pda_examine_quick_manual_confirm")){
                    // Only the first setting with this key is used; if the key is absent,
                    // manualhide stays false.
                    manualhide = re.shouldDo();
                    break;
                }
            }
        });
    }

    @Override
    public void onConfirmClick(int type) {
        switch (type) {
            case 1://提示确定
                sureErro();
                break;
        }
    }

    @Override
    public void onScanBarcode(String value) {
        if(!TextUtils.empty(value)){
            if(TextUtils.empty(mlogistics)){
                mlogistics = value;
                serarchLogistics(value);
            }else if(mError&&!manualhide){
                sureErro();
            }
        }
    }

    /**
     * Clears the lock and the error so the next scan starts a new lookup; the dialog's confirm
     * button (type 1) calls it too.
     */
    public void sureErro() {
        mlogistics = "";
        mError = false;
        mView.hideErrorDialog();
    }

    private void serarchLogistics(String value) {
        mView.showLoadingView();
        mApi.stockout_order_detail_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), value,"0").fail(error->{
            mView.hideLoadingView();
            mView.playSound(1);
            mView.showErrorDialog(error.message);
            // mlogistics stays set after a failure, so scans stay blocked until sureErro runs.
            mError = true;
        }).done(result->{
            mView.hideLoadingView();
            if(result==null||result.goods_detail==null||result.goods_detail.size()==0){
                mView.toast("服务器返回数据为空");
                // Empty details clear the lock without showing an error dialog, so the next scan
                // is accepted at once.
                mlogistics = "";
            }else {
                // Quantities are summed as floats and then truncated for display: 1.5 + 2 = 3.5 is
                // shown as 3.
                float num = 0;
                for (Goods go : result.goods_detail) {
                    num += go.num;
                }
                mView.showOrderInfo(value, result.goods_detail.size(),
                        (int) num, "客服备注：\n" + (result.cs_remark == null ? "" : result.cs_remark));
                // Submission is chained only after a successful lookup, using the stockout_id from
                // that lookup.
                submitStockId(result.stockout_id);
            }
        });

    }

    private void submitStockId(String stockid) {
        mView.showLoadingView(false);
        mApi.stockout_order_examine(mOwner.getownerId(), stockid, "4", "", "[]").fail(error->{
            mView.hideLoadingView();
            mView.playSound(1);
            mView.showErrorDialog(error.message);
            mError = true;
        }).done(result->{
            mView.hideLoadingView();
            DCDBHelper.getInstants(mView.getAppContext()).addOp("116");
            mView.playSound(0);
            // Clearing the lock here makes the screen ready for the next order.
            mlogistics = "";
        });
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }
}
