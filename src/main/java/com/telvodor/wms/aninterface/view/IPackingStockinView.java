/*
 * Declares the operations a view must provide on top of IView. They cover two boolean queries,
 * setup of a print manager and template spinners, printing through a PrintMode and PrintBean,
 * filling lists from Goods, PickListOrder and Host data, and showing messages. Implementations
 * supply all behaviour; the interface fixes only signatures and three int codes.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Host;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;

import java.util.List;

public interface IPackingStockinView extends IView{

	/**
	 * GOODS_BARCODE, BOXCODE_BARCODE and POSITION_BARCODE are the distinct values 0, 1 and 2. As
	 * compile-time constants they are inlined into callers, so callers must be recompiled if a
	 * value changes.
	 */
	public static final int GOODS_BARCODE=0;
	
	public static final int BOXCODE_BARCODE=1;
	
	public static final int POSITION_BARCODE=2;
	
	/**
	 * getState and printstatus are the only methods here that return a value; every other call
	 * pushes data into the view and returns nothing.
	 */
	boolean getState();
	
	void printBarcodeSet(PrintMode mode,PrintBean printBean);
	
	void initManager(int mode);
	
	boolean printstatus();

	void setVisable(int id,boolean onfocus);
	
	void initSpinner(List<PrintSelect> list,int position);

	void initValue(List<Goods> list,int id);
	
	void initPrintValue(List<PickListOrder> list,List<Host> host,int postion);
	
	void restoreBluetoothDevice(String address);
	
	void showField(String field,String value);
	
	void refreshList();
	
	void initSelectTypeSpinner(List<String> list, int position);
	
	void popReminderInfo(String message);
}
