/*
 * Extends IPresenter with nine int action codes, 0 through 8, and one call that adds a remark from
 * text.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IElectronPickingOrderPresenter extends IPresenter {
    int SUBMIT=0;
    int EXIT=1;
    int SIGN=2;
    int PRINT=3;
    int ERROR=5;
    int MENU_SURE_SCAN=6;
    int SELECT = 4;
    int ADD_REMARK=7;
    int SWITCH_CARGO_AREA=8;
	void addNewReamk(String remark_text);
}
