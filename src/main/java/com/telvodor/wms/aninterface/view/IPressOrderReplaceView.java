/*
 * Declares view calls on top of IView that set visibility of parts by int code and fill or refresh
 * a Goods list at a given position.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IPressOrderReplaceView extends IView{
	
	/**
	 * Seven codes, 0x00 to 0x06, with no gaps or repeats.
	 */
	public static final int RL_SHOWLAYOUT=0x00;
	
	public static final int TV_REMIND=0x01;
	
	public static final int ET_GOODBARCODE=0x02;
	
	public static final int ET_POSITIONBARCODE=0x03;
	
	public static final int TV_GOODSNUM=0x04;
	
	public static final int TV_SHELVESNUM=0x05;
	
	public static final int TV_SUBMIT=0x06;
	
	
	
	/**
	 * visibility is an int here, while every other setVisable in these view interfaces takes a
	 * boolean, so values cannot be passed across unchanged.
	 */
	void setVisable(int layouId,int visibility);
	
	void refreshList();
	
	void initListViewValue(List<Goods> list,int position);
}
