/*
 * Confirms one location scanned or typed into etInput, with two labelled variants picked by the
 * "type" argument: 0 selects the first title and button text, and any other value selects the
 * second. CollectAreaPresenter is created as the presenter and gets the fragment arguments in
 * initViews. After that it drives the screen through numeric view codes, and the confirm tap sends
 * the input back to it.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.CountView;
import com.telvodor.wms.presenter.CartView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.CleanInput;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.CollectAreaPresenter;

public class CollectAreaConfirmFragment extends BaseFragment<CartView> implements CountView {
    TextView tvArea;
    CleanInput etInput;
    TextView btnConfirm;
    LinearLayout llContainer;

    @Override
    public CartView createPresenter() {
        return new CollectAreaPresenter(this);
    }

    @Override
    public void setTextByType(int type, String text) {
        // View codes: 1 is the area label, 2 the input, and 4 the button text. Any other code is
        // ignored.
        switch (type) {
            case 1:
                setTextValue(tvArea, text);
                break;
            case 2:
                setTextValue(etInput, text);
                break;
            case 4:
                setTextValue(btnConfirm, text);
                break;
        }
    }

    @Override
    public void setViewVisible(int button, boolean visiable) {
        switch (button) {
            case 2:
                setVisibilityValue(llContainer, visiable ? View.VISIBLE : View.GONE);
                break;
        }
    }

    public void onConfirmClick() {
        if (ClickDebouncer.isRepeatClick("CollectAreaConfirmFragment_confirm")) {
            return;
        }
        // Code 1 carries the current input text. Repeat taps caught by the debouncer are dropped
        // before they reach the presenter.
        presenter.showItem(1, getEditTextString(etInput));
    }

    void initViews() {
        int type = getArguments().getInt("type");
        if (type == 0) { // 集货区
            setActionBarTitle(translate("集货区确认"));
            setTextValue(btnConfirm, translate("确定集货区"));
        } else {
            setActionBarTitle(translate("验货台确认"));
            setTextValue(btnConfirm, translate("确定验货台"));
        }
        setTextViewHint(etInput, translate("扫描或点击输入") + "...");
        presenter.onSaveState(getArguments());
    }
}
