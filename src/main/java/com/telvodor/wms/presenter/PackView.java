/*
 * Adds an error display and a result display that pairs a completion flag with a PickReponse.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.PickReponse;

public interface PackView extends LifecycleView {
    void showPackError(String msg);

    void showPackResult(boolean isPackComplete, PickReponse pickReponse);
}
