/*
 * Extends IPresenter with int action codes 0 to 5, row-index callbacks for check state and
 * deletion, and a quantity text callback.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IGoodsBackPresenter extends IPresenter {
    int PICK = 0;
	int STOCK = 1;
	int SUBMIT = 2;
	int DELETE = 3;
	int SELECT = 4;
	int EXIT = 5;
	/**
	 * Equals EXIT (5), so a switch cannot hold separate case labels for both.
	 */
	int SELECT1 = 5;
	void checkChange(int position);
	void numChange(String string);
	void delGoodsItemAt(int position);
}
