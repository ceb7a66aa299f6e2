/*
 * Runs the real FlutterContainerActivity and acts as its Dart side on the engine it caches under
 * "Lkn", against a WmsStubServer seeded with data. init replays what Dart does at start:
 * permissions, a server session, then android_init, after which ApiClient points at the stub.
 * Other tests then use route_plugin, opening native screens and driving them until the server's
 * rows change, or the scan, log, permission, crash, OSS and cache channels. tearDown undoes the
 * process-wide state tests change: an open routed screen, the log cipher switch and the HTTP proxy
 * properties.
 */
package com.telvodor.wms.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.base.log.AesCipher;
import com.telvodor.wms.datacache.database.dbhelper.DataRepository1;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.prefs.PrefStore;
import com.telvodor.wms.bluetooth.FlutterOwnerPlugin;
import com.telvodor.wms.R;
import com.telvodor.wms.ui.fragment.stockout.PickingOneOrderFragment;
import com.telvodor.wms.ui.fragment.stockout.PickingOneOrderNewFragment;
import com.telvodor.wms.ui.fragment.stockout.PickingOneOrderNewFragment_;
import com.telvodor.wms.utils.BarcodeManager;
import com.telvodor.zxing.ScanActivity;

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

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import wms.stub.WmsStubServer;

