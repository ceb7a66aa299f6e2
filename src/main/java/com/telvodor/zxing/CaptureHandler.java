/*
 * Runs on the caller's thread and drives the scan loop. It starts a DecodeThread, sends preview
 * frames to the decoder as code 4, and receives focus results back as code 1. Code 2 (nothing
 * decoded) asks for another frame, and code 3 passes the result to the callback. Both are ignored
 * once status is STOP.
 */
package com.telvodor.zxing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.Result;

public class CaptureHandler extends Handler {
	private ScanCallback callback;
	private DecodeThread mDecodeThread;
	private int status = STOP;
	public static final int STOP = 1;
	public static final int RUNNING = 2;
	public CaptureHandler(ScanCallback callback) {
		this.callback = callback;
		// 生成解码线程，并启动
		mDecodeThread = new DecodeThread(callback);
		mDecodeThread.start();
		status = RUNNING;
	}

	// 消息码：1 自动对焦，2 重新预览，3 解码成功，4 解码，5 退出
	public void restartPreviewAndDecode() {
		// getHandler blocks until the decode thread has created its handler.
		CameraManager.get().requestPreview(mDecodeThread.getHandler(),
				4);
		CameraManager.get().requestAutoFocus(this, 1);
	}

	/**
	 * Code 5 makes the decode thread quit its looper, and pending focus, preview and result
	 * messages here are removed.
	 */
	public void quitSynchronously() {
		status = STOP;
		CameraManager.get().stopPreview();
		Message msg = mDecodeThread.getHandler()
				.obtainMessage(5);
		msg.sendToTarget();

		removeMessages(1);
		removeMessages(2);
		removeMessages(3);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// Each focus completion schedules the next request, so focusing repeats until STOP.
			if (status != STOP) {
				Log.i("CaptureHanlder", "request next auto focus");
				CameraManager.get().requestAutoFocus(this, message.what);
			}
			break;
		case 2:
			if (status == RUNNING)
				CameraManager.get().requestPreview(mDecodeThread.getHandler(),
						4);
			break;
		case 3:
			if (status != RUNNING)
				break;
			Log.i("decode", "decode success");
			// No further preview is requested here after a result.
			callback.showBar((Bitmap) message.getData().getParcelable(
					"bitmap"), (Result) message.obj);
			break;
		default:
			break;
		}
	}

}
