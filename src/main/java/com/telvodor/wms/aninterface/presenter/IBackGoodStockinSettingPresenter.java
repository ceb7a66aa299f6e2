/*
 * Extends IPresenter with one call that receives an array of grid checkbox states to save.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBackGoodStockinSettingPresenter extends IPresenter {
    void onSaveShowSetting(boolean[] gridviewChecksValue);
}
