package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * The same-goods picking screen: the pick lines, the inputs and buttons by code, the totals, and
 * the confirm, error, remark and number dialogs.
 */
public interface GoodsEditView extends BaseView {
    void showGoods(List<Goods> goods, List<String> unSignedGoodsIds, String orderNo, boolean showStock, boolean autoSign, boolean showStrictMode);

    void setLocation(String location, String barcode);

    void refreshList();

    void showErrorDialog(String msg, int quantity);

    void showConfirmCancelDialog(int action, String msg);

    void showRemarkDialog(String remark);

    void setInputText(int inputMode, String txt);

    void setButtonVisible(int type, boolean visible);

    void showReviewDialog(double price);

    void showLoadingView(boolean canCancel);
}
