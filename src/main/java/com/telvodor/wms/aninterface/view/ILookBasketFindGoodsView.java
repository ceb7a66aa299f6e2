/*
 * Shows PickListOrder entries on a basket lookup screen and ends it; the codes run from 0 to 2.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

public interface ILookBasketFindGoodsView extends IView {
    int BUTTON_PRINT = 0;
    int NEXT = 1;
    int EXAMINE_WORK = 2;

    void initValue(List<PickListOrder> mList);
    void endAll();
}
