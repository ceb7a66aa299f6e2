/*
 * Declares six action codes from 0 to 5, a callback for quantity text, and a call that passes in a
 * device address string.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ITakeGoodsPresenter extends IPresenter{

    public static final int SUBMIT = 0 ;
    public static final int EXIT = 1;
    public static final int RESET = 2;
    public static final int PRINT = 3;
    public static final int SELECT_TEMPLATE = 4;
    public static final int SELECT_GOOD = 5;

    public void numChange(String num);

    void saveCurrentDeviceInfo(String address);
}
