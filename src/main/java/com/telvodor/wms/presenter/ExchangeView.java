/*
 * Adds exchange-screen methods that show items, codes, errors and goods, set a count, and set a
 * boolean state tied to an index.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;

public interface ExchangeView extends LifecycleView {
    void showExchangeItem(int index, String shortcode);

    void showExchangeCode(String shortcode);

    void showExchangeError(String code);

    void setExchangeCount(int index);

    void showExchangeGoods(Goods goods);

    void setExchangeState(boolean b, int index);
}
