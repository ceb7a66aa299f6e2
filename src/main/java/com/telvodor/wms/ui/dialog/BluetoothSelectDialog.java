/*
 * Lets the user choose a Bluetooth device from a live discovery list. BluetoothReceiver gathers
 * found devices into the list that the adapter displays, and it reports progress through the
 * DiscoveryCallback methods. This dialog refreshes the list, toggles the searching indicator and
 * forwards toast text to BluetoothClickListener. A tap passes "name\naddress" and the
 * BluetoothDevice to onDeviceClick. An empty result or a device without Bluetooth support triggers
 * a toast and closes the dialog.
 */
package com.telvodor.wms.ui.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvodor.wms.R;
import com.telvodor.wms.ui.adapter.BluetoothSearchAdapter;
import com.telvodor.wms.utils.BluetoothReceiver;

/**
 * Registers its receiver on construction, starts discovery in show and stops it on every dismiss.
 * The receiver is unregistered by release, which runs after a device is picked or on dismiss.
 */
public class BluetoothSelectDialog extends AlertDialog implements BluetoothReceiver.DiscoveryCallback {
    private BluetoothReceiver receiver;
    private BluetoothSearchAdapter adapter;
    private RelativeLayout rlSearching;
    private BluetoothClickListener mBluetoothClickListener;
    private Context mContext;
    /**
     * Set by the first release call and never cleared.
     */
    private boolean released;

    public BluetoothSelectDialog(@NonNull Context context, BluetoothClickListener listener) {
        super(context);
        this.mContext= context;
        this.mBluetoothClickListener = listener;
        init();
    }

    private void init() {
        register();
        // The adapter wraps the receiver's device list, so register must run first; before that,
        // receiver is null.
        adapter = new BluetoothSearchAdapter(receiver.getDeviceList());
        View view = getLayoutInflater().inflate(R.layout.dialog_blutooh_select, null);
        rlSearching = view.findViewById(R.id.rl_bluetooth_search);
        ListView listView = view.findViewById(R.id.list_bluetooth);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // Dialog dismissal notifies its dismiss listener later through a handler message. As a
            // result, release below runs first, and the released flag turns the listener's second
            // call into a no-op.
            dismiss();
            receiver.finish();
            if (mBluetoothClickListener != null) {
                // Name, address and device are all read before release, because release clears the
                // shared device list.
                String address = adapter.getAddress(position);
                String resulinfo = adapter.getName(position) + "\n" + address;
                mBluetoothClickListener.onDeviceClick(resulinfo, receiver.getDevice(address));
                release();
            }

        });
        listView.setAdapter(adapter);
        setView(view);
        // This runs on every dismissal, including those triggered by onDiscoveryFinished and by
        // status -2.
        setOnDismissListener(dialog -> {
            if (receiver != null) {
                receiver.finish();
                release();
            }
        });
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.bluetooth.BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        receiver = new BluetoothReceiver(this);
        // The receiver is registered on the dialog's context. release unregisters it through the
        // same context.
        getContext().registerReceiver(receiver, filter);
    }
    @Override
    public void onDiscoveryFinished() {
        rlSearching.setVisibility(View.GONE);
        // Only an empty result closes the dialog; otherwise the found devices stay listed for a
        // choice.
        if (adapter.isEmpty()) {
            if (mBluetoothClickListener != null) {
                mBluetoothClickListener.toastMsg("没有搜索到蓝牙设备");
            }
            dismiss();
        }
    }

    @Override
    public void onDiscoveryStarted() {
        if (mBluetoothClickListener != null) {
            mBluetoothClickListener.toastMsg("正在搜索中");
        }
        rlSearching.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStatus(int whichResult, Object o) {
        // Code 1 hides the indicator and refreshes the list. Code 2 only refreshes, -1 shows the
        // searching toast, and -2 reports that Bluetooth is not supported and dismisses. Any other
        // code is ignored.
        switch (whichResult) {
            case 1:
                rlSearching.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                adapter.notifyDataSetChanged();
                break;
            case -1:
                if (mBluetoothClickListener != null) {
                    mBluetoothClickListener.toastMsg("搜索中");
                }
                break;
            case -2:
                if (mBluetoothClickListener != null) {
                    mBluetoothClickListener.toastMsg("您的设备不支持蓝牙");
                }
                rlSearching.setVisibility(View.GONE);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // The dialog is shown before discovery starts, so the view exists when the first callbacks
        // arrive.
        super.show();
        receiver.start();
    }

    public interface BluetoothClickListener {
        void onDeviceClick(String msg, BluetoothDevice device);

        void toastMsg(String msg);
    }

    /**
     * 注销注册过的东西
     */
    public void release() {
        // unregisterReceiver throws IllegalArgumentException if called twice, so calls after the
        // first return without doing anything.
        if (released) {
            return;
        }
        released = true;
        // Clearing the shared list and notifying the adapter empties the list view before the
        // receiver stops delivering updates.
        receiver.getDeviceList().clear();
        adapter.notifyDataSetChanged();
        getContext().unregisterReceiver(receiver);
        adapter.release();
    }

}
