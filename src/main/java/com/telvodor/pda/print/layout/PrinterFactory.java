/*
 * Maps a numeric printer mode to a driver: 0 gives a CPCL printer and 1 a TSC printer.
 */
package com.telvodor.pda.print.layout;

import com.telvodor.pda.print.driver.CpclPrinter;
import com.telvodor.pda.print.driver.TscPrinter;
import com.telvodor.pda.print.style.PrinterApi;

public class PrinterFactory {
    public static PrinterApi create(int printerMode) {
        switch (printerMode) {
            case 0:
                return new CpclPrinter();
            case 1:
                return new TscPrinter();
            // Any other value returns null, so callers must check the result.
            default:
                return null;
        }
    }
}
