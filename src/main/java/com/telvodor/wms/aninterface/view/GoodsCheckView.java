package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * Goods check screen; showCheckGoods also says whether the list is a sub-item list.
 */
public interface GoodsCheckView extends BaseView {
    void showCheckGoods(List<Goods> goodsList, List<String> goodsScanHistory, boolean isSnGoodsContinueCheck, boolean isNormalGoodsContinueCheck, boolean isNumEditable, boolean isSubItemList);

    void showRemind(String remind, String command);

    void updateCount(int countNum, boolean isSuccess);

    void resetView();

    void setFinishCount(int finishCount);
}
