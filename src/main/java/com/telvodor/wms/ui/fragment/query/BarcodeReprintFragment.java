/*
 * Label-reprint screen that sends label copies to a Bluetooth printer. The presenter drives it
 * through view callbacks that fill the spinners, list goods, set field text, report status and
 * start printing. The click, selection and text handlers pass user input back to the presenter.
 * The view fields are bound before setupToolbar runs, and bluetoothPrinter stays null until the
 * presenter calls initPrinter. For that reason, isPrinterConnected, onDestroy, connecting and
 * printing all depend on initPrinter having run.
 */
package com.telvodor.wms.ui.fragment.query;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.pda.print.model.PrintTask;
import com.telvodor.pda.print.bluetooh.BluetoothPrinter;
import com.telvodor.pda.print.command.LabelPrintBuilder;
import com.telvodor.wms.aninterface.view.ReprintView;
import com.telvodor.wms.mvp.presenter.BarcodeReprintPresenter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.view.adapter.GoodsAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.wms.mvp.presenter.impl.BarcodeReprintPresenterImpl;

import java.util.List;

public class BarcodeReprintFragment extends BaseFragment<BarcodeReprintPresenter>
        implements ReprintView, BluetoothPrinter.PrinterCallback {
    TextView connectButton;

    EditText barcodeInput;

    EditText queryInput;

    RecyclerView goodsList;

    Spinner labelSpinner;

    Spinner printSelectSpinner;

    private GoodsAdapter goodsAdapter;
    private BluetoothPrinter bluetoothPrinter;

    /**
     * Fragment arguments reach the presenter before onViewReady, so the presenter's initial state
     * is in place when it starts filling the view.
     */
    void setupToolbar() {
        setActionBarTitle(translate("条码重打"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            presenter.initArguments(bundle);
        }
        presenter.onViewReady();
    }

    @Override
    public BarcodeReprintPresenter createPresenter() {
        return new BarcodeReprintPresenterImpl(this);
    }

    @Override
    public void initPrinter(int printDeviceType, String printDeviceInfo) {
        bluetoothPrinter = new BluetoothPrinter(this, printDeviceType);
        // The address is only set when the device info is non-empty; otherwise the printer keeps
        // whatever address it starts with.
        if (!StringUtil.isEmpty(printDeviceInfo)) {
            bluetoothPrinter.setAddress(printDeviceInfo);
        }
    }

    @Override
    public boolean isPrinterConnected() {
        return bluetoothPrinter.isConnected();
    }

    @Override
    public void onDestroy() {
        bluetoothPrinter.release();
        super.onDestroy();
    }

    @Override
    public void setPrintSelectOptions(List<PrintSelect> printSelectList, int selectPosition) {
        setSpinnerItemsDefault(printSelectSpinner, printSelectList, selectPosition);
    }

    @Override
    public void setLabelOptions(List<String> labelList, int selectPosition) {
        setSpinnerItemsDefault(labelSpinner, labelList, selectPosition);
    }

    @Override
    public void showGoods(List<Goods> goodsList) {
        goodsAdapter = new GoodsAdapter(goodsList, getActivityContext());
        setControlledRecycler(goodsAdapter, this.goodsList);
    }

    @Override
    public void showFieldText(int fieldType, String content) {
        // Type 0 targets the query field and type 1 the barcode field; any other type is silently
        // ignored.
        switch (fieldType) {
            case 0:
                setTextValue(queryInput, content);
                break;
            case 1:
                setTextValue(barcodeInput, content);
                break;
        }
    }

    @Override
    public void showStatus(int type, String content) {
        // Type 7 messages go back to the presenter instead of the screen. Every other type
        // replaces the connect button's text; for example, showStatus(3, "Connected") relabels the
        // button.
        if (type != 7) {
            setTextValue(connectButton, content);
        } else {
            presenter.onStatusMessage(content);
        }
    }

    /**
     * Each action uses its own ClickDebouncer key, so a repeat on one button does not block the
     * others.
     */
    void onConnectClick() {
        // Each action uses its own ClickDebouncer key, so a repeat on one button does not block the
        // others.
        if (ClickDebouncer.isRepeatClick("BarcodeReprintFragment_tvConnectClick")) {
            return;
        }
        bluetoothPrinter.connect(getActivity());
    }

    void onPrintClick() {
        if (ClickDebouncer.isRepeatClick("BarcodeReprintFragment_tvPrintClick")) {
            return;
        }
        // Action code 0 asks the presenter to print; the presenter answers through startPrint.
        presenter.handleAction(0, "");
    }

    void onQueryClick() {
        if (ClickDebouncer.isRepeatClick("BarcodeReprintFragment_tvQueryClick")) {
            return;
        }

        presenter.query(getEditTextString(queryInput));
    }

    void onPrintModeSelected(boolean selected, int position) {
        // The selected flag is not forwarded. When nothing is selected, position -1 still reaches
        // the presenter under selector code 2, or code 3 for labels.
        presenter.select(2, position);
    }

    void onLabelSelected(boolean selected, int position) {
        presenter.select(3, position);
    }

    void onBarcodeChanged() {
        presenter.onBarcodeChanged(getEditTextString(barcodeInput));
    }

    @Override
    public void onGoodsSelected(int position) {
        // Selections reported before showGoods has created an adapter are dropped.
        if (goodsAdapter == null) {
            return;
        }
        goodsAdapter.setSelected(position);
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void startPrint(PrintMode printMode, PrintTask printTask, int count) {
        // The progress view is shown before the worker thread starts and is hidden by printLabels
        // after the last copy, so the UI thread never waits on the printer.
        showProgress(false);
        new Thread(() -> {
            printLabels(count, printTask, printMode);
        }).start();
    }

    private void printLabels(int count, PrintTask printTask, PrintMode printMode) {
        // A count of 0 or less prints nothing but still hides the loading view. Each copy binds
        // the builder to the printer's current connection, then runs begin, setSize, drawContent
        // and print in that order.
        for (int i = 0; i < count; i++) {
            LabelPrintBuilder cBuilder = LabelPrintBuilder.getInstance();
            cBuilder.setConnection(bluetoothPrinter.getConnection());
            cBuilder.begin(printTask, printMode);
            cBuilder.setSize(printMode.getWidth(), printMode.getHeight());
            cBuilder.drawContent(printTask, printMode);
            cBuilder.print();
        }
        hideLoadingView();
    }
}
