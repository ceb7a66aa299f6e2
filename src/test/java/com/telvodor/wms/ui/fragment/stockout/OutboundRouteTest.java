/*
 * Drives the stock-out module routes end to end under Robolectric against a stub WMS server. Each
 * test has the Dart side call route_plugin's route method with a module name and rights key, then
 * checks which fragment class the started intent names in its "fragment" extra. Most tests then
 * build a FragmentContainerActivity_ from that intent and work the screen. setUp starts the
 * server, builds the Flutter container so its cached engine exists, points ApiClient at the server
 * with a fresh admin session, and seeds the warehouse and owner cache; tearDown stops the server.
 * Scans are fed through the presenter's showToast or the fragment's onMessage. pause and waitFor
 * let background work and the main looper settle before toasts, adapters and rows in the server's
 * store are checked.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.ui.activity.FlutterContainerActivity;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import wms.stub.WmsStubServer;

/** The Flutter routes of the stock-out picking modules, with the Dart side played on route_plugin. */
@RunWith(RobolectricTestRunner.class)
public class OutboundRouteTest {
    /**
     * Started fresh for each test and stopped in tearDown; its store is read directly to check
     * what each submit changed on the server side.
     */
    private WmsStubServer server;
    private FlutterContainerActivity activity;
    /**
     * Executor of the engine cached under "Lkn", used to call channel methods as if they came from
     * Dart; it is only available after the container activity is set up.
     */
    private DartExecutor dart;

