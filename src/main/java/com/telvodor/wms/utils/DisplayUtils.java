/*
 * Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 2.75 is 27.5, which
 * becomes 28.
 */
package com.telvodor.wms.utils;

import android.content.Context;

public class DisplayUtils {

    // dp转px
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
