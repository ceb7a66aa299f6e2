/*
 * Loads and refreshes a Goods list on a return-to-shelf screen, and shows two field texts.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IGoodsBackShelveView extends IView {
    int POSITION = 0;
    int BARCODE = 1;

    void initVlaue(List<Goods> mList, int type);

    void refreshList();

    void showFiled(String field1, String field2);
}
