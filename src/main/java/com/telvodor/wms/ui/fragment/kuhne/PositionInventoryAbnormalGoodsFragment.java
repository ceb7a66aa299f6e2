/*
 * Lets the user choose an area and a goods row, and reports both to a PickListPresenter as range
 * changes: code 0 carries the chosen area data and code 1 the row index. initViews hands the
 * fragment arguments to onSaveState. The presenter then fills the picker and the list through the
 * BundleView callbacks, and it finishes with onViewReady, which passes a bundle to the container
 * and hides loading.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.BundleView;
import com.telvodor.wms.presenter.MenuView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.adapter.GoodsPositionAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;

import app.putaway.PickListPresenter;

import java.util.List;

public class PositionInventoryAbnormalGoodsFragment extends BaseFragment<MenuView> implements BundleView {

    RecyclerView goodsList;
    SingleSelectDownPopItem areaPicker;

    GoodsPositionAdapter goodsAdapter;

    /**
     * state must be a valid index into list, since list.get throws otherwise; an empty list
     * therefore cannot be shown. The picker's title, items and listener are reset on every call.
     */
    @Override
    public void showAreaList(List<SelectListItem> list, int state) {
        SelectListItem current = list.get(state);
        areaPicker.setValue(current.showName);
        areaPicker.setContentList(list);

        areaPicker.setTitle(translateText("货区"));
        areaPicker.setSelectListener(areaData -> presenter.onRangeChanged(0, areaData));
        areaPicker.bindActivity(getActivity());
    }

    /**
     * Each call replaces the adapter, and refreshList notifies whichever adapter is current.
     */
    @Override
    public void showGoods(List<Goods> list, List<String> labels) {
         goodsAdapter = new GoodsPositionAdapter(list, getContext());
         goodsAdapter.setTags(labels);
         goodsAdapter.setSelectListener((index, goods) -> presenter.onRangeChanged(1, index));

         setControlledRecyclerScroll(goodsAdapter, goodsList, true);
    }

    @Override
    public void onViewReady(Bundle bundle) {
        sendResultToContainer(bundle);
        hideLoading2();
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(this.goodsAdapter);
    }

    void initViews() {
        setActionBarTitle(translateText("选择货品"));
        presenter.onSaveState(getArguments());
    }

    @Override
    public MenuView createPresenter() {
        return new PickListPresenter(this);
    }
}
