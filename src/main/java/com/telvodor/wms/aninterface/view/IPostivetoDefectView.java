/*
 * Declares view calls on top of IView that pick a position from a Position list, fill and refresh
 * a Goods list, show a field, and raise delete and remark dialogs.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;

import java.util.List;

public interface IPostivetoDefectView extends IView{
	
	/**
	 * The three codes 0, 1 and 2 are distinct within this interface.
	 */
	public static final  int POSITION_NO = 0;

	public static final  int GOODS_NO = 1;

	public static final  int TO_NEXT = 2;
	
	void refreshList();
	
	void selectPositionDialog(List<Position> list);
	
	void showField(String field,String value);
	
	/**
	 * The list and index come with two booleans, both of which must be supplied on every call.
	 */
	void initValue(List<Goods> list, int id, boolean showFinshView,
			boolean allowInput);

	void deleteGoodsSelectDialog(String sku, int position);

	void popRemarkDialog(String result);
	
	void endAll();
}
