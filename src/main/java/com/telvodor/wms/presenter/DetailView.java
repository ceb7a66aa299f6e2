/*
 * Adds detail-screen methods for showing an error, title, item, code and a plain detail, plus
 * restoreDetail, which takes an Android Bundle.
 */
package com.telvodor.wms.presenter;

import android.os.Bundle;

public interface DetailView extends LifecycleView {
    void showDetailError(String msg);

    void showDetailTitle(String vipNo);

    void showDetailItem(int index,String vipNo);

    void showDetail();

    void showDetailCode(String invoiceNo);

    void restoreDetail(Bundle bundle);
}
