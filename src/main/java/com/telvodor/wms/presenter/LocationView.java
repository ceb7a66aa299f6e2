/*
 * Adds a location code display and an int count setter.
 */
package com.telvodor.wms.presenter;

public interface LocationView extends LifecycleView {
    void showLocationCode(String zoneNo);

    void setLocationCount(int index);
}
