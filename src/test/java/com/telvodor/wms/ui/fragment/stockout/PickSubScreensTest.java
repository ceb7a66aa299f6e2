/*
 * Opens three shared sub-screens straight in the container activity, without the menu. Each gets a
 * Bundle with the arguments its pick mode would pass, and runs against a stub server started per
 * test. setUp fills the preference cache with the user and with the store's warehouses and owners,
 * the first of each made current. open adds the fragment under the tag "sub", so each test can
 * look it up by that tag. tearDown destroys the last opened screen before stopping the server.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.APP;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.presenter.LifecycleView;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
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

import java.util.ArrayList;
import java.util.List;

import wms.stub.WmsStubServer;

/** The pick modes' shared sub-screens as the modes open them: the collection-area check, the pick detail list and the cancelled-order confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PickSubScreensTest {
    private WmsStubServer server;
    /**
     * Set by open and destroyed in tearDown; stays null if a test opens nothing.
     */
    private ActivityController<FragmentContainerActivity_> controller;

    @Before
    public void setUp() {
        server = WmsStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        PreferencesCache cache = new PreferencesCache(app);
        cache.putString("Lb", "admin");
        // The store's rows go through JSON text into the app's bean classes, the form the cache
        // takes.
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        // The first warehouse and owner become current, so the seed must hold at least one of
        // each.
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

    private FragmentContainerActivity_ open(Class<?> fragment, Bundle data) {
        // The container reads the fragment class name, the tag to add it under and the Bundle
        // passed as its arguments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity_.class)
                .putExtra("fragment", fragment.getName()).putExtra("tag", "sub").putExtra("data", data);
        // setup runs the activity through create, start and resume, so the fragment's views exist
        // when it returns.
        controller = Robolectric.buildActivity(FragmentContainerActivity_.class, intent).setup();
        return controller.get();
    }

    @Test
    public void theInspectionDeskMustBeTheOneScannedBeforeTheScreenCloses() throws InterruptedException {
        Bundle data = new Bundle();
        data.putInt("type", 1);
        data.putString("collect_area", "YH-02");
        data.putBoolean("must_scan", true);
        FragmentContainerActivity_ screen = open(CollectAreaConfirmFragment_.class, data);
        CollectAreaConfirmFragment fragment = (CollectAreaConfirmFragment)
                screen.getSupportFragmentManager().findFragmentByTag("sub");
        assertEquals("到YH-02验货", fragment.tvArea.getText().toString());
        assertEquals("确定验货台", fragment.btnConfirm.getText().toString());

        fragment.etInput.setText("YH-01");
        // A desk other than the named one leaves the screen open.
        fragment.btnConfirm.performClick();
        assertFalse(screen.isFinishing());

        fragment.etInput.setText("YH-02");
        Thread.sleep(350); // a second tap within 300 ms is taken as a repeat
        fragment.btnConfirm.performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * finished and skipped are 0 or 1 flags; box_seq_list is set to an empty list rather than left
     * null.
     */
    private static Goods goods(String specId, int finished, int skipped) {
        Goods goods = new Goods();
        goods.spec_id = specId;
        goods.goods_name = specId;
        goods.check_finshed = finished;
        goods.is_skip = skipped;
        goods.box_seq_list = new ArrayList<>();
        return goods;
    }

    @Test
    public void theDetailListShowsPickedGoodsNewestFirstThenUnpickedThenSkipped() {
        ArrayList<Goods> list = new ArrayList<>();
        // Expected order S4 S2 S3 S1. The finished S2 and S4 come first, with the later-added S4
        // ahead. Then comes the unfinished, unskipped S3, then the skipped S1. S4 is both finished
        // and skipped, so finishing outranks skipping.
        list.add(goods("S1", 0, 1));
        list.add(goods("S2", 1, 0));
        list.add(goods("S3", 0, 0));
        list.add(goods("S4", 1, 1));
        Bundle data = new Bundle();
        data.putParcelableArrayList("goods_list", list);
        FragmentContainerActivity_ screen = open(SalesPickDetailFragment_.class, data);
        SalesPickDetailFragment fragment = (SalesPickDetailFragment)
                screen.getSupportFragmentManager().findFragmentByTag("sub");
        ListView rows = fragment.goodsListView;
        assertEquals(4, rows.getAdapter().getCount());
        String order = "";
        for (int i = 0; i < 4; i++) {
            order += ((Goods) rows.getAdapter().getItem(i)).spec_id;
        }
        // The ids are concatenated in adapter order, so one string comparison checks all four
        // positions.
        assertEquals("S4S2S3S1", order);
    }

    private static PickListOrder order(int seq, String logisticsNo) {
        PickListOrder order = new PickListOrder();
        order.picklist_seq = seq;
        order.logistics_no = logisticsNo;
        order.cancel_message = "已取消";
        return order;
    }

    @Test
    public void cancelledOrdersMustEachBeScannedBeforeFinishing() throws InterruptedException {
        ArrayList<PickListOrder> orders = new ArrayList<>();
        orders.add(order(2, "LN1102"));
        // Added with seq 2 before seq 1, so the adapter's starting order is the insertion order.
        orders.add(order(1, "LN1101"));
        Bundle data = new Bundle();
        data.putParcelableArrayList("order_list", orders);
        FragmentContainerActivity_ screen = open(ScanConfirmOrderFragment_.class, data);
        ScanConfirmOrderFragment fragment = (ScanConfirmOrderFragment) screen.getSupportFragmentManager().findFragmentByTag("sub");
        assertEquals(2, fragment.orderList.getAdapter().getItemCount());

        // Scans are fed through showToast on the presenter, the route a scan takes into the newer
        // screens, as SalesPickTest.scan does.
        LifecycleView presenter = (LifecycleView) fragment.presenter;
        // Submitting before any order is scanned is refused.
        fragment.submitButton.performClick();
        assertEquals("还有订单未确认", ShadowToast.getTextOfLatestToast());
        presenter.showToast("LN9999");
        assertEquals("请扫描列表内的物流单号", ShadowToast.getTextOfLatestToast());
        // The lower-case ln1101 is taken as LN1101: otherwise the upper-case scan that follows
        // would confirm the order rather than be reported as already scanned.
        presenter.showToast("ln1101");
        presenter.showToast("LN1101");
        assertEquals("物流单号已扫描", ShadowToast.getTextOfLatestToast());
        // Confirmed orders go to the end: the list reads LN1102 first now.
        assertEquals("LN1102", fragment.orderAdapter.items.get(0).logistics_no);
    }
}
