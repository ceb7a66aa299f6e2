package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.List;

/**
 * Shelving screen: goods with previous and gift navigation, recommended positions, and separate
 * counters for positions and goods.
 */
public interface PositionView extends BaseView {
    void showGoodsHistory(List<String> scanHistory, DaoGoods currentGoods);

    void showDaoGoods(List<DaoGoods> goodsList, List<String> scanHistory, DaoGoods currentGoods, String inboundBarcode, boolean hasNextGift, boolean hasPre, int currentIndex);

    void showRecommendPositions(String barcode, List<Position> positionList, String recommendId, String operatePosition, boolean b, boolean scanTag, boolean isSpecifiedShelf, boolean needFixSnBatch);

    void setPositionText(String s);

    /**
     * Position count and goods count are reported through separate methods.
     */
    void updatePositionCount(int countNum, boolean isSuccess);

    void resetPosition();

    void updateCount(int currentPositionCount, boolean isSuccess);
}
