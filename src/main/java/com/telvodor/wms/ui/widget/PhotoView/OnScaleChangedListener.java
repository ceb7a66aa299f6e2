/*
 * Single-method contract receiving a scale factor plus the focus point's x and y.
 */
package com.telvodor.wms.ui.widget.PhotoView;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
