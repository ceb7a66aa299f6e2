/*
 * Declares the calls a view makes into this presenter: it is started from a Bundle, and it gets
 * each scanned position barcode and the quantity text of each row. It also clears one Position's
 * adjusted count.
 */
package com.telvodor.wms.aninterface.presenter;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Position;

public interface IShelveOneGoodsPresenter extends IPresenter{

    public static final int SUBMIT=0;
    public static final int SELECT=1;
    /**
     * No code here has the value 2, so EXIT is 3 and SELECT1 is 4.
     */
    public static final int EXIT=3;
    public static final int SELECT1=4;

    public void initValue(Bundle bundle);
    public void positionChange(String barCode);

    public void childNumChange(int position, String num);

    public void numChange(int position, String numStr);

    void clearAdjustNum(Position position);
}
