/*
 * Lets a presenter drive a business-list screen: the list with its current index, updates with a
 * colour and a finish flag, bill-type choices, a delete dialog, unfinished tasks, multi-select,
 * search text, per-field errors and menu switches.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface BusinessView extends BaseView {
    void showBusinessList(List<Business> businessList, List<String> itemInfo, int currentIndex);

    void showBillTypes(List<SelectListItem> groups, int addedColor);

    void updateBusinessList(List<Business> businessList, int changeColor, boolean finish);

    void showDeleteDialog(int changeColor);

    void showUnfinishedSales(List<Task> taskList, String tip, String toastMsg);

    void showMultiSelect(List<SelectListItem> items, int selectIndex);

    void setSearchText(String message);

    void showFieldError(int key, String error);

    void setMenuData(boolean[] menuControls, String ow);
}
