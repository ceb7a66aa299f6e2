/*
 * Goods detail screen callbacks: fill an input by request code, show goods with their labels, play
 * a sound, and close.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsDetailView extends BaseView {

    void setInputText(int requestCode, String text);

    void showGoods(List<Goods> goodsList, List<String> goodsLabels);

    void playSound(int sound);

    void endSelf();
}
