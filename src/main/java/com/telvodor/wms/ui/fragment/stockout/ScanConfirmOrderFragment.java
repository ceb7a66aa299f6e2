package com.telvodor.wms.ui.fragment.stockout;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.PickOrderView;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.presenter.PrintView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.adapter.PickListOrderAdapter;

import app.picking2.PickOrderPresenter;

import java.util.List;

/**
 * Screen that lists pick orders and submits them; the presenter fills and refreshes the list
 * through the PickOrderView callbacks.
 */
public class ScanConfirmOrderFragment extends BaseFragment<PrintView> implements PickOrderView {

    TextView logisticsLabel;

    EditText scanInput;

    RecyclerView orderList;

    TextView submitButton;

    PickListOrderAdapter orderAdapter;


    /**
     * Runs after the views are bound; presenter.init goes last so the labels exist before any data
     * is pushed.
     */
    void initViews() {
        setToolbarTitle(localize("确认已取消单据"));
        setText(logisticsLabel, localize("物流单号"));
        setHint(scanInput, localizeHint("请扫描物流单号"));
        setText(submitButton, localize("拣货完成"));
        presenter.init(getInitArgs());
    }

    @Override
    public PrintView createPresenter() {
        return new PickOrderPresenter(this);
    }

    @Override
    public void showOrderList(List<PickListOrder> pickOrders) {
        orderAdapter = new PickListOrderAdapter(pickOrders, getContext());
        setupRecycler(orderAdapter, orderList, true);
    }

    @Override
    public void refreshList() {
        notifyDataChanged(orderAdapter);
    }

    void onFinishClick() {
        presenter.onAction(0);
    }
}
