/*
 * Declares view calls on top of IView for filling a goods list with a message, toggling parts by
 * int code and showing fields. It also covers remark and change-quantity dialogs and ending the
 * screen.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface ISameGoodsView extends IView{

	public static final int POSTION_BARCODE = 1;
	
	public static final int GOODS_BARCODE  = 2;
	
	public static final int BTN_SUBMIT = 3;
	
	/**
	 * BTN_PRINT is 5 and BTN_SKIP is 4, declared out of numeric order. The codes 1 to 5 are
	 * distinct and 0 is unused.
	 */
	public static final int BTN_PRINT = 5;
	
	public static final int BTN_SKIP = 4;
	
	void initValue(List<Goods> goods,int position,String message,boolean visable);
	
	void refreshList();
	
	void setVisable(int id,boolean visable);
	
	void showField(String field,String valude);
	
	void popAddRemarkDialog(String finish);
	
	void popChangeNum(double surplus);
	
	void endAll();
}
