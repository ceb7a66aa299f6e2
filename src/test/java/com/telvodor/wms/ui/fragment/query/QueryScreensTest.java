/*
 * Drives the menu's query and in-warehouse move screens against the stub WMS server. setUp points
 * NetService at the stub and writes the session, the admin's pda_stock rights and the current
 * warehouse and owner into preferences. openTile clicks tiles of a menu grid until one starts the
 * wanted fragment. Scans go through BarcodeManager.postBarcode, and waitFor idles the main looper
 * until a condition holds or 20 s pass. touch presses a ListView row for a chosen time, so a test
 * can pick between a tap and a long press. Every controller opened is recorded so tearDown can
 * close it.
 */
package com.telvodor.wms.ui.fragment.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.activity.MainActivity_;
import com.telvodor.wms.ui.fragment.kuhne.FastShelvesFragment_;
import com.telvodor.wms.ui.fragment.kuhne.PositionContactFragment_;
import com.telvodor.wms.ui.fragment.kuhne.PositionInventoryFragment_;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import wms.stub.WmsStubServer;

/** The menu's query and in-warehouse move tiles against the stub WMS server, as the seed admin sees them. */
@RunWith(RobolectricTestRunner.class)
public class QueryScreensTest {
    private WmsStubServer server;
    private Application app;
    /**
     * Every controller built through open, closed in reverse of nothing: tearDown pauses, stops
     * and destroys them in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The state the start leaves: admin logged in with the seed's rights, warehouse 1 and owner 1 chosen. */
    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        // Unlike the Flutter route, the session goes straight into NetService with a stub session
        // id for the admin.
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        NetService.getInstance().setSession("PHPSESSID=" + server.newSession("demo", admin).id);
        PreferencesCache cache = new PreferencesCache(app);
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        JSONObject rights = new JSONObject();
        // "Lm" holds a JSON object whose pda_stock value is the admin's pda_stock rights array
        // serialised again as a string, so the value is a string nested inside JSON.
        rights.put("pda_stock", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        cache.putString("Lm", rights.toJSONString());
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
            // Controllers that a test already paused are stopped and destroyed here too.
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    static void waitFor(BooleanSupplier done) {
        // The deadline is wall-clock time. Each round runs queued main-thread work, then sleeps 10
        // ms so background requests can answer.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked, so callers and lambdas need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Clicks the menu tile of the grid and opens the screen it starts in the container. */
    FragmentContainerActivity_ openTile(int grid, String fragment) {
        // The menu is opened through open, so tearDown closes it too.
        MainActivity_ menu = open(Robolectric.buildActivity(MainActivity_.class)).get();
        GridView tiles = menu.findViewById(grid);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            tiles.performItemClick(null, i, i);
            // getNextStartedActivity consumes the intent, so a tile that starts another fragment
            // leaves nothing queued for the next round. It is null when a click starts nothing.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && fragment.equals(started.getStringExtra("fragment"))) {
                return open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
            }
        }
        // Reached when no tile of the grid starts the wanted fragment.
        throw new AssertionError("no tile opens " + fragment);
    }

    private <A extends android.app.Activity> ActivityController<A> open(ActivityController<A> screen) {
        // The controller is recorded before setup runs.
        opened.add(screen);
        return screen.setup();
    }

