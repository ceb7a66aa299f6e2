/*
 * Declares four action codes from 0 to 3 and a callback that receives each scanned position
 * barcode.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ITourWarehouseReplenishPresenter extends IPresenter{

    public static final int REPLENISH=0;
    public static final int EXIT=1;
    public static final int NEXT_POSITION=2;
    public static final int ITEM_SELECT=3;


    public void positionChange(String barCode);
}
