/*
 * Runs a scan screen where a location and then goods are scanned, with two counts and a goods
 * list, all driven by a PutawayPresenter3 made in createPresenter. SalesPathUpNewFragment_ binds
 * the view fields and then calls initViews, which sets the labels and passes the fragment
 * arguments to the presenter. From then on the presenter pushes data back through the
 * GoodsSyncView callbacks, and user actions go the other way: submit taps, location text edits,
 * row selections and tag text. Every callback writes to view fields, so they only have effect
 * while a view is bound.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.GoodsSyncView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.presenter.PrinterView;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;
import com.telvodor.wms.adapter.LocationAdapter;

import app.putaway.PutawayPresenter3;

import java.util.List;

public class SalesPathUpNewFragment extends BaseFragment<PrinterView> implements GoodsSyncView {

    TextView tvGoodsCountLabel;

    TextView tvFirstValue;

    TextView tvShelvedCountLabel;

    TextView tvSecondValue;

    RecyclerView rvGoods;

    EditText etLocation;

    EditText etGoods;

    TextView tvSubmit, tvGoodsLabel, tvLocationLabel;

    LocationAdapter goodsAdapter;

    /**
     * Labels and hints are set first and the arguments go to the presenter last, so any value the
     * presenter writes back right away lands on views that are already set up.
     */
    void initViews() {
        setActionBarTitle(translateText("补货上架"));

        setTextValue(tvLocationLabel, translateText("货位"));
        setEditHint(etLocation, translate("待扫入"));
        setTextValue(tvGoodsLabel, translateText("货品"));
        setEditHint(etGoods, translate("待扫入"));
        setTextValue(tvGoodsCountLabel, translateWithColon("货品数量"));
        setTextValue(tvShelvedCountLabel, translateWithColon("已上架量"));

        setTextValue(tvSubmit, translateText("提交"));
        presenter.restorePrinter(getArguments());
    }

    void onSubmitClick() {
        // Any tap the debouncer reports as a repeat for this key is dropped, so one burst of taps
        // sends a single showItem(0, "") to the presenter.
        if (ClickDebouncer.isRepeatClick("SalesPathUpFragment_click")) {
            return;
        }
        presenter.showItem(0, "");
    }

    @Override
    public void showConfirmDialog(int which, String message) {
        ConfirmDialog.Builder builder = ConfirmDialog.builder(getActivity());
        builder.setTitle(message);
        builder.setWidth(screenWidth);
        // The lambda captures which, so confirming reports that same code to the presenter through
        // onTabSelected; closing the dialog any other way reports nothing.
        builder.setConfirmListener(() -> presenter.onTabSelected(which));
        ConfirmDialog dialog = builder.build();
        dialog.display();
        // The dialog is stored in the base fragment's currentDialog field after it is shown.
        currentDialog = dialog;
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public PrinterView createPresenter() {
        return new PutawayPresenter3(this);
    }

    @Override
    public void showCounts(String firstValue, String secondValue) {
        setTextValue(tvFirstValue, firstValue);
        setTextValue(tvSecondValue, secondValue);
    }

    /**
     * Code 1 writes the location and moves focus to the goods input so the next scan goes there;
     * code 2 writes the goods; any other code is ignored.
     */
    @Override
    public void showFieldValue(int filed, String value) {
        switch (filed) {
            case 1:
                setTextValue(etLocation, value);
                requestFocusSafely(etGoods);
                break;
            case 2:
                setTextValue(etGoods, value);
                break;
        }
    }

    /**
     * Runs after each change to the location text (the watcher is attached in
     * SalesPathUpNewFragment_) and forwards the whole current string, not just the change.
     */
    void onLocationScanned(){
        presenter.showPrintError(getEditTextString(etLocation));
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    /**
     * Each call builds a new adapter, and refreshList only notifies the one built most recently.
     */
    @Override
    public void initGoodsList(List<Goods> goodsList, List<String> sortedItems) {
        //初始化RecyclerView
        goodsAdapter = new LocationAdapter(goodsList, getActivityContext());
        goodsAdapter.setTags(sortedItems);
        // A row selection sends the row index under range code 1; positionId is not used.
        goodsAdapter.setSelectListener((index, positionId) -> {
            presenter.onRangeChanged(1, index);
        });

        // Only the tag reaches the presenter; index and positionId are dropped.
        goodsAdapter.setTextListener((index, tag, positionId) -> {
            presenter.showPrintCode(tag);
        });
        setControlledRecycler(goodsAdapter, rvGoods);
    }
}
