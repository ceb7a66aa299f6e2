/*
 * Adds only two int tags, RETRY and MAIN_LIST, to IPresenter.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ISelectWarehousePresenter extends IPresenter {
    int RETRY = 0;
    int MAIN_LIST = 1;
}
