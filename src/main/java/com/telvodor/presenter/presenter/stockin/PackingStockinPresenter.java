/*
 * Runs a stock-in packing screen: the user scans goods into a list, or scans a position first in
 * mode 1, then submits the list to the server, which creates a box code for a printable label.
 * init, then initBlueTooth or initLAN, then getSystem load the cached mode and the server
 * settings. getSystem then fetches either print templates or LAN print hosts, depending on the
 * view's getState(). Scans flow through onScanBarcode or afterScanBarcodeManage into chechGoods,
 * which keeps mGoodList newest-first. The submit and print confirmations (dialogs 2 and 11) end in
 * printTemplate or printClient, which share mPrintBean, printIndex, ip and port.
 */
package com.telvodor.presenter.presenter.stockin;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPackingStockinPresenter;
import com.telvodor.wms.aninterface.view.IPackingStockinView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Host;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.IpUtils;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class PackingStockinPresenter extends BasePresenter<IPackingStockinView> implements IPackingStockinPresenter {
    private String boxCode = "";
    /**
     * Truncated integer total of all list quantities, recomputed by refeshNum and passed into
     * PrintBean on submit.
     */
    private int allNum = 0;
    /**
     * True when the server setting pda_pack_allow_mix is off; chechGoods then rejects a second
     * distinct goods, so the list holds at most one entry.
     */
    private boolean onlyGoods = false;
    /**
     * Combined with onlyGoods, submit requires the single entry's num to equal its unit_ratio
     * exactly.
     */
    private boolean boxGaugeOnly = false;
    private int printIndex = 0;
    /**
     * Enables the weight checks in chechGoods and numChange; getSystem switches it off again when
     * mMaxWeight is 0.
     */
    private boolean mWeightLimit = false;
    private float mMaxWeight = 0.0f;
    /**
     * Lets the overweight or full reminder fire once per box; isLessThanMaxWeight sets it false
     * and clearInit sets it back to true.
     */
    private boolean mNoReminder = true;
    /**
     * Packing mode index from the type spinner; index 1 needs mPosition before goods can be
     * scanned or submitted, and also enables the bulk_num stock checks.
     */
    private int mSelectTypeIndex = 0;
    /**
     * Ordered newest or last-touched first; index 0 is the entry that numChange edits and that the
     * SUBMIT unit_ratio check inspects.
     */
    private List<Goods> mGoodList = new ArrayList<>();
    /**
     * Begins with a placeholder whose rec_id is "-1" and whose json is empty, so index 0 is valid
     * before searchTemplate replaces the list.
     */
    private List<PrintSelect> printSelects = new ArrayList<>();
    private List<Host> hostList = new ArrayList<>();
    private List<PickListOrder> printList = new ArrayList<>();
    /**
     * Address and port of the selected client computer, used to build the printClient URL.
     */
    private String ip;
    private String port;
    /**
     * Snapshot of the last created box; null until a submit succeeds, and reset to null when a new
     * goods type is added.
     */
    private PrintBean mPrintBean;
    private List<String> mSelectTypeList = new ArrayList<>();
    private String mPosition;
    public PackingStockinPresenter(IPackingStockinView view) {
        super(view);
    }

    /**
     * Adds the placeholder template before anything is shown, so initSpinner has an entry at
     * printIndex 0, then loads settings.
     */
    @Override
    public void initBlueTooth() {
        PrintSelect printSelect = new PrintSelect();
        printSelect.title = "无模板";
        printSelect.rec_id = "-1";
        printSelect.json = "";
        printSelects.add(printSelect);
        mView.initSpinner(printSelects, printIndex);
        mView.initValue(mGoodList, mShowWhich);
        getSystem();
    }

    @Override
    public void initLAN() {
        // Placeholder host; printClient and PRINT detect it by this port_name and refuse to send.
        Host host = new Host();
        host.ip = "";
        host.port = "";
        host.port_name = "无打印机";
        hostList.clear();
        hostList.add(host);
        mView.initPrintValue(printList, hostList, 0);
        mView.initValue(mGoodList, mShowWhich);
        getSystem();
    }
    @Override
    public void init() {
        // Restores the last packing mode from cache key "Lgf", defaulting to 0.
        mSelectTypeIndex = mCache.getInt("Lgf", 0);
        mSelectTypeList.add("库外装箱");
        mSelectTypeList.add("库内装箱");
        mView.initSelectTypeSpinner(mSelectTypeList, mSelectTypeIndex);
    }

    @Override
    public void positionChange(String value) {
        mPosition = value;
    }

    @Override
    public boolean getIsBluetooth() {
        // Defaults to true when nothing is stored under "Leu".
        return mCache.getBoolean("Leu", true);
    }

    @Override
    public void setIsBlueTooth(boolean isBluetooth) {
        mCache.putBoolean("Leu", isBluetooth);
    }

    /**
     * Fetches print hosts and keeps those whose status is not "0". It then selects the host whose
     * ip matches the cached "Let" value, or else index 0. If every host is filtered out, hostList
     * stays empty and the view is not refreshed.
     */
    private void getHost() {
        mApi.print_port_get("1")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // An empty reply reinstalls the placeholder host and clears ip and port, so a
                    // later print attempt stops at the no-printer check.
                    if (result == null || result.size() == 0) {
                        mView.toast("没有可用的打印机");
                        Host host = new Host();
                        host.ip = "";
                        host.port = "";
                        host.port_name = "无打印机";
                        hostList.clear();
                        hostList.add(host);
                        port = "";
                        ip = "";
                        mView.initPrintValue(printList, hostList, 0);
                        return;
                    }
                    hostList.clear();
                    StreamSupport.stream(result)
                            .forEach(host -> {
                                if (!"0".equals(host.status)) {
                                    hostList.add(host);
                                }
                            });
                    if (hostList.size() == 0) {
                        mView.toast("没有可用的打印机");
                        return;
                    }
                    // For example, when the cached ip equals the second host's ip, position
                    // becomes 1 and that host's ip and port are selected.
                    String hostIp = mCache.getString("Let", "");
                    int position = 0;
                    if (!TextUtils.empty(hostIp)) {
                        for (int i = 0; i < hostList.size(); i++) {
                            if (hostIp.equals(hostList.get(i).ip)) {
                                position = i;
                                break;
                            }
                        }
                    } else {
                        position = 0;
                    }
                    ip = hostList.get(position).ip;
                    port = hostList.get(position).port;
                    mView.initPrintValue(printList, hostList, position);

                });
    }

    /**
     * Applies the server stock-in settings in a single pass and ignores keys not listed in the
     * switch. It then restores the saved Bluetooth device and starts loading either templates or
     * hosts.
     */
    private void getSystem() {
        mView.initManager(mCache.getInt("Lfg",0));
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "stockin")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    for (SysSetting sys : result) {
                        switch (sys.key) {
                            case "pda_pack_allow_mix":
                                onlyGoods = !sys.shouldDo();
                                break;
                            case "unitratio_is_unique":
                                boxGaugeOnly = sys.shouldDo();
                                break;
                            case "open_goods_boxcode_weight":
                                mWeightLimit = sys.shouldDo();
                                break;
                            case "goods_boxcode_weight_num":
                                try {
                                    // A value that does not parse closes the screen and returns
                                    // from the callback, so the device restore and the template or
                                    // host loading never run.
                                    mMaxWeight = Float.parseFloat(sys.getValue());
                                } catch (Exception e) {
                                    mView.toast("装箱最大重量不正确");
                                    mView.endSelf();
                                    return;
                                }
                                break;
                        }
                    }
                    // With a limit of 0, any goods with weight would count as overweight on the
                    // first scan, so the limit is disabled instead.
                    if (mWeightLimit && mMaxWeight == 0.0f) {
                        mWeightLimit = false;
                    }
                    String mac = mCache.getString("Lbh", "");
                    if (!TextUtils.empty(mac)) {
                        mView.restoreBluetoothDevice(mac);
                        log("mac", mac);
                    }
                    // The same getState() test later chooses printTemplate over printClient, so
                    // the data loaded here matches the print path used.
                    if (getState()) {
                        searchTemplate();
                    } else {
                        getHost();
                    }
                });

    }

    private boolean getState() {
        return mView.getState();
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                // SUBMIT only validates the list and asks for confirmation; the server call runs
                // in onConfirmClick case 2.
                if (mGoodList.size() == 0) {
                    mView.toast("请添加货品");
                    return;
                }
                if (mSelectTypeIndex ==1 && TextUtils.empty(mPosition)) {
                    mView.toast("货位不能为空");
                    return;
                }
                // Only entry 0 is checked, because onlyGoods limits the list to one goods.
                // Example: with unit_ratio 12, num 10 gives the "less than" toast and num 12 opens
                // dialog 2.
                if (onlyGoods && boxGaugeOnly && mGoodList.get(0).unit_ratio != 0.0f) {
                    if (mGoodList.get(0).num < mGoodList.get(0).unit_ratio) {
                        mView.toast("装箱数量不能小于箱规");
                    } else if (mGoodList.get(0).num > mGoodList.get(0).unit_ratio) {
                        mView.toast("装箱数量不能大于箱规");
                    } else {
                        mView.popConfirmDialog(2, "是否进行装箱");
                    }
                } else {
                    // Any entry with a zero quantity blocks submission, including one cleared to 0
                    // through numChange.
                    Goods goods = StreamSupport.stream(mGoodList)
                            .filter(goods1 -> goods1.num == 0f)
                            .findFirst().orElse(null);
                    if (goods != null) {
                        mView.toast("请添加货品数量");
                    } else {
                        mView.popConfirmDialog(2, "是否进行装箱");
                    }
                }
                break;
            case RESET:
                // An empty list does nothing, so no confirmation is shown.
                if(mGoodList.size()!=0){
                    mView.popConfirmDialog(7, "是否清空当前列表");
                }

                break;
            case UPDATE:
                // Refreshes the hosts, always selects the first usable one, and stores its ip
                // under "Lcl". The no-network toast comes only after a successful reply.
                mView.showLoadingView(false);
                mApi.print_port_get("1")
                        .fail(error -> {
                            mView.hideLoadingView();
                            mView.toast(error.message);
                        })
                        .done(result -> {
                            mView.hideLoadingView();
                            if (result == null || result.size() == 0) {
                                mView.toast("没有可用的打印机");
                                return;
                            }
                            hostList.clear();
                            for (Host h : result) {
                                if (!"0".equals(h.status)) {
                                    hostList.add(h);
                                }
                            }
                            if (hostList.size() == 0) {
                                mView.toast("没有可用的打印机");
                                return;
                            }
                            ip = hostList.get(0).ip;
                            port = hostList.get(0).port;
                            mView.initPrintValue(printList, hostList, 0);
                            mCache.putString("Lcl", ip);
                            if(TextUtils.empty(IpUtils.getIpAddress(mView.getSelf()))){
                                mView.toast("请连接网络");
                            }
                        });
                break;

            case PRINT:
                // The checks below repeat those in printTemplate and printClient so that problems
                // show before confirmation dialog 11.
                if (mPrintBean == null) {
                    mView.toast("请生成箱码");
                    return;
                }
                if (getState()) {
                    PrintSelect printSelect = printSelects.get(printIndex);
                    // The message is only for index 0 with empty json; for any other index the
                    // json is parsed as it stands.
                    if (printIndex == 0 && TextUtils.empty(printSelect.json)) {
                        mView.toast("无箱码打印模板，不能进行打印");

                        return;
                    }
                    PrintMode printMode = toObject(printSelect.json, PrintMode.class);
                    if (printMode.nodes == null || printMode.nodes.size() == 0) {
                        mView.toast("模板内容为空,不能进行打印");
                        return;
                    }
                    if (!mView.printstatus()) {
                        mView.toast("请连接打印机");
                        return;
                    }
                } else {
                    if (hostList.size() == 0 || "无打印机".equals(hostList.get(0).port_name)) {
                        mView.toast("请开启客户端箱码打印界面");

                        return;
                    }
                }
                mView.popConfirmDialog(11, "是否打印");
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            case 0:
                // Tapping the top item does nothing; any other item moves to index 0 so numChange
                // edits it.
                if (position != 0) {
                    log("clickGoods", mGoodList.get(position).spec_no);
                    Goods goods = mGoodList.remove(position);
                    mGoodList.add(0, goods);
                    mView.refreshList();
                }
                break;
            case 8:
                printIndex = position;
                // The placeholder template is never saved, so a cached "Lcb" id always refers to a
                // server template.
                if (!"-1".equals(printSelects.get(printIndex).rec_id)) {
                    log("templateSelect", printSelects.get(printIndex).rec_id);
                    mCache.putString("Lcb", printSelects.get(printIndex).rec_id);
                }
                break;
            case 10:
                // ip is overwritten even for the placeholder's empty ip, but port and the cached
                // "Let" value change only for a real host.
                ip = hostList.get(position).ip;
                if (!TextUtils.empty(ip)) {
                    port = hostList.get(position).port;
                    mCache.putString("Let", ip);
                }
                break;
            case 12:
                // Reselecting the current mode only re-applies the position field's visibility.
                if (mSelectTypeIndex == position) {
                    mView.setVisable(2, mSelectTypeIndex == 1);
                } else if (mSelectTypeIndex == 0 && mWeightLimit && mGoodList.size() != 0) {
                    mView.toast("校验散件库存，货品列表不为空，不能切换装箱模式");
                    mView.initSelectTypeSpinner(mSelectTypeList, mSelectTypeIndex);
                } else {
                    mSelectTypeIndex = position;
                    mCache.putInt("Lgf", mSelectTypeIndex);

                    mView.setVisable(2, mSelectTypeIndex == 1);
                    // Switching mode clears the shown position text.
                    mView.setText(2, "");
                }
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 2:
                // Rechecks the position because it may have been cleared between SUBMIT and the
                // confirmation.
                if(mSelectTypeIndex ==1 && TextUtils.empty(mPosition)){
                    mView.toast("请扫描货位后，再点提交");
                    return;
                }
                mView.showLoadingView(false);
                // Each entry is sent as a spec_id and num pair; the position is sent only in mode
                // 1, otherwise an empty string.
                List<Map> maplist = new ArrayList<>();
                for (Goods good : mGoodList) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("spec_id", good.spec_id);
                    map.put("num", good.num);
                    maplist.add(map);
                }
                mApi.moregoods_boxcode_create(mWarehouse.getwarehouseId(), mOwner.getownerId(), toJson(maplist),mSelectTypeIndex ==1?mPosition:"")
                        .fail(error -> {
                            mView.hideLoadingView();
                            mView.toast(error.message);
                        })
                        .done(result -> {
                            mView.hideLoadingView();
                            boxCode = result;
                            mView.toast("装箱成功");
                            // Records an operation code chosen by mode: "83" for mode 0 and "272"
                            // for mode 1.
                            DCDBHelper.getInstants(mView.getAppContext()).addOp(mSelectTypeIndex ==0?"83":"272");
                            // The goods list and its size must be copied into mPrintBean before
                            // clearInit empties mGoodList; otherwise the label would have no
                            // goods.
                            List<Goods> list = new ArrayList<>();
                            list.addAll(mGoodList);
                            mPrintBean = new PrintBean(0, getCurrentDate(), getCurrenName(),
                                    boxCode, list, mGoodList.size(), allNum
                            );
                            mView.setText(1, "箱码" + mPrintBean.boxcode + "已创建,可以打印");
                            clearInit();
                            // Printing starts right after a successful submit, on the same path
                            // the PRINT button would take.
                            if (getState()) {
                                printTemplate();
                            } else {
                                printClient();
                            }
                        });
                break;
            case 4:
                mView.endSelf();
                break;
            case 7:
                // Dialog 7 comes from RESET; besides the list it clears the shown position text.
                log("reset");
                clearInit();
                mView.setText(2, "");
                break;
            case 11:
                if (getState()) {
                    printTemplate();
                } else {
                    printClient();
                }
                break;
        }
    }

    private void printClient() {
        // Sends the box code and warehouse id to the selected client computer over HTTP; the URL
        // ends with a trailing "&".
        if (hostList.size() == 0 || "无打印机".equals(hostList.get(0).port_name)) {
            mView.toast("请开启客户端箱码打印界面");
            return;
        }
        mView.showLoadingView(false);
        String url =
                "http://" + ip + ":" + port + "?boxcode=" + mPrintBean.boxcode + "&warehouse_id=" + mWarehouse.warehouse_id + "&";
        mApi.print_to_computer(url)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message.replace(",", "\n"));
                    // For error code 7777, when the device has an address, it compares octets. For
                    // example, a.b.c.20 against a.b.c.35 gives 3 matches and a firewall hint,
                    // while a.b.d.35 gives 2 and a same-LAN hint.
                    if (error.code == 7777) {
                        if(TextUtils.empty(IpUtils.getIpAddress(mView.getSelf()))){
                            mView.toast("请连接网络");
                        }else{
                            // Count matching address octets to tell a firewall problem from a different network
                            String[] nowip = IpUtils.getIpAddress(mView.getSelf()).split("\\.");
                            String[] selectip = ip.split("\\.");
                            int index = 0;
                            for (int i = 0; i < selectip.length && i < nowip.length; i++) {
                                if (nowip[i].equals(selectip[i])) {
                                    index++;
                                }
                            }
                            if (index >= 3) {
                                mView.toast("请检查连接打印机的电脑防火墙是否关闭");
                            } else {
                                mView.toast("请检查是否在同一个局域网内");
                            }
                        }
                    }
                })
                .done(result -> {

                    mView.hideLoadingView();
                    mView.toast("打印成功");
                    mView.setText(1, "箱码" + mPrintBean.boxcode + "已打印,可重复打印");
                    // Records operation "159" and clears the list again; mPrintBean stays, so the
                    // same box can be reprinted.
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("159");
                    clearInit();
                });
    }

    private void printTemplate() {
        // Needs a connected Bluetooth printer and a template with nodes; the view does the
        // printing from printMode and mPrintBean.
        if (!mView.printstatus()) {
            mView.toast("请连接打印机");
            return;
        }
        PrintSelect printSelect = printSelects.get(printIndex);
        if (printIndex == 0 && TextUtils.empty(printSelect.json)) {
            mView.toast("无箱码打印模板，不能进行打印");

            return;
        }
        PrintMode printMode = toObject(printSelect.json, PrintMode.class);
        if (printMode.nodes == null || printMode.nodes.size() == 0) {
            mView.toast("模板内容为空,不能进行打印");
            return;
        }
        // Records operation "84" before handing off to the view, and does not clear the list.
        DCDBHelper.getInstants(mView.getAppContext()).addOp("84");
        mView.printBarcodeSet(printMode,mPrintBean);
        mView.setText(1, "箱码" + mPrintBean.boxcode + "已打印,可重复打印");

    }

    private void searchTemplate() {
        // An empty reply keeps the placeholder template. Otherwise the cached "Lcb" rec_id is
        // matched to pick printIndex, and if no entry matches, printIndex keeps its previous
        // value.
        mApi.print_template_get("1")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    if (result == null  || result.size() == 0) {
                        return;
                    }
                    String id = mCache.getString("Lcb","-1");
                    for (int i = 0; i < result.size(); i++) {
                        if (id.equals(result.get(i).rec_id))  {
                            printIndex = i;
                            break;
                        }
                    }
                    printSelects.clear();
                    printSelects.addAll(result);
                    mView.initSpinner(printSelects, printIndex);
                });
    }

    @Override
    public void onScanBarcode(String barcode) {
        // In mode 1, the first scan after an empty position becomes the position, not a goods
        // barcode.
        if (mSelectTypeIndex == 1 && TextUtils.empty(mPosition)) {
            mPosition = barcode;
            mView.setText(2,barcode);
            return;
        }
        // A barcode already in the list adds 1 locally; otherwise the server is asked, with the
        // position in mode 1, and afterScanBarcodeManage receives the result.
        Goods good = searchLocalGoods(barcode);
        mView.setText(0, barcode);
        if (good != null) {
            chechGoods(good, 1);
        } else {
            if (mSelectTypeIndex == 1) {
                scanBarcodePositionInfo(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                        mPosition,barcode);
            } else {
                scanBarcodeInfo(mOwner.getownerId(),mWarehouse.getwarehouseId(), barcode);
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Adds the goods' goods_num rather than 1, as returned by the barcode lookup.
        chechGoods(goods, goods.goods_num);
    }

    /**
     * Matches by spec_no. An existing entry gains num and moves to index 0; new goods go to index
     * 0 after the mix, weight and stock checks. The total and the weight reminder are then
     * refreshed.
     */
    private void chechGoods(Goods goods, double num) {
        Goods suit = null;
        int index = 0;
        for (int i = 0; i < mGoodList.size(); i++) {
            Goods gg = mGoodList.get(i);
            if (gg.spec_no.equals(goods.spec_no)) {
                index = i;
                suit = gg;
                break;
            }
        }
        if (suit != null) {
            // In mode 1 with the weight limit on, the new total must not exceed bulk_num. For
            // example, num 3 plus 2 against bulk_num 4 gives 5 and is rejected.
            if (mWeightLimit && mSelectTypeIndex == 1 && (suit.num + num > suit.bulk_num)) {
                mView.toast("不能大于散件库存");
                return;
            }
            suit.num += num;
            if (index == 0) {
                mView.refreshList();
            } else {
                mGoodList.remove(suit);
                mGoodList.add(0, suit);
                mView.refreshList();
            }
        } else {
            // A second distinct goods is refused when mixing is not allowed.
            if (onlyGoods && mGoodList.size() >= 1) {
                mView.toast("货品不一致");
                return;
            }

            if (goods.weight == 0 && mWeightLimit) {
                mView.toast("货品没有维护重量，不能进行装箱");
                return;
            }
            if (mWeightLimit && mSelectTypeIndex == 1 && (num > goods.bulk_num)) {
                mView.toast("不能大于散件库存");
                return;
            }
            goods.num = num;
            mGoodList.add(0, goods);
            mView.refreshList();
            // A new goods type means the shown box code no longer matches the list, so it is
            // dropped and its status text is cleared.
            mPrintBean = null;
            mView.setText(1, "");
        }
        refeshNum();
        if (mNoReminder&&mWeightLimit) {
            isLessThanMaxWeight();
        }
    }

    /**
     * Sums weight times num with DecimalUtil. Above mMaxWeight it reports overweight. Otherwise,
     * if no listed goods' unit weight fits the remaining capacity, it reports the box full.
     * Example: max 10 and one goods of weight 3 and num 3 give 9, remaining 1, and 3 > 1 means
     * full.
     */
    private void isLessThanMaxWeight() {
        double weightNum = 0;
        for (Goods item : mGoodList) {
            weightNum = DecimalUtil.add(weightNum, DecimalUtil.multiply(item.weight,item.num));
        }
        if (weightNum > mMaxWeight) {
            mNoReminder = false;
            mView.toast("此箱已超重，是否要继续装箱");
            mView.popReminderInfo("此箱已超重，是否要继续装箱");
        } else {
            double poorNum = DecimalUtil.subtract(mMaxWeight,weightNum);
            Goods suit = StreamSupport.stream(mGoodList)
                    .filter(goods -> (goods.weight <= poorNum))
                    .findFirst().orElse(null);
            if (suit == null) {
                mNoReminder = false;
                mView.toast("此箱已装满，是否要继续装箱");
                mView.popReminderInfo("此箱已装满，是否要继续装箱");
            }
        }
    }

    private void refeshNum() {
        // Sums as a float; allNum truncates the sum while the display formats it with
        // FloatToInt.FtoI.
        float sum = 0;
        for (int i = 0; i < mGoodList.size(); i++) {
            sum += mGoodList.get(i).num;
        }
        allNum = (int) sum;
        mView.showField("货品种类:" + mGoodList.size(), "货品数量:" + FloatToInt.FtoI(sum));
    }

    @Override
    public void saveCurrentDeviceInfo(String mac) {
        // Read back from "Lbh" in getSystem to reconnect the same Bluetooth device.
        mCache.putString("Lbh", mac);
    }

    @Override
    public void numChange(String value) {
        // Only the entry at index 0 is edited; with an empty list the input is ignored.
        if (mGoodList.size() == 0) {
            return;
        }
        Goods good = mGoodList.get(0);
        // Empty input sets the quantity to 0, which SUBMIT then rejects until it is filled in.
        if (TextUtils.empty(value)) {
            good.num = 0;
            refeshNum();
        } else {
            try {
                float num = Float.parseFloat(value);
                // An unchanged value is skipped, so refreshList does not re-run the checks for the
                // same number.
                if (good.num != num) {
                    if (mWeightLimit && mSelectTypeIndex == 1 && (num > good.bulk_num)) {
                        mView.toast("不能大于散件库存");
                        mView.refreshList();
                    } else {
                        good.num = num;
                        refeshNum();
                        if (mNoReminder&&mWeightLimit) {
                            isLessThanMaxWeight();
                        }
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                // Unparsable input is not stored; refreshList restores the shown quantity.
                mView.refreshList();
            }
        }
    }

    @Override
    public void clearInit() {
        mGoodList.clear();
        mNoReminder = true;
        boxCode = "";
        allNum = 0;
        mView.refreshList();
        refeshNum();
        mView.setText(0, "");
    }

    /**
     * Scans from the end, so the oldest entry among equal barcodes wins. Matching ignores case,
     * entries without a barcode are skipped, and null means not found.
     */
    private Goods searchLocalGoods(String barcode) {
        if (mGoodList.size() == 0) {
            return null;
        } else {
            Goods goods = null;
            for (int i = mGoodList.size() -1; i >= 0; i--) {
                Goods item = mGoodList.get(i);
                if (TextUtils.empty(item.barcode)) {
                    continue;
                } else {
                    if ((barcode.equalsIgnoreCase(item.barcode))) {
                        return item;
                    }
                }
            }
            return goods;
        }
    }

    @Override
    public void backhome() {
        // Exits at once on an empty list; otherwise confirmation dialog 4 ends the screen.
        if (mGoodList.size() == 0) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(4, "是否退出");
        }
    }

}
