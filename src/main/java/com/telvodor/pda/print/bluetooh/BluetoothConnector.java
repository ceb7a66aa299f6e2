/*
 * Connects to a Bluetooth label printer off the calling thread and reports each step as a numeric
 * status with a text. A device picked in BluetoothSelectDialog, or a saved address given to
 * autoConnect, is posted to a private looper thread. There bindDevice bonds the device, waits for
 * it to report service UUIDs and hands it to connectPrinter, which opens a PrinterApi from
 * PrinterFactory with retries. Statuses travel through sendMessage to a Handler on the
 * constructing thread, which calls the StatusListener. cancel sets a shared flag that stops both
 * retry loops and silences later statuses, then disconnects the printer.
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

import com.telvodor.pda.print.style.PrinterApi;
import com.telvodor.pda.print.layout.PrinterFactory;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.LanguageTranslator;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 蓝牙设备的配置
 */
public class BluetoothConnector implements BluetoothSelectDialog.DeviceSelectListener {

    private StatusListener listener = null;
    private PrinterApi         printer;
    private LooperThread       looper;
    /**
     * Volatile because cancel writes it on the caller's thread while the retry loops and
     * sendMessage read it on the looper thread; it is only ever set to true, never reset.
     */
    private volatile Boolean   cancelled = false;
    private int printerType = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the connector, so
     * listener callbacks run there and not on the worker; that thread must already have a looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages without a text are dropped rather than handing the string "null" to the
            // listener.
            if (listener == null || msg.obj == null) {
                return;
            }
            listener.onStatus(msg.what, String.valueOf(msg.obj));
        }
    };

    /**
     * The worker starts at once, but its handler is created asynchronously inside run, which is
     * why LooperThread.post waits for it.
     */
    public BluetoothConnector(StatusListener listener, int printerType) {
        this.printerType = printerType;
        this.listener = listener;
        looper = new LooperThread();
        looper.start();
    }

    /**
     * Runs on the looper thread and can block for about 20 seconds: up to four passes, each
     * sleeping 5 seconds while the device is unbonded or still bonding, then checking for UUIDs.
     * An already bonded device matches no case and skips the wait. Exceptions are left to the
     * posted task, which turns them into a failure status.
     */
    @SuppressLint("MissingPermission")
    private void bindDevice(BluetoothDevice device) throws IOException, InterruptedException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (device == null) {
            sendMessage(BluetoohConstants.CONNECT_DEVICE_ERROR, LanguageTranslator.getInstance().translate("设备异常,请重新选择"));
            return;
        }

        // For example, an unpaired printer that never reports UUIDs gets createBond and a 5-second
        // sleep on each pass while it stays unbonded, sends the connecting status four times, then
        // the failure status below.
        int count = 0;
        while (count < 4) {
            // A cancel during a sleep takes effect here, at the top of the next pass, and sends no
            // status.
            if (cancelled) {
                return;
            }
            // 首先判断设备是否已经绑定成功
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_NONE:  // 未绑定
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //新方法
                        device.createBond();
                    } else {
                        //老方法
                        // createBond is public only from KitKat, so older versions call it by
                        // reflection.
                        Method createBondMethod = device.getClass().getMethod("createBond");
                        createBondMethod.invoke(device);
                    }
                    Thread.sleep(5000);
                    break;
                case BluetoothDevice.BOND_BONDING:  // 绑定中
                    Thread.sleep(5000);
                    break;
            }


            sendMessage(BluetoohConstants.CONNECT_IN, LanguageTranslator.getInstance().translate("正在连接设备") + " ...");

            // 获取绑定设备支持通讯的uuid
            ParcelUuid[] uuids = device.getUuids();
            // A null or empty array counts as a failed pass; a non-empty one hands off to
            // connectPrinter and leaves the loop before count is raised.
            if (uuids != null && uuids.length > 0) {
                // 不为null,正常进行，连接打印机
                connectPrinter(device);
                break;
            } else {
                count++;
                Log.i("BluetoothManager", "bindDevice: " + count);
            }


        }
        // count is 4 only after four passes without UUIDs; after a hand-off connectPrinter reports
        // the outcome itself, and a cancel has already returned.
        if (count == 4) {
            sendMessage(BluetoohConstants.CONNECT_FAILE, LanguageTranslator.getInstance().translate("连接失败,请重试"));
        }
    }

    /**
     * Replaces any earlier printer with a fresh one of the current printerType, then tries up to
     * three connects, one second apart, judging each by isConnected. On success the address status
     * is sent before the success text. After three failures the printer is disconnected but kept
     * in the field, and the failure text carries the count, 3.
     */
    private void connectPrinter(BluetoothDevice device) throws IOException, InterruptedException {

        if (printer != null) {
            printer.disconnect();
        }

        printer = PrinterFactory.create(printerType);
        int count = 0;
        while (count < 3) {
            if (cancelled) {
                return;
            }
            printer.connect(device.getAddress());
            if (printer.isConnected()) {
                sendMessage(BluetoohConstants.CONNECT_ADDRESS, device.getAddress());
                sendMessage(BluetoohConstants.CONNECT_SUCCESSS, device.getName() + "  " + LanguageTranslator.getInstance().translate("连接成功"));
                break;
            } else {
                count++;
                Thread.sleep(1000);
            }
        }
        if (count == 3) {
            printer.disconnect();
            sendMessage(BluetoohConstants.CONNECT_FAILE, LanguageTranslator.getInstance().translate("连接失败") + " " + count);
        }
    }

    /**
     * Called from the looper thread; the message is queued for the handler's thread. After cancel
     * nothing is queued, so the listener hears no further statuses.
     */
    private void sendMessage(int what, String info) {
        if (cancelled) {
            return;
        }
        Message msg = handler.obtainMessage(what);
        msg.obj = info;
        msg.sendToTarget();
    }

    @Override
    public void onDeviceSelected(String info, BluetoothDevice device) {
        // A null device is reported without involving the worker. Otherwise binding is queued, and
        // any exception it throws, such as from the reflective createBond or a printer I/O error,
        // becomes a connect-failed status.
        if (device != null) {
            looper.post(() -> {
                try {
                    bindDevice(device);
                } catch (Exception err) {
                    sendMessage(BluetoohConstants.CONNECT_FAILE, LanguageTranslator.getInstance().translate("连接失败,请重试"));
                }
            });
        } else {
            sendMessage(BluetoohConstants.CONNECT_DEVICE_ERROR, LanguageTranslator.getInstance().translate("蓝牙设备异常,请重连"));
        }
    }

    /**
     * Binds a device found by a saved address, as a picked device would be. The auto-connect code
     * is sent first and is reused for the failure text if binding throws. An address that
     * getRemoteDevice rejects throws on the caller's thread before anything is queued.
     */
    @SuppressLint("MissingPermission")
    public void autoConnect(String address) {
        sendMessage(BluetoohConstants.CONNECT_AUTO, LanguageTranslator.getInstance().translate("自动连接上次设备") + " ...");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice  remoteDevice = adapter.getRemoteDevice(address);
        looper.post(() -> {
            try {
                bindDevice(remoteDevice);
            } catch (Exception e) {
                sendMessage(BluetoohConstants.CONNECT_AUTO, LanguageTranslator.getInstance().translate("自动连接失败"));
            }
        });
    }

    public void cancel() {
        try {
            // quitLooper may block until the worker has created its handler. The quit runs after any
            // work already queued, and a running bindDevice stops at its next cancelled check.
            looper.quitLooper();
            // After this the connector does not recover: the flag is never cleared and the looper
            // has quit, so later posts do not run. Any exception in these steps is only logged.
            cancelled = true;
            if (printer != null) {
                printer.disconnect();
            }
        } catch (Exception e) {
            JournalLogger.log(e.toString());
        }
    }

    /**
     * Null until the first connectPrinter call.
     */
    public PrinterApi getPrinter() {
        return printer;
    }

    public boolean isPrinterConnected() {
        return printer != null && printer.isConnected();
    }

    /**
     * Read by the next connectPrinter; a printer already open keeps its type.
     */
    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    /**
     * Kept so showDialog can release the previous dialog's receiver before opening another.
     */
    private BluetoothSelectDialog dialog;


    /**
     * 获取连接状态的监听
     * 状态：1 正在连接，2 设备异常，3 连接失败，5 自动连接，6 连接成功，7 已连接设备的地址
     */
    public interface StatusListener {
        void onStatus(int state, String msg);
    }

    public void showDialog(Context context) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.release();
            }
        }
        dialog = new BluetoothSelectDialog(context, this);
        dialog.show();
    }

    private static class LooperThread extends Thread {
        /**
         * Written once by run on the worker and read by post on other threads, hence volatile;
         * null until the looper is ready.
         */
        private volatile Handler handler;

        /**
         * Queued like any other task, so the looper quits only after earlier posted work ends;
         * Looper.myLooper is the worker's own looper because the runnable runs there.
         */
        void quitLooper() {
            post(() -> Looper.myLooper().quit());
        }

        /**
         * Blocks the caller, checking every 500 ms, until run has created the handler; an
         * interrupt is logged and the wait goes on.
         */
        void post(Runnable runnable) {
            while (true) {
                if (handler != null) {
                    handler.post(runnable);
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    JournalLogger.log(e.toString());
                }
            }
        }

        @Override
        public void run() {
            // prepare must come before the Handler is created, since the no-argument constructor
            // binds to this thread's looper; loop then runs until quitLooper.
            Looper.prepare();
            handler = new Handler();
            Looper.loop();
        }
    }
}
