/*
 * Adds only int tags to IPresenter, and the seven values 0 to 6 are all distinct.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * pad拣货
 */
public interface IPadPickingPresenter extends IPresenter {
    int SELECT = 0; //选中物品
    int SUBMIT = 1;
    int EXIT = 2;
    int MOVE_LEFT = 3;
    int MOVE_RIGHT = 4;
    int FINSH = 5;  //拣货完成
    int ERROR = 6;
}
