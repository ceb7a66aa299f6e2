/*
 * Sends owner changes from Android to Flutter over the "android_to_flutter_utils" channel.
 * register creates the channel and keeps it in a static field. sendOwner then invokes
 * flutter_owner with a map that holds the owner under "owner". Calling sendOwner before register
 * fails because the channel is still null.
 */
package com.telvodor.wms.bluetooth;

import com.telvodor.wms.ui.activity.FlutterContainerActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterOwnerPlugin implements MethodChannel.MethodCallHandler {
    private final FlutterContainerActivity activity;

    public FlutterOwnerPlugin(FlutterContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaced by each register call and shared by all instances.
     */
    private static MethodChannel channel;

    public static void sendOwner(String owner) {
        Map<String, Object> param = new HashMap<>();
        param.put("owner", owner);
        channel.invokeMethod("flutter_owner", param);
    }

    public static void register(FlutterEngine flutterEngine, FlutterContainerActivity activity) {
        FlutterOwnerPlugin packagePlugin = new FlutterOwnerPlugin(activity);
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "android_to_flutter_utils");
        channel.setMethodCallHandler(packagePlugin);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

    }
}
