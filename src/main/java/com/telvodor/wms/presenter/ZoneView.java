/*
 * Adds one method that shows a zone name string.
 */
package com.telvodor.wms.presenter;

public interface ZoneView extends LifecycleView {
    void showZoneName(String zoneName);
}
