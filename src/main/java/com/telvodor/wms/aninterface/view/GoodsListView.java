package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * The pick detail list: goods with their labels, redrawn after a filter, and the scanned code.
 */
public interface GoodsListView extends BaseView {
    void showGoods(List<Goods> goodsList, List<String> tags, boolean isShowBatch, boolean isShowFooter, boolean isDecimal);

    void refreshGoods();

    void setInputText(int count, String msg);
}
