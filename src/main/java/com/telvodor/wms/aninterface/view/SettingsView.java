/*
 * Settings screen callbacks: adjust orders, settings with an error index, a list redraw, field
 * values, loading, and two endSelf overloads, with and without a name.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Settings;

import java.util.List;

public interface SettingsView extends BaseView {
    void showAdjustOrders(List<AdjustResponse> responseList);

    void showSettings(List<Settings> settings, int errorIndex);

    void refreshList();

    void showFieldValue(int field, String value);

    void showLoadingView(boolean canCancel);

    void endSelf();

    void endSelf(String name);
}
