/*
 * Runs the stocktake setup screen against a StocktakePresenter: the presenter fills the position,
 * type and mode dropdowns, the owner search and a result list through the show callbacks, and each
 * user choice goes back as presenter.onRangeChanged(code, index). The codes sent are 1 position, 2
 * type, 13 mode, 3 owner and 10 result row; setTabVisibility receives 11, 12, 13 and 10 for the
 * matching containers. The start button's submitInventory asks the presenter for item 4, and
 * getFragmentClassName turns a page index into the fragment class to open.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.adapter.StocktakeOrderAdapter;
import com.telvodor.wms.aninterface.view.PositionInventoryView;
import com.telvodor.wms.presenter.ErrorView;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.StocktakePresenter;

import java.util.List;

public class PositionInventorySelectNewFragment extends BaseFragment<ErrorView> implements PositionInventoryView {

    LinearLayout positionLayout;
    LinearLayout typeLayout;
    LinearLayout modeLayout;
    LinearLayout resultLayout;

    SingleSelectDownPopItem positionDropdown;
    SingleSelectDownPopItem typeDropdown;
    SingleSelectDownPopItem modeDropdown;
    SingleSelectSearchPopItem ownerSearchPopItem;

    RecyclerView resultRecycler;
    TextView startButton;


    StocktakeOrderAdapter resultAdapter;

    /**
     * Runs once the widgets are bound; presenter.onStart2 comes after the title and button text
     * are set.
     */
    void setupViews(){
        setActionBarTitle(translateText("货位盘点"));
        setTextValue(startButton,translateText("开始盘点"));
        presenter.onStart2();
    }

    @Override
    public void showOwnerSearch(List<Owner> owners){
        // owners must be non-empty, since the first owner becomes the shown value; the popup
        // height is 80% of screenHeight truncated to int, e.g. 1920 gives 1536.
        SingleSelectSearchPopItem searchPopItem = ownerSearchPopItem;
        searchPopItem.setValue(owners.get(0).showName);
        searchPopItem.setItems(owners);
        searchPopItem.setTitle(translateText("原货主"));
        searchPopItem.setPopupLayout((int) (screenHeight * 0.8));
        searchPopItem.setPopupTitle(translate("搜索原货主"));
        searchPopItem.setPopupHint(translate("选择原货主"));
        searchPopItem.setSelectListener(index -> presenter.onRangeChanged(3,index));
        searchPopItem.bindActivity(getActivity());
    }

    @Override
    public void showTypeDropdown(List<SelectListItem> items, int index){
        SingleSelectDownPopItem typeSelectDropdown = typeDropdown;
        // index must lie within items; that entry's showName becomes the shown text, and later
        // picks report code 2.
        typeSelectDropdown.setValue(items.get(index).showName);
        typeSelectDropdown.setContentList(items);
        typeSelectDropdown.setTitle(translateText("盘点类型"));
        typeSelectDropdown.setSelectListener(index1 -> presenter.onRangeChanged(2,index1));
        typeSelectDropdown.bindActivity(getActivity());
    }
    @Override
    public void showPositionDropdown(List<SelectListItem> items, int index){
        SingleSelectDownPopItem positionSelectDropdown = positionDropdown;
        positionSelectDropdown.setValue(items.get(index).showName);
        positionSelectDropdown.setContentList(items);
        positionSelectDropdown.setTitle(translateText("盘点方式"));
        positionSelectDropdown.setSelectListener(index1 -> presenter.onRangeChanged(1,index1));
        positionSelectDropdown.bindActivity(getActivity());
    }
    @Override
    public void showModeDropdown(List<SelectListItem> items, int index){
        SingleSelectDownPopItem modeSelectDropdown = modeDropdown;
        modeSelectDropdown.setValue(items.get(index).showName);
        modeSelectDropdown.setContentList(items);
        modeSelectDropdown.setTitle(translateText("盘点模式"));
        modeSelectDropdown.setSelectListener(index1 -> presenter.onRangeChanged(13,index1));
        modeSelectDropdown.bindActivity(getActivity());
    }
    @Override
    public void showResultList(List<PositionInventoryResponse> response){
        // Each call builds a new adapter that replaces the previous one; the checked flag from a
        // row is dropped, and only the index reaches the presenter under code 10.
        resultAdapter = new StocktakeOrderAdapter(response,getContext());
        resultAdapter.setSelectListener((index, checked) -> presenter.onRangeChanged(10,index));
        setupControlledRecycler(resultAdapter,resultRecycler,10,true);
    }

    @Override
    public void setTabVisibility(int vid,int visible){
        // Any code other than 11, 12, 13 or 10 changes nothing.
        switch (vid){
            case 11:
                setVisibilityValue(positionLayout,visible);
                break;
            case 12:
                setVisibilityValue(typeLayout,visible);
                break;
            case 13:
                setVisibilityValue(modeLayout,visible);
                break;
            case 10:
                setVisibilityValue(resultRecycler,visible);
                // the result layout is shown only while the list is hidden
                setVisibilityValue(resultLayout,0==visible?View.GONE:View.VISIBLE);
                break;
        }
    }

    @Override
    public void refreshResultList(){
        // Redraws through the adapter built by the latest showResultList.
        notifyRecyclerAdapter(resultAdapter);
    }

    @Override
    public void onDropdownSelected(int vid,int index){
        // vid is not consulted: the position dropdown is updated and the change is reported as
        // code 1, the same code its own listener sends.
        SingleSelectDownPopItem dropdown = positionDropdown;
        dropdown.setValue(((SelectListItem)dropdown.getContentList().get(index)).showName);
        presenter.onRangeChanged(1,index);
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void openPage(int type, Bundle bundle) {
        goFragment(type, bundle);
    }

    @Override
    public ErrorView createPresenter() {
        // The presenter is held as ErrorView through the BaseFragment type parameter but receives
        // this fragment as its PositionInventoryView.
        return new StocktakePresenter(this);
    }
    void submitInventory(){
        // A tap repeated under the same key inside the debouncer's window returns here, so a burst
        // of taps sends one request.
        if(ClickDebouncer.isRepeatClick("PositionInventorySelectFragment_submit")){
            return;
        }
        presenter.showItem(4,"");
    }
    @Override
    public String getFragmentClassName(int pageIndex){
        // Index 0 opens PositionInventoryNewFragment_, 2 opens PrePackageInventoryFragment_, and
        // any other value, e.g. 1 or -1, opens PositionInventoryMultipleOwnerNewFragment_.
        if(0 == pageIndex){
            return PositionInventoryNewFragment_.class.getName();
        }
        if(2 == pageIndex){
            return PrePackageInventoryFragment_.class.getName();
        }
        return PositionInventoryMultipleOwnerNewFragment_.class.getName();
    }

}
