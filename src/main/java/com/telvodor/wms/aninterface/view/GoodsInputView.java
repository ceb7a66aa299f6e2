package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * Manual goods input: list, typed number, fix flag, weight, info, errors and count.
 */
public interface GoodsInputView extends BaseView {
    void showInputGoods(List<Goods> goodsList, List<String> scanHistory, String inputedNumber, boolean isSuccess, boolean canFix);

    void showError(String msg, String errorLog);

    void showWeight(double weight);

    void showInfo(String message);

    void resetView();

    void updateCount(int currentPositionCount, boolean isSuccess);
}
