/*
 * Adds display of a report title and a report tip.
 */
package com.telvodor.wms.presenter;

public interface ReportView extends LifecycleView {
    void showReportTitle(String title);

    void showReportTip(String tip);
}
