/*
 * Declares the same list, refresh, visibility and text calls as the off-shelve view, without its
 * price flag. It adds a dialog that takes a text and an adjust Position, and an endAll call.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;

import java.util.List;

public interface IAdjustOrderShelveView extends IView {

    /**
     * POSITION, BARCODE and LLBARCODE take the distinct values 0 to 2.
     */
    public static final int POSITION=0;
    public static final int BARCODE=1;
    public static final int LLBARCODE=2;

    void popSwitchDialog(String stringWare, Position adjustPosition);

    void initVlaue(List<Goods> itemsList, int searchType, boolean isShowEmptyPosition, boolean isPhoneRegular);

    void refreshList();

    void endAll();

    void refreshListToIndex(int selectedItemPosition);

    void setVisable(int id, boolean isVisiabled);

    void showFiled(String orderNo,String opverlord);
}
