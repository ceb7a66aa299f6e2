/*
 * Declares id codes 0 to 5 for visibility toggling and 6 to 8 for options. The calls show one
 * goods item, offer a goods list to choose from, and check an option by index.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.ArrayList;

public interface IBarcodeMaintenanceView extends IView {
    int SELECT = 0;
    int SEARCH = 1;
    int NEWBARCODE = 2;
    int TV_NEXT = 3;
    int RL_BOTTOM = 4;
    int SV_GOODINFO = 5;


    void setVisable(int id, boolean isShow);
    void setGoodsInfo(Goods goods);
    void popSelectGoods(ArrayList<Goods> goodsList);
    void setCheck(int selectedItemPosition);

    int RB_SPEC_NO = 6;
    int RB_GOOD_NO = 7;
    int RB_GOOD_NAME = 8;
}
