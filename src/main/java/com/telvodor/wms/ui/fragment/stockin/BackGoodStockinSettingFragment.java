/*
 * Settings screen with five checkboxes whose states the presenter sets through checkShow and
 * receives back as a boolean array when save is clicked.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.widget.Button;
import android.widget.CheckBox;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IBackGoodStockinSettingPresenter;
import com.telvodor.wms.aninterface.view.IBackGoodStockinSettingView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_backgood_stockin_setting)
public class BackGoodStockinSettingFragment extends BaseFragment<IBackGoodStockinSettingPresenter> implements IBackGoodStockinSettingView {

    @ViewById(R.id.logistics_no)
    CheckBox logistics_no;
    @ViewById(R.id.telphone)
    CheckBox telphone;
    @ViewById(R.id.net_name)
    CheckBox net_name;
    @ViewById(R.id.man_name)
    CheckBox man_name;
    @ViewById(R.id.order_no)
    CheckBox order_no;
    @ViewById(R.id.save)
    Button save;

    @AfterViews
    void afterViews() {
        setActionBarTitle("退货设置");
        // Runs after the checkboxes are bound, so the presenter may call checkShow right away.
        mPresenter.init();
    }

    @Click(R.id.save)
    void saveClick() {
        // Array indices are zero-based while checkShow codes start at 1. show[0] pairs with
        // checkShow(1, ...), the logistics_no box, and show[4] pairs with code 5.
        boolean[] show = new boolean[5];
        show[0] = logistics_no.isChecked();
        show[1] = telphone.isChecked();
        show[2] = net_name.isChecked();
        show[3] = man_name.isChecked();
        show[4] = order_no.isChecked();
        mPresenter.onSaveShowSetting(show);
    }

    @Override
    public void checkShow(int which, boolean check) {
        // Codes outside 1 to 5 change nothing.
        switch (which) {
            case 1:
                logistics_no.setChecked(check);
                break;
            case 2:
                telphone.setChecked(check);
                break;
            case 3:
                net_name.setChecked(check);
                break;
            case 4:
                man_name.setChecked(check);
                break;
            case 5:
                order_no.setChecked(check);
                break;
        }

    }
}
