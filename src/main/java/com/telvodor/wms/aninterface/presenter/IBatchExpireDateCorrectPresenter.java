/*
 * Extends IPresenter with int action codes 3 through 7, plus position and quantity edits, value
 * setup, a date change and a correction submit that takes its day count as a String.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBatchExpireDateCorrectPresenter extends IPresenter {
    int TV_SUBMIT = 3;
	int SELECT_GOODS = 5;
	int DIALOG_SELECT_GOODS = 4;
	int EXIT = 6;
	int GOOD_SELECT = 7;
	void positionChange(String positionStr);
	void currectSubmit(String goodsno, String positionStr, String correctDay, String batchNo);
	void numChange(String numStr);
    void initValue();
	void changeDate(String batchNo, String productDate, int days);
}
