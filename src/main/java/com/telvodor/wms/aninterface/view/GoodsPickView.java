package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsPickView extends BaseView {

    void resetView();

    /**
     * The signature matches GoodsSelectView.showGoodsList and BundleView.showGoodsList.
     */
    void showGoodsList(List<Goods> items, List<String> selectItems);
}
