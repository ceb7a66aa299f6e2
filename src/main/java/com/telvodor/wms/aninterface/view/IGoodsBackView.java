/*
 * Contract for a goods-return screen: it loads and refreshes a Goods list, lets the user pick
 * among several Goods, confirms a deletion and shows two field texts.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IGoodsBackView extends IView {

    void initValue(List<Goods> mList, int type);

    void refreshList();

    void selectGoodDialog(List<Goods> mList);// 展示多商品选择框

    void popGoodsDeleteConfirmDialog(int position, String positionCode);//商品删除确认


    void showFiled(String left, String right);
}
