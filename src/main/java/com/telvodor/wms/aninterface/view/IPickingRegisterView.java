/*
 * Declares view calls on top of IView for switching two areas on or off, showing a message and
 * showing an error dialog.
 */
package com.telvodor.wms.aninterface.view;

public interface IPickingRegisterView extends IView{

	
	public static final int PACKAGER = 0x00;
	
	public static final int ORDER_NO = 0x01;
	
	
	/**
	 * Both areas are set by separate booleans, so any combination of the two can be requested in
	 * one call.
	 */
	void setVisable(boolean listViewVisable,boolean orderVisable);
	
	void setMessage(String message,boolean dialogVisable);
	
	void showErrorMessageDialog(String message);
}
