/*
 * Declares three text field codes, 0 to 2, and a call that shows a chosen goods item with a chosen
 * count.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

public interface ICombineBoxView extends IView {

    public static final int TV_MAINBARCODE=0;
    public static final int TV_AUXILIARYBARCODE=1;
    public static final int TV_AUXILIARYBOXNUM=2;

    void initGoodsInfo(Goods selectGoods, int selectNum);
}
