/*
 * Connects to one Bluetooth device over an RFCOMM socket and feeds its incoming data to a
 * StreamReader, reporting progress as numeric feedback codes with translated messages. The public
 * entry points (connect, autoConnect and the selection dialog) hand the work to a private looper
 * thread. There, bindDevice bonds the device and picks its first service UUID, then connectSocket
 * opens the socket and blocks in readLoop until disconnect clears running or a read fails.
 * Feedback is passed through a Handler, so the listener runs on the thread that built the manager.
 * setDataReader must be called before a connection succeeds.
 */
package com.telvodor.wms.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.Toast;

import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.io.StreamReader;
import com.telvodor.wms.ui.dialog.BluetoothSelectDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用于处理与蓝牙相关的连接和接收数据。
 */
public class BluetoothManager {

    /**
     * Only one socket is held at a time; connectSocket closes any earlier one before it opens a
     * new one.
     */
    private BluetoothSocket socket;

    /**
     * disconnect writes this flag on the caller's thread and readLoop reads it on the worker,
     * hence volatile. readLoop also checks it to tell a deliberate close from a real read failure.
     */
    private volatile boolean running = false; //是否在运行

    private InputStream inputStream;

    /**
     * Queued bind tasks run one after another on this thread, and a new one waits while readLoop
     * is still reading for the previous one.
     */
    private WorkerThread worker; //子线程

    /**
     * 数据流程器
     */
    private StreamReader dataReader;

    /**
     * 反馈监听器
     */
    private FeedbackListener feedbackListener = null;

    /**
     * 反馈接口
     */
    public interface FeedbackListener {
        /**
         * 反馈
         */
        public void onFeedback(int code, String msg);
    }

    /**
     * 反馈函数
     *
     */
    private void sendFeedback(int code, String msg) {
        // Code 10 skips the journal entry; every other code is logged before it is posted.
        if(code != 10){
            JournalLogger.log("feedback: " + msg);
        }
        // The code becomes msg.what and the text becomes msg.obj, so the listener call moves off
        // the worker and onto the handler's looper.
        Message message = handler.obtainMessage(code);
        message.obj = msg;
        message.sendToTarget();
    }

    /***
     * 反馈handle
     *
     */
    private Handler handler = new Handler() {
        // The no-argument Handler constructor binds to the looper of the thread that creates the
        // manager, so the manager must be built on a thread that has one. A null listener makes
        // all feedback silently dropped.
        public void handleMessage(Message msg) {
            if (feedbackListener != null) {
                feedbackListener.onFeedback(msg.what, String.valueOf(msg.obj));
            }
        }
    };

    /**
     * The worker starts at once, but its handler is created asynchronously; WorkerThread.post
     * waits for it.
     */
    public BluetoothManager(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
        worker = new WorkerThread();
        worker.start();
    }

