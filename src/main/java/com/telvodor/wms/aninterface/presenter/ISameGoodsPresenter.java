/*
 * Extends IPresenter with int tags plus location, quantity and remark callbacks.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ISameGoodsPresenter extends IPresenter {
    /**
     * Values 2, 3, 7 and 8 are unused, and the others are distinct.
     */
    int SUBMIT = 0;
    int SKIP = 1; //跳过
    int EXIT = 4; //退出
    int MENU_SURE_SCAN = 9; //菜单确认扫描
    int ADD_REMARK = 10; //新建备注
    int ERROR = 6;
    int PRINT = 5;
    int SWITCH_CARGO_AREA = 11; //切换仓区
    int CHANGE_NUM = 12;

    void postionChange(String value);

    void changeNum(String num);

    void addNewReamk(String reamk);
}
