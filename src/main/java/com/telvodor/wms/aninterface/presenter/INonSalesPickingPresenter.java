/*
 * Extends IPresenter with int tags and callbacks for order number and quantity input, task
 * deletion, finishing a PickingOneOrder check and recovering the environment.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.PickingOneOrder;

public interface INonSalesPickingPresenter extends IPresenter {
    int SEARCH = 1;
    int EXIT = 4;
    int ERROR = 6;
    int SKIP = 5;
    int SUBMIT = 2;
    int MENU_SURE_SCAN = 8; //确认扫描

    void orderNoChange(String orderNo);

    void numChange(String num);

    void deleteTask();

    void afterCheckFinished(PickingOneOrder pickingOneOrder);

    void recoverEnvironment();

}
