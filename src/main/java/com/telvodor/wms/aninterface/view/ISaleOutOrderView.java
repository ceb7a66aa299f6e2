/*
 * Declares view calls on top of IView for setting checks and visibility by int code, choosing
 * whether to show a pick list and filling position-group and pick-order spinners. It also covers
 * dialogs for deleting tasks, listing unfinished tasks and switching device.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface ISaleOutOrderView extends IView{
		
	/**
	 * Fourteen codes, 0 to 13, with no gaps or repeats.
	 */
	public static final int CAR = 0;
	
	public static final int ORDER = 1;
	
	public static final int NEXT_ELECTRON = 2;
	
	public static final int NEXT_SPARATE = 3;
	
	public static final int NEXT_PICKONLY = 4;
	
	public static final int NEXT_RANDOM = 5;
	
	public static final int NEXT_SAME = 6;
	
	public static final int NEXT_SINGLE = 7;
	
	public static final int NEXT_MOREGOODS = 8;
	
	/**
	 * ASSDING is 9, between NEXT_MOREGOODS and NEXT_SORT; the NEXT_ codes do not form one unbroken
	 * run.
	 */
	public static final int ASSDING = 9;
	
	public static final int NEXT_SORT = 10;
	
	public static final int LINEARLAYOUT_POSITION = 11;
	
	public static final int NEXT_SECONDSORT = 12;
	
	public static final int SALES_PICK_SORTTYPE = 13;
	
	void setCheck(int id, boolean check);
	
	void setShowPickList(boolean autoGetPickList);
	
	/**
	 * Unlike setVisable in the other view interfaces, this one also takes a String mode, so
	 * callers must supply it on every call.
	 */
	void setVisable(int id, boolean visable,String mode);
	
	void initvalue(List<PositionGroup> list,int id);
	
	void initPickListOrderSpinener(List<PickListOrder> list);
	
	void popDeleteTask(int id);
	
	void popUnfinshSales(List<Task> unfinshList);
	
	/**
	 * The signature matches popSwitchDevice in ISaleOutOrderRandomView, so one class implementing
	 * both interfaces satisfies both with a single method. The int codes still differ between the
	 * two types.
	 */
	void popSwitchDevice(String error, int type, PickList pickList);

}
