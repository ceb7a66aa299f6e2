/*
 * Adds one method that shows an import result string.
 */
package com.telvodor.wms.presenter;

public interface ImportView extends LifecycleView {
    void showImportResult(String importResult);
}
