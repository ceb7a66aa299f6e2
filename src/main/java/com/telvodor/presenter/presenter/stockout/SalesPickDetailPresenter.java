/*
 * Shows a pick list's goods with the checked ones first. Goods with check_finshed of 1 come in
 * reverse of their incoming order, followed by the rest in their original order, and the view also
 * receives mShowWhich.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISalesPickDetailPresenter;
import com.telvodor.wms.aninterface.view.ISalesPickDetailView;
import com.telvodor.wms.base.bean.Goods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SalesPickDetailPresenter extends BasePresenter<ISalesPickDetailView> implements ISalesPickDetailPresenter {


    public SalesPickDetailPresenter(ISalesPickDetailView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle data) {
        List<Goods> list = data.getParcelableArrayList("goods_list");

        List<Goods> checklist = new ArrayList<>();
        List<Goods> tmplist = new ArrayList<>();
        for (Goods good : list) {
            if (good.check_finshed == 1) {
                checklist.add(good);
            } else {
                tmplist.add(good);
            }
        }
        // For example, an input of A (checked), B, C (checked) becomes C, A, B.
        Collections.reverse(checklist);
        checklist.addAll(tmplist);

        mView.initValue(checklist, mShowWhich);
    }


    @Override
    public void backhome() {
        mView.endSelf();
    }


    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        // Only the first of six menu items is shown. The title is the cached Lb text plus the
        // current warehouse name in parentheses.
        boolean[] shows = {true, false, false, false, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }


}
