/*
 * Declares view calls on top of IView that set the view from one String and check or uncheck items
 * by int code.
 */
package com.telvodor.wms.aninterface.view;

public interface IShowSettingView extends IView{

	/**
	 * Eight codes, 1 to 8, with no gaps; none takes 0.
	 */
	public static final int SPEC_NO = 0x01;
	
	public static final int GOODS_NAME = 0x02;

	public static final int SHORT_NAME = 0x03;

	public static final int GOODS_NO = 0x04;

	public static final int GOODS_SPEC = 0x05;

	public static final int BASE_UNIT = 0x06;

	public static final int GOOD_BARCODE = 0x07;

	public static final int CAN_PICKNUM = 0x08;
	
	void initValue(String dex);
	
	/**
	 * The int is one item code and the boolean its checked state, set one item per call.
	 */
	void checkShow(int int1, boolean show);
	
}