/** Starts the Flutter host and plays its Dart side on the channels it registers. */
@RunWith(RobolectricTestRunner.class)
public class FlutterContainerActivityTest {
    private WmsStubServer server;
    private Application app;
    private FlutterContainerActivity activity;
    private DartExecutor dart;
    /**
     * Set only by route, so tearDown can destroy the screen that was opened.
     */
    private ActivityController<FragmentContainerActivity_> routed;

    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granting every permission requirePermission asks for lets it answer at once with an
        // empty list of denied permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(FlutterContainerActivity.class).setup().get();
        // The engine is looked up in the cache after setup, because the activity puts it there
        // while starting.
        dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
    }

    @After
    public void tearDown() {
        // A routed screen stops taking scans: the scanner dispatch is process-wide.
        if (routed != null) {
            routed.pause().stop().destroy();
        }
        // AesCipher and the proxy system properties are process-wide, so they are reset here
        // rather than in the tests that change them.
        AesCipher.setDisabled(false);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /**
     * Same polling as elsewhere, about 30 seconds. On timeout the message adds the latest toast,
     * which is often where a screen reports why it stopped.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /**
     * Takes keys and values in turn, so the arguments must be even in number with String keys.
     * Only methods that answer before callFromDart returns can use it.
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

    /** Dart logs in on the server, hands the session to android_init, then opens a native screen. */
    private void init() throws InterruptedException {
        assertEquals(0, ((List<?>) call("android.permission", "requirePermission")).size());
        // The session is opened on the server directly for the stub's admin employee, not through
        // a login call, and its id is handed to Dart's init as the PHPSESSID cookie.
        JSONObject admin = server.store().find("employees", "account", "admin");
        WmsStubServer.Session session = server.newSession("demo", admin);
        // Gives the native screens the admin's pda_stock rights as a JSON string under "Lm".
        call("cache_synchronous", "cache_put", "cache_type", "String", "key", "Lm",
                "value", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        JSONArray settings = new JSONArray();
        // The cos_* settings configure the OSS client. With base host "cn-test" and bucket
        // "photos", uploads go to photos.oss-cn-test.aliyuncs.com.
        settings.add(new JSONObject().fluentPut("key", "pda_print_by_lan").fluentPut("value", "1"));
        settings.add(new JSONObject().fluentPut("key", "cos_base_host").fluentPut("value", "cn-test"));
        settings.add(new JSONObject().fluentPut("key", "cos_secret_id").fluentPut("value", "key-id"));
        settings.add(new JSONObject().fluentPut("key", "cos_secret_key").fluentPut("value", "key-secret"));
        settings.add(new JSONObject().fluentPut("key", "cos_bucket").fluentPut("value", "photos"));
        // The double braces make an anonymous HashMap subclass whose initializer fills in the
        // entries.
        assertTrue(dart.callFromDart("android_init", "init", new HashMap<String, Object>() {{
            put("sid", "demo");
            put("session", "PHPSESSID=" + session.id);
            put("sys_setting", settings.toJSONString());
            put("device_id", "dev-1");
            put("app_version", "1.2.0");
            put("api_version", "2");
            // host() includes the port, and the service url built from it is what the await below
            // waits for.
            put("service_ip", server.host());
            put("user_name", "admin");
            put("language_type", 0);
            put("employee", server.store().table("employees").toJSONString());
        }}).answered);
        String url = "http://" + server.host() + "/mobile_wms/app/service.php";
        // Polled rather than checked at once, so init only returns after android_init has applied
        // the address to ApiClient.
        await(() -> url.equals(ApiClient.getInstance().getServiceUrl()));
    }

    /** The start: permissions, android_init with the stub server's address, then a FragmentRouter screen. */
    @Test
    public void initThenRouteOpensNativeScreen() throws Exception {
        init();
        PrefStore prefs = new PrefStore(app);
        // android_init stores the server address under "Lcj" and sets the "Lam" and "Lhl" flags.
        // The employee table it was given is saved, so employee 2 can be looked up.
        assertEquals(server.host(), prefs.getString("Lcj", ""));
        assertTrue(prefs.getBoolean("Lam", false));
        assertTrue(prefs.getBoolean("Lhl", false));
        assertEquals("拣货员", DataRepository1.getInstance(app).getEmployee(2).shortname);

        assertEquals(true, call("route_plugin", "route", "module_name", "一单一拣", "rights_key", "pda_pick_one"));
        // Routing does not open the fragment itself. It starts FragmentContainerActivity_ with the
        // generated fragment class in "fragment" and the module name in "tag".
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentContainerActivity_.class.getName(), screen.getComponent().getClassName());
        assertEquals(PickingOneOrderNewFragment_.class.getName(), screen.getStringExtra("fragment"));
        assertEquals("一单一拣", screen.getStringExtra("tag"));
        // The container is built from the captured intent to show that it actually places the
        // fragment under that tag.
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
        assertTrue(container.getSupportFragmentManager().findFragmentByTag("一单一拣") instanceof PickingOneOrderNewFragment);
    }

    /** A fresh process (NetService not logged in natively) started by Flutter: init, the chosen warehouse and owner, a route. */
    private void initFresh() throws InterruptedException {
        // Clearing the base url, sid and session leaves NetService as it would be in a process
        // that never logged in natively, so the routed screens must rely on android_init's
        // session.
        NetService.getInstance().setBaseUrl(null);
        NetService.getInstance().setSid("");
        NetService.getInstance().setSession(null);
        init();
        // Saves the first seeded warehouse and owner rows under "Lp" and "Lq" as JSON, the way
        // Dart records the current choice.
        call("cache_synchronous", "cache_put", "cache_type", "String", "key", "Lp",
                "value", server.store().table("warehouses").getJSONObject(0).toJSONString());
        call("cache_synchronous", "cache_put", "cache_type", "String", "key", "Lq",
                "value", server.store().table("owners").getJSONObject(0).toJSONString());
    }

    private FragmentContainerActivity_ route(String module, String rightsKey) {
        call("route_plugin", "route", "module_name", module, "rights_key", rightsKey);
        // Builds the activity from the intent the route started and keeps its controller, so
        // tearDown can destroy it.
        routed = Robolectric.buildActivity(FragmentContainerActivity_.class, shadowOf(activity).getNextStartedActivity()).setup();
        return routed.get();
    }

    /**
     * Adds up stock_num over every stock row with that position, spec and defect flag, so split
     * rows count together.
     */
    private double stock(int position, String spec, int defect) {
        return server.store().rows("stock", s -> s.getIntValue("position_id") == position
                && spec.equals(s.getString("spec_id")) && s.getIntValue("defect") == defect).stream()
                .mapToDouble(s -> s.getDoubleValue("stock_num")).sum();
    }

    /** 正残转换 from the Flutter route talks through android_init's login: scanned goods turn defective. */
    @Test
    public void defectTransferRouteWorksOnInitsLogin() throws Exception {
        initFresh();
        FragmentContainerActivity_ screen = route("正残转换", "pda_defect_transfer");
        // The list's adapter being set means the screen has loaded its data and can take scans.
        await(() -> ((RecyclerView) screen.findViewById(R.id.rv_listview)).getAdapter() != null);
        BarcodeManager.getInstance().postBarcode("6901000000028");
        // The goods barcode is expected in the barcode field, and after the position scan the
        // quantity field is expected to read 1.
        await(() -> "6901000000028".equals(((TextView) screen.findViewById(R.id.et_barcode)).getText().toString()));
        BarcodeManager.getInstance().postBarcode("A-01-02");
        await(() -> "货品数量:1".equals(((TextView) screen.findViewById(R.id.tv_field2)).getText().toString()));
        screen.findViewById(R.id.tv_submit).performClick();
        // Submitting opens a dialog with a submits button. Confirming it opens an AlertDialog
        // list, and its first row is chosen.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submits) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.submits).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The expected totals once one unit has moved: 39 in normal stock at position 2 and 1 in
        // defective stock at position 22, both for spec 102.
        assertEquals(39, stock(2, "102", 0), 0);
        assertEquals(1, stock(22, "102", 1), 0);
    }

    /** 一单一拣 with Llt on opens the tile's screen from the route, which picks an order to its end on init's login. */
    @Test
    public void onePickingRouteWithLltPicksOnInitsLogin() throws Exception {
        initFresh();
        // With "Llt" set, route opens PickingOneOrderFragment; without it, as in
        // initThenRouteOpensNativeScreen, it opens PickingOneOrderNewFragment.
        call("cache_synchronous", "cache_put", "cache_type", "boolean", "key", "Llt", "value", true);
        FragmentContainerActivity_ screen = route("一单一拣", "pda_pick_one");
        PickingOneOrderFragment fragment = (PickingOneOrderFragment) screen.getSupportFragmentManager().getFragments().get(0);
        JSONObject order = server.store().find("orders", "order_id", 1002);
        // Scans are given to the fragment's onMessage directly: the order number, then the
        // position and goods barcodes.
        fragment.onMessage("LN1002");
        ListView goods = screen.findViewById(R.id.unfinished_task_task_list);
        await(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
        fragment.onMessage("A-01-01");
        Thread.sleep(350);
        fragment.onMessage("6901000000011");
        // The server's order row is read live, so the wait ends when the pick run sets it to 40.
        // The stock for spec 101 at position 1 is then expected to be 119.
        await(() -> order.getIntValue("status") == 40);
        assertEquals(119, stock(1, "101", 0), 0);
    }

    /** route_plugin.network_test opens the ping screen for the address Dart gives. */
    @Test
    public void networkTestOpensPingScreen() {
        call("android.permission", "requirePermission");
        assertEquals(true, call("route_plugin", "network_test", "ip", "127.0.0.1"));
        Intent ping = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetworkTestActivity.class.getName(), ping.getComponent().getClassName());
        // The command is built from the given ip with count 10, interval 1 and size 64, including
        // the double space before each option.
        assertEquals("ping -c 10  -i 1  -s 64 127.0.0.1", ping.getStringExtra("ping"));
    }

    /** The camera scan screen returns the barcode its scan fragment reports. */
    @Test
    public void scanScreenReturnsDecodedBarcode() {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("request", 1)).setup().get();
        // The broadcast is limited to the app's own package with setPackage. Idling the looper
        // delivers it to the scan screen, which then finishes with RESULT_OK.
        scan.sendBroadcast(new Intent("zxing.barcode").setPackage(scan.getPackageName()).putExtra("barcode", "6901234567892"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("6901234567892", shadowOf(scan).getResultIntent().getStringExtra("barcode"));
    }

    /** log_plugin.feedback sends the day's log through the ApiClient that android_init configured. */
    @Test
    public void feedbackReachesServer() throws Exception {
        init();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt";
        // The log is looked up by name as wms/log/yyyy-MM-dd.txt under external storage, matching
        // the file_name sent to feedback.
        File log = new File(Environment.getExternalStorageDirectory(), "wms/log/" + today);
        log.getParentFile().mkdirs();
        // A debug build keeps its log unencrypted (the log key is in a native library that is not here).
        AesCipher.setDisabled(true);
        Files.write(log.toPath(), "scan 6901234567892".getBytes("UTF-8"));

        DartExecutor.Reply reply = dart.callFromDart("log_plugin", "feedback", new HashMap<String, Object>() {{
            put("file_name", today);
            put("contact", "13800000000");
            put("message", "扫描慢");
        }});
        await(() -> reply.answered);
        assertTrue(String.valueOf(reply.value), String.valueOf(reply.value).contains("\"code\":0"));
        // The newest feedbacks row must contain the log's text as "log" and the Dart message as
        // "question".
        JSONObject feedback = server.store().table("feedbacks").getJSONObject(server.store().table("feedbacks").size() - 1);
        assertTrue(feedback.getString("log"), feedback.getString("log").contains("scan 6901234567892"));
        assertEquals("扫描慢", feedback.getString("question"));
    }

    /** Without the permissions the system is asked, and Dart gets the ones the user denied. */
    @Test
    public void deniedPermissionsAreAnswered() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        DartExecutor.Reply reply = dart.callFromDart("android.permission", "requirePermission", null);
        // The results are built from the permissions the activity really asked for. Only CAMERA
        // gets -1, Android's denied value, and the rest get 0, the granted value.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = Manifest.permission.CAMERA.equals(asked[i]) ? -1 : 0;
        }
        // A result with empty arrays is not enough to answer the pending Dart call.
        activity.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertFalse(reply.answered);
        // Only a result for the permissions that were asked answers it, and the value is the list
        // of denied ones.
        activity.onRequestPermissionsResult(101, asked, results);
        assertEquals(java.util.Collections.singletonList(Manifest.permission.CAMERA), reply.value);
    }

    /** android_method.app_crash reports Dart's crash to the server; unknown methods answer false. */
    @Test
    public void crashIsReported() throws Exception {
        init();
        // The crash report reaches the server asynchronously, so the test waits for its row before
        // checking the error text.
        call("android_method", "app_crash", "message", "NoSuchMethodError: picklist.length");
        await(() -> !server.store().table("crash_reports").isEmpty());
        assertEquals("NoSuchMethodError: picklist.length", server.store().table("crash_reports").getJSONObject(0).getString("error"));
        // An unknown method on android_method is still answered, with false.
        assertEquals(false, call("android_method", "no_such_method"));
    }

    /**
     * Sends the file path, object name and public flag, then waits, since uploads answer
     * asynchronously.
     */
    private DartExecutor.Reply upload(File photo, String name, int allowAccess) throws InterruptedException {
        DartExecutor.Reply reply = dart.callFromDart("android_oss_plugin", "android_oss_upload", new HashMap<String, Object>() {{
            put("path", photo.getPath());
            put("imgName", name);
            put("allowAccess", allowAccess);
        }});
        await(() -> reply.answered);
        return reply;
    }

    /**
     * android_oss_plugin uploads photos to the bucket android_init configured: a public one answers
     * its https url, a private one a cos:// key that android_oss_get_url signs for reading.
     */
    @Test
    public void ossUploadLandsInBucket() throws Exception {
        init();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", server.host().substring(server.host().indexOf(':') + 1));
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes("UTF-8"));

        // allowAccess 1 answers with code 0 and an https url. The server records the bytes under
        // "oss:" plus bucket host and key.
        Map<?, ?> shared = (Map<?, ?>) upload(photo, "order/1001.jpg", 1).value;
        assertEquals(0, shared.get("code"));
        assertEquals("https://photos.oss-cn-test.aliyuncs.com/order/1001.jpg", shared.get("img_url"));
        assertArrayEquals("jpeg bytes".getBytes("UTF-8"),
                (byte[]) server.state().get("oss:photos.oss-cn-test.aliyuncs.com/order/1001.jpg"));

        Map<?, ?> kept = (Map<?, ?>) upload(photo, "order/1002.jpg", 0).value;
        assertEquals("cos://order/1002.jpg", kept.get("img_url"));
        // A path that does not exist makes the upload answer code 1.
        assertEquals(1, ((Map<?, ?>) upload(new File(photo.getPath() + ".gone"), "order/1003.jpg", 1).value).get("code"));
        String signed = (String) call("android_oss_plugin", "android_oss_get_url", "imgName", kept.get("img_url"));
        assertTrue(signed, signed.contains("photos.oss-cn-test.aliyuncs.com/order/1002.jpg?") && signed.contains("Signature="));
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        try (okhttp3.Response read = http.newCall(new okhttp3.Request.Builder().url(signed).build()).execute()) {
            assertEquals("jpeg bytes", read.body().string());
        }
        // The same address without its query is refused with 403, so reading it depends on the
        // signature.
        try (okhttp3.Response unsigned = http.newCall(new okhttp3.Request.Builder().url(signed.split("\\?")[0]).build()).execute()) {
            assertEquals(403, unsigned.code());
        }
    }

    /** android_barcode_scan.scan opens the camera scan and answers with the barcode, cleaned unless scan_no_filter is set. */
    @Test
    public void cameraScanAnswersBarcode() {
        call("android.permission", "requirePermission");
        DartExecutor.Reply reply = dart.callFromDart("android_barcode_scan", "scan", null);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scan answers with " 6901234567892\n" cleaned to "6901234567892", delivered through
        // the activity's result.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode", " 6901234567892\n"));
        assertEquals("6901234567892", reply.value);
        DartExecutor.Reply cancelled = dart.callFromDart("android_barcode_scan", "scan", null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cancelling the scan still answers the Dart call, so it never waits forever.
        assertTrue(cancelled.answered);

        // With scan_no_filter set, the same raw barcode reaches Dart untouched, spaces and newline
        // included.
        call("android_method", "scan_no_filter", "scan_no_filter", true);
        DartExecutor.Reply raw = dart.callFromDart("android_barcode_scan", "scan", null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("barcode", " 6901234567892\n"));
        assertEquals(" 6901234567892\n", raw.value);
    }

    /** cache_synchronous keeps values by type; the password key is stored encrypted and read back plain. */
    @Test
    public void cacheKeepsValuesAndEncryptsPassword() throws Exception {
        init();
        assertEquals(true, call("cache_synchronous", "cache_put", "cache_type", "int", "key", "Lfg", "value", 1));
        // An int stored under "Lfg" is read back as 1 with cache_get, the default 0 being unused.
        assertEquals(1, call("cache_synchronous", "cache_get", "cache_type", "int", "key", "Lfg", "default", 0));
        assertEquals(true, call("cache_synchronous", "cache_put", "cache_type", "String", "key", "Lc", "value", "123456"));
        // What PrefStore holds under "Lc" is not the plain password, yet cache_get returns
        // "123456".
        assertNotEquals("123456", new PrefStore(app).getString("Lc", ""));
        assertEquals("123456", call("cache_synchronous", "cache_get", "cache_type", "String", "key", "Lc", "default", ""));
        // The "long" type is not accepted, so cache_put answers false.
        assertEquals(false, call("cache_synchronous", "cache_put", "cache_type", "long", "key", "x", "value", 1L));
    }

    /** android_to_flutter_utils: a native screen's owner choice is pushed to Dart. */
    @Test
    public void ownerIsPushedToDart() {
        // sendOwner is static and pushes to the cached engine, so no screen interaction is needed.
        FlutterOwnerPlugin.sendOwner("owner-7");
        assertEquals("owner-7", dart.callsToDart("android_to_flutter_utils").get(0).argument("owner"));
    }

    /** A cache file of version 2 that already holds the area table: the start's android_init opens it and keeps the employees. */
    @Test
    public void initOpensAnOlderCacheFileWithItsAreaTable() throws Exception {
        // The upgraded app starts in a fresh process, where no cache store is open yet.
        java.lang.reflect.Field store = DataRepository1.class.getDeclaredField("sInstance");
        // Setting the static sInstance to null makes DataRepository1.getInstance open the database
        // again, as a fresh process would.
        store.setAccessible(true);
        store.set(null, null);
        app.deleteDatabase("cache1");
        File file = app.getDatabasePath("cache1");
        file.getParentFile().mkdirs();
        // Builds a "cache1" file at version 2 that already holds pref1 and area, before init opens
        // it.
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table pref1(id integer primary key, type varchar(256), task text)");
        old.execSQL("create table area(id integer primary key, warehouse integer, zone_id vachar(256), zone_no varchar(256), zone_name varchar(256))");
        old.setVersion(2);
        old.close();
        init();
        // After init the employees are present, and the task query on the pref1 table works and
        // returns nothing.
        assertEquals("拣货员", DataRepository1.getInstance(app).getEmployee(2).shortname);
        assertEquals(0, DataRepository1.getInstance(app).getTask("播种").size());
    }
}
