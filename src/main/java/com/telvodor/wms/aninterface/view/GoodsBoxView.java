package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;

import java.util.HashMap;
import java.util.List;

/**
 * Boxing screen. showBoxInfo takes boxes keyed by String, weight and price as doubles, and flags
 * for new goods and new details.
 */
public interface GoodsBoxView extends BaseView {
    void showBoxInfo(Goods goods, List<String> scanHistory, HashMap<String, Box> boxMap, boolean isSN, double weight, double price, boolean allowMoreBox, int index, String remark, int currentVal, int checkedVal, String title, String id, boolean isNewGoods, boolean isNewDetail, List<String> scanBatch);

    void resetView();

    void showGoodsList(List<Goods> goodsList, List<String> scanHistory, boolean canEditBox, boolean fromHistory, boolean index);

    void onExecuteGoods(int executeType, List<Goods> goodsList);

    void updateCount(int countNum, boolean isSuccess);
}
