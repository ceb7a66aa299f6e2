package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * Weighing screen: goods, scan history, typed number, measured weight and count.
 */
public interface GoodsWeighView extends BaseView {
    void showWeighGoods(Goods goods, List<String> scanHistory, String inputedNumber, boolean isFirst);

    void showWeight(double weight);

    void showInfo(String message);

    void updateCount(int currentPositionCount, boolean isSuccess);
}
