/*
 * Declares the result list, owner search, position, type and mode dropdowns, tab visibility and a
 * dropdown selection callback.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

/**
 * The stock-take selection screen (PositionInventorySelectNewFragment), as StocktakePresenter
 * drives it.
 */
public interface PositionInventoryView extends BaseView {
    void refreshResultList();

    void showOwnerSearch(List<Owner> data);

    /**
     * The three dropdown methods share one (List<SelectListItem>, int) shape, so a call to the
     * wrong one still compiles.
     */
    void showPositionDropdown(List<SelectListItem> data, int selectedIndex);

    void showTypeDropdown(List<SelectListItem> data, int selectedIndex);

    void showModeDropdown(List<SelectListItem> data, int selectedIndex);

    void showResultList(List<PositionInventoryResponse> inventoryList);

    /**
     * visible is a View visibility constant.
     */
    void setTabVisibility(int id, int visible);

    /**
     * Takes two ints, id then index, which can be swapped without a compile error.
     */
    void onDropdownSelected(int id, int index);
}
