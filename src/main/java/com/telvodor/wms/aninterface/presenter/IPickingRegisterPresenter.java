/*
 * Gives the same two callbacks as IPackageRegisterPresenter, with its own int tags.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IPickingRegisterPresenter extends IPresenter {
    int PACKGER_QUERY = 0;  //新建捡货序号
    int ORDER_QUERY = 1;    //按订单查询
    int COVERREGISTER = 2;
    /**
     * Its value is 7, apart from PACKGER_QUERY at 0.
     */
    int PACKAGE_QUERY = 7;
    int REGISTERSTOCKOUT = 3;
    int RESET_BUTTON = 4;
    int EXIT = 6;


    void packNoChange(String packNo);

    void setCheck(int position, boolean checked);
}
