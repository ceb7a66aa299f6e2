package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

/**
 * This has the same methods and signatures as PositionGroupSelectView, with no shared parent, so
 * edits must be made to each.
 */
public interface PositionGroupView extends BaseView {
    void refresh();

    void showFilter(String original, String destination);

    void showTasks(List<Task> taskList);

    void showGoods(List<Goods> items);

    void showPositionGroups(List<PositionGroup> data, int selectedIndex);

    void selectItem(int id);

    /**
     * The two trailing booleans are told apart only by position.
     */
    void updateItem(int id, String newItem, boolean isSingle, boolean lessOne);

    void showBarcodes(List<String> orderList);

    void setListEmpty(boolean isListEmpty);

    void showGoodsList(List<Goods> items, List<String> selectItems);

    void showSelectedGoods(List<Goods> items);

    void setItemText(int id, String print);

}
