/*
 * Shows the packed-boxes screen. After views bind, the presenter is initialized from the fragment
 * arguments and calls back into this view to fill the box list and template spinner, create the
 * Bluetooth manager and trigger auto-connect. Taps and selections go to the presenter as numeric
 * action codes: 0 delete, 1 print, 2 template position, 3 list row. Printing runs on a worker
 * thread, and main-thread work is routed through one Handler.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.pda.print.bluetooh.BluetoothManager;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPackedBoxPresenter;
import com.telvodor.wms.aninterface.view.IPackedBoxView;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.ui.adapter.PackedBoxAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.BluetoothPrintUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

/**
 * 已装箱子界面
 */
@EFragment(R.layout.fragment_picked_box)
public class PackedBoxFragment extends BaseFragment<IPackedBoxPresenter> implements IPackedBoxView,
        BluetoothManager.BluetoothCallback {
    /**
     * Null until the presenter calls initPrintManage, so connect, status, print and teardown all
     * depend on that call coming first.
     */
    private BluetoothManager mManager;
    @ViewById(R.id.tv_connect)
    TextView tvConnect;
    @ViewById(R.id.sp_template)
    Spinner spTemplate;
    @ViewById(R.id.rcv_list)
    RecyclerView rcvGoodList;

    /**
     * Bound to the main looper so work posted from the print thread or from callbacks runs on the
     * UI thread, in posting order.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private PackedBoxAdapter mAdapter;

    @AfterViews
    void afterViews() {
        setActionBarTitle("已装箱子");
        mPresenter.initWithData(getArguments());
    }

    @Click(R.id.tv_delete)
    void tvDeleteClick() {
        mPresenter.onClick(0, "");
    }

    @Click(R.id.tv_print)
    void tvPrintClick() {
        mPresenter.onClick(1, "");
    }

    @Click(R.id.tv_connect)
    void tvConnectClick() {
        mManager.showSearchDeviceDialog(getSelf());
    }

    @ItemSelect(R.id.sp_template)
    void spTemplateItemSelect(boolean selected, int position) {
        mPresenter.onItemClick(2, position);
    }

    @Override
    public void initGoodsListValue(List<Object> goodList) {
        mAdapter = new PackedBoxAdapter(goodList, getSelf());
        // Only the row position is forwarded, with action code 3, and the adapter's type argument
        // is dropped.
        mAdapter.setOnItemClickListener((position, type) -> mPresenter.onItemClick(3, position));
        setupLinearRecycler(mAdapter, rcvGoodList, false);
    }

    @Override
    public void refrshRecycleView() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initSpinnerTemplate(List<PrintSelect> list, int idx) {
        ArrayAdapter adapter = new ArrayAdapter(getSelf(), R.layout.spinnercenter, R.id.spinner_title, list);
        spTemplate.setAdapter(adapter);
        spTemplate.setSelection(idx);
    }

    @Override
    public void autoConnect(String mac) {
        // Posting defers the bind until the current presenter call has returned to the main loop.
        mHandler.post(() -> mManager.bindDevice(mac));
    }

    @Override
    public void initPrintManage(int printType) {
        mManager = new BluetoothManager(this, printType);
    }

    @Override
    public void printPackOrder(List<PrintBean> beans, PrintMode printMode) {
        showLoadingView(false);
        // Each bean is printed in list order on one worker thread, chaining height calculation,
        // page setup, content and print with the same printMode.
        new Thread(() -> {
            for (PrintBean bean : beans) {
                BluetoothPrintUtils.getInstance().setPrint(mManager.getPrinter())
                        .calculateHeight(bean, printMode)
                        .pageSetUp(printMode.getWidth(), printMode.getHeight())
                        .setPrintInfo(bean, printMode)
                        .startPrint();
            }
            hideLoadingView();
            // notifyDataSetChanged must run on the UI thread, hence the post back from the worker.
            mHandler.post(this::refrshRecycleView);
        }).start();
    }

    @Override
    public boolean connectStatus() {
        return mManager.isConnect();
    }

    @Override
    public void onCallback(int code, String msg) {
        // code 7: device connected, message carries its MAC address
        if (code == 7) {
            mPresenter.savePrintMac(msg);
        } else {
            // Other codes show their message as connection status, and the null check covers
            // callbacks that arrive while the view is not bound.
            if (tvConnect != null)
                tvConnect.setText(msg);
        }
    }

    @Override
    public void onDestroy() {
        // Posted rather than called directly so that the close runs after any bindDevice already
        // queued on the same handler.
        mHandler.post(() -> mManager.close());
        super.onDestroy();
    }
}
