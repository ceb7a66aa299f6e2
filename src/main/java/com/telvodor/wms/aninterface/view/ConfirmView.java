/*
 * Adds one callback to BaseView: showConfirm, given a selection flag, a reminder text and a
 * command.
 */
package com.telvodor.wms.aninterface.view;

public interface ConfirmView extends BaseView {
    void showConfirm(boolean isSelect, String remind, String command);
}
