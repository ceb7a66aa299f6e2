/*
 * Adds void methods that show a check code, an error and a result string.
 */
package com.telvodor.wms.presenter;

public interface CheckView extends LifecycleView {
    void showCheckCode(String code);

    void showCheckError(String msg);

    void showCheckResult(String errorCode);
}
