/*
 * Declares the calls that drive an order goods screen: search reset, list refresh, button and item
 * toggles, order type and business selection, the goods list and detail, batch, date, SN scan,
 * remark and input dialogs, owner and unfinished task lists, summaries and fragment navigation.
 */
package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.ExamineWork;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.OrderType;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;

import java.util.List;

public interface GoodsOrderView extends BaseView {
    void resetSearch();

    void refreshGoodsList();

    void setButtonVisible(int position, boolean isChecked);

    void setItemEnabled(int position, boolean isChecked);

    /**
     * selectedOrderType and selectedBusiness are Strings while the lists hold OrderType and
     * Business objects; selectedIndex is the trailing int.
     */
    void showMultiSelect(List<OrderType> orderTypes, String selectedOrderType,
              List<Business> businesses, String selectedBusiness, List<String> orders, int selectedIndex);

    void updateOrderType(OrderType orderType);

    /**
     * Nine positional arguments with six booleans around an OrderType; isListEmpty, hasScroll,
     * hasScroll2 and containAlarmGoods are adjacent, so a misplaced flag still compiles.
     */
    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty, boolean hasScroll, boolean hasScroll2,
            boolean containAlarmGoods, OrderType orderType, boolean isOutExamine, boolean containCreateGoodsDetail);

    void showBatchSelect(Goods goods, String tipStr, List<BatchResponse> responses);

    void showUnfinishedTasks(List<Task> taskList);

    /**
     * isPradict and source are adjacent ints.
     */
    void showDateContinueDialog(String sn, Goods info, int isPradict, int source, String messageType);

    /**
     * There are seventeen positional arguments. Same-typed neighbours such as preQty and
     * arrPreInqty, or the three trailing ints, can be swapped without a compile error. orderType
     * here is an int, unlike the OrderType object taken by updateOrderType and showGoodsList.
     */
    void showSnScanDialog(Goods info, List<String> selectItems, List<Goods> otherGoods, List<Goods> link, boolean isPurchaseRetOut,
            Owner selectedOwner, boolean isIoNegativeInventory, double preQty, double arrPreInqty, Warehouse warehouse,
            boolean canRegisterPromptions, boolean isApplyPomotions, boolean isResetBadGood, int orderType,
            String upperOrder, int outArmApply, int purchaseReturnAddType);

    void showErrorDialog3(String stringStr);

    void showRestoreDialog(String stringStr);

    void showOwnerList(List<Owner> owners, int selectedPosition);

    void dismissSingleSelect();

    /**
     * Same signature as DaoGoodsView2.showStockInfoPopup.
     */
    void showGoodsDetail(List<Goods> items, boolean isListEmpty, boolean hasScored, boolean isGreaterThanZero);

    void showOrderTypeSelect(List<SelectListItem> list, int selectedIndex);

    void showRemarkDialog(String selectedOwner, List<ExamineWork> examineWorkList);

    void fillScanField(int id, String newExtraQty);

    /**
     * Overloads BaseView's two-String showInputDialog with a single String.
     */
    void showInputDialog(String stringStr);

    /**
     * Same (Goods, int) shape as BatchView's showDatePicker.
     */
    void showDatePicker(Goods info, int extraQty);

    void setSummary(String tasks, String audit);

    void showConfirmDelete(int index, String message);

    void showLoadingView(boolean canCancel);

    /**
     * Same signature as goFragment in GoodsDetailView2.
     */
    void goFragment(int id, Bundle bundle);
}
