package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;

import java.util.List;

public interface PositionSelectView extends BaseView {
    /**
     * This takes List<String>, while PositionView2.showCargoAreas takes List<SelectListItem>. Both
     * erase to List, so one class cannot implement both interfaces.
     */
    void showCargoAreas(List<String> cargoAreaList, int selectedIndex);

    void showPositionGroups(List<PositionGroup> positionGroupSelectList, int selectedIndex);

    void setItemChecked(int id, boolean isChecked);

    void showPositions(List<Position> positionList, int selectedIndex);

    void  showTargetPositions(List<Position> positionList, int selectedIndex);
}
