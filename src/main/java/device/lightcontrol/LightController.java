/*
 * Drives a networked light controller over a TcpConnection. Light commands are packed into
 * eight-byte payloads, wrapped by FrameCodec and sent. Each received frame is decoded and routed
 * by its third byte to a handler that posts a Message to uiHandler, whose ResultHandler then calls
 * the ControlListener or another callback on its looper's thread. Light commands keep one pending
 * UpdateTagCallback in pendingCallbacks and schedule a delayed resend check on a private
 * HandlerThread; a later command is refused while a different callback is pending. An
 * acknowledgement with status 1 cancels the checks and reports success, while running out of
 * resends or losing the link reports failure, and connectionState gates connect and every send
 * method.
 */
package device.lightcontrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elsatix.canblue.service.blue.LEDLightMode;
import com.elsatix.canblue.service.blue.LightMode;

import app.light.control.model.Frame;
import app.light.control.model.StateCallback;
import app.light.control.codec.FrameCodec;
import app.light.control.callback.ControlListener;
import app.light.control.callback.ResponseCallback;
import app.light.control.callback.ScreenCallback;
import app.light.control.callback.TagCallback;
import app.light.control.callback.UpdateTagCallback;
import app.light.control.util.ByteUtils;
import app.light.control.util.Log2;

import java.util.HashMap;

/**
 * Also serves as the Handler.Callback of workerHandler, so its handleMessage runs on workerThread
 * and handles the delayed resend checks that the send methods schedule.
 */
public class LightController implements Handler.Callback {

    public static final String TAG = LightController.class.getSimpleName();

    private ControlListener listener;
    /**
     * Holds at most one pending update callback, stored under the single key used by
     * setUpdateCallback and popUpdateCallback; those two synchronized methods are the only code
     * that touches it.
     */
    private HashMap<String, TagCallback> pendingCallbacks = new HashMap<>();
    private ResultHandler uiHandler;
    private final HandlerThread workerThread;
    private final Handler workerHandler;

    /**
     * Static, so it is shared by every instance; sendRawData passes it as the first argument to
     * both Frame and FrameCodec.encode, where the light commands pass maxFrameSize instead.
     */
    private static int frameId = 0;
    private static int maxFrameSize = 16 * 1024;
    private TcpConnection connection;
    private int connectionState = STATE_DISCONNECTED;
    /**
     * Static counter shared by every instance; handleAddressReply pre-increments it and casts to
     * byte, so the first reply sends 1, the 127th sends 127 and the 128th wraps to -128.
     */
    private static int ackCounter = 0;

