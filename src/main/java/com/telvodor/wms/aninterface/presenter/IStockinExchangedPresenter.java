/*
 * Declares action codes, with the value 2 left unassigned, and a callback that receives the goods
 * quantity text as it is entered.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IStockinExchangedPresenter extends IPresenter{

    public static final int SUBMIT=0;
    public static final int SELECT=1;
    public static final int DELETE=3;
    public static final int EXIT=4;
    public static final int SELECTPOSITION=5;

    public void onGoodsNumChanged(String num);
}
