/*
 * Extends IPresenter with int tags and callbacks for goods and quantity text, a child quantity for
 * each row and deleting goods by index.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * @description 良品转不良品
 */
public interface IPostivetoDefectPresenter extends IPresenter {
    int SELECT_ITEM = 0;
    int SELECT_POSITION = 1;
    int DELETE = 3;
    int SUBMIT = 4;
    int EXIT = 5;
    int NEXT = 6;
    int TODEFECT = 7;
    int REMARK = 10;
    void goodsChange(String value);
    void childNumChange(int position, String num);
    void numChange(String value);
    void deleteGoods(int pos);
}
