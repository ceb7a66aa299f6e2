/*
 * Adds validate error, code and tip display, and a result display that pairs an int result with a
 * PickReponse.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.PickReponse;

public interface ValidateView extends LifecycleView {
    void showValidateError(String msg);

    void showValidateCode(String code);

    void showValidateTip(String tip);

    void showValidateResult(int result, PickReponse pickReponse);
}
