/*
 * Runs the sales-picking and sowing screens, opened from the stockout menu tiles or from Flutter
 * route calls, against the stub WMS server. The screens are driven by typed input, taps, broadcast
 * and dispatched scans and direct presenter calls. The test then checks pick-list and order
 * status, stock, prints and sort-wall lights in the server's store. setUp logs admin into both
 * network clients, writes rights, warehouse and owner into the preference cache and empties the
 * device pick cache. Every screen built through open is kept in opened and destroyed in tearDown.
 * Helpers take a pick list through the sales pick screen, wait for the next started screen, and
 * imitate scans and dialog answers as the base fragment hands them to presenters.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickTask;
import com.telvodor.wms.fastin.storage.PickCacheDao;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.dialog.ConfirmDialog;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.presenter.LifecycleView;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.activity.MainActivity_;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.MessageDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.elsatix.canblue.service.blue.LightMode;
import com.telvodor.wms.base.bean.HostInfo;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import wms.stub.SortLightBoard;
import wms.stub.WmsStubServer;

/** 销售拣货 and 播种 from their menu tiles against the stub WMS server: the owner's pick lists, the picking modes they open, and sowing a picked list. */
@RunWith(RobolectricTestRunner.class)
public class SalesPickTest {
    private WmsStubServer server;
    private Application app;
    /**
     * Every controller built through open, in order; tearDown pauses, stops and destroys each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Admin logged in with the seed's rights (一单多货 and 一单一货 among them), warehouse 1 and owner 1. */
    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        // The session comes from the stub server for the admin employee. The same cookie goes to
        // NetService and ApiClient, so both clients act as admin.
        String session = "PHPSESSID=" + server.newSession("demo", admin).id;
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        NetService.getInstance().setSession(session);
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
        ApiClient.getInstance().setCookie(session);
        PreferencesCache cache = new PreferencesCache(app);
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        JSONObject rights = new JSONObject();
        // Lm holds a JSON object whose pda_stock member is the rights array encoded again as a
        // JSON string.
        rights.put("pda_stock", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        cache.putString("Lm", rights.toJSONString());
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        // The first warehouse and owner of the seed become current.
        cache.putCurrentOwner(owners.get(0));
        // The device's pick cache keeps unfinished lists between runs: each test starts without any.
        PickCacheDao picks = new PickCacheDao(app, 1, 1);
        // Both task types are listed and each task is deleted by its id.
        for (PickTask task : picks.queryType1Tasks()) {
            picks.deleteCache(task.id);
        }
        for (PickTask task : picks.queryType2Tasks()) {
            picks.deleteCache(task.id);
        }
        // The electronic and pick-then-sort modes are flags the Flutter start's android_init sets.
        cache.putBoolean("Lll", true);
        cache.putBoolean("Llj", true);
    }

