/*
 * Drives a goods-taking screen with Bluetooth label printing, acting as a passive view for its
 * presenter. afterViews hands the arguments to the presenter, which is expected to call back
 * initManager, initGoodListValue, initSpinnerTemplateValue, setText and restoreBluetoothDevice to
 * fill the screen. User actions go back to the presenter as numeric codes: 0 submit, 2 reset, 3
 * print, 4 template choice, 5 list item. The Bluetooth manager must exist, through initManager,
 * before connect clicks, restoreBluetoothDevice, printstatus, printing or onDestroy, because each
 * of these dereferences it.
 */
package com.telvodor.wms.ui.fragment.stockin;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.pda.print.bluetooh.BluetoothManager;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.ITakeGoodsPresenter;
import com.telvodor.wms.aninterface.view.ITakeGoodsView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.TakeGoodAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.BluetoothPrintUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_take_goods)
public class TakeGoodsFragment extends BaseFragment<ITakeGoodsPresenter> implements
        ITakeGoodsView, BluetoothManager.BluetoothCallback {

    @ViewById(R.id.tv_connect)
    TextView tvConnect;
    @ViewById(R.id.sp_template)
    Spinner spTemlapte;
    @ViewById(R.id.et_boxcode)
    EditText etBoxcode;
    @ViewById(R.id.rcv_list)
    RecyclerView rcvGoodList;
    @ViewById(R.id.tv_print_info)
    TextView tvPrintInfo;
    @ViewById(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Created in initGoodListValue; refreshRecycleView fails if called before that.
     */
    private TakeGoodAdapter mAdapter;
    private BluetoothManager manager;

    @AfterViews
    void afterViews() {
        // All list, spinner and printer setup arrives through the view callbacks below, not in
        // this method.
        mPresenter.initWithData(getArguments());
    }

    @Click(R.id.tv_submit)
    void btnSubmitClick() {
        mPresenter.onClick(0, "");
    }

    @Click(R.id.tv_reset)
    void tvResetClick() {
        mPresenter.onClick(2, "");
    }

    @Click(R.id.tv_print)
    void tvPrintClick() {
        mPresenter.onClick(3, "");
    }

    @Click(R.id.tv_connect)
    void tvConnectClick() {
        manager.showSearchDeviceDialog(getSelf());
    }

    @ItemSelect(R.id.sp_template)
    void spTemplateItemSelect(boolean hasSelected, int position) {
        // hasSelected is ignored, so a nothing-selected event reaches the presenter as position
        // -1.
        mPresenter.onItemClick(4, position);
    }

    @Override
    public void initManager(int type) {
        manager = new BluetoothManager(this, type);
    }

    @Override
    public void setFragmentTitle(String title) {
        setActionBarTitle(title);
    }

    @Override
    public void initGoodListValue(List<Goods> goods,int showWhich,int functionType) {
        mAdapter = new TakeGoodAdapter(goods, getSelf());
        mAdapter.setmShowInfo(showWhich);
        mAdapter.setFunctionType(functionType);
        mAdapter.setOnItemClickListener((position, id) ->
                mPresenter.onItemClick(5, position));
        // Only the new count is forwarded; the position and id from the adapter are dropped.
        mAdapter.setOnItemNumChangeListener((position, count, id) -> {
            mPresenter.numChange(count);
        });
        setRecyclerAdapterWithDivider(mAdapter, rcvGoodList);
    }

    @Override
    public void refreshRecycleView() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initSpinnerTemplateValue(List<PrintSelect> printSelects, int selectItemPosition) {
        // ArrayAdapter shows each PrintSelect through its toString() in the spinner_title view.
        spTemlapte.setAdapter(new ArrayAdapter<>(getSelf(), R.layout.spinnercenter, R.id.spinner_title, printSelects));
        spTemlapte.setSelection(selectItemPosition);
    }

    @Override
    public void setText(int textId, String value) {
        // Ids outside 1 to 3 are silently ignored.
        switch (textId) {
            case 1:
                etBoxcode.setText(value);
                break;
            case 2:
                tvPrintInfo.setText(value);
                break;
            case 3:
                tvSubmit.setText(value);
                break;
        }
    }

    @Override
    public void restoreBluetoothDevice(String macDevice) {
        // An empty saved MAC means no device was remembered, so no binding is tried.
        if (!TextUtils.empty(macDevice)) {
            manager.bindDevice(macDevice);
        }
    }

    @Override
    public boolean printstatus() {
        return manager.isConnect();
    }

    @Override
    public void onCallback(int type, String message) {
        // type 7 carries the current device info to persist
        if (type == 7) {
            mPresenter.saveCurrentDeviceInfo(message);
        } else {
            // The view field can be null when the callback arrives after the view is gone.
            if (tvConnect != null)
                tvConnect.setText(message);
        }
    }

    @Override
    public void printBarcodeSet(PrintMode printMode, PrintBean data) {
        // Without a connection the dialog opens instead, and the print is not retried after
        // connecting.
        if(!printstatus()){
            toast("请连接打印机");
            manager.showSearchDeviceDialog(getActivity());
        }else {
            showLoadingView(false);
            // The chain runs left to right, so printMode.getHeight() is read only after
            // calculateHeight has run on the same printMode.
            BluetoothPrintUtils.getInstance()
                    .setPrint(manager.getPrinter())
                    .calculateHeight(data,printMode)
                    .pageSetUp(printMode.getWidth(), printMode.getHeight())
                    .setPrintInfo(data, printMode)
                    .startPrint();
            // Hidden as soon as startPrint returns.
            hideLoadingView();
        }
    }

    @Override
    public void onDestroy() {
        // Closes the Bluetooth connection before the base class tears down the fragment.
        manager.close();
        super.onDestroy();
    }
}
