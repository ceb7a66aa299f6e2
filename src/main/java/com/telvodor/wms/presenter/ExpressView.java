/*
 * Adds an error and code display plus restoreExpress, which receives an Android Bundle.
 */
package com.telvodor.wms.presenter;

import android.os.Bundle;

public interface ExpressView extends LifecycleView {
    void restoreExpress(Bundle savedInstanceState);

    void showExpressError(String msg);

    void showExpressCode(String number);

}
