/*
 * Extends IPresenter with two tags, positionChange, and an onClickButton that takes a
 * SparseBooleanArray of checked items.
 */
package com.telvodor.wms.aninterface.presenter;

import android.util.SparseBooleanArray;

public interface IPositionContactPresenter extends IPresenter {
    int SUBMIT = 2; //提交
    int EXIT = 3;   //退出

    void onClickButton(int type, SparseBooleanArray checkedItems);

    void positionChange(String positionNo);
}
