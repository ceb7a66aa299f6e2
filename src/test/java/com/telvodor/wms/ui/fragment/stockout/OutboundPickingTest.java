/*
 * Runs the stock-out screens end to end under Robolectric against a stub WMS server whose store
 * the tests both seed and read back. setUp starts the server, gives both network clients one
 * shared session and fills the preference cache so the main menu opens as the logged-in admin.
 * openTile then clicks through the menu's stock-out grid to open a screen. Scans go in through
 * BarcodeManager or straight into a fragment's handlers, and replies run on the main looper only
 * when it is idled. So waitFor and pause idle it until a toast, a view's text or a store row shows
 * the outcome, and tearDown destroys every screen opened.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.activity.MainActivity_;
import com.telvodor.wms.utils.BarcodeManager;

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
import java.util.List;
import java.util.function.BooleanSupplier;

import wms.stub.WmsStubServer;

/** The stock-out picking tiles against the stub WMS server, as the seed admin sees them. */
@RunWith(RobolectricTestRunner.class)
public class OutboundPickingTest {
    /**
     * Started fresh in each setUp; its store() is the data the app reads and writes, so tests seed
     * rows before a scan and assert on them after.
     */
    WmsStubServer server;
    /**
     * The Robolectric application, used for the preference cache and, through its shadow, to read
     * started intents and popups.
     */
    private Application app;
    /**
     * Every controller passed through open(), in opening order; tearDown walks it to shut the
     * screens down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The state the start leaves: admin logged in with the seed's rights, warehouse 1 and owner 1 chosen. */
    @Before
    public void setUp() {
        // The server has to be running first, because its url() and host() feed the client
        // settings below.
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        // The seeded admin row supplies both the session's user and the rights written to the
        // cache.
        JSONObject admin = server.store().find("employees", "account", "admin");
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        // A single server session for sid "demo" becomes the cookie of both NetService and
        // ApiClient, so calls through either client act as the same admin.
        String session = "PHPSESSID=" + server.newSession("demo", admin).id;
        NetService.getInstance().setSession(session);
        // ApiClient takes a full service URL built from the host, not the base url that NetService
        // gets.
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
        ApiClient.getInstance().setCookie(session);
        PreferencesCache cache = new PreferencesCache(app);
        // The keys "La", "Lb" and "Lm" are used as they stand; "demo" and "admin" match the sid
        // and account of the session above.
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        // Only the pda_stock rights are copied, stored as a JSON string nested inside the object
        // rather than as an array.
        JSONObject rights = new JSONObject();
        rights.put("pda_stock", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        cache.putString("Lm", rights.toJSONString());
        // Round-tripping the store tables through fastjson turns their rows into Warehouse and
        // Owner beans; the get(0) calls below need each table to hold at least one row.
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        // Closed screens stop taking scans: the scanner dispatch is process-wide.
        for (ActivityController<?> screen : opened) {
            // Pause, stop, destroy walks each screen back from resumed in lifecycle order.
            screen.pause().stop().destroy();
        }
        // Stopped only after the screens are destroyed.
        server.stop();
    }

    /**
     * Polls done every 10 ms for up to 20000 ms, idling the main looper each round so queued
     * callbacks such as network replies and toasts run; on timeout the test fails and quotes the
     * latest toast.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Idling before the sleep runs whatever is already queued, so a condition met by a
            // queued callback is seen on the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interruption becomes an unchecked exception, so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Clicks the stock-out tile that opens the fragment and opens its screen in the container. */
    FragmentContainerActivity_ openTile(String fragment) {
        // The menu screen goes through open() as well, so tearDown destroys it too.
        MainActivity_ menu = open(Robolectric.buildActivity(MainActivity_.class)).get();
        GridView tiles = menu.findViewById(R.id.stockout_gridview);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // No view is passed; the click carries only position and id, both i.
            tiles.performItemClick(null, i, i);
            // getNextStartedActivity pops the intent, so each tile's intent is checked once, and a
            // tile that starts nothing gives null.
            Intent started = shadowOf(app).getNextStartedActivity();
            // Matched on the "fragment" extra, which must equal the generated class name, e.g.
            // NonSalesPcikingFragment_.class.getName().
            if (started != null && fragment.equals(started.getStringExtra("fragment"))) {
                // The started intent is handed to the container, so it builds the fragment the
                // menu asked for.
                return open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
            }
        }
        // Reached only when none of the adapter's tiles started the wanted fragment.
        throw new AssertionError("no tile opens " + fragment);
    }

