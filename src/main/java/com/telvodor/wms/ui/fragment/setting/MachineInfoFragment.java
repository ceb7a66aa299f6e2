/*
 * Machine information screen that measures the display, hands the size to the presenter, and shows
 * the list the presenter returns through initValue in a ListView.
 */
package com.telvodor.wms.ui.fragment.setting;

import android.util.DisplayMetrics;
import android.widget.ListView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IMachineInfoPresenter;
import com.telvodor.wms.aninterface.view.IMachineInfoView;
import com.telvodor.wms.base.bean.MachineInfo;
import com.telvodor.wms.ui.adapter.MachineInfoAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_machine_info)
public class MachineInfoFragment extends BaseFragment<IMachineInfoPresenter> implements IMachineInfoView {
    @ViewById(R.id.list_view)
    ListView listView;

    MachineInfoAdapter mAdapter;

    @AfterViews
    void afterViews() {
        setActionBarTitle("机器信息");

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Width and height joined by an asterisk, so 720 and 1280 become "720*1280".
        String s = dm.widthPixels + "*" + dm.heightPixels;
        mPresenter.initInfo(s);
    }

    @Override
    public void initValue(List<MachineInfo> list) {
        // Each call builds a new adapter over the given list and replaces the previous one.
        mAdapter = new MachineInfoAdapter(list);
        listView.setAdapter(mAdapter);
    }

}
