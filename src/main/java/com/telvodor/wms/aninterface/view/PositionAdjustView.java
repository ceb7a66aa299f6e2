package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

/**
 * This declares exactly the same methods and signatures as AdjustView. The two are not related by
 * inheritance, so a change to one is not applied to the other.
 */
public interface PositionAdjustView extends BaseView {
    void refresh();

    void showFilter(String source, String target);

    void showTasks(List<Task> taskList);

    void showGoods(List<Goods> items);

    void showPositionGroups(List<PositionGroup> data, int selectedIndex);

    void deleteItem(int id);

    void setItemValue(int id, String newValue);

    void setItemChecked(int id, boolean isChecked);

    void updateGoodsAt(int id, List<Goods> items);

    void selectItem(int id);

    void updateItem(int id, String original, boolean hasScore, boolean hasGoods);

    /**
     * moveQty is an int while the other quantities are carried inside objects. All six arguments
     * are positional.
     */
    void showAdjustResult(String position, List<Goods> items, AdjustResponse data, int moveQty,
            String selectedSrc, Goods selectedGoods);

    void setListEmpty(boolean isListEmpty);

    void showBarcodes(List<String> orderedBarcodes);

    void showGoodsList(List<Goods> items, List<String> selectItems, int adjustCounts, boolean moveChecked);
}
