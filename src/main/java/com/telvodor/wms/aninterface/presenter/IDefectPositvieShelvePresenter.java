/*
 * Extends IPresenter with int action codes, where 2 is unassigned, a quantity text callback and
 * Reset and Submit calls that take no parameters.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IDefectPositvieShelvePresenter extends IPresenter {
    int POSITION_NO = 0;
	int BACK = 1;
	int SELECT_POSITION = 3;
	int CHANGE = 4;
	int RESET = 5;
	int SELECT_EXPDATA_GOODS = 6;
	@Override
	void onItemClick(int position,int flag);
	void changeNum(String newpositionnum);
	void Reset();
	void Submit();
}
