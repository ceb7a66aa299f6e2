/*
 * Extends IPresenter with six int tags, valued 0 to 5, and methods to save device and dialog info
 * and to clear print data.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.Goods;

public interface ISalverCreatePresenter extends IPresenter {
    int SUBMIT = 0;
    int EXIT = 1;
    int PRINT = 2;
    int SELECT = 3;
    int DELETE = 4;
    int RESET = 5;

    void saveCurrentDeviceInfo(String mac);

    void saveDialogInfo(Goods goods,String moblePhone,String email,String cardNo,String needTime);

    void clearPrintData();
}
