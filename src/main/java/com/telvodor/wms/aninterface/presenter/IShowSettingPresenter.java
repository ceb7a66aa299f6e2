/*
 * Declares one exit code plus callbacks for a checkbox change and for saving an array of show
 * flags.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IShowSettingPresenter extends IPresenter{

    public static final int EXIT = 0;

    public void onCheckChange();

    void onSaveShowSetting(boolean[] showChecked);
}
