/*
 * Shows the pick-list orders for the inspection screen in a list. initViews hides the empty-state
 * block, sets the title and labels, and hands the fragment arguments to the presenter. Each
 * showPickListOrders call builds a new adapter over the given orders and attaches it to the list.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.PickListOrderView;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.adapter.PickListOrderAdapter2;
import com.telvodor.wms.presenter.ListView2;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import app.picking2.PickOrderListPresenter;

import java.util.List;

/**
 * 出库验货-分拣单详情
 */
public class StockoutExamineOrderDetailNewFragment extends BaseFragment<ListView2>
        implements PickListOrderView {
    public PickListOrderAdapter2 orderAdapter;

    RecyclerView orderRecyclerView;

    LinearLayout emptyLayout;

    TextView goodsNameView;

    TextView waitScanView;

    @Override
    public ListView2 createPresenter() {
        return new PickOrderListPresenter(this);
    }

    @Override
    public void showPickListOrders(List<PickListOrder> orders) {
        // A new adapter per call replaces the old one, so the list shows exactly the orders passed
        // in.
        orderAdapter = new PickListOrderAdapter2(orders, getActivityContext());
        setControlledRecyclerScroll(orderAdapter, orderRecyclerView, true);
    }

    void initViews() {
        setVisibilityValue(emptyLayout, View.GONE);
        setActionBarTitle(translateText("出库验货"));
        /* 货品 */
        setTextValue(goodsNameView, translateText("货品"));
        /* 待扫入 */
        setTextViewHint(waitScanView, translate("待扫入"));
        // Runs after the labels are set, once the subclass has bound the views, so data the
        // presenter produces from these arguments finds them ready.
        presenter.onSaveState(getArguments());
    }
}