    /**
     * A finger on the row, once it is laid out: pressed at the middle of its shown part, held for hold ms, lifted.
     * A row off the screen is scrolled to first.
     */
    public static void touch(ListView list, int row, long hold) {
        // Each round idles 20 ms. It returns false while a layout is pending. A row outside the
        // visible range is selected to scroll it in, and the next round checks again.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (list.isLayoutRequested()) {
                return false;
            }
            if (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()) {
                list.setSelection(row);
                return false;
            }
            return true;
        });
        // Children exist only for visible rows, so the child index is offset by the first visible
        // position. With row 5 and the first visible row at 3, this is child 2.
        View shown = list.getChildAt(row - list.getFirstVisiblePosition());
        float x = list.getWidth() / 2f;
        // The press lands in the middle of the part on screen. For a row from -20 to 60 in a
        // 400-high list, y is (0 + 60) / 2 = 30.
        float y = (Math.max(shown.getTop(), 0) + Math.min(shown.getBottom(), list.getHeight())) / 2f;
        // Down and up share one downTime. With hold 0 this is a tap. Tests pass tapTimeout +
        // longPressTimeout + 1 for a long press.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // A ListView performs the row click after the pressed-state delay that follows ACTION_UP.
        // Idling 1 ms past it lets that click run before touch returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 1));
    }

    private static String text(FragmentContainerActivity_ screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void stockQueryShowsTheStockOfAScannedGoodsAndPosition() {
        FragmentContainerActivity_ screen = openTile(R.id.search_gridview, StockDetailFragment_.class.getName());
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);

        // A scan outside the second field is a goods scan: the goods' stock per position.
        BarcodeManager.getInstance().postBarcode("6901000000011");
        // The water lies on two positions holding 720 in total.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("货位数量:2", text(screen, R.id.field1));
        assertEquals("货品数量:720", text(screen, R.id.field2));

        // The second field is the position: every owner's goods on it.
        ((TextView) screen.findViewById(R.id.goods_barcode)).setText("A-01-01");
        screen.findViewById(R.id.btn_goods_query).performClick();
        // The position query counts goods kinds, and the field changes from the goods query's text
        // when the answer arrives. The total of 150 is 120 water and 30 detergent on A-01-01.
        waitFor(() -> "货品种类:2".equals(text(screen, R.id.field1)));
        assertEquals("货品数量:150", text(screen, R.id.field2));
    }

    @Test
    public void stockQueryOfAnUnknownBarcodeEmptiesTheList() {
        FragmentContainerActivity_ screen = openTile(R.id.search_gridview, StockDetailFragment_.class.getName());
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        ((TextView) screen.findViewById(R.id.position_barcode)).setText("699");
        screen.findViewById(R.id.btn_position_query).performClick();
        waitFor(() -> "条码699不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("货位数量:0", text(screen, R.id.field1));
    }

    @Test
    public void stockQueryWorksWhenTheChartSettingIsNotConfigured() {
        // Removes allow_show_chart from the stub's sys_settings before the screen loads them. The
        // cast is needed because the table's items come back as Object.
        server.store().table("sys_settings").removeIf(s -> "allow_show_chart".equals(((JSONObject) s).getString("key")));
        FragmentContainerActivity_ screen = openTile(R.id.search_gridview, StockDetailFragment_.class.getName());
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        BarcodeManager.getInstance().postBarcode("6901000000011");
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void positionQueryFindsGoodsByNameAndShowsTheirPositions() {
        FragmentContainerActivity_ screen = openTile(R.id.search_gridview, PositionSearchFragment_.class.getName());
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        ((TextView) screen.findViewById(R.id.ev_goods_name)).setText("饼干");
        screen.findViewById(R.id.goods_name_search).performClick();
        // One goods matches 饼干.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Tapping the result opens an AlertDialog of its positions. Its first row is built
        // straight from the dialog list's adapter.
        touch(list, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("A-01-02", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.position)).getText().toString());
    }

    /** Clicks 确定 of the confirm dialog the screen shows. */
    static void confirm() {
        // Waits for the latest dialog to be an AlertDialog that is showing, then presses its
        // positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void infoMaintenanceChangesTheScannedGoodsInfoOnTheServer() {
        FragmentContainerActivity_ screen = openTile(R.id.search_gridview, InfoMaintenanceFragment_.class.getName());
        // The screen starts on its menu: submit hidden and the goods-info entry shown. Tapping the
        // image enters goods mode.
        waitFor(() -> !screen.findViewById(R.id.btn_submit).isShown() && screen.findViewById(R.id.ll_goodImage).isShown());
        screen.findViewById(R.id.iv_good_image).performClick();
        BarcodeManager.getInstance().postBarcode("6901000000028");
        waitFor(() -> "饼干".equals(text(screen, R.id.tv_good_name)));

        ((TextView) screen.findViewById(R.id.et_weight)).setText("0.25");
        ((TextView) screen.findViewById(R.id.et_unitRatio)).setText("24");
        screen.findViewById(R.id.btn_submit).performClick();
        confirm();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // 6901000000028 is spec "102" in the stub, and its weight and unit_ratio now hold the
        // submitted values.
        JSONObject goods = server.store().find("goods", "spec_id", "102");
        assertEquals(0.25, goods.getDoubleValue("weight"), 0);
        assertEquals(24, goods.getDoubleValue("unit_ratio"), 0);
    }

    @Test
    public void alarmStockIsCheckedThenSetForTheGoodsOnThePosition() {
        FragmentContainerActivity_ screen = openTile(R.id.search_gridview, InfoMaintenanceFragment_.class.getName());
        // Stock mode takes a goods scan, then a position scan. Either the short name or the full
        // name marks the goods as loaded.
        waitFor(() -> screen.findViewById(R.id.ll_stockImage).isShown());
        screen.findViewById(R.id.iv_stock_image).performClick();
        BarcodeManager.getInstance().postBarcode("6901000000011");
        BarcodeManager.getInstance().postBarcode("B-01-01");
        waitFor(() -> "水".equals(text(screen, R.id.tv_short_name)) || "矿泉水".equals(text(screen, R.id.tv_good_name)));

        ((TextView) screen.findViewById(R.id.et_maxStock)).setText("30");
        ((TextView) screen.findViewById(R.id.et_alarmStock)).setText("50");
        screen.findViewById(R.id.btn_submit).performClick();
        // Checked at once, without waiting: an alarm of 50 above a maximum of 30 is refused before
        // any submission.
        assertEquals("警戒库存不能大于最大容量", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.et_maxStock)).setText("800");
        screen.findViewById(R.id.btn_submit).performClick();
        confirm();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stock row on position_id 3 carries both new limits.
        JSONObject stock = server.store().rows("stock", s -> s.getIntValue("position_id") == 3).get(0);
        assertEquals(800, stock.getDoubleValue("max_stock"), 0);
        assertEquals(50, stock.getDoubleValue("alarm_stock"), 0);
    }

    private double stock(int position, String spec) {
        // Adds up every matching row, so the result is 0 when none is left, as after a move
        // empties the position.
        double sum = 0;
        for (JSONObject s : server.store().rows("stock", s -> s.getIntValue("position_id") == position && spec.equals(s.getString("spec_id")))) {
            sum += s.getDoubleValue("stock_num");
        }
        return sum;
    }

    @Test
    public void positionAdjustMovesTheChosenGoodsToTheScannedPosition() {
        // Position adjust lists the goods of the scanned position for the current owner.
        FragmentContainerActivity_ screen = openTile(R.id.khune_gridview, PositionContactFragment_.class.getName());
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        BarcodeManager.getInstance().postBarcode("A-01-01");
        // Only the current owner's goods: the other owner's 洗衣液 on A-01-01 stays out.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.setItemChecked(0, true);
        // Submitting the chosen row moves to the second step, labelled 调入货位:.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("调入货位:", text(screen, R.id.position_type));

        // The second step lists the chosen goods unchecked: they are chosen again for the move.
        list.setItemChecked(0, true);
        // An unknown target position is refused with a toast, and the move is not made.
        BarcodeManager.getInstance().postBarcode("Z-99");
        screen.findViewById(R.id.submit).performClick();
        waitFor(() -> "货位Z-99不存在".equals(ShadowToast.getTextOfLatestToast()));

        BarcodeManager.getInstance().postBarcode("A-01-02");
        screen.findViewById(R.id.submit).performClick();
        // The whole 120 water moves from position 1 to position 2, and the screen returns to its
        // first step.
        waitFor(() -> "调整成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, stock(1, "101"), 0);
        assertEquals(120, stock(2, "101"), 0);
        assertEquals("调出货位:", text(screen, R.id.position_type));
    }

    @Test
    public void quickPutAwayMovesTheScannedGoodsFromTheChosenPositionToTheScannedOne() {
        FragmentContainerActivity_ screen = openTile(R.id.khune_gridview, FastShelvesFragment_.class.getName());
        Spinner from = screen.findViewById(R.id.sp_fromPosition);
        // The screen is ready once the type spinner has an adapter, and the from-position spinner
        // starts on A-01-01.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.sp_positionType)).getAdapter() != null);
        assertEquals("A-01-01", from.getSelectedItem().toString());

        // 饼干 lies on A-01-02 only.
        BarcodeManager.getInstance().postBarcode("6901000000028");
        // The scanned goods is not on the from position, so it is refused.
        waitFor(() -> "移出货位上没有此货品".equals(ShadowToast.getTextOfLatestToast()));
        // Goods first: a goods, then the target position, then the goods again.
        BarcodeManager.getInstance().postBarcode("6901000000011");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.tv_goodsNum)));
        BarcodeManager.getInstance().postBarcode("A-01-02");
        BarcodeManager.getInstance().postBarcode("6901000000011");
        // The second water scan counts toward the target position, bringing the count to 2.
        waitFor(() -> "货品数量:2".equals(text(screen, R.id.tv_goodsNum)));
        screen.findViewById(R.id.tv_finsh).performClick();
        confirm();
        waitFor(() -> "上架完成".equals(ShadowToast.getTextOfLatestToast()));
        // Finishing moves the 2 scanned units: 120 - 2 = 118 stay, and 2 arrive.
        assertEquals(118, stock(1, "101"), 0);
        assertEquals(2, stock(2, "101"), 0);
    }

    @Test
    public void quickPutAwayStillShowsGoodsAddedPositionFirstWhenTheOrderTurnsBackToGoodsFirst() {
        FragmentContainerActivity_ screen = openTile(R.id.khune_gridview, FastShelvesFragment_.class.getName());
        waitFor(() -> ((Spinner) screen.findViewById(R.id.sp_positionType)).getAdapter() != null);
        // Position first: goods scanned after the target position get no recommended position.
        screen.findViewById(R.id.iv_exchange).performClick();
        BarcodeManager.getInstance().postBarcode("A-01-02");
        BarcodeManager.getInstance().postBarcode("6901000000011");
        waitFor(() -> "货品数量:1".equals(text(screen, R.id.tv_goodsNum)));
        // Goods first again: the row is now bound with the recommended-position tip.
        screen.findViewById(R.id.iv_exchange).performClick();
        BarcodeManager.getInstance().postBarcode("A-01-02");
        BarcodeManager.getInstance().postBarcode("6901000000011");
        waitFor(() -> "货品数量:2".equals(text(screen, R.id.tv_goodsNum)));
        RecyclerView list = screen.findViewById(R.id.rlv_list);
        // Waits for the list to finish its layout before the row children are read.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !list.isLayoutRequested();
        });
        assertEquals("A-01-01", ((TextView) list.getChildAt(0).findViewById(R.id.tv_tipsPosition)).getText().toString());
        // The tip has no recommended position to show: a tap on it leaves the screen as it is.
        list.getChildAt(0).findViewById(R.id.tv_tipsPosition).performClick();
        // The count is unchanged at 2.
        assertEquals("货品数量:2", text(screen, R.id.tv_goodsNum));
    }

    @Test
    public void positionStocktakeSetsTheCountedStockWhenFinished() {
        FragmentContainerActivity_ screen = openTile(R.id.khune_gridview, PositionInventoryFragment_.class.getName());
        // PositionInventoryFragment first shows a dialog. Choosing its second entry starts the
        // count, confirmed by the 请开始盘点 toast.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.new_btn) != null);
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.new_btn)).setSelection(1);
        waitFor(() -> "请开始盘点".equals(ShadowToast.getTextOfLatestToast()));

        BarcodeManager.getInstance().postBarcode("A-01-01");
        ListView list = screen.findViewById(R.id.list_view);
        // Scanning the position lists one row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        BarcodeManager.getInstance().postBarcode("6901000000011");
        BarcodeManager.getInstance().postBarcode("6901000000011");
        screen.findViewById(R.id.finsh).performClick();
        confirm();
        waitFor(() -> "盘点完成".equals(ShadowToast.getTextOfLatestToast()));
        // Two scans of the water set its stock on position 1 to 2, and order PD1 reaches status
        // 90.
        assertEquals(2, stock(1, "101"), 0);
        assertEquals(90, server.store().find("stock_pds", "pd_sys_no", "PD1").getIntValue("status"));
    }

    @Test
    public void aStockRowOpensTheMoveScreenWhichPutsTheGoodsOnTheScannedPosition() {
        FragmentContainerActivity_ query = openTile(R.id.search_gridview, StockDetailFragment_.class.getName());
        ListView list = query.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        BarcodeManager.getInstance().postBarcode("6901000000011");
        waitFor(() -> list.getAdapter().getCount() == 2);
        // A tap on a stock row starts ShelveOneGoodsFragment_ in a new container.
        touch(list, 0, 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent move = shadowOf(app).getNextStartedActivity();
        assertEquals(ShelveOneGoodsFragment_.class.getName(), move.getStringExtra("fragment"));

        // Pausing the query screen keeps it from taking the scans meant for the move screen, since
        // the scanner dispatch is process-wide.
        opened.get(opened.size() - 1).pause();
        FragmentContainerActivity_ screen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, move)).get();
        BarcodeManager.getInstance().postBarcode("A-01-02");
        BarcodeManager.getInstance().postBarcode("6901000000011");
        // The target position comes first, then the goods. One unit is on the scan, out of the 120
        // on the source.
        waitFor(() -> "已上架量:1".equals(text(screen, R.id.field2)));
        assertEquals("货品数量:120", text(screen, R.id.field1));
        screen.findViewById(R.id.submit).performClick();
        confirm();
        waitFor(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        // Submitting moves that one unit: 120 - 1 = 119 stay, and 1 arrives.
        assertEquals(119, stock(1, "101"), 0);
        assertEquals(1, stock(2, "101"), 0);
    }

    @Test
    public void aHalfUnitTypedOnTheMoveScreenIsPutAway() {
        FragmentContainerActivity_ query = openTile(R.id.search_gridview, StockDetailFragment_.class.getName());
        ListView list = query.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        BarcodeManager.getInstance().postBarcode("6901000000011");
        waitFor(() -> list.getAdapter().getCount() == 2);
        touch(list, 0, 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened.get(opened.size() - 1).pause();
        FragmentContainerActivity_ screen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, shadowOf(app).getNextStartedActivity())).get();
        BarcodeManager.getInstance().postBarcode("A-01-02");
        RecyclerView rows = screen.findViewById(R.id.rlv_list);
        // Waits until the first row of the list is bound before its quantity field is typed into.
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_pickNum)).setText("0.5");
        screen.findViewById(R.id.submit).performClick();
        confirm();
        waitFor(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        // A typed 0.5 moves half a unit, leaving 120 - 0.5 = 119.5.
        assertEquals(119.5, stock(1, "101"), 0);
    }

    @Test
    public void twoStockRowsChosenByFingerLeaveMultiSelectOnF2AndOpenTheMoveScreenWithBothOnF1() {
        FragmentContainerActivity_ screen = openTile(R.id.search_gridview, StockDetailFragment_.class.getName());
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        ((TextView) screen.findViewById(R.id.goods_barcode)).setText("B-01-01");
        screen.findViewById(R.id.btn_goods_query).performClick();
        // B-01-01 holds three kinds of goods, so rows 0 and 1 both exist.
        waitFor(() -> "货品种类:3".equals(text(screen, R.id.field1)));

        // A long press enters multi-select with the row chosen, a tap chooses the second.
        for (int key : new int[] {KeyEvent.KEYCODE_F2, KeyEvent.KEYCODE_F1}) {
            // A hold longer than the tap and long-press timeouts together makes this a long press.
            // The following touch, with hold 0, is a tap.
            touch(list, 0, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 1);
            touch(list, 1, 0);
            assertEquals(2, list.getCheckedItemCount());
            // F2 on the first round, F1 on the second.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            // Either key leaves multi-select: no row chosen, a tap opens a row again.
            assertEquals(0, list.getCheckedItemCount());
            // Leaving multi-select restores the row click listener.
            assertNotNull(list.getOnItemClickListener());
        }
        // Only the F1 round is expected to start the move screen. Its "data" bundle carries both
        // chosen rows in goods_list.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent move = shadowOf(app).getNextStartedActivity();
        assertEquals(ShelveOneGoodsFragment_.class.getName(), move.getStringExtra("fragment"));
        assertEquals(2, move.getBundleExtra("data").getParcelableArrayList("goods_list").size());
    }

    @Test
    public void aStockRowOpensOnATapAfterTheViewIsSwitchedInMultiSelect() {
        FragmentContainerActivity_ screen = openTile(R.id.search_gridview, StockDetailFragment_.class.getName());
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        ((TextView) screen.findViewById(R.id.goods_barcode)).setText("B-01-01");
        screen.findViewById(R.id.btn_goods_query).performClick();
        waitFor(() -> "货品种类:3".equals(text(screen, R.id.field1)));
        // The long press enters multi-select, and exchange switches the view while still in it.
        touch(list, 0, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 1);
        screen.findViewById(R.id.exchange).performClick();
        // A plain tap must still open the row's move screen after the switch.
        touch(list, 0, 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ShelveOneGoodsFragment_.class.getName(), shadowOf(app).getNextStartedActivity().getStringExtra("fragment"));
    }

    @Test
    public void barcodeMaintenanceAddsANewBarcodeToTheGoodsFoundByName() {
        FragmentContainerActivity_ info = openTile(R.id.search_gridview, InfoMaintenanceFragment_.class.getName());
        waitFor(() -> info.findViewById(R.id.ll_barcodeImage).isShown());
        // The barcode entry starts BarcodeMaintenanceFragment_ in a new container, and the info
        // screen is paused before it opens.
        info.findViewById(R.id.iv_barcodeImage).performClick();
        Intent barcodes = shadowOf(app).getNextStartedActivity();
        assertEquals(BarcodeMaintenanceFragment_.class.getName(), barcodes.getStringExtra("fragment"));
        opened.get(opened.size() - 1).pause();
        FragmentContainerActivity_ screen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, barcodes)).get();

        ((TextView) screen.findViewById(R.id.et_search)).setText("饼干");
        screen.findViewById(R.id.tv_search).performClick();
        // The name search finds 饼干 and shows its spec number G002-01.
        waitFor(() -> "G002-01".equals(text(screen, R.id.tv_spec_no)));
        BarcodeManager.getInstance().postBarcode("6901000000011");
        // A barcode already used by another goods is refused.
        waitFor(() -> "条码6901000000011已存在".equals(ShadowToast.getTextOfLatestToast()));
        BarcodeManager.getInstance().postBarcode("6901000000099");
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new barcode is saved to the found goods, spec "102".
        assertEquals("102", server.store().rows("goods", g -> g.getJSONArray("barcodes").contains("6901000000099")).get(0).getString("spec_id"));
    }
}
