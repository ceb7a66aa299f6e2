/*
 * Shows the goods for one basket lookup in a list backed by PickAdjustPresenter. The presenter
 * supplies the goods through showGoods. A row edit goes back through showConfirmMessage, the
 * finish button through showItem(0) and a row tap through onRangeChanged(1, index). initViews
 * hands the fragment arguments to the presenter after setting the labels.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.GoodsDetailView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.presenter.ConfirmView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.adapter.StockAdjustAdapter;

import app.picking2.PickAdjustPresenter;

import java.util.List;

public class LookBasketFindGoodsDetailFragment extends BaseFragment<ConfirmView> implements GoodsDetailView {
    TextView emptyView;
    EditText searchInput;
    ListView listView;
    TextView clearView;

    /**
     * This is created in showGoods, and refreshView requires that call to have happened.
     */
    StockAdjustAdapter goodsAdapter;

    @Override
    public void setInputText(int requestCode, String text) {
        // Only code 0 fills the search input, and other codes are ignored.
        if (requestCode == 0) {
            setTextValue(searchInput, text);
        }
    }

    @Override
    public void showGoods(List<Goods> goodsList, List<String> goodsLabels) {
        goodsAdapter = new StockAdjustAdapter(goodsList);
        goodsAdapter.setTags(goodsLabels);
        // Only the edited text is passed on, and the row position is dropped.
        goodsAdapter.setOnAdjustChangeListener((position, text) -> presenter.showConfirmMessage(text));
        setListViewAdapter(listView, goodsAdapter);
    }

    @Override
    public void refreshView() {
        notifyAdapter(goodsAdapter);
    }

    public void onClearClick() {
        if (ClickDebouncer.isRepeatClick("LookBasketFindGoodsDetailFragment_subClick")) {
            return;
        }
        presenter.showItem(0, "");
    }

    public void onGoodsClick(int index) {
        // The index is part of the debounce key, so taps on different rows do not block one
        // another.
        if (ClickDebouncer.isRepeatClick("LookBasketFindGoodsDetailFragment_itemClick" + index)) {
            return;
        }
        presenter.onRangeChanged(1, index);
    }

    public void initViews() {
        setActionBarTitle(translate("\u4ee5\u5751\u627e\u8d27"));
        setTextValue(emptyView, translate("\u8d27\u54c1"));
        setEditHint(searchInput, translate("\u5f85\u626b\u5165"));
        setTextValue(clearView, translate("\u5b8c\u6210"));
        presenter.onSaveState(getArguments());
    }

    @Override
    public ConfirmView createPresenter() {
        return new PickAdjustPresenter(this);
    }
}
