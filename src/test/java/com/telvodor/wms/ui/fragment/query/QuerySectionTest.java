/*
 * Drives the handheld's query, batch, label print and pallet screens under Robolectric against the
 * stub WMS server, and checks both what the screens show and what the server's store holds
 * afterwards. setUp starts the server, points NetService at it with a fresh session, and fills the
 * preferences a login would leave. Each test reaches its screen through a menu grid with openTile,
 * and reaches sub-screens with openStarted. Every controller goes into opened so tearDown can
 * close it. Scans go in through BarcodeManager, and since replies come back asynchronously,
 * waitFor polls a condition while draining the main looper.
 */
package com.telvodor.wms.ui.fragment.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelUuid;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.qr.print.PrintPP_CPCL;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.IGoodBatchMaintenanceView;
import com.telvodor.wms.base.bean.Employee;
import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.ui.dialog.SalverCreateDialog;
import com.telvodor.wms.datacache.database.dbhelper.DataRepository1;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.telvodor.wms.ui.activity.MainActivity_;
import com.telvodor.wms.ui.fragment.stockin.FastInStorageRouteTest;
import com.telvodor.wms.utils.BarcodeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import wms.stub.WmsStubServer;

/** 信息维护's batch and label print screens, 托盘码维护, 单据查询 and 货箱查询 against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class QuerySectionTest {
    /**
     * Started fresh for each test. Its store() is both the seed data the screens read and the
     * place where tests check what was written.
     */
    private WmsStubServer server;
    private Application app;
    /**
     * Holds every controller opened by open(), in opening order. A test that closes one itself
     * must also remove it from this list.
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
        // The cookie carries the id of a session the server creates for account admin under sid
        // demo, so requests count as logged in without using the login screen.
        NetService.getInstance().setSession("PHPSESSID=" + server.newSession("demo", admin).id);
        PreferencesCache cache = new PreferencesCache(app);
        cache.putString("La", "demo");
        cache.putString("Lb", "admin");
        JSONObject rights = new JSONObject();
        // Only the pda_stock rights are copied, stored as a JSON string inside the object, for
        // example {"pda_stock":"[...]"}, and Lm then holds the whole object as a string.
        rights.put("pda_stock", admin.getJSONObject("rights").getJSONArray("pda_stock").toJSONString());
        cache.putString("Lm", rights.toJSONString());
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        // The first warehouse and the first owner in the server's tables become current. The box
        // query test depends on this when it expects the other owner's box to be left out.
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        // Every opened screen is taken through pause, stop and destroy, and only then is the
        // server stopped.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    static void waitFor(BooleanSupplier done) {
        // The deadline is twenty seconds from now. Past it, the test fails with the latest toast
        // in its message.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Runs everything posted to the main looper, such as reply callbacks, then sleeps 10
            // ms so work on other threads can progress. Without the idle call, a condition that
            // depends on main-thread callbacks would never become true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Clicks the menu tile of the grid and opens the screen it starts in the container. */
    private FragmentContainerActivity_ openTile(int grid, String fragment) {
        MainActivity_ menu = open(Robolectric.buildActivity(MainActivity_.class)).get();
        GridView tiles = menu.findViewById(grid);
        // Clicks each tile in turn, passing position and id both as i. getNextStartedActivity
        // consumes each started intent, so a tile that starts nothing, or starts another fragment,
        // is simply skipped.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            tiles.performItemClick(null, i, i);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && fragment.equals(started.getStringExtra("fragment"))) {
                // The first intent whose fragment extra matches is used to build the container,
                // and that extra decides which screen appears.
                return open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
            }
        }
        throw new AssertionError("no tile opens " + fragment);
    }

    /** Opens the sub-screen the last screen started (goFragment), the last screen going to the back. */
    private FragmentContainerActivity_ openStarted(String fragment) {
        // Peeks, without consuming, until a start is queued, then takes that intent with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(fragment, started.getStringExtra("fragment"));
        // Pausing the last opened screen mirrors it going behind the new one.
        // salverCreateKeepsItsTemplateAndOneGoodsPerPallet later resumes such a paused screen.
        opened.get(opened.size() - 1).pause();
        return open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
    }

    private <A extends Activity> ActivityController<A> open(ActivityController<A> screen) {
        opened.add(screen);
        // setup() runs create, start, postCreate, resume and visible, so the returned screen is
        // already showing.
        return screen.setup();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks 确定 of the confirm dialog the screen shows. */
    private static void confirm() {
        // Waits until the latest dialog is an AlertDialog and is showing, because the confirm
        // dialog can appear after a reply. A SalverCreateDialog does not satisfy this check.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static <T> T fragment(FragmentContainerActivity_ screen, Class<T> type) {
        // Returns the first fragment that is an instance of type. The type may be an interface, as
        // IGoodBatchMaintenanceView is in the batch tests.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** A small picture file, as the gallery hands it back. */
    private static Uri picture() throws IOException {
        File file = File.createTempFile("batch", ".png");
        // A 16 by 16 bitmap filled with one colour and written as PNG at quality 100 gives a real,
        // readable image, unlike the missing path used in the dropped-picture test.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private FragmentContainerActivity_ openInfoSubScreen(int tile, int image, String fragment) {
        // Opens the info maintenance screen from the search grid and waits until the tile's layout
        // is shown. Clicking the image inside it then starts the sub-screen that openStarted
        // checks.
        FragmentContainerActivity_ info = openTile(R.id.search_gridview, InfoMaintenanceFragment_.class.getName());
        waitFor(() -> info.findViewById(tile).isShown());
        info.findViewById(image).performClick();
        return openStarted(fragment);
    }

    @Test
    public void batchMaintenanceSavesTheBatchOfTheScannedGoodsWithItsPicture() throws IOException {
        FragmentContainerActivity_ screen = openInfoSubScreen(R.id.ll_batchImage, R.id.iv_batchImage,
                GoodBatchMaintenanceFragment_.class.getName());
        // The first scan is the goods, the next one its batch.
        BarcodeManager.getInstance().postBarcode("6901000000028");
        // The goods name appears only once the goods lookup has finished, so waiting for it
        // ensures the next scan is read as the batch.
        waitFor(() -> "饼干".equals(text(screen, R.id.tv_good_name)));
        BarcodeManager.getInstance().postBarcode("B20261217");
        // The batch field is asserted straight after the scan, with no wait.
        assertEquals("B20261217", text(screen, R.id.et_batchNo));

        screen.findViewById(R.id.tv_submit).performClick();
        // Submitting before any picture has been picked is refused with this toast.
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_open).performClick();
        // The gallery button starts an ACTION_PICK activity for a result, and receiveResult hands
        // back the temp PNG as if the user had chosen it.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture()));
        List<ImageInfo> images = fragment(screen, IGoodBatchMaintenanceView.class).getImageList();
        // The image list holds one entry before any pick, as the dropped-picture test shows with
        // size 1. Two entries with a path at index 0 therefore mean the picture was read.
        waitFor(() -> images.size() == 2 && images.get(0).path != null);

        screen.findViewById(R.id.tv_submit).performClick();
        confirm();
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The batch is stored against spec 102, the spec behind barcode 6901000000028. Its picture
        // is stored with order_no equal to the new batch_id, with type 3 and a non-zero size.
        JSONObject batch = server.store().find("goods_batches", "batch_no", "B20261217");
        assertNotNull(batch);
        assertEquals("102", batch.getString("spec_id"));
        JSONObject pic = server.store().find("order_pictures", "order_no", batch.getString("batch_id"));
        assertEquals("3", pic.getString("type"));
        assertTrue(pic.getIntValue("size") > 0);
        // After a successful upload, the goods barcode field is emptied for the next goods.
        assertEquals("", text(screen, R.id.et_goodBarcode));
    }

    @Test
    public void aGalleryPictureThatCannotBeReadIsDroppedWithAToast() {
        FragmentContainerActivity_ screen = openInfoSubScreen(R.id.ll_batchImage, R.id.iv_batchImage,
                GoodBatchMaintenanceFragment_.class.getName());
        screen.findViewById(R.id.tv_open).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A file URI for a path that does not exist cannot be read, so the picture is dropped and
        // the list stays at its one entry.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such/picture.png"))));
        waitFor(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, fragment(screen, IGoodBatchMaintenanceView.class).getImageList().size());
    }

    @Test
    public void labelPrintFindsTheGoodsOfAScannedBarcodeWithLabelTypeBarcode() {
        FragmentContainerActivity_ screen = openInfoSubScreen(R.id.ll_printImage, R.id.iv_printImage,
                GoodsPrintFragment_.class.getName());
        Spinner templates = screen.findViewById(R.id.template_type);
        // Waits until the templates are loaded and 货品标签 is selected before the label type is
        // changed.
        waitFor(() -> "货品标签".equals(String.valueOf(templates.getSelectedItem())));
        Spinner types = screen.findViewById(R.id.label_type);
        // Selecting position 3 of the label types saves 货品条码 under Leb. The wait confirms the
        // selection listener ran before any scan.
        types.setSelection(3);
        waitFor(() -> "货品条码".equals(new PreferencesCache(app).getString("Leb", "")));

        BarcodeManager.getInstance().postBarcode("6909999999999");
        waitFor(() -> "未找到对应货品".equals(ShadowToast.getTextOfLatestToast()));
        // 饼干's second barcode.
        BarcodeManager.getInstance().postBarcode("6901000000035");
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The single result is spec G002-01, found through the goods' second barcode.
        assertEquals("G002-01", ((com.telvodor.wms.base.bean.Goods) list.getAdapter().getItem(0)).spec_no);
    }

    /** A goods label template that also holds a goods table prints the one goods, whose label has no goods list. */
    @Test
    public void labelPrintWithAGoodsTableInTheTemplatePrintsTheGoodsLabel() {
        String printer = "00:11:22:33:44:98";
        // A bonded device with one service UUID is created at this address, and Lbh names it as
        // the printer. PrintPP_CPCL.sentBytes later returns what was written to it.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        new PreferencesCache(app).putString("Lbh", printer);
        new PreferencesCache(app).putString("Leb", "货品条码");
        // Template 3 on the server is replaced by a 60 by 40 layout holding a barcode text node
        // and a goods_orders table node. Printing a single goods label must therefore cope with a
        // table field that has no rows to fill.
        server.store().find("print_templates", "rec_id", "3").put("json", "{\"width\":60,\"height\":40,\"nodes\":["
                + "{\"field\":\"barcode\",\"text\":\"条码\",\"left\":\"8\",\"top\":\"8\",\"width\":\"200\",\"height\":\"30\",\"font_size\":\"12\"},"
                + "{\"field\":\"goods_orders\",\"left\":\"1\",\"top\":\"10\",\"header\":\"1\",\"cols\":[{\"field\":\"goods_name\",\"title\":\"货品\","
                + "\"width\":\"20\",\"hfont\":{\"font_size\":\"12\"},\"vfont\":{\"font_size\":\"12\"}}]}]}");
        FragmentContainerActivity_ screen = openInfoSubScreen(R.id.ll_printImage, R.id.iv_printImage,
                GoodsPrintFragment_.class.getName());
        GoodsPrintFragment_ print = fragment(screen, GoodsPrintFragment_.class);
        // The scan is sent only after the printer status is ready and the loading dialog has gone.
        waitFor(() -> print.printstatus() && !print.getmLoadingIsShowing());
        BarcodeManager.getInstance().postBarcode("6901000000028");
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // getView builds the row straight from the adapter, so its print button can be clicked
        // without the ListView being laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_print).performClick();
        confirm();
        // The bytes are decoded as GBK. The barcode node prints its text 条码 followed by the
        // scanned code, giving 条码6901000000028.
        waitFor(() -> new String(PrintPP_CPCL.sentBytes(printer), Charset.forName("GBK")).contains("条码6901000000028"));
    }

    private static String row(RecyclerView list, int index, int id) {
        // Creates and binds a fresh view holder for the given index, so a row can be read whether
        // or not the RecyclerView has laid it out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(index));
        list.getAdapter().bindViewHolder(holder, index);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void boxQueryListsTheBoxesOfAPositionAndFindsABoxByItsCode() {
        // Login keeps the employees on the handheld: the box's operator is named from them.
        DataRepository1.getInstance(app).putEmployeeList(JSON.parseArray(server.store().table("employees").toJSONString(), Employee.class));
        FragmentContainerActivity_ screen = openTile(R.id.search_gridview, BoxcodeQueryFragment_.class.getName());
        RecyclerView list = screen.findViewById(R.id.rv_listview);
        // Scans are held back until the screen has set its adapter.
        waitFor(() -> list.getAdapter() != null);

        // The first click happens before any barcode is typed and is not checked. The click after
        // the text is set is checked, and with no position queried yet it gives 请先查询货位.
        screen.findViewById(R.id.tv_barcode_query).performClick();
        ((TextView) screen.findViewById(R.id.et_barcode)).setText("6901000000035");
        screen.findViewById(R.id.tv_barcode_query).performClick();
        assertEquals("请先查询货位", ShadowToast.getTextOfLatestToast());

        // Owner 1's two boxes on A-01-02; the other owner's box stays out.
        BarcodeManager.getInstance().postBarcode("A-01-02");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("BOX0002", row(list, 0, R.id.item_tv_goods_label10));
        // 饼干's second barcode is looked up, then matched by goods.
        screen.findViewById(R.id.et_barcode).requestFocus();
        BarcodeManager.getInstance().postBarcode("6901000000035");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Only one box holds that goods, and its label30 field reads 12.
        assertEquals("12", row(list, 0, R.id.item_tv_goods_label30));

        ((Spinner) screen.findViewById(R.id.sp_searchType)).setSelection(1);
        // Search type 1 is saved under Lgw. Waiting for that ensures the listener ran before box
        // codes are scanned.
        waitFor(() -> new PreferencesCache(app).getInt("Lgw", 0) == 1);
        screen.findViewById(R.id.et_query).requestFocus();
        BarcodeManager.getInstance().postBarcode("BOX0009");
        waitFor(() -> "箱码BOX0009不存在".equals(ShadowToast.getTextOfLatestToast()));
        BarcodeManager.getInstance().postBarcode("BOX0003");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // BOX0003 lies on A-01-02. Its operator name, 管理员, is resolved from the employee list
        // stored at the start of this test.
        assertEquals("A-01-02", row(list, 0, R.id.item_tv_goods_label20));
        assertEquals("管理员", row(list, 0, R.id.item_tv_goods_label70));
    }

    @Test
    public void orderQueryShowsThePickListOfACartAndTheStockoutOrderOfALogisticsNumber() {
        // Stores the server's employees as a login would, so the pick member can be shown by name.
        DataRepository1.getInstance(app).putEmployeeList(JSON.parseArray(server.store().table("employees").toJSONString(), Employee.class));
        FragmentContainerActivity_ screen = openTile(R.id.search_gridview, OrderQueryFragment_.class.getName());
        Spinner type = screen.findViewById(R.id.sp_order_type);
        // The hint shows the default type's input once the screen is ready, before any scan is
        // sent.
        waitFor(() -> "分拣单号/物流单号/小车号".equals(String.valueOf(((TextView) screen.findViewById(R.id.et_order_no)).getHint())));

        BarcodeManager.getInstance().postBarcode("CAR01");
        waitFor(() -> screen.findViewById(R.id.ll_picklist_info).isShown());
        // CAR01 is looked up as a cart, and the pick list on it, PL611, is shown with its status,
        // type and picker.
        assertEquals("PL611", text(screen, R.id.tv_picklist_no));
        assertEquals("拣货完成", text(screen, R.id.tv_picklist_status));
        assertEquals("一单多货", text(screen, R.id.tv_picklist_type));
        assertEquals("管理员", text(screen, R.id.tv_pick_member));

        type.setSelection(1);
        // Type 1 is saved under Lgi, and the following scans are read as logistics numbers.
        waitFor(() -> new PreferencesCache(app).getInt("Lgi", 0) == 1);
        // Two stockout orders share this logistics number.
        BarcodeManager.getInstance().postBarcode("LN2002");
        waitFor(() -> "物流单对应多个出库单".equals(ShadowToast.getTextOfLatestToast()));
        // When a logistics number matches more than one stockout order, neither the order panel
        // nor the pick list panel is shown.
        assertTrue(!screen.findViewById(R.id.ll_order_info).isShown() && !screen.findViewById(R.id.ll_picklist_info).isShown());

        BarcodeManager.getInstance().postBarcode("LN2001");
        waitFor(() -> screen.findViewById(R.id.ll_order_info).isShown());
        assertEquals("SO2001", text(screen, R.id.tv_stockout_no));
        assertEquals("已发货", text(screen, R.id.tv_status));
        assertEquals("已验货/已出库", text(screen, R.id.tv_dispatch_status));
        RecyclerView list = screen.findViewById(R.id.rv_listview);
        // SO2001's goods fill two rows of the list.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private FragmentContainerActivity_ openSalverJob(int item, String fragment) {
        // Opens the pallet maintenance menu, clicks the job's item, and opens the screen that item
        // starts.
        FragmentContainerActivity_ menu = openTile(R.id.search_gridview, SalverMaintenanceFragment_.class.getName());
        menu.findViewById(item).performClick();
        return openStarted(fragment);
    }

    /** Fills the goods dialog of the pallet screens (quantity, and per pallet when asked) and confirms it. */
    private static void fillGoodsDialog(String num, String eachNum) {
        // Waits for the goods dialog, which appears after the scanned goods has been looked up.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SalverCreateDialog && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_goodNum)).setText(num);
        // A null eachNum leaves the per-pallet field as the dialog set it, for screens that do not
        // ask for it.
        if (eachNum != null) {
            ((TextView) dialog.findViewById(R.id.et_eachNum)).setText(eachNum);
        }
        dialog.findViewById(R.id.btn_submits).performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void salverCreateMakesPalletCodesOfTheCountedGoodsAndPrintsTheirLabels() {
        // Uses the same printer setup as the label print test, at another address so the sent
        // bytes of the two tests stay apart.
        String printer = "00:11:22:33:44:99";
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        new PreferencesCache(app).putString("Lbh", printer);
        FragmentContainerActivity_ screen = openSalverJob(R.id.ll_salver_create, SalverCreateFragment_.class.getName());
        Spinner templates = screen.findViewById(R.id.template_type);
        // Waits for both the pallet template and a tv_connect text ending in 连接成功, so the printer
        // is connected before anything is printed.
        waitFor(() -> "托盘标签".equals(String.valueOf(templates.getSelectedItem())) && text(screen, R.id.tv_connect).endsWith("连接成功"));

        screen.findViewById(R.id.btn_submit).performClick();
        // Submitting before any goods has been scanned gives 请扫描货品.
        assertEquals("请扫描货品", ShadowToast.getTextOfLatestToast());

        BarcodeManager.getInstance().postBarcode("6901000000011");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SalverCreateDialog && ShadowDialog.getLatestDialog().isShowing());
        // Laid out on the phone, the goods name, the quantity fields and both buttons lie on the dialog's window.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog goodsDialog = ShadowDialog.getLatestDialog();
        assertEquals("矿泉水", ((TextView) goodsDialog.findViewById(R.id.tv_good_name)).getText().toString());
        assertEquals("货品名称:", ((TextView) goodsDialog.findViewById(R.id.tv_good_name_title)).getText().toString());
        for (int id : new int[]{R.id.tv_good_name, R.id.et_goodNum, R.id.et_eachNum, R.id.btn_cancel, R.id.btn_submits}) {
            FastInStorageRouteTest.assertOnWindow(goodsDialog.findViewById(id));
        }
        // A finger lifted on the batch field's arrow is taken by the field (its code reads the right drawable).
        android.view.View batchNo = ShadowDialog.getLatestDialog().findViewById(R.id.et_batchNo);
        // The event is an ACTION_UP at x equal to the field's width and y 1, with down and event
        // time 0 and no meta state. The assertion is that the field consumed it.
        assertTrue(batchNo.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, batchNo.getWidth(), 1, 0)));
        fillGoodsDialog("25", "10");
        // 25 goods at 10 per pallet need 3 pallets, holding 10, 10 and 5, while the total shows as
        // 25.
        waitFor(() -> "托盘数量:3".equals(text(screen, R.id.tv_field2)));
        assertEquals("货品总数:25", text(screen, R.id.tv_field1));
        screen.findViewById(R.id.btn_submit).performClick();
        confirm();
        // The new codes follow the server's TP000001 and TP000002, so the three pallets become
        // TP000003 to TP000005.
        waitFor(() -> "托盘码TP000003-TP000005已打印，可重复打印".equals(text(screen, R.id.tv_message)));
        // TP000004 holds a full 10, and TP000005 holds the rest: 25 - 10 - 10 = 5.
        assertEquals(10, server.store().find("salvers", "salver_code", "TP000004").getDoubleValue("num"), 0);
        assertEquals(5, server.store().find("salvers", "salver_code", "TP000005").getDoubleValue("num"), 0);
        String sent = new String(PrintPP_CPCL.sentBytes(printer), Charset.forName("GBK"));
        // The labels for both the first and the last new code must reach the printer.
        assertTrue(sent, sent.contains("托盘码:TP000003") && sent.contains("托盘码:TP000005"));
    }

    @Test
    public void salverMoveInAddsTheCountedGoodsToTheScannedPallet() {
        FragmentContainerActivity_ screen = openSalverJob(R.id.ll_salver_move, SalverMoveInFragment_.class.getName());
        // Waits for the screen's initial loading to finish before the first scan.
        waitFor(() -> !fragment(screen, SalverMoveInFragment.class).getmLoadingIsShowing());
        BarcodeManager.getInstance().postBarcode("TP000001");
        waitFor(() -> "饼干".equals(text(screen, R.id.tv_good_name)));
        BarcodeManager.getInstance().postBarcode("6901000000011");
        // TP000001 holds 饼干, so a different goods barcode is refused.
        waitFor(() -> "托盘码只支持一种货品".equals(ShadowToast.getTextOfLatestToast()));

        BarcodeManager.getInstance().postBarcode("6901000000028");
        // A quantity that is zero however it is written is refused, and the dialog stays open.
        fillGoodsDialog("00", null);
        // The toast is checked right after the click, and the next fillGoodsDialog finds the same
        // dialog still showing.
        assertEquals("数量不能为零", ShadowToast.getTextOfLatestToast());
        fillGoodsDialog("5", null);
        ListView list = screen.findViewById(R.id.lv_listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        screen.findViewById(R.id.btn_submit).performClick();
        confirm();
        waitFor(() -> "移入成功".equals(ShadowToast.getTextOfLatestToast()));
        // Adding 5 brings TP000001 to 25, so it held 20 before.
        assertEquals(25, server.store().find("salvers", "salver_code", "TP000001").getDoubleValue("num"), 0);
        assertEquals("", text(screen, R.id.et_barcode));
    }

    @Test
    public void salverRemoveTakesAScannedBoxOffItsPallet() {
        FragmentContainerActivity_ screen = openSalverJob(R.id.ll_salver_removed, SalverRemoveFragment_.class.getName());
        waitFor(() -> !fragment(screen, SalverRemoveFragment.class).getmLoadingIsShowing());
        BarcodeManager.getInstance().postBarcode("TP000002");
        waitFor(() -> "矿泉水".equals(text(screen, R.id.tv_good_name)));
        // BOX0001 holds the same goods but lies on no pallet.
        BarcodeManager.getInstance().postBarcode("BOX0001");
        waitFor(() -> "箱码不属于该托盘码".equals(ShadowToast.getTextOfLatestToast()));

        BarcodeManager.getInstance().postBarcode("BOX0003");
        ListView list = screen.findViewById(R.id.lv_listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        screen.findViewById(R.id.btn_submit).performClick();
        confirm();
        waitFor(() -> "移出成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject pallet = server.store().find("salvers", "salver_code", "TP000002");
        // Removing BOX0003 leaves TP000002 with no boxes and a quantity of 0, so that box held the
        // pallet's whole quantity.
        assertTrue(pallet.getJSONArray("box_array").isEmpty());
        assertEquals(0, pallet.getDoubleValue("num"), 0);
    }

    @Test
    public void salverCreateKeepsItsTemplateAndOneGoodsPerPallet() {
        FragmentContainerActivity_ screen = openSalverJob(R.id.ll_salver_create, SalverCreateFragment_.class.getName());
        Spinner templates = screen.findViewById(R.id.template_type);
        // Two templates load. Selecting index 1 saves 42 under Lfd.
        waitFor(() -> templates.getAdapter().getCount() == 2);
        templates.setSelection(1);
        waitFor(() -> "42".equals(new PreferencesCache(app).getString("Lfd", "")));
        // The next visit starts on the template chosen last.
        opened.get(opened.size() - 1).pause().stop().destroy();
        // The closed screen is removed from opened so tearDown does not close it twice. The menu
        // underneath, paused by openStarted, is resumed before the job is opened again.
        opened.remove(opened.size() - 1);
        opened.get(opened.size() - 1).resume();
        FragmentContainerActivity_ again = openSalverJob(R.id.ll_salver_create, SalverCreateFragment_.class.getName());
        Spinner chosen = again.findViewById(R.id.template_type);
        // The second visit starts on 托盘大标签, the template saved under Lfd.
        waitFor(() -> "托盘大标签".equals(String.valueOf(chosen.getSelectedItem())));

        BarcodeManager.getInstance().postBarcode("6901000000011");
        fillGoodsDialog("25", "10");
        waitFor(() -> "托盘数量:3".equals(text(again, R.id.tv_field2)));
        BarcodeManager.getInstance().postBarcode("6901000000028");
        // With 矿泉水 already counted, scanning 饼干 is refused, which keeps one goods per pallet.
        waitFor(() -> "托盘码只支持一种货品".equals(ShadowToast.getTextOfLatestToast()));
        again.findViewById(R.id.btn_reset).performClick();
        confirm();
        // Once confirmed, reset hides the counted goods panel and empties the barcode field.
        waitFor(() -> !again.findViewById(R.id.ll_show).isShown() && "".equals(text(again, R.id.et_barcode)));
        // Nothing was submitted, so the server still holds only its two pallets.
        assertEquals(2, server.store().table("salvers").size());
    }

    @Test
    public void salverMoveInTakesOnlyBoxesOfTheGoodsThatAreOnNoPallet() {
        FragmentContainerActivity_ screen = openSalverJob(R.id.ll_salver_move, SalverMoveInFragment_.class.getName());
        waitFor(() -> !fragment(screen, SalverMoveInFragment.class).getmLoadingIsShowing());
        BarcodeManager.getInstance().postBarcode("TP000002");
        waitFor(() -> "矿泉水".equals(text(screen, R.id.tv_good_name)));
        BarcodeManager.getInstance().postBarcode("6901000000011");
        // Moving goods onto TP000002 here takes box codes, so a goods barcode gets 请扫描箱码.
        waitFor(() -> "请扫描箱码".equals(ShadowToast.getTextOfLatestToast()));
        BarcodeManager.getInstance().postBarcode("BOX0003");
        // BOX0003 already lies on a pallet, so it is refused.
        waitFor(() -> "不能扫描托盘码内的箱码".equals(ShadowToast.getTextOfLatestToast()));
        BarcodeManager.getInstance().postBarcode("BOX0001");
        ListView list = screen.findViewById(R.id.lv_listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        BarcodeManager.getInstance().postBarcode("BOX0001");
        // Scanning the same box twice is refused, and the list keeps its one row.
        waitFor(() -> "箱码重复".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.btn_submit).performClick();
        confirm();
        waitFor(() -> "移入成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject pallet = server.store().find("salvers", "salver_code", "TP000002");
        // BOX0001 is appended after BOX0003, and the pallet's quantity rises to 48 with that box's
        // contents.
        assertEquals("[\"BOX0003\",\"BOX0001\"]", pallet.getJSONArray("box_array").toJSONString());
        assertEquals(48, pallet.getDoubleValue("num"), 0);
    }

    @Test
    public void aBatchTheGoodsAlreadyHasIsRefusedAndNoPictureIsSent() throws IOException {
        JSONObject held = new JSONObject();
        // A batch B1 for spec 102 and owner 1 is inserted first, so the batch scanned later is one
        // the goods already has.
        held.put("batch_id", 7);
        held.put("owner_id", 1);
        held.put("spec_id", "102");
        held.put("batch_no", "B1");
        server.store().insert("goods_batches", held);
        FragmentContainerActivity_ screen = openInfoSubScreen(R.id.ll_batchImage, R.id.iv_batchImage,
                GoodBatchMaintenanceFragment_.class.getName());
        BarcodeManager.getInstance().postBarcode("6901000000028");
        waitFor(() -> "饼干".equals(text(screen, R.id.tv_good_name)));
        BarcodeManager.getInstance().postBarcode("B1");
        screen.findViewById(R.id.tv_open).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture()));
        List<ImageInfo> images = fragment(screen, IGoodBatchMaintenanceView.class).getImageList();
        waitFor(() -> images.size() == 2 && images.get(0).path != null);

        screen.findViewById(R.id.tv_submit).performClick();
        confirm();
        waitFor(() -> "批次B1已存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves only the inserted batch, and no picture is uploaded, so
        // order_pictures stays empty.
        assertEquals(1, server.store().table("goods_batches").size());
        assertTrue(server.store().table("order_pictures").isEmpty());
    }
}
