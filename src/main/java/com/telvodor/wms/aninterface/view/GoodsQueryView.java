package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsQueryView extends BaseView {
    void refresh();

    void showFilter(String text, String s);

    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty);
}
