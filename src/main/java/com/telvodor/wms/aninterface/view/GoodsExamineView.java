package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

/**
 * This mirrors GoodsCheckView2 except for showExamineWorks here and showTip there. The two are not
 * related by inheritance.
 */
public interface GoodsExamineView extends BaseView {
    void resetInput();

    void showGoodsMark(Goods goodsInfo, String sign);

    void showOwners(List<Owner> owners, int selectedPosition);

    void showOrderSelect(List<SelectListItem> orders, String selectedOrderStr,
             List<Business> businesses, String selectedBusiness, int orderType);

    void setItemChecked(int id, boolean isChecked);

    void setItemEnabled(int id, boolean isChecked);

    void setItemText(int id, String s);

    void showOrderQuantity(String orderCode, String quantiy, Goods first);

    void showBoxes(Goods currentGoods, List<Box> hasBatchBoxList, List<String> hasBatchSelectList);

    /**
     * The int isprint sits among booleans, and all arguments are positional.
     */
    void showCheckResult(List<Goods> allList, boolean istip, boolean isportrait,int isprint,boolean isConfirmCheck);

    void clearView();

    void updateView();

    void setIdentTagVisible(boolean isAppIdentTag);

    void showGoods(List<Goods> items, boolean isListEmpty, boolean hasScored, boolean isYr);

    void showFilter(String selectedOwner, String selectType);

    /**
     * The signature matches GoodsOrderView.showExamineWorks, so one method can satisfy both.
     */
    void showExamineWorks(String selectedOwner, List<ExamineWork> examineWorkList);

    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty, boolean hasScored, boolean isDelete);
}
