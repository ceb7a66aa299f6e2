/*
 * Runs a background thread with its own Looper that hosts the DecodeHandler. The constructor
 * builds hints that limit decoding to DecodeFormatManager's one-dimensional, QR code and Data
 * Matrix sets. run creates the handler and then releases the latch. getHandler waits on that
 * latch, so it returns only after the handler exists or the wait is interrupted.
 */
package com.telvodor.zxing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public class DecodeThread extends Thread {

	private ScanCallback activity;
	private final CountDownLatch handlerInitLatch;
	private Hashtable<DecodeHintType, Object> hints;
    private Handler mHandler;


    private static final String TAG = "DecodeThread";

	public DecodeThread(ScanCallback activity) {
		this.activity = activity;
		handlerInitLatch = new CountDownLatch(1);
		hints = new Hashtable<>(3);
		Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
		decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
		decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
		decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
	}

	public Handler getHandler() {
		try {

			// An interrupt is swallowed and ends the wait, so the returned handler may still be
			// null.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
		}
		return mHandler;
	}

	@Override
	public void run() {
        Log.i(TAG, "have not prepare");
		Looper.prepare();
        Log.i(TAG, "after prepare");
        // The handler must be created after Looper.prepare so it binds to this thread's looper,
        // and the latch is released only after that.
        mHandler = new DecodeHandler(activity, hints);
        Log.i(TAG, "CountDownLatch--->");
		handlerInitLatch.countDown();
        Log.i(TAG, "CountDownLatch##end");
        Log.i(TAG, "have not loop");
		// This blocks until code 5 makes DecodeHandler quit the looper.
		Looper.loop();
        Log.i(TAG, "after loop");
	}

}
