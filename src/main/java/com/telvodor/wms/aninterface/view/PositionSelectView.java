/*
 * Declares area and group options, section visibility, messages by id, from and to position lists
 * and a loading view.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;

import java.util.List;

public interface PositionSelectView extends BaseView {
    void showAreaOptions(List<String> cargoAreaList, int selectedIndex);

    void showGroupOptions(List<PositionGroup> positionGroupSelectList, int selectedIndex);

    void setSectionVisible(int id, boolean isChecked);

    /**
     * Overloads BaseView's showMessage(String) with an int id.
     */
    void showMessage(int id, String value);

    void showFromPositions(List<Position> positionList, int selectedIndex);

    void  showToPositions(List<Position> positionList, int selectedIndex);

    void showLoadingView(boolean canCancel);
}
