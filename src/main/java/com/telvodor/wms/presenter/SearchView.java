/*
 * Adds a hint display, an enable toggle driven by a boolean, and a result display.
 */
package com.telvodor.wms.presenter;

public interface SearchView extends LifecycleView {
    void showSearchHint(String hint);

    void setSearchEnabled(boolean needConfirm);

    void showSearchResult(String id);
}
