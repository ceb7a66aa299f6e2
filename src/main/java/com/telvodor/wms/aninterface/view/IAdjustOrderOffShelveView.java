/*
 * Declares view calls that load a goods list with a search type and three display flags, refresh
 * the whole list or scroll it to one index, toggle visibility by id, and show two text fields.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IAdjustOrderOffShelveView extends IView {

    public static final int LLBARCODE=0;

    void initVlaue(List<Goods> itemsList, int searchType, boolean isShowEmptyPosition, boolean isPhoneRegular, boolean showPrice);

    void refreshList();

    void refreshListToIndex(int selectedItemPosition);

    void setVisable(int id, boolean isVisiabled);

    void showFiled(String orderNo,String opverlord);
}
