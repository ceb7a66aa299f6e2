/*
 * Adds tally-screen methods that show codes, errors, items and goods, set a count, and set a
 * boolean state with an int.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;

public interface TallyView extends LifecycleView {
    void showTallyCode(String vipNo);

    void showTallyError(String msg);

    void setTallyState(boolean b, int i);

    void showTallyItem(int index, String shortCode);

    void showTallyGoods(Goods goods);

    void setTallyCount(int count);
}
