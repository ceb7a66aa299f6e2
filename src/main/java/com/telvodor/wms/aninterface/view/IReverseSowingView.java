/*
 * Declares view calls on top of IView for a position spinner, a goods list with a total count,
 * field display, value refresh, and dialogs for deleting tasks, listing unfinished tasks and
 * confirming goods deletion.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface IReverseSowingView extends IView{

	/**
	 * GOODS_BARCODE, NEXT and POSITION_BARCODE take 1 to 3, matching IReverseSowingShelveView.
	 */
	public static final int GOODS_BARCODE = 0x01;
	
	public static final int NEXT = 0x02;
	
	public static final int POSITION_BARCODE = 0x03;
	
	/**
	 * MAX_NUM is 0, the one code here outside 1 to 3.
	 */
	public static final int MAX_NUM = 0x00;
	
	void initSpinner(List<Position> positionList, int id);
	
	void refreshList();

	void initValue(List<Goods> goods, int allNumber);

	void showField(String field, String value);

	void refreshValue();
	
	void popDeleteTask(int id);
	
	void popUnfinshSales(List<Task> task);
	
	void popGoodsDeleteConfirmDialog(int tag, String id);
}
