/*
 * Shows the local configuration screen, with three switches and two printer radio buttons whose
 * check changes go to the presenter, while the presenter pushes stored states back through
 * setCheck. The presenter's init runs after the views are bound, and setCheck drives the same
 * widgets whose listeners call back into the presenter. Turning the battery option on or off is
 * carried out on the application object, which registers or unregisters its battery receiver.
 */
package com.telvodor.wms.ui.fragment.setting;

import android.widget.RadioButton;
import android.widget.Switch;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IConfigurationSettingPresenter;
import com.telvodor.wms.aninterface.view.IConfigurationSettingView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_configuration_setting)
public class ConfigurationSettingFragment extends BaseFragment<IConfigurationSettingPresenter>
        implements IConfigurationSettingView {

    @ViewById(R.id.sb_use_back)
    Switch sbUseBack;
    @ViewById(R.id.sb_battery)
    Switch sbBattery;
    @ViewById(R.id.sb_data)
    Switch sbData;
    @ViewById(R.id.rb_386a)
    RadioButton rb368A;
    @ViewById(R.id.rb_488bt)
    RadioButton rb488bt;

    @AfterViews
    void afterViews() {
        setActionBarTitle("本地设置");

        // Listeners are attached before this runs, so any state that init pushes through setCheck
        // and that differs from a widget's current state also fires the matching handler below.
        mPresenter.init();
    }

    @CheckedChange(R.id.sb_data)
    void checkChange(boolean ischeck) {
        mPresenter.sbDataCheck(ischeck);
    }

    @CheckedChange(R.id.sb_battery)
    void sbBatteryCheckChange(boolean ischeck) {
        mPresenter.sbBatteryCheck(ischeck);
    }

    /**
     * The boolean is ignored and the choice is read from the first radio button, so any event that
     * arrives while it is unchecked reports the second printer type.
     */
    @CheckedChange({R.id.rb_386a, R.id.rb_488bt})
    void printerType(boolean ischech) {
        if (rb368A.isChecked()) {
            mPresenter.checkQR386A();
        } else {
            mPresenter.checkQR488Bt();
        }
    }

    @CheckedChange(R.id.sb_use_back)
    void sbUseBackChange(boolean ischeck){
        mPresenter.sbUseBack(ischeck);
    }

    @Override
    public void setCheck(int which, boolean check) {
        // Index map: 0 battery, 1 data, 2 and 3 the two printer buttons, 4 use-back, and other
        // values do nothing; setChecked only fires a listener when the state actually changes.
        switch (which) {
            case 0:
                sbBattery.setChecked(check);
                break;
            case 1:
                sbData.setChecked(check);
                break;
            case 2:
                rb368A.setChecked(check);
                break;
            case 3:
                rb488bt.setChecked(check);
                break;
            case 4:
                sbUseBack.setChecked(check);
                break;
        }
    }

    @Override
    public void registerBatteryReceiver(boolean check) {
        if (check) {
            APP.getInstance().registerBatteryReceiver();
        } else {
            APP.getInstance().unregisterBatteryReceiver();
        }
    }
}
