/*
 * Goods picker made of a keyword box, a status spinner, reset and query buttons and a selectable
 * goods list, with the work done by a presenter built with this fragment as its view. Buttons,
 * typing, status picks and row taps become presenter calls. The presenter can fill the spinner,
 * set the keyword, refresh the list, and end the screen through returnResult. Views are bound by
 * BackGoodStockinSelectGoodsFragment_ before setupToolbar starts the presenter with the fragment
 * arguments.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.BackGoodStockinSelectGoodsView;
import com.telvodor.wms.mvp.presenter.BackGoodStockinSelectGoodsPresenter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.list.adapter.GoodsSelectAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.logic.mvp.presenter.impl.BackGoodStockinSelectGoodsPresenterImpl;

import java.util.List;

public class BackGoodStockinSelectGoodsFragment extends BaseFragment<BackGoodStockinSelectGoodsPresenter> implements BackGoodStockinSelectGoodsView {

    GoodsSelectAdapter goodsAdapter;

    RecyclerView rvGoods;
    EditText etKeyword;
    Spinner spStatus;

    void setupToolbar() {
        setActionBarTitle(translate("货品选择"));
        presenter.initData(getArguments());
    }

    @Override
    public BackGoodStockinSelectGoodsPresenter createPresenter() {
        return new BackGoodStockinSelectGoodsPresenterImpl(this);
    }

    /**
     * Reset and query send action codes 1 and 2 with an empty text; repeat taps flagged by the
     * debouncer send nothing.
     */
    void onResetClick() {
        if (ClickDebouncer.isRepeatClick("BackGoodStockinSelectGoodsFragment_reset_click")) {
            return;
        }
        presenter.handleAction(1, "");
    }

    void onQueryClick() {
        if (ClickDebouncer.isRepeatClick("BackGoodStockinSelectGoodsFragment_query_click")) {
            return;
        }
        presenter.handleAction(2, "");
    }

    public void onKeywordChanged() {
        presenter.onFilterTextChanged(getEditTextString(etKeyword));
    }

    /**
     * Not debounced; position is -1 when the spinner reports nothing selected.
     */
    void onStatusSelected(boolean selected, int position) {
        presenter.handleSelection(0, position);
    }

    /**
     * The bundle is set as the result before endSelf() runs.
     */
    @Override
    public void returnResult(Bundle savedInstanceState) {
        sendResultToContainer(savedInstanceState);
        endSelf();
    }

    /**
     * Only code 0 acts. setText on the keyword box also fires its text watcher, so the presenter's
     * onFilterTextChanged receives the new text as well.
     */
    @Override
    public void showText(int cmd, String message) {
        if (cmd == 0) {
            etKeyword.setText(message);
        }
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void fillStatusSpinner(List<String> list, int index) {
        setSpinnerItemsDefault(spStatus, list, index);
    }

    @Override
    public void showSelectableGoods(List<Goods> list, List<String> batchCodes) {
        goodsAdapter = new GoodsSelectAdapter(list, getActivity());
        goodsAdapter.setDisplayFields(batchCodes);
        goodsAdapter.setOnItemClickListener((position, subPosition) -> onGoodsItemClick(position, subPosition));
        setControlledRecycler(goodsAdapter, rvGoods);
    }

    /**
     * Only the row position reaches the presenter; subPosition is dropped, and these taps are not
     * debounced.
     */
    private void onGoodsItemClick(int position, int subPosition) {
        presenter.onGoodsClicked(position);
    }

}
