/*
 * Serves the "route_plugin" channel and turns Flutter requests into native screens through
 * RouteListener. network_test builds a ping bundle and hands it to runPing. route resolves a menu
 * module to a fragment class name and optional arguments and hands them to openFragment. Both
 * reply true right after calling the listener, without waiting for the screen.
 */
package com.telvodor.wms.bluetooth;

import android.content.Context;
import android.os.Bundle;

import com.telvodor.wms.base.bean.MenuModule;
import com.telvodor.wms.prefs.PrefStore;
import com.telvodor.wms.utils.FragmentRouter;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handles the "route_plugin" channel. PrefStore is created lazily on the first call.
 */
public class RoutePlugin implements MethodChannel.MethodCallHandler {

    /**
     * Read by the route branch for the "Lax" flag and for the current warehouse and owner.
     */
    protected PrefStore dataHelper;
    private final Context context;
    MethodChannel.Result result;
    private final RouteListener listener;

    /**
     * Implemented by the host; module is a fragment class name and args may be null.
     */
    public interface RouteListener {
        void openFragment(String module, String title, Bundle args);

        void runPing(Bundle bundle);
    }

    public RoutePlugin(Context context, RouteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Example: host h gives "ping -c 10  -i 1  -s 64 h", which means 10 packets one second apart
     * with 64-byte payloads. The same count, interval and size are also stored as strings beside
     * the command and host.
     */
    private Bundle buildPingBundle(String ip) {
        String cmd = "ping -c 10  -i 1  -s 64 " + ip;
        Bundle args = new Bundle();
        args.putString("ping", cmd);
        args.putString("ip", ip);
        args.putString("count", "10");
        args.putString("size", "64");
        args.putString("time", "1");
        return args;
    }

    public static void register(FlutterEngine flutterEngine, Context context, RouteListener listener) {
        RoutePlugin packagePlugin = new RoutePlugin(context, listener);
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "route_plugin");
        channel.setMethodCallHandler(packagePlugin);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (dataHelper == null) {
            dataHelper = new PrefStore(context);
        }
        this.result = result;
        switch (call.method) {
            case "network_test":
                Bundle args = buildPingBundle(call.argument("ip"));
                this.listener.runPing(args);
                this.result.success(true);
                break;
            case "route":
                MenuModule menuModule = new MenuModule(call.argument("module_name"),
                        call.argument("rights_key"));
                Bundle bundle = null;
                // Switching on a null String throws NullPointerException, so rights_key must be
                // present.
                switch (menuModule.rights_key) {
                    case "pda_defect_transfer":  // 不良品调拨
                        // With "Lax" set the defect-to-positive fragment is used, otherwise
                        // positive-to-defect; FragmentRouter is not consulted for this key.
                        if (dataHelper.getBoolean("Lax", false)){
                            menuModule.fragment = "com.telvodor.wms.ui.fragment.kuhne.DefectPositiveFragment_";
                        }else {
                            menuModule.fragment = "com.telvodor.wms.ui.fragment.kuhne.PostivetoDefectFragment_";
                        }
                        break;
                    case "pda_stockout_picture":
                        // Only this key gets arguments: type 2 plus the current warehouse and
                        // owner numbers. Every other key opens its fragment with a null bundle.
                        bundle = new Bundle();
                        bundle.putInt("type", 2);
                        bundle.putString("warehouse_no", this.dataHelper.getCurrentWarehouse().warehouse_no);
                        bundle.putString("owner_no", this.dataHelper.getCurrentOwner().owner_no);
                        // resolveFragment fills menuModule.fragment before openFragment reads it.
                        FragmentRouter.getInstance().resolveFragment(menuModule);
                        break;
                    default:
                        FragmentRouter.getInstance().resolveFragment(menuModule);
                        break;
                }
                this.listener.openFragment(menuModule.fragment, menuModule.module_name, bundle);
                this.result.success(true);
                break;
            default:
                this.result.notImplemented();
                break;
        }
    }
}
