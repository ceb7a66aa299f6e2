/*
 * Shows the goods of an outbound examine task with the ids matched so far tagged, and fills the
 * scan field from presenter messages. initTitle starts the presenter with the fragment arguments.
 * The presenter then calls showGoods to build a PickDetailAdapter2, refreshGoods to redraw it and
 * jump to the first row, and onMessage with code 0 to set the scan text.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.StockoutExaminePickDetailView;
import com.telvodor.wms.contract.presenter.StockoutExaminePickDetailPresenter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.adapter.PickDetailAdapter2;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import app.logic.presenter.impl.stockout.StockoutExaminePickDetailPresenterImpl;

import java.util.List;

public class StockoutExaminePickDetailFragment extends BaseFragment<StockoutExaminePickDetailPresenter> implements StockoutExaminePickDetailView {

    RecyclerView goodsList;
    EditText scanInput;

    private PickDetailAdapter2 pickAdapter;

    @Override
    public StockoutExaminePickDetailPresenter createPresenter() {
        return new StockoutExaminePickDetailPresenterImpl(this);
    }

    @Override
    public void showGoods(List<Goods> goodsList, List<String> matchedGoodsId) {
        // A new adapter is built on each call, with the matched ids passed in as tags.
        pickAdapter = new PickDetailAdapter2(goodsList, getActivity());
        pickAdapter.setTags(matchedGoodsId);
        setControlledRecycler(pickAdapter, this.goodsList);
    }

    @Override
    public void refreshGoods() {
        // Needs pickAdapter from an earlier showGoods, and scrolls to position 0 after redrawing
        // so that the top row is in view.
        notifyRecyclerAdapter(pickAdapter);
        scrollRecyclerToPosition(goodsList, 0);
    }

    @Override
    public void onMessage(int msgCode, String msgContent) {
        // Only code 0 is handled, and any other message code is ignored.
        if (0 == msgCode) {
            scanInput.setText(msgContent);
        }
    }

    void initTitle() {
        setActionBarTitle(translate("出库验货"));
        // The fragment arguments are passed on unchanged for the presenter to read.
        presenter.initData(getArguments());
    }
}
