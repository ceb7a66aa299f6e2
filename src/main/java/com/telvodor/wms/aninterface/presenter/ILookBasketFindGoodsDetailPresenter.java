/*
 * Extends IPresenter with three int tags and a quantity text callback.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ILookBasketFindGoodsDetailPresenter extends IPresenter {
    int SUBMIT = 0;
    int SELECT = 1;
    int EXIT = 3;

    void numChange(String num);
}
