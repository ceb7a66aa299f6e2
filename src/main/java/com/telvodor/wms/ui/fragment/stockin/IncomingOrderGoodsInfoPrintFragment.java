/*
 * Prints goods labels on a Bluetooth printer and serves as the PrintView of PrintGoodsPresenter.
 * The presenter drives the screen. It calls createPrinter to build the BluetoothConnector, fills
 * the template picker and goods list through showTemplates and showGoods, and requests output
 * through printLabel or printText. User actions go back to the presenter as onRangeChanged calls
 * with a numeric key: 1 for a template choice, 3 for a goods row. The fragment passes itself to
 * the connector and implements its StatusListener, so the connector's status callbacks arrive at
 * onStatus.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.pda.print.bluetooh.BluetoothConnector;
import com.telvodor.pda.print.layout.PrintBuilder;
import com.telvodor.pda.print.style.GoodsFieldPrintData;
import com.telvodor.wms.aninterface.view.PrintView;
import com.telvodor.wms.presenter.ReportView;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.adapter.BatchCheckAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;

import app.order.presenter.PrintGoodsPresenter;

import java.util.List;

public class IncomingOrderGoodsInfoPrintFragment extends BaseFragment<ReportView> implements PrintView, BluetoothConnector.StatusListener {

    TextView linkStatusView;

    TextView messageView;

    LinearLayout connectPanel;

    SingleSelectSearchPopItem templatePicker;

    RecyclerView goodsList;

    TextView printButton;

    TextView printCountLabel;

    EditText barcodeInput;

    /**
     * Null until the presenter calls createPrinter. isPrinterReady, printLabel, printText,
     * connectPrinter and onDestroy all use it directly.
     */
    BluetoothConnector printerHelper;

    /**
     * A new adapter is built on every showGoods call, while showAdapter only refreshes the current
     * one.
     */
    BatchCheckAdapter goodsAdapter;

    @Override
    public void showGoods(final List<DaoGoods> goods
            , final List<String> tags
            , boolean showExpire
            , boolean showPcs) {
        goodsAdapter = new BatchCheckAdapter(goods, getActivity());
        goodsAdapter.setTags(tags);
        // A tap on a row reaches the presenter as range key 3 together with the row index.
        goodsAdapter.setOnItemClickListener(index -> presenter.onRangeChanged(3, index));
        goodsAdapter.setShowExpire(showExpire);
        goodsAdapter.setShowBatch(showPcs);
        setRecyclerAdapterWithDivider(goodsAdapter, goodsList);
    }

    void onBarcodeChanged() {
        String text = getEditTextString(barcodeInput);
        // Runs on every change to the barcode field, so each keystroke or scan sends the whole
        // current text to the presenter.
        presenter.showReportTitle(text);
    }

    @Override
    public void printLabel(final PrintMode printMode, final GoodsFieldPrintData item) {
        if (!isPrinterReady()) {
            // With no printer connected, nothing is printed. Instead the user sees a toast, the
            // loading indicator is shown and the connection dialog opens.
            showToast(translate("请连接打印机"));
            showLoading3();
            printerHelper.showDialog(getActivity());
        } else {
            PrintBuilder builder = PrintBuilder.getInstance();
            builder.setDriver(printerHelper.getPrinter());
            // The steps run in this order: measure the item for the mode, size the page from the
            // mode's width and height, draw, then print through the driver of the connected
            // printer.
            builder.measure(item, printMode);
            builder.setPageHeight(printMode.getWidth(), printMode.getHeight());
            builder.draw(item, printMode);
            builder.print();
        }
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void onDestroy() {
        // The connector is cancelled before super.onDestroy runs.
        printerHelper.cancel();
        super.onDestroy();
    }

    void initLabels() {
        setActionBarTitle(translateText("条码打印"));
        setTextValue(linkStatusView, translateText("链接状态"));
        setTextValue(printButton, translateText("打印"));
        setTextValue(printCountLabel, translateText("打印份数"));
        // The arguments are handed to the presenter only after the title and every label have been
        // set.
        presenter.onSaveState(getArguments());
    }

    @Override
    public ReportView createPresenter() {
        return new PrintGoodsPresenter(this);
    }

    @Override
    public void createPrinter(int printerType) {
        printerHelper = new BluetoothConnector(this, printerType);
    }

    @Override
    public void showTemplates(List<PrintSelect> templates, int selectedIndex) {
        // An index past the end shows an empty value. For example, with two templates, index 2
        // gives "" and index 1 gives the second template's showName.
        String selected = templates.size() > selectedIndex
                ? templates.get(selectedIndex).showName : "";
        templatePicker.setValue(selected);
        templatePicker.setItems(templates);
        templatePicker.setTitle(translateText("打印模板"));
        templatePicker.setCancelable(false);
        // The popup height is 80% of the screen height, truncated to an int. For example, a screen
        // height of 1280 gives 1024.
        templatePicker.setPopupLayout((int) (screenHeight * 0.8));
        templatePicker.setPopupHint(translateText("请选择打印模板"));
        // Choosing a template reaches the presenter as range key 1.
        templatePicker.setSelectListener(index -> presenter.onRangeChanged(1, index));
        templatePicker.bindActivity(getActivity());
    }

    @Override
    public void printText(String msg) {
        // Text that StringUtil treats as empty does not start autoConnect.
        if (!StringUtil.isEmpty(msg)) {
            printerHelper.autoConnect(msg);
        }
    }

    @Override
    public void showAdapter() {
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void onStatus(int state, String msg) {
        // State 7 goes to the presenter; every other state is shown in the message view
        if (state == 7) {
            presenter.showReportTip(msg);
        } else {
            setTextValue(messageView, msg);
        }
    }

    @Override
    public void showFieldError(int key, String error) {
        // Key 0 writes to the message view and key 1 into the barcode field, and any other key is
        // ignored. Writing into the barcode field fires its text watcher, which sends the text to
        // the presenter again.
        switch (key) {
            case 0:
                setTextValue(messageView, error);
                break;
            case 1:
                setTextValue(barcodeInput, error);
                break;
        }
    }

    @Override
    public boolean isPrinterReady() {
        // The answer comes from the connector's isPrinterConnected, which printLabel checks before
        // it prints.
        return printerHelper.isPrinterConnected();
    }

    void connectPrinter() {
        printerHelper.showDialog(getActivity());
    }

    void resetPrintState() {
        // The print button is bound to this method, which sends key 2 with an empty value to the
        // presenter.
        presenter.showItem(2, "");
    }
}
