/*
 * Exercises the stock-in screens under Robolectric against a stub WMS server started for each
 * test. setUp logs the admin in on both network clients, fills the preference cache and registers
 * a back camera. Each test reaches its screen in one of three ways: by clicking its tile on the
 * main menu, by asking the Flutter route channel, or by building the container directly with a
 * bundle. It then drives the screen with barcodes, clicks and dialog confirmations. The opened
 * list gathers every controller so tearDown can destroy them before it clears the local task
 * stores and the proxy settings the tests may leave. waitFor runs the main looper until
 * asynchronous replies land, and the checks read the stub's tables, its state map, or the bytes a
 * fake printer port received.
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
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import wms.stub.WmsStubServer;

/** The stock-in tiles 入库拍照, 快速入库, 退货入库, 箱码维护 (and their Flutter routes) against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class StockinSectionTest {
    /**
     * Started fresh in setUp and stopped in tearDown; its tables and state are what the checks
     * read.
     */
    private WmsStubServer server;
    private Application app;
    /**
     * Every controller built through open, including the main menu and Flutter container; tearDown
     * destroys all of them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The state the start leaves: admin logged in with the seed's rights, warehouse 1 and owner 1 chosen. */
    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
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
        rights.put("pda_stock", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        cache.putString("Lm", rights.toJSONString());
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
        // A back-facing camera at index 0, so screens that look for a camera find one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        // Destroys the screens in the order they were opened.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        // The quick stock-in task store outlives the test's application: leave no task behind.
        new com.telvodor.wms.fastin.storage.FastInStorageDbHelper(app, 1, 1).deleteAll();
        com.telvodor.wms.datacache.database.dbhelper.DataRepository1.getInstance(app).putTast("退货入库", new ArrayList<>());
        // The cloud photo test sends HTTP through the stub as a proxy; clearing both properties
        // lets later tests connect directly.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /**
     * Polls the condition, idling the main looper between rounds of 10 ms so replies and posted
     * work get handled; after 20000 ms it fails and reports the latest toast.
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
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Records the controller, then runs setup so the screen is created, resumed and visible before
     * it is returned.
     */
    private <A extends Activity> ActivityController<A> open(ActivityController<A> screen) {
        opened.add(screen);
        return screen.setup();
    }

    /** Clicks the stock-in tile that starts the fragment and opens that screen in the container. */
    private FragmentContainerActivity_ openTile(Class<?> fragment) {
        // The main menu is opened first; it stays in opened and is destroyed with the rest.
        MainActivity_ menu = open(Robolectric.buildActivity(MainActivity_.class)).get();
        android.widget.GridView tiles = menu.findViewById(R.id.stockin_gridview);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // Clicks each tile in turn. getNextStartedActivity consumes whatever that click
            // started, so each round sees only its own tile's intent, and the first intent that
            // names the wanted fragment is built in the container.
            tiles.performItemClick(null, i, i);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && fragment.getName().equals(started.getStringExtra("fragment"))) {
                return open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
            }
        }
        // Reached only when no tile started that fragment.
        throw new AssertionError("no tile opens " + fragment.getName());
    }

    /** A sub-screen opened with its caller's bundle, as goFragment/startPage hand it. */
    private FragmentContainerActivity_ subScreen(Class<?> fragment, Bundle data) {
        // Both the fragment and tag extras carry the class name, and the caller's bundle goes
        // under data.
        return open(Robolectric.buildActivity(FragmentContainerActivity_.class, new Intent(app, FragmentContainerActivity_.class)
                .putExtra("fragment", fragment.getName()).putExtra("tag", fragment.getName()).putExtra("data", data))).get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lays the list out on a 480x800 screen and taps its row. */
    static void tapRow(RecyclerView list, int row) {
        // An exact 480x800 measure and layout create the row holders. A row outside that height
        // would have no holder, and the click would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** The screen the Flutter side opens with route_plugin.route for the module. */
    private FragmentContainerActivity_ route(String module, String rightsKey) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // The Flutter container is built and kept in opened like any other screen.
        FlutterContainerActivity flutter = open(Robolectric.buildActivity(FlutterContainerActivity.class)).get();
        DartExecutor dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
        Map<String, Object> args = new HashMap<>();
        args.put("module_name", module);
        args.put("rights_key", rightsKey);
        // The route call must reply true, as if the Dart side had asked for the module.
        assertEquals(true, dart.callFromDart("route_plugin", "route", args).value);
        // The intent the route call started is taken off the container's queue and built directly;
        // the container itself is not paused.
        Intent screen = shadowOf(flutter).getNextStartedActivity();
        return open(Robolectric.buildActivity(FragmentContainerActivity_.class, screen)).get();
    }

    /** Clicks a button again after the debounce time of its screen (300 ms). */
    static void clickLater(View button) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        button.performClick();
    }

    /** Picks the row of the select pop-up shown last. */
    private void pickFromPopup(int row) {
        // Uses the pop-up shown most recently, so it must follow the trigger click that opened it;
        // row is passed as both position and id.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView rows = popup.getContentView().findViewById(R.id.select_name_list);
        rows.performItemClick(null, row, row);
    }

    private static Fragment fragment(FragmentContainerActivity_ screen) {
        return screen.getSupportFragmentManager().getFragments().get(0);
    }

    private static void confirm() {
        // No idle follows the click here; the caller's next waitFor runs the looper.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A small picture on the device, as the album hands it back. */
    private Uri picture() throws IOException {
        // Always the same file name in the cache dir, so each call overwrites one 40x30 JPEG; at
        // quality 90 the file is not empty, which the size checks rely on.
        File file = new File(app.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void photoUploadStoresTheAlbumPictureWithItsArrivalNote() throws IOException {
        FragmentContainerActivity_ screen = openTile(PhotoGraphUpFragment_.class);
        PhotoGraphUpFragment_ photos = (PhotoGraphUpFragment_) fragment(screen);
        ((Spinner) screen.findViewById(R.id.sp_order_type)).setSelection(1);
        // The picture is handed in as the gallery's result directly; its path is set only once
        // loading completes, hence the wait.
        photos.onActivityResult(PhotoGraphUpFragment.OPEN_GALLERY, Activity.RESULT_OK, new Intent().setData(picture()));
        waitFor(() -> photos.getImageList().get(0).path != null);

        // No order number: nothing is sent.
        screen.findViewById(R.id.submit).performClick();
        // Checked right after the click: an empty number is refused before any request is made.
        assertEquals("单号不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.order_no)).setText("DH0001");
        screen.findViewById(R.id.submit).performClick();
        // The upload asks for confirmation before anything is sent.
        confirm();
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().table("order_pictures").size());
        JSONObject stored = server.store().table("order_pictures").getJSONObject(0);
        assertEquals("DH0001", stored.getString("order_no"));
        // Spinner item 1 reaches the server as type 14.
        assertEquals("14", stored.getString("type"));
        // The stored file name starts with the order number and an underscore.
        assertTrue(stored.getString("file_name").startsWith("DH0001_"));
        assertTrue(stored.getIntValue("size") > 0);
    }

    @Test
    public void photoOfAnUnknownOrderIsRefusedAndKept() throws IOException {
        FragmentContainerActivity_ screen = openTile(PhotoGraphUpFragment_.class);
        PhotoGraphUpFragment_ photos = (PhotoGraphUpFragment_) fragment(screen);
        ((Spinner) screen.findViewById(R.id.sp_order_type)).setSelection(0);
        photos.onActivityResult(PhotoGraphUpFragment.OPEN_GALLERY, Activity.RESULT_OK, new Intent().setData(picture()));
        waitFor(() -> photos.getImageList().get(0).path != null);
        ((EditText) screen.findViewById(R.id.order_no)).setText("RK99999");
        screen.findViewById(R.id.submit).performClick();
        confirm();
        waitFor(() -> "单据RK99999不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused upload keeps the picture. The unreadable-picture test leaves the list at 1, so
        // 2 here means the picture is still in it.
        assertEquals(2, photos.getPathsSize());
        // Nothing is stored on the server for the refused order.
        assertTrue(server.store().table("order_pictures").isEmpty());
    }

    @Test
    public void anAlbumPictureThatCannotBeReadIsDropped() {
        FragmentContainerActivity_ screen = openTile(PhotoGraphUpFragment_.class);
        PhotoGraphUpFragment_ photos = (PhotoGraphUpFragment_) fragment(screen);
        photos.onActivityResult(PhotoGraphUpFragment.OPEN_GALLERY, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))));
        // gone.jpg is never written, so reading it fails and the toast appears.
        waitFor(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The list stays at the one entry it has with no picture.
        assertEquals(1, photos.getPathsSize());
    }

    @Test
    public void positionLookupReturnsTheChosenEmptyPositionOfTheArea() {
        Bundle data = new Bundle();
        // Lkk 2 selects the area shown as 备货区, and the same value comes back in the result.
        data.putInt("Lkk", 2);
        FragmentContainerActivity_ screen = subScreen(InquiryPositionFragment_.class, data);
        assertEquals("备货区", text(screen, R.id.type_label));
        screen.findViewById(R.id.location_check_single_confirm_button).performClick();
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        // The search button loads the area's positions; the seed gives two.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // Nothing chosen yet: nothing is returned.
        screen.findViewById(R.id.inquiry_submit_button).performClick();
        assertEquals("所选货位为空", ShadowToast.getTextOfLatestToast());

        // Row 1 is the second position; tapping it fills the selected-position label.
        tapRow(list, 1);
        assertEquals("C-01-02", text(screen, R.id.inquiry_selected_position));
        screen.findViewById(R.id.inquiry_submit_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen number comes back under Lkm and the area under Lkk, together with RESULT_OK.
        assertEquals("C-01-02", shadowOf(screen).getResultIntent().getStringExtra("Lkm"));
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("Lkk", -1));
    }

    @Test
    public void positionLookupFiltersByTheTypedNumberAndSkipsStockedPositions() {
        Bundle data = new Bundle();
        data.putInt("Lkk", 0);
        FragmentContainerActivity_ screen = subScreen(InquiryPositionFragment_.class, data);
        ((EditText) screen.findViewById(R.id.inquiry_position_input)).setText("02");
        // Searching for 02 in area 0 finds nothing, so the list stays empty.
        screen.findViewById(R.id.location_check_single_confirm_button).performClick();
        waitFor(() -> "没有查询到对应货位".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
    }

    @Test
    public void photoRouteUploadsThePicturesOfTheTypedArrivalNote() throws IOException {
        FragmentContainerActivity_ screen = route("入库拍照", "pda_stockin_picture");
        PhotoGraphUpNewFragment_ photos = (PhotoGraphUpNewFragment_) fragment(screen);
        screen.findViewById(R.id.type_layout).performClick();
        // Row 1 of the type pop-up sets the label that is checked next.
        pickFromPopup(1);
        assertEquals("到货单", text(screen, R.id.type_label));
        // The picture is handed to onActivityResult with request code 3 as an album result; the
        // grid becomes visible once a picture is loaded.
        photos.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(picture()));
        waitFor(() -> photos.getImages().get(0).path != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.photo_grid).getVisibility());

        // No order number: nothing is sent.
        screen.findViewById(R.id.edit_quantity_confirm_button).performClick();
        assertEquals("单号不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.photo_order_no_input)).setText("DH0001");
        // A delayed click, because the confirm button was clicked just before.
        clickLater(screen.findViewById(R.id.edit_quantity_confirm_button));
        confirm();
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = server.store().table("order_pictures").getJSONObject(0);
        assertEquals("DH0001", stored.getString("order_no"));
        // The same type value 14 as item 1 of the tile screen's spinner.
        assertEquals("14", stored.getString("type"));
        assertTrue(stored.getIntValue("size") > 0);
        // Without an order handed in, the screen is ready for the next order.
        assertEquals("", text(screen, R.id.photo_order_no_input));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.photo_empty_layout).getVisibility());
    }

    @Test
    public void photoRouteDropsAnAlbumPictureThatCannotBeRead() {
        FragmentContainerActivity_ screen = route("入库拍照", "pda_stockin_picture");
        PhotoGraphUpNewFragment_ photos = (PhotoGraphUpNewFragment_) fragment(screen);
        photos.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))));
        waitFor(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed load the list keeps its single entry.
        assertEquals(1, photos.getImages().size());
    }

    @Test
    public void putAwayPickerHandsBackAPositionHoldingTheGoodsOrAnEmptyOne() {
        // Goods of spec 101 with an empty batch, passed to the picker as a parcelable.
        com.telvodor.wms.base.dao.bean.DaoGoods goods = new com.telvodor.wms.base.dao.bean.DaoGoods();
        goods.setSpec_id("101");
        goods.setBatch_no("");
        Bundle data = new Bundle();
        // These keys carry the caller's query to the picker: model, warehouse, owner, zone type
        // and the goods.
        data.putInt("model", 0);
        data.putString("warehouse_id", "1");
        data.putString("owner_id", "1");
        data.putString("zone_type", "");
        data.putParcelable("goods", goods);
        FragmentContainerActivity_ screen = subScreen(IncomingShelvesPositionFragment_.class, data);
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        // 相同批次有效期 first: the positions already holding the goods.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // 空货位: only positions without stock.
        screen.findViewById(R.id.position_type_selector).findViewById(R.id.trigger).performClick();
        // Row 1 of the type pop-up switches the query. The wait ends when the list holds two rows
        // again with C-01-01 first, which shows the new result has replaced the old list.
        pickFromPopup(1);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && "C-01-01".equals(positionNo(list, 0)));
        // Tapping a row both picks it and closes the screen; the second row returns C-01-02 under
        // position_no.
        tapRow(list, 1);
        assertTrue(screen.isFinishing());
        assertEquals("C-01-02", shadowOf(screen).getResultIntent().getStringExtra("position_no"));
    }

    private static String positionNo(RecyclerView list, int row) {
        // Reads the adapter's backing items directly and casts the row to Position; a row of
        // another type throws.
        Object item = ((com.telvodor.wms.adapter.BaseRecyclerAdapter<?>) list.getAdapter()).items.get(row);
        return ((com.telvodor.wms.base.bean.Position) item).position_no;
    }

    /**
     * Sums stock_num over the stock rows of this position and spec; it is 0 when none match.
     */
    private double stock(int positionId, String specId) {
        double sum = 0;
        for (JSONObject s : server.store().rows("stock", s -> s.getIntValue("position_id") == positionId
                && specId.equals(s.getString("spec_id")))) {
            sum += s.getDoubleValue("stock_num");
        }
        return sum;
    }

    @Test
    public void quickStockinPutsTheScannedGoodsOnTheScannedPosition() {
        FragmentContainerActivity_ screen = openTile(FastInStorageFragment_.class);
        FastInStorageFragment_ quick = (FastInStorageFragment_) fragment(screen);
        // A position label with nothing after the colon means no position is set yet, and loading
        // must end before scans are handled.
        waitFor(() -> "货位:".equals(text(screen, R.id.tv_position)) && !quick.getmLoadingIsShowing());

        // Nothing scanned yet: nothing is sent.
        screen.findViewById(R.id.submit).performClick();
        // Checked right after the click: nothing scanned means no request.
        assertEquals("请扫描货品", ShadowToast.getTextOfLatestToast());

        double before = stock(2, "102");
        // A position barcode sets the target, then each goods scan adds to the list. The second
        // scan of 6901000000028 raises the same row's count instead of adding a row, so two units
        // go up.
        quick.receivedBarcode("A-01-02");
        quick.receivedBarcode("6901000000028");
        waitFor(() -> ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount() == 1);
        quick.receivedBarcode("6901000000028");
        clickLater(screen.findViewById(R.id.submit));
        waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        // Stock of spec 102 at position 2 rises by the two scanned units, while the stock-in order
        // stays open with status 0.
        assertEquals(before + 2, stock(2, "102"), 0);
        JSONObject stockin = server.store().table("stockin_orders").getJSONObject(0);
        assertEquals(0, stockin.getIntValue("status"));

        // 详情: the submitted goods under their position.
        shadowOf(screen).clickMenuItem(R.id.action_reset);
        // The menu item starts the details page, read here from the application's started intents.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FastInStorageDetailsFragment_.class.getName(), next.getStringExtra("fragment"));
        FragmentContainerActivity_ details = open(Robolectric.buildActivity(FragmentContainerActivity_.class, next)).get();
        RecyclerView submitted = details.findViewById(R.id.recycler_view);
        waitFor(() -> submitted.getAdapter() != null);
        assertEquals(2, submitted.getAdapter().getItemCount());
        // Row 0 is the position heading as a plain string; the submitted goods follow it as row 1.
        assertEquals("A-01-02", ((com.telvodor.wms.adapter.BaseRecyclerAdapter<?>) submitted.getAdapter()).items.get(0));

        // 完成 with nothing left closes the order.
        clickLater(screen.findViewById(R.id.finsh));
        confirm();
        waitFor(() -> "入库完成".equals(ShadowToast.getTextOfLatestToast()));
        // Status 1 marks the order as finished.
        assertEquals(1, stockin.getIntValue("status"));
    }

    @Test
    public void returnStockinFindsTheReturnOrderAndStocksTheScannedGoods() {
        FragmentContainerActivity_ screen = openTile(BackGoodStockinFragment_.class);
        Spinner staging = screen.findViewById(R.id.position_spinner);
        // The two staging positions load into the spinner before any input.
        waitFor(() -> staging.getAdapter() != null && staging.getAdapter().getCount() == 2);

        // Nothing that names the return: nothing goes on.
        screen.findViewById(R.id.submit).performClick();
        // Checked right after the click: an empty search field is refused.
        assertEquals("请填入有效值", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.scan_no)).setText("YT7001");
        // Searching YT7001 fills in the return's logistics company and its order number TB7001.
        screen.findViewById(R.id.search).performClick();
        waitFor(() -> "圆通".equals(text(screen, R.id.logistics_company)));
        assertEquals("TB7001", text(screen, R.id.order_no));
        screen.findViewById(R.id.submit).performClick();

        // Submit starts the put-away screen for the return that was found.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BackGoodStockinShelveFragment_.class.getName(), next.getStringExtra("fragment"));
        FragmentContainerActivity_ shelve = open(Robolectric.buildActivity(FragmentContainerActivity_.class, next)).get();
        RecyclerView lines = shelve.findViewById(R.id.rcv_list);
        // The return has two lines.
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        BackGoodStockinShelveFragment_ goods = (BackGoodStockinShelveFragment_) fragment(shelve);
        // Two scans of the 101 barcode, so stock at position 1 rises by 2; the return order 7001
        // then reaches status 1 and the screen closes.
        goods.receivedBarcode("6901000000011");
        goods.receivedBarcode("6901000000011");
        double before = stock(1, "101");
        shelve.findViewById(R.id.tv_sub).performClick();
        confirm();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 2, stock(1, "101"), 0);
        assertEquals(1, server.store().find("refund_orders", "order_id", "7001").getIntValue("status"));
        assertTrue(shelve.isFinishing());
    }

    @Test
    public void returnSettingsChooseTheSearchKindsOfferedAndNeedOne() {
        FragmentContainerActivity_ screen = openTile(BackGoodStockinFragment_.class);
        waitFor(() -> ((Spinner) screen.findViewById(R.id.search_type)).getAdapter() != null);
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BackGoodStockinSettingFragment_.class.getName(), next.getStringExtra("fragment"));
        FragmentContainerActivity_ settings = open(Robolectric.buildActivity(FragmentContainerActivity_.class, next)).get();
        // All five search kinds start checked; after every one is unchecked, saving is refused.
        for (int id : new int[]{R.id.logistics_no, R.id.telphone, R.id.net_name, R.id.man_name, R.id.order_no}) {
            android.widget.CheckBox box = settings.findViewById(id);
            assertTrue(box.isChecked());
            box.setChecked(false);
        }
        settings.findViewById(R.id.save).performClick();
        assertEquals("最少选择一个", ShadowToast.getTextOfLatestToast());

        ((android.widget.CheckBox) settings.findViewById(R.id.order_no)).setChecked(true);
        ((android.widget.CheckBox) settings.findViewById(R.id.logistics_no)).setChecked(true);
        settings.findViewById(R.id.save).performClick();
        assertTrue(settings.isFinishing());
        // With the order number and logistics number checked, the value saved under Laq is 1,5.
        assertEquals("1,5", new PreferencesCache(app).getString("Laq", ""));
    }

    /** 箱码维护 up to the job its menu entry opens. */
    private FragmentContainerActivity_ boxJob(int entry, Class<?> job) {
        // Opens the 箱码维护 tile and waits for its menu to finish loading before clicking an entry.
        FragmentContainerActivity_ menu = openTile(BoxCodeMaintenanceFragment_.class);
        waitFor(() -> !((BoxCodeMaintenanceFragment_) fragment(menu)).getmLoadingIsShowing());
        menu.findViewById(entry).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The entry must start the expected job screen, which is then built in the container.
        assertEquals(job.getName(), next.getStringExtra("fragment"));
        return open(Robolectric.buildActivity(FragmentContainerActivity_.class, next)).get();
    }

    @Test
    public void combineBoxMovesTheAuxiliaryBoxIntoTheMainBox() {
        FragmentContainerActivity_ screen = boxJob(R.id.hecang, CombineBoxFragment_.class);
        CombineBoxFragment_ combine = (CombineBoxFragment_) fragment(screen);

        // No main box yet: nothing is merged.
        screen.findViewById(R.id.tv_submit).performClick();
        // Checked right after the click: with no main box, nothing is sent.
        assertEquals("请扫描主箱码", ShadowToast.getTextOfLatestToast());

        // The first box scanned becomes the main box.
        combine.receivedBarcode("BOX0001");
        waitFor(() -> "BOX0001".equals(text(screen, R.id.tv_mainBarcode)));
        // BOX0013 is refused as the auxiliary box with a toast; BOX0012 is accepted and shows its
        // count of 12.
        combine.receivedBarcode("BOX0013");
        waitFor(() -> "请扫描当前货品的箱码".equals(ShadowToast.getTextOfLatestToast()));
        combine.receivedBarcode("BOX0012");
        waitFor(() -> "BOX0012".equals(text(screen, R.id.tv_auxiliaryBarcode)));
        assertEquals("12", text(screen, R.id.tv_auxiliaryBoxNum));
        clickLater(screen.findViewById(R.id.tv_submit));
        confirm();
        waitFor(() -> "合箱成功".equals(ShadowToast.getTextOfLatestToast()));
        // The main box ends at 36, its own count plus the 12 moved out of BOX0012 (so it held 24),
        // and BOX0012 is gone from the table.
        assertEquals(36, server.store().find("boxes", "boxcode", "BOX0001").getDoubleValue("num"), 0);
        assertEquals(null, server.store().find("boxes", "boxcode", "BOX0012"));
        // The main box field is cleared, ready for the next merge.
        assertEquals("", text(screen, R.id.tv_mainBarcode));
    }

    @Test
    public void takeGoodsTakesTheScannedGoodsOutOfTheBox() {
        FragmentContainerActivity_ screen = boxJob(R.id.qushang, TakeGoodsFragment_.class);
        TakeGoodsFragment_ take = (TakeGoodsFragment_) fragment(screen);

        // No box yet: nothing is taken.
        screen.findViewById(R.id.tv_submit).performClick();
        // Checked right after the click: with no box scanned, nothing is sent.
        assertEquals("请扫描箱码", ShadowToast.getTextOfLatestToast());

        // Once the box code is shown, the goods scans are applied to that box.
        take.receivedBarcode("BOX0013");
        waitFor(() -> "BOX0013".equals(text(screen, R.id.et_boxcode)));
        for (int i = 0; i < 3; i++) {
            take.receivedBarcode("6901000000028");
        }
        // Three scans of one barcode make a single row.
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rcv_list)).getAdapter().getItemCount() == 1);
        clickLater(screen.findViewById(R.id.tv_submit));
        confirm();
        // Three units taken out leave the box at 7, so it held 10 before.
        waitFor(() -> server.store().find("boxes", "boxcode", "BOX0013").getDoubleValue("num") == 7);
        // The reply, handled after the server's change, empties the box field.
        waitFor(() -> "".equals(text(screen, R.id.et_boxcode)));
    }

    @Test
    public void takeGoodsStaysOpenWhenItsTemplatesCannotBeLoaded() {
        // Overrides the stub's template handler so it fails; the screen shows the failure message
        // and must stay open.
        server.handle("print_template_get", call -> {
            throw WmsStubServer.Call.fail("模板查询失败");
        });
        FragmentContainerActivity_ screen = boxJob(R.id.qushang, TakeGoodsFragment_.class);
        waitFor(() -> "模板查询失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void packingStockinPacksTheScannedGoodsAndPrintsTheBoxLabel() {
        FragmentContainerActivity_ screen = boxJob(R.id.jibao, PackingStockinFragment_.class);
        PackingStockinFragment_ pack = (PackingStockinFragment_) fragment(screen);
        Spinner printers = screen.findViewById(R.id.print_spinner);
        // Waits until the printer list has loaded and its first entry is 收货台电脑.
        waitFor(() -> printers.getAdapter() != null && "收货台电脑".equals(printers.getAdapter().getItem(0).toString()));

        // Nothing scanned: nothing is packed.
        screen.findViewById(R.id.submit).performClick();
        // Checked right after the click: with no goods, nothing is packed.
        assertEquals("请添加货品", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 3; i++) {
            pack.receivedBarcode("6901000000011");
        }
        waitFor(() -> ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount() == 1);
        // The number of box rows before packing; the new box is expected at that index.
        int boxes = server.store().table("boxes").size();
        clickLater(screen.findViewById(R.id.submit));
        confirm();
        waitFor(() -> "打印成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject box = server.store().table("boxes").getJSONObject(boxes);
        // The new box holds the three units of spec 101.
        assertEquals(3, box.getDoubleValue("num"), 0);
        assertEquals("101", box.getString("spec_id"));
        JSONObject job = server.store().table("print_jobs").getJSONObject(0);
        assertEquals(box.getString("boxcode"), job.getString("boxcode"));
        // The print job names the new box code, and its url points at a local print service with
        // that code in the query.
        assertTrue(job.getString("url").startsWith("http://127.0.0.1:9100?boxcode="));
    }

    @Test
    public void quickStockinDetailsGroupTheGoodsUnderTheirPositions() {
        ArrayList<com.telvodor.wms.base.bean.Goods> goods = new ArrayList<>();
        // Three goods on two positions. The details list puts each position heading before its
        // goods, giving five rows: A-01-01, 101, 103, A-01-02, 102.
        for (String[] g : new String[][]{{"101", "A-01-01"}, {"102", "A-01-02"}, {"103", "A-01-01"}}) {
            com.telvodor.wms.base.bean.Goods row = new com.telvodor.wms.base.bean.Goods();
            row.spec_id = g[0];
            row.position_no = g[1];
            row.num = 1;
            goods.add(row);
        }
        Bundle data = new Bundle();
        data.putParcelableArrayList("Lfo", goods);
        FragmentContainerActivity_ screen = subScreen(FastInStorageDetailsNewFragment_.class, data);
        RecyclerView list = screen.findViewById(R.id.rvData);
        waitFor(() -> list.getAdapter() != null);
        List<?> rows = ((com.telvodor.wms.adapter.BaseRecyclerAdapter<?>) list.getAdapter()).items;
        assertEquals(5, rows.size());
        assertEquals("A-01-01", rows.get(0));
        assertEquals("103", ((com.telvodor.wms.base.bean.Goods) rows.get(2)).spec_id);
        assertEquals("A-01-02", rows.get(3));
    }

    @Test
    public void photoRouteInCloudModeStoresThePictureInTheBucketAndItsAddressWithTheOrder() throws IOException {
        com.telvodor.wms.prefs.PrefStore prefs = new com.telvodor.wms.prefs.PrefStore(app);
        // Turns cloud mode on, with region, key pair and bucket photos.
        prefs.putBoolean("Ljt", true);
        prefs.putString("Ljx", "cn-test");
        prefs.putString("Lju", "key-id");
        prefs.putString("Ljv", "key-secret");
        prefs.putString("Ljw", "photos");
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is the part of host after the colon; with all HTTP proxied there, the bucket
        // upload reaches the stub.
        System.setProperty("http.proxyPort", server.host().substring(server.host().indexOf(':') + 1));
        FragmentContainerActivity_ screen = route("入库拍照", "pda_stockin_picture");
        PhotoGraphUpNewFragment_ photos = (PhotoGraphUpNewFragment_) fragment(screen);
        screen.findViewById(R.id.type_layout).performClick();
        pickFromPopup(1);
        photos.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(picture()));
        waitFor(() -> photos.getImages().get(0).path != null);
        ((EditText) screen.findViewById(R.id.photo_order_no_input)).setText("DH0001");
        screen.findViewById(R.id.edit_quantity_confirm_button).performClick();
        confirm();
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = server.store().table("order_pictures").getJSONObject(0);
        assertEquals("DH0001", stored.getString("order_no"));
        String key = stored.getString("img_url").substring("cos://".length());
        assertTrue(key, key.startsWith("demo/DH0001_"));
        // The stub keeps the uploaded bytes in its state, under the bucket's host name followed by
        // that key.
        assertTrue(server.state().get("oss:photos.oss-cn-test.aliyuncs.com/" + key) instanceof byte[]);
    }

    @Test
    public void quickStockinOfAPurchaseTakesTheScannedPurchaseOrderOnly() {
        FragmentContainerActivity_ screen = openTile(FastInStorageFragment_.class);
        FastInStorageFragment_ quick = (FastInStorageFragment_) fragment(screen);
        waitFor(() -> "货位:".equals(text(screen, R.id.tv_position)) && !quick.getmLoadingIsShowing());
        ((Spinner) screen.findViewById(R.id.sp_stockin_type)).setSelection(1);
        // Type item 1 enables the from-position field, and loading must finish before scanning.
        waitFor(() -> screen.findViewById(R.id.et_from_position).isEnabled() && !quick.getmLoadingIsShowing());

        // A number that is no open purchase order is refused.
        quick.receivedBarcode("CG9999");
        // Refused synchronously, before any reply.
        assertEquals("采购单不正确", ShadowToast.getTextOfLatestToast());
        quick.receivedBarcode("CG3001");
        // CG3001 is accepted and shown as the source once loading ends.
        waitFor(() -> "CG3001".equals(text(screen, R.id.et_from_position)) && !quick.getmLoadingIsShowing());

        // The position first, then one unit of spec 102.
        quick.receivedBarcode("A-01-02");
        quick.receivedBarcode("6901000000028");
        waitFor(() -> ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount() == 1);
        double before = stock(2, "102");
        clickLater(screen.findViewById(R.id.submit));
        waitFor(() -> "提交成功，请继续".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, stock(2, "102"), 0);
        // Only the purchase line of spec 102 is checked; it records 1 unit received.
        for (Object d : server.store().find("business_orders", "order_id", "3001").getJSONArray("details")) {
            if ("102".equals(((JSONObject) d).getString("spec_id"))) {
                assertEquals(1, ((JSONObject) d).getDoubleValue("stockin_num"), 0);
            }
        }
        // The stock-in order is linked to purchase 3001.
        assertEquals("3001", server.store().table("stockin_orders").getJSONObject(0).getString("src_order_id"));
    }

    @Test
    public void quickStockinStartedWithThePurchaseTypeOfLastTimeLoadsItsPurchaseOrders() {
        // Storing 1 under Lgs before opening makes the screen start on the purchase type, which
        // the enabled from-position field shows.
        new com.telvodor.wms.prefs.PrefStore(app).putInt("Lgs", 1);
        FragmentContainerActivity_ screen = openTile(FastInStorageFragment_.class);
        FastInStorageFragment_ quick = (FastInStorageFragment_) fragment(screen);
        waitFor(() -> screen.findViewById(R.id.et_from_position).isEnabled() && !quick.getmLoadingIsShowing());
        quick.receivedBarcode("CG3001");
        // The number is set as soon as it is scanned.
        assertEquals("CG3001", text(screen, R.id.et_from_position));
    }

    @Test
    public void packingStockinPrintsTheBoxLabelOnTheBluetoothPrinter() {
        // The printer connected last time, which the screen connects again.
        android.bluetooth.BluetoothDevice printer = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // Bonded and given a service UUID, so that the screen can connect again to the saved
        // address and find the device.
        shadowOf(printer).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        shadowOf(printer).setUuids(new android.os.ParcelUuid[]{android.os.ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        // Leu false and the saved address under Lbh make up the printer setup the screen reads on
        // start.
        new PreferencesCache(app).putBoolean("Leu", false);
        new PreferencesCache(app).putString("Lbh", "00:11:22:33:44:55");
        FragmentContainerActivity_ screen = boxJob(R.id.jibao, PackingStockinFragment_.class);
        PackingStockinFragment_ pack = (PackingStockinFragment_) fragment(screen);
        Spinner templates = screen.findViewById(R.id.template_type);
        waitFor(() -> templates.getAdapter() != null && "箱码标签".equals(templates.getAdapter().getItem(0).toString()));
        // Waits for the printer connection before scanning.
        waitFor(pack::printstatus);

        pack.receivedBarcode("6901000000028");
        waitFor(() -> ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount() == 1);
        int boxes = server.store().table("boxes").size();
        // A plain click is enough here: submit has not been clicked before.
        screen.findViewById(R.id.submit).performClick();
        confirm();
        waitFor(() -> server.store().table("boxes").size() == boxes + 1);
        String code = server.store().table("boxes").getJSONObject(boxes).getString("boxcode");
        // The fake print port records the bytes sent to each address. ISO-8859-1 maps each byte to
        // one char, so the box code can be searched for as text.
        waitFor(() -> new String(com.qr.print.PrintPP_CPCL.sentBytes("00:11:22:33:44:55"), java.nio.charset.StandardCharsets.ISO_8859_1).contains(code));
    }

    @Test
    public void scannedBoxRecordSumsTheBoxesPerGoods() {
        ArrayList<com.telvodor.wms.base.dao.bean.DaoBox> boxes = new ArrayList<>();
        ArrayList<com.telvodor.wms.base.dao.bean.DaoGoods> goods = new ArrayList<>();
        // Three boxes: spec 101 with 24 and 12, spec 102 with 10, each scanned once.
        for (Object[] b : new Object[][]{{"101", 24.0}, {"101", 12.0}, {"102", 10.0}}) {
            com.telvodor.wms.base.dao.bean.DaoBox box = new com.telvodor.wms.base.dao.bean.DaoBox();
            box.spec_id = (String) b[0];
            box.box_num = (Double) b[1];
            box.scan_num = 1;
            boxes.add(box);
        }
        for (String spec : new String[]{"101", "102"}) {
            com.telvodor.wms.base.dao.bean.DaoGoods g = new com.telvodor.wms.base.dao.bean.DaoGoods();
            g.setSpec_id(spec);
            goods.add(g);
        }
        Bundle data = new Bundle();
        data.putParcelableArrayList("boxList", boxes);
        data.putParcelableArrayList("goodsList", goods);
        FragmentContainerActivity_ screen = subScreen(ScanBoxCodeRecordNewFragment_.class, data);
        RecyclerView list = screen.findViewById(R.id.scan_box_list);
        waitFor(() -> list.getAdapter() != null);
        // One row per goods. The totals show 3 boxes scanned and 46 units (24+12+10).
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("3", text(screen, R.id.unsales_result_text));
        assertEquals("46", text(screen, R.id.unsales_status_text));
    }

    @Test
    public void goodsLabelPrintPrintsTheCheckedGoodsOnTheBluetoothPrinter() {
        android.bluetooth.BluetoothDevice printer = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        // The same bonded printer setup as the box label test, at another saved address.
        shadowOf(printer).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        shadowOf(printer).setUuids(new android.os.ParcelUuid[]{android.os.ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        new PreferencesCache(app).putString("Lbh", "00:11:22:33:44:66");
        com.telvodor.wms.base.dao.bean.DaoGoods goods = new com.telvodor.wms.base.dao.bean.DaoGoods();
        goods.setSpec_id("102");
        goods.setBarcode("6901000000028");
        goods.setGoods_name("饼干");
        ArrayList<com.telvodor.wms.base.dao.bean.DaoGoods> list = new ArrayList<>();
        list.add(goods);
        Bundle data = new Bundle();
        data.putParcelableArrayList("goods_list", list);
        FragmentContainerActivity_ screen = subScreen(IncomingOrderGoodsInfoPrintFragment_.class, data);
        IncomingOrderGoodsInfoPrintFragment_ print = (IncomingOrderGoodsInfoPrintFragment_) fragment(screen);
        // The printer must be ready and loading done before any click.
        waitFor(() -> print.isPrinterReady() && !print.getmLoadingIsShowing());

        // Nothing checked: nothing is printed.
        screen.findViewById(R.id.print).performClick();
        // Checked right after the click: with no row checked, nothing is printed.
        assertEquals("请勾选打印货品", ShadowToast.getTextOfLatestToast());

        RecyclerView rows = screen.findViewById(R.id.goods_list);
        // Tapping the row's choose button checks it.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_choose).performClick();
        ((EditText) screen.findViewById(R.id.barcode)).setText("2");
        screen.findViewById(R.id.print).performClick();
        confirm();
        // With 2 typed into the barcode field, the barcode must appear at two different places in
        // the sent bytes, not just once.
        waitFor(() -> {
            String sent = new String(com.gprinter.io.BluetoothPort.sentBytes("00:11:22:33:44:66"), java.nio.charset.StandardCharsets.ISO_8859_1);
            return sent.indexOf("6901000000028") >= 0 && sent.indexOf("6901000000028") != sent.lastIndexOf("6901000000028");
        });
    }

    @Test
    public void goodsLabelPrintWithoutATemplateTellsSo() {
        android.bluetooth.BluetoothDevice printer = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(printer).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        shadowOf(printer).setUuids(new android.os.ParcelUuid[]{android.os.ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        new PreferencesCache(app).putString("Lbh", "00:11:22:33:44:66");
        // With the templates table empty, printing is refused before the printer is used.
        server.store().table("print_templates").clear();
        com.telvodor.wms.base.dao.bean.DaoGoods goods = new com.telvodor.wms.base.dao.bean.DaoGoods();
        goods.setSpec_id("102");
        ArrayList<com.telvodor.wms.base.dao.bean.DaoGoods> list = new ArrayList<>();
        list.add(goods);
        Bundle data = new Bundle();
        data.putParcelableArrayList("goods_list", list);
        FragmentContainerActivity_ screen = subScreen(IncomingOrderGoodsInfoPrintFragment_.class, data);
        IncomingOrderGoodsInfoPrintFragment_ print = (IncomingOrderGoodsInfoPrintFragment_) fragment(screen);
        waitFor(() -> print.isPrinterReady() && !print.getmLoadingIsShowing());
        RecyclerView rows = screen.findViewById(R.id.goods_list);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_choose).performClick();
        screen.findViewById(R.id.print).performClick();
        assertEquals("模板内容为空，不能进行打印", ShadowToast.getTextOfLatestToast());
    }

    private static com.telvodor.wms.base.bean.Business business(String id) {
        com.telvodor.wms.base.bean.Business order = new com.telvodor.wms.base.bean.Business();
        order.order_id = id;
        // Only the id and src_order_type 2 are set; the details page works from these two.
        order.src_order_type = "2";
        return order;
    }

    @Test
    public void purchaseDetailsListTheOpenLinesOfTheOrderFirst() {
        // Sets stockin_num to 50 on the first detail line, marking it fully received.
        server.store().find("business_orders", "order_id", "3001").getJSONArray("details").getJSONObject(0).put("stockin_num", 50);
        FragmentContainerActivity_ screen = subScreen(PurchaseDetailsFragment_.class, bundleOf(business("3001")));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        List<?> rows = ((com.telvodor.wms.adapter.BaseRecyclerAdapter<?>) list.getAdapter()).items;
        assertEquals(2, rows.size());
        // 102 still has 20 to receive; 101 is complete and goes last.
        assertEquals("102", ((com.telvodor.wms.base.bean.Goods) rows.get(0)).spec_id);
        // The open line shows its remaining 20 as the row's num.
        assertEquals(20, ((com.telvodor.wms.base.bean.Goods) rows.get(0)).num, 0);

        // An order the server does not know: the page tells so and closes.
        FragmentContainerActivity_ unknown = subScreen(PurchaseDetailsFragment_.class, bundleOf(business("9999")));
        // An unknown id closes the page, with a toast saying so.
        waitFor(unknown::isFinishing);
        assertEquals("单据不存在", ShadowToast.getTextOfLatestToast());
    }

    private static Bundle bundleOf(com.telvodor.wms.base.bean.Business order) {
        Bundle data = new Bundle();
        // The order goes into the bundle under business, the key the details page is given.
        data.putParcelable("business", order);
        return data;
    }
}
