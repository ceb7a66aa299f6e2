/*
 * Package-private contract receiving drag offsets, fling start and velocity, and scale with focus.
 */
package com.telvodor.wms.ui.widget.PhotoView;

interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
