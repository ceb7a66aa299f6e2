/*
 * Adds transfer methods that list goods for an int range, set a count, and show a code and goods.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface TransferView extends LifecycleView {

    void showTransferList(int range, List<Goods> goodsList);

    void setTransferCount(int count);

    void showTransferCode(String code);

    void showTransferGoods(Goods goods);

}
