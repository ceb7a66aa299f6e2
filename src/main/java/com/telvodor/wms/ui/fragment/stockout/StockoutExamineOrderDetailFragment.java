/*
 * Shows a list of pick-list orders for the outbound examine screen. initTitle hides the bottom
 * bar, sets the title and hands the fragment arguments to the presenter, which answers through
 * showOrders. Each call to showOrders builds a new PickListOrderAdapter over the given list and
 * attaches it to goodsList.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.StockoutExamineOrderDetailView;
import com.telvodor.wms.contract.presenter.StockoutExamineOrderDetailPresenter;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.view.adapter.PickListOrderAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import app.logic.presenter.impl.stockout.StockoutExamineOrderDetailPresenterImpl;

import java.util.List;

public class StockoutExamineOrderDetailFragment extends BaseFragment<StockoutExamineOrderDetailPresenter> implements StockoutExamineOrderDetailView {

    RecyclerView goodsList;
    LinearLayout bottomBar;

    public PickListOrderAdapter orderAdapter;

    void initTitle() {
        // The bottom bar is hidden before the data loads, and nothing in this class shows it
        // again.
        setVisibilityValue(bottomBar, View.GONE);
        setActionBarTitle(translate("出库验货"));
        presenter.initData(getArguments());
    }

    @Override
    public StockoutExamineOrderDetailPresenter createPresenter() {
        return new StockoutExamineOrderDetailPresenterImpl(this);
    }

    @Override
    public void showOrders(List<PickListOrder> orders) {
        // Replaces any earlier adapter, so the public orderAdapter always refers to the list from
        // the latest call.
        orderAdapter = new PickListOrderAdapter(orders, getActivity());
        setControlledRecycler(orderAdapter, goodsList);
    }
}
