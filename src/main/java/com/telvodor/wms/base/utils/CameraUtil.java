/*
 * Reports whether the device has a rear camera by scanning the camera list with the legacy
 * android.hardware.Camera API, where hasBackCamera passes the back-facing constant to
 * hasCameraFacing.
 */
package com.telvodor.wms.base.utils;

import android.hardware.Camera;
import android.os.Build;

/**
 * 获取设备摄像头
 */
public class CameraUtil {

    private static boolean hasCameraFacing(int cameraFacing) {
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
            // no camera features are supported before Gingerbread
            return false;
        }

        try {
            int camCount = Camera.getNumberOfCameras();
            if (camCount > 0) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                // One CameraInfo object is refilled for each index, and the loop returns true at
                // the first camera whose facing matches. Any exception raised while querying falls
                // through to the final false.
                for (int i = 0; i < camCount; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraFacing == cameraInfo.facing) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    private static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean hasBackCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

}
