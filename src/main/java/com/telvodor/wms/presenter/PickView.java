/*
 * Adds one method that shows a PickReponse on the implementing screen.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.PickReponse;

public interface PickView extends LifecycleView {
    void showPickResponse(PickReponse pickReponse);
}
