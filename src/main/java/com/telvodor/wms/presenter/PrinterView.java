/*
 * Adds a print code and error display plus restorePrinter, which receives a Bundle.
 */
package com.telvodor.wms.presenter;

import android.os.Bundle;

public interface PrinterView extends LifecycleView {
    void restorePrinter(Bundle savedInstanceState);

    void showPrintCode(String inputCode);

    void showPrintError(String msg);

}
