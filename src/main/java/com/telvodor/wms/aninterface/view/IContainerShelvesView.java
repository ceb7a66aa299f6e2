/*
 * Declares three input field codes from 1 to 3, and calls that enable the container input or any
 * field by id. Further calls load and refresh a goods list with a selected index.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IContainerShelvesView extends IView {


    public static final int ET_BARCODE=1;
    public static final int ET_POSITION=2;
    public static final int ET_CONTAINER=3;
    void setContainerEnable(boolean isShow);
    void setEnable(int id, boolean isShow);

    void initGoodList(List<Goods> goodsList,int spinnerPosition);

    void refreshList();
}
