/*
 * Drives the QR488BT model by building each page as a list of command byte arrays and sending the
 * whole list over the port at once. pageSetup starts a fresh list and command helper and queues
 * the page, direction, cut, gap, speed, density and clear commands. Each draw call appends one
 * more command, and sendPrintInfo appends the print command and sends everything in a single
 * portSendCmd call. Every element's start x is shifted right by 30 before it is queued.
 */
package com.telvodor.pda.print.print;

import com.qr.PrintPort;
import com.qr.QiRuiCommand;

import java.util.ArrayList;

/**
 * QR488BT打印机
 */

public class PrintQr488bt implements Print {

    /**
     * Port object for the connection, created once with the driver; connect, disConnect and
     * isConnected only forward to it.
     */
    private PrintPort mPrintPort = new PrintPort();
    /**
     * Helper and list are created only in pageSetup, so pageSetup must run before any draw call or
     * sendPrintInfo on a page.
     */
    private QiRuiCommand mPrintHelper;
    private ArrayList<byte[]> mDataList;

    PrintQr488bt() {
    }

    @Override
    public boolean connect(String address) {
        return mPrintPort.connect(address);
    }

    @Override
    public void disConnect() {
        mPrintPort.disconnect();
    }

    @Override
    public boolean isConnected() {
        return mPrintPort.isConnected();
    }

    @Override
    public void pageSetup(int width, int height) {
        // A new list is made here, so commands from an earlier page are dropped only when
        // pageSetup runs again.
        mDataList = new ArrayList<>();
        mPrintHelper = new QiRuiCommand();
        mDataList.add(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // 页面设置
        mDataList.add(mPrintHelper.QiRui_CreatePage(width, height));
        // 页面方向
        mDataList.add(mPrintHelper.QiRui_Direction(0, 0));
        // 设置切纸模式
        mDataList.add(mPrintHelper.QiRui_Cut(false));
        // 设置间隙纸模式
        mDataList.add(mPrintHelper.QiRui_SetGap(true));
        // 打印速度
        mDataList.add(mPrintHelper.QiRui_Speed(3));
        // 打印深度
        mDataList.add(mPrintHelper.QiRui_Density(5));
        // 清页面缓存
        mDataList.add(mPrintHelper.QiRui_Cls());
    }

    @Override
    public void drawText(int startX, int startY, int maxWidth, int maxHeight, String content, String font, int size, int rotate, boolean underLine) {
        FontSize fontSize = PrintUtils.getQR488BTFontSize(font);
        // Example: startX 10 is queued at x 40; the font name picks a FontSize, so "12pt" gives
        // TSS24.BF2 with value 0.
        mDataList.add(mPrintHelper.QiRui_Textbox(startX + 30, startY,
                fontSize.getFont(), rotate, 0, fontSize.getSize(),
                maxWidth, 0, content));
    }

    @Override
    public void drawText(int startX, int startY, String data, String font, int size, int rotate, boolean underLine) {
        FontSize fontSize = PrintUtils.getQR488BTFontSize(font);
        // Only size 1 turns the boolean flag on; sizes 0, 2 and 3 all pass false.
        mDataList.add(mPrintHelper.QiRui_Text(startX + 30, startY, fontSize.getFont(),
                rotate, 0, fontSize.getSize(), size == 1, data));
    }

    @Override
    public void drawBarCode(int startX, int startY, String barCodeType, int height, int rotate, int cellwidth, String data) {
        mDataList.add(mPrintHelper.QiRui_DrawBar(startX + 30, startY,
                PrintUtils.getBarcodeType(PRINTTYPE_QR488BT, barCodeType),
                height, 0, rotate, cellwidth, data));
    }

    @Override
    public boolean sendPrintInfo() {
        // The list is not cleared after sending, so sending again without a new pageSetup resends
        // the earlier commands plus a second print command.
        mDataList.add(mPrintHelper.QiRui_PrintPage(1));
        return mPrintPort.portSendCmd(mDataList);
    }

    @Override
    public void drawLine(int lineWidth, int sx, int sy, int ex, int ey, boolean fullline) {
        // Only the start x gets the 30 offset; fullline true maps to style 0 and false to 1.
        mDataList.add(mPrintHelper.QiRui_DrawLine(sx + 30, sy, ex, ey, lineWidth,
                fullline ? 0 : 1));
    }
}
