/*
 * Declares one call on top of IView that fills a Goods list with a selected position.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface ISalesPickDetailView extends IView{

    void initValue(List<Goods> goods,int goodsPosition);

}
