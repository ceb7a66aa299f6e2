/*
 * Declares action codes and a callback that receives each scanned barcode as a string.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ISortGoodsPresenter extends IPresenter{

    public static final int EXIT = 0;
    public static final int SUBMIT = 1;
    public static final int SELECT = 2;
    public static final int RESET = 3;
    public static final int PRINT = 4;
    /**
     * SHOWDIALOG is 6, and no constant in this interface has the value 5.
     */
    public static final int SHOWDIALOG = 6;

    public void barcodeChange(String barcode);


}
