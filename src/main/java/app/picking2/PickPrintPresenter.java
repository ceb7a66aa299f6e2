/*
 * Lets the user choose a printer for a pick list and send the list to it. onRestoreState restores
 * the pick list, the printer list and the modes, then preselects the printer whose ip matches the
 * stored "Lcl" setting. printIndex tracks the chosen entry in printers, with -1 meaning none. The
 * selection can change by tapping (onRangeChanged), by scanning a port_name (showToast) or by
 * reloading (loadPrinters). onTabSelected(1) starts printing: LAN mode posts straight to the
 * printer's ip and port, otherwise the server is asked to print on the printer's port_id. On
 * success both paths mark every order printed and close.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.HostView;
import com.telvodor.wms.presenter.SummaryView;
import com.telvodor.wms.base.bean.Host;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.utils.IpUtils;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

public class PickPrintPresenter extends ShowSettingPresenter<HostView> implements SummaryView {

    private PickList pickList;
    private String funName;
    /**
     * Checked against -1 in onTabSelected and showItem before printers is indexed.
     */
    private int printIndex = -1;
    /**
     * Starts as a translated heading in the constructor, then onRestoreState appends each distinct
     * logistics_name on its own line.
     */
    private String logisticsNames = "";
    private boolean scanPrinter = false;
    private boolean printByLan = false;
    private List<Host> printers = new ArrayList<>();
    public PickPrintPresenter(HostView view) {
        super(view);
        logisticsNames = translateText("分拣单内物流公司有") + ":\n";
    }

    // Drops disabled printers and, unless printing over LAN, printers of other warehouses;
    // in scan mode an empty host is appended as the scan entry.
    private void filterPrinters(List<Host> data) {
        printers.clear();
        for (Host host : data) {
            if ("0".equals(host.status))
                continue;
            if (printByLan)
                printers.add(host);
            else if (host.warehouse_ids.equals("0") || containsWarehouse(host.warehouse_ids)) {
                printers.add(host);
            }
        }
        // The scan entry is added only when at least one real printer remains, so printers stays
        // empty when none qualify.
        if (printers.size() != 0 && scanPrinter) {
            printers.add(new Host());
        }
    }

    private boolean containsWarehouse(String ids) {
        // Each piece is compared as an exact string. "3,7" matches id "7", but "3, 7" does not
        // because of the space.
        for (String id : ids.split(",")) {
            if (id.equals(pickList.getOrderWarehouseId())) {
                return true;
            }
        }
        return false;
    }

    private void sendBill() {
        view.showLoadingView(false);
        view.showStatus(0, translateText("发送中") + "...");
        // The "Lj" integer setting is sent as a decimal string, and as "0" when it is unset.
        final String loginId = settings.getInt("Lj", 0) + "";
        RequestPromise promise = networkApi.printStockout(printers.get(printIndex).port_id, pickList.picklist_no, loginId, printers.get(printIndex).unique_code);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showToast(response.message);
            view.showStatus(2, response.message);
        });
        promise.addDoneCallback((DoneCallback<String>) response -> {
            view.showLoading3();
            view.showToast(translateText("发送成功"));
            // The function name picks the task code posted after success: "94" for the default
            // name set in onRestoreState, "160" for any other.
            if ("销售拣货".equals(funName)) {
                postTask("94");
            } else {
                postTask("160");
            }
            // Both status fields are set to "2" on the local order objects after a successful
            // send.
            for (PickListOrder order : pickList.order_list) {
                order.logistics_print_status = "2";
                order.sendbill_print_status = "2";
            }
            view.hideLoading2();

        });
    }

    private void printByLan() {
        view.showLoadingView(false);
        view.showStatus(0, translateText("请连接打印机"));
        final String loginId = settings.getInt("Lj", 0) + "";
        final String uri = "http://" + printers.get(printIndex).ip + ":" + printers.get(printIndex).port;
        RequestPromise promise = networkApi.printRemote(uri, pickList.picklist_no, loginId, printers.get(printIndex).unique_code);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            // Commas in the failure message become line breaks for the status text.
            String errorReason = response.message.replace(",", "\n");
            view.showToast(translateText("打印失败"));
            view.showStatus(2, translateText("打印失败，失败原因") + "\n" + errorReason);
            if (response.code == 7777){
                // For code 7777 the device's own address is checked first; without one, only the
                // network prompt is shown.
                if (StringUtil.isEmpty(IpUtils.getIpAddress(view.getActivityContext()))){
                    view.showToast(translateText("请连接网络"));
                    return;
                }
                // Count matching address parts to tell a firewall problem from a different subnet
                String localIp = IpUtils.getIpAddress(view.getActivityContext());
                String[] localIpSpilt = localIp.split("\\.");
                String[] printIpSplit = printers.get(printIndex).ip.split("\\.");
                int count = 0;
                for (int i = 0; i < printIpSplit.length && i < localIpSpilt.length; i++){
                    if (localIpSpilt[i].equals(printIpSplit[i])){
                        count++;
                    }
                }
                if(count >= 3){
                    view.showToast(translateText("请检查连接打印机的电脑防火墙是否关闭"));
                }else{
                    view.showToast(translateText("请检查是否在同一个局域网内"));
                }
            }
        });
        promise.addDoneCallback((DoneCallback<String>) response -> {
            view.showLoading3();
            view.showToast(translateText("打印成功"));
            if ("销售拣货".equals(funName)) {
                postTask("94");
            } else {
                postTask("160");
            }
            for (PickListOrder order : pickList.order_list) {
                order.logistics_print_status = "2";
                order.sendbill_print_status = "2";
            }
            view.hideLoading2();

        });
    }

    private void loadPrinters() {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.queryPrintPorts("0");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showToast(response.message);
        });
        promise.addDoneCallback((DoneCallback<List<Host>>) response -> {
            view.showLoading3();
            // A null or empty reply closes the screen before filtering, as does a reply in which
            // no printer survives filtering.
            if (response == null || response.size() == 0) {
                view.showToast(translateText("返回数据为空"));
                view.hideLoading2();
                return;
            }
            filterPrinters(response);
            if (printers.size() == 0) {
                view.showToast(translateText("没有可用的打印机"));
                view.hideLoading2();
                return;
            }
            // The first printer is selected by default; in scan mode the appended empty scan entry
            // at the end is selected instead.
            printIndex = 0;
            if (scanPrinter)
                printIndex = printers.size() - 1;
            view.showHosts(printers, printIndex, scanPrinter);
            // Stores the first filtered printer's ip under "Lcl", which onRestoreState later uses
            // to preselect a printer.
            settings.putString("Lcl", printers.get(0).ip);
            if (StringUtil.isEmpty(IpUtils.getIpAddress(view.getActivityContext()))){
                view.showToast(translateText("请连接网络"));
                return;
            }
            if (scanPrinter)
                view.showToast(translateText("请扫描打印机"));
        });
    }

    @Override
    public void onTabSelected(int position) {
        if (position == 1) {
            if (printIndex == -1) {
                view.showToast(translateText("更新打印机"));
                return;
            }
            // Outside LAN mode, a printer whose warehouse_ids is "0" is refused with a prompt to
            // choose a warehouse; in LAN mode any printer may print.
            if (printByLan == false && printers.get(printIndex).warehouse_ids.equals("0")) {
                view.showToast(translateText("客户端PDA打印页面右上角请选择对应仓库"));
                return;
            }
            if (printByLan)
                printByLan();
            else
                sendBill();
        } else if (position == 2) {
            view.hideLoading2();
        }
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        pickList = bundle.getParcelable("pick_list");
        // Defaults to the same name that both print paths map to task "94".
        funName = bundle.getString("fun_name", "销售拣货");
        printers = bundle.getParcelableArrayList("print_list");
        printByLan = bundle.getBoolean("print_by_lan");
        scanPrinter = settings.getBoolean("Lfe", false);
        String txt = translate("打印备注") + "：" + pickList.print_remark;
        view.showStatus(3, txt);
        String printIp = settings.getString("Lcl", "");
        int defaultPrinter = 0;
        // Falls back to index 0 when no ip is stored or no printer has a matching ip.
        if (!StringUtil.isEmpty(printIp)) {
            for (int i = 0; i < printers.size(); i++) {
                if (printIp.equals(printers.get(i).ip)){
                    defaultPrinter = i;
                    break;
                }
            }
        }

        // In scan mode the empty scan entry is appended and selected, overriding the stored
        // default. The scan prompt is shown even when the list is empty.
        if (scanPrinter) {
            if (printers.size() != 0) {
                printers.add(new Host());
                defaultPrinter = printers.size()-1;
            }
            view.showToast(translateText("请扫描打印机"));
            view.showStatus(0, translateText("请扫描打印机"));
        }

        // Set to -1 for an empty list, while showHosts still receives defaultPrinter, which is 0
        // in that case.
        printIndex = printers.size() == 0 ? -1 : defaultPrinter;

        view.showHosts(printers, defaultPrinter, scanPrinter);
        List<String> tempLogisticsList = new ArrayList<>();
        for (PickListOrder order: pickList.order_list) {
            // Each logistics name is kept once, in first-seen order. Orders with A, B, A add the
            // lines A and B.
            if (!tempLogisticsList.contains(order.logistics_name)) {
                tempLogisticsList.add(order.logistics_name);
                logisticsNames += order.logistics_name + "\n";
            }
        }
        view.showStatus(4, translate("订单数量") + "：" + pickList.order_list.size());
        view.showStatus(1, logisticsNames);
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        // The third flag is set as well here, unlike the check and goods screens.
        boolean[] showButton = new boolean[]{true, false, true, false, false, false};
        view.showErrorFlags(showButton, settings.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    @Override
    public void showItem(int which, String text) {
        if (which == 1) {
            // Printing waits for a confirmation dialog with action id 1, and only when a chosen
            // printer has a non-null ip.
            if (printIndex == -1 || printers.get(printIndex).ip == null) {
                view.showToast(translateText("打印机不可为空"));
                return;
            }
            view.popConfirmDialog(1, translateText("是否开始打印"));
        } else if (which == 3){
            loadPrinters();
        }
    }

    @Override
    public void onRangeChanged(int type, int position) {
        if (type == 0) {
            // An entry with an empty ip cannot be chosen by tapping; printIndex and "Lcl" stay
            // unchanged.
            if (StringUtil.isEmpty(printers.get(position).ip))
                return;
            printIndex = position;
            settings.putString("Lcl", printers.get(position).ip);
        }
    }

    @Override
    public void clearList() {
        view.hideLoading2();
    }

    @Override
    public void showToast(String barcode) {
        if (printers.size() == 0) {
            view.showToast(translateText("没有可用的打印机"));
            return;
        }
        int position = -1;
        for (Host host: printers) {
            // The barcode is matched case-insensitively against port_name. The first match becomes
            // the selection, and printing starts at once through onTabSelected(1), which still
            // applies its warehouse check.
            if (barcode.equalsIgnoreCase((host.port_name))) {
                position = printers.indexOf(host);
                printIndex = position;
                view.showHosts(printers, position, scanPrinter);
                onTabSelected(1);
                break;
            }
        }
        if (position == -1) {
            view.showToast(translateText("请扫描正确的打印机"));
            return;
        }
    }
}
