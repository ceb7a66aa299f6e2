/*
 * Extends IPresenter with int tags, a quantity callback and goOnSelect, which takes a
 * PickingOneOrder, a pickIndex String and a Goods list.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;

import java.util.List;

/**
 * 单个商品出库
 */
public interface IPickingOneOrderPresenter extends IPresenter {
    /**
     * The values skip 4 and 6, and the rest are distinct.
     */
    int SKIP = 0;
    int SUBMIT = 1;
    int EXIT = 2;
    int SELECT = 3;
    int ERROR = 5;
    int MENU_SURE_SCAN = 7;
    int SWITCH_CARGO_AREA = 9; //切换仓区
    int CHANGE_NUM = 8;

    void changeNum(String num);

    void goOnSelect(PickingOneOrder pickingOneOrder, String pickIndex, List<Goods> mGoodsList);
}
