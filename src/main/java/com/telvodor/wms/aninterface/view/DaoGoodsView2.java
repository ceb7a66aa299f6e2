/*
 * Declares a goods screen built on the DaoGoods and DaoBox beans: goods list refresh and init,
 * position, date, restore and message dialogs, an SN scan popup, a stock popup, and menu, button
 * and back controls.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.List;

public interface DaoGoodsView2 extends BaseView {
    void refreshGoodsList();

    void showPositionSelect(List<SelectListItem> orders);

    void showDateDialog(DaoGoods goodsInfo, int version);

    void showMessageDialog(String fixedBarcode);

    void showRestoreDialog(String sameTitle);

    /**
     * i and size are adjacent ints, so swapping them still compiles.
     */
    void showDateContinueDialog(String skuCode, DaoGoods first, int i, int size, String barcode);

    void showScanResult(int id, String result);

    void setOrderInfo(String filterCondition, String newSearch);

    /**
     * Twenty-two positional arguments; the adjacent doubles arrQty and arrPreInqty, or firstQty
     * and secondQty, and the ints changeQtyMode and defaultSkinId, can be swapped without a
     * compile error.
     */
    void showScanSnPopup(DaoGoods currentGoods, List<String> hasBatchSelectList, List<DaoBox> hasBatchBoxList,
              List<String> hasProduceSelectList, boolean hasFocus, Owner defaultUser,
              boolean isYrrkDl, String warehouse_code, Business selectedBusiness,
              double arrQty, double arrPreInqty, boolean isCompanyDefaultUser, double firstQty, double secondQty, boolean isSingle, Warehouse currentWarehouse,
              boolean enablePositionManagement, boolean isForceBatch, int orderType, String ownerQuery, int changeQtyMode, int defaultSkinId);

    /**
     * The elements are DaoGoods, while showStockInfoPopup takes Goods, so the two lists are not
     * interchangeable. Five booleans are distinguished only by position.
     */
    void initGoodsList(List<DaoGoods> items, List<String> selectItems, boolean isListEmpty, boolean hasScored, boolean isHidePromption, boolean tagDetailLoadListFromSql,boolean isSelect);

    void setSelectMode(boolean changed);

    void showBatchInputDialog(String stringStr);

    void showStockInfoPopup(List<Goods> items, boolean isListEmpty, boolean hasScored,boolean isGreaterThanZero);

    void showDeleteConfirmDialog(int pos, String title);

    /**
     * Same signature as setMenuData in BatchView, so one implementation can serve both.
     */
    void setMenuData(boolean[] menuControls, String ow);

    void setButtonEnabled(boolean enabled);

    void setBackEnabled(boolean enabled);
}
