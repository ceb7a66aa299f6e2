/*
 * Adds only five int tags, valued 0 to 4, to the IPresenter contract.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ISalverMaintenancePresenter extends IPresenter {
    int SUBMIT = 0;
    int SALVERCREATE = 1;   //新建面单
    int SALVEREMOVED = 2;   //回收面单
    int SALVEMOVE = 3;  //面单移动
    int EXIT = 4;
}
