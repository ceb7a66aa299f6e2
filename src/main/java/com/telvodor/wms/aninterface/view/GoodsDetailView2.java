package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.HashMap;
import java.util.List;

public interface GoodsDetailView2 extends BaseView {
    void setItemEnabled(int point, boolean value);

    void showTitleMessage(String stringStr, String sign);

    void updateGoodsList(int defaultBtnIndex, List<Goods> list);

    /**
     * There are sixteen positional arguments, with runs of doubles, ints and booleans, and a
     * misordered pair of the same type compiles silently. unselectItems must be a HashMap, not
     * just any Map.
     */
    void showGoodsDetail(Goods goods, List<String> selectItems, HashMap<String, Box> unselectItems, boolean containSelectedItem,
            double orderQty, double referenceQty, boolean isCompanyDefaultUser, int warehouseId, String defaultWorkMode,
            int defaultSkinId, int changeQtyMode, String ownerQuery, String asnQuery,
            boolean enablePositionManagement, boolean activeRFID, List<String> cargoList);

    void setItemChecked(int itemIndex, boolean refresh);

    void showText(String stringStr);

    /**
     * The two trailing booleans are told apart only by position.
     */
    void showAllGoods(List<Goods> all, List<String> icons, boolean hasQuery, boolean isScroll);

    void showSelectList(List<SelectListItem> items, int selectedIndex);

    void refresh();

    /**
     * Three booleans in a row are distinguished only by their order.
     */
    void showGoodsList(List<Goods> list, List<String> listIcon, boolean isPullDown, boolean hasMoreData, boolean isSearch);
}
