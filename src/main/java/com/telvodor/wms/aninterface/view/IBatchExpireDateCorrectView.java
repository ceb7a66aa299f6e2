/*
 * Declares calls that fill a batch spinner, load one goods item with a setting value, and offer
 * goods for selection, either with a date mode or with an index. They also hide widgets and prompt
 * with production-date and goods-date strings.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IBatchExpireDateCorrectView extends IView {

    int TV_EXPIRDATE = 0;
    int ET_CORRENTNUM = 1;
    /**
     * The id codes skip 2, so ET_POSITIONNO is 3.
     */
    int ET_POSITIONNO = 3;
    int ET_GOODSBARCODE = 4;
    int TV_PRODUCTIONDATE = 5;
    int LL_GOODBARCODE = 6;

    void initSpinnerValue(List<BatchResponse> value);
    void setVisable(int id, boolean isVisiable);

    void initValueData(Goods goods,int setting);

    void selectGoodsDateDialog(List<Goods> selectGoods,int isDate);

    void selectGoodsDialog(List<Goods> selectGoods,int index);

    void hideWidget();

    void popChangeDateDialog(String stringHintProductionDate,String cutProductionDate,String goodsDate);
}
