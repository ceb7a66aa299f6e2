/*
 * Device model selection screen: the presenter loads barcode configuration entries into a vertical
 * RecyclerView, tapping a row reports its position to the presenter, and the submit button sends
 * code 2. When the presenter settles on a configuration, initBarcode registers the application's
 * barcode receiver with that entry's scan key, data key and data type, and setText shows the
 * current model name.
 */
package com.telvodor.wms.ui.fragment.setting;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.ISelectScanKeyPresenter;
import com.telvodor.wms.aninterface.view.ISelectScanKeyView;
import com.telvodor.wms.base.bean.BarcodeCfgBean;
import com.telvodor.wms.ui.adapter.SelectScanKeyAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_select_scan_key)
public class SelectScanKeyFragment extends BaseFragment<ISelectScanKeyPresenter> implements ISelectScanKeyView {
    @ViewById(R.id.listview)
    RecyclerView recyclerView;
    @ViewById(R.id.current_model)
    TextView currentModel;

    SelectScanKeyAdapter mAdapter = null;

    @AfterViews
    void afterViews() {
        setActionBarTitle("设备型号");

        mPresenter.init();
    }

    @Click(R.id.submit)
    public void subClick() {
        mPresenter.onClick(2, "");
    }

    @Override
    public void initValue(List<BarcodeCfgBean> list) {
        if (mAdapter == null) {
            // Only the first call builds the adapter and the list setup, and later calls just
            // refresh it; the adapter keeps the list from the first call, so changes appear only
            // when they are made to that same list.
            mAdapter = new SelectScanKeyAdapter(getSelf(), list);
            mAdapter.setOnItemClickListener(position -> {
                // Row taps reach the presenter as code 0 with the adapter position.
                mPresenter.onItemClick(0, position);
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getSelf());
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setAdapter(mAdapter);

            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initBarcode(BarcodeCfgBean bean) {
        APP.getInstance().registerBarcodeReceiver(bean.scan_key, bean.data_key,bean.data_type);
    }

    @Override
    public void setText(int which, String message) {
        // Only index 0 is handled, and other values are ignored.
        switch (which) {
            case 0:
                currentModel.setText(message);
                break;
        }
    }
}
