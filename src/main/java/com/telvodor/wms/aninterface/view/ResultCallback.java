/*
 * Single-method callback that hands a chosen Checkable item to its receiver.
 */
package com.telvodor.wms.aninterface.view;

public interface ResultCallback {
    void onResult(Checkable item);
}
