/*
 * Extends IPresenter with one int action code and a submit call that takes a checkbox state.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBluetoohWeightSettingPresenter extends IPresenter {
    int SELECT = 0;
	void submit(boolean isChecked);
}
