/*
 * Runs a Bluetooth device scan and collects the results into a list with no repeats, reporting
 * progress through a DiscoveryCallback. start checks the adapter and clears earlier results. It
 * then starts discovery, or it enables Bluetooth and leaves the state-change broadcast to start
 * discovery later. onReceive turns system broadcasts into callback events and list updates, and
 * finish cancels a running scan.
 */
package com.telvodor.wms.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvodor.wms.base.bean.BluetoothSearchDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙搜索广播接收器，用于接收系统蓝牙搜索相关的广播事件。
 */
public class BluetoothReceiver extends BroadcastReceiver {

    private BluetoothAdapter adapter;
    /**
     * Bonded devices sit at the front in reverse arrival order, and unbonded ones follow in
     * arrival order. getDeviceList returns this live list, not a copy.
     */
    private List<BluetoothSearchDevice> devices; // 设备列表
    /**
     * Holds every address already in devices, so repeated ACTION_FOUND broadcasts for one device
     * add it only once.
     */
    private final Set<String> addresses = new HashSet<>(); // 已加入列表的设备地址
    private DiscoveryCallback callback;
    
    public BluetoothReceiver(DiscoveryCallback callback) {
        this.callback = callback;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.devices = new ArrayList<>();
    }

    public List<BluetoothSearchDevice> getDeviceList() {
        return devices;
    }

    public BluetoothDevice getDevice(String address) {
        return adapter.getRemoteDevice(address);
    }

    // 开始搜索：不支持蓝牙报-2，正在搜索报-1；蓝牙未开启时先开启，开启后由ACTION_STATE_CHANGED启动搜索
    public void start() {
        // Status -2 means there is no adapter and -1 means a scan is already running. Both return
        // early and leave earlier results untouched.
        if (adapter == null) {
            callback.onStatus(-2, 0);
            return;
        }
        if (adapter.isDiscovering()) {
            callback.onStatus(-1, 0);
            return;
        }
        devices.clear();
        addresses.clear();
        // When Bluetooth is off, it is switched on and the method returns. Discovery then starts
        // once ACTION_STATE_CHANGED reports STATE_ON.
        if (!adapter.isEnabled()) {
            adapter.enable();
            return;
        }
        adapter.startDiscovery();
    }

    // 停止搜索
    public void finish() {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * 蓝牙设备搜索结果回调接口
     * 用于与调用者通信
     */
    public interface DiscoveryCallback {
        /**
         * 搜索状态或设备列表更新时调用
         */
        void onStatus(int what, Object data);
        void onDiscoveryStarted(); // 搜索开始时调用
        void onDiscoveryFinished(); // 搜索完成时调用
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions other than the four handled below are ignored.
        switch (action) {// 根据Action类型进行分发处理
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED: // 扫描开始事件
                callback.onDiscoveryStarted();
                callback.onStatus(2, 0);
                break;
            case BluetoothDevice.ACTION_FOUND: // 发现蓝牙设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                String deviceName = device.getName(); // 获取设备名称

                int state = device.getBondState(); // 获取设备绑定状态
                BluetoothSearchDevice device2 = new BluetoothSearchDevice(deviceName, device.getAddress());
                // addresses.add runs only after the state test passes and returns false for a
                // repeat, so each address is listed once. A device reported while bonding matches
                // neither branch and is not recorded, so a later broadcast can still add it.
                // Status 2 is sent even when nothing was added.
                if (state == BluetoothDevice.BOND_BONDED && addresses.add(device.getAddress())) {
                    device2.setBonded(true);
                    devices.add(0, device2); // 已配对设备放在列表最前面
                } else if (state == BluetoothDevice.BOND_NONE && addresses.add(device.getAddress())) {
                    device2.setBonded(false);
                    devices.add(device2);
                }

                callback.onStatus(2, 0);
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED: // 蓝牙适配器状态改变
                // 蓝牙已开启且未在搜索时启动设备搜索
                if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                    // Discovery restarts on any STATE_ON broadcast while no scan is running, not
                    // only after start enabled the adapter.
                    if (!adapter.isDiscovering()) adapter.startDiscovery(); // 重启扫描
                }
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED: // 扫描结束事件
                callback.onDiscoveryFinished();
                // Status 1 marks the end of a scan; status 2 marks its start and each update.
                callback.onStatus(1, 0);
                break;
        }
    }
}
