/*
 * Lets Flutter code read and write app preferences through PrefStore over the "cache_synchronous"
 * channel. cache_get and cache_put take a cache_type of "String", "int" or "boolean", a key, and a
 * default or a value; the helpers answer through the Result saved by onMethodCall. The "Lc" string
 * key is handled separately: a write stores it encrypted by ReloginHelper, and a read returns
 * ReloginHelper's stored password instead of the raw entry.
 */
package com.telvodor.wms.bluetooth;

import android.content.Context;

import com.telvodor.wms.APP;
import com.telvodor.wms.prefs.PrefStore;
import com.telvodor.wms.network.login.ReloginHelper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class CachePlugin implements MethodChannel.MethodCallHandler {
    private final Context context;
    /**
     * Result of the call being handled; readCache and writeCache reply through it, so it must be
     * set before either of them runs.
     */
    MethodChannel.Result pendingResult;

    protected PrefStore cacheStore;

    public CachePlugin(Context context) {
        this.context = context;
    }

    private void readCache(MethodCall methodCall) {
        // TODO context 会不会过期？
        if (cacheStore == null) {
            cacheStore = new PrefStore(context);
        }
        String type = (String) methodCall.argument("cache_type");
        // cache_type must be supplied, because switching on a null String throws
        // NullPointerException; an unknown type answers null.
        switch (type) {
            case "String":
                if ("Lc".equals(methodCall.argument("key"))) {
                    ReloginHelper reloginHelper = new ReloginHelper(context);
                    String password = reloginHelper.getStoredPassword();
                    // For "Lc" the default argument is ignored and the value comes from
                    // ReloginHelper.
                    pendingResult.success(password);
                } else {
                    String result = cacheStore.getString((String) methodCall.argument("key"), (String) methodCall.argument("default"));
                    pendingResult.success(result);
                }
                break;
            case "int":
                // int and boolean reads cast the default argument to Integer or Boolean, so it
                // must arrive as the matching type or the cast throws ClassCastException.
                int intValue = cacheStore.getInt((String) methodCall.argument("key"), (Integer) methodCall.argument("default"));
                pendingResult.success(intValue);
                break;
            case "boolean":
                Boolean booleanResult = cacheStore.getBoolean((String) methodCall.argument("key"), (Boolean) methodCall.argument("default"));
                pendingResult.success(booleanResult);
                break;
            default:
                pendingResult.success(null);
                break;
        }
    }

    private void writeCache(MethodCall methodCall) {
        if (cacheStore == null) {
            cacheStore = new PrefStore(context);
        }
        String type = (String) methodCall.argument("cache_type");
        switch (type) {
            case "String":
                if ("Lc".equals(methodCall.argument("key"))) {
                    //账户加密存储
                    String macAddress = APP.macAddress;
                    ReloginHelper reloginHelper = new ReloginHelper(context);
                    // The value is encrypted with the device MAC address from APP.macAddress, so
                    // the stored entry is the encrypted string.
                    String cachePwd = reloginHelper.encrypt((String) methodCall.argument("value"), macAddress);

                    cacheStore.putString((String) methodCall.argument("key"), cachePwd);
                    pendingResult.success(true);
                } else {
                    cacheStore.putString((String) methodCall.argument("key"), (String) methodCall.argument("value"));
                    pendingResult.success(true);
                }
                break;
            case "int":
                cacheStore.putInt((String) methodCall.argument("key"), (Integer) methodCall.argument("value"));
                pendingResult.success(true);
                break;
            case "boolean":
                cacheStore.putBoolean((String) methodCall.argument("key"), (Boolean) methodCall.argument("value"));
                pendingResult.success(true);
                break;
            default:
                // An unknown type answers false here, while the read path answers null.
                pendingResult.success(false);
                break;
        }
    }

    public static void register(FlutterEngine flutterEngine, Context context) {
        CachePlugin plugin = new CachePlugin(context);
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "cache_synchronous");
        channel.setMethodCallHandler(plugin);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        pendingResult = result;
        switch (methodCall.method) {
            case "cache_get":
                readCache(methodCall);
                break;
            case "cache_put":
                writeCache(methodCall);
                break;
            default:
                // Unknown method names answer false rather than notImplemented.
                pendingResult.success(false);
                break;
        }
    }
}
