package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;

import java.util.List;

public interface WarehouseView extends BaseView {
    void refresh();

    void setItemValue(int id, String s);

    void showOwners(List<Owner> owners, int selectedIndex);

    /**
     * showTargetWarehouses has the same parameter shape, and each is a separate method an
     * implementer must supply.
     */
    void showWarehouses(List<Warehouse> list, int selectedIndex);

    void setItemText(int id, String selectItem);

    void showGoods(List<Goods> items, boolean isListEmpty, boolean hasScored);

    void selectItem(int id);

    void showFilter(String filterCondition, String selectedSku);

    void setMode(int id);

    /**
     * This sits beside BaseView.setEmptyViewVisible, which takes the same single boolean, and both
     * must be implemented.
     */
    void setListEmpty(boolean isListEmpty);

    void setItemEnabled(int id, boolean isChecked);

    void setStatus(int id);
    void setType(int id);
    void showTasks(List<Task> taskList);

    /**
     * Six positional arguments end in four booleans, and swapping any two of them compiles.
     */
    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty, boolean hasScored, boolean isResetScroll, boolean isPullRefresh);

    void showTargetWarehouses(List<Warehouse> list, int selectedIndex);
}
