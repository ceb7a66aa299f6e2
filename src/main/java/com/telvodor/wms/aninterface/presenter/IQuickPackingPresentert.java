/*
 * Extends IPresenter with seven int tags, valued 0 to 6, plus order number and quantity callbacks
 * and savePrintMac.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IQuickPackingPresentert extends IPresenter {
    int EXIT = 0;
    int SELECT_TEMPLATE = 1;
    int EXAMINE = 2;
    int PICKED = 3;
    int PICKING = 4;
    int SELECT_GOOD = 5;
    int CHANGE_ORDER = 6;
    void orderNoChange(String orderNo);

    void numChange(String num);

    void savePrintMac(String mac);
}
