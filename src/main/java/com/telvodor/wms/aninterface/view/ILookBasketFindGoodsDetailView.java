/*
 * Loads and refreshes a Goods list on a basket goods-detail screen.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface ILookBasketFindGoodsDetailView extends IView {
    int GOODS_BARCODE = 0;
    void initVlaue(List<Goods> mList, int type);
    void refreshList();
}
