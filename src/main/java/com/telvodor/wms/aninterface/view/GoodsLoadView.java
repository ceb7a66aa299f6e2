/*
 * One callback that shows loaded goods with their scan history, a success flag and whether a box
 * scan is needed.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsLoadView extends BaseView {
    void showLoadedGoods(List<Goods> goodsList, List<String> scanHistories, boolean isSuccess, boolean needScanBox);
}
