/*
 * Contract for a first-pick screen: it loads and refreshes a Goods list, ends the screen, toggles
 * field visibility, shows two field texts, and prompts for a skip remark or a quantity change.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IFirstPickView extends IView {
    /**
     * The codes start at 1 and run to 6, and 0 is not used.
     */
    int POSTION_BARCODE = 1;
    int GOODS_BARCODE = 2;
    int BTN_SUBMIT = 3;
    int BTN_SKIP = 4;
    int BTN_PRINT = 5;
    int NEXT = 6;

    void initValue(List<Goods> mList, int type, String name, boolean
            isNumChange);    //初始化ui

    void refreshList();

    void endAll();

    void popAddRemarkDialog(String goodsName);    //点击跳过弹出备注框

    void setVisable(int filed, boolean isVisiable);

    void showField(String field1, String field2);

    /**
     * newNum is a double, so fractional quantities pass through.
     */
    void popChangeNum(double newNum); //单次整单但扫交货数量过大弹窗提示
}
