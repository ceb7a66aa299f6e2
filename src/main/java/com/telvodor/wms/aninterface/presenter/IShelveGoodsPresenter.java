/*
 * Extends IPresenter with three int tags, location and quantity callbacks, and initWithValue,
 * which takes a Bundle.
 */
package com.telvodor.wms.aninterface.presenter;

import android.os.Bundle;

/**
 * 上架界面接口
 */
public interface IShelveGoodsPresenter extends IPresenter {

    int SELECT = 0;
    int SUBMIT = 1; //提交
    int EXIT = 4;   //退出

    void positionChange(String positionNo);

    void numChange(String num);
    void initWithValue(Bundle bundle);
}
