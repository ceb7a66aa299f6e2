/*
 * Declares view calls on top of IView that show a field and fill and refresh a Goods list.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IShelveGoodsView extends IView{
	
	/**
	 * The codes are 0 and 1.
	 */
	public static final int POSITION = 0x00;
	
	public static final int BARCODE = 0x01;
	
	void showFiled(String field,String value);  
	
	void refreshList();
	
	void initVlaue(List<Goods> list,int id);

}
