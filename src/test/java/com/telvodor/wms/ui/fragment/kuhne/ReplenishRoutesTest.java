/*
 * Runs the app's Flutter-hosted entry under Robolectric against a local WMS server, sending
 * method-channel calls into the cached engine as the Dart side would and then following the native
 * screens those calls start. setUp boots the server and builds FlutterContainerActivity. It sends
 * android_init init with an admin session, waits until ApiClient points at the server, and seeds
 * the preference cache with the server's warehouses and owners, choosing the first of each. Each
 * test sends route_plugin route through route(), opens the container the resulting intent names,
 * and drives its selection, take-down and put-up screens. Outcomes are checked through toasts,
 * started intents and stock rows read back from the server's store.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.dialog.GoodsPickDialog;
import com.telvodor.wms.dialog.ShortageGoodsDialog;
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

/** The Flutter routes of the replenishment and stock-take modules, with the Dart side played on route_plugin. */
@RunWith(RobolectricTestRunner.class)
public class ReplenishRoutesTest {
    /**
     * A new server is started in every setUp and stopped in tearDown, so store edits made by one
     * test never reach another; tests read its store after each submit.
     */
    private WmsStubServer server;
    private Application app;
    /**
     * The host activity; route() reads the intents it starts through its shadow.
     */
    private FlutterContainerActivity activity;
    /**
     * Executor of the engine cached under "Lkn". Tests send channel calls through callFromDart and
     * read the reply synchronously.
     */
    private DartExecutor dart;

