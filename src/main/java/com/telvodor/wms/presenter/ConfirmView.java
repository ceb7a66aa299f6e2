/*
 * Adds a single method that shows a confirm message string on top of LifecycleView.
 */
package com.telvodor.wms.presenter;

public interface ConfirmView extends LifecycleView {
    void showConfirmMessage(String msg);
}
