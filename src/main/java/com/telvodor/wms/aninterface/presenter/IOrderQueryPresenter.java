/*
 * Adds a single int tag, SELECT_TYPE, to the IPresenter contract.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IOrderQueryPresenter extends IPresenter {
    int SELECT_TYPE = 0;
}
