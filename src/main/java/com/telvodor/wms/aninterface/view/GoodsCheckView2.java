/*
 * Declares the calls that fill in note and field texts, visibility and enable flags, the goods
 * list, batch, stock detail, SN and box popups, owner and multi-select lists, and delete and
 * confirm dialogs.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

/**
 * The quick stock-out screen of the route 快速出库1 (FastStockoutNewFragment) as StockoutPresenter
 * drives it.
 */
public interface GoodsCheckView2 extends BaseView {
    void setNoteTexts(String noteText, String noteValue);

    void setViewVisible(int id, boolean visible);

    void setContentEnabled(int id, boolean enable);

    void setFieldText(int id, String value);

    void showRemarkDialog(String title);

    /**
     * Three booleans follow the list; their order is checked only by type.
     */
    void showBatchPopup(List<Goods> list, boolean addBatch, boolean forceNum, boolean hasGift);

    /**
     * showDate and showBatch come before the int position and showDecimal after it, so the
     * booleans are checked only by type.
     */
    void showStockDetailPopup(List<Goods> list, boolean showDate, boolean showBatch, int position, boolean showDecimal);

    void showDeleteConfirmDialog(int index, String message);

    /**
     * Counterpart of showSnInputPopup.
     */
    void dismissSnInputPopup();

    void loadData();

    void showSnInputPopup(Goods goods, String snCode);

    void showSnDetailPopup(Goods goods, List<Box> boxes, List<String> boxSnLocationCodes);

    void showSwitchPositionDialog(String tip, String oldCode, Goods goods);

    void showGoodsList(List<Goods> goodsList, List<String> tags, boolean showBatch, boolean showBatchSelect, boolean showNum);

    void setSelectAll(boolean isSelect);

    void scrollToTop();

    void showMultiSelectPopup(List<SelectListItem> list, String itemSelect, List<Business> mSelectList, String value, int choiceMode);

    void setOwnerList(List<Owner> list, int index);

    void showBoxSelection(Goods goods, List<String> labels, String boxNum, boolean partOnly);

    void showLoadingView(boolean canCancel);

    void popConfirmDialog(int which, String message);
}
