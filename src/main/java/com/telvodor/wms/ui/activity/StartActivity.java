/*
 * Acts as a start screen that, when it is the root of its task, requests five runtime permissions
 * through PermissionX, then initializes the app and, on API 23 and up, requires the overlay
 * permission before opening LoginActivity_. If any permission is still missing, the user is sent
 * to the app details settings screen. onActivityResult re-checks on return, using request code
 * 4443 for app settings and 4444 for the overlay screen. The shared permissionPrompted flag
 * records whether the user has been shown any prompt and decides whether login opens at once or
 * after a delay.
 */
package com.telvodor.wms.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvodor.wms.APP;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;

import java.util.List;

public class StartActivity extends AppCompatActivity {
    /**
     * Set to true once any rationale dialog, settings dialog or overlay prompt has been shown, and
     * never reset.
     */
    boolean permissionPrompted = false;

    private void requestRequiredPermissions() {
        // PermissionX calls the explain-reason callback for denials, the forward-to-settings
        // callback for permanent denials, and then the final result callback.
        PermissionBuilder builder = PermissionX.init(this).permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS");
        builder.onExplainRequestReason((scope, deniedList, beforeRequest) -> showRationale(scope, deniedList, beforeRequest));
        //申请再次就是调用拒绝但不在询问，跳转到设置页的回调
        builder.onForwardToSettings((scope, deniedList) -> showSettingsRationale(scope, deniedList));
        builder.request((allGranted, grantedList, deniedList) -> handlePermissionResult(allGranted, grantedList, deniedList));
    }

    private void showRationale(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
        permissionPrompted = true;
        scope.showRequestReasonDialog(deniedList, "即将申请的权限是程序必须依赖的权限", "我已明白");
    }

    private void showSettingsRationale(ForwardScope scope, List<String> deniedList) {
        permissionPrompted = true;
        scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白");
    }

    /**
     * Ignores its arguments and re-checks the permissions itself, so onActivityResult can call it
     * with nulls; initApp runs on every pass that finds all permissions granted.
     */
    private void handlePermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (hasAllPermissions()) {
            APP.getInstance().initApp();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getApplicationContext())) {
                    permissionPrompted = true;
                    Toast.makeText(getApplicationContext(), "请开启WMS的悬浮窗权限", Toast.LENGTH_LONG).show();
                    // Request code 4444 routes the return from the overlay screen to the first
                    // branch of onActivityResult.
                    startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 4444);
                } else {
                    continueToLogin();
                }
            } else {
                continueToLogin();
            }
        } else {
            openAppSettings();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity sits below this one in the task, it closes without starting the
        // permission flow.
        if (!isTaskRoot()) {
            finish();
        } else {
            requestRequiredPermissions();
        }
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity_.class));
        finish();
    }

    private void continueToLogin() {
        // If no prompt was shown, for example because everything was already granted, the screen
        // stays for 2000 ms; after any prompt the user has already waited, so login opens at once.
        if (!permissionPrompted) {
            new Handler().postDelayed(() -> goToLogin(), 2000L);
        } else {
            startActivity(new Intent(this, LoginActivity_.class));
            finish();

        }
    }

    private void openAppSettings() {
        Toast.makeText(getApplicationContext(), "请手动开启WMS的全部权限", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 4443);
    }

    /**
     * Checks the same five permissions requested in requestRequiredPermissions, so the two lists
     * must be kept in step.
     */
    private Boolean hasAllPermissions() {
        // Checks the fixed package name "com.telvodor.wms", so that name must match the installed
        // application id.
        return ((this.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.telvodor.wms") == PackageManager.PERMISSION_GRANTED) && (this.getPackageManager().checkPermission("android.permission.CAMERA", "com.telvodor.wms") == PackageManager.PERMISSION_GRANTED) && (this.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", "com.telvodor.wms") == PackageManager.PERMISSION_GRANTED) && (this.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", "com.telvodor.wms") == PackageManager.PERMISSION_GRANTED) && (this.getPackageManager().checkPermission("android.permission.READ_CONTACTS", "com.telvodor.wms") == PackageManager.PERMISSION_GRANTED));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int api = Build.VERSION.SDK_INT;

        super.onActivityResult(requestCode, resultCode, data);

        // Only API 23 and up is handled here; on older versions neither request code leads
        // anywhere.
        if (requestCode == 4444 && api >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                continueToLogin();
            } else {
                Toast.makeText(getApplicationContext(), "请开启WMS的悬浮窗权限", Toast.LENGTH_LONG).show();
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 4444);
            }
        }

        // On return from app settings, this keeps reopening settings until all five permissions
        // are granted, then resumes the normal flow.
        if (requestCode == 4443 && api >= Build.VERSION_CODES.M) {
            if (hasAllPermissions()) {
                handlePermissionResult(true, null, null);
            } else {
                openAppSettings();
            }


        }
    }
}
