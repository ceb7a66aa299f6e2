/*
 * Declares view calls on top of IView that fill a list of BarcodeCfgBean entries and show one of
 * them.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.BarcodeCfgBean;

import java.util.List;

public interface ISelectScanKeyView extends IView{

	/**
	 * CURRENT is 0, the only code here.
	 */
	public static final int CURRENT = 0x00;
	
	void initValue(List<BarcodeCfgBean> list);
	
	 void initBarcode(BarcodeCfgBean bean);
}
