/*
 * Declares view calls on top of IView for filling a goods list, refreshing a number shown as a
 * String, toggling parts by int code and raising continue and change-number dialogs.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;

import java.util.List;

public interface IPickingOneOrderView extends IView{
	/**
	 * Written in hex, these three codes equal 0, 1 and 2.
	 */
	public static final int SKIP_BUTTON = 0x00;
	public static final int EMPTEXTVIEW = 0x01;
	public static final int SUNMIT_BUTTON = 0x02;
	
	/**
	 * runout is passed with the list and index in the same call, so the view gets all three
	 * together.
	 */
	void initVlaue(List<Goods> goods,int id,boolean runout);
	
	void refreshNum(String num);
	
	void refresh();
	
	void showVisable(int id,boolean visable);
	
	/**
	 * Passes the order, a status string, a goods list and a description in one call.
	 */
	void popConntinueDialog(PickingOneOrder oneOrder,String status,List<Goods> goods,String decription);
	
	/**
	 * The count is a double, so fractional quantities can be passed.
	 */
	void popChangeNum(double num);

	
}
