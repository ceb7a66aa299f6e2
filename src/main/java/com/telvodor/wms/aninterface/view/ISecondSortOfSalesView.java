/*
 * Declares view calls on top of IView for showing one goods item with a completion count and
 * position message, toggling parts by int code and ending the screen. It also covers
 * change-quantity and remark dialogs.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

public interface ISecondSortOfSalesView extends IView{
	
	/**
	 * Eleven codes, 0x00 to 0x0A, with no gaps or repeats.
	 */
	public static final int SKIP_VISABLE = 0x00;
	
	public static final int PRINT_VISABLE = 0x01;
	
	public static final int TV_GOODS_NUM = 0x02;
	
	public static final int TV_GOODS_ADJUSTNUM = 0x03;
	
	
	public static final int ET_GOODS_ADJUSTNUM = 0x04;
		
	public static final int TV_RECORD = 0x05;
	
	public static final int LL_POSITION = 0x06;
	
	public static final int POSTIION_BARCODE = 0x07;
	
	public static final int GOOD_BARCODE = 0x08;
	
	public static final int NEXT = 0x09;
	
	public static final int SUBMIT_VISABLE = 0x0A;

	/**
	 * completc is an int and printConfig a boolean; both are passed with the goods and message in
	 * every call.
	 */
	void initGoodsInfo(Goods goods,int completc, String positionMsg, boolean printConfig);

	void setVisable(int id,boolean visable);
	
	void endAll();
	
	/**
	 * Takes a double, as popChangeNum does in ISalesPickView and ISameGoodsView.
	 */
	void popChangeNum(double num);
	
	void popAddRemarkDialog(String des);
}
