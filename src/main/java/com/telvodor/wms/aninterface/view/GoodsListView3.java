package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * Concrete implementers must also provide every method BaseView declares.
 */
public interface GoodsListView3 extends BaseView {

    void showGoodsList(List<Goods> goodsList,List<String> list);

    void refreshList();

    void showMessage(String title,String msg);


}
