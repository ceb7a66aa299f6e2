/*
 * Declares view calls on top of IView that fill a goods list with a total count, refresh it, show
 * a field and raise a switch dialog carrying a Position.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;

import java.util.List;

public interface IReverseSowingShelveView extends IView{

	/**
	 * The codes 1, 2 and 3 match the same names and values in IReverseSowingView.
	 */
	public static final int GOODS_BARCODE = 0x01;
	
	public static final int NEXT = 0x02;
	
	public static final int POSITION_BARCODE = 0x03;
	
	void initValue(List<Goods> goods, int allNumber);

	void refreshList();

	void showField(String field, String value);

	void popSwitchDialog(String status, Position p);
}