    @After
    public void tearDown() {
        // Destroyed in the order they were opened.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Polls every 10 ms for up to 20 s, idling the main looper each round, and fails with the last
     * toast's text on timeout.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Clicks the menu tile of the grid and opens the screen it starts in the container. */
    FragmentContainerActivity_ openTile(int grid, String fragment) {
        // The menu also goes through open, so it is torn down with the rest.
        MainActivity_ menu = open(Robolectric.buildActivity(MainActivity_.class)).get();
        GridView tiles = menu.findViewById(grid);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // performItemClick with no view, the index serving as both position and id.
            tiles.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so tiles that start other
            // screens are consumed here and do not reach a later nextPage.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && fragment.equals(started.getStringExtra("fragment"))) {
                return open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
            }
        }
        // Reached when no tile's intent names the fragment, a grid without tiles included.
        throw new AssertionError("no tile opens " + fragment);
    }

    <A extends android.app.Activity> ActivityController<A> open(ActivityController<A> screen) {
        // Recorded before setup, so tearDown also sees a controller whose setup threw.
        opened.add(screen);
        return screen.setup();
    }

    /** The intent the screen started for its next page, waited for. */
    Intent nextPage(FragmentContainerActivity_ screen) {
        // A one-element array because the lambda cannot assign a local; it keeps the intent the
        // wait found.
        Intent[] next = new Intent[1];
        // Takes the oldest started intent not yet removed from the application, whichever screen
        // started it.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    static void enter(EditText input, String text) {
        input.setText(text);
        // The DONE action runs the input's editor-action listener, as the keyboard's enter key
        // does.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static void tap(View button) {
        try {
            Thread.sleep(310); // taps within 300 ms of the last are taken as repeats
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Clicked after the wait, so two taps in a row are both taken.
        button.performClick();
    }

    /** 销售拣货 from its tile with a pick type chosen (一单多货 as an electronic list, or 一单一货), the list typed and its cart entered. */
    FragmentContainerActivity_ takePickList(String listNo, boolean oneGoods) {
        // true selects the 一单一货 radio, radio_random_pick; false selects the electronic-list box.
        return takePickList(listNo, oneGoods ? R.id.radio_random_pick : R.id.checkbox_electron_picklist);
    }

    /** As above, with the pick type radio or the 一单多货 mode box to check. */
    FragmentContainerActivity_ takePickList(String listNo, int choice) {
        FragmentContainerActivity_ screen = openTile(R.id.stockout_gridview, SaleOutOrderFragment_.class.getName());
        RadioButton multiGoods = screen.findViewById(R.id.radio_multi_goods);
        // Waits for the type radios to appear with 一单多货 checked by default.
        waitFor(() -> multiGoods.getVisibility() == View.VISIBLE && multiGoods.isChecked());
        assertEquals("一单多货", multiGoods.getText().toString());
        RadioButton oneGoodsType = screen.findViewById(R.id.radio_random_pick);
        assertEquals("一单一货", oneGoodsType.getText().toString());
        ((android.widget.CompoundButton) screen.findViewById(choice)).setChecked(true);
        enter(screen.findViewById(R.id.et_input_picklist_no), listNo);

        // Every mode needs a cart here: without one nothing is fetched.
        tap(screen.findViewById(R.id.button_begin_pick));
        waitFor(() -> "请输入小车编号".equals(ShadowToast.getTextOfLatestToast()));
        // Still status 0: the list was not taken without a cart.
        assertEquals(0, server.store().find("picklists", "picklist_no", listNo).getIntValue("status"));

        enter(screen.findViewById(R.id.et_input_scan_code), "C01");
        // Nothing is awaited here; callers read the started screen with nextPage.
        tap(screen.findViewById(R.id.button_begin_pick));
        return screen;
    }

    @Test
    public void aTypedPickListOpensInTheChosenModeForThePickersCart() {
        Intent page = nextPage(takePickList("PL601", false));
        // false chose the electronic box, which opens ElectronPickingOrderFragment.
        assertEquals(ElectronPickingOrderFragment_.class.getName(), page.getStringExtra("fragment"));
        JSONObject list = server.store().find("picklists", "picklist_no", "PL601");
        // Taking the list sets its status to 1 and stores the cart and the picker on it.
        assertEquals(1, list.getIntValue("status"));
        assertEquals("C01", list.getString("cart_no"));
        assertEquals(1, list.getIntValue("picker_id"));
    }

    /** The Flutter host started, its plugins on their channels; returns the Dart side's executor. */
    io.flutter.embedding.engine.dart.DartExecutor startFlutterHost() {
        // The permissions are granted before the host activity starts.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE);
        open(Robolectric.buildActivity(com.telvodor.wms.ui.activity.FlutterContainerActivity.class));
        // Consumes the intent the host starts, so the next nextPage sees only what a route call
        // starts.
        shadowOf(app).getNextStartedActivity();
        // The engine comes from FlutterEngineCache under "Lkn"; the tests call the Android plugins
        // through its DartExecutor as Dart would.
        return io.flutter.embedding.engine.FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
    }

    @Test
    public void theFlutterRoutesOpenSalesPickingAndSowing() {
        io.flutter.embedding.engine.dart.DartExecutor dart = startFlutterHost();
        java.util.Map<String, Object> args = new java.util.HashMap<>();
        args.put("module_name", "销售拣货");
        args.put("rights_key", "pda_sales_pick_pick");
        assertTrue(dart.callFromDart("route_plugin", "route", args).answered);
        // The argument is not needed to find the started intent.
        Intent sales = nextPage(null);
        assertEquals(SaleOutOrderFragment_.class.getName(), sales.getStringExtra("fragment"));
        FragmentContainerActivity_ screen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, sales)).get();
        RadioButton multiGoods = screen.findViewById(R.id.radio_multi_goods);
        // Only visibility is awaited; the checked mode is not part of this test.
        waitFor(() -> multiGoods.getVisibility() == View.VISIBLE);

        // The same map is reused, and put replaces both entries.
        args.put("module_name", "播种");
        args.put("rights_key", "pda_stockout_sort");
        assertTrue(dart.callFromDart("route_plugin", "route", args).answered);
        Intent sowing = nextPage(null);
        assertEquals(SortGoodsGetFragment_.class.getName(), sowing.getStringExtra("fragment"));
        FragmentContainerActivity_ sowingScreen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, sowing)).get();
        assertEquals("开始分货", ((Button) sowingScreen.findViewById(R.id.sort_get_start)).getText().toString());
    }

    /** android_init sets the modes from the rights: 边拣边分 shows and opens mode 3 for a picker without the position-group right. */
    @Test
    public void pickAndSortOpensFromTheRouteWithoutThePositionGroupRight() {
        io.flutter.embedding.engine.dart.DartExecutor dart = startFlutterHost();
        JSONObject admin = server.store().find("employees", "account", "admin");
        com.alibaba.fastjson.JSONArray rights = admin.getJSONObject("rights").getJSONArray("pda_stock");
        // Adds the multi-pick right to the store's own array, so admin's rights on the server
        // change as well.
        rights.add("pda_sales_pick_muti_pick");
        assertTrue(!rights.contains("pda_sales_pick_position_group"));
        // Here Lm holds the bare array text, not the object form setUp writes.
        new PreferencesCache(app).putString("Lm", rights.toJSONString());
        java.util.Map<String, Object> init = new java.util.HashMap<>();
        init.put("sid", "demo");
        init.put("session", "PHPSESSID=" + server.newSession("demo", admin).id);
        // An empty settings array.
        init.put("sys_setting", "[]");
        init.put("device_id", "dev-1");
        init.put("app_version", "1.2.0");
        init.put("api_version", "2");
        init.put("service_ip", server.host());
        init.put("user_name", "admin");
        init.put("language_type", 0);
        init.put("employee", server.store().table("employees").toJSONString());
        // android_init runs with these values before the route call, so the sales pick screen
        // opens after it.
        dart.callFromDart("android_init", "init", init);
        java.util.Map<String, Object> args = new java.util.HashMap<>();
        args.put("module_name", "销售拣货");
        args.put("rights_key", "pda_sales_pick_pick");
        dart.callFromDart("route_plugin", "route", args);
        FragmentContainerActivity_ screen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, nextPage(null))).get();
        RadioButton multiGoods = screen.findViewById(R.id.radio_multi_goods);
        // Waits until the multi-goods radio is on screen and checked.
        waitFor(() -> multiGoods.isShown() && multiGoods.isChecked());
        CheckBox pickAndSort = screen.findViewById(R.id.checkbox_pick_split_together);
        assertTrue(pickAndSort.isShown());
        // The electronic box is gone in this setup, while the 边拣边分 box shows.
        assertEquals(View.GONE, screen.findViewById(R.id.checkbox_electron_picklist).getVisibility());

        // performClick runs the box's click handling as a tap would.
        pickAndSort.performClick();
        enter(screen.findViewById(R.id.et_input_picklist_no), "PL8801");
        enter(screen.findViewById(R.id.et_input_scan_code), "C01");
        tap(screen.findViewById(R.id.button_begin_pick));
        // The list with cart C01 opens SalesPickFragment.
        assertEquals(SalesPickFragment_.class.getName(), nextPage(screen).getStringExtra("fragment"));
    }

    @Test
    public void theOwnersStatisticsSwitchTheOwner() {
        // The screen tells the Flutter side the owner: the Flutter host is up, as in the app.
        startFlutterHost();
        FragmentContainerActivity_ screen = openTile(R.id.stockout_gridview, SaleOutOrderFragment_.class.getName());
        // The menu item action_reset opens the owners' statistics.
        shadowOf(screen).clickMenuItem(R.id.action_reset);
        FragmentContainerActivity_ page = open(Robolectric.buildActivity(FragmentContainerActivity_.class, nextPage(screen))).get();
        SalesPicklistStatisticsFragment fragment = (SalesPicklistStatisticsFragment) page.getSupportFragmentManager().getFragments().get(0);
        // Two rows, one per owner.
        waitFor(() -> fragment.adapter != null && fragment.adapter.getItemCount() == 2);

        // Measure and layout make the RecyclerView create its row views; without them
        // findViewHolderForAdapterPosition returns null.
        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 480, 800);
        // The zone row of the second owner is clicked.
        fragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_ZoneRow).performClick();
        waitFor(() -> "货主是否切换成代管".equals(currentDialogMessage()));
        // which is the value the screen's presenter expects. Here 0 accepts, while the print and
        // sowing confirmations below use 1 and the skip in 边拣边分 uses 2.
        confirm(fragment, 0);
        assertEquals("切换货主成功", ShadowToast.getTextOfLatestToast());
        // Owner 2 is now current in the cache.
        assertEquals(2, new PreferencesCache(app).getCurrentOwner().owner_id);
    }

    @Test
    public void pickThenSortPicksTheListAndSendsItToSowing() {
        FragmentContainerActivity_ page = open(Robolectric.buildActivity(FragmentContainerActivity_.class,
                nextPage(takePickList("PL601", R.id.checkbox_first_pick)))).get();
        FirstPickFragment fragment = (FirstPickFragment) page.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.itemList.getAdapter() != null && fragment.itemList.getAdapter().getItemCount() == 2);
        assertEquals("分拣单号PL601", fragment.titleView.getText().toString());

        scan(fragment, "6901000000011");
        // Goods scanned before a position are refused.
        waitFor(() -> "货位不正确".equals(ShadowToast.getTextOfLatestToast()));
        scan(fragment, "A-01-01");
        // Four water scans: the 120 on A-01-01 drops to 116.
        for (int i = 0; i < 4; i++) {
            scan(fragment, "6901000000011");
        }
        waitFor(() -> stock(1, "101") == 116);
        scan(fragment, "A-01-02");
        scan(fragment, "6901000000028");
        scan(fragment, "6901000000028");
        // Two biscuit scans: 40 on A-01-02 drops to 38; 40 is what the skip test below finds when
        // no biscuit is taken.
        waitFor(() -> stock(2, "102") == 38);
        // The list reaches status 30 after its last line.
        waitFor(() -> server.store().find("picklists", "picklist_no", "PL601").getIntValue("status") == 30);
    }

    /** 销售拣货 from its tile with the 相同货品 type (its right's switch set as the menu stores it) and the list typed for cart C01. */
    SameGoodsFragment openSameGoods(String listNo) {
        FragmentContainerActivity_ screen = startSameGoods(listNo);
        Intent page = nextPage(screen);
        assertEquals(SameGoodsFragment_.class.getName(), page.getStringExtra("fragment"));
        SameGoodsFragment fragment = (SameGoodsFragment) open(Robolectric.buildActivity(FragmentContainerActivity_.class, page)).get()
                .getSupportFragmentManager().getFragments().get(0);
        // Two lines for the list, water and biscuits.
        waitFor(() -> fragment.goodsList.getAdapter() != null && fragment.goodsList.getAdapter().getItemCount() == 2);
        return fragment;
    }

    FragmentContainerActivity_ startSameGoods(String listNo) {
        MainActivity_ menu = open(Robolectric.buildActivity(MainActivity_.class)).get();
        // Lbb is written after the menu opens and before a tile is clicked, so the sales pick
        // screen opened next reads it.
        new PreferencesCache(app).putBoolean("Lbb", true);
        GridView tiles = menu.findViewById(R.id.stockout_gridview);
        Intent started = null;
        // Stops at the first intent naming SaleOutOrderFragment; intents from other tiles are
        // consumed.
        for (int i = 0; i < tiles.getAdapter().getCount() && started == null; i++) {
            tiles.performItemClick(null, i, i);
            Intent next = shadowOf(app).getNextStartedActivity();
            started = next != null && SaleOutOrderFragment_.class.getName().equals(next.getStringExtra("fragment")) ? next : null;
        }
        FragmentContainerActivity_ screen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
        RadioButton sameGoods = screen.findViewById(R.id.radio_second_sort);
        // With Lbb set the radio reads 相同货品; aRandomListIsShownThenOpenedInItsMode finds 随机获取 on
        // the same radio without it.
        waitFor(() -> "相同货品".equals(sameGoods.getText().toString()));
        sameGoods.setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkbox_first_pick_alt)).setChecked(true);
        enter(screen.findViewById(R.id.et_input_picklist_no), listNo);
        enter(screen.findViewById(R.id.et_input_scan_code), "C01");
        // Returns at once: PL602 shows a dialog first, while PL601 goes straight to the next page.
        tap(screen.findViewById(R.id.button_begin_pick));
        return screen;
    }

    @Test
    public void aListOfUnlikeOrdersMayStillBePickedAsSameGoods() {
        FragmentContainerActivity_ screen = startSameGoods("PL602");
        // PL602's orders are unlike, so a ConfirmDialog asks first.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        TextView keep = ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button);
        assertEquals(View.VISIBLE, keep.getVisibility());
        assertEquals("先拣后分", keep.getText().toString());
        // The cancel button, labelled 先拣后分, keeps the same-goods mode.
        tap(keep);
        assertEquals(SameGoodsFragment_.class.getName(), nextPage(screen).getStringExtra("fragment"));
    }

    @Test
    public void theSameGoodsModePicksTheListToItsEnd() {
        SameGoodsFragment fragment = openSameGoods("PL601");
        assertEquals("分拣单号PL601", fragment.orderNoText.getText().toString());

        // The position comes first.
        scan(fragment, "A-01-01");
        // Goods other than the current line's are refused after the server names them.
        scan(fragment, "6901000000028");
        // The refusal comes only after the server names the biscuits' barcode, so it is awaited.
        waitFor(() -> "请扫描当前货品".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 4; i++) {
            scan(fragment, "6901000000011");
        }
        // Four water scans: 120 → 116.
        waitFor(() -> stock(1, "101") == 116);
        scan(fragment, "A-01-02");
        scan(fragment, "6901000000028");
        scan(fragment, "6901000000028");
        // Two biscuit scans: 40 → 38.
        waitFor(() -> stock(2, "102") == 38);
        waitFor(() -> server.store().find("picklists", "picklist_no", "PL601").getIntValue("status") == 30);
    }

    @Test
    public void aSkippedSameGoodsLineEndsTheListWithoutItsGoods() {
        SameGoodsFragment fragment = openSameGoods("PL601");
        // Skips the current line, the water, and accepts with 1.
        tap(fragment.skipButton);
        confirm(fragment, 1);
        scan(fragment, "A-01-02");
        scan(fragment, "6901000000028");
        scan(fragment, "6901000000028");
        JSONObject list = server.store().find("picklists", "picklist_no", "PL601");
        // The list still finishes with only the biscuits picked.
        waitFor(() -> list.getIntValue("status") == 30);
        // The skip is recorded on the list for spec 101.
        assertEquals("101", list.getJSONArray("skips").getJSONObject(0).getString("spec_id"));
        // Water stays at 120, and the biscuits go 40 → 38.
        assertEquals(120, stock(1, "101"), 0);
        assertEquals(38, stock(2, "102"), 0);
    }

    @Test
    public void withTheSkipTipASkippedLineIsPickedFromAnotherPosition() {
        // Lfw is set before the screen opens.
        new PreferencesCache(app).putBoolean("Lfw", true);
        SameGoodsFragment fragment = openSameGoods("PL601");
        tap(fragment.skipButton);
        confirm(fragment, 1);
        // The server names B-01-01 for 矿泉水; 饼干 stays first.
        waitFor(() -> fragment.goodsList.getAdapter().getItemCount() == 3);
        scan(fragment, "A-01-02");
        scan(fragment, "6901000000028");
        scan(fragment, "6901000000028");
        waitFor(() -> stock(2, "102") == 38);
        scan(fragment, "A-01-01");
        // A-01-01 is now refused for the water.
        waitFor(() -> "货位不正确".equals(ShadowToast.getTextOfLatestToast()));
        scan(fragment, "B-01-01");
        for (int i = 0; i < 4; i++) {
            scan(fragment, "6901000000011");
        }
        waitFor(() -> server.store().find("picklists", "picklist_no", "PL601").getIntValue("status") == 30);
        // The water is taken from position 3, with 596 left there, while A-01-01 stays at 120.
        assertEquals(596, stock(3, "101"), 0);
        assertEquals(120, stock(1, "101"), 0);
    }

    @Test
    public void aRandomListIsShownThenOpenedInItsMode() {
        FragmentContainerActivity_ screen = openTile(R.id.stockout_gridview, SaleOutOrderFragment_.class.getName());
        RadioButton random = screen.findViewById(R.id.radio_second_sort);
        // Without Lbb the radio reads 随机获取.
        waitFor(() -> "随机获取".equals(random.getText().toString()));
        random.setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkbox_electron_picklist)).setChecked(true);
        // Only a cart is given, no list number.
        enter(screen.findViewById(R.id.et_input_scan_code), "C02");
        tap(screen.findViewById(R.id.button_begin_pick));
        // A first page shows the list the server hands out.
        Intent shown = nextPage(screen);
        assertEquals(SaleOutOrderRandomFragment_.class.getName(), shown.getStringExtra("fragment"));
        FragmentContainerActivity_ page = open(Robolectric.buildActivity(FragmentContainerActivity_.class, shown)).get();
        SaleOutOrderRandomFragment fragment = (SaleOutOrderRandomFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The first free list of the warehouse and owner (its orders make it 一单多货) is given to the cart.
        assertEquals("PL501", fragment.pickListNoView.getText().toString());
        assertEquals("一单多货", fragment.pickTypeView.getText().toString());
        // The cart is carried into the random screen's input.
        assertEquals("C02", fragment.scanInput.getText().toString());
        // The server stored C02 on PL501 when it handed the list out.
        assertEquals("C02", server.store().find("picklists", "picklist_no", "PL501").getString("cart_no"));

        tap(fragment.startPickButton);
        // Starting from the shown list opens the electronic mode.
        assertEquals(ElectronPickingOrderFragment_.class.getName(), nextPage(page).getStringExtra("fragment"));
    }

    @Test
    public void aPickListIsPrintedOnTheChosenPrinter() {
        FragmentContainerActivity_ taken = takePickList("PL601", false);
        Intent electron = nextPage(taken);
        // The print right (pda_sales_pick_print) as the menu sets it.
        new PreferencesCache(app).putBoolean("Lan", true);
        // Lan is set after the electronic intent is taken and before its screen opens, so the
        // screen reads it.
        FragmentContainerActivity_ page = open(Robolectric.buildActivity(FragmentContainerActivity_.class, electron)).get();
        ElectronPickingOrderFragment fragment = (ElectronPickingOrderFragment) page.getSupportFragmentManager().getFragments().get(0);
        // Waits for the third button to show before tapping it.
        waitFor(() -> fragment.btnThird.getVisibility() == View.VISIBLE);
        tap(fragment.btnThird);
        Intent print = nextPage(page);
        assertEquals(BatchPrintFragment_.class.getName(), print.getStringExtra("fragment"));

        FragmentContainerActivity_ printPage = open(Robolectric.buildActivity(FragmentContainerActivity_.class, print)).get();
        BatchPrintFragment printing = (BatchPrintFragment) printPage.getSupportFragmentManager().getFragments().get(0);
        // One printer in the spinner.
        assertEquals(1, printing.printerSpinner.getAdapter().getCount());
        tap(printing.printButton);
        waitFor(() -> "是否开始打印".equals(currentDialogMessage()));
        // 1 accepts the print confirmation.
        confirm(printing, 1);
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Order 1101's print_status becomes 1, and PL601 records printer P1.
        assertEquals(1, server.store().find("orders", "order_id", 1101).getIntValue("print_status"));
        assertEquals("P1", server.store().find("picklists", "picklist_no", "PL601").getJSONArray("prints").getString(0));
    }

    @Test
    public void aSecondSortListIsPickedToItsEnd() {
        FragmentContainerActivity_ screen = openTile(R.id.stockout_gridview, SaleOutOrderFragment_.class.getName());
        RadioButton secondSort = screen.findViewById(R.id.radio_single_goods);
        // radio_single_goods is labelled 二次分拣 on this screen.
        waitFor(() -> "二次分拣".equals(secondSort.getText().toString()));
        secondSort.setChecked(true);
        enter(screen.findViewById(R.id.et_input_picklist_no), "PL605");
        enter(screen.findViewById(R.id.et_input_scan_code), "C05");
        tap(screen.findViewById(R.id.button_begin_pick));
        Intent shown = nextPage(screen);
        assertEquals(SecondSortOfSalesFragment_.class.getName(), shown.getStringExtra("fragment"));
        FragmentContainerActivity_ page = open(Robolectric.buildActivity(FragmentContainerActivity_.class, shown)).get();
        SecondSortOfSalesFragment fragment = (SecondSortOfSalesFragment) page.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> "分拣单号PL605".equals(fragment.pickNoView.getText().toString()));
        // First line: A-01-01, 2 units.
        assertEquals("A-01-01", fragment.positionView.getText().toString());
        assertEquals("2", fragment.numView.getText().toString());

        scan(fragment, "6901000000011");
        // Goods scanned before the position are refused.
        waitFor(() -> "货位不正确".equals(ShadowToast.getTextOfLatestToast()));
        scan(fragment, "A-01-01");
        scan(fragment, "6901000000011");
        scan(fragment, "6901000000011");
        // Two scans: 120 → 118, which finishes the list.
        waitFor(() -> stock(1, "101") == 118);
        waitFor(() -> server.store().find("picklists", "picklist_no", "PL605").getIntValue("status") == 30);
    }

    /** A scan as BaseFragment.onMessage hands it to a newer screen's presenter. */
    static void scan(BaseFragment<?> screen, String code) {
        ((LifecycleView) screen.presenter).showToast(code);
        // Idles so that what the presenter posts runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies that arrive on other threads reach the main looper. */
    static void settle() {
        // Runs the main looper 50 times, 10 ms apart, about half a second with no condition: for
        // steps where nothing should happen or a reply is still on its way.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A confirmation as BaseFragment.popConfirmDialog hands it to a newer screen's presenter. */
    static void confirm(BaseFragment<?> screen, int which) {
        ((LifecycleView) screen.presenter).onTabSelected(which);
        // Idles so the presenter's reaction to the answer has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String currentDialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is an androidx AlertDialog that is showing. A
        // ConfirmDialog or a dismissed dialog therefore gives null, and a literal-first equals in
        // waitFor keeps polling.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        // Also null when the dialog has no android.R.id.message view.
        return message == null ? null : message.getText().toString();
    }

    private double stock(int positionId, String specId) {
        // stock_num of the first matching row; get(0) throws when no stock row matches.
        return server.store().rows("stock", s -> s.getIntValue("position_id") == positionId
                && specId.equals(s.getString("spec_id"))).get(0).getDoubleValue("stock_num");
    }

    @Test
    public void theElectronicListIsPickedLineByLineAndFinished() {
        FragmentContainerActivity_ electron = open(Robolectric.buildActivity(FragmentContainerActivity_.class,
                nextPage(takePickList("PL601", false)))).get();
        ElectronPickingOrderFragment fragment = (ElectronPickingOrderFragment)
                electron.getSupportFragmentManager().getFragments().get(0);
        // Two rows for PL601.
        waitFor(() -> fragment.rvOrders.getAdapter() != null && fragment.rvOrders.getAdapter().getItemCount() == 2);
        assertEquals("分拣单号PL601", fragment.tvLabel.getText().toString());

        // The water on A-01-01 comes first: the biscuits' code is refused.
        scan(fragment, "6901000000028");
        waitFor(() -> "请扫描当前货品".equals(ShadowToast.getTextOfLatestToast()));
        // The refused scan leaves A-01-01 at 120.
        assertEquals(120, stock(1, "101"), 0);

        scan(fragment, "6901000000011");
        // One scan takes the whole line here, 4 bottles: 120 → 116. The first-pick mode above
        // needed four scans for the same line.
        waitFor(() -> stock(1, "101") == 116);
        scan(fragment, "6901000000028");
        // One biscuit scan takes both biscuits and ends the list at status 30.
        waitFor(() -> server.store().find("picklists", "picklist_no", "PL601").getIntValue("status") == 30);
        assertEquals(38, stock(2, "102"), 0);
        // Order 1101 moves to status 50.
        assertEquals(50, server.store().find("orders", "order_id", 1101).getIntValue("status"));
        waitFor(() -> "订单已拣完，点击结束按钮完成拣货".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.VISIBLE, fragment.btnFirst.getVisibility());
        // btnFirst finishes the activity.
        tap(fragment.btnFirst);
        assertTrue(electron.isFinishing());
    }

    @Test
    public void aOneGoodsListIsPickedGoodsByGoods() {
        FragmentContainerActivity_ page = open(Robolectric.buildActivity(FragmentContainerActivity_.class,
                nextPage(takePickList("PL602", true)))).get();
        OneGoodsOrderFragment fragment = (OneGoodsOrderFragment) page.getSupportFragmentManager().getFragments().get(0);
        // Two lines for PL602.
        waitFor(() -> fragment.itemList.getAdapter() != null && fragment.itemList.getAdapter().getItemCount() == 2);
        assertEquals("分拣单号PL602", fragment.titleView.getText().toString());

        // The position comes first (the default scan-position rule): goods before it are refused.
        scan(fragment, "6901000000011");
        waitFor(() -> "货位不正确".equals(ShadowToast.getTextOfLatestToast()));
        scan(fragment, "A-01-01");
        // The scanned position fills the scan input.
        assertEquals("A-01-01", fragment.scanInput.getText().toString());
        scan(fragment, "6901000000011");
        // One water scan finishes that line and asks for the next position.
        waitFor(() -> "下一货位".equals(ShadowToast.getTextOfLatestToast()));
        scan(fragment, "A-01-02");
        scan(fragment, "6901000000028");
        waitFor(() -> server.store().find("picklists", "picklist_no", "PL602").getIntValue("status") == 30);
        // One unit each: 120 → 119 and 40 → 39; order 1103 reaches status 50.
        assertEquals(119, stock(1, "101"), 0);
        assertEquals(39, stock(2, "102"), 0);
        assertEquals(50, server.store().find("orders", "order_id", 1103).getIntValue("status"));
    }

    @Test
    public void sowingTakesAPickedListByItsCart() {
        FragmentContainerActivity_ screen = openTile(R.id.stockout_gridview, SortGoodsGetFragment_.class.getName());
        EditText input = screen.findViewById(R.id.sort_get_input);
        Button start = screen.findViewById(R.id.sort_get_start);
        assertEquals("开始分货", start.getText().toString());

        // A list still being picked cannot be sown.
        input.setText("PL601");
        // PL601 is still being picked in the store.
        tap(start);
        waitFor(() -> "分拣单PL601未拣货完成，不能分货".equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started after the refusal.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // C09 is the cart whose list, PL603 in the sowing tests below, can be sown.
        input.setText("C09");
        tap(start);
        Intent page = nextPage(screen);
        assertEquals(SortGoodsFragment_.class.getName(), page.getStringExtra("fragment"));
        // sale_task is false in the page's data.
        assertEquals(false, page.getBundleExtra("data").getBoolean("sale_task"));
    }

    @Test
    public void sowingLightsTheSlotOfTheScannedGoods() throws Exception {
        // The light board listens on a port that the put-wall host below points at; it is closed
        // in finally.
        SortLightBoard board = new SortLightBoard();
        try {
            // The clap-lamp right and the put-wall hosts, as the Flutter start's android_init stores them.
            PreferencesCache cache = new PreferencesCache(app);
            // Llo is written before the tile opens, and the hosts go under Lld as a JSON list of
            // one HostInfo.
            cache.putBoolean("Llo", true);
            HostInfo wall = new HostInfo();
            wall.hName = "A架";
            wall.hIP = "127.0.0.1";
            wall.hPort = board.port();
            wall.hNum = 8;
            cache.putString("Lld", JSON.toJSONString(java.util.Collections.singletonList(wall)));

            FragmentContainerActivity_ get = openTile(R.id.stockout_gridview, SortGoodsGetFragment_.class.getName());
            CheckBox lamp = get.findViewById(R.id.sort_get_light_mode);
            // The lamp box must be visible before it is checked.
            assertEquals(View.VISIBLE, lamp.getVisibility());
            lamp.setChecked(true);
            ((EditText) get.findViewById(R.id.sort_get_input)).setText("C09");
            tap(get.findViewById(R.id.sort_get_start));
            FragmentContainerActivity_ page = open(Robolectric.buildActivity(FragmentContainerActivity_.class, nextPage(get))).get();
            SortGoodsFragment fragment = (SortGoodsFragment) page.getSupportFragmentManager().getFragments().get(0);
            // Only an adapter is awaited.
            waitFor(() -> fragment.goodsList.getAdapter() != null);

            // The shelf button lists the stored hosts; item 0 is the one host, A架.
            tap(fragment.selectShelfButton);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            // The button then shows the chosen host's toString.
            waitFor(() -> wall.toString().equals(fragment.selectShelfButton.getText().toString()));

            scan(fragment, "6900000000000");
            waitFor(() -> "条码6900000000000不存在".equals(ShadowToast.getTextOfLatestToast()));
            // An unknown barcode lights nothing.
            assertEquals(null, board.colour(1));

            // The water goes to order 1 (one bottle) first: slot 1 lights red with 1.
            scan(fragment, "6901000000011");
            waitFor(() -> board.colour(1) == LightMode.RED);
            assertEquals(Integer.valueOf(1), board.number(1));
            // settle lets the board's acknowledgement arrive; slot 2 stays dark, so one scan lit
            // one slot.
            settle();
            assertEquals(null, board.colour(2));

            // The sowing detail shows the list's two order slots.
            shadowOf(page).clickMenuItem(R.id.action_surescan);
            Intent detail = nextPage(page);
            assertEquals(SortGoodsDetailFragment_.class.getName(), detail.getStringExtra("fragment"));
            FragmentContainerActivity_ slots = open(Robolectric.buildActivity(FragmentContainerActivity_.class, detail)).get();
            SortGoodsDetailFragment detailScreen = (SortGoodsDetailFragment) slots.getSupportFragmentManager().getFragments().get(0);
            // Two slots, one per order of the list.
            assertEquals(2, detailScreen.gridView.getAdapter().getCount());

            // The next bottles go to order 2's slot, the biscuits to order 1's; then the list is submitted as sown.
            scan(fragment, "6901000000011");
            waitFor(() -> board.colour(2) == LightMode.RED);
            // Slot 2 shows 3, the bottles for order 2.
            assertEquals(Integer.valueOf(3), board.number(2));
            settle(); // the board's acknowledgement reaches the app before the next light is asked
            scan(fragment, "6901000000028");
            // The biscuits light slot 1 again, now with 2.
            waitFor(() -> Integer.valueOf(2).equals(board.number(1)));
            waitFor(() -> "全部完成，请提交".equals(currentDialogMessage()));
            // 1 submits the sown list, and PL603 reaches status 40.
            confirm(fragment, 1);
            waitFor(() -> server.store().find("picklists", "picklist_no", "PL603").getIntValue("status") == 40);
            waitFor(() -> "分拣完成".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The board is closed whatever the outcome.
            board.close();
        }
    }

    @Test
    public void sowingByCartShowsTheSlotsAndSubmitsTheList() {
        // The sowing-by-cart switch, as the Flutter start's android_init stores it.
        new PreferencesCache(app).putBoolean("Lln", true);
        FragmentContainerActivity_ get = openTile(R.id.stockout_gridview, SortGoodsGetFragment_.class.getName());
        ((CheckBox) get.findViewById(R.id.sort_get_find_by_shelf)).setChecked(true);
        ((EditText) get.findViewById(R.id.sort_get_input)).setText("C09");
        tap(get.findViewById(R.id.sort_get_start));
        Intent page = nextPage(get);
        // With the sort_get_find_by_shelf box checked, the cart opens LookBasketFindGoodsFragment.
        assertEquals(LookBasketFindGoodsFragment_.class.getName(), page.getStringExtra("fragment"));
        opened.get(opened.size() - 1).pause(); // the tile's screen goes behind the basket, as on a device: its scans stop
        // The controller is kept so the basket can be paused and resumed around its goods screen.
        ActivityController<FragmentContainerActivity_> basket = open(Robolectric.buildActivity(FragmentContainerActivity_.class, page));
        FragmentContainerActivity_ screen = basket.get();
        LookBasketFindGoodsFragment fragment = (LookBasketFindGoodsFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.goodsGridView.getAdapter() != null);
        // Two slots for PL603's orders.
        assertEquals(2, fragment.goodsGridView.getAdapter().getCount());
        // No order is sorted yet, so no slot shows the green of a finished one.
        View slot = fragment.goodsGridView.getAdapter().getView(0, null, fragment.goodsGridView);
        assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.ColorDrawable) slot.findViewById(R.id.text).getBackground()).getColor());

        // A number that is no slot of the list opens nothing; slot 1 opens its order's goods.
        MessageDispatcher.getInstance().dispatchMessage("9");
        // A fixed wait, since waitFor cannot wait for something not to happen.
        settle();
        // 9 is no slot of the list, so no page is started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        MessageDispatcher.getInstance().dispatchMessage("1");
        Intent goodsPage = nextPage(screen);
        assertEquals(LookBasketFindGoodsDetailFragment_.class.getName(), goodsPage.getStringExtra("fragment"));

        // Slot 1's goods (SO1105: 矿泉水 x1, 饼干 x2), counted by scans; a second barcode of 饼干 is asked of the server.
        basket.pause();
        // With the basket paused, the dispatched codes go to the goods screen.
        FragmentContainerActivity_ goodsScreen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, goodsPage)).get();
        LookBasketFindGoodsDetailFragment detail = (LookBasketFindGoodsDetailFragment) goodsScreen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> detail.listView.getAdapter() != null);
        assertEquals(2, detail.listView.getAdapter().getCount());
        MessageDispatcher.getInstance().dispatchMessage("6901000000028");
        MessageDispatcher.getInstance().dispatchMessage("6901000000035");
        com.telvodor.wms.base.bean.Goods biscuits = (com.telvodor.wms.base.bean.Goods) detail.listView.getAdapter().getItem(0);
        // Awaited because the second barcode is resolved by the server. The row counted last is
        // shown first: row 0 is the biscuits here, and the water after its own scan.
        waitFor(() -> biscuits.adjust_num == 2);
        assertEquals("102", biscuits.spec_id);
        // Goods that are not in the order are refused.
        MessageDispatcher.getInstance().dispatchMessage("6901000000066");
        waitFor(() -> "货品不在单据内".equals(ShadowToast.getTextOfLatestToast()));
        MessageDispatcher.getInstance().dispatchMessage("6901000000011");
        com.telvodor.wms.base.bean.Goods water = (com.telvodor.wms.base.bean.Goods) detail.listView.getAdapter().getItem(0);
        assertEquals("101", water.spec_id);
        // The water is counted once.
        assertEquals(1, water.adjust_num, 0);
        // clearView finishes the goods screen.
        tap(detail.clearView);
        assertTrue(goodsScreen.isFinishing());
        // The basket is resumed and takes scans again.
        basket.resume();

        tap(fragment.clearView);
        // 0 accepts the basket's submit, and PL603 reaches status 40.
        confirm(fragment, 0);
        waitFor(() -> server.store().find("picklists", "picklist_no", "PL603").getIntValue("status") == 40);
        waitFor(() -> "分拣完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 边拣边分 (mode 3): the tile's list opens from the device pick cache; goods are counted into their boxes, position first. */
    @Test
    public void pickAndSortPicksTheListBoxByBoxToItsCollectArea() {
        SalesPickFragment fragment = openPickAndSort();
        FragmentContainerActivity_ page = (FragmentContainerActivity_) fragment.requireActivity();
        assertEquals(1, fragment.listView.getAdapter().getCount()); // boxes 1 and 2 of 101, three a row

        broadcastScan("6901000000011");
        // Checked at once: broadcastScan idles the looper, so the refusal toast is already shown.
        assertEquals("货位不正确", ShadowToast.getTextOfLatestToast());
        // Nothing is counted yet.
        assertEquals("0", fragment.signText.getText().toString());
        broadcastScan("A-01-01");
        for (int i = 0; i < 3; i++) {
            broadcastScan("6901000000011");
        }
        // The third bottle fills the box line, and the screen asks for the next position.
        assertEquals("下一货位", ShadowToast.getTextOfLatestToast());
        // 120 − 3 = 117.
        waitFor(() -> stock(1, "101") == 117);
        broadcastScan("A-01-02");
        broadcastScan("6901000000028");
        JSONObject list = server.store().find("picklists", "picklist_no", "PL8801");
        waitFor(() -> list.getIntValue("status") == 30);
        // One biscuit: 40 → 39; order 8802 reaches status 50.
        assertEquals(39, stock(2, "102"), 0);
        assertEquals(50, server.store().find("orders", "order_id", 8802).getIntValue("status"));
        // The finish button reads 结束 once the list is done.
        waitFor(() -> "结束".equals(fragment.finishButton.getText().toString()));

        tap(fragment.finishButton);
        Intent collect = nextPage(page);
        assertEquals(CollectAreaConfirmFragment_.class.getName(), collect.getStringExtra("fragment"));
        // The collect-area screen gets JH-88 in its data.
        assertEquals("JH-88", collect.getBundleExtra("data").getString("collect_area"));
    }

    /** 销售拣货's tile, PL8801 taken for 边拣边分 (mode 3), its pick screen open and loaded. */
    SalesPickFragment openPickAndSort() {
        Intent shown = nextPage(takePickList("PL8801", R.id.checkbox_pick_split_together));
        // Mode 3 opens SalesPickFragment.
        assertEquals(SalesPickFragment_.class.getName(), shown.getStringExtra("fragment"));
        // The tile's screens leave the scanner to the pick screen.
        for (ActivityController<?> screen : opened) {
            // Each earlier screen is paused, and the list is then cleared, so from here on it
            // holds the pick screen alone.
            screen.pause();
        }
        opened.clear();
        FragmentContainerActivity_ page = open(Robolectric.buildActivity(FragmentContainerActivity_.class, shown)).get();
        SalesPickFragment fragment = (SalesPickFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The screen counts as loaded when the remark line names the list.
        waitFor(() -> "分拣单号：PL8801".equals(fragment.remarkView.getText().toString()));
        return fragment;
    }

    /** A typed picked number above the line's is refused; a skipped goods ends the list short, its box named, with the remark added. */
    @Test
    public void aSkippedGoodsIsEndedShortWithTheRemark() {
        new PreferencesCache(app).putBoolean("Lam", true); // the skip button's setting
        SalesPickFragment fragment = openPickAndSort();
        // The skip button is visible with Lam set.
        assertEquals(View.VISIBLE, fragment.skipButton.getVisibility());
        broadcastScan("A-01-01");
        broadcastScan("6901000000011");
        shadowOf(fragment.requireActivity()).clickMenuItem(R.id.action_pick_detail);
        // After the pick-detail menu item, showValidateCode carries the typed picked number.
        fragment.presenter.showValidateCode("4");
        // 4 is above the line's 3, so it is refused, and signText keeps the 1 scanned.
        assertEquals("数量过多", ShadowToast.getTextOfLatestToast());
        assertEquals("1", fragment.signText.getText().toString());
        fragment.presenter.showValidateCode("3");
        // 3 is accepted: 120 → 117.
        waitFor(() -> stock(1, "101") == 117);

        shadowOf(fragment.requireActivity()).clickMenuItem(R.id.action_edit);
        // After the edit menu item, showValidateTip carries the remark 易碎.
        fragment.presenter.showValidateTip("易碎");
        tap(fragment.skipButton);
        assertEquals("确认标记饼干为缺货？", currentDialogMessage());
        // 2 accepts the out-of-stock mark.
        confirm(fragment, 2);
        JSONObject list = server.store().find("picklists", "picklist_no", "PL8801");
        waitFor(() -> list.getIntValue("status") == 30);
        // The remark is stored on the list.
        assertEquals("易碎", list.getString("remark"));
        JSONObject skip = list.getJSONArray("skips").getJSONObject(0);
        assertEquals("102", skip.getString("spec_id"));
        // The skip row is for spec 102, with status 1.
        assertEquals(1, skip.getIntValue("status"));
        // The biscuits stay at 40.
        assertEquals(40, stock(2, "102"), 0);
        // The closing dialog names box 1 as short.
        waitFor(() -> "缺货筐号：\n1号\n".equals(currentDialogMessage()));
    }

    void broadcastScan(String code) {
        // Sent as the scanner's broadcast with the code under "value"; idling delivers it before
        // the next step.
        app.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", code));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
