/*
 * Stand-in for the QiRui printer SDK's QiRuiCommand (a printer vendor's SDK, not served): each
 * method gives the bytes of one TSPL label command, in GBK.
 */
package com.qr;

import java.nio.charset.Charset;

/**
 * Each method formats one command line ending in CRLF. The zero-based multipliers are written one
 * higher, so QiRui_Text(10, 20, "TSS24.BF2", 0, 0, 1, false, "A") gives TEXT
 * 10,20,"TSS24.BF2",0,1,2,"A". Bold text writes the TEXT line twice, the second one dot to the
 * right, and QiRui_DrawLine ignores style and draws a filled BAR.
 */
public class QiRuiCommand {
    private static final Charset GBK = Charset.forName("GBK");

    private static byte[] line(String command) {
        return (command + "\r\n").getBytes(GBK);
    }

    public byte[] QiRui_CreatePage(int width, int height) {
        return line("SIZE " + width + " mm," + height + " mm");
    }

    public byte[] QiRui_Direction(int direction, int mirror) {
        return line("DIRECTION " + direction + "," + mirror);
    }

    public byte[] QiRui_Cut(boolean cut) {
        return line("SET CUTTER " + (cut ? "1" : "OFF"));
    }

    public byte[] QiRui_SetGap(boolean gap) {
        return line(gap ? "GAP 2 mm,0 mm" : "GAP 0,0");
    }

    public byte[] QiRui_Speed(int speed) {
        return line("SPEED " + speed);
    }

    public byte[] QiRui_Density(int density) {
        return line("DENSITY " + density);
    }

    public byte[] QiRui_Cls() {
        return line("CLS");
    }

    public byte[] QiRui_Textbox(int x, int y, String font, int rotation, int xMultiple, int yMultiple,
                                int width, int lineSpace, String text) {
        return line("BLOCK " + x + "," + y + "," + width + ",0,\"" + font + "\"," + rotation + ","
                + (xMultiple + 1) + "," + (yMultiple + 1) + "," + lineSpace + ",0,\"" + text + "\"");
    }

    public byte[] QiRui_Text(int x, int y, String font, int rotation, int xMultiple, int yMultiple,
                             boolean bold, String text) {
        String command = "TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + "," + (xMultiple + 1)
                + "," + (yMultiple + 1) + ",\"" + text + "\"";
        return line(bold ? command + "\r\nTEXT " + (x + 1) + command.substring(command.indexOf(',')) : command);
    }

    public byte[] QiRui_DrawBar(int x, int y, int type, int height, int readable, int rotation, int narrow,
                                String content) {
        return line("BARCODE " + x + "," + y + ",\"" + type + "\"," + height + "," + readable + ","
                + rotation + "," + narrow + "," + narrow + ",\"" + content + "\"");
    }

    public byte[] QiRui_DrawLine(int x0, int y0, int x1, int y1, int width, int style) {
        return line("BAR " + Math.min(x0, x1) + "," + Math.min(y0, y1) + "," + Math.max(Math.abs(x1 - x0), width)
                + "," + Math.max(Math.abs(y1 - y0), width));
    }

    public byte[] QiRui_PrintPage(int copies) {
        return line("PRINT 1," + copies);
    }
}
