/*
 * Declares calls that load orders, hosts, a print count and a remark flag, toggle a single
 * visibility and a single enabled state, and show remark and batch text.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Host;
import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

public interface IBatchPrintView extends IView {
    void initValue(List<PickListOrder> pickListOrders, List<Host> hostInfo, int printNum, boolean isShowRemark);
    void setVisable(boolean isShow);
    void setEnable(boolean isEnable);
    void showField(String remark, String batchNo);

    public static final int INFO=0;
    public static final int INFO1=1;
    public static final int INFO_ERROR = 2;
    public static final int REMARK = 3;

}
