/*
 * Declares calls that toggle submit and show goods with an int submit flag and a box string. They
 * also load one goods item with its index and pop the bind, continue, submit and unfinished-task
 * dialogs.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface IBatchSalesPickingView extends IView {
    int ET_GOODS_BARCODE =1;
    void setVisable(boolean isShowSubmit);
    void showGoodsList(int submitEnable, List<Goods> goodsList, String smartBox);
    void initValue(Goods itemsList, int selectGoodsIndex);
    void popBindBaskNoDialog();
    void popConntinueDialog(PickingOneOrder msg, String goodsNum, String pickNum);
    void popSubmitDialog();

    void showUnfinishDialog( List<Task> task);
}
