/*
 * Runs the multiple-owner position count end to end under Robolectric against a stub WMS server.
 * setUp starts the server, signs in through the Dart "android_init" call, seeds the warehouse and
 * owner cache and sets "Lkz" to 1. Each test then routes through the Dart "route_plugin" call,
 * picks the position and type dropdowns and lands on PositionInventoryMultipleOwnerNewFragment_.
 * Scans are pushed through MessageDispatcher. Results are read from the screen's goods_owner
 * counter and from the stub's stock and stock_pds tables. tap and confirm sleep 300 ms first so
 * the debouncer does not merge a click with the one before it.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.ui.activity.FlutterContainerActivity;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.utils.MessageDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import wms.stub.WmsStubServer;

/** 货位盘点's route with 多货主盘点: a position of two owners counted on PositionInventoryMultipleOwnerNewFragment_. */
@RunWith(RobolectricTestRunner.class)
public class StocktakeOwnerRouteTest {
    /**
     * The assertions tie WATER to spec "101" and DETERGENT to spec "201" in the stub's stock
     * table: two water scans leave "101" at 2.
     */
    private static final String WATER = "6901000000011", DETERGENT = "6902000000010";
    /**
     * A new server is started for every test and stopped in tearDown, so each test begins from the
     * seed data.
     */
    private WmsStubServer server;
    private Application app;
    private FlutterContainerActivity activity;
    /**
     * Dart side of the Flutter engine cached under "Lkn"; the login and route calls are made on
     * it.
     */
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        // MessageDispatcher is a process-wide singleton. Its private listener list is emptied so
        // that only screens built in this test receive the dispatched scans.
        Field listeners = MessageDispatcher.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(MessageDispatcher.getInstance())).clear();
        // Permissions are granted before the activity is built, so its permission checks pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Setting up FlutterContainerActivity makes the engine cached under "Lkn" available to the
        // next line.
        activity = Robolectric.buildActivity(FlutterContainerActivity.class).setup().get();
        dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
        // The stub issues a session for the seed "admin" employee, and its id becomes the
        // PHPSESSID cookie passed in the init map.
        WmsStubServer.Session session = server.newSession("demo", server.store().find("employees", "account", "admin"));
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
        // init takes effect asynchronously. The test waits until ApiClient's service URL is the
        // stub's service.php before it touches the cache.
        String url = "http://" + server.host() + "/mobile_wms/app/service.php";
        await(() -> url.equals(ApiClient.getInstance().getServiceUrl()));
        PreferencesCache cache = new PreferencesCache(app);
        // Each table is serialised and parsed back into beans, and the first warehouse and first
        // owner become the current ones.
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
        // 多货主盘点 chosen on the selection (the setting it keeps as Lkz).
        cache.putInt("Lkz", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 400 times, advancing the main looper 20 ms and sleeping 20 ms of real time per
     * round, which gives about 8 s for background requests. A timeout fails with the latest toast
     * text.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out, last toast " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /**
     * Opens the dropdown with its trigger, then reads the private popup and listView fields by
     * reflection and clicks the row at index. Index 1 is the second entry. A renamed field throws
     * NoSuchFieldException.
     */
    private static void pick(View dropdown, int index) throws ReflectiveOperationException {
        dropdown.findViewById(R.id.trigger).performClick();
        Field popupField = dropdown.getClass().getDeclaredField("popup");
        popupField.setAccessible(true);
        Object popup = popupField.get(dropdown);
        Field listField = popup.getClass().getDeclaredField("listView");
        listField.setAccessible(true);
        ((ListView) listField.get(popup)).performItemClick(null, index, index);
    }

    /** Route 货位盘点 → 新建盘点单 of 货位盘点 → the multiple-owner count, settings loaded. */
    private FragmentContainerActivity_ openCount() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("module_name", "货位盘点");
        args.put("rights_key", "pda_stock_pd_ex");
        // The route call must answer true. It starts the selection screen from the Flutter
        // activity, and that intent is taken off the activity's shadow next.
        assertEquals(true, dart.callFromDart("route_plugin", "route", args).value);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        FragmentContainerActivity_ select = Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
        // The second entry of both dropdowns leads to the multiple-owner count. Start launches it
        // through the application, whose "fragment" extra names the fragment class.
        pick(select.findViewById(R.id.position_dropdown), 1);
        pick(select.findViewById(R.id.type_dropdown), 1);
        select.findViewById(R.id.start_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PositionInventoryMultipleOwnerNewFragment_.class.getName(), started.getStringExtra("fragment"));
        FragmentContainerActivity_ count = Robolectric.buildActivity(FragmentContainerActivity_.class, started).setup().get();
        // The count screen is ready only once it has toasted 请开始盘点.
        await(() -> "请开始盘点".equals(ShadowToast.getTextOfLatestToast()));
        return count;
    }

    private static void scan(String code) {
        // Behaves like a scanner read. idle runs the main-thread work the scan queued.
        MessageDispatcher.getInstance().dispatchMessage(code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String counted(FragmentContainerActivity_ count) {
        // The tests read this field as the running count of the order: two waters and one
        // detergent give "3".
        return ((TextView) count.findViewById(R.id.goods_owner)).getText().toString();
    }

    /** Taps of one button (or one confirmation) closer than 300 ms count as one (ClickDebouncer). */
    private static void tap(FragmentContainerActivity_ count, int id) throws InterruptedException {
        Thread.sleep(300);
        count.findViewById(id).performClick();
    }

    /** 确定 on the question asked. */
    private static void confirm(String question) throws InterruptedException {
        Thread.sleep(300);
        // The last ConfirmDialog still showing is used. With none showing, dialog stays null and
        // the title lookup throws, which fails the test.
        android.app.Dialog dialog = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ConfirmDialog && shown.isShowing()) {
                dialog = shown;
            }
        }
        assertEquals(question, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.confirm_button).performClick();
    }

    /** The list laid out tall enough for every row, and its row. */
    private static View row(RecyclerView rows, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView binds only rows that fit. An exact 480×4000 layout binds every row, so
        // findViewHolderForAdapterPosition does not return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows.findViewHolderForAdapterPosition(index).itemView;
    }

    private double stock(String specId) {
        // Reads stock_num of the first stock row for the spec on position_id 1.
        return server.store().rows("stock", s -> s.getIntValue("position_id") == 1 && specId.equals(s.getString("spec_id")))
                .get(0).getDoubleValue("stock_num");
    }

    @Test
    public void positionOfTwoOwnersIsCountedAndFinished() throws Exception {
        FragmentContainerActivity_ count = openCount();
        // tv_abnormal_pd stays hidden on this route.
        assertEquals(View.GONE, count.findViewById(R.id.tv_abnormal_pd).getVisibility());
        // Finishing before any scan toasts 请扫描货品 instead of asking for confirmation.
        tap(count, R.id.btnFinish);
        await(() -> "请扫描货品".equals(ShadowToast.getTextOfLatestToast()));

        // A-01-01 holds water of 自营 (120) and detergent of 代管 (30).
        scan("A-01-01");
        RecyclerView rows = count.findViewById(R.id.recyclerView);
        // Two rows, one per owner's goods on the position.
        await(() -> rows.getAdapter().getItemCount() == 2);
        scan(WATER);
        await(() -> "1".equals(counted(count)));
        scan(WATER);
        await(() -> "2".equals(counted(count)));
        scan(DETERGENT);
        await(() -> "3".equals(counted(count)));

        tap(count, R.id.btnFinish);
        confirm("是否提交并完成盘点操作");
        await(() -> "盘点完成".equals(ShadowToast.getTextOfLatestToast()));
        // The order spanning both owners is stored with owner_id 0. Status 90 follows 完成, with one
        // detail per goods.
        JSONObject pd = server.store().rows("stock_pds", p -> p.getIntValue("owner_id") == 0).get(0);
        assertEquals(90, pd.getIntValue("status"));
        assertEquals(2, pd.getJSONArray("pd_detail").size());
        // Finishing sets stock to the counted numbers: water 120 becomes 2 and detergent 30
        // becomes 1.
        assertEquals(2, stock("101"), 0);
        assertEquals(1, stock("201"), 0);
    }

    @Test
    public void anUploadKeepsTheOrderOpenUntilFinishedAndUnknownGoodsAreRefused() throws Exception {
        FragmentContainerActivity_ count = openCount();
        scan("A-01-01");
        RecyclerView rows = count.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter().getItemCount() == 2);
        // An unknown barcode is refused with a toast naming it, and the counter stays "0".
        scan("6909999999999");
        await(() -> ShadowToast.getTextOfLatestToast().contains("6909999999999"));
        assertEquals("0", counted(count));
        scan(WATER);
        await(() -> "1".equals(counted(count)));

        // 提交 uploads every row of the position, the uncounted detergent as 0; stock waits for 完成.
        tap(count, R.id.btn_submit);
        confirm("有货品未进行盘点，是否提交");
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject pd = server.store().rows("stock_pds", p -> p.getIntValue("owner_id") == 0).get(0);
        // After 提交 the order has status 10, water stock is still 120 and the list is emptied for
        // the next position.
        assertEquals(10, pd.getIntValue("status"));
        assertEquals(120, stock("101"), 0);
        assertEquals(0, rows.getAdapter().getItemCount());

        tap(count, R.id.btnFinish);
        // With the list empty, 完成 asks a different question and completes the rows already
        // submitted.
        confirm("当前未扫描货品，是否完成已提交盘点操作");
        await(() -> "盘点完成".equals(ShadowToast.getTextOfLatestToast()));
        // pd is not fetched again, so this assertion relies on the store changing that same row
        // object. Stock takes the uploaded counts: water 1, detergent 0.
        assertEquals(90, pd.getIntValue("status"));
        assertEquals(1, stock("101"), 0);
        assertEquals(0, stock("201"), 0);
    }

    @Test
    public void aTypedCountReplacesTheTopRowsAndOnlyRowsNotFromStockDetailAreDeleted() throws Exception {
        FragmentContainerActivity_ count = openCount();
        scan("A-01-01");
        RecyclerView rows = count.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter().getItemCount() == 2);
        scan(WATER);
        await(() -> "1".equals(counted(count)));
        // The scanned water is on top, where a typed count replaces the scanned one.
        ((TextView) row(rows, 0).findViewById(R.id.stocktake_count_input)).setText("118");
        // The counter follows the typed value, so 118 replaces the 1 from the scan.
        assertEquals("118", counted(count));

        // 编辑: the detergent (代管 keeps expiry dates) came from the position's stock detail and stays.
        shadowOf(count).clickMenuItem(R.id.menu_mode);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu item switches the screen into edit mode, shown by llEdit.
        assertEquals(View.VISIBLE, count.findViewById(R.id.llEdit).getVisibility());
        row(rows, 1).findViewById(R.id.stocktake_select_check_box).performClick();
        // Deleting the checked detergent row is refused with 原始数据不能进行删除.
        tap(count, R.id.btnDelete);
        await(() -> "原始数据不能进行删除".equals(ShadowToast.getTextOfLatestToast()));
        // With the water row also checked, the delete asks only about 矿泉水. One row remains and the
        // counter drops from 118 to 0.
        row(rows, 0).findViewById(R.id.stocktake_select_check_box).performClick();
        tap(count, R.id.btnDelete);
        confirm("是否删除矿泉水?");
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("0", counted(count));
    }
}
