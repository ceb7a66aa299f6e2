/*
 * Extends IPresenter with three int tags, quantity and location callbacks, clearAdjustNum for a
 * Position and initValue, which takes a Bundle.
 */
package com.telvodor.wms.aninterface.presenter;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Position;

/**
 * 整理上架
 */
public interface IReorganizeShelvePresenter extends IPresenter {
    int SUBMIT = 0; // 提交
    int SELECT = 1; // 选中
    int EXIT = 3;   // 退出

    void clearAdjustNum(Position pos);

    void numChange(String num);

    void positionChange(String positionNo);

    void initValue(Bundle arguments);
}
