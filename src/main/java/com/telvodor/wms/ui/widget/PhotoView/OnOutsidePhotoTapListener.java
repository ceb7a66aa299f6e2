/*
 * Single-method contract that passes only the ImageView concerned, without tap coordinates.
 */
package com.telvodor.wms.ui.widget.PhotoView;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
