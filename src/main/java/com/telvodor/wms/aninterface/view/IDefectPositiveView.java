/*
 * Contract for a defect-handling screen: it loads and refreshes a Goods list, ends the screen, and
 * raises dialogs for remarks, goods deletion, Position choice and unfinished Tasks.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface IDefectPositiveView extends IView {
    /**
     * The six codes run from 0 to 5 with no repeats, so each one names a single field or step.
     */
    int FIELD1 = 0;
    int FIELD2 = 1;
    int NEXT = 2;
    int POS_BARCODE = 3;
    int GOOD_BARCODE = 4;
    int TO_NEXT = 5;

    void initValue(List<Goods> mList, int type, boolean isNext, boolean
            isNumChange);//初始化ui
    void refreshList();
    void endAll();
    void popRemarkDialog(int position, String title, String remark);// 弹出备注框
    void popGoodsDeleteConfirmDialog(int position, String position_code);//商品删除确认
    void popPositionSelectDialog(List<Position> positionList);//弹出位置选择框框
    void popUnfinshSales(List<Task> goodsList);//弹出未完成任务询问框
    void popDeleteTask(int postion);//弹出是否删除某条未完成任务提示
}
