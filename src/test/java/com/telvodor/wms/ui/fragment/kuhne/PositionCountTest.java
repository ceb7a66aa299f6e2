/*
 * Drives the 货位盘点 count screen end to end under Robolectric against an in-process WmsStubServer.
 * Each test starts the stub, initializes the app, starts the Flutter container, hands it a session
 * over the Dart channel and waits until the API client points at the stub before seeding the
 * cached warehouses, owners and a stock row. Tests reach the count screen through the route plugin
 * or the main menu tiles, and feed scans through the same BarcodeReceiver a scanner broadcast
 * reaches. Results are read back both from the views and from the stub's store. await() is the
 * shared pump that lets looper work and network replies land between steps.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.adapter.CheckGoodsAdapter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.receiver.BarcodeReceiver;
import com.telvodor.wms.ui.activity.FlutterContainerActivity;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.activity.MainActivity_;
import com.telvodor.wms.ui.dialog.AbnormalGoodsDialog;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import wms.stub.WmsStubServer;

/** 货位盘点's count screen (PositionInventoryNewFragment_), reached from the route's select screen. */
@RunWith(RobolectricTestRunner.class)
public class PositionCountTest {
    /**
     * A fresh stub per test: started first in setUp and stopped in tearDown. Its store holds the
     * seeded rows and is also where submitted counts and stock changes are checked.
     */
    private WmsStubServer server;
    private Application app;
    /**
     * The Flutter container; the route call's started intents are read off its shadow.
     */
    private FlutterContainerActivity activity;
    private DartExecutor dart;
    /**
     * One receiver per test instance, configured in setUp. scan() calls its onReceive directly
     * rather than sending a real broadcast.
     */
    private final BarcodeReceiver receiver = new BarcodeReceiver();

    @Before
    public void setUp() throws Exception {
        // The stub must run before init because its host goes into the init map and into the
        // expected service URL.
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // The cached engine is read only after the container is set up. Every later Dart channel
        // call in the tests goes through this executor.
        activity = Robolectric.buildActivity(FlutterContainerActivity.class).setup().get();
        dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
        JSONObject admin = server.store().find("employees", "account", "admin");
        WmsStubServer.Session session = server.newSession("demo", admin);
        // The double-brace map is an anonymous HashMap subclass. The cookie is built from the new
        // session's id, and employee carries the whole employees table as a JSON string.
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
        // Init is applied asynchronously, so the test waits until ApiClient reports the stub's
        // service URL before it writes the caches and starts any screen that sends requests.
        await(() -> url.equals(ApiClient.getInstance().getServiceUrl()));
        PreferencesCache cache = new PreferencesCache(app);
        // Both tables are round-tripped through JSON strings into beans. The first row of each
        // becomes current, so an empty stub table would make get(0) throw
        // IndexOutOfBoundsException.
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
        // Screens of earlier tests in this JVM stay resumed and would take the scans: drop them.
        Field listeners = MessageDispatcher.class.getDeclaredField("listeners");
        // Reflection on the private listeners field; renaming that field makes every test fail
        // here with NoSuchFieldException.
        listeners.setAccessible(true);
        ((List<?>) listeners.get(MessageDispatcher.getInstance())).clear();
        // The extra key "value" matches the extra that scan() puts on its intent.
        receiver.configure(1, "value");
        // 饼干 (102) lies on C-01-01 only for these tests.
        server.store().insert("stock", JSON.parseObject("{\"warehouse_id\":1,\"position_id\":11,\"spec_id\":\"102\","
                + "\"owner_id\":1,\"stock_num\":12,\"reserve_num\":0,\"batch_no\":\"\"}"));
    }

    @After
    public void tearDown() {
        // Stopping here discards the store, so rows inserted or changed by one test do not reach
        // the next.
        server.stop();
    }

