/*
 * Shows a purchase's goods in a list. initViews sets the translated title and passes the fragment
 * arguments to the presenter, which reports back through showGoodsList, showMessage or finishPage.
 */
package com.telvodor.wms.ui.fragment.stockin;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.adapter.GoodsStockInAdapter;
import com.telvodor.wms.aninterface.view.GoodsTransferView;
import com.telvodor.wms.presenter.BatchView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import app.order.presenter.BusinessGoodsPresenter;

import java.util.List;

public class PurchaseDetailsFragment extends BaseFragment<BatchView> implements GoodsTransferView {

    RecyclerView recyclerView;

    GoodsStockInAdapter adapter;

    /**
     * Relies on presenter and the bound views being ready; PurchaseDetailsFragment_ calls it only
     * after recyclerView has been looked up.
     */
    void initViews() {
        setActionBarTitle(translateText("采购详情"));
        presenter.onSaveState(getArguments());
    }

    @Override
    public BatchView createPresenter() {
        return new BusinessGoodsPresenter(this);
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void finishPage() {
        endSelf();
    }

    /**
     * Builds a fresh adapter on every call rather than updating the old one; fristTag is passed
     * straight through as the adapter's multi-select flag.
     */
    @Override
    public void showGoodsList(List<Goods> goodsList, List<String> tags, boolean fristTag) {
        this.adapter = new GoodsStockInAdapter(goodsList, getActivityContext());
        adapter.setTags(tags);
        adapter.setMultiSelect(fristTag);
        setRecyclerAdapterWithDivider(adapter, this.recyclerView);
    }
}
