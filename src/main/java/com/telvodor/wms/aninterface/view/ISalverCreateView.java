/*
 * Declares view calls on top of IView for showing one goods item and a goods list, setting up a
 * print manager and template spinner, and printing. It also covers a goods information dialog and
 * reconnecting a device by address.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;

import java.util.List;

public interface ISalverCreateView extends IView{
	
	/**
	 * Six codes, 0 to 5, with no gaps. ET_BARCODE and ET_REMARK are swapped compared with
	 * ISalverRemoveView.
	 */
	public static final int ET_BARCODE = 0;
	
	public static final int ET_REMARK = 1;
	
	public static final int ET_MESSAGE = 2;
	
	public static final int TV_EACHNUM = 3;

	public static final int TV_FIELD1 = 4;
	
	public static final int TV_FIELD2 = 5;
	

	void initGoodValue(Goods goods, int id);
	
	void initListValue(List<Goods> list,int id,boolean printBut,boolean submit);
	
	void refreshList();
	
	void initManager(int printMode);
	
	/**
	 * printstatus is the only method here that returns a value.
	 */
	boolean printstatus();
	
	/**
	 * The parameters differ from printBarcodeSet in IPackingStockinView, so a class implementing
	 * both must provide two overloads.
	 */
	void printBarcodeSet(Goods goods,PrintMode mode,List<String> list,String mac);
	
	void initSpinner(List<PrintSelect> list,int id);
	
	/**
	 * Three booleans follow the goods and index, and all are required on every call.
	 */
	void popUnSnGoodInfoDialog(Goods goods, int id, boolean eachNumberVisable,boolean submit ,boolean selectPosition);

	void restoreBluetoothDevice(String address);
}
