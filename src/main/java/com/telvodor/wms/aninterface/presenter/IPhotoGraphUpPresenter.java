/*
 * Extends IPresenter with three int tags plus callbacks for the order number and for selecting an
 * order type.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * 拍照并上传照片接口
 */
public interface IPhotoGraphUpPresenter extends IPresenter {
    int EXIT = 0;
    int SUBMIT = 1;
    int ITEM_LONG = 2;

    void orderNoChange(String orderNo);

    void orderTypeItemSelect(int position);
}
