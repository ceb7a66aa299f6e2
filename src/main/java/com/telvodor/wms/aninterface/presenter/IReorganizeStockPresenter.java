/*
 * Extends IPresenter with four int tags and row callbacks, each pairing a row index with a
 * quantity, a check state or a tag.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IReorganizeStockPresenter extends IPresenter {
    int ACTION_EXIT = 1;   //退出
    int SUBMIT = 2;
    int NEXT = 3;   //跳转下一单

    int SELECT = 0;

    void delGoodsItemAt(int position);

    void onPositionChanged(String text);

    void onGoodsNumChanged(int pos, String num);

    void onGoodsItemClick(int pos, boolean isChecked);

    void onClikItem(int pos, int tag);
}
