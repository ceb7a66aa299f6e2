/*
 * Detail screen whose presenter is created with this fragment as its view and started from the
 * fragment arguments. The presenter fills a label, a value and a list shown through a
 * PurchaseDetailsAdapter. Views are bound by BatchIncomingPurchaseDetailsFragment_ before
 * setupToolbar runs.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.BatchIncomingPurchaseDetailsView;
import com.telvodor.wms.mvp.presenter.BatchIncomingPurchaseDetailsPresenter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.list.adapter.PurchaseDetailsAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import app.logic.mvp.presenter.impl.BatchIncomingPurchaseDetailsPresenterImpl;

import java.util.List;

@SuppressLint("NonConstantResourceId")
public class BatchIncomingPurchaseDetailsFragment extends BaseFragment<BatchIncomingPurchaseDetailsPresenter>
        implements BatchIncomingPurchaseDetailsView {

    PurchaseDetailsAdapter detailAdapter;

    RecyclerView rvDetails;
    TextView tvLabel;
    TextView tvValue;

    void setupToolbar() {
        setActionBarTitle(translate("详情"));
        presenter.initData(getArguments());
    }

    @Override
    public BatchIncomingPurchaseDetailsPresenter createPresenter() {
        return new BatchIncomingPurchaseDetailsPresenterImpl(this);
    }

    /**
     * Code 0 sets the label and code 1 the value; other codes are ignored.
     */
    @Override
    public void showText(int id, String value) {
        switch (id) {
            case 0:
                tvLabel.setText(value);
                break;
            case 1:
                tvValue.setText(value);
                break;
            default:
                break;
        }
    }

    /**
     * The cancel and switch flags and the display fields are set before the adapter is attached,
     * so the first rows drawn already use them; each call replaces the adapter.
     */
    @Override
    public void showPurchaseDetails(List<Goods> list, List<String> skus, boolean showCancel, boolean showSwitch) {
        detailAdapter = new PurchaseDetailsAdapter(list, getActivity());
        detailAdapter.setShowCancel(showCancel);
        detailAdapter.setShowSwitch(showSwitch);
        detailAdapter.setDisplayFields(skus);

        setControlledRecycler(detailAdapter, rvDetails);
    }
}