    /**
     * 绑定设备
     *
     * @param device
     * @throws IOException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    private void bindDevice(BluetoothDevice device) throws IOException, InterruptedException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Log.i("BluetoothManager", "bindDevice: " + Thread.currentThread() + " main:" + (Thread.currentThread() == Looper.getMainLooper().getThread()));

        // A null device ends with code 2 and no bonding or connect attempt.
        if (device == null) {
            sendFeedback(2, localize("设备异常,请重新选择"));
            return;
        }

        int bondState;
        int sdk_flag = Build.VERSION.SDK_INT;
        ParcelUuid[] uuids;

        // j counts rounds in which the device reported no service UUIDs, and four such rounds end
        // the attempt. A round that finds UUIDs goes to connectSocket and leaves the loop, so j
        // stays below 4.
        int j = 0;
        while (j < 4) {
            bondState = device.getBondState();//先配对设备
            JournalLogger.log("bindDevice: " + bondState);
            switch (bondState) {
                // An unbonded device starts bonding and the thread then waits five seconds; a
                // device that is still bonding only waits. A bonded device goes straight on with
                // no delay.
                case BluetoothDevice.BOND_NONE:
                    if (sdk_flag >= Build.VERSION_CODES.KITKAT) {
                        device.createBond();//我们在API19里面使用createBond就可以正常使用
                    } else {
                        Method createBondMethod = device.getClass().getMethod("createBond");
                        createBondMethod.invoke(device);//兼容不同版本
                    }
                    Thread.sleep(5000);
                    break;
                case BluetoothDevice.BOND_BONDING:
                    Thread.sleep(5000);
            }
            sendFeedback(3, localize("正在连接设备"));
            // The UUID array may be null or empty, and each such round counts toward the limit of
            // four; only the first UUID is ever used.
            uuids = device.getUuids();
            if (uuids != null && uuids.length > 0) {
                connectSocket(device, uuids[0]);
                break;
            } else {
                j++;
                Log.i("BluetoothManager", "bindDevice: " + j);
            }
        }
        // Example: a device that never reports UUIDs runs four rounds, each sending a code 3
        // connecting message. j ends at 4, so a final code 3 reports failure.
        if (j == 4) {
            sendFeedback(3, localize("连接失败,请重试"));
            return;
        }
    }

    private void connectSocket(BluetoothDevice device, ParcelUuid uuid) throws IOException, InterruptedException {
        if (socket != null) {
            JournalLogger.log("bindDevice: socket is not null" + socket.isConnected());
            socket.close();
        }

        // An insecure RFCOMM socket needs no authenticated link key for the connection.
        socket = device.createInsecureRfcommSocketToServiceRecord(uuid.getUuid());

        int i;
        // Up to three connect attempts are made, one second apart. On success the stream is
        // stored, codes 15 and 11 (the device address) are sent, running is set, and readLoop
        // blocks this thread until reading stops. The break then keeps i below 3. An exception
        // from connect leaves this method and reaches the caller's catch.
        for (i = 0; i < 3; i++) {
            socket.connect();
            if (socket.isConnected()) {
                inputStream = socket.getInputStream();
                sendFeedback(15, localize("连接成功"));
                sendFeedback(11, device.getAddress());
                running = true;
                readLoop();
                break;
            } else {
                Thread.sleep(1000);
            }
        }
        // This is reached only when all three attempts returned without a connected socket. Code 4
        // carries the attempt count appended to the message, and code 11 then sends the address.
        if (i == 3) {
            sendFeedback(4, localize("连接失败") + i);
            sendFeedback(11, device.getAddress());
        }
    }

    /**
     * readStream is called on the same stream again each time it returns, for as long as running
     * holds.
     */
    private void readLoop() {
        try {
            while (running) {
                dataReader.readStream(inputStream);
            }
        } catch (Exception e) {
            JournalLogger.log("run: " + e);
            // disconnect clears running before it closes the stream, so the exception that follows
            // is only logged and not reported as code 6.
            if (running) {
                sendFeedback(6, localize("数据读取失败，请重新连接"));
            }
        } finally {
            // The stream is closed on every exit path. The socket stays open here until the next
            // connectSocket or disconnect closes it.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                JournalLogger.log(ex.toString());
            }
        }
    }

    /**
     * 自动连接上一次连接蓝牙
     *
     * @param address
     */
    public void autoConnect(final String address) {
        // Code 5 is sent first. The device is then looked up by address on the calling thread, so
        // an invalid address throws here rather than on the worker. Any exception from bonding
        // becomes code 5 on the worker.
        sendFeedback(5, localize("自动连接上次设备"));
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        worker.post(() -> {
            try {
                bindDevice(device);
            } catch (Exception e) {
                JournalLogger.log("bindDevice: " + address + "--" + e.toString());
                sendFeedback(5, localize("自动连接失败"));
            }
        });
    }

    /**
     * 断开连接
     *
     */
    public void disconnect() {
        // running is cleared first, so readLoop treats the closing stream as a deliberate stop.
        // The quit task is queued behind any tasks already waiting, and an exception from any step
        // skips the steps after it.
        try {
            running = false;
            if (inputStream != null) {
                inputStream.close();
            }

            worker.quitWorker();
            if(socket != null){
                socket.close();
            }
        } catch (Exception ex) {
            JournalLogger.log(ex.toString());
        }
    }

        /**
         * The handler is created inside run, so callers of post must wait until it exists.
         */
        private static class WorkerThread extends Thread {

            /**
             * volatile makes the handler written in run visible to threads waiting in post.
             */
            private volatile Handler handler;

            /**
             * The quit is done through a posted task because Looper.myLooper returns the worker's
             * looper only when called on the worker itself.
             */
            public void quitWorker() {
                post(() -> Looper.myLooper().quit());
            }

            public void post(Runnable runnable) {
                // post checks every 500 ms until run has created the handler; an interrupt is
                // logged and the waiting goes on.
                while (handler == null) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        JournalLogger.log(e.toString());
                    }
                }
                handler.post(runnable);
            }

            /**
             * 重载run()
             * 为当前线程创建Looper对象和MessageQueue对象并初始化
             */
            @Override
            public void run() {
                Looper.prepare();//为该线程准备Looper
                // The handler must be created after Looper.prepare so that it binds to this
                // thread's looper. loop then blocks until quitWorker's task ends it.
                handler = new Handler();
                Looper.loop();//启动消息循环
            }
        }

    /**
     * 翻译文本
     **/
    public String localize(String languageKey) {
        // Every user-facing message passes through the shared translator, with the Chinese text as
        // its key.
        return LanguageTranslator.getInstance().translate(languageKey);
    }


    /**
     * A null device is reported as code 1 and no work is queued. Otherwise bindDevice runs on the
     * worker, and any exception it throws becomes code 4.
     */
    public void connect(BluetoothDevice device) {
        if (device != null) {
            worker.post(() -> {
                try {
                    bindDevice(device);
                } catch (Exception e) {
                    JournalLogger.log("onDeviceClick: " + e.toString());
                    sendFeedback(4, localize("连接失败,请重试"));
                }
            });
        } else {
            sendFeedback(1, localize("蓝牙设备异常,请重连"));
        }
    }

    // 搜索蓝牙设备，选中后连接
    public void showSearchDeviceDialog(Context context) {
        // The chosen device is passed to connect, and the dialog's messages are shown as toasts
        // with the given context.
        new BluetoothSelectDialog(context, new BluetoothSelectDialog.BluetoothClickListener() {
            @Override
            public void onDeviceClick(String msg, BluetoothDevice device) {
                connect(device);
            }

            @Override
            public void toastMsg(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    /**
     * This must be set before a connection succeeds, because readLoop calls dataReader without a
     * null check.
     */
    public void setDataReader(StreamReader reader) {
        this.dataReader = reader;
    }
}
