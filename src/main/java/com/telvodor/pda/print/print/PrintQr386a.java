/*
 * Drives the QR386A model by passing each Print call on to one CPCL library object created with
 * the driver and kept for its lifetime. Font names become the library's numeric size codes, and
 * barcode names its type codes, through PrintUtils before being passed on. Connection and page
 * state live inside that library object rather than in this class.
 */
package com.telvodor.pda.print.print;

import com.qr.print.PrintPP_CPCL;

/**
 * QR386A打印机
 */

public class PrintQr386a implements Print {

    private static final String PRINT_OK = "ok";

    private PrintPP_CPCL mPrintPPCPCL = new PrintPP_CPCL();

    PrintQr386a() {
    }

    @Override
    public boolean connect(String address) {
        return mPrintPPCPCL.connect(address);
    }

    @Override
    public void disConnect() {
        mPrintPPCPCL.disconnect();
    }

    @Override
    public boolean isConnected() {
        return mPrintPPCPCL.isConnected();
    }

    @Override
    public void pageSetup(int width, int height) {
        mPrintPPCPCL.pageSetup(width, height);
    }

    @Override
    public void drawText(int startX, int startY, int maxWidth, int maxHeight, String content,
                         String font, int size, int rotate, boolean underLine) {
        // The font name becomes a size code (for example "9pt" gives 8), the interface's size
        // value goes after rotate, and the trailing false is a fixed flag.
        mPrintPPCPCL.drawText(startX, startY, maxWidth, maxHeight,
                content, PrintUtils.getQR386AFontSize(font), rotate,
                size, underLine, false);
    }

    @Override
    public void drawText(int startX, int startY, String data, String font, int size, int rotate, boolean underLine) {
        // Unlike the boxed overload, this call puts underLine in the last position, with a fixed
        // false just before it.
        mPrintPPCPCL.drawText(startX, startY, data,
                PrintUtils.getQR386AFontSize(font), rotate, size, false, underLine);
    }

    @Override
    public void drawBarCode(int startX, int startY, String barCodeType, int height, int rotate, int cellwidth, String data) {
        // Names go through the QR386A table, so an unrecognised name such as "qr" becomes type 1,
        // the same code as "code128".
        mPrintPPCPCL.drawBarCode(startX, startY, data,
                    PrintUtils.getBarcodeType(PRINTTYPE_QR386A, barCodeType), rotate, cellwidth, height);
    }

    @Override
    public boolean sendPrintInfo() {
        String result = mPrintPPCPCL.print(0, 1);
        // Success means only that the library's reply equals "ok" ignoring case; any other reply,
        // including null, gives false.
        return PRINT_OK.equalsIgnoreCase(result);
    }

    @Override
    public void drawLine(int lineWidth, int sx, int sy, int ex, int ey, boolean fullline) {
        mPrintPPCPCL.drawLine(lineWidth, sx, sy, ex, ey, fullline);
    }
}
