/*
 * Drives the stock-out menu's screens under Robolectric against a WmsStubServer started for each
 * test. setUp gives NetService the stub's URL, the sid and a fresh admin session, and seeds
 * PreferencesCache with the login keys, the rights and the first warehouse and owner. Every test
 * opens its screen with openTile, feeds barcodes through BarcodeManager.postBarcode, taps views
 * and dialog buttons, and checks labels, toasts and the stub's stored rows. waitFor idles the main
 * looper until a condition holds, and settled reports that no dialog is showing; both are
 * package-visible and also used by the other stock-out tests. Every controller built goes into
 * opened, and tearDown destroys each one before the server stops.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.activity.MainActivity_;
import com.telvodor.wms.utils.BarcodeManager;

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

/** The stock-out menu's inspection, registration and packing tiles against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class ExamineScreensTest {
    private WmsStubServer server;
    private Application app;
    /**
     * Every controller from open() is kept here, the menu included, until tearDown or close()
     * destroys it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The state the start leaves: admin logged in with the seed's rights, warehouse 1 and owner 1 chosen. */
    @Before
    public void setUp() {
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        // NetService receives the stub's URL, the sid "demo" and the new session as a PHPSESSID
        // cookie.
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        NetService.getInstance().setSession("PHPSESSID=" + server.newSession("demo", admin).id);
        PreferencesCache cache = new PreferencesCache(app);
        // La, Lb and Lj receive the sid, the account "admin" and the admin's employee_id.
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        cache.putInt("Lj", admin.getIntValue("employee_id"));
        JSONObject rights = new JSONObject();
        // The pda_stock array is stored as a JSON string inside the object under Lm, so Lm holds
        // JSON text nested in JSON text.
        rights.put("pda_stock", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        cache.putString("Lm", rights.toJSONString());
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        // The first warehouse and owner rows become current; the photo test later finds their
        // numbers, WH01 and OW01, on the uploaded picture.
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        // Closed screens stop taking scans: the scanner dispatch is process-wide.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    static void waitFor(BooleanSupplier done) {
        // Sets a deadline of 20000 ms; with a sleep of 10 ms per round, that allows about 2000
        // rounds plus the idle time.
        long end = System.currentTimeMillis() + 20000;
        // The condition is tested before any idling, so a condition that already holds returns at
        // once without running pending main-thread work.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // On timeout, the failure reports the latest toast and the latest dialog's message
                // text. If that dialog has no message view, the dialog itself (or null) is printed
                // instead.
                Dialog dialog = ShadowDialog.getLatestDialog();
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast() + "; last dialog: "
                        + (dialog != null && dialog.findViewById(android.R.id.message) != null
                        ? ((TextView) dialog.findViewById(android.R.id.message)).getText() : dialog));
            }
            // Runs the callbacks posted to the main thread, such as replies handed over from
            // background threads. The sleep then gives those threads time to produce the next one.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, because BooleanSupplier-driven waits cannot
                // declare InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Clicks the stock-out tile that starts the fragment and opens it in the container. */
    FragmentContainerActivity_ openTile(String fragment) {
        // The menu is built through open(), so tearDown destroys it along with the screen it
        // starts.
        MainActivity_ menu = open(Robolectric.buildActivity(MainActivity_.class)).get();
        GridView tiles = menu.findViewById(R.id.stockout_gridview);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // Passes a null view, with both position and id set to i.
            tiles.performItemClick(null, i, i);
            // Each click's intent is popped off the queue, so the next round sees only what its
            // own tile started. The result is null when a tile starts nothing, and an intent
            // naming another fragment is simply dropped.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && fragment.equals(started.getStringExtra("fragment"))) {
                FragmentContainerActivity_ screen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
                // The screen's first requests (settings, templates) are answered before it is used.
                waitFor(ExamineScreensTest::settled);
                return screen;
            }
        }
        // Reached only when no tile in the grid starts the wanted fragment.
        throw new AssertionError("no tile opens " + fragment);
    }

    private <A extends android.app.Activity> ActivityController<A> open(ActivityController<A> screen) {
        // The controller is recorded before setup(), so tearDown still reaches it if a later step
        // fails.
        opened.add(screen);
        return screen.setup();
    }

    private static String text(FragmentContainerActivity_ screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The order is looked up on every call, so a waitFor built around it sees the server's later
     * changes.
     */
    private JSONObject order(int id) {
        return server.store().find("orders", "order_id", id);
    }

    /** No dialog (the loading dialog included) on screen: the last reply has been handled. */
    static boolean settled() {
        // Only the most recent dialog is checked; a dialog still showing beneath it is not seen.
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    /** The alert dialog on screen (the loading dialog is not one), or null. */
    private static AlertDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog that is not an AlertDialog, such as the loading dialog, gives null,
        // just as no dialog does.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void pickerRegistrationRecordsThePickerOfScannedOrders() {
        FragmentContainerActivity_ screen = openTile(PickingRegisterFragment_.class.getName());
        // The remembered packer (none yet) is looked up: the first employee is taken.
        waitFor(() -> text(screen, R.id.packager_no).equals("E001"));
        ((TextView) screen.findViewById(R.id.packager_no)).setText("E002");
        // Registers E002 as the picker for the scans that follow.
        screen.findViewById(R.id.package_query).performClick();
        waitFor(() -> "拣货员登记成功".equals(ShadowToast.getTextOfLatestToast()));

        BarcodeManager.getInstance().postBarcode("LN1001");
        waitFor(() -> text(screen, R.id.message).equals("成功登记:LN1001"));
        // The scan was made after E002 was registered, so order 1001 now stores picker_id 2.
        assertEquals(2, order(1001).getIntValue("picker_id"));

        // A cancelled order is refused and must be acknowledged before the next scan.
        BarcodeManager.getInstance().postBarcode("SO1602");
        // The cancelled order is refused with an AlertDialog, and the message counts 0 orders
        // registered.
        waitFor(() -> shownDialog() != null);
        assertTrue(text(screen, R.id.message).startsWith("成功登记订单个数:0"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(order(1602).containsKey("picker_id"));
        // Scanned while the alert is still up; after one idle, the order is still without a
        // picker_id.
        BarcodeManager.getInstance().postBarcode("SO1002");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(order(1002).containsKey("picker_id"));
        // Only after the positive button acknowledges the error does the same scan register order
        // 1002.
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeManager.getInstance().postBarcode("SO1002");
        waitFor(() -> order(1002).containsKey("picker_id"));

        // A code of no employee is reported.
        ((TextView) screen.findViewById(R.id.packager_no)).setText("E999");
        screen.findViewById(R.id.package_query).performClick();
        waitFor(() -> text(screen, R.id.message).equals("打包员不存在"));
    }

    @Test
    public void packerRegistrationRecordsThePackerUnlessAnotherHoldsTheOrder() {
        FragmentContainerActivity_ screen = openTile(PackageRegisterFragment_.class.getName());
        // With no packer remembered, the first employee, E001, is filled in.
        waitFor(() -> text(screen, R.id.packager_no).equals("E001"));
        BarcodeManager.getInstance().postBarcode("SO9999");
        // An order number the stub does not hold is answered with a toast, not with a dialog.
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));

        BarcodeManager.getInstance().postBarcode("SO1001");
        waitFor(() -> text(screen, R.id.field1).equals("已完成1单"));
        // The scan was made under E001, so order 1001 stores packager_id 1.
        assertEquals(1, order(1001).getIntValue("packager_id"));

        // Another packer: the order already has one, and overwriting is not checked.
        ((TextView) screen.findViewById(R.id.packager_no)).setText("E002");
        screen.findViewById(R.id.packege).performClick();
        // The packer button answers with the same success toast as the picker registration.
        waitFor(() -> "拣货员登记成功".equals(ShadowToast.getTextOfLatestToast()));
        BarcodeManager.getInstance().postBarcode("SO1001");
        waitFor(() -> shownDialog() != null);
        // Compares from the start of the error part onward, so whatever the message shows before
        // that part is ignored.
        assertEquals("错误订单:SO1001已登记\n\n请拦截下来，避免多发", text(screen, R.id.message).substring(text(screen, R.id.message).indexOf("错误订单")));
        assertEquals(1, order(1001).getIntValue("packager_id"));
        assertNull(order(1001).get("picker_id"));

        // A packer code of no employee is reported.
        ((TextView) screen.findViewById(R.id.packager_no)).setText("E999");
        screen.findViewById(R.id.packege).performClick();
        waitFor(() -> text(screen, R.id.message).equals("打包员不存在"));
    }

    @Test
    public void handoverShipsTheOrderOnceEveryPackageOfItsWaybillIsScanned() {
        FragmentContainerActivity_ screen = openTile(BatchSalesDeliveryFragment_.class.getName());
        ((TextView) screen.findViewById(R.id.et_order_no)).setText("LN1601");
        screen.findViewById(R.id.btn_search).performClick();
        // Waybill LN1601 has 2 packages to check.
        waitFor(() -> text(screen, R.id.tv_checkNum).equals("校验总量:2"));
        assertEquals("物流公司：顺丰速运", text(screen, R.id.tv_logistics_name));

        BarcodeManager.getInstance().postBarcode("XM16011");
        // One of the two packages is now checked.
        waitFor(() -> text(screen, R.id.tv_adjustCheckNum).equals("已校验量:1"));
        BarcodeManager.getInstance().postBarcode("BX1002-1");
        waitFor(() -> "箱唛号或装箱单号不在当前物流单内".equals(ShadowToast.getTextOfLatestToast()));
        // The box from another waybill is refused, and the order's status stays 55.
        assertEquals(55, order(1601).getIntValue("status"));
        BarcodeManager.getInstance().postBarcode("BX1601-2");
        // The second package completes the waybill, moving status from 55 to 95 and consign_status
        // to 1.
        waitFor(() -> order(1601).getIntValue("status") == 95);
        assertEquals(1, order(1601).getIntValue("consign_status"));
    }

    @Test
    public void spotCheckRegistersTheCheckerOnceEveryGoodsIsCounted() {
        FragmentContainerActivity_ screen = openTile(SpotCheckFragment_.class.getName());
        BarcodeManager.getInstance().postBarcode("LN1002");
        // The bottom bar appearing is the sign that LN1002's goods have loaded.
        waitFor(() -> screen.findViewById(R.id.rl_bottom).getVisibility() == android.view.View.VISIBLE);
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.rcv_list)).getAdapter().getItemCount());

        screen.findViewById(R.id.tv_finish).performClick();
        // Finish is refused while the goods are still uncounted.
        assertEquals("请扫描全部货品", ShadowToast.getTextOfLatestToast());
        BarcodeManager.getInstance().postBarcode("6901000000028");
        // A goods not in LN1002's list is refused with a toast.
        waitFor(() -> "请扫描列表内的货品".equals(ShadowToast.getTextOfLatestToast()));
        BarcodeManager.getInstance().postBarcode("6901000000011");
        // Finish is tapped without waiting after the scan, so the test relies on postBarcode
        // having counted the goods before it returns; a single scan completes the line.
        screen.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "抽检登记成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order(1002).getIntValue("spot_checker_id"));
        // The prompt shows once the spot check has been registered.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.tv_prompt).getVisibility());

        // A top line typed up to its number moves below the other, which the list then shows.
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.rcv_list);
        BarcodeManager.getInstance().postBarcode("LN1001");
        // getChildCount() > 0 makes sure rows are laid out before getChildAt(0) is read.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        ((TextView) list.getChildAt(0).findViewById(R.id.item_et_goods)).setText("6");
        // The test types 6 into the top row and then waits for the top row's label to read "2".
        waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.item_tv_goods_label30)).getText().toString().equals("2"));
    }

    @Test
    public void quickInspectionExaminesAScannedWaybillWholeAndRefusesItTwice() {
        FragmentContainerActivity_ screen = openTile(FastExamineFragment_.class.getName());
        BarcodeManager.getInstance().postBarcode("LN1001");
        // Status 55 alone could be seen before the reply is handled, so no dialog showing is
        // awaited as well.
        waitFor(() -> order(1001).getIntValue("status") == 55 && settled());
        assertEquals("货品种类：2", text(screen, R.id.tv_goodCount));
        // Two kinds and 8 pieces: the 6 and 2 scans the quick packing test packs for the same
        // order.
        assertEquals("货品总数：8", text(screen, R.id.tv_goodNum));

        BarcodeManager.getInstance().postBarcode("LN1001");
        // Scanning the already examined waybill again is refused with an AlertDialog.
        waitFor(() -> shownDialog() != null);
        // The next scan only acknowledges the error.
        BarcodeManager.getInstance().postBarcode("LN1002");
        // This scan only dismisses the alert: after one idle no dialog is showing, and order 1002
        // keeps status 30.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownDialog());
        assertEquals(30, order(1002).getIntValue("status"));
        BarcodeManager.getInstance().postBarcode("LN1002");
        // Scanned again, order 1002 is examined and its waybill number is shown.
        waitFor(() -> order(1002).getIntValue("status") == 55);
        assertEquals("LN1002", text(screen, R.id.tv_logistics_no));
    }

    @Test
    public void nonSalesInspectionExaminesAnOrderWhoseGoodsAreAllScanned() {
        FragmentContainerActivity_ screen = openTile(NonSalesExamineFragment_.class.getName());
        ((TextView) screen.findViewById(R.id.order_no)).setText("JY1612");
        screen.findViewById(R.id.bt_submit).performClick();
        // JY1612 is refused as already examined.
        waitFor(() -> "出库单JY1612已验货".equals(ShadowToast.getTextOfLatestToast()));

        BarcodeManager.getInstance().postBarcode("JY1611");
        // A total of 3 means two pieces of goods 011 and one of goods 028, the quantities the
        // scans below complete.
        waitFor(() -> text(screen, R.id.field1).equals("验货总量:3"));
        BarcodeManager.getInstance().postBarcode("6901000000011");
        BarcodeManager.getInstance().postBarcode("6901000000011");
        // Asserted without waiting, so the test relies on postBarcode handling each scan before it
        // returns.
        assertEquals("已验数量:2", text(screen, R.id.field2));
        // One too many: refused, and marking the pick error is offered.
        BarcodeManager.getInstance().postBarcode("6901000000011");
        assertEquals("货品数量过多", ShadowToast.getTextOfLatestToast());
        assertEquals("已验数量:2", text(screen, R.id.field2));
        shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeManager.getInstance().postBarcode("6901000000028");
        waitFor(() -> order(1611).getIntValue("status") == 55);
        assertFalse(order(1611).containsKey("pick_error"));
    }

    @Test
    public void stockoutPhotoUploadsAPictureOfTheScannedOrder() throws Exception {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at index 0 and write permission to storage are set up before the
        // screen opens.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentContainerActivity_ screen = openTile(com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpFragment_.class.getName());
        com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpFragment photo = (com.telvodor.wms.ui.fragment.stockin.PhotoGraphUpFragment)
                screen.getSupportFragmentManager().getFragments().get(0);
        // The order-type spinner starts on the stock-out order type.
        assertEquals("出库单", ((android.widget.Spinner) screen.findViewById(R.id.sp_order_type)).getSelectedItem());

        screen.findViewById(R.id.submit).performClick();
        // Submitting with no order number is refused.
        assertEquals("单号不能为空", ShadowToast.getTextOfLatestToast());
        BarcodeManager.getInstance().postBarcode("LN1001");
        assertEquals("LN1001", text(screen, R.id.order_no));

        // The camera writes its picture where the screen asked.
        screen.findViewById(R.id.take_picture).performClick();
        // The started intent is kept and later passed to receiveResult, so the result answers that
        // same request.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The test writes a 64 by 48 JPEG at quality 90 to Android/wms_image/filename0.jpg before
        // delivering RESULT_OK.
        java.io.File shot = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Android/wms_image/filename0.jpg");
        // The folder is created first, since FileOutputStream does not create missing parent
        // folders.
        shot.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // Waits until the screen has recorded a path for the first image.
        waitFor(() -> photo.getImageList().get(0).path != null);

        screen.findViewById(R.id.submit).performClick();
        // Submit asks for confirmation before uploading.
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first stored picture carries the order number, a type, the seeded warehouse and
        // owner numbers, and a nonzero size.
        JSONObject picture = server.store().table("order_pictures").getJSONObject(0);
        assertEquals("LN1001", picture.getString("order_no"));
        assertEquals("2", picture.getString("type"));
        assertEquals("WH01", picture.getString("warehouse_no"));
        assertEquals("OW01", picture.getString("owner_no"));
        assertTrue(picture.getIntValue("size") > 0);
        assertEquals(1, photo.getPathsSize());
    }

    private List<JSONObject> packs(int order) {
        // Collects the stub's pack rows whose stockout_id equals the given order id, for example
        // 1001.
        List<JSONObject> packs = new ArrayList<>();
        for (Object pack : server.store().table("packs")) {
            if (((JSONObject) pack).getIntValue("stockout_id") == order) {
                packs.add((JSONObject) pack);
            }
        }
        return packs;
    }

    private void pack(FragmentContainerActivity_ screen, int order, int count) {
        // The toast count is taken first, so an earlier identical success toast cannot end the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.tv_picking).performClick();
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts && "装箱成功".equals(ShadowToast.getTextOfLatestToast()));
        // count is the total number of packs stored for the order, not the number added by this
        // call.
        assertEquals(count, packs(order).size());
    }

    @Test
    public void quickPackingPacksAnOrderInBoxesAndExaminesItOnceAllIsPacked() {
        // The label printer last linked (a stand-in keeps what it is sent).
        String printer = "00:11:22:33:44:17";
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer);
        // The printer is marked bonded and given a service UUID, and its address is stored under
        // Lgz before the screen opens.
        shadowOf(device).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        shadowOf(device).setUuids(new android.os.ParcelUuid[]{android.os.ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        new PreferencesCache(app).putString("Lgz", printer);
        FragmentContainerActivity_ screen = openTile(QuickPackingFragment_.class.getName());
        BarcodeManager.getInstance().postBarcode("LN1001");
        waitFor(() -> text(screen, R.id.et_order_no).equals("LN1001"));
        screen.findViewById(R.id.tv_picking).performClick();
        // Packing with no goods counted is refused.
        assertEquals("请添加货品数量", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) {
            BarcodeManager.getInstance().postBarcode("6901000000011");
        }
        // Six scans of goods 011 go into the first box.
        pack(screen, 1001, 1);
        BarcodeManager.getInstance().postBarcode("6901000000011");
        // A seventh scan of goods 011 is refused, so the order needs 6 of it.
        assertEquals("货品已完成", ShadowToast.getTextOfLatestToast());
        BarcodeManager.getInstance().postBarcode("6901000000028");
        BarcodeManager.getInstance().postBarcode("6901000000028");
        // Two scans of goods 028 fill the second box, giving 2 packs in total.
        pack(screen, 1001, 2);

        // The packed boxes: the first one is deleted again.
        screen.findViewById(R.id.tv_picked).performClick();
        Intent boxes = shadowOf(screen).getNextStartedActivity();
        assertEquals(PackedBoxFragment_.class.getName(), boxes.getStringExtra("fragment"));
        FragmentContainerActivity_ boxScreen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, boxes)).get();
        androidx.recyclerview.widget.RecyclerView list = boxScreen.findViewById(R.id.rcv_list);
        // The two boxes show as 4 rows.
        assertEquals(4, list.getAdapter().getItemCount());
        boxScreen.findViewById(R.id.tv_delete).performClick();
        // Delete with nothing selected is refused.
        assertEquals("请选择装箱单", ShadowToast.getTextOfLatestToast());
        // The list is measured and laid out to 480 by 800 by hand, so view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        // The second box's label is printed; a printed box is kept.
        waitFor(() -> text(boxScreen, R.id.tv_connect).endsWith("连接成功"));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        boxScreen.findViewById(R.id.tv_print).performClick();
        String second = packs(1001).get(1).getString("pack_no");
        // The bytes sent to the printer's address are decoded as GBK until they hold the second
        // box's number.
        waitFor(() -> new String(com.qr.print.PrintPP_CPCL.sentBytes(printer), java.nio.charset.Charset.forName("GBK")).contains("箱号:" + second));
        String label = new String(com.qr.print.PrintPP_CPCL.sentBytes(printer), java.nio.charset.Charset.forName("GBK"));
        // The label is passed as the failure message, so a mismatch shows what was printed.
        assertTrue(label, label.contains("订单:SO1001") && label.endsWith("PRINT\r\n"));
        // Waits for the print's dialog to close before the next row is selected.
        waitFor(ExamineScreensTest::settled);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        boxScreen.findViewById(R.id.tv_delete).performClick();
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // One pack is left, and the list drops from 4 rows to 2, which is two rows per box in both
        // counts.
        assertEquals(1, packs(1001).size());
        assertEquals(2, list.getAdapter().getItemCount());
        // Going back returns to the packing screen, which is still open.
        boxScreen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The goods of the deleted box are unpacked again: no examination before they are packed.
        screen.findViewById(R.id.tv_examine).performClick();
        // The deleted box's 6 pieces of goods 011 are unpacked again, so examination is refused.
        assertEquals("存在未装箱的货品，不能验货", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) {
            BarcodeManager.getInstance().postBarcode("6901000000011");
        }
        // Repacking those 6 brings the order back to 2 packs.
        pack(screen, 1001, 2);
        screen.findViewById(R.id.tv_examine).performClick();
        waitFor(() -> "验货成功".equals(ShadowToast.getTextOfLatestToast()));
        // Examination now succeeds and the order reaches status 55.
        assertEquals(55, order(1001).getIntValue("status"));
    }

    @Test
    public void batchInspectionExaminesEveryOrderOfAPickListWithTheWeighedWeight() {
        FragmentContainerActivity_ screen = openTile(BatchExamineFragment_.class.getName());
        // An unknown packer is refused like a failed lookup: the field is cleared.
        ((TextView) screen.findViewById(R.id.et_packager)).setText("E999");
        screen.findViewById(R.id.tv_packager_query).performClick();
        // The cleared field is the only sign of the refusal that the test waits for.
        waitFor(() -> text(screen, R.id.et_packager).isEmpty());
        ((TextView) screen.findViewById(R.id.et_packager)).setText("E002");
        screen.findViewById(R.id.tv_packager_query).performClick();
        waitFor(() -> "拣货员登记成功".equals(ShadowToast.getTextOfLatestToast()));
        BarcodeManager.getInstance().postBarcode("PL1621");
        // Pick list PL1621 holds 2 orders, shown as 2 rows in the list.
        waitFor(() -> text(screen, R.id.tv_totalNum).equals("订单总数：2"));
        assertEquals(2, ((android.widget.ListView) screen.findViewById(R.id.lv_goodslist)).getAdapter().getCount());

        BarcodeManager.getInstance().postBarcode("6901000000028");
        BarcodeManager.getInstance().postBarcode("6901000000028");
        // The second scan of goods 028 is refused, so the pick list needs only 1 of it.
        assertEquals("货品数量过多", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            // Three scans of goods 011 complete the pick list, and the weight dialog appears.
            BarcodeManager.getInstance().postBarcode("6901000000011");
        }
        // Every goods examined: the pick list's weight is asked, and must be above 0.
        Dialog weight = ShadowDialog.getLatestDialog();
        ((TextView) weight.findViewById(R.id.et_num)).setText("0");
        weight.findViewById(R.id.tv_confirm).performClick();
        // A weight of 0 is refused.
        assertEquals("重量不能为0", ShadowToast.getTextOfLatestToast());
        // The weight dialog is looked up again as the latest dialog before the second entry.
        Dialog again = ShadowDialog.getLatestDialog();
        ((TextView) again.findViewById(R.id.et_num)).setText("1.5");
        again.findViewById(R.id.tv_confirm).performClick();
        // The test waits on order 1622, then reads order 1621 directly.
        waitFor(() -> order(1622).getIntValue("status") == 55);
        assertEquals(55, order(1621).getIntValue("status"));
        // The typed 1.5 is stored as the weight, compared with a tolerance of 0.
        assertEquals(1.5, order(1621).getDoubleValue("weight"), 0);
        // Order 1622 is recorded with packager_id 2, the id of E002.
        assertEquals(2, order(1622).getIntValue("packager_id"));
        // Once examined, both orders leave the list and the total drops from 2 to 0.
        waitFor(() -> text(screen, R.id.tv_totalNum).equals("订单总数：0"));
    }

    private void close(android.app.Activity screen) {
        // Loops over a copy, because removing from opened while iterating it would throw
        // ConcurrentModificationException.
        for (ActivityController<?> controller : new ArrayList<>(opened)) {
            if (controller.get() == screen) {
                controller.pause().stop().destroy();
                // Removed here so tearDown does not destroy the same controller a second time.
                opened.remove(controller);
            }
        }
    }

    @Test
    public void parcelWeighingSubmitsTheTypedWeightOfAWaybillOnce() {
        FragmentContainerActivity_ screen = openTile(BluetoohWeighingFragment_.class.getName());
        BarcodeManager.getInstance().postBarcode("LN1601");
        // Waits for the carrier name and for no dialog showing before the weight is typed.
        waitFor(() -> text(screen, R.id.logistics_name).equals("顺丰速运") && settled());
        ((TextView) screen.findViewById(R.id.now_weight)).setText("1.2");
        // The sure button submits the typed 1.2.
        screen.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> text(screen, R.id.frish_text).equals("完成单数:1"));
        // The screen shows "10.00" as the forecast amount after the 1.2 submission.
        assertEquals("10.00", text(screen, R.id.forecast_monery));
        assertEquals("1.2", text(screen, R.id.last_weight));
        assertEquals(1.2, order(1601).getDoubleValue("weight"), 0);

        BarcodeManager.getInstance().postBarcode("LN1601");
        // Scanning a waybill that is already weighed is refused.
        waitFor(() -> "订单已经称重".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.tv_sure).performClick();
        // After the refusal no waybill is held, so sure asks for one to be scanned.
        assertEquals("请扫描物流单号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAScaleARescannedWaybillSubmitsTheTypedWeight() {
        FragmentContainerActivity_ screen = openTile(BluetoohWeighingFragment_.class.getName());
        BarcodeManager.getInstance().postBarcode("LN1601");
        waitFor(() -> text(screen, R.id.logistics_name).equals("顺丰速运") && settled());
        ((TextView) screen.findViewById(R.id.now_weight)).setText("1.2");
        // Scanning the same waybill a second time submits the typed weight, without a tap on sure.
        BarcodeManager.getInstance().postBarcode("LN1601");
        waitFor(() -> text(screen, R.id.frish_text).equals("完成单数:1"));
        assertEquals(1.2, order(1601).getDoubleValue("weight"), 0);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.telvodor.wms.bluetooth.FlutterChannelsTest.RfcommDeviceShadow.class)
    public void parcelWeighingReadsTheScaleChosenInItsSettings() throws Exception {
        FragmentContainerActivity_ screen = openTile(BluetoohWeighingFragment_.class.getName());
        // The edit menu item opens the scale settings in a new container.
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(BluetoohWeightSettingFragment_.class.getName(), settings.getStringExtra("fragment"));
        FragmentContainerActivity_ settingScreen = open(Robolectric.buildActivity(FragmentContainerActivity_.class, settings)).get();
        waitFor(ExamineScreensTest::settled);
        android.widget.Spinner scales = settingScreen.findViewById(R.id.scales_type);
        // Two scale types are offered, and index 1 is chosen and saved.
        assertEquals(2, scales.getAdapter().getCount());
        scales.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        settingScreen.findViewById(R.id.save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Both screens are closed, so the next openTile builds a fresh weighing screen and the old
        // one takes no more scans.
        close(settingScreen);
        close(screen);

        // The scale last linked is linked again, and its readings come in as the model sends them.
        String address = "00:11:22:33:44:16";
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        shadowOf(device).setUuids(new android.os.ParcelUuid[]{android.os.ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        // The scale is marked bonded and given a service UUID, and its address is stored under Las
        // before the weighing screen opens.
        new PreferencesCache(app).putString("Las", address);
        FragmentContainerActivity_ weighing = openTile(BluetoohWeighingFragment_.class.getName());
        waitFor(() -> text(weighing, R.id.bluetooh_select).equals("连接成功"));
        // Reads the fragment's private manager and then that manager's private socket, to reach
        // the socket's input feeder.
        java.lang.reflect.Field managerField = BluetoohWeighingFragment.class.getDeclaredField("manager");
        managerField.setAccessible(true);
        java.lang.reflect.Field socketField = com.telvodor.wms.utils.BluetoothManager.class.getDeclaredField("socket");
        socketField.setAccessible(true);
        android.bluetooth.BluetoothSocket socket = (android.bluetooth.BluetoothSocket) socketField.get(
                managerField.get(weighing.getSupportFragmentManager().getFragments().get(0)));
        // Feeds a reading of 0.85 into the socket's input stream.
        new wms.stub.ScaleStandIn(11).send(shadowOf(socket).getInputStreamFeeder(), 0.85);
        waitFor(() -> text(weighing, R.id.now_weight).equals("0.85"));

        // A waybill scanned twice takes the scale's weight.
        BarcodeManager.getInstance().postBarcode("LN1621");
        // The first scan of LN1621 only loads the waybill.
        waitFor(() -> text(weighing, R.id.forecast_weight).equals("0.0") && settled());
        BarcodeManager.getInstance().postBarcode("LN9999");
        // A different second number is refused.
        assertEquals("两次物流单号不一致", ShadowToast.getTextOfLatestToast());
        BarcodeManager.getInstance().postBarcode("LN1621");
        // Scanning LN1621 twice submits the scale's 0.85 as the order's weight.
        waitFor(() -> text(weighing, R.id.frish_text).equals("完成单数:1"));
        assertEquals(0.85, order(1621).getDoubleValue("weight"), 0);
    }
}
