/*
 * Screen for choosing a printer and starting a print. initViews sets translated labels, makes the
 * remark scrollable and passes the arguments to the presenter. The presenter reports back through
 * showStatus, showHosts and onMessage. Spinner picks and the two buttons are forwarded to it as
 * onRangeChanged and showItem calls.
 */
package com.telvodor.wms.ui.fragment.stockout;

import android.app.Dialog;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.HostView;
import com.telvodor.wms.presenter.SummaryView;
import com.telvodor.wms.base.bean.Host;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.picking2.PickPrintPresenter;

import java.util.List;

public class BatchPrintFragment extends BaseFragment<SummaryView> implements HostView {

    Spinner printerSpinner;

    TextView statusView;

    TextView printerStatusView;

    TextView updateButton;

    TextView printButton;

    TextView remarkView;

    TextView printerLabel;

    TextView errorView;

    Dialog progressDialog;

    void initViews() {
        setActionBarTitle(translateText("打印"));
        setTextValue(printerLabel, translateWithColon("打印机"));

        setTextValue(statusView, translateText("请选择打印机"));
        setTextValue(remarkView, translateText("打印备注"));
        setTextValue(updateButton, translateText("更新打印机"));
        setTextValue(printButton, translateText("开始打印"));

        // Lets a remark longer than the view scroll inside it; this assumes remarkView was bound,
        // since it is dereferenced directly.
        remarkView.setMovementMethod(ScrollingMovementMethod.getInstance());
        presenter.onRestoreState(getArguments());
    }

    @Override
    public SummaryView createPresenter() {
        return new PickPrintPresenter(this);
    }

    /**
     * Routes by code: 0 writes the status in grey, 2 writes it in red, 1 goes to the printer
     * status view, 3 to the remark and 4 to the error view. Any other code is ignored.
     */
    @Override
    public void showStatus(int status, String msg) {
        switch (status) {
            case 0:
                setTextValue(statusView, msg);
                setTextColorValue(statusView, Color.parseColor("#666666"));
                break;
            case 1:
                setTextValue(printerStatusView, msg);
                break;
            case 2:
                setTextValue(statusView, msg);
                setTextColorValue(statusView, Color.RED);
                break;
            case 3:
                setTextValue(remarkView, msg);
                break;
            case 4:
                setTextValue(errorView, msg);
                break;
        }
    }

    /**
     * The selected flag is not used; the position goes to the presenter as is, so a cleared
     * selection arrives as -1.
     */
    void selectPrinter(boolean selected, int position) {
        presenter.onRangeChanged(0, position);
    }

    void startPrint() {
        // Taps that ClickDebouncer reports as repeats for this key are dropped; otherwise the
        // presenter receives action 1 with an empty string.
        if (!ClickDebouncer.isRepeatClick("BatchPrintFragment_printClick")) {
            presenter.showItem(1, "");
        }
    }

    void updatePrinter() {
        // Same debounce pattern under its own key, sending action 3.
        if (!ClickDebouncer.isRepeatClick("BatchPrintFragment_updateClick")) {
            presenter.showItem(3, "");
        }
    }

    // Messages are suppressed while the progress dialog is showing.
    @Override
    public void onMessage(String msg) {
        // A null dialog counts as not showing, so messages then pass through to the base class.
        if (null != progressDialog && progressDialog.isShowing()) {
            return;
        }
        super.onMessage(msg);
    }

    @Override
    public void showHosts(List<Host> hostList, int id, boolean printing) {
        // The id selects the default item. While printing the spinner is disabled so the printer
        // can't be switched; nothing here re-enables it when printing is false.
        setSpinnerItemsDefault(printerSpinner, hostList, id);
        if (printing) {
            setEnabledState(printerSpinner, false);
        }
    }
}
