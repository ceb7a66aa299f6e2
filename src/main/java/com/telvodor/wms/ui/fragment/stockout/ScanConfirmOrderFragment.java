/*
 * Shows a list of pick orders for a PickOrderPresenter, together with a logistics-number input and
 * a finish button. initViews sets the translated labels and then hands the fragment arguments to
 * the presenter. The presenter sends the list back through showOrderList and asks for redraws
 * through refreshList. The finish button only forwards code 0 to the presenter.
 */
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
 * The view side of PickOrderPresenter. The fields are package-private so that
 * ScanConfirmOrderFragment_ in the same package can bind and clear them.
 */
public class ScanConfirmOrderFragment extends BaseFragment<PrintView> implements PickOrderView {

    TextView logisticsLabel;

    EditText scanInput;

    RecyclerView orderList;

    TextView submitButton;

    PickListOrderAdapter orderAdapter;


    /**
     * Runs after the views are bound; presenter.onSaveState goes last so the labels exist before any data
     * is pushed.
     */
    void initViews() {
        setActionBarTitle(translate("确认已取消单据"));
        setTextValue(logisticsLabel, translate("物流单号"));
        setTextViewHint(scanInput, translate("请扫描物流单号"));
        setTextValue(submitButton, translate("拣货完成"));
        presenter.onSaveState(getArguments());
    }

    @Override
    public PrintView createPresenter() {
        return new PickOrderPresenter(this);
    }

    @Override
    public void showOrderList(List<PickListOrder> pickOrders) {
        // Every call builds a new adapter, so refreshList only redraws the adapter from the most
        // recent showOrderList.
        orderAdapter = new PickListOrderAdapter(pickOrders, getContext());
        setControlledRecyclerScroll(orderAdapter, orderList, true);
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(orderAdapter);
    }

    void onFinishClick() {
        // Tab code 0 is this screen's only way of reporting completion, and the presenter decides
        // what follows.
        presenter.onTabSelected(0);
    }
}
