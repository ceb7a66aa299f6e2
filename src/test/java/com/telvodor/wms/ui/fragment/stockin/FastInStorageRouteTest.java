/*
 * Opens the 快速入库 screen the way the Flutter side does: it calls the route plugin on a cached
 * Flutter engine, then feeds barcodes in as scanner broadcasts. It checks the stock, orders and
 * settings that the WMS stub server records. setUp clears the click debouncer's static map, points
 * both NetService and ApiClient at a fresh stub with an admin session, and seeds the preferences
 * cache. tearDown destroys every activity opened through open, empties the local quick stock-in
 * database and stops the server. Waiting, delayed clicks and row taps use StockinSectionTest's
 * helpers. assertOnWindow checks that controls laid out under a phone-sized configuration fit on
 * the window.
 */
package com.telvodor.wms.ui.fragment.stockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import com.telvodor.wms.ui.activity.MainActivity_;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import wms.stub.WmsStubServer;

/** The 快速入库 Flutter route (FastInStorageNewFragment_, StockinPresenter) against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class FastInStorageRouteTest {
    private WmsStubServer server;
    private Application app;
    /**
     * Every controller a test opens, so that tearDown can end each one's lifecycle before the
     * server stops.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The debouncer's taps are kept across the tests of a class, and each test's clock starts anew.
        Field taps = com.telvodor.wms.utils.ClickDebouncer.class.getDeclaredField("lastClickTimes");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(null)).clear();
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        String session = "PHPSESSID=" + server.newSession("demo", admin).id;
        NetService.getInstance().setSession(session);
        // ApiClient takes a full service URL built from the stub's host rather than a base URL. It
        // carries the same session cookie, so both clients act as the same logged-in admin.
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
        ApiClient.getInstance().setCookie(session);
        PreferencesCache cache = new PreferencesCache(app);
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        // Lcj holds the stub's host.
        cache.putString("Lcj", server.host());
        JSONObject rights = new JSONObject();
        // Only admin's pda_stock rights are copied. They are stored as a JSON string inside the
        // object saved under Lm.
        rights.put("pda_stock", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        cache.putString("Lm", rights.toJSONString());
        // As the login stores the right pda_stockin_unknown_unknown (未知入库).
        cache.putBoolean("Lhs", true);
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            // Pausing, stopping and destroying each opened screen ends its lifecycle while the
            // server it talks to is still running.
            screen.pause().stop().destroy();
        }
        // Empties the local database the quick stock-in screens fill, so no rows carry over into
        // the next test.
        new com.telvodor.wms.fastin.storage.FastInStorageDbHelper(app, 1, 1).deleteAll();
        server.stop();
    }

    private <A extends Activity> ActivityController<A> open(ActivityController<A> screen) {
        // Recorded before setup, so tearDown still destroys the controller if setup throws.
        opened.add(screen);
        return screen.setup();
    }

    private FragmentContainerActivity_ route(String module, String rightsKey) {
        // Grants the permissions up front, so no permission request interrupts the route.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        FlutterContainerActivity flutter = open(Robolectric.buildActivity(FlutterContainerActivity.class)).get();
        // The container's engine is registered under Lkn. The test uses its Dart executor to call
        // the plugin as Dart would.
        DartExecutor dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
        Map<String, Object> args = new HashMap<>();
        args.put("module_name", module);
        args.put("rights_key", rightsKey);
        // Invokes the route method on the route_plugin channel with the module name and rights
        // key. A reply of true means the route was taken and an activity started.
        assertEquals(true, dart.callFromDart("route_plugin", "route", args).value);
        // The intent the container started is built below as a FragmentContainerActivity_ that
        // hosts the routed fragment.
        Intent screen = shadowOf(flutter).getNextStartedActivity();
        return open(Robolectric.buildActivity(FragmentContainerActivity_.class, screen)).get();
    }

    /** The device's scanner sends its barcode as a broadcast (the default model's action and extra). */
    private void scan(String barcode) {
        app.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", barcode));
        // Idling delivers the broadcast and any work it posts before the next scan.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sums stock_num over every stub stock row for that position and spec. The result is 0 when
     * there are none.
     */
    private double stock(int positionId, String specId) {
        double sum = 0;
        for (JSONObject s : server.store().rows("stock", s -> s.getIntValue("position_id") == positionId
                && specId.equals(s.getString("spec_id")))) {
            sum += s.getDoubleValue("stock_num");
        }
        return sum;
    }

    /**
     * The view is shown, has height and lies inside its window, a window no higher than the 960 px
     * of a 360x640 dp hdpi phone, or inside a scrolling parent that does.
     */
    public static void assertOnWindow(View view) {
        // The view's resource entry name labels each failure message.
        String name = view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown or has no height", view.isShown() && view.getHeight() > 0);
        // Walks up the parents. At the first ScrollView the check moves to that scroller, because
        // a child may sit below the fold yet still be reachable by scrolling.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof ScrollView) {
                assertTrue(name + "'s scrolling parent has no height", ((View) parent).getHeight() > 0);
                view = (View) parent;
                break;
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The root view's height is the window height in px. 960 is 640 dp × 1.5 at hdpi.
        int window = view.getRootView().getHeight();
        assertTrue(name + " ends at " + (at[1] + view.getHeight()) + " px of a " + window + " px window",
                window <= 960 && at[1] >= 0 && at[1] + view.getHeight() <= window);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void quickStockinRoutePutsTheScannedGoodsOnTheScannedPosition() {
        FragmentContainerActivity_ screen = route("快速入库", "pda_stockin_unknown");
        // The routed activity hosts the quick stock-in fragment as its first fragment.
        FastInStorageNewFragment_ quick = (FastInStorageNewFragment_) screen.getSupportFragmentManager().getFragments().get(0);
        // Waits until the screen's initial loading is over before touching it.
        StockinSectionTest.waitFor(() -> !quick.getmLoadingIsShowing());
        // Laid out on the phone, the scan fields, their labels, the list, both buttons and 切换 lie on the window.
        for (int id : new int[]{R.id.warehouse_no, R.id.scan_input, R.id.pick_area, R.id.modify_input, R.id.goods_list,
                R.id.back, R.id.finish, R.id.batch}) {
            assertOnWindow(screen.findViewById(id));
        }
        // 切换 makes the goods the first scan, and back.
        screen.findViewById(R.id.batch).performClick();
        assertEquals("货品", ((TextView) screen.findViewById(R.id.warehouse_no)).getText().toString());
        // The second 切换 restores the order in which the position is scanned first, which the scans
        // below rely on.
        StockinSectionTest.clickLater(screen.findViewById(R.id.batch));

        // Nothing scanned yet: nothing is sent.
        screen.findViewById(R.id.back).performClick();
        assertEquals("请扫描货品", ShadowToast.getTextOfLatestToast());

        // Stock of spec 102 on position 2. The later +2 expects A-01-02 to be that position and
        // 6901000000028 to resolve to spec 102.
        double before = stock(2, "102");
        scan("A-01-02");
        scan("6901000000028");
        StockinSectionTest.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.goods_list)).getAdapter().getItemCount() == 1);
        // The same goods scanned again adds to the quantity submitted, which gives the +2 checked
        // after the submit.
        scan("6901000000028");
        StockinSectionTest.clickLater(screen.findViewById(R.id.back));
        StockinSectionTest.waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 2, stock(2, "102"), 0);
        JSONObject stockin = server.store().table("stockin_orders").getJSONObject(0);
        // The submitted order stays open with status 0 until 完成 closes it.
        assertEquals(0, stockin.getIntValue("status"));

        // 详情: the submitted goods on the details sub-screen.
        shadowOf(screen).clickMenuItem(R.id.action_reset);
        // The 详情 menu item starts the details fragment in a new container.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FastInStorageDetailsNewFragment_.class.getName(), next.getStringExtra("fragment"));
        FragmentContainerActivity_ details = open(Robolectric.buildActivity(FragmentContainerActivity_.class, next)).get();
        RecyclerView submitted = details.findViewById(R.id.rvData);
        StockinSectionTest.waitFor(() -> submitted.getAdapter() != null && submitted.getAdapter().getItemCount() > 0);

        // 完成 with nothing left closes the order.
        StockinSectionTest.clickLater(screen.findViewById(R.id.finish));
        // 完成 asks for confirmation in a dialog, and its positive button confirms.
        StockinSectionTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StockinSectionTest.waitFor(() -> "入库完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stockin.getIntValue("status"));
    }

    @Test
    public void quickStockinRouteTakesThePositionChosenOnTheEmptyPositionQuery() {
        FragmentContainerActivity_ screen = route("快速入库", "pda_stockin_unknown");
        // The controller opened last by route is the quick screen's. It is paused while the lookup
        // is in front and resumed after the result, as the platform would do.
        ActivityController<?> quickScreen = opened.get(opened.size() - 1);
        FastInStorageNewFragment_ quick = (FastInStorageNewFragment_) screen.getSupportFragmentManager().getFragments().get(0);
        StockinSectionTest.waitFor(() -> !quick.getmLoadingIsShowing());

        // 查询空货位: the chosen empty position comes back into the position field.
        shadowOf(screen).clickMenuItem(R.id.action_usage);
        Intent query = shadowOf(screen).getNextStartedActivity();
        assertEquals(InquiryPositionFragment_.class.getName(), query.getStringExtra("fragment"));
        quickScreen.pause();
        FragmentContainerActivity_ lookup = open(Robolectric.buildActivity(FragmentContainerActivity_.class, query)).get();
        // The confirm button runs the empty-position query, and rows appear when the stub answers.
        lookup.findViewById(R.id.location_check_single_confirm_button).performClick();
        RecyclerView positions = lookup.findViewById(R.id.recycler_list);
        StockinSectionTest.waitFor(() -> positions.getAdapter() != null && positions.getAdapter().getItemCount() > 0);
        StockinSectionTest.tapRow(positions, 0);
        // The position is read from the lookup's selected label, so the test needs no fixed
        // position number.
        String chosen = ((TextView) lookup.findViewById(R.id.inquiry_selected_position)).getText().toString();
        lookup.findViewById(R.id.inquiry_submit_button).performClick();
        assertTrue(lookup.isFinishing());
        // Separately built activities do not pass results to each other here, so the lookup's
        // result code and intent are handed to the quick screen by hand.
        shadowOf(screen).receiveResult(query, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());
        quickScreen.resume();
        assertEquals(chosen, ((EditText) screen.findViewById(R.id.scan_input)).getText().toString());

        // The goods scanned next go onto that position.
        int positionId = server.store().find("positions", "position_no", chosen).getIntValue("position_id");
        scan("6901000000028");
        StockinSectionTest.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.goods_list)).getAdapter().getItemCount() == 1);
        StockinSectionTest.clickLater(screen.findViewById(R.id.back));
        StockinSectionTest.waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stock(positionId, "102"), 0);
    }

    @Test
    public void quickStockinRouteOfAPurchaseTakesTheScannedPurchaseOrderOnly() {
        // As the login stores the right pda_stockin_unknown_purchase alone (采购入库).
        PreferencesCache cache = new PreferencesCache(app);
        // With Lhs off and Lhq on, the purchase right is the only one cached, so a purchase order
        // must be scanned before any goods.
        cache.putBoolean("Lhs", false);
        cache.putBoolean("Lhq", true);
        FragmentContainerActivity_ screen = route("快速入库", "pda_stockin_unknown");
        FastInStorageNewFragment_ quick = (FastInStorageNewFragment_) screen.getSupportFragmentManager().getFragments().get(0);
        StockinSectionTest.waitFor(() -> !quick.getmLoadingIsShowing());

        // A number that is no open purchase order is refused.
        scan("CG9999");
        // CG9999 matches no purchase order, and the refusal is checked right after the scan.
        assertEquals("采购单不正确", ShadowToast.getTextOfLatestToast());
        // CG3001 is accepted, and its order loads before scanning goes on.
        scan("CG3001");
        StockinSectionTest.waitFor(() -> !quick.getmLoadingIsShowing());

        scan("A-01-02");
        scan("6901000000028");
        StockinSectionTest.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.goods_list)).getAdapter().getItemCount() == 1);
        // Read after the row is added but still before the submit.
        double before = stock(2, "102");
        StockinSectionTest.clickLater(screen.findViewById(R.id.back));
        StockinSectionTest.waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, stock(2, "102"), 0);
        // The purchase detail for spec 102 must record the 1 unit taken in, and the stock-in order
        // names 3001 as its source.
        for (Object d : server.store().find("business_orders", "order_id", "3001").getJSONArray("details")) {
            if ("102".equals(((JSONObject) d).getString("spec_id"))) {
                assertEquals(1, ((JSONObject) d).getDoubleValue("stockin_num"), 0);
            }
        }
        assertEquals("3001", server.store().table("stockin_orders").getJSONObject(0).getString("src_order_id"));
    }

    /** A system setting of the group name, for every warehouse and owner. */
    private void setting(String name, String key, String value) {
        // Rows are appended before the route opens the screen, so the settings the screen loads
        // include them.
        server.store().table("sys_settings").add(new JSONObject().fluentPut("warehouse_id", 0).fluentPut("owner_id", 0)
                .fluentPut("name", name).fluentPut("key", key).fluentPut("value", value));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void withTheSerialCheckTheSnPopupRefusesAnotherGoodsSnAndTakesANewOne() {
        // Serial checking is on and external SN push is off. Spec 102 is given SN enabled, and
        // SN1010001 is registered to spec 101, a different goods.
        setting("sn", "stock_enter_serial_check_barcode", "1");
        setting("sn", "sn_by_external_push", "0");
        server.store().find("goods", "spec_id", "102").put("is_sn_enable", 1);
        server.store().table("goods_sns").add(new JSONObject().fluentPut("sn", "SN1010001").fluentPut("spec_id", "101")
                .fluentPut("warehouse_id", 1).fluentPut("owner_id", 1));
        FragmentContainerActivity_ screen = route("快速入库", "pda_stockin_unknown");
        FastInStorageNewFragment_ quick = (FastInStorageNewFragment_) screen.getSupportFragmentManager().getFragments().get(0);
        StockinSectionTest.waitFor(() -> !quick.getmLoadingIsShowing());
        double before = stock(2, "102");

        // The SN goods' barcode opens the SN popup.
        scan("A-01-02");
        scan("6901000000028");
        // The popup counts as found only once its SN confirm button exists, which tells it apart
        // from other popups.
        StockinSectionTest.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sn_sure) != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView sns = popup.getContentView().findViewById(R.id.listview);
        scan("SN1010001");
        StockinSectionTest.waitFor(() -> "SN码SN1010001属于其它货品".equals(ShadowToast.getTextOfLatestToast()));
        // The refused SN is not added to the list.
        assertEquals(0, sns.getAdapter().getCount());
        // SN1020002 is in no table, so it is taken as a new SN for spec 102.
        scan("SN1020002");
        StockinSectionTest.waitFor(() -> sns.getAdapter().getCount() == 1);
        // With one SN listed, the confirm button must still fit on the phone's window.
        assertOnWindow(popup.getContentView().findViewById(R.id.btn_sn_sure));
        popup.getContentView().findViewById(R.id.btn_sn_sure).performClick();

        StockinSectionTest.clickLater(screen.findViewById(R.id.back));
        StockinSectionTest.waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        // One SN taken in means one unit of stock.
        assertEquals(before + 1, stock(2, "102"), 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void withUdiCodesOnAUdiCodeFindsItsGoodsWithItsDates() {
        // UDI identification is switched on. The first UDI maps spec 201 with a batch and dates;
        // the second maps spec 102 with a batch only.
        setting("barcode", "open_identify_UDI_type", "11");
        String udi = "(01)06902000000010(11)250101(17)271231(10)B2501";
        server.store().table("goods_udi").add(new JSONObject().fluentPut("udi", udi).fluentPut("spec_id", "201")
                .fluentPut("batch_no", "B2501").fluentPut("production_date", "2025-01-01 00:00:00").fluentPut("expire_date", "2027-12-31 00:00:00"));
        server.store().table("goods_udi").add(new JSONObject().fluentPut("udi", "(01)06901000000028(10)B1").fluentPut("spec_id", "102"));
        // The owner 代管 manages validity: its goods are taken in with their dates.
        new PreferencesCache(app).putCurrentOwner(JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class).get(1));
        FragmentContainerActivity_ screen = route("快速入库", "pda_stockin_unknown");
        FastInStorageNewFragment_ quick = (FastInStorageNewFragment_) screen.getSupportFragmentManager().getFragments().get(0);
        StockinSectionTest.waitFor(() -> !quick.getmLoadingIsShowing());
        double before = stock(2, "201");

        // A UDI code of another owner's goods is no UDI code of this owner: it is looked up as a barcode.
        scan("A-01-02");
        scan("(01)06901000000028(10)B1");
        // The toast names the whole code as a barcode that does not exist.
        StockinSectionTest.waitFor(() -> "条码(01)06901000000028(10)B1不存在".equals(ShadowToast.getTextOfLatestToast()));
        scan(udi);
        RecyclerView rows = screen.findViewById(R.id.goods_list);
        StockinSectionTest.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The row as the list lays it out on the screen's width.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // Laying the list out at most 800 px high creates the view holder for row 0.
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getTop() + rows.getMeasuredHeight());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // Checked with startsWith, since the shown date may carry a time after it.
        assertTrue(((TextView) row.findViewById(R.id.production_date_Text)).getText().toString().startsWith("2025-01-01"));
        assertTrue(((TextView) row.findViewById(R.id.expire_date_Text)).getText().toString().startsWith("2027-12-31"));

        StockinSectionTest.clickLater(screen.findViewById(R.id.back));
        StockinSectionTest.waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        // One UDI scan adds one unit of spec 201 on position 2.
        assertEquals(before + 1, stock(2, "201"), 0);
    }
}
