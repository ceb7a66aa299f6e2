/*
 * Adds a box count setter and a per-box sealed flag to LifecycleView.
 */
package com.telvodor.wms.presenter;

public interface BoxView extends LifecycleView {

    void setBoxCount(int count);

    void setBoxSealed(int boxNumber, boolean sealed);
}
