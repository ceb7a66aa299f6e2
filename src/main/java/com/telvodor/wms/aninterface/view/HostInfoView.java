package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.HostInfo;

import java.util.List;

/**
 * The sowing screen: the slots and goods, texts by code, counts, the confirm row, and the
 * dialogs for errors, cancelled orders, light hosts and print or submit.
 */
public interface HostInfoView extends BaseView {
    void setVisible(boolean value);

    void showGoods(List<Object> taskList, List<String> viewStateList, boolean bShelf);

    void setConfirmVisible(boolean isVisible);

    void showErrorDialog2(String errorInfo);

    void updateField(int fieldId, String text);

    void scrollToPosition(int pos);

    void showCancelledDialog(String extInfo);

    void showErrorInfo(String errorInfo);

    void showHostSelectDialog();

    void showSelectLightDialog(List<HostInfo> hostList);

    void showPrintOrSubmitDialog(String res);

    void setCounts(String goodsCount, String pickedCount);

    void popConfirmDialog(int which, String message);

    void showLoadingView(boolean canCancel);

    void endSelf(String name);
}
