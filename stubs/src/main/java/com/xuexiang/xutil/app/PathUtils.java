/*
 * Replacement for XUtil's PathUtils (com.xuexiang:XUtil, not served): only the app's external
 * cache directory, of the running application.
 */
package com.xuexiang.xutil.app;

import android.app.ActivityThread;
import android.content.Context;

import java.io.File;

public final class PathUtils {

    public static String getAppExtCachePath() {
        Context context = ActivityThread.currentApplication();
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }
}
