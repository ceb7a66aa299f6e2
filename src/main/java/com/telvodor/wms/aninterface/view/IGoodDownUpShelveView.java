/*
 * Contract for a shelving screen: it loads a Goods list with a current flag, refreshes it, shows
 * position and barcode texts, and offers a Position switch.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;

import java.util.List;

public interface IGoodDownUpShelveView extends IView {
    int POSITION = 0;
    int BARCODE = 1;
    int POSITION_LABEL = 2;
    int GOOD_LABEL = 3;

    void initVlaue(List<Goods> mList, int type, boolean isCurrent);

    void refreshList();

    void showFiled(String position, String barcode);

    void popSwitchDialog(String goodsId,Position position);//弹出更换位置框
}
