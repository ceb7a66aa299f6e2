package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * The second-sort screen: the current goods with its fields, texts and buttons by code, and the
 * number, remark and confirm dialogs.
 */
public interface GoodsWeighView extends BaseView {
    void bindDetail(Goods goods, List<String> fieldList, String orderNo, boolean enableSearchStockNum);

    void showInfo(int tag, String msg);

    void setButtonVisible(int tag, boolean visible);

    void showNumDialog(double num);

    void showRemarkDialog(String remark);

    void showConfirmCancelDialog(int type, String msg);

    void showLoadingView(boolean canCancel);

    void playSound(int sound);
}
