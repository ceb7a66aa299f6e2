/*
 * Robolectric tests of the 出库验货 screen as reached from Flutter. setUp starts the stub server and
 * builds a FlutterContainerActivity, whose cached engine "Lkn" gives a DartExecutor for calling
 * channels as Dart would. route() plays Dart's start-up (permission, rights cache, init with the
 * stub host), clears leftover scan listeners, calls route_plugin.route and builds the started
 * FragmentContainerActivity_ from the captured intent. Scans go out as scanner broadcasts, and
 * tests then wait on screen text, toasts, dialogs or stub-store rows. Settings for the picture,
 * package, packer and SN modes are added to sys_settings before route() opens the screen.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.ui.activity.FlutterContainerActivity;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpNewFragment_;
import com.telvodor.wms.utils.MessageDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import wms.stub.WmsStubServer;

/** 出库验货 through its Flutter route (route_plugin.route → StockoutExamineNewFragment_) against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class StockoutExamineRouteTest {
    private WmsStubServer server;
    private Application app;
    private FlutterContainerActivity flutter;
    private DartExecutor dart;
    /**
     * Every controller built here, including pages opened from the screen, is recorded so tearDown
     * can pause, stop and destroy each one before the server stops.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granting these permissions up front lets the screens' permission checks pass without any
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        ActivityController<FlutterContainerActivity> host = Robolectric.buildActivity(FlutterContainerActivity.class);
        opened.add(host);
        flutter = host.setup().get();
        // The engine is looked up by its cache key "Lkn", which exists only after setup() has
        // created the Flutter activity; otherwise get returns null and this line throws.
        dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * keyValues alternate key and value, e.g. ("module_name", "出库验货", "rights_key", "x") gives a
     * two-entry map; an odd count throws on the missing value. Any call that is not answered fails
     * the test.
     */
    private Object call(String channel, String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        DartExecutor.Reply reply = dart.callFromDart(channel, method, args);
        assertTrue(channel + "." + method + " unanswered", reply.answered);
        return reply.value;
    }

    /** Dart's start (android_init with the stub server's address), then route_plugin.route to 出库验货. */
    private FragmentContainerActivity_ route() throws Exception {
        // Dart's start-up order is played back: permission first, then the rights cache, the
        // stored warehouses and owners, and init.
        call("android.permission", "requirePermission");
        JSONObject admin = server.store().find("employees", "account", "admin");
        WmsStubServer.Session session = server.newSession("demo", admin);
        // The admin's pda_stock rights array goes in as JSON text under cache key "Lm", through
        // the same channel Dart uses.
        call("cache_synchronous", "cache_put", "cache_type", "String", "key", "Lm",
                "value", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        PreferencesCache cache = new PreferencesCache(app);
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        // The first warehouse and owner become current, as after a login.
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
        // init is sent without the answered check that call() makes. The double-brace map is an
        // anonymous HashMap subclass filled in its initializer.
        dart.callFromDart("android_init", "init", new HashMap<String, Object>() {{
            put("sid", "demo");
            put("session", "PHPSESSID=" + session.id);
            put("sys_setting", "[]");
            put("device_id", "dev-1");
            put("app_version", "1.2.0");
            put("api_version", "2");
            put("service_ip", server.host());
            put("user_name", "admin");
            put("language_type", 0);
            put("employee", server.store().table("employees").toJSONString());
        }});
        String url = "http://" + server.host() + "/mobile_wms/app/service.php";
        // init takes effect only when the API client's service URL points at this stub's
        // service.php, so later requests reach this server.
        ExamineScreensTest.waitFor(() -> url.equals(ApiClient.getInstance().getServiceUrl()));
        // Screens of earlier tests in this JVM stay resumed and would take the scans: drop them.
        java.lang.reflect.Field listeners = MessageDispatcher.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(MessageDispatcher.getInstance())).clear();

        // route answers true, and the intent it starts names the fragment in its "fragment" extra.
        // The intent is then built into a container activity, as the system would do.
        assertEquals(true, call("route_plugin", "route", "module_name", "出库验货", "rights_key", "pda_stockout_examine"));
        Intent started = shadowOf(flutter).getNextStartedActivity();
        assertEquals(StockoutExamineNewFragment_.class.getName(), started.getStringExtra("fragment"));
        ActivityController<FragmentContainerActivity_> screen = Robolectric.buildActivity(FragmentContainerActivity_.class, started);
        opened.add(screen);
        FragmentContainerActivity_ container = screen.setup().get();
        // Returns only after ExamineScreensTest.settled() holds, so tests start from a screen that
        // has finished loading.
        ExamineScreensTest.waitFor(ExamineScreensTest::settled);
        return container;
    }

    /** The device's scanner sends its barcode as a broadcast (the default model's action and extra). */
    private void scan(String barcode) {
        // Broadcasts go through the application; idling the main looper delivers them to the
        // registered receiver.
        app.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", barcode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(FragmentContainerActivity_ screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void routeExaminesAScannedOrderToItsEnd() throws Exception {
        FragmentContainerActivity_ screen = route();

        scan("LN1631");
        // LN1631 has 3 units on 2 lines: 饼干 (6901000000028) once and 矿泉水 (6901000000011) twice.
        ExamineScreensTest.waitFor(() -> "3".equals(text(screen, R.id.unsales_result_text)) && ExamineScreensTest.settled());
        RecyclerView goods = screen.findViewById(R.id.recycler_list);
        assertEquals(2, goods.getAdapter().getItemCount());

        scan("6901000000028");
        // The status text counts units examined so far: 1 after one 饼干.
        ExamineScreensTest.waitFor(() -> "1".equals(text(screen, R.id.unsales_status_text)));
        // 饼干 is on the order once: a second one is refused and not counted.
        scan("6901000000028");
        ExamineScreensTest.waitFor(() -> "数量过多".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(screen, R.id.unsales_status_text));

        // The last goods completes the order: it is examined on the stub server with its lines.
        scan("6901000000011");
        scan("6901000000011");
        JSONObject order = server.store().find("orders", "order_id", 1631);
        ExamineScreensTest.waitFor(() -> order.getIntValue("status") == 55);
        assertEquals(2, order.getJSONArray("exam_info").size());
        // The log was written when the order was looked up.
        assertEquals("出库验货开始", server.store().find("stockout_logs", "stockout_id", 1631).getString("message"));
        // The screen is ready for the next order.
        ExamineScreensTest.waitFor(() -> "1".equals(text(screen, R.id.examine_count_text)));
    }

    @Test
    public void anOrderScannedTwiceBeforeItsLookupReturnsIsLoadedOnce() throws Exception {
        FragmentContainerActivity_ screen = route();

        scan("LN1631");
        // Both scans are sent before either lookup reply is handled.
        scan("LN1631");
        // Each lookup logs the start of the examination; the second reply comes after its log.
        ExamineScreensTest.waitFor(() -> server.store().rows("stockout_logs", l -> l.getIntValue("stockout_id") == 1631).size() == 2);
        Thread.sleep(500);
        ExamineScreensTest.waitFor(ExamineScreensTest::settled);
        assertEquals("3", text(screen, R.id.unsales_result_text));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
    }

    /** 确定 on the dialog on screen (the screen's confirm dialogs are AlertDialogs). */
    private static void confirm() {
        // Only a showing AlertDialog counts, so a custom Dialog such as the pick-error prompt is
        // not pressed by mistake.
        ExamineScreensTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ordersNotReadyAreRefusedAndAnOpenOrderIsMarkedOrSuspended() throws Exception {
        FragmentContainerActivity_ screen = route();

        // Not picked yet: the screen's own status check refuses it; an examined one the server refuses.
        scan("LN1621");
        // LN1621 is refused on the device, and LN1601 by the server. Neither refusal writes a
        // stockout log, which is what the empty table below checks.
        ExamineScreensTest.waitFor(() -> "订单状态不正确".equals(ShadowToast.getTextOfLatestToast()));
        scan("LN1601");
        ExamineScreensTest.waitFor(() -> "订单LN1601已验货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store().table("stockout_logs").size());

        scan("LN1631");
        ExamineScreensTest.waitFor(() -> "3".equals(text(screen, R.id.unsales_result_text)) && ExamineScreensTest.settled());
        scan("6901000000028");
        ExamineScreensTest.waitFor(() -> "1".equals(text(screen, R.id.unsales_status_text)));

        // 拣货货位详情 (menu) opens the order's goods in the pick detail screen.
        shadowOf(screen).clickMenuItem(R.id.action_reset);
        // getNextStartedActivity consumes the intent; building it shows the detail page listing
        // the same 2 goods.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockoutExaminePickDetailFragment_.class.getName(), detail.getStringExtra("fragment"));
        ActivityController<FragmentContainerActivity_> detailPage = Robolectric.buildActivity(FragmentContainerActivity_.class, detail);
        opened.add(detailPage);
        RecyclerView detailGoods = detailPage.setup().get().findViewById(R.id.goodsList);
        assertEquals(2, detailGoods.getAdapter().getItemCount());

        // 拣货出错 asks first; the server marks the order.
        screen.findViewById(R.id.unsales_pick_error_button).performClick();
        // This prompt is a custom Dialog with its own confirm_button, not an AlertDialog, so
        // confirm() is not used here.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm_button).performClick();
        JSONObject order = server.store().find("orders", "order_id", 1631);
        ExamineScreensTest.waitFor(() -> order.getIntValue("pick_error") == 1 && "标记成功".equals(ShadowToast.getTextOfLatestToast()));

        // 挂起 (menu) suspends the order with what was counted, and the screen waits for the next order.
        pause();
        shadowOf(screen).clickMenuItem(R.id.action_delaypick);
        confirm();
        ExamineScreensTest.waitFor(() -> order.getIntValue("hang") == 1);
        // Only 饼干 had been counted, so hang_goods holds that one line with spec 102.
        assertEquals(1, order.getJSONArray("hang_goods").size());
        assertEquals("102", order.getJSONArray("hang_goods").getJSONObject(0).getString("spec_id"));
        ExamineScreensTest.waitFor(() -> screen.findViewById(R.id.recycler_list).getVisibility() == View.GONE);
        // Suspending leaves the order at status 50, as it was never examined.
        assertEquals(50, order.getIntValue("status"));
    }

    @Test
    public void withThePictureSettingTheExaminedOrderGoesToThePhotoPage() throws Exception {
        JSONObject picture = new JSONObject();
        picture.put("warehouse_id", 0);
        picture.put("owner_id", 0);
        picture.put("name", "examine");
        picture.put("key", "pda_stockout_examine_picture");
        picture.put("value", "1");
        // A sys_settings row with pda_stockout_examine_picture set to "1" is added before route(),
        // so the screen opens with the setting already in the store.
        server.store().table("sys_settings").add(picture);
        FragmentContainerActivity_ screen = route();

        scan("LN1631");
        ExamineScreensTest.waitFor(() -> "3".equals(text(screen, R.id.unsales_result_text)) && ExamineScreensTest.settled());
        scan("6901000000028");
        scan("6901000000011");
        scan("6901000000011");
        // All 3 units are scanned without waiting in between. The photo page starts only after the
        // order is examined.
        ExamineScreensTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent photo = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoGraphUpNewFragment_.class.getName(), photo.getStringExtra("fragment"));
        assertEquals("SO1631", photo.getBundleExtra("data").getString("order_no"));
        // The page receives order_no SO1631 and type 2 in its "data" bundle, while the order is
        // already at status 55 on the server.
        assertEquals(2, photo.getBundleExtra("data").getInt("type"));
        assertEquals(55, server.store().find("orders", "order_id", 1631).getIntValue("status"));
        ActivityController<FragmentContainerActivity_> page = Robolectric.buildActivity(FragmentContainerActivity_.class, photo);
        opened.add(page);
        // Building the page shows it opens from that intent without error.
        page.setup();
        ExamineScreensTest.waitFor(ExamineScreensTest::settled);
    }

    @Test
    public void pickListModeExaminesTheListsOrdersAndListsThem() throws Exception {
        FragmentContainerActivity_ screen = route();
        // 验货模式 → 分拣单 (the mode picker's choice 1).
        java.lang.reflect.Field chosen = com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem.class.getDeclaredField("selectListener");
        chosen.setAccessible(true);
        ((com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem.SelectListener) chosen.get(screen.findViewById(R.id.position_type_selector))).onItemSelected(1);

        scan("PL1641");
        // "0 / 2" reads as examined orders out of the pick list's 2.
        ExamineScreensTest.waitFor(() -> "0 / 2".equals(text(screen, R.id.examine_count_text)) && ExamineScreensTest.settled());

        // 分拣单详情 (menu) lists the pick list's orders.
        shadowOf(screen).clickMenuItem(R.id.action_usage);
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockoutExamineOrderDetailNewFragment_.class.getName(), list.getStringExtra("fragment"));
        ActivityController<FragmentContainerActivity_> listPage = Robolectric.buildActivity(FragmentContainerActivity_.class, list);
        opened.add(listPage);
        RecyclerView orders = listPage.setup().get().findViewById(R.id.recycler_list);
        assertEquals(2, orders.getAdapter().getItemCount());

        // An order outside the pick list is refused; one of its orders is examined and counted.
        scan("LN1631");
        ExamineScreensTest.waitFor(() -> "订单在分拣单内不存在".equals(ShadowToast.getTextOfLatestToast()) && ExamineScreensTest.settled());
        // The refusal happens before any submit, so LN1631 stays at 50.
        assertEquals(50, server.store().find("orders", "order_id", 1631).getIntValue("status"));
        scan("LN1641");
        // LN1641 holds a single unit, so one 矿泉水 scan completes it and the counter moves to 1 / 2.
        ExamineScreensTest.waitFor(() -> "1".equals(text(screen, R.id.unsales_result_text)) && ExamineScreensTest.settled());
        scan("6901000000011");
        JSONObject order = server.store().find("orders", "order_id", 1641);
        ExamineScreensTest.waitFor(() -> order.getIntValue("status") == 55);
        ExamineScreensTest.waitFor(() -> "1 / 2".equals(text(screen, R.id.examine_count_text)));
    }

    @Test
    public void withPackageScanningTheChosenPackageComesBackAndIsSubmittedWithTheOrder() throws Exception {
        JSONObject packageType = new JSONObject();
        packageType.put("warehouse_id", 0);
        packageType.put("owner_id", 0);
        packageType.put("name", "examine");
        packageType.put("key", "stockout_inspection_scan_package_type");
        packageType.put("value", "0");
        // With stockout_inspection_scan_package_type set to "0", a finished order waits for a
        // package choice.
        server.store().table("sys_settings").add(packageType);
        FragmentContainerActivity_ screen = route();
        // route() adds the examination screen last, so the last controller is it; it is kept so it
        // can be paused and resumed around the package page.
        ActivityController<?> examination = opened.get(opened.size() - 1);

        scan("LN1631");
        ExamineScreensTest.waitFor(() -> "3".equals(text(screen, R.id.unsales_result_text)) && ExamineScreensTest.settled());
        scan("6901000000028");
        scan("6901000000011");
        scan("6901000000011");
        // The order waits for its package: the package page opens, the order is not submitted yet.
        ExamineScreensTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent choice = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockoutExaminePackageFragment_.class.getName(), choice.getStringExtra("fragment"));
        JSONObject order = server.store().find("orders", "order_id", 1631);
        // The order is still at 50: nothing is submitted before a package is chosen.
        assertEquals(50, order.getIntValue("status"));
        // The examination screen is paused while the package page is in front, as it would be on a
        // device.
        examination.pause();
        ActivityController<FragmentContainerActivity_> page = Robolectric.buildActivity(FragmentContainerActivity_.class, choice);
        opened.add(page);
        FragmentContainerActivity_ packages = page.setup().get();
        ExamineScreensTest.waitFor(ExamineScreensTest::settled);

        // 确定 without a package is refused; the package's barcode chooses it and the page hands it back.
        packages.findViewById(R.id.confirm).performClick();
        ExamineScreensTest.waitFor(() -> "包装不能为空".equals(ShadowToast.getTextOfLatestToast()));
        scan("PK002");
        ExamineScreensTest.waitFor(packages::isFinishing);
        // The package page's result code and intent are handed back to the examination screen,
        // which Robolectric does not do on its own; the order is then submitted with that package.
        shadowOf(screen).receiveResult(choice, shadowOf(packages).getResultCode(), shadowOf(packages).getResultIntent());
        examination.resume();

        ExamineScreensTest.waitFor(() -> order.getIntValue("status") == 55);
        // PK002's package reaches the server as pack_id "2".
        assertEquals("2", order.getString("pack_id"));
    }

    /** Taps closer than 300 ms apart count as one (ClickDebouncer). */
    private static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void withMultiSnScanningSeveralSnsInOneScanFindTheirGoods() throws Exception {
        // 矿泉水 gets is_sn_enable 1, multi-SN scanning is switched on, and scans are split on
        // commas.
        FragmentContainerActivity_ screen = openWithSns(1, "open_goods_multi_scan_sn", "1", "goods_sn_divide_string", ",");

        // SNs of two goods in one scan are refused; two SNs of 矿泉水 count it twice.
        scan("SN101A,SN102A");
        // SN101A belongs to 矿泉水 and SN102A to 饼干, so one scan holding both is refused.
        ExamineScreensTest.waitFor(() -> "SN码不属于同一货品".equals(ShadowToast.getTextOfLatestToast()));
        scan("SN101A,SN101B");
        // Two SNs of 矿泉水 in one scan count 2 units, and 饼干 then completes the 3.
        ExamineScreensTest.waitFor(() -> "2".equals(text(screen, R.id.unsales_status_text)));
        scan("6901000000028");
        JSONObject order = server.store().find("orders", "order_id", 1631);
        ExamineScreensTest.waitFor(() -> order.getIntValue("status") == 55);
        String barcodes = order.getJSONArray("exam_barcodes").toJSONString();
        assertTrue(barcodes, barcodes.contains("SN101A") && barcodes.contains("SN101B"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void withTheSerialCheckTheSnPopupTakesTheGoodsOwnSnInStockAndRefusesAnotherGoodsSn() throws Exception {
        // 矿泉水 gets is_sn_enable 2, and serial numbers are checked against those in stock.
        FragmentContainerActivity_ screen = openWithSns(2, "stock_enter_serial_check_barcode", "1");

        // 矿泉水's barcode opens its SN popup: 饼干's SN and barcode are refused, 矿泉水's own SNs in stock count it twice.
        scan("6901000000011");
        ExamineScreensTest.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        scan("SN102A");
        // In the popup, an SN in stock for another goods is refused by name.
        ExamineScreensTest.waitFor(() -> "SN码SN102A属于其它货品".equals(ShadowToast.getTextOfLatestToast()));
        scan("6901000000028");
        // A goods barcode typed as an SN is refused as well.
        ExamineScreensTest.waitFor(() -> "SN码6901000000028是货品条码".equals(ShadowToast.getTextOfLatestToast()));
        scan("SN101A");
        scan("SN101B");
        ExamineScreensTest.waitFor(() -> "2".equals(text(screen, R.id.unsales_status_text)));
        scan("6901000000028");
        JSONObject order = server.store().find("orders", "order_id", 1631);
        ExamineScreensTest.waitFor(() -> order.getIntValue("status") == 55);
        String barcodes = order.getJSONArray("exam_barcodes").toJSONString();
        // Only the accepted SNs go to the server; the refused SN102A is not among them.
        assertTrue(barcodes, barcodes.contains("SN101A") && barcodes.contains("SN101B") && !barcodes.contains("SN102A"));
    }

    @Test
    public void aPackerCodeOfNoEmployeeIsRefused() throws Exception {
        server.store().table("sys_settings").add(new JSONObject().fluentPut("warehouse_id", 0).fluentPut("owner_id", 0)
                .fluentPut("name", "examine").fluentPut("key", "stockout_examine_register_packager").fluentPut("value", "1"));
        route();
        scan("E999");
        ExamineScreensTest.waitFor(() -> "没有查询到信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 矿泉水 kept by SN (is_sn_enable), the sn group's settings (key, value pairs), SNs of 矿泉水 and 饼干 in stock; order LN1631 opened. */
    private FragmentContainerActivity_ openWithSns(int snEnable, String... settings) throws Exception {
        for (int i = 0; i < settings.length; i += 2) {
            server.store().table("sys_settings").add(new JSONObject().fluentPut("warehouse_id", 0).fluentPut("owner_id", 0)
                    .fluentPut("name", "sn").fluentPut("key", settings[i]).fluentPut("value", settings[i + 1]));
        }
        server.store().find("goods", "spec_id", "101").put("is_sn_enable", snEnable);
        for (String[] sn : new String[][]{{"SN101A", "101"}, {"SN101B", "101"}, {"SN102A", "102"}}) {
            server.store().table("goods_sns").add(new JSONObject().fluentPut("sn", sn[0]).fluentPut("spec_id", sn[1])
                    .fluentPut("warehouse_id", 1).fluentPut("owner_id", 1));
        }
        FragmentContainerActivity_ screen = route();
        scan("LN1631");
        ExamineScreensTest.waitFor(() -> "3".equals(text(screen, R.id.unsales_result_text)) && ExamineScreensTest.settled());
        return screen;
    }
}
