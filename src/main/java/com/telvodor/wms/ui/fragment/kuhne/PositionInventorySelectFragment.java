/*
 * Lets the user filter positions by area, shelf, owner and position spinners and pick one from a
 * list. The presenter pushes spinner options, visibility changes and the list through the view
 * methods. Every spinner change, list tap and the submit button are reported back as `onSelect` or
 * `submit` with a numeric code. `getFragmentClassName` tells the presenter which counting screen
 * opens next.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.PositionInventorySelectView;
import com.telvodor.wms.logic.presenter.PositionInventorySelectPresenter;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.widget.adapter.PositionAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.core.logic.presenter.impl.PositionInventorySelectPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class PositionInventorySelectFragment extends BaseFragment<PositionInventorySelectPresenter> implements PositionInventorySelectView {
    Spinner spinnerArea;
    Spinner spinnerShelf;
    Spinner spinnerOwner;

    RelativeLayout layoutFilter;
    LinearLayout layoutDetail;
    LinearLayout layoutFooter;

    RecyclerView recyclerPositions;

    Spinner spinnerPosition;

    PositionAdapter positionAdapter;

    void setupPage() {
        setActionBarTitle(translate("货位盘点"));
        presenter.loadData();
    }

    @Override
    public PositionInventorySelectPresenter createPresenter() {
        return new PositionInventorySelectPresenterImpl(this);
    }

    @Override
    public void setViewVisibility(int type, int visibility) {
        // Codes 10 to 13 choose the list, filter, detail and footer views; other codes are
        // ignored.
        switch (type) {
            case 10:
                setVisibilityValue(recyclerPositions, visibility);
                break;
            case 11:
                setVisibilityValue(layoutFilter, visibility);
                break;
            case 12:
                setVisibilityValue(layoutDetail, visibility);
                break;
            case 13:
                setVisibilityValue(layoutFooter, visibility);
                break;
        }
    }

    @Override
    public void setAreaOptions(ArrayList<String> areaOptions) {
        // Each option setter replaces the spinner's items and preselects index 0, except
        // positions, whose start index comes from the presenter.
        setSpinnerItemsDefault(spinnerArea, areaOptions, 0);
    }

    @Override
    public void setPositionOptions(ArrayList<String> positionOptions, int index) {
        setSpinnerItemsDefault(spinnerPosition, positionOptions, index);
    }

    @Override
    public void setSelectedArea(int type, int index) {
        // Only type 1, the area spinner, is handled; other types leave every spinner unchanged.
        if (type == 1) {
            setSpinnerSelection(spinnerArea, index);
        }
    }

    @Override
    public void setShelfOptions(ArrayList<String> shelfOptions) {
        setSpinnerItemsDefault(spinnerShelf, shelfOptions, 0);
    }

    @Override
    public void setOwnerOptions(ArrayList<Owner> ownerOptions) {
        setSpinnerItemsDefault(spinnerOwner, ownerOptions, 0);
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(positionAdapter);
    }

    @Override
    public void showPositions(List<PositionInventoryResponse> positionInventoryResponses) {
        // A new adapter replaces the old one on each call, and `refreshList` notifies whichever
        // adapter was set last.
        positionAdapter = new PositionAdapter(positionInventoryResponses, getContext());
        positionAdapter.setOnItemClickListener((index, position) -> onPositionAction(index, position));
        setControlledRecycler(positionAdapter, recyclerPositions);
    }

    @Override
    public String getFragmentClassName(int nextStage) {
        // Stage 0 opens `PositionInventoryFragment_`; any other value opens the multiple-owner
        // variant.
        if (nextStage == 0) {
            return PositionInventoryFragment_.class.getName();
        }
        return PositionInventoryMultipleOwnerFragment_.class.getName();
    }

    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("PositionInventorySelectFragment_submit")) {
            return;
        }
        presenter.submit(4, "");
    }

    void onPositionSelected(boolean selected, int position) {
        // The selected flag is not forwarded, so a cleared selection reaches the presenter as
        // position -1. The codes are 1 for area, 2 for shelf, 3 for owner and 13 for position.
        presenter.onSelect(13, position);
    }

    void onAreaSelected(boolean selected, int position) {
        presenter.onSelect(1, position);
    }

    void onOwnerSelected(boolean selected, int position) {
        presenter.onSelect(3, position);
    }

    void onShelfSelected(boolean selected, int position) {
        presenter.onSelect(2, position);
    }

    // 点击行为
    private void onPositionAction(int index, int position) {
        // Only the row index is forwarded, with code 10; the second callback value is ignored.
        presenter.onSelect(10, index);
    }
}
