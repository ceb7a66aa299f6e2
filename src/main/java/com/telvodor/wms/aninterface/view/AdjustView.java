package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

/**
 * This has the same methods and signatures as PositionAdjustView, with no shared parent, so edits
 * must be made to each.
 */
public interface AdjustView extends BaseView {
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

    void showAdjustResult(String position, List<Goods> items, AdjustResponse data, int moveQty,
            String selectedSrc, Goods selectedGoods);

    void setListEmpty(boolean isListEmpty);

    void showBarcodes(List<String> orderedBarcodes);

    /**
     * adjustCounts is an int before the boolean, and both are positional.
     */
    void showGoodsList(List<Goods> items, List<String> selectItems, int adjustCounts, boolean moveChecked);
}
