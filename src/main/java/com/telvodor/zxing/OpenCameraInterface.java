/*
 * Opens a camera through the old android.hardware.Camera API, choosing the first back-facing
 * camera.
 */
package com.telvodor.zxing;

import android.hardware.Camera;

/**
 * 打开后置摄像头，没有后置时打开第一个摄像头
 */
final class OpenCameraInterface {

    static Camera open() {
        int count = Camera.getNumberOfCameras();
        // With no cameras it returns null, so callers must check for null.
        if (count == 0) {
            return null;
        }
        // Camera 0 is kept if no camera faces back.
        int index = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                index = i;
                break;
            }
        }
        return Camera.open(index);
    }
}
