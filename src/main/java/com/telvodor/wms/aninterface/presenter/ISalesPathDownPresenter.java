/*
 * Extends IPresenter with int tags and callbacks for item removal, location and quantity text, a
 * spinner selection keyed by a boolean, and a dialog submit that carries a date.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * 路径盘点下架界面
 */
public interface ISalesPathDownPresenter extends IPresenter {
    //跳过上架
    int SUBMIT = 0;
    //下一商品
    int NEXT = 1;
    int SELECT1 = 3;
    //退出
    int EXIT = 4;
    int SELECT2 = 5;
    int SELECT_TASK = 6;
    int DELETE_TASK = 7;
    int CANCLE = 8;

    void delGoodsItemAt(int position);

    void positionChange(String positionNo);

    void numChange(String num);

    void spinnerpopSelect(boolean selectType, int position);

    void dialogSubmitSelect(int position, String date);
}
