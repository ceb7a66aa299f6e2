/*
 * Adds an order number display plus int setters for progress and count.
 */
package com.telvodor.wms.presenter;

public interface OrderView extends LifecycleView {
    void showOrderNo(String orderNo);

    void setOrderProgress(int progress);

    void setOrderCount(int count);
}
