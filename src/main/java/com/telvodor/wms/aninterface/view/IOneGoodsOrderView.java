/*
 * Contract for a single-goods order screen: it loads and refreshes a Goods list, ends the screen,
 * toggles fields, shows two texts, and prompts for a skip remark or a quantity change.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IOneGoodsOrderView extends IView {
    /**
     * The hex codes cover 1 to 6 once each, though they are not declared in order.
     */
    int POSTION_BARCODE = 0x0001;
    int GOODS_BARCODE = 0x0002;
    int EXAMINE_WORK = 0x0006;


    int BTN_SUBMIT = 0x0003;
    int BTN_SKIP = 0x0004;
    int BTN_PRINT = 0x0005;


    void endAll();

    void refreshList();

    void popAddRemarkDialog(String goodsName);

    void initValue(List<Goods> mList, int type, String name, boolean
            isNumChange);
    void setVisable(int filed, boolean isVisiable);
    void showField(String field1, String field2);
    void popChangeNum(double newNum); //单次整单但扫交货数量过大弹窗提示

}
