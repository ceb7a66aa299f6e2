/*
 * Declares three action codes and a callback that receives the new quantity text whenever it
 * changes.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ISpotCheckPresenter extends IPresenter {

    public static final int FINISH = 0;
    public static final int EXIT = 1;
    public static final int ITEM_CLICK = 2;

    public void numChange(String newValue);
}
