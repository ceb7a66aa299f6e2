/*
 * Extends IPresenter with int tags, quantity and location callbacks, and methods to pick and
 * initialise a Bluetooth or LAN connection and to save device info.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * 入库打包  P层接口
 */
public interface IPackingStockinPresenter extends IPresenter {
    int SELECT = 0;
    int SUBMIT = 2;
    int EXIT = 4;
    int RESET = 7;
    int TEMPLATE_SELECT = 8;
    int UPDATE = 9;
    int PORT_SELECT = 10;
    int PRINT = 11;
    int SP_SELECT_TYPE = 12;


    void numChange(String num);

    void positionChange(String positionNo);

    void setIsBlueTooth(boolean bl);

    boolean getIsBluetooth();

    void initBlueTooth();

    void initLAN();

    void saveCurrentDeviceInfo(String mac);

    void clearInit();
}
