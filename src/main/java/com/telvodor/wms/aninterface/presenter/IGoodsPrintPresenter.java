/*
 * Extends IPresenter with int action codes, where 3 is unassigned, plus row deletion and a call
 * that saves device info from a print-count string.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IGoodsPrintPresenter extends IPresenter {
    int SELECT = 0;//编辑框选择条码
	int SELECT1 = 1;//物料列表中选择
	int PRINT = 2;//打印
	int EXIT = 4;//退出
	int TYPE_SELECT = 5;
	int TEMPLATE_SELECT = 6;
	void delGoodsItemAt(int position);
	void saveCurrentDeviceInfo(String printNumberStr);

}
