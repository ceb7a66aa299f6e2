/*
 * Single-method contract passing a generic View plus x and y, unlike the ImageView-based tap
 * contracts.
 */
package com.telvodor.wms.ui.widget.PhotoView;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
