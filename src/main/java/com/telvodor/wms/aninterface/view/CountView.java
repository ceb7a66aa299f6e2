package com.telvodor.wms.aninterface.view;

/**
 * Minimal view that only reports a count with its success flag.
 */
public interface CountView extends BaseView {
    void updateCount(int currentPositionCount, boolean isSuccess);
}
