package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * Outbound goods editing: list, weight, info, errors with a log, remarks and counts.
 */
public interface GoodsEditView extends BaseView {
    void showOutboundGoods(List<Goods> goodsList, List<String> outboundList, String barcode, boolean hasScanHistory, boolean needMoreOperation, boolean finish);

    void showWeight(double weight);

    void showInfo(String message);

    void showError(String msg, String errorLog);

    void showRemark(String remark, int currentVal);

    void updateCount(int countNum, boolean isSuccess);

    void resetView();
}
