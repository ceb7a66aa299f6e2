/*
 * Connects a Bluetooth scale for Flutter code over the "android_blueTooth_weight" channel. Calls
 * link to an address, auto-link to the remembered address, swap the scale parser, or disconnect;
 * the link and auto-link calls build the BluetoothManager on demand. A ScaleParser built from a
 * JSON "scale" argument reads the data. Manager feedback and parsed weights come back through this
 * object's callbacks and are forwarded to Dart with invokeMethod. The channel, manager and linked
 * flag are static, so every instance shares the channel created by the latest register call.
 */
package com.telvodor.wms.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.base.bean.Scales;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.prefs.PrefStore;
import com.telvodor.wms.utils.BluetoothManager;

import app.base.ScaleParser;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class BluetoothWeightPlugin implements MethodChannel.MethodCallHandler, BluetoothManager.FeedbackListener, ScaleParser.WeightListener {

    private static MethodChannel channel;
    private final Context context;
    private static BluetoothManager scaleManager;
    MethodChannel.Result pendingResult;

    protected static PrefStore cacheStore;

    private static boolean linked = false;

    public BluetoothWeightPlugin(Context context) {
        this.context = context;
    }

    public static void register(FlutterEngine flutterEngine, Context context) {
        BluetoothWeightPlugin plugin = new BluetoothWeightPlugin(context);
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "android_blueTooth_weight");
        channel.setMethodCallHandler(plugin);
    }

    @Override
    public void onFeedback(int feedbackType, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("message", msg);
        switch (feedbackType) {
            // connected
            case 15:
                // Lets android_bluetooth_set_scale skip reconnecting while a connection is up.
                linked = true;
                channel.invokeMethod("android_bluetooth_link_state", params);
                break;
            // remember the scale address for auto link
            case 11:
                // The saved address is what auto-link and set-scale read back, and no event
                // reaches Dart for this code. cacheStore is created in onMethodCall before any
                // manager exists, so it is set when this feedback arrives.
                cacheStore.putString("Las", msg);
                break;
            default:
                channel.invokeMethod("android_bluetooth_link_state", params);
                break;
        }
    }

    @Override
    public void onWeight(double weightKg) {
        double result = weightKg;
        // The incoming value is divided by 1000, so 1500 becomes 1.5; zero is sent unchanged.
        if (weightKg != 0) {
            double weightG = weightKg;
            result = weightG / 1000;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("weight", result);
        // Posted to the main looper because Flutter method channel calls must run on Android's
        // main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            channel.invokeMethod("android_bluetooth_weight_value", params);
        });
    }

    public void initScaleManager() {
        if (scaleManager == null) {
            scaleManager = new BluetoothManager(this);
        }
    }

    /**
     * Needs scaleManager to exist. Each call builds a new parser from the "scale" JSON and makes
     * it the manager's data reader, so weights after that point are parsed with the new settings.
     */
    public void configureScale(MethodCall methodCall) {
        String scaleStr = (String) methodCall.argument("scale");
        Scales scale = JSON.parseObject(scaleStr, Scales.class);
        ScaleParser scaleParser = new ScaleParser(scale);
        scaleParser.setListener(this);
        scaleManager.setDataReader(scaleParser);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (cacheStore == null) {
            cacheStore = new PrefStore(context);
        }
        pendingResult = result;
        switch (methodCall.method) {
            case "android_blueTooth_link":
                linked = false;
                initScaleManager();
                String addressOfGun = (String) methodCall.argument("address");
                configureScale(methodCall);
                BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addressOfGun);
                scaleManager.connect(bluetoothDevice);
                // Replies at once, before the connection completes; the outcome arrives later as
                // android_bluetooth_link_state.
                result.success(null);
                break;
            case "android_blueTooth_close":
                linked = false;
                if (scaleManager != null) {
                    scaleManager.disconnect();
                    scaleManager = null;
                }
                result.success(null);
                break;
            case "android_bluetooth_weight_auto_link":
                linked = false;
                initScaleManager();
                // With no remembered address the call answers false and nothing is configured or
                // connected, although the manager has already been created.
                String scaleAddress = cacheStore.getString("Las", "");
                if (StringUtil.isEmpty(scaleAddress)) {
                    pendingResult.success(false);
                    return;
                }
                configureScale(methodCall);
                scaleManager.autoConnect(scaleAddress);
                result.success(true);
                break;
            case "android_bluetooth_set_scale":
                if (scaleManager == null) {
                    result.success(null);
                    break;
                }
                configureScale(methodCall);
                String scaleAdd = cacheStore.getString("Las", "");
                // Reconnects only if an address is remembered and no connected feedback has
                // arrived since the last link, auto-link or close call.
                if (!StringUtil.isEmpty(scaleAdd) && !linked) {
                    scaleManager.autoConnect(scaleAdd);
                }
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

}
