package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * This has the same method set as GoodsQueryView, so one implementation can serve both.
 */
public interface GoodsInputView2 extends BaseView {
    void refresh();

    void showFilter(String filterCondition, String newSearch);

    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty);
}
