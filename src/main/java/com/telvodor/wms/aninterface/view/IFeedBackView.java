/*
 * Shows a date picker on a feedback screen, and a submit prompt that carries a date string.
 */
package com.telvodor.wms.aninterface.view;

public interface IFeedBackView extends IView {
    int DATE = 0;

    void showDateDialog();

    void popSubmitDialog(String date);
}
