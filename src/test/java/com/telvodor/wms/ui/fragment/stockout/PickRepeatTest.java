/*
 * Drives the non-sales pick screen through a box pick that the server refuses and then accepts on
 * retry. It borrows the stub server, the screen opening and the waitFor and confirm helpers from
 * OutboundPickingTest. setUp puts position 1 in zone type 3 and adds the whole-case setting. The
 * test then plants a foreign down record on order 2101, confirms the box dialog and reads the
 * retry prompt, then withdraws the record and confirms again, expecting one down row of 3 and the
 * order at status 40.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static com.telvodor.wms.ui.fragment.stockout.OutboundPickingTest.confirm;
import static com.telvodor.wms.ui.fragment.stockout.OutboundPickingTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.R;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.dialog.BoxCodeShowDialog;
import com.telvodor.wms.utils.BarcodeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 非销售拣货 offers to repeat a refused down-number submit, and 确定 sends it again. */
@RunWith(RobolectricTestRunner.class)
public class PickRepeatTest {
    /**
     * The delegate holds the server and the opened screens; setUp and tearDown forward to it, so
     * its own setup has run before the store edits below.
     */
    private final OutboundPickingTest outbound = new OutboundPickingTest();

    /** Whole-case management on, with A-01-01 in the 备货区: its goods are taken by box code. */
    @Before
    public void setUp() {
        outbound.setUp();
        // find hands back the stored row itself, so put changes the position the server reads; the
        // order row used later is live in the same way.
        outbound.server.store().find("positions", "position_id", 1).put("zone_type", 3);
        outbound.server.store().table("sys_settings").add(new JSONObject().fluentPut("warehouse_id", 0).fluentPut("owner_id", 0)
                .fluentPut("name", "sales_pick").fluentPut("key", "pda_stock_zone_whole_case_management").fluentPut("value", "1"));
    }

    @After
    public void tearDown() {
        outbound.tearDown();
    }

    @Test
    public void aRefusedBoxPickIsSentAgainOnRepeat() {
        FragmentContainerActivity_ screen = outbound.openTile(NonSalesPcikingFragment_.class.getName());
        BarcodeManager.getInstance().postBarcode("TO2001");
        waitFor(() -> ((TextView) screen.findViewById(R.id.filed1)).getText().toString().equals("货品总量:4"));
        // Another device has picked the order's 3 bottles meanwhile: the server refuses 3 more.
        JSONObject order = outbound.server.store().find("orders", "order_id", 2101);
        JSONArray other = new JSONArray();
        other.add(new JSONObject().fluentPut("key", "other").fluentPut("spec_id", "101").fluentPut("position_id", 1).fluentPut("num", 3));
        // put replaces any down array the order had, so this record is the only one present when
        // the box is scanned.
        order.put("down", other);

        BarcodeManager.getInstance().postBarcode("BOX0001");
        // The dialogs are told apart by class: first the box dialog, then the androidx AlertDialog
        // that carries the retry message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BoxCodeShowDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提交失败,请点击重试，继续提交",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The other pick is withdrawn; 确定 sends the box pick again and the list goes on.
        order.remove("down");
        // The imported confirm answers the retry prompt with the foreign record already removed.
        confirm();
        waitFor(() -> "下一货位".equals(ShadowToast.getTextOfLatestToast()));
        // One row of 3 after the retry: the refused submit left nothing behind and the resent one
        // is stored once.
        assertEquals(1, order.getJSONArray("down").size());
        assertEquals(3, order.getJSONArray("down").getJSONObject(0).getIntValue("num"));
        BarcodeManager.getInstance().postBarcode("6901000000028");
        confirm();
        waitFor(() -> order.getIntValue("status") == 40);
    }
}