    <A extends android.app.Activity> ActivityController<A> open(ActivityController<A> screen) {
        // Recorded for tearDown; setup() then drives the activity through create, start and resume
        // and makes it visible.
        opened.add(screen);
        return screen.setup();
    }

    static void confirm() {
        // Only a showing AlertDialog counts; an older dismissed dialog or another dialog type
        // keeps the wait going.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the positive button's handler, and what it posts, runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private double stock(int positionId, String specId) {
        // Reads stock_num of the first stock row for this position and spec; get(0) throws if none
        // matches. Position 1, spec "101" holds 120 when nothing has left it.
        return server.store().rows("stock", s -> s.getIntValue("position_id") == positionId
                && specId.equals(s.getString("spec_id"))).get(0).getDoubleValue("stock_num");
    }

    private JSONObject order(int id) {
        // The stored row itself comes back: tests keep it and wait for the app's changes to show
        // on it, as with order(1001) and order(1002).
        return server.store().find("orders", "order_id", id);
    }

    private static String text(FragmentContainerActivity_ screen, int id) {
        // The cast is unchecked, so id has to name a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void nonSalesPickingPicksAnOrderAndTakesItsStock() {
        FragmentContainerActivity_ screen = openTile(NonSalesPcikingFragment_.class.getName());
        // An unknown number first: SO1001 gets only a not-found toast and no order loads.
        BarcodeManager.getInstance().postBarcode("SO1001");
        waitFor(() -> "出库单SO1001不存在".equals(ShadowToast.getTextOfLatestToast()));

        BarcodeManager.getInstance().postBarcode("TO2001");
        // TO2001 totals 4, three of goods ...011 and one of goods ...028.
        waitFor(() -> text(screen, R.id.filed1).equals("货品总量:4"));
        // The current goods comes first: another goods of the order is refused.
        BarcodeManager.getInstance().postBarcode("6901000000028");
        waitFor(() -> "请扫描当前货品".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 3; i++) {
            BarcodeManager.getInstance().postBarcode("6901000000011");
        }
        // Waiting for the order's down array shows the server has recorded the first goods before
        // the second is scanned.
        waitFor(() -> order(2101).getJSONArray("down") != null);
        BarcodeManager.getInstance().postBarcode("6901000000028");
        // Read without waiting: the last scan has already raised the picked count to 4.
        assertEquals("已拣数量:4", text(screen, R.id.filed2));
        // Confirming the prompt submits the pick.
        confirm();
        waitFor(() -> "拣货完成".equals(ShadowToast.getTextOfLatestToast()));
        // Status 40 marks the finished order. Stock moves 120 - 3 = 117 for spec 101 at position 1
        // and 40 - 1 = 39 for spec 102 at position 2.
        assertEquals(40, order(2101).getIntValue("status"));
        assertEquals(117, stock(1, "101"), 0);
        assertEquals(39, stock(2, "102"), 0);
    }

