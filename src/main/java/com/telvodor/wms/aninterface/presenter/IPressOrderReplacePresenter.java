/*
 * Extends IPresenter with three int tags, two label strings, and location and quantity callbacks.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IPressOrderReplacePresenter extends IPresenter {
    int SUBMIT = 0;
    int EXIT = 1;
    int NEXT = 2;

    String STRING_SUBMIT = "提交";
    String STRING_NEXT = "下一个";

    void positionChange(String positionNo);

    void numChange(String num);
}
