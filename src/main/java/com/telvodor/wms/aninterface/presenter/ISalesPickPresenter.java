/*
 * Extends IPresenter with int tags plus location, quantity and remark callbacks.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ISalesPickPresenter extends IPresenter {
    int SUBMIT = 0;
    int EXIT = 1;   //退出
    int SKIP = 2;   //下一捡货单
    int SELECT = 3;
    int POS_DETAIL = 4;  //库位明细
    int SALES_DETAIL = 5;   //商品详情
    int PRINT = 6;
    /**
     * Value 8 is unused, so the tags run 0 to 7 and then 9 to 12.
     */
    int ERROR = 7;
    int MENU_SURE_SCAN = 9; //菜单确认扫描
    int ADD_REMARK = 10;
    int SWITCH_CARGO_AREA = 11; //切换仓区
    int CHANGE_NUM = 12;


    void positionTextChange(String positionNo);

    void changeNum(String num);

    void addNewReamk(String remark);
}
