/*
 * Shows a goods detail list through a GoodsSelectAdapter. FastInStorageDetailsNewFragment_ runs
 * initViews once recyclerView is bound, and initViews sets the title and gives the fragment
 * arguments to the GoodsGroupPresenter through onSaveState. A later showDetails call builds and
 * attaches the adapter.
 */
package com.telvodor.wms.ui.fragment.stockin;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.adapter.GoodsSelectAdapter;
import com.telvodor.wms.aninterface.view.ImageSelectListView;
import com.telvodor.wms.presenter.ProfileView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import app.order.presenter.GoodsGroupPresenter;

import java.util.List;

public class FastInStorageDetailsNewFragment extends BaseFragment<ProfileView> implements ImageSelectListView {

    RecyclerView recyclerView;
    GoodsSelectAdapter adapter;

    void initViews() {
        setActionBarTitle(translate("详情"));
        presenter.onSaveState(getArguments());
    }

    @Override
    public ProfileView createPresenter() {
        return new GoodsGroupPresenter(this);
    }


    @Override
    public void showDetails(List<Object> goods, List<String> rightTags, boolean isFixTemplate, boolean isDecimal) {
        // Each call builds a fresh adapter, so the list shown is always the one from the latest
        // showDetails and no earlier rows survive.
        adapter = new GoodsSelectAdapter(goods, getActivityContext());
        adapter.setTags(rightTags);
        adapter.setDecimalMode(isDecimal);
        adapter.setDetailVisible(isFixTemplate);
        setControlledRecycler(adapter, recyclerView);
    }
}
