/*
 * Declares view calls on top of IView for filling a goods list, checking and opening a connection
 * by address, choosing a print template and printing through a PrintMode and PrintBean.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;

import java.util.List;

public interface IQuickPackingView extends IView{

	/**
	 * PACKED_FRAGMENT is 2 and ORDER_NO is 1; no code here takes 0.
	 */
	public static final int PACKED_FRAGMENT = 0x02;
	
	public static final int ORDER_NO= 0x01;
	
	void initGoodListValue(List<Goods> list,int position);
	
	/**
	 * connectStatus is the only method here that returns a value.
	 */
	boolean connectStatus();
	
	void refresshRecycleView();
	
	void autoConnect(String address);
	
	void initSpinnerTemplate(List<PrintSelect> list,int position);

	void initPrintManage(int position);
	
	void printPackOrder(PrintMode mode,PrintBean printBean);
}
