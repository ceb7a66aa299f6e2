/*
 * Covers big-order picking (大单拣货) from its stock-out tile through to the collect-area screen,
 * against the stub WMS server. Setup, teardown, tile opening and the server are borrowed from an
 * OutboundPickingTest instance, together with its waitFor and confirm helpers. Scans go through
 * MessageDispatcher as the scanner receiver hands them on, and each screen the app starts is taken
 * from its queued intent and then built by the test. Checks cover the select screen's options and
 * refusals, picking order by position, the detail list, moving a line to another position,
 * skipping, the Flutter route entry, and the final stock, pick-list and order rows in the store.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static com.telvodor.wms.ui.fragment.stockout.OutboundPickingTest.confirm;
import static com.telvodor.wms.ui.fragment.stockout.OutboundPickingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.ui.activity.FlutterContainerActivity;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.fragment.stockin.IncomingShelvesPositionFragment_;
import com.telvodor.wms.utils.MessageDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/** 大单拣货 from its stock-out tile and its route against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class BigOrderPickTest {
    private final OutboundPickingTest base = new OutboundPickingTest();

    @Before
    public void setUp() {
        base.setUp();
    }

    @After
    public void tearDown() {
        base.tearDown();
    }

    /** A scan as the receiver hands it on; the pause lets the tap debounce pass (an empty one only pauses). */
    private static void scan(String code) {
        // An empty code sends nothing but still sleeps and idles, which spaces out taps that
        // follow.
        if (!code.isEmpty()) {
            MessageDispatcher.getInstance().dispatchMessage(code);
        }
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Idling after the sleep runs whatever the dispatched scan posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextScreen() {
        // The one-element array lets the lambda keep the intent it polled; each poll consumes a
        // started intent, and intents without a "fragment" extra are dropped.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].hasExtra("fragment"));
        return started[0];
    }

    /**
     * Reads only the first matching stock row and throws when none exists.
     */
    private double stock(int positionId, String specId) {
        return base.server.store().rows("stock", s -> s.getIntValue("position_id") == positionId
                && specId.equals(s.getString("spec_id"))).get(0).getDoubleValue("stock_num");
    }

    @Test
    public void aBigPickListIsPickedFromTheTileToItsEnd() {
        FragmentContainerActivity_ screen = base.openTile(BigOrderSelectFragment_.class.getName());
        BigOrderSelectFragment select = (BigOrderSelectFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> select.positionSpinner.getAdapter() != null && select.positionSpinner.getAdapter().getCount() == 1);
        scan("PL8499");
        select.startButton.performClick();
        waitFor(() -> "分拣单PL8499不存在".equals(ShadowToast.getTextOfLatestToast()));
        scan("PL8401");
        select.startButton.performClick();
        Intent opened = nextScreen();
        assertEquals(BigOrderPickingFragment_.class.getName(), opened.getStringExtra("fragment"));
        FragmentContainerActivity_ picking = Robolectric.buildActivity(FragmentContainerActivity_.class, opened).setup().get();
        BigOrderPickingFragment pick = (BigOrderPickingFragment) picking.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> "A-01-01".equals(pick.position_no_text.getText().toString()));

        // A wrong position scan is refused; after the right one, three scans of spec 101 finish
        // that line and move on to A-01-02.
        scan("A-01-02");
        assertEquals("货位不正确", ShadowToast.getTextOfLatestToast());
        scan("A-01-01");
        for (int i = 0; i < 3; i++) {
            scan("6901000000011");
        }
        waitFor(() -> "A-01-02".equals(pick.position_no_text.getText().toString()));
        // The reset menu item opens the detail list, which shows the list's two lines.
        shadowOf(picking).clickMenuItem(R.id.action_reset);
        Intent detail = nextScreen();
        assertEquals(BigOrderPickDetailFragment_.class.getName(), detail.getStringExtra("fragment"));
        FragmentContainerActivity_ details = Robolectric.buildActivity(FragmentContainerActivity_.class, detail).setup().get();
        ListView rows = details.findViewById(R.id.list_view);
        assertEquals(2, rows.getAdapter().getCount());
        // The last line, one unit of spec 102 at A-01-02, is picked and the end confirmed; the
        // stub then marks the list status 30.
        scan("A-01-02");
        scan("6901000000028");
        confirm();
        JSONObject list = base.server.store().find("picklists", "picklist_no", "PL8401");
        waitFor(() -> list.getIntValue("status") == 30);
        assertEquals(CollectAreaConfirmFragment_.class.getName(), nextScreen().getStringExtra("fragment"));
        // The three units of 101 leave 117 at position 1 (the skip test shows 120 untouched), one
        // unit of 102 leaves 39 at position 2, the down entry 101@1 records 3, and order SO8401
        // reaches status 50.
        assertEquals(117, stock(1, "101"), 0);
        assertEquals(39, stock(2, "102"), 0);
        assertEquals(3, list.getJSONObject("down").getDoubleValue("101@1"), 0);
        assertEquals(50, base.server.store().find("orders", "order_no", "SO8401").getIntValue("status"));
    }

    /** Split by goods flag (stockout_pick_split_type): the chooser offers 全部, 无 and the goods flags (class 2); a list started with one has only its goods' lines, and ends once each part is picked. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void theChooserOffersTheGoodsFlagsWhenPickListsAreSplitByFlag() {
        // Seeds the split setting with value 1 for warehouse and owner 0, a class-2 flag 7 and a
        // class-3 flag 8, and gives spec 102 flag 7.
        base.server.store().table("sys_settings").add(new JSONObject().fluentPut("warehouse_id", 0).fluentPut("owner_id", 0)
                .fluentPut("name", "sales_pick").fluentPut("key", "stockout_pick_split_type").fluentPut("value", "1"));
        base.server.store().insert("flags", new JSONObject().fluentPut("flag_id", 7).fluentPut("flag_class", 2).fluentPut("flag_name", "易碎品"));
        base.server.store().insert("flags", new JSONObject().fluentPut("flag_id", 8).fluentPut("flag_class", 3).fluentPut("flag_name", "验货提醒"));
        base.server.store().find("goods", "spec_id", "102").put("flag_id", 7);
        FragmentContainerActivity_ screen = base.openTile(BigOrderSelectFragment_.class.getName());
        BigOrderSelectFragment select = (BigOrderSelectFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Three options appear: 全部, 无 and 易碎品; the class-3 flag is not offered, and the label
        // switches to 货品标记：.
        waitFor(() -> select.positionSpinner.getAdapter() != null && select.positionSpinner.getAdapter().getCount() == 3);
        assertEquals("货品标记：", select.groupLabel.getText().toString());
        assertEquals("易碎品", select.positionSpinner.getAdapter().getItem(2).toString());
        select.positionSpinner.setSelection(2);
        scan("PL8401");
        select.startButton.performClick();
        Intent opened = nextScreen();
        assertEquals(BigOrderPickingFragment_.class.getName(), opened.getStringExtra("fragment"));
        // Screens opened through base.open are destroyed by base's tearDown.
        FragmentContainerActivity_ picking = base.open(Robolectric.buildActivity(FragmentContainerActivity_.class, opened)).get();
        BigOrderPickingFragment pick = (BigOrderPickingFragment) picking.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> "A-01-02".equals(pick.position_no_text.getText().toString()));
        // Started with flag 易碎品, the list carries only the one line of spec 102, so picking starts
        // at A-01-02.
        assertEquals(1, ((AdjustResponse) opened.getBundleExtra("data").getParcelable("adjustResponse")).details.size());
        // The flag's part picked ends it; the list stays open until the part of goods with no flag (无) is picked too.
        scan("A-01-02");
        scan("6901000000028");
        confirm();
        assertEquals(CollectAreaConfirmFragment_.class.getName(), nextScreen().getStringExtra("fragment"));
        JSONObject list = base.server.store().find("picklists", "picklist_no", "PL8401");
        // The list stays at status 1 after the flagged part; choosing 无 (index 1) on the
        // still-open select screen starts the rest, the three units of 101 at A-01-01, after which
        // it reaches 30.
        assertEquals(1, list.getIntValue("status"));
        select.positionSpinner.setSelection(1);
        scan("PL8401");
        select.startButton.performClick();
        FragmentContainerActivity_ rest = base.open(Robolectric.buildActivity(FragmentContainerActivity_.class, nextScreen())).get();
        BigOrderPickingFragment restPick = (BigOrderPickingFragment) rest.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> "A-01-01".equals(restPick.position_no_text.getText().toString()));
        scan("A-01-01");
        for (int i = 0; i < 3; i++) {
            scan("6901000000011");
        }
        confirm();
        waitFor(() -> list.getIntValue("status") == 30);
    }

    /** 边拣边分 on the select screen: the list is picked on the sales-pick screen (BigOrderSalesPickTest picks it there). */
    @Test
    public void pickingWhileSortingOpensTheSalesPickScreen() {
        // Ticking the split checkbox makes start open the sales-pick screen instead of the picking
        // screen, and hands it the loaded PickList as "result".
        FragmentContainerActivity_ screen = base.openTile(BigOrderSelectFragment_.class.getName());
        BigOrderSelectFragment select = (BigOrderSelectFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> select.positionSpinner.getAdapter() != null && select.positionSpinner.getAdapter().getCount() == 1);
        select.splitCheckBox.performClick();
        scan("PL8201");
        select.startButton.performClick();
        Intent opened = nextScreen();
        assertEquals(BigOrderSalesPickFragment_.class.getName(), opened.getStringExtra("fragment"));
        assertEquals("PL8201", ((PickList) opened.getBundleExtra("data").getParcelable("result")).picklist_no);
    }

    /** 切换指定货位 opens the position choice for a result; the position comes back as the sub-screen hands it (sendResultToContainer). */
    private static void choosePosition(FragmentContainerActivity_ picking, String positionNo) {
        // The empty scan only waits out the tap debounce before the menu item is clicked.
        scan("");
        shadowOf(picking).clickMenuItem(R.id.action_delaypick);
        // The chooser is started for a result; instead of building it, the test feeds back a
        // position_no with batch_id -1.
        Intent choose = shadowOf(picking).getNextStartedActivityForResult().intent;
        assertEquals(IncomingShelvesPositionFragment_.class.getName(), choose.getStringExtra("fragment"));
        shadowOf(picking).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("position_no", positionNo).putExtra("batch_id", -1));
    }

    /** 切换指定货位: the chosen position must hold the goods; the line's orders then take them from there. */
    @Test
    public void aLineIsMovedToAChosenPositionWithStock() {
        // Moving the 101 line to A-01-02 fails because A-01-02 has no stock of it; the line stays
        // at A-01-01.
        FragmentContainerActivity_ screen = base.openTile(BigOrderSelectFragment_.class.getName());
        BigOrderSelectFragment select = (BigOrderSelectFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> select.positionSpinner.getAdapter() != null && select.positionSpinner.getAdapter().getCount() == 1);
        scan("PL8401");
        select.startButton.performClick();
        FragmentContainerActivity_ picking = Robolectric.buildActivity(FragmentContainerActivity_.class, nextScreen()).setup().get();
        BigOrderPickingFragment pick = (BigOrderPickingFragment) picking.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> "A-01-01".equals(pick.position_no_text.getText().toString()));

        choosePosition(picking, "A-01-02");
        waitFor(() -> "货位A-01-02库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("A-01-01", pick.position_no_text.getText().toString());
        // The chooser lists the positions holding the goods in the asked zone type (拣货区, 2): B-01-01, not
        // A-01-01 (zone type 1); the row tapped takes the line.
        scan("");
        shadowOf(picking).clickMenuItem(R.id.action_delaypick);
        Intent choose = shadowOf(picking).getNextStartedActivityForResult().intent;
        // This time the chooser is built and its single row, B-01-01, tapped; its result code and
        // intent are handed back to the picking screen.
        FragmentContainerActivity_ chooser = Robolectric.buildActivity(FragmentContainerActivity_.class, choose).setup().get();
        RecyclerView rows = chooser.findViewById(R.id.recycler_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("B-01-01", ((TextView) row.findViewById(R.id.list_text16)).getText().toString());
        row.performClick();
        shadowOf(picking).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitFor(() -> "B-01-01".equals(pick.position_no_text.getText().toString()));

        // Picked at B-01-01, the three units come from position 3, leaving 597, while position 1
        // stays at 120.
        scan("B-01-01");
        for (int i = 0; i < 3; i++) {
            scan("6901000000011");
        }
        waitFor(() -> "A-01-02".equals(pick.position_no_text.getText().toString()));
        scan("A-01-02");
        scan("6901000000028");
        confirm();
        JSONObject list = base.server.store().find("picklists", "picklist_no", "PL8401");
        waitFor(() -> list.getIntValue("status") == 30);
        assertEquals(597, stock(3, "101"), 0);
        assertEquals(120, stock(1, "101"), 0);
    }

    /** 跳过: the skipped line is reported with the end, which takes it as done; its goods stay on their position. */
    @Test
    public void aSkippedLineEndsTheListWithoutItsGoods() {
        // Skipping the first line and confirming moves straight to A-01-02; after the last line is
        // picked the end is confirmed and the list reaches status 30.
        FragmentContainerActivity_ screen = base.openTile(BigOrderSelectFragment_.class.getName());
        BigOrderSelectFragment select = (BigOrderSelectFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> select.positionSpinner.getAdapter() != null && select.positionSpinner.getAdapter().getCount() == 1);
        scan("PL8401");
        select.startButton.performClick();
        FragmentContainerActivity_ picking = Robolectric.buildActivity(FragmentContainerActivity_.class, nextScreen()).setup().get();
        BigOrderPickingFragment pick = (BigOrderPickingFragment) picking.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> "A-01-01".equals(pick.position_no_text.getText().toString()));

        pick.skip_btn.performClick();
        confirm();
        waitFor(() -> "A-01-02".equals(pick.position_no_text.getText().toString()));
        scan("A-01-02");
        scan("6901000000028");
        confirm();
        JSONObject list = base.server.store().find("picklists", "picklist_no", "PL8401");
        waitFor(() -> list.getIntValue("status") == 30);
        // The skip is recorded against spec 101, whose stock at position 1 stays 120, while spec
        // 102 drops to 39 as picked.
        assertEquals("101", list.getJSONArray("skips").getJSONObject(0).getString("spec_id"));
        assertEquals(120, stock(1, "101"), 0);
        assertEquals(39, stock(2, "102"), 0);
    }

    @Test
    public void theRouteOpensTheSelectScreenWithItsPositionGroups() {
        // All these permissions are granted before the Flutter container activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        FlutterContainerActivity activity = Robolectric.buildActivity(FlutterContainerActivity.class).setup().get();
        // The Flutter engine is read from FlutterEngineCache under "Lkn"; the route call names the
        // module and its rights key and must return true.
        DartExecutor dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
        Map<String, Object> args = new HashMap<>();
        args.put("module_name", "大单拣货");
        args.put("rights_key", "pda_stockout_pick");
        assertEquals(true, dart.callFromDart("route_plugin", "route", args).value);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The route starts the select screen, which then loads its single position group.
        assertEquals(BigOrderSelectFragment_.class.getName(), opened.getStringExtra("fragment"));
        FragmentContainerActivity_ screen = Robolectric.buildActivity(FragmentContainerActivity_.class, opened).setup().get();
        BigOrderSelectFragment select = (BigOrderSelectFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> select.positionSpinner.getAdapter() != null && select.positionSpinner.getAdapter().getCount() == 1);
    }
}
