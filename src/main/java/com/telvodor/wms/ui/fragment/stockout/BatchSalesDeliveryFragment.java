/*
 * Screen controller for a package delivery screen: it forwards reset, submit, order search and
 * order type selection to the presenter as numeric action codes. In return, the presenter calls
 * the view methods here to fill the package list, the order type spinner, two count labels and the
 * logistics name. setRemindVisable switches the screen between a search mode and a bottom action
 * mode. All presenter work starts in afterViews, after the views are bound.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IBatchSalesDeliveryPresenter;
import com.telvodor.wms.aninterface.view.IBatchSalesDeliveryView;
import com.telvodor.wms.base.bean.PackageBean;
import com.telvodor.wms.ui.adapter.BatchSalesDeliveryAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_batch_sales_delivery)
public class BatchSalesDeliveryFragment extends BaseFragment<IBatchSalesDeliveryPresenter> implements IBatchSalesDeliveryView {

    @ViewById(R.id.lv_goodslist)
    ListView lvGoodsList;
    BatchSalesDeliveryAdapter mAdapter;
    @ViewById(R.id.tv_checkNum)
    TextView tvChechNum;
    @ViewById(R.id.tv_adjustCheckNum)
    TextView tvAdjustCheckNum;
    @ViewById(R.id.ll_bottom)
    LinearLayout llBottom;
    @ViewById(R.id.rl_btnBottom)
    RelativeLayout rlBtnBottom;
    @ViewById(R.id.tv_logistics_name)
    TextView logisticsName;
    @ViewById(R.id.tv_submit)
    TextView tvSubmit;
    @ViewById(R.id.sp_order_type)
    Spinner spOrderType;
    @ViewById(R.id.et_order_no)
    EditText etOrderNo;
    @ViewById(R.id.btn_search)
    Button btnSearch;
    @ViewById(R.id.ll_order_search)
    LinearLayout llOrderSearch;

    @AfterViews
    void afterViews() {
        setActionBarTitle("发货交接");
        mPresenter.init();
    }

    @Click(R.id.tv_reset)
    void tvResetClick() {
        // Code 0 is sent with empty text from the reset control.
        mPresenter.onClick(0, "");
    }

    @Click(R.id.tv_submit)
    void tvSubmitClick() {
        mPresenter.onConfirmClick(2);
    }

    @Click(R.id.btn_search)
    void btnSearchClick() {
        // Code 4 carries the typed order number.
        mPresenter.onClick(4, etOrderNo.getText().toString());
    }

    @ItemSelect(R.id.sp_order_type)
    void spOrderTypeItemSelect(boolean select, int index) {
        // The select flag is dropped, so when nothing is selected the presenter receives index -1
        // under code 3.
        mPresenter.onItemClick(3, index);
    }


    @Override
    public void initListViewValue(List<PackageBean> list) {
        mAdapter = new BatchSalesDeliveryAdapter(list);
        lvGoodsList.setAdapter(mAdapter);
    }

    @Override
    public void showLogisticsName(List<PackageBean> list) {
        logisticsName.setVisibility(View.VISIBLE);
        // Only the first package's logistics name is shown, so the list must hold at least one
        // entry or get(0) throws.
        logisticsName.setText("物流公司：" + list.get(0).logistics_name);
    }

    @Override
    public void hideLogisticsName() {
        logisticsName.setText("");
        logisticsName.setVisibility(View.GONE);
    }

    @Override
    public void initSpinnerValue(List<String> list, int index) {
        spOrderType.setAdapter(new ArrayAdapter(
                getActivity(), R.layout.spinnercenter, R.id.spinner_title, list));
        // Setting the selection can lead back to spOrderTypeItemSelect and so to the presenter
        // with code 3.
        spOrderType.setSelection(index);
    }

    @Override
    public void reFreshListView() {
        // mAdapter is set only in initListViewValue, so this must come after it; it redraws the
        // list passed there.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setText(int which, String message) {
        // Code 0 sets the checked count label and code 1 the adjusted count label; other codes are
        // ignored.
        switch (which) {
            case 0:
                tvChechNum.setText(message);
                break;
            case 1:
                tvAdjustCheckNum.setText(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void setRemindVisable(boolean visalbe) {
        // true shows the order search row and button and hides both bottom bars; false does the
        // reverse, so only one of the two areas shows at a time.
        llOrderSearch.setVisibility(visalbe ? View.VISIBLE : View.GONE);
        btnSearch.setVisibility(visalbe ? View.VISIBLE : View.GONE);
        llBottom.setVisibility(visalbe ? View.GONE : View.VISIBLE);
        rlBtnBottom.setVisibility(!visalbe ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitVisible(boolean visible) {
        // GONE is used instead of INVISIBLE, so the hidden submit control also gives up its space.
        if (visible) {
            tvSubmit.setVisibility(View.VISIBLE);
        } else {
            tvSubmit.setVisibility(View.GONE);
        }
    }


}
