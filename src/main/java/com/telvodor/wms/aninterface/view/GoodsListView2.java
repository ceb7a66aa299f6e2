/*
 * Declares a goods list screen that refreshes and shows goods with icons.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsListView2 extends BaseView {
    void refresh();

    void showGoodsList(List<Goods> all, List<String> icons);
}
