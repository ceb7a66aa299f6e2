/*
 * Runs tablet picking end to end on an 800x1280dp screen, borrowing OutboundPickingTest for server
 * and app setup, for opening the tile, and for its static waitFor and confirm helpers. Each test
 * opens PadPickingGetFragment_ and waits for the pick-list spinner to fill. The cart "C01" is then
 * returned through the camera scanner's activity result, and after confirm the container is built
 * from the started intent. One test submits until the button reads 分拣完成 and checks the list status
 * and stock in the stub's store; the other sets an order line to half a bottle and checks how its
 * slot is drawn.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static com.telvodor.wms.ui.fragment.stockout.OutboundPickingTest.confirm;
import static com.telvodor.wms.ui.fragment.stockout.OutboundPickingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.R;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.zxing.ScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 平板拣货 from its stock-out tile against the stub WMS server, on a tablet-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class PadPickingTest {
    /**
     * Used only as a fixture: its setUp and tearDown run from this class's own, and its server and
     * openTile are used directly by the tests.
     */
    private final OutboundPickingTest base = new OutboundPickingTest();

    @Before
    public void setUp() {
        base.setUp();
    }

    @After
    public void tearDown() {
        base.tearDown();
    }

    @Test
    public void aPickListIsPickedOnTheTabletToItsEnd() {
        FragmentContainerActivity_ screen = base.openTile(PadPickingGetFragment_.class.getName());
        Spinner lists = screen.findViewById(R.id.sp_pickOrder);
        waitFor(() -> lists.getAdapter() != null && lists.getAdapter().getCount() > 0);
        // Confirming before any cart is given must bring up "请输入小车号".
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "请输入小车号".equals(ShadowToast.getTextOfLatestToast()));

        // The cart comes back from the camera scanner (request 10001) as a scan.
        PadPickingGetFragment get = (PadPickingGetFragment) screen.getSupportFragmentManager().getFragments().get(0);
        get.startScanActivity();
        // The activity started for a result must be ScanActivity; the result carries the barcode
        // extra "C01", and idling the main looper delivers it before confirm is pressed again.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("barcode", "C01"));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_confirm).performClick();
        // The one-element array lets the waitFor lambda keep the intent it polled, since a lambda
        // cannot assign a local; started activities without a "fragment" extra are consumed and
        // polling goes on.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].hasExtra("fragment"));
        assertEquals(PadPickingFragment_.class.getName(), started[0].getStringExtra("fragment"));
        FragmentContainerActivity_ picking = Robolectric.buildActivity(FragmentContainerActivity_.class, started[0]).setup().get();
        JSONObject list = base.server.store().find("picklists", "picklist_no", "PL501");
        // Presses submit at most 10 times, stopping early if the activity finishes; once the
        // button reads 分拣完成, one more press and confirm end the list.
        for (int i = 0; i < 10 && !picking.isFinishing(); i++) {
            picking.findViewById(R.id.submit).performClick();
            waitFor(() -> true);
            if ("分拣完成".equals(((android.widget.TextView) picking.findViewById(R.id.submit)).getText().toString())) {
                picking.findViewById(R.id.submit).performClick();
                confirm();
                break;
            }
        }
        // PL501 reaching status 30 and the picking activity finishing are both awaited before any
        // stock is checked.
        waitFor(() -> list.getIntValue("status") == 30);
        waitFor(picking::isFinishing);
        // The list's 7 bottles and 2 packs left their positions once each.
        assertEquals(113, base.server.store().find("stock", "position_id", 1).getDoubleValue("stock_num"), 0);
        // Position 2 is checked through its first stock row only, which must read 38.
        assertEquals(38, base.server.store().rows("stock", s -> s.getIntValue("position_id") == 2).get(0).getDoubleValue("stock_num"), 0);
    }

    @Test
    public void aSlotOfLessThanOneItemIsDrawnInTheFirstColor() {
        // SO1002, the list's second order (slot 2), wants half a bottle.
        base.server.store().find("orders", "order_id", 1002).getJSONArray("details").getJSONObject(0).put("num", 0.5);
        FragmentContainerActivity_ screen = base.openTile(PadPickingGetFragment_.class.getName());
        Spinner lists = screen.findViewById(R.id.sp_pickOrder);
        waitFor(() -> lists.getAdapter() != null && lists.getAdapter().getCount() > 0);
        PadPickingGetFragment get = (PadPickingGetFragment) screen.getSupportFragmentManager().getFragments().get(0);
        get.startScanActivity();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("barcode", "C01"));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_confirm).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].hasExtra("fragment"));
        FragmentContainerActivity_ picking = Robolectric.buildActivity(FragmentContainerActivity_.class, started[0]).setup().get();
        // Row A: its label, then slots 1 and 2.
        android.widget.TextView slot = (android.widget.TextView) ((android.widget.LinearLayout) picking.findViewById(R.id.line1)).getChildAt(2);
        // Slot 2 of row A shows "0" and its background must be a ColorDrawable of #FFCC00; a
        // drawable of any other class fails the cast.
        assertEquals("0", slot.getText().toString());
        assertEquals(android.graphics.Color.parseColor("#FFCC00"), ((android.graphics.drawable.ColorDrawable) slot.getBackground()).getColor());
    }
}
