/*
 * Declares nine id codes from 0 to 8, and calls that toggle visibility, show goods text, and show
 * a goods item with a count, a PickListBox and a super-pick flag. They also list positions as
 * strings and end all.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;

import java.util.List;

public interface IBigOrderSalesPickView extends IView{

    public static final int POSITION = 0;
    public static final int GOODSNO = 1;
    public static final int GOODSNUM = 2;
    public static final int BOXINDEX = 3;
    public static final int ALLNUM = 4;
    public static final int OLDNO = 5;
    public static final int TV_ORDERNO = 6;
    public static final int TV_COLLECT_AREA = 7;
    public static final int LLBARCODE = 8;

    /**
     * setPositionVisbale takes no id, unlike setVisable, which chooses its target by one of the
     * codes above.
     */
    void setPositionVisbale(boolean isShow);

    void showField(String goodsSn, String goodsNum);

    void popShowPosition(List<String> strings);

    void setVisable(int id, boolean isShow);

    void showGoodsInfo(Goods goods, int num,PickListBox box,boolean isSuperPick);

    void endAll();
}
