/*
 * Shows the goods picked for an order in a list. initViews sets the title and passes the arguments
 * to the presenter, which reports goods through showLoadedGoods. Messages are held back while the
 * base class's current dialog is visible.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.app.Dialog;
import android.widget.ListView;

import com.telvodor.wms.adapter.BatchInfoAdapter;
import com.telvodor.wms.aninterface.view.GoodsLoadView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.presenter.HistoryView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import app.picking2.PickGoodsPresenter;

import java.util.List;

public class BigOrderPickDetailFragment extends BaseFragment<HistoryView> implements GoodsLoadView {

    ListView listView;

    BatchInfoAdapter adapter;

    void initViews() {
        setActionBarTitle(translateText("拣货详情"));
        presenter.onRestoreState(getArguments());
    }

    @Override
    public HistoryView createPresenter() {
        return new PickGoodsPresenter(this);
    }

    // Messages are suppressed while the current dialog is showing.
    @Override
    public void onMessage(String msg) {
        // The dialog is read once into a local, so the null check and isShowing act on the same
        // object.
        Dialog currentDialog = this.currentDialog;
        if (null != currentDialog && currentDialog.isShowing()) {
            return;
        }
        super.onMessage(msg);
    }

    /**
     * Builds a new adapter on every call. showBatch goes to setShowBatch, and showCount goes to
     * setDecimalMode.
     */
    @Override
    public void showLoadedGoods(List<Goods> packages, List<String> tags, boolean showBatch, boolean showCount) {
        this.adapter = new BatchInfoAdapter(packages);
        adapter.setTags(tags);
        adapter.setShowBatch(showBatch);
        adapter.setDecimalMode(showCount);
        setListViewAdapter(listView, adapter);
    }
}
