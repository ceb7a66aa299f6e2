/*
 * Stand-in for the QiRui printer SDK's PrintPP_CPCL (a CPCL printer device, not served): it builds
 * the CPCL page the calls describe and, instead of sending it to a printer, keeps the bytes of each
 * printed page per address (sentBytes).
 */
package com.qr.print;

import android.bluetooth.BluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * pageSetup clears the page and writes the CPCL header, and each draw call appends its lines to
 * it. print then adds FORM and PRINT, encodes the page in GBK and adds it to the bytes kept for
 * the address, returning "ok", or "disconnect" when there is no connection. The skip, rotate,
 * fullline and outer width and height arguments are ignored.
 */
public class PrintPP_CPCL {
    private static final Charset GBK = Charset.forName("GBK");
    private static final Map<String, ByteArrayOutputStream> sent = new HashMap<>();

    private String address;
    private final StringBuilder page = new StringBuilder();

    public boolean connect(String address) {
        this.address = BluetoothAdapter.checkBluetoothAddress(address) ? address : null;
        return this.address != null;
    }

    public void disconnect() {
        address = null;
    }

    public boolean isConnected() {
        return address != null;
    }

    public void pageSetup(int width, int height) {
        page.setLength(0);
        page.append("! 0 200 200 ").append(height).append(" 1\r\nPAGE-WIDTH ").append(width).append("\r\n");
    }

    public void drawText(int x, int y, int width, int height, String text, int fontSize, int rotate, int bold,
                         boolean underline, boolean reverse) {
        drawText(x, y, text, fontSize, rotate, bold, reverse, underline);
    }

    public void drawText(int x, int y, String text, int fontSize, int rotate, int bold, boolean reverse,
                         boolean underline) {
        page.append("SETBOLD ").append(bold).append("\r\nUNDERLINE ").append(underline ? "ON" : "OFF").append("\r\n")
                .append(rotate == 0 ? "TEXT" : "TEXT" + rotate).append(" 24 ").append(fontSize).append(' ')
                .append(x).append(' ').append(y).append(' ').append(text).append("\r\n");
    }

    public void drawBarCode(int x, int y, String text, int type, int rotate, int width, int height) {
        page.append(rotate == 0 ? "BARCODE " : "VBARCODE ").append(type).append(' ').append(width).append(" 1 ")
                .append(height).append(' ').append(x).append(' ').append(y).append(' ').append(text).append("\r\n");
    }

    public void drawLine(int width, int x0, int y0, int x1, int y1, boolean fullline) {
        page.append("LINE ").append(x0).append(' ').append(y0).append(' ').append(x1).append(' ').append(y1)
                .append(' ').append(width).append("\r\n");
    }

    public String print(int skip, int rotate) {
        if (address == null) {
            return "disconnect";
        }
        byte[] bytes = (page + "FORM\r\nPRINT\r\n").getBytes(GBK);
        synchronized (sent) {
            ByteArrayOutputStream out = sent.get(address);
            if (out == null) {
                out = new ByteArrayOutputStream();
                sent.put(address, out);
            }
            out.write(bytes, 0, bytes.length);
        }
        return "ok";
    }

    public static byte[] sentBytes(String address) {
        synchronized (sent) {
            ByteArrayOutputStream out = sent.get(address);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }
}
