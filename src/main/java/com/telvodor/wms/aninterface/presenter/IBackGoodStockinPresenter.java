/*
 * Extends IPresenter with eight int action codes, 0 through 7, plus deleteTask and a submit call
 * that takes the whole stock-in form as nine Strings.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBackGoodStockinPresenter extends IPresenter {
    int SEARCH = 0;
	int SELECT = 1;
	int SELECT1 = 2;
	int EXIT = 3;
	int SETTING = 4;
	int DEFECT_POSITION_SELECT = 5;
	int AGAIN_STOCKIN_OK = 6;
	int AGAIN_STOCKIN_NO = 7;
	void deleteTask();
	void submit(String goodBarcode, String batchStock, String defectiveReason,
			String positionBarcode, String recoverQuantity, String stockInQuantity,
			String remark, String sphinnerChooseInt, String sphinnerDefectiveReasonString);
}
