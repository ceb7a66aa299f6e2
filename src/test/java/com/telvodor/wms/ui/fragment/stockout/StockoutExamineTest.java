/*
 * Robolectric tests of the outbound inspection tile, opened directly in FragmentContainerActivity_
 * by its fragment name. setUp points NetService at the stub server with a new admin session and
 * caches the warehouses and owners. Barcodes are posted through BarcodeManager, and waitFor polls
 * conditions while idling the main looper. scanOrder waits for the order total to appear.
 * Assertions read the screen's text fields and the stub store's orders.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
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

import java.util.List;
import java.util.function.BooleanSupplier;

import wms.stub.WmsStubServer;

/** The outbound inspection tile (出库验货) against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class StockoutExamineTest {
    private WmsStubServer server;
    private ActivityController<FragmentContainerActivity_> controller;
    private FragmentContainerActivity_ screen;

    /** Admin of seller "demo" logged in with the first warehouse and owner, the tile's screen open. */
    @Before
    public void setUp() {
        server = WmsStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        NetService.getInstance().setSession("PHPSESSID=" + server.newSession("demo", admin).id);
        PreferencesCache cache = new PreferencesCache(app);
        cache.putString("Lb", "admin");
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
        Intent tile = new Intent(app, FragmentContainerActivity_.class)
                .putExtra("fragment", StockoutExamineFragment_.class.getName()).putExtra("tag", "tag");
        controller = Robolectric.buildActivity(FragmentContainerActivity_.class, tile).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Polls every 10 ms for up to 15 s, idling the main looper each round so posted callbacks and
     * server replies run. A timeout fails with the latest toast, to show where the screen stopped.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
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

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void scanOrder(String no) {
        BarcodeManager.getInstance().postBarcode(no);
        // The "验货总量:" prefix appears in field1 only once an order has loaded.
        waitFor(() -> text(R.id.field1).startsWith("验货总量:"));
    }

    private JSONObject order(int id) {
        return server.store().find("orders", "order_id", id);
    }

    @Test
    public void scanningEveryGoodsOfAnOrderExaminesIt() {
        scanOrder("SO1001");
        // SO1001 holds 8 units on 2 lines: 6 of 6901000000011 and 2 of 6901000000028.
        assertEquals("验货总量:8", text(R.id.field1));
        assertEquals(2, ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            BarcodeManager.getInstance().postBarcode("6901000000011");
        }
        BarcodeManager.getInstance().postBarcode("6901000000028");
        // 6 + 1 = 7 counted; the count is read at once, without waiting.
        assertEquals("已验数量:7", text(R.id.field2));
        BarcodeManager.getInstance().postBarcode("6901000000028");
        // The eighth unit completes the order and the server sets status 55.
        waitFor(() -> order(1001).getIntValue("status") == 55);
        waitFor(() -> text(R.id.tv_total_num).equals("1"));
        // The other order, SO1002, is untouched at 30.
        assertEquals(30, order(1002).getIntValue("status"));
    }

    @Test
    public void anOrderScannedTwiceBeforeItsLookupReturnsIsListedOnce() {
        // The first post does not wait, so the second scan's lookup starts before the first one's
        // reply.
        BarcodeManager.getInstance().postBarcode("SO1001");
        scanOrder("SO1001");
        long settled = System.currentTimeMillis() + 1000;
        // A full second lets the later reply land, so the checks show nothing was added twice.
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("验货总量:8", text(R.id.field1));
        assertEquals(2, ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void unknownOrderAndGoodsOutsideTheOrderAreRefused() {
        BarcodeManager.getInstance().postBarcode("SO9999");
        waitFor(() -> "订单SO9999不存在".equals(ShadowToast.getTextOfLatestToast()));

        scanOrder("SO1002");
        assertEquals("验货总量:1", text(R.id.field1));
        BarcodeManager.getInstance().postBarcode("6901000000028");
        waitFor(() -> "商品不在订单中".equals(ShadowToast.getTextOfLatestToast()));
        // The refused scan leaves the count at 0 and the order at status 30.
        assertEquals("已验数量:0", text(R.id.field2));
        assertEquals(30, order(1002).getIntValue("status"));
        // The mistake is marked on the order once confirmed.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "标记成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order(1002).getIntValue("pick_error"));
    }
}
