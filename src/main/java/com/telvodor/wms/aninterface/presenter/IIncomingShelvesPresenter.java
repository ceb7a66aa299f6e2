/*
 * Extends IPresenter with int tags and callbacks for the incoming shelving screen.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * 入库/上架界面接口
 */
public interface IIncomingShelvesPresenter extends IPresenter {
    int POSITION_NO = 0;    //输入库位号
    int BACK = 1;   //返回
    int SELECT_POSITION = 3; //切换推荐库位或所有库位
    int RESET = 5;

    void changeNum(String num);

    void Reset();

    void Submit();

    void afterSelectGoods(int position, String goodsNo, double num);

    /**
     * This has the same signature as the IPresenter method, so redeclaring it changes nothing for
     * implementers.
     */
    @Override
    void onItemClick(int position, int tag);
}
