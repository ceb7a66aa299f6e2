/*
 * Adds int setters for sort order and index and a boolean enable toggle.
 */
package com.telvodor.wms.presenter;

public interface SortView extends LifecycleView {
    void setSortOrder(int count);

    void setSortIndex(int index);

    void setSortEnabled(boolean canFinish);
}
