/*
 * Adds only three int tags, valued 0 to 2, to IPresenter.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ISelectScanKeyPresenter extends IPresenter {

    int SELECT = 0;
    int EXIT = 1;
    int SUBMIT = 2;

}
