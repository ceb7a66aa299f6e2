/*
 * Adds inventory methods that restore from a Bundle, show a code, a count given as an index plus
 * string, an error, and goods.
 */
package com.telvodor.wms.presenter;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;

public interface InventoryView extends LifecycleView {

    void restoreInventory(Bundle bundle);

    void showCode(String code);

    void showCount(int index,String dest1);

    void showError(String msg);

    void showGoods(Goods daoGoods);

}
