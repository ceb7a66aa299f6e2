package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsSyncView extends BaseView {
    void refresh();

    void showFilter(String s, String newKey);

    /**
     * This two-list form has no emptiness flag, unlike GoodsQueryView.showGoodsList.
     */
    void showGoodsList(List<Goods> items, List<String> selectItems);
}
