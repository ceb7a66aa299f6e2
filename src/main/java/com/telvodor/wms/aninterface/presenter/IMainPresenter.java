/*
 * Extends IPresenter with four int constants and initWithArgs, which takes an int.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IMainPresenter extends IPresenter {
    int STOCKIN = 0;
    int STOCKOUT = 1;
    int SEARCH = 2;
    int KHUNE = 3;

    void initWithArgs(int type);
}
