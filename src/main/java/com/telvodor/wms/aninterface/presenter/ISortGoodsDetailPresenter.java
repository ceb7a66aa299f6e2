/*
 * Declares two action codes and an item-click callback that carries a row position and the index
 * of the chosen option.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ISortGoodsDetailPresenter extends IPresenter {

    public static final int SELECT = 0;
    public static final int EXIT = 1;

    public void onItemClick(int position, int which);
}
