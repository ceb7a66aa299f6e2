/*
 * Contract for an incoming-order screen that works on DaoGoods rather than Goods. It loads and
 * refreshes the list, switches between box and unit display, and shows errors and field texts. It
 * raises dialogs for deletion, Position choice, date checks, batch change and scanning serial
 * numbers with DaoBox entries.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.List;

public interface IIncomingOrderDownView extends IView {
    int BARCODE = 0;
    int NEXT = 1;
    int TAKEPICTURE = 2;


    void initValue(List<DaoGoods> mList, int type, boolean
            isNeedScanBatch);

    void refreshList();

    void setShowUnitRadio(boolean isBox);

    void popGoodsDeleteConfirmDialog(int position, String position_code);//商品删除确认

    void showErrorDialog(String errorMessage);

    void showFiled(String barcode, String next);

    void popPositionSelectDialog(List<Position> positionList);//弹出位置选择框框

    void popDateContinueDialog(String message);

    void popDateContinueDialog(String message, DaoGoods goods, int postion ,
                               int qty, String codeDateFlag);

    void popChangeDate(DaoGoods goods, int position);//修改批次

    void popScanSnDialog(DaoGoods goods, int qty, List<DaoBox> sn);
    // 弹出扫描 sn 码的框
}
