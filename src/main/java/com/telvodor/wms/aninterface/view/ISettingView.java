/*
 * Declares view calls on top of IView for offering an update, setting menu data and choosing a
 * warehouse or owner from lists.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.UpdateInfo;
import com.telvodor.wms.base.bean.Warehouse;

import java.util.List;

public interface ISettingView extends IView{

	/**
	 * Eight codes, 0 to 7, with no gaps or repeats.
	 */
	public static final int SHOW_SETTING = 0;
	
	public static final int WAREHOUSE = 1;
	
	public static final int OWNER = 2;

	public static final int VERSION = 3;

	public static final int FEEDBACK = 4;
	
	public static final int SCAN_KEY = 5;
	
	public static final int  MACHINEINFO= 6;
	
	public static final int  LOACL_SETTING = 7;
		
	void Update(UpdateInfo updata, String updateVsesion);

	@Override
	void setMenuData(boolean[] select,String man);
	
	void SelectWarehuose(List<Warehouse> list);
	
	void SelectOwner(List<Owner> list);

}
