/*
 * Exposes four string values implemented in the native library native-lib, which the static block
 * loads when the class is first initialized.
 */
package com.telvodor.wms.base.utils;

public class NativeUtil {
    static {
        System.loadLibrary("native-lib");
    }

    public static native String getKey();

    public static native String getLogKey();

    public static native String getProduct();

    public static native String getDataCollectionUrl();
}
