/*
 * Extends IPresenter with int action codes 0 to 16, leaving 5 unassigned, plus callbacks for order
 * number, position and quantity text, row deletion and goods date changes.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.Goods;

public interface IFastInStoragePresenter extends IPresenter {
	int SUBMIT=0;
	int FINISH = 1;
	int EXIT = 2;
	int SELECT = 3;
	int SELECT1 = 4;
	int SELECT3 = 6;
	int LONG_SELECT_COPY = 7;
	int EXCHANGE = 8;
	int SELECT_TASK = 9;
	int DELETE_TASK = 10;
	int REMARK =11;
	int NEXT_TYPE=12;
	 int GOOD_DETAIL=13;
	int SP_STOCKIN_TYPE = 14;
	int SP_ORDER_SELECT = 15;
	int IV_SHOWLIST = 16;
	void orderNoChange(String orderno);
	void changeDate(String date, Goods good, int goodnumber);
	void delGoodsItemAt(int position);
	/**
	 * Takes the same inputs as changeDate, plus an int day count.
	 */
	void confirmChangeDate(
			 String date, Goods good,
			int goodnumber, int day);
	void positionChange(String position);
	void numChange(String tag);

}
