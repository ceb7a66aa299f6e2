package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * View for acting on goods lists: item updates, finished count, and a count with its success flag.
 */
public interface GoodsActionView extends BaseView {
    void updateGoods(List<Goods> goodsList);

    void setFinishCount(int finishCount);

    void showRemind(String remind, String command);

    void showGoodsList(List<Goods> goodsList, List<String> scanHistory, boolean isSnGoodsContinueQuality, boolean isNormalGoodsContinueQuality, boolean isNumEditable);

    void updateCount(int countNum, boolean isSuccess);

    void resetView();
}
