/*
 * Declares view calls on top of IView that fill a goods list together with six SysSetting values,
 * show position information and hide a dialog.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;

import java.util.List;

/**
 * Every interface is implicitly abstract, so the modifier here changes nothing.
 */
public abstract interface IPositionSearchView extends IView{

	public static final int BARCODE = 0;
	
	
	void refreshList();
	
	/**
	 * All six SysSetting parameters share one type, so the compiler cannot catch two of them being
	 * passed in the wrong order.
	 */
	void initValue(List<Goods> goods,SysSetting pick,SysSetting quick,SysSetting reverse,SysSetting stocktaking,SysSetting salverm,SysSetting recombine);
	
	void hideAlerDialog();
	
	void popShowPositionInfoDialog(List<Goods> list);
}