    @Before
    public void setUp() {
        server = WmsStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        // Permissions are granted on the shadow application before any activity is built, so
        // checks made while activities start already see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // The Flutter container must be built and set up first, because the engine lookup on the
        // next line expects the engine to be in the cache.
        activity = Robolectric.buildActivity(FlutterContainerActivity.class).setup().get();
        dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
        JSONObject admin = server.store().find("employees", "account", "admin");
        // The service URL, sid and PHPSESSID cookie send every ApiClient request to the stub
        // server under a session created for the admin employee row; all three are set before any
        // screen makes a request.
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
        ApiClient.getInstance().setCookie("PHPSESSID=" + server.newSession("demo", admin).id);
        // The warehouse and owner android_init leaves chosen.
        PreferencesCache cache = new PreferencesCache(app);
        // The server's warehouse and owner tables are round-tripped through JSON into beans, so
        // the cache holds the same rows the server answers with; the first row of each becomes the
        // current one.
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
     * Sends module_name and rights_key over the "route_plugin" channel, asserts that the reply
     * value is true, and returns the next activity the Flutter container started; if the route
     * started nothing this is null, and callers fail when they read it.
     */
    private Intent route(String module, String rightsKey) {
        Map<String, Object> args = new HashMap<>();
        args.put("module_name", module);
        args.put("rights_key", rightsKey);
        DartExecutor.Reply reply = dart.callFromDart("route_plugin", "route", args);
        assertEquals(true, reply.value);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void onePickingRouteOpensTheTileScreenWhileTheFlagIsOn() {
        // This route is asserted before the test writes true under "Llt" and the same route is
        // asserted again after, so the two calls show which fragment that flag switches between.
        assertEquals(PickingOneOrderNewFragment_.class.getName(), route("一单一拣", "pda_pick_one").getStringExtra("fragment"));

        MMKV.defaultMMKV().putBoolean("Llt", true);
        Intent screen = route("一单一拣", "pda_pick_one");
        assertEquals(PickingOneOrderFragment_.class.getName(), screen.getStringExtra("fragment"));
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
        // The fragment is looked up with the module name as its tag, so the container has to add
        // it under exactly that tag.
        assertTrue(container.getSupportFragmentManager().findFragmentByTag("一单一拣") instanceof PickingOneOrderFragment);
    }

    @Test
    public void fastStockoutRouteOpensItsScreen() {
        Intent screen = route("快速出库", "pda_stockout_quick");
        assertEquals(FastStockoutFragment_.class.getName(), screen.getStringExtra("fragment"));
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
        // The screen's fragment is expected first in the manager's list, with nothing added ahead
        // of it.
        assertTrue(container.getSupportFragmentManager().getFragments().get(0) instanceof FastStockoutFragment);
    }

    @Test
    public void fastTransferRouteOpensItsScreenWithTheWarehouses() {
        Intent screen = route("快速调拨", "pda_stockout_transfer");
        assertEquals(FastTransfersFragment_.class.getName(), screen.getStringExtra("fragment"));
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
        android.widget.Spinner target = container.findViewById(com.telvodor.wms.R.id.spinner_2);
        // The target spinner fills asynchronously; waitFor only ends once its adapter reports
        // exactly 2 entries, the count this test expects from the stub's data.
        OutboundPickingTest.waitFor(() -> target.getAdapter() != null && target.getAdapter().getCount() == 2);
    }

    @Test
    public void fastStockoutNewRouteTakesScannedGoodsOffTheirPosition() {
        // "快速出库1" shares the rights key pda_stockout_quick with "快速出库" but routes to a different
        // fragment, so the module name alone picks the screen.
        Intent screen = route("快速出库1", "pda_stockout_quick");
        assertEquals(FastStockoutNewFragment_.class.getName(), screen.getStringExtra("fragment"));
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
        FastStockoutNewFragment fragment = (FastStockoutNewFragment) container.getSupportFragmentManager().getFragments().get(0);
        OutboundPickingTest.waitFor(() -> fragment.goodsAdapter != null);
        // Pressing next before anything is scanned must only give the "请扫描货品" toast.
        pause();
        container.findViewById(R.id.tv_fast_stockout_new_next).performClick();
        assertEquals("请扫描货品", ShadowToast.getTextOfLatestToast());

        // Scans reach the presenter's input handler (showToast): the position first, then its goods.
        fragment.presenter.showToast("A-01-01");
        fragment.presenter.showToast("6901000000011");
        // Two pauses, each a 350 ms sleep followed by draining the main looper, give the position
        // and goods lookups time to come back before the adapter is waited on.
        pause();
        pause();
        OutboundPickingTest.waitFor(() -> fragment.goodsAdapter.getItemCount() == 1);
        fragment.presenter.showToast("6901000000011");
        container.findViewById(R.id.tv_fast_stockout_new_next).performClick();
        OutboundPickingTest.waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        // After the submit toast, the stub's stock row for position 1 and spec "101" must hold
        // 118; this reads the server's record rather than anything the screen shows.
        assertEquals(118, stock(1, "101"), 0);

        fragment.presenter.showToast("A-01-02");
        fragment.presenter.showToast("6901000000028");
        pause();
        pause();
        OutboundPickingTest.waitFor(() -> fragment.goodsAdapter.getItemCount() == 1);
        // Finish opens a remark dialog instead of submitting straight away; only confirming it
        // leads to "出库完成" and quick stock-out QS9001 reaching status 1.
        container.findViewById(R.id.tv_fast_stockout_new_finish).performClick();
        OutboundPickingTest.waitFor(() -> fragment.remarkDialog != null && fragment.remarkDialog.isShowing());
        fragment.remarkDialog.findViewById(R.id.confirm).performClick();
        OutboundPickingTest.waitFor(() -> "出库完成".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stockout = server.store().find("quick_stockouts", "stockout_no", "QS9001");
        assertEquals(1, stockout.getIntValue("status"));
        // The second position's row for spec "102" must read 39 once the finish has gone through.
        assertEquals(39, stock(2, "102"), 0);
    }

    @Test
    public void fastStockoutNewRouteRefusesANegativePartOfABox() {
        Intent screen = route("快速出库1", "pda_stockout_quick");
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
        FastStockoutNewFragment fragment = (FastStockoutNewFragment) container.getSupportFragmentManager().getFragments().get(0);
        OutboundPickingTest.waitFor(() -> fragment.goodsAdapter != null);
        fragment.presenter.showToast("A-01-01");
        fragment.presenter.showToast("6901000000011");
        pause();
        pause();
        OutboundPickingTest.waitFor(() -> fragment.goodsAdapter.getItemCount() == 1);
        com.telvodor.wms.base.bean.Goods row = fragment.goodsAdapter.items.get(0);
        // The part-of-a-box dialog passes on what is typed: "-1" is refused and the row keeps its 1.
        fragment.presenter.showGoodsDetail(row, "-1");
        assertEquals("已拣数量必须大于0", ShadowToast.getTextOfLatestToast());
        // The refused input must leave the row's num at 1 exactly, compared as a double with no
        // tolerance.
        assertEquals(1, row.num, 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void fastStockoutNewRouteShipsPartOfAPurchaseReturnOrderAndEndsIt() {
        Intent screen = route("快速出库1", "pda_stockout_quick");
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
        FastStockoutNewFragment fragment = (FastStockoutNewFragment) container.getSupportFragmentManager().getFragments().get(0);
        // Also waiting for the loading indicator to hide keeps the clicks below from landing while
        // the screen's first request is still running.
        OutboundPickingTest.waitFor(() -> fragment.goodsAdapter != null && !fragment.getmLoadingIsShowing());
        android.view.View type = fragment.multiSelectItem.findViewById(R.id.item_popup_trigger);
        android.view.View orderNo = fragment.multiSelectItem.findViewById(R.id.extra_row);
        for (android.view.View control : new android.view.View[]{type, orderNo, container.findViewById(R.id.tv_fast_stockout_new_next),
                container.findViewById(R.id.tv_fast_stockout_new_finish)}) {
            // Each control must be shown and have a visible rectangle on the 360x640dp screen set
            // by this test's qualifiers, so a layout that pushes the type trigger, the order row
            // or either button off screen fails here.
            assertTrue(control.isShown() && control.getGlobalVisibleRect(new android.graphics.Rect()));
        }
        type.performClick();
        android.widget.ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_name_list);
        // Picks the type at position 1 in the popup list, passing a freshly made view for that
        // position; the load it starts is awaited before the order row is opened.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        OutboundPickingTest.waitFor(() -> !fragment.getmLoadingIsShowing());
        orderNo.performClick();
        android.widget.ListView orders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        // Two goods rows after choosing the first order show that the order's details have loaded.
        OutboundPickingTest.waitFor(() -> fragment.goodsAdapter.getItemCount() == 2);

        fragment.onMessage("A-01-01");
        // The same barcode is scanned twice, each time followed by a pause and a wait for loading
        // to end, so the second scan is only handled after the first has come back.
        for (int i = 0; i < 2; i++) {
            fragment.onMessage("6901000000011");
            pause();
            OutboundPickingTest.waitFor(() -> !fragment.getmLoadingIsShowing());
        }
        container.findViewById(R.id.tv_fast_stockout_new_next).performClick();
        OutboundPickingTest.waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        // 完成 with nothing more scanned ends the stock-out and its order.
        container.findViewById(R.id.tv_fast_stockout_new_finish).performClick();
        OutboundPickingTest.waitFor(() -> fragment.remarkDialog != null && fragment.remarkDialog.isShowing());
        fragment.remarkDialog.findViewById(R.id.confirm).performClick();
        OutboundPickingTest.waitFor(() -> "出库完成".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject source = server.store().find("stockout_src_orders", "order_no", "CT6201");
        // The source order CT6201's first detail must show stockout_num 2, matching the two scans,
        // and the order itself status 1.
        assertEquals(2, source.getJSONArray("details").getJSONObject(0).getIntValue("stockout_num"));
        assertEquals(1, source.getIntValue("status"));
        assertEquals(118, stock(1, "101"), 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void fastStockoutNewRouteListsTheOriginOwnersOfAVirtualOwner() {
        // The server manages virtual owners, android_init takes its settings, and 代管 (owner_type 1) is chosen.
        server.store().insert("sys_settings", JSON.parseObject("{\"warehouse_id\": 0, \"owner_id\": 0, \"name\": \"system\","
                + " \"key\": \"virtual_owner_manage\", \"value\": \"1\"}"));
        // The init map carries the sid, a new admin session cookie, the sys_settings table that
        // now holds virtual_owner_manage "1", and the employees table as JSON strings; the
        // remaining entries are fixed test inputs.
        Map<String, Object> init = new HashMap<>();
        init.put("sid", "demo");
        init.put("session", "PHPSESSID=" + server.newSession("demo", server.store().find("employees", "account", "admin")).id);
        init.put("sys_setting", server.store().table("sys_settings").toJSONString());
        init.put("device_id", "dev-1");
        init.put("app_version", "1.2.0");
        init.put("api_version", "2");
        init.put("service_ip", server.host());
        init.put("user_name", "admin");
        init.put("language_type", 0);
        init.put("employee", server.store().table("employees").toJSONString());
        dart.callFromDart("android_init", "init", init);
        // Runs after init, so owner 2 replaces the first owner that setUp made current.
        new PreferencesCache(RuntimeEnvironment.getApplication()).putCurrentOwner(
                JSON.parseObject(server.store().find("owners", "owner_id", 2).toJSONString(), Owner.class));

        Intent screen = route("快速出库1", "pda_stockout_quick");
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
        FastStockoutNewFragment fragment = (FastStockoutNewFragment) container.getSupportFragmentManager().getFragments().get(0);
        OutboundPickingTest.waitFor(() -> fragment.goodsAdapter != null && !fragment.getmLoadingIsShowing());
        // Scans wait for an origin owner.
        fragment.onMessage("A-01-01");
        // Until an origin owner is picked, scanning a position only brings up "请选择原货主" and the
        // scan is not taken.
        assertEquals("请选择原货主", ShadowToast.getTextOfLatestToast());
        android.view.View trigger = fragment.ownerSelectItem.findViewById(R.id.trigger);
        assertTrue(trigger.isShown() && trigger.getGlobalVisibleRect(new android.graphics.Rect()));
        trigger.performClick();
        android.widget.ListView owners = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // The popup must list exactly two origin owners, with "自营" at position 1, which is the one
        // picked.
        assertEquals(2, owners.getAdapter().getCount());
        assertEquals("自营", ((Owner) owners.getAdapter().getItem(1)).short_name);
        owners.performItemClick(owners.getAdapter().getView(1, null, owners), 1, 1);
        // Picking that owner must store 1 under "Liq"; after that the same position scan lands in
        // etGoodsCode.
        assertEquals(1, MMKV.defaultMMKV().getInt("Liq", 0));
        fragment.onMessage("A-01-01");
        assertEquals("A-01-01", fragment.etGoodsCode.getText().toString());
    }

    /**
     * Filters the store's stock rows by position id and spec id and returns the first match's
     * stock_num; if no row matches, get(0) throws, so a missing row fails the test instead of
     * reading as zero.
     */
    private double stock(int positionId, String specId) {
        return server.store().rows("stock", s -> s.getIntValue("position_id") == positionId
                && specId.equals(s.getString("spec_id"))).get(0).getDoubleValue("stock_num");
    }

    /**
     * Sleeps 350 ms to let work off the main thread run, then idles the main looper so callbacks
     * posted meanwhile are handled; an interruption is rethrown unchecked so tests need not
     * declare it.
     */
    private static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
