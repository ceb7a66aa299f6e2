/*
 * Connects the Flutter "android_blueTooth" channel to Android Bluetooth discovery. Dart asks for
 * the local adapter name, or starts and stops a search. Found devices and discovery events reach
 * this class through the BluetoothReceiver it registers, and are pushed back to Dart as channel
 * invocations. register must run first, because the callbacks send through the static channel it
 * creates. release unregisters the receiver, and a later search registers a fresh one.
 */
package com.telvodor.wms.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.telvodor.pda.print.bluetooh.BluetoothDeviceInfo;
import com.telvodor.pda.print.bluetooh.BluetoothReceiver;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.prefs.PrefStore;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothPlugin implements MethodChannel.MethodCallHandler, BluetoothReceiver.ScanListener {

    /**
     * Static and set by register, so every instance and callback sends through the channel from
     * the most recent register call.
     */
    @SuppressLint("StaticFieldLeak")
    private static MethodChannel channel;
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    /**
     * Created lazily by the first search, and null again after release.
     */
    private BluetoothReceiver receiver;
    /**
     * Refreshed from BluetoothAdapter.getDefaultAdapter on every local-name request.
     */
    private static BluetoothAdapter adapter;
    protected static PrefStore prefs;

    public BluetoothPlugin(Context context) {
        this.context = context;
    }

    /**
     * Does nothing if no search has been started yet, or after release.
     */
    private void stopSearch() {
        if (receiver != null) {
            receiver.cancelDiscovery();
        }
    }

    public static BluetoothPlugin register(FlutterEngine flutterEngine, Context context) {
        BluetoothPlugin plugin = new BluetoothPlugin(context);
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "android_blueTooth");
        channel.setMethodCallHandler(plugin);
        return plugin;
    }

    /**
     * Unregisters the search receiver; the hosting screen calls it when it is destroyed.
     */
    public void release() {
        if (receiver != null) {
            // Setting the field to null after unregistering makes the next startSearch build and
            // register a new receiver, instead of reusing an unregistered one.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The receiver is registered once and then reused until release; each search clears its device
     * list before discovery starts, so devices from an earlier scan are not reported again.
     */
    private void startSearch() {
        if (receiver == null) {
            IntentFilter intent = new IntentFilter();
            intent.addAction(BluetoothDevice.ACTION_FOUND);
            intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            receiver = new BluetoothReceiver(this);
            context.registerReceiver(receiver, intent);
        }
        // The device list is cleared before discovery starts, so the first list sent after this
        // point holds only devices from the new scan.
        receiver.clearDevices();
        receiver.startDiscovery();
    }

    /**
     * Nothing is sent to Dart when discovery starts; only the finish and state-change callbacks
     * produce channel calls.
     */
    @Override
    public void onDiscoveryStarted() {

    }

    @Override
    public void onDiscoveryFinished() {
        channel.invokeMethod("android_bluetooth_search_finish", null);
    }

    @Override
    public void onStateChanged(int newStatus) {
        // newStatus is not used; every state change resends the whole current device list.
        final List<Map<String, Object>> list = getDiscoveredDevices();
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("list", list);
        channel.invokeMethod("android_bluetooth_update_device_list", args);
    }

    List<Map<String, Object>> getDiscoveredDevices() {
        List<BluetoothDeviceInfo> list = receiver.getDevices();
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

        // Used only as a set of addresses already added; the first entry for an address wins.
        final Map<String, BluetoothDeviceInfo> map = new HashMap<>();
        if (list == null) {
            // A null device list gives an empty list, not an error.
            return result;
        }
        for (BluetoothDeviceInfo node : list) {
            if (StringUtil.isEmpty(node.name) || map.containsKey(node.address)) {
                continue;
            }
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("name", node.name);
            temp.put("address", node.address);
            temp.put("bonded", node.bonded);
            map.put(node.address, node);
            result.add(temp);
        }

        return result;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Created on the first channel call, because the context is needed and no earlier hook
        // creates it.
        if (prefs == null) {
            prefs = new PrefStore(context);
        }
        switch (call.method) {
            case "android_bluetooth_get_local_name":
                adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    // A device without Bluetooth gets an empty name, not an error.
                    result.success("");
                } else {
                    result.success(adapter.getName());
                }
                break;
            case "android_bluetooth_start_search":
                startSearch();
                // Replies at once; found devices and the end of the search reach Dart later
                // through the callbacks.
                result.success(null);
                break;
            case "android_bluetooth_stop_search":
                stopSearch();
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
