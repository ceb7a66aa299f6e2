/*
 * Lets the user pick a printer from a live Bluetooth scan. The constructor registers a
 * BluetoothReceiver and binds its device list to a BluetoothDeviceAdapter; show starts discovery.
 * The ScanListener callbacks toggle the searching indicator, refresh the list, and close the
 * dialog when there is no Bluetooth or a scan ends with nothing found. Picking a row or dismissing
 * cancels discovery and releases the receiver.
 */
package com.telvodor.pda.print.bluetooh;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvodor.pda.print.R;

/**
 * 描述：选择 Bluetooth 设备的页面
 */
public class BluetoothSelectDialog extends androidx.appcompat.app.AlertDialog implements BluetoothReceiver.ScanListener {
    private RelativeLayout searchLayout;
    private BluetoothReceiver receiver;
    private BluetoothDeviceAdapter deviceAdapter;
    private DeviceSelectListener listener;
    /**
     * Guards release, which both the item click and the dismiss listener reach.
     */
    private boolean released;

    public BluetoothSelectDialog(Context context, DeviceSelectListener deviceSelectListener) {
        super(context);
        listener = deviceSelectListener;
        setup();
    }

    private void setup() {
        registerScanReceiver();
        deviceAdapter = new BluetoothDeviceAdapter(receiver.getDevices());

        View view = getLayoutInflater().inflate(R.layout.dialog_blutooh_select, null);
        searchLayout = view.findViewById(R.id.rl_bluetooth_search);
        ListView listView = view.findViewById(R.id.list_bluetooth);
        // Address and name are read before release, because release clears the adapter's list;
        // whichever of this release and the dismiss listener's comes second does nothing.
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            dismiss();
            receiver.cancelDiscovery();
            if (listener != null) {
                String address = deviceAdapter.getAddress(position);
                String name    = deviceAdapter.getName(position);
                // The info text is the name and address on two lines; the device itself is fetched
                // again by address.
                listener.onDeviceSelected(name + "\n" + address, receiver.getRemoteDevice(address));
                release();
            }
        });
        listView.setAdapter(deviceAdapter);
        setView(view);
        // 页面的取消事件
        setOnDismissListener(dialog -> {
            // Covers every way the dialog closes, including back press and the dismiss calls in
            // the scan callbacks, so the receiver is unregistered on each path.
            if (receiver != null) {
                receiver.cancelDiscovery();
                release();
            }
        });

    }

    private void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        // 设备找到
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // 设备扫描结束
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // 设备开始扫描
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        // Lets the receiver start the scan once startDiscovery has switched Bluetooth on.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        receiver = new BluetoothReceiver(this);
        // 注册广播
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onDiscoveryStarted() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDiscoveryFinished() {
        searchLayout.setVisibility(View.GONE);
        // A scan with no results closes the dialog instead of leaving an empty list.
        if (deviceAdapter.isEmpty()) {
            dismiss();
        }
    }

    @Override
    public void onStateChanged(int state) {
        // State 1, a scan already running, needs no action here.
        switch (state) {
            case 2: // 扫描开始或发现设备
                deviceAdapter.notifyDataSetChanged();
                break;
            case 3: // 扫描结束
                searchLayout.setVisibility(View.GONE);
                deviceAdapter.notifyDataSetChanged();
                break;
            case 0: // 无蓝牙
                searchLayout.setVisibility(View.GONE);
                dismiss();
                break;
        }
    }

    /**
     * Unregisters the receiver. Android throws IllegalArgumentException if the same receiver is
     * unregistered twice, so calls after the first return without doing anything.
     */
    void release() {
        if (released) {
            return;
        }
        released = true;
        // The list is emptied and the view refreshed before the adapter drops the list, so no old
        // rows are left on screen.
        receiver.clearDevices();
        deviceAdapter.notifyDataSetChanged();
        getContext().unregisterReceiver(receiver);
        deviceAdapter.clear();
    }

    @Override
    public void show() {
        super.show();
        receiver.startDiscovery();
    }


    public interface DeviceSelectListener {
        void onDeviceSelected(String info, BluetoothDevice device);
    }
}
