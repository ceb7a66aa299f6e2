/*
 * Extends IPresenter with eleven int tags, valued 0 to 10, and initWithValue, which takes a String
 * and a warehouse int.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * 负责设置界面逻辑的P层接口
 */
public interface ISettingPresenter extends IPresenter {
    int SHOWSETTING = 0;
    int WAREHOUSE = 1;
    int OWNER = 2;
    int UPDATE = 3;
    int EXIT = 4;
    int FEEDBACK = 5;
    int SCANKEY = 6;
    int MACHINEINFO = 7;
    int NETWORK_TEST = 8;
    int ACTIVITY_EXIT = 9;
    int ACTIVITY_NETWORK = 10;


    void initWithValue(String value, int warehouse);

}
