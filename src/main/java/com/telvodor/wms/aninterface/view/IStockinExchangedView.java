/*
 * View contract for stock-in exchange: fills a position spinner and a goods adapter, refreshes the
 * list, confirms deleting a goods row by position and shows field values.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;

import java.util.List;

public interface IStockinExchangedView extends IView {
    int POSITION = 0;
    int BARCODE = 1;

    void initSpinner(List<Position> positionList, int curposition);

    void refreshList();

    void initAdapter(int initposition, List<Goods> goodsList);

    void popGoodsDeleteConfirmDialog(int position, String giftName);

    void showFiled(String Field,String Value);
}
