/*
 * Lets the user choose which electronic scale configuration the weighing screen uses. It loads the
 * list with cfg_escale_get and preselects the entry whose type matches the scale JSON cached under
 * "Lat", or type 10 when nothing is cached. On submit it saves the chosen entry as JSON under
 * "Lat" and the check flag under "Lau". A failed or empty load closes the screen.
 */
package com.telvodor.presenter.presenter.stockout;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBluetoohWeightSettingPresenter;
import com.telvodor.wms.aninterface.view.IBluetoohWeightSettingView;
import com.telvodor.wms.base.bean.Scales;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BluetoohWeightSettingPresenter extends BasePresenter<IBluetoohWeightSettingView> implements IBluetoohWeightSettingPresenter {
    /**
     * Index of the selected entry in mScalesList; it stays 0 when no entry matches the cached
     * type.
     */
    private int position = 0;
    private List<Scales> mScalesList =new ArrayList<>();
    public BluetoohWeightSettingPresenter(IBluetoohWeightSettingView iBluetoohWeightSettingView) {
        super(iBluetoohWeightSettingView);
    }

    @Override
    public void init() {
        mView.showLoadingView(false);
        mApi.cfg_escale_get().fail((error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endSelf();
        })).done((s -> {
            mView.hideLoadingView();
            if (s == null || s.size() == 0) {
                mView.toast("返回数据为空");
                mView.endSelf();
            } else {
                mScalesList.addAll(s);
                initValue();
            }
        }));
    }

    private void initValue() {
        boolean isSucess = mCache.getBoolean("Lau", true);
        String scalesJson = mCache.getString("Lat", "");
        Scales scales;
        if(TextUtils.empty(scalesJson)) {
            scales = new Scales();
            scales.type = 10;
        }else {
            scales = toObject(scalesJson,Scales.class);
        }
        // The first entry with a matching type wins.
        for (int i = 0; i < mScalesList.size(); i++) {
            if (mScalesList.get(i).type == scales.type) {
                position = i;
                break;
            }
        }
        mView.initValue(mScalesList,isSucess,position);
    }

    @Override
    public void onItemClick(int i , int pos) {
        switch (i) {
            case 0:
                position = pos;
                break;

        }
    }

    @Override
    public void submit(boolean isCheck) {
        mCache.putBoolean("Lau",isCheck);
        mCache.putString("Lat",toJson(mScalesList.get(position)));
        mView.toast("保存成功");
        mView.endSelf();
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }

    @Override
    public void onCreateOptionsItem() {
        // Refreshes mWarehouse from the cache so the menu title shows the current warehouse name.
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = new boolean[]{true, false, false, false, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }
}
