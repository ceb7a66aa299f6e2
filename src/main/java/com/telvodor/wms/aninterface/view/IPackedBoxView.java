/*
 * Contract for a packed-box screen: it refreshes its list, fills goods and template spinners, sets
 * up a print manager by brand, connects from a string, reports connection status, and sends
 * PrintBean data in a PrintMode.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;

import java.util.List;

public interface IPackedBoxView extends IView {

    /**
     * 刷新 RecycleView
     */
    void refrshRecycleView();

    void autoConnect(String string);

    void initGoodsListValue(List<Object> oList);

    void initPrintManage(int brand);

    void initSpinnerTemplate(List<PrintSelect> items, int status);

    boolean connectStatus();

    //发送订单打印数据
    void printPackOrder(List<PrintBean> data, PrintMode printMode);

}
