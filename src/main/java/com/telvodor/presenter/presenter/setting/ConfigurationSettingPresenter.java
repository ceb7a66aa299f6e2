/*
 * Loads the stored switch states from the cache into the view on init. Each switch handler then
 * writes its new value back under the same key, and shows a success toast only when the value
 * really changed. The two scanner options share the single integer key "Lfg", so picking one
 * replaces the other in storage. Switching scanner also resets "Lbh" to an empty string.
 */
package com.telvodor.presenter.presenter.setting;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IConfigurationSettingPresenter;
import com.telvodor.wms.aninterface.view.IConfigurationSettingView;

public class ConfigurationSettingPresenter extends BasePresenter<IConfigurationSettingView> implements IConfigurationSettingPresenter {

    public ConfigurationSettingPresenter(IConfigurationSettingView mView) {
        super(mView);
    }

    @Override
    public void init() {

        // These defaults must match the ones used in the handlers below, or the first change is
        // reported wrongly; for example, "Lch" defaults to true both here and in sbDataCheck.
        mView.setCheck(1, mCache.getBoolean("Lch", true));
        mView.setCheck(0, mCache.getBoolean("Lep", true));
        mView.setCheck(4,mCache.getBoolean("Lfm",false));

        // 0: 386A, 1: 488Bt
        int type = mCache.getInt("Lfg", 0);
        // Any stored value other than 0 checks index 3, so an unexpected value shows as the second
        // option.
        if (type == 0) {
            mView.setCheck(2, true);
        } else {
            mView.setCheck(3, true);
        }

    }

    @Override
    public void sbDataCheck(boolean ischeck) {
        // The comparison runs before the write so the toast fires only on a real change; the value
        // is stored either way.
        if (ischeck != mCache.getBoolean("Lch", true)) {
            mView.toast("修改成功");
        }
        mCache.putBoolean("Lch", ischeck);
    }

    @Override
    public void sbBatteryCheck(boolean ischeck) {
        if (ischeck != mCache.getBoolean("Lep", true)) {
            mView.toast("修改成功");
        }
        mCache.putBoolean("Lep", ischeck);
        // The view is told to register or unregister the receiver only after the flag is saved.
        mView.registerBatteryReceiver(ischeck);
    }

    @Override
    public void checkQR386A() {
        // Does nothing when this option is already stored; otherwise it stores 0 and clears "Lbh".
        if (0 != mCache.getInt("Lfg", 0)) {
            mCache.putInt("Lfg", 0);
            mCache.putString("Lbh","");
            mView.toast("修改成功");
        }
    }

    @Override
    public void checkQR488Bt() {
        if (1 != mCache.getInt("Lfg", 0)) {
            mCache.putInt("Lfg", 1);
            mCache.putString("Lbh","");
            mView.toast("修改成功");
        }
    }

    @Override
    public void sbUseBack(boolean ischeck) {
        if (ischeck != mCache.getBoolean("Lfm", false)) {
            mView.toast("修改成功");
        }
        mCache.putBoolean("Lfm", ischeck);
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true,false,false,false,false,false};
        mView.setMenuData(shows,mCache.getString("Lb","") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }

}
