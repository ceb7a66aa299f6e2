/*
 * Runs the quick packing screen, which lists an order's goods, lets the operator choose a print
 * template and prints a packing label over Bluetooth. The presenter drives it: it creates the
 * BluetoothManager through initPrintManage, fills the list and the template spinner, and asks for
 * auto-connection and printing. The fragment acts as the manager's callback and relays connection
 * messages. mManager must exist before any connect, status, print, navigation or destroy call,
 * since each of these dereferences it.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.pda.print.bluetooh.BluetoothManager;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IQuickPackingPresentert;
import com.telvodor.wms.aninterface.view.IQuickPackingView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.ui.adapter.QuickPickingAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.BluetoothPrintUtils;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_quick_packing)
public class QuickPackingFragment extends BaseFragment<IQuickPackingPresentert> implements IQuickPackingView, BluetoothManager.BluetoothCallback {

    @ViewById(R.id.et_order_no)
    EditText etOrderNo;
    @ViewById(R.id.tv_connect)
    TextView tvConnect;
    @ViewById(R.id.sp_template)
    Spinner spTempalte;
    @ViewById(R.id.rcv_list)
    RecyclerView rcvGoodList;

    /**
     * Assigned only in initPrintManage, so it stays null until the presenter calls that.
     */
    BluetoothManager mManager;

    private QuickPickingAdapter mAdapter;


    @AfterViews
    void afterViews() {
        setActionBarTitle("快捷装箱");
        mPresenter.init();
    }

    @Click(R.id.tv_examine)
    void tvExamineClick() {
        mPresenter.onClick(2, "");
    }

    @Click(R.id.tv_picked)
    void tvPickedClick() {
        mPresenter.onClick(3, "");
    }

    @Click(R.id.tv_picking)
    void tvPickingClick() {
        mPresenter.onClick(4, "");
    }

    @Click(R.id.tv_connect)
    void tvConnectClick() {
        // Opens the manager's device search dialog; connection progress comes back through
        // onCallback.
        mManager.showSearchDeviceDialog(getSelf());
    }

    @AfterTextChange(R.id.et_order_no)
    void etOrderNoAfterTextChange() {
        mPresenter.orderNoChange(etOrderNo.getText().toString());
    }

    @ItemSelect(R.id.sp_template)
    void spTemplateItemSelect(boolean choose, int pos) {
        // Forwarded as code 1 whatever the choose flag is, so a cleared selection arrives with
        // position -1.
        mPresenter.onItemClick(1, pos);
    }

    @Override
    public void initGoodListValue(List<Goods> list, int showWhich) {
        // Each call builds a new adapter. Item taps become code 5 with their position, while
        // quantity edits forward only the new number and drop the row position and type.
        mAdapter = new QuickPickingAdapter(list, getSelf());
        mAdapter.setmShowInfo(showWhich);
        mAdapter.setOnItemClickListener((position, type) -> mPresenter.onItemClick(5, position));
        mAdapter.setOnItemNumChangeListener((position, num, type) -> mPresenter.numChange(num));

        setRecyclerAdapterWithDivider(mAdapter, rcvGoodList);
    }

    @Override
    public void refresshRecycleView() {
        // Works only after initGoodListValue has created mAdapter.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initSpinnerTemplate(List<PrintSelect> list, int index) {
        spTempalte.setAdapter(new ArrayAdapter(getSelf(), R.layout.spinnercenter, R.id.spinner_title, list));
        spTempalte.setSelection(index);
    }

    @Override
    public void setText(int widgetId, String text) {
        switch (widgetId) {
            // Only widget id 1 is handled; setting the order field also triggers
            // etOrderNoAfterTextChange.
            case 1:
                etOrderNo.setText(text);
                break;

            default:

                break;
        }
    }

    @Override
    public void initPrintManage(int type) {
        mManager = new BluetoothManager(QuickPackingFragment.this, type);
    }

    @Override
    public void autoConnect(String mac) {
        mManager.bindDevice(mac);
    }

    @Override
    public boolean connectStatus() {
        return mManager.isConnect();
    }

    @Override
    public void printPackOrder(PrintMode mode, PrintBean printBean) {
        // The loading view wraps the whole print chain: the printer comes from the manager, height
        // is calculated from the bean and mode, the page is set to the mode's width and height,
        // then content is filled and printing starts, all on the calling thread.
        showLoadingView(false);
        BluetoothPrintUtils.getInstance().setPrint(mManager.getPrinter())
                .calculateHeight(printBean, mode)
                .pageSetUp(mode.getWidth(), mode.getHeight())
                .setPrintInfo(printBean, mode).startPrint();
        hideLoadingView();
    }

    @Override
    public void onCallback(int type, String message) {

        // Type 7 carries a device address, which the presenter saves; any other type is status
        // text for the connect button, skipped if the view has been destroyed.
        if (type == 7) {
            mPresenter.savePrintMac(message);
        } else {
            if (tvConnect != null) {
                tvConnect.setText(message);
            }
        }

    }

    @Override
    public String getFragmentClassName(int flag) {

        // close is posted to the main looper, so it runs after this method returns and the
        // navigation goes ahead first. Flag 2 leads to PackedBoxFragment_, and other flags are
        // left to the base class.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(()-> mManager.close());

        return flag == 2 ? PackedBoxFragment_.class.getName() : super.getFragmentClassName(flag);

    }

    @Override
    public void onDestroy() {
        // The Bluetooth connection is closed before the base class finishes destroying the
        // fragment.
        mManager.close();
        super.onDestroy();
    }
}
