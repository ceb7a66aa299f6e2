/*
 * View contract for stock detail: initvalue receives goods, the current position, a repeat flag,
 * selected rows and a select-all flag, and refreshSelect updates one header row.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IStockDetailView extends IView{
    int POSITION = 0;
    int GOODS = 1;
    int NEXT = 2;

    void initvalue(List<Goods> goodsList, int position, boolean isRepeatPosition, List<Integer> selected_position, boolean isTotalChosen);

    void refreshList();

    void refreshSelect(int headPosition);

    void ShowFailed(String title,String message);
}
