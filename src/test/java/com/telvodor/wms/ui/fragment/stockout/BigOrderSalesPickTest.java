/*
 * Tests the 边拣边分 screen on its own, without going through the select screen. open builds the
 * PickList and bundle by hand, with two goods lines, two orders and pick list PL8201, and launches
 * FragmentContainerActivity_ with them. setUp points NetService and ApiClient at the stub, giving
 * ApiClient the session cookie and the "demo" sid. Scans arrive as SCANRESULT broadcasts, and the
 * assertions read fragment fields, then the store's stock, pick-list and order rows once the end
 * dialog is confirmed.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import wms.stub.WmsStubServer;

/**
 * 大单拣货's 边拣边分 screen (BigOrderSalesPickFragment_, SalesPickPresenter2), opened with the bundle
 * PickPresenter2.startPickFromList hands it for pick list PL8201 of wms-seed-salespick.json.
 */
@RunWith(RobolectricTestRunner.class)
public class BigOrderSalesPickTest {
    private WmsStubServer server;
    private Application app;
    /**
     * The one screen a test opens; null until open runs, which is why tearDown checks it.
     */
    private ActivityController<FragmentContainerActivity_> controller;

    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        String session = "PHPSESSID=" + server.newSession("demo", admin).id;
        NetService.getInstance().setBaseUrl(server.url());
        // ApiClient's service URL is built from the stub's host and the service path; the cookie
        // is the same session made above.
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
        ApiClient.getInstance().setCookie(session);
        PreferencesCache cache = new PreferencesCache(app);
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * distribution lists boxes as "seqxnum" joined by commas: "2x1,1x2" gives box 2 with 1 unit
     * and box 1 with 2, matching num 3. A part without an x or with a non-number throws.
     */
    private static Goods goods(String specId, String barcode, String positionId, String positionNo, double num, String seq, String distribution) {
        Goods goods = new Goods();
        goods.spec_id = specId;
        goods.barcode = barcode;
        goods.owner_id = "1";
        goods.position_id = positionId;
        goods.position_no = positionNo;
        goods.num = num;
        goods.pick_seq = seq;
        goods.stock_num = 100;
        goods.picklist_seq_list = new ArrayList<>();
        for (String box : distribution.split(",")) {
            PickListBox pickListBox = new PickListBox();
            pickListBox.picklist_seq = Integer.parseInt(box.split("x")[0]);
            pickListBox.spec_num = Double.parseDouble(box.split("x")[1]);
            goods.picklist_seq_list.add(pickListBox);
        }
        return goods;
    }

    /**
     * Links a box sequence number to the stockout id it belongs to.
     */
    private static PickListOrder order(int seq, String stockoutId) {
        PickListOrder order = new PickListOrder();
        order.picklist_seq = seq;
        order.stockout_id = stockoutId;
        return order;
    }

    /** What PickPresenter2.startPickFromList puts in the bundle of module 3. */
    private FragmentContainerActivity_ open() {
        // Spec 101 at A-01-01 has pick_seq 001 and spec 102 at A-01-02 has 002; the screen starts
        // at A-01-01.
        PickList list = new PickList();
        list.pick_order_no = "PK8201";
        list.picklist_no = "PL8201";
        list.picklist_id = "8201";
        list.pick_id = "8201";
        list.collect_area = "JH-82";
        list.owner_id = 1;
        list.pick_type = 3;
        list.goods_list = new ArrayList<>();
        list.goods_list.add(goods("102", "6901000000028", "2", "A-01-02", 1, "002", "1x1"));
        list.goods_list.add(goods("101", "6901000000011", "1", "A-01-01", 3, "001", "2x1,1x2"));
        list.order_list = new ArrayList<>();
        list.order_list.add(order(1, "8201"));
        list.order_list.add(order(2, "8202"));
        Bundle bundle = new Bundle();
        // The flags below are set as the select screen passes them; each is read by the sales-pick
        // screen.
        bundle.putString("scan_position_type", "1");
        bundle.putString("scan_position_function", "1,2,3,4");
        bundle.putBoolean("secondpick", false);
        bundle.putParcelable("result", list);
        bundle.putBoolean("scanOnce", false);
        bundle.putBoolean("soundPos", false);
        bundle.putBoolean("skipTip", false);
        bundle.putBoolean("baseUnit", false);
        bundle.putBoolean("noBarcode", false);
        bundle.putBoolean("scanPosPick", false);
        bundle.putString("car", "");
        bundle.putBoolean("mBoxAllowRepeat", true);
        bundle.putBoolean("mWholeCaseScan", false);
        bundle.putBoolean("show_batch_expire", false);
        bundle.putBoolean("allow_change_position", false);
        bundle.putString("mOpenIdentifyUDIType", "");
        Intent intent = new Intent(app, FragmentContainerActivity_.class)
                .putExtra("fragment", BigOrderSalesPickFragment_.class.getName()).putExtra("data", bundle);
        controller = Robolectric.buildActivity(FragmentContainerActivity_.class, intent).setup();
        return controller.get();
    }

