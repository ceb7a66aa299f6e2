/*
 * Drives the native replenishment, move-order and pick-zone screens end to end under Robolectric
 * against a local WMS server, and calls WmsApi directly for the server-side rules. setUp points
 * NetService and ApiClient at the server with an admin session, and fills PreferencesCache with
 * the sid, account, pda_stock rights, warehouses and owners. Tests open the main menu, click grid
 * tiles until one starts the wanted fragment, and then follow each started screen with openNext.
 * Scans go through MessageDispatcher, and results are checked through toasts and the store's stock
 * rows. Every controller is recorded in the order it was opened, so tests can pause earlier
 * screens by index and tearDown can destroy them all.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.dialog.GoodsSelectDialog;
import com.telvodor.wms.dialog.ShortageDialog;
import com.telvodor.wms.dialog.ZoneDialog;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.api.WmsApi;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.activity.MainActivity_;
import com.telvodor.wms.ui.fragment.query.QueryScreensTest;
import com.telvodor.wms.utils.MessageDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import wms.stub.WmsStubServer;

/** The replenishment tiles (拣货上架, 货品上架, 拣货区补货) against the stub WMS server, as the seed admin sees them. */
@RunWith(RobolectricTestRunner.class)
public class ReplenishScreensTest {
    /**
     * A new server is started for each test; tests edit its store in place to set up cases and
     * read its stock afterwards.
     */
    private WmsStubServer server;
    private Application app;
    /**
     * Indices follow opening order. openTile adds the menu and then the container, and openNext
     * adds one. In putAwayTakesAnOpenMoveOrderDown, index 0 is the menu, 1 the search screen, 2
     * take-down, 3 put-up, 4 the second menu, 5 the second search screen and 6 the final put-up.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The state the start leaves: admin logged in with the seed's rights, warehouse 1 and owner 1 chosen. */
    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        // Both network clients get the same sid and PHPSESSID cookie. NetService gets the server's
        // base URL, and ApiClient gets the service.php address.
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        String session = "PHPSESSID=" + server.newSession("demo", admin).id;
        NetService.getInstance().setSession(session);
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
        ApiClient.getInstance().setCookie(session);
        PreferencesCache cache = new PreferencesCache(app);
        // The sid is stored under La and the account under Lb.
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        JSONObject rights = new JSONObject();
        // Lm holds a JSON object whose pda_stock value is the admin's pda_stock array written as a
        // string. A right added to the store later reaches the screens only if Lm is rewritten, as
        // the zone test does.
        rights.put("pda_stock", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        cache.putString("Lm", rights.toJSONString());
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        // The first warehouse and owner are current. putAwayTakesATwoLineOrderDown switches to the
        // second warehouse before opening a tile.
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        // Each screen is paused, stopped and destroyed in opening order before the server stops.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    static void waitFor(BooleanSupplier done) {
        // The deadline is 20 s of wall-clock time. On timeout, the message includes the latest
        // toast, which shows which refusal held the screen back.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Frames (layout, spinner selection events) run as the main looper's clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The sleep gives network threads real time between looper steps. An interrupt is
            // rethrown unchecked because callers declare no exceptions.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Clicks the in-warehouse moves tile that opens fragment and opens it in the container. */
    FragmentContainerActivity_ openTile(String fragment) {
        // The menu goes through open() so that tearDown also destroys it.
        MainActivity_ menu = open(Robolectric.buildActivity(MainActivity_.class)).get();
        GridView tiles = menu.findViewById(R.id.khune_gridview);
        // Each tile is clicked in turn, and the intent it starts is taken off the queue. Tiles
        // that start another screen or none are passed over, and the first match is opened. If no
        // tile matches, an AssertionError names the fragment.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            tiles.performItemClick(null, i, i);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && fragment.equals(started.getStringExtra("fragment"))) {
                return open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
            }
        }
        throw new AssertionError("no tile opens " + fragment);
    }

    /** Opens the sub-screen the screen started last. */
    FragmentContainerActivity_ openNext(String fragment) {
        // The next queued start must be this fragment. Any other screen started in between fails
        // the assertion.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(fragment, started.getStringExtra("fragment"));
        return open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
    }

    private <A extends android.app.Activity> ActivityController<A> open(ActivityController<A> screen) {
        // The controller is recorded before setup() runs, so it is destroyed in tearDown even if a
        // later step fails.
        opened.add(screen);
        return screen.setup();
    }

    private static String text(FragmentContainerActivity_ screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void replenishSelectionCountsTheGroupsShortageAndStartsTakingDown() {
        FragmentContainerActivity_ screen = openTile(GoodUpSelectFragment_.class.getName());
        Spinner groups = screen.findViewById(R.id.spinner_group);
        // The group spinner has three entries once the server's groups load; selection events
        // arrive on the looper, so each change is awaited.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        // 拣货一组: the milk on A-01-02 is below its alarm stock, with stock to take in storage.
        groups.setSelection(1);
        waitFor(() -> "1".equals(text(screen, R.id.tv_use_rate)));
        // tv_qny_effect stays "0" for this group.
        assertEquals("0", text(screen, R.id.tv_qny_effect));
        // 拣货二组 holds no position short of stock.
        groups.setSelection(2);
        waitFor(() -> "0".equals(text(screen, R.id.tv_use_rate)));
        // Group 1 is chosen again so that its count of 1 comes back and start uses group 1.
        groups.setSelection(1);
        waitFor(() -> "1".equals(text(screen, R.id.tv_use_rate)));

        screen.findViewById(R.id.btn_begin).performClick();
        FragmentContainerActivity_ down = openNext(GoodDownUpFragment_.class.getName());

        // The group's shortage is offered: taking the milk from B-01-01 up to A-01-02.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortageDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView offered = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The ShortageDialog offers exactly the one short goods; clicking it fills the goods list.
        assertEquals(1, offered.getAdapter().getCount());
        offered.performItemClick(null, 0, 0);
        ListView goods = down.findViewById(R.id.fragment_adjust_goods_listViewGoods);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
        // getView with a null convertView makes the adapter build a row for position 0; the
        // quantity is typed into that row's field.
        EditText quantity = goods.getAdapter().getView(0, null, goods).findViewById(R.id.editText_quantity);

        // A quantity before the storage position is scanned is refused.
        quantity.setText("15");
        assertEquals("请扫描货位", ShadowToast.getTextOfLatestToast());
        ((EditText) down.findViewById(R.id.fragment_adjust_goods_editTextPosition)).setText("B-01-01");
        // The quantity is cleared and typed again after B-01-01 is in, and the total then reads
        // 货品数量：15.
        quantity.setText("");
        quantity.setText("15");
        assertEquals("货品数量：15", text(down, R.id.fragment_adjust_goods_textViewQuantityCount));

        down.findViewById(R.id.fragment_adjust_goods_buttonTask).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Position 3 goes from 200 to 200 − 15 = 185.
        assertEquals(185, stock(3, "105"), 0);

        // Put up: the 15 taken down go onto the pick position once the goods is confirmed.
        FragmentContainerActivity_ up = openNext(GoodDownUpShelveFragment_.class.getName());
        RecyclerView rows = up.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        // The put-up screen opens with 总上架量：15, carried over from take-down.
        assertEquals("总上架量：15", text(up, R.id.goods_category_count));
        ((EditText) up.findViewById(R.id.position_input)).setText("A-01-02");
        // This screen's goods is confirmed through menu_header before the row quantity is typed,
        // and then the line goes up without a separate submit.
        shadowOf(up).clickMenuItem(R.id.menu_header);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inputField1)).setText("15");
        waitFor(up::isFinishing);
        assertEquals("货品全部上架成功!", ShadowToast.getTextOfLatestToast());
        // Position 2 goes from 5 to 5 + 15 = 20.
        assertEquals(20, stock(2, "105"), 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void zoneReplenishmentTakesTheShortGoodsFromTheOtherZoneUpToItsPickPosition() {
        // 货区补货 is offered by the right pda_pick_up_zone_replenishment, given to the admin.
        JSONObject admin = server.store().find("employees", "account", "admin");
        // The right is added to the stored admin, and Lm is written again, because setUp had
        // already cached the rights without it.
        admin.getJSONObject("rights").getJSONArray("pda_stock").add("pda_pick_up_zone_replenishment");
        JSONObject rights = new JSONObject();
        rights.put("pda_stock", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        new PreferencesCache(app).putString("Lm", rights.toJSONString());
        FragmentContainerActivity_ screen = openTile(GoodUpSelectFragment_.class.getName());
        Spinner types = screen.findViewById(R.id.spinner_area);
        // With the zone right present, the type spinner has three entries, while the patrol test
        // without it sees two; index 2 is zone replenishment.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        types.setSelection(2);
        Spinner shortZone = screen.findViewById(R.id.spinner_from_position);
        Spinner refillZone = screen.findViewById(R.id.spinner_to_position);
        // The count reads "0" until a refill zone is chosen; choosing index 1 of the refill
        // spinner finds the one short goods.
        waitFor(() -> refillZone.getAdapter() != null && "0".equals(text(screen, R.id.lbl_message)));
        assertEquals("拣货区", shortZone.getSelectedItem().toString());
        // The milk short in 拣货区 has its stock in 存储区 (B-01-01).
        assertEquals("存储区", refillZone.getAdapter().getItem(1).toString());
        // Index 1 of the refill-zone spinner is the zone holding the milk's stock, which raises
        // the count to 1.
        refillZone.setSelection(1);
        waitFor(() -> "1".equals(text(screen, R.id.lbl_message)));
        screen.findViewById(R.id.btn_begin).performClick();

        // The first short goods comes up at once, to be taken from B-01-01.
        FragmentContainerActivity_ down = openNext(GoodDownUpFragment_.class.getName());
        ListView goods = down.findViewById(R.id.fragment_adjust_goods_listViewGoods);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
        ((EditText) down.findViewById(R.id.fragment_adjust_goods_editTextPosition)).setText("B-01-01");
        ((EditText) goods.getAdapter().getView(0, null, goods).findViewById(R.id.editText_quantity)).setText("15");
        down.findViewById(R.id.fragment_adjust_goods_buttonTask).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Taking down 15 from B-01-01 again leaves 185 on position 3.
        assertEquals(185, stock(3, "105"), 0);

        FragmentContainerActivity_ up = openNext(GoodDownUpShelveFragment_.class.getName());
        RecyclerView rows = up.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        ((EditText) up.findViewById(R.id.position_input)).setText("A-01-02");
        shadowOf(up).clickMenuItem(R.id.menu_header);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inputField1)).setText("15");
        waitFor(up::isFinishing);
        assertEquals(20, stock(2, "105"), 0);
    }

    @Test
    public void patrolReplenishmentOrdersTheCheckedGoodsOfAScannedPosition() {
        // Patrol replenishment is offered by the admin's right pda_pick_up_patrol_replenishment.
        FragmentContainerActivity_ screen = openTile(GoodUpSelectFragment_.class.getName());
        Spinner types = screen.findViewById(R.id.spinner_area);
        Spinner groups = screen.findViewById(R.id.spinner_group);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        // With no zone right, the type spinner has two entries, and index 1 is 巡仓补货.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        types.setSelection(1);
        waitFor(() -> "巡仓补货".equals(types.getSelectedItem()));
        groups.setSelection(1);
        waitFor(() -> "1".equals(text(screen, R.id.tv_use_rate)));
        screen.findViewById(R.id.btn_begin).performClick();
        FragmentContainerActivity_ patrol = openNext(TourWarehouseReplenishFragment_.class.getName());
        RecyclerView rows = patrol.findViewById(R.id.rv_goods);
        waitFor(() -> rows.getAdapter() != null);

        // The scanner's position code, as the screen hands it to its presenter: its goods are listed.
        ((TourWarehouseReplenishFragment) patrol.getSupportFragmentManager().getFragments().get(0)).presenter.showToast("A-01-02");
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // The scanned code also fills the position field.
        assertEquals("A-01-02", text(patrol, R.id.et_location));
        patrol.findViewById(R.id.tv_replenish).performClick();
        assertEquals("请选中货品", ShadowToast.getTextOfLatestToast());
        // The milk's row.
        int milk = -1;
        for (int i = 0; i < 3; i++) {
            int row = i;
            rows.scrollToPosition(row);
            waitFor(() -> rows.findViewHolderForAdapterPosition(row) != null);
            if (shows(rows.findViewHolderForAdapterPosition(row).itemView, "牛奶")) {
                milk = row;
            }
        }
        // Selecting the row makes 补货 raise its confirmation dialog instead of the 请选中货品 refusal.
        rows.findViewHolderForAdapterPosition(milk).itemView.performClick();
        // A second tap on 补货 within 300 ms is dropped as a repeat.
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        patrol.findViewById(R.id.tv_replenish).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShelveOrderSearchFragment_.class.getName(), started.getStringExtra("fragment"));
        // The new order's adjust_id comes back in the bundle of the started search screen.
        String adjustId = started.getBundleExtra("data").getString("adjust_id");
        JSONObject order = server.store().find("replenish_orders", "adjust_id", adjustId);
        // The order's one line plans 45 of the milk.
        assertEquals(45, order.getJSONArray("details").getJSONObject(0).getDoubleValue("plan_num"), 0);

        // The move order search opens the new order on its take-down screen.
        open(Robolectric.buildActivity(FragmentContainerActivity_.class, started));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.telvodor.wms.ui.fragment.kuhne.AdjustOrderOffShelveFragment_", shadowOf(app).getNextStartedActivity().getStringExtra("fragment"));
    }

    @Test
    public void putAwayListsTheOpenMoveOrdersOfATypeAndOpensOne() {
        FragmentContainerActivity_ screen = openTile(ShelveOrderSearchFragment_.class.getName());
        Spinner types = screen.findViewById(R.id.spinner_type);
        // The move-order type spinner has four entries; index 1 lists the 拣货上架 orders.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        ListView orders = screen.findViewById(R.id.lv_adjust_orders);
        types.setSelection(1);
        // 拣货上架: the seed's replenishment taken down and waiting to be put up.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        EditText search = screen.findViewById(R.id.et_search);
        // The number filter applies at once, so counts are asserted without waiting: BH8 matches
        // none and BH9 matches the seed's one order.
        search.setText("BH8");
        assertEquals(0, orders.getAdapter().getCount());
        search.setText("BH9");
        assertEquals(1, orders.getAdapter().getCount());

        orders.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telvodor.wms.ui.fragment.kuhne.AdjustOrderShelveFragment_", started.getStringExtra("fragment"));
        assertEquals("拣货上架", started.getBundleExtra("data").getString("adjust_type"));
    }

    @Test
    public void putAwayTakesAnOpenMoveOrderDownFromItsPosition() {
        // A patrol replenishment order for the milk short on A-01-02 (45 from B-01-01), not yet taken down.
        WmsApi api = ApiClient.getInstance().getApiProxy();
        // The order is created through the API with one position_id/spec_id pair. Its barcode is
        // then read from the stored detail line and used for the scans below.
        AdjustResponse created = (AdjustResponse) reply(api.insertStockShortageGoodsMulti("1", "1", "", "0",
                "[{\"position_id\":\"2\",\"spec_id\":\"105\"}]"));
        JSONObject order = server.store().find("replenish_orders", "adjust_id", created.adjust_id);
        String barcode = order.getJSONArray("details").getJSONObject(0).getString("barcode");

        // openMoveOrder adds the menu and search screen as opened[0] and opened[1], and openNext
        // adds take-down as opened[2].
        openMoveOrder(created.adjust_no);
        FragmentContainerActivity_ down = openNext(AdjustOrderOffShelveFragment_.class.getName());
        RecyclerView rows = down.findViewById(R.id.fragment_adjust_goods_recyclerGoods);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);

        // The pick position is not where the order takes the milk from.
        scan("A-01-02");
        assertEquals("货位不正确", ShadowToast.getTextOfLatestToast());
        scan("B-01-01");
        assertEquals("货位正确", ShadowToast.getTextOfLatestToast());
        // Each scan of the milk takes one down; ten of the 45 planned.
        for (int i = 0; i < 10; i++) {
            scan(barcode);
        }
        assertEquals("货品数量：10", text(down, R.id.fragment_adjust_goods_textViewQuantityCount));
        down.findViewById(R.id.fragment_good_adjust_buttonTask).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Submitting the ten lowers position 3 from 200 to 190 and moves the order to status 20.
        assertEquals(190, stock(3, "105"), 0);
        assertEquals(20, order.getIntValue("status"));

        // Put up: the ten go onto A-01-02 (5 there); B-01-01 is not where they go.
        opened.get(1).pause();
        opened.get(2).pause();
        FragmentContainerActivity_ up = openNext(AdjustOrderShelveFragment_.class.getName());
        RecyclerView upRows = up.findViewById(R.id.fragment_putaway_goods_listViewGoods);
        waitFor(() -> upRows.getAdapter() != null && upRows.getAdapter().getItemCount() == 1 && upRows.findViewHolderForAdapterPosition(0) != null);
        // The row's two quantities have their own captions.
        assertTrue(shows(upRows.findViewHolderForAdapterPosition(0).itemView, "上架数量"));
        scan("B-01-01");
        assertEquals("货位不正确", ShadowToast.getTextOfLatestToast());
        scan("A-01-02");
        assertEquals("货位正确", ShadowToast.getTextOfLatestToast());
        // Four scans make the count read 4. After confirmation, position 2 goes from 5 to 5 + 4 =
        // 9.
        for (int i = 0; i < 4; i++) {
            scan(barcode);
        }
        assertEquals("上架数量：4", text(up, R.id.fragment_putaway_goods_textViewQuantityCount));
        up.findViewById(R.id.fragment_putaway_goods_textViewTask).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, stock(2, "105"), 0);

        // The order, taken down, opens from the tile straight on the put-up screen with the six left.
        opened.get(3).pause();
        openMoveOrder(created.adjust_no);
        opened.get(5).pause();
        FragmentContainerActivity_ rest = openNext(AdjustOrderShelveFragment_.class.getName());
        scan("A-01-02");
        // The last six scans complete the ten taken down, so the screen finishes by itself.
        // Position 2 reaches 9 + 6 = 15, and the order reaches status 90.
        for (int i = 0; i < 6; i++) {
            scan(barcode);
        }
        waitFor(rest::isFinishing);
        assertEquals("货品全部上架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(15, stock(2, "105"), 0);
        assertEquals(90, order.getIntValue("status"));
    }

    @Test
    public void putAwayTakesATwoLineOrderDownFromBothPositionsAndPutsItUp() {
        // Warehouse 2's BH8901: 4 water from B-89-01 and 3 biscuits from B-89-02, both for A-01-01.
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        // Warehouse index 1 holds order BH8901; the search then lists one order instead of the
        // seed's one in warehouse 1.
        new PreferencesCache(app).putCurrentWarehouse(warehouses.get(1));
        FragmentContainerActivity_ screen = openTile(ShelveOrderSearchFragment_.class.getName());
        Spinner types = screen.findViewById(R.id.spinner_type);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        ListView orders = screen.findViewById(R.id.lv_adjust_orders);
        types.setSelection(1);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        orders.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        FragmentContainerActivity_ down = openNext(AdjustOrderOffShelveFragment_.class.getName());
        RecyclerView rows = down.findViewById(R.id.fragment_adjust_goods_recyclerGoods);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The search screen (opened[1]) is paused while take-down runs.
        opened.get(1).pause();
        scan("B-89-01");
        for (int i = 0; i < 4; i++) {
            scan("6901000000011");
        }
        // The first line is submitted after four water scans and confirmed by 下架成功, before the
        // biscuits' position is scanned.
        down.findViewById(R.id.fragment_good_adjust_buttonTask).performClick();
        waitFor(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        scan("B-89-02");
        for (int i = 0; i < 3; i++) {
            scan("6901000000028");
        }
        // A second tap on 提交 within 300 ms is dropped as a repeat.
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        down.findViewById(R.id.fragment_good_adjust_buttonTask).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Positions 8901 and 8902 end at 46 and 27, lowered by the 4 and 3 taken down.
        assertEquals(46, stock(8901, "101"), 0);
        assertEquals(27, stock(8902, "102"), 0);

        opened.get(2).pause();
        FragmentContainerActivity_ up = openNext(AdjustOrderShelveFragment_.class.getName());
        RecyclerView upRows = up.findViewById(R.id.fragment_putaway_goods_listViewGoods);
        waitFor(() -> upRows.getAdapter() != null && upRows.getAdapter().getItemCount() == 2);
        scan("A-01-01");
        for (int i = 0; i < 4; i++) {
            scan("6901000000011");
        }
        // The first line going up shows 上架成功. The position is scanned again for the biscuits, and
        // the second line finishes the screen.
        waitFor(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        scan("A-01-01");
        for (int i = 0; i < 3; i++) {
            scan("6901000000028");
        }
        waitFor(up::isFinishing);
        assertEquals("货品全部上架成功", ShadowToast.getTextOfLatestToast());
        // Position 4 ends with 14 water and 3 biscuits, and the order reaches status 90.
        assertEquals(14, stock(4, "101"), 0);
        assertEquals(3, stock(4, "102"), 0);
        assertEquals(90, server.store().find("replenish_orders", "adjust_id", "8901").getIntValue("status"));
    }

    /** 货品上架 tile → 拣货上架 → the move order adjustNo, filtered by its number and chosen. */
    void openMoveOrder(String adjustNo) {
        FragmentContainerActivity_ screen = openTile(ShelveOrderSearchFragment_.class.getName());
        Spinner types = screen.findViewById(R.id.spinner_type);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        ListView orders = screen.findViewById(R.id.lv_adjust_orders);
        types.setSelection(1);
        // Two open 拣货上架 orders are expected here, the seed's and the one the test created. The
        // number filter must then narrow them to exactly one.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        ((EditText) screen.findViewById(R.id.et_search)).setText(adjustNo);
        assertEquals(1, orders.getAdapter().getCount());
        orders.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void putUpQuantityNeedsThePositionAndTheGoodsScannedAndNoMoreThanTakenDown() {
        WmsApi api = ApiClient.getInstance().getApiProxy();
        // The order is created and ten are taken down through the API, so it opens straight on the
        // put-up screen with ten to place.
        AdjustResponse created = (AdjustResponse) reply(api.insertStockShortageGoodsMulti("1", "1", "", "0",
                "[{\"position_id\":\"2\",\"spec_id\":\"105\"}]"));
        reply(api.updatePositionAdjustDownNum(created.adjust_id, "1", "1",
                "[{\"spec_id\":\"105\",\"from_position_no\":\"B-01-01\",\"down_num\":\"10\"}]", "[]", "d1", "1", "0"));
        String barcode = server.store().find("replenish_orders", "adjust_id", created.adjust_id)
                .getJSONArray("details").getJSONObject(0).getString("barcode");
        openMoveOrder(created.adjust_no);
        opened.get(1).pause();
        FragmentContainerActivity_ up = openNext(AdjustOrderShelveFragment_.class.getName());
        RecyclerView rows = up.findViewById(R.id.fragment_putaway_goods_listViewGoods);
        // The row holder is looked up again on each call, because the list may rebind after each
        // toast or scan.
        java.util.function.Consumer<String> typeQuantity = text -> {
            waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
            ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_input1)).setText(text);
        };

        // Refusals come in order: no position gives 请扫描货位, no goods gives 请扫描货品, and 11 against
        // the ten taken down gives 数量过多. Stock on position 2 stays at 5 through all three.
        typeQuantity.accept("3");
        assertEquals("请扫描货位", ShadowToast.getTextOfLatestToast());
        scan("A-01-02");
        typeQuantity.accept("3");
        assertEquals("请扫描货品", ShadowToast.getTextOfLatestToast());
        scan(barcode);
        typeQuantity.accept("11");
        assertEquals("数量过多", ShadowToast.getTextOfLatestToast());
        assertEquals(5, stock(2, "105"), 0);
        // The whole ten typed: the line goes up at once and the order is done.
        typeQuantity.accept("10");
        waitFor(up::isFinishing);
        assertEquals(15, stock(2, "105"), 0);
    }

    @Test
    public void putUpQuantityTypedForAGoodsWithABatchRowGoesUpThroughThatRow() {
        // With batch checking on and a goods kept by batch, the line shows its batch as a row under it.
        server.store().find("sys_settings", "key", "stockin_check_batch").put("value", "1");
        WmsApi api = ApiClient.getInstance().getApiProxy();
        AdjustResponse created = (AdjustResponse) reply(api.insertStockShortageGoodsMulti("1", "1", "", "0",
                "[{\"position_id\":\"2\",\"spec_id\":\"105\"}]"));
        reply(api.updatePositionAdjustDownNum(created.adjust_id, "1", "1",
                "[{\"spec_id\":\"105\",\"from_position_no\":\"B-01-01\",\"down_num\":\"10\"}]", "[]", "d1", "1", "0"));
        JSONObject line = server.store().find("replenish_orders", "adjust_id", created.adjust_id).getJSONArray("details").getJSONObject(0);
        line.put("is_use_batch", 0);
        openMoveOrder(created.adjust_no);
        opened.get(1).pause();
        FragmentContainerActivity_ up = openNext(AdjustOrderShelveFragment_.class.getName());
        RecyclerView rows = up.findViewById(R.id.fragment_putaway_goods_listViewGoods);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        java.util.function.Consumer<String> typeQuantity = text -> {
            waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
            ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_input1)).setText(text);
        };

        // A cleared quantity clears the batch row too: the next scan puts up one.
        scan("A-01-02");
        scan(line.getString("barcode"));
        // Clearing the quantity after one scan also clears the batch row, so the next scan counts
        // one. Submitting then gives 5 + 1 = 6 on position 2.
        typeQuantity.accept("");
        scan(line.getString("barcode"));
        up.findViewById(R.id.fragment_putaway_goods_textViewTask).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, stock(2, "105"), 0);
        // The nine left typed in: they go up and the order is done.
        scan("A-01-02");
        scan(line.getString("barcode"));
        typeQuantity.accept("9");
        // The nine left bring position 2 to 6 + 9 = 15. Either success toast is accepted.
        waitFor(() -> "货品全部上架成功".equals(ShadowToast.getTextOfLatestToast()) || "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, stock(2, "105"), 0);
    }

    /** A scan as the receiver hands it on. */
    static void scan(String code) {
        // The dispatcher hands the code on as the scan receiver would. The looper is then idled so
        // that the screen's handling of the code has run before the caller asserts.
        MessageDispatcher.getInstance().dispatchMessage(code);
        waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickZoneReplenishmentTakesTheShortGoodsDownFromStorage() {
        FragmentContainerActivity_ down = openTile(SalesPathDownFragment_.class.getName());
        // The pick-zone screen opens with a GoodsSelectDialog offering one goods.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GoodsSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView offered = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals(1, offered.getAdapter().getCount());
        offered.performItemClick(null, 0, 0);
        ListView goods = down.findViewById(R.id.goods_list_view);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
        EditText quantity = goods.getAdapter().getView(0, null, goods).findViewById(R.id.adjustNumInput);

        // The storage position must be scanned first, and be the one the goods is taken from.
        quantity.setText("15");
        assertEquals("请扫描货位", ShadowToast.getTextOfLatestToast());
        ((EditText) down.findViewById(R.id.position_input)).setText("B-01-01");
        // With B-01-01 entered, the retyped 15 shows in the screen's total.
        quantity.setText("15");
        assertEquals("货品数量：15", text(down, R.id.goods_quantity_count));

        down.findViewById(R.id.tv_submit).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Position 3 again goes from 200 to 185.
        assertEquals(185, stock(3, "105"), 0);

        // Put up: the goods must be scanned on the position before its quantity counts.
        FragmentContainerActivity_ up = openNext(SalesPathUpFragment_.class.getName());
        ListView rows = up.findViewById(R.id.goods_list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("货品数量：15", text(up, R.id.goods_category_count));
        EditText upQuantity = rows.getAdapter().getView(0, null, rows).findViewById(R.id.ed_num);
        ((EditText) up.findViewById(R.id.position_input)).setText("A-01-02");
        upQuantity.setText("15");
        assertEquals("请扫描货品", ShadowToast.getTextOfLatestToast());
        // The scanner's code, as the screen hands it to its presenter.
        ((SalesPathUpFragment) up.getSupportFragmentManager().getFragments().get(0)).presenter.showToast("6901000000066");
        // One barcode handed to the presenter counts one put up, and typing 15 then sets the full
        // amount.
        assertEquals("已上架量：1", text(up, R.id.goods_quantity_count));
        upQuantity.setText("15");
        waitFor(up::isFinishing);
        assertEquals("货品全部上架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(20, stock(2, "105"), 0);
    }

    @Test
    public void pickZonePutUpBringsTheTappedRowToTheTop() {
        // The biscuits on A-01-02 fall short beside the milk, with 50 in storage on B-01-01.
        server.store().rows("stock", s -> s.getIntValue("position_id") == 2 && "102".equals(s.getString("spec_id"))).get(0).put("alarm_stock", 100);
        server.store().insert("stock", JSON.parseObject("{\"warehouse_id\":1,\"position_id\":3,\"spec_id\":\"102\",\"owner_id\":1,\"stock_num\":50}"));
        FragmentContainerActivity_ down = openTile(SalesPathDownFragment_.class.getName());
        ListView goods = down.findViewById(R.id.goods_list_view);
        // Five of each offered goods taken down from B-01-01, the next one after 补下一个.
        for (int step = 0; step < 2; step++) {
            // Each round takes offered item 0 and waits until the goods list shows that spec.
            // Round 0 presses nextButton and confirms so that the next goods is offered. Round 1
            // is submitted with 提交 below.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof GoodsSelectDialog && ShadowDialog.getLatestDialog().isShowing());
            ListView offered = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
            Goods chosen = (Goods) offered.getAdapter().getItem(0);
            offered.performItemClick(null, 0, 0);
            waitFor(() -> goods.getAdapter() != null && chosen.spec_id.equals(((Goods) goods.getAdapter().getItem(0)).spec_id));
            ((EditText) down.findViewById(R.id.position_input)).setText("B-01-01");
            ((EditText) goods.getAdapter().getView(0, null, goods).findViewById(R.id.adjustNumInput)).setText("5");
            if (step == 0) {
                ((SalesPathDownFragment) down.getSupportFragmentManager().getFragments().get(0)).nextButton.performClick();
                click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            }
        }
        down.findViewById(R.id.tv_submit).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        FragmentContainerActivity_ up = openNext(SalesPathUpFragment_.class.getName());
        ListView rows = up.findViewById(R.id.goods_list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        Object second = rows.getAdapter().getItem(1);
        // Touching row 1 must move that same item to adapter position 0.
        QueryScreensTest.touch(rows, 1, 0);
        assertEquals(second, rows.getAdapter().getItem(0));
    }

    /** The reply of a WmsApi call: its data, or its error message prefixed by "!". */
    static Object reply(RequestPromise<?> promise) {
        AtomicReference<Object> result = new AtomicReference<>();
        // A fail stores "!" plus the message. A done with null data stores "", because a null
        // would leave waitFor polling until it times out.
        promise.fail(error -> result.set("!" + error.message)).done(data -> result.set(data == null ? "" : data));
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void replenishmentOrdersTakeNoMoreThanStoredAndPutUpNoMoreThanTakenDown() {
        WmsApi api = ApiClient.getInstance().getApiProxy();
        // A call whose third argument is 1 opens the order. Calls below with 3 take down against
        // its adjust_id.
        AdjustResponse opened = (AdjustResponse) reply(api.insertShortageGoods("1", "1", 1, "", "", "", "", "0", "",
                "105", "B-01-01", "A-01-02", "[]", "", 0, 0, "h1"));
        String id = opened.order.adjust_id;
        // More than the storage position holds is refused, and nothing is taken.
        assertEquals("!货品库存不足，不能下架", reply(api.insertShortageGoods("1", "1", 3, id, "105", "250", "B-01-01", "1", "A-01-02",
                "105", "B-01-01", "A-01-02", "[]", "", 0, 0, "h2")));
        assertEquals(200, stock(3, "105"), 0);
        // A resent request (same unique_hash) is answered once.
        reply(api.insertShortageGoods("1", "1", 3, id, "105", "15", "B-01-01", "1", "A-01-02", "105", "B-01-01", "A-01-02", "[]", "", 0, 0, "h3"));
        reply(api.insertShortageGoods("1", "1", 3, id, "105", "15", "B-01-01", "1", "A-01-02", "105", "B-01-01", "A-01-02", "[]", "", 0, 0, "h3"));
        assertEquals(185, stock(3, "105"), 0);
        // Putting up more than was taken down is refused; the rest goes up and closes the order.
        assertEquals("!上架数量不能大于下架数量", reply(api.updatePositionAdjustGoods("拣货上架", id, "1", "1",
                "[{\"spec_id\":\"105\",\"to_position_no\":\"A-01-02\",\"up_num\":\"20\"}]", "u1", "[]")));
        assertEquals("上架成功", reply(api.updatePositionAdjustGoods("拣货上架", id, "1", "1",
                "[{\"spec_id\":\"105\",\"to_position_no\":\"A-01-02\",\"up_num\":\"10\"}]", "u2", "[]")));
        assertEquals("货品全部上架成功!", reply(api.updatePositionAdjustGoods("拣货上架", id, "1", "1",
                "[{\"spec_id\":\"105\",\"to_position_no\":\"A-01-02\",\"up_num\":\"5\"}]", "u3", "[]")));
        assertEquals(20, stock(2, "105"), 0);
    }

    @Test
    public void moveOrderTakeDownTakesNoMoreThanStoredAndCountsAResentRequestOnce() {
        WmsApi api = ApiClient.getInstance().getApiProxy();
        AdjustResponse created = (AdjustResponse) reply(api.insertStockShortageGoodsMulti("1", "1", "", "0",
                "[{\"position_id\":\"2\",\"spec_id\":\"105\"}]"));
        String id = created.adjust_id;
        // 250 is refused and position 3 stays at 200. The two d2 requests take 15 down once,
        // leaving 185.
        assertEquals("!货品库存不足，不能下架", reply(api.updatePositionAdjustDownNum(id, "1", "1",
                "[{\"spec_id\":\"105\",\"from_position_no\":\"B-01-01\",\"down_num\":\"250\"}]", "[]", "d1", "0", "0")));
        assertEquals(200, stock(3, "105"), 0);
        String rows = "[{\"spec_id\":\"105\",\"from_position_no\":\"B-01-01\",\"down_num\":\"15\"}]";
        reply(api.updatePositionAdjustDownNum(id, "1", "1", rows, "[]", "d2", "1", "0"));
        reply(api.updatePositionAdjustDownNum(id, "1", "1", rows, "[]", "d2", "1", "0"));
        assertEquals(185, stock(3, "105"), 0);
        // Taken down, the order waits to be put up and takes nothing more down.
        assertEquals("!移位单不存在或已下架", reply(api.updatePositionAdjustDownNum(id, "1", "1", rows, "[]", "d3", "1", "0")));
    }

    static boolean shows(View root, String text) {
        // The search is depth-first and matches any TextView whose text contains the given text,
        // so a substring such as 牛奶 inside a longer name counts.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void click(View root, String text) {
        // Only an exact text match on a shown view is clicked. isShown requires the view and all
        // its ancestors to be visible.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            root.performClick();
            return;
        }
        // The return ends only the branch that clicked, so the remaining siblings are still
        // searched, and every matching shown view is clicked.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    double stock(int position, String spec) {
        // Returns stock_num of the first row for that position and spec, whatever its warehouse or
        // owner. With no match, get(0) throws IndexOutOfBoundsException.
        return server.store().rows("stock", s -> s.getIntValue("position_id") == position && spec.equals(s.getString("spec_id")))
                .get(0).getDoubleValue("stock_num");
    }

    @Test
    public void pickZoneOtherPositionsShowEachPositionsStockLessItsReservedAsAvailable() {
        // Besides B-01-01, the milk lies on C-01-01 (30, 10 of them reserved) and C-01-02.
        server.store().insert("stock", JSON.parseObject("{\"warehouse_id\":1,\"position_id\":11,\"spec_id\":\"105\",\"owner_id\":1,\"stock_num\":30,\"reserve_num\":10}"));
        server.store().insert("stock", JSON.parseObject("{\"warehouse_id\":1,\"position_id\":12,\"spec_id\":\"105\",\"owner_id\":1,\"stock_num\":8}"));
        FragmentContainerActivity_ down = openTile(SalesPathDownFragment_.class.getName());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GoodsSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        ListView goods = down.findViewById(R.id.goods_list_view);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);

        // The menu action opens a ZoneDialog listing the milk's other positions. Two rows are
        // expected, and C-01-01 comes first.
        shadowOf(down).clickMenuItem(R.id.action_putaway_upshelf);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZoneDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView positions = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        waitFor(() -> positions.getAdapter().getCount() == 2);
        View row = positions.getAdapter().getView(0, null, positions);
        assertEquals("C-01-01", ((TextView) row.findViewById(R.id.text_stock_position)).getText().toString());
        assertEquals("30", ((TextView) row.findViewById(R.id.text_stock_stock)).getText().toString());
        assertEquals("20", ((TextView) row.findViewById(R.id.text_stock_available)).getText().toString());
    }
}
