/*
 * Contract for a fast stock-in screen. It fills spinners for options, orders and stock-in types,
 * and loads and refreshes a Goods list. It also shows errors and raises dialogs for dates,
 * remarks, deletion, batch change and unfinished Tasks.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface IFastInStorageView extends IView {
    /**
     * The seven codes run from 0 to 6 with no repeats, so each one picks out a single field.
     */
    int POSITION = 0;
    int BARCODE = 1;
    int POSITION_TITLE = 2;
    int BARCODE_TITLE = 3;
    int IV_EXCHANGE = 4;
    int DETAILS_FRAGMENT = 5;
    int ET_ORDERNO = 6;

    void initSpinner(List<String> spinnerList, int position);

    void initOrderListSpinner(List<Business> businessList);

    void initStockinTypeSpinner(List<String> typeList, int position);

    void initValue(List<Goods> goodsList, int type, boolean isNext, boolean
            editable);

    void refreshList();

    void popShowErrorDialog(String message);

    void showErrorDialog(String errorMessage);

    void setEnable(int filed, boolean isVisiable);

    void setVisable(int field, boolean isVisiable);

    /**
     * Two overloads share this name: this one takes only a position code, and the next takes the
     * full Goods context with its row, quantity and date flag.
     */
    void popDateContinueDialog(String position_code);

    void popDateContinueDialog(String message, Goods goods, int postion ,
                               int qty, String codeDateFlag);

    void popRemarkDialog(String remark);// 弹出备注框

    void popGoodsDeleteConfirmDialog(int postion, String position_code);//商品删除确认

    void popUnfinshSales(List<Task> goodsList);

    void showFiled(String position, String barcode);

    void popChangeDate(Goods goods, int position);//修改批次

    void showOrderList();
}
