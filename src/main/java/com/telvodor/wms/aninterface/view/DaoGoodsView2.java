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
    void refresh();

    void showSelectList(List<SelectListItem> orders);

    void showGoods(DaoGoods goodsInfo, int version);

    void showFixedBarcode(String fixedBarcode);

    void showTitle(String sameTitle);

    /**
     * This takes a DaoGoods, unlike the Goods used elsewhere. The three ints are adjacent
     * positional arguments.
     */
    void showGoodsPrompt(String skuCode, DaoGoods first, int i, int size, String barcode);

    void setItemText(int id, String s);

    void showFilter(String filterCondition, String newSearch);

    /**
     * There are twenty-two positional arguments, with runs of doubles, booleans and ints.
     * Misordering among same-typed neighbours compiles silently.
     */
    void showGoodsDetail(DaoGoods currentGoods, List<String> hasBatchSelectList, List<DaoBox> hasBatchBoxList,
              List<String> hasProduceSelectList, boolean hasFocus, Owner defaultUser,
              boolean isYrrkDl, String warehouse_code, Business selectedBusiness,
              double arrQty, double arrPreInqty, boolean isCompanyDefaultUser, double firstQty, double secondQty, boolean isSingle, Warehouse currentWarehouse,
              boolean enablePositionManagement, boolean isForceBatch, int orderType, String ownerQuery, int changeQtyMode, int defaultSkinId);

    /**
     * The elements are DaoGoods, while showGoodsItems takes Goods, so the two lists are not
     * interchangeable. Five booleans are distinguished only by position.
     */
    void showGoodsList(List<DaoGoods> items, List<String> selectItems, boolean isListEmpty, boolean hasScored, boolean isHidePromption, boolean tagDetailLoadListFromSql,boolean isSelect);

    void setChanged(boolean changed);

    void showHint(String stringStr);

    /**
     * This takes Goods rather than DaoGoods, and its three booleans are positional.
     */
    void showGoodsItems(List<Goods> items, boolean isListEmpty, boolean hasScored,boolean isGreaterThanZero);
}
