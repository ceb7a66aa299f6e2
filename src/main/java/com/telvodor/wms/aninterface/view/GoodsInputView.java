package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * The one-goods-order pick screen: the pick lines, texts, buttons and areas by code, the totals,
 * and the number, remark and confirm dialogs.
 */
public interface GoodsInputView extends BaseView {
    void showSortGoodsList(List<Goods> goodsList, List<String> status, String orderNo, boolean isShowStockRemain, boolean isShowImage);

    void setCountTexts(String count, String all);

    void showChangeNumDialog(double goods_count);

    void showRemarkDialog(String origin);

    void refresh();

    void setVisibilityByType(int type, boolean show);

    void updateTextByType(int type, String data);

    void showConfirmCancelDialog(int type, String message);

    void showLoadingView(boolean canCancel);
}
