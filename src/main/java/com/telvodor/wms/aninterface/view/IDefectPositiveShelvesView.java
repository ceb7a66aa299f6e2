/*
 * Declares seven codes from 0 to 6, and calls that enable or show items by id and show a location
 * with a goods list plus date and batch text. Another call offers goods for selection with a
 * selected index.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IDefectPositiveShelvesView extends IView {

    public static final int ADJUST_NUM  = 0 ;
    public static final int POSITION  = 1 ;
    public static final int SELECT  = 2 ;
    public static final int GOOD_NUM  = 3 ;
    public static final int EXP_LINE  = 4 ;
    public static final int EXP_DATA = 5 ;
    public static final int TV_BATCH = 6 ;

    public void setEnable(int id, boolean isEnable);
    public void setVisable(int masGoodsBatch, boolean isShowBatch);


    void showGoodInfo(String newLocationNo, String s, List<Goods> unSaGoodsList,String productionDate,String batch);

    void popSelectGood(List<Goods> itemsList,int selectedItemPosition);
}
