/*
 * Lists the orders of a pick list passed in the launch bundle. Tapping an order shows its goods
 * with one entry per spec_id. initWithData must run first, because the click and menu handlers
 * read the stored list.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISortGoodsDetailPresenter;
import com.telvodor.wms.aninterface.view.ISortGoodDetailView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class SortGoodsDetailPresenter extends BasePresenter<ISortGoodDetailView> implements ISortGoodsDetailPresenter {

    /**
     * Set from the bundle key picklist and read by every later handler.
     */
    PickList pickLisk;

    public SortGoodsDetailPresenter(ISortGoodDetailView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle data) {
        pickLisk = data.getParcelable("picklist");
        mView.initVale(pickLisk.order_list);
    }

    @Override
    public void onClick(int which, String data) {

        // Only which 1 is handled, and it closes the screen; other values do nothing.
        switch (which) {
            case 1:
                mView.endSelf();
                break;
        }

    }


    @Override
    public void onItemClick(int which, int position) {
        List<Goods> goodsList = new ArrayList<>();
        // Keeps the first goods seen for each spec_id and drops later ones without adding their
        // num. For example, specs X, Y, X give X, Y. The order's picklist_seq is passed as text.
        for (Goods good : pickLisk.order_list.get(position).goods_detail) {
            Goods item = StreamSupport.stream(goodsList).filter(goods -> good.spec_id.equals(goods.spec_id)).findFirst().orElse(null);
            if (item == null) {
                goodsList.add(good);
            }
        }


        mView.popGoodsListDetail(goodsList, mShowWhich, pickLisk.order_list.get(position).picklist_seq + "");
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }


    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true, false, false, false, false, false};
        // The title uses the warehouse name stored on the pick list, not the current warehouse,
        // although mWarehouse is still refreshed.
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickLisk.getOrderWarehouseName() + ")");
    }
}
