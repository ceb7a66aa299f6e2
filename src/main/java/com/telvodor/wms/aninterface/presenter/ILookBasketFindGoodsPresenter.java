/*
 * Adds only four int tags, valued 0 to 3, to IPresenter.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ILookBasketFindGoodsPresenter extends IPresenter {
    int FINSH = 0;
    int EXIT = 1;
    int SELECT = 2; //选中物品
    int PRINT = 3;
}
