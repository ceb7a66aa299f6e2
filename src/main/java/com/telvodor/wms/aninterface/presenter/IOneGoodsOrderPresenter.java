/*
 * Extends IPresenter with int tags plus location, quantity and remark callbacks.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IOneGoodsOrderPresenter extends IPresenter {
    /**
     * The values skip 2, 3, 7 and 8, and each value in use is distinct.
     */
    int SUBMIT = 0; //提交
    int SKIP = 1;   //跳预订单
    int EXIT = 4;   //退出
    int PRINT = 5;
    int ERROR = 6;
    int MENU_SURE_SCAN = 9; //确认扫描
    int ADD_REMARK = 10; //新建备注
    int SWITCH_CARGO_AREA = 11; //切换仓区
    int CHANGE_NUM = 12;

    void postionChange(String positionNo);

    void changeNum(String num);

    void addNewReamk(String remark);
}
