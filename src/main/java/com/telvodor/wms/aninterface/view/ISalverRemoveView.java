/*
 * Declares view calls on top of IView that show one goods item, fill and refresh a goods list and
 * raise a goods information dialog.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface ISalverRemoveView extends IView{

	/**
	 * ET_BARCODE is 1 and ET_REMARK is 0, the reverse of ISalverCreateView, where ET_BARCODE is 0
	 * and ET_REMARK is 1.
	 */
	public static final int ET_BARCODE = 0x01;
	
	public static final int ET_REMARK = 0x00;
	
	
	void initGoodValue(Goods goods, int position);
	
	void initListValue(List<Goods> goods, int type,  boolean completeButton, boolean sumitButton);

	void refreshList();
	
	void popUnSnGoodInfoDialog(Goods goods, int showWhich,  boolean completeButton, boolean sumitButton);
}
