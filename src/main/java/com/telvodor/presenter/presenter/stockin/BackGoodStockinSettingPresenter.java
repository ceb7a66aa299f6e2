/*
 * Edits which search kinds the return stock-in form offers, stored under "Laq" as comma-separated
 * codes 1 to 5. init ticks each stored code, and saving rebuilds the string from the check boxes.
 */
package com.telvodor.presenter.presenter.stockin;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBackGoodStockinSettingPresenter;
import com.telvodor.wms.aninterface.view.IBackGoodStockinSettingView;
import com.telvodor.wms.base.utils.TextUtils;

public class BackGoodStockinSettingPresenter extends BasePresenter<IBackGoodStockinSettingView> implements IBackGoodStockinSettingPresenter {
    public BackGoodStockinSettingPresenter(IBackGoodStockinSettingView view) {
        super(view);
    }

    @Override
    public void init() {
        // Each token must parse as an int, because it is used directly as the check box id.
        String[] vis = mCache.getString("Laq", "").split(",");
        for (int i = 0; i < vis.length; i++) {
            mView.checkShow(Integer.parseInt(vis[i]), true);
        }
    }

    @Override
    public void onSaveShowSetting(boolean[] check) {
        String save = "";
        // Box i maps to code i + 1, so checks [true, false, true] save "1,3". With nothing ticked
        // the cache is left alone and the screen stays open.
        for (int i = 0; i < check.length; i++) {
            if (check[i]) {
                if (TextUtils.empty(save)) {
                    save += String.valueOf(i + 1);
                } else {
                    save += "," + String.valueOf(i + 1);
                }
            }
        }
        if (TextUtils.empty(save)) {
            mView.toast("最少选择一个");
        } else {
            mCache.putString("Laq", save);
            mView.toast("保存成功");
            mView.endSelf();
        }
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }
}
