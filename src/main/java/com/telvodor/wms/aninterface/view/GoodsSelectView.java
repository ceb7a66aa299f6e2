package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsSelectView extends BaseView {
    void resetView();

    void setItemChecked(int id, boolean isChecked);

    /**
     * The signature matches BundleView.showGoodsList and GoodsPickView.showGoodsList.
     */
    void showGoodsList(List<Goods> items, List<String> selectItems);
}
