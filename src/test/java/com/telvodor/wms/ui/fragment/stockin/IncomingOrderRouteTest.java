/*
 * Drives the purchase receiving flow end to end under Robolectric against a stub server. setUp
 * starts the server, points both network clients at it as the logged-in admin and seeds the
 * preference cache. Each test asks the Flutter container's route channel for the module, then
 * moves from screen to screen by taking each started intent and building it with open, feeding
 * barcodes in as scanner broadcasts. The opened list is the shared state: every controller built
 * goes into it, open pauses the screen on top, and tearDown destroys them newest first. Assertions
 * read the stub's store to check what the app sent.
 */
package com.telvodor.wms.ui.fragment.stockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.ui.activity.FlutterContainerActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import wms.stub.WmsStubServer;

/** The Flutter route 入库开单 (IncomingOrderSelectNew → IncomingOrderDownNew → IncomingShelvesNew) against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class IncomingOrderRouteTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown; its store is the server-side
     * record that the assertions read.
     */
    private WmsStubServer server;
    private Application app;
    /**
     * Every controller built by route or open, in the order of opening. The last entry is the
     * screen on top: open pauses it before adding another, and tearDown destroys it first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The state the start leaves: admin logged in with the seed's rights, warehouse 1 and owner 1 chosen. */
    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        // Both network clients get the same sid and session cookie, so a call through either one
        // reaches the stub as the same admin session.
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        // The cookie carries the id of a session the stub creates for the admin row, so no login
        // screen has to run.
        String session = "PHPSESSID=" + server.newSession("demo", admin).id;
        NetService.getInstance().setSession(session);
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
        ApiClient.getInstance().setCookie(session);
        PreferencesCache cache = new PreferencesCache(app);
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        cache.putString("Lcj", server.host());
        JSONObject rights = new JSONObject();
        // The pda_stock rights go in as a JSON string inside the object, not as a nested array.
        // The whole object is then stored as a string under Lm.
        rights.put("pda_stock", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        cache.putString("Lm", rights.toJSONString());
        // Warehouses and owners are parsed from the stub's own tables into the app's beans, so the
        // cache holds the same ids the server uses; the first of each list becomes the current
        // choice.
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        // Walks back from the newest screen, putting each through pause, stop and destroy, the way
        // a back stack unwinds.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // The receiving drafts and tasks outlive the test's application: leave none behind.
        com.telvodor.wms.base.dao.utils.GoodsUtils.getInstance().deleteAll();
        com.telvodor.wms.base.dao.utils.BoxUtils.getInstance().deleteAll();
        // Storing an empty list under this module's name clears its saved receiving tasks.
        com.telvodor.wms.datacache.database.dbhelper.DataRepository1.getInstance(app).putTast("入库开单", new ArrayList<>());
        server.stop();
    }

    /**
     * Polls the condition on the test thread and idles the main looper between checks, so posted
     * callbacks and replies handed to that looper can run. It gives up after 20000 ms (about 2000
     * rounds of 10 ms) and fails with the latest toast text, which shows where the flow stopped.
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
                // An interrupt ends the wait as an unchecked error instead of retrying quietly.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the screen a screen started; the one under it is paused, as the device does. */
    private FragmentContainerActivity_ open(Intent intent) {
        // Pausing the current top screen first keeps just one screen resumed at a time.
        if (!opened.isEmpty()) {
            opened.get(opened.size() - 1).pause();
        }
        ActivityController<FragmentContainerActivity_> screen = Robolectric.buildActivity(FragmentContainerActivity_.class, intent);
        opened.add(screen);
        // setup runs create, start, post-create, resume and visible, so the returned screen is
        // ready for clicks and scans.
        return screen.setup().get();
    }

    /** The screen the Flutter side opens with route_plugin.route for the module. */
    private FragmentContainerActivity_ route(String module, String rightsKey) {
        // Granted up front so the permission checks made while the Flutter container starts pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        ActivityController<FlutterContainerActivity> flutterScreen = Robolectric.buildActivity(FlutterContainerActivity.class);
        opened.add(flutterScreen);
        FlutterContainerActivity flutter = flutterScreen.setup().get();
        // Reads the engine cached under Lkn, which the container's setup is expected to have put
        // there; if the entry is missing, this line throws a NullPointerException.
        DartExecutor dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
        Map<String, Object> args = new HashMap<>();
        args.put("module_name", module);
        args.put("rights_key", rightsKey);
        // Invokes the route method as if the Dart side had called it. The test goes on only if the
        // reply value is true, and the screen that call started is then taken off the container's
        // queue and opened.
        assertEquals(true, dart.callFromDart("route_plugin", "route", args).value);
        return open(shadowOf(flutter).getNextStartedActivity());
    }

    /** The screen the current screen started last. */
    private FragmentContainerActivity_ next(FragmentContainerActivity_ from) {
        // Waits because the next screen may be started only after a server reply.
        // getNextStartedActivity then consumes that intent, so a later call sees only newer ones.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** The device's scanner sends its barcode as a broadcast (the default model's action and extra). */
    private void scan(String barcode) {
        // Idling the main looper after sending delivers the broadcast to the registered receivers
        // before the test's next step.
        app.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", barcode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the device hands an intent from screen to screen: a copy, not the sender's objects. */
    private static Intent parcelled(Intent intent) {
        // Writing the intent out and reading it back rebuilds it together with its parcelable
        // extras, so the receiving screen shares no objects with the sender.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinding is needed: without it, reading would start where writing ended and find
        // nothing.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool once the copy exists.
        parcel.recycle();
        return copy;
    }

    /** Clicks a button again after the debounce time of its screen (300 ms). */
    static void clickLater(View button) {
        try {
            // 350 ms clears the 300 ms debounce with some margin, so the click counts even when
            // the same button was clicked just before.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        button.performClick();
    }

    private static Fragment fragment(FragmentContainerActivity_ screen) {
        // The container holds the module's fragment as its first fragment; get(0) throws if none
        // was added.
        return screen.getSupportFragmentManager().getFragments().get(0);
    }

    private static void confirm() {
        // Only a showing AlertDialog counts, so an earlier plain dialog is not confirmed by
        // mistake. The looper is idled after the positive click so its handler runs before the
        // next step.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void routeReceivesAPurchaseAndPutsItAway() {
        // 入库开单 with the pda_stockin_new rights key must open the select screen; scanning purchase
        // number CG3001 there starts the receiving screen.
        FragmentContainerActivity_ select = route("入库开单", "pda_stockin_new");
        assertEquals(IncomingOrderSelectNewFragment_.class, fragment(select).getClass());
        scan("CG3001");
        FragmentContainerActivity_ down = next(select);
        assertEquals(IncomingOrderDownNewFragment_.class, fragment(down).getClass());

        // Nothing received yet: the reserve area is refused.
        down.findViewById(R.id.prepare_area).performClick();
        // Any showing dialog is enough here. It is dismissed so that the later confirm waits for a
        // new one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Each scan of the same barcode adds one unit, and the doc_date view shows the running
        // total: after the second scan the wait is for "2", after the third for "3".
        for (int i = 1; i <= 3; i++) {
            scan("6901000000011");
            String total = String.valueOf(i);
            waitFor(() -> total.equals(((TextView) down.findViewById(R.id.doc_date)).getText().toString()));
        }
        // The goods list, laid out on a 480x800 screen, shows the scanned goods in its row.
        RecyclerView goods = down.findViewById(R.id.recycler);
        // Without an exact measure and layout, the list binds no rows and
        // findViewHolderForAdapterPosition returns null.
        goods.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        goods.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        View row = goods.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("矿泉水", ((TextView) row.findViewById(R.id.base_text11)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.evt_NormalNum)).getText().toString());
        // A delayed click, because this button was already clicked before the scans.
        clickLater(down.findViewById(R.id.prepare_area));
        confirm();
        FragmentContainerActivity_ shelves = next(down);
        assertEquals(IncomingShelvesNewFragment_.class, fragment(shelves).getClass());
        // The server's stock-in order made from purchase 3001 holds the three scanned units on its
        // first line.
        JSONObject stockin = server.store().find("stockin_orders", "src_order_id", "3001");
        assertEquals(3.0, stockin.getJSONArray("details").getJSONObject(0).getDoubleValue("num"), 0);

        // Stock of spec 101 at position 3 is read before the put-away, so the check is relative to
        // whatever the seed holds.
        double before = stock(3, "101");
        scan("6901000000011");
        // No position yet: nothing is put away.
        clickLater(shelves.findViewById(R.id.edit_quantity_confirm_button));
        assertEquals("货位不能为空", ShadowToast.getTextOfLatestToast());
        scan("B-01-01");
        ((TextView) shelves.findViewById(R.id.shelves_up_num_input)).setText("3");
        // Putting away 3 units at the scanned position must raise that position's stock by exactly
        // 3; after that the order shows status 1.
        clickLater(shelves.findViewById(R.id.edit_quantity_confirm_button));
        waitFor(() -> stock(3, "101") == before + 3);
        assertEquals(1, server.store().find("stockin_orders", "src_order_id", "3001").getIntValue("status"));
    }

    @Test
    public void logisticsEnteredOnTheInfoScreenAreSentWithTheReceivedOrder() {
        FragmentContainerActivity_ select = route("入库开单", "pda_stockin_new");
        scan("CG3001");
        FragmentContainerActivity_ down = next(select);
        // Kept so the receiving screen can be resumed after the info screen returns, since open
        // paused it.
        ActivityController<?> downScreen = opened.get(opened.size() - 1);
        scan("6901000000011");
        waitFor(() -> "1".equals(((TextView) down.findViewById(R.id.doc_date)).getText().toString()));

        // 入库信息录入: a company, a number and a postage; a fifth decimal of the postage is refused.
        shadowOf(down).clickMenuItem(R.id.action_usage);
        // The menu item starts the info page. Its intent is checked for the fragment extra and
        // then opened as a parcelled copy, as the device would hand it over.
        waitFor(() -> shadowOf(down).peekNextStartedActivity() != null);
        Intent infoPage = shadowOf(down).getNextStartedActivity();
        assertEquals(IncomingOrderInfoFragment_.class.getName(), infoPage.getStringExtra("fragment"));
        FragmentContainerActivity_ info = open(parcelled(infoPage));
        // The logistics list loads from the server; picking before loading ends would find an
        // empty pop-up.
        waitFor(() -> !((IncomingOrderInfoFragment_) fragment(info)).getmLoadingIsShowing());
        // Row 1 of the pop-up is the company whose id the server later stores as logistics_id 501.
        info.findViewById(R.id.logistics_picker).findViewById(R.id.trigger).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list)).performItemClick(null, 1, 1);
        ((EditText) info.findViewById(R.id.edit_logistics_no)).setText("SF8101");
        EditText postage = info.findViewById(R.id.logistics);
        postage.setText("8.5");
        // The appended digits are checked as one insertion; it is dropped whole and the text keeps
        // its earlier value.
        postage.append("12345");
        assertEquals("8.5", postage.getText().toString());
        info.findViewById(R.id.btn_confirm).performClick();
        assertTrue(info.isFinishing());
        // Hands the info screen's result code, and a parcelled copy of its result intent, to the
        // receiving screen, as the system does when a screen returns.
        shadowOf(down).receiveResult(infoPage, shadowOf(info).getResultCode(), parcelled(shadowOf(info).getResultIntent()));
        // The result is delivered first and the screen resumed after, in the order a device uses.
        downScreen.resume();

        clickLater(down.findViewById(R.id.prepare_area));
        confirm();
        // Reaching the put-away screen shows the order was sent; the checks below read what the
        // server stored with it.
        next(down);
        JSONObject stockin = server.store().find("stockin_orders", "src_order_id", "3001");
        assertEquals("501", stockin.getString("logistics_id"));
        assertEquals("SF8101", stockin.getString("logistics_no"));
        assertEquals(8.5, stockin.getDoubleValue("post_fee"), 0);
    }

    /**
     * Sums stock_num over every stock row with this position and spec; with no matching row the
     * sum is 0.
     */
    private double stock(int position, String spec) {
        double sum = 0;
        for (JSONObject s : server.store().rows("stock", s -> s.getIntValue("position_id") == position && spec.equals(s.getString("spec_id")))) {
            sum += s.getDoubleValue("stock_num");
        }
        return sum;
    }

    @Test
    public void aDocumentNumberNotOnTheServerOpensNothing() {
        FragmentContainerActivity_ select = route("入库开单", "pda_stockin_new");
        scan("CG9999");
        // The toast reports that no document of this type has that number, and no screen is
        // started.
        waitFor(() -> "当前类型业务单号个数为0".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(select).peekNextStartedActivity());
    }
}
