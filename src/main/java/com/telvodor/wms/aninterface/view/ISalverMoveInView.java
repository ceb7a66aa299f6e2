/*
 * Declares view calls on top of IView that show one goods item, fill and refresh a goods list and
 * raise a goods information dialog.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface ISalverMoveInView extends IView{
	
	/**
	 * The codes are 0 and 1.
	 */
	public static final int  ET_SALVER_BARCODE = 0;
	
	public static final int ET_GOODS_BARCODE = 1;
	
	
	void initGoodValue(Goods goods,  int showWhich);

	void refreshList();
	
	void initListValue(List<Goods> goods, int type,  boolean completeButton, boolean sumitButton);
	
	void popUnSnGoodInfoDialog(Goods goods, int showWhich,  boolean completeButton, boolean sumitButton);
}