    @Before
    public void setUp() throws InterruptedException {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        // Robolectric then reports these permissions as granted, so any permission check on them
        // passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // setup() runs create, start and resume. The engine must be in FlutterEngineCache once
        // this returns, because the next line fetches it by key, and FlutterEngineCache.get gives
        // null when nothing is cached under that key.
        activity = Robolectric.buildActivity(FlutterContainerActivity.class).setup().get();
        dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
        JSONObject admin = server.store().find("employees", "account", "admin");
        // The session is registered under sid "demo"; the same id later goes to the app as the
        // cookie value PHPSESSID=<id>.
        WmsStubServer.Session session = server.newSession("demo", admin);
        // The init map mirrors what Dart passes at start-up. service_ip is the server host, from
        // which the app builds the service.php URL awaited below. employee carries the whole
        // employees table as one JSON string. The double-brace form creates an anonymous HashMap
        // subclass.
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
        // This polls instead of asserting at once, so the test passes whether the init handler
        // sets the service URL at once or on a later looper turn.
        await(() -> url.equals(ApiClient.getInstance().getServiceUrl()));
        PreferencesCache cache = new PreferencesCache(app);
        // The tables are turned into typed beans by writing them as JSON and parsing them back.
        // get(0) requires at least one warehouse and one owner; an empty table throws
        // IndexOutOfBoundsException here.
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 400 rounds. Each round moves the paused main looper 20 ms forward, running what
     * falls due, and sleeps 20 ms of real time for network threads, giving roughly 8 s in all. The
     * final assert makes a condition that never holds fail with "timed out". A condition already
     * true returns without idling.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** route_plugin.route for the module, and the container it starts. */
    private FragmentContainerActivity_ route(String module, String rightsKey, String fragment) {
        Map<String, Object> args = new HashMap<>();
        args.put("module_name", module);
        args.put("rights_key", rightsKey);
        // reply.value is true only when the plugin accepted the module and rights key; the test
        // requires that before it looks for a started screen.
        DartExecutor.Reply reply = dart.callFromDart("route_plugin", "route", args);
        assertEquals(true, reply.value);
        // getNextStartedActivity removes the intent from the shadow's queue, so a later route()
        // call cannot read a stale start.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(fragment, screen.getStringExtra("fragment"));
        // The container is built from the exact intent route_plugin produced, so the "fragment"
        // extra checked above is the one the container sees.
        return Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
    }

    /** Opens a dropdown and picks the item of the list its popup shows. */
    private static void pick(View dropdown, int index) throws ReflectiveOperationException {
        // Both lookups depend on the private field names "popup" and "listView". getDeclaredField
        // searches only the runtime class itself, so renaming a field or moving it to a superclass
        // throws NoSuchFieldException. The item click passes the index as both position and id.
        dropdown.findViewById(R.id.trigger).performClick();
        Field popupField = dropdown.getClass().getDeclaredField("popup");
        popupField.setAccessible(true);
        Object popup = popupField.get(dropdown);
        Field listField = popup.getClass().getDeclaredField("listView");
        listField.setAccessible(true);
        ((ListView) listField.get(popup)).performItemClick(null, index, index);
    }

    @Test
    public void replenishmentRoutesOpenTheirScreens() throws InterruptedException {
        // Only the first screen waits for content, spinner_group; the other two routes check only
        // the fragment name and that the container comes up.
        FragmentContainerActivity_ up = route("拣货上架", "pda_pick_up", GoodUpSelectFragment_.class.getName());
        await(() -> up.findViewById(R.id.spinner_group) != null);
        route("货品上架", "pda_position_adjust_up", ShelveOrderSearchFragment_.class.getName());
        route("拣货区补货", "pda_pick_zone_up", SalesPathDownFragment_.class.getName());
    }

    @Test
    public void replenishmentNewRouteCountsTheShortageAndStartsTakingDown() throws InterruptedException {
        // Replenishment by position group is on (the setting the selection reads as Lcs).
        new PreferencesCache(app).putBoolean("Lcs", true);
        // The same rights key with module 拣货上架1 leads to the newer selection fragment.
        FragmentContainerActivity_ select = route("拣货上架1", "pda_pick_up", GoodDownUpSelectNewFragment_.class.getName());
        // 全部: the milk on A-01-02 is below its alarm stock, a daily replenishment.
        await(() -> "1".equals(((TextView) select.findViewById(R.id.txt_batch_Replenishment)).getText().toString()));
        // txt_lock_scan stays "0" alongside the one daily replenishment.
        assertEquals("0", ((TextView) select.findViewById(R.id.txt_lock_scan)).getText().toString());
        select.findViewById(R.id.btn_start_pick_1).performClick();
        // This reads the application's shadow rather than the host's, because the start comes from
        // the container built by route().
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodDownUpNewFragment_.class.getName(), started.getStringExtra("fragment"));
        // This path hands take-down group_id "0" and model 1; the zone path below expects model 2.
        assertEquals("0", started.getBundleExtra("data").getString("group_id"));
        assertEquals(1, started.getBundleExtra("data").getInt("model"));

        // Take-down: the offered shortage is picked, then counted on its storage position.
        FragmentContainerActivity_ down = Robolectric.buildActivity(FragmentContainerActivity_.class, started).setup().get();
        // The take-down screen opens a GoodsPickDialog by itself, and the goods must be chosen
        // there before any rows exist.
        await(() -> ShadowDialog.getLatestDialog() instanceof GoodsPickDialog && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // View holders exist only after layout, so the test waits for row 0 before clicking it.
        await(() -> offered.findViewHolderForAdapterPosition(0) != null);
        offered.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView goods = down.findViewById(R.id.rcl_list);
        await(() -> goods.getAdapter() != null && goods.findViewHolderForAdapterPosition(0) != null);
        EditText quantity = goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editText_quantity);
        quantity.setText("15");
        // A quantity typed before a storage position is entered is refused with 请扫描货位. It is typed
        // again once B-01-01 is in, so that the change is seen with the position set.
        assertEquals("请扫描货位", ShadowToast.getTextOfLatestToast());
        ((EditText) down.findViewById(R.id.edt_goods_code)).setText("B-01-01");
        quantity.setText("15");
        down.findViewById(R.id.btn_submit_bot).performClick();
        // click() presses the visible "确定" button in the confirmation dialog the submit raised.
        ReplenishScreensTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // peek leaves the intent queued so that it can be consumed later as the put-up screen.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Position 3 holds 200 of spec 105, as the API test in ReplenishScreensTest shows. Taking
        // down 15 leaves 200 − 15 = 185.
        assertEquals(185, server.store().rows("stock", s -> s.getIntValue("position_id") == 3 && "105".equals(s.getString("spec_id")))
                .get(0).getDoubleValue("stock_num"), 0);

        // Put-up: the confirmed goods goes onto the pick position.
        Intent upIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodDownUpShelveNewFragment_.class.getName(), upIntent.getStringExtra("fragment"));
        FragmentContainerActivity_ up = Robolectric.buildActivity(FragmentContainerActivity_.class, upIntent).setup().get();
        RecyclerView rows = up.findViewById(R.id.rl_goods_list);
        await(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        ((EditText) up.findViewById(R.id.et_location_barcode)).setText("A-01-02");
        EditText upQuantity = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inputField4);
        upQuantity.setText("15");
        // Before the goods is confirmed, the put-up quantity is refused with 请扫描货品. The
        // menu_header item confirms it, and the quantity is typed again afterwards.
        assertEquals("请扫描货品", ShadowToast.getTextOfLatestToast());
        shadowOf(up).clickMenuItem(R.id.menu_header);
        upQuantity.setText("15");
        // The put-up screen finishes itself once every taken-down unit is up, so the test waits on
        // isFinishing.
        await(up::isFinishing);
        assertEquals("货品全部上架成功!", ShadowToast.getTextOfLatestToast());
        // Position 2 held 5; adding the 15 put up gives 5 + 15 = 20.
        assertEquals(20, server.store().rows("stock", s -> s.getIntValue("position_id") == 2 && "105".equals(s.getString("spec_id")))
                .get(0).getDoubleValue("stock_num"), 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void zoneReplenishmentRouteTakesTheShortGoodsFromTheOtherZone() throws Exception {
        // 货区补货 is offered (the right pda_pick_up_zone_replenishment, Lhf).
        new PreferencesCache(app).putBoolean("Lhf", true);
        FragmentContainerActivity_ select = route("拣货上架1", "pda_pick_up", GoodDownUpSelectNewFragment_.class.getName());
        View modes = select.findViewById(R.id.pop_pick_type);
        // The mode dropdown first shows 警戒库存补货. Picking index 1 switches to zone replenishment,
        // and the count returns to "0" until a refill zone is chosen.
        await(() -> "警戒库存补货".equals(((TextView) modes.findViewById(R.id.value)).getText().toString()));
        pick(modes, 1);
        TextView count = select.findViewById(R.id.txt_shelves_workflow_1);
        await(() -> "0".equals(count.getText().toString()));
        // 缺货货区 拣货区, 补货货区 存储区: the milk short on A-01-02 with its stock on B-01-01.
        pick(select.findViewById(R.id.pop_replenish_area), 1);
        await(() -> "1".equals(count.getText().toString()));
        select.findViewById(R.id.btn_start_pick_1).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodDownUpNewFragment_.class.getName(), started.getStringExtra("fragment"));
        // Zone replenishment hands take-down model 2. Here no pick dialog appears, and the goods
        // row is listed directly.
        assertEquals(2, started.getBundleExtra("data").getInt("model"));

        FragmentContainerActivity_ down = Robolectric.buildActivity(FragmentContainerActivity_.class, started).setup().get();
        RecyclerView goods = down.findViewById(R.id.rcl_list);
        await(() -> goods.getAdapter() != null && goods.findViewHolderForAdapterPosition(0) != null);
        ((EditText) down.findViewById(R.id.edt_goods_code)).setText("B-01-01");
        ((EditText) goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editText_quantity)).setText("15");
        down.findViewById(R.id.btn_submit_bot).performClick();
        ReplenishScreensTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(GoodDownUpShelveNewFragment_.class.getName(), shadowOf(app).getNextStartedActivity().getStringExtra("fragment"));
        // The take-down again lowers position 3 from 200 to 185.
        assertEquals(185, server.store().rows("stock", s -> s.getIntValue("position_id") == 3 && "105".equals(s.getString("spec_id")))
                .get(0).getDoubleValue("stock_num"), 0);
    }

    @Test
    public void patrolRouteOrdersTheCheckedGoodsOfAScannedPosition() throws Exception {
        // Patrol replenishment is offered (Lhe) and position groups are on (Lcs).
        new PreferencesCache(app).putBoolean("Lhe", true);
        new PreferencesCache(app).putBoolean("Lcs", true);
        // Both flags were set before the route, so the selection screen offers patrol
        // replenishment as dropdown index 1.
        FragmentContainerActivity_ select = route("拣货上架1", "pda_pick_up", GoodDownUpSelectNewFragment_.class.getName());
        await(() -> "1".equals(((TextView) select.findViewById(R.id.txt_batch_Replenishment)).getText().toString()));
        pick(select.findViewById(R.id.pop_pick_type), 1);
        select.findViewById(R.id.btn_start_pick_1).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // With the patrol mode picked, start leads to the patrol screen, not the take-down screen.
        assertEquals(TourWarehouseReplenishNewFragment_.class.getName(), started.getStringExtra("fragment"));
        FragmentContainerActivity_ patrol = Robolectric.buildActivity(FragmentContainerActivity_.class, started).setup().get();
        RecyclerView rows = patrol.findViewById(R.id.rv_content);
        await(() -> rows.getAdapter() != null);

        // The scanner's position code, as the screen hands it to its presenter: its goods are listed.
        ((TourWarehouseReplenishNewFragment) patrol.getSupportFragmentManager().getFragments().get(0)).presenter.showToast("A-01-02");
        // Position A-01-02 holds three goods, so three rows appear.
        await(() -> rows.getAdapter().getItemCount() == 3);
        patrol.findViewById(R.id.tv_replenish).performClick();
        // Pressing 补货 with no row chosen is refused with 请选中货品.
        assertEquals("请选中货品", ShadowToast.getTextOfLatestToast());
        // The milk's row.
        int milk = -1;
        // Rows are scrolled to one at a time, because a holder exists only for a row that has been
        // laid out. The last row showing 牛奶 wins. If none does, milk stays −1, the holder lookup
        // returns null and the click throws.
        for (int i = 0; i < 3; i++) {
            int row = i;
            rows.scrollToPosition(row);
            await(() -> rows.findViewHolderForAdapterPosition(row) != null);
            if (ReplenishScreensTest.shows(rows.findViewHolderForAdapterPosition(row).itemView, "牛奶")) {
                milk = row;
            }
        }
        rows.findViewHolderForAdapterPosition(milk).itemView.performClick();
        // A second tap on 补货 within 300 ms is dropped as a repeat.
        Thread.sleep(350);
        patrol.findViewById(R.id.tv_replenish).performClick();
        ReplenishScreensTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(ShelveOrderSearchFragment_.class.getName(), search.getStringExtra("fragment"));
        // The order created for the one chosen row holds exactly one detail line.
        assertEquals(1, server.store().find("replenish_orders", "adjust_id", search.getBundleExtra("data").getString("adjust_id"))
                .getJSONArray("details").size());
    }

    @Test
    public void pickZoneRoutePicksAShortGoodsAndTakesItDown() throws InterruptedException {
        FragmentContainerActivity_ down = route("拣货区补货1", "pda_pick_zone_up", SalesPathDownNewFragment_.class.getName());
        // The new pick-zone route opens take-down directly, raising a ShortageGoodsDialog that
        // offers exactly one goods.
        await(() -> ShadowDialog.getLatestDialog() instanceof ShortageGoodsDialog && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        await(() -> offered.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, offered.getAdapter().getItemCount());
        offered.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView goods = down.findViewById(R.id.goods_recycler);
        await(() -> goods.getAdapter() != null && goods.findViewHolderForAdapterPosition(0) != null);
        EditText quantity = goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inputField4);

        // The storage position must be scanned first.
        quantity.setText("15");
        assertEquals("请扫描货位", ShadowToast.getTextOfLatestToast());
        ((EditText) down.findViewById(R.id.primary_input)).setText("B-01-01");
        quantity.setText("15");
        // Once the position is set, the typed 15 shows up in the screen's total.
        assertEquals("15", ((TextView) down.findViewById(R.id.goods_quantity_text)).getText().toString());
        down.findViewById(R.id.submit_button).performClick();
        ReplenishScreensTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(185, server.store().rows("stock", s -> s.getIntValue("position_id") == 3 && "105".equals(s.getString("spec_id")))
                .get(0).getDoubleValue("stock_num"), 0);

        // Put up on the pick position: the goods must be scanned there before its quantity counts.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SalesPathUpNewFragment_.class.getName(), started.getStringExtra("fragment"));
        FragmentContainerActivity_ up = Robolectric.buildActivity(FragmentContainerActivity_.class, started).setup().get();
        RecyclerView rows = up.findViewById(R.id.rv_content);
        await(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        // The put-up screen opens with the 15 taken down as its total.
        assertEquals("15", ((TextView) up.findViewById(R.id.tv_common_value)).getText().toString());
        ((EditText) up.findViewById(R.id.et_first_label)).setText("A-01-02");
        EditText upQuantity = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inputField4);
        upQuantity.setText("15");
        assertEquals("请扫描货品", ShadowToast.getTextOfLatestToast());
        // The scanner's code, as the screen hands it to its presenter.
        ((SalesPathUpNewFragment) up.getSupportFragmentManager().getFragments().get(0)).presenter.showToast("6901000000066");
        upQuantity.setText("15");
        await(up::isFinishing);
        // Unlike the 拣货上架 put-up, this screen's final toast has no "!".
        assertEquals("货品全部上架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(20, server.store().rows("stock", s -> s.getIntValue("position_id") == 2 && "105".equals(s.getString("spec_id")))
                .get(0).getDoubleValue("stock_num"), 0);
    }

    @Test
    public void stocktakeRouteListsTheOpenStocktakesAndStartsANewOne() throws Exception {
        // The stock-take row is inserted before routing, so the selection screen lists exactly one
        // open stock-take, with status 10, in warehouse 1 and owner 1.
        JSONObject pd = new JSONObject();
        pd.put("pd_id", 7);
        pd.put("pd_sys_no", "PD7");
        pd.put("warehouse_id", 1);
        pd.put("owner_id", 1);
        pd.put("status", 10);
        server.store().insert("stock_pds", pd);
        FragmentContainerActivity_ select = route("货位盘点", "pda_stock_pd_ex", PositionInventorySelectNewFragment_.class.getName());
        RecyclerView orders = select.findViewById(R.id.result_recycler);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);

        // 新建盘点单 of type 预打包盘点 opens the pre-packed stock-take.
        pick(select.findViewById(R.id.position_dropdown), 1);
        assertEquals(View.GONE, orders.getVisibility());
        pick(select.findViewById(R.id.type_dropdown), 3);
        select.findViewById(R.id.start_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The fragment is checked by its literal class name, and the mode extra carries 新建盘点单.
        assertEquals("com.telvodor.wms.ui.fragment.kuhne.PrePackageInventoryFragment_", started.getStringExtra("fragment"));
        assertEquals("新建盘点单", started.getBundleExtra("data").getString("mode"));
    }
}
