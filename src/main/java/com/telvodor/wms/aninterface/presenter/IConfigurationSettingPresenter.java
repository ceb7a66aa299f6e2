/*
 * Extends IPresenter with three switch callbacks that each take a checked state, and two check
 * calls that take no parameters.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IConfigurationSettingPresenter extends IPresenter {
	void sbUseBack(boolean isChecked);
	void checkQR488Bt();
	void sbBatteryCheck(boolean isChecked);
	void checkQR386A();
	void sbDataCheck(boolean isChecked);
}
