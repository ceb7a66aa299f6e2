/*
 * Decodes camera frames with ZXing on the decode thread. For each frame it maps the scan box from
 * screen to camera coordinates and tries three versions: the frame as delivered, rotated 90°
 * clockwise, and rotated 180°. It then replies to the ScanCallback handler with code 3, carrying a
 * Result and a greyscale crop, or with code 2 when none decode. Code 5 stops decoding and quits
 * this thread's looper.
 */
package com.telvodor.zxing;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

public class DecodeHandler extends Handler {

	private ScanCallback mActivity;
	private MultiFormatReader multiFormatReader;
	/**
	 * Once code 5 arrives, any later code 4 frames are skipped.
	 */
	private boolean isRunning = true;

    private static final String TAG = "DecodeHandler";

    public DecodeHandler(ScanCallback activity, Hashtable<DecodeHintType, Object> hints) {
		mActivity = activity;
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4: // 解码
			if (isRunning)
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);

			break;
		case 5: // 退出
			isRunning = false;
			Looper.myLooper().quit();
			break;

		default:
			break;
		}
	}

	/**
	 * width and height are the camera resolution taken from the message. The two rotated copies
	 * fill only the first width*height bytes, which hold the luminance the reader uses.
	 */
	public void decode(byte[] data, int width, int height) {
        Log.i(TAG, "decode preview data:width:" + width + "--height:" + height);
		Result rawResult = null;
		Result rawResulth = null;
		Result rawResulthr = null;
		byte[] rotatedData = new byte[data.length];
		byte[] rotatedDataR = new byte[data.length];

		// 数据顺时针旋转90度
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixel (x,y) moves to row x, column height-1-y of an image height pixels wide.
				// Example with width 4 and height 2: (0,0) lands at index 1 and (3,1) at index 6.
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// 数据旋转180度
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Index i moves to width*height-1-i, reversing the whole plane. Example with width
				// 4 and height 2: index 0 moves to 7.
				rotatedDataR[width * height - 1 - x - y * width] = data[x
						+ y * width];
			}
		}
		int tmp = width; // 实际显示为竖屏，长宽互换
		// 获取裁剪区域
		Rect rect = mActivity.getBarFrame();
		// 相机原始尺寸
		Point cameraResolution = CameraManager.get().getCameraResolution();
		// 屏幕尺寸
		Point screenResolution = CameraManager.get().getScreenResolution();
		// 转换成相机原始数据的坐标
		rect.left = rect.left * cameraResolution.y / screenResolution.x;
		// Screen x is scaled by camera height over screen width, and screen y by camera width over
		// screen height, matching the portrait swap. Example with camera 640x480 and screen
		// 720x1280: left 360 becomes 240 and top 640 becomes 320, using truncating integer
		// division. The Rect returned by getBarFrame is changed in place.
		rect.right = rect.right * cameraResolution.y / screenResolution.x;
		rect.top = rect.top * cameraResolution.x / screenResolution.y;
		rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;

		PlanarYUVLuminanceSource source = null;
		PlanarYUVLuminanceSource sourceh = null;
		PlanarYUVLuminanceSource sourcehr = null;
		int previewFormat = CameraManager.get().getPreviewFormat();
		switch (previewFormat) {
		// Only NV21 frames are decoded. For any other format the sources stay null, the frame is
		// only logged, and no reply is sent.
		case ImageFormat.NV21:
			// The unrotated frame is still landscape, so the box axes swap: left comes from
			// rect.top, top from height minus rect.right, and the crop is rect.height() by
			// rect.width().
			source = new PlanarYUVLuminanceSource(data, tmp, height, rect.top,
					height - rect.right, rect.height(), rect.width());
			sourceh = new PlanarYUVLuminanceSource(rotatedData, height, tmp, rect.left,
					rect.top, rect.width(), rect.height());
			sourcehr = new PlanarYUVLuminanceSource(rotatedDataR, tmp, height,
					tmp - rect.bottom, rect.left, rect.height(), rect.width());
			break;
		default:
			break;

		}
		if (source != null && sourceh != null && sourcehr != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			BinaryBitmap bitmaph = new BinaryBitmap(new HybridBinarizer(sourceh));
			BinaryBitmap bitmaphr = new BinaryBitmap(new HybridBinarizer(sourcehr));
			// Each attempt resets the reader in finally, so state from one orientation does not
			// carry into the next. A NotFoundException is only logged.
			try {
				rawResult = multiFormatReader.decodeWithState(bitmap);
			} catch (NotFoundException e) {
				e.printStackTrace();
                Log.i(TAG, "decode faild:" + e);
			} finally {
				multiFormatReader.reset();
			}
			try {
				rawResulth = multiFormatReader.decodeWithState(bitmaph);
			} catch (NotFoundException e) {
				e.printStackTrace();
                Log.i(TAG, "decode faild:" + e);
			} finally {
				multiFormatReader.reset();
			}
			try {
				rawResulthr = multiFormatReader.decodeWithState(bitmaphr);
			} catch (NotFoundException e) {
				e.printStackTrace();
                Log.i(TAG, "decode faild:" + e);
			} finally {
				multiFormatReader.reset();
			}
			if (rawResult == null && rawResulth == null && rawResulthr == null) {
                Log.i(TAG, "decode faild");
				Message msg = mActivity.getHandler()
						.obtainMessage(2);
				msg.sendToTarget();
			} else {
                Log.i(TAG, "decode success!");
                Message msg = null;
				// When several orientations decode, the later check wins: 180° beats 90°, which
				// beats unrotated.
				if (rawResult != null) {
					msg = mActivity.getHandler().obtainMessage(
							3, rawResult);
				}
				if (rawResulth != null) {
					msg = mActivity.getHandler().obtainMessage(
							3, rawResulth);
				}
				if (rawResulthr != null) {
					msg = mActivity.getHandler().obtainMessage(
							3, rawResulthr);
				}
				Bundle extra = new Bundle();
				// The attached bitmap always comes from the unrotated source, whichever
				// orientation decoded.
				extra.putParcelable("bitmap", source.renderCroppedGreyscaleBitmap());
				msg.setData(extra);
				msg.sendToTarget();
			}
		} else {
            Log.i(TAG, "source is null");
		}

	}

}
