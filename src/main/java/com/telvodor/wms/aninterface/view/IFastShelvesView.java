/*
 * Contract for a fast shelving screen. It loads a Goods list with scan-state flags and refreshes
 * it. It fills Position, position-type and CargoArea spinners, and raises dialogs for recommended
 * or switched positions, source refresh, goods deletion and unfinished Tasks.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.RecommendPosition;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface IFastShelvesView extends IView {
    /**
     * Codes 0 to 5 are each used once.
     */
    int GOODS_BARCODE = 0;
    int POSITION_BARCODE = 1;
    int EXCHNAGE_IMAGE = 2;//交换位置图片
    int LABLE1 = 3;
    int LABLE2 = 4;
    int ET_FROM_POSITION = 5;

    void initValue(List<Goods> mlist, int type, boolean isNext, boolean
            isInPostionBarCode, boolean isNumChange, boolean isC1, boolean
                           isC2);//初始化ui
    /**
     * Two refresh calls differ only in letter case and argument: refreshList takes an int rows and
     * reFreshList takes nothing, so a caller must name the right one.
     */
    void refreshList(int rows);
    void reFreshList();
    void popRecommendPositionDialog(String goodsId,RecommendPosition
            position);
    void popSwitchDialog(String goodsId,Position position);//弹出更换位置框
    void popFromSpinnerfresh(int type,String message);//弹出源位置刷新
    void popUnfinshSales(List<Task> goodsList);//弹出未完成任务询问框
    void popDeleteTask(int postion);//弹出是否删除某条未完成任务提示
    void refreshFirstScanGood(boolean isC1);
    void popdelectGoods(int postion, String position_code);//商品删除确认
    void initSpinner(List<Position> mList, int type);

    void setVisable(int field, boolean isVisiable);

    void showFiled(String field1, String field2);

    void initPositionTypeSpinner(List<String> mList, int type);

    void initGoodsAreaSpinner(List<CargoArea> mList, int type);//初始化货区下拉框
}
