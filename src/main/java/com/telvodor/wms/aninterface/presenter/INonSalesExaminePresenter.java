/*
 * Extends IPresenter with seven int tags, valued 0 to 6, plus checkbox and quantity callbacks.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * 行邮稽核界面接口声明
 */
public interface INonSalesExaminePresenter extends IPresenter {
    int EXIT = 0;
    int CHECK = 1;
    int RESET = 2;
    int SIGN = 3;
    int SELECT = 4;
    int SUBMIT = 5;
    int EXAMINE = 6;

    void checkChange(int position, boolean isChecked);

    void numChage(String num);
}
