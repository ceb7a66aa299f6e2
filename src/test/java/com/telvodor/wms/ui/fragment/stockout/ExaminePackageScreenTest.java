/*
 * Opens the package-choice fragment straight into FragmentContainerActivity_, with a Bundle
 * holding warehouse 1, owner 1, an empty PackageBarcode and a recommended package, and runs it
 * against a WmsStubServer started for the test. setUp points ApiClient at the stub with a fresh
 * admin session and seeds PreferencesCache with the stub's warehouses and owners. The test checks
 * the labels, checks that confirm is refused while no package is chosen, then hands over "PK001"
 * and expects the screen to finish with package_id "1" set. The waiting relies on
 * ExamineScreensTest.waitFor and settled.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PackageBarcode;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import wms.stub.WmsStubServer;

/**
 * 出库验货's package choice, the sub-screen its gen-2 screen opens with the order's warehouse,
 * owner, recommended package and the package to fill in, against the stub WMS server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExaminePackageScreenTest {
    private WmsStubServer server;
    private ActivityController<FragmentContainerActivity_> controller;

    @Before
    public void setUp() {
        server = WmsStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        JSONObject admin = server.store().find("employees", "account", "admin");
        // The session is created for the seeded admin row, and its id becomes the PHPSESSID cookie
        // on ApiClient, next to the sid "demo" it was created for.
        String session = "PHPSESSID=" + server.newSession("demo", admin).id;
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
        ApiClient.getInstance().setCookie(session);
        PreferencesCache cache = new PreferencesCache(app);
        cache.putString("Lb", "admin");
        // Both lists are parsed from the stub's own tables, so the first warehouse and owner
        // cached as current are rows the server also holds.
        List<Warehouse> warehouses = JSON.parseArray(server.store().table("warehouses").toJSONString(), Warehouse.class);
        List<Owner> owners = JSON.parseArray(server.store().table("owners").toJSONString(), Owner.class);
        cache.putWarehouse(warehouses);
        cache.putOwner(owners);
        cache.putCurrentWarehouse(warehouses.get(0));
        cache.putCurrentOwner(owners.get(0));
    }

    @After
    public void tearDown() {
        // The screen is destroyed before the server stops.
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void aPackageMustBeChosenAndAScannedPackageBarcodeChoosesIt() {
        PackageBarcode chosen = new PackageBarcode();
        Bundle data = new Bundle();
        data.putString("warehouse_id", "1");
        data.putString("owner_id", "1");
        data.putParcelable("package", chosen);
        data.putString("recommend_package", "大纸箱");
        data.putString("recommend_package_id", "2");
        // The fragment's class name goes in as both fragment and tag, and the Bundle goes under
        // data; this is the same shape of intent that the routes test reads back from a started
        // activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity_.class)
                .putExtra("fragment", StockoutExaminePackageFragment_.class.getName())
                .putExtra("tag", StockoutExaminePackageFragment_.class.getName())
                .putExtra("data", data);
        controller = Robolectric.buildActivity(FragmentContainerActivity_.class, intent).setup();
        FragmentContainerActivity_ screen = controller.get();
        // Waits until no dialog is showing, so the fragment's first replies have been handled
        // before its labels are read.
        ExamineScreensTest.waitFor(ExamineScreensTest::settled);
        assertEquals("推荐包装 -", ((TextView) screen.findViewById(R.id.recommend_package)).getText().toString());
        assertEquals("大纸箱", ((TextView) screen.findViewById(R.id.package_name)).getText().toString());

        // Confirm with the PackageBarcode still empty must raise a toast and leave the screen
        // open.
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("包装不能为空", ShadowToast.getTextOfLatestToast());

        // A scanned package barcode chooses the package and closes the screen.
        StockoutExaminePackageFragment packages = (StockoutExaminePackageFragment) screen.getSupportFragmentManager().getFragments().get(0);
        packages.presenter.showToast("PK001");
        // waitFor idles the main looper on each round, so the choice and the finish both get to
        // run; the test fails after 20000 ms if the activity never finishes.
        ExamineScreensTest.waitFor(screen::isFinishing);
        // The check reads the same PackageBarcode object that was put in the Bundle.
        assertEquals("1", chosen.package_id);
        assertTrue(chosen.name.isEmpty());
    }
}