    /**
     * TcpConnection reports state changes and incoming bytes through this listener; connection
     * changes are posted at the front of uiHandler's queue so the listener hears of them ahead of
     * results already queued.
     */
    private TcpConnection.ConnectionListener connectionListener = new TcpConnection.ConnectionListener() {
        @Override
        public void onConnected() {
            // Set before the message is posted, so isConnected is already true and the send
            // methods accept data by the time ControlListener.onConnected runs.
            connectionState = STATE_CONNECTED;
            if (uiHandler != null) {
                Message msg = new Message();
                msg.what = MSG_TYPE_CONNECT_SUCC;
                uiHandler.sendMessageAtFrontOfQueue(msg);
            }
        }

        @Override
        public void onDisconnected() {
            if (uiHandler != null) {
                Message msg = new Message();
                msg.what = MSG_TYPE_DISCONNECT_SUCC;
                uiHandler.sendMessageAtFrontOfQueue(msg);
            }
            // Returning to STATE_DISCONNECTED is what lets connect start a new attempt, since
            // connect refuses any other state.
            connectionState = STATE_DISCONNECTED;
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onError(int reason) {
            if (uiHandler != null) {
                Message msg = new Message();
                msg.what = MSG_TYPE_DISCONNECT_SUCC;
                uiHandler.sendMessageAtFrontOfQueue(msg);
            }
            connectionState = STATE_DISCONNECTED;
        }

        @Override
        public void onDataReceived(byte[] data) {
            String hex = ByteUtils.bytesToHexJoined(data, " ");
            Log2.log(TAG,"receive data " + hex);
            // A null result is dropped at the top of dispatchFrame.
            Frame frame = FrameCodec.decode(data);
            dispatchFrame(frame);
        }
    };

    /**
     * Payload layout used by the handlers below: byte 0 is the controller id, byte 1 the address,
     * byte 2 the command and the rest is command data. Payloads shorter than three bytes are
     * dropped here, and each handler checks any further length it needs.
     */
    private void dispatchFrame(Frame frame) {
        if (frame == null) {
            return;
        }
        byte[] dataBytes = ByteUtils.hexToBytes(frame.getHexData());
        if (dataBytes == null || dataBytes.length < 3) {
            return;
        }
        // Masking with 0xff turns the signed byte into 0..255 so it can match the case labels;
        // 0xAA arrives as byte -86, and -86 & 0xff gives 170, which is 0xAA.
        int command = dataBytes[2]&0xff;
        switch (command) {
            case 0xAA://机器地址
                handleAddressReply(dataBytes);
                break;
            case 0xF0://主动上报数据
                handleNotify(dataBytes);
                break;
            case 0xB0: //种类灯光模式
                handleModeReport(dataBytes);
                break;
            case 0xB1:
                handleLedReport(dataBytes);
                break;
            case 0xA0:
            case 0xA1:
                handleAck(dataBytes);
                break;
            case 0xe0://机器状态
                handleStatusReport(dataBytes);
                break;
            case 0xd0:
                handleSignal(dataBytes);
                break;
            case 0x66:
                // 0x66 is also the command byte that sendRawData writes.
                handleShortReply(dataBytes);
                break;
            default:
                break;
        }
    }

    /**
     * Byte 3 equal to 1 means show and any other value means hide. Nothing is posted while
     * screenCallback is null, so a state change seen then is not replayed later.
     */
    private void handleStatusReport(byte[] dataBytes) {
        if (dataBytes.length < 4) {
            return;
        }
        byte status = dataBytes[3];
        if (screenCallback != null) {
            if (status == 1) {
                if (uiHandler == null) {
                    return;
                }
                uiHandler.sendEmptyMessage(MSG_TYPE_SCREEN_SHOW);
            } else {
                if (uiHandler == null) {
                    return;
                }
                uiHandler.sendEmptyMessage(MSG_TYPE_SCREEN_HIDE);
            }
        }
    }

    private void handleSignal(byte[] dataBytes) {
        if (dataBytes.length < 5) {
            return;
        }
        // Bytes 3 and 4 form the level, hence the five-byte minimum; the short is widened into
        // arg1 with its sign kept.
        short level = ByteUtils.readShort(dataBytes , 3);
        if (responseCallback != null) {
            if (uiHandler != null) {
                Message msg = uiHandler.obtainMessage(MSG_TYPE_SIGNAL);
                msg.arg1 = level;
                msg.what = MSG_TYPE_SIGNAL;
                uiHandler.sendMessageAtFrontOfQueue(msg); //ui线程更新
            }
        }
    }

    /**
     * Only status 1 does anything: it tells stateCallback which address acknowledged, drops
     * pending checks of both sendLight and sendSpecialLight from workerHandler, and posts success
     * so ResultHandler pops and completes the pending update callback. Any other status leaves the
     * check scheduled, so it later resends or fails.
     */
    private void handleAck(byte[] dataBytes) {
        if (dataBytes.length < 4) {
            return;
        }
        byte controllerId = dataBytes[0];
        byte address = dataBytes[1];
        byte status = dataBytes[3];
        if(stateCallback != null) {
            if (status == 1) {
                stateCallback.onAck(address);
            }
        }
        if (status == 1) {
            // Removing the checks here is what stops handleSetLight and handleSpecialLight from
            // resending or reporting failure after the device has answered.
            workerHandler.removeMessages(MSG_TYPE_WORKER_SET_LIGHT);
            workerHandler.removeMessages(MSG_TYPE_SPECIAL_LEF);
            if (uiHandler != null) { //刷新界面
                uiHandler.sendEmptyMessage(MSG_TYPE_SET_LIGHT_SUCC);
            } else {
                if (uiHandler == null) {
                    return;
                }
                uiHandler.sendEmptyMessage(MSG_TYPE_SET_LIGHT_FAIL);
            }
        }
    }

    private StateCallback stateCallback;

    /**
     * Echoes the device's bytes back as a raw command. Trace: a reply [C, A, AA, m0, m1, m2, m3,
     * m4] becomes the six bytes [m0..m4, C], and sendRawData turns those into [C, n, 66, m0, m1,
     * m2, m3, m4], where n is the next ackCounter value.
     */
    private void handleAddressReply(byte[] dataBytes) {
        if (dataBytes.length < 8) {
            return;
        }
        byte[] array = new byte[6];
        byte[] addrByte = new byte[5];
        System.arraycopy(dataBytes, 3, addrByte, 0, 5);
        array[5] = dataBytes[0];
        // Copying into indexes 0 to 4 leaves index 5, written just before, untouched, so these two
        // steps can run in either order.
        System.arraycopy(addrByte, 0, array, 0, 5);
        String macAddr = ByteUtils.bytesToHex(array);
        sendRawData(macAddr, (byte) ++ackCounter);
    }

    /**
     * Builds the same six-byte value as handleAddressReply (bytes 3 to 7, then byte 0) but hands
     * it as a hex string to ControlListener.onLongPressRename with label 0 instead of replying to
     * the device.
     */
    private void handleNotify(byte[] dataBytes) {
        if (dataBytes.length < 8) {
            return;
        }
        byte[] array = new byte[6];
        byte[] addrByte = new byte[5];
        System.arraycopy(dataBytes, 3, addrByte, 0, 5);
        array[5] = dataBytes[0];
        System.arraycopy(addrByte, 0, array, 0, 5);
        String macAddr = ByteUtils.bytesToHex(array);
        if (uiHandler != null) { //刷新界面
            Message message = uiHandler.obtainMessage();
            message.what = MSG_TYPE_NOTIFY_MAC;
            message.obj = macAddr;
            message.arg1 = 0;
            uiHandler.sendMessageAtFrontOfQueue(message);
        }
    }

    /**
     * No further length check is needed because dispatchFrame already requires three bytes. Byte 1
     * is sign-extended, so 0xFF arrives at onInitAddress as -1.
     */
    private void handleShortReply(byte[] dataBytes) {
        short num = (short) dataBytes[1];
        if (uiHandler != null) { //刷新界面
            Message message = uiHandler.obtainMessage();
            message.what = MSG_TYPE_SHORT_REPLY;
            message.arg1 = num;
            uiHandler.sendMessageAtFrontOfQueue(message);
        }
    }
    /**
     * Read by ResultHandler for signal levels, and cleared by workerHandler's message 10 after its
     * onComplete has run.
     */
    private ResponseCallback responseCallback;

    /**
     * Needs six bytes: byte 3 is the mode color looked up through LightMode.fromColor and bytes 4
     * and 5 the count. Controller id and address are widened from byte to int with their sign, so
     * an address byte 0x90 arrives as -112.
     */
    private void handleModeReport(byte[] dataBytes) {
        if (dataBytes.length < 6) {
            return;
        }
        byte controllerId = dataBytes[0];
        byte address = dataBytes[1]; //灯号
        byte color = dataBytes[3];
        LightMode lightMode = LightMode.fromColor(color);
        short num = ByteUtils.readShort(dataBytes, 4);
        int indrAddr = address;
        if (uiHandler != null) { //刷新界面
            Message message = uiHandler.obtainMessage();
            message.what = MSG_TYPE_MODE_RESPONSE;
            Bundle bundle = new Bundle();
            bundle.putInt(MSG_INDRADDR, indrAddr);
            bundle.putShort(MSG_NUM, num);
            bundle.putInt(MSG_CONTROL, controllerId);
            bundle.putSerializable(MSG_LIGHT_MODE, lightMode);
            message.setData(bundle);
            uiHandler.sendMessageAtFrontOfQueue(message);
        }
    }

    /**
     * Bytes 6, 7 and 0 each pack one LED: the top two bits choose the color, and that color's
     * value is subtracted to leave the index, the inverse of the color plus index sum that
     * sendSpecialLight writes. The same byte 0 is also passed on as MSG_CONTROL.
     */
    private void handleLedReport(byte[] dataBytes) {
        if (dataBytes.length < 8) {
            return;
        }
        byte controllerId = dataBytes[0];
        byte address = dataBytes[1]; //灯号
        byte color= dataBytes[3];//灯光模式
        byte led1Code = dataBytes[6];
        byte led2Code = dataBytes[7];
        // the first byte also carries the third LED's color and index
        byte led3Code = dataBytes[0];

        LEDLightMode QCOL1 = LEDLightMode.TRUNOFF;
        // Bits 7 and 6 map as 11 to YELLOW, 10 to GREEN, 01 to RED and 00 to TRUNOFF; 0xC5 is
        // YELLOW, 0x85 GREEN, 0x45 RED, and 0x05 stays TRUNOFF with the byte left as 5 because
        // nothing is subtracted. The byte is sign-extended before the mask, which still leaves bit
        // 7 as 0x80.
        if((led1Code & 0x80) == 0x80 && (led1Code & 0x40) == 0x40){
            QCOL1 = LEDLightMode.YELLOW;
            led1Code = (byte) (led1Code - QCOL1.color);
        }else if((led1Code & 0x80) == 0x80 && (led1Code & 0x40) != 0x40){
            QCOL1 = LEDLightMode.GREEN;
            led1Code = (byte) (led1Code - QCOL1.color);
        }else if((led1Code & 0x80) != 0x80 && (led1Code & 0x40) == 0x40){
            QCOL1 = LEDLightMode.RED;
            led1Code = (byte) (led1Code - QCOL1.color);
        }

        // Same decoding as the first LED, applied to byte 7.
        LEDLightMode QCOL2 = LEDLightMode.TRUNOFF;
        if((led2Code & 0x80) == 0x80 && (led2Code & 0x40) == 0x40){
            QCOL2 = LEDLightMode.YELLOW;
            led2Code = (byte) (led2Code - QCOL2.color);
        }else if((led2Code & 0x80) == 0x80 && (led2Code & 0x40) != 0x40){
            QCOL2 = LEDLightMode.GREEN;
            led2Code = (byte) (led2Code - QCOL2.color);
        }else if((led2Code & 0x80) != 0x80 && (led2Code & 0x40) == 0x40){
            QCOL2 = LEDLightMode.RED;
            led2Code = (byte) (led2Code - QCOL2.color);
        }

        // Same decoding again, applied to byte 0.
        LEDLightMode QCOL3 = LEDLightMode.TRUNOFF;
        if((led3Code & 0x80) == 0x80 && (led3Code & 0x40) == 0x40){
            QCOL3 = LEDLightMode.YELLOW;
            led3Code = (byte) (led3Code - QCOL3.color);
        }else if((led3Code & 0x80) == 0x80 && (led3Code & 0x40) != 0x40){
            QCOL3 = LEDLightMode.GREEN;
            led3Code = (byte) (led3Code - QCOL3.color);
        }else if((led3Code & 0x80) != 0x80 && (led3Code & 0x40) == 0x40){
            QCOL3 = LEDLightMode.RED;
            led3Code = (byte) (led3Code - QCOL3.color);
        }
        int indrAddr = address;
        LightMode lightMode = LightMode.fromColor(color);
        // Bytes 4 and 5 hold the count, as in handleModeReport.
        short qcount = ByteUtils.readShort(dataBytes, 4);
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            message.what = MSG_TYPE_SPECIAL_LED_RESPONSE;
            Bundle bundle = new Bundle();
            bundle.putInt(MSG_INDRADDR, indrAddr);
            bundle.putShort(MSG_NUM, qcount);
            bundle.putInt(MSG_CONTROL, controllerId);
            bundle.putSerializable(MSG_LIGHT_MODE, lightMode);
            bundle.putSerializable(MSG_SPECIAL_LED1, QCOL1);
            bundle.putSerializable(MSG_SPECIAL_LED2, QCOL2);
            bundle.putSerializable(MSG_SPECIAL_LED3, QCOL3);
            bundle.putByte(MSG_SPECIAL_CHAR_INDEX1, led1Code);
            bundle.putByte(MSG_SPECIAL_CHAR_INDEX2, led2Code);
            bundle.putByte(MSG_SPECIAL_CHAR_INDEX3, led3Code);
            message.setData(bundle);
            uiHandler.sendMessageAtFrontOfQueue(message);
        }
    }


