package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

/**
 * The take-down screen of 拣货上架1 (GoodDownUpNewFragment), as ReplenishPresenter drives it.
 */
public interface PositionAdjustView extends BaseView {
    void setScanPanelsVisibility(int visibility);

    void showPositionDialog(int type, List<Goods> dataList);

    void setInputText(int type, String text);

    void showConfirmDialog(String title, List<Goods> dataList, AdjustResponse changeOption, int val, String t, Goods goods);

    /**
     * mode is an int before the boolean, and both are positional.
     */
    void showGoodsList(List<Goods> dataList, List<String> names, int mode, boolean isStockTake);

    void clearGoodsList();

    void setButtonVisible(int type, boolean isVisible);

    void setInfoTexts(String positionText, String goodText);

    void showDeleteTaskDialog(int type);

    void showUnFinishedSales(List<Task> saleList);

    void showStockDetail(List<Goods> list);

    void showPositionGroupPicker(List<PositionGroup> positionGroupList, int selectedIndex);

    void showSpinnerDialog(int val, String msg);

    void setPopupEnabled(boolean enable);

    void showSubmitDialog(int type, String msg, boolean cancelable, boolean isLastRecord);

    void setPositionNames(List<String> names);

    /** Asks which; 确定 hands it to the presenter's onTabSelected. */
    void showConfirmDialog(int which, String message);

    void showLoadingView(boolean canCancel);
}
