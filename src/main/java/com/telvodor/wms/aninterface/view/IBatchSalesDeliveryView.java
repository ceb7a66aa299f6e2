/*
 * Declares calls that load and refresh a package list and toggle the reminder and submit
 * visibility. They also fill a spinner with a selected index, and show logistics names taken from
 * a package list or hide them.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PackageBean;

import java.util.List;

public interface IBatchSalesDeliveryView extends IView {
    public static final int TV_CHECKNUM=0;
    public static final int TV_ADJUSTCHECKNUM=1;

    void initListViewValue(List<PackageBean> shipSetting);

    void reFreshListView();

    void setRemindVisable(boolean isShow);

    void setSubmitVisible(boolean isShow);

    void initSpinnerValue(List<String> strings,int network);

    void showLogisticsName(List<PackageBean> shipSetting);
    void hideLogisticsName();
}
