/*
 * Shows logistics entries with a command, marks a field error by key, and sets the menu switches.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Logistics;

import java.util.List;

public interface LogisticsView extends BaseView {
    void showLogistics(List<Logistics> logistics, String command);

    void showFieldError(int key, String error);

    void setMenuData(boolean[] menuControls, String ow);
}