    /**
     * Checks the condition before each round, for at most 400 rounds. Each round advances the
     * looper clock 20 ms so delayed posts run, then sleeps 20 ms so stub threads can answer. That
     * gives roughly 8 s of looper time and 8 s of wall time, then a final check that fails with
     * "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Compares only the latest toast's exact text, so a toast already replaced by a newer one
        // can no longer be awaited.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A scan as the scanner's broadcast brings it. */
    private void scan(String code) throws InterruptedException {
        // The trailing newline is appended to every code. The idle runs whatever the receiver
        // posts to the main looper before the next step.
        receiver.onReceive(app, new Intent("scan").putExtra("value", code + "\n"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the dropdown through its trigger, then reaches the private popup and its listView by
     * reflection and clicks the item with position and id both set to index. getDeclaredField sees
     * only fields declared on the runtime class itself, not inherited ones.
     */
    private static void pick(android.view.View dropdown, int index) throws ReflectiveOperationException {
        dropdown.findViewById(R.id.trigger).performClick();
        Field popupField = dropdown.getClass().getDeclaredField("popup");
        popupField.setAccessible(true);
        Object popup = popupField.get(dropdown);
        Field listField = popup.getClass().getDeclaredField("listView");
        listField.setAccessible(true);
        ((ListView) listField.get(popup)).performItemClick(null, index, index);
    }

    /** route 货位盘点 → 新建盘点单 of the given type → the count screen it opens. */
    private FragmentContainerActivity_ openNewCount(int type) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("module_name", "货位盘点");
        args.put("rights_key", "pda_stock_pd_ex");
        // The route call must answer true; the select screen it starts is then taken from the
        // container's started intents.
        assertEquals(true, dart.callFromDart("route_plugin", "route", args).value);
        Intent selectIntent = shadowOf(activity).getNextStartedActivity();
        FragmentContainerActivity_ select = Robolectric.buildActivity(FragmentContainerActivity_.class, selectIntent).setup().get();
        // The result list appearing is used as the sign that the select screen finished setting
        // up.
        await(() -> select.findViewById(R.id.result_recycler) != null);
        // 选择清点单 hides the type chooser, not the 盘点方式 chooser itself; 新建盘点单 shows the type chooser.
        pick(select.findViewById(R.id.position_dropdown), 2);
        assertTrue(select.findViewById(R.id.position_dropdown).isShown());
        assertTrue(!select.findViewById(R.id.type_dropdown).isShown());
        pick(select.findViewById(R.id.position_dropdown), 1);
        assertTrue(select.findViewById(R.id.type_dropdown).isShown());
        // The caller's type is a 0-based item index: the first test passes 1, the abnormal test 2.
        pick(select.findViewById(R.id.type_dropdown), type);
        select.findViewById(R.id.start_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Reading the queue on the Application shadow picks up the count screen start; its intent
        // must name PositionInventoryNewFragment_.
        assertEquals(PositionInventoryNewFragment_.class.getName(), started.getStringExtra("fragment"));
        return Robolectric.buildActivity(FragmentContainerActivity_.class, started).setup().get();
    }

    private static void confirm() {
        // Takes whichever dialog was shown last and casts it to the androidx AlertDialog; any
        // other latest dialog type fails with ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Sums stock_num over every row with the position and spec, so rows for several batches or
     * owners add up, and no match gives 0. The first test expects 12 for position 11 and "102",
     * which holds only while the setUp row is the only match.
     */
    private double stock(int positionId, String specId) {
        return server.store().rows("stock", s -> s.getIntValue("position_id") == positionId
                && specId.equals(s.getString("spec_id"))).stream().mapToDouble(s -> s.getDoubleValue("stock_num")).sum();
    }

    @Test
    public void countsAPositionAndAppliesTheCountWhenFinished() throws Exception {
        FragmentContainerActivity_ count = openNewCount(1);
        awaitToast("请开始盘点");
        // Submitting before any scan must only prompt 请扫描货品.
        count.findViewById(R.id.submit_button).performClick();
        awaitToast("请扫描货品");

        scan("C-86-99");
        // An unknown position is refused by toast.
        awaitToast("货位C-86-99不存在");
        scan("C-01-01");
        RecyclerView rows = count.findViewById(R.id.goods_list);
        // Scanning C-01-01 lists the one goods row seeded on it in setUp.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("C-01-01", ((TextView) count.findViewById(R.id.location_input)).getText().toString());
        TextView counted = count.findViewById(R.id.quantity_text);
        // quantity_text reads as "counted/…", and the part before "/" is compared. Waiting after
        // each scan keeps the three scans from piling up, so the count goes 1, 2, 3.
        for (int i = 1; i <= 3; i++) {
            scan("6901000000028");
            String expected = String.valueOf(i);
            await(() -> counted.getText().toString().split("/")[0].equals(expected));
        }
        // The menu offers 添加备注 and 编辑; 编辑 turns the rows' select mode on and off.
        android.view.Menu menu = shadowOf(count).getOptionsMenu();
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shown.add(menu.getItem(i).getTitle().toString());
            }
        }
        assertEquals(java.util.Arrays.asList("添加备注", "编辑"), shown);
        CheckGoodsAdapter adapter = (CheckGoodsAdapter) rows.getAdapter();
        // Selecting the item through onMenuItemSelected toggles select mode. The first call sets
        // the title to 完成, and the second call switches the mode back off.
        count.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_mode));
        assertTrue(adapter.isSelectMode());
        assertEquals("完成", menu.findItem(R.id.menu_mode).getTitle().toString());
        count.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_mode));
        assertTrue(!adapter.isSelectMode());

        count.findViewById(R.id.submit_button).performClick();
        // A scan behind the open 是否提交 dialog is dropped: what was shown is what is submitted.
        scan("6901000000028");
        // The sleep and idle give the extra scan time to land; the count must still read 3.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", counted.getText().toString().split("/")[0]);
        confirm();
        awaitToast("提交成功");
        // After submit the stub holds a stock_pds row of type 2 whose first detail has pd_num 3.
        // Stock still reads 12, so submitting records the count without moving stock, and the list
        // is emptied.
        JSONObject pd = server.store().rows("stock_pds", p -> p.getIntValue("type") == 2).get(0);
        assertEquals(3, pd.getJSONArray("pd_detail").getJSONObject(0).getDoubleValue("pd_num"), 0);
        assertEquals(12, stock(11, "102"), 0);
        assertEquals(0, rows.getAdapter().getItemCount());

        Thread.sleep(600);
        count.findViewById(R.id.finish_button).performClick();
        confirm();
        awaitToast("盘点完成");
        // Finishing sets the order's status to 90 and replaces the stock of 12 with the counted 3,
        // then closes the screen.
        assertEquals(90, pd.getIntValue("status"));
        assertEquals(3, stock(11, "102"), 0);
        assertTrue(count.isFinishing());
    }
    @Test
    public void abnormalCountTakesTheChosenGoodsAndCountsItsPosition() throws Exception {
        // 矿泉水 on C-01-02: 5 reserved of the 2 there, an abnormal stock.
        server.store().insert("stock", JSON.parseObject("{\"warehouse_id\":1,\"position_id\":12,\"spec_id\":\"101\","
                + "\"owner_id\":1,\"stock_num\":2,\"reserve_num\":5,\"batch_no\":\"\"}"));
        // Type index 2 makes the count screen itself start the abnormal goods chooser; peeking
        // waits for that start without consuming it.
        FragmentContainerActivity_ count = openNewCount(2);
        await(() -> shadowOf(count).peekNextStartedActivity() != null);
        Intent choice = shadowOf(count).getNextStartedActivity();
        assertEquals(PositionInventoryAbnormalGoodsFragment_.class.getName(), choice.getStringExtra("fragment"));
        FragmentContainerActivity_ goods = Robolectric.buildActivity(FragmentContainerActivity_.class, choice).setup().get();
        RecyclerView offered = goods.findViewById(R.id.goods_position_recycle);
        await(() -> offered.getAdapter() != null && offered.getAdapter().getItemCount() == 1);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition(0) would return null.
        offered.measure(480, 800);
        offered.layout(0, 0, 480, 800);
        offered.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(goods::isFinishing);
        // The two activities are built separately, so the chooser's result code and intent are
        // handed back to the count screen with receiveResult.
        shadowOf(count).receiveResult(choice, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());

        // The chosen goods joins a new 异常盘点 stock-take and waits to be counted on its position.
        RecyclerView rows = count.findViewById(R.id.goods_list);
        await(() -> rows.getAdapter().getItemCount() == 1);
        // Choosing the goods creates a stock_pds row of type 4, read before any position is
        // scanned.
        JSONObject pd = server.store().rows("stock_pds", p -> p.getIntValue("type") == 4).get(0);
        // The chosen goods sits on C-01-02, so C-01-01 is refused first and C-01-02 is accepted.
        scan("C-01-01");
        awaitToast("货位不正确");
        scan("C-01-02");
        awaitToast("货位正确");
        TextView counted = count.findViewById(R.id.quantity_text);
        for (int i = 1; i <= 3; i++) {
            scan("6901000000011");
            String expected = String.valueOf(i);
            await(() -> counted.getText().toString().split("/")[0].equals(expected));
        }

        count.findViewById(R.id.finish_button).performClick();
        confirm();
        awaitToast("盘点完成");
        assertEquals(90, pd.getIntValue("status"));
        // Finishing replaces the 2 in stock on position 12 with the counted 3.
        assertEquals(3, stock(12, "101"), 0);
    }
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void theTilesAbnormalCountListsTheAbnormalGoodsInItsRows() throws Exception {
        // 矿泉水 on C-01-02: 5 reserved of the 2 there, an abnormal stock.
        server.store().insert("stock", JSON.parseObject("{\"warehouse_id\":1,\"position_id\":12,\"spec_id\":\"101\","
                + "\"owner_id\":1,\"stock_num\":2,\"reserve_num\":5,\"batch_no\":\"\"}"));
        // Copies the admin's pda_stock rights, as a JSON string inside an object, into preference
        // "Lm" before the menu activity is built.
        JSONObject rights = new JSONObject();
        rights.put("pda_stock", server.store().find("employees", "account", "admin").getJSONObject("rights")
                .getJSONArray("pda_stock").toJSONString());
        new PreferencesCache(app).putString("Lm", rights.toJSONString());
        ActivityController<MainActivity_> menu = Robolectric.buildActivity(MainActivity_.class).setup();
        GridView tiles = menu.get().findViewById(R.id.khune_gridview);
        Intent started = null;
        // Clicks tiles from index 0 upward, taking each tile's started intent, until one names
        // PositionInventoryFragment_. Tiles that start nothing or start another screen are passed
        // over.
        for (int i = 0; started == null || !PositionInventoryFragment_.class.getName().equals(started.getStringExtra("fragment")); i++) {
            tiles.performItemClick(null, i, i);
            started = shadowOf(app).getNextStartedActivity();
        }
        ActivityController<FragmentContainerActivity_> screen = Robolectric.buildActivity(FragmentContainerActivity_.class, started).setup();
        // Waits for the order dialog that carries new_btn; the idle after it lets that dialog lay
        // out before its window is measured.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.new_btn) != null);
        // On a 360x640 dp phone the chooser of 单品盘点/货位盘点/异常盘点 lies on the order dialog's window.
        shadowOf(Looper.getMainLooper()).idle();
        assertOnWindow(ShadowDialog.getLatestDialog(), R.id.new_btn);
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.new_btn)).setSelection(2);
        await(() -> ShadowDialog.getLatestDialog() instanceof AbnormalGoodsDialog);

        // Shown, the dialog is laid out on the next idle, and its list binds its rows; its area chooser is on the window.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        assertOnWindow(ShadowDialog.getLatestDialog(), R.id.sp_position_zone);
        assertTrue(list.getChildCount() > 0);
        // The first bound row must show the abnormal 矿泉水 goods and its C-01-02 position, matching
        // the stock row inserted at the top of the test.
        assertEquals("矿泉水", ((TextView) list.getChildAt(0).findViewById(R.id.tv_good_name)).getText().toString());
        assertEquals("C-01-02", ((TextView) list.getChildAt(0).findViewById(R.id.item_tv_goods_label20)).getText().toString());
        // Both controllers are torn down explicitly, screen before menu.
        screen.pause().stop().destroy();
        menu.pause().stop().destroy();
    }

    /** The view is shown, has height and lies inside the dialog's window, which is no higher than the screen. */
    private static void assertOnWindow(Dialog dialog, int id) {
        // Checks pixels in window coordinates. For example, a view at y 500 that is 80 high fits a
        // 640-high window (500 + 80 = 580 ≤ 640); the same view at y 600 fails.
        View view = dialog.findViewById(id);
        View window = dialog.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String where = "at " + at[1] + ", " + view.getHeight() + " high, window " + window.getHeight() + " high";
        assertTrue(where, view.isShown() && view.getHeight() > 0);
        // The dialog's decor view must not be taller than the display, or the bottom check below
        // could pass off screen.
        assertTrue(where, window.getHeight() <= window.getResources().getDisplayMetrics().heightPixels);
        assertTrue(where, at[1] + view.getHeight() <= window.getHeight());
    }

    @Test
    public void anOpenPartialCountIsWalkedPositionByPosition() throws Exception {
        // PD8601, a 部分盘点 of 饼干 on C-01-01 and 矿泉水 on C-01-02, made at the back office.
        server.store().insert("stock_pds", JSON.parseObject("{\"pd_id\":8601,\"pd_sys_no\":\"PD8601\",\"type\":0,\"pd_type\":0,"
                + "\"mode\":1,\"warehouse_id\":1,\"owner_id\":1,\"status\":10,\"pd_detail\":["
                + "{\"spec_id\":\"102\",\"goods_name\":\"饼干\",\"barcode\":\"6901000000028\",\"position_id\":\"11\","
                + "\"position_no\":\"C-01-01\",\"pick_seq\":\"C-01-01\",\"stock_num\":12,\"pd_num\":0},"
                + "{\"spec_id\":\"101\",\"goods_name\":\"矿泉水\",\"barcode\":\"6901000000011\",\"position_id\":\"12\","
                + "\"position_no\":\"C-01-02\",\"pick_seq\":\"C-01-02\",\"stock_num\":0,\"pd_num\":0}]}"));
        Map<String, Object> args = new HashMap<>();
        args.put("module_name", "货位盘点");
        args.put("rights_key", "pda_stock_pd_ex");
        dart.callFromDart("route_plugin", "route", args);
        FragmentContainerActivity_ select = Robolectric.buildActivity(FragmentContainerActivity_.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView orders = select.findViewById(R.id.result_recycler);
        // Exactly one open order is expected, the PD8601 just inserted.
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);
        orders.measure(480, 800);
        orders.layout(0, 0, 480, 800);
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        FragmentContainerActivity_ count = Robolectric.buildActivity(FragmentContainerActivity_.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // The first position's goods are listed; its position alone is taken.
        RecyclerView rows = count.findViewById(R.id.goods_list);
        TextView submit = count.findViewById(R.id.submit_button);
        // Opening the order lists only the first position's goods. The submit button reads 下一货位
        // while more positions remain.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && "下一货位".equals(submit.getText().toString()));
        scan("C-01-02");
        awaitToast("货位不正确");
        scan("C-01-01");
        awaitToast("货位正确");
        // items is the adapter's own list, so pd_num changes from scans can be awaited on it
        // directly.
        List<Goods> listed = ((CheckGoodsAdapter) rows.getAdapter()).items;
        scan("6901000000028");
        await(() -> listed.get(0).pd_num == 1);
        scan("6901000000028");
        await(() -> listed.get(0).pd_num == 2);

        // Its submit moves on to the next position; 完成 there closes the order with what was counted.
        submit.performClick();
        confirm();
        await(() -> "提交".equals(submit.getText().toString()) && "矿泉水".equals(((CheckGoodsAdapter) rows.getAdapter()).items.get(0).goods_name));
        Thread.sleep(600);
        count.findViewById(R.id.finish_button).performClick();
        confirm();
        awaitToast("盘点完成");
        JSONObject pd = server.store().find("stock_pds", "pd_sys_no", "PD8601");
        assertEquals(90, pd.getIntValue("status"));
        // Finishing closes PD8601 with status 90, and the 12 on C-01-01 becomes the 2 counted.
        assertEquals(2, stock(11, "102"), 0);
    }
}
