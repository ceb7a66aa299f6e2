/*
 * Extends IPresenter with int tags, a package number callback and a setter for each row's check
 * state.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IPackageRegisterPresenter extends IPresenter {
    int PACKGER_QUERY = 0;  //新建子箱号
    int ORDER_QUERY = 1;    //按订单查询
    int CHECK_BOX = 2;
    int RESET_BUTTON = 4;
    int ALLNUM_BUTTON = 5;
    int EXIT = 6;
    /**
     * Its value is 7, distinct from PACKGER_QUERY at 0 despite the near-identical name.
     */
    int PACKAGE_QUERY = 7;

    void packNoChange(String packNo);

    void setCheck(int position, boolean checked);
}
