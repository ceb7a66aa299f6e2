/*
 * Runs a replenishment screen: a location and goods are scanned into two inputs, a list shows
 * goods, and two buttons trigger replenish and next location, all driven by a ShelfUpScanPresenter
 * through GoodsPickView. initViews sets the labels and then calls presenter.onStart2. Location
 * edits, button taps and row selections go to the presenter, which answers through showFieldValue,
 * showGoodsList, refreshGoods, showAskDialog and openPage. Page type 3 resolves to
 * ShelveOrderSearchFragment_; other types go to the base class.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.GoodsPickView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.presenter.ZoneView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.adapter.StockCapacityAdapter;

import app.putaway.ShelfUpScanPresenter;

import java.util.List;

public class TourWarehouseReplenishFragment extends BaseFragment<ZoneView> implements GoodsPickView {

    EditText etLocation;

    EditText etGoods;

    private StockCapacityAdapter goodsAdapter;

    RecyclerView rvGoods;

    TextView tvLocationLabel;

    TextView tvGoodsLabel;

    TextView tvReplenish, tvNextPosition;


    /**
     * onStart2 comes after the labels, so the presenter's first callbacks find views already set
     * up.
     */
    void initViews() {
        setActionBarTitle(translate("巡仓补货"));
        setTextValue(tvLocationLabel, translateWithColon("货位"));
        setEditHint(etLocation, translate("待扫入"));
        setTextValue(tvGoodsLabel, translateWithColon("货品"));
        setEditHint(etGoods, translate("待扫入"));
        setTextValue(tvReplenish, translateText("补货"));
        setTextValue(tvNextPosition, translateText("下一货位"));

        presenter.onStart2();
    }

    /**
     * Forwards the whole location string after each change to it.
     */
    void onLocationTextChanged(){
        presenter.showZoneName(getEditTextString(etLocation));
    }

    /**
     * The positive button reports which through onTabSelected, and the negative one only closes;
     * the dismiss listener clears currentDialog so the field never points at a closed dialog.
     */
    @Override
    public void showAskDialog(int which, String message) {
        currentDialog = new AlertDialog.Builder(getActivityContext())
                .setMessage(message)
                .setPositiveButton(translateText("确定"), (dialog, button) -> presenter.onTabSelected(which))
                .setNegativeButton(translateText("取消"), null)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void openPage(int type, Bundle bundle) {
        goFragment(type, bundle);
    }

    @Override
    public ZoneView createPresenter() {
        return new ShelfUpScanPresenter(this);
    }

    /**
     * Sends tab code 2 to the presenter, using a debounce key of its own, distinct from the
     * replenish button's.
     */
    void onNextPositionClick(){
        if (ClickDebouncer.isRepeatClick("TourWarehouseReplenishFragment_tvNextPositionClick")) {
            return;
        }
        presenter.onTabSelected(2);
    }

    /**
     * A tap not dropped as a repeat sends showItem(0, "") to the presenter.
     */
    void onReplenishClick(){
        if (ClickDebouncer.isRepeatClick("TourWarehouseReplenishFragment_tvReplenishClick")) {
            return;
        }
        presenter.showItem(0, "");
    }

    /**
     * Code 1 writes the location and code 2 the goods; other codes are ignored, and focus is not
     * moved.
     */
    @Override
    public void showFieldValue(int filed, String value) {
        switch (filed) {
            case 1:
                setTextValue(etLocation, value);
                break;
            case 2:
                setTextValue(etGoods, value);
                break;
        }
    }

    @Override
    public void refreshGoods() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    /**
     * A new adapter replaces the old one on each call, and refreshGoods notifies only the latest.
     */
    @Override
    public void showGoodsList(List<Goods> goodsList, List<String> baseList) {
        //初始化RecyclerView控件
        goodsAdapter = new StockCapacityAdapter(goodsList, getActivityContext());
        goodsAdapter.setTags(baseList);
        // Selections are debounced too; an accepted one sends the index under range code 3, and
        // positionId is unused.
        goodsAdapter.setSelectListener((index, positionId) -> {
            if (ClickDebouncer.isRepeatClick("TourWarehouseReplenishFragment_initRcvGoodsList")) return;
            presenter.onRangeChanged(3, index);
        });
        setRecyclerAdapterWithDivider(goodsAdapter, rvGoods);
    }

    /**
     * Only type 3 is mapped here, to ShelveOrderSearchFragment_; every other type is left to the
     * base class.
     */
    @Override
    public String getFragmentClassName(int type) {
        switch (type) {
            case 3:
                return ShelveOrderSearchFragment_.class.getName();
            default:
                return super.getFragmentClassName(type);
        }
    }
}
