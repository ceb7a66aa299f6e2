/*
 * Declares the calls that fill a stock-out screen: business selection, stock, stock detail and
 * batch dialogs, an SN code dialog, the owner list, texts, spinner and view visibility, counts,
 * editability, the goods list, remark and box prompts, and confirm dialogs.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

/**
 * The quick stock-out screen (FastStockoutFragment) as StockOutPresenter drives it.
 */
public interface GoodsExamineView extends BaseView {
    void showBusinessSelect(List<SelectListItem> selectItems, String titleText, List<Business> businessItems,
                            String selectId, int height);

    /**
     * Overloads BaseView's showStockDialog(StockResponse, List, String); this form takes a Goods
     * and its Box list.
     */
    void showStockDialog(Goods goods, List<Box> boxList, List<String> labels);

    void showDeleteConfirm(int position, String message);

    void showSwitchPosition(String hint, String locationNo, Goods goods);

    void showStockDetail(List<Goods> data, boolean goodsStatus, boolean created, int position, boolean showImage);

    void showSnCodeDialog(Goods goods, String snCode);

    /**
     * Counterpart of showSnCodeDialog.
     */
    void dismissSnDialog();

    void setOwnerList(List<Owner> ownerList, int selection);

    void clearSelection();

    void setTextByType(int type, String text);

    /**
     * setSpinnerVisible and setViewVisible share the (int, boolean) shape, so calling the wrong
     * one still compiles.
     */
    void setSpinnerVisible(int type, boolean visiable);

    void setViewVisible(int type, boolean visiable);

    void setCountText(String typeCount, String total);

    void setEditable(boolean editable);

    void showGoods(List<Goods> goodsList, List<String> labels, boolean showEndLocation, boolean showExpire,
                   boolean showQuantityInput);

    /**
     * Three booleans follow the list, checked only by position.
     */
    void showSelectBatchDialog(List<Goods> data, boolean canUseExpiredBatch, boolean considerBatch, boolean isResidence);

    void showRemarkDialog(String orginalRemark, List<ExamineWork> examineWorks);

    void scrollToTop();

    void showBoxPrompt(Goods goods, List<String> labels, String boxNum, boolean partOnly);

    void showLoadingView(boolean canCancel);

    void popConfirmDialog(int which, String message);
}
