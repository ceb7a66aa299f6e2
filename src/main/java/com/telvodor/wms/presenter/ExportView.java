/*
 * Adds four void methods that show export error, tip, path and status strings.
 */
package com.telvodor.wms.presenter;

public interface ExportView extends LifecycleView {
    void showExportError(String msg);

    void showExportTip(String tip);

    void showExportPath(String path);

    void showExportStatus(String status);
}
