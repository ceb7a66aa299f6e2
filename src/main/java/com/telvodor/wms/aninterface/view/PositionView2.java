/*
 * Declares mode and position group pickers, count texts, layout visibility, replenish and
 * out-of-stock area pickers and a loading view.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

/**
 * The replenishment selection of 拣货上架1 (GoodDownUpSelectNewFragment), as StockReplenishPresenter
 * drives it.
 */
public interface PositionView2 extends BaseView {
    void showModePicker(List<SelectListItem> items, int selectedIndex);

    void showPositionGroupPicker(List<PositionGroup> positionGroupList, int selectedIndex);

    void setCountText(int type, String countText);

    void setLayoutVisibility(int type, boolean isVisible);

    /**
     * Same (List<Position>, int) shape as showOutOfStockAreaPicker, so the two can be confused
     * without a compile error.
     */
    void showReplenishAreaPicker(List<Position> positionList, int selectedIndex);

    void showOutOfStockAreaPicker(List<Position> positionList, int selectedIndex);

    void showLoadingView(boolean canCancel);
}
