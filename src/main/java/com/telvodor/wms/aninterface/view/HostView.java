package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Host;

import java.util.List;

/**
 * The print screen: the printers (one selected, locked while printing), status lines by code,
 * and the confirmation before printing.
 */
public interface HostView extends BaseView {
    void showHosts(List<Host> dataList, int groupPosition, boolean isLoadMore);

    void showStatus(int status, String msg);

    void popConfirmDialog(int which, String message);

    void showLoadingView(boolean canCancel);
}
