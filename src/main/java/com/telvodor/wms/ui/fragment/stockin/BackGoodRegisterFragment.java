/*
 * Drives one screen made of three spinners, an input box, a title, a detail row and a logistics
 * RecyclerView, with the logic held by a presenter that is created with this fragment as its view.
 * Taps and spinner picks become presenter calls that carry a numeric code plus the current input
 * text or the picked position. The view methods below let the presenter fill spinners, set texts,
 * show or hide the detail row and switch the list in or out of select mode. View fields are bound
 * by BackGoodRegisterFragment_ before it calls setupToolbar.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.BackGoodRegisterView;
import com.telvodor.wms.mvp.presenter.BackGoodRegisterPresenter;
import com.telvodor.wms.base.bean.Logistics;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.list.adapter.LogisticsListAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.MySpinner;
import com.telvodor.wms.utils.ClickDebouncer;

import app.logic.mvp.presenter.impl.BackGoodRegisterPresenterImpl;

import java.util.List;

public class BackGoodRegisterFragment extends BaseFragment<BackGoodRegisterPresenter> implements BackGoodRegisterView {

    Spinner spLogistics;
    MySpinner spLogisticsType;
    EditText etInput;
    Spinner spReason;
    RecyclerView rvLogistics;
    TextView tvTitle;
    LinearLayout layoutDetail;
    TextView tvDetailFirst;
    TextView tvDetailSecond;

    private LogisticsListAdapter logisticsAdapter;

    /**
     * Runs from BackGoodRegisterFragment_.onViewChanged after every view field is bound, so
     * loadData can push data into the spinners and list; it runs again each time the view is
     * recreated.
     */
    void setupToolbar() {
        setActionBarTitle(translate("退货登记"));
        presenter.loadData();
    }

    @Override
    public BackGoodRegisterPresenter createPresenter() {
        return new BackGoodRegisterPresenterImpl(this);
    }

    /**
     * Sends the current input text with action code 5; a tap the debouncer flags as a repeat sends
     * nothing.
     */
    void onShowListClick() {
        if (ClickDebouncer.isRepeatClick("BackGoodRegisterFragment_ivShowListClick")) {
            return;
        }
        presenter.handleAction(5, getEditTextString(etInput));
    }

    /**
     * Called after every edit of etInput, one call per typed character, with no debounce.
     */
    public void onSearchTextChanged() {
        presenter.onInputTextChanged(getEditTextString(etInput));
    }

    /**
     * position is -1 when the spinner reports nothing selected, and it reaches the presenter
     * unchanged; the selected flag is not passed on.
     */
    void onLogisticsTypeSelected(boolean selected, int position) {
        if (ClickDebouncer.isRepeatClick("BackGoodRegisterFragment_setSpLogisticsTypeItemSelect")) {
            return;
        }
        presenter.handleSelection(4, position);
    }

    void onLogisticsSelected(boolean selected, int position) {
        if (ClickDebouncer.isRepeatClick("BackGoodRegisterFragment_spLogisticsItemSelect")) {
            return;
        }
        presenter.handleSelection(1, position);
    }

    /**
     * Unlike the other two spinners, reason picks are not debounced, so every selection event
     * reaches the presenter.
     */
    void onReasonSelected(boolean selected, int position) {
        presenter.handleSelection(3, position);
    }

    void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("BackGoodRegisterFragment_tvSubmitClick")) {
            return;
        }
        presenter.handleAction(0, "");
    }

    /**
     * logisticsAdapter is set only by showLogisticsList, so this and enterSelectMode must run
     * after it; the notify redraws the rows in the new mode.
     */
    @Override
    public void exitSelectMode() {
        logisticsAdapter.setSelectMode(false);
        notifyRecyclerAdapter(logisticsAdapter);
    }

    /**
     * Only code 0 (title) and code 4 (input box) are handled; any other code is ignored.
     */
    @Override
    public void showText(int which, String value) {
        if (which == 0) {
            setTextValue(tvTitle, value);
        }
        if (which == 4) {
            setTextValue(etInput, value);
        }
    }

    /**
     * Only code 4 acts, by clearing focus from the input box; value is not read.
     */
    @Override
    public void setViewState(int which, Boolean value) {
        if (which == 4) {
            etInput.clearFocus();
        }
    }

    @Override
    public void fillLogisticsSpinner(List<Logistics> list, int index) {
        setSpinnerAdapter(spLogistics, list, index, 2131427662, R.id.print_error);
    }

    @Override
    public void fillLogisticsTypeSpinner(List<Logistics> list, int index) {
        setSpinnerItemsDefault(spLogisticsType, list, index);
    }

    @Override
    public void fillReasonSpinner(List<String> list, int index) {
        setSpinnerItemsDefault(spReason, list, index);
    }

    @Override
    public void showDetail(String arg1, String arg2) {
        // the detail row is hidden when there is no first value
        if (StringUtil.isEmpty(arg1)) {
            setVisibilityValue(layoutDetail, View.GONE);
            return;
        }
        setVisibilityValue(layoutDetail, View.VISIBLE);
        setTextValue(tvDetailFirst, arg1);
        setTextValue(tvDetailSecond, arg2);
    }

    @Override
    public void enterSelectMode() {
        logisticsAdapter.setSelectMode(true);
        notifyRecyclerAdapter(logisticsAdapter);
    }

    @Override
    public void refreshLogisticsTypeSpinner() {
        refreshSpinner(spLogisticsType);
    }

    /**
     * Each call builds a new adapter over the given list and replaces the previous one, so later
     * select-mode calls act on the newest list.
     */
    @Override
    public void showLogisticsList(List<Logistics> logistics) {
        logisticsAdapter = new LogisticsListAdapter(logistics, getActivity());
        setControlledRecyclerScroll(logisticsAdapter, rvLogistics, false);
    }
}