    @Test
    public void wholesalePickingPicksByBoxBindsABasketAndTakesTheStock() {
        FragmentContainerActivity_ screen = openTile(BatchSalesPickingFragment_.class.getName());
        BarcodeManager.getInstance().postBarcode("WL3001");
        // WL3001 opens on position B-01-01 with 30 to pick.
        waitFor(() -> text(screen, R.id.tv_position_content).equals("B-01-01"));
        assertEquals("30", text(screen, R.id.tv_allnum_content));
        // Goods are picked in their order: the second goods is refused first.
        BarcodeManager.getInstance().postBarcode("6903000000026");
        // The refusal toast is checked at once, with no wait.
        assertEquals("请扫描当前货品", ShadowToast.getTextOfLatestToast());
        // 30 bottles at 12 a box: two boxes, then the 6 left.
        BarcodeManager.getInstance().postBarcode("6903000000019");
        assertEquals("2箱", ShadowToast.getTextOfLatestToast());
        BarcodeManager.getInstance().postBarcode("6903000000019");
        // The second scan takes the 6 left, finishing B-01-01, so the screen moves on to the
        // second goods' position.
        assertEquals("A-01-02", text(screen, R.id.tv_position_content));
        // The server has stored the first goods' pick before the second goods is scanned.
        waitFor(() -> order(3001).getJSONArray("down") != null);
        BarcodeManager.getInstance().postBarcode("6903000000026");
        // The picked order asks for its basket: one bound to another open order is refused.
        waitFor(() -> "请绑定小筐".equals(ShadowToast.getTextOfLatestToast()));
        BarcodeManager.getInstance().postBarcode("LK01");
        waitFor(() -> "小筐LK01已绑定订单WO3002".equals(ShadowToast.getTextOfLatestToast()));
        // The submit button is pressed between the refused basket and the accepted one; LK02 then
        // binds and the order row's box_no records it.
        screen.findViewById(R.id.tv_submit).performClick();
        BarcodeManager.getInstance().postBarcode("LK02");
        waitFor(() -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("LK02", order(3001).getString("box_no"));

        // A second submit, confirmed, closes the order at status 40 and takes the stock: position
        // 3, spec 301 ends at 70, and position 2, spec 302 at 16.
        screen.findViewById(R.id.tv_submit).performClick();
        confirm();
        waitFor(() -> order(3001).getIntValue("status") == 40);
        assertEquals(70, stock(3, "301"), 0);
        assertEquals(16, stock(2, "302"), 0);
    }

    @Test
    public void wholesalePickingsViewListShowsTheOrdersGoodsInItsRows() {
        FragmentContainerActivity_ screen = openTile(BatchSalesPickingFragment_.class.getName());
        BarcodeManager.getInstance().postBarcode("WL3001");
        waitFor(() -> text(screen, R.id.tv_position_content).equals("B-01-01"));
        // Its menu offers 查看列表 alone, which opens the list.
        Menu menu = shadowOf(screen).getOptionsMenu();
        List<MenuItem> shown = new ArrayList<>();
        // Hidden items are left out; exactly one visible item must remain.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shown.add(menu.getItem(i));
            }
        }
        assertEquals(1, shown.size());
        assertEquals("查看列表", shown.get(0).getTitle().toString());
        // Dispatched as an options-panel choice, as if the user had picked it.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shown.get(0));
        // Shown, the dialog is laid out on the next idle, and its list binds its rows.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildCount() > 0);
        // The first row shows the order's first goods at B-01-01, the position the screen opened
        // on.
        assertEquals("整箱果汁", ((TextView) list.getChildAt(0).findViewById(R.id.tv_good_name)).getText().toString());
        assertEquals("B-01-01", ((TextView) list.getChildAt(0).findViewById(R.id.tv_position)).getText().toString());
    }

    @Test
    public void onePickingTilePicksAnOrderToItsEnd() {
        // This screen's scans go straight into fragment.onMessage, bypassing BarcodeManager.
        FragmentContainerActivity_ screen = openTile(PickingOneOrderFragment_.class.getName());
        PickingOneOrderFragment fragment = (PickingOneOrderFragment)
                screen.getSupportFragmentManager().getFragments().get(0);
        // Captured before the picks so the waits below can watch its down and status fields
        // change.
        JSONObject order = order(1001);
        fragment.onMessage("LN9999");
        // An unknown order number only toasts.
        waitFor(() -> "订单LN9999不存在".equals(ShadowToast.getTextOfLatestToast()));

        fragment.onMessage("LN1001");
        // LN1001 loads its two goods lines into the adapter.
        waitFor(() -> fragment.goodsAdapter != null && fragment.goodsAdapter.getCount() == 2);
        // Positions are scanned before their goods; a position change is taken once per 300 ms.
        fragment.onMessage("A-01-01");
        // pause sleeps 350 ms, past the 300 ms window, before the next scan.
        pause();
        // A goods of another position is refused.
        fragment.onMessage("6901000000028");
        assertEquals("货位不正确", ShadowToast.getTextOfLatestToast());
        // Six scans complete the first line.
        for (int i = 0; i < 6; i++) {
            fragment.onMessage("6901000000011");
        }
        // One pick record in down means the server has stored the first line.
        waitFor(() -> order.getJSONArray("down") != null && order.getJSONArray("down").size() == 1);
        // Another 350 ms passes before the position changes again.
        pause();
        fragment.onMessage("A-01-02");
        fragment.onMessage("6901000000028");
        fragment.onMessage("6901000000028");
        waitFor(() -> order.getIntValue("status") == 40);
        // Stock moves 120 - 6 = 114 for spec 101 and 40 - 2 = 38 for spec 102.
        assertEquals(114, stock(1, "101"), 0);
        assertEquals(38, stock(2, "102"), 0);
    }

    @Test
    public void fastStockoutTakesScannedGoodsOffTheirPosition() throws ReflectiveOperationException {
        // The fragment is the container's first and only fragment.
        FragmentContainerActivity_ screen = openTile(FastStockoutFragment_.class.getName());
        FastStockoutFragment fragment = (FastStockoutFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The screen is ready once its settings are loaded and its stock-out mode is set.
        waitFor(() -> fragment.stockoutAdapter != null);
        pause();
        // Submitting with nothing scanned is refused with a toast.
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请扫描货品", ShadowToast.getTextOfLatestToast());

        // Scans reach the screen's presenter as its input handler (showToast): the position first, then its goods.
        fragment.presenter.showToast("A-01-01");
        fragment.presenter.showToast("6901000000011");
        pause();
        pause();
        // The first goods scan becomes a single row.
        waitFor(() -> fragment.stockoutAdapter.getCount() == 1);
        // A second scan of the same goods lifts the total to 2.
        fragment.presenter.showToast("6901000000011");
        assertEquals("货品总数：2", text(screen, R.id.type_label));
        // 下一个 submits what is scanned and goes on with the same stock-out order.
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        // The first submit already removed stock: 120 - 2 = 118.
        assertEquals(118, stock(1, "101"), 0);

        // The same stock-out continues at a new position.
        fragment.presenter.showToast("A-01-02");
        fragment.presenter.showToast("6901000000028");
        pause();
        pause();
        waitFor(() -> fragment.stockoutAdapter.getCount() == 1);
        // 完成 asks for a remark, then ends the stock-out order.
        screen.findViewById(R.id.tv_fast_stockout_finish).performClick();
        waitFor(() -> fragment.remarkDialog != null && fragment.remarkDialog.isShowing());
        // The remark dialog is a SelectListPopup; its PopupWindow sits in the private field popup,
        // read by reflection to reach the confirm button.
        java.lang.reflect.Field popup = com.telvodor.wms.ui.widget.popup.SelectListPopup.class.getDeclaredField("popup");
        popup.setAccessible(true);
        ((android.widget.PopupWindow) popup.get(fragment.remarkDialog)).getContentView().findViewById(R.id.btnConfirm).performClick();
        // Confirming the remark ends the stock-out.
        waitFor(() -> "出库完成".equals(ShadowToast.getTextOfLatestToast()));
        // QS9001 is the stock-out the screen worked on; it ends at status 1 with two detail lines,
        // one from each submit.
        JSONObject stockout = server.store().find("quick_stockouts", "stockout_no", "QS9001");
        assertEquals(1, stockout.getIntValue("status"));
        assertEquals(2, stockout.getJSONArray("details").size());
        // The finish took spec 102 from position 2: 40 - 1 = 39.
        assertEquals(39, stock(2, "102"), 0);
    }

    @Test
    public void fastStockoutRefusesANegativePartOfABox() {
        FragmentContainerActivity_ screen = openTile(FastStockoutFragment_.class.getName());
        FastStockoutFragment fragment = (FastStockoutFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.stockoutAdapter != null);
        pause();
        fragment.presenter.showToast("A-01-01");
        fragment.presenter.showToast("6901000000011");
        pause();
        pause();
        waitFor(() -> fragment.stockoutAdapter.getCount() == 1);
        // The adapter's first row is the scanned goods, with num 1.
        com.telvodor.wms.base.bean.Goods row = (com.telvodor.wms.base.bean.Goods) fragment.stockoutAdapter.getItem(0);
        // The part-of-a-box dialog passes on what is typed: "-1" is refused and the row keeps its 1.
        fragment.presenter.showGoodsDetail(row, "-1");
        assertEquals("已拣数量必须大于0", ShadowToast.getTextOfLatestToast());
        // The refused value leaves the row's num at 1.
        assertEquals(1, row.num, 0);
    }

    /** 出库类型 采购退货出库, then 单号: the seeded return order's two lines fill the list. */
    private FastStockoutFragment chooseReturnOrder(FragmentContainerActivity_ screen) {
        // Waits for the same ready signal as the other quick stock-out tests.
        FastStockoutFragment fragment = (FastStockoutFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.stockoutAdapter != null);
        pause();
        View type = fragment.businessSelectView.findViewById(R.id.item_popup_trigger);
        View orderNo = fragment.businessSelectView.findViewById(R.id.extra_row);
        // The type trigger, order number row and both buttons must all be on screen before they
        // are clicked.
        assertOnWindow(type, orderNo, screen.findViewById(R.id.tv_submit), screen.findViewById(R.id.tv_fast_stockout_finish));
        type.performClick();
        // The type list comes from the latest popup window the app shadow recorded.
        ListView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.select_name_list);
        // A row view is built for position 1 and clicked; that entry is the purchase-return type.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        // Choosing a type loads data; the order number row is clicked only once loading ends.
        waitFor(() -> !fragment.getmLoadingIsShowing());
        orderNo.performClick();
        ListView orders = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // Exactly one source order is offered.
        assertEquals(1, orders.getAdapter().getCount());
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        waitFor(() -> fragment.stockoutAdapter.getCount() == 2);
        return fragment;
    }

    /**
     * isShown needs the view and its ancestors visible and attached; getGlobalVisibleRect is true
     * only when part of the view lies in the visible window, so a view laid out off screen fails.
     */
    private static void assertOnWindow(View... views) {
        for (View view : views) {
            assertTrue(view.isShown() && view.getGlobalVisibleRect(new Rect()));
        }
    }

    private static void scan(FastStockoutFragment fragment, String code) {
        // Feeds the scan straight to the fragment's handler.
        fragment.onMessage(code);
        // 350 ms passes before the next scan can be taken.
        pause();
        // The next scan waits until the loading indicator clears.
        waitFor(() -> !fragment.getmLoadingIsShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void fastStockoutShipsAPurchaseReturnOrdersLines() {
        FragmentContainerActivity_ screen = openTile(FastStockoutFragment_.class.getName());
        // Opens with the return order CT6201 already chosen and its two lines listed.
        FastStockoutFragment fragment = chooseReturnOrder(screen);
        // Kept so its details and status can be checked once the order ships.
        JSONObject source = server.store().find("stockout_src_orders", "order_no", "CT6201");
        // Each position's goods go in one submit (下一货位), the last with 完成.
        scan(fragment, "A-01-01");
        // Two scans of spec 101 bring the total to 2.
        scan(fragment, "6901000000011");
        scan(fragment, "6901000000011");
        assertEquals("货品总数：2", text(screen, R.id.type_label));
        // Submits position A-01-01: 120 - 2 = 118 for spec 101.
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        scan(fragment, "A-01-02");
        scan(fragment, "6901000000028");
        screen.findViewById(R.id.tv_fast_stockout_finish).performClick();
        waitFor(() -> fragment.remarkDialog != null && fragment.remarkDialog.isShowing());
        // Here the confirm button is reached through the latest popup window the app shadow
        // recorded.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> "出库完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(118, stock(1, "101"), 0);
        assertEquals(39, stock(2, "102"), 0);
        // The first line records 2 shipped and the second 1; status 1 closes the source order.
        assertEquals(2, source.getJSONArray("details").getJSONObject(0).getIntValue("stockout_num"));
        assertEquals(1, source.getJSONArray("details").getJSONObject(1).getIntValue("stockout_num"));
        assertEquals(1, source.getIntValue("status"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void fastStockoutTakesTheSnsOutOfABoxPastTheOrdersNumberAndShipsThem() {
        // 饼干 kept by SN, in stock (status 20), three of them in box SNBOX1 on A-01-02; the order wants two.
        server.store().find("goods", "spec_id", "102").fluentPut("is_sn_enable", 1).put("status", 20);
        // Box SNBOX1 holds three SNs of spec 102 at position 2, for owner 1 in warehouse 1.
        server.store().insert("boxes", JSON.parseObject("{\"boxcode\": \"SNBOX1\", \"spec_id\": \"102\", \"owner_id\": 1, \"num\": 3,"
                + " \"warehouse_id\": 1, \"position_id\": 2, \"sn_list\": [\"SN01\", \"SN02\", \"SN03\"]}"));
        // Each SN also gets an in-stock row in goods_sns, which the submit later removes.
        for (String sn : new String[]{"SN01", "SN02", "SN03"}) {
            server.store().table("goods_sns").add(new JSONObject().fluentPut("sn", sn).fluentPut("spec_id", "102")
                    .fluentPut("warehouse_id", 1).fluentPut("owner_id", 1));
        }
        FragmentContainerActivity_ screen = openTile(FastStockoutFragment_.class.getName());
        FastStockoutFragment fragment = chooseReturnOrder(screen);
        scan(fragment, "A-01-02");
        scan(fragment, "SNBOX1");
        // Scanning the box opens the SN dialog.
        waitFor(() -> fragment.snDialog != null && fragment.snDialog.isShowing());
        // An SN not in the box is refused and nothing leaves it; once it is deleted, another SN is taken.
        fragment.onMessage("SN01");
        fragment.onMessage("SN09");
        waitFor(() -> "序列号SN09不在箱码SNBOX1中".equals(ShadowToast.getTextOfLatestToast()));
        // The box's num stays 3 after the refused SN.
        assertEquals(3, server.store().find("boxes", "boxcode", "SNBOX1").getIntValue("num"));
        ListView sns = fragment.snDialog.findViewById(R.id.list_view);
        // Idled so the dialog's list lays out and binds its rows.
        shadowOf(Looper.getMainLooper()).idle();
        View delete = sns.getChildAt(0).findViewById(R.id.delete_image);
        // The delete icon of the first row must be on screen before it is clicked.
        assertOnWindow(delete);
        // Clicked, then a pause passes before the next SN is scanned.
        delete.performClick();
        pause();
        fragment.onMessage("SN02");
        // The toast reports 2 SNs taken out of the box.
        waitFor(() -> "箱码SNBOX1已拆出2个序列号".equals(ShadowToast.getTextOfLatestToast()));
        // Only SN03 is left in the box row's sn_list.
        assertEquals("[\"SN03\"]", server.store().find("boxes", "boxcode", "SNBOX1").getString("sn_list"));
        assertEquals("货品总数：2", text(screen, R.id.type_label));
        // The line has no position of its own: it ships from the box's position, and its SNs leave stock.
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        // Two leave stock at the box's position 2: 40 - 2 = 38.
        assertEquals(38, stock(2, "102"), 0);
        // Reduces goods_sns to its SNs; only SN03 remains in stock.
        assertEquals("[SN03]", server.store().table("goods_sns").stream().map(sn -> ((JSONObject) sn).getString("sn")).collect(java.util.stream.Collectors.toList()).toString());
        // The second line of CT6201 records 2 shipped.
        assertEquals(2, server.store().find("stockout_src_orders", "order_no", "CT6201").getJSONArray("details").getJSONObject(1).getIntValue("stockout_num"));
    }

    @Test
    public void pickedOrdersAndShortStockAreCaught() {
        // A non-sales order picked to its end asks before it is picked again.
        JSONObject nonSales = order(2101);
        // Marks 2101 as picked to its end, with down rows 3 + 1 = 4, the goods total of TO2001.
        nonSales.put("status", 40);
        JSONArray down = new JSONArray();
        down.add(new JSONObject().fluentPut("spec_id", "101").fluentPut("position_id", 1).fluentPut("num", 3));
        down.add(new JSONObject().fluentPut("spec_id", "102").fluentPut("position_id", 2).fluentPut("num", 1));
        nonSales.put("down", down);
        // This screen is registered too, so tearDown still destroys it after a second tile opens.
        openTile(NonSalesPcikingFragment_.class.getName());
        BarcodeManager.getInstance().postBarcode("TO2001");
        // The prompt only has to show; it is left unanswered.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        // A quick stock-out of more than its position still holds is refused, and no stock leaves.
        FragmentContainerActivity_ screen = openTile(FastStockoutFragment_.class.getName());
        // The second tile's container gives its own fragment.
        FastStockoutFragment fragment = (FastStockoutFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.stockoutAdapter != null);
        pause();
        fragment.presenter.showToast("A-01-02");
        fragment.presenter.showToast("6901000000028");
        pause();
        pause();
        waitFor(() -> fragment.stockoutAdapter.getCount() == 1);
        // The server-side stock at position 2 is zeroed only after the goods row is listed, so the
        // submit meets the shortage.
        server.store().rows("stock", st -> st.getIntValue("position_id") == 2).get(0).put("stock_num", 0);
        screen.findViewById(R.id.tv_submit).performClick();
        // The refusal names the position.
        waitFor(() -> "货位A-01-02库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // No quick stock-out row is created.
        assertEquals(0, server.store().table("quick_stockouts").size());
    }

    @Test
    public void aPickBeyondWhatTheOrderStillNeedsIsRefused() {
        FragmentContainerActivity_ screen = openTile(PickingOneOrderFragment_.class.getName());
        PickingOneOrderFragment fragment = (PickingOneOrderFragment)
                screen.getSupportFragmentManager().getFragments().get(0);
        // Order 1002 wants one bottle of spec 101.
        JSONObject order = order(1002);
        fragment.onMessage("LN1002");
        // The order's single line is loaded.
        waitFor(() -> fragment.goodsAdapter != null && fragment.goodsAdapter.getCount() == 1);
        // Another device has picked the order's one bottle meanwhile.
        JSONArray down = new JSONArray();
        // A pick record under another key already covers the one bottle.
        down.add(new JSONObject().fluentPut("key", "other").fluentPut("spec_id", "101").fluentPut("position_id", 1).fluentPut("num", 1));
        order.put("down", down);
        fragment.onMessage("A-01-01");
        pause();
        fragment.onMessage("6901000000011");
        // The server refuses the pick and names spec 101.
        waitFor(() -> "货品101拣货数量超过订单数量".equals(ShadowToast.getTextOfLatestToast()));
        // Status stays at 30 and stock at 120.
        assertEquals(30, order.getIntValue("status"));
        assertEquals(120, stock(1, "101"), 0);
    }

    private static void pause() {
        try {
            // Sleeps 350 ms of real time, longer than the 300 ms a position change needs.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Then runs what the main looper has queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fastStockoutLabelsItsTypeApartFromItsNextButton() {
        FragmentContainerActivity_ screen = openTile(FastStockoutFragment_.class.getName());
        FastStockoutFragment fragment = (FastStockoutFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.stockoutAdapter != null);
        // The type label and the submit button show separate texts, "类型" and "下一个".
        assertEquals("类型", fragment.typeView.getText().toString());
        assertEquals("下一个", text(screen, R.id.tv_submit));
    }
}
