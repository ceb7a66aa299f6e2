/*
 * Lets the user pick the order to open for incoming stock. afterView fills the search-type labels
 * and calls presenter.init. The presenter supplies order-type names through initValue and business
 * rows through refreshList. Spinner choices, list taps, edits to the order-number field and
 * choices in the unfinished-task dialog go to the presenter as integer codes. getFragmentClassName
 * maps code 0 to the order-down screen and 1 to the shelves screen. Scans are ignored while the
 * unfinished-task dialog is showing.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.app.Dialog;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IIncomingOrderSelectPresenter;
import com.telvodor.wms.aninterface.view.IIncomingOrderSelectView;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.ui.adapter.IncomingOrderSelectAdapter;
import com.telvodor.wms.ui.dialog.UnfinshSalesDialog1;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

/**
 * 来货开单
 */
@EFragment(R.layout.fragment_incoming_order_select)
public class IncomingOrderSelectFragment extends BaseFragment<IIncomingOrderSelectPresenter> implements IIncomingOrderSelectView {

    @ViewById(R.id.order_list)
    ListView orderList;
    @ViewById(R.id.order_no)
    EditText orderNo;           //扫描入口
    @ViewById(R.id.sp_order_type)
    Spinner spOrderType;        //订单类型
    @ViewById(R.id.sp_searchType)
    Spinner spSearchTypeSpinner;     //搜索类型

    /**
     * Created in initValue around mList, so refreshList only has to change mList and notify the
     * adapter.
     */
    private IncomingOrderSelectAdapter mAdapter;

    /**
     * Filled in afterView; initValue reads it for the search-type spinner, so it must be filled
     * before initValue runs.
     */
    List<String> searcTypeList;
    /**
     * Shared with the adapter, so it must be changed in place and never reassigned.
     */
    private List<Business> mList = new ArrayList<>();

    Dialog allMsg;

    @AfterViews
    void afterView() {
        setActionBarTitle("入库开单");
        // The labels "单号", "货品" and "备注" sit at spinner positions 0, 1 and 2, which reach the
        // presenter through code 5.
        searcTypeList = new ArrayList<String>();
        searcTypeList.add("单号");
        searcTypeList.add("货品");
        searcTypeList.add("备注");
        mPresenter.init();
    }

    @ItemClick(R.id.order_list)
    void itemClick(int position) {
        // A list tap sends code 1 with the tapped row.
        mPresenter.onItemClick(1, position);
    }

    @ItemSelect(R.id.sp_order_type)
    void itemSelect(boolean select, int position) {
        // The order-type spinner sends code 0 with the position; the select flag is not used.
        mPresenter.onItemClick(0, position);
    }

    @AfterTextChange(R.id.order_no)
    void afterTextChange() {
        // A text change that fires while the presenter or the field is still null is dropped.
        if (mPresenter != null && orderNo != null)
            mPresenter.orderTextChange(orderNo.getText().toString());
    }

    @ItemSelect(R.id.sp_searchType)
    void spSearchTypeItemSelect(boolean select, int position) {
        mPresenter.onItemClick(5, position);
    }

    @Override
    public void setText(int which, String message) {
        // Only code 6 sets the order number. Setting the text also fires afterTextChange, so the
        // new number reaches orderTextChange as well.
        switch (which) {
            case 6:
                orderNo.setText(message);
                break;
        }
    }

    @Override
    public void initValue(List<String> list, int pos) {
        // The adapter wraps mList, which is still empty here. pos sets both the adapter mode and
        // the starting order-type selection.
        mAdapter = new IncomingOrderSelectAdapter(mList);
        mAdapter.setMode(pos);
        orderList.setAdapter(mAdapter);
        spOrderType.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinnercenter, R.id.spinner_title, list));
        spOrderType.setSelection(pos);
        spSearchTypeSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinnercenter, R.id.spinner_title, searcTypeList));
    }

    @Override
    public void refreshList(List<Business> list, int mode, boolean showRemark) {
        // mList is cleared before the new rows are added, so rows from the previous search are not
        // kept.
        mAdapter.setMode(mode);
        mAdapter.setShowRemark(showRemark);
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void popUnfinshSales(List<Task> tasks) {
        // The dialog gets the screen width in pixels taken from the display metrics.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        allMsg = new UnfinshSalesDialog1(getSelf(), tasks, screenWidth);
        ((UnfinshSalesDialog1) allMsg).setOnChangedListener((which, position) -> {
            // Dialog event 4 becomes presenter code 3, events 3 and 2 both become code 4, and any
            // other event is ignored.
            if (which == 4) {
                mPresenter.onItemClick(3, position);
            } else if (which == 3 || which == 2) {
                mPresenter.onItemClick(4, position);
            }
        });

        allMsg.show();
    }

    @Override
    public void popDeleteTask(int position) {
        // The dialog cannot be cancelled, so the user must choose. "取消" closes the whole screen
        // through endSelf rather than just the dialog.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage("确定删除该拣货记录？")
                .setPositiveButton("确定", (dialog, which) -> {
                    mPresenter.delGoodsItemAt(position);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    endSelf();
                })
                .setCancelable(false)
                .setOnDismissListener(d -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public String getFragmentClassName(int which) {
        // Codes other than 0 and 1 return null.
        String next = null;
        switch (which) {
            case 0:
                next = IncomingOrderDownFragment_.class.getName();
                break;
            case 1:
                next = IncomingShelvesFragment_.class.getName();
                break;
        }
        return next;
    }

    @Override
    public void receivedBarcode(String barcode) {
        // While the unfinished-task dialog is showing, scans are dropped instead of going to the
        // base class.
        if (allMsg == null || !allMsg.isShowing()) {
            super.receivedBarcode(barcode);
        }
    }

}
