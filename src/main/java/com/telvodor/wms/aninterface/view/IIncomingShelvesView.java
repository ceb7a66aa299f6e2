/*
 * Contract for an incoming shelving screen: it offers a DaoGoods choice with a shelvable quantity,
 * shows a good's location, names and dates, toggles fields and reports errors.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.List;

public interface IIncomingShelvesView extends IView {
    /**
     * Codes 0 to 6 are each used once.
     */
    int ADJUST_NUM = 0;
    int POSITION = 1;
    int SELECT = 2;
    int GOOD_NUM = 3;
    int PRO_DATA = 4;
    int EXP_DATA = 5;
    int TAKE_PICTURE = 6;


    void popSelectGood(List<DaoGoods> goodsList, int type, double
            nCanShelveNum, String position);

    void showGoodInfo(String location, String nameHint, List<DaoGoods>
            crtGoodsName, String productDate, String expiryDate);

    void setVisable(int filed, boolean isVISIBLE);

    void showErrorDialog(String message);
}
