/*
 * Runs the in-warehouse move screens end to end against a stub WMS server. Each test opens a
 * screen from the main menu's move grid, feeds barcodes through the app's barcode manager and
 * clicks buttons and dialogs. It then checks toasts, screen text and the stock rows left in the
 * stub store. setUp writes into the preferences cache and NetService the state a finished login
 * leaves. Every activity built through open is recorded so tearDown can close it before the server
 * stops. Because server replies arrive asynchronously, waits are done by polling: waitFor idles
 * the main looper until a condition holds.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.Window;
import android.widget.GridView;
import android.widget.Spinner;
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
import com.telvodor.wms.ui.activity.FlutterContainerActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import wms.stub.WmsStubServer;

/** The in-warehouse move tiles (入库移位, 发货放回, 理库, 正残转换, ...) against the stub WMS server, as the seed admin sees them. */
@RunWith(RobolectricTestRunner.class)
public class KuhneMovesTest {
    private WmsStubServer server;
    private Application app;
    private PreferencesCache cache;
    /**
     * Controllers in the order they were opened. openNext pauses the last entry, and the
     * reverse-sowing test resumes the second-to-last.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The state the start leaves: admin logged in with the seed's rights, warehouse 1 and owner 1 chosen. */
    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        // The session id comes from a session the stub opens for the seed admin row, so requests
        // carry the admin's identity in the PHPSESSID cookie value.
        NetService.getInstance().setSession("PHPSESSID=" + server.newSession("demo", admin).id);
        cache = new PreferencesCache(app);
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        JSONObject rights = new JSONObject();
        // Only the pda_stock rights are copied, as a JSON string nested inside the object stored
        // under "Lm".
        rights.put("pda_stock", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        cache.putString("Lm", rights.toJSONString());
        // The stub tables are serialised and parsed back with fastjson into the app's beans. The
        // first row of each table becomes the current warehouse and owner.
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
            // Every recorded controller is taken through pause, stop and destroy in lifecycle
            // order, including screens the test already finished.
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    static void waitFor(BooleanSupplier done) {
        // The deadline is 20 seconds of wall time. On timeout, the latest toast text goes into the
        // failure message, since the screens report refusals through toasts.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Idling runs the main-thread work queued so far, such as callbacks posted when a stub
            // response arrives; without it, conditions that depend on those callbacks could never
            // become true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 10 ms sleep lets background work, such as network calls, progress between
                // idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void waitForToast(String toast) {
        // Only the latest toast is compared, exactly. If it already shows the expected text from
        // an earlier step, the wait returns at once.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the in-warehouse moves tile that opens the fragment and opens it in the container. */
    FragmentContainerActivity_ openTile(String fragment) {
        MainActivity_ menu = open(Robolectric.buildActivity(MainActivity_.class)).get();
        GridView tiles = menu.findViewById(R.id.khune_gridview);
        // Tiles are clicked in order and each started intent is popped, so intents from
        // non-matching tiles are discarded. The first tile whose "fragment" extra equals the
        // requested class name wins.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            tiles.performItemClick(null, i, i);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && fragment.equals(started.getStringExtra("fragment"))) {
                return open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
            }
        }
        // Reached when no tile in the grid starts that fragment. For example, the shared
        // conversion tile opens only the screen of the mode that is currently stored.
        throw new AssertionError("no tile opens " + fragment);
    }

    /** Opens the sub-screen the current one started, with the current one paused. */
    FragmentContainerActivity_ openNext(String fragment) {
        // peek waits without consuming the intent, so the following get pops the very intent that
        // was waited on.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(fragment, next.getStringExtra("fragment"));
        // The previous screen is paused before the next one is built, as Android does when one
        // activity covers another. The last entry of opened is that previous screen.
        opened.get(opened.size() - 1).pause();
        return open(Robolectric.buildActivity(FragmentContainerActivity_.class, next)).get();
    }

    private <A extends android.app.Activity> ActivityController<A> open(ActivityController<A> screen) {
        opened.add(screen);
        // setup takes the screen through create, start, postCreate, resume and visible.
        return screen.setup();
    }

