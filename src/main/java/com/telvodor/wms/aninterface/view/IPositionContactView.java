/*
 * Declares view calls on top of IView that fill a Goods list with a selected index and refresh it
 * by index.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IPositionContactView extends IView{

	/**
	 * The two codes 0 and 1 are distinct within this interface.
	 */
	public static final int POSITION_BARCODE = 0;

	public static final int POSITION_TYPE = 1;
	
	
	void refreshList(int position);
	
	void initvalue(List<Goods> list,int position);
}
