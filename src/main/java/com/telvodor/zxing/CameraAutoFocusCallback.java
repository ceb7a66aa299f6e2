/*
 * Turns each finished autofocus pass into a delayed handler message, so the receiver can schedule
 * the next focus request.
 */
package com.telvodor.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
    private Handler mHandler;
    private int what;

    public void setHandler(Handler hanlder, int what) {
        mHandler = hanlder;
        this.what = what;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The message is posted 1500 ms later whether or not focus succeeded. After release the
        // callback does nothing.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(what);
            mHandler.sendMessageDelayed(msg, 1500);
        }
    }

    public void release() {
        if (mHandler != null) {
            // This clears every pending message on that handler, not only focus messages.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
