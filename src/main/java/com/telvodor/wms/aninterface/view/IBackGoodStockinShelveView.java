/*
 * Declares calls that load and refresh a goods list, offer batches with a selected index, and
 * change dates or validity days. It also pops a continue prompt after a date message and shows a
 * scanned quantity.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IBackGoodStockinShelveView extends IView {

    void initValue(List<Goods> goodsList, int selectedItemPosition, boolean isphoneRegular, boolean isBatchInventory, boolean showPrice);

    void refreshList();

    void popSelectBatchDialog(List<BatchResponse> select_batch_index, int selectIndex);

    void popChangeDate(Goods item, int selectIndex);

    void popChangeValidityDayDialog(String goodsName, int selectIndex);

    void popDateContinueDialog(String msg);

    /**
     * The longer overload carries the goods item, two integer values and an info string alongside
     * the message.
     */
    void popDateContinueDialog(String msg, Goods item, int firstValue, int secondValue, String info);

    void popScanInputNum(String num);


    /**
     * Although it is declared after the methods, GOOD_NO is still an implicitly public static
     * final int with the value 1.
     */
    int GOOD_NO = 1;
}
