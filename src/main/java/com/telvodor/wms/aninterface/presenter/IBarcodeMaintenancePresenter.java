/*
 * Extends IPresenter with eight int action codes, 0 through 7, and calls for choosing a code type,
 * searching goods by keyword and finishing with a new code.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBarcodeMaintenancePresenter extends IPresenter {
    int SELECTGOODS = 0;
	int RESET = 1;
	int NEXT = 2;
	int SPEC_NO = 3;
	int GOOD_NAME = 4;
	int GOOD_NO = 5;
	int SHOW_SELECT_GOOD = 6;
	int EXIT = 7;
	void putCodeType(int type);
	void searchGoods(String searchStr);
	void finish(String new_Code);
	void setSearchString(String keyword);
}
