/*
 * Declares action and field codes that start at 1 rather than 0. It also declares a search call
 * that takes a position barcode and a current-page flag, and a submit call that receives a
 * SparseBooleanArray of per-index flags.
 */
package com.telvodor.wms.aninterface.presenter;

import android.util.SparseBooleanArray;

public interface IStockDetailPresenter extends IPresenter{


    public static final int SELECT = 1;
    public static final int EXIT = 2;
    public static final int CANCLE = 3;
    public static final int EXCHANGE = 4;
    public static final int POSITION_NAME= 5;
    public static final int GOODS_NAME = 6;

    public void searchClick(String positionBarCode, boolean currentPage);

    void toSubmit(SparseBooleanArray boolResponse);
}