    static String text(android.app.Activity screen, int id) {
        // The cast to TextView also covers EditText fields and button labels.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks 确定 of the dialog the screen shows. */
    static void confirm() {
        // Confirm dialogs may appear only after a server reply, so this waits until the latest
        // dialog is a showing AppCompat AlertDialog; a dialog of any other type is not matched.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static void scan(String code) {
        // Screens that need a server reply are awaited with waitFor after a scan. A check the
        // screen makes locally, like the zero basket limit in the reverse-sowing test, is asserted
        // right after.
        BarcodeManager.getInstance().postBarcode(code);
    }

    private double stock(int position, String spec, int defect) {
        // Rows of every batch are summed, so giving part of a position's stock another batch
        // leaves the total unchanged, as the correction test's 40 shows.
        double sum = 0;
        // getIntValue compares defect as a number: the tests read 0 for good stock and 1 for
        // defective stock.
        for (JSONObject s : server.store().rows("stock", s -> s.getIntValue("position_id") == position
                && spec.equals(s.getString("spec_id")) && s.getIntValue("defect") == defect)) {
            sum += s.getDoubleValue("stock_num");
        }
        return sum;
    }

    @Test
    public void stockinRelocationTakesScannedGoodsOffTheStagingPositionAndPutsThemOnTheStockArea() {
        FragmentContainerActivity_ screen = openTile(StockinExchangedFragment_.class.getName());
        Spinner positions = screen.findViewById(R.id.position_spinner);
        waitFor(() -> positions.getAdapter() != null);
        // The first staging position offered is A-01-01, which is position 1 in the stock rows
        // read later.
        assertEquals("A-01-01", positions.getSelectedItem().toString());

        // Submitting with nothing scanned is refused locally with a toast, so the assertion
        // follows the click without waiting.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请添加货品", ShadowToast.getTextOfLatestToast());
        scan("6901000000011");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.field2)));
        scan("6901000000011");
        waitFor(() -> "货品数量:2".equals(text(screen, R.id.field2)));
        screen.findViewById(R.id.submit).performClick();
        confirm();
        waitForToast("创建移位单成功，请去上架！");
        // Two scanned units leave 118 of spec 101 on position 1. The whole-case test takes 24 from
        // the same stock and expects 96, so both start from 120.
        assertEquals(118, stock(1, "101", 0), 0);

        // Creating the move order starts the shelve screen, which lists the single goods kind to
        // put up.
        FragmentContainerActivity_ shelve = openNext(ShelveGoodsFragment_.class.getName());
        waitFor(() -> "货品种类:1".equals(text(shelve, R.id.field1)));
        scan("A-01-02");
        // A-01-02 is refused as a target, while C-01-01 is accepted next.
        waitForToast("货位错误!");
        scan("C-01-01");
        waitFor(() -> "C-01-01".equals(text(shelve, R.id.position_barcode)));
        scan("6901000000011");
        scan("6901000000011");
        waitForToast("货品全部上架成功!");
        // Position 11 is where C-01-01's goods land, and both shelved units arrive there.
        assertEquals(2, stock(11, "101", 0), 0);
        // Once everything is shelved, the adjust order's status is 90. The refused-put-up test
        // sets 90 by hand to make a put-up fail.
        assertEquals(90, server.store().find("adjust_orders", "adjust_id", "1").getIntValue("status"));
    }

    @Test
    public void goodsBackTakesReturnedGoodsOffTheUnknownPositionAndPutsThemOnThePickArea() {
        FragmentContainerActivity_ screen = openTile(GoodsBackFragment_.class.getName());
        waitFor(() -> "货品总数:0".equals(text(screen, R.id.field2)));
        // pick_area is chosen before scanning, so the later shelving goes to B-01-01.
        screen.findViewById(R.id.pick_area).performClick();
        scan("6901000000059");
        waitFor(() -> "货品总数:1".equals(text(screen, R.id.field2)));
        scan("6901000000059");
        scan("6901000000059");
        waitFor(() -> "货品总数:3".equals(text(screen, R.id.field2)));
        // 未知 holds 3 毛巾.
        scan("6901000000059");
        // A fourth unit exceeds the three already taken and is refused.
        waitForToast("不能多于可用量");
        screen.findViewById(R.id.submit).performClick();
        confirm();
        waitForToast("创建移位单成功，请去上架！");
        // Position 13 is read as the 未知 position, and all 3 units are taken off it, leaving 0.
        assertEquals(0, stock(13, "104", 0), 0);

        FragmentContainerActivity_ shelve = openNext(GoodsBackShelveFragment_.class.getName());
        waitFor(() -> "货品种类:1".equals(text(shelve, R.id.field1)));
        scan("B-01-01");
        waitFor(() -> "B-01-01".equals(text(shelve, R.id.position_barcode)));
        scan("6901000000059");
        scan("6901000000059");
        scan("6901000000059");
        waitForToast("货品全部上架成功!");
        // B-01-01 is position 3, and it receives all 3 units.
        assertEquals(3, stock(3, "104", 0), 0);
    }

    @Test
    public void reorganizeTakesGoodsOffTwoPositionsAndPutsThemWhereverScanned() {
        FragmentContainerActivity_ screen = openTile(ReorganizeStockFragment_.class.getName());
        waitFor(() -> "货品数量:0".equals(text(screen, R.id.field2)));
        scan("A-01-01");
        waitFor(() -> "A-01-01".equals(text(screen, R.id.position_barcode)));
        scan("6901000000011");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.field2)));
        scan("6901000000011");
        waitFor(() -> "货品数量:2".equals(text(screen, R.id.field2)));
        // tv_next closes the first position. Its 2 units are already off position 1, as the 118
        // that follows shows.
        screen.findViewById(R.id.tv_next).performClick();
        waitForToast("请去下一货位");
        assertEquals(118, stock(1, "101", 0), 0);
        scan("A-01-02");
        scan("6901000000028");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.field2)));
        screen.findViewById(R.id.submit).performClick();
        confirm();
        waitForToast("请去上架！");
        // A-01-02, position 2, is left with 39 of spec 102: one unit taken from the 40 the
        // correction test shows there.
        assertEquals(39, stock(2, "102", 0), 0);

        FragmentContainerActivity_ shelve = openNext(ReorganizeShelveFragment_.class.getName());
        // The shelve screen counts all 3 units from both positions together.
        waitFor(() -> "货品数量:3".equals(text(shelve, R.id.field1)));
        scan("B-01-01");
        waitFor(() -> "B-01-01".equals(text(shelve, R.id.position_barcode)));
        scan("6901000000059");
        // 6901000000059 is a goods that is not on this move order.
        waitForToast("请扫描移位单内的货品");
        scan("6901000000011");
        scan("6901000000011");
        waitForToast("上架成功");
        // Spec 101 on position 3 goes to 602 with the 2 units. The round-keeping test leaves 599
        // after taking one off the same stock, so both start from 600.
        assertEquals(602, stock(3, "101", 0), 0);
        scan("C-01-01");
        waitFor(() -> "C-01-01".equals(text(shelve, R.id.position_barcode)));
        scan("6901000000028");
        waitForToast("货品全部上架成功!");
        // The last unit goes to a different scanned position, C-01-01, and that finishes the
        // order.
        assertEquals(1, stock(11, "102", 0), 0);
    }

    /** Clicks the submit button of the remark dialog the screen shows. */
    static void remark() {
        // The remark dialog is recognised by its submits view, not by its dialog type.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.submits) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.submits).performClick();
    }

    /** Picks the row of the list dialog the screen shows. */
    static void pick(int row) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        android.widget.ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view comes straight from the adapter, so the click works even before the list
        // has laid out its children.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }

    @Test
    public void goodToDefectiveTurnsTheScannedGoodsOfAPositionDefectiveOnTheChosenDefectPosition() {
        // With "Lax" false, the conversion tile opens the good-to-defective screen; with true, it
        // opens defective-to-good, as the Flutter route test checks.
        cache.putBoolean("Lax", false);
        FragmentContainerActivity_ screen = openTile(PostivetoDefectFragment_.class.getName());
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rv_listview)).getAdapter() != null);
        // The goods is scanned first and then the position to take it from; each position scan
        // adds one unit.
        scan("6901000000028");
        waitFor(() -> "6901000000028".equals(text(screen, R.id.et_barcode)));
        scan("B-01-01");
        // B-01-01 is not among the positions listed for this goods.
        waitForToast("货位在列表中不存在");
        scan("A-01-02");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.tv_field2)));
        scan("A-01-02");
        waitFor(() -> "货品数量:2".equals(text(screen, R.id.tv_field2)));
        screen.findViewById(R.id.tv_submit).performClick();
        remark();
        // The first row of the position list is taken; the 2 defective units of spec 102 then
        // appear on position 22.
        pick(0);
        waitForToast("提交成功");
        assertEquals(38, stock(2, "102", 0), 0);
        assertEquals(2, stock(22, "102", 1), 0);
    }

    @Test
    public void defectiveToGoodIsReachedBySwitchingAndPutsTheConvertedGoodsOnTheStockArea() {
        cache.putBoolean("Lax", false);
        FragmentContainerActivity_ first = openTile(PostivetoDefectFragment_.class.getName());
        waitFor(() -> ((RecyclerView) first.findViewById(R.id.rv_listview)).getAdapter() != null);
        // tv_end switches the screen to defective-to-good; it is clicked only once it is shown.
        waitFor(() -> first.findViewById(R.id.tv_end).isShown());
        first.findViewById(R.id.tv_end).performClick();
        FragmentContainerActivity_ screen = openNext(DefectPositiveFragment_.class.getName());
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rv_listview)).getAdapter() != null);
        scan("D-01-01");
        waitFor(() -> "D-01-01".equals(text(screen, R.id.et_position)));
        scan("6901000000059");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.tv_field2)));
        scan("6901000000059");
        waitFor(() -> "货品数量:2".equals(text(screen, R.id.tv_field2)));
        screen.findViewById(R.id.stock_tran).performClick();
        remark();
        // Converting takes the 2 units off D-01-01's defective stock, leaving 2. The staging test
        // leaves 3 after converting one, so both start from 4.
        waitForToast("请前去上架");
        assertEquals(2, stock(22, "104", 1), 0);

        FragmentContainerActivity_ shelve = openNext(DefectPositiveShelveFragment_.class.getName());
        scan("6901000000059");
        // good_num counts the units scanned into the shelve screen.
        waitFor(() -> "1".equals(text(shelve, R.id.good_num)));
        scan("C-01-01");
        waitFor(() -> "C-01-01".equals(text(shelve, R.id.position_no)));
        scan("6901000000059");
        waitFor(() -> "2".equals(text(shelve, R.id.good_num)));
        scan("6901000000059");
        // A third unit exceeds the 2 that were converted and is refused.
        waitForToast("数量过多");
        // submit puts both counted units onto C-01-01.
        shelve.findViewById(R.id.submit).performClick();
        waitForToast("全部完成");
        assertEquals(2, stock(11, "104", 0), 0);

        // The last mode used is the one the tile opens next.
        openTile(DefectPositiveFragment_.class.getName());
    }

    /** The Flutter route of 正残转换 opens the conversion screen of the mode last used, as the tile does. */
    @Test
    public void theFlutterRouteOpensTheConversionScreenOfTheLastModeUsed() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        FlutterContainerActivity host = open(Robolectric.buildActivity(FlutterContainerActivity.class)).get();
        // The engine is fetched from FlutterEngineCache under the key Lkn, where the host activity
        // left it.
        DartExecutor dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
        Map<String, Object> args = new HashMap<>();
        // The route arguments name the 正残转换 module and its rights key.
        args.put("module_name", "正残转换");
        args.put("rights_key", "pda_defect_transfer");

        cache.putBoolean("Lax", false);
        dart.callFromDart("route_plugin", "route", args);
        // The started intents here are read from the host activity's shadow, not from the
        // application's.
        assertEquals(PostivetoDefectFragment_.class.getName(), shadowOf(host).getNextStartedActivity().getStringExtra("fragment"));
        cache.putBoolean("Lax", true);
        dart.callFromDart("route_plugin", "route", args);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DefectPositiveFragment_.class.getName(), started.getStringExtra("fragment"));
        FragmentContainerActivity_ screen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
        scan("D-01-01");
        waitFor(() -> "D-01-01".equals(text(screen, R.id.et_position)));
        scan("6901000000028");
        // Spec 102's goods code is not on D-01-01, so the defective-to-good screen opened by the
        // route refuses it.
        waitForToast("货品在当前货位上不存在");
    }

    @Test
    public void reverseSowingCollectsGoodsIntoBasketsAndPutsThemOnThePickArea() {
        FragmentContainerActivity_ screen = openTile(ReverseSowingFragment_.class.getName());
        Spinner positions = screen.findViewById(R.id.position_spinner);
        waitFor(() -> positions.getAdapter() != null);
        assertEquals("A-01-01", positions.getSelectedItem().toString());
        ((TextView) screen.findViewById(R.id.max_num)).setText("0");
        // The maximum basket count was set to 0 just before this, and the scan is refused locally,
        // so the toast is checked without waiting.
        scan("6901000000011");
        assertEquals("最大框数不能为0", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.max_num)).setText("20");
        scan("6901000000011");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.field2)));
        // The first unit goes into basket 1, which the toast announces.
        assertEquals("1号筐", ShadowToast.getTextOfLatestToast());
        scan("6901000000011");
        waitFor(() -> "货品数量:2".equals(text(screen, R.id.field2)));
        screen.findViewById(R.id.pick).performClick();
        confirm();
        waitForToast("请去上架！");
        assertEquals(118, stock(1, "101", 0), 0);

        FragmentContainerActivity_ shelve = openNext(ReverseSowingShelveFragment_.class.getName());
        scan("C-01-01");
        // C-01-01 is not the position the shelve screen asks for; B-01-01 is.
        waitForToast("请扫描当前货位");
        scan("B-01-01");
        waitFor(() -> "B-01-01".equals(text(shelve, R.id.position_barcode)));
        scan("6901000000011");
        scan("6901000000011");
        waitForToast("货品全部上架成功!");
        assertEquals(602, stock(3, "101", 0), 0);
    }

    @Test
    public void goodsCorrectionGivesPartOfAPositionsStockAnotherBatch() {
        FragmentContainerActivity_ screen = openTile(BatchExpireDateCorrectFragment_.class.getName());
        waitFor(() -> screen.findViewById(R.id.ll_goodBarcode).isShown());
        // Scanning the 未知 position is refused on this screen.
        scan("未知");
        waitForToast("不支持未知货位");
        scan("A-01-02");
        waitFor(() -> "A-01-02".equals(text(screen, R.id.et_positionNo)));
        scan("6901000000028");
        // tv_correctStock shows the 40 units of spec 102 on A-01-02, and each goods scan raises
        // the count to correct by one.
        waitFor(() -> "40".equals(text(screen, R.id.tv_correctStock)));
        assertEquals("1", text(screen, R.id.et_correctNum));
        scan("6901000000028");
        waitFor(() -> "2".equals(text(screen, R.id.et_correctNum)));
        ((TextView) screen.findViewById(R.id.et_batch)).setText("B2025A");
        screen.findViewById(R.id.tv_sure).performClick();
        waitForToast("纠错成功");
        // The total stays 40 because stock sums across batches. The new batch B2025A holds the 2
        // corrected units in a single row.
        assertEquals(40, stock(2, "102", 0), 0);
        List<JSONObject> corrected = server.store().rows("stock", s -> s.getIntValue("position_id") == 2 && "B2025A".equals(s.getString("batch_no")));
        assertEquals(1, corrected.size());
        assertEquals(2, corrected.get(0).getDoubleValue("stock_num"), 0);
    }

    @Test
    public void putBackByOrderPutsTheCancelledOrdersGoodsFromTheUnknownPositionBackWhereTheyWerePicked() {
        FragmentContainerActivity_ screen = openTile(PressOrderReplaceFragment_.class.getName());
        // An order that is not cancelled is refused.
        scan("LN1001");
        waitForToast("\u8ba2\u5355\u72b6\u6001\u4e0d\u662f\u5df2\u53d6\u6d88");
        // LN1801 is accepted and brings up the put-back layout.
        scan("LN1801");
        waitFor(() -> screen.findViewById(R.id.rl_showLayout).isShown());
        scan("B-01-01");
        waitForToast("\u8d27\u4f4d\u4e0d\u6b63\u786e");
        // After B-01-01 was refused, A-01-02 is accepted.
        scan("A-01-02");
        waitFor(() -> "A-01-02".equals(text(screen, R.id.et_positionBarcode)));
        scan("6901000000059");
        scan("6901000000059");
        // tv_shelvesNum ends with the scanned count after a space.
        waitFor(() -> text(screen, R.id.tv_shelvesNum).endsWith(" 2"));
        screen.findViewById(R.id.tv_submit).performClick();
        confirm();
        waitForToast("\u4e0a\u67b6\u6210\u529f");
        // Of the 3 units on 未知, 2 go back to position 2, leaving 1.
        assertEquals(1, stock(13, "104", 0), 0);
        assertEquals(2, stock(2, "104", 0), 0);
    }

    @Test
    public void containerPutAwayMovesTheScannedGoodsOfAContainerOntoTheScannedPosition() {
        FragmentContainerActivity_ screen = openTile(ContainerShelvesFragment_.class.getName());
        scan("RQ-01");
        waitFor(() -> "RQ-01".equals(text(screen, R.id.et_container)));
        scan("6901000000011");
        // 6901000000011 is not in container RQ-01.
        waitForToast("货品不在容器内");
        scan("6901000000059");
        waitFor(() -> "6901000000059".equals(text(screen, R.id.et_barcode)));
        scan("C-01-01");
        waitFor(() -> "C-01-01".equals(text(screen, R.id.et_position)));
        // The goods scan before the position and the one after it both count, so 2 units end on
        // position 11 and 1 is left at position 14.
        scan("6901000000059");
        screen.findViewById(R.id.tv_next).performClick();
        waitForToast("上架成功");
        assertEquals(1, stock(14, "104", 0), 0);
        assertEquals(2, stock(11, "104", 0), 0);
        // One 毛巾 is left in the container: finishing needs a position.
        screen.findViewById(R.id.tv_finish).performClick();
        assertEquals("货位不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.et_position)).setText("C-01-01");
        screen.findViewById(R.id.tv_finish).performClick();
        confirm();
        waitForToast("完成上架");
        // Finishing closes the position adjust with status 90 and clears the container field for
        // the next container.
        assertEquals(90, server.store().find("position_adjusts", "stock_adjust_id", "1").getIntValue("status"));
        assertEquals("", text(screen, R.id.et_container));
    }

    private void setting(String name, String key, String value) {
        // JSONObject(true) keeps the columns in insertion order.
        JSONObject row = new JSONObject(true);
        row.put("warehouse_id", 0);
        row.put("owner_id", 0);
        row.put("name", name);
        row.put("key", key);
        row.put("value", value);
        // The settings must be inserted before openTile, because the screen reads them while it
        // loads.
        server.store().insert("sys_settings", row);
    }

    /** Whole-case management of the stock area: goods codes are refused, a box counts whole and only once. */
    @Test
    public void stockinRelocationUnderWholeCaseManagementTakesBoxesOnlyAndEachOnce() {
        setting("quick_up", "pda_stock_zone_whole_case_management", "1");
        setting("quick_up", "boxcode_allow_repeat", "0");
        FragmentContainerActivity_ screen = openTile(StockinExchangedFragment_.class.getName());
        // The settings come after the positions; the loading dialog stays up until they are in.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.position_spinner)).getAdapter() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        scan("6901000000011");
        waitForToast("开启备货区整箱管理，请扫描箱码");
        scan("BOX0001");
        // One box code counts as 24 units of the goods.
        waitFor(() -> "货品数量:24".equals(text(screen, R.id.field2)));
        scan("BOX0001");
        // With boxcode_allow_repeat set to 0, a second scan of the same box is refused and the
        // count stays at 24.
        waitForToast("此箱码已扫描，不能再扫描");
        assertEquals("货品数量:24", text(screen, R.id.field2));
        screen.findViewById(R.id.submit).performClick();
        confirm();
        waitForToast("创建移位单成功，请去上架！");
        // 120 minus the 24 units of the box leaves 96 on position 1.
        assertEquals(96, stock(1, "101", 0), 0);
    }

    /** A put-up the server refuses is kept: scans wait until 提交 sends it again. */
    @Test
    public void aRefusedPutUpIsKeptAndSentAgainBySubmit() {
        FragmentContainerActivity_ screen = openTile(StockinExchangedFragment_.class.getName());
        waitFor(() -> ((Spinner) screen.findViewById(R.id.position_spinner)).getAdapter() != null);
        scan("6901000000011");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.field2)));
        screen.findViewById(R.id.submit).performClick();
        confirm();
        FragmentContainerActivity_ shelve = openNext(ShelveGoodsFragment_.class.getName());
        JSONObject order = server.store().find("adjust_orders", "adjust_id", "1");
        // The order row returned by find is edited directly; status 90 makes the next put-up fail,
        // as it does for a finished order.
        order.put("status", 90);
        scan("C-01-01");
        waitFor(() -> "C-01-01".equals(text(shelve, R.id.position_barcode)));
        scan("6901000000011");
        waitForToast("移位单不存在或已完成");
        scan("6901000000011");
        // A further scan is refused while a failed put-up is still pending.
        waitForToast("有提交失败的货品，请点击提交");
        // With the status back at 10, submit resends the kept unit and finishes the order.
        order.put("status", 10);
        shelve.findViewById(R.id.submit).performClick();
        waitForToast("货品全部上架成功!");
        // Only 1 unit is on C-01-01, so the retry did not count the unit twice.
        assertEquals(1, stock(11, "101", 0), 0);
    }

    /** 下一个 keeps the goods of a round: the submit turns every round's goods defective. */
    @Test
    public void goodToDefectiveSubmitsEveryRoundKeptByNext() {
        cache.putBoolean("Lax", false);
        FragmentContainerActivity_ screen = openTile(PostivetoDefectFragment_.class.getName());
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rv_listview)).getAdapter() != null);
        screen.findViewById(R.id.tv_next).performClick();
        // tv_next with nothing scanned is refused locally.
        assertEquals("请扫描货品", ShadowToast.getTextOfLatestToast());
        scan("6901000000028");
        waitFor(() -> "6901000000028".equals(text(screen, R.id.et_barcode)));
        scan("A-01-02");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.tv_field2)));
        screen.findViewById(R.id.tv_next).performClick();
        // The kept round is confirmed, and the barcode field then clears for the next round.
        confirm();
        waitFor(() -> "".equals(text(screen, R.id.et_barcode)));
        scan("6901000000011");
        waitFor(() -> "6901000000011".equals(text(screen, R.id.et_barcode)));
        scan("B-01-01");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.tv_field2)));
        screen.findViewById(R.id.tv_submit).performClick();
        remark();
        pick(0);
        waitForToast("提交成功");
        // Each round's unit is taken off its own position, 40 to 39 for spec 102 and 600 to 599
        // for spec 101, and both end defective on position 22.
        assertEquals(39, stock(2, "102", 0), 0);
        assertEquals(599, stock(3, "101", 0), 0);
        assertEquals(1, stock(22, "102", 1), 0);
        assertEquals(1, stock(22, "101", 1), 0);
    }

    /** A submit whose position choice is cancelled leaves the rounds kept by next as they were. */
    @Test
    public void goodToDefectiveSubmitsAKeptRoundOnceAfterACancelledSubmit() {
        cache.putBoolean("Lax", false);
        FragmentContainerActivity_ screen = openTile(PostivetoDefectFragment_.class.getName());
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rv_listview)).getAdapter() != null);
        for (int round = 0; round < 2; round++) {
            scan("6901000000028");
            waitFor(() -> "6901000000028".equals(text(screen, R.id.et_barcode)));
            scan("A-01-02");
            waitFor(() -> "货品数量:1".equals(text(screen, R.id.tv_field2)));
            if (round == 0) {
                screen.findViewById(R.id.tv_next).performClick();
                confirm();
                waitFor(() -> "".equals(text(screen, R.id.et_barcode)));
            }
        }
        screen.findViewById(R.id.tv_submit).performClick();
        remark();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Cancelling the position choice drops this submit, and the screen keeps the kept round
        // and the current one.
        ShadowDialog.getLatestDialog().cancel();
        screen.findViewById(R.id.tv_submit).performClick();
        remark();
        pick(0);
        waitForToast("提交成功");
        // 40 minus 2 is 38: the kept round and the current one are each submitted once, despite
        // the cancelled attempt.
        assertEquals(38, stock(2, "102", 0), 0);
        assertEquals(2, stock(22, "102", 1), 0);
    }

    /** 暂存区 converts at once onto the chosen staging position; nothing waits to be put up. */
    @Test
    public void defectiveToGoodOntoAStagingPositionConvertsAtOnce() {
        cache.putBoolean("Lax", true);
        FragmentContainerActivity_ screen = openTile(DefectPositiveFragment_.class.getName());
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rv_listview)).getAdapter() != null);
        // zancun with nothing scanned is refused locally.
        screen.findViewById(R.id.zancun).performClick();
        assertEquals("请添加货品", ShadowToast.getTextOfLatestToast());
        scan("D-01-01");
        waitFor(() -> "D-01-01".equals(text(screen, R.id.et_position)));
        scan("6901000000059");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.tv_field2)));
        screen.findViewById(R.id.zancun).performClick();
        remark();
        // The second row of the position list is chosen here, and the converted unit lands as good
        // stock on position 2.
        pick(1);
        waitForToast("转换成功");
        // 4 minus the 1 converted unit leaves 3 defective units of spec 104 on D-01-01.
        assertEquals(3, stock(22, "104", 1), 0);
        assertEquals(1, stock(2, "104", 0), 0);
    }

    /** The edit menu shows each row's 删除; a confirmed delete takes the goods off the list. */
    @Test
    public void theEditMenuDeletesAScannedGoods() {
        FragmentContainerActivity_ screen = openTile(StockinExchangedFragment_.class.getName());
        waitFor(() -> ((Spinner) screen.findViewById(R.id.position_spinner)).getAdapter() != null);
        scan("6901000000011");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.field2)));
        RecyclerView list = screen.findViewById(R.id.rcv_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView delete = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_bt_goods);
        // The row's delete button stays hidden until edit mode is on.
        assertEquals(false, delete.isShown());

        MenuItem edit = shadowOf(screen).getOptionsMenu().findItem(R.id.action_edit);
        // The click is delivered through onMenuItemSelected as the options panel would deliver it;
        // in edit mode the item's title becomes 完成.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, edit);
        assertEquals("完成", edit.getTitle().toString());
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_bt_goods).isShown());
        TextView shown = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_bt_goods);
        assertEquals("删除", shown.getText().toString());
        shown.performClick();
        confirm();
        // After the confirmed delete, the kind count drops to 0.
        waitFor(() -> "货品种类:0".equals(text(screen, R.id.field1)));
    }

    @Test
    public void aReverseSowingOrderLeftOnItsShelveScreenKeepsItsTaskWhenTheSowingIsSavedToo() {
        FragmentContainerActivity_ screen = openTile(ReverseSowingFragment_.class.getName());
        Spinner positions = screen.findViewById(R.id.position_spinner);
        waitFor(() -> positions.getAdapter() != null);
        ((TextView) screen.findViewById(R.id.max_num)).setText("20");
        scan("6901000000011");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.field2)));
        screen.findViewById(R.id.pick).performClick();
        confirm();
        waitForToast("请去上架！");

        // Both screens are left through 返回, which saves what each holds.
        cache.putBoolean("Lfm", true);
        // Lfm is already set when the shelve screen opens, so both screens leave with it on.
        FragmentContainerActivity_ shelve = openNext(ReverseSowingShelveFragment_.class.getName());
        shelve.onBackPressed();
        // Back asks for confirmation, and confirming saves the screen's contents and finishes it.
        confirm();
        waitFor(shelve::isFinishing);
        // openNext paused the sowing screen, so it is resumed before its own back press.
        opened.get(opened.size() - 2).resume();
        screen.onBackPressed();
        confirm();
        waitFor(screen::isFinishing);

        // The tile offers the order's shelving to resume.
        openTile(ReverseSowingFragment_.class.getName());
        // Reopening the tile shows a task list dialog, and each row's type text is read from a
        // freshly built row view.
        android.widget.ListView tasks = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            types.add(((TextView) tasks.getAdapter().getView(i, null, tasks).findViewById(R.id.type)).getText().toString());
        }
        // The order's 上架 task must still be offered after the sowing screen has also saved its
        // contents.
        assertTrue(types.toString(), types.contains("上架"));
    }
}
