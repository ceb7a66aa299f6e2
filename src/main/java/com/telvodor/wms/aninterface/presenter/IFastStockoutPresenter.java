/*
 * Extends IPresenter with int action codes 0 to 11, leaving 5 unassigned, and callbacks for
 * position, order number and quantity text, row deletion and a goods date change.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.Goods;

public interface IFastStockoutPresenter extends IPresenter {
    int SUBMIT = 0;
	int FINISH = 1;
	int EXIT = 2;
	int SELECT = 3;
	int SELECT1 = 4;
	int SELECT3 = 6;
	int LONG_SELECT_COPY = 7;
	int REMARK = 8;
	int SP_STOCKOUT_TYPE = 9;
	int SP_ORDER_SELECT = 10;
	int IV_SHOWLIST = 11;
	/**
	 * Interface methods are implicitly public abstract, so these six declarations mean the same as
	 * the bare form used elsewhere.
	 */
	public abstract void positionChange(String position);
	public abstract void switchPosition(String position);
	public abstract void orderNoChange(String orderno);
	public abstract void delGoodsItemAt(int position);
	public abstract void changeData(String date, Goods good);
	public abstract void numChange(String newstring);
}
