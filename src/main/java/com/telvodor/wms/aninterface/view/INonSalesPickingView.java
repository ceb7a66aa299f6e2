/*
 * Contract for a non-sales picking screen: it loads and refreshes a Goods list, shows order and
 * barcode texts, toggles fields, and prompts to continue a PickingOneOrder or to resume unfinished
 * Tasks.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickingOneOrder;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface INonSalesPickingView extends IView {
    /**
     * The hex codes are plain values 1 to 5, not bit masks, since 3 equals 1 OR 2.
     */
    int SUBMIT_VIS = 0x0001;
    int SKIP_VIS = 0x0002;
    int LINE_VIS = 0x0003;
    int ORDER_NO = 0x0004;
    int GOODS_BARCODE = 0x0005;


    void refrestList();

    void showFiled(String order_no, String goods_barcode);

    void initValue(List<Goods> mList, int type, boolean isChecked);//初始化ui
    void setVisable(int filed, boolean isVisiable);
    void popConntinueDialog(PickingOneOrder oneorder, String message);
    void showUnfinishDialog(List<Task> mList);

}
