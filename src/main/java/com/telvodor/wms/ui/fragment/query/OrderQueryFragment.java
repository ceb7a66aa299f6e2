/*
 * Lets a user look up an order by number after choosing an order type in a spinner. The presenter
 * decides what to show and calls back through the view methods here, filling either the pick-list
 * panel or the stock-out panel, setting the input's hint or text, and creating or refreshing the
 * goods list. Views are injected by id, and the click and selection methods are wired by the
 * subclass before afterViews runs.
 */
package com.telvodor.wms.ui.fragment.query;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IOrderQueryPresenter;
import com.telvodor.wms.aninterface.view.IOrderQueryView;
import com.telvodor.wms.base.bean.BackGoodStockIn;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.utils.MapUntil;
import com.telvodor.wms.ui.adapter.OrderQueryAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_order_query)
public class OrderQueryFragment extends BaseFragment<IOrderQueryPresenter> implements IOrderQueryView {

    @ViewById(R.id.sp_order_type)
    Spinner spOrderType;

    @ViewById(R.id.et_order_no)
    EditText etOrderNo;

    @ViewById(R.id.ll_picklist_info)
    LinearLayout llPicklistInfo;

    @ViewById(R.id.tv_picklist_no)
    TextView tvPicklistNo;
    @ViewById(R.id.tv_picklist_status)
    TextView tvPicklistStatus;
    @ViewById(R.id.tv_picklist_type)
    TextView tvPicklistType;

    @ViewById(R.id.tv_pick_type)
    TextView tvPickType;
    @ViewById(R.id.tv_pick_member)
    TextView tvPickMember;

    @ViewById(R.id.tv_print_remark)
    TextView tvPrintRemark;

    @ViewById(R.id.ll_order_info)
    LinearLayout llOrderInfo;

    @ViewById(R.id.tv_stockout_no)
    TextView tvStockoutNo;
    @ViewById(R.id.tv_logistics_name)
    TextView tvLogisticsName;
    @ViewById(R.id.tv_logistics_no)
    TextView tvLogisticsNo;
    @ViewById(R.id.tv_status)
    TextView tvStatus;
    @ViewById(R.id.tv_dispatch_status)
    TextView tvDispatchStatus;

    @ViewById(R.id.rv_listview)
    RecyclerView recyclerView;
    /**
     * Created only in initGoodlist; refreshList assumes initGoodlist has already been called.
     */
    private OrderQueryAdapter mAdapter;

    @AfterViews
    void afterViews() {

        setActionBarTitle("单据查询");
        // mPresenter comes from BaseFragment; init runs once all views are bound, so the
        // presenter's callbacks may touch any view field from this point on.
        mPresenter.init();
    }


    @Click(R.id.tv_query)
    void tvSearchClick() {
        // The null check skips the query after onDestroyView has cleared the field; the text is
        // passed as typed, possibly empty.
        if (etOrderNo != null) {
            mPresenter.onScanBarcode(etOrderNo.getText().toString());
        }
    }

    @ItemSelect(R.id.sp_order_type)
    void spOrderTypeItemSelect(boolean selected, int position) {
        // The selected flag is ignored, so a "nothing selected" event arrives as position -1; the
        // first argument is always 0.
        mPresenter.onItemClick(0, position);
    }

    @Override
    public void showOrderInfo(PickList pickList) {
        // The two panels are mutually exclusive: each showOrderInfo overload shows one and hides
        // the other, and hintOrderInfo hides both.
        llOrderInfo.setVisibility(View.GONE);
        llPicklistInfo.setVisibility(View.VISIBLE);

        tvPicklistNo.setText(pickList.picklist_no);
        tvPicklistType.setText(MapUntil.getPickType(pickList.pick_type));
        tvPickType.setText(MapUntil.getPickMode(pickList.pick_mode));
        tvPickMember.setText(pickList.picker_member);
        tvPrintRemark.setText(pickList.print_remark);
        tvPicklistStatus.setText(MapUntil.getPickListStatus(pickList.status));
        // Status 5 shows in red, 50 in green, and any other value in the fixed #FF9900 colour.
        tvPicklistStatus.setTextColor(pickList.status == 5 ? Color.RED : pickList.status == 50 ? Color.GREEN : Color.parseColor("#FF9900"));
    }

    @Override
    public void hintOrderInfo() {
        llOrderInfo.setVisibility(View.GONE);
        llPicklistInfo.setVisibility(View.GONE);
    }

    @Override
    public void initOrderTypeSpinner(List<String> data, int index) {
        // Items use the spinnercenter layout with their text placed in spinner_title; the index
        // must fall within data for setSelection.
        spOrderType.setAdapter(new ArrayAdapter<>(getSelf(), R.layout.spinnercenter, R.id.spinner_title, data));
        spOrderType.setSelection(index);
    }

    @Override
    public void showOrderInfo(BackGoodStockIn stockoutInfo, List<Goods> mGoodlist) {
        llOrderInfo.setVisibility(View.VISIBLE);
        llPicklistInfo.setVisibility(View.GONE);

        tvStockoutNo.setText(stockoutInfo.stockout_no);
        tvLogisticsName.setText(stockoutInfo.logistics_name);
        tvLogisticsNo.setText(stockoutInfo.logistics_no);
        tvDispatchStatus.setText(MapUntil.getStockoutOrderDispatchStatus(stockoutInfo.consign_status));
        tvStatus.setText(MapUntil.getStockoutOrderStatus(stockoutInfo.status));
        // Same colouring rule as the pick-list status, but here green is for status 95 instead of
        // 50.
        tvStatus.setTextColor(stockoutInfo.status == 5 ? Color.RED : stockoutInfo.status == 95 ? Color.GREEN : Color.parseColor("#FF9900"));
    }


    @Override
    public void setText(int type, String text) {
        // Type 0 sets the hint and type 1 the text; any other value changes nothing.
        switch (type) {
            case 0:
                etOrderNo.setHint(text);
                break;
            case 1:
                etOrderNo.setText(text);
                break;
        }
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initGoodlist(List<Goods> mGoodlist, int type) {
        // Each call replaces the adapter, and the type is passed to setmShowInfo; later
        // refreshList calls then notify this new adapter.
        mAdapter = new OrderQueryAdapter(mGoodlist, getSelf());
        mAdapter.setmShowInfo(type);
        setRecyclerAdapterWithDivider(mAdapter, recyclerView);
    }


}
