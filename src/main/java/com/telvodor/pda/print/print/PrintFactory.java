/*
 * Maps a printer type constant to a new driver object for that model; any value other than the two
 * known constants returns null.
 */
package com.telvodor.pda.print.print;

/**
 * 打印机操作实例工厂
 */
public class PrintFactory {

    public static Print getPrintInstance(int printtype) {
        Print print = null;
        switch (printtype) {
            case Print.PRINTTYPE_QR386A:
                print = new PrintQr386a();
                break;
            case Print.PRINTTYPE_QR488BT:
                print = new PrintQr488bt();
                break;
        }
        return print;
    }
}
