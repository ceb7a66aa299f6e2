/*
 * Adds adjust-screen methods to LifecycleView for showing codes, errors, tips, reasons and goods,
 * setting index and count, and clearing; every one is void.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;

public interface AdjustView extends LifecycleView {
    void showAdjustCode(String code);

    void showAdjustError(String msg);

    void setAdjustState(boolean hasItems, int index);

    void setAdjustIndex(int index);

    void showAdjustGoods(Goods goods);

    void setAdjustCount(int index);

    void clearAdjust();

    void showAdjustReason(String reason);

    void showAdjustTip(String msg);
}
