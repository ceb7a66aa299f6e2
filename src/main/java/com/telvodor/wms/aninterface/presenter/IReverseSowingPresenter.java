/*
 * Extends IPresenter with nine int tags, valued 0 to 8, plus two quantity text callbacks and two
 * removals by index.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IReverseSowingPresenter extends IPresenter {
    int STOCK = 0;  //新建集货单
    int PICK = 1;
    int EXIT = 2;
    int SELECT = 3;
    int SELECT2 = 4;
    int DELETE = 5;
    int SELECT3 = 6;
    int SELECT4 = 7;
    int SELECT5 = 8;

    void delGoodsItemAt(int position);

    void numChange(String packNum);

    void delTask(int position);

    void maxnumChange(String packNum);
}
