/*
 * Extends IPresenter with two tags, four text callbacks for goods number, barcode, name and spec,
 * and a goods number search.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * 商品库位查询
 */
public interface IPositionSearchPresenter extends IPresenter {

    int SELECT = 3;  //查询
    int EXIT = 2;   //退出

    void goodNoTextChange(String text);

    void bacodeTextChange(String text);

    void goodNameTextChange(String text);

    void specNameTextChange(String text);

    void searchGoodsNo();
}
