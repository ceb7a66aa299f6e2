/*
 * Position-selection screen: bindLabels sets the title and hands the fragment arguments to a
 * StockSelectPresenter. The presenter fills the type dropdown through showTypePicker and the list
 * through showPositionList. Dropdown picks come back as code 0 and list selections as code 1.
 * startPage passes a result bundle up to the container. The views are looked up by
 * IncomingShelvesPositionFragment_.
 */
package com.telvodor.wms.ui.fragment.stockin;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.PositionGoodsView;
import com.telvodor.wms.presenter.TaskView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.adapter.GoodsListAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;
import com.telvodor.wms.utils.ClickDebouncer;

import app.order.presenter.StockSelectPresenter;

import java.util.List;

public class IncomingShelvesPositionFragment
        extends BaseFragment<TaskView> implements PositionGoodsView {

    SingleSelectDownPopItem typeSelector;
    RecyclerView rvPositions;

    /**
     * Created once and reused afterwards, so its data list is the one chosen on the first
     * showPositionList call.
     */
    GoodsListAdapter positionAdapter;

    void bindLabels() {
        setActionBarTitle(translateText("货位选择"));
        presenter.onSaveState(getArguments());
    }

    @Override
    public TaskView createPresenter() {
        return new StockSelectPresenter(this);
    }

    /**
     * selectedIndex must be a valid index into options, or get throws before anything is set. The
     * chosen position is reported to the presenter as code 0.
     */
    @Override
    public void showTypePicker(List<SelectListItem> options, int selectedIndex) {
        typeSelector.setValue(options.get(selectedIndex).showName);
        typeSelector.setContentList(options);
        typeSelector.setTitle(translateText("货位类型"));
        typeSelector.setSelectListener(position -> presenter.onRangeChanged(0, position));
        typeSelector.bindActivity(getActivity());
    }

    @Override
    public void showPositionList(List<Position> list, boolean isDecimal, List<Goods> listnew, int type, boolean isShowHead, boolean isQuantity) {
        if (positionAdapter == null) {
            positionAdapter = new GoodsListAdapter(type != 0 ? listnew : list, getActivityContext());
        }
        positionAdapter.setUseDecimal(isDecimal);
        positionAdapter.setMode(type);
        positionAdapter.setShowBatchNo(isQuantity);
        positionAdapter.setShowProductionDate(isShowHead);
        // Replaced on every call. Each selection is debounced and sends the row's serial number
        // with code 1.
        positionAdapter.setSelectListener((serialNumber, pos) -> {
            if (ClickDebouncer.isRepeatClick("IncomingShelvesPositionFragment_itemClick")) {
                return;
            }
            presenter.onRangeChanged(1, serialNumber);
        });
        setupControlledRecycler(positionAdapter, rvPositions, 6, true);
    }


    @Override
    public void startPage(android.os.Bundle data) {
        sendResultToContainer(data);
    }

    @Override
    public void refreshList() {
        // Assumes showPositionList has already built the adapter.
        notifyRecyclerAdapter(positionAdapter);
    }


}
