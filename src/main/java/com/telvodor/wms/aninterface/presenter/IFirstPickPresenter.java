/*
 * Extends IPresenter with int action codes 0 to 12, leaving 2, 3 and 8 unassigned, plus remark,
 * position and quantity text callbacks.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IFirstPickPresenter extends  IPresenter {
    int SUBMIT=0;
    int SKIP=1;
    int EXIT=4;
    int PRINT=5;
    int ERROR=6;
    int ADD_REMARK=10;
    int SORT=7;
    int MENU_SURE_SCAN=9;
    int SWITCH_CARGO_AREA=11;
    int CHANGE_NUM=12;
	void addNewReamk(String remark_text);
	void postionChange(String position);
	void changeNum(String newnum);
}
