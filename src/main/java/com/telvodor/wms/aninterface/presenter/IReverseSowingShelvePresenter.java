/*
 * Extends IPresenter with two int tags, quantity and location callbacks and clearAdjustNum for a
 * Position.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.Position;

/**
 * 整理上架,倒播
 */
public interface IReverseSowingShelvePresenter extends IPresenter {
    int SUBMIT = 0; // 提交
    int EXIT = 1;   // 退出

    void clearAdjustNum(Position pos);

    void numChange(String num);

    void postionChange(String positionNo);
}
