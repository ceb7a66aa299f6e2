/*
 * Runs Bluetooth discovery and turns its broadcasts into a device list and ScanListener calls.
 * startDiscovery switches the adapter on if needed and starts a scan. onReceive then reports start
 * and finish, restarts scanning when the adapter comes on, and adds each found device at most
 * once, keeping its address in a set. The list object is shared with the dialog's adapter, so it
 * is cleared in place rather than replaced.
 */
package com.telvodor.pda.print.bluetooh;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述：监听蓝牙设备的所有状态
 */
public class BluetoothReceiver extends BroadcastReceiver {

    private              ScanListener          listener;
    /**
     * Null on a device without Bluetooth; startDiscovery and cancelDiscovery check for this and
     * report state 0.
     */
    @SuppressLint("MissingPermission")
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private List<BluetoothDeviceInfo> devices = new ArrayList<>();
    /**
     * Addresses already listed; Set.add returns false for a repeat, which keeps a second find out
     * of devices.
     */
    private Set<String> addresses = new HashSet<>();

    public BluetoothReceiver(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Both collections are cleared together, so a device seen again afterwards is listed anew.
     */
    public void clearDevices() {
        if (devices != null) {
            devices.clear();
        }
        addresses.clear();
    }

    public void cancelDiscovery() {
        if (adapter == null) {
            listener.onStateChanged(0);
        } else if (adapter.isDiscovering()) { // 关闭正在搜索
            adapter.cancelDiscovery();
        }
    }

    @SuppressLint("MissingPermission")
    public BluetoothDevice getRemoteDevice(String addr) {
        return adapter.getRemoteDevice(addr);
    }


    public List<BluetoothDeviceInfo> getDevices() {
        return devices;
    }


    @SuppressLint("MissingPermission")
    public void startDiscovery() {
        if (adapter == null) {
            listener.onStateChanged(0);
        } else if (adapter.isDiscovering()) {
            listener.onStateChanged(1);
        } else {
            // enable returns before the adapter is on, and discovery cannot start while it is off;
            // the STATE_CHANGED branch in onReceive starts the scan once the adapter reports
            // STATE_ON.
            if (!adapter.isEnabled()) {
                adapter.enable(); // 启动蓝牙
            }
            adapter.startDiscovery(); // 搜索
        }
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Below KitKat every broadcast is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:  // 扫描结束
                    listener.onDiscoveryFinished();
                    listener.onStateChanged(3);
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:  // 扫描开始
                    listener.onDiscoveryStarted();
                    listener.onStateChanged(2);
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:  // 蓝牙状态改变
                    // Reacts only when the adapter is on and idle, so turning Bluetooth off, or a
                    // scan already running, changes nothing.
                    if (adapter.getState() == BluetoothAdapter.STATE_ON && !adapter.isDiscovering()) {
                        // 搜索关闭后再次启动
                        adapter.startDiscovery();
                    }
                    break;
                case BluetoothDevice.ACTION_FOUND: // 搜索到新设备
                    // A device in BOND_BONDING matches neither branch and its address is not
                    // recorded, so a later find can still list it once it is bonded or unbonded.
                    BluetoothDevice device    = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String                    name    = device.getName();
                    int                       bonded  = device.getBondState();
                    BluetoothDeviceInfo info = new BluetoothDeviceInfo(name, device.getAddress());
                    // Bonded devices go to the front of the list and unbonded ones to the end.
                    // Devices still bonding are not listed, and a device found twice is listed once.
                    if (bonded == BluetoothDevice.BOND_BONDED && addresses.add(device.getAddress())) {
                        info.setBonded(true);
                        devices.add(0, info);
                    } else if (bonded == BluetoothDevice.BOND_NONE && addresses.add(device.getAddress())) {
                        info.setBonded(false);
                        devices.add(info);
                    }

                    // State 2 is sent for every found broadcast, even when nothing was added, so
                    // the list is refreshed each time.
                    listener.onStateChanged(2);
                    break;
            }
        }
    }

    public interface ScanListener {
        /**
         * 扫描结束
         */
        void onDiscoveryFinished();
        /**
         * 扫描开始
         */
        void onDiscoveryStarted();
        /**
         * 蓝牙状态改变
         *
         * @param state 当前状态：0 无蓝牙，1 正在扫描，2 扫描开始或发现设备，3 扫描结束
         */
        void onStateChanged(int state);
    }
}
