/*
 * Contract for an electronic picking-order screen: it shows a Goods list with its order number,
 * refreshes rows, toggles field visibility, takes a remark and ends the screen.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IElectronPickingOrderView extends IView {
    public static final int EXAMINE_WORK = 0;

    void popAddRemarkDialog(String remark);

    void refreshList(int rows);

    void initValue(List<Goods> goodsList, int type, String orderNo, boolean isChecked);

    void setVisable(int filed, boolean isVisiable);

    void endAll();

}
