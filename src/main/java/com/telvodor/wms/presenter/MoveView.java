/*
 * Adds display of a move code, a tip and an error message.
 */
package com.telvodor.wms.presenter;

public interface MoveView extends LifecycleView {
    void showMoveCode(String inputCode);

    void showMoveTip(String msg);

    void showMoveError(String msg);
}