    private void scan(String code) {
        // A broadcast with action android.intent.action.SCANRESULT and extra "value" reaches the
        // screen's receiver once the main looper is idled.
        app.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private double stock(int positionId, String specId) {
        // Reads only the first matching stock row; no matching row throws.
        return server.store().rows("stock", s -> s.getIntValue("position_id") == positionId && specId.equals(s.getString("spec_id")))
                .get(0).getDoubleValue("stock_num");
    }

    @Test
    public void theListIsPickedBoxByBoxAndEndsAtItsCollectArea() {
        FragmentContainerActivity_ screen = open();
        shadowOf(Looper.getMainLooper()).idle();
        BigOrderSalesPickFragment fragment = (BigOrderSalesPickFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The first box shown is 1 at position A-01-01.
        assertEquals("A-01-01", fragment.positionNoText.getText().toString());
        assertEquals("1", fragment.picklistSeqText.getText().toString());

        scan("6901000000011");
        // Scanning goods before their position is refused and the count stays at 0.
        assertEquals("货位不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("0", fragment.scanInput.getText().toString());

        scan("A-01-01");
        scan("6901000000011");
        // After the position, each goods scan adds 1; the third finishes the 3 units of 101 and
        // the screen moves on to A-01-02.
        assertEquals("1", fragment.scanInput.getText().toString());
        scan("6901000000011");
        scan("6901000000011");
        SalesPickTest.waitFor(() -> "A-01-02".equals(fragment.positionNoText.getText().toString()));
        scan("A-01-02");
        scan("6901000000028");

        // The last scan already idled the looper, so the end dialog is the latest dialog here.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject list = server.store().find("picklists", "picklist_no", "PL8201");
        SalesPickTest.waitFor(() -> list.getIntValue("status") == 30);
        // Three units of 101 leave 117 at position 1 and one unit of 102 leaves 39 at position 2;
        // order 8202 reaches status 50.
        assertEquals(117, stock(1, "101"), 0);
        assertEquals(39, stock(2, "102"), 0);
        assertEquals(50, server.store().find("orders", "order_id", 8202).getIntValue("status"));
        Intent[] next = new Intent[1];
        SalesPickTest.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CollectAreaConfirmFragment_.class.getName(), next[0].getStringExtra("fragment"));
        // The collect-area screen receives JH-82, the collect_area the list was built with.
        assertEquals("JH-82", next[0].getBundleExtra("data").getString("collect_area"));
    }

    @Test
    public void aSkippedGoodsLeavesItsStockAndIsEndedAsShort() throws InterruptedException {
        FragmentContainerActivity_ screen = open();
        shadowOf(Looper.getMainLooper()).idle();
        BigOrderSalesPickFragment fragment = (BigOrderSalesPickFragment) screen.getSupportFragmentManager().getFragments().get(0);
        Thread.sleep(310); // taps within 300 ms of the last are taken as repeats
        // Skipping the first line and confirming moves the screen straight to A-01-02 without
        // picking spec 101.
        fragment.skipButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A-01-02", fragment.positionNoText.getText().toString());
        scan("A-01-02");
        scan("6901000000028");

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject list = server.store().find("picklists", "picklist_no", "PL8201");
        SalesPickTest.waitFor(() -> list.getIntValue("status") == 30);
        // Position 1 keeps its 120 units of 101; the skip row records spec 101 with all 3 units
        // and status "1".
        assertEquals(120, stock(1, "101"), 0);
        assertEquals(39, stock(2, "102"), 0);
        JSONObject skip = list.getJSONArray("skips").getJSONObject(0);
        assertEquals("101", skip.getString("spec_id"));
        assertEquals(3, skip.getDoubleValue("num"), 0);
        assertEquals("1", skip.getString("status"));
    }
}
