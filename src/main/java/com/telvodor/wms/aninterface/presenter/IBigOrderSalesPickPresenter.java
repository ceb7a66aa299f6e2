/*
 * Extends IPresenter with int action codes 0 to 11, leaving 3 and 8 unassigned, and one quantity
 * text callback.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBigOrderSalesPickPresenter extends IPresenter {
    int SUBMIT = 0;
	int EXIT = 1;
	int NEXT = 2;
	int POS_DETAIL = 4;
	int SALES_DETAIL = 5;
	int PRINT = 6;
	int ERROR = 7;
	int MENU_SURE_SCAN=9;
	int COLLEAT_AREA=10;
	int DELAY_PICK=11;
	
	void numChange(String string);
}
