/*
 * Shows a confirmation screen for a collection area (type 0) or an inspection bench (type 1), and
 * closes once the operator confirms or scans the matching code. initWithData must run first,
 * because it fills mType, collectArea and isAllowTvVisible, which every other method reads. When
 * "must_scan" is false, the button confirms at once and scans are ignored. When it is true, either
 * a typed value or a scan must equal the stored code.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ICollectAreaConfirmPresenter;
import com.telvodor.wms.aninterface.view.ICollectAreaConfirmFragment;
import com.telvodor.wms.base.utils.TextUtils;

public class CollectAreaConfirmPresenter extends BasePresenter<ICollectAreaConfirmFragment> implements
        ICollectAreaConfirmPresenter {
    /**
     * Code the operator must match; text slot 1 shows it.
     */
    private String collectArea;
    /**
     * 0 selects collection-area wording and exits, 1 selects inspection-bench wording and exits.
     */
    private int mType = 0;
    /**
     * Comes from "must_scan" and controls whether the input in slot 2 is shown and whether input
     * is checked at all.
     */
    private boolean isAllowTvVisible;

    public CollectAreaConfirmPresenter(ICollectAreaConfirmFragment view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle bundle) {
        mType = bundle.getInt("type");
        collectArea = bundle.getString("collect_area");
        isAllowTvVisible = bundle.getBoolean("must_scan");
        if(mType==0){
            mView.setText(1,"到集货区"+collectArea+"集货");
        }else {
            mView.setText(1,"到"+collectArea+"验货");
        }
        mView.setText(3,mType==0?"集货区:":"验货台:");
        mView.setText(4,mType==0?"确定集货区":"确定验货台");
        mView.setVisable(2, isAllowTvVisible);
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        // The third menu flag follows isAllowTvVisible, so that menu item appears only when
        // scanning is required.
        boolean shows[] = {true, false, isAllowTvVisible, false, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void onClick(int type, String data) {
        switch (type) {
            case 1:
                // Without must_scan, any click confirms, including one with empty input.
                if (!isAllowTvVisible) {
                    mView.toast(mType==0?"集货区已确认":"验货台已确定");
                    if(mType==1)mView.endSelf("first");
                    else mView.endSelf();
                }else if (TextUtils.empty(data)) {
                    mView.toast("请输入或扫入");
                } else if (data.equals(collectArea)) {
                    mView.toast(mType==0?"集货区已确认":"验货台已确定");
                    // A typed confirmation at a bench ends with endSelf("first"), but a scan ends
                    // with endAll.
                    if(mType==1)mView.endSelf("first");
                    else mView.endSelf();
                } else {
                    mView.toast(mType==0?"集货区不匹配":"验货台不匹配");
                }
                break;
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // When must_scan is off, scans have no effect at all.
        if(isAllowTvVisible){
            if(barcode.equalsIgnoreCase(collectArea)){
                // The scanned code is echoed into the input slot before the screen closes.
                mView.setText(2, barcode);
                mView.toast(mType==0?"集货区已确认":"验货台已确定");
                if(mType == 1) {
                    mView.endAll();
                }else {
                    mView.endSelf();
                }
            }else {
                mView.toast(mType==0?"集货区不匹配":"验货台不匹配");
            }
        }
    }

    @Override
    public void backhome() {

    }
}
