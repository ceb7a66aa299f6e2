/*
 * Declares nine consecutive action codes from 0 to 8, plus callbacks for a row checkbox toggle and
 * for changes to the quantity text.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IStockoutExaminePresenter extends IPresenter {

    public static final int EXIT = 0;
    public static final int CHECK = 1;
    public static final int RESET = 2;
    public static final int SIGN = 3;
    public static final int SELECT = 4;
    public static final int EXAMINE = 5;
    public static final int FREEZE = 6;
    public static final int TOTALRESET = 7;
    public static final int SCAN_WEAK_SN = 8;

    /**
     * position is the index of the row whose checked state changed to ischecked.
     */
    public void checkChange(int position, boolean ischecked);

    public void numChage(String string);
}
