/*
 * Connects to a Bluetooth printer off the main thread and reports each stage as a code plus text
 * through BluetoothCallback. A device comes from BluetoothSelectDialog via onDeviceSelected or
 * from a saved address via the public bindDevice, and both post the private bindDevice onto the
 * SubThread looper. That method waits for bonding and service UUIDs, then createSocket opens a
 * Print from PrintFactory. Progress goes through feedback to mHandler, and close stops the worker
 * and sets threadStatus so retry loops exit and feedback goes silent.
 */
package com.telvodor.pda.print.bluetooh;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.telvodor.pda.print.print.Print;
import com.telvodor.pda.print.print.PrintFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothManager implements BluetoothSelectDialog.DeviceSelectListener {

    private static final String TAG = "BluetoothManager";
    private BluetoothCallback mCallback = null;
    private Print mPrint;

    private SubThread mThread;
    /**
     * Set only by close; retry loops return and feedback drops messages once it is true.
     */
    private volatile Boolean threadStatus = false;

    private int mPrintType = 0;

    private BluetoothSelectDialog mBluetoothDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mCallback != null && msg.obj != null) {
                mCallback.onCallback(msg.what, String.valueOf(msg.obj));
            }
        }
    };

    /**
     * @param callback    回调
     * @param printerType 打印机类型
     */
    public BluetoothManager(BluetoothCallback callback, int printerType) {
        this.mPrintType = printerType;
        mCallback = callback;
        // The worker starts at once, and execute blocks its caller until the worker's handler
        // exists.
        mThread = new SubThread();
        mThread.start();
    }

    public void showSearchDeviceDialog(Context context) {
        // Releases a dialog still on screen so only one picker is active for this manager.
        if (mBluetoothDialog != null && mBluetoothDialog.isShowing()) {
            mBluetoothDialog.release();
        }
        mBluetoothDialog = new BluetoothSelectDialog(context, this);
        mBluetoothDialog.show();
    }

    @Override
    public void onDeviceSelected(String info, BluetoothDevice device) {
        if (device != null) {
            mThread.execute(() -> {
                try {
                    bindDevice(device);
                } catch (Exception e) {
                    feedback(BluetoohConstants.CONNECT_FAILE, "连接失败,请重试!");
                }

            });
        } else {
            feedback(BluetoohConstants.CONNECT_DEVICE_ERROR, "蓝牙设备异常,请重连!");
        }
    }

    public void bindDevice(final String deviceAddress) {
        feedback(BluetoohConstants.CONNECT_AUTO, "自动连接上次设备...");
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        // A thrown exception is reported under CONNECT_AUTO, the same code as the start message,
        // not CONNECT_FAILE.
        mThread.execute(() -> {
            try {
                bindDevice(device);
            } catch (Exception e) {
                feedback(BluetoohConstants.CONNECT_AUTO, "自动连接失败!");

            }
        });
    }


    private void bindDevice(final BluetoothDevice device) throws IOException, InterruptedException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        int bondState;
        if (device != null) {
            int k = 0;
            // Up to four passes: an unbonded device starts bonding and a bonding device gets five
            // seconds to finish, and a pass succeeds once the device lists service UUIDs. If UUIDs
            // first appear on the third pass, k is 2 at the break and no failure is sent; if they
            // never appear, k ends at 4.
            for (; k < 4; k++) {
                if(threadStatus)return;

                bondState = device.getBondState();
                if (bondState == BluetoothDevice.BOND_NONE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        device.createBond();
                    } else {
                        Method createBondMethod = device.getClass().getMethod("createBond");
                        createBondMethod.invoke(device);
                    }
                    Thread.sleep(5000);
                } else if (bondState == BluetoothDevice.BOND_BONDING) {
                    Thread.sleep(5000);
                }
                feedback(BluetoohConstants.CONNECT_IN, "正在连接设备...");
                // A null or empty array counts as not ready and the loop tries again.
                ParcelUuid[] uuids = device.getUuids();
                if (uuids != null && uuids.length > 0) {
                    createSocket(device);
                    break;
                }
                Log.i(TAG, "bindDevice: " + (k + 1));
            }
            if (k == 4) {
                feedback(BluetoohConstants.CONNECT_FAILE, "连接失败,请重试!");
            }
        } else {
            feedback(BluetoohConstants.CONNECT_DEVICE_ERROR, "设备异常,请重新选择!");
        }
    }

    private void createSocket(final BluetoothDevice device) throws IOException, InterruptedException {

        // Any previous printer is disconnected and replaced by a fresh instance of the configured
        // type.
        if(mPrint!= null){
            mPrint.disConnect();
        }
        mPrint = PrintFactory.getPrintInstance(mPrintType);

        int i =0;
        // Three connect tries one second apart; success sends the address as CONNECT_ADDRESS
        // before CONNECT_SUCCESSS, and after the third failure the printer is disconnected and the
        // message ends in the count 3.
        for(; i<3; i++){
            if(threadStatus)return;

            mPrint.connect(device.getAddress());
            if(mPrint.isConnected()){
                feedback(BluetoohConstants.CONNECT_ADDRESS, device.getAddress());
                feedback(BluetoohConstants.CONNECT_SUCCESSS, device.getName() + "  连接成功");
                break;
            }
            Thread.sleep( 1000);
        }
        if(i == 3){
            mPrint.disConnect();
            feedback(BluetoohConstants.CONNECT_FAILE, "连接失败"+i);
        }
    }

    public Print getPrinter(){
        return mPrint;
    }



    /**
     * 关闭蓝牙打印机
     */
    public void close() {
        try {
            // The quit is queued behind any pending task, so a running connection ends only when
            // its loop next checks threadStatus, set just below.
            mThread.close();
            threadStatus = true;
            if (mPrint != null) {
                mPrint.disConnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回结果
     */
    private void feedback(int code, String result) {
        // After close no messages are queued, so the callback stops receiving results.
        if (!threadStatus) {
            Message msg = mHandler.obtainMessage(code);
            msg.obj = result;
            msg.sendToTarget();
        }
    }

    /**
     * 打印机是否连接
     */
    public boolean isConnect() {
        return mPrint != null && mPrint.isConnected();
    }


    /**
     * 蓝牙连接后的回调接口
     */
    public interface BluetoothCallback {

        void onCallback(int code, String result);
    }

    /**
     * 子线程
     */
    private static class SubThread extends Thread {

        private volatile Handler handler;

        void execute(Runnable runnable) {
            // Polls every half second until run has created the handler, so early calls block the
            // caller.
            while (handler == null){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            handler.post(runnable);
        }

        void close() {
            execute(() -> {
                // Runs on the worker, so myLooper is the worker's own looper.
                Looper.myLooper().quit();
            });
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler();
            Looper.loop();

        }
    }
}