    /**
     * Looks stateCallback up when it runs rather than capturing it when the Runnable is built.
     */
    private Runnable timeoutTask = (new Runnable() {
        public void run() {
            StateCallback stateCallback = getStateCallback();
            if (stateCallback != null) {
                stateCallback.onTimeout();
            }
        }
    });
    private ScreenCallback screenCallback;

    public ResponseCallback getResponseCallback() {
        return responseCallback;
    }

    public StateCallback getStateCallback() {
        return stateCallback;
    }

    public ScreenCallback getScreenCallback() {
        return screenCallback;
    }

    /**
     * workerThread must be started before getLooper, which returns null for a thread that is not
     * running. uiHandler is built without a Looper argument, so it binds to the calling thread's
     * looper: the constructor must run on a thread that has one, and every ResultHandler callback
     * runs there.
     */
    public LightController() {
        workerThread = new HandlerThread(toString());
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), this);
        connection = new TcpConnection(connectionListener, "tcp connection" + toString());
        uiHandler = new ResultHandler(this);
    }

    /**
     * A true result means an attempt was started, not that the link is up; the outcome arrives
     * later as ControlListener.onConnected or onConnectFailed. Calls made while connecting or
     * connected return false.
     */
    public boolean connect(String host, int port) {
        if (connection != null && connectionState == STATE_DISCONNECTED) {
            connection.connect(host,  port);
            connectionState = STATE_CONNECTING; //联接中状态
            return true;
        }
        return false;
    }

    /**
     * connectionState is left alone here and changes only when TcpConnection reports
     * onDisconnected or onError.
     */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Replaces any callback already stored, since there is only one slot.
     */
    public synchronized void setUpdateCallback(UpdateTagCallback callback) {
        pendingCallbacks.put("updateScreenTagCallback", callback);
    }

    /**
     * Returns and removes the single pending callback, or null when none is stored, so each stored
     * callback is handed out at most once; ResultHandler pops it to report an outcome and the
     * retry handlers pop it to pass it to the next send.
     */
    public synchronized TagCallback popUpdateCallback() {
        TagCallback callback = this.pendingCallbacks.get("updateScreenTagCallback");
        if (callback != null) {
            pendingCallbacks.remove("updateScreenTagCallback");
        }
        return callback;
    }

    public boolean isConnected() {
        return connectionState == STATE_CONNECTED;
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    // connection states
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_CONNECTING = 2;

    private static final int MSG_TYPE_SET_LIGHT_SUCC = 13;
    private static final int MSG_TYPE_SET_LIGHT_FAIL = 14;
    private static final int MSG_TYPE_SPECIAL_LED_RESPONSE = 18;
    private static final int MSG_TYPE_SHORT_REPLY = 11;
    private static final int MSG_TYPE_DISCONNECT_SUCC = 0;
    private static final int MSG_TYPE_CONNECT_SUCC = 1;
    /**
     * 9 is also MSG_TYPE_SPECIAL_LEF, but this code is posted only to uiHandler and that one only
     * to workerHandler, so handleAck's removeMessages on workerHandler never drops a MAC notice.
     */
    private static final int MSG_TYPE_NOTIFY_MAC = 9;
    private static final int MSG_TYPE_SIGNAL = 17;
    private static final int MSG_TYPE_SCREEN_SHOW = 15;
    private static final int MSG_TYPE_SCREEN_HIDE = 16;
    /**
     * 10 also has a meaning on workerHandler, where it completes responseCallback; this code is
     * posted only to uiHandler.
     */
    private static final int MSG_TYPE_MODE_RESPONSE = 10;
    /**
     * Delayed resend checks for sendLight and sendSpecialLight, posted only to workerHandler.
     */
    private static final int MSG_TYPE_WORKER_SET_LIGHT = 6;
    private static final int MSG_TYPE_SPECIAL_LEF = 9;

    /**
     * Bundle keys shared by the report handlers, the send methods and the retry handlers; the
     * resend delay uses the literal key "timeout" instead.
     */
    private static final String MSG_INDRADDR = "msg_indraddr";
    private static final String MSG_NUM = "num";
    private static final String MSG_CONTROL = "msg_control";
    private static final String MSG_LIGHT_MODE = "lightmode";
    private static final String MSG_SPECIAL_LED1 = "special_led1";
    private static final String MSG_SPECIAL_LED2 = "special_led2";
    private static final String MSG_SPECIAL_LED3 = "special_led3";
    private static final String MSG_SPECIAL_CHAR_INDEX1 = "special_char_index1";
    private static final String MSG_SPECIAL_CHAR_INDEX2 = "special_char_index2";
    private static final String MSG_SPECIAL_CHAR_INDEX3 = "special_char_index3";

    /**
     * Holds a strong reference to its controller and runs every result on the looper uiHandler was
     * built with, calling the matching callback only when it is set.
     */
    static class ResultHandler extends Handler {

        private LightController controller;

        public ResultHandler(LightController controller) {
            this.controller = controller;
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateTagCallback updateTagCallback = null;
            int what = msg.what;
            switch (what) {
                // Both an orderly disconnect and a connection error arrive as this code, so the
                // listener sees each as onConnectFailed.
                case MSG_TYPE_DISCONNECT_SUCC:
                    if (controller.listener != null) {
                        controller.listener.onConnectFailed();
                    }
                    break;
                case MSG_TYPE_CONNECT_SUCC: // 连接成功
                    if (controller.listener != null) {
                        controller.listener.onConnected();
                    }
                    break;
                case MSG_TYPE_NOTIFY_MAC:
                    // MAC地址
                    if (controller.listener != null) {
                        String macHexString = (String) msg.obj;
                        // handleNotify always sets arg1 to 0.
                        int macLabel = msg.arg1;
                        controller.listener.onLongPressRename(macHexString, macLabel);
                    }
                    break;
                case MSG_TYPE_SIGNAL:
                    if (controller.getResponseCallback() != null) {
                        controller.getResponseCallback().onLevel(msg.arg1);
                    }
                    break;
                case MSG_TYPE_SCREEN_SHOW:
                    if (controller.getScreenCallback() != null) {
                        controller.getScreenCallback().onShow();
                    }
                    break;
                case MSG_TYPE_SCREEN_HIDE:
                    if (controller.getScreenCallback() != null) {
                        controller.getScreenCallback().onHide();
                    }
                    break;
                case MSG_TYPE_SET_LIGHT_FAIL:
                    // Popping gives each pending callback one outcome: a second ack finds the slot
                    // empty unless a newer request has stored its own callback. The cast holds
                    // because only setUpdateCallback, which takes an UpdateTagCallback, fills the
                    // slot.
                    updateTagCallback = (UpdateTagCallback) controller.popUpdateCallback();
                    if (updateTagCallback != null) {
                        updateTagCallback.onFailure();
                    }
                    break;
                case MSG_TYPE_SET_LIGHT_SUCC:
                    updateTagCallback = (UpdateTagCallback) controller.popUpdateCallback();
                    if (updateTagCallback != null) {
                        updateTagCallback.onSuccess();
                    }
                    break;
                case MSG_TYPE_MODE_RESPONSE:
                        if (controller.listener != null) {
                            Bundle bundle = msg.getData();
                            int indrAddr = bundle.getInt(MSG_INDRADDR);
                            LightMode lightMode = (LightMode) bundle.getSerializable(MSG_LIGHT_MODE);
                            short num = bundle.getShort(MSG_NUM);
                            int control = bundle.getInt(MSG_CONTROL);
                            controller.listener.onFourLightPressed(indrAddr, lightMode, num, control);
                        }
                    break;
                case MSG_TYPE_SPECIAL_LED_RESPONSE:
                        if (controller.listener != null) {
                            Bundle bundle = msg.getData();
                            int indrAddr = bundle.getInt(MSG_INDRADDR);
                            LightMode lightMode = (LightMode) bundle.getSerializable(MSG_LIGHT_MODE);
                            short num = bundle.getShort(MSG_NUM);
                            int control = bundle.getInt(MSG_CONTROL);
                            // bundle.get returns Object, hence the casts; handleLedReport put
                            // these values in as LEDLightMode.
                            LEDLightMode QCOL1 = (LEDLightMode) bundle.get(MSG_SPECIAL_LED1);
                            LEDLightMode QCOL2 = (LEDLightMode) bundle.get(MSG_SPECIAL_LED2);
                            LEDLightMode QCOL3 = (LEDLightMode) bundle.get(MSG_SPECIAL_LED3);
                            // A missing index key reads as 0.
                            byte qcode1 = bundle.getByte(MSG_SPECIAL_CHAR_INDEX1, (byte)0);
                            byte qcode2 = bundle.getByte(MSG_SPECIAL_CHAR_INDEX2, (byte)0);
                            byte qcode3 = bundle.getByte(MSG_SPECIAL_CHAR_INDEX3, (byte)0);
                            controller.listener.onSixLightPressed(indrAddr, lightMode, num, control, QCOL1, qcode1, QCOL2, qcode2, QCOL3, qcode3);
                        }
                    break;
                case MSG_TYPE_SHORT_REPLY:
                    if (controller.listener != null) {
                        // The short widened into arg1 by handleShortReply is narrowed back here
                        // without loss.
                        controller.listener.onInitAddress(true, (short) msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * waitTime is the number of resends left and timeout the delay in milliseconds before each
     * check. Trace with waitTime 2 and timeout 1000: sent at 0, resent with 1 at about 1000 and
     * with 0 at about 2000, then failure is posted at about 3000, unless an ack with status 1
     * comes first. When not connected nothing is sent and the callback is never called.
     */
    public void sendLight(byte address, LightMode lightMode, short num, int waitTime, long timeout, UpdateTagCallback updateTagCallback) {
        if (connection != null && connectionState == STATE_CONNECTED) {
            byte[] byteArray = new byte[8];
            // Payload: byte 0 stays 0, byte 1 is the address, byte 2 the 0xA0 command, byte 3 the
            // mode color and bytes 4 and 5 the count from shortToBytes; bytes 6 and 7 stay 0.
            byteArray[1] = address;
            byteArray[2] = (byte) 0xA0;
            byteArray[3] = (byte)lightMode.color;
            byte[] numByte = ByteUtils.shortToBytes(num);
            byteArray[4] = numByte[0];
            byteArray[5] = numByte[1];
            String hexString = ByteUtils.bytesToHex(byteArray);
            Frame frame = new Frame(maxFrameSize, (short) 6, hexString);
            byte[] data = FrameCodec.encode(maxFrameSize, frame);
            // This pop removes whatever callback was pending. The frame is sent and the retry
            // scheduled only when nothing was pending or it was this same instance. Otherwise
            // nothing is sent, the earlier callback is put back and the new one is told of failure.
            TagCallback callback = popUpdateCallback();
            if ((callback == null) || (callback == updateTagCallback)) {
                this.connection.send(data);
                setUpdateCallback(updateTagCallback);
                Bundle bundle = new Bundle();
                bundle.putSerializable(MSG_LIGHT_MODE, lightMode);
                bundle.putShort(MSG_NUM, num);
                // Stored so handleSetLight can reuse the same delay for the next resend.
                bundle.putLong("timeout", timeout);
                scheduleQuery(address, waitTime, timeout, bundle);
            } else {
                refuseRequest(callback, updateTagCallback);
            }
        }
    }

    /**
     * A request made while another callback is pending is not sent: the pending callback is put
     * back and the new one is told of failure.
     */
    private void refuseRequest(TagCallback pending, final UpdateTagCallback refused) {
        // The cast holds because pending came out of the slot that only setUpdateCallback fills.
        // Putting it back first keeps the earlier request's outcome going to its own callback.
        setUpdateCallback((UpdateTagCallback) pending);
        if (refused != null && uiHandler != null) {
            // Failure is posted rather than called, so onFailure runs on uiHandler's looper thread
            // after this method has returned.
            uiHandler.post(new Runnable() {
                public void run() {
                    refused.onFailure();
                }
            });
        }
    }

    /**
     * One attempt without resends: the check is scheduled 500 ms out with waitTime 0, so with no
     * ack handleSetLight posts failure instead of resending. Returns true only when the frame was
     * sent; false when not connected, or when refused, in which case onFailure is also posted.
     */
    public boolean trySendLight(byte address, LightMode lightMode,  short num, byte style, UpdateTagCallback updateTagCallback) {
        if (connection != null && connectionState == STATE_CONNECTED) {
            byte[] byteArray = new byte[8];
            byteArray[1] = address;
            byteArray[2] = (byte) 0xA0;
            byteArray[3] = (byte)lightMode.color;
            byte[] numByte = ByteUtils.shortToBytes(num);
            byteArray[4] = numByte[0];
            byteArray[5] = numByte[1];
            String hexString = ByteUtils.bytesToHex(byteArray);
            Frame frame = new Frame(maxFrameSize, (short) 6, hexString);
            byte[] data = FrameCodec.encode(maxFrameSize, frame);
            TagCallback callback = popUpdateCallback();
            if ((callback == null) || (callback == updateTagCallback)) {
                this.connection.send(data);
                setUpdateCallback(updateTagCallback);
                Bundle bundle = new Bundle();
                bundle.putSerializable(MSG_LIGHT_MODE, lightMode);
                bundle.putShort(MSG_NUM, num);
                scheduleQuery(address, 0, 500L, bundle);
                return true;
            }
            refuseRequest(callback, updateTagCallback);
        }
        return false;
    }

    /**
     * Command 0xA1 with three packed LED bytes, mirroring what handleLedReport decodes: byte 0 and
     * bytes 6 and 7 each hold an LED's color value plus its index. When connected, lightMode and
     * the three LED modes are dereferenced, so null for any of them throws NullPointerException.
     * Resends follow the same waitTime countdown as sendLight.
     */
    public void sendSpecialLight(byte address, LightMode lightMode, short num, LEDLightMode QCOL1, byte qcode1,
                                 LEDLightMode QCOL2, byte qcode2, LEDLightMode QCOL3, byte qcode3,
                                 int waitTime, long timeout, UpdateTagCallback updateTagCallback) {
        if (connection != null && connectionState == STATE_CONNECTED) {
            byte[] byteArray = new byte[8];
            // The sum is cast to byte, so a color value plus index beyond 255 wraps.
            byteArray[0] = (byte) (QCOL3.color + qcode3);
            byteArray[1] = address;
            byteArray[2] = (byte) 0xA1;
            byteArray[3] = (byte) lightMode.color;
            byte[] numByte = ByteUtils.shortToBytes(num);
            byteArray[4] = numByte[0];
            byteArray[5] = numByte[1];
            byteArray[6] = (byte) (QCOL1.color + qcode1);
            byteArray[7] = (byte) (QCOL2.color + qcode2);
            String hexString = ByteUtils.bytesToHex(byteArray);
            Frame frame = new Frame(maxFrameSize, (short) 8, hexString);
            byte[] data = FrameCodec.encode(maxFrameSize, frame);
            TagCallback callback = popUpdateCallback();
            if ((callback == null) || (callback == updateTagCallback)) {
                this.connection.send(data);
                setUpdateCallback(updateTagCallback);
                Bundle bundle = new Bundle();
                bundle.putSerializable(MSG_LIGHT_MODE, lightMode);
                bundle.putShort(MSG_NUM, num);
                bundle.putLong("timeout", timeout);
                bundle.putSerializable(MSG_SPECIAL_LED1, QCOL1);
                bundle.putSerializable(MSG_SPECIAL_LED2, QCOL2);
                bundle.putSerializable(MSG_SPECIAL_LED3, QCOL3);
                bundle.putByte(MSG_SPECIAL_CHAR_INDEX1, qcode1);
                bundle.putByte(MSG_SPECIAL_CHAR_INDEX2, qcode2);
                bundle.putByte(MSG_SPECIAL_CHAR_INDEX3, qcode3);
                scheduleSpecialLight(address, waitTime, timeout, bundle);
            } else {
                refuseRequest(callback, updateTagCallback);
            }
        }
    }



    /**
     * Schedules the next check for sendLight on workerThread after timeout milliseconds. arg2
     * carries the remaining resend count that handleSetLight counts down, and the address byte is
     * sign-extended into arg1 and cast back to byte there, so every value round-trips.
     */
    private void scheduleQuery(byte address, int waitTime, long timeout, Bundle bundle) {
        Message message = new Message();
        message.what = MSG_TYPE_WORKER_SET_LIGHT;
        // arg1 carries the address sendLight passed in. handleSetLight reads it back as the
        // address to resend to.
        message.arg1 = address;
        message.arg2 = waitTime;
        message.setData(bundle);
        workerHandler.sendMessageDelayed(message, timeout);
    }

    /**
     * Same as scheduleQuery but with the code routed to handleSpecialLight, which handleAck also
     * removes.
     */
    private void scheduleSpecialLight(byte address, int waitTime, long timeout, Bundle bundle) {
        Message message = new Message();
        message.what = MSG_TYPE_SPECIAL_LEF;
        message.arg1 = address;
        message.arg2 = waitTime;
        message.setData(bundle);
        workerHandler.sendMessageDelayed(message, timeout);
    }

    /**
     * Runs on workerThread when no ack arrived in time. The pending callback is popped and handed
     * to sendLight, whose own pop then finds the slot empty and accepts the resend for that
     * callback. With waitTime 0 or a lost connection it posts failure instead, which pops and
     * fails the callback.
     */
    private void handleSetLight(Message msg) {
        byte address = (byte) msg.arg1;
        int waitTime = msg.arg2;
        Bundle bundle = msg.getData();
        LightMode lightMode = (LightMode) bundle.get(MSG_LIGHT_MODE);
        short num = bundle.getShort(MSG_NUM);
        long timeout = bundle.getLong("timeout", 0L);
        if (waitTime != 0 && isConnected()) {
            sendLight(address, lightMode, num, (waitTime - 1), timeout, (UpdateTagCallback) popUpdateCallback());
        } else if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MSG_TYPE_SET_LIGHT_FAIL);
        }
    }

    /**
     * Same countdown as handleSetLight for sendSpecialLight, rebuilding the LED arguments from the
     * bundle; missing index keys read as 0.
     */
    private void handleSpecialLight(Message msg) {
        byte address = (byte) msg.arg1;
        int waitTime = msg.arg2;
        Bundle bundle = msg.getData();
        LightMode lightMode = (LightMode) bundle.get(MSG_LIGHT_MODE);
        short num = bundle.getShort(MSG_NUM);
        long timeout = bundle.getLong("timeout", 0L);
        LEDLightMode QCOL1 = (LEDLightMode) bundle.get(MSG_SPECIAL_LED1);
        LEDLightMode QCOL2 = (LEDLightMode) bundle.get(MSG_SPECIAL_LED2);
        LEDLightMode QCOL3 = (LEDLightMode) bundle.get(MSG_SPECIAL_LED3);
        byte qcode1 = bundle.getByte(MSG_SPECIAL_CHAR_INDEX1, (byte) 0);
        byte qcode2 = bundle.getByte(MSG_SPECIAL_CHAR_INDEX2, (byte) 0);
        byte qcode3 = bundle.getByte(MSG_SPECIAL_CHAR_INDEX3, (byte) 0);
        if (waitTime != 0 && isConnected()) {
            sendSpecialLight(address, lightMode, num, QCOL1, qcode1, QCOL2, qcode2, QCOL3, qcode3, (waitTime - 1), timeout, (UpdateTagCallback) popUpdateCallback());
        } else if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MSG_TYPE_SET_LIGHT_FAIL);
        }
    }

    /**
     * rawData must decode to exactly six bytes: byte 5 is read, so fewer throws, and length minus
     * one bytes are copied to index 3 of an eight-byte array, so more than six overflows it. The
     * frame is sent once, with no callback and no resend.
     */
    public void sendRawData(String rawData, byte address) {
        if (connection != null && connectionState == STATE_CONNECTED) {
            byte[] dataBytes = ByteUtils.hexToBytes(rawData);
            byte[] newBytes = new byte[8];
            newBytes[0] = dataBytes[5];
            newBytes[1] = address;
            newBytes[2] = (byte) 0x66;
            System.arraycopy(dataBytes, 0, newBytes, 3, dataBytes.length - 1);
            String hexString = ByteUtils.bytesToHex(newBytes);
            Frame frame = new Frame(frameId, (short) 8, hexString);
            byte[] data = FrameCodec.encode(frameId, frame);
            connection.send(data);
        }
    }

    /**
     * Runs on workerThread. Codes 0 and 1 here call the listener on that thread, unlike the same
     * codes ResultHandler handles on uiHandler's looper.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int messageType = msg.what;
        switch (messageType) {
            case MSG_TYPE_DISCONNECT_SUCC:
                if (listener != null) {
                    listener.onConnectFailed();
                }
                break;
            case MSG_TYPE_CONNECT_SUCC:
                if (listener != null) {
                    listener.onConnected();
                }
                break;
            case MSG_TYPE_WORKER_SET_LIGHT: // 设置灯光模式
                handleSetLight(msg);
                break;
            case MSG_TYPE_SPECIAL_LEF:
                handleSpecialLight(msg);
                break;
            // After completing, responseCallback is cleared, so a later 10 only reaches the
            // stateCallback refresh of case 8.
            case 10:
                if (responseCallback != null) {
                    this.responseCallback.onComplete();
                    this.responseCallback = null;
                }
                // falls through
            case 8:
                StateCallback stateCallback = getStateCallback();
                if (stateCallback != null) {
                    stateCallback.onRefresh();
                }
                break;
            default:
                break;
        }
        // Returning false lets Handler also call its own handleMessage, which for the plain
        // workerHandler does nothing.
        return false;
    }
}
