/*
 * Extends IPresenter with three int tags, initValue taking a Bundle, clearAdjustNum for a
 * Position, and quantity and location callbacks.
 */
package com.telvodor.wms.aninterface.presenter;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Position;

/**
 * 路径盘点上架
 */
public interface ISalesPathUpPresenter extends IPresenter {
    int SUBMIT = 0;     // 提交功能操作
    int SELECT = 1;     // 选中事件
    int EXIT = 3;       // 退出

    void initValue(Bundle arguments);

    void clearAdjustNum(Position pos);

    void numChange(String num);

    void positionChange(String positionNo);
}
