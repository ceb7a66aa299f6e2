/*
 * Loads and refreshes a Goods list on a non-sales check screen, with scan and edit flags, and
 * toggles field visibility; the codes run from 0 to 5.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface INonSalesExamineView extends IView {
    int RESET_BUTTON = 0;
    int SIGN_BUTTON = 1;
    int FIELD1 = 2;
    int FIELD2 = 3;
    int EMPTY = 4;
    int ORDER_NO = 5;

    void initValue(List<Goods> mList, int type, boolean isSelfScanBar, boolean
            isEnableModifyNum);
    void setVisable(int field, boolean isVISIBLE);
    void refreshList();
}
