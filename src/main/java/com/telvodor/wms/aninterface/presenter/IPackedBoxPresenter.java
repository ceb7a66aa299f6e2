/*
 * Extends IPresenter with four int tags, valued 0 to 3, and savePrintMac.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IPackedBoxPresenter extends IPresenter {
    int DELETE = 0;
    int PRINT = 1;
    int TEMPLATE_SELECT = 2;
    int ITEM_SELECT = 3;
    void savePrintMac(String mac);
}
