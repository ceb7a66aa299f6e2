/*
 * Adds one method that shows a warehouse name string.
 */
package com.telvodor.wms.presenter;

public interface WarehouseView extends LifecycleView {
    void showWarehouseName(String warehouseName);
}
