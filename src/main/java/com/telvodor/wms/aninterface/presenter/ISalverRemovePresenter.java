/*
 * Extends IPresenter with four int tags and a saveDialogInfo that takes three strings.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ISalverRemovePresenter extends IPresenter {

    int SUBMIT = 0;
    int EXIT = 1;
    int DELETE = 2;
    int RESET = 3;

    void saveDialogInfo(String moblePhone,String email,String cardNo);
}
