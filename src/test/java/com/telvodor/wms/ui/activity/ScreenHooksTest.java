/*
 * Tests how container screens react to what the device sends them: scanner broadcasts,
 * confirmation dialogs, the F1 key and the back key. setUp starts a WmsStubServer and creates a
 * session for the seeded admin account. It points both NetService and ApiClient at the stub with
 * that session cookie and fills PreferencesCache with the login and the chosen warehouse and
 * owner, so screens open as they would after the start chain. open stacks screens in the shared
 * opened list and pauses the previous top, and tearDown destroys them all and clears the local
 * data the tests leave behind. waitFor polls conditions while idling the main looper, because the
 * screens' server calls finish asynchronously.
 */
package com.telvodor.wms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.adapter.PickAdapter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.dao.utils.GoodsUtils;
import com.telvodor.wms.datacache.database.dbhelper.DataRepository1;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.ui.fragment.query.ShelveOneGoodsFragment_;
import com.telvodor.wms.ui.fragment.setting.SettingFragment_;
import com.telvodor.wms.ui.fragment.query.StockDetailFragment_;
import com.telvodor.wms.ui.fragment.stockin.IncomingOrderDownFragment_;
import com.telvodor.wms.ui.fragment.stockin.IncomingOrderSelectFragment_;
import com.telvodor.wms.ui.fragment.stockout.PickingOneOrderNewFragment_;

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
import java.util.function.BooleanSupplier;

import wms.stub.WmsStubServer;

/** What the device hands a screen in the container: scanner broadcasts, confirmations, keys. */
@RunWith(RobolectricTestRunner.class)
public class ScreenHooksTest {
    private WmsStubServer server;
    private Application app;
    /**
     * Holds the controller of every screen open has built, in opening order, so the last entry is
     * the screen on top.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        // The session belongs to the stub's seeded employee whose account is admin.
        JSONObject admin = server.store().find("employees", "account", "admin");
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        // One session id, sent as the PHPSESSID cookie, is shared by both clients, so requests
        // through either are logged in.
        String session = "PHPSESSID=" + server.newSession("demo", admin).id;
        NetService.getInstance().setSession(session);
        // ApiClient is given a fixed service path on the stub's host, unlike NetService, which
        // takes server.url() as it is.
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
        ApiClient.getInstance().setCookie(session);
        // The cache keys La and Lb and the warehouse and owner lists are filled as a login would
        // leave them, and the first warehouse and owner become current. The stub tables must each
        // have at least one row, or get(0) throws.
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
        // Every screen still in the list is driven through pause, stop and destroy, in the order
        // it was opened.
        for (ActivityController<? extends Activity> screen : opened) {
            screen.pause().stop().destroy();
        }
        // The saved task and the goods it left in the local store outlive the test's application.
        DataRepository1.getInstance(app).putTast("入库开单", new ArrayList<>());
        // Local goods are deleted too, so rows scanned in one test cannot show up in another.
        GoodsUtils.getInstance().deleteAll();
        server.stop();
    }

    static void waitFor(BooleanSupplier done) {
        // The wait allows 20 seconds, and a timeout reports the latest toast text to show what the
        // screen last said.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception, so callers need no
                // throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens a screen in the container; the screen under it is paused, as the device does. */
    private FragmentContainerActivity_ open(Intent intent) {
        // Pausing the current top first is what lets tests check that a screen under another no
        // longer reacts to scans.
        if (!opened.isEmpty()) {
            opened.get(opened.size() - 1).pause();
        }
        ActivityController<FragmentContainerActivity_> screen = Robolectric.buildActivity(FragmentContainerActivity_.class, intent);
        // The controller goes into the list before setup, so tearDown still reaches a screen whose
        // setup throws.
        opened.add(screen);
        return screen.setup().get();
    }

    private FragmentContainerActivity_ open(Class<?> fragment) {
        return open(new Intent(app, FragmentContainerActivity_.class)
                .putExtra("fragment", fragment.getName()).putExtra("tag", "tag"));
    }

    /** The device's scanner sends its barcode as a broadcast (the default model's action and extra). */
    private void scan(String barcode) {
        // The broadcast is delivered when the looper idles, so the receivers have run by the time
        // scan returns.
        app.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", barcode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        // The wait is for an AppCompat AlertDialog that is showing, and its positive button is
        // then pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pick rows 一单一拣 shows. */
    private static List<Goods> pickRows(FragmentContainerActivity_ screen) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Before the adapter exists an empty list is returned, so waitFor can poll the row count
        // before the first load.
        return list.getAdapter() == null ? new ArrayList<>() : ((PickAdapter) list.getAdapter()).items;
    }

