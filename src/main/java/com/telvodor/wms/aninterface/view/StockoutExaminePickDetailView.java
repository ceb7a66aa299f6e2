package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * 出库验货's pick detail screen (StockoutExaminePickDetailFragment); written from the fragment,
 * its one implementation: the members it overrides.
 */
public interface StockoutExaminePickDetailView extends BaseView {

    void showGoods(List<Goods> goodsList, List<String> matchedGoodsId);

    void refreshGoods();

    void onMessage(int msgCode, String msgContent);
}
