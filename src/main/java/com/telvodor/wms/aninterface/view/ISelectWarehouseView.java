/*
 * Declares view calls on top of IView for opening an activity with a key, title and Android
 * Bundle, and for refreshing owner and warehouse lists.
 */
package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;

import java.util.List;

public interface ISelectWarehouseView extends IView{

	/**
	 * The Bundle is the only Android platform type these view interfaces take, so this one depends
	 * on android.os.
	 */
	void startActivityWithFragment(String key,String title,Bundle option);	
	
	void reOwnerList(List<Owner> list);
	
	void reWarehouseList(List<Warehouse> list);	
}
