/*
 * A Flutter host screen that builds its own cached engine and connects the native plugins to it.
 * It also serves the Dart side's permission, settings and scan requests. onCreate must build and
 * cache the engine before super.onCreate runs, because the cached_engine_id extra tells
 * FlutterActivity which cached engine to attach. Replies to Dart are held in pendingResult and
 * scanResult until the matching system callback returns: request code 101 for the permission
 * prompt, 102 for app settings, and 10001 for the scanner. A second instance that is not the task
 * root finishes without an engine, plugins or updater.
 */
package com.telvodor.wms.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.mmkv.MMKV;
import com.telvodor.wms.APP;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.bluetooth.AndroidInitHandler;
import com.telvodor.wms.bluetooth.AndroidMethodPlugin;
import com.telvodor.wms.bluetooth.BarcodeScanPlugin;
import com.telvodor.wms.bluetooth.BluetoothPlugin;
import com.telvodor.wms.bluetooth.BluetoothPrintPlugin;
import com.telvodor.wms.bluetooth.BluetoothWeightPlugin;
import com.telvodor.wms.bluetooth.CachePlugin;
import com.telvodor.wms.bluetooth.CommonMethodHandler;
import com.telvodor.wms.bluetooth.FileDownloader;
import com.telvodor.wms.bluetooth.FlutterOwnerPlugin;
import com.telvodor.wms.bluetooth.LogPlugin;
import com.telvodor.wms.bluetooth.OssPlugin;
import com.telvodor.wms.bluetooth.RoutePlugin;
import com.telvodor.wms.bluetooth.ToastVoicePlugin;
import com.telvodor.wms.network.api.ApiClient;
import com.telvodor.wms.utils.TextSanitizer;
import com.telvodor.zxing.ScanActivity;

