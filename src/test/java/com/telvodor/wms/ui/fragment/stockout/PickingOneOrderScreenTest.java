/*
 * Opens the one-order pick screen, PickingOneOrderNewFragment, in the container against the stub
 * WMS server and feeds it scan strings through onMessage. It then reads the server's live rows to
 * check the order's down records, its status and the stock left at each position. setUp logs both
 * network clients in with a session the server issues for the admin employee, and fills the
 * preference cache with the store's warehouses and owners. waitFor pumps the main looper until a
 * condition holds. pause waits 350 ms, past the 300 ms in which the screen ignores another
 * position change, then pumps it once.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.ApiClient;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.picking2.PickingPresenter;
import wms.stub.WmsStubServer;

/** 一单一拣, the first gen-2 screen, opened in the container after a login against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class PickingOneOrderScreenTest {
    private WmsStubServer server;
    private ActivityController<FragmentContainerActivity_> screen;

    @Before
    public void setUp() {
        server = WmsStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        // Both clients get the same address, sid and session cookie; the cookie's id is the one
        // newSession issued for admin.
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        String session = "PHPSESSID=" + server.newSession("demo", admin).id;
        NetService.getInstance().setSession(session);
        // The gen-2 screens' client, which the start configures through android_init.
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
        ApiClient.getInstance().setCookie(session);
        PreferencesCache cache = new PreferencesCache(app);
        // La and Lb hold the same sid and account the session was made with.
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        // The first warehouse and owner of the seed become current.
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Polls every 10 ms for up to 20 s, idling the main looper before each sleep so callbacks
     * posted to it run; on timeout it fails with the text of the last toast.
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

    @Test
    public void theScreenOpensWithItsPresenterAndBoundViews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity_.class);
        intent.putExtra("fragment", PickingOneOrderNewFragment_.class.getName());
        intent.putExtra("tag", "一单一拣");
        // setup takes the activity through create, start and resume, so the fragment and its bound
        // views exist before the lookup by tag.
        screen = Robolectric.buildActivity(FragmentContainerActivity_.class, intent).setup();

        PickingOneOrderNewFragment fragment = (PickingOneOrderNewFragment)
                screen.get().getSupportFragmentManager().findFragmentByTag("一单一拣");
        assertTrue(fragment.presenter instanceof PickingPresenter);
        assertEquals("开始拣货", ((TextView) screen.get().findViewById(R.id.tv_start)).getText().toString());
        assertEquals("物流单号", fragment.tvLogisticsNo.getText().toString());

        // A typed logistics number loads that order's pick lines from the server into the list.
        fragment.etScanInput.setText("LN1001");
        // Tapping start submits the typed number; the rows arrive later, hence the wait for an
        // adapter with 2 items.
        fragment.tvStart.performClick();
        waitFor(() -> fragment.rvList.getAdapter() != null && fragment.rvList.getAdapter().getItemCount() == 2);
        assertEquals("A-01-01", fragment.adapter.items.get(0).position_no);
    }

    /**
     * Sleeps 350 ms, past the 300 ms window, then idles the main looper so work posted meanwhile
     * has run.
     */
    private static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads stock_num from the first stock row matching both position and spec; get(0) throws when
     * none matches, so a missing row shows as an error rather than a zero.
     */
    private double stock(int positionId, String specId) {
        return server.store().rows("stock", s -> s.getIntValue("position_id") == positionId
                && specId.equals(s.getString("spec_id"))).get(0).getDoubleValue("stock_num");
    }

    @Test
    public void eachScanStoresTheDownNumberAndTheEndTakesTheStock() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity_.class);
        intent.putExtra("fragment", PickingOneOrderNewFragment_.class.getName());
        intent.putExtra("tag", "一单一拣");
        screen = Robolectric.buildActivity(FragmentContainerActivity_.class, intent).setup();
        PickingOneOrderNewFragment fragment = (PickingOneOrderNewFragment)
                screen.get().getSupportFragmentManager().findFragmentByTag("一单一拣");
        // The store's own row, so later reads see what the server writes to it.
        JSONObject order = server.store().find("orders", "order_no", "SO1001");

        // onMessage takes the string as a scanner would deliver it.
        fragment.onMessage("LN1001");
        waitFor(() -> fragment.adapter != null && fragment.adapter.getItemCount() == 2);
        // The lines carry the stock their position holds.
        assertEquals(120, fragment.adapter.items.get(0).stock_num, 0);

        // Positions are scanned before their goods (the default scan-position mode); the screen
        // takes a position change once per 300 ms.
        fragment.onMessage("A-01-01");
        // Lets the window opened by the position scan pass and runs posted work before the goods
        // scans.
        pause();
        // Six scans of the water barcode, one per unit.
        for (int i = 0; i < 6; i++) {
            fragment.onMessage("6901000000011");
        }
        // The six scans reach the server as a single down row with num 6, and the first submit
        // moves the order to status 30.
        waitFor(() -> order.getJSONArray("down") != null && order.getJSONArray("down").size() == 1);
        assertEquals(6, order.getJSONArray("down").getJSONObject(0).getDoubleValue("num"), 0);
        assertEquals(30, order.getIntValue("status"));

        // The next goods is taken only after its position.
        fragment.onMessage("6901000000028");
        // Checked without waiting: the refusal toast is shown within onMessage itself.
        assertEquals("货位不正确", ShadowToast.getTextOfLatestToast());

        // Without this wait, A-01-02 would fall inside the window opened by A-01-01 and not be
        // taken.
        pause();
        fragment.onMessage("A-01-02");
        fragment.onMessage("6901000000028");
        fragment.onMessage("6901000000028");
        // Two biscuit scans finish the order, and status 40 follows the last submit.
        waitFor(() -> order.getIntValue("status") == 40);
        // The resent first line counts once; the stock leaves both positions.
        assertEquals(2, order.getJSONArray("down").size());
        // The water line's stock was 120 and six were taken: 120 − 6 = 114 left on position 1.
        assertEquals(114, stock(1, "101"), 0);
        assertEquals(38, stock(2, "102"), 0);
        // The list empties once the order is finished.
        waitFor(() -> fragment.adapter.getItemCount() == 0);
    }

    @Test
    public void aBoxRefusedAtTheWrongPositionIsTakenWhenScannedAgainAtItsOwn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity_.class);
        intent.putExtra("fragment", PickingOneOrderNewFragment_.class.getName());
        intent.putExtra("tag", "一单一拣");
        screen = Robolectric.buildActivity(FragmentContainerActivity_.class, intent).setup();
        PickingOneOrderNewFragment fragment = (PickingOneOrderNewFragment)
                screen.get().getSupportFragmentManager().findFragmentByTag("一单一拣");
        fragment.onMessage("LN1001");
        waitFor(() -> fragment.adapter != null && fragment.adapter.getItemCount() == 2);

        // BOX0031 (矿泉水 x2, 饼干 x1) lies on A-01-01; repeated box codes are not allowed.
        pause();
        // A-01-02 is scanned as the position, while BOX0031 lies on A-01-01.
        fragment.onMessage("A-01-02");
        fragment.onMessage("BOX0031");
        // Waited for rather than asserted at once, so a refusal that comes after a server reply is
        // still seen.
        waitFor(() -> "货位不正确".equals(ShadowToast.getTextOfLatestToast()));

        // At its own position the same box is taken.
        pause();
        // The position is set by typing into etLocation rather than by a scan, and the same box is
        // then scanned again.
        fragment.etLocation.setText("A-01-01");
        fragment.onMessage("BOX0031");
        // The box fills both lines: row 0 is now the biscuits line (spec 102) with 1 picked, and
        // row 1 has 2, the box's 1 biscuit and 2 bottles.
        waitFor(() -> fragment.adapter.items.get(0).pd_num == 1);
        assertEquals("102", fragment.adapter.items.get(0).spec_id);
        assertEquals(2, fragment.adapter.items.get(1).pd_num, 0);
    }

    @Test
    public void aGoodsOnTwoPositionsIsTakenAtTheScannedOne() {
        // 矿泉水, 饼干 and 果汁 each lie for this order on an A position and on B-01-01, where the
        // box BOX4701 holds 2 果汁 and 1 纸巾.
        server.store().insert("stock", JSON.parseObject("{\"warehouse_id\": 1, \"position_id\": 3, \"spec_id\": \"102\", \"owner_id\": 1, \"stock_num\": 10}"));
        server.store().insert("stock", JSON.parseObject("{\"warehouse_id\": 1, \"position_id\": 3, \"spec_id\": \"302\", \"owner_id\": 1, \"stock_num\": 10}"));
        // The box row names B-01-01 and holds 3 units, 2 of spec 301 and 1 of 302, which match the
        // order's position-3 lines for those specs.
        server.store().insert("boxes", JSON.parseObject("{\"boxcode\": \"BOX4701\", \"spec_id\": \"301\", \"owner_id\": 1, \"num\": 3, \"position_no\": \"B-01-01\","
                + " \"details\": [{\"spec_id\": \"301\", \"num\": 2}, {\"spec_id\": \"302\", \"num\": 1}]}"));
        // insert returns the stored row. The order has seven lines: 101, 102 and 301 on positions
        // 1 or 2 and again on position 3, plus 302 on position 3. Its status starts at 30.
        JSONObject order = server.store().insert("orders", JSON.parseObject("{\"order_id\": 4701, \"order_no\": \"SO4701\", \"warehouse_id\": 1,"
                + " \"owner_id\": 1, \"status\": 30, \"logistics_no\": \"LN4701\", \"details\": [{\"spec_id\": \"101\", \"num\": 1, \"position_id\": 1},"
                + " {\"spec_id\": \"102\", \"num\": 1, \"position_id\": 2}, {\"spec_id\": \"301\", \"num\": 1, \"position_id\": 1},"
                + " {\"spec_id\": \"101\", \"num\": 1, \"position_id\": 3}, {\"spec_id\": \"102\", \"num\": 1, \"position_id\": 3},"
                + " {\"spec_id\": \"301\", \"num\": 2, \"position_id\": 3}, {\"spec_id\": \"302\", \"num\": 1, \"position_id\": 3}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity_.class);
        intent.putExtra("fragment", PickingOneOrderNewFragment_.class.getName());
        intent.putExtra("tag", "一单一拣");
        screen = Robolectric.buildActivity(FragmentContainerActivity_.class, intent).setup();
        PickingOneOrderNewFragment fragment = (PickingOneOrderNewFragment)
                screen.get().getSupportFragmentManager().findFragmentByTag("一单一拣");
        fragment.onMessage("LN4701");
        // One list row per order line: 7.
        waitFor(() -> fragment.adapter != null && fragment.adapter.getItemCount() == 7);

        // At B-01-01 the box, the water's barcode and the biscuits' second barcode (looked up on
        // the server) each take the lines there; each finished line asks for its position again.
        pause();
        fragment.onMessage("B-01-01");
        // Toasts are cleared after the position, so any toast seen from here on is a refusal of
        // one of the codes.
        ShadowToast.reset();
        String[] codes = {"BOX4701", "6901000000011", "6901000000035"};
        for (int i = 0; i < codes.length; i++) {
            // Expected down rows after each code. The box covers the 301 and 302 lines at position
            // 3, giving 2. The water adds its position-3 line, giving 3. The biscuits' second
            // barcode adds theirs, giving 4.
            int done = i + 2;
            fragment.onMessage(codes[i]);
            // The wait ends on the expected count or on any toast; the assertNull that follows
            // fails in the second case.
            waitFor(() -> order.getJSONArray("down") != null && order.getJSONArray("down").size() == done
                    || ShadowToast.getTextOfLatestToast() != null);
            assertNull(ShadowToast.getTextOfLatestToast());
            pause();
            // The position goes back in by typing, after the 300 ms window, before the next code.
            fragment.etLocation.setText("B-01-01");
        }
        // Every down row names position 3, though 101, 102 and 301 also have lines on positions 1
        // and 2.
        for (Object down : order.getJSONArray("down")) {
            assertEquals(3, ((JSONObject) down).getIntValue("position_id"));
        }
    }
}
