package com.telvodor.wms.aninterface.view;


import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * The electronic pick-list screen: the pick lines with the current one shown, its buttons by code,
 * and the dialogs for remarks, skips, print prompts and confirmations.
 */
public interface GoodsScanView extends BaseView {
    void showGoodsList(List<Goods> goodsList, List<String> labelList, String orderNo, boolean showRemain, boolean showBacthDate, boolean showQuantityInput, boolean showImage);

    void showErrorInfo(String errorMessage, boolean isShow);

    void showRemarkDialog(String originalRemark);

    void setViewVisible(int button, boolean visiable);

    void refreshItem(int position);

    void showPopDialog(String message);

    void showConfirmCancelDialog(int button, String message);

    void showLoadingView(boolean canCancel);
}
