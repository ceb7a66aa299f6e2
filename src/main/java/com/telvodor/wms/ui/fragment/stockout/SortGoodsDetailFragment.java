/*
 * Grid of pick orders for a PickCheckPresenter, with the layout, the grid field and the item
 * clicks bound through AndroidAnnotations annotations. Once the views exist, initViews restores
 * the presenter from the fragment arguments. The presenter then fills the grid through setOrders
 * and can open a goods list dialog. Taps on grid cells are passed to presenter.onRangeChanged with
 * 0 and the cell position.
 */
package com.telvodor.wms.ui.fragment.stockout;

import com.telvodor.wms.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.GridView;

import com.telvodor.wms.aninterface.view.PickTaskView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.presenter.WaveView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.adapter.PickOrderCheckAdapter;
import com.telvodor.wms.dialog.GoodsListDialog;

import app.picking2.PickCheckPresenter;

import java.util.List;

@EFragment(R.layout.fragment_sort_goods_detail)
public class SortGoodsDetailFragment extends BaseFragment<WaveView> implements PickTaskView {

    @ViewById(R.id.sort_detail_grid)
    GridView gridView;

    PickOrderCheckAdapter goodsAdapter;

    Dialog detailDialog;

    @Override
    public void initData(Bundle data) {
        // The bundle is passed on to the container first, and then the loading indicator is
        // hidden.
        sendResultToContainer(data);
        hideLoading2();
    }

    @Override
    public void refreshAdapter() {
        // Relies on setOrders having run, since goodsAdapter is created there.
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setOrders(List<PickListOrder> orders) {
        goodsAdapter = new PickOrderCheckAdapter(orders);
        setGridAdapter(gridView, goodsAdapter);
    }

    @ItemClick(R.id.sort_detail_grid)
    void onGridItemClick(int position) {
        // The position is part of the debounce key, so a fast repeat on the same cell is dropped
        // while a tap on a different cell still registers.
        if (ClickDebouncer.isRepeatClick("SortGoodsDetailFragment_gridItemClick" + position))
            return;

        presenter.onRangeChanged(0, position);
    }

    @Override
    public void showDetailDialog(final List<Goods> goodsList, List<String> fieldList, String title, boolean enableSearchStockNum, boolean isForPick) {

        detailDialog = new GoodsListDialog(getActivityContext(), goodsList, fieldList, screenWidth, title, enableSearchStockNum, isForPick, (index, item) -> {
            // Only callback index 3 is acted on: it sends the dialog's title and goods list back
            // to the presenter, and other indices are ignored.
            if (index == 3) {
                presenter.showWaveItems(title, goodsList);
            }
        });

        detailDialog.show();
    }

    @AfterViews
    void initViews() {
        setActionBarTitle(translate("分货详情"));
        presenter.onRestoreState(getArguments());
    }

    @Override
    public WaveView createPresenter() {
        return new PickCheckPresenter(this);
    }
}
