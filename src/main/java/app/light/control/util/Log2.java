package app.light.control.util;

import android.util.Log;

/**
 * Debug log of the light controller's traffic.
 */
public class Log2 {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
