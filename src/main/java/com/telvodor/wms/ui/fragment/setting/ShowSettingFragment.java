/*
 * Shows a screen of checkboxes that choose which goods fields are displayed and passes their state
 * to an IShowSettingPresenter. On start it sets the action bar title and calls the presenter's
 * init, while initValue and checkShow let the presenter set the boxes. Toggling a listed box
 * reports to onCheckChange, and the save button sends all eight states at once. Digits 1 to 8 in
 * checkShow and positions 0 to 7 in the saved array name the same boxes, offset by one.
 */
package com.telvodor.wms.ui.fragment.setting;

import android.widget.Button;
import android.widget.CheckBox;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IShowSettingPresenter;
import com.telvodor.wms.aninterface.view.IShowSettingView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_show_settings)
public class ShowSettingFragment extends BaseFragment<IShowSettingPresenter> implements IShowSettingView {

    @ViewById(R.id.spec_no)
    CheckBox specNo;
    @ViewById(R.id.goods_name)
    CheckBox goodsName;
    @ViewById(R.id.short_name)
    CheckBox shortName;
    @ViewById(R.id.goods_no)
    CheckBox goodsNo;
    @ViewById(R.id.goods_spec)
    CheckBox goodsSpec;

    @ViewById(R.id.cb_canPickNum)
    CheckBox cbCanPickNum;

    @ViewById(R.id.chk_baseUnit)
    CheckBox chkBaseUnit;

    @ViewById(R.id.chk_good_barccode)
    CheckBox chkGoodBarcode;

    @ViewById(R.id.save_show_show)
    Button saveShowShow;

    /**
     * The array order is fixed: index k holds the box that checkShow selects with k + 1, for
     * example states[5] is chkBaseUnit, which checkShow selects with 6.
     */
    @Click(R.id.save_show_show)
    void click() {
        boolean[] states = new boolean[8];
        states[0] = specNo.isChecked();
        states[1] = goodsName.isChecked();
        states[2] = shortName.isChecked();
        states[3] = goodsNo.isChecked();
        states[4] = goodsSpec.isChecked();
        states[5] = chkBaseUnit.isChecked();
        states[6] = chkGoodBarcode.isChecked();
        states[7] = cbCanPickNum.isChecked();
        mPresenter.onSaveShowSetting(states);
    }

    /**
     * Runs once the views are bound, so mPresenter.init may touch any checkbox.
     */
    @AfterViews
    void afterView() {
        setActionBarTitle("显示设置");
        mPresenter.init();
    }

    /**
     * Fires whenever one of the listed boxes actually changes state, including changes made by
     * setChecked in checkShow.
     */
    @CheckedChange({R.id.spec_no, R.id.goods_name, R.id.goods_no, R.id.short_name, R.id.goods_spec
            , R.id.chk_baseUnit, R.id.chk_good_barccode})
    void checkChange() {
        mPresenter.onCheckChange();
    }

    /**
     * Each decimal digit of showValue names one box to check, read from the lowest digit up: "135"
     * gives 5, 3 then 1, checking goodsSpec, shortName and specNo. Boxes not named are left as
     * they are and never cleared.
     */
    @Override
    public void initValue(String showValue) {
        // A null or non-numeric value makes Integer.valueOf throw NumberFormatException; "0" skips
        // the loop and checks nothing.
        int showwhich = Integer.valueOf(showValue);
        // Digits 0 and 9, and the negative remainders of a negative number, match no case in
        // checkShow and are skipped; an inner 0 does not stop the loop, as in "105", which checks
        // goodsSpec and specNo.
        while (showwhich != 0) {
            checkShow(showwhich % 10, true);
            showwhich = showwhich / 10;
        }
    }

    /**
     * Indexes outside 1 to 8 fall through the switch without effect; isShow is applied as given,
     * so this can also clear a box.
     */
    @Override
    public void checkShow(int showIndex, boolean isShow) {
        switch (showIndex) {
            case 1:
                specNo.setChecked(isShow);
                break;
            case 2:
                goodsName.setChecked(isShow);
                break;
            case 3:
                shortName.setChecked(isShow);
                break;
            case 4:
                goodsNo.setChecked(isShow);
                break;
            case 5:
                goodsSpec.setChecked(isShow);
                break;
            case 6:
                chkBaseUnit.setChecked(isShow);
                break;
            case 7:
                chkGoodBarcode.setChecked(isShow);
                break;
            case 8:
                cbCanPickNum.setChecked(isShow);
                break;
        }
    }
}
