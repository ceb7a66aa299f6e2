/*
 * Declares view refresh, input text, owner and out and target warehouse lists, confirm, delete and
 * batch dialogs, count info, item removal and refresh, edit mode, visibility, unfinished tasks and
 * the goods list.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;

import java.util.List;

public interface WarehouseView extends BaseView {
    /**
     * Redeclares BaseView's refreshView with the same signature.
     */
    void refreshView();

    void setInputText(int id, String text);

    void setOwners(List<Owner> owners, int selectedIndex);

    void setOutWarehouses(List<Warehouse> list, int selectedIndex);

    void showConfirmDialog(int what, String message);

    void showDeleteGoodsDialog(int index, String goodsDesc);

    void showBatchDialog(List<Goods> items, boolean isListEmpty, boolean hasScored);

    void showDeleteTaskDialog(int id);

    void setCountInfo(String filterCondition, String selectedSku);

    void removeItem(int id);

    void setEditMode(boolean isListEmpty);

    void setViewVisible(int id, boolean isChecked);

    /**
     * Takes only an id, unlike setViewVisible, which also takes a flag.
     */
    void setLayoutVisibility(int id);
    void refreshItem(int id);
    void showUnfinishedTasks(List<Task> taskList);

    /**
     * Four booleans follow the two lists, checked only by position.
     */
    void showGoods(List<Goods> items, List<String> selectItems, boolean isListEmpty, boolean hasScored, boolean isResetScroll, boolean isPullRefresh);

    void setTargetWarehouses(List<Warehouse> list, int selectedIndex);
}