    @Test
    public void scannerBroadcastOnTheGen2PickScreenLoadsTheScannedOrder() {
        FragmentContainerActivity_ screen = open(PickingOneOrderNewFragment_.class);

        scan("LN1001");
        // In the stub data, order LN1001 has two pick rows, and the first sorted row is on
        // A-01-01.
        waitFor(() -> pickRows(screen).size() == 2);
        assertEquals("A-01-01", pickRows(screen).get(0).position_no);

        // Under another screen, it takes no more scans.
        open(StockDetailFragment_.class);
        scan("A-01-01");
        assertEquals("", ((TextView) screen.findViewById(R.id.et_location)).getText().toString());
    }

    @Test
    public void scannerBroadcastOnTheGen1StockinScreenOpensTheScannedOrder() {
        FragmentContainerActivity_ select = open(IncomingOrderSelectFragment_.class);
        ListView orders = select.findViewById(R.id.order_list);
        // The select screen must have loaded both stub orders before the scan, or the scanned code
        // has no order to match.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);

        scan("CG3001");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent down = shadowOf(app).getNextStartedActivity();
        // A scanned order code opens the down fragment in the container and passes the order's two
        // goods in "goodslist" inside the "data" bundle.
        assertEquals(IncomingOrderDownFragment_.class.getName(), down.getStringExtra("fragment"));
        assertEquals(2, down.getBundleExtra("data").getParcelableArrayList("goodslist").size());
    }

    @Test
    public void confirmOnTheGen2PickScreenRunsItsPresentersAction() {
        FragmentContainerActivity_ screen = open(PickingOneOrderNewFragment_.class);
        scan("LN1001");
        waitFor(() -> pickRows(screen).size() == 2);

        // 跳过 asks first; 确定 skips the goods on A-01-01, which goes to the end of the list.
        screen.findViewById(R.id.tv_skip).performClick();
        confirm();
        // After the skip, the A-01-02 row comes first and the skipped row moves to second place,
        // marked with remark "1".
        assertEquals("A-01-02", pickRows(screen).get(0).position_no);
        assertEquals("1", pickRows(screen).get(1).remark);
    }

    @Test
    public void f1OnTheStockQuerySubmitsTheCheckedRowsToTheMoveScreen() {
        FragmentContainerActivity_ screen = open(StockDetailFragment_.class);
        ListView list = screen.findViewById(R.id.list_view);
        // The query waits for the adapter so the result is not written before the list is ready;
        // the location then returns two stock rows.
        waitFor(() -> list.getAdapter() != null);
        ((TextView) screen.findViewById(R.id.goods_barcode)).setText("A-01-01");
        screen.findViewById(R.id.btn_goods_query).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);

        // A long press starts multi-select with that row checked; F1 submits the checked rows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F1));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent move = shadowOf(app).getNextStartedActivity();
        assertEquals(ShelveOneGoodsFragment_.class.getName(), move.getStringExtra("fragment"));
        assertEquals(1, move.getBundleExtra("data").getParcelableArrayList("goods_list").size());
    }

    @Test
    public void theBackKeyLeavesStockinOnlyWithTheLocalSettingOn() {
        FragmentContainerActivity_ select = open(IncomingOrderSelectFragment_.class);
        ListView orders = select.findViewById(R.id.order_list);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        // Clicking the first order starts the down screen, and open then stacks it on top of the
        // select screen, which is paused.
        orders.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        FragmentContainerActivity_ down = open(shadowOf(app).getNextStartedActivity());
        scan("6901000000028");
        // Waiting for the total to read 1 confirms that the goods scan landed, so there are
        // scanned goods for the back key to protect.
        waitFor(() -> "货品总数:1".equals(((TextView) down.findViewById(R.id.field2)).getText().toString()));

        // 返回键 is off at first: the back key leaves nothing and asks nothing.
        down.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(down.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Settings → local settings → 返回键 on.
        FragmentContainerActivity_ settings = open(SettingFragment_.class);
        settings.findViewById(R.id.tv_localSetting).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        FragmentContainerActivity_ local = open(shadowOf(app).getNextStartedActivity());
        ((CompoundButton) local.findViewById(R.id.sb_use_back)).setChecked(true);
        // Switching it on saves the setting at once and confirms with a toast.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The local-settings and settings screens are taken off the top and destroyed, and the
        // down screen is resumed as the device would do on returning to it.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        opened.remove(opened.size() - 1).pause().stop().destroy();
        opened.get(opened.size() - 1).resume();

        // Now back asks before leaving the scanned goods, and 确定 leaves.
        down.onBackPressed();
        confirm();
        // After the confirmation the down screen finishes, and the wait polls until it does.
        waitFor(down::isFinishing);
    }
}
