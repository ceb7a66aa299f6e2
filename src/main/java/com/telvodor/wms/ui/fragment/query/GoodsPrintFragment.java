/*
 * Looks up goods and prints their labels on a Bluetooth printer, forwarding clicks, list taps and
 * spinner choices to the presenter as numeric action codes. The presenter calls back through the
 * view interface to fill the goods list, both spinners and the barcode field, to open the
 * selection and delete dialogs, and to start a print. A BluetoothManager made in initManager holds
 * the printer link. Its callbacks either record the chosen device address or show status text on
 * the connect label.
 */
package com.telvodor.wms.ui.fragment.query;

import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.pda.print.bluetooh.BluetoothManager;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IGoodsPrintPresenter;
import com.telvodor.wms.aninterface.view.IGoodsPrintView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.GoodsPrintAdapter;
import com.telvodor.wms.ui.dialog.BarcodeMaintenanceDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.BluetoothPrintUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

/**
 * 货品打印
 */
@EFragment(R.layout.fragment_goods_print)
public class GoodsPrintFragment extends BaseFragment<IGoodsPrintPresenter> implements IGoodsPrintView, BluetoothManager.BluetoothCallback {
    @ViewById(R.id.connect)
    TextView connect;
    @ViewById(R.id.list_view)
    ListView listView;
    @ViewById(R.id.goods_barcode)
    EditText goodsBarcode;
    @ViewById(R.id.template_type)
    Spinner templateType;
    @ViewById(R.id.label_type)
    Spinner spLabelType;
    /**
     * Null until initManager runs, so connect clicks, printstatus, printBarcodeSet,
     * restoreBluetoothDevice and onDestroy all need the presenter to have called initManager
     * first.
     */
    private BluetoothManager manager;
    GoodsPrintAdapter mAdapter;
    String mac = "";

    @AfterViews
    void afterViews() {
        setActionBarTitle("货品信息打印");
        mPresenter.init();
    }

    @Click(R.id.connect)
    void connectClick() {
        manager.showSearchDeviceDialog(getActivity());
    }

    @Click(R.id.submit)
    void subClick() {
        // These integer codes are the only link to presenter behaviour, so changing one here needs
        // the matching change in the presenter.
        mPresenter.onClick(2, "");
    }

    @ItemClick(R.id.list_view)
    void itemClick(int position) {
        // List row taps use code 0, while the adapter's print button, set up in initValue, sends
        // code 2 with the same position index.
        mPresenter.onItemClick(0, position);
    }

    @ItemSelect(R.id.template_type)
    void itemSelect(boolean visable, int position) {
        // Template spinner choices go out as code 6 and label spinner choices as code 5, each with
        // the selected index.
        mPresenter.onItemClick(6, position);
    }

    @ItemSelect(R.id.label_type)
    void typeSelect(boolean visable, int position) {
        mPresenter.onItemClick(5, position);
    }

    @Click(R.id.tv_print_query)
    void tvQueryClick() {
        mPresenter.onScanBarcode(goodsBarcode.getText().toString());
    }

    @Override
    public void initManager(final int printerType) {
        manager = new BluetoothManager(this, printerType);
    }

    @Override
    public void initValue(List<Goods> list, int showwhich) {
        // A new adapter is built on every call, and refreshList only calls notifyDataSetChanged on
        // it, so later edits must be made to the list passed in here.
        mAdapter = new GoodsPrintAdapter(list);
        mAdapter.setPrintAction("打印");
        mAdapter.setShowWhich(showwhich);
        mAdapter.setPrintListener((position, button) -> GoodsPrintFragment.this.mPresenter.onItemClick(2, position));
        listView.setAdapter(mAdapter);
    }

    @Override
    public void initSpinner(List<PrintSelect> list, int type) {
        templateType.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinnercenter, R.id.spinner_title, list));
        templateType.setSelection(type);
    }

    @Override
    public void initTypeSpinner(List<String> list, int type) {
        spLabelType.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinnercenter, R.id.spinner_title, list));
        spLabelType.setSelection(type);
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void restoreBluetoothDevice(String address) {
        // An empty saved address skips binding, so no printer is connected until the user picks
        // one.
        if (!TextUtils.empty(address)) {
            manager.bindDevice(address);
        }
    }

    @Override
    public void onCallback(int code, String msg) {
        switch (code) {
            // Code 7 carries the selected device address, which is kept in mac and passed to the
            // presenter to save; any other code's message becomes the connect label's text.
            case 7:
                mac = msg;
                mPresenter.saveCurrentDeviceInfo(msg);
                break;
            default:
                connect.setText(msg);
                break;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_edit).setVisible(false);
        // Shows at most ten characters of name and adds an ellipsis when it cuts: a 14-character
        // name shows its first 10 characters plus "...", while a 6-character name shows whole.
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(String.valueOf(name.substring(0, name.length() > 10 ? 10 : name.length())) + (name.length() > 10 ? "..." : ""));

    }

    @Override
    public void selectGoodDialog(ArrayList<Goods> mGoods) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        currentDialog = new BarcodeMaintenanceDialog(getSelf(), mGoods, 2, screenWidth);
        ((BarcodeMaintenanceDialog) currentDialog).setOnChangedListener((which, data) -> {
            // Only change type 1 is acted on, and its data is cast to Integer and sent with code 1
            // as the chosen goods index.
            if (which == 1) {
                mPresenter.onItemClick(1, (Integer) data);
            }
        });
        currentDialog.show();
    }

    @Override
    public void popGoodsDeleteConfirmDialog(final int whichGoods, String message) {
        // The dismiss listener clears currentDialog so a closed dialog is not kept.
        currentDialog = new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton("确定",
                (arg0, arg1) -> GoodsPrintFragment.this.mPresenter.delGoodsItemAt(whichGoods)).setNegativeButton("取消",
                null).setOnDismissListener(arg0 -> currentDialog = null).create();

        currentDialog.show();

    }

    @Override
    public boolean printstatus() {
        return manager.isConnect();
    }

    @Override
    public void setText(int which, String content) {
        switch (which) {
            case 0:
                goodsBarcode.setText(content);
                break;
            default:
        }
    }

    @Override
    public void printBarcodeSet(final PrintMode mMode, final PrintBean mPrintBean) {
        // Without a connection the print is dropped, not queued: the user is told to connect, the
        // loading view is hidden and the device search dialog opens.
        if (!printstatus()) {
            toast("请连接打印机");
            hideLoadingView();
            manager.showSearchDeviceDialog(getActivity());
        } else {
            // The label height is calculated from the bean and mode before the page is set up from
            // the mode's width and height; then the content is filled in and printed.
            BluetoothPrintUtils.getInstance()
                    .setPrint(manager.getPrinter())
                    .calculateHeight(mPrintBean, mMode)
                    .pageSetUp(mMode.getWidth(), mMode.getHeight())
                    .setPrintInfo(mPrintBean, mMode)
                    .startPrint();
            hideLoadingView();
        }
    }


    @Override
    public void onDestroy() {
        manager.close();
        super.onDestroy();
    }
}
