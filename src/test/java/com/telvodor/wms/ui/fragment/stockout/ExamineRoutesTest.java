/*
 * Plays the Dart side of the inspection modules against a WmsStubServer. setUp starts
 * FlutterContainerActivity and takes the DartExecutor of the engine cached under Lkn, and each
 * later step sends calls through that executor's channels. init grants permissions, stores rights,
 * seeds the current warehouse and owner, and sends android_init a session for the stub. route then
 * asks route_plugin to open a module, checks which fragment the started intent names, and builds
 * that container itself. Scans arrive as scanner broadcasts. Every controller, the host included,
 * goes into opened so that tearDown destroys it.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import wms.stub.WmsStubServer;

/** The inspection modules' Flutter routes (route_plugin.route → FragmentRouter) against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class ExamineRoutesTest {
    private WmsStubServer server;
    private FlutterContainerActivity flutter;
    private DartExecutor dart;
    /**
     * Holds the host first and then each container that route builds, so tearDown destroys all of
     * them before the server stops.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = WmsStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the host is set up, so the later requirePermission
        // call finds them already given.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        ActivityController<FlutterContainerActivity> host = Robolectric.buildActivity(FlutterContainerActivity.class);
        opened.add(host);
        flutter = host.setup().get();
        // The engine is read from FlutterEngineCache only after setup(), and the executor taken
        // from it carries every later channel call.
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
     * Pairs keyValues into a map: call("route_plugin", "route", "module_name", m, "rights_key", r)
     * sends {module_name=m, rights_key=r}. An odd count throws ArrayIndexOutOfBoundsException, and
     * a non-String key throws ClassCastException.
     */
    private Object call(String channel, String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        DartExecutor.Reply reply = dart.callFromDart(channel, method, args);
        // An unanswered call fails here with channel.method in the message, rather than returning
        // a null value that would be hard to trace.
        assertTrue(channel + "." + method + " unanswered", reply.answered);
        return reply.value;
    }

    /** Dart's start: permissions, the session and the stub server's address handed to android_init. */
    private void init() {
        call("android.permission", "requirePermission");
        JSONObject admin = server.store().find("employees", "account", "admin");
        WmsStubServer.Session session = server.newSession("demo", admin);
        // The admin's pda_stock rights are sent as a JSON array string through the
        // cache_synchronous channel and stored under key Lm.
        call("cache_synchronous", "cache_put", "cache_type", "String", "key", "Lm",
                "value", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        // The warehouse and owner chosen on the Dart side.
        PreferencesCache cache = new PreferencesCache(RuntimeEnvironment.getApplication());
        // Unlike the rights, the warehouse and owner lists are written straight into
        // PreferencesCache, not through a channel.
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
        // The reply to android_init is not checked; completion is detected by the service-URL wait
        // below. service_ip carries the same host that the expected URL is built from.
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
        ExamineScreensTest.waitFor(() -> url.equals(ApiClient.getInstance().getServiceUrl()));
    }

    /** route_plugin.route with the module's name opens its screen in the container. */
    private FragmentContainerActivity_ route(String module, String rightsKey, String fragment) {
        init();
        // route must answer true; any other reply, or none, fails the test.
        assertEquals(true, call("route_plugin", "route", "module_name", module, "rights_key", rightsKey));
        // Robolectric records the intent but does not launch it, so the container is built from
        // that intent and added to opened for tearDown.
        Intent started = shadowOf(flutter).getNextStartedActivity();
        assertEquals(fragment, started.getStringExtra("fragment"));
        ActivityController<FragmentContainerActivity_> screen = Robolectric.buildActivity(FragmentContainerActivity_.class, started);
        opened.add(screen);
        FragmentContainerActivity_ container = screen.setup().get();
        ExamineScreensTest.waitFor(ExamineScreensTest::settled);
        return container;
    }

    /** Taps closer than 300 ms apart count as one (ClickDebouncer). */
    private static void pause() {
        try {
            // 350 ms leaves a 50 ms margin over the 300 ms window, so the next tap is not merged
            // with the last one.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(FragmentContainerActivity_ screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void nonSalesInspectionRouteLoadsAnOrderAndMarksItsPickError() {
        FragmentContainerActivity_ screen = route("非销售验货", "pda_stockout_unsales_examine", NonSalesExamineNewFragment_.class.getName());
        assertEquals("出库单号", text(screen, R.id.unsales_order_no_label));

        ((TextView) screen.findViewById(R.id.photo_order_no_input)).setText("JY1612");
        screen.findViewById(R.id.edit_quantity_confirm_button).performClick();
        // JY1612 is refused as already examined, and only that toast shows it was looked up.
        ExamineScreensTest.waitFor(() -> "出库单JY1612已验货".equals(ShadowToast.getTextOfLatestToast()));

        pause();
        ((TextView) screen.findViewById(R.id.photo_order_no_input)).setText("JY1611");
        screen.findViewById(R.id.edit_quantity_confirm_button).performClick();
        // Waits for both the result "3" and no dialog showing, so the goods list is filled before
        // its rows are counted.
        ExamineScreensTest.waitFor(() -> text(screen, R.id.unsales_result_text).equals("3") && ExamineScreensTest.settled());
        RecyclerView goods = screen.findViewById(R.id.recycler_list);
        // The order loads two goods lines, and the status text reads "0".
        assertEquals(2, goods.getAdapter().getItemCount());
        assertEquals("0", text(screen, R.id.unsales_status_text));

        // Marking the pick error asks first, then the stub server marks the order.
        screen.findViewById(R.id.unsales_pick_error_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirmation dialog must be accepted before the request is sent.
        ask.findViewById(R.id.confirm_button).performClick();
        // The result is read from the stub's stored order, not from the screen.
        ExamineScreensTest.waitFor(() -> server.store().find("orders", "order_id", 1611).getIntValue("pick_error") == 1);
        // Runs the main-thread work the reply posted before tearDown destroys the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nonSalesInspectionGetsTheSnSettingsAndItsSnPopupChecksEachSn() {
        // The SN check is a setting of the group sn, one of those 非销售验货 asks for.
        server.store().table("sys_settings").add(new JSONObject().fluentPut("warehouse_id", 0).fluentPut("owner_id", 0)
                .fluentPut("name", "sn").fluentPut("key", "stock_enter_serial_check_barcode").fluentPut("value", "1"));
        // Spec 102 gets is_sn_enable 2. SN101A is registered to spec 101 in warehouse 1 and owner
        // 1, so it belongs to different goods.
        server.store().find("goods", "spec_id", "102").put("is_sn_enable", 2);
        server.store().table("goods_sns").add(new JSONObject().fluentPut("sn", "SN101A").fluentPut("spec_id", "101")
                .fluentPut("warehouse_id", 1).fluentPut("owner_id", 1));
        FragmentContainerActivity_ screen = route("非销售验货", "pda_stockout_unsales_examine", NonSalesExamineNewFragment_.class.getName());
        ((TextView) screen.findViewById(R.id.photo_order_no_input)).setText("JY1611");
        screen.findViewById(R.id.edit_quantity_confirm_button).performClick();
        ExamineScreensTest.waitFor(() -> text(screen, R.id.unsales_result_text).equals("3") && ExamineScreensTest.settled());

        // 饼干 has weak SNs: its barcode opens the SN popup, where another goods' SN is refused and a new one taken.
        scan("6901000000028");
        // The popup is taken right after the scan that opened it, and its list is kept to be
        // counted again after each SN.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sns = popup.getContentView().findViewById(R.id.sn_list_view);
        scan("SN101A");
        ExamineScreensTest.waitFor(ExamineScreensTest::settled);
        // SN101A belongs to spec 101, so the list stays empty.
        assertEquals(0, sns.getAdapter().getCount());
        scan("SN102NEW");
        // A new SN is accepted and becomes the popup's only row.
        ExamineScreensTest.waitFor(() -> sns.getAdapter().getCount() == 1 && ExamineScreensTest.settled());
    }

    /** The device's scanner sends its barcode as a broadcast (the default model's action and extra). */
    private static void scan(String barcode) {
        // The scan reaches the screen as an android.intent.action.SCANRESULT broadcast with the
        // code under value, not through BarcodeManager.postBarcode.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", barcode));
        // Idling lets the receiver run before scan returns, so the next line sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
