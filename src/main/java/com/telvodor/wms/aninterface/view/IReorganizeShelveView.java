/*
 * Declares view calls on top of IView that fill and refresh a Goods list, show a field and raise a
 * switch dialog carrying a Position.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;

import java.util.List;

public interface IReorganizeShelveView extends IView{

	
	void init(List<Goods> goods, int position);

	void popSwitchDialog(String error, Position p);

	void refreshList();

	void showFiled(String field, String value);
	

	
	/**
	 * The codes start at 1. Java allows them after the methods because member order in an
	 * interface has no effect.
	 */
	public static final int ET_POSITION = 0x01;

	public static final int ET_BARCODE = 0x02;


	
}
