/*
 * Extends IPresenter with eight int action codes, 0 through 7, plus the setup calls initData,
 * intiDataWithTask and recoverEnvironment, deleteTask, and selectGoods, which pairs a
 * PickingOneOrder with a quantity String.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.PickingOneOrder;

public interface IBatchSalesPickingPresenter extends IPresenter {
    int TV_SUBMIT = 0;
	int MENU_EXIT = 1;
	int TV_ADDBASKETNO = 2;
	int TV_SKIP = 3;
	int DL_ITEM_SELECT = 4;
	int UPDATE_DOWN_ERROR = 5;
	int MENU_REVIEW = 6;
	int BIND_BASKNO = 7;
	void initData();
	void selectGoods(PickingOneOrder item, String number);
	void deleteTask();
	void intiDataWithTask();
	void recoverEnvironment();
}
