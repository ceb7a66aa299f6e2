/*
 * Fills the PositionGroup, mode, replenish-zone and shortage-zone spinners of a
 * replenishment-setup screen, and toggles field visibility.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;

import java.util.List;

public interface IGoodUpSelectView extends IView {
    /**
     * Codes 0 to 7 are each used once, so the mode codes and the visibility codes never clash when
     * passed as one int.
     */
    int APPOINT = 0;
    int URGEN = 1;
    int DAILY = 2;
    int NORMAL_REPLENISH = 3;
    int TOUR_REPLENISH = 4;
    int VISIBLE_POSITION = 5;
    int VISIBLE_ZONE_REPLENISH = 6;
    int SHORTAGE_GOOD_NUM = 7; //区域补货商品缺货数量

    void initPositionGroupSpinner(List<PositionGroup> nList, int type);

    void initReplenishModle(List<String> nList, int type);

    void setVisible(int filed, boolean isVisiable);

    void initReplenishZoneSpinner(List<Position> nList,int type);

    void initShortageZoneSpinner(List<Position> nList,int type);

}
