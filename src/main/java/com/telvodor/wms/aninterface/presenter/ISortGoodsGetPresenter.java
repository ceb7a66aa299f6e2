/*
 * Declares three action codes and callbacks that delete the goods row at a position and react to
 * one checkbox toggle.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ISortGoodsGetPresenter extends IPresenter{

    public static final int SUBMIT = 0;
    public static final int SELECT = 1;
    public static final int SELECT1 = 2;

    public void delGoodsItemAt(int position);
    public void checkChange(boolean isChecked);

}
