/*
 * View contract for sorting goods into boxes: initValue loads the box list, showGoodsInfo and
 * refreshIndex move between goods by position, and dialogs handle submit or print.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;

import java.util.List;

public interface ISortGoodsView extends IView{
    /**
     * These ints are distinct only within this interface; other views reuse the same values.
     */
    int TEXT1 = 0;
    int GOODSNO = 1;
    int BOXNO = 2;
    int EXAMINE_WORK = 3;

    void refreshList();

    void showField(String key, String value);

    void popSubmitDialog(String title);

    void popPrintOrSubmitDialog(String message);

    void setVisable(boolean visable);

    void showGoodsInfo(Goods current_good,int position, boolean auto_audit);

    void initValue(List<PickListBox> pick_list_boxes);

    void refreshIndex(int index);
}
