/*
 * Drives the fast-transfer screen through a transfer in two stages, reusing OutboundPickingTest's
 * setup, teardown, tile opener, stub server, waitFor and confirm. A source position and a goods
 * barcode are scanned, and submitting with both warehouses the same is refused. After the target
 * is switched to the second warehouse, the stock-out is submitted and checked against the stub
 * store. A position of the second warehouse and the goods are then scanned again, and the put-away
 * closes the transfer.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static com.telvodor.wms.ui.fragment.stockout.OutboundPickingTest.confirm;
import static com.telvodor.wms.ui.fragment.stockout.OutboundPickingTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.R;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.utils.MessageDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** 快速调拨 from its stock-out tile against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class StockTransferTest {
    /**
     * A separate OutboundPickingTest instance acts only as a helper; its server and tile opener
     * exist only between the setUp and tearDown calls forwarded below.
     */
    private final OutboundPickingTest base = new OutboundPickingTest();

    @Before
    public void setUp() throws Exception {
        base.setUp();
    }

    @After
    public void tearDown() {
        base.tearDown();
    }

    /**
     * Sums stock_num over every stub stock row for this position and spec, so stock split over
     * several rows still adds up; no matching row gives 0.
     */
    private double stock(int positionId, String specId) {
        return base.server.store().rows("stock", s -> s.getIntValue("position_id") == positionId
                && specId.equals(s.getString("spec_id"))).stream().mapToDouble(s -> s.getDoubleValue("stock_num")).sum();
    }

    /** A scan as the receiver hands it on; an empty one only lets the tap debounce pass. */
    private static void scan(String code) {
        if (!code.isEmpty()) {
            MessageDispatcher.getInstance().dispatchMessage(code);
        }
        try {
            // The sleep outlasts the tap debounce window; idling then runs whatever the scan
            // posted to the main looper.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodsLeaveOnePositionAndArriveInTheOtherWarehouse() {
        FragmentContainerActivity_ screen = base.openTile(FastTransfersFragment_.class.getName());
        Spinner target = screen.findViewById(R.id.spinner_2);
        // The target spinner must hold both warehouses from the server before the first scan.
        waitFor(() -> target.getAdapter() != null && target.getAdapter().getCount() == 2);
        ListView goods = screen.findViewById(R.id.list_view);
        scan("A-01-02");
        scan("6901000000028");
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
        // Both spinners still name warehouse 1.
        screen.findViewById(R.id.btn_eight).performClick();
        waitFor(() -> "调出仓库和调入仓库不能一样".equals(ShadowToast.getTextOfLatestToast()));

        target.setSelection(1);
        // The listener is called directly with position 1, so the screen reacts to the new target
        // as it would to a user's pick.
        target.getOnItemSelectedListener().onItemSelected(target, null, 1, 1);
        // An empty code skips dispatch and only waits, so the next click is not merged with the
        // previous one.
        scan("");
        screen.findViewById(R.id.btn_eight).performClick();
        confirm();
        JSONObject[] transfer = new JSONObject[1];
        // The one-slot array lets the lambda hand the found transfer out, because a lambda cannot
        // assign to a local variable.
        waitFor(() -> (transfer[0] = base.server.store().find("transfers", "transfer_no", "TF5001")) != null);
        // 39 of spec 102 remain at position 2, and the put-away below finds 1 at position 4, so
        // exactly one unit moved.
        assertEquals(39, stock(2, "102"), 0);
        waitFor(() -> goods.getAdapter().getCount() == 0);

        // The put-away: a position of warehouse 2, then the goods.
        scan("A-01-01");
        scan("6901000000028");
        waitFor(() -> goods.getAdapter().getCount() == 1);
        screen.findViewById(R.id.btn_eight).performClick();
        confirm();
        // The transfer object is the store's own row, so waitFor sees its status change to 1
        // without looking it up again.
        waitFor(() -> transfer[0].getIntValue("status") == 1);
        assertEquals(1, stock(4, "102"), 0);
        waitFor(screen::isFinishing);
    }
}
