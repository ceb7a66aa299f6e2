/*
 * Drives the stock-in screens end to end under Robolectric against a fresh WmsStubServer for each
 * test. setUp points NetService at the stub with a logged-in session for seller "demo" and seeds
 * the preference cache with the stub's warehouses and owners. Each test opens
 * FragmentContainerActivity_ screens by fragment class name and follows the screens the app starts
 * from their queued intents. Results are checked on screen (adapters, texts, toasts) and in the
 * stub store's tables. Every opened screen is recorded so tearDown can destroy it before the
 * server stops, and waitFor pumps the main looper because replies arrive asynchronously.
 */
package com.telvodor.wms.ui.fragment.stockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.dao.GreenDaoManager;
import com.telvodor.wms.datacache.database.dbhelper.DataRepository1;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.NetService;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import wms.stub.WmsStubServer;

/** The stock-in tiles 入库开单 and 到货清点 against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class StockinTest {
    /**
     * Started in setUp and stopped last in tearDown; its store() holds the seed data and is also
     * where the tests read what the screens wrote.
     */
    private WmsStubServer server;
    private Application app;
    /**
     * Every screen built through open, in opening order; open returns the newest entry, and
     * tearDown walks the whole list.
     */
    private final List<ActivityController<FragmentContainerActivity_>> screens = new ArrayList<>();

    /** The state the start leaves: admin of seller "demo" logged in, the first warehouse and owner chosen. */
    @Before
    public void setUp() {
        // The server must be running before url() and newSession are used; the cookie below
        // carries the id of a session made for the admin employee row.
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        NetService.getInstance().setSession("PHPSESSID=" + server.newSession("demo", admin).id);
        PreferencesCache cache = new PreferencesCache(app);
        cache.putString("Lb", "admin");
        // The store tables are turned into beans through their JSON text; get(0) needs at least
        // one seeded warehouse and owner.
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        // Each screen is paused, stopped and destroyed in lifecycle order before the stub server
        // goes away.
        for (ActivityController<FragmentContainerActivity_> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The saved tasks' store outlives the test's application: leave none behind.
        DataRepository1.getInstance(app).putTast("入库开单", new ArrayList<>());
        server.stop();
    }

    /**
     * Polls for up to 20000 ms, idling the main looper each round so posted callbacks and UI
     * updates run, then sleeping 10 ms so background calls can progress. On timeout the failure
     * message carries the latest toast, which usually names what the screen refused; an interrupt
     * is rethrown unchecked.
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

    /**
     * setup() takes the activity through create, start and resume, so the fragment is attached and
     * its views exist when this returns.
     */
    private FragmentContainerActivity_ open(Intent intent) {
        screens.add(Robolectric.buildActivity(FragmentContainerActivity_.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** The screen as the menu tile opens it. */
    private FragmentContainerActivity_ tile(Class<?> fragment) {
        // The "fragment" extra names the class the container hosts; "tag" is passed as the menu
        // tile passes it.
        return open(new Intent(app, FragmentContainerActivity_.class)
                .putExtra("fragment", fragment.getName()).putExtra("tag", "tag"));
    }

    /** The sub-screen the last one started. */
    private FragmentContainerActivity_ next(Class<?> fragment) {
        // peek leaves the intent queued and getNextStartedActivity then consumes it, so any
        // earlier unconsumed start would reach the assert instead and fail it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(fragment.getName(), intent.getStringExtra("fragment"));
        return open(intent);
    }

    /**
     * Assumes the container hosts its screen's fragment at index 0 of the fragment manager.
     */
    private static Fragment fragment(FragmentContainerActivity_ screen) {
        return screen.getSupportFragmentManager().getFragments().get(0);
    }

    private static void confirm() {
        // Waits until an AlertDialog is both the latest dialog and showing, then taps its positive
        // button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** 入库开单 up to the scan screen of purchase order CG3001 with its two lines. */
    private FragmentContainerActivity_ openOrder() {
        // The select list must load exactly the two seeded orders before row 0 is tapped; that tap
        // starts the scan screen, which next() then opens.
        FragmentContainerActivity_ select = tile(IncomingOrderSelectFragment_.class);
        ListView orders = select.findViewById(R.id.order_list);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        orders.performItemClick(null, 0, 0);
        FragmentContainerActivity_ down = next(IncomingOrderDownFragment_.class);
        assertEquals(2, ((ListView) down.findViewById(R.id.list_view)).getAdapter().getCount());
        return down;
    }

    /**
     * Returns the detail line of the stored business order whose spec_id matches, or null when no
     * line has that spec.
     */
    private JSONObject detail(String orderId, String specId) {
        for (Object d : server.store().find("business_orders", "order_id", orderId).getJSONArray("details")) {
            if (specId.equals(((JSONObject) d).getString("spec_id"))) {
                return (JSONObject) d;
            }
        }
        return null;
    }

    /**
     * Adds stock_num over every stock row for the position and spec, so several rows count
     * together and no row gives 0.
     */
    private double stock(int positionId, String specId) {
        double sum = 0;
        for (JSONObject s : server.store().rows("stock", s -> s.getIntValue("position_id") == positionId
                && specId.equals(s.getString("spec_id")))) {
            sum += s.getDoubleValue("stock_num");
        }
        return sum;
    }

    @Test
    public void stockinReceivesTheScannedGoodsAndPutsThemAway() {
        FragmentContainerActivity_ down = openOrder();
        IncomingOrderDownFragment_ scan = (IncomingOrderDownFragment_) fragment(down);
        // Two scans of the same barcode give two units of spec 101, which the stockin_num check on
        // order 3001 expects below.
        scan.receivedBarcode("6901000000011");
        scan.receivedBarcode("6901000000011");
        // Creating the stock-in takes the pick button plus its confirmation; only then does the
        // put-away screen start.
        down.findViewById(R.id.pick).performClick();
        confirm();

        FragmentContainerActivity_ shelves = next(IncomingShelvesFragment_.class);
        assertEquals(2, detail("3001", "101").getDoubleValue("stockin_num"), 0);
        // Row 0 is the only stock-in order the stub holds at this point, since the stub starts
        // with none (see the empty-table check further down).
        String stockinNo = server.store().table("stockin_orders").getJSONObject(0).getString("stockin_no");
        IncomingShelvesFragment_ putAway = (IncomingShelvesFragment_) fragment(shelves);
        // Put-away needs goods first, then the position A-01-02 (position id 2), then the
        // quantity.
        putAway.receivedBarcode("6901000000011");
        putAway.receivedBarcode("A-01-02");
        ((EditText) shelves.findViewById(R.id.good_num)).setText("2");
        double before = stock(2, "101");
        shelves.findViewById(R.id.submit).performClick();
        // The wait compares doubles exactly, which holds for these whole-number quantities: the
        // two received units land on position 2.
        waitFor(() -> stock(2, "101") == before + 2);
        // Status 1 is what the stub stores once all received units are put away.
        assertEquals(1, server.store().find("stockin_orders", "stockin_no", stockinNo).getIntValue("status"));
    }

    @Test
    public void resumedPutAwayOffersOnlyWhatIsLeft() {
        FragmentContainerActivity_ down = openOrder();
        IncomingOrderDownFragment_ scan = (IncomingOrderDownFragment_) fragment(down);
        scan.receivedBarcode("6901000000011");
        scan.receivedBarcode("6901000000011");
        down.findViewById(R.id.pick).performClick();
        confirm();
        FragmentContainerActivity_ shelves = next(IncomingShelvesFragment_.class);
        IncomingShelvesFragment_ putAway = (IncomingShelvesFragment_) fragment(shelves);
        putAway.receivedBarcode("6901000000011");
        putAway.receivedBarcode("A-01-02");
        ((EditText) shelves.findViewById(R.id.good_num)).setText("1");
        double before = stock(2, "101");
        shelves.findViewById(R.id.submit).performClick();
        waitFor(() -> stock(2, "101") == before + 1);
        // "Lfm" is set before leaving, as in leavingWithGoodsKeepsTheTaskToResume, whose resumed
        // task relies on it.
        new PreferencesCache(app).putBoolean("Lfm", true);
        shelves.onBackPressed();
        confirm();
        waitFor(shelves::isFinishing);

        // As after a restart: the goods come back from the local database alone.
        GreenDaoManager.getInstance().getSession().clear();
        tile(IncomingOrderSelectFragment_.class);
        // Opening the tile again shows a dialog listing saved tasks; the row view is built through
        // the adapter and its next button tapped.
        ListView tasks = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.next).performClick();
        FragmentContainerActivity_ resumed = next(IncomingShelvesFragment_.class);
        IncomingShelvesFragment_ again = (IncomingShelvesFragment_) fragment(resumed);
        again.receivedBarcode("6901000000011");
        again.receivedBarcode("A-01-02");
        ((EditText) resumed.findViewById(R.id.good_num)).setText("2");
        // The refusal shows as soon as the quantity text is set, without pressing submit.
        assertEquals("数量过多", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createdStockinLeavesNoLinesToSendAgain() {
        // After creating the stock-in and moving to put-away, the earlier scan screen is still
        // alive; a second pick there finds no quantities left.
        FragmentContainerActivity_ down = openOrder();
        ((IncomingOrderDownFragment_) fragment(down)).receivedBarcode("6901000000011");
        down.findViewById(R.id.pick).performClick();
        confirm();
        next(IncomingShelvesFragment_.class);
        down.findViewById(R.id.pick).performClick();
        assertEquals("请添加货品数量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void temporaryZoneStocksThePickedPositionAtOnce() {
        // Barcode 6901000000028 is spec 102; the temporary-zone button with its confirmation opens
        // a list dialog of positions.
        FragmentContainerActivity_ down = openOrder();
        ((IncomingOrderDownFragment_) fragment(down)).receivedBarcode("6901000000028");
        down.findViewById(R.id.zancun).performClick();
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView positions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Two positions are offered; tapping the entry at index 1 stocks position 2 at once and
        // finishes the scan screen.
        assertEquals(2, positions.getAdapter().getCount());
        double before = stock(2, "102");
        positions.performItemClick(null, 1, 1);
        waitFor(down::isFinishing);
        // One scanned unit raises position 2's stock of spec 102 by exactly 1.
        assertEquals(before + 1, stock(2, "102"), 0);
        assertEquals("入库完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stockinWithoutQuantitiesIsRefused() {
        // With nothing scanned the stock-in button is refused locally, so no stock-in order
        // reaches the stub.
        FragmentContainerActivity_ down = openOrder();
        down.findViewById(R.id.stock).performClick();
        assertEquals("请添加货品数量", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().table("stockin_orders").isEmpty());
    }

    @Test
    public void leavingWithGoodsKeepsTheTaskToResume() {
        // One scanned unit, then a confirmed exit with "Lfm" set, keeps the task; resuming it from
        // the task dialog restores the total of 1.
        FragmentContainerActivity_ down = openOrder();
        ((IncomingOrderDownFragment_) fragment(down)).receivedBarcode("6901000000028");
        new PreferencesCache(app).putBoolean("Lfm", true);
        down.onBackPressed();
        confirm();
        waitFor(down::isFinishing);

        tile(IncomingOrderSelectFragment_.class);
        ListView tasks = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.next).performClick();
        FragmentContainerActivity_ resumed = next(IncomingOrderDownFragment_.class);
        assertEquals("货品总数:1", ((TextView) resumed.findViewById(R.id.field2)).getText().toString());
    }

    @Test
    public void arrivalCountCreatesANoteAndAddsTheCountedGoods() {
        // The spinner shows the seeded arrival note DH0001 once the screen's list has loaded.
        FragmentContainerActivity_ screen = tile(ArrivalInventoryFragment_.class);
        TextView arrivals = screen.findViewById(R.id.tv_spinner);
        waitFor(() -> "DH0001".equals(arrivals.getText().toString()));

        // A new note needs a logistics number and a provider; submitting it adds a row to the
        // stub's arrivals.
        screen.findViewById(R.id.tv_newTask).performClick();
        ((EditText) screen.findViewById(R.id.et_logisticsNo)).setText("YT9001");
        ((EditText) screen.findViewById(R.id.et_provider)).setText("华东供应商");
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> server.store().find("arrivals", "logistics_no", "YT9001") != null);
        // note is the store's row object itself, so the later wait on its goods array sees what
        // the server writes into it.
        JSONObject note = server.store().find("arrivals", "logistics_no", "YT9001");

        ArrivalInventoryFragment_ count = (ArrivalInventoryFragment_) fragment(screen);
        waitFor(() -> screen.findViewById(R.id.rl_scanGoodsLayout).isShown());
        count.receivedBarcode("6901000000028");
        // The count text counts kinds, so it reads 1 after the first scan and stays 1 after the
        // second scan of the same goods, whose quantity becomes 2.
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_goodscount)).getText().toString().equals("货品种类:1"));
        count.receivedBarcode("6901000000028");
        screen.findViewById(R.id.tv_submit).performClick();
        confirm();
        waitFor(() -> !note.getJSONArray("goods").isEmpty());
        // After submit and confirm, the note holds one goods entry: spec 102 with num 2.
        assertEquals(2, note.getJSONArray("goods").getJSONObject(0).getDoubleValue("num"), 0);
        assertEquals("102", note.getJSONArray("goods").getJSONObject(0).getString("spec_id"));
    }

    @Test
    public void arrivalForAPurchaseNeedsAPurchaseOrder() {
        // With "Lgq" set to 1, a new note cannot be submitted without a linked purchase order.
        new PreferencesCache(app).putInt("Lgq", 1);
        FragmentContainerActivity_ screen = tile(ArrivalInventoryFragment_.class);
        waitFor(() -> "DH0001".equals(((TextView) screen.findViewById(R.id.tv_spinner)).getText().toString()));
        screen.findViewById(R.id.tv_newTask).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请关联采购单", ShadowToast.getTextOfLatestToast());
        // Only the seeded DH0001 remains in arrivals, so nothing was sent.
        assertEquals(1, server.store().table("arrivals").size());
    }
}
