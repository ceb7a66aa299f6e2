/*
 * Extends IPresenter with int tags and two callbacks for the incoming order selection screen.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * 入库选单界面接口声明
 */
public interface IIncomingOrderSelectPresenter extends IPresenter {
    int SELECT = 0; //选中物品
    int SELECT1 = 1;
    int NEXT = 2;
    int SP_SEARCHTYPE = 5;  //切换搜索类型
    /**
     * Fills value 3, which keeps 0 to 6 distinct.
     */
    int SELECT2 = 3;
    int SELECT3= 4;
    int ORDER_NO = 6;  //输入商品调拨单号

    void delGoodsItemAt(int position);

    void orderTextChange(String text);
}
