/*
 * Extends IPresenter with five int action codes, 0 through 4, and no methods of its own.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBatchSalesDeliveryPresenter extends IPresenter {
    int TV_RESET = 0;
	int EXIT = 1;
	int SUBMIT = 2;
	int SP_ITEM_SELECT = 3;
	int BTN_SEARCH = 4;
}
