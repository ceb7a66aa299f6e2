package com.telvodor.wms.ui.fragment.stockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.network.api.NetService;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import wms.stub.WmsStubServer;

/** The stock-in tiles 入库拍照, 快速入库, 退货入库, 箱码维护 (and their Flutter routes) against the stub WMS server. */
@RunWith(RobolectricTestRunner.class)
public class StockinSectionTest {
    private WmsStubServer server;
    private Application app;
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
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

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

    private <A extends Activity> ActivityController<A> open(ActivityController<A> screen) {
        opened.add(screen);
        return screen.setup();
    }

    /** Clicks the stock-in tile that starts the fragment and opens that screen in the container. */
    private FragmentContainerActivity_ openTile(Class<?> fragment) {
        MainActivity_ menu = open(Robolectric.buildActivity(MainActivity_.class)).get();
        android.widget.GridView tiles = menu.findViewById(R.id.stockin_gridview);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            tiles.performItemClick(null, i, i);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && fragment.getName().equals(started.getStringExtra("fragment"))) {
                return open(Robolectric.buildActivity(FragmentContainerActivity_.class, started)).get();
            }
        }
        throw new AssertionError("no tile opens " + fragment.getName());
    }

    private static Fragment fragment(FragmentContainerActivity_ screen) {
        return screen.getSupportFragmentManager().getFragments().get(0);
    }

    private static void confirm() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A small picture on the device, as the album hands it back. */
    private Uri picture() throws IOException {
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
        photos.onActivityResult(PhotoGraphUpFragment.OPEN_GALLERY, Activity.RESULT_OK, new Intent().setData(picture()));
        waitFor(() -> photos.getImageList().get(0).path != null);

        // No order number: nothing is sent.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("单号不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.order_no)).setText("DH0001");
        screen.findViewById(R.id.submit).performClick();
        confirm();
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().table("order_pictures").size());
        JSONObject stored = server.store().table("order_pictures").getJSONObject(0);
        assertEquals("DH0001", stored.getString("order_no"));
        assertEquals("14", stored.getString("type"));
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
        assertEquals(2, photos.getPathsSize());
        assertTrue(server.store().table("order_pictures").isEmpty());
    }
}
