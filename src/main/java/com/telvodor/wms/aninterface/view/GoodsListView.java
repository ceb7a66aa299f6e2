package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * Scanned goods list with separate continuous-scan flags for SN and normal goods.
 */
public interface GoodsListView extends BaseView {
    void showGoodsList(List<Goods> goodsList, List<String> goodsScanHistory, boolean isGoodsContinuityScan, boolean isSnContinuityScan, boolean isNumEditable);

    void resetView();
}
