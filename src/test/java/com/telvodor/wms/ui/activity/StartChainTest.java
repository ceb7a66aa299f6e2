/*
 * Walks the start chain against a WmsStubServer: the launch screen's permission and overlay gates,
 * login and its errors, the upgrade and downgrade offers, the warehouse and owner choice, and the
 * menu tiles each account gets. setUp points NetService at a fresh stub through the interface-URL
 * property and allows overlay drawing, and tearDown stops the server. The static helpers and
 * PERMISSIONS are also used by LaunchAndLoginTest. Robolectric only records the activities a
 * screen starts, so the tests read each intent from the shadow application's queue and build the
 * next screen from it themselves.
 */
package com.telvodor.wms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.telvodor.wms.R;
import com.telvodor.wms.datacache.preference.PreferencesCache;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.ui.update.FileDownloadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import wms.stub.WmsStubServer;

/** The native start chain against the stub WMS server: launch, login, warehouse and owner, menu. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * The order matters, because the launch screen's request is compared against this array
     * element by element.
     */
    static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};

    private WmsStubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = WmsStubServer.start();
        System.setProperty(NetService.INTERFACE_URL, server.url());
        // A new process: the first request goes to the interface address again.
        NetService.getInstance().setBaseUrl(null);
        app = RuntimeEnvironment.getApplication();
        // Overlay drawing is allowed by default so the chain passes the overlay step. The one test
        // that turns it off expects the overlay settings page instead.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Grants the five permissions the launch screen asks for, as the user would. */
    static void grantPermissions(Application app) {
        // Besides the runtime grant, the package's info is changed to list the same permissions as
        // requested and granted. Its flags array is given the same length, so code that reads the
        // package info sees the same state as a permission check.
        shadowOf(app).grantPermissions(PERMISSIONS);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = PERMISSIONS;
        info.requestedPermissionsFlags = new int[PERMISSIONS.length];
        java.util.Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
    }

    static void waitFor(BooleanSupplier done) {
        // The wait allows 15 seconds, and a timeout fails with the latest toast text.
        long end = System.currentTimeMillis() + 15000;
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

    static Intent waitForStart(Application app, Class<?> activity) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Taking the intent consumes it, so a second call waits for a new start instead of seeing
        // the same one again.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The launcher screen: after the permission gate it opens the login screen. */
    static LoginActivity_ launch(Application app) {
        Robolectric.buildActivity(StartActivity_.class).setup();
        // Idling for three seconds moves the paused looper's clock far enough for the launch
        // screen's delayed step to run. With permissions granted, that step starts the login
        // screen, which is then built from that intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Robolectric.buildActivity(LoginActivity_.class, waitForStart(app, LoginActivity_.class)).setup().get();
    }

    static void submit(LoginActivity_ login, String sid, String user, String password, boolean auto) {
        ((EditText) login.findViewById(R.id.et_sid)).setText(sid);
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        // mAutoLogin is the option that the remembered-credentials test turns on.
        login.mAutoLogin.setChecked(auto);
        login.findViewById(R.id.btn_submit).performClick();
    }

    private Intent logIn(String user, String password) {
        // Each test runs with a new application, so permissions must be granted again before every
        // login.
        grantPermissions(app);
        submit(launch(app), "demo", user, password, false);
        return waitForStart(app, SelectWarehouseActivity_.class);
    }

    static void clickItem(AdapterView<?> list, int position) {
        // Item clicks are simulated with a null view and the position used as the id too.
        list.performItemClick(null, position, position);
    }

    @Test
    public void launchWaitsForPermissionsThenOpensLogin() {
        Robolectric.buildActivity(StartActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Without permissions, the only start is the system permission request, and the empty
        // queue after it shows that login was not opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        grantPermissions(app);
        LoginActivity_ login = launch(app);
        assertEquals("", ((EditText) login.findViewById(R.id.et_user)).getText().toString());
    }

    /** Permissions granted in the app settings go the way of the permission prompt: overlay next. */
    @Test
    public void permissionsGrantedInSettingsAskForOverlayNext() {
        StartActivity_ start = Robolectric.buildActivity(StartActivity_.class).setup().get();
        // The permission request started by setup is drained first, so the next intent read is the
        // one caused by the result.
        shadowOf(app).getNextStartedActivity();
        grantPermissions(app);
        ShadowSettings.setCanDrawOverlays(false);
        // With permissions now granted but overlays refused, the returned result leads to the
        // overlay settings page instead of login.
        start.onActivityResult(4443, 0, null);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void loginWithSeedAccountOpensWarehouseChoice() {
        logIn("admin", "123456");
        PreferencesCache cache = new PreferencesCache(app);
        assertEquals("admin", cache.getString("Lb", ""));
        // After login, Lb holds the user name and Lm holds a string that includes pda_stockin_new
        // for the stub's admin.
        assertTrue(cache.getString("Lm", "").contains("pda_stockin_new"));
    }

    /** Closing the login screen writes its usage record; with no storage card mounted it is skipped, not a crash. */
    @Test
    public void closingTheLoginScreenWithoutAStorageCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        grantPermissions(app);
        Robolectric.buildActivity(StartActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Setting up and then destroying the login screen must complete and leave it destroyed
        // even with the storage card removed.
        assertTrue(Robolectric.buildActivity(LoginActivity_.class, waitForStart(app, LoginActivity_.class)).setup().destroy().get().isDestroyed());
    }

    @Test
    public void loginRejectsEmptyFieldAndWrongPassword() {
        grantPermissions(app);
        LoginActivity_ login = launch(app);
        submit(login, "demo", "", "123456", false);
        // An empty user name is caught on the field itself, and no request is needed.
        assertEquals("用户名不能为空！", login.mUser.getError().toString());

        submit(login, "demo", "admin", "wrong", false);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password shows a toast and starts no next screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void demotionReplyOffersTheServersVersionForDownload() {
        // A db_version of 0 on the stub makes the login reply offer a downgrade, shown as a dialog
        // with the title checked below.
        server.store().object("server").put("db_version", 0);
        grantPermissions(app);
        submit(launch(app), "demo", "admin", "123456", false);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("降级", shadowOf(dialog).getTitle().toString());
        // Accepting opens FileDownloadDialog, and when the download finishes the installer is
        // started with the package MIME type, instead of any login screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FileDownloadDialog);
        // No login: the next screen is the installer of the downloaded package.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void rememberedCredentialsLogInAutomatically() {
        grantPermissions(app);
        submit(launch(app), "demo", "admin", "123456", true);
        waitForStart(app, SelectWarehouseActivity_.class);

        // Built with no intent, the new login screen fills in the remembered password and logs in
        // by itself, so the warehouse choice is started again.
        LoginActivity_ again = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        waitForStart(app, SelectWarehouseActivity_.class);
        assertEquals("123456", again.mPsw.getText().toString());
    }

    /** The login screen is destroyed after the warehouse choice it opened has asked for its list. */
    @Test
    public void closingLoginKeepsTheWarehouseLoadOfTheNextScreen() {
        grantPermissions(app);
        Robolectric.buildActivity(StartActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ActivityController<LoginActivity_> login =
                Robolectric.buildActivity(LoginActivity_.class, waitForStart(app, LoginActivity_.class)).setup();
        submit(login.get(), "demo", "admin", "123456", false);
        Intent next = waitForStart(app, SelectWarehouseActivity_.class);
        // The server answers once the login screen is gone, as on a slow network.
        CountDownLatch gone = new CountDownLatch(1);
        // From here on, the stub's plain requests block on the latch, which holds back the
        // warehouse list reply until the login screen is destroyed.
        server.handlePlain(exchange -> {
            try {
                gone.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return false;
        }, null);
        // The warehouse screen is set up first, so its list request is already waiting when the
        // login screen is destroyed and the latch is released.
        SelectWarehouseActivity_ select = Robolectric.buildActivity(SelectWarehouseActivity_.class, next).setup().get();
        login.pause().stop().destroy();
        gone.countDown();
        // The list still fills with the two stub warehouses, which shows that destroying the login
        // screen does not drop the next screen's load.
        waitFor(() -> select.mListView.getAdapter() != null && select.mListView.getAdapter().getCount() == 2);
    }

    @Test
    public void chooseWarehouseThenOwner() {
        ActivityController<SelectWarehouseActivity_> controller =
                Robolectric.buildActivity(SelectWarehouseActivity_.class, logIn("admin", "123456")).setup();
        SelectWarehouseActivity_ select = controller.get();
        waitFor(() -> select.mListView.getAdapter() != null && select.mListView.getAdapter().getCount() == 2);
        // Clicking the second warehouse switches the same screen to the owner list, recognised by
        // its title, and its first owner is then chosen.
        clickItem(select.mListView, 1);
        waitFor(() -> "货主选择".contentEquals(select.getTitle()) && select.mListView.getAdapter().getCount() == 2);
        clickItem(select.mListView, 0);

        // No scanner model is stored yet: the scan key choice opens first, then the menu.
        Intent scanKeys = waitForStart(app, FragmentContainerActivity_.class);
        assertEquals("com.telvodor.wms.ui.fragment.setting.SelectScanKeyFragment_", scanKeys.getStringExtra("fragment"));
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, scanKeys).setup().get();
        assertEquals(scanKeys.getStringExtra("fragment"),
                container.getSupportFragmentManager().findFragmentByTag("tag").getClass().getName());
        // Cycling the warehouse screen through stop and restart plays the return from the scan-key
        // screen, which then goes on to the menu.
        controller.pause().stop().restart().start();
        waitForStart(app, MainActivity_.class);

        PreferencesCache cache = new PreferencesCache(app);
        // The cached choice matches the stub's second warehouse and first owner.
        assertEquals("二号仓", cache.getCurrentWarehouse().name);
        assertEquals("自营", cache.getCurrentOwner().short_name);
    }

    private MainActivity_ openMenu(String user, String password) {
        logIn(user, password);
        // The menu is built without an intent, after logIn has left the login data in the cache.
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    private static int tiles(GridView grid) {
        // A grid without an adapter counts as zero tiles.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void menuShowsTheTilesTheRightsAllow() {
        MainActivity_ admin = openMenu("admin", "123456");
        // The admin's rights give 6, 20, 6 and 14 tiles in the four groups, and Lam is stored as
        // true.
        assertEquals(6, tiles(admin.stockinGridView));
        assertEquals(20, tiles(admin.stockoutGridView));
        assertEquals(6, tiles(admin.searchGridView));
        assertEquals(14, tiles(admin.khuneGridView));
        assertTrue(new PreferencesCache(app).getBoolean("Lam", false));

        clickItem(admin.stockoutGridView, 1);
        Intent tile = waitForStart(app, FragmentContainerActivity_.class);
        // The second stock-out tile opens PickingOneOrderFragment_ in the container.
        assertEquals("com.telvodor.wms.ui.fragment.stockout.PickingOneOrderFragment_", tile.getStringExtra("fragment"));
        FragmentContainerActivity_ container = Robolectric.buildActivity(FragmentContainerActivity_.class, tile).setup().get();
        assertTrue(container.findViewById(R.id.cv_fragment_container) != null);
        // Back leaves the tile's screen at once, not through an empty page.
        container.onBackPressed();
        assertTrue(container.isFinishing());

        // Fewer rights, fewer tiles; a flag of the earlier login does not stay set.
        MainActivity_ picker = openMenu("picker", "888888");
        assertEquals(View.GONE, picker.stockinLayout.getVisibility());
        assertEquals(1, tiles(picker.stockoutGridView));
        assertEquals(1, tiles(picker.searchGridView));
        assertEquals(0, tiles(picker.khuneGridView));
        assertEquals(false, new PreferencesCache(app).getBoolean("Lam", true));
    }

    @Test
    public void doubleBackLeavesTheMenuForTheHomeScreen() {
        MainActivity_ main = openMenu("picker", "888888");
        main.onBackPressed();
        // The first back press only shows a toast and starts nothing.
        assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        main.onBackPressed();
        // The second back press starts the home screen and leaves the menu alive instead of
        // finishing it.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void versionCheckOffersTheServersNewerVersion() {
        // A higher db_version and a newest versionName on the stub make the menu offer the update
        // after login.
        server.store().object("server").put("db_version", 2);
        server.store().object("server").getJSONObject("newest").put("versionName", "1.1");
        openMenu("admin", "123456");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("可更新版本:1.1", shadowOf(dialog).getTitle().toString());
        // The message is built from the stub's change notes, one per line with a trailing newline.
        assertEquals("1.修正拣货问题\n2.新增快速入库\n", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // 立即更新 downloads the package the server names and hands it to the installer.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the downloaded file, and the stub serves a package of exactly 1024
        // bytes.
        assertEquals(1024, new java.io.File(install.getData().getPath()).length());
    }
}
