/*
 * Extends IPresenter with five int action codes, 0 through 4, and row-index callbacks for position
 * change, item deletion and check state.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBigOrderSelectPresenter extends IPresenter {
    int EXIT = 0;
	int SUBMIT = 1;
	int SELECT = 2;
	int SELECT1 = 3;
	int SALESCHECK = 4;
	void positionChange(int position);
	void delGoodsItemAt(int position);
	void checkChange(int pos, boolean isChecked);
}
