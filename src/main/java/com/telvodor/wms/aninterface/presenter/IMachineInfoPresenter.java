/*
 * Extends IPresenter with initInfo, which takes one String argument.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * 设备信息
 */
public interface IMachineInfoPresenter extends IPresenter {

    void initInfo(String macAdress);

}
