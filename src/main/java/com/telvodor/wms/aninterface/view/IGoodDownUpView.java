/*
 * Contract for a move-down and move-up screen. It loads and refreshes a Goods list, fills a
 * PositionGroup spinner, and sets field texts and visibility. It raises dialogs for submit,
 * refresh, shortages, unfinished Tasks and device switches.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface IGoodDownUpView extends IView {
    /**
     * Codes 0 to 2 are each used once.
     */
    int POSITON = 0;
    int BARCODE = 1;
    int POSITION_GROUP = 2;

    void initvalue(List<Goods> mList, int type);//初始化ui
    void refreshList();
    void refreshFirst(boolean isCurrent);
    void refreshShowWhcih(int postion);
    void initSpinner(List<PositionGroup> mlist,int type);//初始化货位组下拉框
    void popDialogSubmit(int status,String recommendPosition,boolean
            isHavePositionName);//弹出源位置未勾选是否提交提示
    void popSpinnerfresh(int status,String recommendPosition);//弹出目的位置刷新
    void popUnfinshSales(List<Task> goodsList);//弹出未完成任务询问框
    void popDeleteTask(int postion);//弹出是否删除某条未完成任务提示
    void popShowShortGoods(int type ,List<Goods>goods);//弹出商品短缺提示框
    void showFiled(String position, String barcode);
    void setVisable(int filed, boolean isVisiable);

    /**
     * One call carries everything this dialog takes: a title, the Goods list, the AdjustResponse,
     * a type code, a barcode string and the current Goods.
     */
    void popSwitchDevice(String title, List<Goods>data, AdjustResponse
            adjustResponse, int type, String barcode, Goods good);

    void setPositionInput(int status);
}
