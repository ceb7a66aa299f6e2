/*
 * Presenter for printing goods labels. onSaveState takes the goods and two batch flags from the
 * extras, unchecks every row, sets up the printer and loads label templates from the server,
 * reselecting the one saved under "Lcb". The user ticks goods and picks a template through
 * onRangeChanged, and sets copies through showReportTitle. showItem(2) validates and asks for
 * confirmation, and onTabSelected(2) prints on a background thread. Row ticks live in each goods
 * item's is_check field, 1 for ticked.
 */
package app.order.presenter;

import android.os.Bundle;

import com.telvodor.pda.print.style.GoodsFieldPrintData;
import com.telvodor.wms.aninterface.view.PrintView;
import com.telvodor.wms.presenter.ReportView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintModeDetail;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

public class PrintGoodsPresenter extends ShowSettingPresenter<PrintView> implements ReportView {

    /**
     * Index into printModes; restored from the saved template id on each load and otherwise left
     * as it was, starting at 0.
     */
    private int selectedIndex = 0;
    /**
     * From the "checkManage" extra; with it off, no production or expiry dates are printed.
     */
    private boolean batchExpireEnabled = false;
    /**
     * From the "checkBatch" extra; with it off, no batch number is printed.
     */
    private boolean batchEnabled = false;
    /**
     * Label copies per goods item, set from text in showReportTitle.
     */
    private int copies = 1;

    private List<DaoGoods> goodsList = new ArrayList<>();
    private List<PrintSelect> printModes = new ArrayList<>();

    public PrintGoodsPresenter(PrintView view) {
        super(view);
    }


