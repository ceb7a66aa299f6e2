/*
 * Declares six id codes from 0 to 5, and calls that toggle visibility by id, show two text values,
 * load one goods item with its index and a two-dimension flag, and end all.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

public interface IBigOrderPickingView extends IView {

    public static final int POSITION_NO = 0;
    public static final int GOOD_NO = 1;
    public static final int GOOD_NUM = 2;
    public static final int BIGOREDER_NO = 3;
    public static final int COLLECTAREA = 4;
    public static final int LLBARCODE = 5;

    public void setVisable(int id, boolean isVisiabled);

    public void setShowText(String stringCollectAreaName, String stringCollectAreaLine);

    public void initValue(Goods goods, int selectedGoodsPosition, boolean isTwoDimension);

    public void endAll();
}
