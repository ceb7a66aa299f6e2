package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

public interface PositionInventoryView extends BaseView {
    void refresh();

    void showOwners(List<Owner> data);

    void showAreaList(List<SelectListItem> data, int selectedIndex);

    void showTypeList(List<SelectListItem> data, int selectedIndex);

    void showModeList(List<SelectListItem> data, int selectedIndex);

    void showInventory(List<PositionInventoryResponse> inventoryList);

    /**
     * This takes an int, unlike the boolean setItemEnabled in other views. A class implementing
     * one of those as well gets two overloads.
     */
    void setItemEnabled(int id, int enable);

    void setItemStatus(int id,int status);
}
