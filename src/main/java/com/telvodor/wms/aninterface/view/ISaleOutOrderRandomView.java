/*
 * Declares view calls on top of IView that fill the view from one PickList, toggle parts by int
 * code and raise a device-switch dialog.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickList;

public interface ISaleOutOrderRandomView extends IView{
	
	/**
	 * The codes are 0 and then 2 to 7, skipping 1. NEXT_SAME, NEXT_SINGLE and NEXT_SECONDSORT are
	 * 5, 6 and 7 here but 6, 7 and 12 in ISaleOutOrderView, so a code must be read against the
	 * interface that declares it.
	 */
	public static final int CAR_NO = 0;
	
	public static final int NEXT_ELECTRON = 2;
	
	public static final int NEXT_SPARATE = 3;
	
	public static final int NEXT_PICKONLY = 4;
	
	public static final int NEXT_SAME = 5;
	
	public static final int NEXT_SINGLE = 6;
	
	public static final int NEXT_SECONDSORT = 7;
	
	void popSwitchDevice(String error, int type, PickList pickList);
	
	void initValue(PickList pickList);
	
	void setVisable(int id,boolean visable);
}
