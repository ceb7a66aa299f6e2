/*
 * Shows a goods list passed in through a Bundle and sets up this screen's menu. initWithData hands
 * the list to the view once. onCreateOptionsItem reads the current warehouse from the cache and
 * uses it in the menu title.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IBigOrderPickDetailPresenter;
import com.telvodor.wms.aninterface.view.IBIgOrderPickDetailView;
import com.telvodor.wms.base.bean.Goods;

import java.util.ArrayList;
import java.util.List;

public class BigOrderPickDetailPresenter extends BasePresenter<IBIgOrderPickDetailView> implements IBigOrderPickDetailPresenter {

    List<Goods> list = new ArrayList<>();
    public BigOrderPickDetailPresenter(IBIgOrderPickDetailView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle data) {
        // Replaces the initial empty list with the one stored under "goods_list"; if that key is
        // missing, getParcelableArrayList returns null.
        list = data.getParcelableArrayList("goods_list");
        mView.initvalue(list,mShowWhich);
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();

        // Only the first menu entry is shown. The title is a cached string followed by the
        // warehouse name in parentheses.
        boolean[] shows = {true,false,false,false,false,false};
        mView.setMenuData(shows,mCache.getString("Lb", "")+"(" + mWarehouse.name + ")");
    }
}
