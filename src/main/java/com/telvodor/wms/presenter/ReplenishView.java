/*
 * Adds replenish-screen methods that show a goods list with a source count and code, refresh, show
 * codes, errors and tips, update a line, set a count, and submit.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface ReplenishView extends LifecycleView {
    void showReplenishList(List<Goods> goodsList, int fromCount, String fromCode);

    void refreshReplenish();

    void showReplenishCode(String toCode);

    void showReplenishError(String msg);

    void updateReplenish(String fromCode, Goods goods, int count);

    void setReplenishCount(int count);

    void submitReplenish();

    void showReplenishTip(String tip, int count);

}
