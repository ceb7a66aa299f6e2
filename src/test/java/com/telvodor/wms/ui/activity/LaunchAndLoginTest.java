/*
 * Drives the launch screen and a first login in Robolectric, in two independent tests. The first
 * registers a camera permission group and lets the launch screen request the
 * StartChainTest.PERMISSIONS list. It then answers with only the camera denied and follows the
 * permission library's dialog to the app-details settings page. The second starts a WmsStubServer,
 * logs in through StartChainTest's helpers, opens the settings fragment in the container and
 * checks that its network-test button pings the stub's host. Both idle the main looper after each
 * step, because the screens post their work to it.
 */
package com.telvodor.wms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.network.api.NetService;
import com.telvodor.wms.ui.fragment.setting.SettingFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

import wms.stub.WmsStubServer;

/** The launch and the first login as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndLoginTest {

    @Test
    public void aDeniedPermissionShowsWhyAndGoesOnToTheSettingsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The device's camera permission group, which the dialog lists.
        PermissionGroupInfo group = new PermissionGroupInfo();
        // The package manager shadow only knows groups added by hand, so the camera group gets a
        // name, owner package, label and icon from platform resources before it is registered.
        group.name = "android.permission-group.CAMERA";
        group.packageName = "android";
        group.labelRes = android.R.string.untitled;
        group.icon = android.R.drawable.ic_menu_camera;
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(group);
        // setup runs the launch screen through create, start and resume, and idling the main
        // looper lets its posted permission request run before the request is read back.
        StartActivity_ start = Robolectric.buildActivity(StartActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        // The request must hold exactly the five permissions in the same order, because the lists
        // are compared element by element.
        assertEquals(Arrays.asList(StartChainTest.PERMISSIONS), Arrays.asList(asked.requestedPermissions));

        // The user allows all but the camera, and asks not to be asked again.
        int[] results = new int[asked.requestedPermissions.length];
        // Each requested permission gets a result, and only the camera is denied.
        for (int i = 0; i < results.length; i++) {
            boolean camera = "android.permission.CAMERA".equals(asked.requestedPermissions[i]);
            results[i] = camera ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            // The granted ones are also granted in the shadow, so the app's own permission checks
            // agree with the results array.
            if (!camera) {
                shadowOf(app).grantPermissions(asked.requestedPermissions[i]);
            }
        }
        // The result is delivered by hand with the request's own code, as the platform would do
        // after the system prompt.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您需要去应用程序设置当中手动开启权限",
                ((TextView) dialog.findViewById(com.permissionx.guolindev.R.id.messageText)).getText().toString());
        // Pressing the dialog's positive button is what moves the user on to the settings page.
        dialog.findViewById(com.permissionx.guolindev.R.id.positiveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(app).getNextStartedActivity();
        // Earlier starts, such as the permission request, stay queued in the shadow, so the loop
        // drains intents until it reaches the app-details settings action or the queue runs out.
        while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(app).getNextStartedActivity();
        }
        // The settings page must be the one for this app, addressed as a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }

    @Test
    public void afterTheFirstLoginTheNetworkTestPingsTheSellersServer() {
        Application app = RuntimeEnvironment.getApplication();
        WmsStubServer server = WmsStubServer.start();
        try {
            // Setting the property and clearing the base URL makes NetService resolve its address
            // again, so the first request goes to the stub.
            System.setProperty(NetService.INTERFACE_URL, server.url());
            NetService.getInstance().setBaseUrl(null);
            // With overlay drawing allowed, the launch chain goes straight to login instead of
            // stopping at the overlay settings page.
            ShadowSettings.setCanDrawOverlays(true);
            StartChainTest.grantPermissions(app);
            StartChainTest.submit(StartChainTest.launch(app), "demo", "admin", "123456", false);
            // Waiting for the warehouse choice confirms that the login succeeded, and it also
            // takes that intent off the queue.
            StartChainTest.waitForStart(app, SelectWarehouseActivity_.class);

            // The container chooses its fragment by the class name in the "fragment" extra and
            // tags it with "tag".
            Intent gear = new Intent(app, FragmentContainerActivity_.class)
                    .putExtra("fragment", SettingFragment_.class.getName()).putExtra("tag", "tag");
            Robolectric.buildActivity(FragmentContainerActivity_.class, gear).setup().get()
                    .findViewById(R.id.network_test).performClick();
            Intent ping = StartChainTest.waitForStart(app, NetworkTestActivity.class);
            // The host handed to the network test as "ip" must be the stub's host, the server the
            // login actually reached.
            assertEquals(server.host(), ping.getStringExtra("ip"));
        } finally {
            // Stopping the server in finally frees it even when an assertion fails.
            server.stop();
        }
    }
}
