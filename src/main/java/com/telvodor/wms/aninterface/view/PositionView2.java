package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

public interface PositionView2 extends BaseView {
    /**
     * This takes List<SelectListItem>, while PositionSelectView.showCargoAreas takes List<String>.
     * Both erase to List, so one class cannot implement both interfaces.
     */
    void showCargoAreas(List<SelectListItem> cargoAreaList, int selectedIndex);

    void showPositionGroups(List<PositionGroup> positionGroupSelectList, int selectedIndex);

    void showPositions(List<Position> positionList, int selectedIndex);

    void setItemChecked(int id, boolean isChecked);

    void showTargetPositions(List<Position> positionList, int selectedIndex);
}
