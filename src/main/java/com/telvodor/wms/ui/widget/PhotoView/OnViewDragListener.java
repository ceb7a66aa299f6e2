/*
 * Public single-method contract with the same drag signature as the package-private gesture
 * contract.
 */
package com.telvodor.wms.ui.widget.PhotoView;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
