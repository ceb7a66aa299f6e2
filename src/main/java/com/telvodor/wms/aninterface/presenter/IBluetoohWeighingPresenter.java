/*
 * Extends IPresenter with four int action codes, 0 through 3, plus calls to save a device MAC
 * string and to take a weight reading as text.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBluetoohWeighingPresenter extends IPresenter {
    int SUBMIT = 0;
	int EXIT = 1;
	int SETTING = 2;
	int REST = 3;
	void saveBlutoohMac(String mac);
	void nowWeightChange(String weight);
}
