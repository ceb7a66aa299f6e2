/*
 * Declares view calls on top of IView for a box list, current goods details, colour and visibility
 * by int code, an index refresh and ending the screen. It also covers dialogs for positions,
 * skipping, remarks and changing a quantity.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;

import java.util.List;

public interface ISalesPickView extends IView{
		
	/**
	 * Thirteen codes, 0x00 to 0x0C, with no gaps or repeats.
	 */
	public static final int POSITION_BARCODE = 0x00;
	
	public static final int GOODS_BARCODE = 0x01;
	
	public static final int ADJUST_NUM = 0x02;
	
	public static final int ALLGOODS_NUM = 0x03;
	
	public static final int POSITION_ALLNUM = 0x04;
	
	public static final int POSITION_REMAINNUM = 0x05;
	
	public static final int BTN_PRINT = 0x06;
	
	public static final int BTN_SUBMIT = 0x07;
	
	public static final int BTN_SKIP = 0x08;
	
	public static final int LL_REAMINNUM = 0x09;
	
	public static final int TV_PICKLISTNO = 0x0A;

	public static final int TV_TEXTSHOW = 0x0B;
	
	public static final int EXAMINE_WORK = 0x0C;

	
	void initListViewValue(List<PickListBox> list);

	/**
	 * showWhich is an int and two booleans follow, so all four values are supplied on every call.
	 */
	void showGoodsInfo(Goods goods, int showWhich, boolean visable,boolean infact);

	void endAll();

	void refreshIndex(int int1);
	
	/**
	 * Both parameters are ints, so an id and a colour swapped by mistake still compile.
	 */
	void setColor(int id, int colo);
	
	void setVisable(int id,boolean visable);
	
	void popShowPosition(List<String> list);
	
	void popDialogShowSkip(int type, String positionString, String goodsCode);
	
	void popAddRemarkDialog(String finish);
	
	void popChangeNum(double num);

}
