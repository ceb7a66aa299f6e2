/*
 * Extends IPresenter with eleven int action codes, 1 through 11, one order-creation call and
 * callbacks for device name, quantity text and print-count text.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IArrivalInventoryPresenter extends IPresenter {
    int TV_SUBMIT = 1;
	int LV_GOODSLIST_ITEMCLICK = 2;
	int TV_ARRIVAL_SELECT = 3;
	int TV_FINSH = 4;
	int EXIT = 5;
	int LISSVIEW_ITEMDELETE = 6;
	int DIALOG_TAKEPICTURE = 7;
	int SPINNER_SELECT = 8;
	int PRINT =9;
	int TEMPLATE_SELECT =10;
	int SPINNER_ORDER_TYPE =11;
	/**
	 * Eight order fields arrive as Strings, and only the quality-check flag is a boolean.
	 */
	void createOrder(String sourceNo, String workNo, String remark, String prodDate,
			String expireDate, String quality, String supplyCode,
			String deviceNumber, boolean isQualityCheck);
	void saveCurrentDeviceInfo(String name);
	void numChange(String numText);
	void printNumChange(String numText);
}
