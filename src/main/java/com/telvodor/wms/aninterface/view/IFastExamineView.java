/*
 * Shows an order's summary on a quick-check screen, and shows or hides an error dialog.
 */
package com.telvodor.wms.aninterface.view;

public interface IFastExamineView extends IView {
    void showOrderInfo(String orderNo, int count, int number, String remark);
    void showErrorDialog(String errorMessage);
    void hideErrorDialog();
}
