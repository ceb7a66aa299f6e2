/*
 * Shows a read-only goods detail list. initViews sets the title and passes the fragment arguments
 * to the SecondaryGoodsGroupPresenter through onSaveState. When showDetails is called, it builds a
 * HeaderGoodsAdapter from the goods, tags and flags it receives and attaches it to recyclerView.
 */
package com.telvodor.wms.ui.fragment.stockin;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.adapter.HeaderGoodsAdapter;
import com.telvodor.wms.aninterface.view.ResultListView;
import com.telvodor.wms.presenter.LoginView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import app.order.presenter.SecondaryGoodsGroupPresenter;

import java.util.List;

public class FastInStorageDetailsFragment extends BaseFragment<LoginView> implements ResultListView {

    RecyclerView recyclerView;
    HeaderGoodsAdapter adapter;

    void initViews() {
        setActionBarTitle(translate("详情"));
        presenter.onSaveState(getArguments());
    }

    @Override
    public LoginView createPresenter() {
        return new SecondaryGoodsGroupPresenter(this);
    }


    @Override
    public void showDetails(List<Object> goods, List<String> rightTags, boolean isFixTemplate, boolean isDecimal) {
        // A new adapter is built on every call, so a second showDetails replaces the displayed
        // list instead of merging into it.
        adapter = new HeaderGoodsAdapter(goods, getActivityContext());
        adapter.setTags(rightTags);
        adapter.setDecimalMode(isDecimal);
        adapter.setDetailVisible(isFixTemplate);
        setControlledRecycler(adapter, recyclerView);
    }
}
