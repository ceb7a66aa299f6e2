/*
 * Adds receive tip, code and error display and an int count setter.
 */
package com.telvodor.wms.presenter;

public interface ReceiveView extends LifecycleView {

    void showReceiveTip(String tip);

    void showReceiveCode(String code);

    void setReceiveCount(int count);

    void showReceiveError(String msg);
}
