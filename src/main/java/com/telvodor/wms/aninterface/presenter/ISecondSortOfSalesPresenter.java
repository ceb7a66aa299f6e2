/*
 * Extends IPresenter with int tags and callbacks for location, quantity, adjusted quantity and
 * remark text.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * 二次分拣，二程分拣
 */
public interface ISecondSortOfSalesPresenter extends IPresenter {
    /**
     * Values 0, 4 and 5 are unused among these tags.
     */
    int SKIP = 1;
    int EXIT = 2;

    int SUBMIT = 3;
    int PRINT = 6;
    int ERROR = 7;
    int ADD_REMARK = 9;
    int MENU_SURE_SCAN = 8;
    int SWITCH_CARGO_AREA = 10; //切换仓区
    int CHANGE_NUM = 11;


    void positionChange(String positionNo);

    void changeNum(String num);

    void adjustNumChange(String num);

    void addNewReamk(String remark);
}
