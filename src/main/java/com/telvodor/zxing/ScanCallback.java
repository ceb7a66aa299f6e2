/*
 * Lets a decode thread get the scan frame and handler and hand back results.
 */
package com.telvodor.zxing;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import com.google.zxing.Result;

/**
 * 扫码界面提供给解码线程的回调
 */
public interface ScanCallback {
    Rect getBarFrame();

    Handler getHandler();

    void showBar(Bitmap bitmap, Result result);
}
