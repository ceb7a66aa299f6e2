/*
 * Menu screen for box-code maintenance that opens one of three child screens. Three of its four
 * buttons are gated by a setting the presenter reports through getSetting into count.
 * getFragmentClassName maps the ids 1 to 3 used with goFragment to screen classes. Take goods and
 * combine goods share screen 3 and are told apart by a "type" argument.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IBoxCodeMaintenancePresenter;
import com.telvodor.wms.aninterface.view.IBoxCodeMaintenanceView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_boxcode_maintenance)
public class BoxCodeMaintenanceFragment extends BaseFragment<IBoxCodeMaintenancePresenter> implements IBoxCodeMaintenanceView {

    /**
     * Setting value: 1 and 2 each block the combine-box, combine-goods and take-goods buttons with
     * a toast; any other value, including the starting 0, lets them through.
     */
    private int count = 0;

    @AfterViews
	void afterViews() {
        setActionBarTitle("箱码维护");
        mPresenter.init();
    }

    @Click(R.id.jibao)
    void packBoxClick() {
        // Packing is never gated by count.
        goFragment(1, null);
    }

    @Click(R.id.hecang)
    void combineBoxClick() {
        if (count == 1)
            toast("箱码允许重复已开启，不能使用此功能");
        else if (count == 2)
            toast("装箱数量唯一已开启，不能使用此功能");
        else
            goFragment(2, null);


    }

    @Click(R.id.hehuo)
    void combineGoodsClick() {
        if (count == 1)
            toast("箱码允许重复已开启，不能使用此功能");
        else if (count == 2)
            toast("装箱数量唯一已开启，不能使用此功能");
        else {
            Bundle bundle = new Bundle();
            // Type 2 is the combine-goods case; takeGoodsClick opens the same screen 3 with type
            // 1.
            bundle.putInt("type", 2);
            goFragment(3, bundle);
        }
    }

    @Click(R.id.qushang)
    void takeGoodsClick() {
        if (count == 1)
            toast("箱码允许重复已开启，不能使用此功能");
        else if (count == 2)
            toast("装箱数量唯一已开启，不能使用此功能");
        else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            goFragment(3, bundle);
        }
    }

    @Override
    public void getSetting(int setting) {
        // Only stored; nothing on screen changes, and the value takes effect at the next button
        // click.
        count = setting;
    }


    @Override
    public String getFragmentClassName(int id) {
        String path;
        switch (id) {
            case 1:
                path = PackingStockinFragment_.class.getName();
                break;
            case 2:
                path = CombineBoxFragment_.class.getName();
                break;
            case 3:
                path = TakeGoodsFragment_.class.getName();
                break;
            // Ids other than 1, 2 and 3 use the base class mapping.
            default:
                path = super.getFragmentClassName(id);
        }
        return path;
    }
}
