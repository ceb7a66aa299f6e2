package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Host;

import java.util.List;

/**
 * Shows Host entries for one group; isLoadMore flags a paged load.
 */
public interface HostView extends BaseView {
    void showHosts(List<Host> dataList, int groupPosition, boolean isLoadMore);
}
