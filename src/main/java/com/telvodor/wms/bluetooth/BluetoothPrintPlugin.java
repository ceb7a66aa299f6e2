/*
 * Serves the Flutter "android_blueTooth_print" channel, which handles the printer connection
 * (link, auto link, close, state query) and several kinds of label and document printing. Print
 * requests are submitted to a single-thread executor, so they run one at a time in arrival order.
 * Each job checks the connection and parses the JSON arguments with fastjson into beans and a
 * PrintMode template. It then wraps them in a print data element and sends it through the
 * PrintBuilder chain measure, page height, draw and print. Each job answers with a {code, message}
 * map posted back to the main looper, where 0 means printed and 1 means refused or failed. The
 * connector reports link events through onStatus; the connector, channel, executor, prefs and
 * cache are all static and shared.
 */
package com.telvodor.wms.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.telvodor.pda.print.bluetooh.BluetoothConnector;
import com.telvodor.pda.print.layout.PrintBuilder;
import com.telvodor.pda.print.style.ArrivalPrintData;
import com.telvodor.pda.print.style.GoodsFieldPrintData;
import com.telvodor.pda.print.style.MoreGoodsPrintData;
import com.telvodor.pda.print.style.MultiModeGoodsPrintData;
import com.telvodor.pda.print.style.PackagePrintData;
import com.telvodor.pda.print.style.PickPrintData;
import com.telvodor.pda.print.style.ProductionPrintData;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.ArrivalBean;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PackageBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.NumberConvertUtil;
import com.telvodor.wms.base.utils.StatusTextUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.datacache.database.dbhelper.DataRepository1;
import com.telvodor.wms.prefs.PrefStore;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothPrintPlugin implements MethodChannel.MethodCallHandler, BluetoothConnector.StatusListener {

    /**
     * Replies are posted here because the print jobs run on the executor thread, and Flutter
     * channel results must be sent on the platform (main) thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until a link or auto-link request creates it, and null again after close.
     */
    private static BluetoothConnector printerConnection;
    @SuppressLint("StaticFieldLeak")
    private static MethodChannel channel;
    /**
     * A single thread, so print jobs never overlap and all use the shared PrintBuilder singleton
     * in turn. Each register call replaces it.
     */
    private static ExecutorService executor;
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private static BluetoothAdapter adapter;
    /**
     * Created on the first channel call; connectPrinter and the print jobs read it, so they rely
     * on onMethodCall having run first.
     */
    protected static PrefStore prefs;
    @SuppressLint("StaticFieldLeak")
    private static DataRepository1 ownerCache;

    public BluetoothPrintPlugin(Context context) {
        this.context = context;
    }

    /**
     * Must run before any channel call, because the print cases submit to the executor created
     * here.
     */
    public static void register(FlutterEngine flutterEngine, Context context) {
        executor = Executors.newSingleThreadExecutor();
        BluetoothPrintPlugin plugin = new BluetoothPrintPlugin(context);
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "android_blueTooth_print");
        channel.setMethodCallHandler(plugin);
    }

    // 创建打印连接，已存在时更新其设置
    public void connectPrinter() {
        // The printer type comes from the "Lfg" preference (default 0) and is read again on every
        // link, so a changed setting reaches an existing connector.
        if (printerConnection == null) {
            printerConnection = new BluetoothConnector(this, prefs.getInt("Lfg", 0));
        } else {
            printerConnection.setPrinterType(prefs.getInt("Lfg", 0));
        }
    }

    @Override
    public void onStatus(final int code, final String msg) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("message", msg);
        // Code 7 never reaches Dart; the value stored here is the address that the auto-link case
        // later reads back.
        if (code == 7) {
            // 作为传递上次连接的蓝牙地址用的
            prefs.putString("Lbh", msg);
        } else {
            channel.invokeMethod("android_print_link_state_set", args);
        }
    }

    /**
     * Puts the outcome in the result map rather than using result.error, so Dart gets every print
     * outcome as a successful reply.
     */
    void replyResult(int code, String message, @NonNull MethodChannel.Result result) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("code", code);
        args.put("message", message);
        result.success(args);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Both shared objects are set up before the switch, so every case and every submitted job
        // can use them.
        if (prefs == null) {
            prefs = new PrefStore(context);
        }
        if (ownerCache == null) {
            ownerCache = DataRepository1.getInstance(context);
        }

        switch (call.method) {
            case "android_blueTooth_print_link":
                connectPrinter();
                String name = call.argument("name");
                String address = call.argument("address");
                adapter = BluetoothAdapter.getDefaultAdapter();
                // The address comes straight from Dart, and the device object is built from it
                // without a scan.
                BluetoothDevice device = adapter.getRemoteDevice(address);
                printerConnection.onDeviceSelected(name, device);
                result.success(null);
                break;

            case "android_blueTooth_print_auto_link":
                connectPrinter();
                // Reads the address saved by onStatus for code 7; it is empty when nothing has
                // been saved yet.
                String lastAddress = prefs.getString("Lbh", "");
                if (StringUtil.isEmpty(lastAddress)) {
                    // Status 3 goes through onStatus, so Dart learns of the failure by the
                    // link-state callback while the call itself still returns success.
                    onStatus(3, LanguageTranslator.getInstance().translate("自动连接失败"));
                    result.success(null);
                    return;
                }
                printerConnection.autoConnect(lastAddress);
                result.success(null);
                break;

            case "android_blueTooth_print_close":
                if (printerConnection != null) {
                    // The connector is cancelled and dropped, so the state query then answers
                    // false and the next link builds a new connector.
                    printerConnection.cancel();
                    printerConnection = null;
                }
                result.success(null);
                break;

            case "android_get_print_link_state":
                // False when no connector exists, without asking the printer.
                boolean result1 = (printerConnection != null) && printerConnection.isPrinterConnected();
                result.success(result1);
                break;

            // The print cases return at once after submitting a job; the job replies later from
            // the executor.
            case "android_bluetooth_salver_create_print":
                printSalverCreate(call, result);
                break;

            case "android_bluetooth_goods_info_print":
                printGoodsInfo(call, result);
                break;

            case "android_bluetooth_barcode_reprint_print":
                printBarcodeReprint(call, result);
                break;

            case "android_bluetooth_arrival_inventory_print":
                printArrival(call, result);
                break;

            case "android_bluetooth_box_maintenance_print":
                printBoxMaintenance(call, result);
                break;

            case "android_bluetooth_pack_box_order_print":
                printPackBoxOrders(call, result);
                break;

            case "android_bluetooth_quick_packing_pack_box_order_print":
                printQuickPackOrder(call, result);
                break;

            case "android_bluetooth_pick_order_print":
                printPickOrder(call, result);
                break;

            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 商品信息打印
     */
    private void printGoodsInfo(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        executor.submit(() -> {
            try {
                // With no live connection, nothing is parsed or printed and the reply is code 1.
                if (!printerConnection.isPrinterConnected()) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("请连接打印机"), result));
                    return;
                }
                String goods = call.argument("goods");
                String printModule = call.argument("printModel");
                Goods goodsInfo = JSON.parseObject(goods, Goods.class);
                // The "Lfj" preference, default "wms", supplies the code prefix that every print
                // job passes to its element.
                String ownerCode = prefs.getString("Lfj", "wms");
                GoodsFieldPrintData element = new GoodsFieldPrintData(ownerCode, goodsInfo, DateUtil.nowDateTime());
                PrintMode printMode = JSON.parseObject(printModule, PrintMode.class);
                // The builder is a shared singleton whose driver is set again for each job; the
                // single-thread executor keeps jobs from interleaving on it.
                PrintBuilder.getInstance().setDriver(printerConnection.getPrinter())
                        .measure(element, printMode)
                        .setPageHeight(printMode.getWidth(), printMode.getHeight())
                        .draw(element, printMode)
                        .print();
                mainHandler.post(() -> replyResult(0, LanguageTranslator.getInstance().translate("打印完成"), result));
            } catch (Exception e) {
                mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("打印失败"), result));
            }
        });
    }

    /**
     * 箱码维护信息打印
     */
    private void printBoxMaintenance(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        executor.submit(() -> {
            try {
                if (!printerConnection.isPrinterConnected()) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("请连接打印机"), result));
                    return;
                }
                // Unboxing to int throws if the argument is absent, and that ends in the catch
                // with a failure reply.
                int goodsNum = call.argument("goodsNum");
                int goodsCount = call.argument("goodsCount");
                String ownerName = call.argument("ownerName");
                String boxCode = call.argument("boxCode");
                String goodsList = call.argument("goodsList");
                String printModule = call.argument("printModel");
                // 当前设置的单据前缀
                String codePrefix = prefs.getString("Lfj", "wms");
                PrintMode printMode = JSON.parseObject(printModule, PrintMode.class);
                List<Goods> goods = JSON.parseArray(goodsList, Goods.class);
                // The template is checked only after parsing; a template without nodes is refused
                // with code 1 before anything is built.
                if (printMode.nodes == null || printMode.nodes.size() == 0) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("模板内容为空，不能进行打印"), result));
                    return;
                }
                // codePrefix is passed as both the first and the sixth constructor argument.
                MoreGoodsPrintData element = new MoreGoodsPrintData(codePrefix, boxCode, goods, goodsCount, goodsNum, codePrefix, ownerName);
                PrintBuilder.getInstance().setDriver(printerConnection.getPrinter())
                        .measure(element, printMode)
                        .setPageHeight(printMode.getWidth(), printMode.getHeight())
                        .draw(element, printMode)
                        .print();
                mainHandler.post(() -> replyResult(0, LanguageTranslator.getInstance().translate("打印完成"), result));
            } catch (Exception e) {
                mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("打印失败"), result));
            }
        });
    }

    /**
     * 装箱单打印
     */
    private void printPackBoxOrders(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        executor.submit(() -> {
            try {
                if (!printerConnection.isPrinterConnected()) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("请连接打印机"), result));
                    return;
                }
                String ownerName = call.argument("ownerName");
                String packBoxOrders = call.argument("packBoxOrders");
                String printModule = call.argument("printModel");
                // 当前设置的单据前缀
                String codePrefix = prefs.getString("Lfj", "wms");
                PrintMode printMode = JSON.parseObject(printModule, PrintMode.class);
                List<PackageBean> packageBeans = JSON.parseArray(packBoxOrders, PackageBean.class);
                if (printMode.nodes == null || printMode.nodes.size() == 0) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("模板内容为空，不能进行打印"), result));
                    return;
                }
                // Prints one page per package. An empty list prints nothing yet still replies code
                // 0, and a failure partway leaves earlier pages printed but replies code 1.
                for (PackageBean packageBean : packageBeans) {
                    PackagePrintData element = new PackagePrintData(codePrefix, packageBean, ownerName);
                    PrintBuilder.getInstance().setDriver(printerConnection.getPrinter())
                            .measure(element, printMode)
                            .setPageHeight(printMode.getWidth(), printMode.getHeight())
                            .draw(element, printMode)
                            .print();
                }
                mainHandler.post(() -> replyResult(0, LanguageTranslator.getInstance().translate("打印完成"), result));
            } catch (Exception e) {
                mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("打印失败"), result));
            }
        });
    }

    /**
     * 快捷打包后打印
     */
    private void printQuickPackOrder(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        executor.submit(() -> {
            try {
                if (!printerConnection.isPrinterConnected()) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("请连接打印机"), result));
                    return;
                }
                String packBoxOrders = call.argument("packBoxOrders");
                String printModule = call.argument("printModel");
                String maxPackOrderNum = call.argument("maxPackOrderNum");
                // 当前设置的单据前缀
                String codePrefix = prefs.getString("Lfj", "wms");
                PrintMode printMode = JSON.parseObject(printModule, PrintMode.class);
                List<PackageBean> packageBeans = JSON.parseArray(packBoxOrders, PackageBean.class);
                // The "Ljd" preference (default false) chooses the page offset of 100 or 0 and the
                // flag passed to printNow for every page of this job.
                boolean buyer_black = prefs.getBoolean("Ljd", false);
                if (printMode.nodes == null || printMode.nodes.size() == 0) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("模板内容为空，不能进行打印"), result));
                    return;
                }
                for (PackageBean packageBean : packageBeans) {
                    // The operator's short name from the cache goes in the owner-name position,
                    // where the pack-box job uses the ownerName argument; a lookup error ends in
                    // the failure reply.
                    String userName = ownerCache.getEmployee(packageBean.operator_id).shortname;
                    PackagePrintData element = new PackagePrintData(codePrefix, packageBean, userName);
                    // maxPackOrderNum is passed through as the string Dart sent.
                    element.withPackSeqTotal(maxPackOrderNum);
                    PrintBuilder.getInstance().setDriver(printerConnection.getPrinter())
                            .measure(element, printMode)
                            .setPageHeightWithOffset(printMode.getWidth(), printMode.getHeight(), buyer_black ? 100 : 0)
                            .draw(element, printMode)
                            .printNow(buyer_black);
                }
                mainHandler.post(() -> replyResult(0, LanguageTranslator.getInstance().translate("打印完成"), result));
            } catch (Exception e) {
                mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("打印失败"), result));
            }
        });
    }

    /**
     * 打印到货单信息
     */
    private void printArrival(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        executor.submit(() -> {
            try {
                if (!printerConnection.isPrinterConnected()) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("请连接打印机"), result));
                    return;
                }
                // Number of copies; 0 or a negative value prints nothing but still replies code 0.
                int printNum = call.argument("printNum");
                // 当前设置的单据前缀
                String codePrefix = prefs.getString("Lfj", "wms");
                String arrivalArgs = call.argument("arrivalBean");
                // orderType is read as a nullable Integer and converted to text before it is
                // passed to the element.
                Integer orderTypes = call.argument("orderType");
                String orderTypeString = StatusTextUtil.getInStockTypeText(orderTypes);
                String printModule = call.argument("printModel");
                PrintMode printMode = JSON.parseObject(printModule, PrintMode.class);
                if (printMode.nodes == null || printMode.nodes.size() == 0) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("模板内容为空，不能进行打印"), result));
                    return;
                }
                ArrivalBean bean = JSON.parseObject(arrivalArgs, ArrivalBean.class);
                // Built once and printed printNum times, so every copy has identical content.
                ArrivalPrintData element = new ArrivalPrintData(codePrefix, bean, orderTypeString);
                for (int i = 0; i < printNum; i++) {
                    PrintBuilder.getInstance().setDriver(printerConnection.getPrinter())
                            .measure(element, printMode)
                            .setPageHeight(printMode.getWidth(), printMode.getHeight())
                            .draw(element, printMode)
                            .print();
                }
                mainHandler.post(() -> replyResult(0, LanguageTranslator.getInstance().translate("打印完成"), result));
            } catch (Exception e) {
                mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("打印失败"), result));
            }
        });
    }

    /**
     * 条码补打
     */
    private void printBarcodeReprint(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        executor.submit(() -> {
            try {
                // This job also treats a missing connector as not connected.
                if (printerConnection == null || !printerConnection.isPrinterConnected()) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("请连接打印机"), result));
                    return;
                }
                int type = call.argument("type");
                int printNum = call.argument("printNum");
                // 当前设置的单据前缀
                String codePrefix = prefs.getString("Lfj", "wms");
                String goods = call.argument("goods");
                String printModel = call.argument("printModel");
                String owner_name = call.argument("owner_name");
                Goods goodsInfo = JSON.parseObject(goods, Goods.class);
                PrintMode printMode = JSON.parseObject(printModel, PrintMode.class);
                if (printMode.nodes == null || printMode.nodes.size() == 0) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("模板内容为空，不能进行打印"), result));
                    return;
                }
                MultiModeGoodsPrintData element;
                // type 0 prints the whole goods record, type 1 only its position number, and any
                // other value a box label built from the goods fields.
                if (type == 0) {
                    element = new MultiModeGoodsPrintData(codePrefix, goodsInfo);
                } else if (type == 1) {
                    element = new MultiModeGoodsPrintData(codePrefix, goodsInfo.position_no);
                } else {
                    // Null position details are replaced with an empty list before they reach the
                    // box-label constructor.
                    if (goodsInfo.position_details == null) {
                        goodsInfo.position_details = new ArrayList<>();
                    }
                    // goods_num is cast to int, so any fractional part is dropped.
                    element = new MultiModeGoodsPrintData(codePrefix, goodsInfo.boxcode, goodsInfo.good_count, (int) goodsInfo.goods_num, goodsInfo.created_name, owner_name, goodsInfo.position_details);
                }
                for (int i = 0; i < printNum; i++) {
                    PrintBuilder.getInstance().setDriver(printerConnection.getPrinter())
                            .measure(element, printMode)
                            .setPageHeight(printMode.getWidth(), printMode.getHeight())
                            .draw(element, printMode)
                            .print();
                }
                mainHandler.post(() -> replyResult(0, LanguageTranslator.getInstance().translate("打印完成"), result));
            } catch (Exception e) {
                mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("打印失败"), result));
            }
        });
    }

    /**
     * 托盘创建打印
     */
    private void printSalverCreate(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        executor.submit(() -> {
            try {
                if (!printerConnection.isPrinterConnected()) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("请连接打印机"), result));
                    return;
                }
                String goods = call.argument("goods");
                String printModule = call.argument("printModel");
                List<String> salverCodeList = call.argument("list");
                Goods goodsInfo = JSON.parseObject(goods, Goods.class);
                PrintMode printMode = JSON.parseObject(printModule, PrintMode.class);
                String codePrefix = prefs.getString("Lfj", "wms");
                // Quantity for the last pallet. Example: num 25 and each_salver_num 10 give 25 -
                // 10 * 2 = 5; num 30 gives 0, which is raised to 10. A zero per-pallet count gives
                // all of num and keeps the division from running with a zero divisor.
                double result1;
                if (goodsInfo.each_salver_num == 0) {
                    // 没有配置每个托盘的商品数量，最后一个托盘使用全部数量
                    result1 = goodsInfo.num;
                } else {
                    // 最后一个托盘的数量为余数，整除时为满托数量
                    result1 = goodsInfo.num - goodsInfo.each_salver_num * ((int) (goodsInfo.num / goodsInfo.each_salver_num));
                    if (result1 == 0) {
                        result1 = goodsInfo.each_salver_num;
                    }
                }
                // The list holds the parsed goodsInfo object itself, so setting num on element 0
                // changes goodsInfo. result1 is computed before the loop, so these writes do not
                // affect it.
                List<Goods> goodsList = new ArrayList<>();
                goodsList.add(goodsInfo);
                // The number of pages is the number of pallet codes, not a count derived from num.
                // Example: 3 codes, num 25 and each 10 print 10, 10 and 5. An empty code list
                // prints nothing but still replies code 0.
                for (int i = 0; i < salverCodeList.size(); i++) {
                    goodsList.get(0).num = NumberConvertUtil.toLong(i == salverCodeList.size() - 1 ? result1 : goodsInfo.each_salver_num);
                    // The per-pallet count is passed as an int cast of the value just stored;
                    // codePrefix fills the first two constructor arguments.
                    ProductionPrintData element = new ProductionPrintData(codePrefix, codePrefix, salverCodeList.get(i), (int) goodsList.get(0).num, goodsList);
                    PrintBuilder.getInstance().setDriver(printerConnection.getPrinter())
                            .measure(element, printMode)
                            .setPageHeight(printMode.getWidth(), printMode.getHeight())
                            .draw(element, printMode)
                            .print();
                }
                mainHandler.post(() -> replyResult(0, LanguageTranslator.getInstance().translate("打印完成"), result));
            } catch (Exception e) {
                mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("打印失败"), result));
            }
        });
    }

    /**
     * 拣货单打印
     * @param call 参数
     * @param result 结果处理
     */
    private void printPickOrder(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        executor.submit(() -> {
            try {
                if (!printerConnection.isPrinterConnected()) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("请连接打印机"), result));
                    return;
                }

                String ownerName = call.argument("ownerName");
                String pickOrder = call.argument("pickOrder");
                String printModule = call.argument("printModel");

                // 当前设置的单据前缀
                String codePrefix = prefs.getString("Lfj", "wms");
                PrintMode printMode = JSON.parseObject(printModule, PrintMode.class);
                if (printMode.nodes == null || printMode.nodes.size() == 0) {
                    mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("模板内容为空，不能进行打印"), result));
                    return;
                }

                // 转换 pick order
                AdjustResponse adjustOrder = JSON.parseObject(pickOrder, AdjustResponse.class);

                // 构造打印对象
                PickPrintData element = new PickPrintData(codePrefix, adjustOrder, ownerName);
                // Prints a single page for the whole pick order; there is no copy count in this
                // job.
                PrintBuilder.getInstance().setDriver(printerConnection.getPrinter())
                        .measure(element, printMode)
                        .setPageHeight(printMode.getWidth(), printMode.getHeight())
                        .draw(element, printMode)
                        .print();
                mainHandler.post(() -> replyResult(0, LanguageTranslator.getInstance().translate("打印完成"), result));

            } catch (Exception e) {
                mainHandler.post(() -> replyResult(1, LanguageTranslator.getInstance().translate("打印失败"), result));
            }
        });
    }
}
