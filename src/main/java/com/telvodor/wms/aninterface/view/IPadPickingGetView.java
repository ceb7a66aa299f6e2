/*
 * Declares view calls on top of IView for showing a line-car control, filling spinners and lists
 * from PickListOrder and PositionGroup data, and raising task dialogs.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface IPadPickingGetView extends IView{
	
	/**
	 * CAR is 0 and NEXT is 2; no code here takes 1, so the values are not a contiguous range.
	 */
	public static final int CAR=0;
	
	public static final int NEXT=2;
	
	void setLineCarVisable(boolean visable);

	void initSpinnerPickOrderValue(List<PickListOrder> list,int id);
	
	void initvalue(List<PositionGroup> list,int id);
	
	void popDeleteTask(int id);
	
	void popUnfinshSales(List<Task> taskList);

}
