/*
 * Extends IPresenter with int action codes, where 2 is unassigned, and callbacks that edit a goods
 * list by row index: dates, batch, validity days, check state and quantity.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.Goods;

public interface IBackGoodStockinShelvePresenter extends IPresenter {
    int SUBMIT = 0;
	int EXIT = 1;
	int SELECT_ITEN = 3;
	int DELETE = 4;
	int SCAN_INPUT = 5;
	int ADD_GOOD = 6;
	int COPY_GOODS = 7;
	int BATCH_CLICK = 8;
	void clickDateChange(int position, int id);
	void selectBatch(String writebatchnostr, int pos);
	void addGoods(Goods goods);
	void selectChcek(int position, boolean isChecked);
	void changeDate(String date, Goods goods, int position);
	void changeValidityDay(String date,int position);
	void numChange(String numtext);
	/**
	 * Takes the same inputs as changeDate, plus an int day count.
	 */
	void confirmChangeDate(String date, Goods goods, int position, int days);
}