import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.utils.UpdateUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class FlutterContainerActivity extends FlutterActivity implements RoutePlugin.RouteListener {

    /**
     * Holds the Dart reply from startScan until onActivityResult receives request code 10001.
     */
    private MethodChannel.Result scanResult;
    /**
     * Kept so onDestroy can release it. It stays null when registerPlugins never ran.
     */
    private BluetoothPlugin bluetoothPlugin;

    private void setupFlutterEngine() {
        // Destroys an engine left in the cache by an earlier instance, so only the new one stays
        // cached under this key.
        FlutterEngine oldEngine = FlutterEngineCache.getInstance().get("Lkn");
        if (oldEngine != null) {
            oldEngine.destroy();
        }
        FlutterEngine flutterEngine = new FlutterEngine(this);
        // Starts the default Dart entrypoint, then registers the plugins and caches the engine.
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        registerPlugins(flutterEngine);
        FlutterEngineCache.getInstance().put("Lkn", flutterEngine);
        // FlutterActivity reads this extra in super.onCreate to attach the cached engine.
        getIntent().putExtra("cached_engine_id", "Lkn");
    }

    /**
     * Set on every android.permission call, so later system callbacks answer the most recent call.
     */
    private MethodChannel.Result pendingResult;

    private void initUpdater() {
        // The update check uses GET over Wi-Fi only, is not automatic, and sends the version code
        // and package name as parameters.
        XUpdate updater = XUpdate.get();
        updater.debug(true);
        updater.isWifiOnly(true);
        updater.isGet(true);
        updater.isAutoMode(false);
        updater.param("versionCode", UpdateUtils.getVersionCode(this));
        updater.param("appKey", getPackageName());
        updater.setOnUpdateFailureListener(error -> {
            // Every update failure except code 2004 is shown as a toast.
            if (error.getCode() != 2004) {
                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        updater.supportSilentInstall(false);
        // Requests and downloads go through FileDownloader.
        updater.setIUpdateHttpService(new FileDownloader());
        updater.init(getApplication());
    }

    /**
     * 判断权限集合
     */
    private Boolean lacksPermissions() {
        // Returns true when even one of the seven permissions is missing. It checks the same set
        // that requestPermissions asks for, so change both lists together.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        // Code 101 routes the user's answer to onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE
        }, 101);
    }

    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));

        // Code 102 makes onActivityResult check the permissions again when the user comes back.
        startActivityForResult(intent, 102);
    }

    @Override
    public void openFragment(String fid, String pvid, Bundle args) {

        // The page name is set even when fid is null and no screen opens.
        ApiClient.getInstance().setPageName(pvid);

        if (fid != null) {
            Intent intent = new Intent(this, FragmentContainerActivity_.class);
            // FragmentContainerActivity reads these extras: the fragment class name, its tag
            // (default "tmp") and its arguments bundle.
            intent.putExtra("fragment", fid);
            intent.putExtra("tag", pvid);
            intent.putExtra("data", args);

            startActivity(intent);
        }
    }

    @Override
    public void runPing(Bundle args) {
        Intent intent = new Intent(this, NetworkTestActivity.class);
        // Every argument is passed as an extra on the ping screen.
        intent.putExtras(args);
        startActivity(intent);
    }


    /**
     * Each plugin attaches to this engine. Only the Bluetooth plugin is kept, for release in
     * onDestroy.
     */
    void registerPlugins(FlutterEngine engine) {
        LogPlugin.register(engine, this);
        CommonMethodHandler.register(engine, this);
        CachePlugin.register(engine, this);
        RoutePlugin.register(engine, this, this);
        AndroidInitHandler.register(engine, this, this);
        AndroidMethodPlugin.register(engine, this, this);
        BarcodeScanPlugin.register(engine, this);
        FlutterOwnerPlugin.register(engine, this);
        OssPlugin.register(engine, this);
        ToastVoicePlugin.register(engine, this);
        bluetoothPlugin = BluetoothPlugin.register(engine, this);
        BluetoothWeightPlugin.register(engine, this);
        BluetoothPrintPlugin.register(engine, this);

        new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "android.permission").setMethodCallHandler((call, result) -> {
            // Stored before the method is checked, so the permission callbacks reply to this call.
            pendingResult = result;
            if ("requirePermission".equals(call.method)) {
                if (lacksPermissions()) {
                    // The reply is sent later from onRequestPermissionsResult.
                    requestPermissions();
                } else {
                    APP.getInstance().initApp();
                    // An empty list tells Dart that nothing was denied.
                    result.success(new ArrayList<>());
                }

            } else if ("toPermission".equals(call.method)) {
                // The reply is sent later from onActivityResult as a boolean.
                openAppSettings();
            } else {
                result.notImplemented();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings, Dart receives true (after initApp) when all seven
        // permissions are granted, and false otherwise.
        if (requestCode == 102 && Build.VERSION.SDK_INT >= 23) {
            if (lacksPermissions()) {
                pendingResult.success(false);
            } else {
                APP.getInstance().initApp();
                pendingResult.success(true);
            }
        }
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            String barcode = data.getStringExtra("barcode");
            // The scanned text is passed through TextSanitizer unless the default MMKV store holds
            // true under "Lmb".
            if (!MMKV.defaultMMKV().getBoolean("Lmb", false)) {
                barcode = TextSanitizer.sanitize(barcode);
            }
            scanResult.success(barcode);
        } else if (requestCode == 10001) {
            // A cancelled or failed scan answers Dart with null.
            scanResult.success(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A second instance that is not the task root closes without setting up an engine.
        // super.onCreate below still runs, as every Activity requires.
        if (!isTaskRoot()) {
            JournalLogger.log("!isTaskRoot");
            finish();
        } else {
            setupFlutterEngine();
            initUpdater();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A screen that closed as a second instance registered no plugins.
        if (bluetoothPlugin != null) {
            bluetoothPlugin.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 101) {
            if (permissions.length == 0) {
                // A cancelled request grants nothing; the request still open answers pendingResult.
                return;
            }
            // Collects the names of denied permissions by pairing each one with its grant result.
            List<String> unPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    unPermissions.add(permissions[i]);
                }
            }
            // initApp runs whatever was denied. Dart receives the denied names, and an empty list
            // means all were granted.
            APP.getInstance().initApp();
            pendingResult.success(unPermissions);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void startScan(MethodChannel.Result result) {
        scanResult = result;
        int i = getResources().getConfiguration().orientation;
        // Landscape sends 0 and any other orientation sends 1 as the scanner's "request" extra.
        int intExtra = i == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("request", intExtra);
        startActivityForResult(intent, 10001);
    }
}
