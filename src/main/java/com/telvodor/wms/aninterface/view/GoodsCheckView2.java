package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

/**
 * This declares the same methods as GoodsExamineView, apart from showTip here and showExamineWorks
 * there. Because the shared signatures match, one class can implement both. A change to one
 * interface is not applied to the other.
 */
public interface GoodsCheckView2 extends BaseView {
    void resetInput();

    void showGoodsMark(Goods goodsInfo, String sign);

    void showOwners(List<Owner> owners, int selectedPosition);

    void showOrderSelect(List<SelectListItem> orders, String selectedOrderStr,
             List<Business> businesses, String selectedBusiness, int orderType);

    void showTip(String stringStr);

    void setItemChecked(int id, boolean isChecked);

    void setItemEnabled(int id, boolean isChecked);

    void setItemText(int id, String s);

    void showOrderQuantity(String orderCode, String quantiy, Goods first);

    void showBoxes(Goods currentGoods, List<Box> hasBatchBoxList, List<String> hasBatchSelectList);

    /**
     * isprint is an int placed between boolean flags, and every argument is positional.
     */
    void showCheckResult(List<Goods> allList, boolean istip, boolean isportrait,int isprint,boolean isConfirmCheck);

    void clearView();

    void updateView();

    void setIdentTagVisible(boolean isAppIdentTag);

    void showGoods(List<Goods> items, boolean isListEmpty, boolean hasScored,boolean isYr);

    void showFilter(String selectedOwner, String selectType);

    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty, boolean hasScored, boolean isDelete);
}
