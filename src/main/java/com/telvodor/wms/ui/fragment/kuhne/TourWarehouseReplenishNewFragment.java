/*
 * Runs a replenishment screen that scans a location and goods, lists goods, and has replenish and
 * next location buttons inside an options layout whose visibility the presenter controls; it is
 * driven by a ShelfUpPresenter through GoodsSelectView. TourWarehouseReplenishNewFragment_ binds
 * the views and calls initViews, which sets the labels and then calls presenter.onStart2. Location
 * edits, taps and row selections go to the presenter, which answers through showFieldValue,
 * setFieldVisible, showGoodsList, refreshGoods, showConfirmDialog and openPage. The debounce keys
 * are the same strings that TourWarehouseReplenishFragment uses.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.GoodsSelectView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.presenter.WarehouseView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.adapter.GoodsCheckAdapter5;

import app.putaway.ShelfUpPresenter;

import java.util.List;

public class TourWarehouseReplenishNewFragment extends BaseFragment<WarehouseView> implements GoodsSelectView {

    EditText etLocation;

    EditText etGoods;

    private GoodsCheckAdapter5 goodsAdapter;

    RecyclerView rvGoods;

    TextView tvLocationLabel;

    TextView tvGoodsLabel;

    LinearLayout llReplenishOptions;

    TextView tvReplenish, tvNextPosition;


    void initViews() {
        setActionBarTitle(translate("巡仓补货"));
        setTextValue(tvLocationLabel, translate("货位"));
        setTextValue(tvGoodsLabel, translate("货品"));
        setEditHint(etLocation, translate("待扫入"));
        setEditHint(etGoods, translate("待扫入"));
        setTextValue(tvReplenish, translate("补货"));
        setTextValue(tvNextPosition, translate("下一货位"));

        // Started after the labels, so early callbacks find views already set up.
        presenter.onStart2();
    }

    /**
     * Forwards the full location text after each edit; the watcher is attached in
     * TourWarehouseReplenishNewFragment_.
     */
    void onLocationTextChanged(){
        presenter.showWarehouseName(getEditTextString(etLocation));
    }

    /**
     * Confirm reports which through onTabSelected and cancel only closes; clearing currentDialog
     * on dismiss stops it from pointing at a closed dialog.
     */
    @Override
    public void showConfirmDialog(int which, String message) {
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
    public WarehouseView createPresenter() {
        return new ShelfUpPresenter(this);
    }

    /**
     * Tab code 2 goes to the presenter; its key string is shared with
     * TourWarehouseReplenishFragment's next location button.
     */
    void onNextPositionClick(){
        if (ClickDebouncer.isRepeatClick("TourWarehouseReplenishFragment_tvNextPositionClick")) {
            return;
        }
        presenter.onTabSelected(2);
    }

    /**
     * An accepted tap sends showItem(0, ""), under the same key string the other replenish screen
     * uses.
     */
    void onReplenishClick(){
        if (ClickDebouncer.isRepeatClick("TourWarehouseReplenishFragment_tvReplenishClick")) {
            return;
        }
        presenter.showItem(0, "");
    }

    /**
     * Code 1 writes the location and code 2 the goods; other codes are ignored.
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

    /**
     * Only code 4 is handled: true shows the options layout and false removes it from layout with
     * GONE, not INVISIBLE; other codes do nothing.
     */
    @Override
    public void setFieldVisible(int filed, boolean b) {
        switch (filed) {
            case 4:
                setVisibilityValue(llReplenishOptions, (b ? View.VISIBLE : View.GONE));
                break;
        }
    }

    @Override
    public void refreshGoods() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    /**
     * A new adapter replaces the old one each time, and refreshGoods notifies only the latest.
     */
    @Override
    public void showGoodsList(List<Goods> goodsList, List<String> baseList) {
        //初始化RecyclerView控件
        goodsAdapter = new GoodsCheckAdapter5(goodsList, getActivityContext());
        goodsAdapter.setTags(baseList);
        // Debounced selections send the index under range code 3; positionId is ignored.
        goodsAdapter.setSelectListener((index, positionId) -> {
            if (ClickDebouncer.isRepeatClick("TourWarehouseReplenishFragment_initRcvGoodsList")) return;
            presenter.onRangeChanged(3, index);
        });
        setControlledRecycler(goodsAdapter, rvGoods);
    }

    /**
     * Type 3 opens ShelveOrderSearchFragment_, and all other types go to the base class.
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
