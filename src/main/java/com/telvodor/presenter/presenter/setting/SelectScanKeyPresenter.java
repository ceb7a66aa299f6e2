/*
 * Lets the user choose which device scan-key configuration to use. init takes the current choice
 * from the JSON saved under "Lao", or from Build.MODEL if nothing is saved. It then queries the
 * server list and marks the entry whose mobile_type matches. currentPosition and each bean's
 * is_select flag track a single selection, which item clicks change. SUBMIT saves the selected
 * bean as JSON to "Lao", applies it through initBarcode, and closes the screen.
 */
package com.telvodor.presenter.presenter.setting;

import android.os.Build;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISelectScanKeyPresenter;
import com.telvodor.wms.aninterface.view.ISelectScanKeyView;
import com.telvodor.wms.base.bean.BarcodeCfgBean;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectScanKeyPresenter extends BasePresenter<ISelectScanKeyView> implements ISelectScanKeyPresenter {
    /**
     * -1 means nothing is selected: either the query has not returned yet, or no server entry
     * matched.
     */
    private int currentPosition = -1;
    private List<BarcodeCfgBean> mlist = new ArrayList<>();

    public SelectScanKeyPresenter(ISelectScanKeyView mView) {
        super(mView);
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true,false,false,false,false,false};
        mView.setMenuData(shows,mCache.getString("Lb","") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                // Stops a submit before any match or click, since mlist.get(-1) would throw.
                if (currentPosition == -1){
                    mView.toast("请刷新页面");
                    return;
                }
                mCache.putString("Lao", toJson(mlist.get(currentPosition)));
                mView.initBarcode(mlist.get(currentPosition));
                mView.toast("保存成功");
                mView.endSelf();
                break;
        }
    }

    @Override
    public void init() {
        String savedConfig = mCache.getString("Lao", "");
       BarcodeCfgBean bean;
        if (TextUtils.empty(savedConfig)) {
            // no saved config: pick a default by device model
            String message="";
            // Only two model names have their own defaults; every other model gets "idata95w".
            switch (Build.MODEL){
                case "K7":
                    message="kaicom(K7)";
                    break;
                case "C5000L":
                    message = "SMART(C5000l)";
                    break;
                default:
                    message = "idata95w";
                    break;
            }
            mView.setText(0,message);
            bean = new BarcodeCfgBean();
            bean.mobile_type=message;
        } else {
            // The saved JSON is parsed back, and its mobile_type drives the match after the query.
            bean = toObject(savedConfig, BarcodeCfgBean.class);
            mView.setText(0, bean.mobile_type);
        }
        mView.showLoadingView(false);

        // bean is assigned in two branches, so the lambda needs this effectively final copy.
        BarcodeCfgBean finalBean = bean;
        // On failure the screen closes, since there is no list to choose from.
        mApi.scan_keys_query().fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        }).done(result -> {
            mView.hideLoadingView();
            // The list is replaced, not appended to. Only the first entry with an equal
            // mobile_type is marked, because the loop breaks there.
            mlist.clear();
            mlist.addAll(result);
            for (int i = 0; i < mlist.size(); i++){
                BarcodeCfgBean bb = mlist.get(i);
                if (bb.mobile_type.equals(finalBean.mobile_type)) {
                    currentPosition = i;
                    bb.is_select = 1;
                    break;
                }
            }
            mView.initValue(mlist);
        });

    }

    @Override
    public void onItemClick(int which, int position) {
        // The old flag is cleared first so only one item has is_select == 1; for example, with
        // current 2 and a click on 5, item 2 becomes 0, item 5 becomes 1 and currentPosition
        // becomes 5.
        if (currentPosition != -1) {
            mlist.get(currentPosition).is_select = 0;
        }
        mlist.get(position).is_select = 1;
        currentPosition = position;
        mView.initValue(mlist);
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }
}
