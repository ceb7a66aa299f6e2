/*
 * Single-method public contract that delivers a RectF to its implementer.
 */
package com.telvodor.wms.ui.widget.PhotoView;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rectF);
}
