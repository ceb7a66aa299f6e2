package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickListStatistics;

import java.util.List;

/**
 * Shows pick statistics groups; clearStatistics is the separate call that empties them.
 */
public interface PickStatisticsView extends BaseView {
    void showStatistics(List<PickListStatistics> groups);

    void clearStatistics();
}