    /**
     * Prints every ticked item copies times with a 500 ms pause after each label. Example: 2
     * ticked items and 3 copies give 6 labels and about 3 seconds of pauses. Each label uses a
     * Goods copy with dates or batch blanked where not printed.
     */
    private void printGoods() {
        PrintMode printMode = parseObject(printModes.get(selectedIndex).json, PrintMode.class);
        postTask("127");
        view.showLoadingView(false);
        new Thread(() -> {
            try {
                for (DaoGoods goods : goodsList) {
                    if (goods.is_check == 0)
                        continue;
                    // Dates print only when the item's uncheck_expire_date is 0 and the flag is
                    // on; the batch prints only when is_use_batch is 0 and its flag is on.
                    boolean printExpire = goods.uncheck_expire_date == 0 && batchExpireEnabled;
                    boolean printBatch = goods.is_use_batch == 0 && batchEnabled;
                    Goods printGoods = goods.copy(new Goods());
                    printGoods.production_date = printExpire ? goods.production_date : "";
                    printGoods.expire_date = printExpire ? goods.expire_date : "";
                    printGoods.batch_no = printBatch ? goods.batch_no : "";
                    GoodsFieldPrintData printData = new GoodsFieldPrintData(getAppName(), printGoods, getVersion());
                    printData.setOwner(owner);
                    for (int i = 0; i < copies; i++) {
                        view.printLabel(printMode, printData);
                        Thread.sleep(500);
                    }
                }
                // Runs on the worker thread; it is skipped when the sleep is interrupted.
                view.hideLoading2();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void loadPrintModes() {
        view.showLoadingView(false);
        RequestPromise requestPromise = networkApi.queryPrintTemplates("2");
        requestPromise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            view.hideLoading2();
        });
        //noinspection unchecked
        requestPromise.addDoneCallback((DoneCallback<List>) list -> {
            List<PrintSelect> value = list;
            view.hideLoading2();
            if (value == null || value.isEmpty()) {
                view.showMessage(translateText("数据为空"));
                view.hideLoading2();
                return;
            }
            // Matches the saved "Lcb" id against each template's rec_id. The default "-1" matches
            // nothing, and the selection is then left unchanged.
            String template = settings.getString("Lcb", "-1");
            for (int i = 0; i < value.size(); ++i) {
                value.get(i).showName = value.get(i).title;
                if (template.equals(value.get(i).rec_id)) {
                    selectedIndex = i;
                }
            }
            printModes.clear();
            printModes.addAll(value);
            view.showTemplates(printModes, selectedIndex);
        });
    }

    @Override
    public void onTabSelected(int tabId) {
        // Only tab 2 starts printing; the checks in showItem are not repeated here.
        if (tabId == 2)
            printGoods();
    }

    @Override
    public void onSaveState(Bundle extra) {
        ArrayList<DaoGoods> parcels = extra.getParcelableArrayList("goods_list");
        batchExpireEnabled = extra.getBoolean("checkManage");
        batchEnabled = extra.getBoolean("checkBatch");
        // Added to what the list already holds, then every row is unticked so nothing prints until
        // the user ticks it.
        goodsList.addAll(parcels);
        for (DaoGoods goods : goodsList) {
            goods.is_check = 0;
        }
        view.showGoods(goodsList, enabledTypes, batchExpireEnabled, batchEnabled);
        view.createPrinter(settings.getInt("Lfg", 0));
        // Text saved under "Lbh" by showReportTip is handed back to the view when the screen
        // opens.
        String report = settings.getString("Lbh", "");
        if (!StringUtil.isEmpty(report))
            view.printText(report);
        loadPrintModes();
    }

    @Override
    public void showReportTitle(String title) {
        // Empty text means one copy. Text that is not an integer makes Integer.parseInt throw, and
        // zero or a negative number is accepted here but rejected in showItem.
        if (title.isEmpty())
            copies = 1;
        else
            copies = Integer.parseInt(title);
    }

    @Override
    public void showReportTip(String report) {
        settings.putString("Lbh", report);
    }

    @Override
    public void showItem(int id, String info) {
        switch (id) {
            // Checks run in this order: copies above 0, at least one goods checked, printer
            // connected, a template is loaded and has nodes. Only then is the confirm dialog shown.
            case 2:
                if (copies <= 0) {
                    view.showMessage(translateText("打印份数需要大于0"));
                    return;
                }
                DaoGoods checkGoods = null;
                for (DaoGoods goods : goodsList) {
                    if (goods.is_check == 1) {
                        checkGoods = goods;
                        break;
                    }
                }
                if (checkGoods == null) {
                    view.showMessage(translateText("请勾选打印货品"));
                    return;
                }
                if (!view.isPrinterReady()) {
                    view.showMessage(translateText("请连接打印机"));
                    return;
                }
                if (printModes.isEmpty()) {
                    view.showMessage(translateText("模板内容为空，不能进行打印"));
                    return;
                }
                // The template JSON is parsed again here so that a template with no nodes is
                // refused before the dialog.
                PrintMode printMode = parseObject(printModes.get(selectedIndex).json, PrintMode.class);
                ArrayList<PrintModeDetail> details = printMode.nodes;
                if (details == null || details.isEmpty()) {
                    view.showMessage(translateText("模板内容为空，不能进行打印"));
                    return;
                }
                view.popConfirmDialog(2, translateText("是否打印"));
                break;
        }
    }

    @Override
    public void onRangeChanged(int type, int position) {
        // Type 1 picks a template and saves its id unless that id is "-1"; type 3 toggles the tick
        // of one goods row and refreshes the list.
        switch (type) {
            case 1:
                selectedIndex = position;
                if (!"-1".equals(printModes.get(position).rec_id)) {
                    settings.putString("Lcb", printModes.get(selectedIndex).rec_id);
                }
                view.showTemplates(printModes, position);
                break;
            case 3:
                int checked = goodsList.get(position).is_check;
                goodsList.get(position).is_check = checked == 1 ? 0 : 1;
                view.showAdapter();
                break;
        }
    }

    @Override
    public void clearList() {
        // All ticks are cleared before the base class clears its part, so a cleared screen prints
        // nothing.
        for (DaoGoods goods : goodsList) {
            goods.is_check = 0;
        }
        super.clearList();
    }
}
