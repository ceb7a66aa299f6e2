/*
 * Forwards one preview frame's bytes to a handler, tagging the message with the camera resolution
 * as arg1 (width) and arg2 (height).
 */
package com.telvodor.zxing;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public class CameraPreviewCallback implements Camera.PreviewCallback {
	private Handler mHandler;
	private int mWhat;
	private Point cameraResolution;
	public void setHandler(Handler handler, int what) {
		mHandler = handler;
		mWhat = what;
		// The resolution is read when the handler is set, so setPrarameters must already have
		// chosen it.
		cameraResolution = CameraManager.get().getCameraResolution();

	}

	public void release() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(mWhat, data);
			msg.arg1 = cameraResolution.x;
			msg.arg2 = cameraResolution.y;
			msg.sendToTarget();
		}
	}
}
