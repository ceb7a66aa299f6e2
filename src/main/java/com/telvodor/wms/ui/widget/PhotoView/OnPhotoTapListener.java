/*
 * Single-method contract that passes an ImageView together with an x and y float.
 */
package com.telvodor.wms.ui.widget.PhotoView;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
