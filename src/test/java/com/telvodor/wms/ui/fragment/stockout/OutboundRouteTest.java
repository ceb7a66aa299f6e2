package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.telvodor.wms.APP;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.ui.activity.FlutterContainerActivity;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import wms.stub.WmsStubServer;

/** The Flutter routes of part i15's stock-out modules, with the Dart side played on route_plugin. */
@RunWith(RobolectricTestRunner.class)
public class OutboundRouteTest {
    private WmsStubServer server;
    private FlutterContainerActivity activity;
    private DartExecutor dart;

    @Before
    public void setUp() {
        server = WmsStubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(FlutterContainerActivity.class).setup().get();
        dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
        JSONObject admin = server.store().find("employees", "account", "admin");
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
        ApiClient.getInstance().setCookie("PHPSESSID=" + server.newSession("demo", admin).id);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent route(String module, String rightsKey) {
        Map<String, Object> args = new HashMap<>();
        args.put("module_name", module);
        args.put("rights_key", rightsKey);
        DartExecutor.Reply reply = dart.callFromDart("route_plugin", "route", args);
        assertEquals(true, reply.value);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void onePickingRouteOpensTheTileScreenWhileTheFlagIsOn() {
        assertEquals(PickingOneOrderNewFragment_.class.getName(), route("一单一拣", "pda_pick_one").getStringExtra("fragment"));

        MMKV.defaultMMKV().putBoolean("Llt", true);
        Intent screen = route("一单一拣", "pda_pick_one");
        assertEquals(PickingOneOrderFragment_.class.getName(), screen.getStringExtra("fragment"));
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
        assertTrue(container.getSupportFragmentManager().findFragmentByTag("一单一拣") instanceof PickingOneOrderFragment);
    }

    @Test
    public void fastStockoutRouteOpensItsScreen() {
        Intent screen = route("快速出库", "pda_stockout_quick");
        assertEquals(FastStockoutFragment_.class.getName(), screen.getStringExtra("fragment"));
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, screen).setup().get();
        assertTrue(container.getSupportFragmentManager().getFragments().get(0) instanceof FastStockoutFragment);
    }
}
