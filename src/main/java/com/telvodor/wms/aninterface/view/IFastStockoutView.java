/*
 * Contract for a fast stock-out screen. It loads and refreshes a Goods list, fills order and
 * stock-out type spinners and shows field texts. It raises dialogs for remarks, deletion, a
 * position switch and a batch change.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IFastStockoutView extends IView {
    /**
     * Codes 0 to 3 are each used once.
     */
    int POSITION = 0;
    int BARCODE = 1;
    int SUBMIT_TEXT = 2;
    int ORDER_NO = 3;

    void initValue(List<Goods> goodsList, int type, boolean isNext);

    void refreshList(boolean isFocuse);

    void initOrderListSpinner(List<Business> businessList);

    void initStockoutTypeSpinner(List<String> typeList, int position);
    void showFiled(String position, String barcode);

    void popRemarkDialog(String remark);// 弹出备注框

    void popGoodsDeleteConfirmDialog(int postion, String position_code);//商品删除确认

    void popSwitchPosition(String recommendPosition, String positionStr);// 提示用户切换位置

    void popChangeDate(Goods goods);//修改批次

    void showOrderListSpinner();
}
