/*
 * Adds methods that show a goods list together with a code and count, show an error, and refresh.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface CollectView extends LifecycleView {

    void showCollectItems(List<Goods> goodsList, String code, int count);

    void showCollectError(String msg);

    void refreshCollect();
}
