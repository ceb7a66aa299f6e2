/*
 * Drives the settings hub and the screens it opens under Robolectric, with the network client
 * pointed at a freshly started WMS stub server and the preferences cache seeded as a logged-in
 * session. setUp builds that state before every test and tearDown stops the server afterwards, so
 * each test starts with the first warehouse and owner chosen. Tests open the hub with the same
 * intent the menu's gear sends, click an entry, then build the activity that click started.
 * waitFor pumps the main looper while background requests finish. Assertions read back toasts,
 * dialogs, the preferences cache and the rows the stub server's store recorded.
 */
package com.telvodor.wms.ui.fragment.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.receiver.BatteryReceiver;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.activity.LoginActivity_;
import com.telvodor.wms.ui.activity.NetworkTestActivity;
import com.telvodor.wms.utils.BarcodeManager;
import com.telvodor.wms.utils.BarcodeObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import wms.stub.WmsStubServer;

/** The settings hub the menu's gear opens, and each of its jobs, against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * A new server is started for each test. A test that stops it must start another, so that
     * tearDown has a running server to stop.
     */
    private WmsStubServer server;
    private Application app;
    /**
     * Wraps the application's preferences. Tests write it to set preconditions and read it to
     * check what the screens saved, so it sees the same values the screens see.
     */
    private PreferencesCache cache;

    /** The state the start leaves: admin of seller "demo" logged in, the first warehouse and owner chosen. */
    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Initialises the app singleton before its network client is configured below.
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        // The stub issues a session for admin of seller demo, and it is sent as a PHPSESSID
        // cookie, so requests are authenticated without running the login screen.
        NetService.getInstance().setSession("PHPSESSID=" + server.newSession("demo", admin).id);
        cache = new PreferencesCache(app);
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        // Warehouses and owners are copied from the stub's own tables through JSON, so the cache
        // holds the same rows and ids the server knows.
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        // Index 0 is the starting choice, which lets switchWarehouseAndOwner pick index 1 as a
        // different entry.
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls the condition and runs the main looper's pending tasks between checks, so callbacks
     * posted from background threads get delivered. The 10 ms sleep gives those threads time to
     * progress. After 40000 ms it fails and quotes the latest toast to show what the screen last
     * reported.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that waitFor and the lambdas around it need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
    }

    private Intent nextStarted() {
        // Peeks first so the intent is only taken once it exists. getNextStartedActivity then
        // removes it from the queue, so each started activity is returned once.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The hub as the menu's gear opens it. */
    private FragmentContainerActivity_ settings() {
        // The fragment extra names SettingFragment_, and the tag extra is what
        // switchWarehouseAndOwner later uses to find the hosted fragment.
        Intent gear = new Intent(app, FragmentContainerActivity_.class)
                .putExtra("fragment", SettingFragment_.class.getName()).putExtra("tag", "tag");
        return Robolectric.buildActivity(FragmentContainerActivity_.class, gear).setup().get();
    }

    /** Clicks the hub's entry and opens the screen it starts. */
    private FragmentContainerActivity_ open(int entry) {
        // A fresh hub is built on every call, so each open reflects whatever the cache holds at
        // that moment.
        settings().findViewById(entry).performClick();
        Intent next = nextStarted();
        return Robolectric.buildActivity(FragmentContainerActivity_.class, next).setup().get();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean checked(FragmentContainerActivity_ screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /**
     * setChecked fires the button's change listener when the state changes, and that is how the
     * tests trigger the saves they check.
     */
    private static void check(FragmentContainerActivity_ screen, int id, boolean on) {
        ((CompoundButton) screen.findViewById(id)).setChecked(on);
    }

    @Test
    public void goodsDisplaySettingsAreKeptPerUser() {
        FragmentContainerActivity_ show = open(R.id.showsetting);
        assertTrue(checked(show, R.id.goods_name));
        // goods_name is already checked, so these four make at least five fields.
        check(show, R.id.spec_no, true);
        check(show, R.id.goods_no, true);
        check(show, R.id.goods_spec, true);
        check(show, R.id.chk_baseUnit, true);
        // At least five fields exceed the four the toast allows. The save is refused and Lv gains
        // no entry containing admin.
        show.findViewById(R.id.save_show_show).performClick();
        assertEquals("最多只能选择四个字段", ShadowToast.getTextOfLatestToast());
        assertFalse(cache.getString("Lv", "").contains("admin"));

        // Unchecking two leaves goods_name, spec_no, goods_no and goods_spec. That is exactly
        // four, so the save is accepted and the screen closes.
        check(show, R.id.chk_baseUnit, false);
        check(show, R.id.cb_canPickNum, false);
        show.findViewById(R.id.save_show_show).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(show.isFinishing());

        // Reopening reads admin's saved choice back.
        FragmentContainerActivity_ again = open(R.id.showsetting);
        assertTrue(checked(again, R.id.spec_no) && checked(again, R.id.goods_no) && checked(again, R.id.goods_spec));
        assertFalse(checked(again, R.id.cb_canPickNum));
        // Under a different Lb value the saved choice is not found, and the defaults return with
        // goods_name checked.
        cache.putString("Lb", "picker");
        FragmentContainerActivity_ other = open(R.id.showsetting);
        assertFalse(checked(other, R.id.spec_no));
        assertTrue(checked(other, R.id.goods_name));
    }

    @Test
    public void switchWarehouseAndOwner() {
        FragmentContainerActivity_ hub = settings();
        hub.findViewById(R.id.warehouse).performClick();
        ListView list = latestDialog().getListView();
        // Position 1 picks the second cached warehouse. The hub stores it as current and relabels
        // its entry.
        list.performItemClick(null, 1, 1);
        assertEquals("二号仓", cache.getCurrentWarehouse().name);
        assertEquals("当前仓库 : 二号仓", ((TextView) hub.findViewById(R.id.warehouse)).getText().toString());

        hub.findViewById(R.id.owner).performClick();
        latestDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("代管", cache.getCurrentOwner().short_name);
        assertEquals("当前货主 : 代管", ((TextView) hub.findViewById(R.id.owner)).getText().toString());

        // With no owners cached the choice is refused and the current owner stays.
        cache.putOwner(new ArrayList<>());
        // The tag given in settings() finds the hosted fragment, so its presenter's item handler
        // can be called directly without opening a dialog.
        SettingFragment_ fragment = (SettingFragment_) hub.getSupportFragmentManager().findFragmentByTag("tag");
        fragment.mPresenter.onItemClick(2, 0);
        assertEquals("请退出重进", ShadowToast.getTextOfLatestToast());
        assertEquals("代管", cache.getCurrentOwner().short_name);
    }

    @Test
    public void updateDownloadsTheFileTheServerNames() throws Exception {
        // The server publishes a version newer than the app's.
        server.store().object("server").put("db_version", 2);
        FragmentContainerActivity_ hub = settings();
        hub.findViewById(R.id.udpate_verssion).performClick();
        // The version check completes asynchronously, so the looper is pumped until its offer
        // dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = latestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The install intent is started with the downloaded file's path, and its bytes are
        // compared once the intent exists.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals("wms-1.2.0.apk", apk.getName());
        // The bytes on disk must equal the resource the stub serves, which shows the whole file
        // was saved under the name the server gave.
        try (InputStream served = WmsStubServer.class.getResourceAsStream("/update/wms-1.2.0.apk")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }

        // An unreachable server: its error is shown and nothing is offered.
        server.stop();
        // Reset so that the earlier offer dialog cannot satisfy the check below.
        ShadowDialog.reset();
        hub.findViewById(R.id.udpate_verssion).performClick();
        // Any toast ends the wait. With the server down, that toast carries the request's error.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Restarted so that tearDown's stop has a live server.
        server = WmsStubServer.start();
    }

    @Test
    public void logOutClearsTheLoginAndOpensLogin() {
        // Ld and Lc get non-default values, so the later checks can tell they were cleared.
        cache.putBoolean("Ld", true);
        cache.putString("Lc", "123456");
        FragmentContainerActivity_ hub = settings();
        hub.findViewById(R.id.exit).performClick();
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        Intent login = nextStarted();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(hub.isFinishing());
        // The defaults passed are the opposite of the cleared values. The checks therefore pass
        // only if false and "" were actually written, not if the keys are simply absent.
        assertFalse(cache.getBoolean("Ld", true));
        assertEquals("", cache.getString("Lc", "x"));
    }

    @Test
    public void feedbackSendsTextContactAndTheDaysLog() throws Exception {
        FragmentContainerActivity_ feedback = open(R.id.feedback);
        ((EditText) feedback.findViewById(R.id.feedback)).setText("扫描后没有反应");
        ((EditText) feedback.findViewById(R.id.person_info)).setText("13800000000");
        feedback.findViewById(R.id.submit).performClick();
        // No log file exists for today yet, so the submit is refused before anything is sent.
        assertEquals("日志文件不存在！", ShadowToast.getTextOfLatestToast());

        // The file is written at the date-named path under wms/log on external storage that the
        // screen looks for. Having it there lets the second submit go through.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        File log = new File(Environment.getExternalStorageDirectory(), "wms/log/" + day + ".txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        feedback.findViewById(R.id.submit).performClick();
        // The screen finishes after the stub accepts the feedback, and the stub keeps it in its
        // feedbacks table.
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功，谢谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
        JSONObject sent = (JSONObject) server.store().table("feedbacks").get(0);
        assertEquals("扫描后没有反应", sent.getString("question"));
        assertEquals("13800000000", sent.getString("contact"));
        // The form has no user field; the user comes from the logged-in account stored under Lb.
        assertEquals("admin", sent.getString("user"));
        assertEquals("log line", sent.getString("log"));
    }

    @Test
    public void scannerModelRegistersItsBroadcast() {
        FragmentContainerActivity_ keys = open(R.id.select_scankey);
        RecyclerView list = keys.findViewById(R.id.listview);
        // The scanner models load asynchronously, and the stub provides three.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Measuring and laying out the list creates its view holders; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Row 1, the second model, is picked. Its JSON saved under Lao names mobile_type
        // kaicom(K7).
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        keys.findViewById(R.id.submit).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("kaicom(K7)", JSON.parseObject(cache.getString("Lao", "")).getString("mobile_type"));

        List<String> scans = new ArrayList<>();
        // A method reference serves as the observer and collects every barcode delivered to it.
        BarcodeObserver screen = scans::add;
        BarcodeManager.getInstance().subscribe(screen);
        // The saved model's receiver listens for this action and reads the barcode from the data
        // extra.
        app.sendBroadcast(new Intent("com.android.receive_scan_action").putExtra("data", "6901000000011"));
        // Broadcasts are delivered on the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6901000000011", scans.get(0));

        // A scan without the model's data key is reported, not passed on.
        app.sendBroadcast(new Intent("com.android.receive_scan_action").putExtra("value", "6901000000028"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("条码读取失败，请检测条码配置是否正确!", ShadowToast.getTextOfLatestToast());
        // Still one, because the scan without the data extra reached no subscriber.
        assertEquals(1, scans.size());
        // Unsubscribed so the manager singleton holds no observer into later tests.
        BarcodeManager.getInstance().unSubscribe(screen);
    }

    @Test
    public void deviceInfoListsTheMachine() {
        FragmentContainerActivity_ info = open(R.id.machine_info);
        ListView list = info.findViewById(R.id.list_view);
        // Seven rows, with the device model at index 3.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(android.os.Build.MODEL, ((com.telvodor.wms.base.bean.MachineInfo) list.getAdapter().getItem(3)).info);
    }

    /**
     * Scans the receivers the shadow application holds for a BatteryReceiver, so the test can see
     * the battery switch register and unregister it.
     */
    private boolean batteryReceiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof BatteryReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void localSettingsSwitchBatteryDataBackKeyAndPrinter() {
        // A remembered printer under Lbh, so the printer choices below can show whether it is kept
        // or dropped.
        cache.putString("Lbh", "printer-1");
        FragmentContainerActivity_ local = open(R.id.tv_localSetting);
        assertTrue(checked(local, R.id.sb_battery) && checked(local, R.id.rb_386a));
        check(local, R.id.sb_battery, false);
        // Unchecking writes false under Lep and unregisters the receiver at once; checking again
        // registers it anew.
        assertFalse(cache.getBoolean("Lep", true));
        assertFalse(batteryReceiverRegistered());
        check(local, R.id.sb_battery, true);
        assertTrue(batteryReceiverRegistered());

        check(local, R.id.sb_data, false);
        check(local, R.id.sb_use_back, true);
        // sb_data writes Lch and sb_use_back writes Lfm. The defaults passed are opposite to the
        // expected values, so both must have been written.
        assertFalse(cache.getBoolean("Lch", true));
        assertTrue(cache.getBoolean("Lfm", false));

        // Choosing the printer in use keeps the last printer; another model forgets it.
        check(local, R.id.rb_386a, true);
        assertEquals("printer-1", cache.getString("Lbh", ""));
        check(local, R.id.rb_488bt, true);
        // Choosing rb_488bt stores 1 under Lfg and blanks Lbh. The default x shows the value was
        // written as empty, not removed.
        assertEquals(1, cache.getInt("Lfg", 0));
        assertEquals("", cache.getString("Lbh", "x"));
    }

    @Test
    public void networkTestPingsTheConfiguredHost() throws Exception {
        cache.putString("Lcj", "127.0.0.1");
        settings().findViewById(R.id.network_test).performClick();
        Intent ping = nextStarted();
        assertEquals(NetworkTestActivity.class.getName(), ping.getComponent().getClassName());
        // The command is ping's count 10, interval 1 s and size 64 against the host, including the
        // double spaces exactly as the screen builds it.
        assertEquals("ping -c 10  -i 1  -s 64 127.0.0.1", ping.getStringExtra("ping"));

        TextView result = Robolectric.buildActivity(NetworkTestActivity.class, ping).setup().get().findViewById(R.id.result);
        // Ten pings one second apart take about 10 s, which is inside waitFor's 40 s limit. The
        // wait ends when the summary line appears.
        waitFor(() -> result.getText().toString().contains("丢包率"));
        assertTrue(result.getText().toString(), result.getText().toString().contains("icmp_seq=10"));
        assertTrue(result.getText().toString().contains("丢包率：0%"));
    }
}
