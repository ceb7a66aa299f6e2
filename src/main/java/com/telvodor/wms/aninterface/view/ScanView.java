package com.telvodor.wms.aninterface.view;


import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * The pick-then-sort screen: the pick lines, the inputs and areas by code, the current position
 * and barcode, and the number, remark and confirm dialogs.
 */
public interface ScanView extends BaseView {
    void showGoods(List<Goods> goodsList, List<String> goodsLabels, String pickOrderNo, boolean isRemarkEnable, boolean isOwnerEnable, boolean isShowGoodsImage);

    void setInputText(int requestCode, String text);

    void setPickInfo(String position, String barcode);

    void setActionVisible(int obligation, boolean isShow);

    void showConfirmCancelDialog(int requestCode, String msg);

    void showRemarkDialog(String remark);

    void showChangeNumDialog(double num);

    void showLoadingView(boolean canCancel);
}
