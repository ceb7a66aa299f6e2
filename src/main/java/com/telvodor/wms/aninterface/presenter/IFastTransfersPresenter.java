/*
 * Extends IPresenter with int action codes 0 to 8, leaving 3 unassigned, plus spinner, position
 * and quantity callbacks and two deletions, one by row position and one by child position.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IFastTransfersPresenter extends IPresenter {
    int SUBMIT=0;
	int EXIT = 1;
	int SELECT = 2;
	int SELECT_OUT = 4;
	int SELECT_IN = 5;
	int DELETE =6;
	int SELECT2 = 7;
	int SELECT3 = 8;
	void spinnerpopSelect(boolean isLevyShow, int pos);
	void positionChange(String newpositionStr);
	void delGoodsItemAt(int position);
	void deleteGoods(int childPosition);
	void numChange(String newnumStr);
}
