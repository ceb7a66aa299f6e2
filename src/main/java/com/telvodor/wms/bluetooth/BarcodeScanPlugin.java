/*
 * Bridges the "android_barcode_scan" channel between Flutter and the container activity. An
 * incoming scan call starts a scan on the activity, which takes over the reply. sendBarcode sends
 * a scanned code to Flutter as a flutter_scanner call whose map holds one "barcode" entry. The
 * channel is static, so sendBarcode can be called from anywhere, but only after register has run;
 * until then it is null.
 */
package com.telvodor.wms.bluetooth;

import com.telvodor.wms.ui.activity.FlutterContainerActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class BarcodeScanPlugin implements MethodChannel.MethodCallHandler {
    private final FlutterContainerActivity activity;

    public BarcodeScanPlugin(FlutterContainerActivity activity) {
        this.activity = activity;
    }

    private static MethodChannel channel;

    public static void register(FlutterEngine flutterEngine, FlutterContainerActivity activity) {
        BarcodeScanPlugin packagePlugin = new BarcodeScanPlugin(activity);
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "android_barcode_scan");
        channel.setMethodCallHandler(packagePlugin);
    }

    /**
     * No result callback is passed, so any reply from Flutter is ignored.
     */
    public static void sendBarcode(String barcode) {
        Map<String, Object> param = new HashMap<>();
        param.put("barcode", barcode);
        channel.invokeMethod("flutter_scanner", param);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "scan":
                // Result is handed to startScan, which owns the reply.
                activity.startScan(result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
