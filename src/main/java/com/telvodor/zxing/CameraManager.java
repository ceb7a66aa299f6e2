/*
 * Owns the camera used for barcode scanning and the sizes the decoder needs. init builds the
 * singleton and reads the screen size. openCamera, then setPrarameters with a surface, pick and
 * apply a preview size. requestPreview and requestAutoFocus pass a handler and message code to the
 * preview and focus callbacks. The decode side later reads the preview format, camera resolution
 * and screen resolution from here, so setPrarameters must have run first.
 */
package com.telvodor.zxing;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.List;

public class CameraManager {

	public static final int MIN_WIDTH = 240;
	public static final int MAX_WIDTH = 360;

	private Camera mCamera;

	private Context mContext;

	private CameraAutoFocusCallback mAutoFocus;
	private CameraPreviewCallback mPreviewCallback;
	private int previewFormat;
	private Point mCameraResolution;
	private Point mScreenResolution;

    /**
     * Each init call replaces this instance; get returns null before the first call.
     */
    private static CameraManager sInstance;
    public static final String TAG = "CameraManager";


    private CameraManager(Context context) {
		mContext = context;
		mAutoFocus = new CameraAutoFocusCallback();
		mPreviewCallback = new CameraPreviewCallback();
		mScreenResolution = new Point();
		// Screen size in pixels of the default display, in its current orientation.
		WindowManager wm=(WindowManager) mContext .getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(mScreenResolution);
	}


    public static void init(Context context) {
		sInstance = new CameraManager(context);
	}

	public static CameraManager get() {
		return sInstance;
	}

	/**
	 * The handler is bound before the frame request so the callback has a target. A one-shot
	 * callback delivers a single frame, so each new frame needs another call.
	 */
	public void requestPreview(Handler handler, int what) {
		if (mCamera != null) {
			mPreviewCallback.setHandler(handler, what);
			mCamera.startPreview();
			mCamera.setOneShotPreviewCallback(mPreviewCallback);
		}
	}


	/**
	 * Exceptions from autofocus are caught and printed, so the scan flow continues without focus.
	 */
	public void requestAutoFocus(Handler handler, int what) {
		mAutoFocus.setHandler(handler, what);
		try {
			if (mCamera != null) {
				mCamera.autoFocus(mAutoFocus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Clears pending messages on both callbacks' handlers and drops this class's camera reference.
	 */
	public void release() {
		mAutoFocus.release();
		mPreviewCallback.release();
		mCamera = null;
	}

	public void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	/**
	 * Returns null when opening throws; the exception is only logged.
	 */
	public Camera openCamera() {
		try {
			mCamera = OpenCameraInterface.open();
		} catch (Exception e) {
			Log.i("CameramManager" ,"open camera faild:" + e);
		}
		return mCamera;

	}

	public void setPrarameters(SurfaceHolder holder) {
		try {
			// Any exception here, including one from a null camera, is logged and swallowed, and
			// the earlier format and resolution values stay in place.
			Camera.Parameters parameters = mCamera.getParameters();
			previewFormat = parameters.getPreviewFormat();
			List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
			mCameraResolution = findBestPreviewSize(previewSizes);

			parameters.setPreviewSize(mCameraResolution.x, mCameraResolution.y);
			// Rotates the preview 90 degrees for portrait display; the same angle is set again
			// directly after the parameters are applied.
			setDisplayOrientation(mCamera, 90);
			mCamera.setParameters(parameters);
			mCamera.setPreviewDisplay(holder);
			mCamera.setDisplayOrientation(90);
			Log.i("cameraTest", "set camera parameter finished!");
		} catch (Exception e) {
			Log.i("cameraTest", "e:" + e);
		}
	}

	public int getPreviewFormat() {
		return previewFormat;
	}

	public Point getCameraResolution() {
		return mCameraResolution;
	}

	public Point getScreenResolution() {
		return mScreenResolution;
	}


	// 寻找摄像头支持的尺寸
	// 寻找与屏幕长宽（竖屏，长宽互换）最接近的尺寸
	private Point findBestPreviewSize(List<Camera.Size> previewSizes) {
		// The screen is portrait, so a size's height is compared with the screen width and its
		// width with the screen height. Example: screen 720x1280 with sizes 640x480 (diff
		// 240+640=880) and 1280x720 (diff 0). 1280x720 wins and the loop stops at the exact match.
		// Ties keep the earlier size, and an empty list gives (0,0).
		int bestWidth = 0;
		int bestHeight = 0;
		int minDiff = Integer.MAX_VALUE;
		int len = previewSizes.size();
		for (int i = 0; i < len; i++) {
			Camera.Size size = previewSizes.get(i);
			int newdiff = Math.abs(mScreenResolution.x - size.height)
					+ Math.abs(mScreenResolution.y - size.width);
			if (newdiff < minDiff) {
				minDiff = newdiff;
				bestWidth = size.width;
				bestHeight = size.height;
				if (minDiff == 0) {
					break;
				}
			}
			Log.i("CameraManager", "width:" + size.width +" hegiht:" + size.height);
		}
		Log.i("CameraManager", "best:" + bestWidth + "," + bestHeight);
		return new Point(bestWidth, bestHeight);

	}

	/**
	 * Looks up setDisplayOrientation by reflection and invokes it; any failure is ignored.
	 */
	protected void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation",
					new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		}
		catch (Exception e1) {
		}
	}

}
