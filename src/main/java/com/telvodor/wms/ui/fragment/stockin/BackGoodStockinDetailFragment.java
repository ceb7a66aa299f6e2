/*
 * Shows a goods detail list in a RecyclerView, lets an options menu item toggle the list between
 * edit and normal mode, and forwards row deletes to the presenter. The presenter is created with
 * this fragment as its view, starts from the fragment arguments, and can call back through
 * showGoodsList and refreshList. rvDetails is bound by BackGoodStockinDetailFragment_ before
 * setupToolbar runs.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.BackGoodStockinDetailView;
import com.telvodor.wms.mvp.presenter.BackGoodStockinDetailPresenter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.list.adapter.GoodsDetailAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.logic.mvp.presenter.impl.BackGoodStockinDetailPresenterImpl;

import java.util.List;

public class BackGoodStockinDetailFragment extends BaseFragment<BackGoodStockinDetailPresenter> implements BackGoodStockinDetailView {

    private GoodsDetailAdapter detailAdapter;

    RecyclerView rvDetails;

    void setupToolbar() {
        setActionBarTitle(translate("详情"));
        // Starts the presenter with getArguments() only after rvDetails is bound.
        presenter.initData(getArguments());
    }

    @Override
    public BackGoodStockinDetailPresenter createPresenter() {
        return new BackGoodStockinDetailPresenterImpl(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(detailAdapter);
    }

    /**
     * Example: the first tap with edit mode off sets the title to the translated 完成 label and
     * turns edit mode on; the next tap turns it off and shows the 编辑 label again. Any other item
     * goes to the parent class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.componentcompentmenu_select) {
            // toggles the list between edit and normal mode
            if (detailAdapter.isEditMode()) {
                // Each direction has its own guard key, so a block in one direction does not block
                // the other. A blocked tap still returns true, and super.onOptionsItemSelected is not called.
                if (ClickDebouncer.isRepeatClick("BackGoodStockinDetailFragment_onOptionsItemSelected_编辑")) {
                    return true;
                }
                item.setTitle(translate("编辑"));
                detailAdapter.setEditMode(false);
            } else {
                if (ClickDebouncer.isRepeatClick("BackGoodStockinDetailFragment_onOptionsItemSelected_完成")) {
                    return true;
                }
                item.setTitle(translate("完成"));
                detailAdapter.setEditMode(true);
            }
            notifyRecyclerAdapter(detailAdapter);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each call replaces the adapter. titles sets the fields each row shows, and the delete
     * listener routes through onItemDelete so deletes are debounced.
     */
    @Override
    public void showGoodsList(List<Goods> list, List<String> titles) {
        detailAdapter = new GoodsDetailAdapter(list, getActivity());
        detailAdapter.setDisplayFields(titles);
        detailAdapter.setOnItemDeleteListener(position -> onItemDelete(position));
        setControlledRecycler(detailAdapter, rvDetails);
    }

    /**
     * Sends the row position with selection code 0; a tap the debouncer flags as a repeat is
     * dropped.
     */
    private void onItemDelete(int position) {
        if (ClickDebouncer.isRepeatClick("BackGoodStockinDetailFragment_initGoodListView_setOnItemDeleteListener")) {
            return;
        }
        presenter.handleSelection(0, position);
    }
}
