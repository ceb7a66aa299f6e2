/*
 * Declares view calls on top of IView that fill and refresh a list of AdjustResponse entries and
 * an order spinner built from Settings.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Settings;

import java.util.List;

public interface IShelveOrderSearchView extends IView{

	/**
	 * ORDER_NO is 0, the only code here.
	 */
	public static final int ORDER_NO = 0;
	
	void refreshList();
	
	void initListValue(List<AdjustResponse> list);
	
	void initOrderSpiner(List<Settings> list,int position);
}
