package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickListStatistics;

import java.util.List;

/**
 * Shows the owners' pick statistics, asks before switching the owner, and tells the Flutter side.
 */
public interface PickStatisticsView extends BaseView {
    void showStatistics(List<PickListStatistics> groups);

    void showEmpty();

    void popConfirmDialog(int which, String message);
}
