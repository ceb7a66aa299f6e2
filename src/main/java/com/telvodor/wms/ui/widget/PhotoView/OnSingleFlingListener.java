/*
 * Contract receiving two MotionEvents and two velocities, returning a boolean to its caller.
 */
package com.telvodor.wms.ui.widget.PhotoView;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
